/* Stand-in for the Twitter Kit for Android (com.twitter.sdk.android, not served by the registry): no Twitter sign-in is possible here, so no session is ever active and authorize() reports a failure; the composer opens Twitter's web "tweet" page. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private static final int REQUEST_CODE = 140;

    /** No Twitter sign-in here: the callback hears that it failed. */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // authorize() starts no screen, so no result comes back for it
    }
}
