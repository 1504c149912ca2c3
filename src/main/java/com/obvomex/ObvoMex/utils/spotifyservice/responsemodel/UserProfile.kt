package com.obvomex.ObvoMex.utils.spotifyservice.responsemodel

import com.google.gson.annotations.SerializedName

/**
 * The signed-in Spotify user (GET me); product is the subscription level, "premium" or "free".
 */
data class UserProfile (
    @SerializedName("id")
    var id: String?,
    @SerializedName("display_name")
    var displayName: String?,
    @SerializedName("product")
    var product: String?
)
