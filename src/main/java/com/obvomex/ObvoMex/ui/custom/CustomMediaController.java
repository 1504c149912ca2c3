/*
 * Provides an overlay of video playback controls that both drives and reflects a
 * MediaPlayerControl, and switches to the player's cast methods whenever CastDataProviderSingleton
 * reports a cast session. The constructor inflates the layout and wires the buttons, the volume
 * slider and the seek bar. setMediaPlayer then attaches the player, resets the completion and
 * milestone state, and starts a MAIN_PROGRESS loop on a weakly referencing handler. Each tick of
 * that loop refreshes the bar and the time labels and fires each 25/50/75/100 analytics event
 * once. show and hide animate the bars and schedule FADE_OUT. When a video completes,
 * onCompleteListener runs a 5-second countdown and then asks the host for the next item unless a
 * tap set doReplay. The hosting Context is cast to OnAutoPlayListener unchecked in several places,
 * so it must implement that interface.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class CustomMediaController extends FrameLayout {

    private String TAG = CustomMediaController.class.getSimpleName();

    /**
     * Message codes for mHandler. FADE_OUT hides the whole controller, MAIN_PROGRESS drives the
     * once-per-second progress loop, and FADE_OUT_HEADER hides only the metadata bar.
     */
    private static final int FADE_OUT = 1;

    private static final int SHOW_PROGRESS = 2;

    private static final int MAIN_PROGRESS = 3;

    private static final int FADE_OUT_HEADER = 4;

    /**
     * Default auto-hide delay in milliseconds, used by show() and showHeader(). It is static, so
     * every instance shares it.
     */
    private static int sDefaultTimeout = 3000;

    private Context mContext;

    /**
     * True from the first show() until hide() succeeds. show() runs its one-time setup only while
     * this is false.
     */
    private boolean mShowing;

    /**
     * Once true, the pause buttons act as replay and setProgress reports the full duration as the
     * position. It is cleared by setMediaPlayer, and at the end of the countdown unless the host
     * reports exactly one item.
     */
    private boolean isVideoComplete;

    /**
     * Set by replay, next and previous taps, and checked when the countdown ends so that the
     * auto-advance is skipped. It is cleared when a countdown starts and on a plain pause/resume
     * tap.
     */
    private boolean doReplay;

    private ImageView mPauseButton;

    private ImageView mVolumeButton;

    private ImageView mFullscreenButton;

    private ImageView mPrevButton;

    private ImageView mNextButton;

    private ProgressBar mProgress;

    private TextView mEndTime;

    private TextView mCurrentTime;

    /**
     * Set true by the attribute constructor. While it is true, initControllerView leaves the next
     * and previous buttons at their layout visibility.
     */
    private boolean mFromXml;

    /**
     * True while the user drags the seek bar. setProgress then returns 0 without touching any
     * view, so the loop does not fight the thumb.
     */
    private boolean mDragging;

    private View mBackButton;

    /**
     * Duration read once in setMediaPlayer. The four milestone thresholds are derived from it.
     */
    private long totalDuration;

    private View bottomBar;

    /**
     * Supplied from outside through setMetaDataOverlay and may stay null. Every use checks it
     * first.
     */
    private View metadataBar;

    private View rightMostDivider;

    /**
     * When true, updateFullScreen hides the fullscreen button and its divider unless
     * isInMoviesSeries is also set.
     */
    private boolean isSingleVideo;

    /**
     * True while the volume slider is held. hide() then re-shows the controller instead of hiding
     * it.
     */
    private boolean isVolumeChanging;

    private boolean isAapWasPlaying;

    /**
     * Milestone positions in milliseconds, fixed at attach time. For example, a 200000 ms duration
     * gives 50000, 100000 and 150000, and 198000 for the last one, which uses 99% rather than
     * 100%.
     */
    private int durationTwentyFiveP;

    private int durationSeventyFiveP;

    private int durationHundredP;

    private int durationFiftyP;

    /**
     * One flag per milestone, set when its event fires so that each event fires at most once per
     * setMediaPlayer call.
     */
    private boolean flagStatus1;

    private boolean flagStatus2;

    private boolean flagStatus3;

    private boolean flagStatus4;

    private boolean isInMoviesSeries = false;

    /**
     * When true, seeking is disabled. setLiveVideo sets it, and every seek listener callback
     * returns early while it holds.
     */
    private boolean isLiveVideo = false;

    private final int TWENTY_FIVE_PERCENT = 25;

    private final int SEVENTY_FIVE_PERCENT = 75;

    private final int FIFTY_PERCENT = 50;

    private final int HUNDRED_PERCENT = 100;

    /**
     * Read only by updateFullScreen, so a change shows up on the next show() or setMediaPlayer
     * call.
     */
    public void setInMoviesSeries(boolean inMoviesSeries) {
        isInMoviesSeries = inMoviesSeries;
    }

    /**
     * Callbacks expected from the hosting Context. Some paths check instanceof first, but
     * setProgress, the milestone code and the countdown's getListCount cast without a check, so
     * another Context would throw ClassCastException there.
     */
    public interface OnAutoPlayListener {
        void onReplay();

        void onPlayNext();

        void onPlayPrevious();

        void onReplayAnimationStart();

        void onReplayAnimationEnd();

        /**
         * Called on every setProgress with the position and duration in milliseconds.
         */
        void onProgress(long seek, long duration);

        /**
         * Receives 25, 50, 75 or 100 as each milestone is first reached.
         */
        void fireAnalyticEvent(int event);

        /**
         * Read when the countdown ends. A value of 1 keeps isVideoComplete true, so the mid button
         * stays a replay button.
         */
        int getListCount();

    }

    /**
     * Only playListSize decides visibility: 0 or 1 items hide both buttons, and 2 or more show
     * them.
     */
    public void setCurrentPlayingIndex(int currentPlayingIndex, int playListSize) {
        if (playListSize <= 1) {
            mNextButton.setVisibility(GONE);
            mPrevButton.setVisibility(GONE);
        } else {
            mNextButton.setVisibility(VISIBLE);
            mPrevButton.setVisibility(VISIBLE);
        }
    }

    public void setMetaDataOverlay(View metadata) {
        metadataBar = metadata;
    }

    /**
     * Player abstraction with positions and durations in milliseconds. The chrome* and casting
     * methods serve the cast session, which takes precedence whenever the singleton reports a cast
     * session and the cast side is playing or paused.
     */
    public interface MediaPlayerControl {

        boolean isFullScreen();

        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        /**
         * Expected as 0-100, and scaled by 10 onto the 0-1000 secondary progress range.
         */
        int getBufferPercentage();

        boolean canPause();

        void toggleFullScreen();

        void onPauseButtonClicked();

        void pauseCasting();

        void playCasting();

        long chromeGetStreamDuration();

        void seekToChromeCastingPos(long position);

        boolean isChromeCastingPause();

        boolean isChromeCastPlaying();

        long chromeCastApproximateDuration();

        void onNextBtnClickedForCasting();

        void onPrevBtnClikedForCasting();

        boolean isChromeCastConnected();

        Object getCurrentPlayingMedia();

        boolean isAapPausedOnCallback();
    }

    public void setIsSingleVideo(boolean isSingleVideo){
        this.isSingleVideo = isSingleVideo;
    }

    /**
     * Null until setMediaPlayer. The handler and most methods return early while it is null.
     */
    private MediaPlayerControl mPlayer;

    private AudioManager audioManager;

    /**
     * Maps one-to-one onto the STREAM_MUSIC volume index. The volume button toggles its visibility
     * and hide() makes it invisible.
     */
    private SeekBar volControl;

    /**
     * A static nested handler holding only a weak reference, so pending delayed messages do not
     * keep this view alive.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new MessageHandler(this);

    /**
     * Shows a cast position t in milliseconds, and only while a cast session is shown. It first
     * removes the pending MAIN_PROGRESS message so the local loop cannot overwrite the cast
     * values. If isCompleted is set, or the cast is neither playing nor paused, both the position
     * and the end time become 0.
     */
    public void setChromeProgress(long t, boolean isCompleted) {
        long currentPosition = 0, endTime = 0;
        if (CastDataProviderSingleton.getInstance().isShowCastSession()) {
            mHandler.removeMessages(MAIN_PROGRESS);
            mHandler.removeMessages(SHOW_PROGRESS);
            currentPosition = t;
            if (!isCompleted && mPlayer != null
                    && CastDataProviderSingleton.getInstance().isShowCastSession() && (mPlayer.isChromeCastPlaying() || mPlayer.isChromeCastingPause())) {
                endTime = mPlayer.chromeGetStreamDuration();
            } else {
                currentPosition = 0;
                endTime = 0;
            }
            //setting the progress bar
            if (mProgress != null) {
                // Equal values, including both being 0 after completion, count as the end. The bar
                // is cleared 200 ms later through a new Handler on the calling thread.
                if (endTime == currentPosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.setProgress(0);
                        }
                    }, 200);
                } else if (endTime > 0) {
                    // Scales onto the bar's 0-1000 range. For example, 30000 of 120000 ms gives
                    // 250.
                    long pos = 1000L * currentPosition / endTime;
                    mProgress.setProgress((int) pos);
                }
                if (mPlayer != null) {
                    int percent = mPlayer.getBufferPercentage();
                    mProgress.setSecondaryProgress(percent * 10);
                }
            }
            if (mEndTime != null)
                mEndTime.setText(stringForTime(endTime));
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime(currentPosition));
        }
    }

    private static class MessageHandler extends Handler {
        private final WeakReference<CustomMediaController> mView;

        MessageHandler(CustomMediaController view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            long pos;
            CustomMediaController customMediaController = mView.get();
            // Messages are dropped once the view has been collected or while no player is
            // attached. A dropped MAIN_PROGRESS is not re-sent, so the loop ends there.
            if (customMediaController == null || customMediaController.mPlayer == null) {
                return;
            }
            switch (msg.what) {
                case FADE_OUT:
                    customMediaController.hide();
                    break;
                case FADE_OUT_HEADER:
                    customMediaController.hideHeader();
                    break;
                case SHOW_PROGRESS:
                    break;

                case MAIN_PROGRESS:
                    // Position in milliseconds. It is 0 while dragging.
                    pos = customMediaController.setProgress();
                    // The loop stops only when local playback is paused, the controls are hidden
                    // and no cast is playing. While the controls are shown it keeps ticking even
                    // when paused. It restarts through sendEmptyMessageToProgressbar or
                    // setMediaPlayer.
                    if (!customMediaController.mPlayer.isPlaying() && !customMediaController.mShowing && !(CastDataProviderSingleton.getInstance().isShowCastSession() && customMediaController.mPlayer.isChromeCastPlaying())) {
                        break;
                    }
                    msg = obtainMessage(MAIN_PROGRESS);
                    // Aligns the next tick to the next whole second of the position. For example,
                    // pos 12340 gives a 660 ms delay.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                    // report each playback milestone once
                    if (pos < 1000 + (customMediaController.durationTwentyFiveP) && customMediaController.durationTwentyFiveP - 1000 < pos) {
                        if (!customMediaController.flagStatus1) {
                            int event = 25;
                            customMediaController.flagStatus1 = true;
                            ((OnAutoPlayListener) customMediaController.mContext).fireAnalyticEvent(event);
                        }
                    }
                    if (pos < 1000 + (customMediaController.durationFiftyP) && customMediaController.durationFiftyP - 1000 < pos) {
                        if (!customMediaController.flagStatus2) {
                            int event = 50;
                            customMediaController.flagStatus2 = true;
                            ((OnAutoPlayListener) customMediaController.mContext).fireAnalyticEvent(event);
                        }
                    }
                    if (pos < 1000 + (customMediaController.durationSeventyFiveP) && customMediaController.durationSeventyFiveP - 1000 < pos) {
                        if (!customMediaController.flagStatus3) {
                            int event = 75;
                            customMediaController.flagStatus3 = true;
                            ((OnAutoPlayListener) customMediaController.mContext).fireAnalyticEvent(event);
                        }
                    }
                    // The last milestone fires on any position at or past its threshold, including
                    // one reached by seeking, instead of using a window.
                    if ((customMediaController.durationHundredP <= pos)) {
                        if (!customMediaController.flagStatus4) {
                            int event = 100;
                            customMediaController.flagStatus4 = true;
                            ((OnAutoPlayListener) customMediaController.mContext).fireAnalyticEvent(event);
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Meant to be registered on a MediaPlayer. On completion it animates pbTimerForNextVideo's
     * progress from 0 to 500 over 5000 ms with deceleration. The start callback turns the mid
     * button into replay and shows the controls. The end callback hides the bar and calls
     * onPlayNext unless doReplay was set during the countdown. A cancel only reports the end of
     * the animation.
     */
    public MediaPlayer.OnCompletionListener onCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (isSingleVideo){
                isVideoComplete = true;
            }
            // Create ObjectAnimator to animate the progress bar progress
            ObjectAnimator animation = ObjectAnimator.ofInt(pbTimerForNextVideo, "progress", 0, 500);
            animation.setDuration(5000); //in milliseconds
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (pbTimerForNextVideo != null){
                        AppUtils.changeDrawableSolidColor(getContext(),pbTimerForNextVideo.getProgressDrawable());
                    }
                    pbTimerForNextVideo.setVisibility(VISIBLE);
                    // Marks completion so that a tap on the mid button replays. doReplay is
                    // cleared so that only a tap made during this countdown can stop the advance.
                    isVideoComplete = true;
                    doReplay = false;
                    mMidPauseButton.requestLayout();
                    mMidPauseButton.bringToFront();
                    mMidPauseButton.setImageResource(R.drawable.media_reply);
                    mMidPauseButton.invalidate();
                    mMidPauseButton.requestLayout();
                    mMidPauseButton.bringToFront();
                    if (mContext instanceof OnAutoPlayListener) {
                        ((OnAutoPlayListener) mContext).onReplayAnimationStart();

                    }
                    // hide() re-shows the controller while the countdown bar is visible, so the
                    // controls stay up for the whole countdown.
                    CustomMediaController.this.show();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mContext instanceof OnAutoPlayListener) {
                        ((OnAutoPlayListener) mContext).onReplayAnimationEnd();
                    }
                    pbTimerForNextVideo.setVisibility(GONE);
                    // Casts mContext without the instanceof check used elsewhere. With exactly one
                    // item, completion state is kept so the replay icon and replay action remain.
                    if(((OnAutoPlayListener) mContext).getListCount()!=1) {
                        isVideoComplete = false;
                    }
                    // If the user tapped replay, next or previous during the countdown, doReplay is
                    // true and auto-advance is skipped.
                    if (mContext instanceof OnAutoPlayListener && !doReplay) {

                        ((OnAutoPlayListener) mContext).onPlayNext();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Only reports the end. The countdown bar stays as it is and there is no
                    // advance.
                    if (mContext instanceof OnAutoPlayListener) {
                        ((OnAutoPlayListener) mContext).onReplayAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();

        }
    };

    /**
     * Inflation and wiring happen here. mFromXml is set first so that initControllerView keeps the
     * next and previous buttons visible.
     */
    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mFromXml = true;
        View v = inflateOverlayView();
        addView(v);
    }

    /**
     * Sets doReplay first so that a running countdown does not advance a second time. With a shown
     * cast session and a connected device the request goes to the cast. Otherwise the host plays
     * the next item and the shared AudioPlayerInterface is paused.
     */
    private View.OnClickListener mNextListener = new View.OnClickListener() {
        public void onClick(View v) {
            doReplay = true;
            if (CastDataProviderSingleton.getInstance().isShowCastSession() && mPlayer.isChromeCastConnected()) {
                mPlayer.onNextBtnClickedForCasting();
            } else {
                if (mContext instanceof OnAutoPlayListener) {
                    ((OnAutoPlayListener) mContext).onPlayNext();
                    AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getContext().getApplicationContext());
                    audioPlayerInterface.pause();
                }
            }
        }
    };

    /**
     * Mirrors mNextListener for the previous item, including setting doReplay and pausing the
     * audio player.
     */
    private View.OnClickListener mPrevListener = new View.OnClickListener() {
        public void onClick(View v) {
            doReplay = true;
            if (CastDataProviderSingleton.getInstance().isShowCastSession() && mPlayer.isChromeCastConnected()) {
                mPlayer.onPrevBtnClikedForCasting();
            } else {
                if (mContext instanceof OnAutoPlayListener) {
                    ((OnAutoPlayListener) mContext).onPlayPrevious();
                    AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getContext().getApplicationContext());
                    audioPlayerInterface.pause();
                }
            }
        }
    };

    /**
     * Both listeners are initialized fields, so the buttons end up enabled.
     */
    private void installPrevNextListeners() {
        if (mNextButton != null) {
            mNextButton.setOnClickListener(mNextListener);
            mNextButton.setEnabled(mNextListener != null);
        }

        if (mPrevButton != null) {
            mPrevButton.setOnClickListener(mPrevListener);
            mPrevButton.setEnabled(mPrevListener != null);
        }
    }

    private ProgressBar pbTimerForNextVideo;

    /**
     * Shared by the small and mid pause buttons. After completion it replays: it hides the
     * countdown bar and sets doReplay so the countdown end does not advance. Otherwise it toggles
     * playback, then keeps the controls for 1000 ms if playback is now running, or for the default
     * 3000 ms if paused.
     */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (isVideoComplete) {
                if (mContext instanceof OnAutoPlayListener) {
                    doReplay = true;
                    pbTimerForNextVideo.setVisibility(GONE);
                    ((OnAutoPlayListener) mContext).onReplay();
                }
            } else {
                doReplay = false;
                doPauseResume();
                if (null != mPlayer && mPlayer.isPlaying()) {
                    CustomMediaController.this.show(1000);
                } else {
                    CustomMediaController.this.show(sDefaultTimeout);
                }
            }
        }
    };

    /**
     * Toggles between VISIBLE and INVISIBLE, so the slider keeps its layout space while hidden.
     */
    private View.OnClickListener mVolumeListener = new View.OnClickListener() {
        public void onClick(View v) {

            if (volControl.getVisibility() == VISIBLE) {
                volControl.setVisibility(View.INVISIBLE);
            } else {
                volControl.setVisibility(VISIBLE);
            }

        }
    };

    private View.OnClickListener mFullscreenListener = new View.OnClickListener() {
        public void onClick(View v) {
            doToggleFullscreen();
            CustomMediaController.this.show(sDefaultTimeout);

        }
    };

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Inflates without a parent and stores mRoot. updatePausePlay, updateFullScreen and
     * onFinishInflate treat a non-null mRoot as meaning the controls exist.
     */
    protected View inflateOverlayView() {
        mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.media_controller, null);
        volumeControl(mContext, mRoot);
        initControllerView(mRoot);
        return mRoot;
    }

    /**
     * Sets up the slider to cover 0 to the stream's max volume, starting at the current volume.
     * The listener is attached after the initial setProgress, so that value is not written back.
     * Every later change, including a programmatic one, sets STREAM_MUSIC with no flags.
     */
    private void volumeControl(Context context, View v) {

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volControl = (SeekBar) v.findViewById(R.id.volume);
        volControl.setVisibility(View.INVISIBLE);
        volControl.setMax(maxVolume);

        volControl.setProgress(currentVolume);

        volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                isVolumeChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                isVolumeChanging = false;
            }
        });
    }

    /**
     * Finds the controls and attaches listeners. It runs from inflateOverlayView and again from
     * onFinishInflate. Each run reassigns the same listeners and creates a fresh formatter.
     */
    private void initControllerView(View v) {
        bottomBar = v.findViewById(R.id.bottom_bar);
        // Searches this FrameLayout rather than v, and this layout holds v only after the
        // constructor's addView. The onFinishInflate pass is therefore the one that can find the
        // countdown bar.
        pbTimerForNextVideo = (ProgressBar) findViewById(R.id.pb_timer_for_next_video);
        mPauseButton = (ImageView) v.findViewById(R.id.pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mMidPauseButton = (ImageView) v.findViewById(R.id.mid_pause);

        if (mMidPauseButton != null) {
            mMidPauseButton.requestFocus();
            mMidPauseButton.setOnClickListener(mPauseListener);
        }

        mVolumeButton = (ImageView) v.findViewById(R.id.volume_btn);
        if (mVolumeButton != null) {
            mVolumeButton.requestFocus();
            mVolumeButton.setOnClickListener(mVolumeListener);
        }

        mBackButton = v.findViewById(R.id.controller_back_button);
        // The volume button and the small pause button are always hidden, leaving the mid button
        // as the visible play control.
        mVolumeButton.setVisibility(View.GONE);
        mPauseButton.setVisibility(View.GONE);

        mFullscreenButton = (ImageView) v.findViewById(R.id.fullscreen);

        rightMostDivider = v.findViewById(R.id.right_most_divider);
        if (mFullscreenButton != null) {
            mFullscreenButton.requestFocus();
            mFullscreenButton.setOnClickListener(mFullscreenListener);
        }
        mNextButton = (ImageView) v.findViewById(R.id.mid_forward);
        if (mNextButton != null && !mFromXml)
            mNextButton.setVisibility(View.GONE);
        mPrevButton = (ImageView) v.findViewById(R.id.mid_backward);
        if (mPrevButton != null && !mFromXml)
            mPrevButton.setVisibility(View.GONE);
        mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        // The seek bar's progress is in per-mille of the duration, because its max is set to 1000.
        mProgress.setProgressDrawable(AppUtils.changeDrawableLayerList(mContext, R.drawable.red_scrubber_progress, android.R.id.progress));
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;

                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(1000);
        }

        mEndTime = (TextView) v.findViewById(R.id.time);
        mCurrentTime = (TextView) v.findViewById(R.id.time_current);
        // A single builder, cleared and reused by every stringForTime call.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        installPrevNextListeners();

    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Affects only the metadata bar and uses its own FADE_OUT_HEADER timer. Removing the pending
     * message before sending restarts that timer.
     */
    public void showHeader() {
        changeHeaderVisibilityWithAnimation(true);

        Message msg = mHandler.obtainMessage(FADE_OUT_HEADER);
        if (sDefaultTimeout != 0) {
            mHandler.removeMessages(FADE_OUT_HEADER);
            mHandler.sendMessageDelayed(msg, sDefaultTimeout);
        }
    }

    /**
     * Only ever disables buttons; setEnabled is the way to enable them again. An
     * IncompatibleClassChangeError from the player calls is swallowed.
     */
    private void disableUnsupportedButtons() {
        try {
            if (mPlayer == null) {
                return;
            }
            if (mPauseButton != null && !mPlayer.canPause()) {
                mPauseButton.setEnabled(false);
            }
            if (mMidPauseButton != null && !mPlayer.canPause()) {
                mMidPauseButton.setEnabled(false);
            }


        } catch (IncompatibleClassChangeError ex) {
        }
    }

    /**
     * Setup runs only on the first call while hidden. Local progress is read only when the cast is
     * neither paused nor playing, since cast progress comes from setChromeProgress. Every call
     * refreshes the metadata, the icons and FADE_OUT. A timeout of 0 schedules no fade and leaves
     * any FADE_OUT already pending in place.
     */
    public void show(int timeout) {
        if (!mShowing) {
            if (mPlayer == null || (!mPlayer.isChromeCastingPause() && !mPlayer.isChromeCastPlaying()))
                setProgress();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            if (mMidPauseButton != null) {
                mMidPauseButton.requestFocus();
            }
            disableUnsupportedButtons();
            changeVisibilityWithAnimation(true);
            mShowing = true;
        }
        if (metadataBar != null) {
            metadataBar.setVisibility(View.VISIBLE);
        }
        updatePausePlay();
        updateFullScreen();

        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        Message msg = mHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * While the volume slider is held or the countdown is visible, it calls show() instead, so
     * FADE_OUT retries every default timeout. An IllegalArgumentException from the animations is
     * logged, and mShowing is still cleared.
     */
    public void hide() {
        if (!isVolumeChanging && pbTimerForNextVideo.getVisibility() != View.VISIBLE) {
            try {
                if (metadataBar != null) {
                    metadataBar.setVisibility(View.INVISIBLE);
                }
                changeVisibilityWithAnimation(false);
                volControl.setVisibility(View.INVISIBLE); // hide the volume control too
                mHandler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                AndroidLogger.logException(ex.getMessage());
            }
            mShowing = false;
        } else {
            show();
        }
    }

    public void hideHeader() {
        try {
            if (metadataBar != null) {
                metadataBar.setVisibility(View.INVISIBLE);
            }
            changeHeaderVisibilityWithAnimation(false);
        } catch (IllegalArgumentException ex) {
            AndroidLogger.logException(ex.getMessage());
        }
    }

    StringBuilder mFormatBuilder;

    Formatter mFormatter;

    /**
     * Negative input counts as 0, and hours appear only when there is at least one. For example,
     * 3725000 ms gives "1:02:05" and 65000 ms gives "01:05". The shared builder is emptied first,
     * so each result holds one time only.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs < 0 ? 0 : timeMs / 1000;

        long seconds = totalSeconds % 60;

        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);

        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();

        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();

        }
    }

    /**
     * Returns the position in milliseconds, or 0 while dragging or with no player. After
     * completion the duration is reported as the position so the bar fills. The host's onProgress
     * gets every update. With a duration of 0 or less the primary progress is left alone, but the
     * labels and buffer still update.
     */
    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position;
        long duration = mPlayer.getDuration();
        if (isVideoComplete) {
            position = duration;
        } else {
            position = mPlayer.getCurrentPosition();
        }
        ((OnAutoPlayListener) mContext).onProgress(position, duration);
        if (mProgress != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }

    /**
     * Every key is consumed while no player is attached. Play, pause and stop keys act only on the
     * first down event and not on repeats. Volume keys pass through without showing the controls.
     * Back and menu hide the controller and are consumed. Any other key shows the controls and is
     * passed on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mPlayer == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(sDefaultTimeout);
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mPlayer.isPlaying()) {
                mPlayer.start();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // don't show the controls for volume adjustment
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        show(sDefaultTimeout);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Local playback seeks live on every user change. A cast session seeks once, on release.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        long newposition;

        public void onStartTrackingTouch(SeekBar bar) {
            if (isLiveVideo) {
                return;
            }

            // An hour-long timeout keeps the controls up during the drag. onStopTrackingTouch
            // restores the default timeout.
            show(3600000);

            CustomMediaController.this.mDragging = true;

            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {

            if (isLiveVideo) {
                return;
            }

            if (mPlayer == null)
                return;
            if (!fromuser) {
                return;
            }
            // Converts per-mille to milliseconds. For example, progress 500 of a 120000 ms
            // duration gives 60000.
            newposition = mPlayer.getDuration() * progress / 1000L;
            mPlayer.seekTo((int) newposition);
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) newposition));
            }


        }

        public void onStopTrackingTouch(SeekBar bar) {

            if (isLiveVideo) {
                return;
            }

            CustomMediaController.this.mDragging = false;

            if (CastDataProviderSingleton.getInstance().isShowCastSession() && (mPlayer.isChromeCastPlaying() || mPlayer.isChromeCastingPause())) {
                // The cast target is computed from the thumb's final position against the stream
                // duration.
                long newposition = bar.getProgress() * mPlayer.chromeGetStreamDuration() / 1000L;
                mPlayer.seekToChromeCastingPos(newposition);
            } else
                setProgress();

            updatePausePlay();
            show(sDefaultTimeout);

            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mRoot != null)
            initControllerView(mRoot);
    }

    /**
     * Attach before relying on progress. It clears completion, the milestone flags and the
     * countdown bar. It reads the duration once, so a 120000 ms video gets thresholds of 30000,
     * 60000, 90000 and 118800. Then it starts the MAIN_PROGRESS loop.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        isVideoComplete = false;
        flagStatus1 = false;
        flagStatus2 = false;
        flagStatus3 = false;
        flagStatus4 = false;
        pbTimerForNextVideo.setVisibility(GONE);
        updatePausePlay();
        updateFullScreen();


        totalDuration = mPlayer.getDuration();
        durationTwentyFiveP = (int) (totalDuration * 0.25);
        durationFiftyP = (int) (totalDuration * 0.50);
        durationSeventyFiveP = (int) (totalDuration * 0.75);
        durationHundredP = (int) (totalDuration * 0.99);
        mHandler.sendEmptyMessage(MAIN_PROGRESS);
    }

    /**
     * Restarts the progress loop after it has stopped, for example when playback resumes while the
     * controls are hidden.
     */
    public void sendEmptyMessageToProgressbar() {
        mHandler.sendEmptyMessage(MAIN_PROGRESS);
    }

    /**
     * While casting only the mid icon changes. For local playback both icons follow isPlaying, and
     * after completion the mid icon shows replay instead of play.
     */
    public void updatePausePlay() {
        if (mRoot == null || mPauseButton == null || mMidPauseButton == null || mPlayer == null)
            return;
        if (mPlayer.isChromeCastPlaying() && CastDataProviderSingleton.getInstance().isShowCastSession()) {
            mMidPauseButton.setImageResource(R.drawable.media_pause_icon);
        } else if (CastDataProviderSingleton.getInstance().isShowCastSession() && mPlayer.isChromeCastingPause()) {
            mMidPauseButton.setImageResource(R.drawable.media_play_icon);
        } else {

            if (mPlayer.isPlaying()) {
                mPauseButton.setImageResource(R.drawable.pause);
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
                mMidPauseButton.setImageResource(R.drawable.media_pause_icon);
                if (mMidPauseButton != null) {
                    mMidPauseButton.requestFocus();
                }
            } else {
                if (isVideoComplete) {
                    mMidPauseButton.setImageResource(R.drawable.media_reply);
                } else {
                    mMidPauseButton.setImageResource(R.drawable.media_play_icon);
                }
                mPauseButton.setImageResource(R.drawable.play);
            }
        }
    }

    /**
     * A single video hides the fullscreen button and its divider unless it is in a movies series,
     * in which case both show but the icon is not refreshed. Other videos get the minimize or
     * full-screen icon that matches the player.
     */
    public void updateFullScreen() {
        if (mRoot == null || mFullscreenButton == null || mPlayer == null)
            return;
        if (isSingleVideo) {
            rightMostDivider.setVisibility(GONE);
            mFullscreenButton.setVisibility(GONE);
            if (isInMoviesSeries){
                rightMostDivider.setVisibility(VISIBLE);
                mFullscreenButton.setVisibility(VISIBLE);
            }
        } else {
            if (mPlayer.isFullScreen()) {
                mFullscreenButton.setImageResource(R.drawable.minimize);
            } else {
                mFullscreenButton.setImageResource(R.drawable.full_screen);
            }
        }
    }

    /**
     * A cast that is playing or paused is toggled through the cast methods. Pausing local playback
     * lets the app's audio player continue if AppDelegate reports it playing, then notifies the
     * player. Starting local playback pauses the audio player, so the two do not play together.
     */
    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.isChromeCastPlaying() && CastDataProviderSingleton.getInstance().isShowCastSession()) {
            mPlayer.pauseCasting();
            mHandler.removeMessages(SHOW_PROGRESS);
        } else if (CastDataProviderSingleton.getInstance().isShowCastSession() && mPlayer.isChromeCastingPause()) {
            mPlayer.playCasting();
            mHandler.removeMessages(SHOW_PROGRESS);
        } else if (mPlayer.isPlaying()) {
            mPlayer.pause();
            if (AppDelegate.getInstance().isAapPlaying()) {
                AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getContext().getApplicationContext());
                audioPlayerInterface.continueAudio();
            }
            mPlayer.onPauseButtonClicked();
        } else {
            mPlayer.start();
            AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getContext().getApplicationContext());
            audioPlayerInterface.pause();
        }
        updatePausePlay();
    }

    private void doToggleFullscreen() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.toggleFullScreen();
    }

    /**
     * Next and previous stay disabled if their listener is null. Afterwards
     * disableUnsupportedButtons can override the pause buttons.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mMidPauseButton != null) {
            mMidPauseButton.setEnabled(enabled);
        }
        if (mNextButton != null) {
            mNextButton.setEnabled(enabled && mNextListener != null);
        }
        if (mPrevButton != null) {
            mPrevButton.setEnabled(enabled && mPrevListener != null);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CustomMediaController.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CustomMediaController.class.getName());
    }

    private ImageView mMidPauseButton;

    private View mRoot;

    /**
     * INVISIBLE keeps the mid button's layout space, so the surrounding controls do not shift.
     */
    public void canShowPause(boolean canShowMidPause) {
        if (canShowMidPause) {
            mMidPauseButton.setVisibility(View.VISIBLE);
        } else {
            mMidPauseButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Makes everything visible first so that fading in can be seen. The buttons change alpha only,
     * while the bottom bar slides down by its own height and fades over 100 ms. When hiding, the
     * bar and this controller become GONE at the end. The metadata bar is never made GONE.
     */
    private void changeVisibilityWithAnimation(final boolean doShow) {
        bottomBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);

        animateAlpha(mPrevButton, doShow);
        animateAlpha(mMidPauseButton, doShow);
        animateAlpha(mNextButton, doShow);

        if (metadataBar != null) {
            metadataBar.setVisibility(VISIBLE);
            // The metadata bar stays VISIBLE and is hidden only by sliding up past the
            // player's top and fading to 0 alpha.
            metadataBar.animate().translationY(doShow ? 0 : -metadataBar.getBottom()).alpha(doShow ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    metadataBar.setVisibility(VISIBLE);
                }
            }).setDuration(100);
        }
        bottomBar.animate().translationY(doShow ? 0 : bottomBar.getHeight()).alpha(doShow ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomBar.setVisibility(doShow ? VISIBLE : GONE);
                setVisibility(doShow ? VISIBLE : GONE);
            }
        }).setDuration(100);
    }

    private void changeHeaderVisibilityWithAnimation(final boolean doShow) {
        if (metadataBar != null) {
            metadataBar.setVisibility(VISIBLE);
            metadataBar.animate().translationY(doShow ? 0 : -metadataBar.getBottom()).alpha(doShow ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    metadataBar.setVisibility(VISIBLE);
                }
            }).setDuration(100);
        }
    }

    /**
     * Skips buttons that are not VISIBLE, so next and previous buttons hidden for a one-item list
     * stay hidden.
     */
    private void animateAlpha(ImageView button, boolean doShow) {
        if (button.getVisibility() == VISIBLE) {
            button.setVisibility(VISIBLE);
            button.animate().alpha(doShow ? 1 : 0).setDuration(100);
        }
    }

    public void updateProgressController() {
        setProgress();
    }

    /** Shows the controller's back button, which runs the given listener. */
    public void enableContorllerBackButton(View.OnClickListener listener) {
        if (mBackButton != null) {
            mBackButton.setVisibility(View.VISIBLE);
            mBackButton.setOnClickListener(listener);
        }
    }

    /**
     * Besides setting the flag, it disables the seek bar and detaches its listener for live video,
     * and reattaches mSeekListener otherwise.
     */
    public void setLiveVideo(boolean isLiveVideo) {
        this.isLiveVideo = isLiveVideo;

        if (mProgress != null && mProgress instanceof SeekBar) {
            SeekBar seekBar = (SeekBar) mProgress;
            seekBar.setEnabled(!isLiveVideo);
            if (isLiveVideo) {
                seekBar.setOnSeekBarChangeListener(null);
            } else {
                seekBar.setOnSeekBarChangeListener(mSeekListener);
            }
        }
    }
}
