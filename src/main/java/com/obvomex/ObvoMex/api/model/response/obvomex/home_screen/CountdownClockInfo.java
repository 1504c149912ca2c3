/*
 * Describes a countdown clock display: title, time, date, subtitle and end title strings, each
 * with its own color string, plus three boolean switches and a TimeInfo holding two long
 * timestamps. Every JSON key is given through SerializedName, so the Java field names can change
 * without touching the mapping. The boolean fields are primitives and read false when absent,
 * while their accessors use the boxed Boolean type.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountdownClockInfo {

    /**
     * Each text field below is paired with a color string under a key ending in "_color". Colors
     * are kept as raw strings and are not parsed here.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("title_color")
    @Expose
    private String titleColor;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("time_color")
    @Expose
    private String timeColor;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("date_color")
    @Expose
    private String dateColor;
    @SerializedName("sub_title")
    @Expose
    private String subTitle;
    @SerializedName("sub_title_color")
    @Expose
    private String subTitleColor;
    @SerializedName("end_title")
    @Expose
    private String endTitle;
    @SerializedName("end_title_color")
    @Expose
    private String endTitleColor;
    @SerializedName("enable_background")
    @Expose
    private boolean enableBackground;
    @SerializedName("enable_text_dd_hh_mm_ss")
    @Expose
    private boolean enableTextDdHhMmSs;
    @SerializedName("enable_text_show_has_started")
    @Expose
    private boolean enableTextShowHasStarted;
    @SerializedName("time_info")
    @Expose
    private TimeInfo time_info;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateColor() {
        return dateColor;
    }

    public void setDateColor(String dateColor) {
        this.dateColor = dateColor;
    }

    public String getEndTitle() {
        return endTitle;
    }

    public void setEndTitle(String endTitle) {
        this.endTitle = endTitle;
    }

    public String getEndTitleColor() {
        return endTitleColor;
    }

    public void setEndTitleColor(String endTitleColor) {
        this.endTitleColor = endTitleColor;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public void setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeColor() {
        return timeColor;
    }

    public void setTimeColor(String timeColor) {
        this.timeColor = timeColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Autoboxes the primitive field, so this never returns null.
     */
    public Boolean getEnableBackground() {
        return enableBackground;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so it must not be null; null throws
     * NullPointerException. The same holds for the other two boolean setters.
     */
    public void setEnableBackground(Boolean enableBackground) {
        this.enableBackground = enableBackground;
    }

    public Boolean getEnableTextDdHhMmSs() {
        return enableTextDdHhMmSs;
    }

    public void setEnableTextDdHhMmSs(Boolean enableTextDdHhMmSs) {
        this.enableTextDdHhMmSs = enableTextDdHhMmSs;
    }

    public Boolean getEnableTextShowHasStarted() {
        return enableTextShowHasStarted;
    }

    public void setEnableTextShowHasStarted(Boolean enableTextShowHasStarted) {
        this.enableTextShowHasStarted = enableTextShowHasStarted;
    }


    public TimeInfo getTime_info() {
        return time_info;
    }

    public void setTime_info(TimeInfo time_info) {
        this.time_info = time_info;
    }

    /**
     * A non-static inner class, so each TimeInfo is tied to an enclosing CountdownClockInfo. Its
     * two fields are public with no accessors, and both read 0 until filled.
     */
    public class TimeInfo {
        public long show_timestamp;
        public long current_timestamp;
    }
}
