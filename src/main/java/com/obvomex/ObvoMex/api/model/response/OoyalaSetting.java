/*
 * Holds four settings values: a background colour string, an enabled flag, a key string and a
 * domain string. Each has a getter and setter and no other logic. Unlike the sibling models it
 * neither extends Response nor defines a PARSER, so nothing in this class parses JSON into it.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class OoyalaSetting {
    @Expose
    private String ooyala_bg_color;
    @Expose
    private boolean ooyala_enabled;
    @Expose
    private String ooyala_key;
    @Expose
    private String ooyala_domain;

    public boolean isOoyala_enabled() {
        return ooyala_enabled;
    }

    public void setOoyala_enabled(boolean ooyala_enabled) {
        this.ooyala_enabled = ooyala_enabled;
    }

    public String getOoyala_bg_color() {
        return ooyala_bg_color;
    }

    public void setOoyala_bg_color(String ooyala_bg_color) {
        this.ooyala_bg_color = ooyala_bg_color;
    }

    public String getOoyala_key() {
        return ooyala_key;
    }

    public void setOoyala_key(String ooyala_key) {
        this.ooyala_key = ooyala_key;
    }

    public String getOoyala_domain() {
        return ooyala_domain;
    }

    public void setOoyala_domain(String ooyala_domain) {
        this.ooyala_domain = ooyala_domain;
    }
}
