package com.obvomex.ObvoMex.audio;

/**
 * Hears a playback, on the main thread: the position in milliseconds, and the end.
 */
public interface PlaybackListener {
    void onProgress(int progress);

    void onCompletion();
}
