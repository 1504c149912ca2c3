/*
 * Carries the ad settings sent by the server: the server's current time and one
 * ProgrammaticSettings block. PARSER hands the whole JSON object to parseGson, which maps
 * current_time and programmatic_settings onto the fields and fills the nested block from its own
 * keys. ProgrammaticSettings holds switches for ads and sponsored content, the placement id, the
 * sponsored label, a dimension value, and ad counts per page and per feed or forum on app and web.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class ProgrammaticAdsSettingsResponse extends Response {

    public static final APIParsingModule<ProgrammaticAdsSettingsResponse>
            PARSER = new APIParsingModule<ProgrammaticAdsSettingsResponse>() {
        @Override
        public final ProgrammaticAdsSettingsResponse parse(RequestType type, JSONObject obj,
                                                           RestError err) {
            return parseGson(obj, err, ProgrammaticAdsSettingsResponse.class);
        }
    };

    @Expose
    @SerializedName("current_time")
    private String currentTime;
    @Expose
    @SerializedName("programmatic_settings")
    private ProgrammaticSettings programmaticSettings;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public ProgrammaticSettings getProgrammaticSettings() {
        return programmaticSettings;
    }

    public void setProgrammaticSettings(ProgrammaticSettings programmaticSettings) {
        this.programmaticSettings = programmaticSettings;
    }

    /**
     * Declared as a non-static inner class, so code that creates one with new needs an enclosing
     * ProgrammaticAdsSettingsResponse instance, as in outer.new ProgrammaticSettings().
     */
    public class ProgrammaticSettings {

        /**
         * The two switches are boxed Boolean and stay null when their key is missing. Check for
         * null, or use Boolean.TRUE.equals, before using them in a condition.
         */
        @Expose
        @SerializedName("enable_advertisement")
        private Boolean enableAdvertisement;
        /**
         * Filled from the JSON key android_placement_id.
         */
        @Expose
        @SerializedName("android_placement_id")
        private String placementId;
        @Expose
        @SerializedName("enable_sponsored")
        private Boolean enableSponsored;
        /**
         * Text for the sponsored label, read from sponsored_text; it may be null.
         */
        @Expose
        @SerializedName("sponsored_text")
        private String sponsoredText;
        /**
         * The int fields fall back to 0 when a key is absent, and that cannot be told apart from a
         * real 0 sent by the server.
         */
        @Expose
        @SerializedName("advertisement_dimension")
        private int advertisementDimension;
        /**
         * Four counts split by place (feed or forum) and by client (app or web). This class only
         * stores them and does not check their range.
         */
        @Expose
        @SerializedName("ads_per_feed_app")
        private int adsPerFeedApp;
        @Expose
        @SerializedName("ads_per_forum_app")
        private int adsPerForumApp;
        @Expose
        @SerializedName("ads_per_feed_web")
        private int adsPerFeedWeb;
        @Expose
        @SerializedName("ads_per_forum_web")
        private int adsPerForumWeb;
        @Expose
        @SerializedName("per_page_ads")
        private int perPageAds;

        public Boolean getEnableAdvertisement() {
            return enableAdvertisement;
        }

        public void setEnableAdvertisement(Boolean enableAdvertisement) {
            this.enableAdvertisement = enableAdvertisement;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public Boolean getEnableSponsored() {
            return enableSponsored;
        }

        public void setEnableSponsored(Boolean enableSponsored) {
            this.enableSponsored = enableSponsored;
        }

        public String getSponsoredText() {
            return sponsoredText;
        }

        public void setSponsoredText(String sponsoredText) {
            this.sponsoredText = sponsoredText;
        }

        public int getAdvertisementDimension() {
            return advertisementDimension;
        }

        public void setAdvertisementDimension(int advertisementDimension) {
            this.advertisementDimension = advertisementDimension;
        }

        public int getAdsPerFeedApp() {
            return adsPerFeedApp;
        }

        public void setAdsPerFeedApp(int adsPerFeedApp) {
            this.adsPerFeedApp = adsPerFeedApp;
        }

        public int getAdsPerForumApp() {
            return adsPerForumApp;
        }

        public void setAdsPerForumApp(int adsPerForumApp) {
            this.adsPerForumApp = adsPerForumApp;
        }

        public int getAdsPerFeedWeb() {
            return adsPerFeedWeb;
        }

        public void setAdsPerFeedWeb(int adsPerFeedWeb) {
            this.adsPerFeedWeb = adsPerFeedWeb;
        }

        public int getAdsPerForumWeb() {
            return adsPerForumWeb;
        }

        public void setAdsPerForumWeb(int adsPerForumWeb) {
            this.adsPerForumWeb = adsPerForumWeb;
        }

        public int getPerPageAds() {
            return perPageAds;
        }

        public void setPerPageAds(int perPageAds) {
            this.perPageAds = perPageAds;
        }
    }
}
