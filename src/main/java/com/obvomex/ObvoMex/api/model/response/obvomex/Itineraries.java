/*
 * Holds the itineraries menu settings: which menus show the entry, its label, its background color
 * and the URL path to open. The fields map to snake_case JSON keys through SerializedName, but the
 * class extends nothing and has no parser of its own. getUrlPath is the only getter with logic,
 * falling back to a default path when none is set.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Itineraries {
    /**
     * Public constant naming this type; nothing in this class reads it.
     */
    public final static String TYPE = "itineraries";
    /**
     * The two hamburger-menu flags come from two different JSON keys. This key uses the spelling
     * "hambuger", which must match the server's key exactly or the flag stays false.
     */
    @SerializedName("enable_on_hambuger_menu")
    @Expose
    private boolean enableOnHambugerMenu;

    @SerializedName("enable_on_app_hamburger_menu")
    @Expose
    private boolean enableOnAppHamburgerMenu;

    @SerializedName("enable_on_navigation_menu")
    @Expose
    private boolean enableOnNavigationMenu;

    @SerializedName("label_text")
    @Expose
    private String labelText;

    @SerializedName("background_color")
    @Expose
    private String backgroundColor;

    @SerializedName("url_path")
    @Expose
    private String urlPath;

    /**
     * Read only by getUrlPath. It carries no SerializedName or Expose annotation.
     */
    private final String DEFAULT_URL_PATH = "/itineraries";

    public boolean getEnableOnHambugerMenu() {
        return enableOnHambugerMenu;
    }

    public void setEnableOnHambugerMenu(boolean enableOnHambugerMenu) {
        this.enableOnHambugerMenu = enableOnHambugerMenu;
    }

    public boolean isEnableOnAppHamburgerMenu() {
        return enableOnAppHamburgerMenu;
    }

    public void setEnableOnAppHamburgerMenu(boolean enableOnAppHamburgerMenu) {
        this.enableOnAppHamburgerMenu = enableOnAppHamburgerMenu;
    }

    public boolean getEnableOnNavigationMenu() {
        return enableOnNavigationMenu;
    }

    public void setEnableOnNavigationMenu(boolean enableOnNavigationMenu) {
        this.enableOnNavigationMenu = enableOnNavigationMenu;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both return "/itineraries". A whitespace-only
     * path such as " " is not empty and is returned unchanged.
     */
    public String getUrlPath() {
        if (TextUtils.isEmpty(urlPath)) {
            return DEFAULT_URL_PATH;
        } else {
            return urlPath;
        }
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

}
