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

public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements
        View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
        CustomOoyalaPlayerLayout.PlayerTouchListener, Player.EventListener,
        BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback, CastInterface, ClosedCaptioningClick,
        CustomMediaController.MediaPlayerControl, CustomMediaController.OnAutoPlayListener,
        ContentAccessUtil.IapUnlockCallback, Observer {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_THUMBNAIL = "urlThumbnail";
    public static final String EXTRA_CREATE_VIDEO_THUMB = "createVideoThumb";
    public static final String EXTRA_TITLE_SINGLE_VIDEO = "singleVideoTitle";
    public static final String EXTRA_SINGLE_VIDEO = "extra_single_video";
    public static final String EXTRA_NEWS_FEED_ITEM = "newsfeeditem";
    public static final long TIMER_ALERT = 15000;
    private AdvancedVideoPlayerAdapter adapter;
    private String EMBED = null;
    private String TAG = AdvancedVideoPlayerActivity.class.getSimpleName();
    private boolean isSingleVideo;
    private ListView avpVideoList;
    private FeaturedFeeds mainFeedThemeInfo;
    private DisplayImageOptions imageOptions;
    private ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape;
    private boolean askedUserAccessBeforeVideoPlay;
    private boolean hasOnceMailShared;
    private NewsFeedItem tempItem;
    private int tempPosition;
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
    private boolean isVideoShoppingTabSelected = false;
    private FrameLayout forGroundToHidePreLoad;
    private TextView tvNoContent;

    final Handler timerHandler = new Handler();
    private Runnable runnable;

    // Closed captioning
    private ImageView closed_captioning_button, closed_captioning_button_portrait;
    private boolean isFirstVideo = true;
    private boolean isNextAvail = true;
    private NewsFeedResponse newsFeedResponse = null;

    private NewsFeedAdapter.CardLayout cardLayoutType;
    private int castPos;
    private boolean commentClicked;
    private Configuration configuration;
    private Uri contentUri;
    private CustomMediaController controller;
    private VideoPlayerType currentVideoPlayerType;
    private String endPointMethodId;
    private String endPointMethodName;
    private NewsFeedItem firstCardItem;
    private boolean isAapPlaying;
    private boolean isAlertDisplayed;
    private boolean isBackPressedClick;
    private boolean isChromeConnected;
    private boolean isFromExtras;
    private boolean isLoginAlreadyLaunched;
    private boolean isMediaPlayerPrepared;
    private boolean isPaused;
    private boolean isPausedButtonClick;
    private boolean isReplayAnimationOnGoing;
    private ImageView ivMetaDataActionMenu;
    private ImageView ivMetaDataComment;
    private ImageView ivMetaDataFavorite;
    private ImageView ivMetaDataLike;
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
    private boolean playerNeedsPrepare;
    private long playerPosition;
    private Popup popup;
    private ProgressBar progressBar;
    private Integer scheduleBuilderId;
    private String singleVideoTitle;
    private long stopPosition;
    private Bitmap thumb;
    private String thumbnailUrl;
    private Timer timer;
    private Runnable timerOnAlertRunnable;
    private TextView tvCommentCount;
    private TextView tvLikeCount;
    private Thread updateThread;
    private String url;
    private VideoShoppingAdapter videoShoppingAdapter;
    private boolean ifNotAddedYet = true;
    private int cCastPage = 1;
    private boolean isRestarting = false;
    private boolean allCardLocked = true;
    private LinkedHashMap<String, NewsFeedItem> startTimeMerchandiseList = new LinkedHashMap<>();
    private LinkedHashMap<String, NewsFeedItem> customTimeMerchandiseList = new LinkedHashMap<>();
    private SaleTimerTask customRunnable = null;
    private boolean hasProduct = false;
    private HashMap<Long, Boolean> outOfStockHashMap = new HashMap<>();
    ArrayList<String> itemIds = new ArrayList<>();
    private int billingManagerRequestToken = hashCode();
    private Filters.CardFilters cardFilters = null;
    private View customBarView = null;

    // Purchase and order confirmation updates
    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("user_product_purchase_success")) {
                String productId = intent.getStringExtra("purchase_product_id");
                updateNewsFeedForPurchasedProduct(productId);
            }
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
            if ("action_network_change".equals(intent.getAction()) && AppDelegate.getInstance().isOnline()) {
                startVideo(stopPosition);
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
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    };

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

    private Runnable showMetadataOverlay = new Runnable() {
        @Override
        public void run() {
            showMetaData(false);
        }
    };

    // Forwards Ooyala player events to the media controller
    private OyalaController oyalaController = new OyalaController() {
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

    private boolean pauseByCallback;

    @Override
    public void onSongResume() {
        if (isPlaying()) {
            pauseVideoMedia();
            pauseByCallback = true;
        }
        AppDelegate.getInstance().setAapPlaying(true);
    }

    @Override
    public void onSongPause() {
        if (pauseByCallback) {
            startVideoMedia();
            pauseByCallback = false;
        }
    }

    private void updateNewsFeedForPurchasedProduct(String productId) {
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
        cardLayoutType = getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? NewsFeedAdapter.CardLayout.NEW_CARD : NewsFeedAdapter.CardLayout.OLD_CARD;

        stopAudioPlayer();

        listProductId = new ArrayList<>();
        getBillingManager().addListener(billingManagerRequestToken, this);
        getBillingManager().bind();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_product_purchase_success");
        intentFilter.addAction("user_product_order_confirmation");

        registerReceiver(contentChangedReceiver, intentFilter);

        mHandler = new Handler();

        // Get all the intent data.
        getIntentData();
        setContentView(R.layout.activity_detailed_videoplayer);
        setChromeBannerView(findViewById(android.R.id.content));

        AppUtils.changeStatusBarStuff(this);

        adapter = new AdvancedVideoPlayerAdapter(this);
        videoShoppingAdapter = new VideoShoppingAdapter(this);
        orientationHandler = new Handler();

        mainFeedThemeInfo = SharedPref.getInstance(this).getMainThemeInfoObject();
        feedTopicShape = AppSession.getInstance().getObvoMexClient().getShape();

        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            imageOptions = ImageHelper.sRectAvatarImageOption;
        } else {
            imageOptions = ImageHelper.sAvatarImageOption;
        }
        currentVideoPlayerType = VideoPlayerType.AVP;

        ivThumbnail = (ImageView) findViewById(R.id.ivThumbnail);
        cardFilters = new Filters().new CardFilters();
        initViews(intent.getExtras().getInt("video_fragment_layout_type"));

        initDiscussionDetails();

        populateDiscussionDetails(newsFeedItem);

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
        initChromeCast(metadataBar);
        setCastButtonVisibility();
    }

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
}
