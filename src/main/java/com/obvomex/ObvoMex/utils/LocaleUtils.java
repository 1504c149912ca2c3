package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's own locale (language and country chosen for the app), applied to configurations.
 */
public final class LocaleUtils {

    private static Locale sLocale;

    private LocaleUtils() {
    }

    public static void setLocale(Locale locale) {
        sLocale = locale;
        if (locale != null) Locale.setDefault(locale);
    }

    public static Locale getLocale() {
        return sLocale;
    }

    /** The configuration (and the context's resources) switched to the app's locale. */
    public static void updateConfiguration(Context context, Configuration configuration) {
        if (sLocale == null) return;
        Configuration updated = new Configuration(configuration);
        updated.setLocale(sLocale);
        context.getResources().updateConfiguration(updated, context.getResources().getDisplayMetrics());
    }
}
