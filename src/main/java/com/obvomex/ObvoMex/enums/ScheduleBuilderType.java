/*
 * Schedule builder layouts, which Gson reads from the strings "0", "1" and "2".
 */
package com.obvomex.ObvoMex.enums;

import com.google.gson.annotations.SerializedName;

public enum ScheduleBuilderType {

    @SerializedName("0")
    NAME_ONLY,
    @SerializedName("1")
    NAME_AND_DATE,
    @SerializedName("2")
    GRID

}
