/*
 * Describes one call-to-action button attached to an itinerary event: its type, title,
 * description, links, date window and which sharing channels are enabled. Dates are kept as raw
 * strings and are not parsed here. Only the three share flags and url_path have setters, so
 * callers can adjust sharing and the link path after mapping, while the rest stays as received.
 */
package com.obvomex.ObvoMex.api.model.response;

public class ItineraryCtaButtons {
    private String cta_button_type;
    private String description;
    private String end_date;
    private String external_link_url;
    private boolean is_email_share_enabled;
    /**
     * Overall enabled flag, separate from the per-channel share flags.
     */
    private boolean is_enabled;
    private boolean is_fb_url_enabled;
    private boolean is_twitter_url_enabled;
    private String start_date;
    private String title;
    private String url_path;
    /**
     * A numeric id, unlike the string _id used by the other response models in this package.
     */
    private int _id;

    public void setIs_fb_url_enabled(boolean is_fb_url_enabled) {
        this.is_fb_url_enabled = is_fb_url_enabled;
    }

    public void setIs_twitter_url_enabled(boolean is_twitter_url_enabled) {
        this.is_twitter_url_enabled = is_twitter_url_enabled;
    }

    public void setIs_email_share_enabled(boolean is_email_share_enabled) {
        this.is_email_share_enabled = is_email_share_enabled;
    }

    public boolean isIs_fb_url_enabled() {
        return is_fb_url_enabled;
    }

    public boolean isIs_twitter_url_enabled() {
        return is_twitter_url_enabled;
    }

    public boolean isIs_email_share_enabled() {
        return is_email_share_enabled;
    }

    public int get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getExternal_link_url() {
        return external_link_url;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getCta_button_type() {
        return cta_button_type;
    }

    public boolean isIs_enabled() {
        return is_enabled;
    }

    public void setUrl_path(String url_path) {
        this.url_path = url_path;
    }

    public String getUrl_path() {
        return url_path;
    }
}
