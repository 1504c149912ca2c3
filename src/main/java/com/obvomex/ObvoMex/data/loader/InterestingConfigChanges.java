package com.obvomex.ObvoMex.data.loader;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Tells a loader whether the configuration changed in a way that alters what it shows (locale,
 * UI mode, screen layout or density) since it last loaded.
 */
public class InterestingConfigChanges {

    private final Configuration mLastConfiguration = new Configuration();
    private int mLastDensity;

    /**
     * Stores the new configuration and returns true when an interesting part of it changed.
     */
    public boolean applyNewConfig(Resources res) {
        int configChanges = mLastConfiguration.updateFrom(res.getConfiguration());
        boolean densityChanged = mLastDensity != res.getDisplayMetrics().densityDpi;
        if (densityChanged || (configChanges & (ActivityInfo.CONFIG_LOCALE
                | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
            mLastDensity = res.getDisplayMetrics().densityDpi;
            return true;
        }
        return false;
    }
}
