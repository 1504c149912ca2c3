/*
 * Shows one featured feed topic as a scrolling list of cards and sends each tap on a card to the
 * matching screen, unlock flow, player, reward or dialog. Pages load on plain background threads.
 * When a page contains products the user does not own, the page is parked in
 * pendingNewsFeedResponse until the billing manager answers in onSkuDetails. onNewsFeedResponse
 * then fills the adapter on the UI thread. A feed request is held back until purchases have been
 * fetched, because owned products are left out of the SKU lookup. A broadcast receiver, the search
 * menu, pull-to-refresh and the audio player callbacks all work on the same adapter, list view and
 * current-song fields, and they redraw single cards by scanning the visible rows.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.manualadmanager.ManualAdCardsProvider;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.adapter.FeedForumParentAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.TagView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.DealDetailBean;
import com.obvomex.ObvoMex.api.model.response.FeedCompletionResponse;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailTheme;
import com.obvomex.ObvoMex.api.model.response.obvomex.LiveChatStatusResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOption;
import com.obvomex.ObvoMex.audioplayer.Audio;
import com.obvomex.ObvoMex.audioplayer.FeedAudioPlayer;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.listeners.OnEmojiLikeSelectedListener;
import com.obvomex.ObvoMex.sharelocation.ShareLocationActivity;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.ChallengeDetailActivity;
import com.obvomex.ObvoMex.ui.activity.DealsDetailActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.PhotoGalleryDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.activity.QuizFlowActivity;
import com.obvomex.ObvoMex.ui.activity.ReferralDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.activity.WhoWatchedActivity;
import com.obvomex.ObvoMex.ui.adapter.HomeSlidingViewAdapter;
import com.obvomex.ObvoMex.ui.concert.ConcertActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.widget.EndlessScrollListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.OnItemRefreshListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService;
import com.ralvotor.activities.CardBoardInfoActivity;
import com.ralvotor.activities.VrDetailsActivity;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.UUID;
import obvomex.com.ar.ArProxy;
import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

/**
 * Acts as listener for search text, billing, the shared audio player, card sub-item clicks and
 * long clicks, downloads, dialog buttons, in-app unlocks and group events, so most outside events
 * reach the list through this one object. Several callbacks near the end have empty bodies, and
 * their events change nothing on this screen.
 */
