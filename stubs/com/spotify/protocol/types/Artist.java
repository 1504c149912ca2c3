// Stand-in for the Spotify App Remote SDK (com.spotify.protocol, not served by the registry).
package com.spotify.protocol.types;

public class Artist {
    public final String name;

    public Artist(String name) {
        this.name = name;
    }
}
