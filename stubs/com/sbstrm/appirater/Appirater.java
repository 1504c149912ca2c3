/* Stand-in for Appirater (com.sbstrm.appirater, not on Maven): counts the app's launches and, once 5 have passed, asks the user (once) to rate the app in the store. */
package com.sbstrm.appirater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class Appirater {

    private static final String PREFS = "apprater";
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final Appirater INSTANCE = new Appirater();

    private Appirater() {
    }

    public static Appirater getInstance() {
        return INSTANCE;
    }

    /** One more launch. */
    public void appLaunched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt("launch_count", prefs.getInt("launch_count", 0) + 1).apply();
    }

    /** The rating prompt, if enough launches have passed and the user hasn't answered it for good. */
    public void showRateDialogIfNeeded(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false) || prefs.getInt("launch_count", 0) < LAUNCHES_UNTIL_PROMPT) return;
        new AlertDialog.Builder(activity)
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate", (d, w) -> {
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .setNeutralButton("Later", (d, w) -> prefs.edit().putInt("launch_count", 0).apply())
                .setNegativeButton("No, thanks", (d, w) -> prefs.edit().putBoolean("dontshowagain", true).apply())
                .show();
    }
}
