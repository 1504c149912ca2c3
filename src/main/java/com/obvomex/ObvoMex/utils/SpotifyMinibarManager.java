/*
 * Drives one shared mini player bar that shows and controls Spotify playback through the App
 * Remote held by SpotifyService. initViews binds the bar's child views and routes their taps to
 * onClick. setMinibarVisibility then checks the hosting screen, the cast state and the connection.
 * From that it shows the bar expanded or collapsed, or hands the same view to
 * ChromeCastMinibarManager. Transport taps and player-state events go through the remote player
 * API asynchronously and end in setDetails, which updates the title, the artist and the play/pause
 * icon. Callers set the track map, the playlist and playPosition on the singleton, and these
 * callbacks read them; initViews must run before any method that touches the views.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.Intent;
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

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.audioplayer.Audio;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivityMovies;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivitySeries;
import com.obvomex.ObvoMex.ui.activity.ConversationActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.activity.NewDiscussionActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.ObvoMex.ui.activity.spotifyactivity.PlayerActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.spotifycomponents.TrackComponent;
import com.obvomex.ObvoMex.utils.gamification.GamificationHandler;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.spotifyservice.PlayPauseListenerFromMiniBar;
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService;
import com.obvomex.ObvoMex.utils.spotifyservice.responsemodel.PlayListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Acts both as the click listener for its own views and as the in-app audio player callback, so
 * one object reacts to taps and to player events; it is shared through the eager instance returned
 * by getInstance.
 */
public class SpotifyMinibarManager implements View.OnClickListener, AudioPlayerInterface.AudioPlayerCallback {

    private String TAG = SpotifyMinibarManager.class.getSimpleName();

    private RelativeLayout mLayout;
    private RelativeLayout rlMusicBarLayout;
    private ImageView ivEquilizer;
    private RelativeLayout relativeMinimize, relativeMaximize;
    private AnimationDrawable animEquilizer;
    private ImageView ivMinimize;
    private TextView tvSongName, tvAlbumName;
    private ImageView btnPlayPause, btnNext, btnPrevious;
    private View progressBar;
    private View mMusicBar;
    private LinearLayout layout_songname;
    private boolean isDownloadScreen;
    /**
     * Collapsed flag written by setMinimize, minimize and maximize; it starts as collapsed.
     */
    private boolean isMinimize = true;

    /**
     * Maps a track URI to its TrackComponent. setDetails and the player-state callback test the
     * playing track's URI against these keys to tell whether playback is inside the known list. An
     * empty map counts every track as known.
     */
    private HashMap<String, TrackComponent> trackListForPostion = new HashMap<>();

    /**
     * Ordered tracks of the current playlist; playPosition indexes into it, and the song-name tap
     * only opens the full player when it is non-empty.
     */
    private ArrayList<TrackComponent> trackListOfPlayList = new ArrayList<>();
    /**
     * Held for callers through its accessors; nothing here keeps it in step with
     * trackListOfPlayList.
     */
    private int playListSize = 0;

    public int getPlayListSize() {
        return playListSize;
    }

    public void setPlayListSize(int playListSize) {
        this.playListSize = playListSize;
    }

    public ArrayList<TrackComponent> getTrackListOfPlayList() {
        return trackListOfPlayList;
    }

    public void setTrackListOfPlayList(ArrayList<TrackComponent> trackListOfPlayList) {
        this.trackListOfPlayList = trackListOfPlayList;
    }

    /**
     * True once a playing track has been seen outside trackListForPostion, so the play icon is
     * forced only for the first such state; it clears as soon as a known track plays again.
     */
    private boolean isTrackFound = false;

    public int getPlayistType() {
        return playistType;
    }

    public void setPlayistType(int playistType) {
        this.playistType = playistType;
    }

    /**
     * Live player-state subscription; onPlayerSubscribed cancels it before creating another, so
     * only one event stream feeds mPlayerStateEventCallback at a time.
     */
    private Subscription<PlayerState> mPlayerStateSubscription = null;

    /**
     * Index of the current track in trackListOfPlayList. Next and previous taps move it, and
     * player events reset it from the playing track's stored position.
     */
    private int playPosition = 0;

    private int playistType = 1;

    public void setPlayPauseListenerFromMiniBar(PlayPauseListenerFromMiniBar playPauseListenerFromMiniBar) {
        this.playPauseListenerFromMiniBar = playPauseListenerFromMiniBar;
    }

