/*
 * Gson model of one track: the JSON name fills trackName, album nests an Album, and
 * available_markets is the only nullable field, so a missing list reads as null.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.responsemodel

import com.google.gson.annotations.SerializedName

data class Track (
    @SerializedName("album")
    var album: Album,
    @SerializedName("name")
    var trackName: String,
    @SerializedName("duration_ms")
    var duration_ms: Long,
    @SerializedName("uri")
    var uri: String,
    @SerializedName("available_markets")
    var available_markets: ArrayList<String>?,
    @SerializedName("id")
    var id: String
)
