/*
 * Holds a session response whose "data" object carries a single tass_id string. PARSER binds the
 * whole body through parseGson, and getData().getTass_id() reads the value.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class TammSessionResponse extends Response {

    public static final APIParsingModule<TammSessionResponse> PARSER = new APIParsingModule<TammSessionResponse>() {

        @Override
        public final TammSessionResponse parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, TammSessionResponse.class);
        }
    };


    @Expose
    private SessionData data;

    public SessionData getData() {
        return data;
    }

    /**
     * SessionData is a non-static inner class, so each instance belongs to an enclosing
     * TammSessionResponse.
     */
    public class SessionData extends Response{
        @Expose
        private String tass_id;

        public String getTass_id() {
            return tass_id;
        }
    }

}
