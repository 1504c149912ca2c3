/*
 * Drives an in-app audio mini bar. It binds the bar's child views, registers itself as a callback
 * with the shared audio player, and copies playback state (title, album, play/pause icon,
 * equalizer animation) into those views. One instance exists per process, reached through
 * getInstance. initViews must run with the inflated bar before the view-touching methods, because
 * the view fields stay null until then. After binding, setMinibarVisibility shows the bar expanded
 * or collapsed, hides it on certain screens, or hands the same view to ChromeCastMinibarManager
 * when a cast session is connected. Taps go through onClick to the player, and player events come
 * back through the callback methods, which refresh the views.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.audioplayer.Audio;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivityMovies;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivitySeries;
import com.obvomex.ObvoMex.ui.activity.ConversationActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.activity.NewDiscussionActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class AapMinibarManager implements View.OnClickListener, AudioPlayerInterface.AudioPlayerCallback {

    private String TAG = AapMinibarManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads; every caller shares this instance and the views bound
     * into it.
     */
    private static final AapMinibarManager ourInstance = new AapMinibarManager();
    private RelativeLayout rlMusicBarLayout;
    private ImageView ivMinimize;
    private RelativeLayout relativeMaximize, relativeMinimize;
    private ImageView ivEquilizer;
    private TextView tvSongName;
    private TextView tvAlbumName;
    private ImageView btnBackword;
    private ImageView btnForward;
    private ImageView btnPlayPause;
    private ImageView btnPrevious;
    private ImageView btnNext;
    private AnimationDrawable animEquilizer;
    /**
     * Records whether the bar was last set to the collapsed layout; it starts as true and is
     * written through setMinimize.
     */
    private boolean isMinimize = true;
    private View progressBar;
    private LinearLayout layout_songname;
    private RelativeLayout mLayout;
    private boolean isDownloadScreen;
    /**
     * Set to true by a tap on the minimize icon and to false by a tap on the equalizer.
     * setMinibarVisibility reads it, so a bar the user collapsed stays collapsed when it is bound
     * again, even when the app prefers the bar to open expanded.
     */
    private boolean isMinimizeTap;
    private boolean isExceptionThrown;
    /**
     * Cached by setDetails from the player's current audio each time the labels are refreshed.
     */
    private Audio currentAudio;

    private View mMusicBar;


    public boolean isMinimizeTap() {
        return isMinimizeTap;
    }

    public void setMinimizeTap(boolean minimizeTap) {
        isMinimizeTap = minimizeTap;
    }

    public static AapMinibarManager getInstance() {
        return ourInstance;
    }

    /**
     * Looks up every child view and wires this class as their click listener. If the given view is
     * null, it only logs and the old bindings stay. The visibility step at the end runs whenever
     * some bar layout has been bound, including one from an earlier call.
     */
    public void initViews(View view) {
        mMusicBar = view;
        if (mMusicBar != null) {
            rlMusicBarLayout = (RelativeLayout) mMusicBar.findViewById(R.id.music_root_layout);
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
            progressBar = mMusicBar.findViewById(R.id.minibar_progressbar);
            AppUtils.setProgressColor(mMusicBar.getContext(), mMusicBar,
                    com.obvomex.RevoltSummit.R.id.progressbar);

            layout_songname = (LinearLayout) mMusicBar.findViewById(R.id.layout_songname);

            // A TextView only runs a marquee while it is selected, so the title is selected once
            // here.
            tvSongName.setSelected(true);
            // Until this registration runs, the callback methods below receive no player events,
            // so they cannot fire before the views exist.
            AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).addAudioPlayerCallback(this);
            btnPrevious.setOnClickListener(this);
            btnPlayPause.setOnClickListener(this);
            btnNext.setOnClickListener(this);
            btnBackword.setOnClickListener(this);
            btnForward.setOnClickListener(this);
            ivMinimize.setOnClickListener(this);
            ivEquilizer.setOnClickListener(this);
            layout_songname.setOnClickListener(this);


            //show hide backword and froward button as per CMS logic
            AapSetting aapSetting = AppUtils.getAapSetting();
            // A music_bar_setting of 0 shows the previous/next track buttons. Any other value, or
            // no setting at all, shows the backward/forward buttons, which seek by 30000 in
            // onClick.
            if (aapSetting != null && aapSetting.getMusic_bar_setting() == 0) {
                btnBackword.setVisibility(View.GONE);
                btnForward.setVisibility(View.GONE);
                btnPrevious.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            } else {
                btnBackword.setVisibility(View.VISIBLE);
                btnForward.setVisibility(View.VISIBLE);
                btnPrevious.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
            }

            ivEquilizer.setImageResource(R.drawable.music_bar_animation);
            ivEquilizer.setColorFilter(AppUtils.getObvomexPrimaryColorCms(view.getContext()));
            // The cast only works if the resource set on the line above is an animation drawable.
            // The equalizer then starts stopped and one-shot until setEquilizerState(true) makes
            // it loop.
            animEquilizer = (AnimationDrawable) ivEquilizer.getDrawable();
            setEquilizerState(false);
            animEquilizer.setOneShot(true);
        } else {
            AndroidLogger.logMessage("view not found.");
        }

        if (rlMusicBarLayout != null) {
            setMinibarVisibility();
        }
    }

    private void setMinibarVisibility() {
        // setViewVisibility sits on the left of the ||, so it always runs and applies its side
        // effects (margin, visibility, pause icon) before the cast check. If a cast session is
        // connected, or MiniBarManager is not showing its mini bar, the same view goes to
        // ChromeCastMinibarManager. Otherwise this bar shows expanded when the app asks for
        // default-open and the user has not collapsed it, and collapsed in every other case.
        if (setViewVisibility() || CastDataProviderSingleton.getInstance(rlMusicBarLayout.getContext()).isCastConnected()) {
            if (!MiniBarManager.getInstance().isShowMiniBar() || CastDataProviderSingleton.getInstance(rlMusicBarLayout.getContext()).isCastConnected()) {
                MiniBarManager.getInstance().setMinibarEnumType(MiniBarManager.Minibar_Enum.CHROME_CAST);
                ChromeCastMinibarManager.getInstance().initViews(mMusicBar);
            } else {
                rlMusicBarLayout.setVisibility(View.VISIBLE);
                if (AppDelegate.getInstance().isDefaultopen() && !isMinimizeTap()) {
                    maximize();
                    setDetails();
                    onPlayPauseIcon();
                } else {

                    relativeMaximize.setVisibility(View.GONE);
                    relativeMinimize.setVisibility(View.VISIBLE);
                    // The collapsed layout still shows the equalizer, so its animation is matched
                    // to whether the player is playing.
                    equilizerAnimationStateManage();
                }
            }
        }
    }


    @Override
    public void onClick(View aView) {
        // Dispatches by view id; ids not listed here are ignored.
        switch (aView.getId()) {

            case R.id.btnBackword:
                // Backward and forward pass opposite signs of the same 30000 offset, and
                // moveToPostion forwards it to skipForward.
                moveToPostion(-30000);
                break;
            case R.id.btnForward:
                moveToPostion(30000);
                break;
            case R.id.btnNext:
                AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).next(-1);
                break;
            case R.id.btnPlayPause:
                AudioPlayerInterface playerInterface = AudioPlayerInterface.getInstance(AppDelegate.getAppContext());
                // Play/pause taps on a locked track do nothing; onPlayingNextSong also dims the
                // button for such tracks.
                if (playerInterface.getCurrentAudio() != null && playerInterface.getCurrentAudio().isLocked()) {
                    return;
                }
                onPlayPause();
                break;
            case R.id.btnPrevious:
                AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).previous(-1);
                break;
            case R.id.ivEqullizer:
                // A tap on the equalizer expands the bar and clears the minimize-tap flag, so
                // later bindings may open it expanded again.
                setMinimize(false);
                maximize();
                setMinimizeTap(false);
                break;

            case R.id.ivMinimizeView:
                setMinimize(true);
                minimize();
                setMinimizeTap(true);
                break;
            case R.id.layout_songname:
                // A tap on the title area opens the full audio player screen from the tapped
                // view's context.
                ApplicationPager.openAdvancedAudioPlayer(aView.getContext());

                break;
            default:
                break;
        }
    }

    @Override
    public void onShowProgress() {
        // INVISIBLE rather than GONE keeps the play button's space, so the spinner takes its place
        // without the row shifting.
        progressBar.setVisibility(View.VISIBLE);
        btnPlayPause.setVisibility(View.INVISIBLE);
        setDetails();
    }

    @Override
    public void onDissmissProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        btnPlayPause.setVisibility(View.VISIBLE);
        onPlayPauseIcon();
        setDetails();
    }


    @Override
    public void onTimeChange(long aCurrentPlayingTime) {
    }

    @Override
    public void onPreparedAudio(Audio aAudio, int songId) {
    }

    @Override
    public void onBufferingUpdate(int aPercent) {
    }

    @Override
    public void onPlayingNextSong(int aNextSongId) {
        // Refreshes the labels first. A locked new track clears any spinner and dims the button to
        // 0.3 alpha, and returning here skips the reset to full opacity below.
        setDetails();

        if (AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).getCurrentAudio() != null &&
                AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).getCurrentAudio().isLocked()) {
            onDissmissProgress();
            btnPlayPause.setAlpha(0.3f);
            return;
        }
        btnPlayPause.setAlpha(1f);
    }

    @Override
    public void resetPlayerInfo(int aCurrentPlayingIndex) {

    }

    @Override
    public void onAutoResume() {
    }

    @Override
    public void onError(String aError) {
    }

    @Override
    public void onConectionError() {
        // A connection error is shown to the user the same way as a pause.
        onSongPause();
    }

    @Override
    public void onSongResume() {
        setEquilizerState(true);
        btnPlayPause.setImageResource(R.drawable.pause_icon_aap);
    }

    @Override
    public void onSongPause() {
        setEquilizerState(false);
        btnPlayPause.setImageResource(R.drawable.play_icon_aap);
    }


    /**
     * Starting the animation and then clearing one-shot makes it loop; stopping it sets one-shot
     * back. The null check covers calls made before initViews has built the drawable.
     */
    private void setEquilizerState(boolean aCOntrol) {
        if (animEquilizer != null) {
            if (aCOntrol) {
                animEquilizer.start();
                animEquilizer.setOneShot(false);
            } else {
                animEquilizer.stop();
                animEquilizer.setOneShot(true);
            }
        }
    }

    /**
     * With no current audio, the bar is hidden through hideMusicBar, whose catch covers the case
     * where no bar layout has been bound yet.
     */
    private void setDetails() {
        currentAudio = AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).getCurrentAudio();
        if (currentAudio == null) {
            hideMusicBar();
        } else {
            setSongName(currentAudio.getTitle());
            setAlbumName(currentAudio.getAlbumName());
            onPlayPauseIcon();
        }
    }

    private void onPlayPauseIcon() {
        if (btnPlayPause != null) {
            // The icon follows the player's live isPlaying state, not a flag kept in this class.
            if (AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).isPlaying()) {
                btnPlayPause.setImageResource(R.drawable.pause_icon_aap);
            } else {
                btnPlayPause.setImageResource(R.drawable.play_icon_aap);
            }
        }
    }

    /**
     * Wraps hideMusicBarWithRemove, which uses the layout without a null check, so a failure here
     * is logged instead of thrown to the caller.
     */
    public void hideMusicBar() {
        try {
            hideMusicBarWithRemove();
        } catch (Exception aE) {
            AndroidLogger.logException(aE.getMessage());
        }

    }

    public void setSongName(String aSongName) {
        if (tvSongName != null) {
            tvSongName.setText(aSongName);
        }

    }

    public void setAlbumName(String aAlbumName) {
        if (tvAlbumName != null) {
            // A blank album name hides the album line with GONE instead of showing an empty label.
            if (StringUtils.isBlank(aAlbumName)) {
                tvAlbumName.setVisibility(View.GONE);
            } else {
                tvAlbumName.setVisibility(View.VISIBLE);
                tvAlbumName.setText(aAlbumName);
            }
        }

    }

    public void hideMusicBarWithRemove() {
        rlMusicBarLayout.setVisibility(View.GONE);
    }

    /**
     * The collapsed panel is shown first, then the expanded panel slides out. It turns INVISIBLE
     * only in onAnimationEnd, so the slide stays visible while it runs.
     */
    public void minimize() {
        setMinimize(true);

        Animation hideAnimation = AnimationUtils.loadAnimation(
                AppDelegate.getAppContext(), R.anim.slide_to_right);

        relativeMinimize.setVisibility(View.VISIBLE);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeMaximize.setVisibility(View.INVISIBLE);
            }
        });
        relativeMaximize.startAnimation(hideAnimation);

        equilizerAnimationStateManage();
    }

    /**
     * This is skipped until initViews has created the equalizer drawable.
     */
    private void equilizerAnimationStateManage() {
        AudioPlayerInterface playerInterface = AudioPlayerInterface.getInstance(AppDelegate.getAppContext());
        if (playerInterface != null && animEquilizer != null) {
            setEquilizerState(playerInterface.isPlaying());
        }
    }

    /**
     * The collapsed panel is hidden at once, and the expanded one is made visible before its
     * slide-in starts so the animation can be seen.
     */
    public void maximize() {
        setMinimize(false);
        relativeMinimize.setVisibility(View.GONE);
        relativeMaximize.setVisibility(View.VISIBLE);

        Animation showAnimation = AnimationUtils.loadAnimation(
                AppDelegate.getAppContext(), R.anim.slide_to_left);

        relativeMaximize.startAnimation(showAnimation);
        equilizerAnimationStateManage();
        onPlayPauseIcon();
    }


    /**
     * Returns this so calls can be chained.
     */
    public AapMinibarManager setMinimize(boolean aMinimize) {
        isMinimize = aMinimize;
        return this;
    }

    public void setDownloadScreenFlag(boolean aIsDownloadScreen) {
        isDownloadScreen = aIsDownloadScreen;
    }

    /**
     * Does nothing until the player has started. Afterwards setDetails may hide the bar again if
     * the player reports no current audio.
     */
    public void showMusicBar() {
        if (!AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).isStarted()) {
            return;
        }

        if (rlMusicBarLayout != null) {
            rlMusicBarLayout.setVisibility(View.VISIBLE);

        }

        setDetails();
        try {
            equilizerAnimationStateManage();
            onPlayPauseIcon();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * VISIBLE fades from 0 to 1, and any other flag fades from 1 to 0. setFillAfter keeps the end
     * alpha, but the view's visibility property itself is not changed.
     */
    public void startAlphaAnimation(View aView, long aDuration,
                                    int aVisibilityFlag) {

        AlphaAnimation mAlphaAnimation = null;
        if (aVisibilityFlag == View.VISIBLE) {
            mAlphaAnimation = new AlphaAnimation(0, 1);
        } else {
            mAlphaAnimation = new AlphaAnimation(1, 0);
        }

        mAlphaAnimation.setDuration(aDuration);
        mAlphaAnimation.setFillAfter(true);

        // Start Animation
        aView.startAnimation(mAlphaAnimation);
    }


    private Bitmap[] resToBitmap(int[] aResourceArr) {
        return new Bitmap[aResourceArr.length];
    }

    private BitmapDrawable[] changeColorBitmap(Bitmap[] aBitmapArr) {
        BitmapDrawable[] bitmapDrawableArr = new BitmapDrawable[aBitmapArr.length];
        for (int i = 0; i < aBitmapArr.length; i++) {
            AppUtils.tintImage(aBitmapArr[i], AppUtils.getObvomexPrimaryColorCms(AppDelegate.getAppContext()));
        }
        return bitmapDrawableArr;
    }

    private void animationMusicBar(BitmapDrawable[] mBitmapDrawableArr) {
        final AnimationDrawable mAnimationDrawable = new AnimationDrawable();
        mAnimationDrawable.setOneShot(false);
        for (int i = 0; i < mBitmapDrawableArr.length; i++) {
            // Each frame lasts 30 ms, so an array of 20 drawables loops every 600 ms.
            mAnimationDrawable.addFrame(mBitmapDrawableArr[i], 30);
        }
        ivEquilizer.setBackgroundDrawable(mAnimationDrawable);

        // Posting defers the start until the view's message queue runs it, not during this call.
        ivEquilizer.post(new Runnable() {
            @Override
            public void run() {
                mAnimationDrawable.start();
            }
        });
    }

    private void animationMethod() {
        int[] resourceArr = {R.drawable.wave_0000, R.drawable.wave_0001, R.drawable.wave_0002, R.drawable.wave_0003, R.drawable.wave_0004,
                R.drawable.wave_0005, R.drawable.wave_0006, R.drawable.wave_0007, R.drawable.wave_0008, R.drawable.wave_0009,
                R.drawable.wave_0010, R.drawable.wave_0011, R.drawable.wave_0012, R.drawable.wave_0013, R.drawable.wave_0014,
                R.drawable.wave_0015, R.drawable.wave_0016, R.drawable.wave_0017, R.drawable.wave_0018, R.drawable.wave_0019};
        Bitmap[] bitmapArr = resToBitmap(resourceArr);
        BitmapDrawable[] drawableArr = changeColorBitmap(bitmapArr);
        animationMusicBar(drawableArr);
    }

    /**
     * Toggles based on the player's current state, so a tap always does the opposite of what the
     * player is doing.
     */
    private void onPlayPause() {
        if (AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).isPlaying()) {
            onPlayerPause();
        } else {
            onPlayerPlay();
        }
    }

    /**
     * Records the paused state on AppDelegate. The icon is set here directly, and onSongPause sets
     * it again when the player reports the pause.
     */
    private void onPlayerPause() {
        onDissmissProgress();
        AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).pause();
        AppDelegate.getInstance().setAapPlaying(false);
        btnPlayPause.setImageResource(R.drawable.play_icon_aap);
    }

    /**
     * The mirror of onPlayerPause: it resumes through continueAudio and records the playing state
     * on AppDelegate.
     */
    private void onPlayerPlay() {
        onDissmissProgress();
        AudioPlayerInterface.getInstance(AppDelegate.getAppContext()).continueAudio();
        AppDelegate.getInstance().setAapPlaying(true);
        btnPlayPause.setImageResource(R.drawable.pause_icon_aap);
    }

    /**
     * When the player is not playing, a seek tap only starts playback and the offset is dropped.
     * For example, forward while paused calls playAudio, and a second tap then skips by 30000.
     */
    private void moveToPostion(int position) {
        AudioPlayerInterface instance = AudioPlayerInterface.getInstance(AppDelegate.getAppContext());
        if (!instance.isPlaying()) {
            instance.playAudio();
        } else {
            instance.skipForward(position);
        }
    }


    @Override
    public boolean doHandleLockAudio() {
        return false;
    }

    public boolean isExceptionThrown() {
        return isExceptionThrown;
    }

    /**
     * Shows the music bar unless the current context is a video player, dialog or splash
     * screen or a cast session is connected; in those cases the bar is hidden and the
     * pause state is shown.
     *
     * @return whether the music bar is visible
     */
    private boolean setViewVisibility() {
        if (rlMusicBarLayout.getContext() != null) {

            Context mContext = rlMusicBarLayout.getContext();
            // The margin is adjusted for every bound context, before it is decided whether the bar
            // is shown.
            setLayoutMarginAsPerContext(mContext);


            // On video player, dialog and splash screens, or while casting, the bar is hidden.
            // onSongPause then stops the equalizer and shows the play icon, but the player itself
            // is not told to pause.
            if (mContext instanceof AdvancedVideoPlayerActivity
                    || mContext instanceof DialogActivity
                    || mContext instanceof AdvancedVideoPlayerActivitySeries
                    || mContext instanceof AdvancedVideoPlayerActivityMovies
                    || mContext instanceof SplashActivity
                    || CastDataProviderSingleton.getInstance().isCastConnected()) {

                rlMusicBarLayout.setVisibility(View.GONE);
                onSongPause();
            } else {
                rlMusicBarLayout.setVisibility(View.VISIBLE);
            }

        }


        // The visibility is read back after it was set above, so this returns false whenever the
        // bar was just hidden.
        return rlMusicBarLayout.getVisibility() == View.VISIBLE ? true : false;
    }

    private void setAboveDownloadMax(boolean aFlag) {
    }

    private void setAboveDownloadMini(boolean aFlag) {
    }

    private void setLayoutMarginAsPerContext(Context mContext) {
        if (mContext instanceof DiscussionActivityWithCardUi ||
                mContext instanceof ConversationActivity ||
                mContext instanceof NewDiscussionActivity) {
            // Only on the three discussion and conversation screens is the bar lifted: by a 100
            // pixel bottom margin, or 200 when the proxy checked below is enabled. Other contexts
            // keep their current layout params.
            int juggernautUIValue = 100;


            if (MakeMojiProxy.isEnabled()) {
                juggernautUIValue = 200;
            }

            // The new params anchor the bar to the bottom right at full width, so the bottom
            // margin controls how high it sits.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;


            params.setMargins(0, 0, 0, juggernautUIValue);
            rlMusicBarLayout.setLayoutParams(params);
        }
    }
}
