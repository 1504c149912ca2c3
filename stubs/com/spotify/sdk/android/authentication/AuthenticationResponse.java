// Stand-in for the old Spotify Android auth library (com.spotify.sdk.android.authentication,
// not served by the registry).
package com.spotify.sdk.android.authentication;

import android.net.Uri;

/**
 * The answer of Spotify's authorization page, read from the redirect URI it sends back
 * (implicit grant: access_token, expires_in in seconds, or error, in the URI fragment).
 */
public class AuthenticationResponse {

    public enum Type {
        TOKEN, ERROR, EMPTY
    }

    private final Type type;
    private final String accessToken;
    private final int expiresIn;
    private final String error;

    private AuthenticationResponse(Type type, String accessToken, int expiresIn, String error) {
        this.type = type;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.error = error;
    }

    static AuthenticationResponse fromUri(Uri uri) {
        if (uri == null) {
            return new AuthenticationResponse(Type.EMPTY, null, 0, null);
        }
        // The fragment has the query form, so it is read as the query of a made-up URI.
        String fragment = uri.getEncodedFragment();
        Uri values = Uri.parse("x://answer?" + (fragment != null ? fragment : uri.getEncodedQuery()));
        String error = values.getQueryParameter("error");
        if (error != null) {
            return new AuthenticationResponse(Type.ERROR, null, 0, error);
        }
        String accessToken = values.getQueryParameter("access_token");
        if (accessToken == null) {
            return new AuthenticationResponse(Type.EMPTY, null, 0, null);
        }
        String expiresIn = values.getQueryParameter("expires_in");
        return new AuthenticationResponse(Type.TOKEN, accessToken, expiresIn != null ? Integer.parseInt(expiresIn) : 0, null);
    }

    public Type getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getError() {
        return error;
    }
}
