/*
 * Runs a floating music bar as a bound service. It inflates one bar view and adds it to the
 * WindowManager as an overlay window. It switches the bar between a narrow minimized window and a
 * full-width one by building new LayoutParams and swapping the two inner layouts. It registers as
 * a callback on the AudioPlayerInterface singleton, so player events update the title, album,
 * spinner, play/pause icon and equalizer, and button taps go back to that player. Bound clients
 * reach the instance through LocalBinder. The show path reads isMinimize, and the layout builders
 * read isDownloadScreen.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.lang.reflect.Field;

public class MusicBarService extends Service implements View.OnClickListener, AudioPlayerInterface.AudioPlayerCallback {
    private static final String TAG = MusicBarService.class.getSimpleName();
    private ImageView btnBackword, btnPlayPause, btnForward, btnNext, btnPrevious, ivMinimize, ivEquilizer;
    private RelativeLayout mLayout, relativeMinimize, relativeMaximize;
    private WindowManager mWindowManager;
    /**
     * Used only by closeMusicBar, which flips it on each call.
     */
    private boolean isVisible = false;
    private View mMusicBar;
   /**
    * The same binder is returned for every bind, so all clients share this one service instance.
    */
   IBinder mBinder = new LocalBinder();
    private TextView tvSongName, tvAlbumName;
    private static int screenWidth, screenHeight;
    /**
     * Starts true, so the first showMusicBarWithAdd uses the narrow minimized window. minimize,
     * maximize and onClick update it through setMinimize.
     */
    private boolean isMinimize = true;
    private AnimationDrawable animEquilizer;
    private View progressBar;
    private LinearLayout layout_songname;
    private Audio currentAudio;
    /**
     * When true, the layout builders raise the window by music_bar_minimize_relative_width pixels
     * from the bottom edge. It is set through setDownloadScreenFlag and read the next time a
     * window size is built.
     */
    private boolean isDownloadScreen;
    /**
     * Records whether the addView attempt in onCreate threw; bound clients read it through
     * isExceptionThrown().
     */
    private boolean isExceptionThrown;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY, the system does not recreate the service for this start if the
        // process is killed.
        return START_NOT_STICKY;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        // The screen size is read once from the default display when the service is created.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Inflated with no parent, so the window LayoutParams built later decide the bar's size.
        // This one view object is added, removed and re-added for the whole life of the service.
        mMusicBar = LayoutInflater.from(this).inflate(R.layout.music_bar_layout, null);
        mLayout = (RelativeLayout) mMusicBar.findViewById(R.id.root_layout);
        ivMinimize = (ImageView) mMusicBar.findViewById(R.id.ivMinimizeView);
        relativeMaximize = (RelativeLayout) mMusicBar.findViewById(R.id.relativeMaximize);
        relativeMinimize = (RelativeLayout) mMusicBar.findViewById(R.id.relativeMinimize);
        ivEquilizer = (ImageView) mMusicBar.findViewById(R.id.ivEqullizer);
        tvSongName = (TextView) mMusicBar.findViewById(R.id.tvSongName);
        tvAlbumName = (TextView) mMusicBar.findViewById(R.id.tvAlbumName);
        btnBackword = (ImageView) mMusicBar.findViewById(R.id.btnBackword);
        btnPlayPause = (ImageView) mMusicBar.findViewById(R.id.btnPlayPause);
        btnForward = (ImageView) mMusicBar.findViewById(R.id.btnForward);
        btnNext = (ImageView) mMusicBar.findViewById(R.id.btnNext);
        btnPrevious = (ImageView) mMusicBar.findViewById(R.id.btnPrevious);
        progressBar = mMusicBar.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        AppUtils.setProgressColor(getApplicationContext(), mMusicBar, com.obvomex.RevoltSummit.R.id.progressbar);
        layout_songname = (LinearLayout) mMusicBar.findViewById(R.id.layout_songname);
        // Selecting the TextView is what lets a marquee-ellipsized title scroll.
        tvSongName.setSelected(true);
        // Registration routes the player callbacks below to this service; onDestroy removes it
        // again.
        AudioPlayerInterface.getInstance(getApplicationContext()).addAudioPlayerCallback(this);
        btnPrevious.setOnClickListener(this);
        btnPlayPause.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnBackword.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        ivMinimize.setOnClickListener(this);
        ivEquilizer.setOnClickListener(this);
        layout_songname.setOnClickListener(this);
        // A setting value of 0 shows track skipping (previous/next). Null settings or any other
        // value show seeking (backward/forward) by the offsets used in onClick.
        AapSetting aapSetting = AppUtils.getAapSetting();
        if (aapSetting != null && aapSetting.getMusic_bar_setting() == 0) {
            /*Show previous and next, hide backward and forward*/
            btnBackword.setVisibility(View.GONE);
            btnForward.setVisibility(View.GONE);
            btnPrevious.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        } else {
            /*Show backward and forward, hide previous and next*/
            btnBackword.setVisibility(View.VISIBLE);
            btnForward.setVisibility(View.VISIBLE);
            btnPrevious.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }


        // The equalizer is an AnimationDrawable tinted with the primary color. It starts stopped
        // and one-shot until playback resumes.
        ivEquilizer.setImageResource(R.drawable.music_bar_animation);
        ivEquilizer.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getApplicationContext()));
        animEquilizer = (AnimationDrawable) ivEquilizer.getDrawable();
        setEquilizerState(false);
        animEquilizer.setOneShot(true);
        // The first window uses the minimized width, wrap-content height and the API-specific type
        // from getWindowType. FLAG_NOT_FOCUSABLE keeps key input with the window below.
        final LayoutParams params = new LayoutParams((int) getResources().getDimension(R.dimen.music_bar_minimize_relative_width), LayoutParams.WRAP_CONTENT, getWindowType(), LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // This add acts as a probe. If WindowManager refuses the overlay, the error is logged and
        // isExceptionThrown becomes true. If it succeeds, hideMusicBar removes the bar again at
        // once, so the service starts with nothing on screen.
        try {
            mWindowManager.addView(mMusicBar, params);
            isExceptionThrown = false;
            hideMusicBar();
        } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
                isExceptionThrown = true;
        }
    }


    private void clearAnimation(LayoutParams params) {
        try {
            Class<?> testClass = Class.forName("android.view.WindowManager$LayoutParams");
            Field privateFlags = testClass.getField("privateFlags");
            Field bitFlag = testClass.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            int privateFlagsValue = privateFlags.getInt(params);
            int bitValue = bitFlag.getInt(params);
            privateFlagsValue |= bitValue;
            privateFlags.setInt(params, privateFlagsValue);

        } catch (ClassNotFoundException e) {
            AndroidLogger.logException(e.getMessage());
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Lets a bound client check whether the overlay could be added during onCreate.
     */
    public boolean isExceptionThrown(){return isExceptionThrown;}

    /**
     * Puts the bar on screen in its minimized window size, using TRANSPARENT format rather than
     * the TRANSLUCENT used elsewhere, with the download offset applied.
     */
    private void copyMinimizeView() {
        LayoutParams params1 = new LayoutParams((int) getResources().getDimension(R.dimen.music_bar_minimize_relative_width), LayoutParams.WRAP_CONTENT, getWindowType(), LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        params1.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        setAboveDownloadMini(params1, isDownloadScreen);
        // The params are built before this check but used only once the player reports it has
        // started; otherwise the window is left as it is.
        if (!AudioPlayerInterface.getInstance(MusicBarService.this).isStarted()) {
            return;
        }
        try {
            // On KitKat only the existing window is updated. On other versions addView is tried
            // first; it throws if the view is still attached, and that case falls into the
            // recovery below.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                mWindowManager.addView(mMusicBar, params1);
            } else {
                mWindowManager.updateViewLayout(mMusicBar, params1);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            // The fallbacks run in order: remove and re-add, then plain add, then update. This
            // covers both the attached and the detached state of the view. A failure of the final
            // update is only logged.
            try {
                mWindowManager.removeView(mMusicBar);
                mWindowManager.addView(mMusicBar, params1);
            } catch (Exception exception) {
                try {
                    mWindowManager.addView(mMusicBar, params1);
                } catch (Exception ex) {
                    try {
                        mWindowManager.updateViewLayout(mMusicBar, params1);
                    } catch (Exception updateException) {
                        AndroidLogger.logException(updateException.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Switches to the small bar. From Lollipop the window shrinks at once. Before Lollipop the
     * full bar first slides right, and the window is resized only when the slide ends.
     */
    public void minimize() {
        setMinimize(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            copyMinimizeView();
            relativeMinimize.setVisibility(View.VISIBLE);
            relativeMaximize.setVisibility(View.INVISIBLE);
            equilizerAnimationStateManage();
        } else {
            Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_right);
            relativeMinimize.setVisibility(View.VISIBLE);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The resize waits until the slide_to_right animation has finished, and the
                    // full layout is hidden at the same moment.
                    copyMinimizeView();
                    relativeMaximize.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            relativeMaximize.startAnimation(slide);
            equilizerAnimationStateManage();
        }
    }

    /**
     * Keeps the equalizer in step with the player after a layout change: running while playing,
     * stopped otherwise.
     */
    private void equilizerAnimationStateManage() {
        AudioPlayerInterface audioPlayer = AudioPlayerInterface.getInstance(getApplicationContext());
        if (audioPlayer != null && animEquilizer != null) {
            if (audioPlayer.isPlaying())
                setEquilizerState(true);
            else
                setEquilizerState(false);
        }
    }


    /**
     * Expands to a full-width window. isMinimize is cleared first so a later showMusicBar rebuilds
     * the same size. If the layout update fails, the error is only printed; the inner layouts are
     * still swapped and the slide_to_left animation still plays.
     */
    public void maximize() {
        setMinimize(false);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, getWindowType(), LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        param.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        setAboveDownloadMax(param, isDownloadScreen);
        try {
            mWindowManager.updateViewLayout(mMusicBar, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        relativeMinimize.setVisibility(View.GONE);
        relativeMaximize.setVisibility(View.VISIBLE);
        final Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_left);
        relativeMaximize.startAnimation(slideIn);
        equilizerAnimationStateManage();
    }

    /**
     * Slides lastView 1440 pixels to the right over 1000 ms, then makes nextView visible when the
     * slide ends.
     */
    public void slideToRight(View lastView, final View nextView) {
        TranslateAnimation animation = new TranslateAnimation(0.0f, 1440.0f, 0.0f, 0.0f);
        animation.setDuration(1000);
        // Fill-after keeps lastView drawn at its end position. Its real layout position and touch
        // area do not move.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lastView.startAnimation(animation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback before removing the window. If the view was already removed,
        // for example by hideMusicBar, the removal error is only printed.
        AudioPlayerInterface.getInstance(getApplicationContext()).removeAudioPlayerCallback(this);
        try {
            if (mMusicBar != null)
                mWindowManager.removeView(mMusicBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnForward:
                // The seek buttons pass a fixed offset: 30000 forward, -30000 backward.
                moveToPostion(30000);

                break;
            case R.id.btnBackword:
                moveToPostion(-30000);
                break;
            case R.id.btnPlayPause:

                // A tap is ignored while the current audio is locked; onPlayingNextSong also dims
                // the button for such audio.
                AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getApplicationContext());
                Audio audio = audioPlayerInterface.getCurrentAudio();
                if (audio != null && audio.isLocked()) {
                    return;
                }

                onPlayPause();
                break;
            case R.id.btnNext:
                AudioPlayerInterface.getInstance(getApplicationContext()).next(-1);
                break;
            case R.id.btnPrevious:
                AudioPlayerInterface.getInstance(getApplicationContext()).previous(-1);
                break;
            case R.id.ivMinimizeView:
                setMinimize(true);
                minimize();
                break;
            case R.id.ivEqullizer:
                setMinimize(false);
                maximize();
                break;
            case R.id.layout_songname:
                ApplicationPager.openAdvancedAudioPlayer(this);
                break;
        }
    }

    /**
     * When nothing is playing, a seek tap only starts playback and the offset is dropped. Example:
     * while paused, a forward tap calls playAudio and the 30000 is never applied; only while
     * playing does skipForward get the offset.
     */
    private void moveToPostion(int position) {
        AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getApplicationContext());
        if (!audioPlayerInterface.isPlaying()) {
            audioPlayerInterface.playAudio();
            return;
        } else {
            audioPlayerInterface.skipForward(position);
        }
        return;
    }

    /**
     * Chooses the action from the player's isPlaying state, not from the icon currently shown.
     */
    private void onPlayPause() {
        AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getApplicationContext());
        if (audioPlayerInterface.isPlaying()) {
            onPlayerPause();
        } else {
            onPlayerPlay();
        }
    }

    /**
     * Shows the pause icon while the player is playing and the play icon otherwise.
     */
    private void onPlayPauseIcon() {
        AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getApplicationContext());
        if (audioPlayerInterface.isPlaying()) {
            btnPlayPause.setImageResource(R.drawable.pause_icon_aap);
        } else {
            btnPlayPause.setImageResource(R.drawable.play_icon_aap);
        }
    }

    /**
     * Hides the spinner, pauses, records the not-playing state in AppDelegate and sets the play
     * icon directly, without waiting for onSongPause.
     */
    private void onPlayerPause() {
        onDissmissProgress();
        AudioPlayerInterface.getInstance(getApplicationContext()).pause();
        AppDelegate.getInstance().setAapPlaying(false);
        btnPlayPause.setImageResource(R.drawable.play_icon_aap);
    }

    /**
     * Same order as onPlayerPause: continueAudio resumes playback, AppDelegate is marked as
     * playing, and the pause icon is set directly.
     */
    private void onPlayerPlay() {
        onDissmissProgress();
        AudioPlayerInterface.getInstance(getApplicationContext()).continueAudio();
        AppDelegate.getInstance().setAapPlaying(true);
        btnPlayPause.setImageResource(R.drawable.pause_icon_aap);

    }

    /**
     * While loading, the progress view replaces the play/pause button. setDetails also hides the
     * bar if the player has no current audio.
     */
    @Override
    public void onShowProgress() {
        progressBar.setVisibility(View.VISIBLE);
        btnPlayPause.setVisibility(View.GONE);
        setDetails();
    }


    /**
     * onPlayPauseIcon reads isPlaying at this moment. When onPlayerPause or onPlayerPlay calls
     * this before changing the state, those methods set the icon again afterwards.
     */
    @Override
    public void onDissmissProgress() {
        progressBar.setVisibility(View.GONE);
        btnPlayPause.setVisibility(View.VISIBLE);
        onPlayPauseIcon();
        setDetails();
    }

    @Override
    public void resetPlayerInfo(int audioStopFlag) {

    }

    /**
     * Refreshes the text for the new track. A locked track ends any spinner and dims play/pause to
     * 30% opacity; an unlocked track restores full opacity.
     */
    @Override
    public void onPlayingNextSong(int songIndex) {
        setDetails();
        AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(getApplicationContext());
        Audio audio = audioPlayerInterface.getCurrentAudio();
        if (audio != null && audio.isLocked()) {
            onDissmissProgress();
            btnPlayPause.setAlpha(0.3f);
        } else {
            btnPlayPause.setAlpha(1.0f);
        }
    }

    @Override
    public boolean doHandleLockAudio() {
        return false;
    }

    @Override
    public void onPreparedAudio(Audio audio, int duration) {

    }

    @Override
    public void onAutoResume() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onTimeChange(long timeInSec) {

    }

    /**
     * On resume the equalizer starts looping and the pause icon is shown.
     */
    @Override
    public void onSongResume() {
        setEquilizerState(true);
        btnPlayPause.setImageResource(R.drawable.pause_icon_aap);

    }

    /**
     * true starts the frames and makes them loop; false stops them and sets the drawable back to
     * one-shot. Nothing happens if the drawable is null.
     */
    private void setEquilizerState(boolean isResume) {
        if (animEquilizer != null) {
            if (isResume) {
                animEquilizer.start();
                animEquilizer.setOneShot(false);
            } else {
                animEquilizer.stop();
                animEquilizer.setOneShot(true);
            }
        }
    }

    /**
     * On pause the equalizer stops and the play icon is shown.
     */
    @Override
    public void onSongPause() {
        setEquilizerState(false);
        btnPlayPause.setImageResource(R.drawable.play_icon_aap);
    }

    /**
     * A connection error is shown the same way as a pause.
     */
    @Override
    public void onConectionError() {
        onSongPause();
    }

    @Override
    public void onError(String error) {

    }

    /**
     * Each call flips mLayout between VISIBLE and GONE. isVisible starts false, so the first call
     * hides the layout and sets isVisible to true.
     */
    public void closeMusicBar() {
        if (isVisible) {
            mLayout.setVisibility(View.VISIBLE);
            isVisible = false;
        } else {
            mLayout.setVisibility(View.GONE);
            isVisible = true;
        }
    }

    /**
     * Picks the overlay window type by API level: TYPE_TOAST up to API 24, TYPE_PHONE on API 25,
     * and TYPE_APPLICATION_OVERLAY from API 26, where app overlays must use that type.
     */
    private int getWindowType() {
        int type;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return type;
    }

    /**
     * Shows the bar at the size chosen by isMinimize. It first tries updateViewLayout on an
     * attached window. If that throws, it removes the view, ignoring errors, and adds it again.
     * The final addView is outside any catch, so its failure reaches showMusicBar's handler.
     */
    public void showMusicBarWithAdd() {
        if (mWindowManager != null && mMusicBar != null) {
            if (isMinimize) {
                final LayoutParams params = new LayoutParams((int) getResources().getDimension(R.dimen.music_bar_minimize_relative_width), LayoutParams.WRAP_CONTENT, getWindowType(), LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                setAboveDownloadMini(params, isDownloadScreen);
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                try {
                    mWindowManager.updateViewLayout(mMusicBar, params);
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                    try {
                        mWindowManager.removeView(mMusicBar);
                    } catch (Exception ex) {
                        AndroidLogger.logException(ex.getMessage());
                    }
                    mWindowManager.addView(mMusicBar, params);
                }
                // GONE, not the INVISIBLE used in minimize, also frees the hidden layout's space.
                relativeMinimize.setVisibility(View.VISIBLE);
                relativeMaximize.setVisibility(View.GONE);
            } else {
                final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, getWindowType(), LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                setAboveDownloadMax(params, isDownloadScreen);
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                try {
                    mWindowManager.updateViewLayout(mMusicBar, params);
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                    try {
                        mWindowManager.removeView(mMusicBar);
                    } catch (Exception ex) {
                        AndroidLogger.logException(ex.getMessage());
                    }
                    mWindowManager.addView(mMusicBar, params);
                }
                relativeMinimize.setVisibility(View.GONE);
                relativeMaximize.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With the download flag set, x is reset and y is raised by music_bar_minimize_relative_width
     * pixels. Because gravity includes BOTTOM, y counts up from the bottom edge. Without the flag,
     * x and y stay 0.
     */
    private void setAboveDownloadMini(LayoutParams param, boolean isDownload) {
        if (isDownload) {
            param.x = 0;
            param.y = (int) getResources().getDimension(R.dimen.music_bar_minimize_relative_width);
        }
    }

    /**
     * Applies the same offset rule to the full-width window, with the same dimension value.
     */
    private void setAboveDownloadMax(LayoutParams param, boolean isDownload) {
        if (isDownload) {
            param.x = 0;
            param.y = (int) getResources().getDimension(R.dimen.music_bar_minimize_relative_width);
        }
    }

    /**
     * Does nothing until the player has started. Text is refreshed before the window is shown;
     * then the equalizer and icon are synced. Any exception in these steps is logged, not thrown.
     */
    public void showMusicBar() {
        if (!AudioPlayerInterface.getInstance(MusicBarService.this).isStarted()) {
            return;
        }
        setDetails();
        try {
            showMusicBarWithAdd();
            equilizerAnimationStateManage();
            onPlayPauseIcon();
       } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Caches the player's current audio. With no current audio there is nothing to show, so the
     * bar is taken off screen; otherwise the title and album are written.
     */
    private void setDetails() {
        currentAudio = AudioPlayerInterface.getInstance(getApplicationContext()).getCurrentAudio();
        if (currentAudio == null) {
            hideMusicBar();
        } else {
            setSongName(currentAudio.getTitle());
            setAlbumName(currentAudio.getAlbumName());
        }
    }

    /**
     * Takes the window off screen but leaves isMinimize unchanged, so the next show restores the
     * same size. Removing a view that is not attached throws; the error is logged, so a repeated
     * call has no further effect.
     */
    public void hideMusicBarWithRemove() {

        try {
            if (mWindowManager != null && mMusicBar != null)
                mWindowManager.removeView(mMusicBar);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * onCreate and setDetails use this form, which also logs anything that escapes
     * hideMusicBarWithRemove.
     */
    public void hideMusicBar() {
        try {
                hideMusicBarWithRemove();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    public void setSongName(String s) {
        tvSongName.setText(s);
    }

    /**
     * A blank album name, as judged by StringUtils.isBlank, hides the album line so the title
     * shows alone.
     */
    public void setAlbumName(String s) {
        if (StringUtils.isBlank(s)) {
            tvAlbumName.setVisibility(View.GONE);
        } else {
            tvAlbumName.setVisibility(View.VISIBLE);
            tvAlbumName.setText(s);
        }
    }

    /**
     * Returned by onBind. getMusicBarInstance hands bound clients this service object directly,
     * which works only within the same process.
     */
    public class LocalBinder extends Binder {
        public MusicBarService getMusicBarInstance() {
            return MusicBarService.this;
        }
    }

    /**
     * Fades v in when visibility is VISIBLE and out for any other value, over duration
     * milliseconds. Fill-after keeps the final alpha, but the view's own visibility property is
     * never changed.
     */
    public void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation;
        if (visibility == View.VISIBLE) {
            alphaAnimation = new AlphaAnimation(0f, 1.0f);
        } else {
            alphaAnimation = new AlphaAnimation(1.0f, 0f);
        }
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    private Bitmap[] resToBitmap(int imgArray[]) {
        Bitmap src[] = new Bitmap[imgArray.length];
        for (int i = 0; i < imgArray.length; i++) {
            src[i] = BitmapFactory.decodeResource(getResources(), imgArray[i]);
        }
        return src;
    }

    private BitmapDrawable[] changeColorBitmap(Bitmap src[]) {
        BitmapDrawable bDrawable[] = new BitmapDrawable[src.length];
        for (int i = 0; i < src.length; i++) {
            Bitmap dest = AppUtils.tintImage(src[i], AppUtils.getObvomexPrimaryColorCms(getApplicationContext()));
            bDrawable[i] = new BitmapDrawable(getResources(), dest);
        }
        return bDrawable;
    }

    private void animationMusicBar(final BitmapDrawable src[]) {
        final AnimationDrawable animation = new AnimationDrawable();
        animation.setOneShot(false);
        for (int i = 0; i < src.length; i++) {
            animation.addFrame(src[i], 30);
        }
        ivEquilizer.setBackgroundDrawable(animation);
        ivEquilizer.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
    }

    private void animationMethod() {
        int imgArray[] = {R.drawable.wave_0000, R.drawable.wave_0001, R.drawable.wave_0002, R.drawable.wave_0003, R.drawable.wave_0004, R.drawable.wave_0005, R.drawable.wave_0006, R.drawable.wave_0007, R.drawable.wave_0008, R.drawable.wave_0009,

                R.drawable.wave_0010, R.drawable.wave_0011, R.drawable.wave_0012, R.drawable.wave_0013, R.drawable.wave_0014, R.drawable.wave_0015, R.drawable.wave_0016, R.drawable.wave_0017, R.drawable.wave_0018, R.drawable.wave_0019

        };
        animationMusicBar(changeColorBitmap(resToBitmap(imgArray)));
    }

    /**
     * Returns the service so calls can be chained. It only records the flag; minimize, maximize or
     * showMusicBarWithAdd resize the window.
     */
    public MusicBarService setMinimize(boolean isMinimize) {
        this.isMinimize = isMinimize;
        return MusicBarService.this;
    }

    /**
     * Read the next time window params are built; it does not move a bar already on screen.
     */
    public void setDownloadScreenFlag(boolean flag){
        isDownloadScreen = flag;
    }
}
