package com.obvomex.ObvoMex;

/**
 * The server's clock as last reported with a news feed response ("current_time"), so that timed
 * content can be compared against the server rather than the device.
 */
public class CurrentServerTimeFeed {

    private static CurrentServerTimeFeed currentServerTimeFeed;

    private String current_time;

    public static synchronized CurrentServerTimeFeed getCurrentServerTimeFeed() {
        if (currentServerTimeFeed == null) {
            currentServerTimeFeed = new CurrentServerTimeFeed();
        }
        return currentServerTimeFeed;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }
}
