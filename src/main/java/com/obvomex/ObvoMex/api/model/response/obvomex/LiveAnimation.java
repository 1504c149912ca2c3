/*
 * Carries the live-animation settings of a response: the animation items, an icon, and an optional
 * geographic filter made of a center point, a radius and a distance unit. The class has getters
 * only, so the values are whatever deserialization put in the fields.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.ArrayList;

public class LiveAnimation extends Response {
    @Expose
    private ArrayList<VideoAnimationItem> live_animations;
    @Expose
    private String live_animation_icon;
    @Expose
    private boolean use_geolocation;
    /**
     * lat and lng are kept as strings here and are not parsed to numbers.
     */
    @Expose
    private String lat;
    @Expose
    private String lng;
    @Expose
    private int radious;
    @Expose
    private String distance_measurement;

    public ArrayList<VideoAnimationItem> getLive_animations() {
        return live_animations;
    }


    public String getLive_animation_icon() {
        return live_animation_icon;
    }

    public boolean isUse_geolocation() {
        return use_geolocation;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDistance_measurement() {
        return distance_measurement;
    }

    public int getRadious() {
        return radious;
    }
}
