// Stand-in for the Spotify App Remote SDK (com.spotify.android.appremote, not served by the registry).
package com.spotify.android.appremote.api;

public interface Connector {

    interface ConnectionListener {
        void onConnected(SpotifyAppRemote spotifyAppRemote);

        void onFailure(Throwable error);
    }
}
