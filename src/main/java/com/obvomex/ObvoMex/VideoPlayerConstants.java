/*
 * Shared intent extra keys, handler message codes and a timer length for the video player screens.
 */
package com.obvomex.ObvoMex;

public interface VideoPlayerConstants {
    String EXTRA_MOVIE_ID = "movie_id";
    String EXTRA_MOVIE_THEME_OBJECT = "movie_theme";
    String EXTRA_ITEM_POSITION = "item_position";
    String EXTRA_MOVIE_FROM_FEED = "extra_movie_from_feed";
    String EXTRA_NEWS_FEED_OBJECT = "newsfeeditem";

    //Handler messages
    int PROGRESS_STARTED = 1;
    int PROGRESS_STOPPED = 2;
    int ACCESS_TOKEN_INVALID = 0;
    int RESPONSE_FAILURE = 3;
    int RESPONSE_SUCCESS = 4;
    int EXECUTE_FINALLY_BLOCK = 5;
    /**
     * 15000 ms is 15 seconds.
     */
    long TIMER_ALERT = 15000; //Millis
}
