/*
 * Describes a trial offer as a Serializable bean: an on/off flag, a length in days, a title, and
 * separate terms-and-conditions text for web, iOS and Android.
 */
package com.obvomex.ObvoMex.api.model.response.newsubscriptionflow;

import java.io.Serializable;

public class Trial implements Serializable {
    /**
     * Defaults to false when not set, so a trial is off unless the data turns it on.
     */
    private boolean enabled;
    /**
     * Primitive int, so a trial with no days value reads as 0, the same as an explicit zero.
     */
    private int days;
    private String title;
    private String web_trial_tnc;
    private String ios_trial_tnc;
    private String android_trial_tnc;

    /**
     * Prints days in quotes even though it is an int, so a 7-day trial shows as days='7', and null
     * text fields print as 'null'.
     */
    @Override
    public String toString() {
        return "Trial{" +
                "enabled=" + enabled +
                ", days='" + days + '\'' +
                ", title='" + title + '\'' +
                ", web_trial_tnc='" + web_trial_tnc + '\'' +
                ", ios_trial_tnc='" + ios_trial_tnc + '\'' +
                ", android_trial_tnc='" + android_trial_tnc + '\'' +
                '}';
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeb_trial_tnc() {
        return web_trial_tnc;
    }

    public void setWeb_trial_tnc(String web_trial_tnc) {
        this.web_trial_tnc = web_trial_tnc;
    }

    public String getIos_trial_tnc() {
        return ios_trial_tnc;
    }

    public void setIos_trial_tnc(String ios_trial_tnc) {
        this.ios_trial_tnc = ios_trial_tnc;
    }

    public String getAndroid_trial_tnc() {
        return android_trial_tnc;
    }

    public void setAndroid_trial_tnc(String android_trial_tnc) {
        this.android_trial_tnc = android_trial_tnc;
    }
}
