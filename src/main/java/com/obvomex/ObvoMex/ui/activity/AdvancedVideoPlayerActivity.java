package com.obvomex.ObvoMex.ui.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.example.oyalalib.CustomOoyalaPlayerLayout;
import com.example.oyalalib.Ooyala;
import com.example.oyalalib.OyalaController;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.customexoplayer.VideoPlayer;
import com.obvomex.ObvoMex.enums.VideoPlayerType;
import com.obvomex.ObvoMex.filter.Filters;
import com.obvomex.ObvoMex.listeners.ClosedCaptioningClick;
import com.obvomex.ObvoMex.ui.adapter.AdvancedVideoPlayerAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.VideoShoppingAdapter;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.Popup;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observer;
import java.util.Timer;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.CurrentServerTimeFeed;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.OutOfStockResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.OutOfStockItemStatus;
import com.obvomex.ObvoMex.audioplayer.Audio;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.cart.ui.ShoppingCartActivity;
import com.obvomex.ObvoMex.customexoplayer.ExoPlayerSingleton;
import com.obvomex.ObvoMex.data.CardDetailsForMinibar;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.CircularImageView;
import com.obvomex.ObvoMex.ui.widget.EndlessScrollListener;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.OnVimeoExtractionListener;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoExtractor;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoVideo;
import com.obvomex.ObvoMex.vizbee.videoURLResolver.OoyalaStreamURLResolver;
import com.obvomex.ObvoMex.vizbee.videoURLResolver.VideoURLResolver;
import com.obvomex.youtube_extractor.YouTubeExtractionCallback;
import com.obvomex.youtube_extractor.YoutubeExtractor;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeUnit;
import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own media-player control: the custom controller, the Ooyala completion hook,
 * the ExoPlayer event listener and the cast layer all call back into it, so its dispatch methods
 * must keep working whichever of the three players is active.
 */
