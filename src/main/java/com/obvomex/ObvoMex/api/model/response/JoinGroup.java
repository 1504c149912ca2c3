/*
 * Holds the reply to a join-group request as a status string and a message, mapped together with
 * any RestError by the shared parseGson helper.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class JoinGroup extends Response {
    public static final APIParsingModule<JoinGroup> PARSER = new APIParsingModule<JoinGroup>() {
        public JoinGroup parse(RequestType type, JSONObject object, RestError error) {
            return APIParsingModule.parseGson(object, error, JoinGroup.class);
        }
    };
    @Expose
    private String message;
    @Expose
    private String status;

    public String getStatus() {
        return this.status;
    }

    public String getMessage() {
        return this.message;
    }
}
