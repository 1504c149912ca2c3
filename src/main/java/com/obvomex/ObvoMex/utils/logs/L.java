/*
 * Static logging front end: the d, i, w and e overloads all end in one private log method that
 * formats the message, prefixes the tag and hands the result to a Logger. That Logger is taken
 * from AppDelegate.getInstance().getReleaseLogger() when the singleton is created on first use, so
 * the application delegate must be ready before anything logs here.
 */
package com.obvomex.ObvoMex.utils.logs;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvomex.ObvoMex.AppDelegate;

public final class L {

    private static final boolean VERBOSE = true;
    private static final boolean DEBUG = false;
    private static final String TAG = "<GEEK>";
    @Deprecated
    private static final boolean IS_SHOW_TOAST_ERROR = true;

    private Logger logger;
    private static final L instance = new L();

    private L() {
        logger = AppDelegate.getInstance().getReleaseLogger();
    }

    public static void d(String tag, Object... object) {
        // The tag argument lands in the format parameter and the tag becomes null, so the text is
        // logged under the default tag.
        d(null, tag, object);
    }

    public static void d(String tag, String format, Object... value) {
        log(Log.DEBUG, tag, null, format, value);
    }

    public static void i(String tag, Object... object) {
        i(null, tag, object);
    }

    public static void i(String tag, String format, Object... value) {
        log(Log.INFO, tag, null, format, value);
    }

    public static void w(Throwable t) {
        w(null, t, null);
    }

    public static void w(String tag, Object... object) {
        w(null, null, tag, object);
    }

    public static void w(String tag, String format, Object... value) {
        w(tag, null, format, value);
    }

    public static void w(Throwable t, String tag, Object... object) {
        w(null, t, tag, object);
    }

    public static void w(String tag, Throwable t, String format, Object... value) {
        log(Log.WARN, tag, t, format, value);
    }

    public static void e(Throwable t) {
        e(t, null);
    }

    public static void e(String tag, Object... object) {
        e(null, null, tag, object);
    }

    public static void e(String tag, String format, Object... value) {
        e(tag, null, format, value);
    }

    public static void e(Throwable t, String tag, Object... object) {
        // As above, the tag argument is passed on as the format, so it becomes the message text
        // and the default tag is used.
        e(null, t, tag, object);
    }

    public static void e(String tag, Throwable t, String format, Object... value) {
        log(Log.ERROR, tag, t, format, value);
    }

    private static Logger logger() {
        return instance.logger;
    }

    private static void log(int priority, String tag, Throwable t,
                            String format, Object... value) {
        // Formatting runs only with arguments, so a plain message keeps any literal percent sign
        // unparsed; for example "took %d ms" with 42 becomes "took 42 ms".
        if (value != null && value.length > 0) {
            format = String.format(format, value);
        }
        try {

            // Tags get the fixed prefix: "Net" becomes "<GEEK>---Net", and null becomes "<GEEK>".
            if (tag == null) tag = TAG;
            else tag = String.format("%s---%s", TAG, tag);

            logger().log(priority, tag, format, t);

            if (IS_SHOW_TOAST_ERROR && priority == Log.ERROR) {

                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

        }catch (Exception e) {
            // Failures from the logger are reported through AndroidLogger, which itself prints
            // only when its flag is on.
            AndroidLogger.logException(e.getMessage());
        }


    }

}
