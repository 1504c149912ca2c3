package com.ralvotor.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * An error message with an OK button, shown as soon as it is made.
 */
public class ErrorDialog {

    private final AlertDialog dialog;

    public ErrorDialog(Context context, String message) {
        dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
