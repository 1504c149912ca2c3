// Stand-in for the Spotify App Remote SDK (com.spotify.android.appremote, not served by the registry).
package com.spotify.android.appremote.api.error;

/**
 * The user is not logged in to the Spotify app.
 */
public class NotLoggedInException extends RuntimeException {
}
