// Stand-in for the Spotify App Remote SDK (com.spotify.protocol, not served by the registry).
package com.spotify.protocol.types;

public class Track {
    public final Artist artist;
    public final long duration;
    public final String name;
    public final String uri;

    public Track(Artist artist, long duration, String name, String uri) {
        this.artist = artist;
        this.duration = duration;
        this.name = name;
        this.uri = uri;
    }
}
