/*
 * Shows a paged feed of cards in a RecyclerView whose first row is a header item, and handles
 * taps, likes, purchases, audio playback, downloads and broadcasts that change single cards. A
 * load goes through requestNewsFeedWithFilter. It first waits until the billing purchases are
 * known. Then, on a worker thread, it takes the session's cached first page or asks the server,
 * inserts ad cards and, when cards carry unpurchased product ids, asks the BillingManager for sku
 * details so that onSkuDetails can finish the page. onNewsFeedResponse merges the cards into the
 * adapter on the UI thread, starts the sale countdown timer, and sets the empty state and
 * impression analytics; a page is shown only while the request tag it captured is still the
 * latest. The header's filter and Grid/List controls are wired only after the list binds its
 * header row, through onHeaderInstantiated, and audio state is kept in step with the player
 * through currentPlayingSong and currentPlayingSongIndex.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.LikeFrequency;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.manualadmanager.ManualAdCardsProvider;
import com.obvomex.ObvoMex.programmaticadmanager.ProgrammaticAdsManager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.FeedForumParentAdapterRecyclerView;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.custom.SelfPublishDialogs;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecorationLeftRightExceptFirst;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.AdError;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan;
import com.obvomex.ObvoMex.api.model.response.DealDetailBean;
import com.obvomex.ObvoMex.api.model.response.FeedCompletionResponse;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.SubscriptionPackageData;
import com.obvomex.ObvoMex.api.model.response.VerifyDetailBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilterObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailTheme;
import com.obvomex.ObvoMex.api.model.response.obvomex.LiveChatStatusResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOption;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.audioplayer.Audio;
import com.obvomex.ObvoMex.audioplayer.FeedAudioPlayer;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.GoLiveButtonOptionEnum;
import com.obvomex.ObvoMex.enums.LiveButtonShowOnEnum;
import com.obvomex.ObvoMex.listeners.OnDismissListener;
import com.obvomex.ObvoMex.listeners.OnEmojiLikeSelectedListener;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.CTAButtonHandler;
import com.obvomex.ObvoMex.ui.activity.ChallengeDetailActivity;
import com.obvomex.ObvoMex.ui.activity.DealsDetailActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.PhotoGalleryDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.activity.PublishActivity;
import com.obvomex.ObvoMex.ui.activity.QuizFlowActivity;
import com.obvomex.ObvoMex.ui.activity.ReferralDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ReminderVerifyEmailActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.activity.WhoWatchedActivity;
import com.obvomex.ObvoMex.ui.adapter.HomeSlidingViewAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.PopupItem;
import com.obvomex.ObvoMex.ui.concert.ConcertActivity;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishTypeDialog;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.widget.TagView;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.OnItemRefreshListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.Popup;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.SkeletonColorSetup;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.ralvotor.activities.CardBoardInfoActivity;
import com.ralvotor.activities.VrDetailsActivity;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * This one object serves every interface listed here. BillingManager callbacks (onSkuDetails,
 * onGetPurchases, onPurchase) reach it through the token registered in onCreate and removed in
 * onDestroy, and the adapter reports card clicks and long clicks back to it.
 */
