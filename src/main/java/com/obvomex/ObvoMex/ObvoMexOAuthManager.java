/*
 * Supplies the OAuth access token for API calls, caching it as JSON in a private SharedPreferences
 * file together with an absolute expiry time in milliseconds. getAccessToken returns the cached
 * token while it is unexpired and otherwise requests a new one synchronously through the ObvoMex
 * API client. getAccessTokenAsync runs the same lookup on a new thread and delivers the result on
 * the main thread.
 */
package com.obvomex.ObvoMex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.concurrent.TimeUnit;

public class ObvoMexOAuthManager {

    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private static SharedPreferences sharedPreferences = AppDelegate.getInstance().getContext().getSharedPreferences(ObvoMexOAuthManager.class.getSimpleName(), Context.MODE_PRIVATE);

    /**
     * Synchronized on the class, so concurrent callers wait and only one token request runs at a
     * time. Failures are not thrown: the caller gets a token object whose RestError has
     * ERROR_UNKNOWN set.
     */
    public synchronized static OAuthAccessToken getAccessToken(boolean force) {
        String accessToken = sharedPreferences.getString("access_token_json", null);
        long expiryTime = sharedPreferences.getLong("access_token_expires", 0);


        try {
            if (StringUtils.isBlank(accessToken) || force) {
                OAuthAccessToken tokenData = requestAccessToken();
                // Expiry is stored as now plus expiresIn seconds converted to milliseconds; an
                // expiresIn of 3600 gives now plus 3,600,000.
                sharedPreferences.edit()
                        .putString("access_token_json", ConversionHelper.objectToJson(tokenData))
                        .putLong("access_token_expires", System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(tokenData.getExpiresIn(), TimeUnit.SECONDS))
                        .apply();
                return tokenData;
            } else {
                OAuthAccessToken token = ConversionHelper.objectFromJson(accessToken, OAuthAccessToken.class);

                if (expiryTime > System.currentTimeMillis()) {
                    return token;
                } else {
                    // An expired token is replaced by recursing with force set, which always takes
                    // the request branch.
                    return getAccessToken(true);
                }
            }

        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            OAuthAccessToken obj = new OAuthAccessToken();
            RestError error = new RestError(new Exception());
            error.setHttpErrorCode(RestError.ERROR_UNKNOWN);
            obj.setRestError(error);
            return obj;
        }
    }

    public static OAuthAccessToken getAccessToken() {
        return getAccessToken(false);
    }

    public static void getAccessTokenAsync(final OnResultListener<OAuthAccessToken> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final OAuthAccessToken result = getAccessToken();

                // The listener runs on the main looper; with a null listener the token is still
                // fetched but nothing is delivered.
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static OAuthAccessToken requestAccessToken() {
        Context context = AppDelegate.getInstance().getContext();
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        // The grant type, identifier and secret come from string resources and are passed as path
        // ids.
        builder.setPathIds(context.getString(R.string.OBVOMEX_OAUTH_GRANT_TYPE), context.getString(R.string.OBVOMEX_OAUTH_IDENTIFIER), context.getString(R.string.OBVOMEX_OAUTH_SECRET));

        return (OAuthAccessToken) AppDelegate.getObvoMexApiClient().requestSync(RequestType.RequestObvoMexToken, builder.build());
    }
}
