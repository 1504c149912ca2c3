/*
 * Routes a web page's requests for the device location to a confirmation dialog and replaces
 * JavaScript alerts with app-styled dialogs. One alert message is treated as a signal and sent as
 * a broadcast instead of being shown.
 */
package com.obvomex.ObvoMex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class GeoWebChromeClient extends WebChromeClient {
    private final Context context;

    /** The screen that shows the web view: a page's request for the location is put to the user there. */
    public GeoWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        // Hands the request and its callback to the shared dialog helper, so the page gets its
        // answer only once the user responds.
        askForLocation(context, origin, callback);
    }

    /**
     * Puts a page's request for the location to the user. The answer holds for this request only;
     * a dismissed dialog refuses it.
     */
    public static void askForLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(origin + " would like to use your location.")
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        try {
            // The message "451" is not displayed. It is sent as a broadcast with a fixed action
            // instead.
            if (!StringUtils.isBlank(message) && message.equals("451")) {
                Intent intent = new Intent("com.geekchat.intent.action.EMAIL_NOT_VERIFIED");
                view.getContext().sendBroadcast(intent);
            } else {
                AlertDialog alert = new AlertDialog.Builder(view.getContext())
                        .setTitle(view.getContext().getString(R.string.app_name))
                        .setMessage(message)
                        .setPositiveButton(view.getContext().getString(R.string.button_ok),
                                null)
                        .create();
                alert.show();
                // The button exists only after show(), so its colour and case are set afterwards.
                Button button = alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setTextColor(AppUtils.getObvomexPrimaryColorCms(view.getContext()));
                    button.setAllCaps(false);
                }
            }
            // The alert is confirmed at once, so the page's script resumes without waiting for the
            // dialog to close.
            result.confirm();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            // It is confirmed on failure as well, so a thrown exception never leaves the page's
            // script waiting.
            result.confirm();
        }
        // Returning true tells WebView the alert was handled here, so it shows no default dialog.
        return true;
    }
}
