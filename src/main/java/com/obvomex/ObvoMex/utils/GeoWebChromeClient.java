package com.obvomex.ObvoMex.utils;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class GeoWebChromeClient extends WebChromeClient {
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, true);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        try {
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
                Button button = alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setTextColor(AppUtils.getObvomexPrimaryColorCms(view.getContext()));
                    button.setAllCaps(false);
                }
            }
            result.confirm();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            result.confirm();
        }
        return true;
    }
}
