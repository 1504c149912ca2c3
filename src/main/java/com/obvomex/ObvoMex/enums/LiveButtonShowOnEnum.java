/*
 * Where the live button appears: feed, profile or both, mapped by Gson from capitalized labels.
 */
package com.obvomex.ObvoMex.enums;

import com.google.gson.annotations.SerializedName;

public enum LiveButtonShowOnEnum {

    @SerializedName("Feed")
    FEED,
    @SerializedName("Profile")
    PROFILE,
    @SerializedName("Both")
    BOTH
}
