/*
 * Android Logcat backend: the instance log method prints a message with an optional stack trace,
 * and the static helpers write to fixed tags at error or debug level. Every entry point first
 * checks doPrintLogs, which returns the constant DO_PRINT_LOGS, so with it false nothing reaches
 * Logcat.
 */
package com.obvomex.ObvoMex.utils.logs;

import android.util.Log;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.rest.JSONRestCommand;
import com.obvomex.ObvoMex.utils.StringUtils;

/**
 * Our implementation of android Logger.
 */

public class AndroidLogger implements Logger {
    private static final boolean DO_PRINT_LOGS = false;
    private static final String LOG = "Log_Message ";
    private static final String LOG_AAP = "AAP";
    private static final String LOG_ERROR = "Error_Message ";
    private static final String EXCEPTION = "Exception";
    private static final String LOG_FORMAT = "%1$s\n%2$s";
    private static boolean doPrintRequestInOrder;

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        if (!doPrintLogs()) return;


        // With a throwable, a null message is replaced by the throwable's own message, then the
        // stack trace is appended on a new line through LOG_FORMAT.
        if (t != null) {
            if (message == null) {
                message = t.getMessage();
            }
            message = String.format(LOG_FORMAT, message, Log.getStackTraceString(t));
        }

        Log.println(priority, tag, message);
    }

    public static void logException(String message) {
        if (!doPrintLogs()) return;

        if (message != null)
            Log.e(EXCEPTION, message);
    }

    public static void logErrorMessage(String message) {
        if (!doPrintLogs()) return;
        // Blank messages are dropped, as in the two helpers below.
        if (StringUtils.isBlank(message)) {
            return;
        }
        Log.e(LOG_ERROR, message);
    }
    public static void logAAPMessage(String message) {
        if (!doPrintLogs()) return;
        if (StringUtils.isBlank(message)) {
            return;
        }
        Log.d(LOG_AAP, message);
    }


    public static void logMessage(String message) {
        if (!doPrintLogs()) return;
        if (StringUtils.isBlank(message)) {
            return;
        }
        Log.d(LOG, message);
    }

    public static void printRequestsInOrder(RequestType type, JSONRestCommand command) {
        // Needs both the global flag and doPrintRequestInOrder, a static field that starts false;
        // only the type is printed, and the concatenation turns a null type into "null".
        if (!doPrintLogs() || !doPrintRequestInOrder) return;
        Log.d("RequestType", "" + type);

    }

    public static boolean doPrintLogs() {
        return DO_PRINT_LOGS;
    }
}