public class NewsFeedFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, DrawerLayout.DrawerListener,
        NativeAdsManager.Listener, BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp, MerchandiseFilterCallback,
        NewsFeedAdapterFeed.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>,
        BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {

    /**
     * Selects what refreshSingleFeedCard changes on a visible card before it is redrawn.
     * LIVE_CHAT_COMPLETE clears the content status, COMPLETE_ITEM changes no data and only
     * redraws, DEAL_EXPIRED and DEAL_SOLD_OUT set their flags, and REFRESH_LIKE_COMMENT_COUNT goes
     * through updateLikeCommentCount.
     */
    public enum RefreshType {
        LIVE_CHAT_COMPLETE,
        COMPLETE_ITEM,
        DEAL_EXPIRED,
        DEAL_SOLD_OUT,
        REFRESH_LIKE_COMMENT_COUNT
    }
    /**
     * Argument key for the list of card types read in onCreate. updateCardTypes reads the same key
     * through its literal string, so the two must stay equal.
     */
    public static final String EXTRA_CARD_TYPES = "newsfeed_card_types";
    /**
     * Static, so every instance of this fragment shares one value. onGroupEnabledForNextClick sets
     * it and onGroupOpen clears it. While it is true, the card-click, live-chat and dialog paths
     * skip openDiscussion.
     */
    public static boolean commentClicked = false;
    public ImageView fab;
    private RecyclerView listView;
    private ProgressBar listViewFooterProgressBarView;
    /**
     * A null value means the feed is not limited by card type. When the list contains "Product",
     * the header shows the filter and Grid/List buttons, the grid layout may apply, and the
     * merchandise category ids are sent with each request.
     */
    private ArrayList<String> cardTypes;
    /**
     * Holds a "header" item at index 0, added by addHeader once the list is empty, followed by the
     * cards. onDestroy sets it to null, which is why later callbacks check isAlive or test it for
     * null.
     */
    private NewsFeedAdapterFeed adapter;
    private SelfPublishDialogs mSelfPublishDialog;
    private ManualAdCardsProvider cardProvider;
    private ProgrammaticAdsManager programmaticAdsManager;
    private ImageView ivListButton;
    private ImageView ivGridButton;
    private LinearLayout listFormatButtonContainer;
    /**
     * Last known position as text. requestNewsFeedWithFilter overwrites it only when the activity
     * reports a location, so a request with no current fix reuses the previous value or sends
     * null.
     */
    private String latitude;
    private String longitude;
    private DrawerLayout merchandiseDrawerLayout;
    private ImageView ivMerchandiseFilter;
    private MerchandiseCategoriesFragment merchandiseCategoriesFragment;
    private View newsFeedHeaderLayout;
    private View news_feed_list_header_bg_view;
    private Activity mActivity;
    private String searchQuery;
    private TextView tvNoContent;
    // No content
    private TextView tvNoContentIfHeaderShown;
    private View loaderView;
    /*
     * Header
     * */
    public ImageView imgHeroImage;
    private ImageView imgHeroImageOverlayStrip;
    // Pull to refresh
    private SwipeRefreshLayout mSwipeLayout;
    private RoundProgress roundProgress;
    /**
     * Category ids chosen in the merchandise drawer. They are passed to the server only when
     * cardTypes contains "Product", and a non-empty list switches the empty-state text to the "no
     * items matched your filter" message.
     */
    private List<Integer> merchandiseCategoryFilterIds;
    /**
     * Set by fetchSkuDetailAgain so that the next onSkuDetails attaches skus to cards already in
     * the adapter instead of finishing a pending page.
     */
    private boolean isFetchingSkuDetailAgain;
    /**
     * First sku list received for a non-VIP user. While it is null, onSkuDetails keeps the
     * incoming list here and asks for purchases instead of building the feed. onPurchase reads it
     * to find the VIP sku.
     */
    private List<BillingManager.Sku> mskus;
    /**
     * Scroll step of the CTA carousel arrows in pixels: 270dp on tablets and 154dp on phones, set
     * in getHeaderView.
     */
    private int slidingCtaButtonWidth;
    /**
     * Product ids of the latest page that are not yet purchased. It is sent for sku details and
     * copied into arrayListProductIdNotHavingSku when the sku answer is empty.
     */
    private ArrayList<String> listProductId;
    /**
     * Theme of the main feed, taken from FeedActivity in onCreateView. When it is null, the
     * header, loader skeleton and VR intents use their default paths.
     */
    private FeaturedFeeds mainFeedThemeInfo;
    private List<CTAButtonBean> ctaButtonList;
    /**
     * Posts videoPlayerRunnable one second after a video starts, so a second tap within that
     * second does not open another player.
     */
    private Handler videoPlayHandler;
    /**
     * Last card tapped on an image or video area. onResume plays it again when hasVideoPlayed is
     * still set and its unlock type is 0.
     */
    private NewsFeedItem tempVideoItem;
    private boolean isVideoPlayerAlreadyOpen;
    /**
     * Set for video-type taps so that a later unlock or onResume can start playback. The movie,
     * extra and episode branches clear it once they start their own player.
     */
    private boolean hasVideoPlayed;
    /**
     * Adapter position of the playing audio card, or -1 when there is none. Every use goes through
     * isInvalidIndex first.
     */
    private int currentPlayingSongIndex = -1;
    /**
     * A fresh UUID for each feed request. Worker threads capture it and compare it with this
     * field, so only the newest request may show its page or its empty state.
     */
    private String requestTag;
    /**
     * Tab flag saved while a request waits for purchases. onGetPurchases replays the request with
     * it.
     */
    private boolean pendingIsTabSelected;
    private String pendingSearchQuery;
    /**
     * Tag of the request whose page waits in pendingNewsFeedResponse for sku details. onSkuDetails
     * shows that page only while this tag still equals requestTag.
     */
    private String pendingCurrentRequestTag;
    /**
     * When false, onCreateOptionsMenu inflates no menu. showSearchView sets it, so it has to be
     * set before the menu is created.
     */
    private boolean doShowView;
    /**
     * Page kept while its sku details load, together with pendingSearchQuery and
     * pendingCurrentRequestTag.
     */
    private NewsFeedResponse pendingNewsFeedResponse;
    /**
     * Duration reported by onPreparedAudio, divided by 100. onSongChangeProgress copies it into
     * the playing card's maximum progress.
     */
    private long songTotalDuration;
    private NewsFeedItem currentPlayingSong;
    private AudioPlayerInterface audioPlayerInterface;
    /**
     * Card whose "chat ended" dialog is showing. onDialogAction opens its discussion when the user
     * picks OK.
     */
    private NewsFeedItem mChatItem;
    private String facebookShareText;
    private String twitterShareText;
    private String pushNotificationText;
    private boolean isFacebookChecked;
    private boolean isTwitterChecked;
    private boolean isPushNotificationChecked;
    /**
     * True between the sku details request for a page and the call to onNewsFeedResponse.
     * onGetPurchases also uses it to decide whether to replay a request.
     */
    private boolean isCallToOnNewsFeedResponsePending;
    private FeedActivity feedActivity;
    /**
     * Keeps the footer spinner from being shown twice during load-more. hideFooter clears it on
     * the UI thread.
     */
    private boolean isShowingListFooterProgress;
    /**
     * Asks onResume to reload the first page. It is set when the location changes while the
     * fragment is paused, and when a live video chat opens.
     */
    private boolean doRefreshOnresume;
    /**
     * Runs the SaleTimerTask once a second while the shown page has products. Every new page,
     * refresh or onDestroy cancels and purges it.
     */
    private Timer timer;
    /**
     * True from onPause until onResume. The location broadcast defers its reload while it is set.
     */
    boolean isInBackground = false;

    // Search Menu
    private MenuItem searchMenuItem;
    /**
     * Positions of menu items that were already hidden before the search view expanded, so that
     * collapse and close restore only the other items.
     */
    private ArrayList<Integer> invisibleMenuItem = new ArrayList<Integer>();

    private SearchView searchView;
    private Boolean isFabOpen = false;
    /**
     * All four permissions must be granted before animateFAB shows the self publish dialog.
     */
    private String[] permissions1 = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private PermissionHelper permissionHelper;
    /**
     * True once purchased items are known, either already present in InAppItemsBean during
     * onCreate or after onGetPurchases. Until then requestNewsFeedWithFilter only saves its
     * arguments and asks for purchases.
     */
    private boolean isPurchasesFetched;
    /**
     * Marks that a feed request was deferred for purchases, so onGetPurchases knows to replay it.
     */
    private boolean isFeedRequestWaitingForPurchases;
    /**
     * Identity hash of this fragment, used as the key for its listener and its requests on the
     * shared BillingManager.
     */
    private int billingManagerRequestToken = hashCode();

    /**
     * Product ids whose sku details came back empty. fetchSkuDetailAgain asks for these ids again
     * when a locked card has no sku. Ids are only ever added to this list here.
     */
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    private SaleTimerTask customRunnable = null;
    /**
     * True after a submitted search. Collapsing the search item then clears the results and
     * reloads the unfiltered feed.
     */
    private boolean isSearched;
    private Map<String, FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder> viewHolderMap = new HashMap<>();
    /**
     * Lets the first request use the session's cached first page. The worker thread clears it
     * right after using that page, so refreshes and later pages go to the server.
     */
    private boolean shouldShowCachedList = true;
    /**
     * Spacing used only by the grid layout. Each layout change removes it before any re-add, so it
     * is never attached twice.
     */
    private SpacesItemDecorationLeftRightExceptFirst spacesItemDecorationLeftRight = new SpacesItemDecorationLeftRightExceptFirst(15);
    /**
     * The single scroll listener attached to the list. setupEndLessScrollListener removes the old
     * one before attaching a new one for a new layout manager.
     */
    private RecyclerViewEndlessScrollListener endlessScrollListener = null;
    /**
     * Cards of a product feed as received, ads included. The grid view strips ads from the
     * adapter, so switching back to the list refills the adapter from here.
     */
    private List<NewsFeedItem> listWithAds = new ArrayList<>();
    /**
     * Set just before onNewsFeedResponse nudges the list by one pixel, so that pass of onScroll
     * does not hide or show the tab bar and FAB. onScroll clears it on every call.
     */
    private boolean isForceScroll = false;
    /**
     * Dispatches the app's broadcasts by action name to the handlers below. Actions registered in
     * onCreate that match no branch here are received and ignored.
     */
    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("user_product_purchase_success")) {
                //refresh newsfeed
                onBroadcastActionProductPurchase(intent);
            } else if (intent.getAction().equals("alternate_subscription_response")) {
                onBradcastActionAlternateSubscription();
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_CHAT_ENDED")
                    || intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED")) {
                onBroadcastActionLiveChatEnd(intent);
            } else if (intent.getAction() != null &&
                    intent.getAction().equals("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED")) {
                onBradcastActionSignificantLocation();
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_COMPLETE")) {
                onBradcastActionFeedComplete(intent);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_DEAL_HAS_EXPIRED")) {
                onBradcastActionFeedComplete(intent, RefreshType.DEAL_EXPIRED);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_DEAL_SOLD_OUT")) {
                onBradcastActionFeedComplete(intent, RefreshType.DEAL_SOLD_OUT);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_CHANGED")) {
                onBroadcastActionFeedChanged(intent);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_UPDATE_LIKE_COMMENT")) {
                updateLikeComment(intent);
            }
        }

        // Copies counts sent by another screen onto the adapter's copy of the card, then redraws
        // it. Missing extras fall back to 0 or false, so an intent without "comment_count" sets
        // the comment count to 0. A card not in the adapter is skipped.
        private void updateLikeComment(Intent intent) {
            if (intent == null || !intent.hasExtra("itemID")) {
                return;
            }
            String itemId = intent.getStringExtra("itemID");

            NewsFeedItem item = adapter.getItem(itemId);
            if (item == null) {
                return;
            }
            item.setTotalComments(intent.getIntExtra("comment_count", 0));
            item.setLikes_count(intent.getIntExtra("like_count", 0));
            item.setHas_liked(intent.getIntExtra("is_liked", 0));
            item.setIs_favorite(intent.getBooleanExtra("is_favorite", false));

            // The like type changes only when the extra is present and not null, so an intent
            // without it keeps the card's current like type.
            if (intent.hasExtra("like_type") && intent.getStringExtra("like_type") != null) {
                item.setLikeType(LikeType.getValueByName(intent.getStringExtra("like_type")));
            }

            item.setLikeFrequency(ConversionHelper.objectFromJson(intent.getStringExtra("like_frequency"), LikeFrequency.class));
            item.setLikedByUsers(intent.getParcelableArrayListExtra("liked_by"));
            refreshSingleFeedCard(itemId, RefreshType.REFRESH_LIKE_COMMENT_COUNT);
        }

        // Carries no counts. The card is only redrawn through the like/comment path using its
        // current data.
        private void onBroadcastActionFeedChanged(Intent intent) {
            String itemId = intent.getStringExtra("itemID");
            refreshSingleFeedCard(itemId, RefreshType.REFRESH_LIKE_COMMENT_COUNT);
        }

        // The card id travels in the "item" extra. Without it nothing is refreshed.
        private void onBradcastActionFeedComplete(Intent intent) {
            if (intent.getStringExtra("item") != null) {
                String itemId = intent.getStringExtra("item");
                refreshSingleFeedCard(itemId, RefreshType.COMPLETE_ITEM);
            }
        }

        private void onBradcastActionFeedComplete(Intent intent, RefreshType refreshType) {
            if (intent.getStringExtra("item") != null) {
                String itemId = intent.getStringExtra("item");
                refreshSingleFeedCard(itemId, refreshType);
            }
        }

        // A location change reloads the feed at once when the fragment is visible. While it is
        // paused, the reload waits for onResume through doRefreshOnresume. Failures are only
        // logged.
        private void onBradcastActionSignificantLocation() {
            try {
                if (isInBackground) {
                    doRefreshOnresume = true;
                } else {
                    refreshList();
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }

        private void onBroadcastActionLiveChatEnd(Intent intent) {
            if (intent.getStringExtra("item") != null) {
                String itemId = intent.getStringExtra("item");
                refreshSingleFeedCard(itemId, RefreshType.LIVE_CHAT_COMPLETE);
            }
        }

        // Redraws every row so the cards pick up the new subscription state.
        private void onBradcastActionAlternateSubscription() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Records the product as purchased in the shared map, flags the matching cards, then
        // redraws every row so their buy buttons change.
        private void onBroadcastActionProductPurchase(Intent intent) {
            String productId = intent.getStringExtra("purchase_product_id");
            addPurchasedProductInPurchasedList(productId);
            updateNewsFeedForPurchasedProduct(productId);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Ends the one-second guard that playVideo sets before opening a player.
     */
    private Runnable videoPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            isVideoPlayerAlreadyOpen = false;
        }
    };

    private Handler updateHandler = new Handler();
    /**
     * Milliseconds the runnable below waits before running again, used only when removing its
     * callbacks throws.
     */
    int delay = 1000;
    // Removes its own pending callbacks; reschedules itself only if that fails
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                updateHandler.removeCallbacks(runnable);
            } catch (Exception e) {
                e.printStackTrace();
                updateHandler.postDelayed(runnable, delay);
            }
        }
    };


    /**
     * Handles the header buttons. The filter icon opens the category drawer. Grid first strips ad
     * cards from the adapter and swaps in the grid skeleton. List clears the adapter, adds the
     * header back and refills it from listWithAds, which still holds the ads.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_filter: {
                openMerchandiseCategoryFilterDrawer();
                break;
            }
            case R.id.iv_grid: {
                filterCardsWithOutAds();
                changeLoaderViewUI(R.layout.layout_merchandise_grid_skeleton);
                setMerchandiseGridView();
                setMerchandiseLayoutType(true);
                break;
            }
            case R.id.iv_list: {
                //reset loader skeleton to default type
                changeLoaderViewUI(R.layout.layout_feed_skeleton);
                setMerchandiseListView();
                setMerchandiseLayoutType(false);
                // The order matters: addHeader adds only to an empty adapter, so clearing first
                // puts the header back at index 0 ahead of the restored cards.
                adapter.clear();
                addHeader();
                adapter.addAll(listWithAds);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The category drawer opens from the right edge, matching closeDrawer in the filter callbacks.
     */
    private void openMerchandiseCategoryFilterDrawer() {
        merchandiseDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Two-column grid in which the header row spans both columns and every other row takes one.
     * For example, position 0 fills the full width and positions 1 and 2 share the next row. The
     * decoration is removed before it is added so repeated calls leave one copy.
     */
    public void setMerchandiseGridView() {
        if (listView != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            listView.removeItemDecoration(spacesItemDecorationLeftRight);
            listView.addItemDecoration(spacesItemDecorationLeftRight);
            listView.setLayoutManager(layoutManager);
            // A new layout manager needs a new endless-scroll listener, because that listener
            // reads positions from the manager it was built with.
            setupEndLessScrollListener(layoutManager);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //depending upon the position pass the span count
                    int spanCount = 1;
                    switch (position) {
                        case 0:
                            spanCount = 2;
                            break;
                    }
                    return spanCount;
                }
            });
        }
    }


    /**
     * Single-column layout without the grid spacing, with its own endless-scroll listener.
     */
    public void setMerchandiseListView() {
        if (listView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            listView.removeItemDecoration(spacesItemDecorationLeftRight);
            listView.setLayoutManager(layoutManager);
            setupEndLessScrollListener(layoutManager);
        }
    }

    /**
     * flat true means grid. The active button gets full alpha, its "active" icon and the theme
     * tint; the other drops to half alpha with a dark gray tint. The adapter is told the layout so
     * it inflates matching rows.
     */
    private void setMerchandiseLayoutType(boolean flat) {
        if (flat) {
            ivListButton.setAlpha(0.5f);
            ivGridButton.setAlpha(1.0f);
            ivGridButton.setImageResource(R.drawable.grid_active);
            ivListButton.setImageResource(R.drawable.ic_list);
            AppUtils.changeImageViewTintColor(getBaseActivity(), ivGridButton);
            AppUtils.changeImageViewTintColor(getBaseActivity(), ivListButton, Color.DKGRAY);
        } else {
            ivGridButton.setAlpha(0.5f);
            ivListButton.setAlpha(1.0f);
            ivListButton.setImageResource(R.drawable.list_active);
            ivGridButton.setImageResource(R.drawable.ic_grid);
            AppUtils.changeImageViewTintColor(getBaseActivity(), ivListButton);
            AppUtils.changeImageViewTintColor(getBaseActivity(), ivGridButton, Color.DKGRAY);
        }
        adapter.setFlatLayout(flat);
    }

    /**
     * Once true, onNewsFeedResponse sends no impression analytics for later pages. It becomes true
     * only when FeedActivity holds a redirected card, and refresh, refreshList and onTabChanged
     * reset it.
     */
    boolean isImpressionEventTriggered = false;

    /**
     * Flags every card whose product id equals the purchased id. An empty id changes nothing.
     */
    private void updateNewsFeedForPurchasedProduct(String productId) {
        if (adapter != null && !TextUtils.isEmpty(productId)) {
            for (Response response : adapter.getAllItems()) {
                NewsFeedItem item = (NewsFeedItem) response;
                if (!TextUtils.isEmpty(item.getProductId()) && item.getProductId().equals(productId)) {
                    item.setPurchased(true);
                }
            }
        }
    }

    /**
     * Asks the host activity to show its permission alert each time the activity is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //callUserPermissionDialog
        getBaseActivity().showPermissionAlert(getContext(), getString(R.string.permission_alert_message));
    }

    /**
     * permissionHelper exists only after animateFAB has run, so results that arrive before that
     * are handled by the base class alone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Registers for billing callbacks before anything asks the BillingManager for data. It reads
     * the card types and any search text from the arguments and listens for the app's content
     * broadcasts until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Purchases already held by the singleton let the first feed request go out without
        // waiting for onGetPurchases.
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            isPurchasesFetched = true;
        }
        ((BaseActivity) getBaseActivity()).getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();
        setHasOptionsMenu(true);
        mActivity = getActivity();
        cardProvider = new ManualAdCardsProvider();
        programmaticAdsManager = new ProgrammaticAdsManager();
        // For a non-VIP user the first onSkuDetails answer is taken as mskus and leads to a
        // purchase query rather than to a feed page.
        AppUtils.requestSkuDetailsForSubscrition(getBaseActivity(),
                ((BaseActivity) getBaseActivity()).getBillingManager(), billingManagerRequestToken);

        cardTypes = (ArrayList<String>) getArgument(EXTRA_CARD_TYPES, null);
        searchQuery = (String) getArgument("search_extra", null);

        // Actions the receiver listens to. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("user_vip_purchase_success");
        filter.addAction("com.obvomex.ObvoMex.intent.action.USER_UNLOCKED_CONTENT_CHANGED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_COMPLETE");
        filter.addAction("user_product_purchase_success");
        filter.addAction("alternate_subscription_response");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_CHAT_ENDED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_DEAL_HAS_EXPIRED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_DEAL_SOLD_OUT");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_CHANGED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_UPDATE_LIKE_COMMENT");
        AppUtils.registerReceiver(getBaseActivity(), contentChangedReceiver, filter);

        videoPlayHandler = new Handler();
    }



    /**
     * Stops dead-object notices while paused. onResume installs them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        isInBackground = true;
        ((BaseActivity) getBaseActivity()).getBillingManager().setDeadObjectNotify(null);
    }

    /**
     * Builds the search menu only when showSearchView allowed it. Expanding search hides every
     * other item, and collapsing restores those that were visible and, after a submitted search,
     * reloads the unfiltered feed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(!doShowView)
            return;

        inflater.inflate(R.menu.newsfeed_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        AppUtils.changeMenuItemColor(getContext(),searchMenuItem.getIcon());

        // Records which items start hidden, so that restoring visibility later does not reveal
        // them.
        invisibleMenuItem.clear();
        for (int x = 0; x < menu.size(); x++) {
            MenuItem item2 = menu.getItem(x);
            if (!item2.isVisible()) {
                invisibleMenuItem.add(x);
            }
        }

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                for (int x = 0; x < menu.size(); x++) {
                    if (!invisibleMenuItem.contains(x)) {
                        MenuItem item2 = menu.getItem(x);
                        item2.setVisible(true);
                    }
                }
                // Only a submitted search changed the list. Typing alone leaves the feed as it
                // was, so collapsing then does not reload.
                if (isSearched) {
                    if (adapter != null) {
                        // Clears the adapter's backing list directly, then addHeader puts the
                        // header back before the unfiltered request.
                        adapter.getAllItems().clear();
                        killFeedAudioPlayer();
                        adapter.setPagination(null);
                        if (tvNoContentIfHeaderShown != null)
                            tvNoContentIfHeaderShown.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                    isSearched = false;
                    searchQuery = null;
                    if (isAlive())
                        loaderView.setVisibility(View.VISIBLE);
                    addHeader();
                    requestNewsFeed(false);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Records the current hidden set again before hiding everything, so collapse
                // returns the menu to the state it had just before expanding.
                invisibleMenuItem.clear();
                for (int x = 0; x < menu.size(); x++) {
                    MenuItem item2 = menu.getItem(x);
                    if (!item2.isVisible()) {
                        invisibleMenuItem.add(x);
                    }
                    item2.setVisible(false);
                }
                return true;
            }
        });

        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        AppUtils.changeSearchViewCursor(getContext(),searchView);
        searchView.setOnQueryTextListener(this);

        searchView.setQueryHint(getString(R.string.search_hint_text1));
        AppUtils.changeSearchViewTextColor(getContext(), searchView);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Closing the search view restores the menu items but, unlike collapsing, does not reload
        // the feed.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                for (int x = 0; x < menu.size(); x++) {
                    if (!invisibleMenuItem.contains(x)) {
                        MenuItem item2 = menu.getItem(x);
                        item2.setVisible(true);
                    }
                }
                return true;
            }
        });

        // A search text passed in the arguments is submitted at once, because setQuery with true
        // calls onQueryTextSubmit.
        if (searchQuery != null)
            searchView.setQuery(searchQuery, true);
    }

    /**
     * Prepares the variables required for the newsfeed and requests it.
     *
     * @param isTabSelected passed on to the newsfeed request
     */
    public void updateCardTypes(boolean isTabSelected){

        // Reads the card types from the arguments again, replacing types that redirectToCard may
        // have set for a single card.
        cardTypes = (ArrayList) getArgument("newsfeed_card_types",null);
        // A redirected screen, one whose intent carries "CARD_DATA", starts in list layout even
        // when the client's default is grid.
        boolean isRedirect = isRedirect();

        /**
         * set temp loaderView while loading the newsfeed
         */
        if(cardTypes != null && (cardTypes.contains("Playlist") || cardTypes.contains("Album") || cardTypes.contains("AudioTrack"))){
            changeLoaderViewUI(R.layout.layout_feed_skeleton_audio);
        }else if(cardTypes != null && cardTypes.contains("Product") && AppSession.getInstance().getObvoMexClient().isShowGridListOption()
                && AppSession.getInstance().getObvoMexClient().isMerchandiseGridViewDefault() && !isRedirect){
            changeLoaderViewUI(R.layout.layout_merchandise_grid_skeleton);
        }else {
            changeLoaderViewUI(R.layout.layout_feed_skeleton);
        }

        // Needs listFormatButtonContainer from getHeaderView. onHeaderInstantiated posts this call
        // so that it runs after that binding.
        if(cardTypes != null && cardTypes.contains("Product")){
            ivMerchandiseFilter = listFormatButtonContainer.findViewById(R.id.iv_filter);
            if(AppSession.getInstance().getMerchandiseCategoriesList() != null && !AppSession.getInstance().getMerchandiseCategoriesList().isEmpty()){
                listFormatButtonContainer.setVisibility(View.VISIBLE);
                // The filter icon looks active while category ids are applied and dimmed
                // otherwise, the same rule onApplyFilter and onClearFilter use.
                if(merchandiseCategoryFilterIds != null && !merchandiseCategoryFilterIds.isEmpty()){
                    AppUtils.changeImageViewTintColor(getBaseActivity(), ivMerchandiseFilter);
                    ivMerchandiseFilter.setAlpha(1.0f);
                }else{
                    AppUtils.changeImageViewTintColor(getBaseActivity(), ivMerchandiseFilter, Color.DKGRAY);
                    ivMerchandiseFilter.setAlpha(0.5f);
                }
                ivMerchandiseFilter.setOnClickListener(this);
            }else {
                ivMerchandiseFilter.setVisibility(View.GONE);
            }

            // The Grid/List buttons appear only when the client allows the choice, and their
            // initial highlight follows the client's grid default.
            if(AppSession.getInstance().getObvoMexClient().isShowGridListOption()){
                listFormatButtonContainer.setVisibility(View.VISIBLE);
                ivGridButton = listFormatButtonContainer.findViewById(R.id.iv_grid);
                ivListButton = listFormatButtonContainer.findViewById(R.id.iv_list);
                ivGridButton.setVisibility(View.VISIBLE);
                ivListButton.setVisibility(View.VISIBLE);

                ivGridButton.setOnClickListener(this);
                ivListButton.setOnClickListener(this);

                setMerchandiseLayoutType(AppSession.getInstance().getObvoMexClient().isMerchandiseGridViewDefault());

            }else {
                listFormatButtonContainer.findViewById(R.id.iv_grid).setVisibility(View.GONE);
                listFormatButtonContainer.findViewById(R.id.iv_list).setVisibility(View.GONE);
            }

            // Grid layout is used only for the client's grid default on a screen that is not a
            // redirect, otherwise list layout.
            if(AppSession.getInstance().getObvoMexClient().isMerchandiseGridViewDefault() && !isRedirect)
                setMerchandiseGridView();
            else
                setMerchandiseListView();


            // The category drawer fragment is created once, put into the drawer frame and the
            // drawer unlocked. Later calls only bring the drawer to the front.
            if(AppSession.getInstance().getMerchandiseCategoriesList() != null && !AppSession.getInstance().getMerchandiseCategoriesList().isEmpty()) {
                if (merchandiseCategoriesFragment == null) {
                    merchandiseCategoriesFragment = MerchandiseCategoriesFragment.newInstance();
                    merchandiseCategoriesFragment.setMerchandiseFilterCallback(this);
                    getBaseActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_nav_drawer, merchandiseCategoriesFragment).commit();
                    /**
                     * unlock drawer layout to open right to left
                     */
                    merchandiseDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                merchandiseDrawerLayout.bringToFront();
            }

            adapter.setFlatLayout(!isRedirect && AppSession.getInstance().getObvoMexClient().isMerchandiseGridViewDefault());
        }else {
            listFormatButtonContainer.setVisibility(View.GONE);
            if(adapter != null) {
                adapter.setFlatLayout(false);
            }

            // Non-product feeds always use a plain vertical list without grid spacing.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            listView.removeItemDecoration(spacesItemDecorationLeftRight);
            listView.setLayoutManager(layoutManager);

            setupEndLessScrollListener(layoutManager);
            adapter.setFlatLayout(false);
        }

        // Drops any cards of the previous tab but keeps a header. It also stops feed audio and
        // clears pagination, so the request below asks for page "1".
        if(adapter != null) {
            if(this.adapter.getAllItems().size() > 0) {
                this.adapter.getItem(0);
                this.adapter.clear();
                addHeader();
            }
            // Clear player
            killFeedAudioPlayer();
            adapter.setPagination(null);
            if (tvNoContentIfHeaderShown != null)
                tvNoContentIfHeaderShown.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

        // A FeedActivity that holds a redirected card shows only that card. With "GET_TIME" it
        // asks the server for its time so the sale countdown can be computed. Otherwise the card
        // is shown locally without a request.
        if(mActivity != null && mActivity instanceof FeedActivity && ((FeedActivity)mActivity).getFeedItem() != null){
            if(mActivity.getIntent() != null && mActivity.getIntent().hasExtra("GET_TIME")){
                requestNewsFeedWithFilterToGetServerTime();
                mSwipeLayout.setEnabled(false);
                loaderView.setVisibility(View.VISIBLE);
            }else {
                ArrayList<NewsFeedItem> cards = new ArrayList<>();
                cards.add(((FeedActivity)mActivity).getFeedItem());
                NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                newsFeedResponse.setCards(cards);
                onNewsFeedResponse(newsFeedResponse, null, null);
                loaderView.setVisibility(View.GONE);
                mSwipeLayout.setEnabled(true);
                finishRefreshing();
                ((FeedActivity)mActivity).setRequestApiCalled(true);
            }
        }else {
            // Normal path: swipe enabled, skeleton shown, first page requested with the current
            // search text.
            mSwipeLayout.setEnabled(true);
            loaderView.setVisibility(View.VISIBLE);
            requestNewsFeedWithFilter(searchQuery, isTabSelected);
        }


    }

    /**
     * Applies the drawer's category choice and reloads from page 1. The item at index 0 is kept as
     * the header, and pagination and page info are cleared so getPageNumber returns "1".
     * listWithAds is emptied so the ad list matches the filtered results.
     */
    @Override
    public void onApplyFilter(List<Integer> merchandiseCategoryFilterIds) {
        this.merchandiseCategoryFilterIds = merchandiseCategoryFilterIds;
        if(this.merchandiseCategoryFilterIds != null && !this.merchandiseCategoryFilterIds.isEmpty()){
            AppUtils.changeImageViewTintColor(getBaseActivity(), ivMerchandiseFilter);
            ivMerchandiseFilter.setAlpha(1.0f);
        }else{
            AppUtils.changeImageViewTintColor(getBaseActivity(), ivMerchandiseFilter,Color.DKGRAY);
            ivMerchandiseFilter.setAlpha(0.5f);
        }
        if(adapter != null) {
            NewsFeedItem _header = (NewsFeedItem) adapter.getAllItems().get(0);// add header always
            adapter.clear();
            adapter.add(_header);
            adapter.setPagination(null);
            adapter.setPageInfo(null);
            adapter.notifyDataSetChanged();
        }
        loaderView.setVisibility(View.VISIBLE);
        listWithAds.clear();
        this.requestNewsFeedWithFilter(searchQuery, false);
        this.merchandiseDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Same reload as onApplyFilter with no categories. It also hides the header's no-content text
     * until the new page decides the empty state.
     */
    @Override
    public void onClearFilter() {
        if(merchandiseCategoryFilterIds != null)
            merchandiseCategoryFilterIds.clear();
        AppUtils.changeImageViewTintColor(getBaseActivity(), ivMerchandiseFilter,Color.DKGRAY);
        ivMerchandiseFilter.setAlpha(0.5f);
        if(adapter != null){
            NewsFeedItem _header = (NewsFeedItem) this.adapter.getAllItems().get(0);// add header always
            adapter.clear();
            adapter.add(_header);
            adapter.setPagination(null);
            adapter.setPageInfo(null);
            adapter.notifyDataSetChanged();
        }
        if (tvNoContentIfHeaderShown != null)
            tvNoContentIfHeaderShown.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
        listWithAds.clear();
        this.requestNewsFeedWithFilter(searchQuery,false);
        this.merchandiseDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Stores the first visible adapter position under "listview_position". A grid layout manager
     * is checked first, and any other non-null manager is read as a LinearLayoutManager.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView != null) {
            if (listView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gm = (GridLayoutManager) listView.getLayoutManager();
                outState.putInt("listview_position", gm.findFirstVisibleItemPosition());
            } else {
                if(listView.getLayoutManager() != null) {
                    LinearLayoutManager lm = (LinearLayoutManager) listView.getLayoutManager();
                    outState.putInt("listview_position", lm.findFirstVisibleItemPosition());
                }
            }
        }

    }

	/**
	 * Inflates the feed layout, builds the adapter with the header row and wires pull-to-refresh
	 * and endless scrolling. The tab's first request waits until the header binds, because its
	 * controls live in that header row.
	 */
	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View rootView = inflater.inflate ( R.layout.fragment_list_view_feed, container, false );
		if ( !Constants.IS_HOME_ENABLED ) {
			//For GA
			AppDelegate.getInstance ().getGoogleAnalyticsProvider ().sendGAEvent ( GoogleAnalyticsProvider.NAV_LINKS_CATEGORY,
					GoogleAnalyticsProvider.NAV_LINKS_ACTION,
					GoogleAnalyticsProvider.NAV_LINKS_LABEL_ALL_NEWS );
		}


		// The loader skeleton lives in the activity's layout, not in this fragment's view, so
		// every fragment on that screen shares it.
		loaderView = getActivity ().findViewById ( com.obvomex.RevoltSummit.R.id.loaderview );

		changeLoaderViewUI ( R.layout.layout_feed_skeleton );

		listViewFooterProgressBarView = rootView.findViewById ( R.id.progressBar );
		AppUtils.setProgressColor ( getContext (), rootView, R.id.progressBar );

		// The fragment requires a FeedActivity host. The cast fails for any other activity.
		feedActivity = ( FeedActivity ) getActivity ();

		mainFeedThemeInfo = feedActivity.getMainFeedThemeInfo ();
		ctaButtonList = feedActivity.getCtaButtonBeanList ();
		merchandiseDrawerLayout = rootView.findViewById ( R.id.drawer_layout );
		// Kept null until getHeaderView binds the header. onHeaderInstantiated uses the null value
		// to run updateCardTypes once.
		listFormatButtonContainer = null; // in the list's header, not bound yet

		//Setup listview
		listView = rootView.findViewById ( android.R.id.list );

		// A product feed sets its layout here from the client's default. The header later applies
		// the redirect rule in updateCardTypes.
		if ( cardTypes != null && cardTypes.contains ( "Product" ) ) {
			if ( !AppSession.getInstance ().getObvoMexClient ().isMerchandiseGridViewDefault () ) {
				setMerchandiseListView ();
			} else {
				setMerchandiseGridView ();
			}
		}
		adapter = new NewsFeedAdapterFeed ( getActivity (), this, this );
		adapter.setOnSubItemClickListener ( this );
		adapter.setmOnSubItemLongClickListener ( this );
		// Tapping a tag selects that single group: the saved group list is cleared and refilled
		// with this id, the group filter is refreshed and the feed reloads.
		adapter.setOnTagClickListener ( new TagView.OnTagClickListener ()
		{
			@Override
			public void onTagClick ( GroupItem item, int position )
			{
				item.setLocallySelected ( true );
				SharedPref.getInstance ( getContext () ).clearGroupList ( false );
				SharedPref.getInstance ( getContext () ).addGroup ( String.valueOf ( item.getCms_id () ), false );
				getActivity ().invalidateOptionsMenu ();
				( ( FeedActivity ) getActivity () ).groupNavigationFragment.refreshGroupFilter ();
				refreshList ();

			}
		} );
		fab = rootView.findViewById ( R.id.fab_add );
		AppUtils.changeDrawableSolidColor ( getContext (), fab.getBackground () );
		listView.setBackgroundColor ( getActivity ().getApplicationContext ().getResources ().getColor ( android.R.color.white ) );
		int PrimaryColor = AppUtils.getObvomexPrimaryColorCms ( getContext () );
        rootView.findViewById(R.id.relative_distance).setBackgroundColor(PrimaryColor);
        rootView.findViewById(R.id.linear_distance).setBackgroundColor(PrimaryColor);
		AppUtils.setProgressColor ( getContext (), rootView, com.obvomex.RevoltSummit.R.id.progressbar );
		listView.setAdapter ( adapter );
		addHeader ();
		tvNoContent = rootView.findViewById ( R.id.tvNoContent );
		mSwipeLayout = rootView.findViewById ( R.id.swipe_container );
		// Converts 80dp and 16dp to pixels with the screen density. At density 2.0 they become 160
		// and 32 pixels, used as the no-content padding and the swipe spinner offset.
		int mainContainerTopMargin = ( int ) ( 80 * getResources ().getDisplayMetrics ().density );
		int padding = ( int ) ( 16 * getResources ().getDisplayMetrics ().density );
		tvNoContent.setPadding ( padding, mainContainerTopMargin, padding, padding );
		mSwipeLayout.setProgressViewOffset ( false, 0, mainContainerTopMargin );
		mSwipeLayout.setBackgroundColor ( Color.WHITE );
		// Pull-to-refresh stops the sale timer, keeps only the header and reloads page 1. The feed
		// item held by FeedActivity is cleared, so a redirected single card is replaced by the
		// full feed. The swipe spinner is hidden because the skeleton shows progress instead.
		mSwipeLayout.setOnRefreshListener ( new SwipeRefreshLayout.OnRefreshListener ()
		{
			@Override
			public void onRefresh ()
			{
				if ( customRunnable != null ) {
					if ( timer != null ) {
						timer.cancel ();
						timer.purge ();
					}
					customRunnable.finishTask ();
				}
				listWithAds.clear ();
				// The header is read before clearing and added back afterwards, so the new page
				// lands below it.
				if ( adapter.getAllItems ().size () > 0 ) {
					NewsFeedItem newsFeedItem = ( NewsFeedItem ) adapter.getAllItems ().get ( 0 );
					adapter.clear ();
					adapter.notifyDataSetChanged ();
					adapter.add ( newsFeedItem );
				}
				boolean redirect = isRedirect ();

				if ( cardTypes != null && ( cardTypes.contains ( "Playlist" )
						|| cardTypes.contains ( "Album" )
						|| cardTypes.contains ( "AudioTrack" ) ) ) {
					changeLoaderViewUI ( R.layout.layout_feed_skeleton_audio );
				} else if ( cardTypes != null && cardTypes.contains ( "Product" ) && AppSession.getInstance ().getObvoMexClient ().isShowGridListOption ()
						&& AppSession.getInstance ().getObvoMexClient ().isMerchandiseGridViewDefault () && !redirect ) {
					changeLoaderViewUI ( R.layout.layout_merchandise_grid_skeleton );
				} else {
					changeLoaderViewUI ( R.layout.layout_feed_skeleton );
				}

				killFeedAudioPlayer ();
				adapter.setPagination ( null );
				if ( mActivity != null && mActivity instanceof FeedActivity ) {
					( ( FeedActivity ) mActivity ).setFeedItem ( null );
				}
				// Lets the refreshed first page send impression analytics again.
				isImpressionEventTriggered = false;
				loaderView.setVisibility ( View.VISIBLE );
				mSwipeLayout.setRefreshing ( false );
				requestNewsFeedWithFilter ( searchQuery, false );
			}
		} );
		mSwipeLayout.setColorSchemeResources ( android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light );
		mSwipeLayout.setEnabled ( true );
		// Attaches endless scrolling to whichever layout manager the list has at this point.
		setupEndLessScrollListener ( listView.getLayoutManager () );
		// The header row is not bound yet, so this call only sets the loader margin and the theme
		// colours. onHeaderInstantiated runs it again once the hero image exists.
		updateHeader ();

		// The tab's feed is requested by updateCardTypes once the list binds its header (onHeaderInstantiated).
		if ( Constants.IS_AAP_ENABLED ) {
			// The advanced audio setting also enables song downloads, which report progress
			// through the download callbacks below.
			initDownloder ();
		}
		AppUtils.setGenreList ( getContext () );
		// Decides whether the self publish button is shown, once the verified user's publish
		// rights are known.
		requestVerifiedSelfPublishDetail ();
		return rootView;
	}

	/**
	 * Adds the header only to an empty adapter, so callers clear the adapter first to get it at
	 * index 0 without a duplicate.
	 */
	private void addHeader ()
	{
		if ( adapter != null && adapter.getAllItems ().size () == 0 ) {
			NewsFeedItem newsFeedItem = new NewsFeedItem ();
			newsFeedItem.setType ( "header" );
			adapter.add ( newsFeedItem );
			adapter.notifyDataSet ();
		}
	}

	/**
	 * Applies the top margin and hero image. With theme info, the hero image follows the theme
	 * toggle and falls back to the community hero URL when the theme has no header image; without
	 * it, the action bar takes the default theme colour.
	 */
	private void updateHeader ()
	{

		if ( feedActivity != null ) {
			// A 50dp offset, for example 100 pixels at density 2.0, used as the loader's top
			// margin and the header background height.
			int height = ( int ) AppUtils.convertDpToPixelTop ( 50, getBaseActivity () );
			try {
				// The cast assumes the loader sits in a DrawerLayout. Any other parent throws here
				// and the margin stays as it was.
				DrawerLayout.LayoutParams params = ( DrawerLayout.LayoutParams ) loaderView.getLayoutParams ();
				params.topMargin = height;
			} catch ( Exception e ) {
				e.printStackTrace ();
			}
			if ( news_feed_list_header_bg_view != null )
				news_feed_list_header_bg_view.getLayoutParams ().height = height;
		}
		if ( mainFeedThemeInfo != null ) {

			if ( !mainFeedThemeInfo.isToggle_hero_image () ) {
				if ( imgHeroImage != null ) {
					imgHeroImage.setVisibility ( View.GONE );
				}
			} else {

				if ( imgHeroImage != null ) {
					imgHeroImage.setVisibility ( View.VISIBLE );
				}
				String headerImage = mainFeedThemeInfo.getHeader_image ();
				if ( !TextUtils.isEmpty ( headerImage ) ) {
					ImageHelper.displayDefaultImage ( mainFeedThemeInfo.getHeader_image (), imgHeroImage );
				} else {
					ImageHelper.displayDefaultImage ( AppSession.getInstance ().getCommunity ().getHeroImageUrl (), imgHeroImage );
				}
			}
			updateUiWithTheme ();
		} else {
			ActionBarUtils.makeActionBarThemeColored ( getBaseActivity () );
			// Without theme info, the hero image is loaded only when the community has a URL, so
			// the view keeps its current content otherwise; before the list's header exists there is
			// no view yet (onHeaderInstantiated updates the header again).
			if ( imgHeroImage != null && !TextUtils.isEmpty ( AppSession.getInstance ().getCommunity ().getHeroImageUrl () ) ) {
				Glide.with ( getActivity () ).load ( AppSession.getInstance ().getCommunity ().getHeroImageUrl () ).into ( imgHeroImage );
			}
		}

	}

	/**
	 * Replaces the list's endless-scroll listener for the given layout manager. The
	 * scrolling-header setting is read once here, so a change to it applies after the next layout
	 * change.
	 */
	private void setupEndLessScrollListener ( RecyclerView.LayoutManager layoutManager )
	{
		final boolean scrolling_header_toggle = AppSession.getInstance ().getObvoMexClient ().isScrolling_header_toggle ();
		if ( endlessScrollListener != null ) listView.removeOnScrollListener ( endlessScrollListener );
		endlessScrollListener = new RecyclerViewEndlessScrollListener ( layoutManager )
		{
			private int mLastFirstVisibleItem;

			@Override
			public void onLoadMore ( int page, int totalItemsCount )
			{

				// Loads more only while the last page had a non-blank next link. The footer
				// spinner is turned on once per load, and the request reuses the current search
				// text.
				if ( adapter.getPagination () != null && !StringUtils.isBlank ( adapter.getPagination ().getNext () ) ) {
					if ( !isShowingListFooterProgress ) {
						isShowingListFooterProgress = true;
						if ( listViewFooterProgressBarView != null )
							listViewFooterProgressBarView.setVisibility ( View.VISIBLE );
					}
					requestNewsFeedWithFilter ( searchQuery, false );
				}
			}

			@Override
			public void onLoadFromTop ()
			{
			}


			// Rebuilds the sale timer's map of visible merchandise holders on every scroll,
			// skipping the header at position 0. The map is locked because the timer task reads it
			// from its Timer thread.
			@Override
			public void onScroll ( int dy )
			{
				if ( customRunnable != null ) {
					synchronized ( customRunnable.getViewHolderMapFeed () ) {
						customRunnable.getViewHolderMapFeed ().clear ();

						if ( listView.getLayoutManager () instanceof GridLayoutManager ) {
							if ( ( ( GridLayoutManager ) listView.getLayoutManager () ).findFirstVisibleItemPosition () != -1 && ( ( GridLayoutManager ) listView.getLayoutManager () ).findLastVisibleItemPosition () != -1 ) {
								for ( int i = ( ( GridLayoutManager ) listView.getLayoutManager () ).findFirstVisibleItemPosition (); i <= ( ( GridLayoutManager ) listView.getLayoutManager () ).findLastVisibleItemPosition (); i++ ) {
									if ( i != 0 ) {
										NewsFeedItem mNewsFeedItem = adapter.getItem ( i );
										if ( isMerchandiseItem ( mNewsFeedItem ) && ( NewsFeedAdapterFeed.MerchandiseViewHolder ) NewsFeedFragment.this.getViewByPosition ( i, listView ) != null ) {
											customRunnable.getViewHolderMapFeed ().put ( i, ( NewsFeedAdapterFeed.MerchandiseViewHolder ) NewsFeedFragment.this.getViewByPosition ( i, listView ) );
										}
									}
								}
							}
						} else if ( listView.getLayoutManager () instanceof LinearLayoutManager ) {
							if ( ( ( LinearLayoutManager ) listView.getLayoutManager () ).findFirstVisibleItemPosition () != -1 && ( ( LinearLayoutManager ) listView.getLayoutManager () ).findLastVisibleItemPosition () != -1 ) {
								for ( int j = ( ( LinearLayoutManager ) listView.getLayoutManager () ).findFirstVisibleItemPosition (); j <= ( ( LinearLayoutManager ) listView.getLayoutManager () ).findLastVisibleItemPosition (); j++ ) {
									if ( j != 0 ) {
										NewsFeedItem mNewsFeedItem = adapter.getItem ( j );
										if ( isMerchandiseItem ( mNewsFeedItem ) ) {
											customRunnable.getViewHolderMapFeed ().put ( j, ( NewsFeedAdapterFeed.MerchandiseViewHolder ) NewsFeedFragment.this.getViewByPosition ( j, listView ) );
										}
									}
								}
							}
						}
					}
				}
				// A scroll down hides the tab bar, header background and FAB, a scroll up shows
				// them. The one-pixel scroll from onNewsFeedResponse skips this step.
				if ( !isForceScroll ) {
					if ( dy > 0 ) {
						if ( scrolling_header_toggle && feedActivity != null && feedActivity.getTabHostFragment () != null ) {
							feedActivity.getTabHostFragment ().hideTabsBar ();
							news_feed_list_header_bg_view.setVisibility ( View.GONE );
						}

						hideFab ();
					} else {
						if ( scrolling_header_toggle && feedActivity != null && feedActivity.getTabHostFragment () != null ) {
							feedActivity.getTabHostFragment ().showTabsBar ();
							news_feed_list_header_bg_view.setVisibility ( View.VISIBLE );
						}

						showFab ();
					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
				isForceScroll = false;


			}


			@Override
			public void onScrolledRecyclerView ()
			{
			}
		};

		listView.addOnScrollListener ( endlessScrollListener );
	}

    @Override
    public void onHeaderInstantiated(View view) {
        if (view != null && feedActivity != null) { // a feed's answer bound after onStop leaves the header as it is
            // The list's first header: the tab's card types set it up (a product feed's filter and Grid / List) and ask for the feed.
            if (listFormatButtonContainer == null) listView.post(() -> { if (isAlive()) updateCardTypes(true); });
            // Binds the header views synchronously, so the updateCardTypes call posted above finds
            // listFormatButtonContainer set when it runs, and any later bind skips the post.
            getHeaderView(view);
            updateHeader();
        }
    }

    /**
     * Replaces the shared loader's content with the given skeleton. The merchandise option row
     * shows only for product feeds. The hero and CTA placeholders are INVISIBLE when the theme
     * enables them, so they keep their space, and GONE otherwise.
     */
    private void changeLoaderViewUI(int viewLayout) {
        if (loaderView instanceof LinearLayout) {
            LinearLayout llLoaderView = (LinearLayout) loaderView;
            llLoaderView.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(viewLayout, llLoaderView, true);
            if (cardTypes != null && !cardTypes.isEmpty() && cardTypes.contains("Product")) {
                llLoaderView.findViewById(R.id.view_merchandise_option).setVisibility(View.VISIBLE);
            } else {
                if (llLoaderView.findViewById(R.id.view_merchandise_option) != null) {
                    llLoaderView.findViewById(R.id.view_merchandise_option).setVisibility(View.GONE);
                }
            }
            if (mainFeedThemeInfo != null) {
                View vHeader = llLoaderView.findViewById(R.id.header_image);
                if (vHeader != null) {
                    if (mainFeedThemeInfo.isToggle_hero_image()) {
                        vHeader.setVisibility(View.INVISIBLE);
                    } else {
                        vHeader.setVisibility(View.GONE);
                    }
                }
                View vCTA = llLoaderView.findViewById(R.id.ll_cta);
                if (vCTA != null) {
                    if (mainFeedThemeInfo.isEnable_cta_buttons_on_app()) {
                        vCTA.setVisibility(View.INVISIBLE);
                    } else {
                        vCTA.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Binds the header's views to fields and sets up the carousel, overlay and no-content text.
     * The header background follows the tab bar's visibility so the two line up.
     */
    private View getHeaderView(View view) {
        newsFeedHeaderLayout = view.findViewById(R.id.frag_newsfeed_header_layout);
        news_feed_list_header_bg_view = view.findViewById(R.id.item_news_feed_headerView);
        if (AppUtils.isTablet(getContext())) {
            slidingCtaButtonWidth = AppUtils.dpToPx(getContext(), 270);
        } else {
            slidingCtaButtonWidth = AppUtils.dpToPx(getContext(), 154);
        }
        // feedActivity is cleared in onStop; onHeaderInstantiated builds the header only while it is set.
        if (feedActivity.getTabHostFragment() != null && feedActivity.getTabHostFragment().tabLayout.getVisibility() == View.VISIBLE) {
            news_feed_list_header_bg_view.setVisibility(View.VISIBLE);
        } else {
            news_feed_list_header_bg_view.setVisibility(View.GONE);
        }
        listFormatButtonContainer = view.findViewById(R.id.ll_listFormatButtonContainer);
        imgHeroImage = view.findViewById(R.id.imgHeroImage);
        imgHeroImageOverlayStrip = view.findViewById(R.id.img_overlay);
        // Without theme info, as on the main feed, the overlay strip stays hidden.
        imgHeroImageOverlayStrip.setVisibility(AppUtils.isSlantEnabled()&&this.mainFeedThemeInfo != null&&this.mainFeedThemeInfo.isToggle_hero_image() ? View.VISIBLE: View.GONE);
        tvNoContentIfHeaderShown = view.findViewById(R.id.tvNoContent_headerView);
        // The empty-state text depends on whether a category filter is applied to a product feed.
        if (cardTypes != null && cardTypes.contains("Product") && merchandiseCategoryFilterIds!=null && merchandiseCategoryFilterIds.size()>0){
            tvNoContentIfHeaderShown.setText(getString(R.string.no_items_matched_your_filter));
        }
        else{
            tvNoContentIfHeaderShown.setText(getString(R.string.text_no_posts_to_view));
        }


        // The CTA carousel is built only when the theme enables it and there are buttons.
        // Otherwise only the skeleton margin is adjusted for the hero image.
        if (mainFeedThemeInfo != null && mainFeedThemeInfo.isEnable_cta_buttons_on_app() && ctaButtonList != null && !ctaButtonList.isEmpty()) {
            inflateCTAButtonInHeader(view);
        } else {
            manageMarginForSkeleton(null);
        }
        return view;
    }

    /**
     * Builds the horizontal CTA carousel. Each arrow scrolls about one button width and aligns a
     * partly shown button with the edge. Arrows are hidden at the ends of the list and when every
     * button fits on screen.
     */
    void inflateCTAButtonInHeader(View view) {
        RelativeLayout lRecyclerView = view.findViewById(R.id.layout_recyclerview_container);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        final RecyclerView recyclerView = view.findViewById(R.id.home_sliding_view);
        recyclerView.setLayoutManager(layoutManager);
        manageMarginForSkeleton(recyclerView);
        ImageView ivLeft = view.findViewById(R.id.left_arrow);
        ImageView ivRight = view.findViewById(R.id.right_arrow);
        final ImageView leftImageView = ivLeft;
        final ImageView rightImageView = ivRight;
        int padding = (int) getResources().getDimension(R.dimen.carousal_arrow_padding);
        ivLeft.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousal_arrow_width);
        ivLeft.getLayoutParams().height = (int) getResources().getDimension(R.dimen.carousal_arrow_height);
        ivLeft.setPadding(padding, padding, padding, padding);
        ivLeft.setImageResource(R.drawable.ic_left);
        ivRight.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousal_arrow_width);
        ivRight.getLayoutParams().height = (int) getResources().getDimension(R.dimen.carousal_arrow_height);
        ivRight.setPadding(padding, padding, padding, padding);
        ivRight.setImageResource(R.drawable.ic_right);
        // Enlarge the touch area of the carousel arrows.
        AppUtils.increaseTouchArea(ivLeft);
        AppUtils.increaseTouchArea(ivRight);
        ivLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // When the first visible button is also fully visible, the list moves back by
                    // one button width. Otherwise it scrolls so the partly shown button lines up.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == layoutManager.findFirstVisibleItemPosition()) {
                        recyclerView.smoothScrollBy(-slidingCtaButtonWidth, 0);
                    } else {
                        View childView = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
                        // Calculate the distance from the left edge of the child view to the left edge of the recycler view
                        if (childView != null) {
                            // With a 308-pixel step and the first fully visible button starting
                            // 100 pixels from the left, the list scrolls by -208 pixels.
                            int leftEdge = childView.getLeft();
                            recyclerView.smoothScrollBy(-slidingCtaButtonWidth + leftEdge, 0);
                        }

                    }
                    AppUtils.handleArrowVisibility(leftImageView, rightImageView, recyclerView, layoutManager);
                }
            }
        });
        // Set up the right image view
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // When the last visible button is fully shown, the list moves forward by one
                    // width. Otherwise it scrolls by the width less the gap to the screen's right
                    // edge.
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.findLastCompletelyVisibleItemPosition())
                    {
                        recyclerView.smoothScrollBy(slidingCtaButtonWidth, 0);
                    } else {
                        View childView = layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());

                        // Calculate the distance from the right edge of the child view to the right edge of the screen
                        if (childView != null) {
                            // On a 1080-pixel screen, a button ending at 1000 leaves a gap of 80,
                            // so a 308-pixel step scrolls by 228.
                            int rightEdge = getBaseActivity().getResources().getDisplayMetrics().widthPixels - childView.getRight();
                            recyclerView.smoothScrollBy(slidingCtaButtonWidth - rightEdge, 0);
                        }
                    }
                    AppUtils.handleArrowVisibility(leftImageView, rightImageView, recyclerView, layoutManager);
                }
            }
        });
        lRecyclerView.setVisibility(View.VISIBLE);
        final HomeSlidingViewAdapter slidingAdapter = new HomeSlidingViewAdapter(getActivity(), ctaButtonList, true, mainFeedThemeInfo);
        slidingAdapter.setCtaClickListener(new HomeSlidingViewAdapter.CtaClickedListener() {
            @Override
            public void onctaClicked(CTAButtonBean ctaButton) {

                CTAButtonHandler.onCTAButtonClicked((BaseActivity)getBaseActivity(),ctaButton);
            }
        });
        recyclerView.setAdapter(slidingAdapter);
        ivLeft.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the left arrow hides at the first button and the right
                // arrow hides at the last.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    ivLeft.setVisibility(View.GONE);
                } else {
                    ivLeft.setVisibility(View.VISIBLE);
                }
                if (layoutManager.findLastCompletelyVisibleItemPosition() == ctaButtonList.size() - 1) {
                    ivRight.setVisibility(View.GONE);
                } else {
                    ivRight.setVisibility(View.VISIBLE);

                }
                AppUtils.handleArrowVisibility(ivLeft, ivRight, recyclerView, layoutManager);
            }
        });
        ivLeft.setVisibility(View.GONE);
        // Counts how many 154dp buttons fit across the screen. 1080 pixels at density 2.0 fit 3,
        // so a list of 3 or fewer buttons hides the right arrow.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int ctaItemWidth = (int) AppUtils.convertDpToPixelTop(154.0F, getContext());
        int visibleCTAsCount = screenWidth / ctaItemWidth;
        if (visibleCTAsCount >= ctaButtonList.size()) {
            ivRight.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the skeleton below the hero image and, when present, the CTA carousel, using their
     * measured heights. Heights that have not been measured yet count as 0.
     */
    private void manageMarginForSkeleton(RecyclerView ctaRecyclerView) {
        LinearLayout llLoaderView = (LinearLayout) loaderView;
        if (ctaRecyclerView != null) {
            ((LinearLayout.LayoutParams) llLoaderView.findViewById(R.id.feedSkeleton).getLayoutParams()).topMargin = ctaRecyclerView.getMeasuredHeight() + imgHeroImage.getMeasuredHeight();
        } else {
            ((LinearLayout.LayoutParams) llLoaderView.findViewById(R.id.feedSkeleton).getLayoutParams()).topMargin = imgHeroImage.getMeasuredHeight();
        }
        boolean isRedirect = isRedirect();

        // The grid skeleton colours apply only when a product feed actually shows the grid. Every
        // other case colours the list skeleton, in dark or light shades from the feed's black
        // theme setting.
        if (cardTypes != null && cardTypes.contains("Product") && AppSession.getInstance().getObvoMexClient().isShowGridListOption() && adapter.isFlatLayout() && AppSession.getInstance().getObvoMexClient().isMerchandiseGridViewDefault() && !isRedirect) {
            if (AppSession.getInstance().getObvoMexClient().isBlack_theme_for_feed()) {
                SkeletonColorSetup.setGridCardSkeleton(ResourcesCompat.getColor(getResources(), R.color.c_171717, null), loaderView);
                SkeletonColorSetup.setDividerRowsColor(ResourcesCompat.getColor(getResources(), R.color.c_393a3c, null), loaderView);
                SkeletonColorSetup.manageGridCardPictureSkeleton(ResourcesCompat.getColor(getResources(), R.color.c_393a3c, null), loaderView);
            } else {
                SkeletonColorSetup.setGridCardSkeleton(ResourcesCompat.getColor(getResources(), R.color.white_color, null), loaderView);
                SkeletonColorSetup.setDividerRowsColor(ResourcesCompat.getColor(getResources(), R.color.indicator, null), loaderView);
                SkeletonColorSetup.manageGridCardPictureSkeleton(ResourcesCompat.getColor(getResources(), R.color.indicator, null), loaderView);
            }
        } else {

            if (AppSession.getInstance().getObvoMexClient().isBlack_theme_for_feed()) {
                loaderView.findViewById(R.id.feedSkeleton).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c_171717, null));
                SkeletonColorSetup.setDividerSkeleton(Color.BLACK, loaderView);
                SkeletonColorSetup.setDividerRowsColor(ResourcesCompat.getColor(getResources(), R.color.c_393a3c, null), loaderView);
            } else {
                loaderView.findViewById(R.id.feedSkeleton).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                SkeletonColorSetup.setDividerSkeleton(ResourcesCompat.getColor(getResources(), R.color.divider_color, null), loaderView);
                SkeletonColorSetup.setDividerRowsColor(ResourcesCompat.getColor(getResources(), R.color.indicator, null), loaderView);
            }
        }
    }

    /**
     * A redirected screen is one whose intent carries the "CARD_DATA" bundle that redirectToCard
     * builds.
     */
    private boolean isRedirect() {
        return getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getBundleExtra("CARD_DATA") != null;
    }

    /**
     * A card counts as merchandise when its product type is one of the three merchandise types.
     * External merchandise always qualifies; the other two also need the "merchandise_item" or
     * "concert_ticket" category.
     */
    private boolean isMerchandiseItem(NewsFeedItem item) {
        if (item != null) {
            if (item.getContent().getProductType() != null && (item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || item.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise") || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
                if (item.getContent().getCategory() != null && (item.getContent().getCategory().equalsIgnoreCase("merchandise_item") || item.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {
                    return true;
                } else if (item.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise")) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Only verified users can publish. Their publish details are fetched once and kept in
     * AppDelegate, so later calls only update the button.
     */
    private void requestVerifiedSelfPublishDetail() {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (mainUser != null && mainUser.isVarifieduser()) {
            if (AppDelegate.getInstance().getUserSelfPublishDetail() == null) {
                RestContext.requestSelfPublishVerifiedUSerdDetail(mainUser.getId(), new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        if (response != null && response.isSuccess()) {
                            AppDelegate.getInstance().setUserSelfPublishDetail((VerifyDetailBean) response);
                            setVisiblityOfSelfPublishButton();

                        }
                    }
                });
            } else {
                setVisiblityOfSelfPublishButton();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        KeyBoard.hideActivityKeyboard(getActivity());
    }

    /**
     * The audio callback removed here is added back by getCurrentAAPPlayingSong when onResume
     * runs.
     */
    @Override
    public void onStop() {
        super.onStop();
        // This drops the activity reference when the fragment stops; onHeaderInstantiated leaves the
        // header as it is until onResume sets it again.
        feedActivity = null;
        AudioPlayerInterface.getInstance(getActivity()).removeAudioPlayerCallback(this);
        dismissProgressDialog();
    }

    /**
     * Clears the background flag, restores the dead-object notice and the activity reference, then
     * either reloads the feed or redraws it and restores playback, audio state and any card opened
     * from a notification.
     */
    @Override
    public void onResume() {
        super.onResume();
        isInBackground = false;

        try {
            dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((BaseActivity) getBaseActivity()).getBillingManager().setDeadObjectNotify(this);

        feedActivity = (FeedActivity) getActivity();

        // A reload requested while paused starts again from page 1 with only the header, and stops
        // feed audio first.
        if (doRefreshOnresume) {
            doRefreshOnresume = false;
            adapter.setPagination(null);
            adapter.clear();
            addHeader();
            killFeedAudioPlayer();
            loaderView.setVisibility(View.VISIBLE);
            requestNewsFeed(false);
        } else {
            if (adapter != null)
                adapter.notifyDataSetChanged();

            // A video tapped before leaving, still marked as pending, plays again only for cards
            // with unlock type 0.
            if (hasVideoPlayed && tempVideoItem != null && tempVideoItem.getUnlockType() == 0) {
                playVideo(tempVideoItem);
            }

            if (AppSession.getInstance().getMainUser() != null) {
                if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().getMainUser().getVerified() != null) {
                    AppSession.getInstance().getMainUser().getVerified().equalsIgnoreCase("true");
                }
            }


            if (getActivity() != null)
                KeyBoard.hide(getActivity());


            getCurrentAAPPlayingSong();

            // Open the card whose id was stored from a push notification
            if (!StringUtils.isBlank(ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn())) {
                // The stored card id is removed before the request starts, so the card opens only
                // once even if the screen resumes again.
                showProgressDialog(R.string.dialog_msg_wait);
                String id = ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn();

                ObvomexPrefs.getAppPrefs(getActivity()).removeCardIDgetfromClevertappn();
                RestContext.getSingleCardAsync(id, getActivity(), new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response result) {
                        dismissProgressDialog();
                        if (result != null && result.isSuccess()) {
                            SingleCard singleCard = (SingleCard) result;
                            if (singleCard.getCard() != null) {
                                NewsFeedItem item = singleCard.getCard();
                                if (item != null) {
                                    redirectToCard(item);
                                }
                            }
                        } else {
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), getActivity().getString(R.string.unable_to_fetch_card_deatail), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

    }

    /**
     * Clears and drops the adapter, unregisters the receiver, leaves the BillingManager and stops
     * the sale timer. The steps share one try block, so an exception in an early step skips the
     * later ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adapter != null) {
                adapter.clear();
                adapter = null;
            }

            getBaseActivity().unregisterReceiver(contentChangedReceiver);

            ((BaseActivity) getBaseActivity()).getBillingManager().removeListener(billingManagerRequestToken);
            ((BaseActivity) getBaseActivity()).getBillingManager().unbind();

            if (customRunnable != null) {

                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }

                customRunnable.finishTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "1" when the adapter has no next link, otherwise the "page" query parameter of that
     * link. For example, a next link whose query has page=3 gives "3".
     */
    private String getPageNumber() {
        String defaultPageNo = "1";

        if (adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null) {
            Uri uri = Uri.parse(adapter.getPagination().getNext());
            String pageNo = uri.getQueryParameter("page");

            defaultPageNo = pageNo;
        }

        return defaultPageNo;
    }

    /**
     * The host activity sends the like. Its callback redraws the card if it is on screen.
     */
    private void requestLike(final NewsFeedItem item) {
        getBaseActivity().requestLike(item, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem item) {
                refreshChild(item);
            }
        });
    }

    /**
     * Changes the card at once and restores it only if the server rejects the unlike. After the
     * unlike the card's like type is plain LIKE.
     */
    private void unlikePost(final NewsFeedItem item) {
        // The previous like type is captured before it is overwritten so that a failed request can
        // restore the per-type count and the like type.
        final LikeType previousLikeType = item.getLikeType();

        item.getLikeFrequency().reduceLikeCount(previousLikeType.getTypeName());
        item.decreaseLikeCount();
        item.setLikeType(LikeType.LIKE);
        item.setHas_liked(0);
        adapter.notifyDataSetChanged();

        RestContext.unlikeGroupAsync(item.getAftyDiscussionId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                // Roll back the optimistic unlike when the request fails
                if (!result.isSuccess()) {
                    item.getLikeFrequency().increaseLikeCount(previousLikeType.getTypeName());
                    item.setLikeType(previousLikeType);
                    item.increaseLikeCount();
                    item.setHas_liked(1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The host activity sends the favourite, and the visible card is redrawn when it answers.
     */
    private void requestFavorite(Context context, NewsFeedItem item) {
        getBaseActivity().requestFavorite(context, item, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem item) {
                refreshChild(item);
            }
        });
    }

    private void requestUnFavorite(NewsFeedItem item) {
        getBaseActivity().requestUnFavorite(item, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem item) {
                refreshChild(item);
            }
        });
    }

    /**
     * Marks the feed for a reload on return, closes any open self publish dialog, then opens the
     * live video chat.
     */
    private void startLiveVideoChat(Bundle bundle) {

        doRefreshOnresume = true;

        if (mSelfPublishDialog != null) {
            mSelfPublishDialog.dismiss();
        }

        ApplicationPager.openVideoLiveChat(getActivity(), bundle);
    }

    /**
     * Loads the feed without a search text. The flag is passed on as the tab-selected value.
     */
    private void requestNewsFeed(boolean pendingIsTabSelected) {
        requestNewsFeedWithFilter(null, pendingIsTabSelected);
    }

    /**
     * Collects the product ids of the given cards that are not yet in the purchased map. An empty
     * result means the page needs no sku lookup.
     */
    private ArrayList<String> getListProductId(List<NewsFeedItem> list) {
        ArrayList<String> listProductId = new ArrayList<>();

        HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (NewsFeedItem adapterItem : list) {
            String productId = adapterItem.getProductId();
            if (productId != null && !productId.equals("")) {
                // Skip products that were already purchased
                if (purchasedItems == null || !purchasedItems.containsKey(productId)) {
                    listProductId.add(productId);
                }
            }
        }

        return listProductId;
    }

    /**
     * Asks for in-app purchases. The answer arrives in onGetPurchases, which replays any feed
     * request that waited for it.
     */
    private void requestFetchPurchases() {

        if (getBaseActivity() == null) return;
        if (((BaseActivity) getBaseActivity()).getBillingManager() == null) return;
        ((BaseActivity) getBaseActivity()).getBillingManager()
                .requestGetPurchases(billingManagerRequestToken, "inapp", null);
    }

    private void showProgressDialogOnUIThread() {
        if (isAlive()) {
            getBaseActivity().showProgressDialogOnUIThread();
        }
    }

    /**
     * Merges a page into the list. Each card gets its sku and purchased flag and a theme fallback;
     * the cards are appended after the header and pagination is set for the next load. It then
     * restarts the sale timer for product pages and sets the empty state, background colour, audio
     * state, impressions and overlay strip.
     */
    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse, final String searchQuery, final HashMap<String,
            BillingManager.Sku> hashMapPurchasableItems) {
        isCallToOnNewsFeedResponsePending = false;

        finishRefreshing();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may be gone by the time this runs (onDestroy cleared the adapter).
                if (!isAlive()) return;

                // Returns the adapter to its normal row types before the new cards are added.
                adapter.resetAdapterToNormalViews();

                List<NewsFeedItem> listAdapterItems = newsFeedResponse.getCards();


                FeaturedFeeds mainThemeInfoObject = SharedPref.getInstance(getContext()).getMainThemeInfoObject();



                for (NewsFeedItem item : listAdapterItems){
                    checkExistingFile(item);

                    // Cards without a product id skip the sku lookup, and their purchased check
                    // runs with that id.
                    String productId = item.getProductId();
                    if (productId != null && !productId.equals("")) {
                        if (hashMapPurchasableItems != null && hashMapPurchasableItems.containsKey(productId)){
                            BillingManager.Sku sku = hashMapPurchasableItems.get(productId);
                            item.setSku(sku);
                        }
                    }

                    if (InAppItemsBean.getInstance().getPurchasedItems()!=null
                            && InAppItemsBean.getInstance().getPurchasedItems().containsKey(productId)){
                        item.setPurchased(true);
                    }
                }

                // Cards with an unknown sub theme fall back to the main theme
                if (mainThemeInfoObject != null) {
                    // Cards whose theme differs from the main theme by id or name keep it only
                    // when a featured feed with that id exists. Otherwise they take the main
                    // theme's info.
                    for (NewsFeedItem feedItem : listAdapterItems) {
                        if (feedItem.getThemeInfo()!=null && (feedItem.getThemeInfo().getId()!= mainThemeInfoObject.get_id()
                                || !feedItem.getThemeInfo().getName().equals(mainThemeInfoObject.getName()))){
                            FeaturedFeeds feedItemSubThemeInfoObject = AppSession.getInstance().getFeaturedFeedByID(feedItem.getThemeInfo().getId());

                            if (feedItemSubThemeInfoObject==null){
                                feedItem.setTheme_info(mainThemeInfoObject.getTheme_info());
                            }
                        }
                    }
                }

                addHeader();


                adapter.addAll(newsFeedResponse.getCards());





                // The next link stored here is what getPageNumber and onLoadMore read for the
                // following page.
                adapter.setPagination(newsFeedResponse.getPagination());

                if (cardTypes != null && !cardTypes.isEmpty() && cardTypes.contains("Product")) {

                    // In grid layout the ad cards are removed from the adapter, while listWithAds
                    // still keeps them for a later switch back to list.
                    if (adapter.isFlatLayout()) {
                        filterCardsWithOutAds();
                    }


                    listWithAds.addAll(newsFeedResponse.getCards());

                }

                if (newsFeedResponse.isHasProduct()){

                    if (customRunnable != null) {
                        customRunnable.getViewHolderMapFeed().clear();
                        customRunnable.finishTask();

                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                    }

                    // Elapsed milliseconds between the device time stored on the response and now,
                    // which the timer task uses to correct its countdowns.
                    long diff = Calendar.getInstance().getTimeInMillis() - newsFeedResponse.getDeviceTime();

                    // Ticks every second to update sale countdowns
                    customRunnable = new SaleTimerTask(getActivity(), adapter.getAllItems(), listView, adapter);
                    // Any earlier timer was cancelled above, so one SaleTimerTask at a time ticks
                    // every 1000 ms, starting at once.
                    customRunnable.setElapsed_time(diff);
                    timer = new Timer();
                    timer.scheduleAtFixedRate(customRunnable, 0, 1000);
                }



                // Nudges the list by one pixel so the scroll listener runs and collects the
                // visible merchandise holders. isForceScroll keeps that pass from toggling the tab
                // bar and FAB.
                isForceScroll=true;
                listView.scrollBy(0, -1);
                if (loaderView != null)
                    loaderView.setVisibility(View.GONE);

                // A count of 1 or less means only the header is left, so the header's no-content
                // text is shown.
                if (tvNoContentIfHeaderShown != null) {
                    if (adapter != null && adapter.getItemCount() <= 1) {
                        tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);


                    } else {
                        tvNoContentIfHeaderShown.setVisibility(View.GONE);
                    }
                }


                if (!newsFeedResponse.getCards().isEmpty()) {
                    NewsFeedItem item = newsFeedResponse.getCards().get(0);
                    NewsFeedItem feedAdapterItem = ConversionHelper.objectFromJson(ConversionHelper.objectToJson(item), NewsFeedItem.class);
                    feedAdapterItem.setType("seasonepisode");
                    feedAdapterItem.set_id(item.getId());
                    feedAdapterItem.setContent(item.getContent());
                    feedAdapterItem.setTheme_info(item.getThemeInfo());
                }

                // The list and header background take the colour of the first card after the
                // header, or of the header when there is no card. A colour string that cannot be
                // parsed leaves the current colours, and a blank colour gives white.
                if (adapter.getItemCount() > 0) {
                    NewsFeedItem feedAdapterItem1;
                    feedAdapterItem1 = adapter.getItem(adapter.getItemCount() > 1 ? 1 : 0);
                    if (feedAdapterItem1 != null && feedAdapterItem1.getThemeInfo() != null && !StringUtils.isBlank(feedAdapterItem1.getThemeInfo().getCard_bg_color())) {
                        try {
                            int bgColor = Color.parseColor(feedAdapterItem1.getThemeInfo().getCard_bg_color());

                            listView.setBackgroundColor(bgColor);
                            newsFeedHeaderLayout.setBackgroundColor(bgColor);
                            imgHeroImageOverlayStrip.setColorFilter(bgColor);
                        } catch (Exception e) {
                        }
                    } else {
                        int iColor = ContextCompat.getColor(getActivity(), android.R.color.white);
                        listView.setBackgroundColor(iColor);
                        newsFeedHeaderLayout.setBackgroundColor(iColor);
                        imgHeroImageOverlayStrip.setColorFilter(iColor);
                    }
                }
                // Re-syncs the new cards with the audio player before the list is redrawn.
                refreshSong();
                getCurrentAAPPlayingSong();

                adapter.notifyDataSetChanged();



                if (adapter.getItemCount() == 0) {
                    if (!StringUtils.isBlank(searchQuery)) {
                        tvNoContent.setText(getString(R.string.no_search_result) + " \"" + searchQuery + "\"");
                        tvNoContent.setVisibility(View.VISIBLE);
                    } else {
                        tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvNoContentIfHeaderShown.setVisibility(View.GONE);
                }


                // Impressions are counted per page until a redirected card is shown. Merchandise
                // of the third product type also sends its own impression count.
                if (!isImpressionEventTriggered) {
                    if (((FeedActivity) mActivity).getFeedItem() != null) {
                        isImpressionEventTriggered = true;
                    }
                    if (newsFeedResponse.getCards() != null) {
                        TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedImpression", false, null, false, null, null,
                                null,null,null,""+newsFeedResponse.getCards().size());
                    }

                    //Filtering Card for Shopify Merch
                    ArrayList<NewsFeedItem> shopify_list = new ArrayList<>();

                    for (NewsFeedItem adapterItem : newsFeedResponse.getCards()) {
                        if(adapterItem.getContent().getProductType()!=null && adapterItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")){
                            shopify_list.add(adapterItem);

                            //Analytics event for Shopify Merch Impressions
                            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Shopify Merchandise Impressions",
                                    AppUtils.getEventPropsImpressions(mActivity, null, adapterItem));

                            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(getContext(),null,adapterItem);
                        }else{
                            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions",
                                    AppUtils.getEventPropsImpressions(mActivity, null, adapterItem));

                            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(getContext(),null,adapterItem);
                        }
                    }

                    if (shopify_list.size() > 0) {
                        TammAnalyticsManager.callNewTammAnalytics("shopify", "ShopifyImpression", false
                                , null, false, null, null, null, null, null, shopify_list.size() + "");
                    }
                }

                // With the slant style on, the overlay strip hides when the first row is a video
                // and metadata is enabled. Otherwise it follows the theme's hero toggle, and
                // without the slant style it is hidden.
                if (adapter.getItemCount() > 0) {
                    NewsFeedItem feedAdapterItem1;
                    feedAdapterItem1 = adapter.getItem(0);
                    if (AppUtils.isSlantEnabled()) {
                        if (feedAdapterItem1.getType().toLowerCase().equals("video") && AppDelegate.getInstance().isMetaDataEnabled()) {
                            imgHeroImageOverlayStrip.setVisibility(View.GONE);
                        } else {
                            if (mainFeedThemeInfo != null && mainFeedThemeInfo.isToggle_hero_image()) {
                                imgHeroImageOverlayStrip.setVisibility(View.VISIBLE);
                            } else {
                                imgHeroImageOverlayStrip.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        imgHeroImageOverlayStrip.setVisibility(View.GONE);
                    }
                }


            }
        });
    }

    /**
     * Filters out cards with Ads from the feed
     */
    private void filterCardsWithOutAds() {
        // Removes the five advertisement card types from the adapter in place. For example,
        // [header, ad, ad, card] loses both ads: after each removal the index steps back, so the
        // shifted card is checked too.
        if (this.cardTypes != null && !this.cardTypes.isEmpty() && this.cardTypes.contains("Product")) {
            for (int i = 0; i < this.adapter.getAllItems().size(); i++) {
                NewsFeedItem card = (NewsFeedItem) this.adapter.getAllItems().get(i);
                if (card.getType().equalsIgnoreCase("articleadvertisement") ||
                        card.getType().equalsIgnoreCase("photoadvertisement") ||
                        card.getType().equalsIgnoreCase("videoadvertisement") ||
                        card.getType().equalsIgnoreCase("gifadvertisement") ||
                        card.getType().equalsIgnoreCase("facebookadvertisement")) {
                    this.adapter.getAllItems().remove(i);
                    // the next card has moved to index i, check it too
                    i--;
                }
            }

            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Spends the card's coin cost, records the card as unlocked, sends the unlock to the server
     * without waiting for it, and starts the video the user had tapped, if any, by card type.
     */
    private void requestUnlockCard(final NewsFeedItem item) {
            getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);

            CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {
                    if (!isAlive()) return;

                    dismissProgressDialog();

                    if (!response.isSuccess()) {
                        showResponseError(response);
                        return;
                    }

                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    mainUser.addUnlockedContent(String.valueOf(item.getId()));

                    APIRequest.Builder builder = RequestBuilder.getBuilder();
                    builder.setPathIds(mainUser.getId(), item.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());

                    adapter.notifyDataSetChanged();

                    if (hasVideoPlayed) {

                        if (item.getType().toLowerCase().equals("movie")) {

                            hasVideoPlayed = false;
                            AppUtils.playVideoForMoviesFeed(0, item, getActivity(), NewsFeedFragment.this, null);

                        } else if (item.getType().toLowerCase().equals("movieextra")) {
                            hasVideoPlayed = false;
                            AppUtils.playVideoForMoviesFeed(0, item, getActivity(), NewsFeedFragment.this, null);

                        } else if (item.getType().toLowerCase().equals("episode")) {
                            try {
                                hasVideoPlayed = false;
                                AppUtils.playVideoPlayerForSeriesFromFeed(item, getActivity(), NewsFeedFragment.this);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (item.getType().toLowerCase().equals("seasonextra")) {
                            try {
                                hasVideoPlayed = false;
                                AppUtils.playVideoPlayerForSeriesFromFeed(item, getActivity(), NewsFeedFragment.this);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (item.getType().toLowerCase().equals("video")) {
                            playVideo(item);
                        }
                    }
                }
            });
    }

    /**
     * Checks whether the reward can still be redeemed, then shows the redeem dialog, the
     * not-enough-coins dialog, or opens the virtual prize.
     */
    private void unlockRewardCard(final NewsFeedItem item) {

            MainUser mainUser = AppSession.getInstance().getMainUser();

            final String rewardId = String.valueOf(item.getContent().getId());

            // redeem reward
            // if there is no ext url but a virtual prize url, do not check for max redemptions
            if ((StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) || !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))) ||
                    ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), rewardId) < item.getContent().getMax_redemption_per_user()) {


                // A reward already completed that has a virtual prize URL opens that URL directly.
                // Every other eligible case goes through the dialogs.
                if (!mainUser.hasFeedCompleted(rewardId) || StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {

                    // dialog title, overridden by the reward's own initial title
                    String redeemDialogTitle = getString(R.string.title_redeem_reward);
                    if (!StringUtils.isBlank(item.getContent().getInitial_message_title())) {
                        redeemDialogTitle = item.getContent().getInitial_message_title();
                    }


                    // the client's coins name if set, otherwise the default label
                    String coins_name = getString(R.string.label_coins).toLowerCase();
                    if (AppSession.getInstance().getObvoMexClient() != null &&
                            !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                        coins_name = AppSession.getInstance().getObvoMexClient().getCoins_name();
                    }

                    // if user does not have enough coins
                    if (item.getContent().getPointCost() > mainUser.getCoinBalance()) {

                        // offer buying more coins only if the client allows it
                        boolean showBuyMoreCoins = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();

                        String dialogMessage = showBuyMoreCoins ? getString(R.string.message_redeem_reward_not_enough_coins, coins_name) :
                                getString(R.string.message_redeem_reward_not_enough_coins_purchase_disabled, coins_name, coins_name);


                        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(redeemDialogTitle, dialogMessage);

                        if (showBuyMoreCoins) {
                            builder.addButton("buy_coins", getString(R.string.button_buy_more_coins, coins_name))
                                    .addButton("cancel", getString(R.string.button_cancel))
                                    .setListener(new IDialogListener() {
                                        @Override
                                        public void onDialogAction(String tag, String action) {

                                            if (action.equals("buy_coins")) {

                                                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                                intent.setAction("show_purchase_coin");
                                                startActivity(intent);

                                            }

                                        }
                                    });

                        } else {
                            builder.addButton("ok", getString(R.string.button_ok));
                        }

                        builder.showDialog(getBaseActivity());

                    } else {

                        // if they have enough coins, display message
                        String redeemMessage = getString(R.string.message_redeem_reward, NumberFormat.getInstance().format(item.getContent().getPointCost()), coins_name);

                        if (!StringUtils.isBlank(item.getContent().getInitial_message_description())) {
                            redeemMessage = item.getContent().getInitial_message_description();
                        }

                        String REDEEM_NOW = getString(R.string.button_redeem_now);
                        if (!StringUtils.isBlank(item.getContent().getRedeem_button_text())) {
                            REDEEM_NOW = item.getContent().getRedeem_button_text();
                        }

                        // The reward's own description and button label replace the default texts
                        // when set. Choosing redeem sends the request.
                        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(redeemDialogTitle, redeemMessage)
                                .addButton("redeem", REDEEM_NOW)
                                .addButton("cancel", getString(R.string.button_cancel))
                                .setListener(new IDialogListener() {
                                    @Override
                                    public void onDialogAction(String tag, String action) {

                                        if (action.equals("redeem")) {
                                            requestRedeemReward(item);

                                        }

                                    }
                                });

                        builder.showDialog(getActivity());
                    }


                } else if (!StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                    openLink(getActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getVirtualPrizeUrl(), false, true);

                }

            } else {
                ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.warning_mx_no_redemptions));
                builder.addButton("ok", getString(R.string.button_ok))
                        .setListener(new IDialogListener() {
                            @Override
                            public void onDialogAction(String tag, String action) {


                                if (action.equals("ok")) {


                                }

                            }
                        });

                builder.showDialog(getBaseActivity());
            }


    }

    /**
     * Redeems the reward on the server, then counts the redemption, lowers the available quantity,
     * shows a follow-up dialog and redraws the list.
     */
    private void requestRedeemReward(final NewsFeedItem item) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);

        RestContext.redeemUserRewardAsync(AppSession.getInstance().getMainUser().getId(), item, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!isAlive()) return;

                dismissProgressDialog();

                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }

                // save the count for max redemption
                // rewards with only a virtual prize url are not counted
                if ((!StringUtils.isBlank(item.getContent().getFollow_up_ext_url())) || ((StringUtils.isBlank(item.getContent().getFollow_up_ext_url())) && (StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))))
                    ObvomexPrefs.getAppPrefs(getContext()).setNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()));
                // reduce available quantity
                item.getContent().decreaseQuantity_availableByOne();

                String redeemDialogTitle = getString(R.string.title_congrats);
                if (!StringUtils.isBlank(item.getContent().getFollow_up_message_title())) {
                    redeemDialogTitle = item.getContent().getFollow_up_message_title();
                }

                String controlledRedemptionText = getContext().getString(R.string.text_redeem_info);

                // The remaining count is the maximum minus the stored count. With a maximum of 3
                // and a stored count of 1 the text reports 2 left; at 0 the info text gets the
                // no-more-redemptions warning. Both apply only without a virtual prize URL.
                if (StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()) && (item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()))) > 0) {
                    controlledRedemptionText = getContext().getString(R.string.text_redeem_info_no_url, "" + (item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()))));

                }


                if (StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()) && (item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()))) == 0) {
                    controlledRedemptionText = getContext().getString(R.string.text_redeem_info) + getString(R.string.warning_mx_no_redemptions);
                }


                String redeemDialogMessage = controlledRedemptionText;
                if (!StringUtils.isBlank(item.getContent().getFollow_up_message_description())) {
                    redeemDialogMessage = item.getContent().getFollow_up_message_description();
                }

                String REDEEM_NOW = getString(R.string.button_view_reward);
                if (!StringUtils.isBlank(item.getContent().getFollow_up_ext_button_label())) {
                    REDEEM_NOW = item.getContent().getFollow_up_ext_button_label();
                }

                ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(redeemDialogTitle, redeemDialogMessage);

                // A reward with neither an external URL nor a prize URL has nothing to open, so
                // its dialog offers only OK.
                if (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                    builder.addButton("cancel", getString(R.string.button_ok));
                } else {
                    builder.addButton("redeem", REDEEM_NOW);
                    builder.addButton("cancel", getString(R.string.button_ok));
                }
                builder.setListener(new IDialogListener() {
                    @Override
                    public void onDialogAction(String tag, String action) {

                        if (action.equals("redeem")) {
                            if (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url())) {
                                openLink(getActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getFollow_up_ext_url(), false, true);
                            } else if (!StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                                openLink(getActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getVirtualPrizeUrl(), false, true);
                            }
                        }

                    }
                });

                builder.showDialog(getActivity());

                adapter.notifyDataSetChanged();
            }
        });
    }

    /*
     * Stops the swipe refresh indicator
     */
    protected void finishRefreshing() {
        // Stops the pull-to-refresh spinner on the UI thread, only while the fragment is alive.
        if (!isAlive()) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Handles clicks on the views of a feed card.
     */
    @Override
    public void onClick(View selectedLayout, Response model, int position) {
        NewsFeedItem newsFeedItem = (NewsFeedItem) model;
        // Ad cards handle their own clicks. When they do, the tap goes no further.
        if (newsFeedItem.isAdCard()
                && newsFeedItem.handleAdCardClick(getBaseActivity(), selectedLayout)) {
            return;
        }

        switch (selectedLayout.getId()) {

            // Taps on the card body, title or caption. Challenges need a signed-in user, locked
            // cards stop at userHasAccess, and referral children open only from their button. Then
            // challenges, articles, comics and discussions each open their own screen.
            case R.id.cardLayout:
            case R.id.topRightLayout:
            case R.id.btnCallToAction: // Check user type, if guest then warn(feed locked)

            case R.id.articleLayout: // If Article

            case R.id.tvTitleArticle:
            case R.id.tvCaptionArticle:
            case R.id.tvTitle:
            case R.id.tvCaption:

                // Google analytics event for comic article/photo feed interaction.
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                if (newsFeedItem.getType().toLowerCase().equals("clientchallenge")) {
                    if (!getBaseActivity().checkGuestUserWithWarning()) {
                        return;
                    }
                }

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                // Referral child cards react only to the call-to-action button, and every other
                // tap on them is ignored.
                if (newsFeedItem.getContent().getChild_card_type() == 1) {
                    if (selectedLayout.getId() == R.id.btnCallToAction) {
                        Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                        intent.putExtra("referral_feed_item", ConversionHelper.objectToJson(newsFeedItem));
                        startActivity(intent);
                    }
                    return;
                }

                if (newsFeedItem.getType().toLowerCase().equals("clientchallenge")) {

                    boolean completed = AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(newsFeedItem.getId()));
                    int attempts = AppSession.getInstance().getMainUser().
                            hasUserHaveAttempts(newsFeedItem.getId(), newsFeedItem.getContent().getPer_user_daily_participation_cap(), newsFeedItem.getContent().getPer_user_participation_cap());

                    // The attempts value decides which warning a completed challenge shows: 2
                    // gives the per-day warning, and 1 without an instant reward gives the
                    // already-completed text, replaced by the challenge's own alert text when set.
                    if (completed && attempts == 2) {
                        String completePerDayText = getString(R.string.warning_challenge_complete_per_day);
                        getBaseActivity().showWarningDialog(completePerDayText);
                        return;
                    } else if (completed && attempts == 1 && !newsFeedItem.getContent().isInstantRewardEnable()) {
                        String completed_text = getString(R.string.message_challenge_already_completed);
                        if (!StringUtils.isBlank(newsFeedItem.getContent().getAlert_description())) {
                            completed_text = newsFeedItem.getContent().getAlert_description();
                        }
                        getBaseActivity().showWarningDialog(completed_text);
                        return;
                    }

                    Intent intent = new Intent(getActivity(), ChallengeDetailActivity.class);
                    intent.putExtra("challenge_detail_fragment_challenge", ConversionHelper.objectToJson(newsFeedItem));
                    startActivity(intent);

                } else if ((selectedLayout.getId() == R.id.btnCallToAction
                        || selectedLayout.getId() == R.id.tvCaptionArticle
                        || selectedLayout.getId() == R.id.tvTitleArticle)
                        && newsFeedItem.getType().toLowerCase().equals("article")) {
                    // An article's button, title or caption opens the article screen instead of
                    // its link.
                    ApplicationPager.openArticle(getBaseActivity(), newsFeedItem);
                } else if (newsFeedItem.getType().toLowerCase().equals("comic") || newsFeedItem.getType().toLowerCase().equals("article")) {
                    // Links open in the browser chosen by the card; without a link the card's
                    // internal content opens in a web view. Articles also award the client's
                    // read-article coins.
                    if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && newsFeedItem.getType().toLowerCase().equals("article"))
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                    newsFeedItem.getType(), "", false, false, 7);
                        AppUtils.openUrl(getBaseActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true, null);

                    } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && newsFeedItem.getType().toLowerCase().equals("article"))
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                    newsFeedItem.getType(), "", false, false, 7);
                        Bundle b = new Bundle();
                        b.putBundle("newsfeeditem", newsFeedItem.toBundle());
                        ApplicationPager.openWebViewWithCard(getBaseActivity(), b);
                    }
                } else if (!commentClicked && !(newsFeedItem.getType().equalsIgnoreCase("discussion") && newsFeedItem.getContent().isLive_chat_created() && newsFeedItem.getContent().isStatus())) {
                    openDiscussion(newsFeedItem, false);
                }
                break;
            // Taps on social, video and merchandise cards and their buy button. Merchandise of the
            // internal and third product types opens the product screen; other cards open their
            // link, the store link for audio tracks, and buy taps on products earn the merch-click
            // coins.
            case R.id.socialItemLayout: // If SocialItem
            case R.id.videoLayout: // If Video
            case R.id.tvTitlesocial:
            case R.id.tvCaptionsocial:
            case R.id.merchandiseLayout: // If shopify product
            case R.id.tvTitleMerchandise:
            case R.id.tvCaptionMerchandise:
            case R.id.btnBuy:
                if (newsFeedItem.getType().toLowerCase().equals("audiotrack")) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                }
                // Google analytics event for merchandise, video, socialitem feed interaction.
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                if (selectedLayout.getId() == R.id.btnBuy &&
                        newsFeedItem.getContent().getProductType() != null &&
                        (newsFeedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))
                        && newsFeedItem.getType().toLowerCase().equals("product")) {
                    // Shopify products send an extra analytics event
                    if (newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                    }

                    if (getBaseActivity().checkGuestUserWithWarning())
                        openProductScreen(newsFeedItem);
                    return;
                }

                // Audio tracks link to their store URL and every other card to its content URL. A
                // blank link ends the tap without action.
                String url = newsFeedItem.getType().toLowerCase().equals("audiotrack") ? newsFeedItem.getContent().getGooglePlayUrl() : newsFeedItem.getContent().getUrl();
                if (StringUtils.isBlank(url)) {
                    return;
                }

                openLink(getBaseActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(), url, !newsFeedItem.getContent().isOpen_externally_on_android(), true);
                if (newsFeedItem.getType().toLowerCase().equals("audiotrack")) {
                    AppUtils.attachAmplitudeAnalyticsAudio(newsFeedItem);
                } else if (selectedLayout.getId() == R.id.btnBuy) {
                    if (newsFeedItem.getType().toLowerCase().equals("product")) {
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                                    newsFeedItem.getType(), "", false, false, 9);
                    }
                } else if (selectedLayout.getId() == R.id.articleLayout) {
                    if (newsFeedItem.getType().toLowerCase().equals("article")) {
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                    newsFeedItem.getType(), "", false, false, 7);
                    }
                }
                break;
            // Guests get a warning; signed-in users toggle the favourite according to the card's
            // current state.
            case R.id.ivFavorite: // Check user type, if guest then warn(feed locked)
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    if (!newsFeedItem.is_favorite()) {
                        requestFavorite(getActivity(), newsFeedItem);
                    } else
                        requestUnFavorite(newsFeedItem);
                }
                break;
            // Only the already-completed warning is shown here. Any other tap ends after the
            // analytics events.
            case R.id.btnCompleteQuiz:
                boolean completed = AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(newsFeedItem.getId()));
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                if (completed && newsFeedItem.getContent().getInstantReward() == null) {
                    getBaseActivity().showWarningDialog(R.string.message_quiz_already_completed);
                    return;
                }
                break;
            // A signed-in user with access starts the quiz unless it is completed and has no
            // instant reward.
            case R.id.btnStartQuiz:

                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);

                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    return;
                }

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                if (AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(newsFeedItem.getId()))
                        && newsFeedItem.getContent().getInstantReward() == null) {
                    getBaseActivity().showWarningDialog(R.string.message_quiz_already_completed);
                    return;
                }
                Intent intent = new Intent(getActivity(), QuizFlowActivity.class);
                intent.putExtra("extra_quiz_feed_item", ConversionHelper.objectToJson(newsFeedItem));
                startActivity(intent);
                break;
            // Opens the gallery with colours taken from the card. Footer colours come from the
            // card's theme only in the new card layout.
            case R.id.btnViewGallery:
                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                GalleryDetailTheme galleryTheme = new GalleryDetailTheme(newsFeedItem.getContent().getGallery_header_title(),
                        newsFeedItem.getContent().getBackground_color(), newsFeedItem.getContent().getText_color(),
                        newsFeedItem.getContent().getHeader_background_color(),
                        newsFeedItem.getContent().getGrid_button_pressed_color(), newsFeedItem.getContent().getHeader_text_color(),
                        newsFeedItem.getContent().getList_seperator_color(), newsFeedItem.getContent().getMessage_bubble_color(),
                        newsFeedItem.getContent().getMessage_text_color());
                galleryTheme.set_id(newsFeedItem.getContent().getId());
                if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
                    galleryTheme.setFooter_text_color(newsFeedItem.getThemeInfo().getFooter_text_color());
                    galleryTheme.setFooter_background_color(newsFeedItem.getThemeInfo().getFooter_background_color());
                }
                Intent galleryIntent = new Intent(getActivity(), PhotoGalleryDetailActivity.class);
                galleryIntent.putExtra("GALLERY_THEME", galleryTheme.toBundle());
                galleryIntent.putExtra("is_commenting_enabled", newsFeedItem.isCommentingOn());
                getActivity().startActivity(galleryIntent);
                break;
            case R.id.ivCardActionMenu:
                getBaseActivity().showCardMenu(newsFeedItem, listView, selectedLayout);
                break;
            // Taps on the author area open the card's feed topic when its theme differs from the
            // main feed's, or when the main feed has no theme. A topic that is missing or locked
            // stops the tap.
            case R.id.tvUserLevel:
            case R.id.tvUserName:
            case R.id.user_title_layout:
            case R.id.ivUserPictureSquare:
            case R.id.ivUserPicture:
                if ((mainFeedThemeInfo == null && newsFeedItem.getThemeInfo() != null) || (mainFeedThemeInfo != null && newsFeedItem.getThemeInfo() != null && !StringUtils.isBlank(newsFeedItem.getThemeInfo().getName()) && !newsFeedItem.getThemeInfo().getName().equalsIgnoreCase(mainFeedThemeInfo.getName()))) {

                    FeaturedFeeds selectedFeed = AppSession.getInstance().getFeaturedFeedByID(newsFeedItem.getThemeInfo().getId());
                    AppUtils.sendFeedTopicViewEvent(newsFeedItem.getThemeInfo().getName());
                    if (!userHasAccess(selectedFeed)) {
                        return;
                    }
                    Intent featuredFeedIntent = new Intent(getBaseActivity(), FeaturedFeedActivity.class);
                    featuredFeedIntent.putExtra("selected_featured_feed_id", newsFeedItem.getThemeInfo().getId());
                    featuredFeedIntent.putExtra("selected_featured_feed_name", newsFeedItem.getThemeInfo().getName());
                    featuredFeedIntent.putExtra("newsfeed_show_logo_or_title", selectedFeed.getLogo_title_toggle());
                    featuredFeedIntent.putExtra("newsfeed_show_logo_url", selectedFeed.getLogo_image());
                    featuredFeedIntent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                    featuredFeedIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(featuredFeedIntent);
                }
                break;
            // The progress dialog is shown first, so every early return dismisses it. Expired and
            // sold-out deals show their own text before any request is sent.
            case R.id.btnviewDetail:
                showProgressDialogOnUIThread();
                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    dismissProgressDialog();
                    return;
                }

                if (!userHasAccess(newsFeedItem)) {
                    dismissProgressDialog();
                    return;
                }

                if (newsFeedItem.getContent().isDealExpired()) {
                    dismissProgressDialog();
                    showWarningDialog(newsFeedItem.getContent().getDeal_expired_text());
                    return;
                }
                if (newsFeedItem.getContent().isIs_sold_out()) {
                    dismissProgressDialog();
                    showWarningDialog(newsFeedItem.getContent().getSold_out_text());
                    return;
                }
                getDealDetail(newsFeedItem);
                break;
            // Taps on an image or video area. VR photos open the cardboard viewer; movies, extras
            // and episodes open their players; videos and social items have their own handlers;
            // everything else opens the image viewer, a link or the product screen.
            case R.id.ivImage:
            case R.id.ivImage_thumb:
            case R.id.video_layout:
            case R.id.ivVideoPlayerState:
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                // Marks a pending video tap so onResume or an unlock can start it. The branches
                // below clear the mark once they open a player.
                hasVideoPlayed = newsFeedItem.getType().toLowerCase().equals("video") || newsFeedItem.getType().toLowerCase().equals("seasonextra") || newsFeedItem.getType().toLowerCase().equals("movie") || newsFeedItem.getType().toLowerCase().equals("movieextra") || newsFeedItem.getType().toLowerCase().equals("episode");

                tempVideoItem = newsFeedItem;
                if (!newsFeedItem.getType().toLowerCase().equals("video") && !newsFeedItem.getType().toLowerCase().equals("seasonextra") && !newsFeedItem.getType().toLowerCase().equals("episode") && !newsFeedItem.getType().toLowerCase().equals("movieextra") && !newsFeedItem.getType().toLowerCase().equals("movie")) {

                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                    // Google analytics event for comic photo feed interaction.
                    AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);
                }

                if (newsFeedItem.getContent().isVr_photo()) {

                    Intent VRIntent = new Intent(getActivity(), CardBoardInfoActivity.class);
                    VRIntent.putExtra("is_vr_image_enabled", true);
                    VRIntent.putExtra("extra_card_id", newsFeedItem.getId());
                    VRIntent.putExtra("vr_video_file_title", newsFeedItem.getContent().getTitle());
                    VRIntent.putExtra("vr_pano_image_url", newsFeedItem.getAftyDiscussionImageUrlForLargePhoto());
                    AppUtils.setExtraIntentInVR(VRIntent, getContext());

                    ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
                    if (client != null) {
                        VRIntent.putExtra("app_theme_color", client.getAppThemeColor());
                        VRIntent.putExtra("vr_alert_icon", client.getVr_alert_icon());
                        VRIntent.putExtra("vr_alert_description", client.getVr_alert_description());
                        VRIntent.putExtra("extra_avtar_image_shape", client.getShape().toString());
                    }
                    startActivity(VRIntent);

                } else if (newsFeedItem.getType().toLowerCase().equals("movie")) {
                    showProgressDialog(R.string.dialog_msg_wait);
                    hasVideoPlayed = false;
                    AppUtils.playVideoForMoviesFeed(0, newsFeedItem, getActivity(), this, null);
                } else if (newsFeedItem.getType().toLowerCase().equals("movieextra")) {
                    showProgressDialog(R.string.dialog_msg_wait);
                    hasVideoPlayed = false;
                    AppUtils.playVideoForMoviesFeed(0, newsFeedItem, getActivity(), this, null);
                } else if (newsFeedItem.getType().toLowerCase().equals("episode")) {
                    try {
                        showProgressDialog(R.string.dialog_msg_wait);
                        hasVideoPlayed = false;
                        AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, getActivity(), this);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else if (newsFeedItem.getType().toLowerCase().equals("seasonextra")) {
                    try {
                        showProgressDialog(R.string.dialog_msg_wait);
                        hasVideoPlayed = false;
                        AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, getActivity(), this);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else if (newsFeedItem.getType().toLowerCase().equals("video")) {
                    playVideo(newsFeedItem);
                } else if (newsFeedItem.getType().toLowerCase().equals("socialitem")) {
                    playVideoSocial(newsFeedItem);
                } else {
                    // Unless the feed filter for this card type locks photos to their content, the
                    // full image opens in the viewer. Child card type 1 uses the card image.
                    FeedFilter filter = AppSession.getInstance().getFeedsFilterByCardType(newsFeedItem.getType());
                    if (filter != null && !filter.isLockPhotoToContent()) {
                        Intent intentImage = new Intent(getActivity(), ImageViewActivity.class);
                        if (newsFeedItem.getContent().getChild_card_type() == 1) {
                            intentImage.setData(Uri.parse(newsFeedItem.getContent().getCard_image()));
                        } else {
                            intentImage.setData(Uri.parse(newsFeedItem.getAftyDiscussionImageUrlForLargePhoto()));
                        }
                        startActivity(intentImage);
                    } else if (newsFeedItem.getType().toLowerCase().equals("comic") || newsFeedItem.getType().toLowerCase().equals("article")) {

                        if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && newsFeedItem.getType().toLowerCase().equals("article"))
                                getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                        newsFeedItem.getType(), "", false, false, 7);
                            openLink(getBaseActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
                        } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {

                            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && newsFeedItem.getType().toLowerCase().equals("article"))
                                getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(),
                                        newsFeedItem.getType(), "", false, false, 7);
                            Bundle b = new Bundle();
                            b.putBundle("newsfeeditem", newsFeedItem.toBundle());
                            ApplicationPager.openWebViewWithCard(getBaseActivity(), b);
                        }
                    } else if (newsFeedItem.getType().toLowerCase().equals("product") && newsFeedItem.getContent().getProductType() != null && (newsFeedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
                        // Shopify products send an extra analytics event
                        if (newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                        }

                        if (getBaseActivity().checkGuestUserWithWarning())
                            openProductScreen(newsFeedItem);

                    } else if (newsFeedItem.getType().toLowerCase().equals("product") && newsFeedItem.getContent().getCategory() != null && (newsFeedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item") || newsFeedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {

                        if (getBaseActivity().checkGuestUserWithWarning())
                            openProductScreen(newsFeedItem);
                    } else {

                        if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                            if (newsFeedItem.getType().toLowerCase().equals("product") && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                                getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                                        newsFeedItem.getType(), "", false, false, 9);
                            }
                            openLink(getBaseActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(),
                                    !newsFeedItem.getContent().isOpen_externally_on_android(), true);
                        }

                    }
                }
                break;
            // Media call-to-action buttons open the card's link once access is granted.
            case R.id.btnCallToActionVideo:
            case R.id.btnCallToActionPhoto:
            case R.id.btnCallToActionGallery:
            case R.id.btnCallToActionGIF:
                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                AppUtils.openUrlOnCtaClick(mActivity, newsFeedItem);
                break;
            case R.id.gifiImage_blur:
                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                break;
            // Opens the season list when the intermediate page is enabled, otherwise starts the
            // show's first video directly.
            case R.id.btnCallToActionViewSeries:
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                boolean isAllEpisodesScreenEnable = AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled();
                if (isAllEpisodesScreenEnable) {
                    ShowsListActivity.start(getActivity(), ShowsListActivity.SEASON_TYPE, newsFeedItem);
                } else {
                    try {
                        AppUtils.playVideoForMoviesAndSeries("shows", newsFeedItem.getContent().getId(), 0, null, getActivity(), this, newsFeedItem.getDisplayTitle(getContext()), null);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            case R.id.like_count_bar_layout:
                ApplicationPager.openLikeDetailScreen(getContext(), newsFeedItem.getAftyDiscussionId(), newsFeedItem.getLikeFrequency(), false);
                break;
            // The song is downloaded only when the user has access to the card.
            case R.id.btn_download:
                if (userHasAccess(newsFeedItem))
                    downloadSong(newsFeedItem);
                break;
            // Comments can be limited to VIP users; others get the VIP offer instead.
            case R.id.tv_comment:
            case R.id.ivComment:
                MainUser mainUser = AppSession.getInstance().getMainUser();
                if (AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null &&
                        AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip() &&
                        mainUser != null && !mainUser.isObvoMexVip()) {

                    new DialogActivity.Builder(getActivity())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                    return;
                }
            // The comment taps above fall through into this case after their gate passes, so both
            // share the access check and checkStatusForLiveChat. Only comment taps send the
            // interaction events, and only the join button sends the live chat event.
            case R.id.btnJoinLiveChat:

                if (selectedLayout.getId() != R.id.btnJoinLiveChat) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                    AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);
                }
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                if (selectedLayout.getId() == R.id.btnJoinLiveChat) {
                    AppUtils.sendLivetextChatEvent(mActivity, false, newsFeedItem);
                }

                checkStatusForLiveChat(newsFeedItem);

                break;
            // Adding to a playlist needs a signed-in user with access to the card.
            case R.id.btnAddToPlaylist:
                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    return;
                }

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                AppUtils.openPopupAddToPlaylist(getActivity(), newsFeedItem, false, null);
                break;
            case R.id.iv_more_options:
                showMoreOptionsPopup(newsFeedItem, selectedLayout);
                break;
            // Opens the list of viewers of this card.
            case R.id.layout_who_view:
                WhoWatchedActivity.start(getActivity(), newsFeedItem);
                break;
            // Signed-in users get the VIP offer; guests get the guest warning.
            case R.id.tv_vip_discount_info:
                if (getBaseActivity().checkGuestUserWithWarning()) {

                    new DialogActivity.Builder(getActivity())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }
                break;
            // Liking follows the same VIP gate as comments. A liked card is unliked
            // optimistically; otherwise the LIKE count goes up before the request is sent.
            case R.id.ivLike:

                MainUser mainUser1 = AppSession.getInstance().getMainUser();
                if (AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null &&
                        AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip() &&
                        mainUser1 != null && !mainUser1.isObvoMexVip()) {

                    new DialogActivity.Builder(getActivity())
                            .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                    return;
                }

                if (getBaseActivity().checkGuestUserWithWarning()) {
                    if (newsFeedItem.getHas_liked() == 1) {
                        unlikePost(newsFeedItem);
                    } else {
                        newsFeedItem.getLikeFrequency().increaseLikeCount(LikeType.LIKE.getTypeName());
                        newsFeedItem.setLikeType(LikeType.LIKE);
                        requestLike(newsFeedItem);
                    }
                }
                break;
            // Grid card taps follow the product rules of the image tap. The card is blocked when
            // its visible buy button is disabled.
            case R.id.cardLayoutGrid:
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                // A disabled buy button blocks the card click
                NewsFeedAdapterFeed.MerchandiseViewHolder holder = (NewsFeedAdapterFeed.MerchandiseViewHolder) getViewByPosition(position, listView);
                if (holder != null && !holder.btnBuy.isEnabled()) {
                    return;
                }

                if (newsFeedItem.getType().toLowerCase().equals("product") &&
                        newsFeedItem.getContent().getProductType() != null &&
                        (newsFeedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") ||
                                newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {

                    // Shopify products send an extra analytics event
                    if (newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                    }


                    if (getBaseActivity().checkGuestUserWithWarning())
                        openProductScreen(newsFeedItem);

                } else if (newsFeedItem.getType().toLowerCase().equals("product") && newsFeedItem.getContent().getCategory() != null && (newsFeedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item") || newsFeedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {

                    if (getBaseActivity().checkGuestUserWithWarning())
                        openProductScreen(newsFeedItem);
                } else {

                    // Opening Product Link.
                    if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                        if (newsFeedItem.getType().toLowerCase().equals("product") && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                                    newsFeedItem.getType(), "", false, false, 9);
                        openLink(getBaseActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(), newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
                    }
                }
                break;


            // Rewards need a signed-in user with access before the redeem checks.
            case R.id.btnReward:
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                // Sending Event For Google Analytics
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);

                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    return;
                }

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                unlockRewardCard(newsFeedItem);
                break;
            case R.id.btnvote:

                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    return;
                }

                if (!userHasAccess(newsFeedItem)) {
                    return;
                }

                // -1 marks that no poll option is chosen yet, so the vote is not sent.
                if (newsFeedItem.getContent().getChoosen_poll_option_id() != -1) {
                    requestPollsVote(newsFeedItem);
                } else {
                    getBaseActivity().showWarningDialog(R.string.message_poll_option_not_selected);
                }
                break;

            // With advanced audio enabled, albums and playlists open their player, and a single
            // track marks itself playing and opens the advanced player after pausing every card.
            // Without it, the track plays inside the feed.
            case R.id.btnPlayNow:
            case R.id.audioImageLayout:
            case R.id.audioImageLayoutAAP:
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                if (Constants.IS_AAP_ENABLED) {
                    if (newsFeedItem.isAudioAlbum()) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).openPlayerForAlbum(newsFeedItem, getActivity());
                        }
                    } else if (newsFeedItem.isAudioPlaylist()) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).openPlayerForPlaylist(newsFeedItem, getActivity());
                        }
                    } else {
                        // The tapped view carries the card's progress ring as its tag.
                        // onPlayingNextSong resets that ring.
                        roundProgress = (RoundProgress) selectedLayout.getTag();
                        setAllSongPause(adapter.getAllItems());
                        newsFeedItem.getContent().setPlaying(true);
                        newsFeedItem.getContent().setRunningMediaState(true);
                        ApplicationPager.openAdvancedAudioPlayer(getActivity(), newsFeedItem.toBundle());
                    }

                } else {
                    // Google analytics event for audio feed interaction.
                    AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);

                    playFeedAudio(newsFeedItem, selectedLayout, position);
                }
                break;

            case R.id.btnListenToPlaylist:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, newsFeedItem);
                if (!userHasAccess(newsFeedItem)) {
                    return;
                }
                if (newsFeedItem.isAudioAlbum()) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openPlayerForAlbum(newsFeedItem, getActivity());
                    }
                } else if (newsFeedItem.isAudioPlaylist()) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openPlayerForPlaylist(newsFeedItem, getActivity());
                    }
                }
                break;
        }

    }

    /**
     * Long press handles only the like button and only when the client enables emoji likes. It
     * returns true to consume the press even when the VIP or guest gate stops it.
     */
    @Override
    public boolean onLongClick(final View view, Response data, int position) {

        if (getContext() == null || !AppSession.getInstance().getObvoMexClient().isImprovisedLikes()){
            return false;
        }

        if (view.getId() == com.obvomex.ObvoMex.R.id.ivLike) {
            MainUser user = AppSession.getInstance().getMainUser();
            if (AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null
                    && AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip()
                    && user != null && !user.isObvoMexVip()) {
                new DialogActivity.Builder(getActivity())
                        .fragmentClass(AppUtils.isNewSubscriptionEnable()
                                ? NewVipPopupFragment.class
                                : BecomeVIPFragment.class)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();

                return true;
            }

            if (getBaseActivity().checkGuestUserWithWarning() && data instanceof NewsFeedItem) {
                showLikePopup(view, (NewsFeedItem) data);
            }

            return true;
        }

        return false;
    }

    /**
     * "merchandise_item" opens the variant screen and "concert_ticket" the concert screen; any
     * other category does nothing.
     */
    private void openProductScreen(NewsFeedItem data) {
        if (data != null && !TextUtils.isEmpty(data.getContent().getCategory()) && data.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
            ProductVariantActivity.start(getActivity(), data);
        } else if (data != null && !TextUtils.isEmpty(data.getContent().getCategory()) && data.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {
            ConcertActivity.start(getActivity(), data);
        }
    }

    /**
     * Picking the type the card already has does nothing. Picking another type moves one count
     * from the old type to the new one before the like request. For example, LIKE to another type
     * lowers LIKE by 1 and raises the new type by 1.
     */
    private void showLikePopup(final View v, final NewsFeedItem item) {

        if (getActivity() == null || getActivity().isDestroyed())return;

        AppUtils.showLikePopup(getContext(), v, new OnEmojiLikeSelectedListener() {
            @Override
            public void onLikeSelected(LikeType type) {
                if (v instanceof ImageView)
                {
                    ((ImageView) v).clearColorFilter();
                    ((ImageView) v).setImageResource(type.getIconRes());
                }
                LikeType currentLikeType = item.getLikeType();
                if (item.getHas_liked() == 1) {
                    if (currentLikeType == type) {
                        return;
                    } else {
                        item.getLikeFrequency().reduceLikeCount(item.getLikeType().getTypeName());
                    }
                }
                item.setLikeType(type);
                item.getLikeFrequency().increaseLikeCount(type.getTypeName());
                requestLike(item);

            }
        });
    }

  @Override
  public void findDeadObject() {
    // Asks the app to restart the billing service after its connection died.
    AppUtils.resumeBillingService(getBaseActivity());
  }

  /**
   * Offers the card menu without report and delete, so only the edit entry acts here.
   */
  private void showMoreOptionsPopup(final NewsFeedItem item, final View view) {
    // Get list of popup items
    List<PopupItem> list = AppUtils.getCardMenuPopupList(getContext());
    AppUtils.removeItem(list,Constants.CardOptionsPopUp.MENU_REPORT.ordinal());
    AppUtils.removeItem(list,Constants.CardOptionsPopUp.MENU_DELETE.ordinal());

    AppUtils.showPopup(getActivity(), listView, view, item, list).setPopupItemClickListener(new Popup.OnPopupItemClickListener() {
      @Override
      public void onPopupItemClick(int position, Object data, Popup.DefaultPopupClickListener clickListener) {
        Constants.CardOptionsPopUp popupEnum = Constants.CardOptionsPopUp.values()[position];
        if (popupEnum == Constants.CardOptionsPopUp.MENU_EDIT) {
          editSelfPublishPost(item);
        }
      }
    });

  }

  /**
   * Passes the card as JSON to the publish screen for editing.
   */
  private void editSelfPublishPost(NewsFeedItem item) {
    Intent intent = new Intent(getContext(), PublishActivity.class);
    // Convert to JSON
    String json = ConversionHelper.objectToJson(item);
    intent.putExtra("news_feed_item", json);
    startActivity(intent);
  }

  /**
   * Returns at once when the client's guest setting has show_comment turned on, or when the
   * fragment is gone. The discussion screen's refresh callback redraws the card.
   */
  private void openDiscussion(NewsFeedItem item, boolean switchTab) {

    if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null &&
            AppSession.getInstance().getObvoMexClient().getGuestUserSettings().isShow_comment()) {
      return;
    }

    if (!isAlive())
      return;
    getBaseActivity().openDiscussion(item, switchTab,this, new OnItemRefreshListener() {
      @Override
      public void onItemRefresh(NewsFeedItem item) {
        refreshChild(item);
      }
    });
  }

    /**
     * Starts the track in the feed player. When that succeeds, the card that was playing before is
     * reset and redrawn, and the new card becomes the current song with a listener that tracks it.
     */
    private void playFeedAudio(NewsFeedItem data, View view, int position) {


        if (playFeedAudio(data)) {
            if (currentPlayingSong != null && !currentPlayingSong.getId().equals(data.getId()))
            {
                currentPlayingSong.getContent().setIsBuffering(false);
                currentPlayingSong.getContent().setPlaying(false);
                currentPlayingSong.getContent().setRunningMediaState(false);
                refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                refreshChild(updateType.UPDATE_PROGRESS);
            }
            currentPlayingSong = data;
            currentPlayingSongIndex = position;
            setFeedAudioPlayerListener(feedAudioPlayerListener);
        }

    }

    /**
     * Installs a listener that keeps the state of the currently playing card in sync
     * with the feed audio player. The passed listener itself is not used.
     */
    @Override
    public void setFeedAudioPlayerListener(FeedAudioPlayer.FeedAudioPlayerListener callback) {
        super.setFeedAudioPlayerListener(new FeedAudioPlayer.FeedAudioPlayerListener() {
            @Override
            public void onPreparedAudio(int maxTime) {


                // Marks the current card as playing and sets its progress maximum, then clears its
                // buffering spinner.
                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setRunningMediaState(true);
                    currentPlayingSong.getContent().setProgressMaxTime(maxTime);
                    currentPlayingSong.getContent().setPlaying(true);
                    dismissProgressBar();
                }
            }

            @Override
            public void onCompletedAudio() {


                // Resets the card when the track ends, so the play button shows again.
                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setRunningMediaState(false);
                    currentPlayingSong.getContent().setIsBuffering(false);
                    currentPlayingSong.getContent().setPlaying(false);
                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                }
            }

            @Override
            public void onPaused() {
                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setPlaying(false);
                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                }
            }

            @Override
            public void onPlaying() {
                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setPlaying(true);
                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                }
            }

            @Override
            public void onTimeChanged(long time) {


                // Time updates arrive off the UI thread, so only the stored time is set here and
                // the redraw is posted to the UI thread.
                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setProgressTimeChanged(time);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            refreshChild(updateType.UPDATE_TIME);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

                // Shows an error alert for any playback error, filling "audio" into the message.
                showAlert(String.format(getString(com.obvomex.ObvoMex.R.string.msg_error_playing_audio), "audio"), com.obvomex.ObvoMex.R.string.error, null);
            }

            @Override
            public void onConnectionError() {


            }

            @Override
            public void onBufferingStatusChanged(boolean isBuffering) {


                // The buffering state drives the card's spinner through the two helpers below.
                if (isBuffering)
                    showProgressBar();
                else dismissProgressBar();
            }


            private void dismissProgressBar() {

                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setIsBuffering(false);
                    refreshChild(updateType.UPDATE_PROGRESS);
                }
            }

            private void showProgressBar() {

                if (currentPlayingSong != null) {
                    currentPlayingSong.getContent().setIsBuffering(true);
                    refreshChild(updateType.UPDATE_PROGRESS);
                }
            }

        });

    }

    /**
     * Re-lays out the visible card of the currently playing song and notifies the adapter.
     */
    private void refreshChild(updateType type) {
        // The type does not choose what is redrawn: the first visible card whose id matches the
        // playing song is re-laid out and the adapter notified. GridLayoutManager extends
        // LinearLayoutManager, so grid rows pass the check too.
        if (currentPlayingSong == null) {
            return;
        }
        if (listView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            for (int position = firstPosition; position <= lastPosition; position++) {
                try {
                    NewsFeedItem item = adapter.getItem(position);
                    if (item != null && currentPlayingSong.getId().equals(item.getId())) {
                        layoutManager.findViewByPosition(position).requestLayout();
                        adapter.notifyDataSet();
                        return;
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
        }
    }

    @Override
    public void onGroupOpen() {
        commentClicked = false;
    }

    @Override
    public void onGroupEnabledForNextClick() {
        commentClicked = true;
    }

    @Override
    public void onGroupLiveChat(Bundle bundle) {
        startLiveVideoChat(bundle);
    }

    /**
     * Kinds of audio change passed to refreshChild.
     */
    enum updateType {
        UPDTAE_PLAY_PAUSE,
        UPDATE_TIME,
        UPDATE_PROGRESS
    }

    /**
     * Clears the playing and running flags on every card that has content, so at most the card
     * marked next shows as playing.
     */
    private void setAllSongPause(List<Response> list) {
        for (int i = 0; i < list.size(); i++) {
            NewsFeedItemContent item = ((NewsFeedItem) list.get(i)).getContent();
            if (item != null) {
                item.setPlaying(false);
                item.setRunningMediaState(false);
            }
        }

    }

    /**
     * This method sends a network request to submit user polls
     */
    private void requestPollsVote(final NewsFeedItem feedItem) {

        final long option_id = feedItem.getContent().getChoosen_poll_option_id();
        getBaseActivity().showProgressDialog(com.obvomex.ObvoMex.R.string.dialog_msg_wait);
        RestContext.pollsVotyeAsync(option_id, AppSession.getInstance().getMainUser().getId(), feedItem, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!isAlive())
                    return;

                if (!response.isSuccess()) {
                    dismissProgressDialog();
                    getBaseActivity().showResponseError(response);
                    return;
                }


                PollsOption pollsOption = (PollsOption) response;
                HashMap<Long, Integer> data = new HashMap<>();
                // Builds an id-to-percentage map so each local option finds its value even if the
                // server lists them in another order.
                for (int i = 0; i < pollsOption.getOptions().size(); i++) {
                    data.put(pollsOption.getOptions().get(i).get_id(), pollsOption.getOptions().get(i).getPercentage());
                }
                for (int j = 0; j < feedItem.getContent().getOptions().size(); j++) {
                    if (data.containsKey(feedItem.getContent().getOptions().get(j).get_id())) {
                        feedItem.getContent().getOptions().get(j).setPercentage(data.get(feedItem.getContent().getOptions().get(j).get_id()));
                    }
                }


                final MainUser user = AppSession.getInstance().getMainUser();
                user.addUnlockedContent(String.valueOf(feedItem.getId()));
                RestContext.feedCompletionAsync(feedItem.getId(), feedItem.getType(),
                        new OnResultListener<Response>() {
                            @Override
                            public void onResult(Response response) {
                                if (!response.isSuccess()) {
                                    dismissProgressDialog();
                                    showResponseError(response);
                                    return;
                                }
                                FeedCompletionResponse completionResponse = (FeedCompletionResponse) response;
                                user.setUser_attempts(completionResponse.getUser_attempts());
                                AppSession.getInstance().setMainUser(user);

                                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(
                                        GoogleAnalyticsProvider.CATEGORY_POLL,
                                        feedItem.getContent().getTitle(),
                                        GoogleAnalyticsProvider.QUIZ_POLL_LABEL_COMPLETE);
                                ObvomexPrefs.getAppPrefs(getActivity()).setChoosenPollOptionId(AppDelegate.getUserManager().getUser().getId(),
                                        feedItem.getId(), option_id);
                                dismissProgressDialog();
                                refreshSingleFeedCard(feedItem.getId(), RefreshType.COMPLETE_ITEM);
                            }
                        });

            }
        });

    }

    /**
     * Live-commenting videos open their discussion. Plain videos go to the player behind a
     * one-second guard against double taps. VR videos open the VR screen with the colours, icons
     * and linked audio card as extras. Signed-in users earn the watch-video coins first.
     */
    private void playVideo(final NewsFeedItem item) {
        hasVideoPlayed = false;
        if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), item.getType(), "", false, false, 6);

        //Amplitude Event
        AppUtils.attachAmplitudeAnalyticsVideo(item);

        String videoUrl = item.getContent().getUrl();
        if (item.getContent().isLive_commentingEnable()) {
            openDiscussion(item, false);
        } else if (!item.getContent().isVREnabled()) {
            if (!isVideoPlayerAlreadyOpen) {
                isVideoPlayerAlreadyOpen = true;
                videoPlayHandler.postDelayed(videoPlayerRunnable, 1000);
                showProgressDialog(R.string.dialog_msg_wait);

                AppUtils.playVideo(item, mActivity, this);

            }
        } else {
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START, item.getMeta_tags().getLableValue("V_" + item.getContent().getId()));
            AppUtils.sendEngagedevent(mActivity, null, item);
            ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
            boolean isLiveStreaming = item.getContent().isEnable_live_streaming();
            Intent intent = new Intent(getActivity(), VrDetailsActivity.class);
            intent.putExtra("extra_vr_video_url", videoUrl);
            intent.putExtra("extra_stereoscopic_url", item.getContent().getStereoscopic_url());
            intent.putExtra("vr_thumbnail_url", item.getContent().getImages().getThumbnail().getOriginalUrl());
            intent.putExtra("vr_video_file_title", item.getContent().getTitle());
            intent.putExtra("vr_description", item.getContent().getCaption());
            intent.putExtra("extra_card_id", item.getId());
            intent.putExtra("is_live_streaming", isLiveStreaming);
            // The header colour is passed only when the feed has theme info.
            if (mainFeedThemeInfo != null)
                intent.putExtra("primary_color", mainFeedThemeInfo.getHeader_theme_color());
            intent.putExtra("obvomex_primary_color_cms", AppUtils.getObvomexPrimaryColorCms(getContext()));
            intent.putExtra("client_name", getString(R.string.client_name));
            intent.putExtra("aap_enable_vr", Constants.IS_AAP_ENABLED);
            AppUtils.setExtraIntentInVR(intent, getContext());
            if (item.getVr_linking_card() != null && item.getVr_linking_card().getAudio_card() != 0) {
                intent.putExtra("audio_card_id", item.getVr_linking_card().getAudio_card());
            } else {
                // 0 marks that no audio card is linked to the VR video.
                intent.putExtra("audio_card_id", 0);
            }
            // extra_feed_topic_id is the card's theme id when that theme differs from the main
            // feed's, otherwise -1.
            if (item.getThemeInfo() != null && item.getThemeInfo().getLogo_image() != null) {
                intent.putExtra("extra_app_avtar_icon", item.getThemeInfo().getLogo_image());
                if (((mainFeedThemeInfo == null) && (item.getThemeInfo() != null)) || ((mainFeedThemeInfo != null) && (item.getThemeInfo() != null) && (!StringUtils.isBlank(item.getThemeInfo().getName()))) && (!item.getThemeInfo().getName().equalsIgnoreCase(mainFeedThemeInfo.getName())))
                    intent.putExtra("extra_feed_topic_id", item.getThemeInfo().getId());
                else
                    intent.putExtra("extra_feed_topic_id", -1);
            }
            if (obvomexClient != null) {
                intent.putExtra("live_streaming_icon", obvomexClient.getLive_streaming_icon());
                intent.putExtra("vr_alert_icon", obvomexClient.getVr_alert_icon());
                intent.putExtra("vr_alert_description", obvomexClient.getVr_alert_description());
                intent.putExtra("extra_avtar_image_shape", obvomexClient.getShape().toString());
            }
            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null)
                intent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());

            startActivity(intent);
        }
    }

    /**
     * Social cards act by their action: link and photo open the image viewer unless photos are
     * locked to content, in which case the link opens; video opens the link and earns watch-video
     * coins.
     */
    private void playVideoSocial(NewsFeedItem item) {

        FeedFilter filter = AppSession.getInstance().getFeedsFilterByCardType(item.getType());
        if (item.getContent().getAction().equalsIgnoreCase("link")) {
            if (filter != null && filter.isLockPhotoToContent() == false) {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(item.getContent().getChild_card_type() == 1 ? item.getContent().getCard_image(): item.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);
            } else {
                if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl()) && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    openLink(getBaseActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
                }
            }
        } else if (item.getContent().getAction().equalsIgnoreCase("video")) {
            if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), item.getType(), item.getContent().getAction(), false, false, 6);
                openLink(getBaseActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
            }
        } else if (item.getContent().getAction().equalsIgnoreCase("photo")) {
            if (filter != null && filter.isLockPhotoToContent() == false) {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(item.getContent().getChild_card_type() == 1 ? item.getContent().getCard_image() : item.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);
            } else {
                if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl()) && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    openLink(getBaseActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
                }
            }
        }
    }

    private void openLink(Context context, boolean inapp, String webUrl, boolean isInappCommenting, boolean fromCardClicked) {
        AppUtils.openUrl(context, inapp, webUrl, isInappCommenting, fromCardClicked, null);
    }

    /**
     * Returns true only for cards with no lock. Each locked unlock type shows its own offer (coin
     * unlock, VIP popup, start-date notice or in-app purchase) and returns false. Guests
     * restricted by age or gender get the guest check's result instead.
     */
    private boolean userHasAccess(NewsFeedItem item) {
        if (item == null)
            return false;

        if (AppSession.getInstance().getMainUser().isGuest() && item.isRestrictedByAgeOrGender()) {
            return getBaseActivity().checkGuestUserWithWarning();
        }

        // removing Saved item
        SharedPref.getInstance(getActivity()).removeSavedNewsFeedItem();

        // 1 and 3 offer a coin unlock; 2, 4, 7, 8 and 10 show the VIP popup; 9 tells when the
        // fixed-price subscription starts; 6 and 11 offer the in-app purchase.
        switch (item.getUnlockType()) {
            case 1:
            case 3: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));
                }
                return false;
            }
            case 4:
            case 7:
            case 10: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("access_control_bean", AccessControlBean.from(item));

                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            }

            case 2:
            case 8: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("access_control_bean", AccessControlBean.from(item));

                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            }
            case 9: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    SubscriptionControlBean subscriptionControlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                    builder.setMessage("Your VIP Subscription will begin on " + subscriptionControlBean.getFixed_price_start_date());
                    builder.setNeutralButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    if (neutralButton != null) {
                        neutralButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                    }
                }
                return false;
            }

            case 6: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    // Sku details may still be missing; fetch them before showing the popup
                    if (item.getSku() == null) {
                        // A card without sku details cannot show a price, so the skus are fetched
                        // again; onSkuDetails then attaches them to the cards.
                        fetchSkuDetailAgain();
                    } else {
                        ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(item));
                    }
                }
                return false;
            }

            case 11: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(item));
                }
                return false;

            }

            default: {
                return true;
            }
        }

    }

    /**
     * Requests skus for the ids that came back without details. The flag makes onSkuDetails update
     * the current cards instead of a pending page.
     */
    private void fetchSkuDetailAgain() {
        isFetchingSkuDetailAgain = true;
        ((BaseActivity) getBaseActivity()).getBillingManager().requestSkuDetails(
                billingManagerRequestToken,
                arrayListProductIdNotHavingSku,
                "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled()
        );
    }

    /**
     * Shows a full-screen transparent purchase dialog for the card's sku. Buy sends the purchase
     * request under this fragment's token, so the result arrives in onPurchase.
     */
    public void showInAppPurchasePopup(final NewsFeedItem item) {
        final Dialog simpleDialog = new Dialog(getBaseActivity());
        simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        simpleDialog.setContentView(R.layout.dialog_inapp_purchase);

        Window win = simpleDialog.getWindow();
        win.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams winlp = new WindowManager.LayoutParams();
        winlp.copyFrom(win.getAttributes());
        winlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        winlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(winlp);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        simpleDialog.show();

        TextView textView = (TextView) simpleDialog.findViewById(R.id.inapp_pop_up_text);

        LinearLayout rootLayout = (LinearLayout) simpleDialog.findViewById(R.id.emoji_root_layout);
        rootLayout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        Button buyButton = (Button) simpleDialog.findViewById(R.id.button_buy_inapp);
        final BillingManager.Sku sku = item.getSku();
        if (sku != null) {
            textView.setText(getBaseActivity().getString(R.string.inapp_purchase_title, sku.getPrice()));
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sku != null) {
                    ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(
                            billingManagerRequestToken,
                            sku.getSku(), "inapp");
                }
                simpleDialog.dismiss();
            }
        });

        Button cancelButton = (Button) simpleDialog.findViewById(R.id.button_cancel_inapp);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }
        });
    }

    /**
     * Runs a search. The search item is expanded first when the query came from outside the
     * screen, and the flag is cleared so this happens once. The list, pagination and page info are
     * cleared so the search starts at page 1.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (searchView == null || query == null || !isAlive())
            return false;

        isSearched = true;

        if (ObvomexPrefs.getAppPrefs(mActivity).isFromOutsideSearch()) {
            MenuItemCompat.expandActionView(searchMenuItem);
            searchView.setQuery(query, false);
            ObvomexPrefs.getAppPrefs(mActivity).removeKeyIsFromOutsideSearch();
        }
        searchView.clearFocus();
        // Clear the recyclerView adapter
        if (adapter != null) {
            adapter.clear();
            adapter.setPagination(null);
            adapter.setPageInfo(null);
            adapter.notifyDataSetChanged();
        }

        searchQuery = query;
        //Show loader
        loaderView.setVisibility(View.VISIBLE);
        requestNewsFeedWithFilter(query, false);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Keeps the typed text for later loads and lets the search view do its default handling.
        searchQuery = newText;
        return false;
    }

    /**
     * for App Theming with passed theme Info
     *
     */
    private void updateUiWithTheme() {
        // Setting listView background colorCode
        try {
            listView.setBackground(new ColorDrawable(Color.parseColor(mainFeedThemeInfo
                    .getCard_bg_color())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Setting ListView dividerColor and primary background colorCode and pattern
        Drawable background = null;
        try {
            int backgroundColor = Color
                    .parseColor(mainFeedThemeInfo.getBackground_color());
            if (feedActivity.getPattern() != null)
                background = ActionBarUtils.getBgPattern(backgroundColor, feedActivity.getPattern());
            else
                background = new ColorDrawable(backgroundColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        adapter.setListViewDivider(background);

        //Setting headerColor
        try {
            if (StringUtils.isBlank(mainFeedThemeInfo.getHeader_theme_color()))
                ActionBarUtils
                        .makeActionBarThemeColored(getBaseActivity());
            else
                ActionBarUtils.setColor(getBaseActivity(), mainFeedThemeInfo.getHeader_theme_color());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Setting HeroImageOverlayStrip colorCode
        try {
            updateOverlayImageTexture(mainFeedThemeInfo.getCard_bg_color());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Throws on a colour string that cannot be parsed. The caller catches it.
     */
    private void updateOverlayImageTexture(String colorCode) throws Exception {
        newsFeedHeaderLayout.setBackgroundColor(Color.parseColor(colorCode));
        imgHeroImageOverlayStrip.setColorFilter(Color.parseColor(colorCode));
    }

    /**
     * Toggles the self publish button. Opening needs all four permissions and then shows the
     * dialog; closing only resets the state. The icon swaps only for the default button option.
     */
    private void animateFAB() {
        if (isFabOpen) {
            if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getGoLiveButtonOption() == GoLiveButtonOptionEnum.DEFAULT) {
                fab.setImageResource(R.drawable.add);
            }
            isFabOpen = false;
        } else {
            permissionHelper = PermissionHelper.getInstance(getActivity(), new OnPermissionCallback() {
                private boolean hasAskedFor;

                @Override
                public void onPermissionGranted(String[] permissionName) {
                    if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getGoLiveButtonOption() == GoLiveButtonOptionEnum.DEFAULT) {
                        fab.setImageResource(R.drawable.minus);
                    }
                    showSelfPublishDialog();
                    isFabOpen = true;
                }

                @Override
                public void onPermissionDeclined(String[] permissionName) {
                    getBaseActivity().showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissionName);
                }

                @Override
                public void onPermissionNeedExplanation(String permissionName[]) {
                    if (!hasAskedFor) {
                        getBaseActivity().showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissions1);
                        hasAskedFor = true;
                    }
                }

                @Override
                public void onPermissionPermanentlyDeclined(String permissionName) {
                    PermissionHelper.showAlertDialog(getActivity(), getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissionName);
                }
            });

            if (!permissionHelper.isPermissionGranted(permissions1)) {
                permissionHelper.request(permissions1);
            } else {
                if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getGoLiveButtonOption() == GoLiveButtonOptionEnum.DEFAULT) {
                    fab.setImageResource(R.drawable.minus);
                }
                showSelfPublishDialog();
                isFabOpen = true;
            }

        }
    }

    /**
     * Users without a verified email go to the reminder screen and the button closes. Dismissing
     * the dialog calls animateFAB, which closes the button again.
     */
    private void showSelfPublishDialog() {
        if (AppSession.getInstance().getMainUser().isEmailVerified() == false) {
            isFabOpen = false;
            if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getGoLiveButtonOption() == GoLiveButtonOptionEnum.DEFAULT) {
                fab.setImageResource(R.drawable.add);
            }
            startActivity(new Intent(getActivity(), ReminderVerifyEmailActivity.class));
            return;
        }
        SelfPublishTypeDialog dialog = new SelfPublishTypeDialog(getActivity());
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogFragment dialog) {
                animateFAB();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), SelfPublishTypeDialog.TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the permission helper recheck permissions after returning from the settings screen.
        if (permissionHelper != null)
            permissionHelper.onActivityForResult(requestCode);
    }

    /**
     * Slides the button below the screen by its height plus the bottom margin.
     */
    public void hideFab() {
        int fabBottomMargin = getResources().getDimensionPixelSize(R.dimen.self_publish_margin_bottom);
        fab.animate().translationY(fab.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2));
    }

    public void showFab() {
        fab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void showMsg(String msg) {
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), msg);
        builder.addButton("ok", getString(R.string.button_ok));
        builder.addButton("cancel", getString(R.string.button_cancel));
        builder.setListener(new IDialogListener() {
            @Override
            public void onDialogAction(String action, String data) {

            }
        });
        builder.showDialog(getBaseActivity());
    }

    /**
     * An active live chat is checked on the server on a worker thread: its host ends it, anyone
     * else joins through the discussion, and a chat found inactive is marked ended and offers the
     * discussion. A chat already marked inactive shows that offer at once; without a live chat,
     * the discussion opens.
     */
    private void checkStatusForLiveChat(final NewsFeedItem item) {
        if (item.getContent().isLive_chat_created()) {
            if (item.getContent().isStatus()) {
                showProgressDialog(R.string.dialog_msg_wait);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                        if (accessToken == null) {
                            dismissProgressDialog();
                            showWarningDialog(getString(R.string.warning_access_token));
                            return;
                        }

                        Response response = RestContext.checkLiveChatStatus(accessToken.getAccessToken(), item.getContent().getId() + "");
                        if (!response.isSuccess()) {
                            dismissProgressDialog();
                            if (item.getContent().isLiveVideoChat()) {
                                showWarningDialog(getString(R.string.err_live_video_chat_status_unknown));

                            } else {
                                showWarningDialog(getString(R.string.err_live_chat_status_unknown));

                            }
                            return;
                        }

                        LiveChatStatusResponse liveChatResponse = (LiveChatStatusResponse) response;
                        // On a server status of false the title comes from the server, the local
                        // status is cleared and the row redrawn on the UI thread.
                        if (liveChatResponse != null) {
                            boolean status = liveChatResponse.getStatus();
                            if (status) {
                                if (AppUtils.isSameUser(getGroup(item))) {
                                    // endChat dismisses the progress dialog itself
                                    endChat(item);
                                    return;
                                } else {
                                    if (!commentClicked)
                                        openDiscussion(item, status);
                                }
                            } else {
                                mChatItem = item;
                                item.getContent().setTitle(liveChatResponse.getTitle());
                                item.getContent().setStatus(false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                if (item.getContent().isLiveVideoChat()) {
                                    showDialog(getString(R.string.msg_live_video_chat_end));
                                } else {
                                    showDialog(getString(R.string.msg_live_chat_end));
                                }

                            }
                        }
                        dismissProgressDialog();
                    }
                }).start();
            } else {
                mChatItem = item;
                if (item.getContent().isLiveVideoChat()) {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            adapter.notifyDataSetChanged();

                            }
                        });
                    }
                    showDialog(getString(R.string.msg_live_video_chat_end));
                } else {
                    showDialog(getString(R.string.msg_live_chat_end));
                }

            }
        } else {
            if (!commentClicked)
                openDiscussion(item, false);
        }

    }

    /**
     * Returns null when the fragment is gone.
     */
    private Group getGroup(NewsFeedItem item) {
        if (isAlive())
            return getBaseActivity().getGroup(item, this);
        return null;
    }

    /**
     * Ends the chat on a worker thread, chat type 5 for video and 4 for text. On success the card
     * is marked ended and checked again, which now takes the inactive path and offers the
     * discussion.
     */
    private void endChat(final NewsFeedItem item) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                if (token == null) {
                    showWarningDialog(getString(R.string.warning_access_token));
                    return;
                }

                Response response = RestContext.endChat(token.getAccessToken(), "0", item.getContent().getId() + "", false, false, false, false, false, false, 0, -1, item.getContent().isLiveVideoChat() ? 5 : 4);

                if (!response.isSuccess()) {
                    dismissProgressDialog();
                    showResponseError(response);
                    return;
                }
                dismissProgressDialog();

                item.getContent().setStatus(false);
                item.getContent().setIsGeneratedFromApp(true);
                checkStatusForLiveChat(item);
            }
        }).start();
    }

    /**
     * The dialog reports to onDialogAction of this fragment with "ok" or "cancel".
     */
    private void showDialog(String msg) {

        ButtonDialogFragment.Builder dialogBuilder = new ButtonDialogFragment.Builder(getString(R.string.client_name), msg, "ButtonDialogFragment");

        dialogBuilder.addButton("cancel", getString(R.string.cancel_btn_text));
        dialogBuilder.addButton("ok", getString(R.string.button_ok));

        dialogBuilder.setListener(this);
        dialogBuilder.showDialog(getActivity());
    }

    @Override
    public void onDialogAction(String action, String data) {
        // Only OK on the chat-ended dialog opens the discussion of the stored chat card.
        if (!StringUtils.isBlank(data) && !data.equals("cancel") && data.equals("ok")) {
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, mChatItem);
            AppUtils.sendEngagedevent(getActivity(),null,mChatItem);
            if (!commentClicked)
                openDiscussion(mChatItem, false);
        }
    }

    /**
     * Checks a feed topic's lock. Unlock types 1, 2, 3, 4 and 8 always return false, after showing
     * the matching offer to signed-in users; every other type returns true.
     */
    private boolean userHasAccess(FeaturedFeeds item) {
        boolean hasAccess = true;
        if (item == null)
            return false;
        //Guest user Checking for gender and age
        if (AppSession.getInstance().getMainUser().isGuest() && item.isRestrictedByAgeOrGender()) {
           return getBaseActivity().checkGuestUserWithWarning();
        }
        int unlockType = item.getUnlockType();
        if (unlockType == 4) {

            if (getBaseActivity().checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .withExtras(item.toBundle())
                        .dimBackground(true).enableCloseButton(true).show();
                hasAccess = false;
            } else {
                hasAccess = false;
            }
        } else if (unlockType == 2 || unlockType == 8) {
            if (getBaseActivity().checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true).enableCloseButton(true).show();
                hasAccess = false;
            } else {
                hasAccess = false;
            }
        } else if (unlockType == 1) {
            if (getBaseActivity().checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));
                hasAccess = false;
            } else {
                hasAccess = false;
            }
        } else if (unlockType == 3) {
            if (getBaseActivity().checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));
                hasAccess = false;
            } else {
                hasAccess = false;
            }
        }
        return hasAccess;
    }

    /**
     * Spends the topic's coin cost and sends its unlock to the server without waiting for the
     * answer.
     */
    private void requestUnlockCard(final FeaturedFeeds item) {

        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!isAlive())
                    return;

                dismissProgressDialog();

                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }

                MainUser mainUser = AppSession.getInstance().getMainUser();
                mainUser.addUnlockedContent(String.valueOf(item.get_id()));

                APIRequest.Builder reqBuilder = RequestBuilder.getBuilder();
                reqBuilder.setPathIds(mainUser.getId(),
                        item.get_id());

                AppDelegate.getAPIClient().request(RequestType.UnlockContent, reqBuilder.build());

            }
        });

    }

    /**
     * A non-VIP purchase that matches a subscription plan is saved to the server, and the three
     * built-in VIP products are handed to the activity. Any other purchase unlocks content and
     * marks the matching card purchased.
     */
    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (purchase != null && mainUser != null) {
            // For Vip Purchase
            if (!mainUser.isObvoMexVip()) {
                SubscriptionPackageData obvoMexPlans = AppDelegate.getInstance().getSubscriptionPlans();
                if (obvoMexPlans != null && obvoMexPlans.getSelectedSubscriptionSKUId(purchase.getProductId()) != null) {
                    CurrentPackagePlan subscriptionPlan = obvoMexPlans.getSelectedSubscriptionSKUId(purchase.getProductId());
                    RestContext.saveUserSubscriptionServerOneTimeAsync("" + subscriptionPlan.getPackage_id(), subscriptionPlan.isMerchandiseEnable(),
                            "", purchase.getPurchaseToken(), subscriptionPlan.getType(), purchase.getProductId(),
                            subscriptionPlan.getFixed_period_start_date() + "", subscriptionPlan.getFixed_period_end_date(), null);
                    return;
                } else if (purchase.getProductId().equals(getString(R.string.IAP_VIP_MONTHLY)) || purchase.getProductId().equals(getString(R.string.IAP_VIP_YEARLY)) || purchase.getProductId().equals(getString(R.string.IAP_VIP_NON_RENEWABLE))) {
                    BillingManager.Sku sku = AppUtils.getselectedSku(purchase.getProductId(), mskus);
                    ((BaseActivity)getBaseActivity()).vipSubscriptionCancelOrRenew(purchase,sku);
                    return;
                }
            }
        }
        if (purchase != null && adapter != null) {
            String sku = purchase.getProductId();
            ContentAccessUtil.addToUnlockContent(sku);
            addPurchasedInformationToList(purchase);
            addPurchasedProductInPurchasedList(sku);
        }
    }

    /**
     * Adds a stub sku holding only the id, so later checks see the product as purchased. Nothing
     * is added while the purchased map is still null.
     */
    private void addPurchasedProductInPurchasedList(String sku) {
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> skuList = InAppItemsBean.getInstance().getPurchasedItems();
            if (!skuList.containsKey(sku)) {
                BillingManager.Sku product = new BillingManager.Sku();
                product.setSku(sku);
                skuList.put(sku, product);
            }
        }
    }

    @Override
    public void onPurchaseError(int code) {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));

    }

    /**
     * Marks only the first card with the purchased product and reports the charge with that card's
     * sku price.
     */
    private void addPurchasedInformationToList(BillingManager.Purchase purchase) {
        String sku = purchase.getProductId();
        String orderId = purchase.getOrderId();
        for (Response response : this.adapter.getAllItems()) {
            NewsFeedItem newsFeedItem = (NewsFeedItem) response;
            if (!TextUtils.isEmpty(newsFeedItem.getProductId()) && newsFeedItem.getProductId().equals(sku)) {
                // Mark the matching card as purchased
                newsFeedItem.setPurchased(true);
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, newsFeedItem.getContent().getTitle());
                AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(
                        newsFeedItem.getSku().getPriceAmmount(), newsFeedItem.getSku().getPrice_currency_code(), "Android Play Store", orderId),
                        AppUtils.getItemDetail("Feed Card Purchase", newsFeedItem.getDisplayTitle(getContext()), 1, null));
                this.adapter.notifyDataSetChanged();
                break;

            }
        }
    }

    @Override
    public void onSkuDetails(List<BillingManager.Sku> skuList) {
        if (skuList == null) return;
        MainUser mainUser = AppSession.getInstance().getMainUser();

        // The first sku list for a non-VIP user is kept in mskus and triggers a purchase query
        // instead of building the feed; a waiting feed request follows from onGetPurchases. VIP users
        // and later calls skip this step.
        if (mskus == null && mainUser != null && !mainUser.isObvoMexVip()) {
            // The first sku list for a non-VIP user is kept here and replaced by a purchase query;
            // the page continues through onGetPurchases.
            mskus = skuList;
            AppUtils.requestPurchase(((BaseActivity) getBaseActivity()).getBillingManager(), billingManagerRequestToken);
            return;
        }
        // Answers to fetchSkuDetailAgain update the cards already shown, and an empty answer shows
        // the fetch error.
        if (isFetchingSkuDetailAgain) {
            isFetchingSkuDetailAgain = false;
            if (skuList == null) {
                showErrorIAPFetch();
                return;
            }
            if (skuList.size() == 0) {
                showErrorIAPFetch();
                return;
            }
            updateNewsFeedItems(skuList);
            return;

        }
        if (skuList == null && isCallToOnNewsFeedResponsePending) {
            // Store the product ids without sku details, and pass merchandise items as null
            if (listProductId != null && listProductId.size() > 0) {
                arrayListProductIdNotHavingSku.addAll(listProductId);
            }
            if (pendingCurrentRequestTag.equals(requestTag)) {
                onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, null);
            }
            return;

        }

        // No skus came back, so the ids are kept for a later retry and the pending page is shown
        // without prices, if it is still the latest request.
        if (skuList.size() == 0) {
            // Store the product ids without sku details, and pass merchandise items as null
            if (listProductId != null && listProductId.size() > 0) {
                arrayListProductIdNotHavingSku.addAll(listProductId);
            }
            if (pendingCurrentRequestTag.equals(requestTag)) {
                onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, null);
            }
            return;

        }

        // Convert sku list to HashMap keyed by sku id
        HashMap<String, BillingManager.Sku> hashMapPurchasableItems = new HashMap<>();
        // Keyed by sku id so each card finds its sku by product id.
        for (BillingManager.Sku sku : skuList) {
            hashMapPurchasableItems.put(sku.getSku(), sku);
        }
        // A page whose request was replaced by a newer one is dropped here.
        if (pendingCurrentRequestTag.equals(requestTag)) {
            // Pass the collected sku map to onNewsFeedResponse
            onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, hashMapPurchasableItems);
        }
    }

    /**
     * Attaches skus to the cards that are not purchased yet and whose product id is in the list,
     * then redraws.
     */
    private void updateNewsFeedItems(List<BillingManager.Sku> skuList) {
        if (skuList == null) return;
        HashMap<String, BillingManager.Sku> hashMapPurchasableItems = new HashMap<>();
        for (BillingManager.Sku sku : skuList) {
            hashMapPurchasableItems.put(sku.getSku(), sku);
        }

        for (Response response : this.adapter.getAllItems()) {
            NewsFeedItem newsFeedItem = (NewsFeedItem) response;
            if (!TextUtils.isEmpty(newsFeedItem.getProductId()) && !newsFeedItem.isPurchased() &&
                    hashMapPurchasableItems.containsKey(newsFeedItem.getProductId())) {
                newsFeedItem.setSku(hashMapPurchasableItems.get(newsFeedItem.getProductId()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showErrorIAPFetch() {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_fetch_product_error));
    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> skuMap) {
        InAppItemsBean.getInstance().setPurchasedItems(skuMap);
        isPurchasesFetched = true;
        // only a request that waited for them, or a page whose prices were taken for the first sku list, is replayed
        if (!isFeedRequestWaitingForPurchases && !isCallToOnNewsFeedResponsePending) return;
        // Replays the request with the saved search text and tab flag.
        isFeedRequestWaitingForPurchases = false;
        requestNewsFeedWithFilter(pendingSearchQuery, pendingIsTabSelected);
    }

    @Override
    public void onDissmissProgress() {
        onSongResume();
    }

    /**
     * Stores the duration divided by 100, the same scale seekPositionChange uses for times, so
     * 240000 becomes 2400.
     */
    @Override
    public void onPreparedAudio(Audio audio, int tottalDuration) {

        songTotalDuration = tottalDuration / 100;
        if (isInvalidIndex()) return;
        adapter.getItem(currentPlayingSongIndex).getContent().setProgressMaxTime(songTotalDuration);


    }

    /**
     * When the player drives the cards, the previous card stops showing as playing and the new
     * song is found in the adapter by item. Any failure clears the current song. The list is
     * redrawn on the UI thread.
     */
    @Override
    public void onPlayingNextSong(int position) {

        if (audioPlayerInterface.currentScreentype == AudioPlayerFragment.screen_type.CARD) {

            if (currentPlayingSongIndex != -1) {
                if (isInvalidIndex()) return;
                adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(false);
            }

            try {
                setAllSongPause(adapter.getAllItems());
                currentPlayingSong = audioPlayerInterface.getOriginalPlaylist().get(position);
                currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);
                if (audioPlayerInterface.isPlaying()) {
                    adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(true);
                }
                adapter.getItem(currentPlayingSongIndex).getContent().setRunningMediaState(true);
                roundProgress.setProgress(0.0);
            } catch (Exception e) {
                currentPlayingSong = null;
                currentPlayingSongIndex = -1;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            setAllSongPause(adapter.getAllItems());
        }

    }

    public void refreshSong() {
        // Re-sync the cards with the audio player's current song
        if (Constants.IS_AAP_ENABLED) {
            // Only re-syncs when the advanced player has started and has a current track.
            if (audioPlayerInterface != null && audioPlayerInterface.isStarted() && audioPlayerInterface.getCurrentAudio() != null)
                onPlayingNextSong(audioPlayerInterface.getCurrentAudio().getPosition());
        }
    }

    @Override
    public void onSongResume() {

        // Only a player attached to the cards changes the playing flag.
        if (audioPlayerInterface.currentScreentype == AudioPlayerFragment.screen_type.CARD) {
            if (isInvalidIndex()) return;
            adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(true);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onSongPause() {

        if (audioPlayerInterface.currentScreentype == AudioPlayerFragment.screen_type.CARD) {
            if (isInvalidIndex()) return;
            adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(false);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onTimeChange(long passedDuration) {

        seekPositionChange(passedDuration);

    }

    /**
     * Stores the time divided by 100 on the playing card. A card without a maximum takes the
     * player's paused total duration, scaled the same way.
     */
    private void seekPositionChange(long time) {

        if (audioPlayerInterface.currentScreentype == AudioPlayerFragment.screen_type.CARD) {

            if (isInvalidIndex()) return;
            NewsFeedItem item = adapter.getItem(currentPlayingSongIndex);
            item.getContent().setProgressTimeChanged(time / 100);
            if (item.getContent().getProgressMaxTime() == 0) {
                item.getContent().setProgressMaxTime(audioPlayerInterface.getPausedSongTotalDuration() / 100L);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshChild(item);
                }
            });
        }

    }

    /*
     * Get the current playing audio item, if any, and mark it in the feed.
     */

    public void getCurrentAAPPlayingSong() {
        try {
            if (AppUtils.getAapSetting() == null) return;
            if (!AppUtils.getAapSetting().is_aap_enable()) return;

            audioPlayerInterface = AudioPlayerInterface.getInstance(mActivity.getApplicationContext());
            audioPlayerInterface.addAudioPlayerCallback(this);

            currentPlayingSong = audioPlayerInterface.getOriginalPlaylist().get(audioPlayerInterface.getCurrentAudio().getPosition());
            currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);

            if (isInvalidIndex()) return;
            currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);

            try {
                setAllSongPause(adapter.getAllItems());
                if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD) return;

                if (audioPlayerInterface.isPlaying()) {
                    adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(true);
                }
                adapter.getItem(currentPlayingSongIndex).getContent().setRunningMediaState(true);
                seekPositionChange(audioPlayerInterface.getPausedSongCurrentDuration());
            } catch (Exception e) {

            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            currentPlayingSong = null;
        }


    }

    // Refreshes only the visible card of the given item
    private void refreshChild(NewsFeedItem item) {
        // Finds the visible row by id, sets its play or pause icon and its progress ring, then
        // re-lays it out. Children are indexed from the first visible position, so a card off
        // screen is not touched.
        if (item == null) {
            return;
        }

        if (listView.getLayoutManager() instanceof LinearLayoutManager) {
            int firstIndex = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastIndex = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
            for (int i = firstIndex; i <= lastIndex; i++) {
                try {
                    NewsFeedItem newsItem = adapter.getItem(i);
                    if (newsItem != null && item.getId().equals(newsItem.getId())) {
                        newsItem.setDoRefreshImages(false);
                        View child = listView.getChildAt(i - firstIndex);
                        //change play pause image here,
                        try {
                            if (!item.getContent().isPlaying()) {
                                ((ImageView) child.findViewById(R.id.ivAudioPlayerState)).setImageResource(R.drawable.media_play_icon);
                            } else {
                                ((ImageView) child.findViewById(R.id.ivAudioPlayerState)).setImageResource(R.drawable.media_pause_icon);
                            }

                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }

                        try {
                            if (item.getContent().isRunningMediaState()) {
                                RoundProgress roundProgress = ((RoundProgress) child.findViewById(R.id.blue_progress_bar));
                                roundProgress.setMax(item.getContent().getProgressMaxTime());
                                roundProgress.setProgress(item.getContent().getProgressTimeChanged());


                            } else {
                                // A card that is not running shows the player's paused position on
                                // its ring.
                                if (audioPlayerInterface != null) {
                                    RoundProgress roundProgress = ((RoundProgress) child.findViewById(R.id.blue_progress_bar));
                                    roundProgress.setMax(item.getContent().getProgressMaxTime());
                                    roundProgress.setProgress(audioPlayerInterface.getPausedSongCurrentDuration());
                                }
                            }
                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }
                        ((LinearLayoutManager) listView.getLayoutManager()).findViewByPosition(i).requestLayout();
                        adapter.notifyDataSet();
                        return;
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());

                }
            }

        }

    }

    /**
     * A visible card gets the change chosen by the refresh type and is re-laid out. For example,
     * DEAL_EXPIRED on a card in row 3 of rows 2 to 6 sets its expired flag and redraws it.
     */
    private void refreshSingleFeedCard(String feedId, RefreshType refreshItem) {
        if (feedId == null) {
            return;
        }
        boolean doRefresh = false;
        if (listView.getLayoutManager() instanceof LinearLayoutManager) {
            int firstIndex = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastIndex = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
            for (int i = firstIndex; i <= lastIndex; i++) {
                try {
                    NewsFeedItem item = adapter.getItem(i);
                    if (item != null && feedId.equals(item.getId())) {
                        doRefresh = true;
                        View child = listView.getChildAt(i - firstIndex);
                        switch (refreshItem) {
                            case LIVE_CHAT_COMPLETE:
                                item.getContent().setStatus(false);
                                break;
                            case COMPLETE_ITEM:

                                break;
                            case DEAL_EXPIRED:
                                item.getContent().setDealExpired(true);
                                break;
                            case DEAL_SOLD_OUT:
                                item.getContent().setIs_sold_out(true);
                                break;
                            case REFRESH_LIKE_COMMENT_COUNT:
                                updateLikeCommentCount(item);
                                break;
                        }
                        ((LinearLayoutManager) listView.getLayoutManager()).findViewByPosition(i).requestLayout();

                        adapter.notifyDataSet();
                        break;
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }

        }
        if (!doRefresh) {

            // The card is not in the visible range, so only its like/comment count is updated

            if (adapter != null)
                updateLikeCommentCount(adapter.getItem(feedId));
        }
    }

    @Override
    public void onSongChangeProgress(View v) {
        if (isInvalidIndex()) return;
        adapter.getItem(currentPlayingSongIndex).getContent().setProgressMaxTime(songTotalDuration);
    }

    /**
     * Valid positions run from 0 to the item count minus 1. With 5 items, -1 and 5 are both
     * invalid.
     */
    private boolean isInvalidIndex() {

        if (currentPlayingSongIndex > (adapter.getItemCount() - 1) || currentPlayingSongIndex < 0) {
            return true;
        }
        return false;
    }

    /**
     * Loads a page on a worker thread, after the purchases are known. A page that has unpurchased
     * products waits for sku details and finishes in onSkuDetails; any other page goes to
     * onNewsFeedResponse if its tag is still the latest.
     */
    private void requestNewsFeedWithFilter(String searchQuery,
                                           boolean isTabSelected) {

        // Without purchases, the arguments are saved and purchases requested; onGetPurchases
        // replays this call.
        if (!isPurchasesFetched) {
            pendingSearchQuery = searchQuery;
            pendingIsTabSelected = isTabSelected;
            isFeedRequestWaitingForPurchases = true;
            requestFetchPurchases();
            return;
        }

        pendingSearchQuery = searchQuery;
        if (isAlive()) {
            Location currentLocation =
                    ((FeedActivity) getActivity()).getCurrentLocationObject();
            if (currentLocation != null) {
                latitude = "" + currentLocation.getLatitude();
                longitude = "" + currentLocation.getLongitude();
            }
        }
        // The new tag makes every earlier request's late answer stale.
        this.requestTag = UUID.randomUUID().toString();
        final String currentRequestTag = this.requestTag;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoContent.setVisibility(View.GONE);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // true once the response has been handed off, so the empty-state UI is skipped
                boolean called = false;
                try {
                    FeedFilterObject feedFilterNdCardPinsResponse = (FeedFilterObject) AppSession.getInstance().getMainFeedFiltersResponse();
                    NewsFeedResponse newsFeedFirstPageResponseList;

                    // Goes to the server unless the cached first page can stand in: it must exist
                    // with cards, no search may be active, and the tab's card types must equal the
                    // first filter's types with the all-content filter off. A null cardTypes skips
                    // that comparison.
                    if (!shouldShowCachedList
                            || !TextUtils.isEmpty(searchQuery)
                            || AppSession.getInstance().getFeedFirstPageResponseList() == null
                            || AppSession.getInstance().getFeedFirstPageResponseList().getCards() == null
                            || AppSession.getInstance().getFeedFirstPageResponseList().getCards().isEmpty()
                            || (cardTypes != null && (!cardTypes.equals(feedFilterNdCardPinsResponse.getFeed_filters().get(0).getCardTypes()) || feedFilterNdCardPinsResponse.isEnable_all_content_filter()))) {

                        OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                        if (accessToken == null) {
                            showWarningDialog(getString(R.string.error_access_token_not_found));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loaderView.setVisibility(View.GONE);
                                }
                            });

                            return;
                        }
                        String feedFilterBirthYear = null;

                        String gender = null;

                        // Guests send neither age nor gender. Gender is lower-cased.
                        if ((AppSession.getInstance().getMainUser() != null &&
                                !AppSession.getInstance().getMainUser().isGuest())) {
                            if (!StringUtils.isBlank(AppSession.getInstance().
                                    getMainUser().getBirthDate())) {
                                DateTime temp =
                                        DateTime.parse(DateUtils.formatBirthDate(
                                                AppSession.getInstance().
                                                        getMainUser().getBirthDate()),
                                                DateTimeFormat.forPattern("MM/dd/yyyy"));
                                // This sends the whole years from the birth date to now as
                                // feedFilterBirthYear.
                                feedFilterBirthYear =
                                        "" + Years.yearsBetween(temp, DateTime.now()).getYears();
                            }

                            if (!StringUtils.isBlank(AppSession.getInstance().
                                    getMainUser().getGender())) {
                                gender = AppSession.getInstance().
                                        getMainUser().getGender().toLowerCase();
                            }
                        }

                        // A first page clears the ad provider so ads are placed afresh.
                        String feedPageNumber = getPageNumber();
                        if (feedPageNumber.equals("1"))
                            cardProvider.clear();

                            // Category ids are sent only for product feeds.
                            List<Integer> tmpMerchandiseCategoriesId = null;
                            if (cardTypes != null
                                    && !cardTypes.isEmpty()
                                    && cardTypes.contains("Product") )
                                tmpMerchandiseCategoriesId = merchandiseCategoryFilterIds;

                            newsFeedFirstPageResponseList = RestContext.getNewsFeedWithFilter(
                                    accessToken.getAccessToken(), feedPageNumber, cardTypes,
                                    searchQuery, latitude,
                                    longitude, feedFilterBirthYear,
                                    gender, false, Constants.IS_AAP_ENABLED,
                                    getBaseActivity(), true,
                                    tmpMerchandiseCategoriesId);



                    } else {

                        newsFeedFirstPageResponseList = AppSession.getInstance().getFeedFirstPageResponseList();
                        // The session's cached first page is used at most once, as the ads go into
                        // its cards. Later calls and openings, such as a refresh or the next page,
                        // go to the server.
                        AppSession.getInstance().setFeedFirstPageResponseList(null);
                        shouldShowCachedList = false;

                    }

                    List<NewsFeedItem> newsFeedItemList =
                            newsFeedFirstPageResponseList.getCards();

                    // An empty page returns here with called still false, so the finally block
                    // also shows the empty-state text.
                    if (newsFeedItemList == null ||
                            newsFeedItemList.size() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loaderView.setVisibility(View.GONE);
                            }
                        });

                        return;
                    }

                    // A fragment gone while its page was on the way never shows it: no ads go in, no impressions.
                    if (!isAlive()) return;
                    // Ads are placed between the cards before the product ids are read.
                    cardProvider.insertAdsBetweenCards(newsFeedItemList, AppDelegate.getNativeAdsManager());
                    listProductId = getListProductId(newsFeedItemList);


                    // Product pages wait for sku details. called is set because onSkuDetails
                    // finishes the page, so the finally block must not show the empty state.
                    if (listProductId != null && listProductId.size() > 0) {


                        pendingNewsFeedResponse = newsFeedFirstPageResponseList;
                        isCallToOnNewsFeedResponsePending = true;
                        pendingCurrentRequestTag = currentRequestTag;


                        ((BaseActivity) getBaseActivity()).
                                getBillingManager().requestSkuDetails(
                                        billingManagerRequestToken, listProductId, "inapp",
                                        AppSession.getInstance().getObvoMexClient()
                                                .
                                                        getSubscription_controls().isFixed_price_enabled());

                        called = true;
                        hideFooter();
                        return;
                    }


                    if (currentRequestTag.equals(requestTag)) {
                        onNewsFeedResponse(newsFeedFirstPageResponseList,
                                searchQuery,
                                null);
                        called = true;
                    }
                    hideFooter();
                } catch (Exception e) {
                    // any failure still resets the loading and empty-state UI
                    called = false;
                } finally {
                    // Runs when no page was handed on: empty, failed, stale or without a token. It
                    // hides the loader and footer, then shows the no-results text for a search, or
                    // the header's empty text when only the header remains and this is still the
                    // latest request.
                    if (!called) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loaderView.setVisibility(View.GONE);
                                hideFooter();

                                if (!TextUtils.isEmpty(searchQuery) && tvNoContent != null && !StringUtils.isBlank(searchQuery)) {
                                    tvNoContent.setText(getString(R.string.no_search_result) + " \"" + searchQuery + "\"");
                                    tvNoContent.setVisibility(View.VISIBLE);
                                } else if (adapter != null && adapter.getItemCount() <= 1 && currentRequestTag.equals(requestTag)) {
                                    if (merchandiseCategoryFilterIds != null && merchandiseCategoryFilterIds.size() > 0) {
                                        tvNoContentIfHeaderShown.setText(getString(R.string.no_items_matched_your_filter));
                                    } else {
                                        tvNoContentIfHeaderShown.setText(getString(R.string.text_no_posts_to_view));
                                    }

                                    tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoContentIfHeaderShown.setVisibility(View.GONE);
                                }
                            }
                        });

                        finishRefreshing();
                    }
                }
            }
        }).start();
    }

	/**
	 * Hides the footer spinner on the UI thread, only if load-more showed it.
	 */
	private void hideFooter()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isShowingListFooterProgress)
				{
					if (listViewFooterProgressBarView != null)
					{
						listViewFooterProgressBarView.setVisibility(View.GONE);
					}
					isShowingListFooterProgress = false;
				}
			}
		});
	}

	/**
	 * Loads a page only to read the server's time, then shows just the redirected card with its
	 * sale countdown worked out against that time. This path skips the purchase wait and category
	 * ids.
	 */
	private void requestNewsFeedWithFilterToGetServerTime()
	{
		if(isAlive()) {
			Location location = ((FeedActivity) getActivity()).getCurrentLocationObject();
			if (location != null) {
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
			}
		}
		requestTag = UUID.randomUUID().toString();
		final String currentRequestTag = requestTag;
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				tvNoContent.setVisibility(View.GONE);
			}
		});
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
					if (accessToken == null)
					{
						showWarningDialog(getString(R.string.error_access_token_not_found));

						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								loaderView.setVisibility(View.GONE);
							}
						});

						return;
					}

					String age = null;
					String gender = null;
					if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {

						if(!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate()))
						{
							DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
							DateTime dob = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), formatter);
							DateTime now = DateTime.now();
							// The age is the number of whole years from the birth date to now.
							age = Years.yearsBetween(dob, now).getYears() + "";
						}

						if(!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender()))
						{
							gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
						}
					}

					final String pageNumber = getPageNumber();
					if(pageNumber.equals("1"))
					{
						cardProvider.clear();
					}
					final NewsFeedResponse newsFeedResponse = RestContext.getNewsFeedWithFilter(accessToken.getAccessToken(), pageNumber, cardTypes,
							searchQuery, latitude, longitude, age, gender, false, Constants.IS_AAP_ENABLED, getBaseActivity(), true);

					List<NewsFeedItem> list = newsFeedResponse.getCards() ;

					if (list != null && list.size() != 0 )
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run() {
								if (adapter != null) {
									adapter.getAllItems().clear();
									adapter.notifyDataSetChanged();
								}
								NewsFeedItem feedItem = ((FeedActivity) mActivity).getFeedItem();

								ArrayList<NewsFeedItem> list = new ArrayList<>();
								// The sale end and start times are parsed with an ISO pattern
								// including the zone. A parse failure leaves the card's sale
								// fields as they were.
								String endTime = feedItem.getContent().getSale_end_time();

								try {
									long currentTimeStamp = 0;
									if(newsFeedResponse.getCurrent_time() != null)
									{
										currentTimeStamp =  ConversionHelper.parseObvomexDate(newsFeedResponse.getCurrent_time()).getTime();
									}
									DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ").withLocale(Locale.getDefault());
									Date endDateTime = formatter.parseDateTime(endTime).toDate();


									Calendar calendar = Calendar.getInstance();
									calendar.setTimeInMillis(currentTimeStamp);
									newsFeedResponse.setCalendar(calendar);
									Calendar currentDeviceTime = Calendar.getInstance();
									newsFeedResponse.setDeviceTime(currentDeviceTime.getTimeInMillis());
									long endTimeStamp = endDateTime.getTime();
									feedItem.setSaleEndTimeLeft(endTimeStamp);

									//Set the time to be displayed when parsing (sale time - current time)
									endTimeStamp = endTimeStamp - calendar.getTimeInMillis() ;
									// Time left is the end time minus the server time. An end at
									// 10:30 with the server at 10:00 leaves 1,800,000 ms; 0 or
									// less marks the sale ended.
									feedItem.setSaleEndTimeLeft(endTimeStamp);
									feedItem.setProduct(true);
									if(endTimeStamp <= 0)
									{
										feedItem.setSaleEnded(true);
										feedItem.setProduct(false);
									}


									String startTime = feedItem.getContent().getSale_start_time();
									Date starTimeDate = formatter.parseDateTime(startTime).toDate();
									// A start after the server time means the sale has not
									// started, so the card is not shown as a product yet.
									if(starTimeDate.getTime() > calendar.getTimeInMillis())
									{
										feedItem.setProduct(false); //sale not started.
									}
									newsFeedResponse.setHasProduct(true);

								} catch (Exception e) {
									e.printStackTrace();
								}



								list.add(feedItem);
								NewsFeedResponse newResponse = new NewsFeedResponse();
								newResponse.setCurrent_time(newsFeedResponse.getCurrent_time());
								newResponse.setHasProduct(newsFeedResponse.isHasProduct());
								newResponse.setDeviceTime(newsFeedResponse.getDeviceTime());
								newResponse.setCards(list);

								onNewsFeedResponse(newResponse, null, null);
								loaderView.setVisibility(View.GONE);
								finishRefreshing();
								((FeedActivity)mActivity).setRequestApiCalled(true);
							}
						});
					} else {
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								loaderView.setVisibility(View.GONE);
							}
						});
					}
				}
				catch (Exception e)
				{
					// the views are reset in the finally block
				}
				finally
				{
					// Always hides the loader and sets the header's empty text from the item
					// count, whatever the outcome.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							loaderView.setVisibility(View.GONE);
							if (adapter != null && adapter.getItemCount() <= 1 && currentRequestTag.equals(requestTag)) {
								tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
							}else{
								tvNoContentIfHeaderShown.setVisibility(View.GONE);
							}
						}
					});
					finishRefreshing();
				}
			}
		}).start();
	}

	@Override
	public void onResetUiAfterDeletingFile(NewsFeedItem feedItem) {
		feedItem.isExistingFile =false;
		feedItem.audioToken = 0;
		feedItem.setIsDownloading(false);
		updateDownloadingStatus(feedItem);
	}

	@Override
	public void updateDownloadedItem(NewsFeedItem newsFeedCard) {
		updateDownloadingStatus(newsFeedCard);
	}

	/**
	 * Finds the matching card among the visible rows and copies the download state onto it.
	 * Child views are indexed relative to the first visible position, so a card that is not
	 * visible is not updated.
	 */
	private void updateDownloadingStatus(final NewsFeedItem newsFeedItem)
	{
		if(newsFeedItem == null){
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listView.getLayoutManager() instanceof LinearLayoutManager) {
					int first = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
					int last = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
					for (int i = first; i <= last ; i++) {

						try{
							final NewsFeedItem newsFeedCard = adapter.getItem(i);
							if(newsFeedCard != null && newsFeedItem.getId().equals(newsFeedCard.getId())){

								ProgressBar progressBar = ((ProgressBar) listView.getChildAt(i - first)
										.findViewById(R.id.progress_download));
								// A full bar that is already showing means the finished state is
								// drawn, so the card is left alone.
								if (progressBar.getProgress() == 100 && progressBar.getVisibility() == View.VISIBLE) {
									break;
								}

								if (newsFeedItem.isDownloading()) {
									newsFeedCard.setIsDownloading(true);

									newsFeedCard.setPercent(newsFeedItem.getPercent());
								} else{
									newsFeedCard.setIsDownloading(false);
									newsFeedCard.setPercent(0);
								}

								((LinearLayoutManager) listView.getLayoutManager())
										.findViewByPosition(i).requestLayout();
								adapter.notifyDataSet();
								break;

							}
						}catch (Exception e) {
							AndroidLogger.logException(e.getMessage());
						}
					}
				}
			}
		});

	}

	@Override
	public void onDownloadProcess(long downloadId, NewsFeedItem newsFeedItem,
								  int percent, long downloadedBytes) {
		// Copies the progress onto the card and redraws its visible row.
		super.onDownloadProcess(downloadId, newsFeedItem, percent, downloadedBytes);
		newsFeedItem.setPercent(percent);
		newsFeedItem.setIsDownloading(true);
		updateDownloadingStatus(newsFeedItem);
	}

	@Override
	public void onDownloadFinished(long downloadId, NewsFeedItem newsFeedItem) {
		super.onDownloadFinished(downloadId, newsFeedItem);
		// A finished download shows 100 percent with the downloading flag kept on, so the full bar
		// stays visible.
		newsFeedItem.setPercent(100);
		newsFeedItem.setIsDownloading(true);
		updateDownloadingStatus(newsFeedItem);
	}

	@Override
	public void onDownloadingError(NewsFeedItem newsFeedItem) {
		// A failed download resets the bar to 0 and clears the downloading flag.
		if(newsFeedItem == null){
			return;
		}
		newsFeedItem.setPercent(0);
		newsFeedItem.setIsDownloading(false);
		updateDownloadingStatus(newsFeedItem);
	}

	/**
	 * Reloads page 1 with the swipe spinner showing. The redirected card and the impression flag
	 * are cleared so the full feed and its impressions come back.
	 */
	public void refreshList()
	{
		if (adapter != null && mSwipeLayout != null)
		{
			adapter.clear();
			killFeedAudioPlayer();
			mSwipeLayout.setRefreshing(true);
			adapter.setPagination(null);
			if(mActivity != null && mActivity instanceof FeedActivity)
			{
				((FeedActivity)mActivity).setFeedItem(null);
			}
			isImpressionEventTriggered = false;
			addHeader();
			requestNewsFeedWithFilter(this.searchQuery, false);


		}
	}

	/**
	 * Listen for checkbox action
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Records the three share checkboxes' states.
		int id = buttonView.getId();
		if (id == R.id.checkbox_facebook)
		{
			isFacebookChecked = isChecked;
		}
		else if (id == R.id.checkbox_twitter)
		{
			isTwitterChecked = isChecked;
		}
		else if (id == R.id.checkbox_push_notification)
		{
			isPushNotificationChecked = isChecked;
		}
	}

	public void showSearchView(boolean doShowView)
	{
		this.doShowView = doShowView;
	}

	/**
	 * Stops feed audio, clears placed ads and, unless a redirected card is shown, lets the next
	 * page send impressions again.
	 */
	public void onTabChanged()
	{
		killFeedAudioPlayer();
		cardProvider.clear();
		if(((FeedActivity)mActivity).getFeedItem() == null)
		{
			isImpressionEventTriggered = false;
		}
	}

	@Override
	protected void killFeedAudioPlayer()
	{
		super.killFeedAudioPlayer();
		// With advanced audio the current song is kept, because that player keeps running after
		// the feed's player stops.
		if(!Constants.IS_AAP_ENABLED)
		{
			currentPlayingSongIndex = -1;
			currentPlayingSong = null;
		}
	}

    //Handle a card's action: open the feed topic screen or switch to the card's tab
    private void redirectToCard(NewsFeedItem feedItem) {
        // Cards that belong in a feed topic open that topic's screen with the card. Otherwise,
        // when a tab shows this card type, the list switches to that tab and shows only this card.
        FeedActivity activity = (FeedActivity) getActivity();
        if (activity != null) {
            if (AppUtils.shouldOpenInFeedtopicScreen(feedItem)) {
                //Send user to feedtopic screen with related data
                FeaturedFeeds topic = AppSession.getInstance()
                        .getFeaturedFeedByID(feedItem.getThemeInfo().getId());

                Intent intent = new Intent(activity, FeaturedFeedActivity.class);
                intent.putExtra("TAB_NAME", String.valueOf(feedItem.getType()));
                intent.putExtra("CARD_DATA", feedItem.toBundle());
                intent.putExtra("selected_featured_feed_id", feedItem.getThemeInfo().getId());
                intent.putExtra("selected_featured_feed_name", feedItem.getThemeInfo().getName());
                intent.putExtra("newsfeed_show_logo_or_title", topic.getLogo_title_toggle());
                intent.putExtra("newsfeed_show_logo_url", topic.getLogo_image());
                intent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                if (activity.getTabOfSelectedCardType(feedItem.getType()) != null) {
                    activity.setFeedItem(feedItem);
                    if (adapter != null) {
                        adapter.clear();
                        this.killFeedAudioPlayer();
                        adapter.setPagination(null);
                        if (tvNoContentIfHeaderShown != null) {
                            tvNoContentIfHeaderShown.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Limits the tab to the card's type until updateCardTypes reads the arguments
                    // again.
                    cardTypes = new ArrayList<>(Arrays.asList(new String[]{feedItem.getType()}));
                    activity.moveToSelectedPosition(feedItem.getType());

                    ArrayList<NewsFeedItem> cards = new ArrayList<>();
                    cards.add(((FeedActivity) mActivity).getFeedItem());

                    addHeader();

                    NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                    newsFeedResponse.setCards(cards);
                    onNewsFeedResponse(newsFeedResponse, null, null);
                    if (AppSession.getInstance().getFeedsFilterByCardType(((FeedActivity) mActivity).getFeedItem().getType().toLowerCase()) == null) {
                        ((FeedActivity) mActivity).setRequestApiCalled(true);
                    }
                }
            }

        }
    }

    /**
     * Method for Self publish Button Visibility
     */
    private void setVisiblityOfSelfPublishButton() {
        // Shows the button only to users allowed to publish when the client places it on the feed.
        // A custom button loads its image as a 100dp circle and shows once loaded; the default
        // button shows at once.
        if (getActivity() == null || !isAlive()) {
            return;
        }

        VerifyDetailBean bean = AppDelegate.getInstance().getUserSelfPublishDetail();
        if (bean != null && bean.isCan_publish_content()) {
            if (AppSession.getInstance()
                    .getObvoMexClient().getSelfPublishPostSetting().getLiveButtonShowOn() == LiveButtonShowOnEnum.FEED
                    ||
                    AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getLiveButtonShowOn() == LiveButtonShowOnEnum.BOTH) {

                if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getGoLiveButtonOption() == GoLiveButtonOptionEnum.CUSTOM_BUTTON
                        && !TextUtils.isEmpty(AppSession
                        .getInstance()
                        .getObvoMexClient().getSelfPublishPostSetting().getLiveImageButtonLink())) {
                    int width = AppUtils.dpToPx(getContext(), 100);
                    fab.setPadding(0, 0, 0, 0);
                    Glide.with(getBaseActivity())
                            .load(AppSession
                                    .getInstance().getObvoMexClient().getSelfPublishPostSetting().getLiveImageButtonLink())
                            .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (resource == null) return;
                                    fab.getLayoutParams().height = width;
                                    fab.getLayoutParams().width = width;
                                    fab.setImageBitmap(AppUtils.createCircleBitmap(resource));
                                    fab.setVisibility(View.VISIBLE);
                                }
                            });
                } else {
                    fab.setVisibility(View.VISIBLE);
                }

                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateFAB();
                    }
                });
            }
        }
    }

    /**
     * Method to call get deal detail api
     */
    private void getDealDetail(final NewsFeedItem feedItem) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = RestContext.GetDealDetail(feedItem.getContent().getId() + "");
                if (response != null && response.isSuccess()) {
                    DealDetailBean dealBean = (DealDetailBean) response;
                    if (dealBean.isIs_sold_out()) {
                        dismissProgressDialog();
                        showWarningDialog(dealBean.getSold_out_text());
                    } else {
                        feedItem.setDealDetailBean(dealBean);
                        Intent intent = new Intent(getActivity(), DealsDetailActivity.class);
                        intent.putExtra("extra_quiz_feed_item", ConversionHelper.objectToJson(feedItem));
                        dismissProgressDialog();
                        startActivity(intent);
                    }
                } else {
                    dismissProgressDialog();
                    //show message http status code as 406 mean deal is already expired
                    if (response != null) {
                        if (response.getHttpStatusCode() != 406) {
                            showWarningDialog(getString(com.obvomex.ObvoMex.R.string.message_reset_password_fail));
                        } else {
                            showWarningDialog(feedItem.getContent().getDeal_expired_text());
                        }
                    }
                }
            }
        });
        t.start();

    }

    /**
     * Get the view holder at the given adapter position
     */
    public RecyclerView.ViewHolder getViewByPosition(int pos, RecyclerView listView) {
        if (this.listView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
        }

        // Returns the holder at that adapter position, or null when that row is not laid out.
        return this.listView.findViewHolderForAdapterPosition(pos);
    }

    /**
     * Required by DrawerLayout.DrawerListener. No drawer event changes state here.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onAdsLoaded() {


    }

    @Override
    public void onAdError(AdError adError) {
        // Logs the ad loading error code and message.
        Log.e(" ## error", " error code: "
                + adError.getErrorCode() + " error msg : " + adError.getErrorMessage());
    }

    @Override
    public void onReady() {


    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase data) {

    }

    @Override
    public void onPurchaseConsumeError(int errorCode) {

    }

    @Override
    public boolean doHandleLockAudio() {
        return false;
    }

    @Override
    public void onSongProgressSetZero(View view) {

    }

    @Override
    public void onGroupReadyForTracker(NewsFeedItem item) {

    }

    @Override
    public void resetPlayerInfo(int viewId) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onAutoResume() {

    }

    @Override
    public void onConectionError() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onDownloadCompletion() {

    }

    @Override
    public void onStartDownload() {

    }

    @Override
    public void showDownloadingOptions() {

    }

    @Override
    public void onShowProgress() {

    }

}