    /**
     * Optional; when set, it receives the player state after every play/pause tap, so a track list
     * elsewhere can refresh its own icons.
     */
    private PlayPauseListenerFromMiniBar playPauseListenerFromMiniBar = null;

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isMinimizeTap() {
        return isMinimizeTap;
    }

    public void setMinimizeTap(boolean minimizeTap) {
        isMinimizeTap = minimizeTap;
    }

    /**
     * Set by the minimize tap and cleared by the equalizer tap; while true, setMinibarVisibility
     * keeps the bar collapsed even when the app prefers it open by default.
     */
    private boolean isMinimizeTap;


    public HashMap<String, TrackComponent> getTrackList() {
        return trackListForPostion;
    }

    public void setTrackList(HashMap<String, TrackComponent> trackListForPostion) {
        this.trackListForPostion = trackListForPostion;
    }

    /**
     * Eagerly created, so every caller of getInstance shares the same views, track lists and
     * subscription.
     */
    private static final SpotifyMinibarManager ourInstance = new SpotifyMinibarManager();

    public static SpotifyMinibarManager getInstance() {
        return ourInstance;
    }

    public void setPlayListItem(PlayListItem playListItem) {
        this.playListItem = playListItem;
    }

    public PlayListItem getPlayListItem() {
        return playListItem;
    }

    private PlayListItem playListItem = null;

    /**
     * Must receive the inflated bar before the other view methods run. Child views come from it,
     * their clicks go to onClick, and the equalizer animation starts in a stopped state. A null
     * view is only logged; setMinibarVisibility runs in both cases and uses rlMusicBarLayout from
     * this or an earlier call.
     */
    public void initViews(View mMusicBar) {

        this.mMusicBar = mMusicBar;

        if (mMusicBar != null) {
            rlMusicBarLayout = mMusicBar.findViewById(R.id.spotify_music_root_layout);
            ivMinimize = mMusicBar.findViewById(R.id.ivMinimizeView);
            relativeMaximize = mMusicBar.findViewById(R.id.relativeMaximize);
            relativeMinimize = mMusicBar.findViewById(R.id.relativeMinimize);
            ivEquilizer = mMusicBar.findViewById(R.id.ivEqullizer);
            tvSongName = mMusicBar.findViewById(R.id.tvSongName);
            tvAlbumName = mMusicBar.findViewById(R.id.tvAlbumName);
            btnPlayPause = mMusicBar.findViewById(R.id.btnPlayPause);
            btnNext = mMusicBar.findViewById(R.id.btnNext);
            btnPrevious = mMusicBar.findViewById(R.id.btnPrevious);
            progressBar = mMusicBar.findViewById(R.id.minibar_progressbar);
            AppUtils.setProgressColor(mMusicBar.getContext(), mMusicBar, com.obvomex.RevoltSummit.R.id.progressbar);
            layout_songname = mMusicBar.findViewById(R.id.layout_songname);

            // A TextView only scrolls a marquee ellipsis while it is selected, so this keeps a
            // long title moving if the layout uses marquee.
            tvSongName.setSelected(true);

            btnPrevious.setOnClickListener(this);
            btnPlayPause.setOnClickListener(this);
            btnNext.setOnClickListener(this);
            ivMinimize.setOnClickListener(this);
            ivEquilizer.setOnClickListener(this);
            layout_songname.setOnClickListener(this);

            // The tinted drawable is cast to AnimationDrawable, so music_bar_animation has to be
            // an animation-list resource, or the cast throws.
            ivEquilizer.setImageResource(R.drawable.music_bar_animation);
            ivEquilizer.setColorFilter(AppUtils.getObvomexPrimaryColorCms(mMusicBar.getContext()));
            animEquilizer = (AnimationDrawable) ivEquilizer.getDrawable();
            setEquilizerState(false);
            animEquilizer.setOneShot(true);


        } else {
            AndroidLogger.logMessage("view not found.");
        }
        setMinibarVisibility();
    }

