/*
 * Gson model holding one artist's name from the JSON name key.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.responsemodel

import com.google.gson.annotations.SerializedName

data class Artists(
    @SerializedName("name")
    var name: String
)
