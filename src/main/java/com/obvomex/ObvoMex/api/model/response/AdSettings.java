/*
 * Gson-mapped advertising settings read from a nested "settings" object by PARSER and exposed with
 * fallback values.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class AdSettings extends Response {

    @Expose
    private Settings settings;

    public static final APIParsingModule<AdSettings> PARSER = new APIParsingModule<AdSettings>() {
        @Override
        public final AdSettings parse(final RequestType type, final JSONObject json, final RestError error) {
            return parseGson(json, error, AdSettings.class);
        }
    };


    /**
     * Each getter returns false or 0 when the reply had no settings object, so callers need no
     * null check.
     */
    public boolean isAdsEnabled() {
        if (settings == null) {
            return false;
        }
        return settings.enable_advertisement;
    }

    public int getAds_per_feed_app() {
        if (settings == null) {
            return 0;
        }
        return settings.ads_per_feed_app;
    }

    public int getAds_per_forum_app() {
        if (settings == null) {
            return 0;
        }
        return settings.ads_per_forum_app;
    }

    /**
     * Filled only by Gson; it has no setters, and the outer getters are its only readers.
     */
    public class Settings {

        @Expose
        private boolean enable_advertisement;
        @Expose
        private int ads_per_feed_app;
        @Expose
        private int ads_per_forum_app;

    }

}
