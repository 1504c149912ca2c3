// Stand-in for the old Spotify Android auth library (com.spotify.sdk.android.authentication,
// not served by the registry). The login is Spotify's authorization page in the browser; its
// answer comes back to the app through the redirect URI.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;

public class AuthenticationClient {

    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, request.toUri()));
    }

    /**
     * Reads the answer from the intent that opened the redirect URI.
     */
    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        return AuthenticationResponse.fromUri(intent != null ? intent.getData() : null);
    }
}
