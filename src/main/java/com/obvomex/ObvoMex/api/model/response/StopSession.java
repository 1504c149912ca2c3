/*
 * Response to a session-stop call whose only field is an integer session length, parsed by the
 * shared PARSER and read back as a float.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class StopSession extends Response {
    @Expose
    private int session_length;

    public static final APIParsingModule<StopSession> PARSER = new
            APIParsingModule<StopSession>() {

                @Override
                public final StopSession parse(RequestType type, JSONObject response, RestError error) {
                    return parseGson(response, error, StopSession.class);
                }
            };

    public float getSession_length() {
        // Divides by 60 in float arithmetic, so 90 gives 1.5; zero or negative values return 0
        // instead.
        return (session_length > 0) ? (float) session_length / 60 : 0;
    }

    public static APIParsingModule<StopSession> getPARSER() {
        return PARSER;
    }
}
