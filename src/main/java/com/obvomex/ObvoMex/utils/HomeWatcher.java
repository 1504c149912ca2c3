package com.obvomex.ObvoMex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Session;

/**
 * Watches for the home key (the system closing its dialogs for "homekey"): the user left the app,
 * so the analytics session ends and a new one starts on return.
 */
public class HomeWatcher {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private final Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
                onHomePressed();
            }
        }
    };
    private boolean watching;

    public HomeWatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startWatch() {
        if (watching) return;
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        watching = true;
    }

    public void stopWatch() {
        if (!watching) return;
        context.unregisterReceiver(receiver);
        watching = false;
    }

    private void onHomePressed() {
        if (AppSession.getInstance().getMainUser() != null) {
            TammAnalyticsManager.callNewTammAnalyticsEndSession(TammAnalyticsManager.ENTITY_SESSION,
                    TammAnalyticsManager.ENTITY_NAME_SESSION, String.valueOf(System.currentTimeMillis() / 1000));
        }
        Session.getInstance().setStartTime();
    }
}
