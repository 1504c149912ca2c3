/* Stand-in for Google Analytics (com.google.android.gms.analytics: the served artifact is empty, its -impl is not served): hits are built as maps and written to the log instead of being sent. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;
    private boolean advertisingIdCollection;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void send(Map<String, String> hit) {
        Log.d("GoogleAnalytics", "screen=" + screenName + " " + hit);
    }
}
