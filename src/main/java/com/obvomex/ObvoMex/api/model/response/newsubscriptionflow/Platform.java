/*
 * Carries per-platform visibility flags for an item as a Serializable Gson model; each flag is a
 * primitive boolean, so any flag missing from the JSON stays false.
 */
package com.obvomex.ObvoMex.api.model.response.newsubscriptionflow;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Platform implements Serializable {

    private boolean hide_on_android;

    /**
     * Gson fills is_for_all from the JSON key native, not from the field name, so renaming the
     * field is harmless but changing the annotation changes which key it reads.
     */
    @SerializedName("native")
    private boolean is_for_all;
    private boolean android;
    private boolean ios;

    private boolean hide_on_ios_android;

    public boolean isHide_on_android() {
        return hide_on_android;
    }

    public void setHide_on_android(boolean hide_on_android) {
        this.hide_on_android = hide_on_android;
    }

    public boolean isIs_for_all() {
        return is_for_all;
    }

    public void setIs_for_all(boolean is_for_all) {
        this.is_for_all = is_for_all;
    }

    public boolean isAndroid() {
        return android;
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }

    public boolean isIos() {
        return ios;
    }

    public void setIos(boolean ios) {
        this.ios = ios;
    }

    public boolean isHide_on_ios_android() {
        return hide_on_ios_android;
    }

    public void setHide_on_ios_android(boolean hide_on_ios_android) {
        this.hide_on_ios_android = hide_on_ios_android;
    }
}
