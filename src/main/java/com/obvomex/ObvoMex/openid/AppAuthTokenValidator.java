/*
 * Tells from a failed response whether the server reports the OAuth refresh token as no longer
 * valid: true only when OpenID is enabled, the error code is 401 and the error message is JSON
 * whose is_oauth_refresh_token_valid is false.
 */
package com.obvomex.ObvoMex.openid;

import android.util.Log;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAuthTokenValidator {
    private static final String TAG = AppAuthTokenValidator.class.getSimpleName();

    public static boolean isTokenInValid(Response response) {
        if (Constants.IS_OPENID_ENABLED && response != null) {
            if (response.getRestError() != null &&
                    response.getRestError().getErrorCode() == 401) {
                try {
                    // A message that is not JSON is logged and yields false, as does a 401 whose
                    // JSON lacks the key.
                    JSONObject jsonObject = new JSONObject(response.getRestError().getErrorMsg());
                    if (jsonObject.has("is_oauth_refresh_token_valid")) {
                        if (!jsonObject.getBoolean("is_oauth_refresh_token_valid")) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }

        return false;
    }
}
