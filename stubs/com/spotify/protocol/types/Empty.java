// Stand-in for the Spotify App Remote SDK (com.spotify.protocol, not served by the registry).
package com.spotify.protocol.types;

/**
 * The result of a call that returns nothing.
 */
public class Empty {
}
