/*
 * Single callback that reports a BrightCoveVideoPlayer together with its new width and height as
 * floats.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;

public interface BrightCoveUpdates {
    public void onVideoSizeChanged(BrightCoveVideoPlayer video, float width, float height);
}
