package com.obvomex.ObvoMex;

/**
 * The app's usage session: when it started (the app's launch), so its length can be reported when
 * it ends (the user leaves with the home key).
 */
public final class Session {

    private static final Session INSTANCE = new Session();
    private long startTime;

    private Session() {
    }

    public static Session getInstance() {
        return INSTANCE;
    }

    public void setStartTime() {
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    /** Seconds since the session started. */
    public long getDurationSeconds() {
        return startTime == 0 ? 0 : (System.currentTimeMillis() - startTime) / 1000;
    }
}
