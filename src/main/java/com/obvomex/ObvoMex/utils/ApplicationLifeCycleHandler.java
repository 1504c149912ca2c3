/*
 * Follows the app's activities to tell when it moves between foreground and background and reacts
 * at each switch. A started-activity count drives work on the first start and marks the last stop,
 * and a created count scopes a local broadcast receiver. isInBackground is set from
 * onTrimMemory(TRIM_MEMORY_UI_HIDDEN) and cleared by the next onActivityResumed. Going to the
 * background calls setEndTimeWithCheck, hides the music bar, disconnects the socket for signed-in
 * non-guest users and clears three request caches. Coming back calls startTassSession, shows the
 * music bar and reconnects the socket if needed.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.rest.HttpRestManager;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.data.SocketIOService;

public class ApplicationLifeCycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Activities between onStart and onStop; 0 means none is currently started.
     */
    private int numStarted = 0;
    /**
     * Activities created and not yet destroyed; the receiver stays registered while this is above
     * 0.
     */
    private int numCreated = 0;
    /**
     * Static and shared: true from a UI-hidden trim until the next activity resume.
     */
    public static boolean isInBackground;
    /**
     * True after the last started activity stops and false when a stop still leaves others
     * started; each new handler resets it to false.
     */
    public static boolean isHomeButtonPressed;
    private Context context;
    /**
     * Set on screen-off and cleared on user-present, so repeated screen-off broadcasts call
     * setEndTimeWithCheck only once.
     */
    private boolean screenStatus;

    private static final String SCREEN_OFF = Intent.ACTION_SCREEN_OFF;
    private static final String USER_PRESENT = Intent.ACTION_USER_PRESENT;

    public ApplicationLifeCycleHandler(Context context) {
        this.context = context;
        isHomeButtonPressed = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The receiver is registered when the first activity is created and unregistered when the last is destroyed.
        // Only LocalBroadcastManager broadcasts are received, so system screen events arrive only
        // if something re-sends them locally.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCREEN_OFF);
        filter.addAction(USER_PRESENT);
        filter.addAction("client_api_result_success");
        if (numCreated++ == 0) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before the increment, so startTammAuthenticateApi runs only on the step from
        // zero to one started activity.
        if (numStarted == 0) {
            // This is where we can detect an 'active' state
            ServerErrorHandler.startTammAuthenticateApi(activity);
        }
        numStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only a resume after onTrimMemory flagged the background does this work; ordinary moves
        // between screens skip it.
        if (isInBackground) {
            // foreground !
            isInBackground = false;
            AppUtils.startTassSession(context);


            MusicBar.getMusicBarInstance(context).showMusicBar();

            // Guests and signed-out users get no socket, and the connected check avoids opening a
            // second connection.
            if (AppDelegate.getUserManager().getUser() != null && !AppDelegate.getUserManager().getUser().isGuest()) {
                if (!SocketIOService.isSocketConnected()) {
                    SocketIOService.Launcher.connect(context);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decremented before the comparison, so reaching 0 means this was the last started
        // activity.
        numStarted--;
        if (numStarted == 0) {
            // This is where we can detect a 'stopped' state'
            isHomeButtonPressed = true;
            MusicBar.getMusicBarInstance(context).hideMusicBarOnKillApp();
        } else {
            isHomeButtonPressed = false;
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The numCreated > 0 check short-circuits the decrement, so a destroy not matched by a
        // counted create cannot push the count below zero.
        if (numCreated > 0 && --numCreated == 0) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_UI_HIDDEN is treated as leaving the foreground; every other trim level
        // is ignored.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // App goes to the background
            if (!isInBackground) {
                isInBackground = true;
                AppUtils.setEndTimeWithCheck(context);

                MusicBar.getMusicBarInstance(context).hideMusicBarOnKillApp();

                if (AppDelegate.getUserManager().getUser() != null && !AppDelegate.getUserManager().getUser().isGuest()) {
                    SocketIOService.Launcher.disconnect(context);
                    SocketIOService.Launcher.stop(context);
                }
                ((HttpRestManager) AppDelegate.getObvoMexApiClient().getRestManager()).getmRequestQueue().getCache().clear();
                ((HttpRestManager) AppDelegate.getAPIClient().getRestManager()).getmRequestQueue().getCache().clear();
                ((HttpRestManager) AppDelegate.getTammClient().getRestManager()).getmRequestQueue().getCache().clear();


            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Handles the three actions registered in onActivityCreated, matching action names
     * case-insensitively.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(SCREEN_OFF)) {
                if (!screenStatus) {
                    screenStatus = true;
                    AppUtils.setEndTimeWithCheck(context);
                }
            } else if (intent.getAction().equalsIgnoreCase(USER_PRESENT)) {
                AppUtils.startTassSession(context);
                screenStatus = false;
            } else if (intent.getAction().equalsIgnoreCase("client_api_result_success")) {

                // The rating prompt is offered only when the session holds a main user.
                if (AppSession.getInstance().getMainUser() != null) {

                    AppUtils.showAppraterPopup(context);
                }

            }
        }
    };

}
