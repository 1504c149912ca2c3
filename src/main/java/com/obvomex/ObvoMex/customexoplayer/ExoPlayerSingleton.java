package com.obvomex.ObvoMex.customexoplayer;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

/**
 * The one ExoPlayer the video screens share, so that a video keeps playing when the player
 * screen hands it to the video shopping screen, with what that hand-over needs to remember.
 */
public class ExoPlayerSingleton {

    private static ExoPlayerSingleton instance;

    private SimpleExoPlayer player;
    private boolean videoFinished;
    private boolean fromVideoShopping;
    private NewsFeedItem videoItem;

    public static synchronized ExoPlayerSingleton getInstance() {
        if (instance == null) {
            instance = new ExoPlayerSingleton();
        }
        return instance;
    }

    /** The shared player, or null while no video is loaded. */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    /** Whether the shared video played to its end on the video shopping screen. */
    public boolean isVideoFinished() {
        return videoFinished;
    }

    public void setVideoFinished(boolean videoFinished) {
        this.videoFinished = videoFinished;
    }

    public boolean isFromVideoShopping() {
        return fromVideoShopping;
    }

    public void setFromVideoShopping(boolean fromVideoShopping) {
        this.fromVideoShopping = fromVideoShopping;
    }

    /** The video card whose products are being shopped. */
    public NewsFeedItem getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(NewsFeedItem videoItem) {
        this.videoItem = videoItem;
    }
}
