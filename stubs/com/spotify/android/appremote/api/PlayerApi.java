// Stand-in for the Spotify App Remote SDK (com.spotify.android.appremote, not served by the registry).
// Without a link to the Spotify app every call ends in an error, handed to its error callback.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;

public class PlayerApi {

    private static IllegalStateException notConnected() {
        return new IllegalStateException("Not connected to the Spotify app.");
    }

    public CallResult<Empty> play(String uri) {
        return CallResult.failed(notConnected());
    }

    public CallResult<Empty> resume() {
        return CallResult.failed(notConnected());
    }

    public CallResult<Empty> pause() {
        return CallResult.failed(notConnected());
    }

    public CallResult<Empty> skipNext() {
        return CallResult.failed(notConnected());
    }

    public CallResult<Empty> skipPrevious() {
        return CallResult.failed(notConnected());
    }

    public CallResult<Empty> skipToIndex(String uri, int index) {
        return CallResult.failed(notConnected());
    }

    public CallResult<Empty> seekTo(long positionMs) {
        return CallResult.failed(notConnected());
    }

    public CallResult<Empty> seekToRelativePosition(long milliseconds) {
        return CallResult.failed(notConnected());
    }

    public CallResult<Empty> setShuffle(boolean enabled) {
        return CallResult.failed(notConnected());
    }

    public CallResult<PlayerState> getPlayerState() {
        return CallResult.failed(notConnected());
    }

    public Subscription<PlayerState> subscribeToPlayerState() {
        return Subscription.failed(notConnected());
    }
}