public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements
        View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
        CustomOoyalaPlayerLayout.PlayerTouchListener, Player.EventListener,
        BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback, CastInterface, ClosedCaptioningClick,
        CustomMediaController.MediaPlayerControl, CustomMediaController.OnAutoPlayListener,
        ContentAccessUtil.IapUnlockCallback, Observer {

    /**
     * Intent extra keys. getIntentData reads the same strings as literals, so a renamed constant
     * has to be matched there as well.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_THUMBNAIL = "urlThumbnail";
    public static final String EXTRA_CREATE_VIDEO_THUMB = "createVideoThumb";
    public static final String EXTRA_TITLE_SINGLE_VIDEO = "singleVideoTitle";
    public static final String EXTRA_SINGLE_VIDEO = "extra_single_video";
    public static final String EXTRA_NEWS_FEED_ITEM = "newsfeeditem";
    /**
     * 15000 ms, the same span setTimerOnAlert waits before it dismisses the playback-error dialog
     * by itself.
     */
    public static final long TIMER_ALERT = 15000;
    private AdvancedVideoPlayerAdapter adapter;
    /**
     * Embed code most recently handed to the Ooyala player by setPlayerType or getPlayerType.
     */
    private String EMBED = null;
    private String TAG = AdvancedVideoPlayerActivity.class.getSimpleName();
    /**
     * True when the activity was launched with a bare url instead of a feed item. Access checks
     * then always pass, and the related list holds only a placeholder row for that video.
     */
    private boolean isSingleVideo;
    private ListView avpVideoList;
    private FeaturedFeeds mainFeedThemeInfo;
    private DisplayImageOptions imageOptions;
    private ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape;
    /**
     * Set when startVideoPlayer stopped to ask for access, or when a YouTube url could not be
     * resolved for a locked item; onResume clears it and retries or moves on.
     */
    private boolean askedUserAccessBeforeVideoPlay;
    private boolean hasOnceMailShared;
    /**
     * Item the user picked whose playable url was still being resolved. The setUrl callbacks
     * compare against it by identity and start playback once the url arrives.
     */
    private NewsFeedItem tempItem;
    /**
     * List position of tempItem; updatePlaying uses it when it is called with -1 from a url
     * callback.
     */
    private int tempPosition;
    /**
     * Written only inside the runnables that updateLayout posts; read by toggleFullScreen and by
     * onResume to request landscape again.
     */
    private boolean isInLandscapeMode;
    private Intent intent;
    private Ooyala mOoyala;
    private SimpleExoPlayerView simpleExoPlayerView;
    private VideoPlayer player;
    private BrightCoveVideoPlayer brightCoveVideoPlayer;
    private TextView suggestedVideosBtn = null, videoShoppingBtn = null;
    private Fragment videodescriptionFragment;
    private View underlineSuggestedV, underlineVideoShopping;
    private ListView avp_video_shopping_list;
    /**
     * Chooses which list onItemClick reads the tapped row from, and whether an order confirmation
     * switches back to the suggested tab.
     */
    private boolean isVideoShoppingTabSelected = false;
    /**
     * Overlay given a black drawable while a Brightcove video loads and cleared for the other
     * players.
     */
    private FrameLayout forGroundToHidePreLoad;
    private TextView tvNoContent;

    /**
     * Runs the auto-dismiss of the playback-error dialog; see setTimerOnAlert.
     */
    final Handler timerHandler = new Handler();
    /**
     * Pending orientation unlock from changeToUnspecifiedOrientation, kept so onPause can cancel
     * it.
     */
    private Runnable runnable;

    // Closed captioning
    private ImageView closed_captioning_button, closed_captioning_button_portrait;
    /**
     * startVideoPlayer skips initList on its first call, made from onCreate while the list is
     * still empty.
     */
    private boolean isFirstVideo = true;
    private boolean isNextAvail = true;
    private NewsFeedResponse newsFeedResponse = null;

    /**
     * Old or new like-and-comment layout, chosen from a boolean resource in onCreate.
     */
    private NewsFeedAdapter.CardLayout cardLayoutType;
    /**
     * Position of the item being cast; handed to the cast layer through getStartCastingPos.
     */
    private int castPos;
    /**
     * Guards against opening the discussion twice while openDiscussion's worker thread is still
     * running; every exit path of that thread clears it.
     */
    private boolean commentClicked;
    /**
     * The current resource configuration, read again by updateLayout. changeOrientation writes a
     * requested orientation into it directly.
     */
    public Configuration configuration;
    private Uri contentUri;
    private CustomMediaController controller;
    /**
     * Player used by the dispatch methods; it starts as AVP and setPlayerType updates it.
     */
    private VideoPlayerType currentVideoPlayerType;
    /**
     * Endpoint of the last related-feed request, "feeds" or "featured_feeds"; the cast layer reads
     * it with endPointMethodId.
     */
    private String endPointMethodId;
    private String endPointMethodName;
    /**
     * The card the activity was opened with; it is saved for the cast mini bar.
     */
    private NewsFeedItem firstCardItem;
    private boolean isAapPlaying;
    private boolean isAlertDisplayed;
    /**
     * Set in onBackPressed; after that, startVideoMedia and preparePlayer return at once so
     * nothing restarts during the exit.
     */
    private boolean isBackPressedClick;
    /**
     * While true, start and pause do nothing locally because playback is remote.
     */
    private boolean isChromeConnected;
    /**
     * Intent flag that makes the related-feed request use the theme's featured feed even when the
     * theme matches the main feed.
     */
    private boolean isFromExtras;
    private boolean isLoginAlreadyLaunched;
    /**
     * Set by initiatePlayerControls; until then a tap on the AVP player does not bring up the
     * controller.
     */
    private boolean isMediaPlayerPrepared;
    /**
     * isPaused marks a pause caused by onPause; isPausedButtonClick marks a pause the user asked
     * for. onResume and networkReceiver resume only the former.
     */
    private boolean isPaused;
    private boolean isPausedButtonClick;
    /**
     * While the replay animation runs, guests are refused quietly instead of being shown the
     * sign-in warning.
     */
    private boolean isReplayAnimationOnGoing;
    private ImageView ivMetaDataActionMenu;
    private ImageView ivMetaDataComment;
    private ImageView ivMetaDataFavorite;
    public ImageView ivMetaDataLike;
    private ImageView ivThumbnail;
    private ArrayList<String> listProductId;
    private View listTop;
    private Handler mHandler;
    private View metaDataControls;
    private LinearLayout metaDataTopRightLayout;
    private View metadataBar;
    private NewsFeedItem newsFeedItem;
    private CustomOoyalaPlayerLayout ooyalaPlayerLayout;
    private String openVideoId;
    private Handler orientationHandler;
    /**
     * Forces preparePlayer to call initializePlayer again, for example after a player error or on
     * every startVideoMedia for AVP.
     */
    private boolean playerNeedsPrepare;
    /**
     * Position restored from saved state; a newly created VideoPlayer seeks to it before it is
     * initialised.
     */
    private long playerPosition;
    private Popup popup;
    private ProgressBar progressBar;
    /**
     * Schedule item id from the opened card; onDestroy reports it through
     * updateScheduleEventJoinTime.
     */
    private Integer scheduleBuilderId;
    private String singleVideoTitle;
    /**
     * Last known playback position. The update loop refreshes it every 100 ms and onPause sets it
     * once more, and resumes use it.
     */
    private long stopPosition;
    private Bitmap thumb;
    private String thumbnailUrl;
    private Timer timer;
    private Runnable timerOnAlertRunnable;
    private TextView tvCommentCount;
    //new card layout
    private TextView tvLikeCount;
    /**
     * Thread whose first pass starts the 100 ms update loop in startUpdateThread; clearing the
     * field stops the loop.
     */
    private Thread updateThread;
    private String url;
    private VideoShoppingAdapter videoShoppingAdapter;
    /**
     * Keeps addCurrentPlayingVideo from adding the opened card more than once across pages.
     */
    private boolean ifNotAddedYet = true;
    /**
     * Page counter for casting; it starts at 1 and goes up by one on each load-more while casting.
     */
    private int cCastPage = 1;
    private boolean isRestarting = false;
    /**
     * Stays true until some related card passes the access check. While it is true, clicks and
     * updatePlaying leave the highlighted position alone and shouldPlayNext returns false.
     */
    private boolean allCardLocked = true;
    /**
     * Both maps are keyed by item id, and their insertion order is the display order: custom-time
     * items first, then start-to-end items (see updateMerchandiseAdapter).
     */
    private LinkedHashMap<String, NewsFeedItem> startTimeMerchandiseList = new LinkedHashMap<>();
    private LinkedHashMap<String, NewsFeedItem> customTimeMerchandiseList = new LinkedHashMap<>();
    /**
     * Sale countdown task that ticks every second on timer; it shares its row-holder map with the
     * shopping list's scroll listener.
     */
    private SaleTimerTask customRunnable = null;
    private boolean hasProduct = false;
    /**
     * Content ids reported out of stock; items with these ids are never added to the shopping
     * lists.
     */
    private HashMap<Long, Boolean> outOfStockHashMap = new HashMap<>();
    /**
     * Content ids of the current video's merchandise, collected for the stock lookup.
     */
    ArrayList<String> itemIds = new ArrayList<>();
    /**
     * Token under which this activity's billing listener is registered, and which it passes to SKU
     * requests; onDestroy removes it.
     */
    private int billingManagerRequestToken = hashCode();
    private Filters.CardFilters cardFilters = null;
    private View customBarView = null;

    // Purchase and order confirmation updates
    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A purchase only sets the matching items' purchased flag; the adapter refresh at the
            // end of onReceive redraws them for either action.
            if (intent.getAction().equals("user_product_purchase_success")) {
                String productId = intent.getStringExtra("purchase_product_id");
                updateNewsFeedForPurchasedProduct(productId);
            }
            // A confirmed order while the shopping tab is open switches back to the
            // suggested-videos list.
            if (intent.getAction().equals("user_product_order_confirmation") && isVideoShoppingTabSelected) {
                updateSuggestedTabColor();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    // Resumes the video once the device is back online
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Playback resumes from stopPosition only when the network-change action arrives while
            // online and neither onPause nor the user's pause button stopped the video. Any other
            // broadcast, going offline included, just hides the spinner.
            if ("action_network_change".equals(intent.getAction()) && AppDelegate.getInstance().isOnline()) {
                if (!isPaused && !isPausedButtonClick) {
                    startVideo(stopPosition);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                AppUtils.changeStatusBarStuff(AdvancedVideoPlayerActivity.this);
            }
        }
    };

    // Auto-rotate setting changes
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Any change of the auto-rotate setting, on or off, releases an orientation that
            // changeOrientation locked.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    };

    /**
     * Maps MediaPlayer info codes to the spinner and the controller's pause button. Rendering
     * start and buffering end hide the spinner and allow pausing; buffering start shows the
     * spinner and blocks pausing. Returning false reports the info as not handled.
     */
    private final MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                progressBar.setVisibility(View.GONE);
                AppUtils.changeStatusBarStuff(AdvancedVideoPlayerActivity.this);
                controller.canShowPause(true);
            }
            if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                progressBar.setVisibility(View.VISIBLE);
                controller.canShowPause(false);
            }
            if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                progressBar.setVisibility(View.GONE);
                AppUtils.changeStatusBarStuff(AdvancedVideoPlayerActivity.this);
                controller.canShowPause(true);
            }
            return false;
        }
    };

    private Handler bufferingHandler = new Handler();
    /**
     * Polls once a second until playback runs. For example, posted at 0 s and not playing at 1 s,
     * it posts itself again through updateBufferingStatus; playing at 2 s, it hides the spinner
     * and stops.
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

    /**
     * Posted by updateLayout. The false argument means the bar is only re-shown when the
     * controller is already showing.
     */
    private Runnable showMetadataOverlay = new Runnable() {
        @Override
        public void run() {
            showMetaData(false);
        }
    };

    // Forwards Ooyala player events to the media controller
    private OyalaController oyalaController = new OyalaController() {
        // Each forward does nothing while controller is still null.
        @Override
        public void updateProgressController() {
            if (controller != null) {
                controller.updateProgressController();
            }
        }

        @Override
        public void updatePausePlay() {
            if (controller != null) {
                controller.updatePausePlay();
            }
        }

        @Override
        public boolean isShowing() {
            return controller != null && controller.isShowing();
        }

        @Override
        public void show() {
            if (controller != null) {
                controller.show();
            }
        }

        @Override
        public void canShowPause(boolean canShow) {
            if (controller != null) {
                controller.canShowPause(canShow);
            }
        }

        @Override
        public void startPlaying() {
            // When Ooyala starts, the metadata bar slides away, and captions are switched on again
            // if the user last turned them on, so the choice applies to each video Ooyala starts.
            changeVisiblityWithAnimation(false);
            if (isCloseCaptionEnable) {
                mOoyala.setClosedCaptioningEnabled(isCloseCaptionEnable);
            }
        }
    };

    @Override
    public void onPlayingNextSong(int tempPlayingPosition) {
        pauseVideoMedia();
        pauseByCallback = true;
    }

    /**
     * True only while the video is paused by an audio callback, so onSongPause resumes that pause
     * and never one the user made.
     */
    private boolean pauseByCallback;

    @Override
    public void onSongResume() {
        // Resumed audio pauses a playing video, and the app is flagged as playing audio.
        if (isPlaying()) {
            pauseVideoMedia();
            pauseByCallback = true;
        }
        AppDelegate.getInstance().setAapPlaying(true);
    }

    @Override
    public void onSongPause() {
        // The video restarts only if an audio callback had paused it, and the flag is cleared so a
        // second pause event does not restart it again.
        if (pauseByCallback) {
            startVideoMedia();
            pauseByCallback = false;
        }
    }

    private void updateNewsFeedForPurchasedProduct(String productId) {
        // Sets the purchased flag on every related item with the given product id without
        // redrawing; the receiver that calls this refreshes the adapter afterwards. Empty ids and
        // a missing adapter are ignored.
        if (adapter == null || TextUtils.isEmpty(productId)) {
            return;
        }
        List<NewsFeedItem> details = adapter.getAllItems();
        for (NewsFeedItem item : details) {
            if (!TextUtils.isEmpty(item.getProductId()) && item.getProductId().equals(productId)) {
                item.setPurchased(true);
            }
        }
    }

    @Override
    public void onClosedCaptioningClick(ImageView view) {
        Log.e("Closed caption sereis", "Series");
        // Toggles Ooyala captions and mirrors the state on both buttons, dimmed to 0.5 alpha when
        // off. isCloseCaptionEnable keeps the choice for oyalaController.startPlaying.
        if (mOoyala.isClosedCaptioningEnabled()) {
            mOoyala.setClosedCaptioningEnabled(false);
            closed_captioning_button.setAlpha((float) 0.5);
            closed_captioning_button_portrait.setAlpha((float) 0.5);
            isCloseCaptionEnable = false;
        } else {
            mOoyala.setClosedCaptioningEnabled(true);
            closed_captioning_button.setAlpha((float) 1);
            closed_captioning_button_portrait.setAlpha((float) 1);
            isCloseCaptionEnable = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new or old like-bar layout comes from a boolean resource.
        cardLayoutType = getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? NewsFeedAdapter.CardLayout.NEW_CARD : NewsFeedAdapter.CardLayout.OLD_CARD;

        // Pauses the app's audio player so it does not play over the video.
        stopAudioPlayer();

        listProductId = new ArrayList<>();
        // The listener is registered under the token before bind so SKU and purchase callbacks can
        // reach it.
        getBillingManager().addListener(billingManagerRequestToken, this);
        getBillingManager().bind();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_product_purchase_success");
        intentFilter.addAction("user_product_order_confirmation");

        registerReceiver(contentChangedReceiver, intentFilter);

        mHandler = new Handler();

        // Get all the intent data.
        getIntentData();
        // getIntentData runs before the layout is set, and before initViews, which already needs
        // newsFeedItem, url and isSingleVideo to pick and prepare a player.
        setContentView(R.layout.activity_detailed_videoplayer);
        setChromeBannerView(findViewById(android.R.id.content));

        AppUtils.changeStatusBarStuff(this);

        // The adapters must exist before initViews, whose initVideoList attaches them to the two
        // lists.
        adapter = new AdvancedVideoPlayerAdapter(this);
        videoShoppingAdapter = new VideoShoppingAdapter(this);
        orientationHandler = new Handler();

        mainFeedThemeInfo = SharedPref.getInstance(this).getMainThemeInfoObject();
        feedTopicShape = AppSession.getInstance().getObvoMexClient().getShape();

        // Square feed topics use rectangular avatar options, and any other shape uses the round
        // ones; setMetaData and the header follow the same shape.
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            imageOptions = ImageHelper.sRectAvatarImageOption;
        } else {
            imageOptions = ImageHelper.sAvatarImageOption;
        }
        currentVideoPlayerType = VideoPlayerType.AVP;

        ivThumbnail = (ImageView) findViewById(R.id.ivThumbnail);
        // CardFilters decides, together with the server time, which shopping items may appear.
        cardFilters = new Filters().new CardFilters();
        // Layout type 1 wires up the learn-more panel; any other value skips it.
        initViews(intent.getExtras().getInt("video_fragment_layout_type"));

        // The like-bar views are bound here first because populateDiscussionDetails writes to
        // them. It also needs mOoyala, which initViews created.
        initDiscussionDetails();

        populateDiscussionDetails(newsFeedItem);

        // Starts the stock lookup for the opened video's merchandise; the shopping tab is only set
        // up once its answer arrives.
        syncOutOfStockMerchandise();

        // Initialize player view.
        startVideoPlayer(savedInstanceState);

        // Get more related videos for this video
        fetchRelatedVideos();

        // auto-rotate setting observer
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, contentObserver);
        //device connection receiver
        registerReceiver(networkReceiver, new IntentFilter("action_network_change"));

        // Chrome cast interface
        CastDataProviderSingleton.getInstance(this).setInterFace(this);
        // metadataBar was assigned by setMetaData during populateDiscussionDetails, so this must
        // follow it.
        initChromeCast(metadataBar);
        setCastButtonVisibility();
    }

    /**
     * Exceptions from pausing the audio player are swallowed and logged only when they carry a
     * message.
     */
    private void stopAudioPlayer() {
        try {
            AudioPlayerInterface.getInstance(getApplicationContext()).pause();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }


    // INITIALIZE VIEWS
    private View discussionActionsLayout, progressBarLoadingMore;
    private TextView tvComment;
    private ImageView ivFavorite;

    private ImageView ivLike;
    private ImageView ivComment;
    private ImageView ivCardActionMenu;

    private View likeCountBar;
    private List<ImageView> likeEmojiList;
    private TextView tvLikeNameCount;

    /**
     * Binds the like-and-comment bar under the player. The three emoji views are kept in on-screen
     * order for setLikeCountBarEmojiImages, and only the like button gets a long-click listener,
     * handled by onLongClick.
     */
    private void initDiscussionDetails() {
        tvComment = (TextView) findViewById(R.id.tv_comment);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        ivComment = (ImageView) findViewById(R.id.ivComment);
        ivCardActionMenu = (ImageView) findViewById(R.id.ivCardActionMenu);

        ivFavorite = (ImageView) findViewById(R.id.ivFavorite);

        likeCountBar = findViewById(R.id.like_count_bar_layout);

        tvLikeNameCount = (TextView) findViewById(R.id.tv_like_name_count);

        likeEmojiList = new ArrayList<>();
        likeEmojiList.add((ImageView) findViewById(R.id.firstEmoji));
        likeEmojiList.add((ImageView) findViewById(R.id.secondEmoji));
        likeEmojiList.add((ImageView) findViewById(R.id.thirdEmoji));


        tvComment.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        ivFavorite.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        ivCardActionMenu.setOnClickListener(this);
        likeCountBar.setOnClickListener(this);

        ivLike.setOnLongClickListener(this);
    }

    private void fetchRelatedVideos() {
        // A single video has no related feed, so only its placeholder row is added.
        if (isSingleVideo) {
            findViewById(R.id.progressbar_video_list).setVisibility(View.GONE);
            addCurrentPlayingVideo();
            return;
        }

        // A non-empty list means this call loads a further page. The footer spinner shows and,
        // while casting, the cast page number goes up and the cast layer's custom message channel
        // is started again with its current data.
        if (adapter.getCount() > 0) {
            progressBarLoadingMore.setVisibility(View.VISIBLE);
            if (isChromeConnected) {
                cCastPage += 1;
                if (CastDataProviderSingleton.getInstance().sendCustomData() != null) {
                    CastDataProviderSingleton.getInstance().startCustomMessageChannel(CastDataProviderSingleton.getInstance().sendCustomData() + "", true);
                }
            }
        }

        // Related cards are requested with the same card type as the current video.
        ArrayList<String> cardType = new ArrayList<>();
        cardType.add(newsFeedItem.getType());

        // The location is read on the calling thread and passed to the worker as strings, or null
        // when unknown.
        Location currentLocation = AppDelegate.getInstance().getCurrentLocation();
        final String latitude = currentLocation != null ? currentLocation.getLatitude() + "" : null;
        final String longitude = currentLocation != null ? currentLocation.getLongitude() + "" : null;

        // The request is blocking, so it runs on its own thread; results and view updates are
        // posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    // Without a token the request is skipped, but the finally block still hides
                    // the list spinner and adds the current video.
                    if (accessToken == null) {
                        showWarningDialog(getString(R.string.warning_access_token));
                        return;
                    }

                    String age = null;
                    String gender = null;

                    // Age and gender are only sent for a signed-in, non-guest user.
                    if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                        try {
                            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                                // The stored birth date is normalised by DateUtils.formatBirthDate
                                // and parsed as MM/dd/yyyy. A parse failure is logged and age
                                // stays null, so the request goes without it; a user whose 30th
                                // birthday was two months ago sends "30".
                                org.joda.time.DateTime dob = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()),
                                        DateTimeFormat.forPattern("MM/dd/yyyy"));

                                // Age is the number of whole years from the birth date to now.
                                age = Years.yearsBetween(dob, new DateTime()).getYears() + "";
                            }
                        } catch (Exception ex) {
                            AndroidLogger.logException(ex.getMessage());
                        }
                        // Gender is lower-cased before it is sent.
                        gender = AppSession.getInstance().getMainUser().getGender();
                        if (gender != null) {
                            gender = gender.toLowerCase();
                        }
                    }

                    boolean isMatch = false;
                    // Any null along the theme chain throws, and the empty catch leaves isMatch
                    // false.
                    try {
                        if (mainFeedThemeInfo.getTheme_info().getName().equals(newsFeedItem.getThemeInfo().getName())) {
                            isMatch = true;
                        }
                    } catch (Exception e) {
                    }

                    Response response;
                    if (newsFeedItem.getThemeInfo() == null) {
                        isMatch = true;
                    }

                    // The plain feed is used when the item has no theme info, or when it did not
                    // come from extras and its theme matches the main feed. Otherwise the featured
                    // feed for the item's theme is used.
                    if (newsFeedItem.getThemeInfo() == null || (!isFromExtras && isMatch)) {
                        response = RestContext.getNewsFeedWithFilter(accessToken.getAccessToken(), getPageNumber(),
                                cardType, null, latitude, longitude, age, gender, false, false, AdvancedVideoPlayerActivity.this, false);

                        // The cast layer reads back the name and id; the id is only set for the
                        // featured feed.
                        endPointMethodName = "feeds";
                    } else {
                        response = RestContext.getFeaturedFeedsWithFilter(accessToken.getAccessToken(), getPageNumber(),
                                newsFeedItem.getThemeInfo().getId(),
                                cardType, null, latitude, longitude, age, gender, false, AdvancedVideoPlayerActivity.this, false);

                        endPointMethodName = "featured_feeds";
                        endPointMethodId = newsFeedItem.getThemeInfo().getId() + "";
                    }

                    // On failure the cast button is shown and the method returns; the finally
                    // block still runs.
                    if (!response.isSuccess()) {
                        setCastButtonVisibility(true);
                        return;
                    }

                    newsFeedResponse = (NewsFeedResponse) response;
                    // The received cards are filtered by AppUtils.filterLiveComAndYoutubeVideos
                    // before they reach the list.
                    newsFeedResponse.setCards(AppUtils.filterLiveComAndYoutubeVideos(newsFeedResponse));
                    onNewsFeedResponse(newsFeedResponse);
                } catch (Exception ex) {
                    AndroidLogger.logException(ex.getMessage());
                } finally {
                    // This runnable is posted after the one from onNewsFeedResponse, and both go
                    // into the same UI queue, so its no-content decision, based on the final item
                    // count, is the one left on screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.progressbar_video_list).setVisibility(View.GONE);
                            addCurrentPlayingVideo();
                            if (adapter != null && adapter.getCount() == 0) {
                                tvNoContent.setVisibility(View.VISIBLE);
                            } else {
                                tvNoContent.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Replaces any running sale countdown: the old task is finished and its timer cancelled and
     * purged, then a new SaleTimerTask ticks every 1000 ms, starting at once. Its elapsed offset
     * is local time minus server time, so a device 5 s ahead of the server gives 5000 ms. Any
     * failure is printed and leaves no new timer.
     */
    private void startTimerTask() {
        try {
            if (customRunnable != null) {
                customRunnable.finishTask();
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
            }
            long currenTime = Calendar.getInstance().getTimeInMillis();
            CurrentServerTimeFeed serverTimeFeed = CurrentServerTimeFeed.getCurrentServerTimeFeed();
            long diff = currenTime - ConversionHelper.parseObvomexDateServerTime(serverTimeFeed.getCurrent_time()).getTime();// this is to calculate the difference between server and local
            customRunnable = new SaleTimerTask(this, avp_video_shopping_list, videoShoppingAdapter);
            customRunnable.setElapsed_time(diff);
            timer = new Timer();
            timer.scheduleAtFixedRate(customRunnable, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page of the next request, taken from the page query parameter of the pagination's next link.
     * Next "…?page=3" gives "3", no pagination gives "1", and a next link without that parameter
     * gives null.
     */
    private String getPageNumber() {
        String pageNumber = "1";
        if (adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null) {
            Uri nextUri = Uri.parse(adapter.getPagination().getNext());
            pageNumber = nextUri.getQueryParameter("page");
        }
        return pageNumber;
    }

    /**
     * Applies a related-feed page on the UI thread: it asks for SKU details, merges the cards,
     * refreshes pagination and casting, and records impressions.
     */
    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<NewsFeedItem> cardsFromResponse = newsFeedResponse.getCards();

                try {
                    // SKU details are requested for the page's product ids that are not yet
                    // purchased; the answer arrives in onSkuDetails.
                    getBillingManager().requestSkuDetails(billingManagerRequestToken, getListProductId(newsFeedResponse.getCards()), "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The opened video is added before the page so it stays first in the list.
                addCurrentPlayingVideo();
                if (cardsFromResponse == null) {
                    adapter.notifyDataSetChanged();
                } else {
                    // The opened video may also come back in the feed; the copy from the response
                    // is dropped so it is not listed twice.
                    removeCardIfExist(cardsFromResponse, openVideoId);
                    // Resolves playable urls ahead of time and clears allCardLocked once any card
                    // is accessible.
                    fetchUrlsForAll(cardsFromResponse);
                    adapter.addAll(cardsFromResponse);

                    if (adapter.getAllItems().size() > 0) {
                        // A connected cast device that is not yet showing this session is switched
                        // over to it now that the list has items.
                        restartCasting();
                    }

                    setSelectedCastPos();

                    // The pagination drives getPageNumber and the load-more check in
                    // initVideoList.
                    adapter.setPagination(newsFeedResponse.getPagination());
                    initList();
                    adapter.notifyDataSetChanged();


                    if (adapter.getCount() == 0) {
                        allCardLocked = true;
                    }

                    setCastButtonVisibility(!newsFeedItem.getContent().isEnable_live_streaming());// show the cast button unless the item is a live stream


                    // With no previous page this is the first page; the final runnable posted in
                    // fetchRelatedVideos sets the label again from the item count.
                    if ((newsFeedResponse.getPagination() == null || StringUtils.isBlank(newsFeedResponse.getPagination().getPrev()))) {
                        tvNoContent.setVisibility(View.VISIBLE);
                    }

                    JSONObject scrollEventProperties = new JSONObject();


                    // One feed impression with the page's card count, then per-card impression
                    // events for each card.
                    TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedImpression", false, null, false, null, null, null, null, null, cardsFromResponse.size() + "");
                    for (NewsFeedItem item : newsFeedResponse.getCards()) {

                        // Analytics Tracking cards
                        AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions", AppUtils.getEventPropsImpressions(AdvancedVideoPlayerActivity.this, null, item));
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(AdvancedVideoPlayerActivity.this, null, item);

                        try {
                            scrollEventProperties.put(item.getId() + "", item.getType());
                        } catch (JSONException e) {
                            AndroidLogger.logException(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Start of a timed shopping item in ms; 2 min 30 s gives 120000 + 30000 = 150000.
     */
    private long getStartTotalDurationVS(NewsFeedItem item) {
        int m = item.getStart_time_min();
        int s = item.getStart_time_sec();
        return TimeUnit.MINUTES.toMillis(m) + TimeUnit.SECONDS.toMillis(s);
    }

    /**
     * End of the item's window, computed the same way as the start.
     */
    private long getEndTotalDurationVS(NewsFeedItem item) {
        int m = item.getEnd_time_min();
        int s = item.getEnd_time_sec();
        return TimeUnit.MINUTES.toMillis(m) + TimeUnit.SECONDS.toMillis(s);
    }

    /**
     * Tells the controller which row is highlighted and how many rows there are.
     */
    private void initList() {
        controller.setCurrentPlayingIndex(adapter.getCurrentVideoPosition(), adapter.getCount());
    }

    /**
     * Adds the row for the video being played. For a single video it builds a placeholder item
     * from the intent's title and thumbnail.
     */
    private void addCurrentPlayingVideo() {
        if (isSingleVideo) {
            NewsFeedItem item = new NewsFeedItem();
            item.setSingleVideoItem(true);
            item.setSingleVideoThumbUrl(thumbnailUrl);
            item.setSingleVideoTitle(singleVideoTitle);
            item.setSingleVideoThumb(thumb);
            if (mainFeedThemeInfo != null) {
                item.setSingleVideoTopic(mainFeedThemeInfo.getName());
            }
            adapter.add(item);
            initList();
        } else {
            // The opened card is added once, and only while newsFeedItem is still the card the
            // activity was opened with.
            if (newsFeedItem != null && openVideoId.equals(newsFeedItem.getId()) && ifNotAddedYet) {
                ifNotAddedYet = false;
                adapter.add(newsFeedItem);
                initList();
            }
        }
        // The current item's url is resolved again, so playableUrl is refreshed for it.
        if (newsFeedItem != null) {
            setUrl(newsFeedItem);
        }
        // Hides the load-more footer spinner on every path.
        progressBarLoadingMore.setVisibility(View.GONE);
    }

    private void fetchUrlsForAll(List<NewsFeedItem> newsFeedItems) {
        // Walks the page once: the first card that passes a non-prompting access check clears
        // allCardLocked, and each card with a content url starts url resolution.
        for (int i = 0; i < newsFeedItems.size(); i++) {
            final NewsFeedItem item = newsFeedItems.get(i);

            if (allCardLocked && userHasAccess(item, false)) {
                allCardLocked = false;
            }
            if (item.getContent().getUrl() != null) {
                setUrl(item);
            }
        }
    }

    private void removeCardIfExist(List<NewsFeedItem> items, String justVideoId) {
        // Removes only the first card with the given id and stops, so the removal cannot shift an
        // index the loop still needs.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(justVideoId)) {
                items.remove(i);
                break;
            }
        }
    }

    //region Discussion Details
    //----------------------------------------------------------------------------------------------

    private void populateDiscussionDetails(NewsFeedItem newsFeedItem) {

        // The new layout is handled separately. For the old layout a null item hides the meta bar
        // and the discussion container and returns before updateLikeMetaBar.
        if(cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD){
            populateDiscussionDetailsForNewCard(newsFeedItem);

        } else {

            if (newsFeedItem == null) {
                findViewById(R.id.bottom_meta_data_bar_portrait).setVisibility(View.GONE);
                findViewById(R.id.layout_discussion_container).setVisibility(View.GONE);
                return;

            } else {


                // AppUtils decides whether the like, comment, share and favourite icons are shown,
                // for both the overlay bar and the bar under the player.
                AppUtils.changeLikeCommentShareOnCondition(ivMetaDataLike, ivMetaDataComment, ivMetaDataActionMenu, ivMetaDataFavorite);

                AppUtils.changeLikeCommentShareOnCondition(ivLike, ivComment, ivCardActionMenu, ivFavorite);

                // Comments alone hide or fill tvComment; likes, handled next, override the text.
                // For example 3 likes and 12 comments give the likes plural, a space, then the
                // comments plural.
                int comments = 0;
                if (newsFeedItem.getTotalComments() == 0) {
                    tvComment.setVisibility(View.GONE);

                } else {
                    comments = newsFeedItem.getTotalComments();
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText(Html.fromHtml(getResources()
                            .getQuantityString(R.plurals.comments, comments, StringUtils.formatRelativeNumber(comments))));

                }

                int likeCount = newsFeedItem.getLikes_count();
                if (likeCount > 0) {
                    tvComment.setVisibility(View.VISIBLE);
                    if (comments > 0) {
                        tvComment.setText(Html.fromHtml(String.format(getResources()
                                .getQuantityString(R.plurals.likes, likeCount, StringUtils.formatRelativeNumber(likeCount)) + " " +
                                getResources()
                                        .getQuantityString(R.plurals.comments, comments, StringUtils.formatRelativeNumber(comments)))));
                    } else {
                        tvComment.setText(Html.fromHtml(String.format(getResources()
                                .getQuantityString(R.plurals.likes, likeCount, StringUtils.formatRelativeNumber(likeCount)))));
                    }

                }


                // The tracker is seeded with this item's counts so refreshView can detect changes
                // made in the discussion screen.
                tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments(), newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());


                // The caption buttons are found again and given to Ooyala on each call; their
                // click listeners are replaced each time as well.
                closed_captioning_button =  (ImageView) findViewById(R.id.closed_captioning_button);
                mOoyala.setClosed_captioning_button(closed_captioning_button);

                closed_captioning_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClosedCaptioningClick(closed_captioning_button);
                    }
                });

                closed_captioning_button_portrait =  (ImageView) findViewById(R.id.closed_captioning_button_portrait);
                closed_captioning_button_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClosedCaptioningClick(closed_captioning_button_portrait);
                    }
                });

                mOoyala.setClosed_captioning_button_portrait(closed_captioning_button_portrait);

                // Icons and the comment text share one tint resource, and the theme accent colour
                // overrides it below for liked or favourite state.
                int white_icon_tint = ContextCompat.getColor(this, R.color.avp_default_bg_color);

                tvComment.setTextColor(white_icon_tint);
                tvLikeNameCount.setTextColor(white_icon_tint);

                tvLikeNameCount.setTextColor(white_icon_tint);
                ivCardActionMenu.setColorFilter(white_icon_tint);
                ivComment.setColorFilter(white_icon_tint);

                // Binds the overlay meta bar and assigns metadataBar.
                setMetaData();
                // Captions apply only to the Ooyala player (vr_player 3), so the buttons are
                // hidden for every other player.
                if (newsFeedItem != null && newsFeedItem.getContent().getVr_player()!=null && newsFeedItem.getContent().getVr_player().intValue()==3){
                    closed_captioning_button.setVisibility(View.VISIBLE);
                    closed_captioning_button_portrait.setVisibility(View.VISIBLE);
                }else{
                    closed_captioning_button.setVisibility(View.GONE);
                    closed_captioning_button_portrait.setVisibility(View.GONE);
                }
                NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.getThemeInfo();
                try {

                    // The accent colour defaults to the primary CMS colour and is replaced by the
                    // theme's button colour. A colour that fails to parse throws, and the empty
                    // catch leaves the icons as they were.
                    int accentColor = AppUtils.getObvomexPrimaryColorCms(this);

                    if (newsFeedThemeInfo != null && !TextUtils.isEmpty(newsFeedThemeInfo.getCard_abutton_color())) {

                        accentColor = Color.parseColor(newsFeedThemeInfo.getCard_abutton_color());

                    }

                    AppUtils.setLikeIconFilter(ivLike, newsFeedItem, accentColor, white_icon_tint);
                    AppUtils.setLikeIconFilter(ivMetaDataLike, newsFeedItem, accentColor, white_icon_tint);

                    ivFavorite.setColorFilter(newsFeedItem.is_favorite() ? accentColor : white_icon_tint);
                    ivMetaDataFavorite.setColorFilter(newsFeedItem.is_favorite() ? accentColor : white_icon_tint);
                } catch (Exception e) {

                }

                // The portrait layout hides the overlay controls; landscape shows them.
                updateMetaDataBar(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);

            }
        }
        // Runs for both layouts, so the liked-by bar always follows the current item.
        updateLikeMetaBar(newsFeedItem);
    }

    private void populateDiscussionDetailsForNewCard(NewsFeedItem newsFeedItem) {

        // A null item only hides the bars; none of the later steps run.
        if (newsFeedItem==null){
            findViewById(R.id.bottom_meta_data_bar_portrait).setVisibility(View.GONE);
            findViewById(R.id.layout_discussion_container).setVisibility(View.GONE);

        }
        else{
            AppUtils.changeLikeCommentShareOnCondition(ivLike, ivComment, ivCardActionMenu, ivFavorite);
            AppUtils.changeLikeCommentShareOnCondition(ivMetaDataLike, ivMetaDataComment, ivMetaDataActionMenu, ivMetaDataFavorite);

        discussionActionsLayout = findViewById(R.id.layout_discussion_container);

        // The new layout shows bare counts next to the icons instead of the combined text, so
        // tvComment is hidden below.
        tvCommentCount =  (TextView) findViewById(R.id.tv_comment_count);
        tvLikeCount =  (TextView) findViewById(R.id.tv_like_count);

        closed_captioning_button =  (ImageView) findViewById(R.id.closed_captioning_button);
        mOoyala.setClosed_captioning_button(closed_captioning_button);

        closed_captioning_button_portrait =  (ImageView) findViewById(R.id.closed_captioning_button_portrait);
        mOoyala.setClosed_captioning_button_portrait(closed_captioning_button_portrait);

        closed_captioning_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClosedCaptioningClick(closed_captioning_button);
            }
        });


        closed_captioning_button_portrait =  (ImageView) findViewById(R.id.closed_captioning_button_portrait);
        closed_captioning_button_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClosedCaptioningClick(closed_captioning_button_portrait);
            }
        });

        // Both counters use the Roboto-Light font, and it is applied again when they are tinted.
        FontManager.setFont(this, "Roboto-Light.ttf", new TextView[]{tvLikeCount, tvCommentCount});

        tvComment.setVisibility(View.GONE);

            if (newsFeedItem != null && newsFeedItem.getContent().getVr_player()!=null && newsFeedItem.getContent().getVr_player().intValue()==3){
                closed_captioning_button.setVisibility(View.VISIBLE);
                closed_captioning_button_portrait.setVisibility(View.VISIBLE);
            }else{
                closed_captioning_button.setVisibility(View.GONE);
                closed_captioning_button_portrait.setVisibility(View.GONE);
            }

        //Comments
        if (newsFeedItem.getTotalComments() == 0) {
            // INVISIBLE rather than GONE keeps the counter's space so the icons do not shift when
            // the count becomes zero.
            tvCommentCount.setVisibility(View.INVISIBLE);

        } else {
            int comments = newsFeedItem.getTotalComments();
            tvCommentCount.setVisibility(View.VISIBLE);

            tvCommentCount.setText(StringUtils.formatRelativeNumber(comments));

        }

        //Likes
        int likeCount = newsFeedItem.getLikes_count();
        if (likeCount > 0) {
            tvLikeCount.setVisibility(View.VISIBLE);
            tvLikeCount.setText(StringUtils.formatRelativeNumber(likeCount));
        } else {
            tvLikeCount.setVisibility(View.INVISIBLE);
        }


        tracker.addItem(newsFeedItem.getId(), newsFeedItem.getLikes_count(), newsFeedItem.getTotalComments(), newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());


        setMetaData();

        NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.getThemeInfo();

        try {

            // The theme's footer text colour replaces the default tint for every footer icon and
            // counter. Any colour that fails to parse is logged, and the rest of this block is
            // skipped.
            int white_icon_tint = ContextCompat.getColor(this, R.color.default_text_color);
            int accentColor = AppUtils.getObvomexPrimaryColorCms(this);

            if (newsFeedThemeInfo != null) {

                if (!TextUtils.isEmpty(newsFeedThemeInfo.getCard_abutton_color())) {
                    accentColor = Color.parseColor(newsFeedThemeInfo.getCard_abutton_color());
                }
                if (!TextUtils.isEmpty(newsFeedThemeInfo.getFooter_text_color())) {
                    white_icon_tint = Color.parseColor(newsFeedThemeInfo.getFooter_text_color());
                }
            }


            ivCardActionMenu.setColorFilter(white_icon_tint);
            ivComment.setColorFilter(white_icon_tint);

            ivMetaDataActionMenu.setColorFilter(white_icon_tint);
            ivMetaDataComment.setColorFilter(white_icon_tint);
            ivMetaDataLike.setColorFilter(white_icon_tint);

            tvLikeNameCount.setTextColor(white_icon_tint);
            ivFavorite.setColorFilter(newsFeedItem.is_favorite() ? accentColor : white_icon_tint);
            ivMetaDataFavorite.setColorFilter(newsFeedItem.is_favorite() ? accentColor : white_icon_tint);
            AppUtils.setLikeIconFilter(ivLike, newsFeedItem, accentColor, white_icon_tint);
            AppUtils.setLikeIconFilter(ivMetaDataLike, newsFeedItem, accentColor, white_icon_tint);

            if (tvLikeCount != null) {
                tvLikeCount.setTextColor(white_icon_tint);
                FontManager.setFont(this, "Roboto-Light.ttf", tvLikeCount);
            }

            if (tvCommentCount != null) {
                tvCommentCount.setTextColor(white_icon_tint);
                FontManager.setFont(this, "Roboto-Light.ttf", tvCommentCount);
            }

            // The footer takes the theme background first; a like-bar colour set in the client
            // config is applied after it and wins.
            if (discussionActionsLayout != null && newsFeedThemeInfo!=null &&  !TextUtils.isEmpty(newsFeedThemeInfo.getFooter_background_color())) {
                discussionActionsLayout.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getFooter_background_color()));
            }


            if (discussionActionsLayout!=null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getAvp_like_bar_color())) {
            discussionActionsLayout.setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getAvp_like_bar_color()));
        }


        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }

        // The portrait layout hides the overlay controls, and landscape shows them.
        updateMetaDataBar(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
    }
    }

    private void updateLikeMetaBar(NewsFeedItem newsFeedItem) {

        // The liked-by bar appears only when improvised likes are on and the item has at least one
        // like; otherwise it is GONE.
        if (AppSession.getInstance().getObvoMexClient().isImprovisedLikes()){
            if (newsFeedItem != null && newsFeedItem.getLikes_count() !=0) {
                likeCountBar.setVisibility(View.VISIBLE);
                // The text is built from the like count, whether the current user is among the
                // likers, and the list of likers.
                String likerUsersName = AppUtils.getLikeUserBarText(this, newsFeedItem.getLikes_count(), newsFeedItem.isLikedBy(AppSession.getInstance().getMainUser().getId()), newsFeedItem.getLikedByUsers());
                tvLikeNameCount.setText(likerUsersName);

                NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.getThemeInfo();
                try {
                    // A theme title colour tints the text, otherwise the default text colour does;
                    // parse errors are printed and ignored.
                    if (tvLikeNameCount != null && newsFeedThemeInfo != null && !(StringUtils.isBlank(newsFeedThemeInfo.getCard_title_color()))) {
                        tvLikeNameCount.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                    } else {
                        tvLikeNameCount.setTextColor(ContextCompat.getColor(this, R.color.default_text_color));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The emoji views show the item's like frequency, in list order.
                AppUtils.setLikeCountBarEmojiImages(likeEmojiList, newsFeedItem.getLikeFrequency());
            }else{
                likeCountBar.setVisibility(View.GONE);
            }

        }else{
            likeCountBar.setVisibility(View.GONE);
        }



    }

    /**
     * Finds the overlay bar, stores it in metadataBar and binds its content.
     */
    public void setMetaData() {
        metadataBar = findViewById(R.id.bottom_meta_data_bar_portrait);
        setMetaData(metadataBar);
    }

    private void changeVisiblityWithAnimation(boolean shown) {
        if (metadataBar != null) {
            metadataBar.setVisibility(View.VISIBLE);
            // The bar is made visible first so a fade-in can be seen. Hiding slides it up past the
            // player's top while fading to 0 over 100 ms, and only on end is it set INVISIBLE, so
            // it keeps its layout space.
            metadataBar.animate().translationY(shown ? 0 : -metadataBar.getBottom()).alpha(shown ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    metadataBar.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
                }
            }).setDuration(100);
        }
    }

    /**
     * Fills the overlay bar with title, topic name and logo, and binds its like, favourite,
     * comment and menu buttons to this activity.
     */
    private void setMetaData(View metaBarView) {


        ImageView channelLogo = ((CircularImageView) metaBarView.findViewById(R.id.meta_data_logo));
        ImageView channelRectLogo = (ImageView) metaBarView.findViewById(R.id.meta_data_logo_rect);
        // Square topics swap in the rectangular logo view; otherwise the round view is used with
        // no border.
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {

            channelLogo.setVisibility(View.GONE);
            channelRectLogo.setVisibility(View.VISIBLE);
            channelLogo = channelRectLogo;
        } else {
            ((CircularImageView) channelLogo).setBorderWidth(0);
            channelLogo.setVisibility(View.VISIBLE);
            channelRectLogo.setVisibility(View.GONE);
        }
        TextView tvTitle = (TextView) metaBarView.findViewById(R.id.meta_data_title);

        tvTitle.setText(newsFeedItem.getContent().getTitle());


        TextView tvFeedTopic = (TextView) metaBarView.findViewById(R.id.meta_data_feed_topic);
        tvFeedTopic.invalidate();

        try {
            // Topic name and logo come from the item's theme, then from the main theme, each
            // missing part falling back to the community name or icon. Errors are logged so a bad
            // theme cannot stop the bar from binding.
            if (newsFeedItem.getThemeInfo() != null) {
                tvFeedTopic.setText(newsFeedItem.getThemeInfo().getName());
                channelLogo.invalidate();
                ImageHelper.displayAvatarImage(newsFeedItem.getThemeInfo().getLogo_image(), channelLogo, imageOptions);
            } else {

                if (mainFeedThemeInfo != null){
                    tvFeedTopic.setText((mainFeedThemeInfo.getName() != null) ? mainFeedThemeInfo.getName() : AppSession.getInstance().getCommunity().getName());
                    ImageHelper.displayAvatarImage((mainFeedThemeInfo.getLogo_image() != null) ? mainFeedThemeInfo.getLogo_image() : AppSession.getInstance().getCommunity().getIconUrl(), channelLogo, imageOptions);
                }else {
                    tvFeedTopic.setText(AppSession.getInstance().getCommunity().getName());
                    ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), channelLogo, imageOptions);
                }
            }
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }
        // The adapter fills the subscriber part of the bar through a view holder wrapped around
        // it, as row 0.
        adapter.setSubscriberInfo(newsFeedItem,new AdvancedVideoPlayerAdapter.AvpViewHolder(metaBarView), 0);


        // The bar's controls are looked up again and given listeners on each call.
        metaDataControls = metaBarView.findViewById(R.id.video_overlay_controls);
        metaDataTopRightLayout = (LinearLayout) metaBarView.findViewById(R.id.locked_layout);
        ivMetaDataLike = (ImageView) metaBarView.findViewById(R.id.iv_metadata_Like);
        ivMetaDataLike.setOnClickListener(this);

        ivMetaDataFavorite = (ImageView) metaBarView.findViewById(R.id.iv_metadata_ivFavorite);
        ivMetaDataFavorite.setOnClickListener(this);

        ivMetaDataComment = (ImageView) metaBarView.findViewById(R.id.iv_metadata_Comment);
        ivMetaDataComment.setOnClickListener(this);

        ivMetaDataActionMenu = (ImageView) metaBarView.findViewById(R.id.iv_meta_data_CardActionMenu);
        ivMetaDataActionMenu.setOnClickListener(this);

        // AppUtils decides again which of these action icons to show.
        AppUtils.changeLikeCommentShareOnCondition(ivMetaDataLike, ivMetaDataComment, ivMetaDataActionMenu, ivMetaDataFavorite);

        //header text color
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD && newsFeedItem.getThemeInfo() !=null && newsFeedItem.getThemeInfo().getHeader_text_color() !=null) {
            // Only the new layout tints the topic name with the theme header colour.
            tvFeedTopic.setTextColor(Color.parseColor(newsFeedItem.getThemeInfo().getHeader_text_color()));
        }
    }
    //endregion

    private void startVideoPlayer(Bundle savedInstanceState) {
        // When offline, a warning is shown but setup continues.
        if (!AppDelegate.getInstance().isOnline()) {
            showWarning(R.string.warning_msg_undefined_error);
        }
        // All three players are torn down so only the one chosen below runs. The ExoPlayer wrapper
        // is released and dropped, so preparePlayer builds a new one.
        if (mOoyala != null) {
            mOoyala.stopOoyalaPlayer();
        }
        if (brightCoveVideoPlayer != null) {
            brightCoveVideoPlayer.clear();
        }
        if (player != null) {
            player.releasePlayer();
            player = null;
        }
        // Keeps the highlighted row in view.
        avpVideoList.smoothScrollToPosition(adapter.getCurrentVideoPosition());
        if(!isFirstVideo) {
            initList();
        }
        isFirstVideo = false;
        // A locked item stops here after the prompt; onResume sees askedUserAccessBeforeVideoPlay
        // and tries again.
        if(!userHasAccess(newsFeedItem,true)){
            askedUserAccessBeforeVideoPlay = true;
            return;
        }

        // An item whose url could not be resolved shows the error dialog, which moves to the next
        // video.
        if(newsFeedItem != null && newsFeedItem.urlNotFound){
            showErrorPlayingDialog(newsFeedItem.getContent().getTitle(),getString(R.string.video_not_available),getString(R.string.button_ok));
            return;
        }
        /**
         * reset flags
         */
        isReplayAnimationOnGoing = false;
        // A single video plays the intent url, a feed item its resolved playableUrl.
        contentUri = isSingleVideo ? Uri.parse(url) : Uri.parse(newsFeedItem.playableUrl);
        getResumePlaybackPosition();
        // After recreation the saved position is used and the fresh-start UI is skipped; otherwise
        // the spinner shows, the bars are filled and the meta bar animates in.
        if (savedInstanceState != null) {
            playerPosition = savedInstanceState.getLong("videoPosition");
        } else {
            isMediaPlayerPrepared = false;
            progressBar.setVisibility(View.VISIBLE);
            populateDiscussionDetails(newsFeedItem);
            if(controller.isShowing()) {
                controller.hide();
            }
            showMetaData(true);
        }
        // The player type has to be set before the visibility, the background and startVideo,
        // since all of them dispatch on it.
        setPlayerType(newsFeedItem);
        setupPlayersVisibility();
        setBackgroundColor();

        // With a cast session the remote UI is shown instead of starting local playback.
        if (!hasChromeCastSession()) {
            startVideo(playerPosition);
        }else {
            CastDataProviderSingleton.getInstance().manageUiForCasting(true, true);
        }
        updateLayout();
        // The update loop keeps stopPosition current while the video plays.
        startUpdateThread();

    }

	/**
	 * google analytics for videoplay
	 */
	public void sendGAnalyticsOnPlayVideo() {
		// The event label is the meta-tag value stored under "V_" plus the content id, for example
		// "V_42" for content 42; any failure is only logged.
		try {
			String category = GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY;
			String action = GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START;
			String label = newsFeedItem.getMeta_tags().getLableValue("V_" + newsFeedItem.getContent().getId());
			AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(category, action, label);
			AppUtils.sendEngagedevent(this,null,newsFeedItem);
		} catch (Exception e) {
			AndroidLogger.logException(e.getMessage());
		}
	}

	private void showMetaData(boolean needToShowAtStart) {
		if(metadataBar == null){
			return;
		}
		// The bar's visibility is read before updateMetaDataBar and put back afterwards, so it
		// ends as it was whatever the controller calls inside do.
		int visibility = metadataBar.getVisibility();
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			updateMetaDataBar(true);
		}else{
			updateMetaDataBar(false);
		}
		metadataBar.setVisibility(visibility);
		// The controller gets the bar as its overlay, and learns whether the video is a live
		// stream.
		controller.setMetaDataOverlay(metadataBar);
		if(newsFeedItem != null){
			controller.setLiveVideo(newsFeedItem.getContent().isEnable_live_streaming());
		}
		// At start the bar fades in; later it is only made visible if the controller is currently
		// showing.
		if(controller.isShowing() || needToShowAtStart){
			if(needToShowAtStart){
				changeVisiblityWithAnimation(true);
			}else{
				metadataBar.setVisibility(View.VISIBLE);
			}
		}
	}

	public void updateMetaDataBar(boolean flag) {
		// In portrait the overlay controls and the lock layout are hidden; in landscape they show,
		// and the lock layout decides from the item whether to display itself.
		if (flag) {
			metaDataControls.setVisibility(View.GONE);
			if(metaDataTopRightLayout != null){
				metaDataTopRightLayout.setVisibility(View.GONE);
			}
		} else {
			metaDataControls.setVisibility(View.VISIBLE);
			if(metaDataTopRightLayout != null){
                ((LockLayout)metaDataTopRightLayout).checkLockCondition(newsFeedItem);
            }
		}
		// Cast button margin, controller header and full-screen icon follow the same orientation
		// flag.
		setCastButtonMargin(flag);
		controller.showHeader();
		controller.updateFullScreen();
	}

	private void initViews(int all) {
		// Case 1 sets up the learn-more panel and then falls through to default, which does
		// nothing.
		switch (all) {
			case 1:
				final TextView tvLearnMore = (TextView) findViewById(R.id.learn_more_title);
				GradientDrawable learnMoreHighLight = (GradientDrawable) tvLearnMore.getBackground();
				// From API 23 (M) colours are read with the theme-aware getColor overload.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					learnMoreHighLight.setStroke(2, getResources().getColor(R.color.obvomex_primary_color, null));
					learnMoreHighLight.setColor(getResources().getColor(R.color._mm_black_87, null));
					tvLearnMore.setTextColor(getResources().getColor(R.color.obvomex_primary_color, null));
				} else {
					learnMoreHighLight.setStroke(2, getResources().getColor(R.color.obvomex_primary_color));
					learnMoreHighLight.setColor(getResources().getColor(R.color._mm_black_87));
					tvLearnMore.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
				}
				tvLearnMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opening the description pauses a playing video; closing it resumes only
						// an Ooyala video.
						findViewById(R.id.learn_more_description_text).setVisibility(View.VISIBLE);
						if(isPlaying()) {
							pause();
						}
					}
				});
				ImageView close = (ImageView) findViewById(R.id.close_btn);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.learn_more_description_text).setVisibility(View.GONE);
						if(!isPlaying() && currentVideoPlayerType==VideoPlayerType.OOYALA) {
							mOoyala.resume();
						}
					}
				});
			default:
				break;
		}
		ProgressBar pb=(ProgressBar) findViewById(R.id.progressbar_video_list);
		AppUtils.changeIndeterminateProgressColor(this,pb);
		pb.bringToFront();
        // The list and tabs are set up before the player views because the tab setup starts the
        // sale timer on the shopping list.
        initVideoList();
		setTabsForAVP();
		tvNoContent = (TextView) findViewById(R.id.tvNoContent);
        tvNoContent.bringToFront();
		progressBar = (ProgressBar) findViewById(R.id.progressbar_video);
		// The cast layer shares this spinner to show remote loading.
		CastDataProviderSingleton.getInstance().setPlayerLoader(progressBar);
		AppUtils.changeIndeterminateProgressColor(this,progressBar);
		controller = (CustomMediaController) findViewById(R.id.controller);
		controller.bringToFront();
		simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
		// The built-in ExoPlayer controls are off; the CustomMediaController drives playback
		// instead.
		simpleExoPlayerView.setUseController(false);
		brightCoveVideoPlayer = (BrightCoveVideoPlayer) findViewById(R.id.brightcove_video_view);
		forGroundToHidePreLoad = (FrameLayout) findViewById(R.id.forGroundToHidePreLoad);
		// The Brightcove view borrows the preload cover, the ExoPlayer view, the controller and
		// the spinner, and hides its own controls.
		brightCoveVideoPlayer.setForGroundToHidePreLoad(forGroundToHidePreLoad);
		brightCoveVideoPlayer.setSimpleExoPlayerView(simpleExoPlayerView);
		brightCoveVideoPlayer.creteCatalog();
		brightCoveVideoPlayer.hideBrightCoveControls();
		brightCoveVideoPlayer.setController(controller);
		brightCoveVideoPlayer.setmProgressBar(progressBar);
		ooyalaPlayerLayout = (CustomOoyalaPlayerLayout) findViewById(R.id.fragmentooyalaplayer_videoview);
		// The Ooyala player is created with a key and domain from string resources, and its
		// completion goes to the same listener the controller uses.
		mOoyala = new Ooyala(this, ooyalaPlayerLayout,getString(R.string.OOYALA_KEY),getString(R.string.OOYALA_DOMAIN));
		mOoyala.setOnVideoCompleteListener( controller.onCompleteListener);


        // For AVP and Brightcove the ExoPlayer wrapper is prepared at once with the opened video's
        // uri.
        setPlayerType(newsFeedItem);
		contentUri = isSingleVideo ? Uri.parse(url) : Uri.parse(newsFeedItem.playableUrl);
		if (currentVideoPlayerType == VideoPlayerType.AVP || currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
			preparePlayer(contentUri, true);
		}
		// updateLayout hides this description fragment in landscape and shows it again in
		// portrait.
		videodescriptionFragment = getFragmentManager().findFragmentById(R.id.fragment_videodetails);
		setCustomActionBar();
	}

	private void setTabsForAVP() {
		HorizontalScrollView avp_stripe_rl = (HorizontalScrollView) findViewById(R.id.parent_scroll);
		LinearLayout avp_stripe = (LinearLayout) findViewById(R.id.avp_stripe);

		underlineSuggestedV = findViewById(R.id.underlineSuggestedV);
		underlineVideoShopping = findViewById(R.id.underlineVideoShopping);
        suggestedVideosBtn = (TextView) findViewById(R.id.suggestedVideosBtn);
        videoShoppingBtn = (TextView) findViewById(R.id.videoShoppingBtn);
		// The shopping tab stays hidden until checkIfVideoShoppingEnabled or setSelectedCastPos
		// finds shopping items for the video.
		videoShoppingBtn.setVisibility(View.GONE);
		// Without video shopping enabled in the client config, the whole tab strip is hidden and
		// no sale timer starts.
		if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && AppSession.getInstance().getObvoMexClient().getVideo_shopping().isEnable_video_shopping()) {
             suggestedVideosBtn.setOnClickListener(this);
             videoShoppingBtn.setOnClickListener(this);


			if (AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && AppSession.getInstance().getObvoMexClient().getVideo_shopping().isEnable_video_shopping() && AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_label() != null) {
				// The label is trimmed only when the enabled config has one; the isEmpty check
				// comes later.
				videoShoppingBtn.setText(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_label().trim());
			}
			// Configured labels replace the defaults: the selected suggested tab takes the primary
			// colour, and the shopping tab takes the configured non-selected colour.
			if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getSuggested_video_label())) {
				try {
					suggestedVideosBtn.setText(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getSuggested_video_label());
					setSuggestedVideosBtnColor(AppUtils.getObvomexPrimaryColorCms(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_label()))
			{
				try {
					videoShoppingBtn.setText(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_label());
					setVideoShoppingBtnColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVs_non_selected_header_color()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The countdown runs only while shopping is enabled and repaints the rows registered
			// by the scroll listener below.
			startTimerTask();
			avp_video_shopping_list.setOnScrollListener(new EndlessScrollListener() {
						@Override
						public void onLoadMore(int i, int i1) {

						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem,
											 int visibleItemCount, int totalItemCount) {
							super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
							if(customRunnable != null) {
								// The map is shared with SaleTimerTask's timer thread, so it is
								// rebuilt under its lock. It maps each visible list position to
								// its row holder, for example positions 4 to 7 when rows 4 to 7
								// are on screen.
								synchronized (customRunnable.getVideoRowHolderHashMap()) {
									customRunnable.getVideoRowHolderHashMap().clear();
									// A list with no visible rows reports -1, so nothing is
									// registered.
									if (avp_video_shopping_list.getFirstVisiblePosition() == -1 || avp_video_shopping_list.getLastVisiblePosition() == -1) {
										return;
									}
									for (int i = avp_video_shopping_list.getFirstVisiblePosition();
										 i <= avp_video_shopping_list.getLastVisiblePosition(); i++) {

										NewsFeedItem nf =(NewsFeedItem) avp_video_shopping_list.getItemAtPosition(i);
										customRunnable.getVideoRowHolderHashMap().put(i, (VideoShoppingAdapter.VideoRowHolder) getViewByPosition(i, avp_video_shopping_list).getTag());
									}
								}
							}
						}
					});
		} else {
			avp_stripe_rl.setVisibility(View.GONE);
		}
	}

	public View getViewByPosition(int pos, ListView listView) {
		// Visible rows are reused; others are built fresh by the adapter. With first visible 10
		// and 5 children, position 12 returns child 2, and position 20 gets a new view.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition ) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	private void setSuggestedVideosBtnColor( int color)
	{
		suggestedVideosBtn.setTextColor(color);
		underlineSuggestedV.setBackgroundColor(color);
	}

	private void setVideoShoppingBtnColor (int color) {
		videoShoppingBtn.setTextColor(color);
		underlineVideoShopping.setBackgroundColor(color);
	}

	/**
	 * Shows the shopping list in place of the related videos and swaps the tab colours. A bad
	 * configured colour is printed, leaving the suggested tab in its previous colour.
	 */
	private void updateVideoShoppingSelectedTab() {
		try {
			isVideoShoppingTabSelected = true;
			avpVideoList.setVisibility(View.GONE);
			avp_video_shopping_list.setVisibility(View.VISIBLE);
			underlineSuggestedV.setVisibility(View.GONE);
			underlineVideoShopping.setVisibility(View.VISIBLE);
			setVideoShoppingBtnColor(AppUtils.getObvomexPrimaryColorCms(this));
			setSuggestedVideosBtnColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVs_non_selected_header_color()));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows the related videos again; the shopping tab falls back to the configured non-selected
	 * colour if it parses.
	 */
	private void updateSuggestedTabColor()
	{
		isVideoShoppingTabSelected = false;
		avpVideoList.setVisibility(View.VISIBLE);
		avp_video_shopping_list.setVisibility(View.GONE);

		underlineSuggestedV.setVisibility(View.VISIBLE);
		underlineVideoShopping.setVisibility(View.GONE);
		setSuggestedVideosBtnColor( AppUtils.getObvomexPrimaryColorCms(this));
		try {
			setVideoShoppingBtnColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVs_non_selected_header_color()));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private  void  initVideoList() {
		listTop = findViewById(R.id.list_top_bar);
		avpVideoList = (ListView) findViewById(R.id.avp_video_list);
		avp_video_shopping_list =  (ListView)findViewById(R.id.avp_video_shopping_list);
		avpVideoList.setAdapter(adapter);
		avp_video_shopping_list.setAdapter(videoShoppingAdapter);
		avpVideoList.setOnItemClickListener(this);
		avp_video_shopping_list.setOnItemClickListener(this);
		// Further pages load only while the stored pagination has a next link.
		avpVideoList.setOnScrollListener(new EndlessScrollListener(3) {
			@Override
			public void onLoadMore(int i, int i1) {
				if(adapter.getPagination() != null && !StringUtils.isBlank(adapter.getPagination().getNext()) ) {
					fetchRelatedVideos();
				}
			}
		});
        // A footer spinner is added to the related list and stays hidden until a page loads.
        progressBarLoadingMore = getLayoutInflater().inflate(R.layout.progress_bar_loading_layout, null);
		AppUtils.changeStatusBarStuff(this);
		ProgressBar mProgress = (ProgressBar) progressBarLoadingMore.findViewById(R.id.progressBar1);
		mProgress.setIndeterminate(true);
		avpVideoList.addFooterView(progressBarLoadingMore);
        progressBarLoadingMore.setVisibility(View.GONE);
	}

    /**
     * Builds the custom toolbar with back button, topic title and logo, cart badge and cast
     * button.
     */
    @SuppressLint("InflateParams")
    private void setCustomActionBar() {
        customBarView = LayoutInflater.from(AdvancedVideoPlayerActivity.this).inflate(R.layout.avp_custom_action_bar, null);
        ActionBarUtils.setCustomView(AdvancedVideoPlayerActivity.this, customBarView);
        ActionBarUtils.setDisplayShowCustomEnabled(AdvancedVideoPlayerActivity.this, true);

        @SuppressLint("RestrictedApi")
        final Toolbar parent = (Toolbar) customBarView.getParent();
        // The toolbar's padding and content insets are removed so the custom view fills it edge to
        // edge.
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        ActionBarUtils.setTitle(AdvancedVideoPlayerActivity.this, "");
        TextView cartCountTV = (TextView) customBarView.findViewById(R.id.notification_count);
        int cartCount = AppSession.getInstance().getMainUser().getCart_count();

        // Cart badge: 0 hides it, 1 to 99 shows the number, and larger counts set the text to
        // "99+".
        if (cartCount == 0)
            cartCountTV.setVisibility(View.GONE);
        else if (cartCount < 100) {
            cartCountTV.setText(String.valueOf(cartCount));
            cartCountTV.setVisibility(View.VISIBLE);
        } else
            cartCountTV.setText("99+");

        FrameLayout cartBtnLayout = (FrameLayout) customBarView.findViewById(R.id.cartIcon);
        ImageView imageView = (ImageView) customBarView.findViewById(R.id.cart_button_ic);

        cartBtnLayout.setVisibility(View.GONE);
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null) {
            if (AppSession.getInstance().getObvoMexClient() != null) {
                if (AppSession.getInstance().getObvoMexClient().getShopping_cart() != null) {
                    // The cart icon comes from the configured url, with the default drawable if
                    // loading fails.
                    Glide.with(AdvancedVideoPlayerActivity.this)
                            .load(AppSession.getInstance().getObvoMexClient().getShopping_cart().getCart_icon())
                            .error(R.drawable.ic_cart)
                            .into(imageView);
                }
            }
        }
        // The cart button shows only when the cart is enabled and the user is not a guest.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled() && !AppUtils.isGuestUser())
            cartBtnLayout.setVisibility(View.VISIBLE);
        else
            cartBtnLayout.setVisibility(View.GONE);

        AppUtils.changeHeaderImageViewTintColor(this, imageView);

        cartBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the sign-in warning instead of the cart screen.
                if (checkGuestUserWithWarning()) {
                    Intent i = new Intent(AdvancedVideoPlayerActivity.this, ShoppingCartActivity.class);
                    Bundle bundle = new Bundle();
                    i.putExtra("productBundle", bundle);
                    startActivity(i);
                }
            }
        });

        // Header title and logo follow the card's theme, then the main theme, then the community,
        // the same order as the meta bar.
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
        try {
            // A missing main theme or a bad colour throws, and the header background falls back to
            // black.
            customBarView.findViewById(R.id.home_button_feeds).setBackgroundColor(Color.parseColor(mainFeedThemeInfo.getHeader_theme_color()));
        } catch (Exception e) {
            customBarView.findViewById(R.id.home_button_feeds).setBackgroundColor(Color.BLACK);
        }

        ImageView backBtn = (ImageView) customBarView.findViewById(R.id.toolbar_btn_back);
        AppUtils.changeHeaderImageViewTintColor(AdvancedVideoPlayerActivity.this, backBtn);
        AppUtils.setTextColorOnToggle(AdvancedVideoPlayerActivity.this, customBarView.findViewById(R.id.custom_header_title));
        AppUtils.changeHeaderBackgroundFromApi(AdvancedVideoPlayerActivity.this, customBarView.findViewById(R.id.home_button_feeds));
        // Adds the cast button to this toolbar view.
        setVizbeeCastButton(customBarView, this);
        AppUtils.changeStatusBarStuff(this);
    }

    private void updateCartCount() {
        // Refreshes the badge after returning from other screens: 0 hides it, 42 shows "42", 150
        // shows "99+". Errors are printed.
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

    private void getIntentData() {
        // Also captures the configuration, since later layout code reads it before updateLayout
        // runs.
        configuration = getResources().getConfiguration();
        intent = getIntent();
        isSingleVideo = intent.getBooleanExtra("extra_single_video", false);
        isFromExtras = intent.getBooleanExtra("is_from_extras", false);

        url = intent.getStringExtra("url");

        if (isSingleVideo) {
            thumbnailUrl = intent.getStringExtra("urlThumbnail");
            singleVideoTitle = intent.getStringExtra("singleVideoTitle");

            boolean shouldCreateVideoThumbnail = intent.getBooleanExtra("createVideoThumb", false);
            if (shouldCreateVideoThumbnail) {
                // Builds a mini-kind thumbnail straight from the video url through ThumbnailUtils.
                thumb = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
            }
        } else {
            Bundle bundle = intent.getExtras();
            // The item travels as a bundle and is rebuilt by ConversionHelper; the url extra
            // becomes its playableUrl, possibly null.
            this.newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(bundle.getBundle("newsfeeditem"));

            scheduleBuilderId = this.newsFeedItem.getScheduleBuilderItemId();
            this.newsFeedItem.playableUrl = url;
            openVideoId = newsFeedItem.getId();
            firstCardItem = newsFeedItem;
            // An embed code starts the asynchronous Ooyala stream lookup; otherwise an item with
            // no url is resolved through setUrl.
            if (!TextUtils.isEmpty(firstCardItem.getContent().getEmbed_code())) {
                setOoyalaVideo(firstCardItem);
            } else if (TextUtils.isEmpty(firstCardItem.playableUrl)) {
                setUrl(firstCardItem);
            }
        }
    }

    private void startVideo(long stopPosition) {
        // During a cast session the spinner stays hidden. The seek follows start so the player
        // resumes at the given position, and buffering polling begins.
        if (!CastDataProviderSingleton.getInstance().hasCurrentSession())
            progressBar.setVisibility(View.VISIBLE);
        start();
        seekTo(stopPosition);
        updateBufferingStatus();
    }

    private void updateBufferingStatus() {
        // Removing before posting keeps at most one buffering check pending.
        bufferingHandler.removeCallbacks(bufferingRunnable);
        bufferingHandler.postDelayed(bufferingRunnable, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The shared ExoPlayer, when there is one, reports state to this activity, as does the
        // audio player; onStop removes both.
        if (ExoPlayerSingleton.getInstance().getPlayer() != null)
            ExoPlayerSingleton.getInstance().getPlayer().addListener(this);

        AudioPlayerInterface.getInstance(getApplicationContext()).addAudioPlayerCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The update loop is restarted, since onPause stopped it.
        startUpdateThread();

        updateCartCount();
        refreshView();
        // If the shared player reports a finished video, the suggested tab is selected again.
        if (ExoPlayerSingleton.getInstance().isVideoFinished()) {
            ExoPlayerSingleton.getInstance().setVideoFinished(false);
            updateSuggestedTabColor();
            videoShoppingAdapter.setVideoShoppingTabSelected(false);
        }
        KeyBoard.hide(this);
        getBillingManager().setDeadObjectNotify(this);
        // Landscape is requested again before updateLayout and released right after, so the screen
        // returns in landscape yet can rotate.
        if (isInLandscapeMode)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        updateLayout();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Back from an access prompt: an unlocked item plays; otherwise the next accessible video
        // plays when any card is accessible. The audio player is paused in both cases.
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

    private void resumeCastFromMinibar() {
        // With a session shown in the mini bar, local playback is stopped and rewound and the cast
        // UI takes over, unless restartCasting already started it.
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

    private void setSelectedCastPos() {
        // Finds the row whose content id matches the casting id, makes it current, and shows the
        // shopping tab when that item has shopping enabled.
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

    private void refreshView() {
        // Merges changes made in the discussion screen through the tracker. The comment count only
        // goes up, and a like recorded there adds one like and copies the favourite flag.
        if (isSingleVideo)
            return;
        if (newsFeedItem == null) {
            if (adapter == null)
                return;
            newsFeedItem = adapter.getItem(adapter.getCurrentVideoPosition());
        }
        LikeAndCommentTracker.LikeAndComments data = tracker.getItem(newsFeedItem.getId());
        if (data != null) {
            if (newsFeedItem.getTotalComments() < data.comments)
                newsFeedItem.setTotalComments(data.comments);
            if (data.isLikedByMainUser && !newsFeedItem.isLikedBy(AppSession.getInstance().getMainUser().getId())) {
                newsFeedItem.setLikes_count(newsFeedItem.getLikes_count() + 1);
                newsFeedItem.setHas_liked(1);
                newsFeedItem.setIs_favorite(data.isFavorite);
            }
            populateDiscussionDetails(newsFeedItem);
        }
    }

    @Override
    protected void onPause() {
        // Stops billing dead-object notices and dismisses an open popup so it does not leak with
        // the window.
        getBillingManager().setDeadObjectNotify(null);
        if (popup != null && popup.getPopupDialog() != null && popup.getPopupDialog().isShowing()) {
            popup.getPopupDialog().dismiss();
            popup = null;
        }
        // Clearing updateThread ends the update loop on its next pass.
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }

        // The position is read before pausing, so onResume and the network receiver resume from
        // here.
        stopPosition = getCurrentPosition();
        pause();

        isPaused = true;
        super.onPause();
        if (runnable != null) {
            orientationHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void finish() {
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // Re-lays out for each configuration change the activity receives.
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    private void updateLayout() {
        try {
            // The configuration is re-read each time, so orientation checks here and later follow
            // the device.
            configuration = getResources().getConfiguration();

            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!videodescriptionFragment.isHidden()) {
                    // Both branches post with no delay so the fragment change and window flags run
                    // after the current message.
                    new Handler().postDelayed(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            // Landscape hides the description, goes fullscreen, hides the
                            // navigation and the action bar.
                            getFragmentManager().beginTransaction().hide(videodescriptionFragment).commit();
                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            getWindow().setAttributes(attrs);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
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
                if (!videodescriptionFragment.isVisible()) {

                    new Handler().postDelayed(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            // Portrait shows the description, clears fullscreen and shows the
                            // system UI. The action bar returns after 500 ms only if the screen is
                            // still portrait by then.
                            getFragmentManager().beginTransaction().show(videodescriptionFragment).commit();
                            videodescriptionFragment.getView().setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                View decorView = findViewById(android.R.id.content).getRootView();
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            }
                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            getWindow().setAttributes(attrs);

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
            runOnUiThread(showMetadataOverlay);
            // With auto-rotate on, the orientation lock is released after 500 ms so the sensor can
            // rotate again.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap shows the hidden controller for Brightcove or a prepared AVP player; during
        // casting it shows it whatever the player state.
        if (event.getAction() == MotionEvent.ACTION_DOWN && ((!controller.isShowing() && (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE || (currentVideoPlayerType == VideoPlayerType.AVP && isMediaPlayerPrepared))) || hasChromeCastSession())) {
            controller.show();
            return true;
        }
        return false;
    }

    @SuppressLint("InlinedApi")
    private void startUpdateThread() {
        // A new loop starts only when none is recorded or the recorded thread was interrupted.
        if (updateThread == null || updateThread.isInterrupted()) {
            updateThread = new Thread(new Runnable() {

                private View main_layout = findViewById(android.R.id.content).getRootView();
                // The handler is created when startUpdateThread builds the runnable, so later
                // passes run on the caller's looper. Only the first pass runs on the new thread.
                private Handler mHandler = new Handler();
                private boolean canShow = true;
                private Thread owner;

                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // The first pass records its thread. A later pass returns, and the loop stops,
                    // once onPause or finish has set updateThread to something else.
                    if (owner == null) {
                        owner = Thread.currentThread();
                    }
                    // The loop ends once its thread is no longer the current update thread.
                    if (owner != updateThread) {
                        return;
                    }
                    // Re-posts itself every 100 ms and keeps stopPosition current.
                    mHandler.postDelayed(this, 100);
                    stopPosition = getCurrentPosition();
                    int SDK_INT = Build.VERSION.SDK_INT;
                    if (SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // In landscape, visible system UI means the user revealed the bars. The
                        // controller is shown once, and once it hides again fullscreen and hidden
                        // navigation are restored.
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
                                        // Runs whether or not showing the controller failed, and
                                        // resets canShow so the next reveal shows it again.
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
                            // Portrait resets canShow so the next landscape reveal shows the
                            // controller.
                            canShow = true;
                        }
                    }
                }
            });
            updateThread.start();
        }
    }

    private void hideNevigation(View view) {
        // Sticky immersive mode lets a swipe reveal the bars for a short time without leaving the
        // mode.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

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
                isPlaying = !brightCoveVideoPlayer.isPaused() && !brightCoveVideoPlayer.isCompletedCalled();
            } else if (player != null) {
                isPlaying = player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED;
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        return isPlaying;
    }

    private void pauseVideoMedia() {
        // Pauses without releasing; ExoPlayer only has play-when-ready turned off.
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

    public void stop() {
        // Brightcove is fully cleared, while ExoPlayer is only paused and keeps its media.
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
        // While casting, local start and pause are ignored.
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
        // After back is pressed nothing starts again.
        if (isBackPressedClick) {
            return;
        }
        if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
            if (mOoyala != null) {
                mOoyala.start();
            }
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            if (brightCoveVideoPlayer != null) {
                // A paused Brightcove video resumes; otherwise the video is looked up in the
                // catalog by embed code and started from 0.
                if (brightCoveVideoPlayer.isPaused()) {
                    brightCoveVideoPlayer.play();
                } else {
                    brightCoveVideoPlayer.removeVideoStill();
                    brightCoveVideoPlayer.clear();
                    if (!TextUtils.isEmpty(newsFeedItem.getContent().getEmbed_code()) && brightCoveVideoPlayer.getCatalog() != null) {
                        brightCoveVideoPlayer.getCatalog().findVideoByID(newsFeedItem.getContent().getEmbed_code(), new VideoListener() {
                            @Override
                            public void onVideo(final Video video) {
                                try {
                                    // The preview and still image properties are blanked so no
                                    // poster image shows over the video.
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
                                brightCoveVideoPlayer.seekToPosition(0);
                                brightCoveVideoPlayer.emitProgressEvent();
                                // The url of the first MP4 source is stored as playableUrl; if any
                                // step fails the old value stays.
                                String mediaUrl = "";
                                try {
                                    Map<DeliveryType, SourceCollection> sourceCollections = video.getSourceCollections();
                                    sourceCollections.keySet();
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
                                // A catalog error shows the error dialog, which moves to the next
                                // video.
                                if (newsFeedItem != null) {
                                    showErrorPlayingDialog(newsFeedItem.getContent().getTitle(), getString(R.string.video_not_available), getString(R.string.button_ok));
                                }
                            }
                        });
                    }
                }
            }
        } else {
            // ExoPlayer is prepared again on each start with the current contentUri.
            playerNeedsPrepare = true;
            preparePlayer(contentUri, true);
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        }
        // When shouldAutoPlay is false the video is prepared and then held paused.
        if (!shouldAutoPlay()) {
            pause();
        }
        // A start clears the user's earlier pause request.
        isPausedButtonClick = false;
    }

    @Override
    public boolean isFullScreen() {
        // Landscape counts as full screen.
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        // Uses isInLandscapeMode, which updateLayout's posted runnables maintain.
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
        // After 2 s, if auto-rotate is on, the lock is released so the sensor can rotate again;
        // onPause cancels the pending runnable.
        runnable = new Runnable() {
            public void run() {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        };
        orientationHandler.postDelayed(runnable, 2000);
    }

    private void changeOrientation(int orientation, boolean isOnChange) {
        // Locks the requested orientation and writes it into configuration before updateLayout
        // runs. Passing isOnChange as true skips the delayed unlock.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
        }
        updateLayout();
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
                // Guests stop at the sign-in warning. A like updates the item's counts before
                // requestLike is sent, and a second tap unlikes.
                if (!checkGuestUserWithWarning()) {
                    return;
                }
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
                // The favourite event is sent before toggling either way.
                AppUtils.sendFavoriteEvent(this, null, newsFeedItem);
                if (!newsFeedItem.is_favorite()) {
                    requestFavorite(newsFeedItem);
                } else {
                    requestUnFavorite(newsFeedItem);
                }
                break;
            case R.id.like_count_bar_layout:
                // Opens the list of likes for this item's discussion.
                ApplicationPager.openLikeDetailScreen(this, newsFeedItem.getAftyDiscussionId(), newsFeedItem.getLikeFrequency(), false);
                break;
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        // Long press does anything only with improvised likes; otherwise it is not consumed.
        if (!AppSession.getInstance().getObvoMexClient().isImprovisedLikes()) {
            return false;
        }
        switch (view.getId()) {
            case R.id.ivLike:
                final MainUser mainUser = AppSession.getInstance().getMainUser();
                // When comments are VIP-only and the user is not VIP, the VIP popup opens instead
                // of the like picker.
                if (AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null && AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip() && mainUser != null && !mainUser.isObvoMexVip()) {
                    new DialogActivity.Builder(this).fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class).dimBackground(true).enableCloseButton(true).show();
                } else if (checkGuestUserWithWarning()) {
                    showLikePopup(view, newsFeedItem);
                }
                return true;
        }
        return false;
    }

    /**
     * A long press on the like button of the like and comment bar, which shows the playing item.
     */
    public boolean onLongClick(View view, NewsFeedItem item) {
        return onLongClick(view);
    }

    @Override
    protected void refreshLikeBarUI(NewsFeedItem item) {
        // Redraws the bars, then broadcasts the item's new like, comment and favourite state
        // unless the activity is already destroyed.
        populateDiscussionDetails(item);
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
        // A guest during the replay animation is refused without the warning; in every other case
        // the base class decides.
        if (AppSession.getInstance().getMainUser().isGuest()) {
            if (isReplayAnimationOnGoing) {
                return false;
            }
            return super.checkGuestUserWithWarning();
        } else {
            return super.checkGuestUserWithWarning();
        }
    }

    private void openChat() {
        // Locked items prompt for access instead of opening comments, and an open already in
        // progress is not repeated.
        if (!userHasAccess(newsFeedItem, true)) {
            return;
        }
        if (!commentClicked) {
            openDiscussion(newsFeedItem, false);
        }
    }

    private void openDiscussion(final NewsFeedItem item, final boolean status) {
        commentClicked = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String id = item.getAftyDiscussionId();
                    // A discussion opens for a signed-in non-guest, or for anyone when it already
                    // exists and has comments; otherwise a toast says there are none.
                    if ((AppSession.getInstance().getMainUser() != null
                            && !AppSession.getInstance().getMainUser().isGuest())
                            || !StringUtils.isBlank(id) && item.getTotalComments() != 0) {

                        Group group;
                        // With no discussion id a group is created and its id stored on the item;
                        // an existing id is fetched with a progress dialog.
                        if (StringUtils.isBlank(id)) {
                            Response response = RestContext.createAltGroup(
                                    AdvancedVideoPlayerActivity.this, item);
                            if (!response.isSuccess()) {
                                commentClicked = false;
                                // A 451 status for a user whose email is not verified opens the
                                // verify-email reminder; any other failure shows the response
                                // error.
                                if (response.getHttpStatusCode() == 451 &&
                                        !AppSession.getInstance().getMainUser().isEmailVerified()) {
                                    startActivity(new Intent(AdvancedVideoPlayerActivity.this,
                                            ReminderVerifyEmailActivity.class));
                                } else {
                                    showResponseError(response);
                                }
                                return;
                            }
                            group = (Group) response;
                            item.setAftyDiscussionId(group.getId());
                            commentClicked = false;
                        } else { //exist
                            showProgressDialog(R.string.dialog_msg_wait);
                            Response response = RestContext.getGroup(id);
                            if (!response.isSuccess()) {
                                showResponseError(response);
                                commentClicked = false;
                                dismissProgressDialog();
                                return;
                            }
                            dismissProgressDialog();
                            group = (Group) response;
                            commentClicked = false;
                        }
                        final Group discussionGroup = group;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Locks portrait without the delayed unlock before the chat opens.
                                changeOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
                                // The tracker is reset to this item alone, so refreshView can
                                // apply what changes in the chat.
                                LikeAndCommentTracker instance = LikeAndCommentTracker.getInstance();
                                instance.clearTrackerArrayList();
                                int likesCount = item.getLikes_count();
                                instance.addItem(item.getId(), likesCount, item.getTotalComments(),
                                        item.getHas_liked(),
                                        item.is_favorite());
                                // The group goes to the chat through SharedPref under "group_key"
                                // as JSON; the bundle's "group" entry is null.
                                String groupJson = new Gson().toJson(discussionGroup);
                                SharedPref.getInstance(AdvancedVideoPlayerActivity.this).setValueByKey("group_key", groupJson);
                                Bundle b = new Bundle();
                                b.putBundle("group", null);
                                b.putBundle("newsfeeditem", item.toBundle());
                                b.putBoolean("status", status);
                                ApplicationPager.openDiscussionChatWithCardUi(
                                        AdvancedVideoPlayerActivity.this, b);
                            }
                        });
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AdvancedVideoPlayerActivity.this, R.string.no_comments_available, Toast.LENGTH_SHORT).show();
                            commentClicked = false;
                        }
                    });
                } catch (Exception e) {
                    // Any failure just allows a new attempt.
                    commentClicked = false;
                }

            }
        }).start();
    }

    private boolean userHasAccess(NewsFeedItem item, boolean withPrompt) {
        // The build flag and single videos skip every check.
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            return true;
        }

        if (isSingleVideo) {
            return true;
        }
        // The saved item is cleared on every call, including non-prompting ones.
        SharedPref.getInstance(this).removeSavedNewsFeedItem();
        Bundle extras = new Bundle();
        extras.putBoolean("fromAvpPlayer", true);
        int unlockType = item.getUnlockType();
        // A guest with an age- or gender-restricted item gets only the guest check.
        if (AppSession.getInstance().getMainUser().isGuest() && item.isRestrictedByAgeOrGender()) {
            return checkGuestUserWithWarning();
        }
        // Unlock types 4, 7, 10, 2 and 8 open the VIP popup; 1 and 3 the coin unlock; 6 and 11 the
        // in-app purchase popup (6 needs a SKU); 9 a dialog with the configured start date. Each
        // of these returns false, and with withPrompt false nothing is shown.
        if (unlockType == 4 ||
                unlockType == 7 ||
                unlockType == 10) {
            if (withPrompt) {

                if (checkGuestUserWithWarning()) {
                    extras.putParcelable("access_control_bean", AccessControlBean.from(item));
                    new DialogActivity.Builder(this).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip()).dimBackground(true).withExtras(extras).enableCloseButton(true).show();
                }
            }
            return false;
        } else if (unlockType == 2 || unlockType == 8) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    extras.putParcelable("access_control_bean", AccessControlBean.from(item));
                    new DialogActivity.Builder(this).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip()).dimBackground(true).withExtras(extras).enableCloseButton(true).show();
                }
            }
            return false;
        } else if (unlockType == 1) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(this, AccessControlBean.from(item));
                }
            }
            return false;
        } else if (unlockType == 3) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(this, AccessControlBean.from(item));
                }
            }
            return false;
        } else if (unlockType == 6) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    if (item.getSku() == null)
                        showWarningDialog(getString(R.string.inapp_fetch_product_error));
                    else {
                        ContentAccessUtil.openVipPopUpForInAppPurchase(this, AccessControlBean.from(item));
                    }
                }
            }
            return false;
        } else if (unlockType == 11) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(this, AccessControlBean.from(item));
                }
            }
            return false;
        } else if (unlockType == 9) {
            if (withPrompt) {
                if (checkGuestUserWithWarning()) {
                    String date = AppSession.getInstance().getObvoMexClient().getSubscription_controls().getFixed_price_start_date();
                    String msg = "Your VIP Subscription will begin on " + date;
                    AlertDialog dialog = new AlertDialog.Builder(this).
                            setMessage(msg).setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) dialog.dismiss();
                        }
                    }).create();
                    dialog.show();

                    Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    if (neutralButton != null) {
                        neutralButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
                    }

                }
            }
            return false;
        }
        // Any other unlock type, including 0, is accessible.
        return true;
    }

    private void requestUnlockCard(final NewsFeedItem item) {
        // Spends the card's coin cost. On success the content is recorded as unlocked, the server
        // is told, and playback restarts; on failure the error shows.
        showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    mainUser.addUnlockedContent(String.valueOf(item.getId()));
                    APIRequest.Builder builder = RequestBuilder.getBuilder();
                    builder.setPathIds(mainUser.getId(), item.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
                    adapter.notifyDataSetChanged();
                    allCardLocked = false;
                    startVideoPlayer(null);
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
        // Any tap resets the start-to-end flag so the shopping list is rebuilt for the next video.
        videoShoppingAdapter.setStartToEndTimeAdded(false);
        if (isVideoShoppingTabSelected) {
            NewsFeedItem item = videoShoppingAdapter.getAllItems().get(clickedPosition);
            // A locked shopping item prompts, and the shared player is told the current video came
            // from video shopping.
            if (!userHasAccess(item, true)) {
                ExoPlayerSingleton.getInstance().setFromVideoShopping(true);
                ExoPlayerSingleton.getInstance().setVideoItem(newsFeedItem);
                return;
            }
            AppUtils.sendEngagedevent(this, null, item);
            VideoShoppingAdapter.VideoRowHolder holder = (VideoShoppingAdapter.VideoRowHolder) getViewByPosition(clickedPosition, avp_video_shopping_list).getTag();
            // A row whose save button is disabled ignores the tap.
            if (holder != null && !holder.btnsave_continue.isEnabled()) return;

            // Internal or Shopify merchandise of type product opens the product screen for a
            // signed-in user, unless its category is empty or "concert_ticket"; either way the tap
            // ends there.
            if (item.getContent().getProductType() != null && ((item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise")) || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {

                if (item.getType().toLowerCase().equals("product")) {

                    if (item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(this, null, item);
                    }

                    if (checkGuestUserWithWarning()) {
                        if (!TextUtils.isEmpty(item.getContent().getCategory()) && !item.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {

                            VideoShoppingActivity.start(this, videoShoppingAdapter.getItem(clickedPosition), newsFeedItem);

                        }
                    }
                    return;
                }
            }

            String url;
            String type = item.getType();

            // Audio tracks link to their Google Play url, other items to their content url; a
            // blank url does nothing.
            if (type.toLowerCase().equals("audiotrack")) {
                url = item.getContent().getGooglePlayUrl();
            } else {
                url = item.getContent().getUrl();
            }

            if (StringUtils.isBlank(url)) {
                return;
            }

            // External opening is allowed only when the item is not marked to open externally on
            // Android.
            openLink(AdvancedVideoPlayerActivity.this, item.getContent().isUse_restricted_internal_browser(), url, !item.getContent().isOpen_externally_on_android(), true);
            return;

        } else {
            NewsFeedItem item = getSelectedNewsFeedItem(clickedPosition);
            if (item == null) return;
            // Brightcove items get the black cover before loading so the previous frame does not
            // show.
            if (getPlayerType(item) == VideoPlayerType.BRIGHTCOVE
                    && forGroundToHidePreLoad != null) {
                brightCoveVideoPlayer.setForeground(ResourcesCompat.getDrawable(AdvancedVideoPlayerActivity.this.getResources(), R.drawable.black_carousal, null));
                forGroundToHidePreLoad.setForeground(ResourcesCompat.getDrawable(AdvancedVideoPlayerActivity.this.getResources(), R.drawable.black_carousal, null));
            }
            item.setPositionOfVideoPlayedonVizbee(clickedPosition);
            // When smartPlay returns true it has handled the tap, and nothing else happens here.
            if (item != null && smartPlay(item, 0L)) {
                return;
            }

            if (ivThumbnail != null)
                ivThumbnail.setVisibility(View.GONE);
            // The highlight moves only when some card is unlocked.
            if (!allCardLocked) adapter.setCurrentVideoPosition(clickedPosition);
            setCastButtonVisibility(!item.getContent().isEnable_live_streaming()); // hide for live content
            // While casting, a different non-live row is loaded on the cast device from position
            // 0. A live row stops casting and plays locally.
            if (hasChromeCastSession()) {
                if (!item.getContent().isEnable_live_streaming()) {
                    if (clickedPosition != getStartCastingPos()) {
                        castPos = clickedPosition;

                        seekTo(0L);
                        CastDataProviderSingleton.getInstance(this).setInterFace(this);
                        CastDataProviderSingleton.getInstance().loadChromeData();

                        saveCardDetailsDataForMinibarNNoti(true);// chrome cast status
                    }
                } else { //stop casting & play that live video directly
                    CastDataProviderSingleton.getInstance(this).stopCasting();
                    play(clickedPosition, false);
                }

            } else {
                play(clickedPosition, false);
            }
        }
    }

    private void openLink(Context context,
                          boolean useRestrictedInternalBrowser, String url,
                          boolean isAllowThirdParty, boolean addLogoffCookie) {

        AppUtils.openUrl(context, useRestrictedInternalBrowser, url,
                isAllowThirdParty, addLogoffCookie, null);
    }

    /**
     * Plays the row at clickedPosition, or the first row when the index is past the end.
     */
    private void play(int clickedPosition, boolean fromVideoThumbnail) {
        if (isSingleVideo) {
            startVideoPlayer(null);
            return;
        }
        NewsFeedItem item = getSelectedNewsFeedItem(clickedPosition);
        if (item == null) return;
        if (getPlayerType(item) == VideoPlayerType.BRIGHTCOVE && forGroundToHidePreLoad != null) {
            forGroundToHidePreLoad.setForeground(ResourcesCompat.getDrawable(AdvancedVideoPlayerActivity.this.getResources(), R.drawable.black_carousal, null));
        }

        // Picking the item already playing does nothing, unless the call is forced by replay or
        // wrap-around.
        if (item == newsFeedItem && !fromVideoThumbnail) {
            return;
        }

        newsFeedItem = item;

        // Merchandise and player type are refreshed for the new item before playback.
        syncOutOfStockMerchandise();

        setPlayerType(item);
        setupPlayersVisibility();
        // without a resolved url yet, remember the item until it is available
        if (item.playableUrl == null && !item.urlNotFound) {
            // The url callbacks in setUrl start this item once its url resolves.
            tempItem = item;
            tempPosition = clickedPosition;
        } else {
            updatePlaying(item, clickedPosition);
        }

        // The play analytics event is sent even when playback waits for a url.
        sendGAnalyticsOnPlayVideo();
    }

    private NewsFeedItem getSelectedNewsFeedItem(int clickedPosition) {

        if (clickedPosition < adapter.getCount())
            return adapter.getItem(clickedPosition);
        else if (adapter.getCount() > 0)
            return adapter.getItem(0);
        else
            return null;

    }

    private void updatePlaying(NewsFeedItem item, int clickedPosition) {
        // Url callbacks can arrive after the activity is gone; such calls are ignored.
        if (isDestroyed()) {
            return;
        }
        if (!item.urlNotFound)
            dismissProgressDialog();
        newsFeedItem = item;
        // -1 comes from a url callback and uses the saved tempPosition.
        if (!allCardLocked) {
            if (clickedPosition == -1)
                adapter.setCurrentVideoPosition(tempPosition);
            else {
                adapter.setCurrentVideoPosition(clickedPosition);
                castPos = clickedPosition;
            }
        }

        if (isPlaying())
            stop();


        // Any running video is stopped first, then the new one is set up through startVideoPlayer.
        startVideoPlayer(null);
        adapter.notifyDataSetChanged();
    }

    private void setBackgroundColor() {


        // The base colour depends on the player, with the divider colour derived from it. A
        // configured shopping theme replaces both with the dark or light scheme.
        int backgroundColor = AppDelegate.getInstance().getAvpColor();
        int txtBgColor = AppUtils.getDarkerColor(AppDelegate.getInstance().getAvpColor(), 30);

        if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
            backgroundColor = Color.parseColor(AppDelegate.getInstance().getObvomexClient().getOoyala_player().getOoyala_bg_color());
            txtBgColor = AppUtils.getDarkerColor(AppDelegate.getInstance().getAvpColor(), 30);
        } else if (currentVideoPlayerType == VideoPlayerType.AVP) {
            backgroundColor = AppDelegate.getInstance().getAvpColor();
            txtBgColor = AppUtils.getDarkerColor(AppDelegate.getInstance().getAvpColor(), 30);
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            backgroundColor = Color.parseColor(AppDelegate.getInstance().getObvomexClient().getBrightcove_bg_color());
            txtBgColor = AppUtils.getDarkerColor(Color.parseColor(AppDelegate.getInstance().getObvomexClient().getBrightcove_bg_color()), 30);
        }

        if (AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_theme())) {
            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                setDarkTheme();
            } else {
                setLightThemeTheme();
            }
        } else {
            setAVPBackgroundColor(backgroundColor, txtBgColor);

        }


    }

    private void setDarkTheme() {
        int bgColor = ContextCompat.getColor(this, R.color.black_color);
        ContextCompat.getColor(this, R.color.white);

        // Dark scheme: black rows, a highlight and a divider derived from black, and the divider
        // hidden for a single video.
        adapter.setHighlightedColor(AppUtils.getDarkerColor(bgColor, 9));
        adapter.setRowColor(bgColor);
        int txtBg = AppUtils.getDarkerColor(bgColor, 30);
        adapter.setDividerColor((txtBg));
        avpVideoList.setBackgroundColor(bgColor);

        adapter.setListBgColor(listTop);
        videoShoppingAdapter.setHighlightedColor(AppUtils.getDarkerColor(bgColor, 9));
        videoShoppingAdapter.setRowColor(bgColor);
        videoShoppingAdapter.setDividerColor(txtBg);
        avp_video_shopping_list.setBackgroundColor(bgColor);
        findViewById(R.id.list_layout).setBackgroundColor(bgColor);
        if (isSingleVideo) {
            findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider).setBackgroundColor(txtBg);
        }

    }

    private void setLightThemeTheme() {
        // Light scheme: white rows, with a highlight and border derived from white.
        ContextCompat.getColor(this, R.color.black_color);
        int whitecolor = ContextCompat.getColor(this, R.color.white);
        adapter.setHighlightedColor(AppUtils.getDarkerColor(whitecolor, 9));
        adapter.setRowColor(whitecolor);
        int borderColor = AppUtils.getDarkerColor(whitecolor, 30);
        adapter.setDividerColor(borderColor);
        avpVideoList.setBackgroundColor(whitecolor);
        adapter.setListBgColor(listTop);

        videoShoppingAdapter.setHighlightedColor(AppUtils.getDarkerColor(whitecolor, 9));
        videoShoppingAdapter.setRowColor(whitecolor);
        videoShoppingAdapter.setDividerColor(borderColor);
        avp_video_shopping_list.setBackgroundColor(whitecolor);

        findViewById(R.id.list_layout).setBackgroundColor(whitecolor);
        //autoplay divider
        if (isSingleVideo) {
            findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider).setBackgroundColor(borderColor);
        }

    }

    private void setAVPBackgroundColor(int color, int dividercolor) {
        // Applies one base colour to both lists and the list container, with the given divider
        // colour.
        adapter.setHighlightedColor(AppUtils.getDarkerColor(color, 9));
        adapter.setRowColor(color);
        adapter.setDividerColor(dividercolor);
        avpVideoList.setBackgroundColor(color);
        adapter.setListBgColor(listTop);

        videoShoppingAdapter.setHighlightedColor(AppUtils.getDarkerColor(color, 9));
        videoShoppingAdapter.setRowColor(color);
        videoShoppingAdapter.setDividerColor(dividercolor);
        avp_video_shopping_list.setBackgroundColor(color);
        videoShoppingAdapter.setListBgColor(listTop);

        findViewById(R.id.list_layout).setBackgroundColor(color);

        //autoplay divider
        if (isSingleVideo) {
            findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider).setBackgroundColor(dividercolor);
        }

    }

    private boolean shouldPlayNext() {
        // Auto-advance is allowed once any card is unlocked.
        return !allCardLocked;
    }

    private void setUrl(NewsFeedItem item) {
        // Resolves a playable url asynchronously for Vimeo and YouTube links; other links are used
        // directly.
        AndroidLogger.logMessage(TAG + "!!!!item! setUrl url : " + item.getContent().getUrl());
        String url = item.getContent().getUrl();
        // The best Vimeo stream becomes playableUrl. If the user is waiting on this item it starts
        // on the UI thread, and no stream marks the url as not found.
        if (url.contains("vimeo")) {
            VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {
                @Override
                public void onSuccess(VimeoVideo video) {
                    String playableUrl = video.getBestStream();
                    if (playableUrl != null) {
                        item.playableUrl = playableUrl;
                        if (tempItem == item) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updatePlaying(item, -1);
                                }
                            });
                        }
                    } else {
                        item.urlNotFound = true;
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    AndroidLogger.logException(throwable.getMessage());
                }
            });
        } else if (url.contains("youtube") || url.contains("youtu.be")) {
            // A YouTube stream url starts the waiting item. An empty url or a failure marks it not
            // found, then shows the error dialog if the user has access, or else records the item
            // for onResume's access retry.
            YoutubeExtractor extractor = new YoutubeExtractor(this, url, new YouTubeExtractionCallback() {
                @Override
                public void onUrlExtracted(String streamUrl) {
                    if (!TextUtils.isEmpty(streamUrl)) {
                        item.playableUrl = streamUrl;
                        if (tempItem == item) {
                            updatePlaying(item, -1);
                        }
                    } else {
                        onFailed(null);
                    }
                }

                @Override
                public void onFailed(String message) {
                    item.urlNotFound = true;
                    if (tempItem == item) {
                        if (userHasAccess(tempItem, true)) {
                            showErrorPlayingDialog(item.getContent().getTitle(),
                                    getString(R.string.video_not_available), getString(R.string.button_ok));
                        } else {
                            newsFeedItem = tempItem;
                            askedUserAccessBeforeVideoPlay = true;
                        }
                    }
                    dismissProgressDialog();
                }
            });
            extractor.extract();
        } else {

            //If brightCoveVideoPlayer then we will get playableUrl in different way
            if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE && !TextUtils.isEmpty(item.getContent().getEmbed_code())) {
                // For Brightcove the catalog's MP4 url replaces playableUrl when the lookup
                // answers. The content url is assigned right away below in the meantime.
                if (brightCoveVideoPlayer.getCatalog() != null) {
                    brightCoveVideoPlayer.getCatalog().findVideoByID(item.getContent().getEmbed_code(), new VideoListener() {
                        @Override
                        public void onVideo(Video video) {
                            try {
                                Map<DeliveryType, SourceCollection> sourceCollections = video.getSourceCollections();
                                sourceCollections.keySet();
                                SourceCollection sourceCollection = sourceCollections.get(DeliveryType.valueOf("MP4"));
                                Source source = (Source) sourceCollection.getSources().toArray()[0];

                                String videoUrl = (String) source.getProperties().get("url");
                                item.playableUrl = videoUrl;

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }

            item.playableUrl = url;


        }
    }

    /**
     * Set URL to play video
     * @param item is Object of NewsFeedItem
     */
    public void setOoyalaVideo(NewsFeedItem item) {

        // The Ooyala stream url is written to the item when it resolves; a failure is only logged.
        OoyalaStreamURLResolver resolver = new OoyalaStreamURLResolver(AdvancedVideoPlayerActivity.this, item);
        resolver.execute(new VideoURLResolver.VideoURLRequestCallback() {
            @Override
            public void onSuccess(String streamURL) {
                AndroidLogger.logMessage(TAG + "streamURL: " + streamURL);
                item.playableUrl = streamURL;
            }

            @Override
            public void onFailure(String errorMessage) {
                AndroidLogger.logMessage(TAG + "failure");
            }
        });

    }

    @Override
    public void onPlayNext() {

        // The current Ooyala video pauses, or Brightcove is cleared, before moving on.
        if ((currentVideoPlayerType == VideoPlayerType.OOYALA && isPlaying())) {
            pause();
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE && brightCoveVideoPlayer.isPlaying()) {
            brightCoveVideoPlayer.clear();
            brightCoveVideoPlayer.stopPlayer();
        }
        // The start-to-end flag is reset so the next video's shopping list is rebuilt.
        videoShoppingAdapter.setStartToEndTimeAdded(false);

        // With rows ahead, the next unlocked one plays; at the end the list wraps to row 0 with a
        // forced play.
        if (adapter.hasNextVideo()) {
            adapter.setCurrentVideoPosition(adapter.getCurrentVideoPosition());
            playUnlockedVideos();
        } else {
            play(0, true);
        }
        // Cast visibility follows the new item.
        setCastButtonVisibility();

    }

    private void playUnlockedVideos() {

        boolean videoToPlay = false;
        int pos = adapter.getCurrentVideoPosition() + 1;
        List<NewsFeedItem> newsFeedItemArrayList = adapter.getAllItems();
        if (adapter.getCurrentVideoPosition() == (adapter.getAllItems().size()) - 1) {
            pos = 0;
        }
        for (int i = pos; i < newsFeedItemArrayList.size(); i++) {
            if (adapter.getItem(i).getUnlockType() == 0) {
                adapter.setCurrentVideoPosition(i);
                videoToPlay = true;
                break;
            }
        }

        if (!videoToPlay) {
            adapter.setCurrentVideoPosition(adapter.getCurrentVideoPosition() + 1);
        } else {
            play(adapter.getCurrentVideoPosition(), false);
        }

    }

    private void setCastButtonVisibility() {
        // Hides the cast button for live streams and stops an active cast for them.
        if (newsFeedItem != null) {
            boolean visibility = !newsFeedItem.getContent().isEnable_live_streaming();
            setCastButtonVisibility(visibility);

            if (CastDataProviderSingleton.getInstance().isCastConnected() && !visibility) {
                CastDataProviderSingleton.getInstance().stopCasting();
            }
        }
    }

    @Override
    public void onReplay() {
        // Replay forces the current row to play again from the start.
        play(adapter.getCurrentVideoPosition(), true);
    }

    @Override
    public void onPlayPrevious() {

        // Brightcove drops its queued video and stops before going back.
        if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
            if (brightCoveVideoPlayer.getRenderView() != null) {
                brightCoveVideoPlayer.getRenderView().invalidate();
            }
            if (brightCoveVideoPlayer.getList().size() > 0) {
                brightCoveVideoPlayer.remove(0);
            }
            brightCoveVideoPlayer.clear();
            brightCoveVideoPlayer.stopPlayer();
        }
        videoShoppingAdapter.setStartToEndTimeAdded(false);

        // Goes to the previous row, or wraps to the last; with 4 rows and current 0, row 3 plays.
        if (adapter.hasPreviousVideo()) {
            adapter.setCurrentVideoPosition(adapter.getCurrentVideoPosition() - 1);
            play(adapter.getCurrentVideoPosition(), false);
        } else {
            adapter.setCurrentVideoPosition(adapter.getCount() - 1);
            play(adapter.getCurrentVideoPosition(), false);
        }

    }

    @Override
    public void onReplayAnimationStart() {
        isReplayAnimationOnGoing = true;
    }

    @Override
    public void onReplayAnimationEnd() {
        isReplayAnimationOnGoing = false;
    }

    @Override
    public void fireAnalyticEvent(int percentVideoWatched) {

        // Fires only at exactly 25, 50, 75 and 100 percent, labelled like the start event with
        // "V_" plus the content id.
        if (newsFeedItem != null && !StringUtils.isBlank(newsFeedItem.getId())) {
            final String category = GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY;

            if (percentVideoWatched == 25) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(category, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_TWENTY_FIVE_PERCENT, newsFeedItem.getMeta_tags().getLableValue("V_" + newsFeedItem.getContent().getId()));
            } else if (percentVideoWatched == 50) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(category, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_FIFTY_PERCENT, newsFeedItem.getMeta_tags().getLableValue("V_" + newsFeedItem.getContent().getId()));
            } else if (percentVideoWatched == 75) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(category, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_SEVENTY_FIVE_PERCENT, newsFeedItem.getMeta_tags().getLableValue("V_" + newsFeedItem.getContent().getId()));
            } else if (percentVideoWatched == 100) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(category, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_HUNDRED_PERCENT, newsFeedItem.getMeta_tags().getLableValue("V_" + newsFeedItem.getContent().getId()));
            }

        }

    }

    @Override
    public void onProgress(long position, long progress) {

        // Shows or hides timed merchandise for the current position. When the two reported values
        // are equal, the shopping list is emptied.
        updateCustomAvailableMerchandiseAt(position);

        if (position == progress) {
            videoShoppingAdapter.getAllItems().clear();
            videoShoppingAdapter.notifyDataSetChanged();
        }
    }

    private void updateCustomAvailableMerchandiseAt(long time) {
        // Timed items appear strictly inside their window. A 1:00 to 1:30 window is 60000 to 90000
        // ms, so at 75000 ms the item is added, and at 90000 ms or after it is removed again.
        if (newsFeedItem != null && newsFeedItem.isVideo_shopping() && newsFeedItem.getCustom_time_video_merchandise() != null
                && newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList() != null) {
            for (NewsFeedItem item : newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList()) {
                if (item != null) {
                    long startTotalDurationVS = getStartTotalDurationVS(item);
                    long endTotalDurationVS = getEndTotalDurationVS(item);

                    if (time > startTotalDurationVS && time < endTotalDurationVS && !TextUtils.isEmpty(item.getId())) {
                        // Items already shown, out of stock, or rejected by the card filters at
                        // server time are skipped.
                        if (!customTimeMerchandiseList.containsKey(item.getId()) && !outOfStockHashMap.containsKey(item.getContent().getId())
                                && cardFilters.shouldAddThisCard(item, CurrentServerTimeFeed.getCurrentServerTimeFeed().getCurrent_time())) {
                            hasProduct = isHasProduct(item);
                            // newest item goes to the top of the list
                            if (customTimeMerchandiseList.size() > 0) {
                                // Rebuilding the map puts the newest item first while keeping the
                                // order of the others.
                                LinkedHashMap<String, NewsFeedItem> tempCustomTimeMerchandiseList = new LinkedHashMap<>();
                                tempCustomTimeMerchandiseList.putAll(customTimeMerchandiseList);
                                customTimeMerchandiseList.clear();
                                customTimeMerchandiseList.put(item.getId(), item);
                                customTimeMerchandiseList.putAll(tempCustomTimeMerchandiseList);
                            } else {
                                customTimeMerchandiseList.put(item.getId(), item);
                            }
                            updateMerchandiseAdapter();
                        }
                    } else {
                        if (customTimeMerchandiseList.containsKey(item.getId())) {
                            customTimeMerchandiseList.remove(item.getId());
                            updateMerchandiseAdapter();
                        }
                    }
                }
            }
        }
    }

    private void updateMerchandiseAdapter() {
        // Custom-time items are listed first, then the start-to-end items.
        List<NewsFeedItem> list = new ArrayList<>();
        videoShoppingAdapter.getAllItems().clear();
        list.addAll(customTimeMerchandiseList.values());
        list.addAll(startTimeMerchandiseList.values());
        videoShoppingAdapter.addAll(list);
        videoShoppingAdapter.notifyDataSetChanged();
    }

    @Override
    public int getListCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    private void showErrorPlayingDialog(String title, String message, String btnMsg) {
        // Forces portrait for the dialog. It cannot be cancelled, and its button releases the
        // orientation and plays the next video.
        changeOrientation(Configuration.ORIENTATION_PORTRAIT, true);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setNeutralButton(btnMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AdvancedVideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                onPlayNext();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        Button neutralBtn = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutralBtn != null) {
            neutralBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        }
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btnNegative != null) {
            btnNegative.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        }
        // The dialog also closes on its own after 15 s and then plays the next video.
        setTimerOnAlert(alertDialog, true);
    }

    private void setTimerOnAlert(AlertDialog alertDialog, boolean playNext) {
        // Only one auto-dismiss stays pending. Dismissing by hand removes it, and it only acts if
        // the dialog is still showing.
        removeRunningRunnable();
        timerOnAlertRunnable = new Runnable() {
            @Override
            public void run() {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    if (playNext) {
                        onPlayNext();
                    } else {
                        startVideoPlayer(null);
                    }
                }
            }
        };

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timerHandler.removeCallbacks(timerOnAlertRunnable);
            }
        });
        timerHandler.postDelayed(timerOnAlertRunnable, 15000L);
    }

    private void removeRunningRunnable() {
        if (timerOnAlertRunnable != null) {
            try {
                timerHandler.removeCallbacks(timerOnAlertRunnable);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

	@Override
	public void onBackPressed() {
		// In landscape, back only returns to portrait.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeOrientation(Configuration.ORIENTATION_PORTRAIT, false);
			return;
		}

		// Stops the active player, and releases and drops the ExoPlayer wrapper.
		if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
			if (mOoyala != null) {
				mOoyala.stopOoyalaPlayer();
			}
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE){
            brightCoveVideoPlayer.stopPlayer();
            brightCoveVideoPlayer.clear();
		} else {
			if (player != null) {
				player.setPlayWhenReady(false);
				player.releasePlayer();
				player = null;
			}

		}
		// Set before super so no callback restarts playback during the exit.
		isBackPressedClick = true;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bufferingHandler.removeCallbacks(bufferingRunnable);
		getContentResolver().unregisterContentObserver(contentObserver);
		// Reports the schedule item's join time with false when the opened card had one.
		if (scheduleBuilderId != null) {
			RestContext.updateScheduleEventJoinTime(
					scheduleBuilderId,
					false
			);
		}
		try {
			// Cleanup runs in one try, so an IllegalArgumentException, for example from
			// unregistering a receiver that was not registered, skips the steps after it.
			getBillingManager().removeListener(billingManagerRequestToken);
			getBillingManager().unbind();
			try {
                ExoPlayerSingleton.getInstance().setFromVideoShopping(false);
                ExoPlayerSingleton.getInstance().setVideoItem(null);
            }catch (Exception e){
                e.printStackTrace();
            }
			if (brightCoveVideoPlayer != null) {
				brightCoveVideoPlayer.stopPlayback();
			}
			unregisterReceiver(contentChangedReceiver);
			unregisterReceiver(networkReceiver);
			if (customRunnable != null) {
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				customRunnable.finishTask();
			}
		} catch (IllegalArgumentException e) {
			AndroidLogger.logException(e.getMessage());
		}
	}

	@Override
	protected void onMusicBarShowHide() {
		// The music bar is marked unavailable and hidden while the video player is visible.
		super.onMusicBarShowHide();
		MusicBar.getMusicBarInstance(this.getApplicationContext()).setIsAvailable(false);
		MusicBar.getMusicBarInstance(this.getApplicationContext()).hideMusicBar();
		AppDelegate.getInstance().setVideoPlayerVisible(true);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Ooyala state updates go to the Ooyala wrapper, with the controller bridge and spinner,
		// unless casting.
		if (!hasChromeCastSession()) {
			mOoyala.update(o, arg, oyalaController, progressBar);
		}
	}

	@Override
	public void playerTouched() {
		// A tap on the Ooyala layout shows the controller if hidden.
		if (!controller.isShowing()) {
			controller.show();
		}
	}

	public void setNextAvail(boolean nextAvail) {
		isNextAvail = nextAvail;
	}

	private void initiatePlayerControls() {
		// Marks the player prepared, slides the meta bar away and attaches this activity to the
		// controller.
		isMediaPlayerPrepared = true;
		changeVisiblityWithAnimation(false);
		controller.setMediaPlayer(this);
	}

	private void setupPlayersVisibility() {
		// Shows only the active player's view and stops the others. Brightcove also uses the
		// ExoPlayer view, so that view stays visible under black covers.
		if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
			if (forGroundToHidePreLoad != null) {
				forGroundToHidePreLoad.setForeground(null);
			}
			simpleExoPlayerView.setVisibility(View.GONE);
			mOoyala.setOoyalaPlayerLayoutVisibilty(true);
			controller.setMediaPlayer(this);
			brightCoveVideoPlayer.stopPlayer();
			brightCoveVideoPlayer.clear();
			brightCoveVideoPlayer.setVisibility(View.GONE);
		} else if(currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
			forGroundToHidePreLoad.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.black_carousal,null));
			brightCoveVideoPlayer.clear();
			brightCoveVideoPlayer.stopPlayer();
			if (player != null) {
				player.releasePlayer();
			}
			brightCoveVideoPlayer.setVisibility(View.VISIBLE);
			brightCoveVideoPlayer.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.black_carousal,null));
			simpleExoPlayerView.requestLayout();
			simpleExoPlayerView.invalidate();
			simpleExoPlayerView.setVisibility(View.VISIBLE);
			simpleExoPlayerView.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.black_carousal,null));
			if (mOoyala != null) {
				mOoyala.setOoyalaPlayerLayoutVisibilty(false);
				mOoyala.stopOoyalaPlayer();
			}

		} else{
			if (forGroundToHidePreLoad != null) {
				forGroundToHidePreLoad.setForeground(null);
			}


			brightCoveVideoPlayer.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.black_carousal,null));
			simpleExoPlayerView.setForeground(null);
			simpleExoPlayerView.setVisibility(View.VISIBLE);
			if (mOoyala != null) {
				mOoyala.setOoyalaPlayerLayoutVisibilty(false);
				mOoyala.stopOoyalaPlayer();
			}
			brightCoveVideoPlayer.clear();
			brightCoveVideoPlayer.stopPlayer();
			brightCoveVideoPlayer.setVisibility(View.GONE);
		}
	}

    private void checkIfVideoShoppingEnabled() {
		// Starts from empty lists. Shopping-enabled items select the shopping tab and fill the
		// start-to-end merchandise; other items return to the suggested tab.
		if (newsFeedItem != null) {
			startTimeMerchandiseList.clear();
			customTimeMerchandiseList.clear();
			if (newsFeedItem != null) {
				if (isVideoShoppingEnabledFromCMS()
						&&
						newsFeedItem.isVideo_shopping()
						) {
					videoShoppingBtn.setVisibility(View.VISIBLE);
					isVideoShoppingTabSelected = true;
					updateVideoShoppingSelectedTab();
					if (newsFeedItem != null && newsFeedItem.getStart_to_end_video_merchandise() != null && newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList() != null) {
						addStartTimeMerchandise();
					}
				} else {
					updateSuggestedTabColor();
					videoShoppingBtn.setVisibility(View.GONE);
					underlineVideoShopping.setVisibility(View.GONE);
				}
			}
		}
    }

    private void syncOutOfStockMerchandise(){
		// Everything is cleared first, so until the stock answer arrives no shopping list is shown
		// for the new video.
		outOfStockHashMap.clear();
		itemIds.clear();
		customTimeMerchandiseList.clear();
		startTimeMerchandiseList.clear();
		if (newsFeedItem != null) {
			if (newsFeedItem.getStart_to_end_video_merchandise() != null &&
					newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList() != null) {
				for (int i = 0; i < newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList().size(); i++) {
					NewsFeedItem startEndNewsFeedItem = newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList().get(i);
					try {
						if (startEndNewsFeedItem.getContent() != null){
							// Items without content are skipped and contribute no id.
							itemIds.add(String.valueOf(startEndNewsFeedItem
									.getContent().getId()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (newsFeedItem.getCustom_time_video_merchandise() != null &&
					newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList() != null) {
				for (int i = 0; i < newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList().size(); i++) {
					NewsFeedItem itemData = newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList().get(i);
					try {
						if (itemData.getContent() != null){
							itemIds.add(String.valueOf(itemData.getContent().getId()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The stock lookup runs off the UI thread because it is a blocking network call. Only
			// the map update and view rebuild are posted back to the UI thread. The out-of-stock
			// results are gathered on this worker thread into a local map and copied into the
			// shared map on the UI thread. If the request fails or
			// reports no success, the merchandise lists stay cleared and nothing is redrawn.
			final ArrayList<String> requestItemIds = new ArrayList<>(itemIds);
			final HashMap<Long, Boolean> requestOutOfStock = new HashMap<>();
			new Thread(new Runnable() {
				@Override
				public void run() {
					OutOfStockResponse outOfStockInformation = RestContext.getOutOfStockInformation(requestItemIds);
					if (outOfStockInformation != null) {
						if (outOfStockInformation.isSuccess()) {
							for (int i = 0; i < outOfStockInformation.getWrap_array().size(); i++) {
								OutOfStockItemStatus itemStatus = outOfStockInformation.getWrap_array().get(i);
								if (itemStatus.isOut_of_stock()) {
									requestOutOfStock.put(itemStatus.getProduct_id(), itemStatus.isOut_of_stock());
								}
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									outOfStockHashMap.putAll(requestOutOfStock);
									checkIfVideoShoppingEnabled();

								}
							});

						}
					}
				}
			}).start();

		}
	}

	private void addStartTimeMerchandise() {
		// Builds the start-to-end list only once per video, until onItemClick, onPlayNext or
		// onPlayPrevious resets the flag.
		if (!videoShoppingAdapter.isStartToEndTimeAdded()) {
			videoShoppingAdapter.setStartToEndTimeAdded(true);
			videoShoppingAdapter.getAllItems().clear();
			if (customRunnable != null) {
				customRunnable.getVideoRowHolderHashMap().clear();
			}
			try {
				// SKU details are requested for both merchandise lists so prices are ready when
				// custom-time items appear.
				List<NewsFeedItem> productIdList = new ArrayList<>();
				List<NewsFeedItem> customTimeList = new ArrayList<>();
				if (newsFeedItem.getStart_to_end_video_merchandise() != null &&
						newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList() != null) {
					productIdList.addAll(newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList());
				}
				if (newsFeedItem.getCustom_time_video_merchandise() != null &&
						newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList() != null) {
					//get product id for the custom item too
					productIdList.addAll(newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList());
				}
				if (productIdList.size() > 0) {
					getBillingManager().requestSkuDetails(billingManagerRequestToken, getListProductId(productIdList),
							"inapp",
							AppSession.getInstance().getObvoMexClient().getSubscription_controls().
									isFixed_price_enabled());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ArrayList<NewsFeedItem> shopifyList = new ArrayList<>();
			// Start-to-end items in stock that pass the filters go into the map and the adapter,
			// and record impression events.
			for (NewsFeedItem itemData : newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList()) {
				if (!outOfStockHashMap
						.containsKey(itemData
								.getContent()
								.getId())) {
					if (this.cardFilters.shouldAddThisCard(itemData, CurrentServerTimeFeed.getCurrentServerTimeFeed().getCurrent_time())) {
						hasProduct = isHasProduct(itemData);
						startTimeMerchandiseList.put(itemData.getId(), itemData);
						if (itemData.getContent().getProductType() != null &&
								itemData.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
							shopifyList.add(itemData);
							AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Shopify Merchandise Impressions", AppUtils.getEventPropsImpressions(this, null, itemData));
							AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(this, null, itemData);
						} else {
							AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions", AppUtils.getEventPropsImpressions(this, null, itemData));
							AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(this, null, itemData);
						}
					}
				}
			}

			videoShoppingAdapter.addAll(startTimeMerchandiseList.values());
			videoShoppingAdapter.notifyDataSetChanged();
			// Custom-time items only record impressions here; updateCustomAvailableMerchandiseAt
			// adds them when their window opens.
			if (newsFeedItem.getCustom_time_video_merchandise() != null &&
					newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList() != null) {
				for (NewsFeedItem itemData : newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList()) {
					if (!outOfStockHashMap
							.containsKey(itemData
									.getContent()
									.getId())) {
						if (itemData.getContent().getProductType() != null &&
								itemData.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
							shopifyList.add(itemData);
							AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Shopify Merchandise Impressions", AppUtils.getEventPropsImpressions(this, null, itemData));
							AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(this, null, itemData);
						} else {
							AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions", AppUtils.getEventPropsImpressions(this, null, itemData));
							AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(this, null, itemData);
						}
					}
				}
			}
			// One Shopify impression event covers the whole count.
			if (shopifyList.size() > 0) {
				TammAnalyticsManager.callNewTammAnalytics("shopify", "ShopifyImpression", false,
						null, false, null, null, null,
						null, null, shopifyList.size() + "");
			}
		}
	}

    //if startTime merch List contains product or not
	private boolean isHasProduct(NewsFeedItem itemData){
		// Decides whether an item is on sale now by server time. An end time 10 min ahead leaves
		// 600000 ms and, if the start has passed, makes it a product and returns true. A past end
		// marks the sale ended and returns false, and a future start returns false.
		if (!TextUtils.isEmpty(CurrentServerTimeFeed.getCurrentServerTimeFeed().getCurrent_time())) {
			long currentServerTime = ConversionHelper.parseObvomexDateServerTime(CurrentServerTimeFeed.getCurrentServerTimeFeed().getCurrent_time()).getTime();
			Calendar currentServerTimeCalendar = Calendar.getInstance();
			currentServerTimeCalendar.setTimeInMillis(currentServerTime);
			if (itemData.getContent() != null && itemData.getContent().getSale_end_time() != null ) {
				try {
					String dateStr = itemData.getContent().getSale_end_time();
					// Sale times use the pattern yyyy-MM-dd'T'HH:mm:ssZZ, which carries a zone
					// offset; parse failures are printed and return true.
					DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");
					formatter = formatter.withLocale(Locale.getDefault());
					DateTime dt = formatter.parseDateTime(dateStr);
					Date endTimeDate = dt.toDate();
					long endTime = endTimeDate.getTime();//getting end time
					itemData.setSaleEndTimeLeft(endTime);
					hasProduct = true;
					long timeEndRemaining = endTime - currentServerTimeCalendar.getTimeInMillis();
					itemData.setSaleEndTimeLeft(timeEndRemaining);
					if (timeEndRemaining <= 0) {
						itemData.setSaleEnded(true);
						return false;
					} else {
						itemData.setProduct(true);
						long saleStartTime = formatter.parseDateTime(itemData.getContent().getSale_start_time()).toDate().getTime();
						if (saleStartTime > currentServerTimeCalendar.getTimeInMillis()) {
							itemData.setProduct(false);
							return false;
						} else {
							itemData.setProduct(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Without server time or a sale end, the item counts as available.
		return true;
	}

	private void setPlayerType(NewsFeedItem newsFeedItem) {
		// vr_player 3 selects Ooyala and loads its embed code, 6 selects Brightcove, and anything
		// else or null selects AVP.
		if (newsFeedItem != null
				&& newsFeedItem.getContent().getVr_player() != null) {
			if (newsFeedItem.getContent().getVr_player() == 3) {
				currentVideoPlayerType = VideoPlayerType.OOYALA;
				EMBED = newsFeedItem.getContent().getEmbed_code();
				mOoyala.setEmbedCode(EMBED);
			} else if(newsFeedItem.getContent().getVr_player() == 6) {
				currentVideoPlayerType = VideoPlayerType.BRIGHTCOVE;
			} else {
				currentVideoPlayerType = VideoPlayerType.AVP;
			}
			return;
		}
		currentVideoPlayerType = VideoPlayerType.AVP;
	}

	private VideoPlayerType getPlayerType(NewsFeedItem newsFeedItem) {
		// Same mapping as setPlayerType but returns the type without storing it. For Ooyala it
		// still sets the embed code on the player.
		VideoPlayerType currentVideoPlayerType = VideoPlayerType.AVP;
		if (newsFeedItem != null
				&& newsFeedItem.getContent().getVr_player() != null) {
			if (newsFeedItem.getContent().getVr_player() == 3) {
				currentVideoPlayerType = VideoPlayerType.OOYALA;
				EMBED = newsFeedItem.getContent().getEmbed_code();
				mOoyala.setEmbedCode(EMBED);
			} else if(newsFeedItem.getContent().getVr_player() == 6) {
				currentVideoPlayerType = VideoPlayerType.BRIGHTCOVE;
			}
		}
		return currentVideoPlayerType;
	}

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            // Completion goes to the controller's shared listener, and buffering shows the spinner
            // unless casting.
            case Player.STATE_ENDED:
                controller.onCompleteListener.onCompletion(null);
                break;
            case Player.STATE_BUFFERING:
                if (!CastDataProviderSingleton.getInstance().hasCurrentSession()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case Player.STATE_READY:
                progressBar.setVisibility(View.GONE);
                AppUtils.changeStatusBarStuff(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (e.getCause().toString() != null) {
            Toast.makeText(this, getString(R.string.warning_msg_undefined_error), Toast.LENGTH_LONG).show();
        }
        // The next preparePlayer call initialises the player again.
        playerNeedsPrepare = true;
    }

    private void preparePlayer(Uri uri, boolean playWhenReady) {
        // Nothing is prepared after back is pressed.
        if (isBackPressedClick) {
            return;
        }
        // A new wrapper seeks to playerPosition, then needs initialising, which also attaches the
        // controller.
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
        player.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void onCastDeviceConnected() {
        // Local playback stops and the thumbnail takes the video's place.
        stop();
        updateUiOnStop();
    }

    @Override
    public void onCastDeviceDisconnected() {
        // The Ooyala layout comes back and the thumbnail goes when the cast device disconnects.
        if (ooyalaPlayerLayout != null) {
            ooyalaPlayerLayout.setVisibility(View.VISIBLE);
        }
        if (ivThumbnail != null) {
            ivThumbnail.setVisibility(View.GONE);
        }
    }

    private void updateUiOnStop() {
        try {
            // Shows the item's original thumbnail if its url is non-empty; any missing part is
            // logged and the rest still runs.
            if (newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl() != null && !newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl().isEmpty()) {
                ivThumbnail.setVisibility(View.VISIBLE);
                ImageHelper.displayVideoImage(newsFeedItem.getContent().getImages().getThumbnail()
                        .getOriginalUrl(), ivThumbnail);
            } else {
                ivThumbnail.setVisibility(View.GONE);
            }
        } catch (Exception message) {
            AndroidLogger.logException(message.getMessage());
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (ooyalaPlayerLayout != null) {
            ooyalaPlayerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A pending error-dialog auto-dismiss is dropped, and the player and audio listeners added
        // in onStart are removed.
        if (timerOnAlertRunnable != null) {
            timerHandler.removeCallbacks(timerOnAlertRunnable);
        }
        if (ExoPlayerSingleton.getInstance().getPlayer() != null)
        ExoPlayerSingleton.getInstance().getPlayer().removeListener(this);
        AppDelegate.getInstance().setVideoPlayerVisible(false);
        AudioPlayerInterface.getInstance(getApplicationContext()).removeAudioPlayerCallback(this);
    }

    //Controller Chrome
    @Override
    public void playCasting() {
        // These cast callbacks forward to the base cast activity and the cast data provider.
        playChromeCast();
    }

    @Override
    public void pauseCasting() {
        pauseChromeCast();
    }

    @Override
    public void seekToChromeCastingPos(long recentPause) {
        CastDataProviderSingleton.getInstance().seekToPosition(recentPause);
    }

    @Override
    public boolean isChromeCastPlaying() {
        return checkIsChromeCastPlaying();
    }

    @Override
    public boolean isChromeCastingPause() {
        return checkIsCastingPause();
    }

    @Override
    public long chromeCastApproximateDuration() {
        return getApproximateSeekBarPosition();
    }

    @Override
    public long chromeGetStreamDuration() {
        return getStreamDuration();
    }

    @Override
    public void onNextBtnClickedForCasting() {
        // The cast progress resets to 0, then the highlight follows the new cast item.
        controller.setChromeProgress(0, true);
        plaNextChromeCast();
        setSelectedCastPos();
    }

    @Override
    public void onPrevBtnClikedForCasting() {
        controller.setChromeProgress(0, true);
        playPrevChromeCast();
        setSelectedCastPos();
    }

    @Override
    public boolean isChromeCastConnected() {
        return hasChromeCastSession();
    }

    @Override
    public void startChromeCastConnecting() {
        // Local playback rewinds and stops, and the cast provider is told to show the session.
        seekTo(0);
        stop();
        CastDataProviderSingleton.getInstance().setShowCastSession(true);
    }

    @Override
    public void startConnectingToChromeCast(boolean connecting) {
        // Connecting saves the mini bar details and stops local playback at 0.
        isChromeConnected = connecting;
        AndroidLogger.logMessage("===isChromeConnected" + isChromeConnected);
        saveCardDetailsDataForMinibarNNoti(connecting);
        if (isChromeConnected) {
            stop();
            seekTo(0);
        }
    }

    @Override
    public int getStartCastingPos() {
        return castPos;
    }

    @Override
    public int getPageNo() {
        return cCastPage;
    }

    @Override
    public void seekBarCastingCurrentStatus(long position) {
        controller.setChromeProgress(position, false);
    }

    @Override
    public void setSelectedCastPosition() {
        setSelectedCastPos();
    }

    @Override
    public String getEndPointMethodName() {
        return endPointMethodName;
    }

    @Override
    public String getMethodId() {
        return endPointMethodId;
    }

    @Override
    public NewsFeedItem getFirstCardItem() {
        return firstCardItem;
    }

    private void restartCasting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A connected device not yet showing a session is switched over. isRestarting
                // keeps resumeCastFromMinibar from doing it again.
                if (CastDataProviderSingleton.getInstance().isCastConnected() && !CastDataProviderSingleton.getInstance().isShowCastSession()) {
                    AdvancedVideoPlayerActivity.this.stop();
                    AdvancedVideoPlayerActivity.this.seekTo(0);
                    isRestarting = true;
                    CastDataProviderSingleton.getInstance().setShowCastSession(true);
                    CastDataProviderSingleton.getInstance().manageUiForCasting(true, true);
                    saveCardDetailsDataForMinibarNNoti(true);
                    CastDataProviderSingleton.getInstance().loadChromeData();
                }
            }
        });
    }

    private void saveCardDetailsDataForMinibarNNoti(boolean isLoadRemoteMedia) {
        // Saves the opened card and feed endpoint for the cast mini bar and notification.
        if (isLoadRemoteMedia) {
            AndroidLogger.logMessage(TAG + " video type ::" + newsFeedItem.getType());
            CardDetailsForMinibar cDetails = new CardDetailsForMinibar();
            cDetails.setNewsFeedItem(getFirstCardItem());
            cDetails.setEndPointType(getEndPointMethodName());
            CastDataProviderSingleton.getInstance(this).saveCardItem(cDetails);
        }
    }

    private boolean isVideoShoppingEnabledFromCMS() {
        // True only when the client config exists, has video shopping, and enables it.
        return AppSession.getInstance().getObvoMexClient() != null &&
                AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null &&
                AppSession.getInstance().getObvoMexClient().getVideo_shopping().isEnable_video_shopping();
    }

    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        // A purchase unlocks the product, marks it in both lists and adds it to the purchased map.
        if (purchase == null) {
            return;
        }
        //add product in unlock list
        ContentAccessUtil.addToUnlockContent(purchase.getProductId());


        if (purchase == null || adapter == null) {
            return;
        }
        String productId = purchase.getProductId();


        //add in adapter


        addPurchasedInformationToList(purchase);
        addPurchasedInformationToVideoShopList(purchase);

        //add product in purchased List
        addPurchasedProductInPurchasedList(productId);
    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {
    }

    @Override
    public void onPurchaseError(int code) {
        showWarningDialog(getString(R.string.inapp_purchase_product_error));
    }

    @Override
    public void onPurchaseConsumeError(int code) {

    }

    @Override
    public void onSkuDetails(List<BillingManager.Sku> inventory) {

        // A null list is ignored and an empty one goes to showErrorIAPFetch; otherwise the SKUs
        // are attached to items.
        if (inventory == null) return;

        if (inventory == null) {
            showErrorIAPFetch();
        } else {
            if (inventory.size() == 0) {
                showErrorIAPFetch();
            } else {
                updateNewsFeedItems(inventory);
            }
        }
    }

    private void showErrorIAPFetch() {
    }

    @Override
    public void onIapUnlock(BillingManager.Sku productDetails) {
        // Opens the purchase popup with an access bean of unlock type 6 carrying the fetched SKU.
        if (productDetails == null) {
            showErrorIAPFetch();
        } else {
            AccessControlBean accessControlBean = new AccessControlBean();
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(productDetails);
            ContentAccessUtil.openVipPopUpForInAppPurchase(this, accessControlBean);
        }
    }

    private void addPurchasedInformationToList(BillingManager.Purchase purchase) {
        String productId = purchase.getProductId();
        String orderId = purchase.getOrderId();
        // Marks the first row with the purchased product id, records the purchase analytics, and
        // redraws.
        for (NewsFeedItem item : adapter.getAllItems()) {
            if (!TextUtils.isEmpty(item.getProductId())) {
                if (item.getProductId().equals(productId)) {
                    //send analytics
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, item.getContent().getTitle());
                    AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(item.getSku().getPriceAmmount(), item.getSku().getPrice_currency_code(), "Android Play Store", orderId), AppUtils.getItemDetail("Feed Card Purchase", item.getDisplayTitle(this), 1, null));

                    item.setPurchased(true);
                    //update the UI
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void addPurchasedInformationToVideoShopList(BillingManager.Purchase purchase) {
        // Does the same for the shopping list.
        String productId = purchase.getProductId();
        String orderId = purchase.getOrderId();
        if (videoShoppingAdapter != null) {
            for (NewsFeedItem item : videoShoppingAdapter.getAllItems()) {
                if (!TextUtils.isEmpty(item.getProductId())) {
                    if (item.getProductId().equals(productId)) {
                        //send analytics
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, item.getContent().getTitle());
                        AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(item.getSku().getPriceAmmount(), item.getSku().getPrice_currency_code(), "Android Play Store", orderId), AppUtils.getItemDetail("Feed Card Purchase", item.getDisplayTitle(this), 1, null));

                        item.setPurchased(true);
                        //update the UI
                        videoShoppingAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private void addPurchasedProductInPurchasedList(String productId) {
        //add product in purchased List
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
            if (!purchasedItems.containsKey(productId)) {
                BillingManager.Sku sku = new BillingManager.Sku();
                sku.setSku(productId);
                purchasedItems.put(productId, sku);
            }
        }
    }

    private void updateNewsFeedItems(List<BillingManager.Sku> inventory) {
        if (inventory == null) {
            return;
        }
        // SKUs are indexed by id and attached to unpurchased items in the related list, the
        // start-to-end map and the current video's custom-time list.
        HashMap<String, BillingManager.Sku> productSkuList = new HashMap<>();
        for (BillingManager.Sku sku : inventory) {
            productSkuList.put(sku.getSku(), sku);
        }
        for (NewsFeedItem item : adapter.getAllItems()) {
            if (!TextUtils.isEmpty(item.getProductId()) && !item.isPurchased()) {
                if (productSkuList.containsKey(item.getProductId())) {
                    item.setSku(productSkuList.get(item.getProductId()));
                }
            }
        }

        for (NewsFeedItem item : startTimeMerchandiseList.values()) {
            if (!TextUtils.isEmpty(item.getProductId()) && !item.isPurchased()) {
                if (productSkuList.containsKey(item.getProductId())) {
                    item.setSku(productSkuList.get(item.getProductId()));
                }
            }
        }

        //Also update the custom time merchandise items of the video
        if (newsFeedItem.getCustom_time_video_merchandise() != null && newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList() != null) {
            Iterator iterator = newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList().iterator();
            while (iterator.hasNext()) {
                NewsFeedItem mNewsfeedItem = (NewsFeedItem) iterator.next();
                if (!TextUtils.isEmpty(mNewsfeedItem.getProductId()) && !mNewsfeedItem.isPurchased()) {
                    if (productSkuList.containsKey(mNewsfeedItem.getProductId())) {
                        mNewsfeedItem.setSku(productSkuList.get(mNewsfeedItem.getProductId()));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void fetchSkuDetailAgain() {
        getBillingManager().requestSkuDetails(billingManagerRequestToken, listProductId, "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    private ArrayList<String> getListProductId(List<NewsFeedItem> adapterItems) {
        // Collects product ids not yet purchased: ["a", "", "b"] with "b" purchased gives ["a"].
        ArrayList<String> productIds = new ArrayList<>();
        HashMap<String, BillingManager.Sku> purchaseItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (NewsFeedItem item : adapterItems) {
            String productId = item.getProductId();
            if (productId != null && !productId.equals("") && !(purchaseItems != null && purchaseItems.containsKey(productId))) {
                productIds.add(productId);
            }
        }
        return productIds;
    }

    @Override
    public void findDeadObject() {
        // A dead billing service is started again.
        AppUtils.resumeBillingService(this);
    }

    @Override
    public void onDissmissProgress() {


    }

    @Override
    public void onShowProgress() {

    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> list) {

    }

    //control Bar
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void onAutoResume() {
    }

    @Override
    public void resetPlayerInfo(int canNotPause) {

    }

    @Override
    public boolean doHandleLockAudio() {
        return false;
    }

    @Override
    public void onBufferingUpdate(int position) {

    }

    @Override
    public void onConectionError() {

    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onTimeChange(long millis) {

    }

    @Override
    public void onPreparedAudio(Audio music, int index) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

}
