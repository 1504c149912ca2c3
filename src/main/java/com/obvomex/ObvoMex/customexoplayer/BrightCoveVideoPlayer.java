package com.obvomex.ObvoMex.customexoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.RenderView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.video.VideoSize;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.listeners.BrightCoveUpdates;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays videos of the client's Brightcove account. A video found in the catalog is added to the
 * player's list and its first source (MP4 before HLS) plays on the render view. Until the first
 * frame shows, the black foregrounds the screen set stay on and the progress bar spins.
 */
public class BrightCoveVideoPlayer extends FrameLayout {

    private final RenderView renderView;
    private final List<Video> videos = new ArrayList<>();
    private volatile SimpleExoPlayer player;
    private Video currentVideo;
    private Catalog catalog;
    private CustomMediaController controller;
    private ProgressBar mProgressBar;
    private FrameLayout forGroundToHidePreLoad;
    private SimpleExoPlayerView simpleExoPlayerView;
    private BrightCoveUpdates brightCoveUpdates;
    private boolean paused;
    private boolean completedCalled;
    private float aspectRatio = 9f / 16f;

    public BrightCoveVideoPlayer(Context context) {
        this(context, null);
    }

    public BrightCoveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new RenderView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The catalog of the client's account, read with its policy key. */
    public void creteCatalog() {
        catalog = new Catalog(Constants.BRIGHTCOVE_PLAYER_ACCOUNT_ID,
                AppDelegate.getInstance().getObvomexClient().getBrightcove_policy_key());
    }

    public Catalog getCatalog() {
        return catalog;
    }

    /** The player draws no controls of its own: the screen's media controller is used. */
    public void hideBrightCoveControls() {
        renderView.setClickable(false);
    }

    public void setController(CustomMediaController controller) {
        this.controller = controller;
    }

    public void setmProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setForGroundToHidePreLoad(FrameLayout forGroundToHidePreLoad) {
        this.forGroundToHidePreLoad = forGroundToHidePreLoad;
    }

    public void setSimpleExoPlayerView(SimpleExoPlayerView simpleExoPlayerView) {
        this.simpleExoPlayerView = simpleExoPlayerView;
    }

    public void setBrightCoveUpdates(BrightCoveUpdates brightCoveUpdates) {
        this.brightCoveUpdates = brightCoveUpdates;
    }

    public RenderView getRenderView() {
        return renderView;
    }

    /** Height over width of the playing video. */
    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setVideo(Video video) {
        currentVideo = video;
    }

    public void add(Video video) {
        videos.add(video);
    }

    public void remove(int index) {
        videos.remove(index);
    }

    public List<Video> getList() {
        return videos;
    }

    public void clear() {
        videos.clear();
    }

    /** The video was set: the spinner shows until it plays. */
    public void didSetVideo() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /** Plays the set video (or the first in the list) from its start. */
    public void start() {
        Video video = currentVideo != null ? currentVideo : (videos.isEmpty() ? null : videos.get(0));
        String url = video != null ? playableUrl(video) : null;
        if (url == null) {
            return;
        }
        releasePlayer();
        player = new SimpleExoPlayer.Builder(getContext()).build();
        player.setThrowsWhenUsingWrongThread(false); // the player screen's update thread reads the position on a thread of its own
        player.setVideoSurfaceView(renderView);
        player.addListener(playerListener);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        player.setPlayWhenReady(true);
        player.prepare();
        paused = false;
        completedCalled = false;
    }

    private static String playableUrl(Video video) {
        for (DeliveryType type : new DeliveryType[]{DeliveryType.MP4, DeliveryType.HLS}) {
            SourceCollection collection = video.getSourceCollections().get(type);
            if (collection != null) {
                for (Source source : collection.getSources()) {
                    return (String) source.getProperties().get("url");
                }
            }
        }
        return null;
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
            paused = false;
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
            paused = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isCompletedCalled() {
        return completedCalled;
    }

    public void seekToPosition(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public synchronized int getCurrentPosition() {
        SimpleExoPlayer current = player;
        return current != null ? (int) current.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null ? (int) Math.max(0, player.getDuration()) : 0;
    }

    /** The still image is taken away: only the video is shown. */
    public void removeVideoStill() {
        setForeground(null);
    }

    /** The controller's progress bar is brought up to the playing position. */
    public void emitProgressEvent() {
        if (controller != null) {
            controller.updateProgressController();
        }
    }

    public void stopPlayback() {
        releasePlayer();
        currentVideo = null;
    }

    public void stopPlayer() {
        releasePlayer();
    }

    private synchronized void releasePlayer() {
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        paused = false;
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }
            completedCalled = state == Player.STATE_ENDED;
            if (controller != null) {
                controller.updatePausePlay();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            setForeground(null);
            if (forGroundToHidePreLoad != null) {
                forGroundToHidePreLoad.setForeground(null);
            }
            if (simpleExoPlayerView != null) {
                simpleExoPlayerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            if (videoSize.width == 0) {
                return;
            }
            aspectRatio = videoSize.height / (float) videoSize.width;
            if (brightCoveUpdates != null) {
                brightCoveUpdates.onVideoSizeChanged(BrightCoveVideoPlayer.this, videoSize.width, videoSize.height);
            }
        }
    };
}
