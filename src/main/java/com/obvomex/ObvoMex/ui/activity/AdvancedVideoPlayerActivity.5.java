package com.obvomex.ObvoMex.ui.activity;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.bumptech.glide.Glide;
import com.example.oyalalib.CustomOoyalaPlayerLayout;
import com.google.android.exoplayer2.Player;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.cart.ui.ShoppingCartActivity;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.customexoplayer.ExoPlayerSingleton;
import com.obvomex.ObvoMex.listeners.ClosedCaptioningClick;
import com.obvomex.ObvoMex.ui.adapter.AdvancedVideoPlayerAdapter;
import com.obvomex.ObvoMex.ui.adapter.VideoShoppingAdapter;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.Popup;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.Observer;

// This file is one excerpt of the AdvancedVideoPlayerActivity class. It covers the action bar
// setup, intent handling, playback start, and the lifecycle and orientation handling. The
// members it uses from the other parts are:
//   private void populateDiscussionDetails(NewsFeedItem item)
//   private void startVideoPlayer(Bundle bundle)
//   private void showMetaData(boolean z)
//   private void updateSuggestedTabColor()
//   private void startUpdateThread()
//   private void hideNevigation(View view)
//   public long getCurrentPosition()
//   public boolean isPlaying()
//   public void stop()
//   public void seekTo(long l)
//   public void start()
//   public void pause()
//   public boolean checkGuestUserWithWarning()
//   private boolean userHasAccess(NewsFeedItem item, boolean z)
//   private boolean shouldPlayNext()
//   private void setUrl(NewsFeedItem item)
//   public void setOoyalaVideo(NewsFeedItem item)
//   public void onPlayNext()
//   private void syncOutOfStockMerchandise()
//   private boolean isVideoShoppingEnabledFromCMS()
public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, CustomOoyalaPlayerLayout.PlayerTouchListener, Player.EventListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback, CastInterface, ClosedCaptioningClick, CustomMediaController.MediaPlayerControl, CustomMediaController.OnAutoPlayListener, ContentAccessUtil.IapUnlockCallback, Observer {
    private DisplayImageOptions imageOptions;
    private boolean isRestarting = false;
    private boolean isSingleVideo;
    private String url;
    private ProgressBar progressBar;

    private String openVideoId;
    private boolean isPaused;
    private boolean allCardLocked = true;
    private NewsFeedItem newsFeedItem;
    private boolean isFromExtras;
    private Bitmap thumb;
    private String thumbnailUrl;
    private String singleVideoTitle;
    private boolean isPausedButtonClick;
    private AdvancedVideoPlayerAdapter adapter;
    private long stopPosition;

    private Configuration configuration;
    private boolean isInLandscapeMode;
    private Thread updateThread;
    private Intent intent;
    private Popup popup;
    private int castPos;
    private VideoShoppingAdapter videoShoppingAdapter;
    private NewsFeedItem firstCardItem;
    private FeaturedFeeds mainFeedThemeInfo;
    private TextView videoShoppingBtn = null;
    private View customBarView = null;
    private Handler orientationHandler;
    private Runnable runnable;
    private boolean askedUserAccessBeforeVideoPlay;
    private ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape;
    private Integer scheduleBuilderId;
    private Handler bufferingHandler = new Handler();
    /**
     * Re-posts itself through updateBufferingStatus() while not playing, so the spinner stays
     * until playback actually starts.
     */
    private Runnable bufferingRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                updateBufferingStatus();
            }
        }
    };
    private Fragment videodescriptionFragment;
    private Runnable showMetadataOverlay = new Runnable() {
        @Override
        public void run() {
            showMetaData(false);
        }
    };

    /**
     * Builds the custom toolbar: cart badge and button, header title and logo, back button and
     * cast button. Expects newsFeedItem, mainFeedThemeInfo and feedTopicShape to be set already,
     * since the header reads them.
     */
    @SuppressLint("InflateParams")
    private void setCustomActionBar() {
        customBarView = LayoutInflater.from(AdvancedVideoPlayerActivity.this).inflate(R.layout.avp_custom_action_bar, null);
        ActionBarUtils.setCustomView(AdvancedVideoPlayerActivity.this, customBarView);
        ActionBarUtils.setDisplayShowCustomEnabled(AdvancedVideoPlayerActivity.this, true);

        @SuppressLint("RestrictedApi")
        final Toolbar parent = (Toolbar) customBarView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        ActionBarUtils.setTitle(AdvancedVideoPlayerActivity.this, "");
        TextView cartCountTV = (TextView) customBarView.findViewById(R.id.notification_count);
        int cartCount = AppSession.getInstance().getMainUser().getCart_count();

        // Badge rule: 0 hides it, 1 to 99 shows the number, 100 or more shows the text "99+", so a
        // count of 250 reads "99+".
        if (cartCount == 0)
            cartCountTV.setVisibility(View.GONE);
        else if (cartCount < 100) {
            cartCountTV.setText(String.valueOf(cartCount));
            cartCountTV.setVisibility(View.VISIBLE);
        } else
            cartCountTV.setText("99+");

        FrameLayout cartBtnLayout = (FrameLayout) customBarView.findViewById(R.id.cartIcon);
        ImageView imageView = (ImageView) customBarView.findViewById(R.id.cart_button_ic);

        // Hidden by default, so the button stays hidden when there is no client or cart config. It
        // is shown only for non-guest users when the cart is enabled.
        cartBtnLayout.setVisibility(View.GONE);
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null) {
            if (AppSession.getInstance().getObvoMexClient() != null) {
                if (AppSession.getInstance().getObvoMexClient().getShopping_cart() != null) {
                    Glide.with(AdvancedVideoPlayerActivity.this)
                            .load(AppSession.getInstance().getObvoMexClient().getShopping_cart().getCart_icon())
                            .into(imageView);
                }
            }
        }
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled() && !AppUtils.isGuestUser())
            cartBtnLayout.setVisibility(View.VISIBLE);
        else
            cartBtnLayout.setVisibility(View.GONE);

        AppUtils.changeHeaderImageViewTintColor(this, imageView);

        cartBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens only when checkGuestUserWithWarning() returns true. It is given
                // an empty "productBundle" extra.
                if (checkGuestUserWithWarning()) {
                    Intent i = new Intent(AdvancedVideoPlayerActivity.this, ShoppingCartActivity.class);
                    Bundle bundle = new Bundle();
                    i.putExtra("productBundle", bundle);
                    startActivity(i);
                }
            }
        });

        // Header source, in priority order: the item's own theme, then the main feed theme (each
        // null field falls back to the community value), then the community alone.
        if (newsFeedItem != null && newsFeedItem.getThemeInfo() != null) {
            ActionBarUtils.setCustomHeaderTitle(this, newsFeedItem.getThemeInfo().getName(), true);
            ActionBarUtils.setCustomHeaderLOGO(this, newsFeedItem.getThemeInfo().getLogo_image(), true, feedTopicShape, imageOptions);
        } else if (mainFeedThemeInfo != null) {
            ActionBarUtils.setCustomHeaderTitle(this, mainFeedThemeInfo.getName() != null ? mainFeedThemeInfo.getName() : AppSession.getInstance().getCommunity().getName(), true);
            ActionBarUtils.setCustomHeaderLOGO(this, mainFeedThemeInfo.getLogo_image() != null ? mainFeedThemeInfo.getLogo_image() : AppSession.getInstance().getCommunity().getIconUrl(), true, feedTopicShape, imageOptions);
        } else {
            ActionBarUtils.setCustomHeaderTitle(this, AppSession.getInstance().getCommunity().getName(), true);
            ActionBarUtils.setCustomHeaderLOGO(this, AppSession.getInstance().getCommunity().getIconUrl(), true, feedTopicShape, imageOptions);
        }
        customBarView.findViewById(R.id.toolbar_btn_back).setOnClickListener(this);
        // Color.parseColor throws on a null or malformed value. A null mainFeedThemeInfo also
        // throws here. Either case falls back to a black header background.
        try {
            customBarView.findViewById(R.id.home_button_feeds).setBackgroundColor(Color.parseColor(mainFeedThemeInfo.getHeader_theme_color()));
        } catch (Exception e) {
            customBarView.findViewById(R.id.home_button_feeds).setBackgroundColor(Color.BLACK);
        }

        ImageView backBtn = (ImageView) customBarView.findViewById(R.id.toolbar_btn_back);
        AppUtils.changeHeaderImageViewTintColor(AdvancedVideoPlayerActivity.this, backBtn);
        AppUtils.setTextColorOnToggle(AdvancedVideoPlayerActivity.this, customBarView.findViewById(R.id.custom_header_title));
        AppUtils.changeHeaderBackgroundFromApi(AdvancedVideoPlayerActivity.this, customBarView.findViewById(R.id.home_button_feeds));
        setVizbeeCastButton(customBarView, this);
        AppUtils.changeStatusBarStuff(this);
    }

    /**
     * Same badge rule as setCustomActionBar, but this one also makes "99+" visible. Does nothing
     * until the custom bar has been inflated. Any exception is printed and swallowed so onResume
     * goes on.
     */
    private void updateCartCount() {
        try {
            if (customBarView != null) {
                MainUser user = AppSession.getInstance().getMainUser();
                TextView cartCountTV = (TextView) customBarView.findViewById(R.id.notification_count);

                if (user.getCart_count() == 0)
                    cartCountTV.setVisibility(View.GONE);
                else if (user.getCart_count() < 100) {
                    cartCountTV.setText(String.valueOf(user.getCart_count()));
                    cartCountTV.setVisibility(View.VISIBLE);
                } else {
                    cartCountTV.setText("99+");
                    cartCountTV.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads launch extras. A single video needs only "url" and optional thumbnail and title
     * extras. Otherwise the "newsfeeditem" bundle must be present, because its item is
     * dereferenced without a null check.
     */
    private void getIntentData() {
        configuration = getResources().getConfiguration();
        intent = getIntent();
        isSingleVideo = intent.getBooleanExtra("extra_single_video", false);
        isFromExtras = intent.getBooleanExtra("is_from_extras", false);

        url = intent.getStringExtra("url");

        if (isSingleVideo) {
            thumbnailUrl = intent.getStringExtra("urlThumbnail");
            singleVideoTitle = intent.getStringExtra("singleVideoTitle");

            boolean shouldCreateVideoThumbnail = intent.getBooleanExtra("createVideoThumb", false);
            // The frame is grabbed from "url" itself, and only when the caller sets
            // "createVideoThumb".
            if (shouldCreateVideoThumbnail) {
                thumb = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
            }
        } else {
            Bundle bundle = intent.getExtras();
            this.newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(bundle.getBundle("newsfeeditem"));

            scheduleBuilderId = this.newsFeedItem.getScheduleBuilderItemId();
            // The passed url becomes the item's playableUrl. An item with an embed code goes to
            // the Ooyala path. An item with no url of either kind has its url resolved by setUrl.
            this.newsFeedItem.playableUrl = url;
            openVideoId = newsFeedItem.getId();
            firstCardItem = newsFeedItem;
            if (!TextUtils.isEmpty(firstCardItem.getContent().getEmbed_code())) {
                setOoyalaVideo(firstCardItem);
            } else if (TextUtils.isEmpty(firstCardItem.playableUrl)) {
                setUrl(firstCardItem);
            }
        }
    }

    /**
     * The spinner is shown only for local playback. While a cast session exists the video plays
     * remotely, so no local buffering is shown. Seeking after start() resumes from the saved
     * position, and the buffering check then hides the spinner once playback runs.
     */
    private void startVideo(long stopPosition) {
        if (!CastDataProviderSingleton.getInstance().hasCurrentSession())
            progressBar.setVisibility(View.VISIBLE);
        start();
        seekTo(stopPosition);
        updateBufferingStatus();
    }

    /**
     * Removing the pending check first keeps at most one check queued. The check repeats every
     * 1000 ms until isPlaying() is true, then hides the progress bar.
     */
    private void updateBufferingStatus() {
        bufferingHandler.removeCallbacks(bufferingRunnable);
        bufferingHandler.postDelayed(bufferingRunnable, 1000);
    }

    /**
     * Listeners are attached on every start. Only the player's listener is skipped when the player
     * is not yet created.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (ExoPlayerSingleton.getInstance().getPlayer() != null)
            ExoPlayerSingleton.getInstance().getPlayer().addListener(this);

        AudioPlayerInterface.getInstance(getApplicationContext()).addAudioPlayerCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        startUpdateThread();

        updateCartCount();
        refreshView();
        // A finished video resets the flag once and returns the tabs to the suggested state, with
        // the shopping tab deselected.
        if (ExoPlayerSingleton.getInstance().isVideoFinished()) {
            ExoPlayerSingleton.getInstance().setVideoFinished(false);
            updateSuggestedTabColor();
            videoShoppingAdapter.setVideoShoppingTabSelected(false);
        }
        KeyBoard.hide(this);
        getBillingManager().setDeadObjectNotify(this);
        // Pins landscape while the layout is rebuilt, then releases the lock, so a resume from
        // fullscreen is not laid out as portrait first.
        if (isInLandscapeMode)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        updateLayout();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Set when access was asked for before playing. On return the list is redrawn and the item
        // plays if it is now unlocked, or the next item plays if shouldPlayNext(). The early
        // return skips the cast listener and minibar resume for this pass.
        if (askedUserAccessBeforeVideoPlay) {
            askedUserAccessBeforeVideoPlay = false;
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (userHasAccess(newsFeedItem, false)) {
                allCardLocked = false;
                startVideoPlayer(null);
            } else if (shouldPlayNext())
                onPlayNext();
            AudioPlayerInterface.getInstance(getApplicationContext()).pause();
            return;
        } else if (!isPausedButtonClick && !isFromVizbee) {
            if (isPaused) {
                isPaused = false;
                AudioPlayerInterface.getInstance(getApplicationContext()).pause();
                if (!hasChromeCastSession())
                    startVideo(stopPosition);
            }
        }
        addVizbeeDeviceConnectionStateListener();
        resumeCastFromMinibar();
    }

    /**
     * When a cast shown in the minibar is still active, local playback is stopped and rewound to 0
     * so only the cast device plays. This is skipped while isRestarting.
     */
    private void resumeCastFromMinibar() {
        if (hasChromeCastSession()) {
            setCastMediaIconState(true);
        }
        if (hasChromeCastSession() && CastDataProviderSingleton.getInstance().isShowCastSession()) {
            if (!isRestarting) {
                checkNSetResumeSession();
                stop();
                seekTo(0);
                CastDataProviderSingleton.getInstance(this).manageUiForCasting(true, checkIsChromeCastPlaying());
            }
        }
    }

    /**
     * Selects the first list item whose content id equals the casting id. It updates the current
     * position, the item and the shopping button. If nothing matches, nothing changes.
     */
    private void setSelectedCastPos() {
        if (CastDataProviderSingleton.getInstance().isShowCastSession()) {
            long castingId = CastDataProviderSingleton.getInstance().getCastingID();
            for (int i = 0; i < adapter.getAllItems().size(); i++) {
                if (adapter.getAllItems().get(i).getContent().getId() == castingId) {
                    castPos = i;
                    adapter.setCurrentVideoPosition(castPos);
                    newsFeedItem = adapter.getItem(castPos);
                    if (isVideoShoppingEnabledFromCMS() && newsFeedItem.isVideo_shopping()) {
                        videoShoppingBtn.setVisibility(View.VISIBLE);
                        syncOutOfStockMerchandise();
                    } else {
                        videoShoppingBtn.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Merges tracked likes and comments into the current item. It is skipped for single videos.
     * With no item, the adapter's current item is used, and it returns if there is no adapter.
     */
    private void refreshView() {
        if (isSingleVideo)
            return;
        if (newsFeedItem == null) {
            if (adapter == null)
                return;
            newsFeedItem = adapter.getItem(adapter.getCurrentVideoPosition());
        }
        LikeAndCommentTracker.LikeAndComments data = tracker.getItem(newsFeedItem.getId());
        if (data != null) {
            // Comment counts only grow here. The tracker's value is taken only if it is higher.
            if (newsFeedItem.getTotalComments() < data.comments)
                newsFeedItem.setTotalComments(data.comments);
            // A like is added only when the tracker says liked but the item does not yet, so
            // repeated resumes never count the same like twice.
            if (data.isLikedByMainUser && !newsFeedItem.isLikedBy(AppSession.getInstance().getMainUser().getId())) {
                newsFeedItem.setLikes_count(newsFeedItem.getLikes_count() + 1);
                newsFeedItem.setHas_liked(1);
                newsFeedItem.setIs_favorite(data.isFavorite);
            }
            populateDiscussionDetails(newsFeedItem);
        }
    }

    /**
     * The position is read before pause() so onResume can seek back to it. isPaused marks that the
     * pause came from the lifecycle.
     */
    @Override
    protected void onPause() {
        getBillingManager().setDeadObjectNotify(null);
        if (popup != null && popup.getPopupDialog() != null && popup.getPopupDialog().isShowing()) {
            popup.getPopupDialog().dismiss();
            popup = null;
        }
        if (updateThread != null) {
            updateThread.interrupt();
        }

        stopPosition = getCurrentPosition();
        pause();

        isPaused = true;
        super.onPause();
        // Drops any pending orientation callback so it cannot run after the activity is paused.
        if (runnable != null) {
            orientationHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Stops the update thread on every exit path, including when onPause has not run.
     */
    @Override
    public void finish() {
        if (updateThread != null) {
            updateThread.interrupt();

        }
        super.finish();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is saved only while playing, so a paused video saves none.
        if (isPlaying())
            outState.putLong("videoPosition", getCurrentPosition());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    /**
     * Applies the current orientation. Landscape hides the description, goes fullscreen and hides
     * the navigation and action bar. Portrait reverses this. Any exception, such as a missing
     * fragment, is logged and ignored.
     */
    private void updateLayout() {
        try {
            configuration = getResources().getConfiguration();

            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Acts only when the description is still showing, so repeated calls in landscape
                // do nothing.
                if (!videodescriptionFragment.isHidden()) {
                    // Posted with 0 delay so the fragment transaction and window changes run after
                    // the current callback finishes.
                    new Handler().postDelayed(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            getFragmentManager().beginTransaction().hide(videodescriptionFragment).commit();
                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            getWindow().setAttributes(attrs);
                            if (Build.VERSION.SDK_INT >= 14) {
                                View decorView = findViewById(android.R.id.content).getRootView();
                                hideNevigation(decorView);
                            }
                            ActionBarUtils.hide(AdvancedVideoPlayerActivity.this);
                            AppUtils.changeStatusBarStuff(AdvancedVideoPlayerActivity.this);
                            isInLandscapeMode = true;
                        }
                    }, 0);
                }
            } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Acts only when the description is not yet visible, so repeated calls in portrait
                // do nothing.
                if (!videodescriptionFragment.isVisible()) {

                    new Handler().postDelayed(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            getFragmentManager().beginTransaction().show(videodescriptionFragment).commit();
                            videodescriptionFragment.getView().setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= 14) {
                                View decorView = findViewById(android.R.id.content).getRootView();
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            }
                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            getWindow().setAttributes(attrs);

                            // The action bar comes back 500 ms later, and only if the stored
                            // configuration is still portrait by then. A quick turn back to
                            // landscape keeps it hidden.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                                        ActionBarUtils.show(AdvancedVideoPlayerActivity.this);
                                }
                            }, 500);
                            AppUtils.changeStatusBarStuff(AdvancedVideoPlayerActivity.this);
                            isInLandscapeMode = false;
                        }
                    }, 0);

                }
            }
            // The metadata overlay is hidden after every orientation update.
            runOnUiThread(showMetadataOverlay);
            // A value of 1 means auto-rotate is on. Any lock is then released after 500 ms so the
            // sensor can turn the screen again. With auto-rotate off, the lock is left as it is.
            int ld = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if (ld == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }, 500);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }
}
