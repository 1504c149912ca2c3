/*
 * Checks the session on a worker thread after a server error. A 522 error code posts a
 * non-cancelable maintenance dialog to the UI thread. Otherwise an invalid token logs the user out
 * through BaseActivity.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.openid.AppAuthTokenValidator;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

class ServerErrorHandler {

    /**
     * Returns at once, because the network call runs on a new thread. The activity must be a
     * BaseActivity, or the cast in the logout branch throws.
     */
    static void startTammAuthenticateApi(Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.obvomex.ObvoMex.api.model.response.Response response = RestContext.requestSession();
                // Each null check guards the next call. Only error code 522 is treated as server
                // maintenance.
                if (response != null && response.getRestError() != null && response.getRestError().getErrorCode() == 522) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showServerDownDialog(activity);
                        }
                    });
                } else {
                    if (AppAuthTokenValidator.isTokenInValid(response)) {
                        BaseActivity baseActivity = (BaseActivity) activity;
                        // This call runs on the worker thread, not the UI thread.
                        baseActivity.logoutAndGoToLoginScreen();
                    }
                }
            }
        }).start();
    }

    private static void showServerDownDialog(Activity activity) {
        if (activity != null) {
            try {

                // setCancelable(false) keeps the dialog open on back press and outside taps.
                new AlertDialog.Builder(activity).setMessage(activity.getString((R.string.msg_under_maintenance))).setCancelable(false).create().show();

            } catch (Exception e) {
                // Showing can fail, for example when the activity is finishing. Only the exception
                // message is logged.
                AndroidLogger.logException(e.getMessage());
            }
        }

    }
}
