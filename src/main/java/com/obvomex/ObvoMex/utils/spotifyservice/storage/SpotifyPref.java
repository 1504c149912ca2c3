package com.obvomex.ObvoMex.utils.spotifyservice.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Spotify access token and the wall-clock time (ms) it expires at.
 */
public class SpotifyPref {

    private static final String PREF_NAME = "spotify_pref";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN_ACCESS_TOKEN = "expires_in_access_token";

    private static SpotifyPref instance;
    private final SharedPreferences preferences;

    private SpotifyPref(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpotifyPref getInstance(Context context) {
        if (instance == null) {
            instance = new SpotifyPref(context);
        }
        return instance;
    }

    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, "");
    }

    public void setAccessToken(String accessToken) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public long getExpiresInAccessToken() {
        return preferences.getLong(KEY_EXPIRES_IN_ACCESS_TOKEN, 0);
    }

    public void setExpiresInAccessToken(long expiresInAccessToken) {
        preferences.edit().putLong(KEY_EXPIRES_IN_ACCESS_TOKEN, expiresInAccessToken).apply();
    }
}
