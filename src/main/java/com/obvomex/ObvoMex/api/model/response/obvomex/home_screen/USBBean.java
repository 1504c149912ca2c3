/*
 * Maps the user status bar settings from the home screen response through Gson: the logo, fill,
 * border, background image, button and font colours, and the flags. It extends Response and offers
 * getters only, so its values are fixed once deserialised.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

public class USBBean extends Response {
    /**
     * When the JSON omits this key it stays false, so the status bar counts as disabled by
     * default. The other booleans default to false the same way.
     */
    @Expose
    private boolean enable_user_status_bar;
    @Expose
    private String usb_logo;
    @Expose
    private String register_button_color;
    @Expose
    private String login_button_color;
    @Expose
    private String first_font_color;
    @Expose
    private String second_font_color;
    @Expose
    private String usb_fill;
    @Expose
    private String usb_border;
    /**
     * Returned as-is; no blank check is made here, unlike FTThemeBean.isBgImageAvailable.
     */
    @Expose
    private String usb_bg_image;
    @Expose
    private boolean usb_apply_texture;
    @Expose
    private String login_font_color;
    @Expose
    private boolean usb_outline_color;


    public String getLogin_font_color() {
        return login_font_color;
    }

    public String getUsb_logo() {
        return usb_logo;
    }

    public String getUsb_fill() {
        return usb_fill;
    }

    public String getUsb_border() {
        return usb_border;
    }

    public String getFirst_font_color() {
        return first_font_color;
    }

    public String getSecond_font_color() {
        return second_font_color;
    }


    public boolean isUsb_apply_texture() {
        return usb_apply_texture;
    }

    public String getLogin_button_color() {
        return login_button_color;
    }

    public String getRegister_button_color() {
        return register_button_color;
    }

    public boolean isEnable_user_status_bar() {
        return enable_user_status_bar;
    }

    public String getUsb_bg_image() {
        return usb_bg_image;
    }

    public boolean isUsb_outline_color() {
        return usb_outline_color;
    }
}