    /**
     * If setViewVisibility allows the bar, or a cast session is connected, there are two outcomes.
     * With the bar enabled and no cast, Spotify shows either expanded, which also subscribes to
     * player state and refreshes details, or collapsed with the equalizer synced. In every other
     * case the minibar type becomes CHROME_CAST and the same view goes to
     * ChromeCastMinibarManager. When neither check holds, only what setViewVisibility already set
     * applies.
     */
    private void setMinibarVisibility() {
        if (setViewVisibility() || CastDataProviderSingleton.getInstance(rlMusicBarLayout.getContext()).isCastConnected()) {
            if (MiniBarManager.getInstance().isShowMiniBar() && !CastDataProviderSingleton.getInstance(rlMusicBarLayout.getContext()).isCastConnected()) {
                rlMusicBarLayout.setVisibility(View.VISIBLE);
                // Example: isDefaultopen true and no minimize tap opens the bar expanded; after
                // the user taps minimize, isMinimizeTap stays true and the bar reopens collapsed.
                if (AppDelegate.getInstance().isDefaultopen() && isMinimizeTap()==false) {
                    maximize();
                    onPlayerSubscribed();
                    setDetails();
                } else {
                    relativeMaximize.setVisibility(View.GONE);
                    relativeMinimize.setVisibility(View.VISIBLE);
                    equilizerAnimationStateManage();
                }
            } else {
                // Reached when MiniBarManager has the bar disabled or a cast session is connected,
                // so the cast bar takes over the shared view.
                MiniBarManager.getInstance().setMinibarEnumType(MiniBarManager.Minibar_Enum.CHROME_CAST);
                ChromeCastMinibarManager.getInstance().initViews(mMusicBar);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The minimize and equalizer taps switch between the two layouts
        // and record whether the user chose to collapse. The transport buttons act only when the
        // remote exists and is connected, and the song-name area opens PlayerActivity for the
        // current playlist.
        switch (view.getId()) {
            case R.id.ivMinimizeView:
                setMinimize(true);
                minimize();
                setMinimizeTap(true);
                break;
            case R.id.ivEqullizer:
                setMinimize(false);
                maximize();
                setMinimizeTap(false);
                break;

            case R.id.btnPrevious:
                // A tap while disconnected does nothing, so playPosition is not moved either.
                if (SpotifyService.INSTANCE.getSpotifyAppRemote() != null && SpotifyService.INSTANCE.isConnected()) {
                    decrementingPlayPosition();

                }
                break;
            case R.id.btnNext:
                if (SpotifyService.INSTANCE.getSpotifyAppRemote() != null && SpotifyService.INSTANCE.isConnected()) {
                    incrementPlayPosition();
                }
                break;
            case R.id.btnPlayPause:
                if (SpotifyService.INSTANCE.getSpotifyAppRemote() != null && SpotifyService.INSTANCE.isConnected()) {

                    // Reads the current state first because the toggle direction depends on it: a
                    // paused track resumes and shows the pause icon, and a playing one pauses and
                    // shows the play icon. With no track nothing is sent, but the listener still
                    // gets the state.
                    SpotifyService.INSTANCE.getSpotifyAppRemote().getPlayerApi().getPlayerState().setResultCallback(new CallResult.ResultCallback<PlayerState>() {
                        @Override
                        public void onResult(PlayerState playerState) {
                            if (playerState.track != null) {
                                if (playerState.isPaused) {
                                    SpotifyService.INSTANCE.getSpotifyAppRemote().getPlayerApi().resume();
                                    btnPlayPause.setImageResource(R.drawable.pause_icon_aap);

                                } else {
                                    SpotifyService.INSTANCE.getSpotifyAppRemote().getPlayerApi().pause();
                                    btnPlayPause.setImageResource(R.drawable.play_icon_aap);

                                }
                            }
                            if(playPauseListenerFromMiniBar!=null){
                                playPauseListenerFromMiniBar.refreshPlayPauseInTrackList(playerState);
                            }

                        }
                    });
                }
                break;
            case R.id.layout_songname:
                // The extras tell the full player which playlist to show and that it was opened
                // from this bar.
                if (trackListOfPlayList != null && trackListOfPlayList.size() > 0) {
                    Intent intent = new Intent(view.getContext(), PlayerActivity.class);
                    intent.putExtra("playlistid", playlistId);
                    intent.putExtra("isFromMinibar", true);
                    view.getContext().startActivity(intent);
                }
                break;
                default:{

                }

        }
    }

    private String playlistId = "";


    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }


    /**
     * Asks SpotifyService for the shuffle state before moving. Without shuffle the index advances
     * and wraps: with 5 tracks and playPosition 4 it becomes 5, which is not below 5, so it resets
     * to 0. An empty list keeps it at 0. With shuffle the index stays put until the player event
     * resyncs it. The skip is sent in both cases.
     */
    private void incrementPlayPosition() {
        SpotifyService.INSTANCE.userSuffleState(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isShuffle) {
                if (!isShuffle) {
                    playPosition = playPosition + 1;
                    if (playPosition >= trackListOfPlayList.size()) {
                        playPosition = 0;
                    }
                }

                playNextSong();

                return null;
            }
        });


    }

    /**
     * Refreshes the bar only when the skip call reports its result, so setDetails reads the player
     * state after the skip has been handled.
     */
    private void playNextSong() {
        SpotifyService.INSTANCE.getSpotifyAppRemote().getPlayerApi().skipNext()
                .setResultCallback(new CallResult.ResultCallback<Empty>() {

                    @Override
                    public void onResult(Empty empty) {
                        setDetails();
                    }
                });

    }

    /**
     * Mirrors playNextSong for the previous track, refreshing details once the skip result
     * arrives.
     */
    private void playPreviousSong() {
        SpotifyService.INSTANCE.getSpotifyAppRemote().getPlayerApi().skipPrevious()
                .setResultCallback(new CallResult.ResultCallback<Empty>() {
                    @Override
                    public void onResult(Empty empty) {
                        setDetails();
                    }
                });

    }

    /**
     * Lowers the index by one without going below zero and without wrapping: 3 becomes 2, and 0
     * stays 0 while the player still skips back. Shuffle is not consulted here.
     */
    private void decrementingPlayPosition() {

        if (playPosition != 0) {
            if (playPosition > 0) {
                playPosition = playPosition - 1;
            }
        }

        playPreviousSong();

    }

    /**
     * Replaces play/pause with the spinner while the in-app audio player loads; INVISIBLE keeps
     * the button's space, so the row does not shift.
     */
    @Override
    public void onShowProgress() {
        progressBar.setVisibility(View.VISIBLE);
        btnPlayPause.setVisibility(View.INVISIBLE);
        setDetails();
    }

    @Override
    public void onDissmissProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        btnPlayPause.setVisibility(View.VISIBLE);
        setDetails();
    }

    @Override
    public void onPreparedAudio(Audio audio, int currentTab) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onTimeChange(long time) {
    }


    /**
     * After details refresh, a locked current audio ends the loading state and dims play/pause to
     * 30% opacity; an unlocked or missing audio restores full opacity.
     */
    @Override
    public void onPlayingNextSong(int pos) {
        setDetails();
        AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(AppDelegate.getAppContext());
        Audio audio = audioPlayerInterface.getCurrentAudio();
        if (audio != null && audio.isLocked()) {
            onDissmissProgress();
            btnPlayPause.setAlpha(0.30f);
        } else {
            btnPlayPause.setAlpha(1f);
        }
    }

    /**
     * Always reports false to the audio player.
     */
    @Override
    public boolean doHandleLockAudio() {
        return false;
    }

    @Override
    public void resetPlayerInfo(int key) {
    }

    @Override
    public void onAutoResume() {
    }

    @Override
    public void onError(String msg) {
    }

    /**
     * The equalizer loops while the song plays, and the icon switches to pause.
     */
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
     * A connection error is shown the same way as a pause.
     */
    @Override
    public void onConectionError() {
        onSongPause();
    }

    /**
     * Starting also makes the animation loop, and stopping marks it one-shot. Nothing happens
     * before initViews has created animEquilizer.
     */
    private void setEquilizerState(boolean isStart) {
        if (animEquilizer != null) {
            if (isStart) {
                animEquilizer.start();
                animEquilizer.setOneShot(false);
            } else {
                animEquilizer.stop();
                animEquilizer.setOneShot(true);
            }
        }
    }

    /**
     * set song details.(song name, artist name, play/pause icon)
     */
    private void setDetails() {

        // Reads the player state asynchronously. When the playing track is outside a non-empty
        // trackListForPostion, only the first such state forces the play icon and the texts stay
        // as they are. Otherwise it syncs the icon, the title and the artist. Without a connected
        // remote the bar is hidden instead.
        if (SpotifyService.INSTANCE.getSpotifyAppRemote() != null && SpotifyService.INSTANCE.isConnected()) {
            SpotifyService.INSTANCE.getSpotifyAppRemote().getPlayerApi().getPlayerState().setResultCallback(new CallResult.ResultCallback<PlayerState>() {
                @Override
                public void onResult(PlayerState playerState) {

                    // Example: the map holds URIs A and B and C is playing. The first call sets
                    // isTrackFound and the play icon, later calls do nothing, and once A plays the
                    // flag clears and details update.
                    if (playerState.track != null && trackListForPostion.size() > 0 && !trackListForPostion.containsKey(playerState.track.uri)) {
                        if ((!isTrackFound)) {
                            isTrackFound = true;
                            btnPlayPause.setImageResource(R.drawable.play_icon_aap);
                        }

                    } else {
                        isTrackFound = false;
                        onPlayPauseIcon(playerState);

                        if(playerState.track!=null){
                            setSongName(playerState.track.name);
                        }

                        if(playerState.track!=null){
                            setAlbumName(playerState.track.artist.name);
                        }


                    }


                }
            });

        } else {
            hideMusicBar();
        }

    }

    /**
     * The icon shows the available action: play while paused, pause while playing.
     */
    private void onPlayPauseIcon(PlayerState playerState) {
        if (playerState.isPaused) {
            btnPlayPause.setImageResource(R.drawable.play_icon_aap);
        } else {
            btnPlayPause.setImageResource(R.drawable.pause_icon_aap);
        }
    }

    /**
     * Any exception is caught and logged, for example when rlMusicBarLayout has not been bound
     * yet, so callers can hide the bar at any point.
     */
    public void hideMusicBar() {
        try {
            hideMusicBarWithRemove();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    public void setSongName(String songName) {
            tvSongName.setText(songName);
    }

    /**
     * setDetails passes the artist name here. A value that StringUtils.isBlank rejects hides the
     * line instead of leaving an empty row.
     */
    public void setAlbumName(String albumName) {
        if (StringUtils.isBlank(albumName)) {
            tvAlbumName.setVisibility(View.GONE);
        }else{
            tvAlbumName.setVisibility(View.VISIBLE);
            tvAlbumName.setText(albumName);
        }
    }

    /**
     * Only sets GONE and leaves the view attached; unlike hideMusicBar, any exception reaches the
     * caller.
     */
    public void hideMusicBarWithRemove() {
        rlMusicBarLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the collapsed layout at once and slides the expanded one to the right. The expanded
     * layout is hidden (INVISIBLE) only in onAnimationEnd, so the slide stays visible while it
     * runs. The equalizer is then synced with playback.
     */
    public void minimize() {
        setMinimize(true);
        Animation slide3 = AnimationUtils.loadAnimation(AppDelegate.getAppContext(), R.anim.slide_to_right);
        relativeMinimize.setVisibility(View.VISIBLE);

        slide3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                relativeMaximize.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        relativeMaximize.startAnimation(slide3);
        equilizerAnimationStateManage();
    }

    /**
     * Starts or stops the equalizer from the live paused flag. It is skipped when disconnected or
     * before initViews, and the animation keeps its last state.
     */
    public void equilizerAnimationStateManage() {
        if (SpotifyService.INSTANCE.getSpotifyAppRemote() != null && SpotifyService.INSTANCE.isConnected()) {
            if (animEquilizer != null) {
                SpotifyService.INSTANCE.getSpotifyAppRemote().getPlayerApi().getPlayerState().setResultCallback(new CallResult.ResultCallback<PlayerState>() {
                    @Override
                    public void onResult(PlayerState playerState) {
                        if (playerState.isPaused) {
                            setEquilizerState(false);
                        } else {
                            setEquilizerState(true);
                        }
                    }
                });


            }
        }
    }


    /**
     * Switches layouts immediately, collapsed GONE and expanded VISIBLE, before the slide-in runs.
     * The equalizer is synced and details refreshed afterwards.
     */
    private void maximize() {
        setMinimize(false);
        relativeMinimize.setVisibility(View.GONE);
        relativeMaximize.setVisibility(View.VISIBLE);
        Animation slide2 = AnimationUtils.loadAnimation(AppDelegate.getAppContext(), R.anim.slide_to_left);
        relativeMaximize.startAnimation(slide2);
        equilizerAnimationStateManage();
        setDetails();
    }

    /**
     * Returns this so calls can be chained.
     */
    public SpotifyMinibarManager setMinimize(boolean isMinimize) {
        this.isMinimize = isMinimize;
        return this;
    }

    /**
     * Returns early unless SpotifyService is connected; then it shows the bar if bound and
     * refreshes. Unlike setMinibarVisibility, it checks neither the hosting screen nor the cast
     * state.
     */
    public void showMusicBar() {
        if (!SpotifyService.INSTANCE.isConnected()) {
            return;
        }
        if (rlMusicBarLayout != null) {
            rlMusicBarLayout.setVisibility(View.VISIBLE);
        }

        setDetails();
        try {
            equilizerAnimationStateManage();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }


    /**
     * fadeCondition 0 fades in from alpha 0 to 1, and any other value fades out. setFillAfter
     * keeps the end alpha, so a faded-out view stays transparent after the animation.
     */
    public void startAlphaAnimation(View v, long duration, int fadeCondition) {
        AlphaAnimation alphaAnimation;
        if (fadeCondition == 0) {
            alphaAnimation = new AlphaAnimation(0, 1);
        } else {
            alphaAnimation = new AlphaAnimation(1, 0);
        }
        alphaAnimation.setDuration(duration);

        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    private Bitmap[] resToBitmap(int[] resIds) {
        return new Bitmap[resIds.length];
    }

    private BitmapDrawable[] changeColorBitmap(Bitmap[] bitmaps) {
        BitmapDrawable[] bitmapDrawables = new BitmapDrawable[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {

            int color = AppUtils.getObvomexPrimaryColorCms(AppDelegate.getAppContext());
            AppUtils.tintImage(bitmaps[i], color);

        }
        return bitmapDrawables;
    }

    /**
     * Builds a looping frame animation at 30 ms per frame and sets it as the equalizer background.
     * start is posted to the view's message queue, so it runs after the current pass rather than
     * inside it.
     */
    private void animationMusicBar(BitmapDrawable[] bitmapDrawables) {
        final AnimationDrawable animation = new AnimationDrawable();
        animation.setOneShot(false);

        for (BitmapDrawable bitmapDrawable : bitmapDrawables) {
            animation.addFrame(bitmapDrawable, 30);
        }
        ivEquilizer.setBackgroundDrawable(animation);

        // start the animation!
        ivEquilizer.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });


    }

    private void animationMethod() {


        Bitmap[] bitmaps = resToBitmap(new int[]{R.drawable.wave_0000, R.drawable.wave_0001, R.drawable.wave_0002, R.drawable.wave_0003, R.drawable.wave_0004, R.drawable.wave_0005, R.drawable.wave_0006, R.drawable.wave_0007, R.drawable.wave_0008, R.drawable.wave_0009, R.drawable.wave_0010, R.drawable.wave_0011, R.drawable.wave_0012, R.drawable.wave_0013, R.drawable.wave_0014, R.drawable.wave_0015, R.drawable.wave_0016, R.drawable.wave_0017, R.drawable.wave_0018, R.drawable.wave_0019});
        animationMusicBar(changeColorBitmap(bitmaps));
    }


    /**
     * Shows or hides the bar depending on the hosting screen and connection state.
     *
     * @return whether the bar is visible
     */
    private boolean setViewVisibility() {
        // Applies the chat-screen margin first. The bar shows only outside the video players, the
        // dialog, the splash screen and the full player, with no cast session and a connected
        // service; if any check fails it sets GONE and returns false. Example: a conversation
        // screen with Spotify connected gets the raised margin and returns true.
        boolean isVisible = false;
        Context activity = rlMusicBarLayout.getContext();
        if (activity != null) {
            activity = rlMusicBarLayout.getContext();
            setLayoutMarginAsPerContext(activity);
            if (!(activity instanceof AdvancedVideoPlayerActivity)
                    && !(activity instanceof DialogActivity)
                    && !(activity instanceof AdvancedVideoPlayerActivitySeries)
                    && !(activity instanceof AdvancedVideoPlayerActivityMovies)
                    && !(activity instanceof SplashActivity)
                    && !(activity instanceof PlayerActivity)
                    && !CastDataProviderSingleton.getInstance().isCastConnected()
                    && SpotifyService.INSTANCE.isConnected()) {

                rlMusicBarLayout.setVisibility(View.VISIBLE);
            } else {
                rlMusicBarLayout.setVisibility(View.GONE);
                return false;
            }
        }

        // Reached when the context was null or the bar was just shown; with a null context the
        // result is whatever visibility the layout already had.
        if (rlMusicBarLayout.getVisibility() == View.VISIBLE) {
            isVisible = true;
        }

        return isVisible;
    }

    /**
     * Applies only on the discussion and conversation screens. It anchors the bar bottom-right
     * with a bottom margin of 100 px, or 200 when MakeMojiProxy is enabled. The params type must
     * match the parent, so this relies on the bar sitting in a FrameLayout; other screens keep
     * their current params.
     */
    private void setLayoutMarginAsPerContext(Context activity) {
        if (activity instanceof DiscussionActivityWithCardUi || activity instanceof ConversationActivity || activity instanceof NewDiscussionActivity) {
            int margin = 100;

            boolean isMakeMojiProxy = MakeMojiProxy.isEnabled();
            if (isMakeMojiProxy) {
                margin = 200;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.RIGHT);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;

            params.setMargins(0, 0, 0, margin);
            rlMusicBarLayout.setLayoutParams(params);
        }
    }


    /**
     * Runs on every player-state push from the subscription. A track outside a non-empty map is
     * handled once, with the play icon and a details refresh. Otherwise the flag clears, details
     * refresh, and playPosition follows the playing track's stored position: a shuffled skip onto
     * a track stored at 7 sets it to 7.
     */
    private Subscription.EventCallback<PlayerState> mPlayerStateEventCallback = new Subscription.EventCallback<PlayerState>() {
        @Override
        public void onEvent(PlayerState playerState) {

            if (playerState.track != null && trackListForPostion.size() > 0 && !trackListForPostion.containsKey(playerState.track.uri)) {
                if ((!isTrackFound)) {
                    isTrackFound = true;
                    btnPlayPause.setImageResource(R.drawable.play_icon_aap);
                    setDetails();
                }

            } else {
                isTrackFound = false;
                setDetails();
                if(playerState.track!=null){
                    TrackComponent playingTrack = trackListForPostion.get(playerState.track.uri);
                    // the track list may be empty or not contain the playing track
                    if (playingTrack != null) {
                        playPosition = playingTrack.getTrackPosition();
                    }
                }

            }
        }
    };
    private TrackComponent trackComponent;

    /**
     * Replaces any live subscription, so repeated expansion does not stack callbacks. When the
     * remote is null, the old subscription is still cancelled and no new one is created.
     */
    private void onPlayerSubscribed() {
        if (mPlayerStateSubscription != null && !mPlayerStateSubscription.isCanceled()) {
            mPlayerStateSubscription.cancel();
            mPlayerStateSubscription = null;
        }

        if (SpotifyService.INSTANCE.getSpotifyAppRemote() != null) {
            mPlayerStateSubscription = SpotifyService.INSTANCE.getSpotifyAppRemote().getPlayerApi()
                    .subscribeToPlayerState()
                    .setEventCallback(mPlayerStateEventCallback);
        }
    }



   /**
    * Acts only when the client's award type is 0 and playPosition is inside the playlist. It then
    * rewards the current track's id with the configured coin amount for listening in a playlist.
    * The bounds check keeps a stale index from reading past a shorter list.
    */
   private void awardCoinWhenSongStarts() {
        if (AppSession.getInstance().getObvoMexClient().getGamification_award_type() == 0) {
            if (playPosition < trackListOfPlayList.size()) {
                String member_master_id = trackListOfPlayList.get(playPosition).getId();
                GamificationHandler.Companion.getInstance().rewardUserCoinForPlayingSong(member_master_id, AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_song_in_playlist());
            }
        }
   }

    /**
     * Draws from nextInt(max - min) + min, giving a value in [min, max), and needs max greater
     * than min because nextInt rejects a non-positive bound. If the draw equals playPosition, it
     * retries over the whole playlist range. Example: min 0, max 5, playPosition 2: a draw of 2
     * retries, and a draw of 4 returns 4.
     */
    private Integer rand(Integer min, Integer max) {
        Random r = new Random();
        Integer randomNum = r.nextInt(max - min) + min;

        if (playPosition == randomNum){
            return rand(0, trackListOfPlayList.size());
        }

        return randomNum;
    }
}
