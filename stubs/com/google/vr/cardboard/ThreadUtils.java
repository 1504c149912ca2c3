/* Stand-in for the Google VR SDK's com.google.vr.cardboard.ThreadUtils (the GVR SDK is not served): runs work on the main thread. */
package com.google.vr.cardboard;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean runningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runningOnUiThread()) runnable.run();
        else MAIN.post(runnable);
    }
}
