package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Short notices (such as "The message has been reported.") shown in a dialog the user closes.
 */
public class PopupUtils {

    public static void showPopup(Context context, int messageResId) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
