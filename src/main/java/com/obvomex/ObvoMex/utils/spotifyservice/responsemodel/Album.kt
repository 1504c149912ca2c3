/*
 * Gson model of an album: its name, its artists, and the JSON images list held in trackImage.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.responsemodel

import com.google.gson.annotations.SerializedName

data class Album(
    @SerializedName("artists")
    var artists: ArrayList<Artists>,
    @SerializedName("name")
    var name: String,
    @SerializedName("images")
    var trackImage: ArrayList<Image>

)
