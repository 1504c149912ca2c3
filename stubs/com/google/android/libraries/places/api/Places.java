/* Stand-in for Google Places (com.google.android.libraries.places, not usable from the registry): the app only initializes it with its key; place suggestions come from the app's own server (RestContext.getPlacesSuggestions). */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
