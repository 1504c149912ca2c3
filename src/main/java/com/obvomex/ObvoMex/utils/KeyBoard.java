package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyBoard {

    private KeyBoard() {
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the keyboard of the activity's focused view. */
    public static void hide(Activity activity) {
        if (activity == null) return;
        View focused = activity.getCurrentFocus();
        hide(activity, focused != null ? focused : activity.getWindow().getDecorView());
    }

    public static void hide(Context context, View view) {
        if (context == null || view == null) return;
        manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides it and keeps it hidden when the activity's window gets the focus again. */
    public static void hideActivityKeyboard(Activity activity) {
        if (activity == null) return;
        hide(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** Shows the keyboard for the activity's focused view. */
    public static void show(Activity activity) {
        if (activity == null) return;
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            show(activity, focused);
        } else {
            manager(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void show(Context context, View view) {
        if (context == null || view == null) return;
        view.requestFocus();
        manager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
