/*
 * Holds a center point, a radius and a use_lat_lng flag for location filtering, read from JSON
 * through the @Expose fields.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

public class LocationBean {
    @Expose
    private double lat;
    @Expose
    private double lng;
    @Expose
    private double radius;
    @Expose
    private boolean use_lat_lng;

    public boolean isUse_lat_lng() {
        return use_lat_lng;
    }

    public void setUse_lat_lng(boolean use_lat_lng) {
        this.use_lat_lng = use_lat_lng;
    }

    public double getLat() {
        return lat;
    }

    /**
     * The float argument is widened into the double field, so a value set here keeps only float
     * precision (about seven significant digits).
     */
    public void setLat(float lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
