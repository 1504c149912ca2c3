/*
 * Carries a card's settings as a Serializable bean with a getter and a setter for each field, so
 * Gson can fill it from JSON and it can be passed on in serialized form. Fields without an
 * annotation use their own names as JSON keys, so keys such as enabled_on_android and hide_on_ios
 * must match the field names exactly.
 */
package com.obvomex.ObvoMex.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LockedContentCard implements Serializable {

    public boolean isIs_for_all() {
        return is_for_all;
    }

    public void setIs_for_all(boolean is_for_all) {
        this.is_for_all = is_for_all;
    }

    /**
     * The JSON key "native" is read into and written from is_for_all. Changing the annotation
     * value changes which key Gson binds, while renaming the field alone does not.
     */
    @SerializedName("native")
    private boolean is_for_all;

    public boolean isAndroid() {
        return android;
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }

    private boolean android;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    private long _id;

    public boolean isEnabled_on_web() {
        return enabled_on_web;
    }

    public void setEnabled_on_web(boolean enabled_on_web) {
        this.enabled_on_web = enabled_on_web;
    }

    public boolean isEnabled_on_android() {
        return enabled_on_android;
    }

    public void setEnabled_on_android(boolean enabled_on_android) {
        this.enabled_on_android = enabled_on_android;
    }

    private boolean enabled_on_web;
    private boolean enabled_on_android;
    /**
     * Defaults to -1, so a card whose data has no itemType can be told apart from one with type 0.
     * Gson uses the implicit no-argument constructor, so these initial values stay when a key is
     * absent.
     */
    private int itemType = -1;
    private String title;
    private String coinIconUrl = null;
    private String vipIconUrl = null;
    /**
     * Kept as a String rather than a number, so it is passed on as given with no parsing here, and
     * it stays null until set.
     */
    private String coinAmount = null;
    private boolean enabled_on_ios;


    public boolean isEnabled_on_ios() {
        return enabled_on_ios;
    }

    public void setEnabled_on_ios(boolean enabled_on_ios) {
        this.enabled_on_ios = enabled_on_ios;
    }
    private boolean hide_on_android;
    private boolean hide_on_ios;

    public boolean isHide_on_android() {
        return hide_on_android;
    }

    public void setHide_on_android(boolean hide_on_android) {
        this.hide_on_android = hide_on_android;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoinIconUrl() {
        return coinIconUrl;
    }

    public void setCoinIconUrl(String coinIconUrl) {
        this.coinIconUrl = coinIconUrl;
    }

    public String getVipIconUrl() {
        return vipIconUrl;
    }

    public void setVipIconUrl(String vipIconUrl) {
        this.vipIconUrl = vipIconUrl;
    }

    public String getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(String coinAmount) {
        this.coinAmount = coinAmount;
    }
    public boolean isHide_on_ios() {
        return hide_on_ios;
    }

    public void setHide_on_ios(boolean hide_on_ios) {
        this.hide_on_ios = hide_on_ios;
    }
}
