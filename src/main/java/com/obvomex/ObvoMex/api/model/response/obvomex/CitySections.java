package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A city (or retailer type) of the visit list, or a letter header placed before the cities that
 * start with it.
 */
public class CitySections implements Serializable, Comparable<CitySections> {

    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String latitude;
    @Expose
    private String longitude;
    private boolean isHeader;

    public CitySections(String name, boolean isHeader) {
        this.name = name;
        this.isHeader = isHeader;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isHeader() {
        return isHeader;
    }

    /**
     * Cities sort by name, ignoring case; a missing name sorts first.
     */
    @Override
    public int compareTo(CitySections other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }
}
