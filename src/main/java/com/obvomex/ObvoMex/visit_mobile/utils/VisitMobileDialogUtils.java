package com.obvomex.ObvoMex.visit_mobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.R;

/**
 * The alerts of the city guide's "nearest city" lookup.
 */
public class VisitMobileDialogUtils {

    /**
     * Location is off: offers the location settings.
     */
    public static void showSettingsAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_turn_on_location)
                .setMessage(activity.getString(R.string.client_name) + " " + activity.getString(R.string.location_msg))
                .setPositiveButton(R.string.settings_label, (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showAlertNoLocationFound(Activity activity) {
        showMessage(activity, activity.getString(R.string.warning_msg_unable_retrieve_location));
    }

    public static void showAlertNearestCityNotFound(Activity activity) {
        showMessage(activity, activity.getString(R.string.visit_mobile_nearest_city_not_found));
    }

    private static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }
}
