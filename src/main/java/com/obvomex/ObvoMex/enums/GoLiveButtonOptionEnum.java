/*
 * Go-live button choices, which Gson maps from "Default" and "Custom Button".
 */
package com.obvomex.ObvoMex.enums;

import com.google.gson.annotations.SerializedName;

public enum GoLiveButtonOptionEnum {

    @SerializedName("Default")
    DEFAULT,
    @SerializedName("Custom Button")
    CUSTOM_BUTTON;
}
