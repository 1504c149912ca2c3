/*
 * Names the two broadcast sources, with the labels Gson maps them from.
 */
package com.obvomex.ObvoMex.enums;

import com.google.gson.annotations.SerializedName;

public enum BroadcastTypeEnum {
    @SerializedName("Brightcove")
    BrightCove,
    @SerializedName("YouTube")
    YOUTUBE

}
