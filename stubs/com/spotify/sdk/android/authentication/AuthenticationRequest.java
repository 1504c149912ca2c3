// Stand-in for the old Spotify Android auth library (com.spotify.sdk.android.authentication,
// not served by the registry).
package com.spotify.sdk.android.authentication;

import android.net.Uri;
import android.text.TextUtils;

/**
 * What to ask Spotify's authorization page for.
 */
public class AuthenticationRequest {

    private final Uri uri;

    private AuthenticationRequest(Uri uri) {
        this.uri = uri;
    }

    /**
     * The address of Spotify's authorization page for this request.
     */
    Uri toUri() {
        return uri;
    }

    public static class Builder {
        private final String clientId;
        private final AuthenticationResponse.Type responseType;
        private final String redirectUri;
        private String[] scopes;

        public Builder(String clientId, AuthenticationResponse.Type responseType, String redirectUri) {
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        public Builder setScopes(String[] scopes) {
            this.scopes = scopes;
            return this;
        }

        public AuthenticationRequest build() {
            Uri.Builder builder = Uri.parse("https://accounts.spotify.com/authorize").buildUpon()
                    .appendQueryParameter("client_id", clientId)
                    .appendQueryParameter("response_type", responseType.name().toLowerCase())
                    .appendQueryParameter("redirect_uri", redirectUri);
            if (scopes != null) {
                builder.appendQueryParameter("scope", TextUtils.join(" ", scopes));
            }
            return new AuthenticationRequest(builder.build());
        }
    }
}
