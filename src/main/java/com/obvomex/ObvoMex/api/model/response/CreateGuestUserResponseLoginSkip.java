/*
 * Result of creating a guest user when login is skipped. parseGson binds the id and the device
 * details, and parsing also saves any access token found in the same JSON to SharedPref as a side
 * effect.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.SharedPref;

import org.json.JSONObject;

public class CreateGuestUserResponseLoginSkip extends Response {

    @SerializedName("_id")
    private String id;
    @SerializedName("device")
    private DeviceSkipLogin deviceSkipLogin;

    public static final APIParsingModule<CreateGuestUserResponseLoginSkip> PARSER_SKIP_LOGIN =
            new APIParsingModule<CreateGuestUserResponseLoginSkip>() {
                @Override
                public CreateGuestUserResponseLoginSkip parse(RequestType type, JSONObject json,
                                                RestError error) {
                    CreateGuestUserResponseLoginSkip skipLogin =
                            parseGson(json, error, CreateGuestUserResponseLoginSkip.class);
                    // Runs after parseGson and does not look at error, so any response carrying
                    // "access_token" replaces the stored token; the token is not kept on the
                    // returned object.
                    if (json != null && json.has("access_token")) {
                        final String accessToken = json.optString("access_token");
                        // Uses the application context, so the static parser can reach the shared
                        // preferences without an Activity.
                        SharedPref.getInstance(AppDelegate.getAppContext()).setAccessToken(accessToken);
                    }
                    return skipLogin;
                }

    };


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DeviceSkipLogin getDeviceSkipLogin() {
        return deviceSkipLogin;
    }

    public void setDeviceSkipLogin(DeviceSkipLogin deviceSkipLogin) {
        this.deviceSkipLogin = deviceSkipLogin;
    }

}
