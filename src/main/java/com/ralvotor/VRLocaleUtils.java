package com.ralvotor;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.Locale;

/**
 * Keeps one chosen locale for the process and applies it to resources by context kind and API
 * level.
 */
public class VRLocaleUtils {
    private static Locale mLocale;

    /**
     * Set the locale from language and country and apply it to the context's resources.
     *
     * @param context Context whose resources are updated
     * @param lang    language code
     * @param country country code
     */
    public static void updateConfiguration(Context context, String lang, String country) {
        // setLocale also makes this the JVM default locale; mLocale is never null after this line.
        VRLocaleUtils.setLocale(new Locale(lang, country));
        if (mLocale != null) {
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            // Mutates the context's live Configuration object before pushing it back through
            // updateConfiguration.
            config.locale = mLocale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * Updating the configuration for the themed activity.
     *
     * @param wrapper themed context wrapper.
     */
    public static void updateConfiguration(ContextThemeWrapper wrapper) {
        // Only applies on JELLY_BEAN_MR1 and above, where applyOverrideConfiguration and
        // Configuration.setLocale exist; it must run before the wrapper first uses its resources.
        if (mLocale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration();
            configuration.setLocale(mLocale);
            wrapper.applyOverrideConfiguration(configuration);
        }
    }

    /**
     * Updating the configuration for the Application context.
     *
     * @param application The application
     * @param config      the application configuration
     */
    public static void updateConfiguration(Application application, Configuration config) {
        // Older-API counterpart of the override above; it copies config so the caller's object is
        // left unchanged.
        if (mLocale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration newConfig = new Configuration(config);
            newConfig.locale = mLocale;

            Context context = application.getBaseContext();
            context.getResources().updateConfiguration(newConfig, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Set the locale.
     *
     * @param locale locale.
     */
    public static void setLocale(Locale locale) {
        // A null locale clears the stored value but leaves the JVM default as it was.
        mLocale = locale;
        if (mLocale != null) {
            Locale.setDefault(mLocale);
        }
    }

    public static void updateConfiguration(final Context context, Locale updatedLocale) {
        Configuration configuration = context.getResources().getConfiguration();

        // The locale is written into the live configuration even when null; it is only pushed to
        // resources when non-null.
        configuration.locale = updatedLocale;
        if (updatedLocale != null) {
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }
}
