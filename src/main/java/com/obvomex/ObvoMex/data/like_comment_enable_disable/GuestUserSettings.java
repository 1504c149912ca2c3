/*
 * Holds five boolean flags that Gson fills from the JSON keys named in each @SerializedName; a key
 * missing from the payload leaves its field at false.
 */
package com.obvomex.ObvoMex.data.like_comment_enable_disable;

import com.google.gson.annotations.SerializedName;

public class GuestUserSettings {

    /**
     * Holds the value of hide_like_app exactly as read; this class inverts none of the flags.
     */
    @SerializedName("hide_like_app")
    private boolean show_like = false;

    @SerializedName("hide_comment")
    private boolean show_comment = false;

    @SerializedName("hide_share")
    private boolean show_share = false;


    /**
     * Has a getter but no setter, so only deserialization changes it.
     */
    @SerializedName("enable_favorites")
    private boolean show_favorite = false;

    @SerializedName("hide_like_comment_share_bar")
    private boolean show_like_cmt_shr_header = false;

    public boolean isShow_like() {
        return show_like;
    }

    public void setShow_like(boolean show_like) {
        this.show_like = show_like;
    }

    public boolean isShow_comment() {
        return show_comment;
    }

    public void setShow_comment(boolean show_comment) {
        this.show_comment = show_comment;
    }

    public boolean isShow_share() {
        return show_share;
    }

    public void setShow_share(boolean show_share) {
        this.show_share = show_share;
    }

    public boolean isShow_like_cmt_shr_header() {
        return show_like_cmt_shr_header;
    }

    public void setShow_like_cmt_shr_header(boolean show_like_cmt_shr_header) {
        this.show_like_cmt_shr_header = show_like_cmt_shr_header;
    }

    public boolean isShow_favorite() {
        return show_favorite;
    }
}
