package com.obvomex.ObvoMex.utils.logs;

/**
 * Where the app's log entries go (the release build's logger is set on AppDelegate).
 */
public interface Logger {

    void log(int priority, String tag, String message, Throwable t);
}
