/*
 * Holds the user's content-type filter settings: a switch flag, an enable-all flag and the list of
 * FeedFilter entries, all filled from JSON by PARSER through parseGson. Only
 * enable_all_content_filter has a setter, so callers can toggle it locally after parsing while the
 * other values stay as received.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

import org.json.JSONObject;

/**
 Model for containing list of content type filter preference for the user.
 */
public class FeedFilterObject extends Response {
    @Expose
    private boolean content_type_filter_switch;

    @Expose
    private boolean enable_all_content_filter;

    /**
     * This list is filled by the same parseGson call as the rest of the object; PARSER here does
     * not go through FeedFilter.PARSER_OF_ARRAY.
     */
    @Expose
    private List<FeedFilter> feed_filters;

    public static final APIParsingModule<FeedFilterObject> PARSER = new APIParsingModule<FeedFilterObject>() {
        @Override
        public final FeedFilterObject parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {
            return parseGson(jsonResponse, restError, FeedFilterObject.class);
        }
    };

    public boolean isContent_type_filter_switch() {
        return content_type_filter_switch;
    }

    public List<FeedFilter> getFeed_filters() {
        return feed_filters;
    }

    public boolean isEnable_all_content_filter() {
        return enable_all_content_filter;
    }

    public void setEnable_all_content_filter(boolean enable_all_content_filter) {
        this.enable_all_content_filter = enable_all_content_filter;
    }
}
