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

public class NewsFeedFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, DrawerLayout.DrawerListener,
        NativeAdsManager.Listener, BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp, MerchandiseFilterCallback,
        NewsFeedAdapterFeed.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>,
        BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {

    public enum RefreshType {
        LIVE_CHAT_COMPLETE,
        COMPLETE_ITEM,
        DEAL_EXPIRED,
        DEAL_SOLD_OUT,
        REFRESH_LIKE_COMMENT_COUNT
    }
    public static final String EXTRA_CARD_TYPES = "newsfeed_card_types";
    public static boolean commentClicked = false;
    public ImageView fab;
    private RecyclerView listView;
    private ProgressBar listViewFooterProgressBarView;
    private ArrayList<String> cardTypes;
    private NewsFeedAdapterFeed adapter;
    private SelfPublishDialogs mSelfPublishDialog;
    private ManualAdCardsProvider cardProvider;
    private ProgrammaticAdsManager programmaticAdsManager;
    private ImageView ivListButton;
    private ImageView ivGridButton;
    private LinearLayout listFormatButtonContainer;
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
    private TextView tvNoContentIfHeaderShown;
    private View loaderView;
    public ImageView imgHeroImage;
    private ImageView imgHeroImageOverlayStrip;
    private SwipeRefreshLayout mSwipeLayout;
    private RoundProgress roundProgress;
    private List<Integer> merchandiseCategoryFilterIds;
    private boolean isFetchingSkuDetailAgain;
    private List<BillingManager.Sku> mskus;
    private int slidingCtaButtonWidth;
    private ArrayList<String> listProductId;
    private FeaturedFeeds mainFeedThemeInfo;
    private List<CTAButtonBean> ctaButtonList;
    private Handler videoPlayHandler;
    private NewsFeedItem tempVideoItem;
    private boolean isVideoPlayerAlreadyOpen;
    private boolean hasVideoPlayed;
    private int currentPlayingSongIndex;
    private String requestTag;
    private boolean pendingIsTabSelected;
    private String pendingSearchQuery;
    private String pendingCurrentRequestTag;
    private boolean doShowView;
    private NewsFeedResponse pendingNewsFeedResponse;
    private long songTotalDuration;
    private NewsFeedItem currentPlayingSong;
    private AudioPlayerInterface audioPlayerInterface;
    private NewsFeedItem mChatItem;
    private String facebookShareText;
    private String twitterShareText;
    private String pushNotificationText;
    private boolean isFacebookChecked;
    private boolean isTwitterChecked;
    private boolean isPushNotificationChecked;
    private boolean isCallToOnNewsFeedResponsePending;
    private FeedActivity feedActivity;
    private boolean isShowingListFooterProgress;
    private boolean doRefreshOnresume;
    private Timer timer;
    boolean isInBackground = false;

    private MenuItem searchMenuItem;
    private ArrayList<Integer> invisibleMenuItem = new ArrayList<Integer>();

    private SearchView searchView;
    private Boolean isFabOpen = false;
    private String[] permissions1 = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private PermissionHelper permissionHelper;
    private boolean isPurchasesFetched;
    /**
     * The token comes from this instance's hashCode() and is used both to register the billing
     * listener and to request SKU details, so both calls carry the same value.
     */
    private int billingManagerRequestToken = hashCode();

    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    private SaleTimerTask customRunnable = null;
    private boolean isSearched;
    private Map<String, FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder> viewHolderMap = new HashMap<>();
    /**
     * The cached list is shown first by default, until fresh data arrives.
     */
    private boolean shouldShowCachedList = true;
    /**
     * The spacing value of 15 is passed straight to the decoration, which leaves the first item
     * unspaced.
     */
    private SpacesItemDecorationLeftRightExceptFirst spacesItemDecorationLeftRight = new SpacesItemDecorationLeftRightExceptFirst(15);
    private RecyclerViewEndlessScrollListener endlessScrollListener = null;
    private List<NewsFeedItem> listWithAds = new ArrayList<>();
    /**
     * This flag is set when the list is scrolled by code rather than by the user.
     */
    private boolean isForceScroll = false;
    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each action is matched by exact string, so an action must appear both in the filter
            // registered in onCreate and in a branch here to have any effect.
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
                // Expired and sold-out deals reuse the feed-complete path but pass their own
                // refresh type, so the card can show the right state.
                onBradcastActionFeedComplete(intent, RefreshType.DEAL_EXPIRED);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_DEAL_SOLD_OUT")) {
                onBradcastActionFeedComplete(intent, RefreshType.DEAL_SOLD_OUT);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_CHANGED")) {
                onBroadcastActionFeedChanged(intent);
            } else if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_UPDATE_LIKE_COMMENT")) {
                updateLikeComment(intent);
            }
        }

        private void updateLikeComment(Intent intent) {
            if (intent == null || !intent.hasExtra("itemID")) {
                return;
            }
            String itemId = intent.getStringExtra("itemID");

            // A broadcast for an item that is not in the adapter is dropped.
            NewsFeedItem item = adapter.getItem(itemId);
            if (item == null) {
                return;
            }
            // Any extra missing from the broadcast falls back to 0 or false, so a partial intent
            // overwrites the item's current counts with zero.
            item.setTotalComments(intent.getIntExtra("comment_count", 0));
            item.setLikes_count(intent.getIntExtra("like_count", 0));
            item.setHas_liked(intent.getIntExtra("is_liked", 0));
            item.setIs_favorite(intent.getBooleanExtra("is_favorite", false));

            // The like type is replaced only when the broadcast carries it; otherwise the item
            // keeps its current value.
            if (intent.hasExtra("like_type") && intent.getStringExtra("like_type") != null) {
                item.setLikeType(LikeType.getValueByName(intent.getStringExtra("like_type")));
            }

            // The like frequency is always set from the extra, even when the extra is absent.
            item.setLikeFrequency(ConversionHelper.objectFromJson(intent.getStringExtra("like_frequency"), LikeFrequency.class));
            item.setLikedByUsers(intent.getParcelableArrayListExtra("liked_by"));
        }

        private void onBroadcastActionFeedChanged(Intent intent) {
            String itemId = intent.getStringExtra("itemID");
            refreshSingleFeedCard(itemId, RefreshType.REFRESH_LIKE_COMMENT_COUNT);
        }

        private void onBradcastActionFeedComplete(Intent intent) {
            // An intent without an item id causes no refresh.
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

        private void onBradcastActionSignificantLocation() {
            try {
                // onPause sets this flag and nothing shown here clears it. While it is set, a
                // location change only marks the list for refresh on resume instead of reloading
                // it now.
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

        private void onBradcastActionAlternateSubscription() {
            if (adapter != null) {
                // An alternate subscription reply can change any card's locked state, so the whole
                // list is redrawn rather than a single card.
                adapter.notifyDataSetChanged();
            }
        }

        private void onBroadcastActionProductPurchase(Intent intent) {
            String productId = intent.getStringExtra("purchase_product_id");
            // The product is recorded as purchased before the visible items are updated. The
            // adapter is then redrawn so locked cards refresh.
            addPurchasedProductInPurchasedList(productId);
            updateNewsFeedForPurchasedProduct(productId);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * This clears the open flag so the video player can be opened again once the posted delay
     * ends.
     */
    private Runnable videoPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            // Until this runs, another attempt to open the player is treated as already open.
            isVideoPlayerAlreadyOpen = false;
        }
    };

    private Handler updateHandler = new Handler();
    int delay = 1000;
    // Removes its own pending callbacks; reschedules itself only if that fails
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The delay is 1000 ms.
                updateHandler.removeCallbacks(runnable);
            } catch (Exception e) {
                e.printStackTrace();
                updateHandler.postDelayed(runnable, delay);
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_filter: {
                openMerchandiseCategoryFilterDrawer();
                break;
            }
            case R.id.iv_grid: {
                // Grid mode first drops ad cards from the list before switching the layout.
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
                // List mode rebuilds the adapter from listWithAds, which brings back the ad cards
                // the grid view filtered out. The header is added before the items so it stays at
                // position 0.
                adapter.clear();
                addHeader();
                adapter.addAll(listWithAds);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void openMerchandiseCategoryFilterDrawer() {
        // The category filter drawer opens from the right edge.
        merchandiseDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    public void setMerchandiseGridView() {
        if (listView != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            // The decoration is removed before it is added again, so repeated taps on the grid
            // button never stack the spacing.
            listView.removeItemDecoration(spacesItemDecorationLeftRight);
            listView.addItemDecoration(spacesItemDecorationLeftRight);
            listView.setLayoutManager(layoutManager);
            // A new layout manager needs its own endless scroll listener, because the previous one
            // was bound to the old manager.
            setupEndLessScrollListener(layoutManager);
            // Position 0 spans both columns and every other card takes one, giving two cards per
            // row below a full-width first row.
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


    public void setMerchandiseListView() {
        if (listView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // List mode drops the grid spacing so cards use the full width.
            listView.removeItemDecoration(spacesItemDecorationLeftRight);
            listView.setLayoutManager(layoutManager);
            setupEndLessScrollListener(layoutManager);
        }
    }

    /**
     * Passing true selects the grid layout and false selects the list layout. The active button is
     * shown at full opacity and the inactive one at half opacity in dark gray.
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
        // The adapter is told the layout mode so it can pick matching views.
        adapter.setFlatLayout(flat);
    }

    boolean isImpressionEventTriggered = false;

    private void updateNewsFeedForPurchasedProduct(String productId) {
        // Nothing is changed when the product id is null or empty.
        if (adapter != null && !TextUtils.isEmpty(productId)) {
            for (Response response : adapter.getAllItems()) {
                // The cast assumes every adapter item is a NewsFeedItem.
                NewsFeedItem item = (NewsFeedItem) response;
                // Items without a product id are skipped, and every item with a matching id is
                // marked purchased, not just the first.
                if (!TextUtils.isEmpty(item.getProductId()) && item.getProductId().equals(productId)) {
                    item.setPurchased(true);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //callUserPermissionDialog
        getBaseActivity().showPermissionAlert(getContext(), getString(R.string.permission_alert_message));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Purchased items that are already cached count as fetched, so they need not be fetched
        // again.
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            isPurchasesFetched = true;
        }
        ((BaseActivity) getBaseActivity()).getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();
        setHasOptionsMenu(true);
        mActivity = getActivity();
        cardProvider = new ManualAdCardsProvider();
        programmaticAdsManager = new ProgrammaticAdsManager();
        // SKU details are requested with the same token, so only this fragment's listener handles
        // the reply.
        AppUtils.requestSkuDetailsForSubscrition(getBaseActivity(),
                ((BaseActivity) getBaseActivity()).getBillingManager(), billingManagerRequestToken);

        // When the argument is absent this is null, and no card type filter applies.
        cardTypes = (ArrayList<String>) getArgument(EXTRA_CARD_TYPES, null);
        // When the argument is absent this is null, meaning no search query.
        searchQuery = (String) getArgument("search_extra", null);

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
        // The receiver is not exported, so only broadcasts from inside the app reach it. The first
        // two actions in the filter match no branch in onReceive and are ignored.
        ContextCompat.registerReceiver(getBaseActivity(), contentChangedReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // The handler is created on the main thread during onCreate, so posted runnables run on
        // the UI thread.
        videoPlayHandler = new Handler();
    }



    @Override
    public void onPause() {
        super.onPause();
        // Marking the fragment as in the background defers location-driven refreshes.
        isInBackground = true;
        ((BaseActivity) getBaseActivity()).getBillingManager().setDeadObjectNotify(null);
    }

}
