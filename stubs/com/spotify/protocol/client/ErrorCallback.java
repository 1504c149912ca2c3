// Stand-in for the Spotify App Remote SDK (com.spotify.protocol, not served by the registry).
package com.spotify.protocol.client;

public interface ErrorCallback {
    void onError(Throwable throwable);
}
