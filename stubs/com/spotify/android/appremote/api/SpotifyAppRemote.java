// Stand-in for the Spotify App Remote SDK (com.spotify.android.appremote, not served by the registry).
// The remote-control link to the Spotify app is not rebuilt: connecting always fails, with a
// message saying so, and the project's code takes its usual failure path.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class SpotifyAppRemote {

    private static final String SPOTIFY_PACKAGE_NAME = "com.spotify.music";

    private final PlayerApi playerApi = new PlayerApi();

    private SpotifyAppRemote() {
    }

    public static boolean isSpotifyInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SPOTIFY_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void connect(Context context, ConnectionParams params, Connector.ConnectionListener listener) {
        String reason = isSpotifyInstalled(context)
                ? "Spotify App Remote is not available in this build."
                : "The Spotify app is not installed.";
        // as the Spotify app sends its errors: a JSON object with the message
        listener.onFailure(new IllegalStateException("{\"message\":\"" + reason + "\"}"));
    }

    public boolean isConnected() {
        return false;
    }

    public PlayerApi getPlayerApi() {
        return playerApi;
    }
}