public class FeaturedFeedFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        BillingManager.BillingListener, AudioPlayerInterface.AudioPlayerCallback,
        NewsFeedAdapter.SongChangeProgress, OnSubItemClickListener<Response>,
        OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, ContentAccessUtil.IapUnlockCallback, GroupClickListener {

    private enum RefreshType {
        LIVE_CHAT_COMPLETE,
        COMPLETE_ITEM,
        DEAL_EXPIRED
    }

    /**
     * Argument key for the card-type list. onCreate and updateCardTypes read it with getArgument,
     * and the list is sent with every page request to limit which card types the server returns.
     */
    public static final String EXTRA_CARD_TYPES = "newsfeed_card_types";
    /**
     * These extra keys match the literal strings that launchFeedTopic and openFeedActivity write
     * into intents ("selected_featured_feed_id", "newsfeed_show_logo_url" and so on). A changed
     * key here must also be changed in those literals, or the receiving screen reads nothing.
     */
    public static final String EXTRA_FEATURED_FEED_LOGO_URL = "newsfeed_show_logo_url";
    public static final String EXTRA_SHOW_TITLE_OR_LOGO = "newsfeed_show_logo_or_title";
    public static final String EXTRA_FEATURED_FEED_ID = "selected_featured_feed_id";
    public static final String EXTRA_FEATURED_FEED_NAME = "selected_featured_feed_name";
    /**
     * Static, so it is shared by every instance of this fragment. onGroupEnabledForNextClick sets
     * it and onGroupOpen clears it. While it is true, checkStatusForLiveChat and onDialogAction do
     * not open the discussion, which stops a second open while one is in progress.
     */
    public static boolean commentClicked;
    /**
     * Holds every loaded card. Most methods read and change cards through it and then either call
     * notifyDataSetChanged or rebind one visible row. It is created once in onCreate, so it
     * survives recreation of the fragment's view.
     */
    private NewsFeedAdapter adapter;
    private ImageView imgHeroImage, arrowLeft, arrowRight;
    private ImageView imgOverlayImage;
    private NativeAdsManager mNativeAdsManager;
    /**
     * Page kept back while SKU details are fetched. requestFeaturedFeedsDetails stores it together
     * with isCallToOnNewsFeedResponsePending just before asking billing for prices, and
     * onSkuDetails passes it on to onNewsFeedResponse.
     */
    private NewsFeedResponse pendingNewsFeedResponse;
    /**
     * Query of the last request. onGetPurchases replays a request that was held back with this
     * value, and onSkuDetails uses it when it hands the pending page to onNewsFeedResponse.
     */
    private String pendingSearchQuery;
    /**
     * Tab flag of a request that was held back until purchases arrived. onGetPurchases passes it
     * back to requestFeaturedFeedsDetails.
     */
    private boolean pendingIsTabSelected;
    /**
     * True from the moment a page waits for SKU details until onNewsFeedResponse runs.
     * onSkuDetails checks it to tell a null answer for a waiting page apart from other answers.
     */
    private boolean isCallToOnNewsFeedResponsePending;
    /**
     * Set when a query is submitted. Collapsing the search item reloads the unfiltered feed only
     * while this is true, so opening and closing search without submitting keeps the list as it
     * is.
     */
    private boolean isSearched;
    /**
     * hasVideoPlayed and tempVideoItem remember a tapped video so that onResume can play it after
     * the user comes back from an unlock flow. isVideoPlayerAlreadyOpen blocks a second player
     * launch for one second after a launch.
     */
    private boolean hasVideoPlayed, isVideoPlayerAlreadyOpen;
    /**
     * The last video or media card tapped. onResume plays it if hasVideoPlayed is still set and
     * its unlock type has become 0.
     */
    private NewsFeedItem tempVideoItem;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private ManualAdCardsProvider cardProvider;
    private AudioPlayerInterface audioPlayerInterface;
    private FeaturedFeedActivity featuredFeedActivity;
    private int featuredFeedId;
    private FeaturedFeeds mFeaturedFeed;
    /**
     * Marks that the next onSkuDetails is the answer to fetchSkuDetailAgain. That answer patches
     * prices onto cards already shown instead of releasing a pending page, and it is cleared on
     * arrival.
     */
    private boolean isFetchingSkuDetailAgain;
    /**
     * Set through showSearchView. onCreateOptionsMenu inflates the search menu only while it is
     * true, so the host must call showSearchView before the menu is built.
     */
    private boolean doShowView;
    /**
     * Card types the server is asked for. null means the argument was absent, and it is passed on
     * as it is.
     */
    private ArrayList<String> cardTypes;
    /**
     * Compared with the outside player's position in tenths of a second. runnable stops polling
     * once the two are equal.
     */
    int count;
    /**
     * Card that the audio player reports as current. It is used to redraw that card's row, and it
     * is null when no card is known to be playing.
     */
    private NewsFeedItem currentPlayingSong;
    /**
     * Adapter position of currentPlayingSong, or -1 when none is set. isInvalidIndex guards every
     * use, because the adapter may have been cleared or paged again since the index was set.
     */
    private int currentPlayingSongIndex;
    /**
     * Last reported playback position divided by 100. seekPositionChange stores it on the card as
     * its progress.
     */
    private long currentSongDuration;
    private RelativeLayout includedRelativeLayout;
    /**
     * Once true, onNewsFeedResponse stops sending impression events for later pages. It becomes
     * true only when the activity supplied a single card, and onTabChanged clears it when no such
     * card is present.
     */
    boolean isImpressionEventTriggered;
    /**
     * True once the shared purchased-items map is known. Until then requestFeaturedFeedsDetails
     * fetches purchases first and returns.
     */
    private boolean isPurchasesFetched;
    /**
     * CTA buttons taken from the activity in onCreateView. getHeaderView and the carousel read it,
     * so it must be set before the header is built.
     */
    private List<CTAButtonBean> list;
    private ArrayList<String> listProductId;
    /**
     * The feed list. Its position 0 is the header added in onCreateView, so list position i shows
     * adapter item i - 1.
     */
    private ListView listView;
    private BaseActivity mBaseActivity;
    /**
     * Live-chat card that last raised the chat-ended dialog. onDialogAction opens its discussion
     * when the user presses OK.
     */
    private NewsFeedItem mChatItem;
    /**
     * Full-screen loader owned by the activity. It is shown while the first page loads and hidden
     * by whichever thread finishes the request, through dismissLoaderView or runOnUiThread.
     */
    private View mLoaderView;
    private SwipeRefreshLayout mSwipeLayout;
    private MediaPlayer mediaPlayerOutSide;
    private View newsFeedHeaderLayout;
    private View news_feed_list_header_bg_view;
    /**
     * Second round-progress view. Nothing in this class assigns it.
     */
    private RoundProgress otherRoundProgress;
    private RecyclerView recyclerView;
    /**
     * Random UUID of the newest request. Each request thread keeps its own copy. The thread's
     * finally block shows the empty-state text only while its copy still equals this field, so an
     * older, slower request cannot mark a newer list as empty.
     */
    private String requestTag;
    private RoundProgress roundProgress;
    /**
     * Screen width in pixels, taken in onCreate. The right carousel arrow uses it to work out how
     * much of the last item is hidden.
     */
    private int screenWidth;
    private String searchQuery;
    /**
     * Width of one CTA carousel item in pixels. Each arrow tap scrolls by about this amount.
     */
    private float slidingCtaButtonWidth;
    /**
     * Track duration in tenths of a second from onPreparedAudio. For example, 215000 ms is stored
     * as 2150. onSongChangeProgress copies it onto the current card.
     */
    private long songTotalDuration;
    /**
     * Runs customRunnable once per second on its own thread. It is cancelled and purged before a
     * new one is made, on pull-to-refresh and in onDestroy.
     */
    private Timer timer;
    private TextView tvNoContent;
    private TextView tvNoContentIfHeaderShown;
    private Handler videoPlayHandler;
    /**
     * Identifies this fragment to the shared billing manager for listener registration and for
     * purchase, SKU and purchase-list requests. The value is taken from hashCode when the field is
     * initialised.
     */
    private int billingManagerRequestToken = hashCode();
    /**
     * Product ids whose SKU lookup came back null or empty. fetchSkuDetailAgain asks for these
     * again when a locked in-app card without a SKU is tapped.
     */
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    // positions of menu items that were already hidden before the search view expanded
    private ArrayList<Integer> invisibleMenuItem = new ArrayList<>();
    /**
     * Set when a location or user change arrives while the fragment is paused. onResume then
     * clears it and reloads from page one.
     */
    private boolean doRefreshOnResume = false;
    /**
     * True between onPause and onResume. It decides whether a location or user change reloads at
     * once or waits for onResume.
     */
    private boolean isInBackground = false;
    /**
     * Sale countdown task created when a page reports products. On scroll its view-holder map is
     * refilled with the visible merchandise rows only.
     */
    private SaleTimerTask customRunnable = null;
    private Map<String, FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder> viewHolderMap = new HashMap<>();
    // Releases the guard against opening the video player twice in quick succession
    private Runnable videoPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            isVideoPlayerAlreadyOpen = false;
        }
    };
    /**
     * Created on the thread that constructs the fragment, so runnable's progress updates run on
     * that thread's looper.
     */
    private Handler updateHandler = new Handler();
    /**
     * Polling interval of runnable in milliseconds.
     */
    int delay = 1000;
    // keeps the round progress in step with the outside media player while its position changes
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Positions are compared in tenths of a second: at 12345 ms the progress becomes
                // 123. A match with count stops the polling, and any other value reschedules it
                // one second later.
                if (count != mediaPlayerOutSide.getCurrentPosition() / 100) {
                    roundProgress.setProgress(mediaPlayerOutSide.getCurrentPosition() / 100);
                    updateHandler.postDelayed(runnable, delay);
                } else {
                    updateHandler.removeCallbacks(runnable);
                }
            } catch (Exception e) {
                // Any exception while reading the player still reschedules the next poll, so one
                // failed read does not end the updates.
                e.printStackTrace();
                updateHandler.postDelayed(runnable, delay);
            }
        }
    };

    /**
     * Sets up everything that does not need the view: screen width, billing registration, the
     * adapter and its tag handling, the card types, the broadcast receiver and the topic settings.
     * onCreateView then builds the list around this state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as BaseActivity for the CTA actions, openArticle, coin dialogs and guest checks
        // used further down.
        mBaseActivity = (BaseActivity) getBaseActivity();
        Display display = mBaseActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Width in physical pixels of the default display, read once. It is not updated if the
        // window later changes size.
        screenWidth = outMetrics.widthPixels;

        // If another screen has already loaded the purchased items, the first feed request can go
        // straight to the server without fetching purchases.
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            isPurchasesFetched = true;
        }

        ((BaseActivity) getBaseActivity()).getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();

        // The adapter is built once per fragment instance. onCreateView attaches it to each new
        // list view, so loaded cards live as long as the fragment, not as long as its view.
        adapter = new NewsFeedAdapter(getActivity(), this, listView);
        adapter.setOnSubItemClickListener(this);
        adapter.setmOnSubItemLongClickListener(this);

        // Tapping a tag replaces the saved group filter with only that group's id. It then redraws
        // the menu, has the activity's group navigation refresh its filter and reloads the feed
        // from page one.
        adapter.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(GroupItem groupItem, int selectedPosition) {
                groupItem.setLocallySelected(true);
                SharedPref.getInstance(getContext()).clearGroupList(false);
                SharedPref.getInstance(getContext()).addGroup(String.valueOf(groupItem.getCms_id()), false);

                getActivity().invalidateOptionsMenu();
                ((FeaturedFeedActivity) getActivity()).groupNavigationFragment.refreshGroupFilter();
                refreshList();
            }
        });

        // Unchecked cast: the argument must be an ArrayList of strings or null.
        cardTypes = (ArrayList<String>) getArgument(EXTRA_CARD_TYPES, null);

        // Cleared whenever page 1 is requested and when the tab changes.
        cardProvider = new ManualAdCardsProvider();

        // Actions that contentChangedReceiver listens for. Only actions that have a branch in
        // onReceive cause any work.
        final IntentFilter filter = new IntentFilter("user_vip_purchase_success");
        filter.addAction("com.obvomex.ObvoMex.intent.action.USER_UNLOCKED_CONTENT_CHANGED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.USER_CHANGED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_COMPLETE");
        filter.addAction("user_product_purchase_success");
        filter.addAction("alternate_subscription_response");
        filter.addAction("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_DEAL_HAS_EXPIRED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_DEAL_SOLD_OUT");
        filter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_CHANGED");
        // Registered here and unregistered in onDestroy, so the receiver stays active while the
        // fragment is paused. Location and user changes arriving in that time are deferred through
        // isInBackground.
        AppUtils.registerReceiver(getBaseActivity(), contentChangedReceiver, filter);

        // The host must be a FeaturedFeedActivity, or this cast throws. The topic id it reports
        // selects the cached topic settings used for theming, the hero image and search.
        featuredFeedActivity = (FeaturedFeedActivity) getActivity();
        featuredFeedId = featuredFeedActivity.getFeaturedFeedId();
        mFeaturedFeed = AppSession.getInstance().getFeaturedFeedByID(featuredFeedId);
        // The options menu is requested only for topics with search enabled. onCreateOptionsMenu
        // also needs doShowView before it inflates anything.
        if (mFeaturedFeed != null && mFeaturedFeed.isEnable_search()) {
            setHasOptionsMenu(true);
        }

        // Handler for the one-second reset of isVideoPlayerAlreadyOpen after a video launch.
        videoPlayHandler = new Handler();
    }

    /**
     * Set in onAttach. It is used for instanceof checks and casts that read the single card the
     * activity may have been opened with.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Builds the search menu and links expanding, collapsing and closing the search view to item
     * visibility and to reloading the list.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Without doShowView nothing is inflated, and searchMenuItem and searchView stay null.
        if (!doShowView) {
            return;
        }
        inflater.inflate(R.menu.newsfeed_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);

        // Records which items are already hidden, so that showing the menu again later does not
        // reveal them.
        invisibleMenuItem.clear();
        for (int i = 0; i < menu.size(); i++) {
            if (!menu.getItem(i).isVisible()) {
                invisibleMenuItem.add(i);
            }
        }

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // While search is expanded every item is hidden. The indices that were hidden
                // beforehand are recorded again first, so collapsing restores only the items that
                // were visible. Example: with items 0 to 3 and item 2 hidden, [2] is recorded, and
                // collapsing shows 0, 1 and 3.
                invisibleMenuItem.clear();
                for (int i = 0; i < menu.size(); i++) {
                    if (!menu.getItem(i).isVisible()) {
                        invisibleMenuItem.add(i);
                    }
                    menu.getItem(i).setVisible(false);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                for (int i = 0; i < menu.size(); i++) {
                    if (!invisibleMenuItem.contains(i)) {
                        menu.getItem(i).setVisible(true);
                    }
                }

                // The filtered list is thrown away and the unfiltered first page requested only
                // after a submitted search. Collapsing after only typing keeps the current list.
                if (isSearched) {
                    // emptying previous search result.
                    if (adapter != null) {
                        adapter.clear();
                        killFeedAudioPlayer();
                        adapter.setPagination(null);
                        if (tvNoContentIfHeaderShown != null) {
                            tvNoContentIfHeaderShown.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    isSearched = false;
                    searchQuery = null;

                    if (isAlive()) {
                        mLoaderView.setVisibility(View.VISIBLE);
                    }
                    // This overload sends a null query, and searchQuery has just been cleared, so
                    // the pages loaded later by scrolling are also unfiltered.
                    requestFeaturedFeedsDetails(false);
                }
                return true;
            }
        });

        // The action view is the support SearchView. Its queries arrive in onQueryTextSubmit and
        // onQueryTextChange of this fragment.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        AppUtils.changeSearchViewCursor(getContext(), searchView);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_hint_text1));

        AppUtils.changeMenuItemColor(getContext(), searchMenuItem.getIcon());
        AppUtils.changeSearchViewTextColor(getContext(), searchView);

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View search) {
            }
        });
        // Closing restores item visibility the same way as collapsing, but leaves the list,
        // isSearched and searchQuery unchanged.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                for (int i = 0; i < menu.size(); i++) {
                    if (!invisibleMenuItem.contains(i)) {
                        menu.getItem(i).setVisible(true);
                    }
                }

                return true;
            }
        });
        // onQueryTextChange stores every keystroke in searchQuery, so text that was typed but
        // never submitted is also restored here. setQuery with submit true runs onQueryTextSubmit,
        // which clears the list and reloads it filtered.
        if (searchQuery != null) {
            searchView.setQuery(searchQuery, true);
        }
    }

    /**
     * Handles a reload deferred while paused, replays a video the user went to unlock, hides the
     * keyboard and syncs the currently playing card with the shared audio player.
     */
    @Override
    public void onResume() {
        super.onResume();

        isInBackground = false;

        // A deferred location or user change is handled here as a full reload from page one. The
        // early return skips the video replay and the player sync for this resume.
        if (doRefreshOnResume) {
            doRefreshOnResume = false;
            adapter.setPagination(null);
            adapter.clear();
            killFeedAudioPlayer();
            mLoaderView.setVisibility(View.VISIBLE);
            requestFeaturedFeedsDetails(false);
            return;
        }

        // A video tapped before leaving is played once its card reports unlock type 0. playVideo
        // clears hasVideoPlayed, so the replay happens only once.
        if (hasVideoPlayed && null != tempVideoItem && tempVideoItem.getUnlockType() == 0) {
            playVideo(tempVideoItem);
        }

        if (getActivity() != null) {
            KeyBoard.hide(getActivity());
        }
        // Marks the card that the shared player is playing and restores its progress, because
        // playback may have moved on while this screen was hidden.
        getCurrentAAPPlayingSong();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by onBroadcastActionSignificantLocation to defer reloads until onResume.
        isInBackground = true;
    }

    /**
     * Reloads at once when visible. While paused it only sets doRefreshOnResume, so the reload
     * waits for the user to come back. Exceptions are logged and the list stays as it is.
     */
    private void onBroadcastActionSignificantLocation(Intent intent) {
        try {
            if (isInBackground) {
                doRefreshOnResume = true;
            } else {
                refreshList();
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }


    /**
     * Redraws the cards already loaded so their lock state follows a subscription change. Nothing
     * is fetched.
     */
    private void onBroadcastActionAlternateSubscription() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the product as owned in the shared purchased-items map and on every loaded card with
     * that product id, then redraws. The map update makes later pages come in already marked.
     */
    private void onBroadcasActionPurchase(Intent intent) {
        String productId = intent.getStringExtra("purchase_product_id");
        addPurchasedProductInPurchasedList(productId);

        // also update the items which are displayed now.
        updateNewsFeedForPurchasedProduct(productId);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Blank product ids are ignored. Every loaded card with the id is marked, not only the first
     * one.
     */
    private void updateNewsFeedForPurchasedProduct(String productId) {
        if (adapter != null && !TextUtils.isEmpty(productId)) {
            List<Response> listNews = adapter.getAllItems();

            NewsFeedItem newsfeedItem;
            for (Response response : listNews) {
                newsfeedItem = (NewsFeedItem) response;
                if (!TextUtils.isEmpty(newsfeedItem.getProductId()) && newsfeedItem.getProductId().equals(productId)) {
                    newsfeedItem.setPurchased(true);

                }

            }

        }
    }


    /**
     * Only intents that carry an "item" extra update a card. Its value is the card id matched in
     * refreshSingleFeedCard.
     */
    private void onBradcastActionFeedComplete(Intent intent, NewsFeedFragment.RefreshType refreshType) {
        if (intent.getStringExtra("item") != null) {
            refreshSingleFeedCard(intent.getStringExtra("item"), refreshType);
        }
    }

    /**
     * Reads the "itemID" extra. A missing extra makes refreshSingleFeedCard return at once.
     */
    private void onBroadcastActionFeedChanged(Intent intent) {
        refreshSingleFeedCard(intent.getStringExtra("itemID"), NewsFeedFragment.RefreshType.REFRESH_LIKE_COMMENT_COUNT);
    }

    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Dispatches on the action: product purchase, alternate subscription, location or user
            // change, feed completion, feed change, deal expiry and sell-out. Any other action is
            // ignored.
            if (intent.getAction().equals("user_product_purchase_success")) {
                onBroadcasActionPurchase(intent);

            } else if (intent.getAction().equals("alternate_subscription_response")) {
                onBroadcastActionAlternateSubscription();

            } else if (intent.getAction() != null && (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED")
                    || intent.getAction().equals("com.obvomex.ObvoMex.intent.action.USER_CHANGED"))) {
                // USER_CHANGED shares the location path, so a user change also reloads the feed,
                // at once or on resume.
                onBroadcastActionSignificantLocation(intent);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_COMPLETE")) {
                onBradcastActionFeedComplete(intent, NewsFeedFragment.RefreshType.COMPLETE_ITEM);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_CHANGED")) {
                onBroadcastActionFeedChanged(intent);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_DEAL_HAS_EXPIRED")) {
                onBradcastActionFeedComplete(intent, NewsFeedFragment.RefreshType.DEAL_EXPIRED);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_DEAL_SOLD_OUT")) {
                onBradcastActionFeedComplete(intent, NewsFeedFragment.RefreshType.DEAL_SOLD_OUT);
            }
        }
    };

    /**
     * Reads the card types again from the arguments and restarts the list. If the activity holds a
     * single card, that card is shown alone without asking the server, and the activity is told
     * the API call has been made. Otherwise the first page is requested with the current query.
     */
    public void updateCardTypes(boolean isTabSelected) {
        cardTypes = (ArrayList<String>) getArgument(EXTRA_CARD_TYPES, null);

        if (adapter != null) {
            adapter.clear();
            killFeedAudioPlayer();
            adapter.setPagination(null);
            adapter.notifyDataSetChanged();
        }

        if (mActivity != null && mActivity instanceof FeaturedFeedActivity && ((FeaturedFeedActivity) mActivity).getFeedItem() != null) {
            ArrayList<NewsFeedItem> list = new ArrayList<>();
            list.add(((FeaturedFeedActivity) mActivity).getFeedItem());
            NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
            newsFeedResponse.setCards(list);
            // A null SKU map means the card goes into the adapter without price details. A null
            // query means no "no search result" text.
            onNewsFeedResponse(newsFeedResponse, null, null);
            mLoaderView.setVisibility(View.GONE);
            finishRefreshing();
            ((FeaturedFeedActivity) mActivity).setRequestApiCalled(true);
        } else {
            // Keeps searchQuery, so switching tabs during a search stays filtered.
            requestFeaturedFeedsDetails(searchQuery, isTabSelected);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the first visible list position under "listview_position".
        if (listView != null) {
            outState.putInt("listview_position", listView.getFirstVisiblePosition());
        }
    }

    /**
     * Builds the list with its header, pull-to-refresh and endless scrolling, applies the topic's
     * hero image and theme, then loads either the activity's single card or the first page from
     * the server.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        // The loader belongs to the activity, so its visibility carries over when this fragment's
        // view is recreated.
        mLoaderView = featuredFeedActivity.getLoaderView();
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setBackgroundColor(getActivity().getApplicationContext().getResources().getColor(android.R.color.white));
        // Must come before getHeaderView runs further down, because the header reads this list to
        // decide whether to build the CTA carousel.
        list = ((FeaturedFeedActivity) getContext()).getCtaButtonBeanList();

        int colorPrimaryFinal = AppUtils.getObvomexPrimaryColorCms(getContext());
        rootView.findViewById(R.id.relative_distance).setBackgroundColor(colorPrimaryFinal);
        rootView.findViewById(R.id.linear_distance).setBackgroundColor(colorPrimaryFinal);
        
        AppUtils.setProgressColor(getContext(), rootView, com.obvomex.RevoltSummit.R.id.progressbar);

        // getHeaderView inflates its own header and assigns these same fields again. The views
        // used after this method are the ones in the header that is actually added to the list.
        View headerView = View.inflate(getActivity(), R.layout.fragment_newsfeed_header, null);

        newsFeedHeaderLayout = headerView.findViewById(R.id.frag_newsfeed_header_layout);
        news_feed_list_header_bg_view = headerView.findViewById(R.id.item_news_feed_headerView);
        if (featuredFeedActivity.getTabHostFragment().tabLayout.getVisibility() == View.VISIBLE) {
            news_feed_list_header_bg_view.setVisibility(View.VISIBLE);
        } else {
            news_feed_list_header_bg_view.setVisibility(View.GONE);
        }
        imgHeroImage = (ImageView) headerView.findViewById(R.id.imgHeroImage);
        imgOverlayImage = (ImageView) headerView.findViewById(R.id.img_overlay);
        imgOverlayImage.setVisibility(AppUtils.isSlantEnabled() ? View.VISIBLE : View.GONE);
        tvNoContentIfHeaderShown = (TextView) headerView.findViewById(R.id.tvNoContent_headerView);
        tvNoContentIfHeaderShown.setText(getString(R.string.text_no_posts_to_view));
        // addHeaderView makes list position 0 the header. Every adapter item is one position lower
        // in the list, which is why the visible-row loops use listView.getItemAtPosition and the
        // scroll handler skips position 0.
        listView.addHeaderView(getHeaderView());

        listView.setAdapter(adapter);
        tvNoContent = (TextView) rootView.findViewById(R.id.tvNoContent);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // 80dp and 16dp in pixels. At density 2.0 these are 160 and 32. The same 80dp offset
        // starts the refresh spinner below the top of the list.
        int top = (int) (80 * getResources().getDisplayMetrics().density);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        if (tvNoContent != null) {
            tvNoContent.setPadding(padding, top, padding, padding);
        }
        mSwipeLayout.setProgressViewOffset(false, 0, top);
        mSwipeLayout.setBackgroundColor(Color.TRANSPARENT);
        // Pull-to-refresh stops any sale countdown first, because the rows it tracks are about to
        // be cleared. It then resets paging so getPageNumber returns "1" and reloads with the
        // current query.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (customRunnable != null) {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    customRunnable.finishTask();
                }
                adapter.clear();

                killFeedAudioPlayer();

                adapter.setPagination(null);
                requestFeaturedFeedsDetails(searchQuery, false);
            }
        });
        // Configure the refreshing colors
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setEnabled(true);
        // Read once when the view is built. The tab bar hides and shows on scroll only when this
        // client setting is on.
        final boolean isScrollable = AppSession.getInstance().getObvoMexClient().isScrolling_header_toggle();
        listView.setOnScrollListener(new EndlessScrollListener() {

            // First visible list position at the previous scroll callback, used to tell the scroll
            // direction.
            private int mLastFirstVisibleItem;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                // The first visible position grows while scrolling down: the tab bar and its
                // spacer header are hidden. It shrinks while scrolling up: both are shown again.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    if (isScrollable == true && featuredFeedActivity != null) {
                        featuredFeedActivity.getTabHostFragment().hideTabsBar();
                        news_feed_list_header_bg_view.setVisibility(View.GONE);
                    }
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    if (isScrollable == true && featuredFeedActivity != null) {
                        featuredFeedActivity.getTabHostFragment().showTabsBar();
                        news_feed_list_header_bg_view.setVisibility(View.VISIBLE);
                    }
                }
                mLastFirstVisibleItem = firstVisibleItem;
                // On each scroll the sale task's holder map is rebuilt from the visible rows
                // inside a lock on that map, so the task's timer thread never reads a half-built
                // map. Keys are list positions, and position 0, the header, is skipped.
                if (customRunnable != null) {
                    synchronized (customRunnable.getViewHolderMap()) {
                        customRunnable.getViewHolderMap().clear();

                        if (listView.getFirstVisiblePosition() != -1 && listView.getLastVisiblePosition() != -1) {

                            for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
                                if (i != 0) {
                                    NewsFeedItem feedItem = (NewsFeedItem) listView.getItemAtPosition(i);
                                    if (isMerchandiseItem(feedItem)) {
                                        // getViewByPosition returns the on-screen row, and its tag
                                        // is cast to the merchandise view holder the countdown
                                        // updates.
                                        customRunnable.getViewHolderMap().put(i, (NewsFeedAdapter.MerchandiseViewHolder) getViewByPosition(i, listView).getTag());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }


            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (adapter.getPagination() != null && !StringUtils.isBlank(adapter.getPagination().getNext())) {
                    requestFeaturedFeedsDetails(searchQuery, false);
                }
            }
        });

        if (featuredFeedActivity != null) {
            // Waits for the tab layout's first layout pass so its height is known. It then sizes
            // the spacer view in the header to match, and removes itself so this happens once.
            ViewTreeObserver des = featuredFeedActivity.getTabHostFragment().tabLayout.getViewTreeObserver();
            if (des.isAlive()) {
                des.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        featuredFeedActivity.getTabHostFragment().tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        news_feed_list_header_bg_view.getLayoutParams().height = featuredFeedActivity.getTabHostFragment().tabLayout.getHeight();
                    }


                });
            }
        }
        // Topic settings for the hero image, slant overlay and theme are applied only when the
        // topic was found in the session.
        if (mFeaturedFeed != null) {
            if (mFeaturedFeed == null || mFeaturedFeed.isToggle_hero_image() == false) {
                imgHeroImage.setVisibility(View.GONE);
                imgOverlayImage.setVisibility(View.GONE);
                mSwipeLayout.setPadding(0, -15, 0, 0);
            } else {
                if (!TextUtils.isEmpty(mFeaturedFeed.getHeader_image())) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgHeroImage.getLayoutParams();
                    int areaWidth = getResources().getDisplayMetrics().widthPixels;
                    // The hero image gets a 2:1 frame, the full screen width by half that height.
                    // For example, 1080 px wide gives 540 px high.
                    lp.width = areaWidth;
                    lp.height = lp.width / 2;
                    imgHeroImage.setLayoutParams(lp);
                    ImageHelper.displayDefaultImage(mFeaturedFeed.getHeader_image(), imgHeroImage);
                } else {
                    // A topic without its own header image falls back to the community hero image.
                    ImageHelper.displayDefaultImage(AppSession.getInstance().getCommunity().getHeroImageUrl(), imgHeroImage);

                }
                // INVISIBLE keeps the space of the loader's header image while hiding it, so the
                // layout does not jump when the loader disappears.
                mLoaderView.findViewById(R.id.header_image).setVisibility(View.INVISIBLE);
            }
            // The client slant setting decides the overlay here. onNewsFeedResponse decides it
            // again from the first card once data arrives.
            if (AppDelegate.getInstance().getObvomexClient().isEnable_slant()) {
                imgOverlayImage.setVisibility(View.VISIBLE);
            } else {
                imgOverlayImage.setVisibility(View.GONE);

            }
            updateUiWithTheme();
        }
        // Opened with one card: a "GET_TIME" extra asks the server first, and without it the card
        // is shown alone at once with no network request.
        if (mActivity != null && mActivity instanceof FeaturedFeedActivity && ((FeaturedFeedActivity) mActivity).getFeedItem() != null) {
            if (mActivity.getIntent() != null && mActivity.getIntent().hasExtra("GET_TIME")) {
                requestNewsFeedWithFilterToGetServerTime();
            } else {
                ArrayList<NewsFeedItem> cREA = new ArrayList<>();
                cREA.add(((FeaturedFeedActivity) mActivity).getFeedItem());
                NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                newsFeedResponse.setCards(cREA);
                onNewsFeedResponse(newsFeedResponse, null, null);
                dismissLoaderView();
                finishRefreshing();
                // The activity is told the API call has been made only when the session has no
                // feed filter for this card's type.
                if (AppSession.getInstance().getFeedsFilterByCardType(((FeaturedFeedActivity) mActivity).getFeedItem().getType().toLowerCase()) == null) {
                    ((FeaturedFeedActivity) mActivity).setRequestApiCalled(true);
                }
            }
        } else {
            mLoaderView.setVisibility(View.VISIBLE);
            // Normal entry: loader on and first page requested, with the tab-selected flag true.
            requestFeaturedFeedsDetails(true);
        }

        // Download support is set up only when IS_AAP_ENABLED is set.
        if (Constants.IS_AAP_ENABLED) {
            initDownloder();
        }

        return rootView;
    }

    /**
     * True for the three merchandise product types when the category is "merchandise_item" or
     * "concert_ticket", and for ExternalMerchandise with any category. Example: category "poster"
     * gives true with ExternalMerchandise and false with InternalMerchandise.
     */
    private boolean isMerchandiseItem(NewsFeedItem feedItem) {
        if (feedItem != null && feedItem.getContent().getProductType() != null && (feedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise")
                || feedItem.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise")
                || feedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
            if (feedItem.getContent().getCategory() != null && (feedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item") || feedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {
                return true;
            } else if (feedItem.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches a page on a background thread with the same user filters as
     * requestFeaturedFeedsDetails. The result only decides whether the activity's single card is
     * shown, and it is given no prices.
     */
    private void requestNewsFeedWithFilterToGetServerTime() {
        // When the fragment is alive both values are replaced by null, and then by the coordinates
        // when a location fix exists. They keep their starting value only when the fragment is not
        // alive.
        String lat = "", lon = "";
        if (isAlive()) {
            Location location = ((FeedActivity) getActivity()).getCurrentLocationObject();
            lat = null;
            lon = null;

            if (location != null)
                lat = "" + location.getLatitude();
            if (location != null)
                lon = "" + location.getLongitude();
        }
        // A new tag marks this as the newest request. The copy below lets the finally block tell
        // whether a later request has started since.
        requestTag = UUID.randomUUID().toString();
        final String currentRequestTag = requestTag;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoContent.setVisibility(View.GONE);
                listView.setEmptyView(null);
            }
        });
        final String finalLatitude = lat;
        final String finalLongitude = lon;
        // Network work runs on a plain thread. Every view change in it is posted with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OAuthAccessToken oAuthAccessToken = ObvoMexOAuthManager.getAccessToken();
                    String age = null, category = null, pageNumber;
                    // Without an access token a warning is shown, the loader is hidden and the
                    // request ends. The finally block still runs.
                    if (oAuthAccessToken == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoaderView.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }

                    // Guests and a missing user send no age or gender. Signed-in users send their
                    // age from the birth date and their gender in lower case, when these are
                    // present.
                    if (AppSession.getInstance().getMainUser() == null || AppSession.getInstance().getMainUser().isGuest()) {
                        pageNumber = getPageNumber();
                    } else {

                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                            String birthYear = DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate());
                            org.joda.time.format.DateTimeFormatter dateTimeFormatter = org.joda.time.format.DateTimeFormat.forPattern("MM/dd/yyyy");
                            org.joda.time.DateTime jodatime = org.joda.time.DateTime.parse(birthYear, dateTimeFormatter);
                            org.joda.time.DateTime currentTime = org.joda.time.DateTime.now();
                            // The age is the number of whole years from the birth date to now.
                            age = Years.yearsBetween(jodatime, currentTime).getYears() + "";

                        }
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                            category = AppSession.getInstance().getMainUser().getGender().toLowerCase();

                        }
                        pageNumber = getPageNumber();
                    }
                    // A first-page request resets the card provider, so cards it added earlier do
                    // not carry into the new list.
                    if (pageNumber.equals("1")) {
                        cardProvider.clear();
                    }
                    NewsFeedResponse response = RestContext.getNewsFeedWithFilter(oAuthAccessToken.getAccessToken(),
                            pageNumber, cardTypes, searchQuery, finalLatitude, finalLongitude, age, category,
                            false, Constants.IS_AAP_ENABLED, getBaseActivity(), true);

                    // A non-empty server answer leads to showing the activity's single card and
                    // marking the API as called. An empty answer only hides the loader.
                    if (response.getCards() != null && response.getCards().size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<NewsFeedItem> cREA = new ArrayList<>();
                                cREA.add(((FeedActivity) mActivity).getFeedItem());
                                NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                                newsFeedResponse.setCards(cREA);
                                onNewsFeedResponse(newsFeedResponse, null, null);
                                mLoaderView.setVisibility(View.GONE);
                                finishRefreshing();
                                (((FeedActivity) mActivity)).setRequestApiCalled(true);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mLoaderView.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are logged; the finally block resets the loader and empty-state views
                    AndroidLogger.logException(e.getMessage());
                } finally {
                    // Runs after success, an empty result, a missing token or an exception. It
                    // shows "no posts" only if the list is empty and no newer request has replaced
                    // requestTag.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoaderView.setVisibility(View.GONE);
                            if (adapter != null && adapter.getCount() == 0 && currentRequestTag.equals(requestTag)) {
                                tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);

                            } else {
                                tvNoContentIfHeaderShown.setVisibility(View.GONE);
                            }
                        }
                    });
                    finishRefreshing();
                }
            }
        }).

                start();
    }

    @Override
    public void onStart(){
        super.onStart();
        KeyBoard.hideActivityKeyboard(getActivity());
    }

    /**
     * Returns the live row when the position is on screen, or else asks the adapter for a new,
     * unattached view. Example: with first visible 5 and four children, positions 5 to 8 are on
     * screen, position 7 is child 2, and position 9 is built fresh.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override public void onStop() {
        super.onStop();
    }

    /**
     * Releases what onCreate and the page loads set up: the adapter's theme, the receiver, the
     * billing listener and connection, and the sale timer thread.
     */
    @Override public void onDestroy(){
        super.onDestroy();

        adapter.resetAdapterToNormalViews();
        // Unregistering and the billing cleanup share one try. An exception is printed, and
        // teardown goes on with the sale timer.
        try {
            getBaseActivity().unregisterReceiver(contentChangedReceiver);
            ((BaseActivity)getBaseActivity()).getBillingManager().removeListener(billingManagerRequestToken);
            ((BaseActivity)getBaseActivity()).getBillingManager().unbind();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The timer thread holds the adapter and list view through customRunnable, so it is
        // stopped here as well as on refresh.
        if (customRunnable != null){
            if (timer != null ){
                timer.cancel();
                timer.purge();
            }
            customRunnable.finishTask();
        }
    }

    /**
     * Takes the "page" query parameter of the next-page link. A link whose query has page=3 gives
     * "3". With no adapter, no pagination or no next link it returns "1". A next link without that
     * parameter gives null.
     */
    private String getPageNumber(){
        if(adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null){
            return Uri.parse(adapter.getPagination().getNext()).getQueryParameter("page");
        } else {
            return "1";
        }
    }

    /**
     * The activity sends the like. Its callback redraws only the visible row of the returned card.
     */
    private void requestLike(NewsFeedItem item){
        getBaseActivity().requestLike(item, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem openedAudioFeed) {
                refreshChild(openedAudioFeed);
            }
        });
    }

    /**
     * Drops any search. Used when the list should go back to the unfiltered feed.
     */
    private void requestFeaturedFeedsDetails(final boolean pendingIsTabSelected){
        requestFeaturedFeedsDetails(null, pendingIsTabSelected);
    }

    /**
     * Main loader for the topic's pages. It runs on a background thread, filters by card type,
     * query, location, age and gender, and hands the page on either directly or through the
     * billing SKU lookup.
     */
    private void requestFeaturedFeedsDetails(final String searchQuery, final boolean pendingIsTabSelected){

        if(tvNoContentIfHeaderShown != null){
            tvNoContentIfHeaderShown.setVisibility(View.GONE);
        }

        // Purchases must be known before a page is processed, because getListProductId leaves out
        // owned products. The arguments are saved and onGetPurchases calls this method again with
        // them.
        if (!isPurchasesFetched) {
            this.pendingSearchQuery = searchQuery;
            this.pendingIsTabSelected = pendingIsTabSelected;
            requestFetchPurchases();
            return;
        }

        pendingSearchQuery = searchQuery;
        // Needs a FeaturedFeedActivity host. A missing location fix sends null coordinates.
        Location currentLocation = ((FeaturedFeedActivity) getActivity()).getCurrentLocationObject();

        startRefreshing(pendingIsTabSelected);
        requestTag = UUID.randomUUID().toString();
        final String currentRequestTag = requestTag;

        // Hides the search "no result" view while a new page loads. onNewsFeedResponse shows it
        // again if needed.
        tvNoContent.setVisibility(View.GONE);
        listView.setEmptyView(null);

        String latitude=null,longitude = null;
        if (currentLocation != null){
            latitude =  currentLocation.getLatitude()+"";
            longitude = currentLocation.getLongitude()+"";
        }
        final String finalLatitude = latitude;
        final String finalLongitude = longitude;

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                    if (token == null) {
                        showWarningDialog(getString(R.string.warning_access_token));
                        return;
                    }

                    String filter_age = null;
                    String filter_gender = null;

                    // The same user filter as the server-time request: only signed-in users send
                    // age and lower-cased gender.
                    if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()){
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                            // formatBirthDate must give MM/dd/yyyy text, or parse throws. The
                            // catch below then ends the request, and the finally block still hides
                            // the loader.
                            DateTime dt = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                            DateTime now =  DateTime.now();
                            // whole years from the birth date to now
                            int year = Years.yearsBetween(dt, now).getYears();
                            filter_age = year+"";
                        }

                        filter_gender = AppSession.getInstance().getMainUser().getGender();
                        if(!StringUtils.isBlank(filter_gender)){
                            filter_gender = filter_gender.toLowerCase();
                        }
                    }

                    // Page 1 also resets the card provider.
                    String pageNumber = getPageNumber();
                    if(pageNumber.equals("1")) {
                        cardProvider.clear();
                    }
                    NewsFeedResponse resp = (NewsFeedResponse) RestContext.getFeaturedFeedsWithFilter(token.getAccessToken(), pageNumber, featuredFeedId, cardTypes, searchQuery, finalLatitude, finalLongitude, filter_age, filter_gender, Constants.IS_AAP_ENABLED, getBaseActivity(), true);
                    List<NewsFeedItem> cards = resp.getCards();
                    // An empty page ends the request here. The finally block still hides the
                    // loader and shows the no-posts text if the list is empty as well.
                    if(cards == null || cards.size() == 0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( isAlive() )
                                    mLoaderView.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }

                    // Product ids not yet owned are collected. When there are any, the page waits
                    // for onSkuDetails, which passes it on with prices.
                    listProductId = getListProductId(resp.getCards());
                    pendingNewsFeedResponse = resp;
                    isCallToOnNewsFeedResponsePending = true;
                    // Only in-app products are looked up. The fixed-price setting from the
                    // client's subscription controls goes with the request.
                    if(listProductId != null && listProductId.size() > 0) {
                        ((BaseActivity)getBaseActivity()).getBillingManager().requestSkuDetails(billingManagerRequestToken, listProductId, "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
                    }else{
                        // Without products the page is shown directly, but only if no newer
                        // request has started. A page from an older request is dropped.
                        if (currentRequestTag.equals(requestTag))
                            onNewsFeedResponse(resp, searchQuery, null);
                    }
                } catch (Exception e){
                    e.printStackTrace();

                }finally {

                    // dismissLoaderView and finishRefreshing post their work to the UI thread, so
                    // they can be called from this worker thread.
                    dismissLoaderView();
                    finishRefreshing();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && adapter.getCount() == 0 && currentRequestTag.equals(requestTag)){
                                tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
                            }else {
                                tvNoContentIfHeaderShown.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the non-empty product ids of the cards that are not in the purchased map, in card
     * order, and duplicates stay. Example: ids A, "", B, A with B owned give [A, A].
     */
    private ArrayList<String> getListProductId(List<NewsFeedItem> cards) {

        final ArrayList<String> ids = new ArrayList<>();
        final HashMap<String, BillingManager.Sku> map = InAppItemsBean.getInstance().getPurchasedItems();
        for(NewsFeedItem item : cards){
            final String productId = item.getProductId();
            if (productId != null && !productId.equals("")){
                if (map != null && map.containsKey(productId))
                    continue;

                ids.add(productId);
            }
        }

        return ids;
    }

    /**
     * The answer arrives in onGetPurchases, which stores it and repeats the held-back feed
     * request.
     */
    private void requestFetchPurchases() {

        ((BaseActivity)getBaseActivity()).getBillingManager().requestGetPurchases(billingManagerRequestToken, "inapp",null);
    }

    /**
     * Hides the activity's loader from any thread.
     */
    private void dismissLoaderView() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoaderView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Appends a page to the adapter on the UI thread. It attaches SKUs and purchase flags,
     * restarts the sale countdown, stores pagination, syncs the playing song, updates the empty
     * and no-result states, themes the list from the first card, sends impressions and sets the
     * overlay.
     */
    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse, final String searchQuery, final HashMap<String, BillingManager.Sku> hashMapPurchasableItems){
        // Cleared first, so onSkuDetails no longer treats a later null answer as belonging to this
        // page.
        isCallToOnNewsFeedResponsePending = false;

        dismissLoaderView();
        finishRefreshing();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This check runs before the new cards are added. The check after addAll sets the
                // final state.
                if (adapter != null && adapter.getCount() == 0) {
                    tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
                } else {
                    tvNoContentIfHeaderShown.setVisibility(View.GONE);
                }
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Each card gets its download state, its SKU when the map has its product id, and
                // the purchased flag when the shared purchased map has the id.
                for (final NewsFeedItem item : newsFeedResponse.getCards()) {
                    checkExistingFile(item);

                    final String productId = item.getProductId();
                    if (productId != null && !productId.equals("")) {
                        if (hashMapPurchasableItems != null) {
                            if (hashMapPurchasableItems.containsKey(productId)) {
                                BillingManager.Sku item1 = hashMapPurchasableItems.get(productId);
                                item.setSku(item1);
                            }
                        }
                    }

                    if(InAppItemsBean.getInstance().getPurchasedItems() != null) {
                        if (InAppItemsBean.getInstance().getPurchasedItems().containsKey(productId))
                            item.setPurchased(true);
                    }
                }

                // Appends. Callers that start a new list clear the adapter and pagination first.
                adapter.addAll(newsFeedResponse.getCards());

                // A page with products restarts the sale countdown over all loaded cards, not only
                // the new page. The old task and timer are stopped first, so only one ticks.
                if (newsFeedResponse.isHasProduct()){
                    if (customRunnable != null){
                        customRunnable.finishTask();
                        if (timer != null){
                            timer.cancel();
                            timer.purge();
                        }
                    }

                    // The countdown's elapsed-time base is the device clock in milliseconds minus
                    // the response's device time.
                    long serverCurrentTime = Calendar.getInstance().getTimeInMillis() - newsFeedResponse.getDeviceTime();

                    customRunnable = new SaleTimerTask( getActivity(), adapter.getAllItems(), listView, adapter);
                    timer = new Timer();
                    customRunnable.setElapsed_time(serverCurrentTime);
                    // Runs at once and then every 1000 ms on the Timer's own thread.
                    timer.scheduleAtFixedRate(customRunnable, 0, 1000);

                }

                // Stored so the next getPageNumber and onLoadMore read this page's next link.
                adapter.setPagination(newsFeedResponse.getPagination());
                refreshSong();
                getCurrentAAPPlayingSong();
                adapter.notifyDataSetChanged();

                if (adapter.getCount() == 0){
                    tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
                }else {
                    tvNoContentIfHeaderShown.setVisibility(View.GONE);
                }


                // The "no result" text appears only for the first page of a search: no pagination
                // or a blank previous link, together with a non-blank query.
                if((newsFeedResponse.getPagination() == null || StringUtils.isBlank(newsFeedResponse.getPagination().getPrev())) && !StringUtils.isBlank(searchQuery)){
                    tvNoContent.setText(getString(R.string.no_search_result) + " \"" + searchQuery + "\"");
                    tvNoContent.setVisibility(View.VISIBLE);
                    listView.setEmptyView(tvNoContent);
                }

                // The first card of each page sets the list background and header tint from its
                // theme color. A missing or malformed color is logged and ignored.
                if (newsFeedResponse.getCards().size() > 0){
                    try {
                        listView.setBackground(new ColorDrawable(Color.parseColor(newsFeedResponse.getCards().get(0).getThemeInfo().getCard_bg_color())));
                        updateOverlayImageTexture(newsFeedResponse.getCards().get(0).getThemeInfo().getCard_bg_color());
                    } catch (Exception exception) {
                        AndroidLogger.logException(exception.getMessage());
                    }
                }

                if (!isImpressionEventTriggered){

                    // Cast assumes a FeaturedFeedActivity host. isImpressionEventTriggered becomes
                    // true only when that activity holds a single card, so otherwise every page
                    // sends impressions.
                    FeaturedFeedActivity feedActivity = (FeaturedFeedActivity) mActivity;
                    if (feedActivity.getFeedItem()!= null){
                        isImpressionEventTriggered = true;
                    }

                    // Sends one feed impression with the page size as its last value, then one
                    // impression event per card to each analytics provider.
                    if (newsFeedResponse.getCards() != null)
                        TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedImpression", false, null, false, null, null, null, null, null,  ""+ newsFeedResponse.getCards().size());

                    for (NewsFeedItem item1 : newsFeedResponse.getCards()) {
                        AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions", AppUtils.getEventPropsImpressions(mActivity, null, item1));
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(getContext(), null, item1);
                    }
                }

                // Overlay rule: hidden when the first loaded card is a video and metadata is
                // enabled. Otherwise it is shown only if slant is on, the topic shows its hero
                // image and the client enables slant.
                if (adapter.getCount() > 0){
                    NewsFeedItem item1 = adapter.getItem(0);
                    if (AppUtils.isSlantEnabled()){
                        if (item1.getType().toLowerCase().equals("video") && AppDelegate.getInstance().isMetaDataEnabled()) {
                            imgOverlayImage.setVisibility(View.GONE);
                        }else {
                            if (mFeaturedFeed != null && mFeaturedFeed.isToggle_hero_image() && AppDelegate.getInstance().getObvomexClient().isEnable_slant())
                                imgOverlayImage.setVisibility(View.VISIBLE);
                            else
                                imgOverlayImage.setVisibility(View.GONE);
                        }
                    } else {
                        imgOverlayImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Applies the topic's colors to the list, divider, adapter card style, action bar and header
     * overlay. Each step is wrapped in its own try, so one malformed color does not stop the
     * others.
     */
    private void updateUiWithTheme() {
        try {
            listView.setBackground(new ColorDrawable(Color.parseColor(mFeaturedFeed.getCard_bg_color())));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stays null when the background color fails to parse, and the adapter then receives a
        // null divider.
        Drawable dividerLine = null;
        try {
            // With a pattern from the activity the divider is that pattern in the topic color.
            // Without one it is a plain color.
            int color = Color.parseColor(mFeaturedFeed.getBackground_color());
            if (featuredFeedActivity.getPattern() != null)
                dividerLine = ActionBarUtils.getBgPattern(color, featuredFeedActivity.getPattern());
            else dividerLine = new ColorDrawable(color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.setListViewDivider(dividerLine);
        // Topic theme data switches the adapter to featured-feed styling and clears the adapter's
        // static text view list. Without theme data the adapter goes back to its normal views.
        if (mFeaturedFeed.getTheme_info() != null) {
            adapter.setFeedType(NewsFeedAdapter.FeedType.FEATURED_FEED);
            adapter.setThemeAttr(mFeaturedFeed.getTheme_info());
            NewsFeedAdapter.textviews.clear();
        } else {
            adapter.resetAdapterToNormalViews();

        }
        try {
            // A blank header color gives the default themed action bar. Otherwise the topic's
            // color is applied.
            if (StringUtils.isBlank(mFeaturedFeed.getHeader_theme_color()))
                ActionBarUtils.makeActionBarThemeColored(getBaseActivity());
            else
                ActionBarUtils.setColor(getBaseActivity(), mFeaturedFeed.getHeader_theme_color());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            updateOverlayImageTexture(mFeaturedFeed.getCard_bg_color());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Color.parseColor throws on a malformed or null color. Every caller wraps this call in a try.
     */
    private void updateOverlayImageTexture(String color) {
        newsFeedHeaderLayout.setBackgroundColor(Color.parseColor(color));
        imgOverlayImage.setColorFilter(Color.parseColor(color));

    }

    /**
     * Spends the card's coin cost. On success the unlock is recorded on the local user, the server
     * is told, and the list is redrawn so the card shows as open. Failures show the response
     * error.
     */
    private void requestUnlockCard(final NewsFeedItem item) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        double accessCost = item.getAccess().getCoinAccessCost();

        CoinManager.decrementUserBalanceAsync(accessCost, new OnResultListener<Response>() {
            public void onResult(Response response) {
                // The coin call may finish after the fragment has gone, in which case nothing is
                // touched.
                if (!isAlive()) return;
                dismissProgressDialog();

                if (response.isSuccess()) {
                    MainUser user = AppSession.getInstance().getMainUser();
                    user.addUnlockedContent(String.valueOf(item.getId()));

                    APIRequest.Builder apiBuilder = RequestBuilder.getBuilder();
                    apiBuilder.setPathIds(user.getId(), item.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, apiBuilder.build());

                    adapter.notifyDataSetChanged();
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    /**
     * Decides whether a reward can be redeemed. Example for the limit test: with a maximum of 3
     * and 3 redemptions recorded, a card with a follow-up URL gets the no-redemptions dialog,
     * while a card with only a virtual prize URL goes on. Too few coins shows a buy or OK dialog,
     * and otherwise a confirm dialog leads to requestRedeemReward.
     */
    private void unlockRewardCard(final NewsFeedItem item) {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        // The per-user redemption count is stored in app preferences keyed by user id and this
        // content id.
        String contentId = String.valueOf(item.getContent().getId());

        // Cards with only a virtual prize URL skip the per-user redemption limit
        if ((StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) || !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())))
                || ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), contentId) < item.getContent().getMax_redemption_per_user()) {

            // An already unlocked card that has a virtual prize just opens the prize link again,
            // with no coins spent.
            if (mainUser.hasUnlockedContent(contentId) && !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                openLink(getActivity(), item.getContent().getVirtualPrizeUrl(), false, true);
                return;
            } else {


                String title = getString(R.string.title_redeem_reward);
                if (!StringUtils.isBlank(item.getContent().getInitial_message_title()))
                    title = item.getContent().getInitial_message_title();

                String coinName = getString(R.string.label_coins).toLowerCase();

                if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                    coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
                }

                // Cost above balance: the dialog offers buying coins only when the client allows
                // coin purchases, and otherwise shows a plain OK.
                if (item.getContent().getPointCost() > mainUser.getCoinBalance()) {
                    boolean canPurchase = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();
                    String message = canPurchase ?
                            getString(R.string.message_redeem_reward_not_enough_coins, coinName) :
                            getString(R.string.message_redeem_reward_not_enough_coins_purchase_disabled, coinName, coinName);
                    ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(title, message);
                    if (canPurchase)
                        builder.addButton("buy_coins", getString(R.string.button_buy_more_coins, coinName))
                                .addButton("cancel", getString(R.string.button_cancel))
                                .setListener(new IDialogListener() {
                                    @Override
                                    public void onDialogAction(String action, String data) {
                                        // "buy_coins" opens the profile screen with the
                                        // purchase-coins action. Any other button only closes the
                                        // dialog.
                                        if (data.equals("buy_coins")) {
                                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                            intent.setAction("show_purchase_coin");
                                            startActivity(intent);
                                        }
                                    }
                                });
                    else {
                        builder.addButton("ok", getString(R.string.button_ok));

                    }
                    builder.showDialog(getBaseActivity());
                    return;
                }

                // The cost is formatted with the default locale's grouping, so 1500 shows as 1,500
                // in an English locale.
                String msg = getString(R.string.message_redeem_reward, NumberFormat.getInstance().format(item.getContent().getPointCost()), coinName);
                String initialMSG = !StringUtils.isBlank(item.getContent().getInitial_message_description()) ? item.getContent().getInitial_message_description() : msg;
                String button_redeem = !StringUtils.isBlank(item.getContent().getRedeem_button_text()) ? item.getContent().getRedeem_button_text() : getString(R.string.button_redeem);


                // Custom title, message and button text from the card replace the defaults when
                // they are not blank.
                new ButtonDialogFragment.Builder(title, initialMSG)
                        .addButton("redeem", button_redeem)
                        .addButton("cancel", getString(R.string.button_cancel))
                        .setListener(new IDialogListener() {
                            @Override
                            public void onDialogAction(String action, String data) {
                                if (data.equals("redeem"))
                                    requestRedeemReward(item);
                            }
                        }).showDialog(getActivity());

            }
        } else {
            // Shown when the card has a follow-up URL or no virtual prize URL and the user has
            // reached the per-user maximum.
            ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.warning_mx_no_redemptions));
            builder.addButton("ok", getString(R.string.button_ok))
                    .setListener(new IDialogListener() {
                        @Override
                        public void onDialogAction(String action, String data) {
                            if (data.equals("ok")) {
                            }
                        }
                    });
            builder.showDialog(getBaseActivity());

        }

    }

    private void openLink(Context context, String url, boolean external, boolean isDrivenByObvomex){
        AppUtils.openUrl(context, url, external, isDrivenByObvomex, null);
    }

    /**
     * Redeems on the server. On success it counts the redemption where limits apply, lowers the
     * available quantity, shows a result dialog and redraws.
     */
    private void requestRedeemReward(final NewsFeedItem item) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        // One-element array holding the id of the dismiss button, which stays "cancel".
        final String[] call_back_button = {"cancel"};
        RestContext.redeemUserRewardAsync(AppSession.getInstance().getMainUser().getId(), item, new OnResultListener<Response>() {
            public void onResult(Response response) {
                if (!isAlive()) return;
                dismissProgressDialog();

                if (response.isSuccess()) {
                    // A redemption is counted unless the card has only a virtual prize URL. This
                    // matches the limit test in unlockRewardCard.
                    if (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) || (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))) {
                        ObvomexPrefs.getAppPrefs(getContext()).setNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()));
                    }
                    // Only the loaded card's copy of the quantity is lowered. The redraw below
                    // shows the new value.
                    item.getContent().decreaseQuantity_availableByOne();

                    String title = getString(R.string.title_congrats);
                    if (!StringUtils.isBlank(item.getContent().getFollow_up_message_title()))
                        title = item.getContent().getFollow_up_message_title();
                    String message = getContext().getString(R.string.text_redeem_info);
                    // For cards without a virtual prize URL: remaining above 0 shows the remaining
                    // count, so a maximum of 3 after 1 redemption shows 2. Remaining 0 adds the
                    // no-redemptions warning. A custom follow-up description replaces either
                    // message.
                    if (StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()) && item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId())) > 0)
                        message = getContext().getString(R.string.text_redeem_info_no_url, (item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()))) + "");
                    if (StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()) && item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId())) == 0)
                        message = getContext().getString(R.string.text_redeem_info) + getString(R.string.warning_mx_no_redemptions);
                    if (!StringUtils.isBlank(item.getContent().getFollow_up_message_description()))
                        message = item.getContent().getFollow_up_message_description();

                    String btn_label = getString(R.string.button_view_reward);


                    if (!StringUtils.isBlank(item.getContent().getFollow_up_ext_button_label()))
                        btn_label = item.getContent().getFollow_up_ext_button_label();


                    ButtonDialogFragment.Builder alertDialog = new ButtonDialogFragment.Builder(title, message);

                    // With neither URL there is only OK. Otherwise a redeem button opens the
                    // follow-up URL first, or the virtual prize URL when there is no follow-up.
                    if (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                        alertDialog.addButton(call_back_button[0], getString(R.string.button_ok));
                    } else {
                        alertDialog.addButton("redeem", btn_label).addButton(call_back_button[0], getString(R.string.button_ok));
                    }
                    alertDialog.setListener(new IDialogListener() {
                                @Override
                                public void onDialogAction(String action, String data) {
                                    if (data.equals("redeem")) {
                                        if (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url())) {
                                            openLink(getActivity(), item.getContent().getFollow_up_ext_url(), false, true);
                                        } else if (!StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                                            openLink(getActivity(), item.getContent().getVirtualPrizeUrl(), false, true);
                                        }

                                    }

                                }
                            }
                    ).showDialog(getActivity());
                    adapter.notifyDataSetChanged();

                } else {
                    showResponseError(response);
                }
            }
        });
    }

    /**
     * Stops the pull-to-refresh spinner from any thread. It does nothing once the fragment is no
     * longer alive.
     */
    protected void finishRefreshing() {
        if (!isAlive()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSwipeLayout != null) {
                    if (mSwipeLayout.isRefreshing()) mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Handles clicks on the views of a feed card (articles, audio, products, quizzes, galleries,
     * polls, favorites and video).
     */
    @Override
    public void onClick(View view, final Response response, final int pos) {
        // Every adapter item is handled as a NewsFeedItem here.
        NewsFeedItem item = (NewsFeedItem) response;
        // Ad cards get the first chance at the tap. Only taps they do not handle go on to the
        // view-id switch.
        if (item.isAdCard()) {
            if (item.handleAdCardClick(getBaseActivity(), view)) {
                return;
            }
        }
        switch (view.getId()) {
            case R.id.articleLayout:
            case R.id.btnCallToAction:
            case R.id.cardLayout:
            case R.id.tvCaptionArticle:
            case R.id.tvTitleArticle:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                // Challenges need a signed-in user. Every path needs userHasAccess, which may open
                // an unlock or VIP flow and then return false.
                if (item.getType().toLowerCase().equals("clientchallenge") && !getBaseActivity().checkGuestUserWithWarning())
                    break;
                if (!userHasAccess(item))
                    break;
                // Challenges already unlocked warn when the daily cap is hit, and warn on the
                // overall cap unless instant rewards are on. Otherwise the detail screen opens
                // with the card as JSON. For other types, the article button opens the article,
                // and any type except comic and article opens its discussion.
                if (item.getType().toLowerCase().equals("clientchallenge")) {
                    boolean isChallengeUnlocked = AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(item.getId()));
                    // 2: daily participation cap reached, 1: overall participation cap reached
                    int attemptStatus = AppSession.getInstance().getMainUser().hasUserHaveAttempts(item.getId(), item.getContent().getPer_user_daily_participation_cap(), item.getContent().getPer_user_participation_cap());
                    if (isChallengeUnlocked && attemptStatus == 2) {
                        getBaseActivity().showWarningDialog(getString(R.string.warning_challenge_complete_per_day));
                    } else if (isChallengeUnlocked && attemptStatus == 1 && !item.getContent().isInstantRewardEnable()) {
                        String defaultMessage = getString(R.string.message_challenge_already_completed);
                        String message = !StringUtils.isBlank(item.getContent().getAlert_description()) ? item.getContent().getAlert_description() : defaultMessage;
                        getBaseActivity().showWarningDialog(message);
                    } else {
                        Intent challengeIntent = new Intent(getActivity(), ChallengeDetailActivity.class);
                        challengeIntent.putExtra("challenge_detail_fragment_challenge", ConversionHelper.objectToJson(item));
                        startActivity(challengeIntent);
                    }
                } else if (view.getId() == R.id.btnCallToAction && item.getType().toLowerCase().equals("article")) {
                    ApplicationPager.openArticle(mBaseActivity, item);
                } else if (!item.getType().toLowerCase().equals("comic") && !item.getType().toLowerCase().equals("article")) {
                    openDiscussion(item, false);
                } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                    // Comics and articles with a URL open it, and articles earn the read-article
                    // reward. This branch uses the activity's rewardCoins, while the
                    // internal-content branch below uses this fragment's seven-argument version.
                    if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        if (item.getType().toLowerCase().equals("article")) {
                            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "", false, false, 7);
                        }
                    }
                    // The external flag passed is the negation of the card's
                    // isOpen_externally_on_android.
                    openLink(getBaseActivity(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
                } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getInternalContent())) {
                    if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        if (item.getType().toLowerCase().equals("article")) {
                            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "", false, false, 7);
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBundle("newsfeeditem", item.toBundle());
                    ApplicationPager.openWebViewWithCard(getBaseActivity(), bundle);
                }
                break;
            case R.id.socialItemLayout:
            case R.id.tvTitlesocial:
            case R.id.tvCaptionsocial:
            case R.id.merchandiseLayout:
            case R.id.tvCaptionMerchandise:
            case R.id.tvTitleMerchandise:
            case R.id.videoLayout:
            case R.id.btnBuy:
                // Remembers a tapped video so onResume can play it after an unlock flow.
                hasVideoPlayed = item.getType().toLowerCase().equals("video");
                if (hasVideoPlayed) {
                    tempVideoItem = item;
                }
                if (!item.getType().toLowerCase().equals("video") && !item.getType().toLowerCase().equals("audiotrack")) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                }
                AppUtils.sendEngagedevent(getActivity(), null, item);
                // Access may open an unlock flow. The tap then ends here and the video stays
                // remembered for onResume.
                if (!userHasAccess(item)) return;

                boolean isOpenExternally;
                // Buy on internal merchandise opens the product screen for signed-in users and
                // shows guests the warning. Either way nothing further runs.
                if (view.getId() == R.id.btnBuy && item.getContent().getProductType() != null && item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") && item.getType().toLowerCase().equals("product")) {
                    if (getBaseActivity().checkGuestUserWithWarning()) {
                        openProductScreen(item);
                        return;
                    }
                    return;
                } else {
                    String url;
                    // Audio tracks open their store URL, and other cards open their content URL. A
                    // blank URL ends the tap.
                    if (item.getType().toLowerCase().equals("audiotrack")) {
                        url = item.getContent().getGooglePlayUrl();
                    } else {
                        url = item.getContent().getUrl();
                    }
                    if (StringUtils.isBlank(url)) {
                        return;
                    }
                    isOpenExternally = !item.getContent().isOpen_externally_on_android();
                    openLink(getBaseActivity(), url, isOpenExternally, true);

                    // After opening, audio tracks send an audio analytics event, product Buy taps
                    // send a buy event and earn the merch reward, and article taps earn the
                    // read-article reward.
                    if (item.getType().toLowerCase().equals("audiotrack")) {
                        AppUtils.attachAmplitudeAnalyticsAudio(item);
                    } else if (view.getId() == R.id.btnBuy && item.getType().toLowerCase().equals("product")) {
                        AppUtils.attachAmplitudeAnalyticsBuy(item);
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), item.getType(), "", false, false, 9);
                        }
                    } else if (view.getId() == R.id.articleLayout && item.getType().toLowerCase().equals("article")) {
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "", false, false, 7);
                        }
                    }
                }
                break;
            case R.id.btnStartQuiz:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                // Quizzes need a signed-in user and access.
                if (!getBaseActivity().checkGuestUserWithWarning())
                    break;
                if (!userHasAccess(item))
                    break;

                // An unlocked quiz with no instant reward cannot be taken again.
                if (AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(item.getId())) && item.getContent().getInstantReward() == null) {
                    getBaseActivity().showWarningDialog(R.string.message_quiz_already_completed);
                    return;
                }
                Intent quizIntent = new Intent(getActivity(), QuizFlowActivity.class);
                quizIntent.putExtra("extra_quiz_feed_item", ConversionHelper.objectToJson(item));
                startActivity(quizIntent);
                break;
            case R.id.btnCompleteQuiz:
                // Only warns about a quiz already completed. Nothing else happens on this button.
                boolean isQuizCompleted = AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(item.getId()));
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                if (isQuizCompleted && item.getContent().getInstantReward() == null) {
                    getBaseActivity().showWarningDialog(R.string.message_quiz_already_completed);
                    return;
                }
                break;
            case R.id.btnAddToPlaylist:
                if (!getBaseActivity().checkGuestUserWithWarning())
                    break;
                if (!userHasAccess(item))
                    break;
                AppUtils.openPopupAddToPlaylist(getActivity(), item, false, null);
                break;
            case R.id.audioImageLayout:
            case R.id.audioImageLayoutAAP:
            case R.id.btnPlayNow:

                // With IS_AAP_ENABLED set, albums and playlists open their players, and a single
                // track is marked playing on this card and handed to the advanced audio player.
                // Otherwise the inline feed player plays the card.
                if (!userHasAccess(item))
                    break;
                if (Constants.IS_AAP_ENABLED) {
                    if (item.isAudioAlbum()) {
                        if (getActivity() != null)
                            ((com.obvomex.ObvoMex.ui.activity.BaseActivity) getBaseActivity()).openPlayerForAlbum(item, getActivity());

                        break;
                    } else if (item.isAudioPlaylist()) {
                        if (getActivity() != null)
                            ((com.obvomex.ObvoMex.ui.activity.BaseActivity) getBaseActivity()).openPlayerForPlaylist(item, getActivity());

                        break;
                    }

                    // The tapped view's tag holds its round progress view. onPlayingNextSong later
                    // sets it back to zero.
                    roundProgress = (RoundProgress) view.getTag();
                    setAllSongPause(adapter.getAllItems());
                    item.getContent().setPlaying(true);
                    item.getContent().setRunningMediaState(true);
                    ApplicationPager.openAdvancedAudioPlayer(getActivity(),
                            item.toBundle());
                    break;
                }

                // Inline playback path. playFeedAudio also records this card and position as the
                // current song.
                AppUtils.sendEngagedevent(mActivity, null, item);
                playFeedAudio(item, view, pos);
                break;
            case R.id.btnCallToActionGallery:
            case R.id.btnCallToActionGIF:
            case R.id.btnCallToActionPhoto:
            case R.id.btnCallToActionVideo:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                // The call-to-action buttons of gallery, GIF, photo and video cards open the
                // card's CTA target once access is granted.
                if (userHasAccess(item)) {
                    AppUtils.openUrlOnCtaClick(mActivity, item);
                }

                break;
            case R.id.gifiImage_blur:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);

                // Only analytics and the access check run for the blurred GIF.
                if (!userHasAccess(item))
                    break;
                break;

            case R.id.btnCallToActionViewSeries:
                if (!userHasAccess(item))
                    break;
                // The client's series setting picks between the season page and starting playback
                // at once.
                if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()) {
                    ShowsListActivity.start(getActivity(), ShowsListActivity.SEASON_TYPE, item);
                } else {
                    try {
                        AppUtils.playVideoForMoviesAndSeries("shows", item.getContent().getId(), 0, null, getActivity(), this, item.getDisplayTitle(getContext()), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.btnviewDetail:
                // The progress dialog is shown first, so every early exit below dismisses it.
                // getDealDetail dismisses it when its thread finishes.
                showProgressDialog(R.string.dialog_msg_wait);
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(mActivity, null, item);
                if (!getBaseActivity().checkGuestUserWithWarning()) {
                    dismissProgressDialog();
                    return;
                }

                if (!userHasAccess(item)) {
                    dismissProgressDialog();
                    return;
                }

                // Expired and sold-out states known from the card are reported without a request.
                // getDealDetail checks sold-out again on the server.
                if (item.getContent().isDealExpired()) {
                    dismissProgressDialog();
                    showWarningDialog(item.getContent().getDeal_expired_text());
                    return;
                }

                if (item.getContent().isIs_sold_out()) {
                    dismissProgressDialog();
                    showWarningDialog(item.getContent().getSold_out_text());
                    return;
                }
                getDealDetail(item);
                break;
            case R.id.ivComment:
            case R.id.btnJoinLiveChat:
            case R.id.tv_comment:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                // Comment and live-chat taps go through checkStatusForLiveChat, which decides
                // between opening the discussion and the chat-ended flow.
                if (userHasAccess(item)) {
                    checkStatusForLiveChat(item);
                }

                break;
            case R.id.btnvote:
                AppUtils.sendEngagedevent(getActivity(), null, item);
                if (!getBaseActivity().checkGuestUserWithWarning()) break;
                if (!userHasAccess(item)) break;
                // An option id of -1 means none is chosen, and the user is asked to pick one.
                if (item.getContent().getChoosen_poll_option_id() != -1)
                    requestPollsVote(item);
                else {
                    getBaseActivity().showWarningDialog(R.string.message_poll_option_not_selected);
                }
                break;
            case R.id.btnListenToPlaylist:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                // Only albums and playlists act here. Other cards fall through with nothing
                // opened.
                if (userHasAccess(item)) {
                    if (item.isAudioAlbum()) {
                        if (getActivity() != null)
                            ((com.obvomex.ObvoMex.ui.activity.BaseActivity) getBaseActivity()).openPlayerForAlbum(item, getActivity());

                        break;
                    } else if (item.isAudioPlaylist()) {
                        if (getActivity() != null)
                            ((com.obvomex.ObvoMex.ui.activity.BaseActivity) getBaseActivity()).openPlayerForPlaylist(item, getActivity());

                        break;
                    }
                }


                break;
            case R.id.btnViewGallery:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                if (userHasAccess(item)) {
                    // The gallery screen gets the card's colors and title as a theme bundle and
                    // whether commenting is on.
                    GalleryDetailTheme galleryDetailTheme = new GalleryDetailTheme(item.getContent().getGallery_header_title(), item.getContent().getBackground_color(), item.getContent().getText_color(),
                            item.getContent().getHeader_background_color(), item.getContent().getGrid_button_pressed_color(), item.getContent().getHeader_text_color(), item.getContent().getList_seperator_color(), item.getContent().getMessage_bubble_color(),
                            item.getContent().getMessage_text_color());
                    galleryDetailTheme.set_id(item.getContent().getId());
                    final Intent intent = new Intent(getActivity(), PhotoGalleryDetailActivity.class);
                    intent.putExtra("GALLERY_THEME", galleryDetailTheme.toBundle());
                    intent.putExtra("is_commenting_enabled", item.isCommentingOn());
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btnReward:
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                AppUtils.sendEngagedevent(getActivity(), null, item);
                // Rewards need a signed-in user.
                if (getBaseActivity().checkGuestUserWithWarning())
                    unlockRewardCard(item);
                break;
            case R.id.btn_download:
                if (!userHasAccess(item))
                    break;
                downloadSong(item);
                break;
            // Picks the action by card kind. VR photos open the VR info screen, movies and videos
            // play, social items follow their action, and other cards open the photo viewer, the
            // article, a product screen or a URL.
            case R.id.video_layout:
            case R.id.ivVideoPlayerState:
            case R.id.ivImage_thumb:
            case R.id.ivImage:
                hasVideoPlayed = item.getType().toLowerCase().equals("video");
                tempVideoItem = item;
                // Video-like types skip the interaction and engagement events here, because their
                // playback paths send their own.
                if (!item.getType().toLowerCase().equals("video") && !item.getType().toLowerCase().equals("seasonextra") && !item.getType().toLowerCase().equals("episode") && !item.getType().toLowerCase().equals("movieextra") && !item.getType().toLowerCase().equals("movie")) {
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                    AppUtils.sendEngagedevent(getActivity(), null, item);
                }
                if (!userHasAccess(item))
                    break;
                if (item.getContent().isVr_photo()) {
                    final Intent intent = new Intent(getActivity(), CardBoardInfoActivity.class);
                    intent.putExtra("is_vr_image_enabled", true);
                    intent.putExtra("extra_card_id", item.getId());
                    intent.putExtra("vr_video_file_title", item.getContent().getTitle());
                    intent.putExtra("vr_pano_image_url", item.getAftyDiscussionImageUrlForLargePhoto());
                    AppUtils.setExtraIntentInVR(intent, getContext());
                    ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
                    if (obvoMexClient != null) {
                        intent.putExtra("app_theme_color", obvoMexClient.getAppThemeColor());
                        intent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                        intent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());
                        intent.putExtra("extra_avtar_image_shape", obvoMexClient.getShape().toString());
                    }
                    startActivity(intent);
                } else if (item.getType().toLowerCase().equals("movie")) {
                    // Movies start playback from position 0.
                    AppUtils.playVideoForMovies(0, item, getActivity(), this, null);
                } else if (item.getType().toLowerCase().equals("video")) {
                    playVideo(item);
                } else {
                    if (item.getType().toLowerCase().equals("socialitem")) {
                        playVideoSocial(item);

                    } else {
                        FeedFilter feedsFilterByCardType = AppSession.getInstance().getFeedsFilterByCardType(item.getType());
                        // The photo viewer opens only when the type's filter exists with photo
                        // locking off. Child card type 1 shows the card image instead of the large
                        // photo.
                        if (feedsFilterByCardType != null && !feedsFilterByCardType.isLockPhotoToContent()) {
                            Intent openPhotoDisplayView = new Intent(getActivity(), ImageViewActivity.class);
                            openPhotoDisplayView.setData(Uri.parse(item.getContent().getChild_card_type() == 1 ? item.getContent().getCard_image() : item.getAftyDiscussionImageUrlForLargePhoto()));
                            startActivity(openPhotoDisplayView);
                        } else if (item.getType().toLowerCase().equals("comic") || item.getType().toLowerCase().equals("article")) {
                            if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                                    if (item.getType().toLowerCase().equals("article")) {
                                        rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "", false, false, 7);
                                    }
                                }
                                openLink(getBaseActivity(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
                            } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getInternalContent())) {
                                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                                    if (item.getType().toLowerCase().equals("article")) {
                                        rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "", false, false, 7);
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putBundle("newsfeeditem", item.toBundle());
                                ApplicationPager.openWebViewWithCard(getBaseActivity(), bundle);
                            }
                        } else if (item.getType().toLowerCase().equals("product") && item.getContent().getProductType() != null && (item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
                            // Store merchandise also sends an interaction event. Both internal and
                            // store merchandise open the product screen for signed-in users.
                            if (item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, item);
                            }
                            if (getBaseActivity().checkGuestUserWithWarning()) {
                                openProductScreen(item);
                            }
                        } else if (item.getType().toLowerCase().equals("product") && item.getContent().getCategory() != null && (item.getContent().getCategory().equalsIgnoreCase("merchandise_item") || item.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {
                            if (getBaseActivity().checkGuestUserWithWarning()) {
                                openProductScreen(item);
                            }
                        } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                            if (item.getType().toLowerCase().equals("product") && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), item.getType(), "", false, false, 9);
                            }
                            openLink(getBaseActivity(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
                        }
                    }
                }
                break;
            // Opens the list of users who watched this card.
            case R.id.layout_who_view:
                WhoWatchedActivity.start(getActivity(), item);
                break;
            case R.id.ivFavorite:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    // Toggles the favorite: not a favorite yet means add, otherwise remove. Both
                    // redraw the row from the callback.
                    if (!item.is_favorite()) {
                        requestFavorite(getActivity(), item);
                    } else {
                        requestUnFavorite(item);
                    }
                }

                break;
            case R.id.ivLike:
                // Likes need a signed-in user.
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    requestLike(item);
                }
                break;
            case R.id.ivCardActionMenu:
                // The card menu is anchored to the tapped view inside the list.
                getBaseActivity().showCardMenu(item, listView, view);

                break;
        }
    }

    /**
     * A long press on the like button opens the emoji reaction picker when the client enables
     * improvised likes. If comments are VIP-only and the user is not VIP, the VIP popup opens
     * instead. It returns true only for the like button under that setting, so other long presses
     * go on to normal handling.
     */
    @Override
    public boolean onLongClick(View v, Response response, int position) {
        if (getContext() != null && AppSession.getInstance().getObvoMexClient().isImprovisedLikes()) {
            if (v.getId() == R.id.ivLike) {
                MainUser user = AppSession.getInstance().getMainUser();
                if (AppSession.getInstance().getObvoMexClient().
                        getCommunity_access_control() != null
                        && AppSession.getInstance().getObvoMexClient().
                        getCommunity_access_control().isAccess_view_feed_comments_to_vip()) {
                    if (user != null && !user.isObvoMexVip()) {
                        new com.obvomex.ObvoMex.ui.activity.DialogActivity.Builder(getActivity())
                                .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                                .dimBackground(true)
                                .enableCloseButton(true)
                                .show();
                        return true;
                    }
                }
                if (((getBaseActivity().checkGuestUserWithWarning()) && response instanceof NewsFeedItem)) {
                    showLikePopup(v, (NewsFeedItem) response);
                }
                return true;
            }
        }
        return false;
    }

    private void showLikePopup(View v, NewsFeedItem newsFeedItem) {
        // The picker is shown only while the activity exists and is not destroyed.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            AppUtils.showLikePopup(getContext(), v, new OnEmojiLikeSelectedListener() {
                @Override
                public void onLikeSelected(LikeType likeType) {

                    if (v instanceof ImageView) {
                        ((ImageView) v).clearColorFilter();
                        ((ImageView) v).setImageResource(likeType.getIconRes());
                    }
                    // Counts change on the card before the request. Picking the same reaction
                    // again stops here after the icon update. Switching moves one count from the
                    // old reaction to the new one: liked with A, picking B gives A minus 1 and B
                    // plus 1.
                    LikeType prevLikeType = newsFeedItem.getLikeType();
                    if (newsFeedItem.getHas_liked() == 1) {
                        if (prevLikeType == likeType) {
                            return;
                        }
                        newsFeedItem.getLikeFrequency().
                                reduceLikeCount(newsFeedItem.getLikeType().getTypeName());
                    }


                    newsFeedItem.setLikeType(likeType);
                    newsFeedItem.getLikeFrequency().
                            increaseLikeCount(likeType.getTypeName());

                    // The activity sends the like with the reaction already stored on the card.
                    requestLike(newsFeedItem);
                }
            });
        }
    }

    private void requestFavorite(Context context, final NewsFeedItem newsFeedItem) {
        getBaseActivity().requestFavorite(context, newsFeedItem, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem newsFeedItem) {
                refreshChild(newsFeedItem);
            }
        });
    }

    private void requestUnFavorite(final NewsFeedItem newsFeedItem) {
        getBaseActivity().requestUnFavorite(newsFeedItem, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem newsFeedItem) {
                refreshChild(newsFeedItem);
            }
        });
    }

    /**
     * Cards without a live chat open their discussion. For a chat marked active the server is
     * asked on a background thread: still live and owned by the current user ends the chat and
     * checks again, still live otherwise opens the discussion, and ended updates the card and
     * offers the discussion.
     */
    private void checkStatusForLiveChat(final NewsFeedItem newsFeedItem) {
        if (newsFeedItem.getContent().isLive_chat_created()) {
            if (newsFeedItem.getContent().isStatus()) {
                showProgressDialog(R.string.dialog_msg_wait);
                new Thread(new Runnable() {
                    public void run() {
                        OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                        if (accessToken == null) {
                            dismissProgressDialog();
                            showWarningDialog(getString(R.string.warning_access_token));
                            return;
                        }
                        Response response = RestContext.checkLiveChatStatus(accessToken.getAccessToken()
                                , newsFeedItem.getContent().getId() + "");
                        if (response.isSuccess()) {
                            LiveChatStatusResponse liveResponse = (LiveChatStatusResponse) response;
                            if (liveResponse != null) {
                                boolean status = liveResponse.getStatus();
                                if (status) {
                                    // getGroup returns null once the fragment is gone, and the
                                    // result goes straight to isSameUser.
                                    if (AppUtils.isSameUser(getGroup(newsFeedItem))) {
                                        // The user's own chat is ended. endChat then runs this
                                        // check again, which finds the chat ended and offers the
                                        // discussion.
                                        endChat(newsFeedItem);
                                        return;
                                    }
                                    if (!commentClicked) {
                                        openDiscussion(newsFeedItem, status);
                                    }
                                } else {
                                    // Remembered so onDialogAction can open this card's discussion
                                    // when the user presses OK.
                                    mChatItem = newsFeedItem;
                                    newsFeedItem.getContent().setTitle(liveResponse.getTitle());
                                    newsFeedItem.getContent().setStatus(false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    showDialog(getString(R.string.msg_live_chat_end));
                                }
                            }
                            dismissProgressDialog();
                        } else {
                            dismissProgressDialog();
                            showWarningDialog(getString(R.string.live_chat_msg));
                        }
                    }
                }).start();
            } else {
                // The card already says the chat is over, so the dialog is shown without asking
                // the server.
                mChatItem = newsFeedItem;

                showDialog(getString(R.string.msg_live_chat_end));
            }
        } else {
            if (!commentClicked) {
                openDiscussion(newsFeedItem, false);
            }
        }
    }

    /**
     * Asks the activity for the card's group with this fragment as the callback. Returns null once
     * the fragment is no longer alive.
     */
    private Group getGroup(NewsFeedItem item) {
        if (isAlive()) {
            return getBaseActivity().getGroup(item, this);
        }
        return null;
    }

    /**
     * Returns without opening when the guest user settings have show_comment set. Otherwise the
     * activity opens the discussion, and the callback redraws the card's row.
     */
    private void openDiscussion(NewsFeedItem newsFeedItem, boolean status) {
        if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null &&
                AppSession.getInstance().getObvoMexClient().getGuestUserSettings().isShow_comment()) {
            return;
        }
        if (isAlive()) {
            getBaseActivity().openDiscussion(newsFeedItem, status, this, new OnItemRefreshListener() {
                @Override
                public void onItemRefresh(NewsFeedItem newsFeedItem) {
                    refreshChild(newsFeedItem);
                }
            });

        }
    }

    @Override
    public void onGroupLiveChat(Bundle bundle) {
        startLiveVideoChat(bundle);
    }

    private void startLiveVideoChat(Bundle bundle) {

        ApplicationPager.openVideoLiveChat(getActivity(), bundle);

    }

    /**
     * This fragment is the listener, so both buttons arrive in onDialogAction.
     */
    private void showDialog(String msg) {
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(
                getString(R.string.client_name), msg, "ButtonDialogFragment");
        builder.addButton("cancel", getString(R.string.cancel_btn_text));
        builder.addButton("ok", getString(R.string.button_ok));
        builder.setListener(this);
        builder.showDialog(getActivity());
    }

    /**
     * Only "ok" acts: it logs the interaction and opens the remembered chat card's discussion
     * unless another discussion is opening. "cancel" and a blank id do nothing.
     */
    @Override
    public void onDialogAction(String dialogTag, String buttonId) {
        if (!StringUtils.isBlank(buttonId) && !buttonId.equals("cancel")) {
            if (buttonId.equals("ok")) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider()
                        .sendInteractionEvent(getContext(), null, mChatItem);
                AppUtils.sendEngagedevent(getActivity(), null, mChatItem);
                if (!commentClicked) {
                    openDiscussion(mChatItem, false);
                }
            }
        }
    }

    /**
     * Ends the chat on a new thread. The last argument is 5 for live video chats and 4 otherwise.
     * On success checkStatusForLiveChat runs again to show the ended state.
     */
    private void endChat(final NewsFeedItem item) {
        new Thread(new Runnable() {
            public void run() {
                OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                if (accessToken == null) {
                    showWarningDialog(getString(R.string.warning_access_token));
                    return;
                }

                Response resp = RestContext.endChat(accessToken.getAccessToken(), "0", item.getContent().getId() + "", false, false, false, false, false, false, 0, -1, item.getContent().isLiveVideoChat() ? 5 : 4);
                if (resp.isSuccess()) {
                    dismissProgressDialog();
                    checkStatusForLiveChat(item);
                } else {
                    showResponseError(resp);
                    dismissProgressDialog();
                }
            }

        }).start();
    }

    /**
     * Plays a video card: reward, analytics, then the discussion for live-commented videos, the
     * normal player, or the VR details screen for VR videos.
     */
    private void playVideo(NewsFeedItem newsFeedItem) {
        // Cleared so onResume does not play this video again.
        hasVideoPlayed = false;
        // Signed-in users earn the watch-video reward. The seven-argument rewardCoins allows at
        // most one video reward every three minutes.
        if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().
                getObvoMexClient().getCoin_earned() != null) {
            rewardCoins(AppSession.getInstance().
                    getObvoMexClient().getCoin_earned().getWatch_video(), newsFeedItem.getType(),
                    "", false, false, 6);

        }

        AppUtils.attachAmplitudeAnalyticsVideo(newsFeedItem);

        final String url = newsFeedItem.getContent().getUrl();

        // Live-commented videos open the discussion. Ordinary videos start the player once per
        // second, guarded by isVideoPlayerAlreadyOpen and videoPlayerRunnable. VR videos open the
        // VR details screen with the extras below.
        if (newsFeedItem.getContent().isLive_commentingEnable()) {
            openDiscussion(newsFeedItem, false);
        } else if (!newsFeedItem.getContent().isVREnabled()) {
            if (!isVideoPlayerAlreadyOpen) {
                isVideoPlayerAlreadyOpen = true;
                videoPlayHandler.postDelayed(videoPlayerRunnable, 1000);
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideo(newsFeedItem, getActivity(), this);
            }
        } else {
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START, "V_" + newsFeedItem.getContent().getId());

            AppUtils.sendEngagedevent(getActivity(), null, newsFeedItem);

            ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();
            boolean enable_live_streaming = newsFeedItem.getContent().isEnable_live_streaming();
            Intent intent = new Intent(getActivity(), VrDetailsActivity.class);
            intent.putExtra("extra_vr_video_url", url);
            intent.putExtra("vr_thumbnail_url", newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl());
            intent.putExtra("vr_video_file_title", newsFeedItem.getContent().getTitle());
            intent.putExtra("extra_card_id", newsFeedItem.getId());
            intent.putExtra("extra_stereoscopic_url", newsFeedItem.getContent().getStereoscopic_url());
            intent.putExtra("vr_description", newsFeedItem.getContent().getCaption());
            intent.putExtra("is_live_streaming", enable_live_streaming);
            // Black is sent when no topic is loaded.
            intent.putExtra("primary_color", mFeaturedFeed != null ? mFeaturedFeed.getHeader_theme_color() : "#000000");
            intent.putExtra("extra_avtar_image_shape", AppSession.getInstance().getObvoMexClient().getShape().toString());
            intent.putExtra("obvomex_primary_color_cms", AppUtils.getObvomexPrimaryColorCms(getContext()));
            intent.putExtra("client_name", getString(R.string.client_name));
            intent.putExtra("aap_enable_vr", Constants.IS_AAP_ENABLED);
            AppUtils.setExtraIntentInVR(intent, getContext());

            // 0 tells the VR screen there is no linked audio card.
            if (newsFeedItem.getVr_linking_card() != null && newsFeedItem.getVr_linking_card().getAudio_card() != 0) {
                intent.putExtra("audio_card_id", newsFeedItem.getVr_linking_card().getAudio_card());
            } else {
                intent.putExtra("audio_card_id", 0);
            }
            if (newsFeedItem.getThemeInfo() != null && newsFeedItem.getThemeInfo().getLogo_image() != null) {
                intent.putExtra("extra_app_avtar_icon", newsFeedItem.getThemeInfo().getLogo_image());
                intent.putExtra("extra_feed_topic_id", newsFeedItem.getThemeInfo().getId());
            }
            if (obvoMexClient != null) {
                intent.putExtra("live_streaming_icon", obvoMexClient.getLive_streaming_icon());
                intent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                intent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());

            }
            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null) {
                intent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
            }
            startActivity(intent);
        }
    }

    /**
     * Votes for the chosen option. The server's percentages are copied onto the card. Completion
     * is then reported, and only after that are the user's attempts, the saved choice and the
     * card's completed look updated.
     */
    private void requestPollsVote(final NewsFeedItem newsFeedItem) {
        final long pollId = newsFeedItem.getContent().getChoosen_poll_option_id();
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        RestContext.pollsVotyeAsync(pollId, AppSession.getInstance().getMainUser().getId(),
                newsFeedItem, new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        if (!isAlive()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            PollsOption pollsOption = (PollsOption) response;
                            // Server percentages are matched to the card's options by option id,
                            // and options missing from the answer keep their old value. Example:
                            // an answer with 7 at 60 and 8 at 40 updates options 7 and 8 only.
                            HashMap<Long, Integer> percentageResult = new HashMap<>();
                            for (int i = 0; i < pollsOption.getOptions().size(); i++) {
                                percentageResult.put(pollsOption.getOptions().get(i).get_id(), pollsOption.getOptions().get(i).getPercentage());
                            }
                            for (int i = 0; i < newsFeedItem.getContent().getOptions().size(); i++) {
                                if (percentageResult.containsKey(newsFeedItem.getContent().getOptions().get(i).get_id())) {
                                    newsFeedItem.getContent().getOptions().get(i).setPercentage(percentageResult.get(newsFeedItem.getContent().getOptions().get(i).get_id()));
                                }
                            }


                            final MainUser user = AppSession.getInstance().getMainUser();
                            // The unlock is recorded locally as soon as the vote succeeds, even if
                            // the completion call below fails.
                            user.addUnlockedContent(String.valueOf(newsFeedItem.getId()));

                            // A failed completion shows its error and leaves the card without the
                            // completed state.
                            RestContext.feedCompletionAsync(newsFeedItem.getId(), newsFeedItem.getType(),
                                    new OnResultListener<Response>() {
                                        @Override
                                        public void onResult(Response result) {
                                            if (!result.isSuccess()) {
                                                dismissProgressDialog();
                                                showResponseError(result);
                                                return;
                                            }
                                            FeedCompletionResponse response = (FeedCompletionResponse) result;
                                            user.setUser_attempts(response.getUser_attempts());
                                            AppSession.getInstance().setMainUser(user);
                                            AppDelegate.getInstance().getGoogleAnalyticsProvider().
                                                    sendGAEvent(GoogleAnalyticsProvider.CATEGORY_POLL, newsFeedItem.getContent().getTitle(), GoogleAnalyticsProvider.QUIZ_POLL_LABEL_COMPLETE);

                                            // The chosen option is saved per user and card, so the
                                            // choice can be shown again later.
                                            ObvomexPrefs.getAppPrefs(getActivity()).setChoosenPollOptionId(AppDelegate.getUserManager().getUser().getId(), newsFeedItem.getId(), pollId);
                                            dismissProgressDialog();
                                            refreshSingleFeedCard(newsFeedItem.getId(), NewsFeedFragment.RefreshType.COMPLETE_ITEM);
                                        }
                                    });
                        } else {
                            dismissProgressDialog();
                            getBaseActivity().showResponseError(response);
                        }
                    }
                });
    }

    /**
     * Asks for SKU details of the product ids whose earlier lookup came back empty. onSkuDetails
     * sees the flag and patches the loaded cards with the result.
     */
    private void fetchSkuDetailAgain() {
        isFetchingSkuDetailAgain = true;
        ((BaseActivity) getBaseActivity()).getBillingManager().requestSkuDetails(
                billingManagerRequestToken,
                arrayListProductIdNotHavingSku, "inapp",
                AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    /**
     * Returns true only for unlock types outside the switch. Every listed type starts its unlock,
     * VIP or purchase flow for signed-in users and returns false, so the tap stops there. A guest
     * on an age- or gender-restricted card gets the result of the guest warning instead.
     */
    private boolean userHasAccess(NewsFeedItem newsFeedItem) {
        if (newsFeedItem == null) {
            return false;
        }

        final boolean isGuest = AppSession.getInstance().getMainUser().isGuest();

        if (isGuest && newsFeedItem.isRestrictedByAgeOrGender()) {
            return getBaseActivity().checkGuestUserWithWarning();
        }

        // Any saved card is cleared before the unlock decision.
        SharedPref.getInstance(getActivity()).removeSavedNewsFeedItem();
        switch (newsFeedItem.getUnlockType()) {
            // Type 1 is a coin unlock and type 3 a user-level unlock, both through
            // ContentAccessUtil.
            case 1:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(newsFeedItem));
                }
                break;

            case 3:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(newsFeedItem));
                }
                break;

            case 4:
            // Types 4, 7 and 10 show the VIP popup with the card's access details. Types 2 and 8
            // below show it without them.
            case 7:
            case 10:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();
                }
                break;

            case 2:
            case 8:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }
                break;

            case 6:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    // Type 6 needs the card's SKU for the purchase popup. Without one, the lookup
                    // is retried and the result lands on the loaded cards.
                    if (newsFeedItem.getSku() == null) {
                        fetchSkuDetailAgain();
                    } else {
                        ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(newsFeedItem));
                    }
                }
                break;

            case 11:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(getBaseActivity(), AccessControlBean.from(newsFeedItem));
                }
                break;

            default:
                return true;
        }
        return false;
    }

    /**
     * Full-screen, transparent dialog. With a SKU it shows the price, and Buy starts a purchase
     * under this fragment's billing token. Without one Buy only closes it. Either button closes
     * it.
     */
    public void showInAppPurchasePopup(BillingManager.Sku sku) {
        final Dialog emojiDialog = new Dialog(getBaseActivity());
        emojiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emojiDialog.setContentView(R.layout.dialog_inapp_purchase);
        Window window = emojiDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        emojiDialog.show();
        TextView textViewPurchasePopupText = (TextView) emojiDialog.findViewById(R.id.inapp_pop_up_text);
        LinearLayout linearLayoutRoot = (LinearLayout) emojiDialog.findViewById(R.id.emoji_root_layout);
        linearLayoutRoot.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        Button buttonBuyInApp = (Button) emojiDialog.findViewById(R.id.button_buy_inapp);
        if(sku!=null){
            textViewPurchasePopupText.setText(getBaseActivity().getString(R.string.inapp_purchase_title, sku.getPrice()));
        }
        buttonBuyInApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sku != null)
                    ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(billingManagerRequestToken, sku.getSku(), "inapp");
                emojiDialog.dismiss();
            }
        });
        Button buttonCancel = (Button) emojiDialog.findViewById(R.id.button_cancel_inapp);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiDialog.dismiss();
            }
        });
    }

    /**
     * Convenience overload that passes 0 as the sub-type.
     */
    private void rewardCoins(double coinAmount, String feedType, String actionType, boolean isBackground, boolean isPlaying, int card_type) {
        rewardCoins(coinAmount, 0, feedType, actionType, isBackground, isPlaying, card_type);
    }

    private void rewardCoins(double coinAmount, int childSubSubType, String feedType, String actionType, boolean isBackground, boolean isPlaying, int card_type) {
        // Guests and a missing user earn nothing.
        if (AppSession.getInstance().getMainUser() == null || AppSession.getInstance().getMainUser().isGuest())
            return;

        String currentDate = DateUtils.getTodayDate();
        if (!feedType.toLowerCase().equals("product") && !feedType.toLowerCase().equals("article")) {
            // Foreground video and social-video rewards are limited to one every three minutes.
            // The time is saved only when a reward is allowed. Other non-product, non-article
            // types have no limit here.
            if (!isBackground && (feedType.toLowerCase().equals("video") || (feedType.toLowerCase().equals("socialitem") && actionType.equalsIgnoreCase("video")))) {
                long mTime = SharedPref.getInstance(getActivity()).getTimeofVedioReward();
                if (AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), mTime))
                    SharedPref.getInstance(getActivity()).saveTimeofVedioReward(System.currentTimeMillis());
                else
                    return;
            }
        } else {
            // Products and articles are rewarded at most twice a day
            if (SharedPref.getInstance(getActivity()).getCurrentDate() != null && currentDate.equals(SharedPref.getInstance(getActivity()).getCurrentDate())) {

                // Example: on the same date with the article count at 2, a third article returns
                // here. On a new date the counters are reset first and this read becomes the first
                // of two.
                if ((feedType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() >= 2) ||
                        (feedType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() >= 2)) {
                    return;
                }

            } else {
                // New day: reset the counters
                SharedPref.getInstance(getActivity()).setCurrentDate(currentDate);
                SharedPref.getInstance(getActivity()).setArticleCount(0);
                SharedPref.getInstance(getActivity()).setProductCount(0);
            }

            // Increase count
            if (feedType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() < 2)
                SharedPref.getInstance(getActivity()).setProductCount(SharedPref.getInstance(getActivity()).getProductCount() + 1);
            else if (feedType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() < 2)
                SharedPref.getInstance(getActivity()).setArticleCount(SharedPref.getInstance(getActivity()).getArticleCount() + 1);

        }

        // The coin call runs asynchronously. A failure shows a server error only while the
        // fragment is alive.
        CoinManager.incrementUserBalanceAsync(coinAmount, childSubSubType, isPlaying, card_type, new OnResultListener<Response>() {

            @Override
            public void onResult(Response value) {
                if (!isAlive()) return;

                if (!value.isSuccess())
                    getBaseActivity().showMsgServerError(getString(R.string.error_message_coin_api_failed));
            }

        });
    }

    /**
     * Runs a new filtered search from page one.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        isSearched = true;
        // With the outside-search flag set, the search item is expanded and shows the query
        // without submitting it again. The flag is removed so this happens once.
        if (ObvomexPrefs.getAppPrefs(getActivity()).isFromOutsideSearch()) {
            MenuItemCompat.expandActionView(searchMenuItem);
            searchView.setQuery(query, false);
            ObvomexPrefs.getAppPrefs(getActivity()).removeKeyIsFromOutsideSearch();
        }
        searchView.clearFocus();

        // Clears the list, the player, pagination and page info, so the search starts at page one.
        if (adapter != null) {
            adapter.clear();
            killFeedAudioPlayer();
            adapter.setPagination(null);
            adapter.setPageInfo(null);
            adapter.notifyDataSetChanged();
        }
        searchQuery = query;
        if (isAlive())
            mLoaderView.setVisibility(View.VISIBLE);
        // The query is passed directly and also kept in searchQuery, so later pages and refreshes
        // stay filtered.
        requestFeaturedFeedsDetails(query, false);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Stores the text on each change without searching. Returning false leaves the change to
        // the search view.
        searchQuery = newText;
        return false;
    }

    /**
     * Acts on a social card by its action. For link and photo: with no filter or with locked
     * photos, the URL opens only when coin settings exist and the URL is set, and otherwise the
     * photo viewer opens. For video: the URL opens and a social-video reward is given.
     */
    private void playVideoSocial(NewsFeedItem social) {
        FeedFilter feedFilter = AppSession.getInstance().getFeedsFilterByCardType(social.getType());
        if (social.getContent().getAction().equalsIgnoreCase("link")) {

            if (feedFilter == null || feedFilter.isLockPhotoToContent()) {
                if (social.getContent() != null && !StringUtils.isBlank(social.getContent().getUrl()) && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    openLink(getBaseActivity(), social.getContent().getUrl(), !social.getContent().isOpen_externally_on_android(), true);
                }
            } else {
                Intent intentImages = new Intent(getActivity(), ImageViewActivity.class);
                intentImages.setData(Uri.parse(social.getContent().getChild_card_type() == 1 ? social.getContent().getCard_image() : social.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intentImages);
            }
        } else if (social.getContent().getAction().equalsIgnoreCase("video")) {
            if (social.getContent() != null && !StringUtils.isBlank(social.getContent().getUrl())){
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), social.getType(), social.getContent().getAction(), false, false, 6);
                }
                openLink(getBaseActivity(), social.getContent().getUrl(), !social.getContent().isOpen_externally_on_android(), true);
            }
        } else if (social.getContent().getAction().equalsIgnoreCase("photo")) {
            if (feedFilter == null || feedFilter.isLockPhotoToContent()) {
                if (social.getContent() != null && !StringUtils.isBlank(social.getContent().getUrl()) && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    openLink(getBaseActivity(), social.getContent().getUrl(), !social.getContent().isOpen_externally_on_android(), true);
                }
            } else {
                Intent intentImages = new Intent(getActivity(), ImageViewActivity.class);
                intentImages.setData(Uri.parse(social.getContent().getChild_card_type() == 1 ? social.getContent().getCard_image() : social.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intentImages);
            }
        }
    }

    /**
     * Records the unlock, marks the matching loaded card purchased with analytics, and adds the
     * product to the shared purchased map so later pages show it as owned.
     */
    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        if (purchase == null)
            return;
        ContentAccessUtil.addToUnlockContent(purchase.getProductId());
        if (purchase != null && adapter != null) {
            String productId = purchase.getProductId();
            addPurchasedInformationToList(purchase);
            addPurchasedProductInPurchasedList(productId);
        }
    }

    /**
     * Acts only when the shared map exists. A missing product is added as a SKU holding just its
     * id, which marks it as owned for later lookups. Existing entries keep their details.
     */
    private void addPurchasedProductInPurchasedList(String productId) {

        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
            if (!purchasedItems.containsKey(productId)) {
                BillingManager.Sku sku = new BillingManager.Sku();
                sku.setSku(productId);
                purchasedItems.put(productId, sku);
            }
        }
    }

    @Override
    public void onPurchaseError(int purchaseFailed) {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    /**
     * Handles three cases: the answer to a retry, a failed lookup for a pending page, and normal
     * prices for a pending page.
     */
    @Override
    public void onSkuDetails(List<BillingManager.Sku> skuList) {
        // Retry answer: null or empty shows a fetch error. Otherwise prices are attached to the
        // cards already shown.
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

        // A failed lookup while a page waits queues its ids for a later retry and shows the page
        // without prices.
        if (skuList == null && isCallToOnNewsFeedResponsePending) {
            if (listProductId != null && listProductId.size() > 0)
                arrayListProductIdNotHavingSku.addAll(listProductId);
            onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, null);
            return;
        }


        // An empty answer does the same as a failed one: ids queued, page shown without prices.
        if (skuList.size() == 0) {
            if (listProductId != null && listProductId.size() > 0)
                arrayListProductIdNotHavingSku.addAll(listProductId);

            onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, null);
            return;
        }

        // Prices are keyed by product id, so onNewsFeedResponse can attach each card's SKU.
        HashMap<String, BillingManager.Sku> hashMapProductItems = new HashMap<>();

        for (BillingManager.Sku skuLoop : skuList) {
            hashMapProductItems.put(skuLoop.getSku(), skuLoop);
        }

        onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, hashMapProductItems);
    }

    private void showErrorIAPFetch() {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_fetch_product_error));
    }

    /**
     * Attaches SKU details to loaded, unpurchased cards whose product id is in the list, then
     * redraws.
     */
    private void updateNewsFeedItems(List<BillingManager.Sku> skuList) {

        if (skuList == null)
            return;
        HashMap<String, BillingManager.Sku> hashMapSkuItems = new HashMap<>();

        for (BillingManager.Sku skuLoop : skuList) {
            hashMapSkuItems.put(skuLoop.getSku(), skuLoop);
        }

        List<Response> newsFeedItems = adapter.getAllItems();

        for (Response response : newsFeedItems) {
            NewsFeedItem newsFeedItem = (NewsFeedItem) response;
            if (!TextUtils.isEmpty(newsFeedItem.getProductId()) && !newsFeedItem.isPurchased()
                    && hashMapSkuItems.containsKey(newsFeedItem.getProductId())) {
                newsFeedItem.setSku(hashMapSkuItems.get(newsFeedItem.getProductId()));
            }
        }

        adapter.notifyDataSetChanged();
    }

    /*End Billing Manager callback*/

    /*Latest purchase update*/
    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> purchasedItems) {
        // Stores purchases for all screens, marks them fetched, and repeats the held-back request
        // with its saved query and tab flag.
        InAppItemsBean.getInstance().setPurchasedItems(purchasedItems);
        isPurchasesFetched = true;
        requestFeaturedFeedsDetails(pendingSearchQuery, pendingIsTabSelected);
    }

    private void addPurchasedInformationToList(BillingManager.Purchase purchase) {

        // Only the first loaded card with this product id is marked and reported.
        String productId = purchase.getProductId();
        String orderId = purchase.getOrderId();

        NewsFeedItem feedItem = null;

        List<Response> allNewsFeedItems = adapter.getAllItems();

        for (Response item : allNewsFeedItems) {
            NewsFeedItem tmpItem = (NewsFeedItem) item;
            if (!TextUtils.isEmpty(tmpItem.getProductId()) && tmpItem.getProductId().equals(productId)) {
                feedItem = tmpItem;
                break;
            }
        }

        if (feedItem != null) {
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY,
                    GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, feedItem.getContent().getTitle());
            // The charged event takes its price and currency from the card's SKU.
            AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(feedItem.getSku().getPriceAmmount(), feedItem.getSku().getPrice_currency_code(), "Android Play Store", orderId),
                    AppUtils.getItemDetail("Feed Card Purchase", feedItem.getDisplayTitle(getContext()), 1, null));
            feedItem.setPurchased(true);
            adapter.notifyDataSetChanged();

        }
    }

    /*End purchase update*/


    private void setAllSongPause(List<Response> allItems) {
        // Clears the play and running flags on every loaded card, so only the card chosen next
        // shows as playing.
        for (int i = 0; i < allItems.size(); i++) {
            NewsFeedItemContent newsFeedItem = ((NewsFeedItem) allItems.get(i)).getContent();
            newsFeedItem.setPlaying(false);
            newsFeedItem.setRunningMediaState(false);
        }
    }

    @Override
    public void onDissmissProgress() {
        onSongResume();
    }

    @Override
    public void onPreparedAudio(Audio audioTrack, int duration) {
        // Stored in tenths of a second, matching seekPositionChange.
        songTotalDuration=duration/100;
        if (isInvalidIndex())
            return;
        adapter.getItem(currentPlayingSongIndex).getContent().setProgressMaxTime(songTotalDuration);
    }

    /**
     * Only for a player started from a card. The song's playlist index is mapped to its adapter
     * position, and all cards are paused except that one. Any exception leaves no current song
     * (-1).
     */
    @Override
    public void onPlayingNextSong(int songIndex) {
        if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD)
            return;

        if (currentPlayingSongIndex != -1) {
            // A stale index from a list that has since shrunk ends the call.
            if (currentPlayingSongIndex > (adapter.getCount() - 1))
                return;
            adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(false);
        }
        try {
            setAllSongPause(adapter.getAllItems());
            currentPlayingSong = audioPlayerInterface.getOriginalPlaylist().get(songIndex);
            currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);
            adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(audioPlayerInterface.isPlaying());
            adapter.getItem(currentPlayingSongIndex).getContent().setRunningMediaState(true);
           roundProgress.setProgress(0);
        } catch (Exception e) {
            currentPlayingSong = null;
            currentPlayingSongIndex = -1;
        }

        // Redrawn on the UI thread because player callbacks may arrive on another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Syncs with the shared player only when IS_AAP_ENABLED is set and the player has started with
     * a current track.
     */
    public void refreshSong(){
        if (Constants.IS_AAP_ENABLED) {
            if (audioPlayerInterface != null && audioPlayerInterface.isStarted() && audioPlayerInterface.getCurrentAudio() != null) {
                int songIndex = audioPlayerInterface.getCurrentAudio().getPosition();
                onPlayingNextSong(songIndex);
            }
        }
    }

    /**
     * Example: with 5 items, indexes 0 to 4 are valid, and -1 or 5 are not.
     */
    private boolean isInvalidIndex() {
        return currentPlayingSongIndex > (adapter.getCount() - 1) || currentPlayingSongIndex<0;
    }

    @Override
    public void onSongResume() {

        // Updates only when the player was started from a card and the index still fits the
        // adapter.
        if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD)
            return;
        if (isInvalidIndex())
            return;
        adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(true);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSongPause() {
        // Same guards as onSongResume.
        if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD)
            return;
        if (isInvalidIndex())
            return;

        adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onTimeChange(long duration) {
        seekPositionChange(duration);
    }

    /**
     * Stores the position in tenths of a second, so 65400 ms becomes 654. It fills a missing
     * maximum from the paused duration and redraws only the card's row.
     */
    private void seekPositionChange(long duration) {
        if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD)
            return;
        if (isInvalidIndex())
            return;

        final NewsFeedItem newsFeedItem = adapter.getItem(currentPlayingSongIndex);
        currentSongDuration = (duration /100);
        if(newsFeedItem.getContent().getProgressMaxTime()==0)
            newsFeedItem.getContent().setProgressMaxTime(audioPlayerInterface.getPausedSongTotalDuration()/100);
        newsFeedItem.getContent().setProgressTimeChanged(currentSongDuration);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshChild(newsFeedItem);
            }
        });
    }

    /**
     * When the AAP setting is on, registers for player callbacks and marks the player's current
     * track in this list, restoring its progress. A track not in this list, or any exception, ends
     * the sync. The outer catch also clears currentPlayingSong.
     */
    public void getCurrentAAPPlayingSong() {

        try {
            AapSetting AapSetting = AppUtils.getAapSetting();
            if (AapSetting == null)
                return;
            if (!AapSetting.is_aap_enable())
                return;

            // The player is a single shared instance bound to the application context. This
            // fragment adds itself as a callback each time it syncs.
            audioPlayerInterface = AudioPlayerInterface.getInstance(getActivity().getApplicationContext());
            audioPlayerInterface.addAudioPlayerCallback(this);

            int songIndex = audioPlayerInterface.getCurrentAudio().getPosition();
            currentPlayingSong = audioPlayerInterface.getOriginalPlaylist().get(songIndex);
            currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);
            if (isInvalidIndex())
                return;
            currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);
            try {
                setAllSongPause(adapter.getAllItems());
                // A player not started from a card leaves every card paused after setAllSongPause.
                if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD)
                    return;
                if (audioPlayerInterface.isPlaying())
                    adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(true);

                adapter.getItem(currentPlayingSongIndex).getContent().setRunningMediaState(true);
                // Restores the progress from the player's paused position.
                seekPositionChange(audioPlayerInterface.getPausedSongCurrentDuration());

            } catch (Exception e) {

                AndroidLogger.logException(e.getMessage());
            }

            adapter.notifyDataSetChanged();

        } catch (Exception e) {

            AndroidLogger.logException(e.getMessage());
            currentPlayingSong = null;
        }
    }

    @Override
    public void onSongChangeProgress(View view) {
        // Copies the prepared duration onto the current card when the index is still valid.
        if (isInvalidIndex())
            return;

        adapter.getItem(currentPlayingSongIndex).getContent().setProgressMaxTime(songTotalDuration);
    }

    /**
     * Builds the header added to the list: the tab spacer, hero image, overlay, no-posts text and,
     * when the topic enables it and buttons exist, the CTA carousel.
     */
    private View getHeaderView() {
        View headerView = View.inflate(getActivity(),R.layout.fragment_newsfeed_header,null);

        newsFeedHeaderLayout = headerView.findViewById(R.id.frag_newsfeed_header_layout);
        news_feed_list_header_bg_view = headerView.findViewById(R.id.item_news_feed_headerView);

        //width of each CTA item: 270dp on tablets, 154dp on phones
        if(AppUtils.isTablet(getContext())){
            slidingCtaButtonWidth = AppUtils.convertDpToPixelTop(270,getContext());
        } else {
            slidingCtaButtonWidth = AppUtils.convertDpToPixelTop(154,getContext());
        }

        // Each link is checked, so a missing tab host or tab layout hides the spacer instead of
        // throwing.
        if(featuredFeedActivity != null
                && featuredFeedActivity.getTabHostFragment() != null
                && featuredFeedActivity.getTabHostFragment().tabLayout != null
                && featuredFeedActivity.getTabHostFragment().tabLayout.getVisibility() == View.VISIBLE) {
            news_feed_list_header_bg_view.setVisibility(View.VISIBLE);
        } else {
            news_feed_list_header_bg_view.setVisibility(View.GONE);
        }

        imgHeroImage = (ImageView) headerView.findViewById(R.id.imgHeroImage);

        imgOverlayImage = (ImageView) headerView.findViewById(R.id.img_overlay);

        tvNoContentIfHeaderShown = headerView.findViewById(R.id.tvNoContent_headerView);
        tvNoContentIfHeaderShown.setText(getString(R.string.text_no_posts_to_view));

        // The loader's CTA placeholder becomes INVISIBLE when the carousel will show, keeping its
        // space in the loader, and GONE otherwise.
        if(mFeaturedFeed != null && mFeaturedFeed.isEnable_cta_buttons_on_app()
                && list != null && !list.isEmpty()) {
            // inflate the view for the recycler view
            mLoaderView.findViewById(R.id.ll_cta).setVisibility(View.INVISIBLE);

            inflateCTAButtonInHeader(headerView);
        } else {
            mLoaderView.findViewById(R.id.ll_cta).setVisibility(View.GONE);
        }

        return headerView;
    }

    /**
     * Inflate the recycler view for CTA buttons
     *
     * @param view header view holding the CTA carousel
     */
    void inflateCTAButtonInHeader(View view) {
        // Sets up a horizontal carousel of CTA buttons with left and right arrows that scroll
        // about one item at a time.
        includedRelativeLayout=view.findViewById(R.id.layout_recyclerview_container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView = view.findViewById(R.id.home_sliding_view);
        recyclerView.setLayoutManager(layoutManager);
        arrowLeft = view.findViewById(R.id.left_arrow);
        arrowRight = view.findViewById(R.id.right_arrow);

        // Both arrows get the same size, padding, icon and a larger touch area.
        int padding = (int) getResources().getDimension(R.dimen.carousal_arrow_padding);

        arrowLeft.getLayoutParams().width = (int)getResources().getDimension(R.dimen.carousal_arrow_width);
        arrowLeft.getLayoutParams().height = (int)getResources().getDimension(R.dimen.carousal_arrow_height);
        arrowLeft.setPadding(padding,padding,padding,padding);
        arrowLeft.setImageResource(R.drawable.ic_left);

        arrowRight.getLayoutParams().width =(int)getResources().getDimension(R.dimen.carousal_arrow_width);
        arrowRight.getLayoutParams().height = (int)getResources().getDimension(R.dimen.carousal_arrow_height);
        arrowRight.setPadding(padding,padding,padding,padding);
        arrowRight.setImageResource(R.drawable.ic_right);

        AppUtils.increaseTouchArea(arrowLeft);
        AppUtils.increaseTouchArea(arrowRight);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // If the first visible item is fully visible, the carousel scrolls back one
                    // item width. Otherwise it scrolls so the partly hidden item comes into view:
                    // left edge minus width. Example: left edge 80 px and width 462 px give a
                    // scroll of -382.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition()
                            == layoutManager.findFirstVisibleItemPosition()) {
                        recyclerView.smoothScrollBy((int) -slidingCtaButtonWidth, 0);
                    } else {
                        View currentView = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
                        int leftVisibleDistance = currentView.getLeft();
                        recyclerView.smoothScrollBy((int) (leftVisibleDistance - slidingCtaButtonWidth), 0);
                    }
                    AppUtils.handleArrowVisibility(arrowLeft, arrowRight, recyclerView, layoutManager);
                }
            }
        });
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // Otherwise the scroll is the width minus the gap right of the last fully
                    // visible item. Example: screen 1080 px, right edge 1000 px, width 462 px: the
                    // gap is 80, so the carousel scrolls 382.
                    if (layoutManager.findLastVisibleItemPosition()
                            == layoutManager.findLastCompletelyVisibleItemPosition()) {
                        recyclerView.smoothScrollBy((int) slidingCtaButtonWidth, 0);
                    } else {
                        View currentView = layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());
                        int itemWidth = currentView.getRight();
                        int rightVisibleDistance = screenWidth - itemWidth;
                        recyclerView.smoothScrollBy((int) (slidingCtaButtonWidth - rightVisibleDistance), 0);
                    }
                    AppUtils.handleArrowVisibility(arrowLeft, arrowRight, recyclerView, layoutManager);
                }
            }
        });

        includedRelativeLayout.setVisibility(View.VISIBLE);
        // This local adapter serves only the carousel. The feed's adapter field is untouched.
        HomeSlidingViewAdapter adapter = new HomeSlidingViewAdapter(getActivity(), list, true, mFeaturedFeed);
        adapter.setCtaClickListener(new HomeSlidingViewAdapter.CtaClickedListener() {
            @Override
            public void onctaClicked(CTAButtonBean ctaButtonBean) {
                performOperationWhenCtaClicked(ctaButtonBean);
            }
        });
        recyclerView.setAdapter(adapter);
        arrowLeft.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The left arrow is hidden at the first item and the right arrow at the last, each
                // time scrolling settles.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    arrowLeft.setVisibility(View.GONE);
                } else {
                    arrowLeft.setVisibility(View.VISIBLE);
                }

                if (layoutManager.findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                    arrowRight.setVisibility(View.GONE);
                } else {
                    arrowRight.setVisibility(View.VISIBLE);
                }

                AppUtils.handleArrowVisibility(arrowLeft, arrowRight, recyclerView, layoutManager);
            }
        });
        arrowLeft.setVisibility(View.GONE);
        // Hides the right arrow when every button fits at 154dp each. Example: 1080 px at density
        // 3.0 fits 1080 / 462 = 2 buttons, so a list of 2 shows no arrows.
        int calculatedMaxCount = ((getContext().getResources().getDisplayMetrics().widthPixels) / AppUtils.dpToPx(getContext(), 154));
        if (calculatedMaxCount >= list.size()) {
            arrowRight.setVisibility(View.GONE);
        }
    }

    /**
     *this function performs functionality when CTA item is clicked
     */
    private void performOperationWhenCtaClicked(CTAButtonBean ctaButtonBean){
        // Does nothing for a null button or a blank type. Unknown types fall through the switch
        // without effect.
        if (ctaButtonBean != null && !TextUtils.isEmpty(ctaButtonBean.getButton_type())) {
            // Many branches first stop guests from buttons restricted by age or gender, by showing
            // the guest warning and returning.
            switch (ctaButtonBean.getButton_type()) {
                case "us":
                    // "us" opens search for signed-in users. Exceptions are printed.
                    try {
                        if (mBaseActivity.checkGuestUserWithWarning()) {
                            ApplicationPager.openSearchActivity(mBaseActivity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "spotify_single":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    // The playlist branches act only with a network connection and show nothing
                    // without one. A button without playlists shows a warning.
                    if (SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                        ArrayList<String> playlistId = new ArrayList<>();
                        if (!TextUtils.isEmpty(ctaButtonBean.getPlaylistId())) {
                            playlistId.add(ctaButtonBean.getPlaylistId());
                            SpotifyService.INSTANCE.authenticateSpotify(SpotifyService.SINGLE_PLAYLIST_TYPE, playlistId);
                        } else {
                            showWarningDialog("No playlist is added yet.");
                        }
                    }
                    break;

                case "spotify_multiple":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    if (SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                        ArrayList<String> playlistId = new ArrayList<>();
                        if (ctaButtonBean.getSpotify_playlists() != null
                                && ctaButtonBean.getSpotify_playlists().size() > 0) {
                            playlistId.addAll(ctaButtonBean.getSpotify_playlists());
                            SpotifyService.INSTANCE.authenticateSpotify(SpotifyService.MULTIPLE_PLALIST_TYPE, playlistId);
                        } else {
                            showWarningDialog("No playlist is added yet.");
                        }
                    }
                    break;
                case "feed_all":
                    // "feed_all" and "forum" open the full feed and the forum. The forum opens
                    // only when the lock check passes.
                    AppUtils.openFeedScreen(mBaseActivity);
                    break;
                case "forum":
                    if (AppUtils.checkIfEntireForumIsLocked(getActivity(), mBaseActivity)) {
                        AppUtils.openForumScreen(mBaseActivity);
                    }
                    break;

                case "me":
                    try {
                        // A non-zero feed item id opens that card's movie or series screen, and 0
                        // opens the movie list. A missing card is logged.
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            } else {
                                Log.e("Card not prasent", "card not " + ctaButtonBean.getCard());
                            }
                        } else {
                            ShowsListActivity.start(getActivity(), ShowsListActivity.MOVIES_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "ml":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            }
                        } else {
                            ShowsListActivity.start(getActivity(), ShowsListActivity.MOVIES_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "se":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            } else {
                                Log.e("Card not prasent", "card not " + ctaButtonBean.getCard());
                            }
                        } else  {
                            // "se", "sl" and "ep" open a card's screen the same way or fall back
                            // to the series list.
                            ShowsListActivity.start(getActivity(), ShowsListActivity.SERIES_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "sl":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            }
                        } else {
                            ShowsListActivity.start(getActivity(), ShowsListActivity.SERIES_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "ep":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            } else {
                                Log.e("Card not prasent", "card not " + ctaButtonBean.getCard());
                            }
                        } else {
                            ShowsListActivity.start(getActivity(), ShowsListActivity.SERIES_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "sml":
                    // Opens location sharing with the button's title and accuracy.
                    ShareLocationActivity.start(getActivity(), ctaButtonBean.getTitle(), ctaButtonBean.getLocationAccuracy());
                    break;
                case "card":
                    // Opens the attached card with the same rules as a card tap, through
                    // onCardClicked.
                    onCardClicked(ctaButtonBean.getCard());
                    break;
                case "ft":
                    if (ctaButtonBean.getFeatured_feed() != null)
                        AppUtils.sendFeedTopicViewEvent(ctaButtonBean.getFeatured_feed().getName());
                    // A locked topic starts its unlock flow and stops. An open topic launches
                    // through launchFeedTopic, which ignores the topic already shown.
                    if (ctaButtonBean.getFeatured_feed() != null && !userHasAccess(ctaButtonBean.getFeatured_feed())) {
                        return;
                    }
                    if (ctaButtonBean.getFeatured_feed() != null){
                        launchFeedTopic(ctaButtonBean.getFeatured_feed().get_id(),ctaButtonBean.getFeatured_feed().getName());
                    }
                    break;
                case "la":
                    if (Constants.IS_AAP_ENABLED) {
                        if (AppSession.getInstance().getMainUser().isGuest()
                                && ctaButtonBean.isRestrictedByAgeOrGender()) {
                            mBaseActivity.checkGuestUserWithWarning();
                            return;
                        }
                        // Needs IS_AAP_ENABLED, and without it a warning explains the feature is
                        // off.
                        AppUtils.launchAAPTopic(ctaButtonBean.getAap_screen(), getActivity());
                    } else {
                        showWarningDialog(R.string.alert_for_cta_aap_not_enable);
                    }
                    break;
                case "subs":
                    AppUtils.showSubscription(getBaseActivity());
                    break;
                case "ar":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    ArProxy.launchArCamreaScreen(getActivity(), Constants.CAMPAIGN_NAME, Constants.AR_END_POINT);
                    break;
                case "ct":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    // With the tab bar enabled, moves to the tab for the button's content type and
                    // selects it. Nothing happens when no tab exists for that type.
                    if (Constants.IS_TAB_BAR_ENABLED) {
                        String contentType = ctaButtonBean.getContent_type();
                        if (featuredFeedActivity.getTabOfSelectedCardType(contentType) != null) {
                            if (featuredFeedActivity != null) {
                                featuredFeedActivity.moveToSelectedPosition(contentType);
                                featuredFeedActivity.onTabSelected(featuredFeedActivity.getTabOfSelectedCardType(contentType));
                            }
                        }
                    }
                    break;
                case "mp":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    Bundle bund = new Bundle();
                    bund.putString("extra_page_title", ctaButtonBean.getIc_title());
                    bund.putInt("extra_css_type", 0);
                    bund.putString("extra_bg_color", ctaButtonBean.getIc_background_color());
                    bund.putString("extra_font_color", ctaButtonBean.getIc_text_color());
                    // Opens the button's markdown content with the page title and colors in the
                    // bundle.
                    AppUtils.openUrl(mActivity, ctaButtonBean.getMarkdown_content(), true, false, bund);
                    break;
                case "el":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    // mailto links go to a mail client. Other links open with an optional custom
                    // header bundle, and the browser flag passed is the negation of
                    // isUse_external_browser.
                    if (!StringUtils.isBlank(ctaButtonBean.getExternal_link_url())
                            && ctaButtonBean.getExternal_link_url().startsWith("mailto:")) {
                        AppUtils.openMailClient(mActivity, ctaButtonBean.getExternal_link_url());
                    } else {
                        Bundle bundle = null;
                        if(ctaButtonBean.isCustom_header()){
                            bundle = new Bundle();
                            bundle.putString("header_key", ctaButtonBean.getCustom_header_setting().getHeader_key());
                            bundle.putString("header_value", ctaButtonBean.getCustom_header_setting().getHeader_value());
                            bundle.putString("user_header_key", ctaButtonBean.getCustom_header_setting().getHeader_user_filed());
                        }
                        AppUtils.openUrl(getActivity(), ctaButtonBean.getExternal_link_url(), !ctaButtonBean.isUse_external_browser(), true, bundle);
                    }
                    break;
                case "ek":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    showEmojiKeyBoardPopup();
                    break;
                case "rl":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    mBaseActivity.showLocationDialog();
                    break;
            }
        }
    }

    public void showEmojiKeyBoardPopup() {
        // Full-screen, transparent dialog that invites the user to enable the emoji keyboard.
        // Activate closes it and opens the system input method settings.
        final Dialog dialog = new Dialog(mBaseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emojikeyboard);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        window.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();

        TextView tvText = dialog.findViewById(R.id.emoji_pop_up_text);
        LinearLayout rootLayout = dialog.findViewById(R.id.emoji_root_layout);
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        // Height is set to half the device screen width on the params object.
        params.height = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
        tvText.setText(getString(R.string.enable_makemoji_keyboard, AppSession.getInstance().getObvoMexClient().getName()));
        Button btActivate = dialog.findViewById(R.id.button_activate_emoji_keyboard);
        btActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(intent);
            }
        });
    }

    private void launchFeedTopic(int featuredFeedIdLocal,String title) {
        // Does nothing for the topic already shown. A topic missing from the session shows a
        // warning.
        if (featuredFeedIdLocal != featuredFeedId) {
            AppUtils.sendFeedTopicViewEvent(title);
            FeaturedFeeds tempFFObject = AppSession.getInstance().getFeaturedFeedByID(featuredFeedIdLocal);
            if (tempFFObject == null) {
                showWarning(R.string.error_disable_from_cms);
                return;
            }
            // The current intent is reused with the new id and name, and the activity is finished
            // and started again, so the new topic loads in a fresh instance with the other extras
            // kept.
            Intent intent = featuredFeedActivity.getIntent();
            intent.putExtra("selected_featured_feed_id", featuredFeedIdLocal);
            intent.putExtra("selected_featured_feed_name", title);
            featuredFeedActivity.finish();
            startActivity(intent);
        }
    }

    private void onCardClicked(NewsFeedItem newsFeedItem) {

        // Used by "card" CTA buttons. It checks access and availability, then opens the card by
        // type. Types with no matching branch go to openFeedActivity.
        if (newsFeedItem == null) return;

        if (!userHasAccess(newsFeedItem)) return;

        if (!AppUtils.isAvailableToUser(getBaseActivity(), newsFeedItem)) {
            return;
        }

        if (newsFeedItem.getType().toLowerCase().equals("video")) {
            playVideo(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("article")) {
            openArticle(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("comic")) {
            // Comics with a URL open it, otherwise their internal content opens in a web view, and
            // otherwise openFeedActivity runs. Both content paths earn the read-article reward
            // through the three-argument rewardCoins.
            if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");
                openLink(mBaseActivity, newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");
                ApplicationPager.openWebView(mBaseActivity, newsFeedItem.getContent().getInternalContent(), "comic", newsFeedItem.getContent().getIc_title());
            } else
                openFeedActivity(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("socialitem")) {
            // Social items follow the same URL, internal content or feed order, without a reward.
            if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                openLink(mBaseActivity, newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                ApplicationPager.openWebView(mBaseActivity, newsFeedItem.getContent().getInternalContent(), "socialitem", newsFeedItem.getContent().getIc_title());
            } else
                openFeedActivity(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("product")) {
            // Products send a buy event and earn the merch reward before opening the URL or
            // internal content.
            if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                AppUtils.attachAmplitudeAnalyticsBuy(newsFeedItem);
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), newsFeedItem.getType(), "");
                openLink(mBaseActivity, newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
                AppUtils.attachAmplitudeAnalyticsBuy(newsFeedItem);
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), newsFeedItem.getType(), "");
                ApplicationPager.openWebView(mBaseActivity, newsFeedItem.getContent().getInternalContent(), "product", newsFeedItem.getContent().getIc_title());
            } else
                openFeedActivity(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("audiotrack")) {
            // An audio track with a store URL opens it and earns the listen reward. Without a URL
            // it uses the AAP players when enabled, and otherwise openFeedActivity.
            String url = newsFeedItem.getContent().getGooglePlayUrl();
            if (!StringUtils.isBlank(url)) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_to_song(), newsFeedItem.getType(), "");
                openLink(mBaseActivity, url, !newsFeedItem.getContent().isOpen_externally_on_android(), true);
            } else if (Constants.IS_AAP_ENABLED) {
                if (newsFeedItem.isAudioAlbum()) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openPlayerForAlbum(newsFeedItem, getActivity());
                    }
                } else if (newsFeedItem.isAudioPlaylist()) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openPlayerForPlaylist(newsFeedItem, getActivity());
                    }
                } else {
                    ApplicationPager.openAdvancedAudioPlayer(getActivity(), newsFeedItem.toBundle());
                }
            } else
                openFeedActivity(newsFeedItem);
        } else if (newsFeedItem.getType().toLowerCase().equals("photo") && newsFeedItem.getContent().getChild_card_type() != 1) {
            // Photos with child card type 1 skip this branch and reach openFeedActivity at the
            // end.
            FeedFilter filter = AppSession.getInstance().getFeedsFilterByCardType(newsFeedItem.getType());
            if (newsFeedItem.getContent().isVr_photo()) {
                Intent intent = new Intent(getActivity(), CardBoardInfoActivity.class);
                intent.putExtra("is_vr_image_enabled", true);
                intent.putExtra("extra_card_id", newsFeedItem.getId());
                intent.putExtra("vr_video_file_title", newsFeedItem.getContent().getTitle());
                intent.putExtra("vr_pano_image_url", newsFeedItem.getAftyDiscussionImageUrlForLargePhoto());
                AppUtils.setExtraIntentInVR(intent, getContext());
                ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
                if (client != null) {
                    intent.putExtra("app_theme_color", client.getAppThemeColor());
                    intent.putExtra("vr_alert_icon", client.getVr_alert_icon());
                    intent.putExtra("vr_alert_description", client.getVr_alert_description());
                }
                startActivity(intent);
            } else if (filter != null && !filter.isLockPhotoToContent()) {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(newsFeedItem.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);
            } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
                openLink(mBaseActivity, newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("clientchallenge") && (newsFeedItem.getContent().getChild_card_type() == 1) == Constants.IS_TAB_BAR_ENABLED) {
            if (!mBaseActivity.checkGuestUserWithWarning()) {
                return;
            }
            // Child card type 1 marks a referral challenge
            if (newsFeedItem.getContent().getChild_card_type() == 1) {
                Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                intent.putExtra("referral_feed_item", ConversionHelper.objectToJson(newsFeedItem));
                startActivity(intent);
            } else {
                boolean challengeUnlocked = AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(newsFeedItem.getId()));
                // An unlocked challenge without an instant reward warns, using the card's alert
                // text when it has one.
                if (challengeUnlocked && newsFeedItem.getContent().getInstantReward() == null) {
                    String message = getString(R.string.message_challenge_already_completed);
                    if (newsFeedItem.getContent().getAlert_description() != null && newsFeedItem.getContent().getAlert_description().length() > 0) {
                        message = newsFeedItem.getContent().getAlert_description();
                    }
                    mBaseActivity.showWarningDialog(message);
                } else {
                    Intent intent = new Intent(getActivity(), ChallengeDetailActivity.class);
                    intent.putExtra("challenge_detail_fragment_challenge", ConversionHelper.objectToJson(newsFeedItem));
                    startActivity(intent);
                }
            }
        } else if (newsFeedItem.getType().toLowerCase().equals("featuredfeed") && Constants.IS_TAB_BAR_ENABLED) {
            // Topic cards open their topic by theme id through launchFeedTopic.
            launchFeedTopic(newsFeedItem.getThemeInfo().getId(), newsFeedItem.getThemeInfo().getName());
        } else {
            openFeedActivity(newsFeedItem);
        }
    }

    private void openArticle(NewsFeedItem newsFeedItem) {
        // URL first, then internal content, then openFeedActivity. Both content paths earn the
        // read-article reward.
        if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");
            openLink(mBaseActivity, newsFeedItem.getContent().getUrl(), !newsFeedItem.getContent().isOpen_externally_on_android(), true);
        } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "");
            Bundle bundle = new Bundle();
            bundle.putBundle("newsfeeditem", newsFeedItem.toBundle());
            ApplicationPager.openWebViewWithCard(getBaseActivity(), bundle);
        } else
            openFeedActivity(newsFeedItem);
    }

    // Products and articles reward at most twice a day; videos at most once every three minutes.
    private void rewardCoins(double earnCoin, String type, String cardType) {
        // Limits daily product and article rewards and the video reward interval, then sends the
        // coin increment with an action id worked out from the type.
        String currentDate = DateUtils.getTodayDate();
        if (type.toLowerCase().equals("product") || type.toLowerCase().equals("article")) {
            if (SharedPref.getInstance(getActivity()).getCurrentDate() != null && currentDate.equals(SharedPref.getInstance(getActivity()).getCurrentDate())) {
                if (type.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() >= 2 || type.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() >= 2)
                    return;
            } else {
                SharedPref.getInstance(getActivity()).setCurrentDate(currentDate);
                SharedPref.getInstance(getActivity()).setArticleCount(0);
                SharedPref.getInstance(getActivity()).setProductCount(0);
            }
            if (type.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() < 2)
                SharedPref.getInstance(getActivity()).setProductCount(SharedPref.getInstance(getActivity()).getProductCount() + 1);
            else if (type.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() < 2)
                SharedPref.getInstance(getActivity()).setArticleCount(SharedPref.getInstance(getActivity()).getArticleCount() + 1);
        } else if (type.toLowerCase().equals("video") || (type.toLowerCase().equals("socialitem") && cardType.equalsIgnoreCase("video"))) {
            if (!AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), SharedPref.getInstance(getActivity()).getTimeofVedioReward())) {
                return;
            } else {
                SharedPref.getInstance(getActivity()).saveTimeofVedioReward(System.currentTimeMillis());
            }
        }

        // Action id: product 9, article 7, video or social video 6, audio track 8, and -1
        // otherwise. These are the same values the seven-argument version receives as card_type.
        int actionId = -1;
        if (type.toLowerCase().equals("product"))
            actionId = 9;
        else if (type.toLowerCase().equals("article"))
            actionId = 7;
        else if (type.toLowerCase().equals("video") || (type.toLowerCase().equals("socialitem") && cardType.equalsIgnoreCase("video")))
            actionId = 6;
        else if (type.toLowerCase().equals("audiotrack"))
            actionId = 8;


        // A failure shows a server error only while the fragment is alive.
        CoinManager.incrementUserBalanceAsync(earnCoin, false, actionId, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!isAlive()) return;
                if (!response.isSuccess())
                    mBaseActivity.showMsgServerError(getString(R.string.error_message_coin_api_failed));
            }
        });
    }

    private void openFeedActivity(NewsFeedItem newsFeedItem) {
        // Acts only with the tab bar enabled. A card of this topic is shown here and its tab
        // selected. A card that belongs in another topic screen opens that topic with the card.
        // Anything else opens the general feed screen. With the tab bar off nothing opens.
        if (Constants.IS_TAB_BAR_ENABLED) {
            if (featuredFeedActivity != null && newsFeedItem.isOfSameFeedTopic(featuredFeedId)) {
                NewsFeedResponse response = new NewsFeedResponse();
                ArrayList<NewsFeedItem> list = new ArrayList<>();
                list.add(newsFeedItem);
                response.setCards(list);
                featuredFeedActivity.moveToSelectedPosition(newsFeedItem.getType());
                // The single card is appended to the current list, with no clearing here.
                onNewsFeedResponse(response, null, null);
            } else if (AppUtils.shouldOpenInFeedtopicScreen(newsFeedItem)) {
                // The topic must exist in the session and pass its access check, otherwise nothing
                // opens.
                FeaturedFeeds selectedFeed = AppSession.getInstance().getFeaturedFeedByID(newsFeedItem.getThemeInfo().getId());
                if (selectedFeed != null) {
                    if (!userHasAccess(selectedFeed))
                        return;
                    Intent intent = new Intent(mBaseActivity, FeaturedFeedActivity.class);
                    intent.putExtra("TAB_NAME", String.valueOf(newsFeedItem.getType()));
                    intent.putExtra("CARD_DATA", newsFeedItem.toBundle());
                    intent.putExtra("selected_featured_feed_id", newsFeedItem.getThemeInfo().getId());
                    intent.putExtra("selected_featured_feed_name", newsFeedItem.getThemeInfo().getName());
                    intent.putExtra("newsfeed_show_logo_or_title", selectedFeed.getLogo_title_toggle());
                    intent.putExtra("newsfeed_show_logo_url", selectedFeed.getLogo_image());
                    intent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target
                    // activity to the front instead of creating a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mBaseActivity, FeedActivity.class);
                intent.putExtra("TAB_NAME", String.valueOf(newsFeedItem.getType()));
                intent.putExtra("CARD_DATA", newsFeedItem.toBundle());
                intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResetUiAfterDeletingFile(NewsFeedItem item) {
        // Clears the file flag, audio token and download state, then redraws the row.
        item.isExistingFile = false;
        item.audioToken = 0;
        item.setIsDownloading(false);
        updateDownloadingStatus(item);
    }

    @Override
    public void updateDownloadedItem(final NewsFeedItem item) {
        updateDownloadingStatus(item);
    }

    /**
     * Finds the card's visible row, copies the download state onto the list's own item, and
     * rebinds that row in place. The callback's card and the listed item are matched by id.
     */
    private void updateDownloadingStatus(final NewsFeedItem item) {
        if (item == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int itemPosition = 0;
                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition();

                // Refresh only the visible row that shows this card
                for (int i = first; i <= last; i++) {
                    try {
                        NewsFeedItem newsFeedItem = (NewsFeedItem) listView.getItemAtPosition(i);
                        if (newsFeedItem != null && (item.getId().equals(newsFeedItem.getId()))) {

                            itemPosition = i;
                            View v = listView.getChildAt(i - first);

                            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_download);

                            // A row already showing a visible, full bar is left as it is, so later
                            // callbacks do not reset a finished download.
                            if (progressBar.getProgress() == 100 && progressBar.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            if (item.isDownloading()) {
                                newsFeedItem.setIsDownloading(true);
                                newsFeedItem.setPercent(item.getPercent());
                            } else {
                                newsFeedItem.setIsDownloading(false);
                                newsFeedItem.setPercent(0);
                            }

                            // Passing the existing row view to getView rebinds it in place without
                            // a full notifyDataSetChanged.
                            listView.getAdapter().getView(itemPosition, v, listView);
                            return;
                        }
                    } catch (Exception e) {
                        AndroidLogger.logException(e.getMessage());
                    }

                }
            }
        });
    }

    @Override
    public void onDownloadProcess(long cardId, NewsFeedItem card, int percent, long downloadedSize) {
        // The base class runs first, then the progress is copied and the row redrawn.
        super.onDownloadProcess(cardId, card, percent, downloadedSize);
        card.setPercent(percent);
        card.setIsDownloading(true);
        updateDownloadingStatus(card);
    }

    @Override
    public void onDownloadFinished(long cardId, NewsFeedItem card) {
        super.onDownloadFinished(cardId, card);


        // Finished downloads keep isDownloading true at 100 percent, so the row shows a full bar,
        // which updateDownloadingStatus then leaves alone.
        card.setPercent(100);
        card.setIsDownloading(true);
        updateDownloadingStatus(card);
    }

    @Override
    public void onDownloadingError(NewsFeedItem item) {
        // A failed download clears the percentage and the downloading flag, so the row shows no
        // progress.
        if (item == null) return;
        item.setPercent(0);
        item.setIsDownloading(false);
        updateDownloadingStatus(item);
    }

    private boolean userHasAccess(FeaturedFeeds featureFeedItem) {

        // Topic version of the access check. A guest on a restricted topic gets the guest warning
        // result. Type 4 shows the VIP popup with access details, 2 and 8 the plain VIP popup, 1
        // the coin dialog and 3 the user-level unlock, and all of these return false. Other types
        // return true.
        if (AppSession.getInstance().getMainUser().isGuest() && featureFeedItem.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }

        int topicUnlockType = featureFeedItem.getUnlockType();

        if (topicUnlockType == 4) {

            if (mBaseActivity.checkGuestUserWithWarning()) {
                Bundle accessControlBeanBundle = new Bundle();
                AccessControlBean accessControlBean = AccessControlBean.from(featureFeedItem);
                accessControlBeanBundle.putParcelable("access_control_bean", accessControlBean);
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .withExtras(accessControlBeanBundle)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;

        } else if (topicUnlockType == 2 || topicUnlockType == 8) {

            if (mBaseActivity.checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;

        } else if (topicUnlockType == 1) {

            if (mBaseActivity.checkGuestUserWithWarning())
                unlockCoinCard(featureFeedItem);

            return false;

        } else if (topicUnlockType == 3) {

            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(featureFeedItem));
            }

            return false;

        }

        return true;
    }

    private void unlockCoinCard(final FeaturedFeeds item)
    {

        // The client's coin name replaces the default label when it is not blank.
        String coinName = getString(R.string.label_coins).toLowerCase();

        if (AppSession.getInstance().getObvoMexClient() != null)
            if (!StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))
                coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();


        MainUser user = AppSession.getInstance().getMainUser();



        // Not enough coins: OK opens coin purchase when buying is allowed, and Cancel is added
        // only then. Enough coins: a confirm dialog shows the cost, and OK spends it through
        // requestUnlockCard.
        if (item.getAccess().getCoinAccessCost() > user.getCoinBalance())
        {
            String msg;
            final boolean canPurchaseCoin = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();

            if (AppSession.getInstance().getObvoMexClient().canPurchaseCoins())
            {
                msg = getString(R.string.warning_msg_not_enough_coins, coinName);
            } else
            {
                msg = getString(R.string.warning_msg_not_enough_coins_purchase_disabled, coinName, coinName);

            }


            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                    .setMessage(msg)
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            if (canPurchaseCoin)
                            {
                                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                intent.setAction("show_purchase_coin");
                                startActivity(intent);
                            }
                        }
                    });

            if (canPurchaseCoin)
                dialogBuilder.setNegativeButton(R.string.cancel, null);


            AlertDialog alertDialog = dialogBuilder.create();

            alertDialog.show();

            // AlertDialog gives its buttons only after show(), so the button styling follows it.
            Button btnOK = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (btnOK != null)
            {
                btnOK.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                btnOK.setAllCaps(false);
            }

            Button btnCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            if (btnCancel != null)
            {
                btnCancel.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                btnCancel.setAllCaps(false);
            }
        } else
        {

            // StringUtils.formatRelativeNumber formats the cost in the message.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.warning_msg_spent_coins, StringUtils.formatRelativeNumber(item.getAccess().getCoinAccessCost()), coinName))
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            requestUnlockCard(item);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();

            alertDialog.show();

            Button btnOK = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (btnOK != null)
            {
                btnOK.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                btnOK.setAllCaps(false);
            }

            Button btnCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            if (btnCancel != null)
            {
                btnCancel.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                btnCancel.setAllCaps(false);
            }
        }
    }

    private void requestUnlockCard(final FeaturedFeeds item)
    {
        // Spends the topic's coin cost. On success the topic id is recorded as unlocked and the
        // server is told. Unlike the card version, the list is not redrawn.
        mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);

        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>()
        {
            public void onResult(Response response)
            {
                if (!isAlive())
                    return;

                dismissProgressDialog();

                if (!response.isSuccess())
                {
                    showResponseError(response);
                    return;
                }

                MainUser user = AppSession.getInstance().getMainUser();
                user.addUnlockedContent(String.valueOf(item.get_id()));

                APIRequest.Builder builder = RequestBuilder.getBuilder();
                builder.setPathIds(user.getId(), item.get_id());

                AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
            }
        });
    }

    public void refreshList()
    {
        if (adapter != null && mSwipeLayout != null)
        {
            // The spinner is shown here because startRefreshing in this class does nothing.
            mSwipeLayout.setRefreshing(true);
            adapter.clear();
            killFeedAudioPlayer();
            adapter.setPagination(null);
            requestFeaturedFeedsDetails(searchQuery, false);
        }
    }

    public void showSearchView(boolean doShowView)
    {
        this.doShowView = doShowView;
    }

    private void playFeedAudio(final NewsFeedItem card, View currentView, int position)
    {
        // The base class plays the card and reports whether content is now playing. Only then does
        // this card become the current song.
        boolean isContentPlaying = playFeedAudio(card);
        if (isContentPlaying)
        {
            // A different card was playing: its flags are cleared and its row redrawn.
            if (currentPlayingSong != null && !currentPlayingSong.getId().equals(card.getId()))
            {
                currentPlayingSong.getContent().setIsBuffering(false);
                currentPlayingSong.getContent().setPlaying(false);
                currentPlayingSong.getContent().setRunningMediaState(false);
                // These redraws run before currentPlayingSong is replaced, so they reach the
                // previous card's row.
                refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                refreshChild(updateType.UPDATE_PROGRESS);
            }

            currentPlayingSong = card;
            currentPlayingSongIndex = position;
            // The override below builds its own listener, so the field passed here is not used.
            setFeedAudioPlayerListener(feedAudioPlayerListener);
        }
    }

    @Override
    public void setFeedAudioPlayerListener(FeedAudioPlayer.FeedAudioPlayerListener listener)
    {
        super.setFeedAudioPlayerListener(new FeedAudioPlayer.FeedAudioPlayerListener()
        {
            @Override
            public void onPreparedAudio(int duration)
            {
                // On prepare the card gets its duration as maximum and is marked running and
                // playing, and buffering ends.
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setRunningMediaState(true);
                    currentPlayingSong.getContent().setProgressMaxTime(duration);
                    currentPlayingSong.getContent().setPlaying(true);

                }
                dismissProgressBar();
            }

            @Override
            public void onCompletedAudio()
            {
                // On completion the card is fully reset, so it shows the play icon again.
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setRunningMediaState(false);
                    currentPlayingSong.getContent().setIsBuffering(false);
                    currentPlayingSong.getContent().setPlaying(false);
                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);

                }
            }

            @Override
            public void onConnectionError()
            {

            }

            @Override
            public void onPaused()
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setPlaying(false);

                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                }
            }

            @Override
            public void onPlaying()
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setPlaying(true);

                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                }
            }

            // Progress is stored on the card, and the redraw is posted to the UI thread.
            @Override
            public void onTimeChanged(long timeChange)
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setProgressTimeChanged(timeChange);

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            refreshChild(updateType.UPDATE_TIME);

                        }
                    });

                }
            }

            @Override
            public void onError(String message)
            {
                // Playback errors show a generic alert naming audio.
                showAlert(String.format(getString(R.string.msg_error_playing_audio), "audio"), R.string.error, null);
            }

            @Override
            public void onBufferingStatusChanged(boolean buffering)
            {
                // Buffering shows the card's progress bar, and the end of buffering hides it.
                if (buffering)
                    showProgressBar();
                else
                    dismissProgressBar();
            }

            private void dismissProgressBar()
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setIsBuffering(false);
                    refreshChild(updateType.UPDATE_PROGRESS);
                }
            }

            private void showProgressBar()
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setIsBuffering(true);
                    refreshChild(updateType.UPDATE_PROGRESS);
                }
            }
        });
    }

    private void refreshChild(NewsFeedItem card)
    {
        if (card == null)
            return;

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        for (int i = first; i <= last; i++)
        {
            try
            {
                NewsFeedItem local = (NewsFeedItem) listView.getItemAtPosition(i);
                if (local != null && card.getId().equals(local.getId()))
                {
                    // Clears the card's image refresh flag before the rebind below.
                    local.setDoRefreshImages(false);
                    View view = listView.getChildAt(i - first);
                    try
                    {
                        if (!card.getContent().isPlaying())
                            ((ImageView) view.findViewById(R.id.ivAudioPlayerState)).setImageResource(R.drawable.media_play_icon);
                        else
                            ((ImageView) view.findViewById(R.id.ivAudioPlayerState)).setImageResource(R.drawable.media_pause_icon);
                    }
                    catch (Exception e)
                    {
                        AndroidLogger.logException(e.getMessage());
                    }

                    try
                    {
                        // A running card shows its own progress. Otherwise, while the shared
                        // player exists, the player's paused position is shown.
                        if (card.getContent().isRunningMediaState())
                        {
                            RoundProgress roundView = view.findViewById(R.id.blue_progress_bar);

                            roundView.setMax(card.getContent().getProgressMaxTime());
                            roundView.setProgress(card.getContent().getProgressTimeChanged());
                        }
                        else if (audioPlayerInterface != null)
                        {
                            RoundProgress roundView = view.findViewById(R.id.blue_progress_bar);
                            roundView.setMax(card.getContent().getProgressMaxTime());
                            roundView.setProgress(audioPlayerInterface.getPausedSongCurrentDuration());
                        }
                    }
                    catch (Exception e)
                    {
                        AndroidLogger.logException(e.getMessage());
                    }


                    // Rebinding with the existing row view updates it in place.
                    listView.getAdapter().getView(i, view, listView);
                    break;
                }
            }
            catch (Exception e)
            {
                AndroidLogger.logException(e.getMessage());
            }
        }

    }

    private void refreshSingleFeedCard(String feedId, NewsFeedFragment.RefreshType type)
    {
        if (feedId == null)
            return;

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // stays false when the card is not visible
        boolean itemUpdated = false;

        for (int i = first; i <= last; i++)
        {
            try
            {
                NewsFeedItem local = (NewsFeedItem) listView.getItemAtPosition(i);

                if (local != null && feedId.equals(local.getId()))
                {
                    itemUpdated = true;
                    View view = listView.getChildAt(i - first);
                    // A null type only rebinds.
                    if (type != null)
                    {
                        switch (type)
                        {
                            case LIVE_CHAT_COMPLETE: // update the card
                                local.getContent().setStatus(false);
                                break;

                            case DEAL_EXPIRED:
                                local.getContent().setDealExpired(true);
                                break;

                            case DEAL_SOLD_OUT:
                                local.getContent().setIs_sold_out(true);
                                break;

                            case REFRESH_LIKE_COMMENT_COUNT:
                                updateLikeCommentCount(local);
                                break;
                        }
                    }

                    // Rebinds the found row in place.
                    listView.getAdapter().getView(i, view, listView);
                    break; // found the card so break the loop
                }
            }
            catch (Exception e)
            {
                AndroidLogger.logException(e.getMessage());
            }
        }

        // When the card is not visible there is no view to update, so only the item's counts are
        // refreshed in the adapter.
        if (!itemUpdated && adapter != null)
            updateLikeCommentCount(adapter.getItem(feedId));
    }

    private void refreshChild(updateType utype)
    {
        if (currentPlayingSong == null)
            return;
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        for (int i = first; i <= last; i++)
        {
            try
            {
                NewsFeedItem local = (NewsFeedItem) listView.getItemAtPosition(i);
                if (local != null && currentPlayingSong.getId().equals(local.getId()))
                {
                    View view = listView.getChildAt(i - first);
                    listView.getAdapter().getView(i, view, listView);
                    break;
                }
            }
            catch (Exception e)
            {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    public void onTabChanged()
    {
        killFeedAudioPlayer();
        cardProvider.clear();
        if (((FeaturedFeedActivity) mActivity).getFeedItem() == null)
            isImpressionEventTriggered = false;

    }

    @Override
    public void onGroupOpen()
    {
        // Cleared when the group screen opens, so taps can open discussions again.
        commentClicked = false;
    }

    @Override
    public void onGroupEnabledForNextClick()
    {
        // Set to block opening another discussion until onGroupOpen clears it.
        commentClicked = true;
    }

    //region IapUnlockCallback
    @Override
    public void onIapUnlock(BillingManager.Sku bean)
    {
        // Builds access details with unlock type 6 and the SKU, matching case 6 in userHasAccess,
        // and opens the purchase popup. A null SKU shows the fetch error.
        if (bean != null)
        {
            AccessControlBean accessControlBean = new AccessControlBean();
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(bean);
            ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), accessControlBean);
        } else
        {
            showErrorIAPFetch();
        }
    }

    //endregion

    private void openProductScreen(NewsFeedItem card)
    {
        // "merchandise_item" opens the product variant screen and "concert_ticket" the concert
        // screen. Other categories open nothing.
        if (card != null && !TextUtils.isEmpty(card.getContent().getCategory()) && card.getContent().getCategory().equalsIgnoreCase("merchandise_item"))
        {
            ProductVariantActivity.start(getActivity(), card);
        } else if (card != null && !TextUtils.isEmpty(card.getContent().getCategory()) && card.getContent().getCategory().equalsIgnoreCase("concert_ticket"))
        {
            ConcertActivity.start(getActivity(), card);
        }
    }

    @Override
    protected void killFeedAudioPlayer()
    {
        // The base class stops the inline player.
        super.killFeedAudioPlayer();
        // The current-song fields are cleared only when IS_AAP_ENABLED is off. With it on they
        // follow the shared player and are mapped again on the next sync.
        if (!Constants.IS_AAP_ENABLED)
        {
            currentPlayingSongIndex = -1;
            currentPlayingSong = null;
        }
    }

    public void openRelevantScreenForMoviesAndSeries(NewsFeedItem newsFeedItem, Fragment currentFragment)
    {
        if (newsFeedItem != null)
        {
            if (ContentAccessUtil.userHasAccess(getBaseActivity(), newsFeedItem, null))
            {
                switch (newsFeedItem.getType().toLowerCase())
                {

                    case "series":
                        try
                        {
                            if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled())
                            {
                                Bundle seriesBundle = new Bundle();
                                seriesBundle.putLong("id", newsFeedItem.getContent().getId());
                                seriesBundle.putString("series_title", newsFeedItem.getContent().getTitle());
                                seriesBundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                                ShowsListActivity.start(getBaseActivity(), ShowsListActivity.SEASON_TYPE, newsFeedItem);
                            }
                            else
                            {
                                // Playback receives the card wrapped in a response, with its slug
                                // as the title argument.
                                showProgressDialog(R.string.dialog_msg_wait);
                                NewsFeedResponse response = new NewsFeedResponse();
                                response.setCard(newsFeedItem);
                                AppUtils.playVideoForMoviesAndSeries("shows", newsFeedItem.getContent().getId(), 0, response, getBaseActivity(), currentFragment, "" + newsFeedItem.getSlug(), null);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;


                    case "movie":
                        // The progress dialog is shown before the player call.
                        showProgressDialog(R.string.dialog_msg_wait);
                        try
                        {
                            AppUtils.playVideoForMoviesFeed(0, newsFeedItem, getBaseActivity(), currentFragment, null);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case "movieextra":
                        showProgressDialog(R.string.dialog_msg_wait);
                        AppUtils.playVideoForMoviesFeed(0, newsFeedItem, getBaseActivity(), currentFragment, null);
                        break;

                    case "episode":
                        showProgressDialog(R.string.dialog_msg_wait);
                        AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, getBaseActivity(), currentFragment);
                        break;
                    case "seasonextra":
                        showProgressDialog(R.string.dialog_msg_wait);
                        AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, getBaseActivity(), currentFragment);
                        break;


                }
            }
        } else
        {
            Log.e(FeaturedFeedFragment.class.getSimpleName(), " News Feed item is BLANK =" + newsFeedItem);
        }
    }

    enum updateType
    {
        UPDTAE_PLAY_PAUSE,
        UPDATE_TIME,
        UPDATE_PROGRESS
    }

    private void getDealDetail(NewsFeedItem newsFeedItem)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Uses the content id as the deal id.
                Response response = RestContext.GetDealDetail(newsFeedItem.getContent().getId() + "");
                if (response != null && response.isSuccess())
                {

                    DealDetailBean dealDetailBean = (DealDetailBean) response;
                    if (dealDetailBean.isIs_sold_out())
                    {
                        dismissProgressDialog();
                        showWarningDialog(dealDetailBean.getSold_out_text());
                    }

                    else
                    {
                        newsFeedItem.setDealDetailBean(dealDetailBean);
                        Intent intent = new Intent(getActivity(), DealsDetailActivity.class);
                        intent.putExtra("extra_quiz_feed_item", ConversionHelper.objectToJson(newsFeedItem));
                        dismissProgressDialog();
                        startActivity(intent);
                    }

                } else
                {
                    dismissProgressDialog();
                    if (response != null)
                    {
                        // Status 406 is treated as an expired deal and shows the card's expired
                        // text. Any other failure shows the response's error. A null response only
                        // dismisses the progress dialog.
                        if (response.getHttpStatusCode() != 406)
                            showResponseError(response);
                        else
                            showWarningDialog(newsFeedItem.getContent().getDeal_expired_text());

                    }
                }
            }
        }).start();

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (customRunnable != null)
        {
        }
    }

    @Override
    public boolean doHandleLockAudio()
    {
        // Returns false for the lock-audio check.
        return false;
    }

    @Override
    public void onAutoResume()
    {

    }

    @Override
    public void onBufferingUpdate(int percentage)
    {
    }

    @Override
    public void onConectionError()
    {

    }

    /**
     * Empty here, so requestFeaturedFeedsDetails shows no spinner of its own. Pull-to-refresh and
     * refreshList show it instead.
     */
    protected void startRefreshing(boolean isGroupFed){

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onGroupReadyForTracker(NewsFeedItem item) {

    }

    @Override
    public void onShowProgress() {


    }

    @Override
    public void showDownloadingOptions() {

    }

    @Override
    public void onStartDownload() {

    }

    @Override
    public void onDownloadCompletion() {

    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void resetPlayerInfo(int posiion ) {

    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {

    }

    @Override
    public void onPurchaseConsumeError(int response) {

    }

    @Override
    public void onSongProgressSetZero(View view) {

    }

}
