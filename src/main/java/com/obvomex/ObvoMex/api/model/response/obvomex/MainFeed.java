/*
 * Describes a main feed: its id, name, images, and a set of color strings for the header,
 * background and cards. getTheme_info repackages those same values into a NewsFeedThemeInfo the
 * first time it is called and caches it in theme_info, so later callers share one object. Because
 * the copy is taken once, setters called after the first getTheme_info call change this object but
 * not the cached theme.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

public class MainFeed {
    /**
     * When a value is absent from the source JSON, _id stays 0 and name and every color or image
     * string stay null.
     */
    @Expose
    private int _id;
    @Expose
    private String name;
    @Expose
    private String logo_image;
    @Expose
    private String header_image;
    @Expose
    private String header_button_color;
    @Expose
    private String background_color;
    @Expose
    private String card_bg_color;
    @Expose
    private String card_text_color;
    @Expose
    private String card_link_color;
    @Expose
    private String card_abutton_color;
    @Expose
    private String card_dbutton_color;
    @Expose
    private String card_sub_text_color;
    @Expose
    private String background_image;
    private NewsFeedThemeInfo theme_info;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo_image() {
        return logo_image;
    }

    public void setLogo_image(String logo_image) {
        this.logo_image = logo_image;
    }

    public String getHeader_image() {
        return header_image;
    }

    public void setHeader_image(String header_image) {
        this.header_image = header_image;
    }

    public String getHeader_button_color() {
        return header_button_color;
    }

    public void setHeader_button_color(String header_button_color) {
        this.header_button_color = header_button_color;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getCard_bg_color() {
        return card_bg_color;
    }

    public void setCard_bg_color(String card_bg_color) {
        this.card_bg_color = card_bg_color;
    }

    public String getCard_text_color() {
        return card_text_color;
    }

    public void setCard_text_color(String card_text_color) {
        this.card_text_color = card_text_color;
    }

    public String getCard_link_color() {
        return card_link_color;
    }

    public void setCard_link_color(String card_link_color) {
        this.card_link_color = card_link_color;
    }

    public String getCard_abutton_color() {
        return card_abutton_color;
    }

    public void setCard_abutton_color(String card_abutton_color) {
        this.card_abutton_color = card_abutton_color;
    }

    public String getCard_dbutton_color() {
        return card_dbutton_color;
    }

    public void setCard_dbutton_color(String card_dbutton_color) {
        this.card_dbutton_color = card_dbutton_color;
    }

    public String getCard_sub_text_color() {
        return card_sub_text_color;
    }

    public void setCard_sub_text_color(String card_sub_text_color) {
        this.card_sub_text_color = card_sub_text_color;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public NewsFeedThemeInfo getTheme_info() {
        // A null check is the only guard. If theme_info was already set, or the method has run
        // once, the existing object is returned unchanged.
        if (theme_info == null) {
            theme_info = new NewsFeedThemeInfo();
            // Every field of this class except theme_info itself is copied, including
            // background_image. Strings are immutable and _id is a primitive, so the copy holds
            // the values as of this call.
            theme_info.set_id(_id);
            theme_info.setName(name);
            theme_info.setBackground_color(background_color);
            theme_info.setCard_abutton_color(card_abutton_color);
            theme_info.setCard_bg_color(card_bg_color);
            theme_info.setCard_dbutton_color(card_dbutton_color);
            theme_info.setCard_link_color(card_link_color);
            theme_info.setCard_sub_text_color(card_sub_text_color);
            theme_info.setCard_text_color(card_text_color);
            theme_info.setHeader_button_color(header_button_color);
            theme_info.setHeader_image(header_image);
            theme_info.setLogo_image(logo_image);
            theme_info.setBackground_image(background_image);
        }
        // Returns the same instance on every later call, so changes a caller makes to it are seen
        // by all other callers.
        return theme_info;
    }
}
