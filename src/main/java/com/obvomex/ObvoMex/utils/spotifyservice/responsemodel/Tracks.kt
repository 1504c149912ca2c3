/*
 * Gson model of a playlist's tracks block: its entries, the JSON total as totalSongs, and a
 * nullable next.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.responsemodel

import com.google.gson.annotations.SerializedName

data class Tracks (
    @SerializedName("items")
    var items: ArrayList<Items>,
    @SerializedName("total")
    var totalSongs: Int,
    @SerializedName("next")
    var next: String?
)
