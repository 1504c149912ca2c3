package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * Carries only the server verdict on whether a password is strong; no check is done on the device.
 */
public class StrongPassword extends Response {
    // Note that Gson uses reflections to parse an object. Therefore, these fields usually look
    // as if they are useless.

    @Expose
    private boolean strong_password;

    public boolean isStrong_password() {
        return strong_password;
    }

    public void setStrong_password(boolean strong_password) {
        this.strong_password = strong_password;
    }

    public static final APIParsingModule<StrongPassword> PARSER = new
            APIParsingModule<StrongPassword>() {

                // Parsed with the shared parseGson helper, like the other responses here.
                @Override
                public final StrongPassword parse(RequestType type, JSONObject response, RestError error) {
                    return parseGson(response, error, StrongPassword.class);
                }
            };
}
