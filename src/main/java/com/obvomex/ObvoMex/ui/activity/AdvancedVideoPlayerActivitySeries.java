package com.obvomex.ObvoMex.ui.activity;

/**
 * The video player for the series section of shows: the same screen as AdvancedVideoPlayerActivity,
 * which the like and comment bar and the minibars tell apart by its class.
 */
public class AdvancedVideoPlayerActivitySeries extends AdvancedVideoPlayerActivity {
}
