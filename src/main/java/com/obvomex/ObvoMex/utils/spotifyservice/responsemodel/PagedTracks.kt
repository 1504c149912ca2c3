/*
 * One page of track entries read by Gson, where next is null when the JSON gives none.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.responsemodel

import com.google.gson.annotations.SerializedName

data class PagedTracks(
    @SerializedName("items")
    var items: ArrayList<Items>,
    @SerializedName("next")
    var next: String?
)
