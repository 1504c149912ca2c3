/* Stand-in for the Ooyala Android SDK (com.ooyala.android), which no registry serves: only what com.example.oyalalib calls. Ooyala's Backlot service is gone, so no embed code resolves and nothing plays. */
package com.ooyala.android;

public class OoyalaNotification {

    private final String name;

    OoyalaNotification(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The name of a notification passed to an observer, or "unknown". */
    public static String getNameOrUnknown(Object arg) {
        if (arg instanceof OoyalaNotification) {
            return ((OoyalaNotification) arg).name;
        }
        return arg instanceof String ? (String) arg : "unknown";
    }
}
