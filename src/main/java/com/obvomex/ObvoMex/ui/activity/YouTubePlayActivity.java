/*
 * Plays one YouTube video whose page URL arrives in the EXTRA_URL intent extra. onCreate stores
 * the URL and initializes the player view with a key read from app metadata. On success the
 * listeners are attached and, unless the player was restored, the video id is pulled from the URL
 * by regex and cued without autoplay. Initialization failure is not handled.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouTubePlayActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public static final String EXTRA_URL = "url";
    /**
     * Null until onCreate copies the intent extra into it.
     */
    private String VIDEO_URL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubeplay);
        VIDEO_URL = getIntent().getStringExtra(EXTRA_URL);

        YouTubePlayerView player = (YouTubePlayerView) findViewById(R.id.player);
        // The key comes from application metadata under this name; the result is reported back to
        // this activity's listener methods.
        player.initialize(AppUtils.getMetadata(this, "com.google.android.geo.API_KEY"), this);
    }

    /**
     * Both listeners have empty bodies, so player events are received but trigger no action.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onPlaying() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {

        }
    };

    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
        }
    };

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);

        // A restored player keeps its own state, so the video is cued only on a fresh start, at 0
        // ms.
        if (!wasRestored) {
            player.setShowFullscreenButton(true);
            player.setFullscreen(false);
            player.cueVideo(getVideoId(VIDEO_URL), 0);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

    /**
     * Returns "" for a null or empty URL or when parsing throws, and otherwise whatever
     * getYouTubeId yields, including "error" when nothing matches.
     */
    private String getVideoId(String videoUrl) {
        String videoId = "";
        try {
            if (!TextUtils.isEmpty(videoUrl)) {
                videoId = getYouTubeId(videoUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoId;
    }

    /**
     * Parses the ID from the youtube url using regex
     */
    private String getYouTubeId(String youTubeUrl) {
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "error";
        }
    }
}
