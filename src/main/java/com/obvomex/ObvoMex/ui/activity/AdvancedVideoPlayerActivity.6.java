package com.obvomex.ObvoMex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.example.oyalalib.CustomOoyalaPlayerLayout;
import com.example.oyalalib.Ooyala;
import com.google.android.exoplayer2.Player;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.customexoplayer.VideoPlayer;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.enums.VideoPlayerType;
import com.obvomex.ObvoMex.listeners.ClosedCaptioningClick;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.VideoShoppingAdapter;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, CustomOoyalaPlayerLayout.PlayerTouchListener, Player.EventListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback, CastInterface, ClosedCaptioningClick, CustomMediaController.MediaPlayerControl, CustomMediaController.OnAutoPlayListener, ContentAccessUtil.IapUnlockCallback, Observer {

    private NewsFeedItem newsFeedItem;
    private Ooyala mOoyala;
    private VideoPlayer player;
    private BrightCoveVideoPlayer brightCoveVideoPlayer;
    private boolean commentClicked;
    private boolean playerNeedsPrepare;

    private Uri contentUri;
    private Thread updateThread;
    private Configuration configuration;
    private long stopPosition;
    private boolean isInLandscapeMode;
    private Handler orientationHandler;
    private Runnable runnable;
    private CustomMediaController controller;
    private boolean isPausedButtonClick;
    private boolean isPaused;
    private boolean isChromeConnected;
    private boolean isBackPressedClick;
    private VideoPlayerType currentVideoPlayerType;
    private boolean isMediaPlayerPrepared;
    private Handler mHandler;

    private VideoShoppingAdapter videoShoppingAdapter;
    private boolean isReplayAnimationOnGoing;
    private boolean isAapPlaying;

    private Intent intent;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The controls only pop up on a down touch, and only when a player can handle them:
        // Brightcove at any time, AVP only after the media is prepared, or any player while a cast
        // session is active.
        if (event.getAction() == MotionEvent.ACTION_DOWN && ((!controller.isShowing() && (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE || (currentVideoPlayerType == VideoPlayerType.AVP && isMediaPlayerPrepared))) || hasChromeCastSession())) {
            controller.show();
            return true;
        }
        return false;
    }

    @SuppressLint("InlinedApi")
    private void startUpdateThread() {
        // A new ticker is only made when none exists or the old one was interrupted, so repeated
        // calls do not stack several polling loops.
        if (updateThread == null || updateThread.isInterrupted()) {
            updateThread = new Thread(new Runnable() {

                // These fields are set once, when the Runnable is built on the calling thread, and
                // are then shared by every tick.
                private View main_layout = findViewById(android.R.id.content).getRootView();
                // This Handler binds to the looper of the thread that builds the Runnable, so
                // every tick after the first runs there rather than on the new Thread.
                private Handler mHandler = new Handler();
                // canShow makes the controls pop up once per spell of visible system bars in
                // landscape, not on every 100 ms tick.
                private boolean canShow = true;

                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // The next tick is queued first, so the loop runs every 100 ms no matter how
                    // the rest of this run ends.
                    mHandler.postDelayed(this, 100);
                    // stopPosition is refreshed each tick, so it trails the real playback position
                    // by at most about 100 ms.
                    stopPosition = getCurrentPosition();
                    int SDK_INT = Build.VERSION.SDK_INT;
                    if (SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // This fires only in landscape while the system bars are fully visible,
                        // which means the user has just brought the bars back.
                        if (main_layout.getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE && controller != null && configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    try {
                                        if (!controller.isShowing() && canShow) {
                                            controller.show();
                                            canShow = false;
                                        }
                                    } catch (WindowManager.BadTokenException e) {
                                        // ignored; fullscreen is restored below
                                    } finally {
                                        // Whether show() worked or failed, if the controls are not
                                        // on screen the fullscreen flag and hidden navigation are
                                        // put back, and canShow is reset so the next reveal can
                                        // show them again.
                                        if (!controller.isShowing()) {
                                            WindowManager.LayoutParams attr = getWindow().getAttributes();
                                            attr.flags = attr.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                            getWindow().setAttributes(attr);
                                            hideNevigation(main_layout);
                                            canShow = true;
                                        }
                                    }
                                }
                            });
                        } else if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Going back to portrait re-arms the one-time show for the next time
                            // the screen is in landscape.
                            canShow = true;
                        }
                    }
                }
            });
            updateThread.start();
        }
    }

    private void hideNevigation(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * The value comes from whichever engine currentVideoPlayerType selects. Ooyala and the default
     * player give 0 when null, but the Brightcove branch has no null check.
     */
    @Override
    public long getCurrentPosition() {
        if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
            return mOoyala != null ? mOoyala.getCurrentPosition() : 0;
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            return brightCoveVideoPlayer.getCurrentPosition();
        }
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public Object getCurrentPlayingMedia() {
        return newsFeedItem;
    }

    @Override
    public long getDuration() {
        if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
            return mOoyala != null ? mOoyala.getDuration() : 0;
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            return brightCoveVideoPlayer.getDuration();
        }
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if (currentVideoPlayerType == VideoPlayerType.OOYALA && mOoyala != null) {
                isPlaying = mOoyala.isPlaying();
            } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
                // Brightcove counts as playing only when it is neither paused nor finished.
                isPlaying = !brightCoveVideoPlayer.isPaused() && !brightCoveVideoPlayer.isCompletedCalled();
            } else if (player != null) {
                // With the default player, playWhenReady alone is not enough, because it stays
                // true once playback has ended.
                isPlaying = player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED;
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        return isPlaying;
    }

    private void pauseVideoMedia() {
        if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
            if (mOoyala != null) {
                mOoyala.pause();
            }
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            brightCoveVideoPlayer.pause();
        } else if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Each engine is stopped its own way. Brightcove also has its video list and current video
     * cleared, so a later start loads the video again from the catalog.
     */
    public void stop() {
        if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
            if (mOoyala != null) {
                mOoyala.stopOoyalaPlayer();
            }
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            brightCoveVideoPlayer.clear();
            brightCoveVideoPlayer.setVideo(null);
            brightCoveVideoPlayer.stopPlayback();
        } else if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void seekTo(long position) {
        if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
            if (mOoyala != null) {
                // Ooyala and Brightcove take an int position, so the long is narrowed here. Values
                // above about 24.8 days in milliseconds would wrap.
                mOoyala.seekTo((int) position);
            }
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            if (brightCoveVideoPlayer != null) {
                brightCoveVideoPlayer.seekToPosition((int) position);
            }
        } else if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void start() {
        // While casting, local playback is left alone so the phone does not play at the same time
        // as the cast device.
        if (!isChromeConnected) {
            AndroidLogger.logMessage("$$$ startWithResult");
            startVideoMedia();
        }
    }

    @Override
    public void pause() {
        if (!isChromeConnected) {
            AndroidLogger.logMessage("$$$ pause");
            pauseVideoMedia();
        }
    }

    private void startVideoMedia() {
        // Nothing is started once back has been pressed, so the screen being closed does not begin
        // playing again.
        if (isBackPressedClick) {
            return;
        }
        if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
            if (mOoyala != null) {
                mOoyala.start();
            }
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            if (brightCoveVideoPlayer != null) {
                // A paused Brightcove player just resumes. Any other state clears the player and
                // fetches the video from the catalog again.
                if (brightCoveVideoPlayer.isPaused()) {
                    brightCoveVideoPlayer.play();
                } else {
                    brightCoveVideoPlayer.removeVideoStill();
                    brightCoveVideoPlayer.clear();
                    // The catalog lookup is skipped when the embed code is empty or there is no
                    // catalog, so in that case nothing plays.
                    if (!TextUtils.isEmpty(newsFeedItem.getContent().getEmbed_code()) && brightCoveVideoPlayer.getCatalog() != null) {
                        brightCoveVideoPlayer.getCatalog().findVideoByID(newsFeedItem.getContent().getEmbed_code(), new VideoListener() {
                            @Override
                            public void onVideo(final Video video) {
                                try {
                                    // The preview and still image properties are blanked so the
                                    // player shows no poster image over the video.
                                    video.getProperties().put("previewThumbnailSources", "");
                                    video.getProperties().put("stillImageUri", "");
                                    video.getProperties().put("thumbnail", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                brightCoveVideoPlayer.setVideo(video);
                                controller.setMediaPlayer(AdvancedVideoPlayerActivity.this);
                                brightCoveVideoPlayer.add(video);
                                brightCoveVideoPlayer.start();
                                // The video always restarts from the beginning after it is loaded
                                // from the catalog.
                                brightCoveVideoPlayer.seekToPosition(0);
                                brightCoveVideoPlayer.emitProgressEvent();
                                String mediaUrl = "";
                                try {
                                    Map<DeliveryType, SourceCollection> sourceCollections = video.getSourceCollections();
                                    sourceCollections.keySet();
                                    // The first MP4 source's "url" is kept as the playable URL. If
                                    // there is no MP4 collection or it has no sources, the
                                    // exception is caught and playableUrl keeps its old value.
                                    SourceCollection source = sourceCollections.get(DeliveryType.valueOf("MP4"));
                                    Source src = source.getSources().toArray(new Source[source.getSources().size()])[0];
                                    mediaUrl = (String) src.getProperties().get("url");
                                    newsFeedItem.playableUrl = mediaUrl;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(List<CatalogError> error) {
                                super.onError(error);
                                if (newsFeedItem != null) {
                                    showErrorPlayingDialog(newsFeedItem.getContent().getTitle(), getString(R.string.video_not_available), getString(R.string.button_ok));
                                }
                            }
                        });
                    }
                }
            }
        } else {
            // The default player is always prepared again from contentUri before playWhenReady is
            // set.
            playerNeedsPrepare = true;
            preparePlayer(contentUri, true);
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        }
        // When autoplay is off, playback is paused straight after starting. For Brightcove this
        // can run before the catalog callback starts the video.
        if (!shouldAutoPlay()) {
            pause();
        }
        isPausedButtonClick = false;
    }

    @Override
    public boolean isFullScreen() {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        // isInLandscapeMode chooses the target orientation, and the orientation is locked without
        // the change being treated as coming from a sensor.
        if (isInLandscapeMode) {
            changeOrientation(Configuration.ORIENTATION_PORTRAIT, false);
        } else {
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE, false);
        }
    }

    @Override
    public void onPauseButtonClicked() {
        isPausedButtonClick = true;
    }

    @Override
    public boolean isAapPausedOnCallback() {
        return isAapPlaying;
    }


    private void changeToUnspecifiedOrientation() {
        runnable = new Runnable() {
            public void run() {
                // After a manual toggle, free rotation is handed back after 2 s, but only when the
                // user has auto-rotate turned on. Otherwise the locked orientation stays.
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        };
        orientationHandler.postDelayed(runnable, 2000);
    }

    private void changeOrientation(int orientation, boolean isOnChange) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // configuration.orientation is set by hand so that isFullScreen and the ticker see
                // the new orientation before the system reports the change.
                configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
        }
        updateLayout();
        // Only changes the user asks for start the timer that frees the orientation again. Changes
        // driven by configuration leave the lock as it is.
        if (!isOnChange) {
            changeToUnspecifiedOrientation();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_btn_back:
                onBackPressed();
                break;
            case R.id.suggestedVideosBtn:
                updateSuggestedTabColor();
                videoShoppingAdapter.setVideoShoppingTabSelected(false);
                break;
            case R.id.videoShoppingBtn:
                updateVideoShoppingSelectedTab();
                videoShoppingAdapter.setVideoShoppingTabSelected(true);
                break;
            case R.id.ivCardActionMenu:
            case R.id.iv_meta_data_CardActionMenu:
                showCardMenu(newsFeedItem, findViewById(R.id.linear_root), view);
                break;
            case R.id.tv_comment:
            case R.id.ivComment:
            case R.id.iv_metadata_Comment:
                openChat();
                break;
            case R.id.ivLike:
            case R.id.iv_metadata_Like:
                // Guest users are stopped here. The warning comes from checkGuestUserWithWarning.
                if (!checkGuestUserWithWarning()) {
                    return;
                }
                // The like is applied locally first (counts, flag and frequency), so the screen
                // updates before the server request finishes.
                if (newsFeedItem.getHas_liked() == 0) {
                    AppUtils.sendLikedevent(this, null, newsFeedItem);
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGALikedevent(this, null, newsFeedItem);
                    newsFeedItem.getLikeFrequency().increaseLikeCount(LikeType.LIKE.getTypeName());
                    newsFeedItem.setHas_liked(1);
                    newsFeedItem.increaseLikeCount();
                    requestLike(newsFeedItem, false, LikeType.LIKE);
                } else {
                    unlikeContent(newsFeedItem);
                }
                break;
            case R.id.ivFavorite:
            case R.id.iv_metadata_ivFavorite:
                if (!checkGuestUserWithWarning()) {
                    return;
                }
                AppUtils.sendFavoriteEvent(this, null, newsFeedItem);
                if (!newsFeedItem.is_favorite()) {
                    requestFavorite(newsFeedItem);
                } else {
                    requestUnFavorite(newsFeedItem);
                }
                break;
            case R.id.like_count_bar_layout:
                ApplicationPager.openLikeDetailScreen(this, newsFeedItem.getAftyDiscussionId(), newsFeedItem.getLikeFrequency(), false);
                break;
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        // A long press does nothing unless improvised likes are enabled, and returning false lets
        // normal click handling go ahead.
        if (!AppSession.getInstance().getObvoMexClient().isImprovisedLikes()) {
            return false;
        }
        switch (view.getId()) {
            case R.id.ivLike:
                final MainUser mainUser = AppSession.getInstance().getMainUser();
                // If feed comments are limited to VIPs and the user is not a VIP, a VIP upsell is
                // shown instead of the like popup. The long press is still consumed.
                if (AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null && AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip() && mainUser != null && !mainUser.isObvoMexVip()) {
                    new DialogActivity.Builder(this).fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class).dimBackground(true).enableCloseButton(true).show();
                } else if (checkGuestUserWithWarning()) {
                    showLikePopup(view, newsFeedItem);
                }
                return true;
        }
        return false;
    }

    @Override
    protected void refreshLikeBarUI(NewsFeedItem item) {
        populateDiscussionDetails(item);
        // The broadcast lets other screens sync this item's like, comment and favorite state. It
        // is skipped once the activity is destroyed.
        if (!isDestroyed()) {
            Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_UPDATE_LIKE_COMMENT");
            intent.putExtra("itemID", item.getId());
            intent.putExtra("comment_count", item.getTotalComments());
            intent.putExtra("is_liked", item.getHas_liked());
            intent.putExtra("like_count", item.getLikes_count());
            intent.putExtra("like_type", item.getLikeType().getTypeName());
            intent.putExtra("like_frequency", ConversionHelper.objectToJson(item.getLikeFrequency()));
            intent.putExtra("is_favorite", item.is_favorite());
            intent.putParcelableArrayListExtra("liked_by", item.getLikedByUsers());
            sendBroadcast(intent);
        }
    }

    @Override
    public boolean checkGuestUserWithWarning() {
        if (AppSession.getInstance().getMainUser().isGuest()) {
            // During the replay animation a guest is refused without any warning being shown.
            if (isReplayAnimationOnGoing) {
                return false;
            }
            return super.checkGuestUserWithWarning();
        } else {
            return super.checkGuestUserWithWarning();
        }
    }

    private void openChat() {
        if (!userHasAccess(newsFeedItem, true)) {
            return;
        }
        // The discussion does not open while commentClicked is set, so it cannot be opened twice.
        if (!commentClicked) {
            openDiscussion(newsFeedItem, false);
        }
    }

}
