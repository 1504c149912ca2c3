/*
 * A Logger whose log method discards every call.
 */
package com.obvomex.ObvoMex.utils.logs;

public class CrashlyticsLogger  implements Logger {

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
    }
}
