/*
 * Hands out one shared foreground-colour span for the whole process.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.os.Parcel;
import android.text.style.ForegroundColorSpan;

public class GetForegroundColorSingleton extends ForegroundColorSpan {

    private static GetForegroundColorSingleton ourInstance;

    private GetForegroundColorSingleton(int color) {
        super(color);
    }

    /**
     * Builds a separate span from a parcel; this is not the shared instance.
     */
    public GetForegroundColorSingleton(Parcel src) {
        super(src);
    }

    /**
     * The colour of the first call is kept, and later calls return that same span whatever colour
     * they pass.
     */
    public static GetForegroundColorSingleton getInstance(int color) {
        if (ourInstance == null)
            ourInstance = new GetForegroundColorSingleton(color);
        return ourInstance;
    }

}
