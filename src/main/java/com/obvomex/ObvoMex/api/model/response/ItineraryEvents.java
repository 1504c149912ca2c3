/*
 * Represents one itinerary event row: name, date, location, description, links, label colour,
 * embed and share flags, and its call-to-action buttons. Every field except event name, date,
 * location, the button list and url_path has a setter, so callers can change display and sharing
 * options after the JSON is mapped.
 */
package com.obvomex.ObvoMex.api.model.response;

import java.util.ArrayList;

public class ItineraryEvents {
    private String event_date;
    private String event_location;
    private String event_name;
    /**
     * Stays null when the payload has no buttons key; the getter returns this list itself, so
     * changes a caller makes to it affect this event.
     */
    private ArrayList<ItineraryCtaButtons> itinerary_event_cta_buttons;
    private boolean openUrlInEmbed;
    /**
     * Starts as an empty string, so an instance built by the default constructor returns "" from
     * getDescription until a description is set.
     */
    private String description = "";

    private String url_path;
    private String external_url;
    /**
     * The row start and end dates are kept as raw strings next to event_date; nothing here parses
     * or compares them.
     */
    private String row_start_date;
    private String row_end_date;
    private String text_label_color;
    private boolean is_fb_url_enabled;
    private boolean is_twitter_url_enabled;
    private boolean is_email_share_enabled;

    public boolean isIs_fb_url_enabled() {
        return is_fb_url_enabled;
    }

    public void setIs_fb_url_enabled(boolean is_fb_url_enabled) {
        this.is_fb_url_enabled = is_fb_url_enabled;
    }

    public boolean isIs_twitter_url_enabled() {
        return is_twitter_url_enabled;
    }

    public void setIs_twitter_url_enabled(boolean is_twitter_url_enabled) {
        this.is_twitter_url_enabled = is_twitter_url_enabled;
    }

    public boolean isIs_email_share_enabled() {
        return is_email_share_enabled;
    }

    public void setIs_email_share_enabled(boolean is_email_share_enabled) {
        this.is_email_share_enabled = is_email_share_enabled;
    }

    public String getRow_start_date() {
        return row_start_date;
    }

    public void setRow_start_date(String row_start_date) {
        this.row_start_date = row_start_date;
    }

    public String getRow_end_date() {
        return row_end_date;
    }

    public void setRow_end_date(String row_end_date) {
        this.row_end_date = row_end_date;
    }

    public String getText_label_color() {
        return text_label_color;
    }

    public void setText_label_color(String text_label_color) {
        this.text_label_color = text_label_color;
    }

    public boolean isOpenUrlInEmbed() {
        return openUrlInEmbed;
    }

    public void setOpenUrlInEmbed(boolean openUrlInEmbed) {
        this.openUrlInEmbed = openUrlInEmbed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getEvent_date() {
        return event_date;
    }

    public String getEvent_location() {
        return event_location;
    }

    public ArrayList<ItineraryCtaButtons> getItinerary_event_cta_buttons() {
        return itinerary_event_cta_buttons;
    }

    public String getUrl_path() {
        return url_path;
    }

    public String getExternal_url() {
        return external_url;
    }

    public void setExternal_url(String external_url) {
        this.external_url = external_url;
    }
}
