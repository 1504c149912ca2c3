/*
 * Comment voting modes, which Gson reads from the strings "0", "1" and "2".
 */
package com.obvomex.ObvoMex.enums;

import com.google.gson.annotations.SerializedName;

public enum CommentUpvotingType {

    @SerializedName("0")
    NONE,
    @SerializedName("1")
    UP_VOTING,
    @SerializedName("2")
    LIKE
}
