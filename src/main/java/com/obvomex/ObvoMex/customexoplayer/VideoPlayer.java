package com.obvomex.ObvoMex.customexoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Plays one video url in a SimpleExoPlayerView with the shared ExoPlayer. A position or
 * play-when-ready set before the video is loaded is applied when it is.
 */
public class VideoPlayer {

    private final Context context;
    private final SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private long startPosition;
    private boolean playWhenReady;

    public VideoPlayer(Context context, SimpleExoPlayerView playerView) {
        this.context = context.getApplicationContext();
        this.playerView = playerView;
    }

    /** Loads the url and reports the player's events to the listener. */
    public void initializePlayer(Uri uri, Player.EventListener listener) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).build();
            player.setThrowsWhenUsingWrongThread(false); // the player screen's update thread reads the position on a thread of its own
            ExoPlayerSingleton.getInstance().setPlayer(player);
            playerView.setPlayer(player);
        }
        player.addListener(listener);
        player.setMediaItem(MediaItem.fromUri(uri), startPosition);
        player.setPlayWhenReady(playWhenReady);
        player.prepare();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public boolean getPlayWhenReady() {
        return player != null ? player.getPlayWhenReady() : playWhenReady;
    }

    public void seekTo(long position) {
        startPosition = position;
        if (player != null) {
            player.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : startPosition;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public int getPlaybackState() {
        return player != null ? player.getPlaybackState() : Player.STATE_IDLE;
    }

    /** The video fills the view, its edges cut off where the shapes differ. */
    public void setScaleWithCropping() {
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
    }

    /** The whole video fits in the view, with bars where the shapes differ. */
    public void setScaleWithoutCropping() {
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    public void releasePlayer() {
        if (player != null) {
            startPosition = player.getCurrentPosition();
            playerView.setPlayer(null);
            player.release();
            if (ExoPlayerSingleton.getInstance().getPlayer() == player) {
                ExoPlayerSingleton.getInstance().setPlayer(null);
            }
            player = null;
        }
    }
}
