/*
 * Holds the schedule builder's color theme as six strings: text, background, header, selection,
 * time/date text and time/date background. Each comes from the snake_case JSON key given in its
 * @SerializedName. The values are kept as raw strings, and nothing here parses them into colors,
 * so callers have to convert and check the format themselves.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.Response;

public class ScheduleBuilderTheme extends Response {
    @SerializedName("text_color")
    private String textColor;
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("header_color")
    private String headerColor;
    @SerializedName("selection_color")
    private String selectionColor;
    @SerializedName("time_date_color")
    private String  timeDateColor;
    /**
     * The field is spelled timeDatBgColor and its getter and setter follow that spelling. It maps
     * to the key "time_date_bg_color".
     */
    @SerializedName("time_date_bg_color")
    private String timeDatBgColor;

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(String headerColor) {
        this.headerColor = headerColor;
    }

    public String getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(String selectionColor) {
        this.selectionColor = selectionColor;
    }

    public String getTimeDateColor() {
        return timeDateColor;
    }

    public void setTimeDateColor(String timeDateColor) {
        this.timeDateColor = timeDateColor;
    }

    public String getTimeDatBgColor() {
        return timeDatBgColor;
    }

    public void setTimeDatBgColor(String timeDatBgColor) {
        this.timeDatBgColor = timeDatBgColor;
    }
}
