// Stand-in for the Spotify App Remote SDK (com.spotify.protocol, not served by the registry).
package com.spotify.protocol.types;

public class PlayerOptions {
    public final boolean isShuffling;

    public PlayerOptions(boolean isShuffling) {
        this.isShuffling = isShuffling;
    }
}
