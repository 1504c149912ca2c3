/*
 * Plays one video full screen in landscape through an ExoPlayer-backed VideoPlayer, with a
 * CustomMediaController in place of the view's built-in controls. onCreate reads the intent extras
 * and builds the views. preparePlayer and startVideo then load the URL and seek to a start
 * position, while a buffering runnable and a polling thread keep the spinner and the hidden system
 * bars in step with the player. Lifecycle callbacks save and restore the position, pause on
 * leaving, resume on return unless the user paused, and release the player in onDestroy. Audio
 * player callbacks pause the video while a song resumes and restart it afterwards, and
 * fireAnalyticEvent turns engagement percentages into analytics events.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.audioplayer.Audio;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.customexoplayer.VideoPlayer;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

/**
 * Exoplayer
 */
public class InternalVideoPlayer extends BaseAdvancedVideoPlayerActivity implements Player.EventListener,
        AudioPlayerInterface.AudioPlayerCallback, CustomMediaController.MediaPlayerControl,
        CustomMediaController.OnAutoPlayListener {


    /**
     * Intent extra keys read by getIntentData: SB_ITEM_ID carries an int, IS_LIVE_VIDEO and
     * IS_AD_CARD carry booleans, and the others carry strings.
     */
    final public static String SB_ITEM_ID = "schedule_builder_item_id";
    public static final String IS_LIVE_VIDEO = "islivevideo";
    final public static String EXTRA_URL = "url";
    final public static String CARD_ID = "card_content_id";
    final public static String LABEL_TEXT = "labelText";
    final public static String IS_AD_CARD = "isAdCard";

    private CustomMediaController controller;
    private ProgressBar progressBar;
    private String url;
    /**
     * Set only by onPause; onResume clears it when it restarts playback, so the first onResume
     * after onCreate does not start the video a second time.
     */
    private boolean isPaused;
    /**
     * Position in milliseconds captured in onPause and replayed by onResume; onNewIntent zeroes
     * it.
     */
    private long stopPosition;
    private Thread updateThread;
    /**
     * True after the controller's pause button and false again whenever startVideo runs; while it
     * is true, onResume leaves the video paused.
     */
    private boolean isPausedButtonClick;
    private boolean isLiveVideo;
    /**
     * Marks a pause caused by the audio player, so onSongPause restarts only a video that
     * onSongResume paused and never one the user paused.
     */
    private boolean pauseByCallback;
    private String card_content_id;
    private String labelText;
    /**
     * Created along with the activity on the main thread, so bufferingRunnable runs there and may
     * touch progressBar.
     */
    private Handler bufferingHandler = new Handler();
    /**
     * Holds 0 when the extra is absent, because getIntExtra defaults to 0; onDestroy sends the
     * join-time update only for a non-zero id.
     */
    private Integer scheduleItemId;
    private boolean isAdCard;
    private VideoPlayer player;
    private SimpleExoPlayerView simpleExoPlayerView;
    private Uri contentUri;
    /**
     * Set by releasePlayer and applied by preparePlayer to the next VideoPlayer it builds.
     */
    private long playerPosition;
    /**
     * True only between building a VideoPlayer and loading its source, so each player loads its
     * source once.
     */
    private boolean playerNeedsPrepare;
    private Runnable bufferingRunnable = new Runnable() {

        // Polls once a second while the player is not set to play; the spinner is hidden only once
        // getPlayWhenReady() is true, otherwise it is rescheduled until onDestroy removes it.
        @Override
        public void run() {
            if ((player != null) && (player.getPlayWhenReady())) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                updateBufferingStatus();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onPause and onResume switch this request on API 27 and above.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The extras must be read before initViews, which passes isLiveVideo to the controller,
        // and before startVideoPlayer, which parses url.
        getIntentData();
        setContentView(R.layout.activity_internal_videoplayer);
        // Must run before startVideoPlayer, which uses progressBar, controller and
        // simpleExoPlayerView.
        initViews();
        startVideoPlayer(savedInstanceState);
        makeScreenFullScreen();
        // The music bar is hidden and marked unavailable while the video owns the screen; onStop
        // shows it and makes it available again.
        MusicBar.getMusicBarInstance(getApplicationContext()).hideMusicBar();
        MusicBar.getMusicBarInstance(getApplicationContext()).setIsAvailable(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the extras of the new intent and restarts with a new player and a null bundle,
        // so its video plays from the start, not from where the last one stopped.
        setIntent(intent);
        getIntentData();
        releasePlayer();
        stopPosition = 0;
        startVideoPlayer(null);
    }

    private void makeScreenFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // FLAG_FULLSCREEN hides the status bar, and hideNevigation then hides the navigation bar.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hideNevigation(findViewById(android.R.id.content).getRootView());
        }
        ActionBarUtils.hide(this);
    }

    @Override
    public Object getCurrentPlayingMedia() {
        return url;
    }

    private void initViews() {
        try {
            // If the layout lacks this view, findViewById returns null and the call throws; the
            // catch prints the trace and setup continues.
            FrameLayout video_bg = (FrameLayout) findViewById(R.id.forGroundToHidePreLoad);
            video_bg.setForeground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar_video);
        AppUtils.changeIndeterminateProgressColor(this, progressBar);
        controller = (CustomMediaController) findViewById(R.id.controller);
        // Draws the custom controller above its sibling views, including the player view.
        controller.bringToFront();
        controller.setIsSingleVideo(true);
        controller.setLiveVideo(isLiveVideo);
        controller.enableContorllerBackButton(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        // With the view's own controls off, only the CustomMediaController drives playback.
        simpleExoPlayerView.setUseController(false);
        findViewById(R.id.bottom_meta_data_bar_portrait).setVisibility(View.GONE);
    }

    private void startVideoPlayer(Bundle savedInstanceState) {

        // Being offline only shows a warning: the player is still prepared, and a failed load
        // reaches onPlayerError.
        if (!AppDelegate.getInstance().isOnline()) {
            showWarning(R.string.warning_msg_undefined_error);
        }

        contentUri = Uri.parse(url);
        // Builds and loads a player when none exists; if a player is already loaded, it only sets
        // playWhenReady.
        preparePlayer(contentUri, true);
        long position = getResumePlaybackPosition();
        // A saved bundle takes priority over the resume position, so after a configuration change
        // the video continues from the videoPosition stored by onSaveInstanceState.
        if (savedInstanceState != null) {
            position = savedInstanceState.getLong("videoPosition");
        } else {
            // On a fresh start the spinner shows at once and any visible controller is hidden.
            progressBar.setVisibility(View.VISIBLE);
            if (controller.isShowing()) {
                controller.hide();
            }
        }
        startVideo(position);

        startUpdateThread();
    }

    /**
     * called when we need to start the thread
     */
    @SuppressLint("InlinedApi")
    private void startUpdateThread() {
        // The thread is only replaced when there is none (onPause drops it) or it was interrupted,
        // so repeated calls from onReplay, onNewIntent or onResume do not stack a second poller.
        if ((updateThread == null) || (updateThread.isInterrupted())) {
            updateThread = new Thread(new Runnable() {
                // Root view whose system UI flags are polled on each pass.
                private View main_layout = findViewById(android.R.id.content).getRootView();
                // Built while startUpdateThread runs on the main thread, so after the first pass
                // on the new thread, every later pass runs on the main thread every 100 ms.
                private Handler mHandler = new Handler();
                // Stops the controller from being shown again on each 100 ms poll; it is cleared
                // after one show and set again only once the controller has hidden and the bars
                // are hidden again.
                private boolean canShow = true;
                private Thread thread;

                @Override
                public void run() {
                    // The first pass runs on the thread started with this runnable; the loop ends
                    // once that thread is no longer updateThread, as onPause drops it.
                    if (thread == null) {
                        thread = Thread.currentThread();
                    }
                    if (thread != updateThread) {
                        return;
                    }
                    // Rescheduling before the visibility check keeps the poll going whichever
                    // branch follows.
                    mHandler.postDelayed(this, 100);
                    // When the system bars reappear, show the controller and hide the bars again
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // With no hide flags set, the status and navigation bars are showing again.
                        if (main_layout.getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Trace: bars visible, controller hidden and canShow true,
                                        // so the controller shows and canShow clears. The next
                                        // polls take the else branch until the controller hides;
                                        // then canShow is still false, the else branch returns,
                                        // and the finally block hides the bars and sets canShow
                                        // back to true.
                                        if ((!controller.isShowing()) && (canShow)) {
                                            controller.show();
                                            canShow = false;
                                            return;
                                        } else {
                                            return;
                                        }
                                    } catch (WindowManager.BadTokenException e) {
                                        AndroidLogger.logException(e.getMessage());
                                    } finally {
                                        // The finally block runs after either return and after a
                                        // BadTokenException, so every poll that finds the
                                        // controller hidden applies full screen again.
                                        if (!controller.isShowing()) {
                                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                                            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                            getWindow().setAttributes(attrs);
                                            hideNevigation(main_layout);
                                            canShow = true;
                                        }
                                    }
                                }
                            });

                        }
                    }
                }
            });
            updateThread.start();
        }
    }

    /**
     * in charge of hiding the software nevigation
     *
     * @param view the view in use
     */
    private void hideNevigation(View view) {
        // setSystemUiVisibility replaces the view's whole visibility flag set, so any other flags
        // set on it earlier are dropped.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras leave url, card_content_id and labelText null and both booleans false.
        url = intent.getStringExtra(EXTRA_URL);
        card_content_id = intent.getStringExtra(CARD_ID);
        labelText = intent.getStringExtra(LABEL_TEXT);
        isLiveVideo = intent.getBooleanExtra(IS_LIVE_VIDEO, false);
        isAdCard = intent.getBooleanExtra(IS_AD_CARD, false);
        scheduleItemId = intent.getIntExtra(SB_ITEM_ID, 0);
    }

    private void startVideo(long position) {
        // The spinner stays up until STATE_READY or bufferingRunnable hides it.
        progressBar.setVisibility(View.VISIBLE);
        // The seek comes before playback is requested, so playback begins at position and not at
        // the player's previous spot.
        player.seekTo(position);
        player.setPlayWhenReady(true);
        updateBufferingStatus();
        // Any explicit start clears a pending button pause, so a later onResume may restart
        // playback again.
        isPausedButtonClick = false;
    }

    private void updateBufferingStatus() {
        // Removing first keeps at most one post pending; two calls within a second push the check
        // to one second after the last call.
        bufferingHandler.removeCallbacks(bufferingRunnable);
        bufferingHandler.postDelayed(bufferingRunnable, 1000);
    }

    @Override
    protected void onPause() {
        // Clearing updateThread ends the polling loop on its next pass and lets onResume start a
        // fresh one.
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
        // Read before pausing; it is 0 when no player exists, such as after STATE_ENDED has
        // released it.
        stopPosition = getCurrentPosition();
        pause();
        isPaused = true;
        super.onPause();
        // On API 27 and above, portrait is requested while the activity is paused, and onResume
        // asks for landscape again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void finish() {
        // Interrupts any update thread as the activity closes; onPause, which runs as it leaves
        // the foreground, clears the field.
        if (updateThread != null) {
            updateThread.interrupt();
        }
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The position is stored whether or not the video plays, as onPause has already paused it;
        // without a player, getLong returns 0 on restore and playback starts from the beginning.
        if (player != null) {
            outState.putLong("videoPosition", player.getCurrentPosition());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The first touch on a hidden controller shows it and consumes the event; every other
        // touch returns false and falls through to default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!controller.isShowing()) {
                controller.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public void onReplay() {
        // preparePlayer reuses the current player if one still exists and only restarts playback
        // from the resume position; after a release it builds a new player.
        startVideoPlayer(null);
    }

    @Override
    public long getCurrentPosition() {
        // The controller can query the position before the player exists or after it is released;
        // the method then reports 0 instead of throwing.
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        // Reports 0 without a player, for the same reason as getCurrentPosition.
        if (player != null) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            // Reports the play-when-ready request rather than the actual state, so it is already
            // true while the player buffers after startVideo.
            return player.getPlayWhenReady();
        } else {
            return false;
        }
    }

    @Override
    public void pause() {
        pauseVideoMedia();
    }

    private void pauseVideoMedia() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void seekTo(long pos) {
        player.seekTo(pos);
    }

    @Override
    public void start() {
        startVideoMedia();
    }

    private void startVideoMedia() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void fireAnalyticEvent(int videoEngagement) {
        // Sends one event per milestone, only for non-ad cards with a non-blank content id;
        // percentages other than 25, 50, 75 and 100 send nothing. Example: id "12" with labelText
        // "Intro" gives the label "V_12Intro".
        if (!(StringUtils.isBlank(card_content_id))) {
            if (!isAdCard) {
                if (videoEngagement == 25) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider()
                            .sendGAEvent(
                                    GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY,
                                    GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_TWENTY_FIVE_PERCENT,
                                    "V_" + card_content_id + labelText);
                } else if (videoEngagement == 50) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider()
                            .sendGAEvent(
                                    GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY,
                                    GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_FIFTY_PERCENT,
                                    "V_" + card_content_id + labelText);
                } else if (videoEngagement == 75) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider()
                            .sendGAEvent(
                                    GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY,
                                    GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_SEVENTY_FIVE_PERCENT,
                                    "V_" + card_content_id + labelText);
                } else if (videoEngagement == 100) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider()
                            .sendGAEvent(
                                    GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY,
                                    GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_HUNDRED_PERCENT,
                                    "V_" + card_content_id + labelText);
                }
            }
        }
    }

    @Override
    public void onPauseButtonClicked() {
        isPausedButtonClick = true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean isAapPausedOnCallback() {
        return pauseByCallback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicBar.getMusicBarInstance(getApplicationContext()).hideMusicBar();
        KeyBoard.hide(this);
        // Restarts only when onPause caused the pause and the pause button did not; the audio
        // player is paused as the video resumes.
        if (!isPausedButtonClick && isPaused) {
            isPaused = false;
            startVideo(stopPosition);
            AudioPlayerInterface.getInstance(getApplicationContext()).pause();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Also reached after onCreate's own start; the guard inside startUpdateThread keeps a
        // single poller.
        startUpdateThread();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void toggleFullScreen() {
        //nothing here
    }

    protected void showErrorPlayingDialog(String title, String message, String okButton) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(title);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setNeutralButton(okButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The neutral button hands the URL to any app that can view it, while the negative
                // button closes the player.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog1, int which) {
                finish();
            }
        });
        AlertDialog alert = dialog.create();
        try {
            alert.show();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

        // The dialog creates its buttons when shown, so colouring comes afterwards; the null
        // checks cover a show that threw.
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (positiveButton != null) {
            positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        }
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reverses onCreate's music bar changes and unregisters the audio callback added in
        // onStart.
        MusicBar.getMusicBarInstance(getApplicationContext()).setIsAvailable(true);
        MusicBar.getMusicBarInstance(getApplicationContext()).showMusicBar();
        AudioPlayerInterface.getInstance(getApplicationContext()).removeAudioPlayerCallback(this);
    }

    private void preparePlayer(Uri uri, boolean autoplay) {
        // Example: the call from onCreate finds player null, so a VideoPlayer is built, seeked to
        // playerPosition (0 the first time), loaded and bound to the controller; a later call from
        // onReplay with the same player skips both steps.
        if (player == null) {
            player = new VideoPlayer(this, simpleExoPlayerView);
            player.seekTo(playerPosition);
            playerNeedsPrepare = true;
        }
        if (playerNeedsPrepare) {
            player.initializePlayer(uri, this);
            playerNeedsPrepare = false;
            initiatePlayerControls();
        }
        // Applied on every call, after any preparation.
        player.setPlayWhenReady(autoplay);
    }

    /** The controller drives the player once it has a video loaded. */
    private void initiatePlayerControls() {
        controller.setMediaPlayer(this);
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is kept so that a later preparePlayer seeks the new player there first,
            // ahead of startVideo's own seek.
            playerPosition = player.getCurrentPosition();
            player.releasePlayer();
            player = null;
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING: {
                // Player is not able to immediately play from the current position and is loading media.
                progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case Player.STATE_ENDED: {
                // Player has finished playing the media.
                releasePlayer();
                finish();
                break;
            }
            case Player.STATE_IDLE: {
                // Player does not have a source to play, so it is neither buffering nor ready to play.
                break;
            }
            case Player.STATE_READY: {
                // Player is able to immediately play from the current position. The player will be playing if getPlayWhenReady() is true, and paused if it is false.
                progressBar.setVisibility(View.GONE);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Any playback error offers to open the URL in another app or to close the player.
        showErrorPlayingDialog(getString(R.string.error_title), getString(R.string.error_playing_simple_player), getString(R.string.button_ok));
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public boolean doHandleLockAudio() {
        return false;
    }

    @Override
    public void onShowProgress() {
        // not implemented
    }

    @Override
    public void onDissmissProgress() {
        // not implemented
    }

    @Override
    public void onSongResume() {
        // A resumed song pauses the video only if it is set to play, and marks the pause as the
        // audio player's; the app-wide playing flag is set either way.
        if (isPlaying()) {
            pauseVideoMedia();
            pauseByCallback = true;
        }
        AppDelegate.getInstance().setAapPlaying(true);
    }

    @Override
    public void onSongPause() {
        // Restarts only a video that onSongResume paused, and clears the mark so a later
        // onSongPause does nothing.
        if (pauseByCallback) {
            startVideoMedia();
            pauseByCallback = false;
        }
    }

    @Override
    public void onConectionError() {
        // not implemented
    }

    @Override
    public void onAutoResume() {
        // not implemented
    }

    @Override
    public void onPreparedAudio(Audio selectedAudio, int selectedIndex) {
        // not implemented
    }

    @Override
    public void onTimeChange(long value) {
        // not implemented
    }

    @Override
    public void onError(String message) {
        // not implemented
    }

    @Override
    public void onPlayingNextSong(int selectedIndex) {
        // not implemented
    }

    @Override
    public void onProgress(long currentPosition, long duration) {
        // not implemented
    }

    @Override
    public void pauseCasting() {
        // not implemented
    }

    @Override
    public void playCasting() {
        // not implemented
    }

    @Override
    public void seekToChromeCastingPos(long duration) {
        // not implemented
    }

    /**
     * No casting happens here, so the cast queries report not connected and not playing, with zero
     * durations.
     */
    @Override
    public boolean isChromeCastPlaying() {
        return false;
    }

    @Override
    public long chromeGetStreamDuration() {
        return 0;
    }

    @Override
    public void onReplayAnimationEnd() {
        // not implemented
    }

    @Override
    public void onReplayAnimationStart() {
        // not implemented
    }

    @Override
    public long chromeCastApproximateDuration() {
        return 0;
    }

    @Override
    public boolean isChromeCastingPause() {
        return false;
    }

    @Override
    public void onPlayNext() {
        // not implemented
    }

    @Override
    public void onPlayPrevious() {
        // not implemented
    }

    @Override
    public void onNextBtnClickedForCasting() {
        // not implemented
    }

    @Override
    public void onPrevBtnClikedForCasting() {
        // not implemented
    }

    @Override
    public int getListCount() {
        // Each activity plays one video, so the controller sees a list of one.
        return 1;
    }

    @Override
    public void resetPlayerInfo(int position) {
        // not implemented
    }

    @Override
    public boolean isChromeCastConnected() {
        return false;
    }

    @Override
    public void onCastDeviceConnected() {
        // not implemented
    }

    @Override
    public void onCastDeviceDisconnected() {
        // not implemented
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so song callbacks reach the activity only while
        // it is visible.
        AudioPlayerInterface.getInstance(getApplicationContext()).addAudioPlayerCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        // Cancelling the pending post stops bufferingRunnable from rescheduling itself on a
        // destroyed activity.
        bufferingHandler.removeCallbacks(bufferingRunnable);
        // Example: an extra of 42 sends the update for item 42 with false; a missing extra leaves
        // 0, and nothing is sent.
        if ((scheduleItemId != null) && (scheduleItemId != 0)) {
            RestContext.updateScheduleEventJoinTime(scheduleItemId, false);
        }
    }
}
