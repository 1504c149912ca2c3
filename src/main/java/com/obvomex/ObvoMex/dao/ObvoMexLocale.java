package com.obvomex.ObvoMex.dao;

/**
 * One language of assets/locale.json (language, country and their display names), and whether it
 * is the one chosen in the language screen.
 */
public class ObvoMexLocale {

    private String language;
    private String country;
    private String displayLanguage;
    private String displayCountry;
    private boolean isSelected;

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getDisplayLanguage() {
        return displayLanguage;
    }

    public String getDisplayCountry() {
        return displayCountry;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
