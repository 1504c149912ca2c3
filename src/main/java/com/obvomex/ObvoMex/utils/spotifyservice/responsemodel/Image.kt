/*
 * Gson model of one image: its url plus its height and width as integers.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.responsemodel

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("url")
    var url: String,
    @SerializedName("height")
    var height: Int,
    @SerializedName("width")
    var width: Int
)
