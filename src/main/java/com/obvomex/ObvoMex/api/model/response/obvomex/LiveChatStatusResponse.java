package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

/**
 * Answer of the live chat status request: whether the chat is still live, and its title.
 */
public class LiveChatStatusResponse extends Response {

    @Expose
    private boolean status;
    @Expose
    private String title;

    public static final APIParsingModule<LiveChatStatusResponse> PARSER = new APIParsingModule<LiveChatStatusResponse>() {
        @Override
        public final LiveChatStatusResponse parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {
            return parseGson(jsonResponse, restError, LiveChatStatusResponse.class);
        }
    };

    public boolean getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
