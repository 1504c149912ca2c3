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
import androidx.core.content.ContextCompat;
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

public class FeaturedFeedFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        BillingManager.BillingListener, AudioPlayerInterface.AudioPlayerCallback,
        NewsFeedAdapter.SongChangeProgress, OnSubItemClickListener<Response>,
        OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, ContentAccessUtil.IapUnlockCallback, GroupClickListener {

    private enum RefreshType {
        LIVE_CHAT_COMPLETE,
        COMPLETE_ITEM,
        DEAL_EXPIRED
    }

    public static final String EXTRA_CARD_TYPES = "newsfeed_card_types";
    public static final String EXTRA_FEATURED_FEED_LOGO_URL = "newsfeed_show_logo_url";
    public static final String EXTRA_SHOW_TITLE_OR_LOGO = "newsfeed_show_logo_or_title";
    public static final String EXTRA_FEATURED_FEED_ID = "selected_featured_feed_id";
    public static final String EXTRA_FEATURED_FEED_NAME = "selected_featured_feed_name";
    public static boolean commentClicked;
    private NewsFeedAdapter adapter;
    private ImageView imgHeroImage, arrowLeft, arrowRight;
    private ImageView imgOverlayImage;
    private NativeAdsManager mNativeAdsManager;
    private NewsFeedResponse pendingNewsFeedResponse;
    private String pendingSearchQuery;
    private boolean pendingIsTabSelected;
    private boolean isCallToOnNewsFeedResponsePending;
    private boolean isSearched;
    private boolean hasVideoPlayed, isVideoPlayerAlreadyOpen;
    private NewsFeedItem tempVideoItem;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private ManualAdCardsProvider cardProvider;
    private AudioPlayerInterface audioPlayerInterface;
    private FeaturedFeedActivity featuredFeedActivity;
    private int featuredFeedId;
    private FeaturedFeeds mFeaturedFeed;
    private boolean isFetchingSkuDetailAgain;
    private boolean doShowView;
    private ArrayList<String> cardTypes;
    int count;
    private NewsFeedItem currentPlayingSong;
    private int currentPlayingSongIndex;
    private long currentSongDuration;
    private RelativeLayout includedRelativeLayout;
    boolean isImpressionEventTriggered;
    private boolean isPurchasesFetched;
    private List<CTAButtonBean> list;
    private ArrayList<String> listProductId;
    private ListView listView;
    private BaseActivity mBaseActivity;
    private NewsFeedItem mChatItem;
    private View mLoaderView;
    private SwipeRefreshLayout mSwipeLayout;
    private MediaPlayer mediaPlayerOutSide;
    private View newsFeedHeaderLayout;
    private View news_feed_list_header_bg_view;
    private RoundProgress otherRoundProgress;
    private RecyclerView recyclerView;
    private String requestTag;
    private RoundProgress roundProgress;
    private int screenWidth;
    private String searchQuery;
    private float slidingCtaButtonWidth;
    private long songTotalDuration;
    private Timer timer;
    private TextView tvNoContent;
    private TextView tvNoContentIfHeaderShown;
    private Handler videoPlayHandler;
    /**
     * The request token is this instance's hash code, so each fragment registers its own billing
     * listener under a key distinct from other fragments sharing the same billing manager.
     */
    private int billingManagerRequestToken = hashCode();
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    // positions of menu items that were already hidden before the search view expanded
    private ArrayList<Integer> invisibleMenuItem = new ArrayList<>();
    private boolean doRefreshOnResume = false;
    private boolean isInBackground = false;
    private SaleTimerTask customRunnable = null;
    private Map<String, FeedForumParentAdapter<NewsFeedItem>.BaseViewHolder> viewHolderMap = new HashMap<>();
    private Runnable videoPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            isVideoPlayerAlreadyOpen = false;
        }
    };
    private Handler updateHandler = new Handler();
    int delay = 1000;
    // keeps the round progress in step with the outside media player while its position changes
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Progress is compared in units of 100 ms of playback, so a 4,250 ms position
                // gives 42; polling stops once two ticks one second apart land on the same value,
                // which happens when the player is paused or finished.
                if (count != mediaPlayerOutSide.getCurrentPosition() / 100) {
                    roundProgress.setProgress(mediaPlayerOutSide.getCurrentPosition() / 100);
                    updateHandler.postDelayed(runnable, delay);
                } else {
                    updateHandler.removeCallbacks(runnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateHandler.postDelayed(runnable, delay);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBaseActivity = (BaseActivity) getBaseActivity();
        Display display = mBaseActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;

        // Purchases that are already known in the shared in-app bean are treated as fetched, so a
        // fragment created after billing has loaded does not wait for another purchase callback.
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            isPurchasesFetched = true;
        }

        ((BaseActivity) getBaseActivity()).getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();

        // The adapter is built in onCreate, before any view exists, so listView is still unset
        // here and is passed to the adapter as null.
        adapter = new NewsFeedAdapter(getActivity(), this, listView);
        adapter.setOnSubItemClickListener(this);
        adapter.setmOnSubItemLongClickListener(this);

        adapter.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(GroupItem groupItem, int selectedPosition) {
                // A tag click narrows the group filter to exactly this one group: the stored list
                // is cleared before the single id is added, then the menu and the navigation
                // filter are redrawn before the list reloads.
                groupItem.setLocallySelected(true);
                SharedPref.getInstance(getContext()).clearGroupList(false);
                SharedPref.getInstance(getContext()).addGroup(String.valueOf(groupItem.getCms_id()), false);

                getActivity().invalidateOptionsMenu();
                ((FeaturedFeedActivity) getActivity()).groupNavigationFragment.refreshGroupFilter();
                refreshList();
            }
        });

        cardTypes = (ArrayList<String>) getArgument(EXTRA_CARD_TYPES, null);

        cardProvider = new ManualAdCardsProvider();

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
        // The receiver is not exported, so only broadcasts sent from inside the app reach it; it
        // is registered on the activity context, not the fragment.
        ContextCompat.registerReceiver(getBaseActivity(), contentChangedReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        featuredFeedActivity = (FeaturedFeedActivity) getActivity();
        featuredFeedId = featuredFeedActivity.getFeaturedFeedId();
        mFeaturedFeed = AppSession.getInstance().getFeaturedFeedByID(featuredFeedId);
        // The options menu exists only when the featured feed is found in the session and has
        // search enabled; an unknown feed id yields no search menu at all.
        if (mFeaturedFeed != null && mFeaturedFeed.isEnable_search()) {
            setHasOptionsMenu(true);
        }

        videoPlayHandler = new Handler();
    }

    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Even with an options menu enabled, nothing is inflated until doShowView is set, leaving
        // searchMenuItem and searchView null until then.
        if (!doShowView) {
            return;
        }
        inflater.inflate(R.menu.newsfeed_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);

        // Items that are hidden by default are recorded by position, so collapsing the search view
        // later restores only the items that were visible before, not every item in the menu.
        invisibleMenuItem.clear();
        for (int i = 0; i < menu.size(); i++) {
            if (!menu.getItem(i).isVisible()) {
                invisibleMenuItem.add(i);
            }
        }

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The hidden set is rebuilt at expand time because visibility may have changed
                // since the menu was created; every item, including the search item itself, is
                // then hidden while the search is open.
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

                // Collapsing reloads the feed only if a search actually ran; simply opening and
                // closing the search box leaves the current list untouched.
                if (isSearched) {
                    // emptying previous search result.
                    if (adapter != null) {
                        // The list is cleared, audio stopped and pagination reset before the new
                        // request, so results from the search and from the unfiltered feed are
                        // never mixed and paging starts from the first page.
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
                    requestFeaturedFeedsDetails(false);
                }
                return true;
            }
        });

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
        // A query that survived menu recreation is submitted again, which re-runs the search after
        // the menu is rebuilt.
        if (searchQuery != null) {
            searchView.setQuery(searchQuery, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        isInBackground = false;

        // A refresh that was postponed while the fragment was in the background runs here in place
        // of normal resume work; the early return skips resuming video and audio state.
        if (doRefreshOnResume) {
            doRefreshOnResume = false;
            adapter.setPagination(null);
            adapter.clear();
            killFeedAudioPlayer();
            mLoaderView.setVisibility(View.VISIBLE);
            requestFeaturedFeedsDetails(false);
            return;
        }

        // A video that was playing before leaving is started again only when its item has unlock
        // type 0.
        if (hasVideoPlayed && null != tempVideoItem && tempVideoItem.getUnlockType() == 0) {
            playVideo(tempVideoItem);
        }

        if (getActivity() != null) {
            KeyBoard.hide(getActivity());
        }
        getCurrentAAPPlayingSong();
    }

    @Override
    public void onPause() {
        super.onPause();
        isInBackground = true;
    }

    private void onBroadcastActionSignificantLocation(Intent intent) {
        try {
            // While paused, a location or user change only flags a refresh for the next onResume,
            // so the list is not reloaded while it cannot be seen.
            if (isInBackground) {
                doRefreshOnResume = true;
            } else {
                refreshList();
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }


    private void onBroadcastActionAlternateSubscription() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onBroadcasActionPurchase(Intent intent) {
        String productId = intent.getStringExtra("purchase_product_id");
        addPurchasedProductInPurchasedList(productId);

        // also update the items which are displayed now.
        updateNewsFeedForPurchasedProduct(productId);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void updateNewsFeedForPurchasedProduct(String productId) {
        // Every shown card whose product id matches the purchased id is marked purchased; a null
        // or empty id changes nothing. Each item is cast to NewsFeedItem, so the adapter must hold
        // only that type.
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


    private void onBradcastActionFeedComplete(Intent intent, NewsFeedFragment.RefreshType refreshType) {
        // Feed-complete, deal-expired and sold-out broadcasts are ignored when they carry no
        // "item" extra.
        if (intent.getStringExtra("item") != null) {
            refreshSingleFeedCard(intent.getStringExtra("item"), refreshType);
        }
    }

    private void onBroadcastActionFeedChanged(Intent intent) {
        refreshSingleFeedCard(intent.getStringExtra("itemID"), NewsFeedFragment.RefreshType.REFRESH_LIKE_COMMENT_COUNT);
    }

    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The first two action checks run before the null check on the action, so an intent
            // with no action fails on the first comparison.
            if (intent.getAction().equals("user_product_purchase_success")) {
                onBroadcasActionPurchase(intent);

            } else if (intent.getAction().equals("alternate_subscription_response")) {
                onBroadcastActionAlternateSubscription();

            } else if (intent.getAction() != null && (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED")
                    || intent.getAction().equals("com.obvomex.ObvoMex.intent.action.USER_CHANGED"))) {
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

    public void updateCardTypes(boolean isTabSelected) {
        // Card types are read again from the arguments, so the new filter takes effect whenever
        // the tab is re-selected.
        cardTypes = (ArrayList<String>) getArgument(EXTRA_CARD_TYPES, null);

        if (adapter != null) {
            adapter.clear();
            killFeedAudioPlayer();
            adapter.setPagination(null);
            adapter.notifyDataSetChanged();
        }

        // When the hosting activity already holds a single feed item, it is shown as a one-card
        // response and no network request is made; the loader and refresh spinner are stopped by
        // hand because no response callback will do it.
        if (mActivity != null && mActivity instanceof FeaturedFeedActivity && ((FeaturedFeedActivity) mActivity).getFeedItem() != null) {
            ArrayList<NewsFeedItem> list = new ArrayList<>();
            list.add(((FeaturedFeedActivity) mActivity).getFeedItem());
            NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
            newsFeedResponse.setCards(list);
            onNewsFeedResponse(newsFeedResponse, null, null);
            mLoaderView.setVisibility(View.GONE);
            finishRefreshing();
            ((FeaturedFeedActivity) mActivity).setRequestApiCalled(true);
        } else {
            requestFeaturedFeedsDetails(searchQuery, isTabSelected);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the first visible list position is saved; it is saved only when the list view
        // exists.
        if (listView != null) {
            outState.putInt("listview_position", listView.getFirstVisiblePosition());
        }
    }
}
