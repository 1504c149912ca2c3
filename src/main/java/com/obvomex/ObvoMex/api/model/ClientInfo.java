/*
 * Carries the fan wall name and the feed icon and banner URLs, taken from the JSON keys
 * fan_wall_name, feed_icon and feed_banner. Its PARSER is one shared stateless instance that
 * passes the JSON and any RestError to parseGson with this class.
 */
package com.obvomex.ObvoMex.api.model;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

public class ClientInfo extends Response {

    @SerializedName("fan_wall_name")
    private String fanWallName;

    /**
     * The Java field names differ from the JSON keys, so these annotations are the only link
     * between feed_icon, feed_banner and these fields.
     */
    @SerializedName("feed_icon")
    private String feedIconUrl;

    @SerializedName("feed_banner")
    private String feedBannerUrl;

    public String getFanWallName() {
        return fanWallName;
    }

    public void setFanWallName(String fanWallName) {
        this.fanWallName = fanWallName;
    }

    public String getFeedIconUrl() {
        return feedIconUrl;
    }

    public void setFeedIconUrl(String feedIconUrl) {
        this.feedIconUrl = feedIconUrl;
    }

    public String getFeedBannerUrl() {
        return feedBannerUrl;
    }

    public void setFeedBannerUrl(String feedBannerUrl) {
        this.feedBannerUrl = feedBannerUrl;
    }

    public static final APIParsingModule<ClientInfo> PARSER = new APIParsingModule<ClientInfo>() {

        @Override
        public final ClientInfo parse(RequestType request, JSONObject json, RestError apiError) {
            return parseGson(json, apiError, ClientInfo.class);
        }
    };
}
