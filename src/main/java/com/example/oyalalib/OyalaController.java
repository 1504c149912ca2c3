/*
 * Callbacks that Ooyala.update uses to refresh the caller's playback controls.
 */
package com.example.oyalalib;

public interface OyalaController {
    void show();

    boolean isShowing();

    void updateProgressController();

    void updatePausePlay();

    void startPlaying();

    void canShowPause(boolean canShowPause);
}
