/*
 * Reacts to each broadcast it receives by sending INTENT_ACTION_NETWORK_CHANGE at once. Then, on a
 * new thread, it reports to the audio player whether the app is online.
 */
package com.obvomex.ObvoMex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION_NETWORK_CHANGE = "action_network_change";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        context.sendBroadcast(new Intent(INTENT_ACTION_NETWORK_CHANGE));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sleep runs off the main thread, so onReceive returns at once. If the thread
                // is interrupted, the wait ends early and the online state is still reported.
                try {
                    // Wait before reporting the new network state
                    Thread.sleep(9000);
                } catch (InterruptedException e) {
                    AndroidLogger.logException(e.getMessage());
                }
                AudioPlayerInterface.getInstance(context.getApplicationContext()).
                        onNetworkStateChange(AppDelegate.getInstance().isOnline());

            }
        }).start();
    }

    /**
     * Logs the intent's action and component, then every extra at verbose level, or notes that
     * there are no extras.
     */
    private void debugIntent(Intent intent, String tag) {
        Log.v(tag, "action: " + intent.getAction());
        Log.v(tag, "component: " + intent.getComponent());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.v(tag, "key [" + key + "]: " +
                        extras.get(key));
            }
        } else {
            Log.v(tag, "no extras");
        }
    }
}
