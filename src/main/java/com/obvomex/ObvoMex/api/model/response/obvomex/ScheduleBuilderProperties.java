/*
 * Holds schedule-builder menu settings from JSON: whether the builder appears in the hamburger
 * menu, its display name, and its icon. Each JSON key is fixed by @SerializedName, so the Java
 * field names can differ from the keys.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.Response;

public class ScheduleBuilderProperties extends Response{
    @SerializedName("show_schedule_builder_ham_menu")
    private boolean showScheduleInHamMenu;
    @SerializedName("schedule_builder_name")
    private String builderName;
    /**
     * The JSON key is spelled "schedule_builder_humburger_icon" and must match the server exactly.
     * The field and its accessors use a different spelling.
     */
    @SerializedName("schedule_builder_humburger_icon")
    private String scheduleBuilderHamburgerIcon;

    public boolean isShowScheduleInHamMenu() {
        return showScheduleInHamMenu;
    }

    public void setShowScheduleInHamMenu(boolean showScheduleInHamMenu) {
        this.showScheduleInHamMenu = showScheduleInHamMenu;
    }

    public String getBuilderName() {
        return builderName;
    }

    public void setBuilderName(String builderName) {
        this.builderName = builderName;
    }

    public String getScheduleBuilderHamburgerIcon() {
        return scheduleBuilderHamburgerIcon;
    }

    public void setScheduleBuilderHamburgerIcon(String scheduleBuilderHamburgerIcon) {
        this.scheduleBuilderHamburgerIcon = scheduleBuilderHamburgerIcon;
    }
}
