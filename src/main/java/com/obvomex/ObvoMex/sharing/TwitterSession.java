package com.obvomex.ObvoMex.sharing;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Keeps the Twitter access token and the user's name in the app's preferences between runs.
 */
public class TwitterSession {

    private static final String PREFERENCES = "twitter_session";
    private static final String TOKEN = "auth_key";
    private static final String TOKEN_SECRET = "auth_secret_key";
    private static final String USER_NAME = "user_name";

    private final SharedPreferences preferences;

    public TwitterSession(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void storeAccessToken(AccessToken accessToken, String username) {
        preferences.edit()
                .putString(TOKEN, accessToken.getToken())
                .putString(TOKEN_SECRET, accessToken.getTokenSecret())
                .putString(USER_NAME, username)
                .apply();
    }

    public void resetAccessToken() {
        preferences.edit().remove(TOKEN).remove(TOKEN_SECRET).remove(USER_NAME).apply();
    }

    public String getUsername() {
        return preferences.getString(USER_NAME, "");
    }

    /** The stored token, or null when none is stored. */
    public AccessToken getAccessToken() {
        String token = preferences.getString(TOKEN, null);
        String tokenSecret = preferences.getString(TOKEN_SECRET, null);
        return token != null && tokenSecret != null ? new AccessToken(token, tokenSecret) : null;
    }
}
