/*
 * Holds the header title and color scheme for a gallery screen: background, text, header, footer,
 * grid-button, list-separator and message colors, plus an id. The class has no parser of its own,
 * and in this class instances come from two positional constructors. Only the footer colors and
 * _id have setters, so every other value is fixed once constructed.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

/**
 * POJO of Theme of GalleryDetail.
 * */
public class GalleryDetailTheme extends Response {
    @Expose
    private String gallery_header_title;
    @Expose
    private String background_color;
    @Expose
    private String text_color;
    @Expose
    private String header_background_color;
    @Expose
    private String footer_text_color;
    @Expose
    private String footer_background_color;
    @Expose
    private String header_text_color;
    @Expose
    private String grid_button_pressed_color;
    @Expose
    private long _id;
    @Expose
    private String list_seperator_color;

    @Expose
    private String message_bubble_color;

    @Expose
    private String message_text_color;

    public String getFooter_text_color() {
        return footer_text_color;
    }

    public void setFooter_text_color(String footer_text_color) {
        this.footer_text_color = footer_text_color;
    }

    public String getFooter_background_color() {
        return footer_background_color;
    }

    public void setFooter_background_color(String footer_background_color) {
        this.footer_background_color = footer_background_color;
    }

    /**
     * All nine arguments are Strings assigned by position, so swapping two of them still compiles.
     * Header text color is the sixth argument, after the grid-button pressed color, not next to
     * header background color. The footer colors are not assigned and stay null until their
     * setters are called, and _id stays 0 until set_id.
     */
    public GalleryDetailTheme(String EMPTY, String WHITE, String BLACK, String WHITE1, String DEFAULT_GRID_BUTTON_PRESSED_COLOR, String BLACK1, String LIGHT_GRAY_DC, String WHITE2, String BLACK2) {
        this.gallery_header_title = EMPTY;
        this.background_color = WHITE;
        this.text_color = BLACK;
        this.header_background_color = WHITE1;
        this.grid_button_pressed_color = DEFAULT_GRID_BUTTON_PRESSED_COLOR;
        this.header_text_color = BLACK1;
        this.list_seperator_color = LIGHT_GRAY_DC;
        this.message_bubble_color = WHITE2;
        this.message_text_color = BLACK2;
    }

    /**
     * The eleven-argument form keeps the first nine arguments in the same order as the
     * nine-argument constructor and adds both footer colors at the end. A caller switching forms
     * can therefore append the two footer values without reordering anything. _id is still left at
     * 0.
     */
    public GalleryDetailTheme(String galleryTitle, String backgroundColor, String textColor, String headerBackgroundColor,
                              String buttonPressedColor, String headerTextColor, String listSeperatorColor, String messageBubbleColor,
                              String messageTextColor, String footer_text_color, String footer_background_color) {
        this.gallery_header_title = galleryTitle;
        this.background_color = backgroundColor;
        this.text_color = textColor;
        this.header_background_color = headerBackgroundColor;
        this.grid_button_pressed_color = buttonPressedColor;
        this.header_text_color = headerTextColor;
        this.list_seperator_color = listSeperatorColor;
        this.message_bubble_color = messageBubbleColor;
        this.message_text_color = messageTextColor;
        this.footer_text_color = footer_text_color;
        this.footer_background_color = footer_background_color;
    }

    public String getGallery_header_title() {
        return gallery_header_title;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getText_color() {
        return text_color;
    }

    public String getHeader_background_color() {
        return header_background_color;
    }

    public String getHeader_text_color() {
        return header_text_color;
    }

    public String getGrid_button_pressed_color() {
        return grid_button_pressed_color;
    }

    public long get_id() {
        return _id;
    }

    /**
     * Neither constructor sets the id, so code that builds a theme by hand must assign it here.
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    public String getList_seperator_color() {
        return list_seperator_color;
    }

    public String getMessage_bubble_color() {
        return message_bubble_color;
    }

    public String getMessage_text_color() {
        return message_text_color;
    }
}
