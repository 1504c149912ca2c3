// Stand-in for the old Spotify Android auth library (com.spotify.sdk.android.authentication,
// not served by the registry). The login is Spotify's authorization page in the browser; its
// answer comes back to the app through the redirect URI, which LoginActivity receives.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;

public class AuthenticationClient {

    /** The login screen, for a result: the answer comes back to the activity's onActivityResult. */
    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class).setData(request.toUri()), requestCode);
    }

    /**
     * Reads the answer from the login screen's result (the redirect URI that the browser opened).
     */
    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        return AuthenticationResponse.fromUri(intent != null ? intent.getData() : null);
    }
}
