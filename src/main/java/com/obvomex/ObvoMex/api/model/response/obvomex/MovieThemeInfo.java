/*
 * Holds the color strings, texts and flags that style a movie screen: header, background, cards,
 * tabs, messages, episode rows, and the player and like bar. Every field has a plain getter and
 * setter, several with names that differ from the field in spelling or case, and nothing is
 * computed or checked here. Fields left unset stay null, and is_gradient_visible stays false. Some
 * fields carry @Expose and others do not, which matters only when the Gson instance in use
 * excludes unannotated fields.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

public class MovieThemeInfo {
    /**
     * _id is a primitive, so an unset theme reports 0 rather than null.
     */
    private int _id;
    private String name;
    private String sub_header_text;
    private String background_image;
    /**
     * Header and page-wide styling values are stored as given, with no format or null check.
     */
    private String header_theme_color;
    private String header_button_color;
    private String background_color;
    /**
     * The card colors are independent fields and none falls back to another, so a missing
     * card_sub_text_color stays null even when card_text_color is set.
     */
    private String card_bg_color;
    private String card_text_color;
    private String card_sub_text_color;
    private String card_link_color;
    private String card_abutton_color;
    private String card_dbutton_color;
    private String card_shadow_color;
    private String selected_tab_color;
    private String tab_text_color;
    private String rec_and_extra_bg_color;
    private String duration_color;
    private String episode_number_color;

    private String card_title_color;
    /**
     * The message text and bubble colors are separate values, so a theme can set one without the
     * other; both default to null.
     */
    private String message_text_color;
    private String message_bubble_color;
    @Expose
    private String category_title_color;
    /**
     * Defaults to false when never set. It is read through is_gradient_visible() and written
     * through setIs_gradient_visible.
     */
    private boolean is_gradient_visible;
    @Expose
    private String row_bg_color;

    /**
     * Each of these exposed strings is returned unchanged by its accessor, and no default color is
     * substituted when it is null.
     */
    @Expose
    private String number_of_views_color;
    @Expose
    private String title_color;
    @Expose
    private String date_color;
    @Expose
    private String caption_text_color;
    @Expose
    private String learn_more_text_color;
    /**
     * The border and text colors for the same view_who element are stored separately, with
     * independent setters.
     */
    @Expose
    private String view_who_border_color;
    @Expose
    private String view_who_text_color;
    @Expose
    private String play_button_color;
    private String like_bar_background_color;

    /**
     * Getters return the stored reference, so null here means the value was never set or was
     * absent from the source.
     */
    public String getDuration_color() {
        return duration_color;
    }

    public void setDuration_color(String duration_color) {
        this.duration_color = duration_color;
    }

    public String getEpisode_number_color() {
        return episode_number_color;
    }

    public void setEpisode_number_color(String episode_number_color) {
        this.episode_number_color = episode_number_color;
    }

    public String getRec_and_extra_bg_color() {
        return rec_and_extra_bg_color;
    }

    public void setRec_and_extra_bg_color(String rec_and_extra_bg_color) {
        this.rec_and_extra_bg_color = rec_and_extra_bg_color;
    }

    public String getSelected_tab_color() {
        return selected_tab_color;
    }

    public void setSelected_tab_color(String selected_tab_color) {
        this.selected_tab_color = selected_tab_color;
    }

    public String getTab_text_color() {
        return tab_text_color;
    }

    public void setTab_text_color(String tab_text_color) {
        this.tab_text_color = tab_text_color;
    }
    public String getDate_color() {
        return date_color;
    }

    public void setDate_color(String date_color) {
        this.date_color = date_color;
    }

    public String getCategory_title_color() {
        return category_title_color;
    }

    public void setCategory_title_color(String category_title_color) {
        this.category_title_color = category_title_color;
    }

    /**
     * The accessor names use a capital C (Row_bg_Color) while the field is row_bg_color, so code
     * that finds accessors by the field's spelling must use this casing.
     */
    public String getRow_bg_Color() {
        return row_bg_color;
    }

    /**
     * Stores the argument as given, including null, which clears any earlier value.
     */
    public void setRow_bg_Color(String row_bg_color) {
        this.row_bg_color = row_bg_color;
    }
    public int get_id() {
        return _id;
    }

    /**
     * Accepts any int, including 0 and negative values, without checking.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSub_header_text() {
        return sub_header_text;
    }

    public void setSub_header_text(String sub_header_text) {
        this.sub_header_text = sub_header_text;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getHeader_theme_color() {
        return header_theme_color;
    }

    public void setHeader_theme_color(String header_theme_color) {
        this.header_theme_color = header_theme_color;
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

    public String getCard_sub_text_color() {
        return card_sub_text_color;
    }

    public void setCard_sub_text_color(String card_sub_text_color) {
        this.card_sub_text_color = card_sub_text_color;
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

    public String getCard_shadow_color() {
        return card_shadow_color;
    }

    public void setCard_shadow_color(String card_shadow_color) {
        this.card_shadow_color = card_shadow_color;
    }

    public String getCard_title_color() {
        return card_title_color;
    }

    public void setCard_title_color(String card_title_color) {
        this.card_title_color = card_title_color;
    }

    public String getMessage_bubble_color() {
        return message_bubble_color;
    }

    public void setMessage_bubble_color(String message_bubble_color) {
        this.message_bubble_color = message_bubble_color;
    }

    public String getMessage_text_color() {
        return message_text_color;
    }

    public void setMessage_text_color(String message_text_color) {
        this.message_text_color = message_text_color;
    }
    /**
     * In this part of the class setters and getters are not paired side by side: the getters for
     * is_gradient_visible, title_color and number_of_views_color come further down.
     */
    public void setIs_gradient_visible(boolean is_gradient_visible) {
        this.is_gradient_visible = is_gradient_visible;
    }
    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }
    public void setNumber_of_views_color(String number_of_views_color) {
        this.number_of_views_color = number_of_views_color;
    }

    public String getCaption_text_color() {
        return caption_text_color;
    }

    public void setCaption_text_color(String caption_text_color) {
        this.caption_text_color = caption_text_color;
    }

    public String getLearn_more_text_color() {
        return learn_more_text_color;
    }

    public void setLearn_more_text_color(String learn_more_text_color) {
        this.learn_more_text_color = learn_more_text_color;
    }

    public String getView_who_border_color() {
        return view_who_border_color;
    }

    public void setView_who_border_color(String view_who_border_color) {
        this.view_who_border_color = view_who_border_color;
    }

    public String getView_who_text_color() {
        return view_who_text_color;
    }

    public void setView_who_text_color(String view_who_text_color) {
        this.view_who_text_color = view_who_text_color;
    }

    public String getPlay_button_color() {
        return play_button_color;
    }

    public void setPlay_button_color(String play_button_color) {
        this.play_button_color = play_button_color;
    }

    /**
     * Returns the primitive flag directly, so it can never be null.
     */
    public boolean is_gradient_visible() {
        return is_gradient_visible;
    }

    public String getTitle_color() {
        return title_color;
    }

    public String getNumber_of_views_color() {
        return number_of_views_color;
    }
    public String getLike_bar_background_color() {
        return like_bar_background_color;
    }

    public void setLike_bar_background_color(String like_bar_background_color) {
        this.like_bar_background_color = like_bar_background_color;
    }
}
