/*
 * Response to a session-start call carrying a session id and an integer session length. The shared
 * PARSER maps the JSON reply onto this class through parseGson and ignores the request type, and
 * getPARSER returns that same instance.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class StartSession extends Response {
    // Note that Gson uses reflections to parse an object. Therefore, these fields usually look
    // as if they are useless.

    @Expose
    private String session_id;
    /**
     * Kept as the raw int and returned unchanged, unlike StopSession, which divides its length by
     * 60.
     */
    @Expose
    private int session_length;

    public static final APIParsingModule<StartSession> PARSER = new
            APIParsingModule<StartSession>() {

                @Override
                public final StartSession parse(RequestType type, JSONObject response, RestError error) {
                    return parseGson(response, error, StartSession.class);
                }
            };

    public static APIParsingModule<StartSession> getPARSER() {
        return PARSER;
    }

    public int getSession_length() {
        return session_length;
    }

    public void setSession_length(int session_length) {
        this.session_length = session_length;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
