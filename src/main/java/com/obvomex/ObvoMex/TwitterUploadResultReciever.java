/*
 * Turns the Twitter composer's upload result broadcast into this app's own success or failure
 * broadcast, and shows a toast on failure.
 */
package com.obvomex.ObvoMex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class TwitterUploadResultReciever extends BroadcastReceiver {

    public static final String ACTION_TWITTER_UPLOAD_SUCCESS = "com.obvomex.ObvoMex.intent.action.TWITTER_SUCCESS";
    public static final String ACTION_TWITTER_UPLOAD_FAILED = "com.obvomex.ObvoMex.intent.action.TWITTER_FAILED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, including a null one, is treated as a failure.
        if("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            context.sendBroadcast(new Intent(ACTION_TWITTER_UPLOAD_SUCCESS));
        } else {
            context.sendBroadcast(new Intent(ACTION_TWITTER_UPLOAD_FAILED));
            // A toast that cannot be shown is logged so it does not make the receiver fail.
            try {
                Toast.makeText(context, R.string.text_msg_twitter_post_not_successful, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }
}
