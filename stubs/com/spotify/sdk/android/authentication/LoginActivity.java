// Stand-in for the old Spotify Android auth library (com.spotify.sdk.android.authentication,
// not served by the registry). Its login screen: it opens Spotify's authorization page in the
// browser; the browser's redirect to the app's redirect URI comes back here (the app's manifest
// filters that URI to this activity), and the answer goes back to the caller as the result.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivity(new Intent(Intent.ACTION_VIEW, getIntent().getData()));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setResult(RESULT_OK, new Intent().setData(intent.getData()));
        finish();
    }
}
