/*
 * Mutable settings object for series screens, holding four boolean switches and one integer
 * series_view, each marked with Gson's @Expose and paired with a getter and a setter. It does not
 * extend Response and has no parser of its own.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class SeriesSetting {
    @Expose
    private boolean friend_who_viewd_toggle;
    @Expose
    private boolean season_intermediate_page_enabled;
    /**
     * Stays 0 when the key is absent, since Gson leaves primitive fields at their defaults.
     */
    @Expose
    private int series_view;
    @Expose
    private boolean series_intermediate_page_enabled;
    @Expose
    private boolean show_other_series_on_intermediate_page;

    public boolean isFriends_who_viewed_enabled() {
        return friend_who_viewd_toggle;
    }

    public void setFriends_who_viewed_enabled(boolean friends_who_viewed_enabled) {
        friend_who_viewd_toggle = friends_who_viewed_enabled;
    }

    public int getSeries_view() {
        return series_view;
    }

    public void setSeries_view(int series_view) {
        this.series_view = series_view;
    }

    public boolean isSeason_intermediate_page_enabled() {
        return season_intermediate_page_enabled;
    }

    public void setSeason_intermediate_page_enabled(boolean season_intermediate_page_enabled) {
        this.season_intermediate_page_enabled = season_intermediate_page_enabled;
    }

    public boolean isSeries_intermediate_page_enabled() {
        return series_intermediate_page_enabled;
    }

    public void setSeries_intermediate_page_enabled(boolean series_intermediate_page_enabled) {
        this.series_intermediate_page_enabled = series_intermediate_page_enabled;
    }

    public boolean isShow_other_series_on_intermediate_page() {
        return show_other_series_on_intermediate_page;
    }

    public void setShow_other_series_on_intermediate_page(boolean show_other_series_on_intermediate_page) {
        this.show_other_series_on_intermediate_page = show_other_series_on_intermediate_page;
    }
}
