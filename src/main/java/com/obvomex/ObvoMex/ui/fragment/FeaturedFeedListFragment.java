/*
 * Builds a navigation menu screen that lists featured feed topics and shortcut buttons, and sends
 * taps on those entries to the matching screens, purchase flows or unlock flows. Loading runs in
 * stages. onActivityCreated either asks the billing manager for existing purchases or requests the
 * topic list. The topic callback fills menuItemList, then the shortcut buttons come from the
 * preference cache or the server, SKU details are fetched when unpurchased products are present,
 * and updateListwithCTAButtonData finally appends the shortcuts and installs a new adapter.
 * Purchase state is shared through the InAppItemsBean purchased map, which purchase callbacks
 * update and the product-id scan reads. Billing listener and broadcast receiver registration
 * happens in onCreate and is undone in onDestroy.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.activities.VrDetailsActivity;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.SubscriptionResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.AlternateSubscritionObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.Itineraries;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.Packages;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTARowBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.MenuListObjectInterface;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.MenuTitleObject;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.filter.Filters;
import com.obvomex.ObvoMex.sharelocation.ShareLocationActivity;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ChallengeDetailActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedListActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.activity.ReferralDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.activity.TransparentActivity;
import com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl.SubscriptionPackagesActivity;
import com.obvomex.ObvoMex.ui.adapter.FeaturedFeedRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.ui.home.HomeFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleBuilderHomeActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.DividerItemDecoration;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService;
import com.obvomex.ObvoMex.visit_mobile.ui.dialogs.CityListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

import obvomex.com.ar.ArProxy;

/**
 * Acts as the billing listener, the adapter's row click listener and the in-app unlock callback,
 * so billing replies, taps and unlock results all arrive on this one instance.
 */
public class FeaturedFeedListFragment extends BaseFragment
        implements BillingManager.BillingListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    private static final String TAG = "FeaturedFeedListFragment";
    private RecyclerView recyclerView;
    /**
     * Combined rows handed to the adapter: a title object followed by topics, then a shortcuts
     * title followed by buttons. A fresh list is made on each topic response, and swapMenuList may
     * reorder it.
     */
    private ArrayList<MenuListObjectInterface> menuItemList;
    /**
     * Scratch lists used only inside swapMenuList; both are cleared once their contents are copied
     * back into menuItemList.
     */
    private ArrayList<MenuListObjectInterface> menuItemListShortcut;
    private ArrayList<MenuListObjectInterface> menuItemListTopics;
    /**
     * Index of the most recent title row seen by the swapMenuList scan; any nonzero value sends
     * the current row to the shortcut part. Being a field, it keeps its last value between calls
     * until the scan meets a title again.
     */
    private int menuItemListPosition;
    private Activity mActivity;
    private BaseActivity mBaseActivity;
    /**
     * Avatar shape read from the session client config when topics arrive and passed to the
     * adapter.
     */
    private ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape;
    /**
     * Request code for the guest sign-in screen started from checkGuestUserWithWarning.
     */
    private static final int REQUEST_CODE_LOGIN = 36;
    /**
     * Subscription fetched in requestSubscription. The packages shortcut reads it to find the
     * change-plan URL and does nothing while it is null.
     */
    private SubscriptionResponse subscriptionResponse;
    private ArrayList<String> listProductIdsOfCarousal;
    /**
     * Read only by the purchase paths, which skip their update when it is null.
     */
    private ResponseList<CTAButtonBean> listCTAButton;
    /**
     * Coordinates as decimal strings taken from the host activity's location. They stay null when
     * no location is known, and later requests keep the last value when no new location is read.
     */
    String latitude = null;
    String longitude = null;
    /**
     * Set by fetchSkuDetailAgain so that onSkuDetails treats the next SKU reply as a retry for a
     * card tap rather than as part of loading the shortcut list.
     */
    private boolean isFetchingSkuDetailAgain;
    /**
     * Product ids from shortcut cards that are not yet in the purchased map. A non-empty list
     * triggers a SKU lookup before the menu is drawn.
     */
    private ArrayList<String> listProductIdsOfCTA;
    /**
     * Filled from listProductIdsOfCTA when the first SKU reply comes back empty, and sent again by
     * fetchSkuDetailAgain.
     */
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    /**
     * Shortcut buttons held while SKU details are pending. onSkuDetails attaches SKUs and purchase
     * flags to their cards and then renders them.
     */
    private ResponseList<CTAButtonBean> pendingCTAButtonBeans;
    /**
     * True once a subscription screen was opened, so that onStart refreshes the user on return and
     * clears the flag.
     */
    private boolean isOpenUrl;
    /**
     * Per-instance key used both to register with the billing manager and to tag every billing
     * request. The field initializer runs during construction, so the key is fixed before onCreate
     * registers it.
     */
    private int billingManagerRequestToken = hashCode();
    private boolean swapMenuItems = false;

    /**
     * onCreate registers this receiver for three actions, but only the product purchase action is
     * handled. That action records the product id as purchased and flags the matching shortcut
     * card.
     */
    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("user_product_purchase_success")) {
                String produtId = intent.getStringExtra("purchase_product_id");
                // Both steps use the same id: the first updates the shared purchased map, the
                // second the card held in listCTAButton.
                addPurchasedProductInPurchasedList(produtId);
                updateCarousalAndCTAForPurchasedProduct(produtId);
            }
        }
    };

    /**
     * Finds the first shortcut button whose card carries the given product id and marks that card
     * purchased. Buttons without a card are skipped, and nothing happens when listCTAButton is
     * null.
     */
    private void updateCarousalAndCTAForPurchasedProduct(String productId) {
        if (listCTAButton == null) return;
        for (CTAButtonBean buttonBean : listCTAButton) {
            NewsFeedItem newsFeedBean = buttonBean.getCard();
            if (newsFeedBean == null) {
                continue;
            }
            if (!TextUtils.isEmpty(newsFeedBean.getProductId())) {
                if (newsFeedBean.getProductId().equals(productId)) {
                    newsFeedBean.setPurchased(true);
                    // Stops at the first match, so a product id shared by several cards flags only
                    // the first of them.
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity or the cast throws. The listener is registered under the
        // request token before binding, and onDestroy undoes both steps.
        mBaseActivity = (BaseActivity) getBaseActivity();
        mBaseActivity.getBillingManager().addListener(billingManagerRequestToken, this);
        mBaseActivity.getBillingManager().bind();
        IntentFilter intentFilter = new IntentFilter("user_vip_purchase_success");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.USER_UNLOCKED_CONTENT_CHANGED");
        intentFilter.addAction("user_product_purchase_success");
        // Registered through AppUtils with the host activity; onDestroy removes it directly on
        // that activity.
        AppUtils.registerReceiver(getBaseActivity(), contentChangedReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fetured_feedlist, container, false);
        try {
            // The background image URL comes from the session client's home screen settings. Any
            // exception along that chain, such as a missing settings object, falls back to a plain
            // color instead of failing the view.
            String backgrounUrl = AppSession.getInstance().getObvoMexClient().getHome_screen().getHm_bg_image();
            ImageView backgroundImage = (ImageView) rootView.findViewById(R.id.bg_image);
            if (!StringUtils.isBlank(backgrounUrl)) {
                ImageHelper.displayDefaultImage(backgrounUrl, backgroundImage);
            } else {
                setColorOnBackground(rootView);
            }
        } catch (Exception e) {
            setColorOnBackground(rootView);
        }
        return rootView;
    }

    /**
     * Uses the client's color string when it is set, parsed by Color.parseColor, which throws
     * IllegalArgumentException for an unknown format. Otherwise it uses the stored secondary color
     * with a fixed fallback.
     */
    private void setColorOnBackground(View rootView) {
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getTfhm_color())) {
            rootView.setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getTfhm_color()));
        } else {
            rootView.setBackgroundColor(SharedPref.getInstance(getContext()).getColor("talkchain_color_secondary","#00426D"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the title and colors the action bar from the saved home theme: a blank theme
        // color uses the themed style, otherwise the given color. With no saved theme the bar is
        // left unchanged.
        ActionBarUtils.setTitle(getBaseActivity(), "");
        FeaturedFeeds home_theme = SharedPref.getInstance(getBaseActivity()).getMainThemeInfoObject();
        if (home_theme != null) {
            if (StringUtils.isBlank(home_theme.getHeader_theme_color())) {
                ActionBarUtils.makeActionBarThemeColored(getBaseActivity());
            } else {
                ActionBarUtils.setColor(getBaseActivity(), home_theme.getHeader_theme_color());
            }
        }
        // Loading needs the view to find the recycler. When the shared purchased map is still
        // null, purchases are requested first and onGetPurchases continues from there; otherwise
        // topics are requested directly.
        if (getView() != null) {
            recyclerView = setUpRecyclerView();
            if (InAppItemsBean.getInstance().getPurchasedItems() == null) {
                requestFetchPurchases();
            } else {
                requestFeaturedFeeds();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Action bar settings are applied again on every resume, with the home button shown and no
        // custom view or title.
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), false);
        ActionBarUtils.setTitle(getBaseActivity(), "");
        ActionBarUtils.setCustomHeaderTitle(getBaseActivity(), 0, false);

        // The static flag is raised when an alternate browser closes. It is cleared before the
        // fetch starts, so one close triggers one refresh.
        if (AppUtils.isAlternateBrowserClosed) {
            AppUtils.isAlternateBrowserClosed = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The network call runs on a plain thread. On success the session user's
                        // VIP flag takes the server value; any exception is only logged.
                        Response response = RestContext.getAlternateSubscriptionInfo();
                        if (response.isSuccess()) {
                            AlternateSubscritionObject alternateObject = (AlternateSubscritionObject) response;
                            if (alternateObject != null) {
                                AppSession.getInstance().getMainUser().setIs_obvomex_vip(alternateObject.is_obvomex_vip());
                            }
                        }
                    } catch (Exception ex) {
                        AndroidLogger.logException(ex.getMessage());
                    }
                }
            }).start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and unbinding are wrapped together, so a failure in one step prints a
        // stack trace and skips the steps after it.
        try {
            getBaseActivity().unregisterReceiver(contentChangedReceiver);
            mBaseActivity.getBillingManager().removeListener(billingManagerRequestToken);
            mBaseActivity.getBillingManager().unbind();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, reads the host location, then on a background thread derives age
     * and gender for signed-in users and asks the server for topics. The callback builds the topic
     * section of menuItemList and then moves on to the shortcut buttons.
     */
    private void requestFeaturedFeeds() {
        showProgressDialog(R.string.dialog_msg_wait);
        // This cast requires the host to be FeaturedFeedListActivity.
        Location currentLocation = ((FeaturedFeedListActivity) getActivity()).getCurrentLocationObject();
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude() + "";
            longitude = currentLocation.getLongitude() + "";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String birthYear = null;
                String gender = null;

                // Guests and a missing user send null age and gender.
                if ((AppSession.getInstance().getMainUser() != null) && (!AppSession.getInstance().getMainUser().isGuest())) {
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                        // The birth date is normalised to MM/dd/yyyy before parsing. The value
                        // sent as birthYear is the whole years from the birth date to now, not the
                        // parsed year itself.
                        DateTime dateTime = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                        // Years.yearsBetween counts only complete years; for example, a birth date
                        // 23 years and 364 days in the past gives 23.
                        birthYear = Years.yearsBetween(dateTime, DateTime.now()).getYears() + "";
                    }
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                        // Gender is lowercased before sending.
                        gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                    }
                }

                RestContext.getFeaturedFeedListAsync(latitude, longitude, birthYear, gender, new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        // On failure the response error is shown and no menu is built.
                        if (!response.isSuccess()) {
                            showResponseError(response);
                            return;
                        }
                        FeaturedFeedsMain featuredFeedsMain = (FeaturedFeedsMain) response;
                        feedTopicShape = AppSession.getInstance().getObvoMexClient().getShape();
                        // A new list on every response, so a repeated load does not duplicate
                        // rows.
                        menuItemList = new ArrayList<>();
                        // Copied so that inserting the main feed does not change the response's
                        // own list.
                        ArrayList<FeaturedFeeds> topicListFiltered = new ArrayList<>((ArrayList<FeaturedFeeds>) featuredFeedsMain.getFeatured_feeds());
                        if (topicListFiltered.size() > 0) {
                            // An id of -1 marks the main all-news feed. When the server already
                            // puts it first, it is forced into the menu.
                            if (topicListFiltered.get(0).get_id() == -1) {
                                topicListFiltered.get(0).setShow_in_ham_menu(true);
                            }
                            // The count comes from the response object. The main feed is inserted
                            // only when that count is positive and the first entry is not already
                            // the main feed.
                            int allFeedTopicListSize = featuredFeedsMain.getHamburgerMenuFeedTopicListSize(topicListFiltered);
                            if (allFeedTopicListSize > 0 && topicListFiltered.get(0).get_id() != -1) {
                                FeaturedFeeds mainFeed = featuredFeedsMain.getMain_feed();
                                if (mainFeed == null) {
                                    // With no main feed from the server, a local one is named from
                                    // the client name string plus the all-news string.
                                    mainFeed = new FeaturedFeeds();
                                    mainFeed.setName(getString(R.string.client_name) + " " + getString(R.string.all_news_txt));
                                }
                                mainFeed.setShow_in_ham_menu(true);
                                mainFeed.set_id(-1);
                                topicListFiltered.add(0, mainFeed);
                            }

                            // Worked example: with the main feed shown, a count of 1 means only
                            // the main feed, so no topic section appears, while 2 or more shows
                            // it. With the main feed hidden, any count above 0 is enough.
                            boolean containsFeedTopic = featuredFeedsMain.isHide_main_feed() ? (allFeedTopicListSize > 0) : (allFeedTopicListSize > 1);
                            if (containsFeedTopic) {
                                if (!featuredFeedsMain.isHide_main_feed()) {
                                    topicListFiltered.get(0).setShow_in_ham_menu(true);
                                }
                                if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getBrowse_by_topic())) {
                                    // The section title uses the client's browse-by-topic label
                                    // when set, else a built-in string.
                                    menuItemList.add(new MenuTitleObject(AppSession.getInstance().getObvoMexClient().getBrowse_by_topic()));
                                } else {
                                    menuItemList.add(new MenuTitleObject(getString(R.string.ac_featured_feed)));
                                }
                                for (FeaturedFeeds item : topicListFiltered) {
                                    // Each topic must be available to the user and flagged for the
                                    // menu. When login can be skipped, topics with an access
                                    // object or any unlock type other than 0 are also left out.
                                    if (!AppUtils.isAvailableToUser(item) || !item.isShow_in_ham_menu())
                                        continue;
                                    if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION && (item.getAccess() != null || item.getUnlockType() != 0))
                                        continue;
                                    menuItemList.add(item);
                                }
                            }
                        }

                        // Shortcut buttons saved by an earlier load are used first. Only an empty
                        // cache makes a server request, through the row endpoint or the button
                        // endpoint depending on IS_ZBB_HOME_ENABLED.
                        ResponseList<CTAButtonBean> cHDataObject = SharedPref.getInstance(getActivity()).getCTAButtonListObject();
                        if (cHDataObject != null && cHDataObject.size() > 0) {
                            // With unpurchased products present, rendering waits for onSkuDetails;
                            // otherwise purchase flags are applied and the menu is drawn at once.
                            listProductIdsOfCTA = getProductIdFromCTAButtonList(cHDataObject);
                            if (listProductIdsOfCTA.size() > 0) {
                                pendingCTAButtonBeans = cHDataObject;
                                fetchSkuDetail(listProductIdsOfCTA);
                            } else {
                                addPurchasedProductsInCTAButtonResponse(cHDataObject);
                                updateListwithCTAButtonData(cHDataObject);
                            }
                        } else if (Constants.IS_ZBB_HOME_ENABLED) {
                            requestCTARowList();
                        } else {
                            requestCTAButtonList();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Appends synthetic packages and itineraries buttons when each is enabled for the menu and its
     * status is Published, matched in any case. Each URL is the community base URL plus the item's
     * path, or empty when the base URL is blank. Packages come before itineraries, and an
     * exception prints its trace while keeping buttons already added.
     */
    private void addPackageAndItineraryToList(ResponseList<CTAButtonBean> listResponse) {
        if (AppSession.getInstance().getObvoMexClient() != null) {
            Itineraries itineraries = AppSession.getInstance().getObvoMexClient().getItineraries();
            Packages packages = AppSession.getInstance().getObvoMexClient().getPackages();
            String mHasItineraryData = AppSession.getInstance().getObvoMexClient().getItinerariesPublished();
            String mHasPackageData = AppSession.getInstance().getObvoMexClient().getSubscriptionPublished();
            boolean mIsItineraryAdded = false;
            boolean mIsPackageAdded = false;

            if (mHasItineraryData != null && mHasItineraryData.equalsIgnoreCase("Published")) {
                mIsItineraryAdded = true;
            }

            if (mHasPackageData != null && mHasPackageData.equalsIgnoreCase("Published")) {
                mIsPackageAdded = true;
            }else {
                mIsPackageAdded = false;
            }
            try {
                if (packages != null && packages.isEnableOnAppHamburgerMenu() && mIsPackageAdded) {
                    String urlPackage = "";
                    if (!StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCommunity_base_url())) {
                        urlPackage = AppDelegate.getInstance().getObvomexClient().getCommunity_base_url() + packages.getUrlPath();
                    }
                    CTAButtonBean cTAButtonBean = new CTAButtonBean();
                    cTAButtonBean.setTitle(packages.getLabelText());
                    cTAButtonBean.setButton_type("packages");
                    cTAButtonBean.withExternal_link_url(urlPackage);
                    listResponse.add(cTAButtonBean);
                }
                if (itineraries != null && itineraries.isEnableOnAppHamburgerMenu() && mIsItineraryAdded) {
                    CTAButtonBean cTAButtonBean = new CTAButtonBean();
                    cTAButtonBean.setTitle(itineraries.getLabelText());
                    cTAButtonBean.setButton_type("itineraries");
                    String urlItinerary = "";
                    if (!StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCommunity_base_url())) {
                        urlItinerary = AppDelegate.getInstance().getObvomexClient().getCommunity_base_url() + itineraries.getUrlPath();
                    }
                    cTAButtonBean.withExternal_link_url(urlItinerary);
                    listResponse.add(cTAButtonBean);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private RecyclerView setUpRecyclerView() {
        // Requires the fragment's view to exist. The id comes from a different R class than the
        // layout.
        RecyclerView recyclerView = getView().findViewById(com.obvomex.RevoltSummit.R.id.recycler_view);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        // Gives the list a vertical linear layout, the default animator and divider lines.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getBaseActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        return recyclerView;
    }

    /**
     * Picks amount elements at random with replacement, so entries can repeat. amount 0 returns an
     * empty list, and an empty array with a positive amount makes nextInt throw
     * IllegalArgumentException.
     */
    private List<String> getRandomSublist(String[] array, int amount) {
        ArrayList<String> list = new ArrayList<>(amount);
        Random random = new Random();
        while (list.size() < amount) {
            list.add(array[random.nextInt(array.length)]);
        }
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the user once after returning from a subscription screen, then clears the
        // flag.
        if (isOpenUrl) {
            AppUtils.updateUser(getBaseActivity());
            isOpenUrl = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for starting activities from click handlers; onAttach runs before onCreate.
        mActivity = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Adapter callback. Topic rows go to the navigator with action 118, shortcut rows go to the
     * button dispatcher, and other row types such as titles are ignored.
     */
    @Override
    public void onClick(View v, Object data, int position) {
        if (data instanceof FeaturedFeeds) {
            getAppNavigator().onShowAppAction(118, data);
        } else if (data instanceof CTAButtonBean) {
            onShrtcutMenuClicked((CTAButtonBean) data);
        }
    }

    /**
     * Dispatches a shortcut button by its type string, compared case-insensitively in a fixed
     * order. A gender firewall check runs first for every type, and many types then stop a guest
     * when the button is restricted by age or gender. Several branches finish this screen after
     * launching something, while others leave it open.
     */
    private void onShrtcutMenuClicked(CTAButtonBean ctaButtonBean) {
        Filters filter_newsfeed = new Filters();
        if (filter_newsfeed.new GenderFireWallFilter().isCardRestrictedByGenderFirewall(ctaButtonBean)) {
            showWarningDialog(getString(R.string.you_can_not_access_this_content));
            return;
        }
        if (ctaButtonBean.getButton_type().equalsIgnoreCase("rl")) {
            if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                mBaseActivity.checkGuestUserWithWarning();
                return;
            }
            // Type rl opens the city list dialog through showLocationDialog.
            showLocationDialog();
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("ek")) {
            if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                mBaseActivity.checkGuestUserWithWarning();
                return;
            }
            showEmojiKeyBoardPopup();
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("ct")) {
            if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                mBaseActivity.checkGuestUserWithWarning();
                return;
            }
            // Without the tab bar this type does nothing beyond the guest check.
            if (Constants.IS_TAB_BAR_ENABLED) {
                String tabTitle = ctaButtonBean.getContent_type();
                Intent intent = new Intent(mActivity, FeedActivity.class);
                intent.putExtra("TAB_NAME", String.valueOf(tabTitle));
                intent.putExtra("extra_from_class", HomeActivity.class.getName());
                intent.putExtra("ct_btn_type", true);
                mActivity.startActivity(intent);
                removeScreen();
            }
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("el")) {
            if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                mBaseActivity.checkGuestUserWithWarning();
                return;
            }
            // mailto links go to the mail client. Any other link opens through AppUtils, inside
            // the app unless the button asks for the external browser, with a header bundle only
            // when the button has a custom header.
            if (!StringUtils.isBlank(ctaButtonBean.getExternal_link_url()) && ctaButtonBean.getExternal_link_url().startsWith("mailto:")) {
                AppUtils.openMailClient(mActivity, ctaButtonBean.getExternal_link_url());
            } else {
                Bundle customUrlParams = null;
                if (ctaButtonBean.isCustom_header()) {
                    customUrlParams = new Bundle();
                    customUrlParams.putString("header_key", ctaButtonBean.getCustom_header_setting().getHeader_key());
                    customUrlParams.putString("header_value", ctaButtonBean.getCustom_header_setting().getHeader_value());
                    customUrlParams.putString("user_header_key", ctaButtonBean.getCustom_header_setting().getHeader_user_filed());
                }
                AppUtils.openUrl(mActivity, ctaButtonBean.getExternal_link_url(), !ctaButtonBean.isUse_external_browser(), true, customUrlParams);
            }
            removeScreen();
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("mp")) {
            if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                mBaseActivity.checkGuestUserWithWarning();
                return;
            }
            // The markdown content is passed where a URL normally goes, with the title, colors and
            // CSS type 0 in the bundle.
            Bundle cssBundl = new Bundle();
            cssBundl.putString("extra_page_title", ctaButtonBean.getIc_title());
            cssBundl.putInt("extra_css_type", 0);
            cssBundl.putString("extra_bg_color", ctaButtonBean.getIc_background_color());
            cssBundl.putString("extra_font_color", ctaButtonBean.getIc_text_color());
            AppUtils.openUrl(mActivity, ctaButtonBean.getMarkdown_content(), true, false, cssBundl);
            removeScreen();
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("card")) {
            // Card buttons go through the access checks and type dispatch in onCardClicked.
            onCardClicked(ctaButtonBean.getCard());
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("ar")) {
            ArProxy.launchArCamreaScreen(getActivity(), Constants.CAMPAIGN_NAME, Constants.AR_END_POINT);
            removeScreen();
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("la")) {
            if (Constants.IS_AAP_ENABLED) {
                launchAAPTopic(ctaButtonBean.getAap_screen());
            } else {
                showWarningDialog(R.string.alert_for_cta_aap_not_enable);
            }
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("ft") && ctaButtonBean.getFeatured_feed() != null) {
            launchFeedTopic(ctaButtonBean.getFeatured_feed().get_id(), ctaButtonBean.getFeatured_feed().getName());
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("ge")) {
            if (Constants.IS_AAP_ENABLED && AppSession.getInstance().getObvoMexClient().isGenre_enable()) {
                launchAAPGener();
            } else {
                showWarningDialog(R.string.alert_for_cta_aap_not_enable);
            }

        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("sl")) {
            try {
                // A non-zero feed item id with a card opens that title directly, a non-zero id
                // without a card only logs, and zero opens the shows list. sl, se and ep use the
                // series list, while ml and me use the movies list.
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
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("ml")) {
            try {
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
        }else if (ctaButtonBean.getButton_type().equalsIgnoreCase("me")) {
            try {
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
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("se")) {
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
        }else if (ctaButtonBean.getButton_type().equalsIgnoreCase("ep")) {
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
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("subs")) {
            // Remembers whether a subscription screen opened, so that onStart can refresh the
            // user.
            isOpenUrl = AppUtils.showSubscription(getBaseActivity());
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("itineraries")) {
            AppUtils.openUrl(getActivity(), ctaButtonBean.getExternal_link_url(), true, true, null);
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("packages")) {
            // When the new subscription flow is on but not enabled for this platform, the stored
            // plan's change URL opens with a type=app query; with no stored subscription nothing
            // happens. In every other case requestSubscription decides.
            if (AppUtils.isNewSubscriptionEnable() && !AppSession.getInstance().getObvoMexClient().getNewSubscriptionInfoBean().isEnabled_for_android()) {
                if (subscriptionResponse == null) return;
                if (!StringUtils.isBlank(subscriptionResponse.getChange_my_plan_url())) {
                    AppUtils.openUrl(getActivity(), subscriptionResponse.getChange_my_plan_url() + "?type=app", subscriptionResponse.getChange_my_plan_url_embedded(), true, null);
                }
            } else {
                requestSubscription(ctaButtonBean);
            }
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.SPOTIFY_SINGLE_PLAYLIST.getCtaType())) {
            if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                mBaseActivity.checkGuestUserWithWarning();
                return;
            }
            // Nothing happens without a network. A single playlist id, or a non-empty list of ids,
            // is passed to the playlist service; otherwise a warning appears.
            if (SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                ArrayList<String> listPlaylist = new ArrayList<>();
                if (!TextUtils.isEmpty(ctaButtonBean.getPlaylistId())) {
                    listPlaylist.add(ctaButtonBean.getPlaylistId());
                    SpotifyService.INSTANCE.authenticateSpotify(SpotifyService.SINGLE_PLAYLIST_TYPE, listPlaylist);
                } else {
                    showWarningDialog("No playlist is added yet.");
                }
            }
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.SPOTIFY_MULTIPLE_PLAYLIST.getCtaType())) {
            if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                mBaseActivity.checkGuestUserWithWarning();
                return;
            }
            if (SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                ArrayList<String> listIds = new ArrayList<>();
                if (ctaButtonBean.getSpotify_playlists() != null && ctaButtonBean.getSpotify_playlists().size() > 0) {
                    listIds.addAll(ctaButtonBean.getSpotify_playlists());
                    SpotifyService.INSTANCE.authenticateSpotify(SpotifyService.MULTIPLE_PLALIST_TYPE, listIds);
                } else {
                    showWarningDialog("No playlist is added yet.");
                }
            }
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase("sml")) {
            ShareLocationActivity.start(getActivity(), ctaButtonBean.getTitle(), ctaButtonBean.getLocationAccuracy());
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.USER_SEARCH.getCtaType())) {
            try {
                // Search opens only when the activity's guest check passes.
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    ApplicationPager.openSearchActivity(mBaseActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.FORUM_CTA.getCtaType())) {
            // The forum opens only when AppUtils' lock check returns true.
            if (AppUtils.checkIfEntireForumIsLocked(getActivity(), mBaseActivity)) {
                AppUtils.openForumScreen(mBaseActivity);
            }
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.ALL_FEED_CTA.getCtaType())) {
            AppUtils.openFeedScreen(mBaseActivity);
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.FAVORITE_CTA.getCtaType())) {
            // Uses this fragment's own guest check. A guest-settings object that hides favorites
            // blocks the screen with a warning; with no settings object the favorites tab opens.
            if (checkGuestUserWithWarning()) {
                if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null) {
                    if (!AppDelegate.getInstance().getObvomexClient().getGuestUserSettings().isShow_favorite()) {
                        showWarningDialog(getString(R.string.warning_msg_for_content_not_available));
                        return;
                    }
                }
                ApplicationPager.openMyActivityWithDesiredTab(getActivity(), getString(R.string.favorites));
            }
        } else if (ctaButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.SCHEDULE_BUILDER.getCtaType())) {
            startActivity(new Intent(getActivity(), ScheduleBuilderHomeActivity.class));
        }else if (ctaButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.STORE_LOCATOR.getCtaType())) {
            mBaseActivity.showLocationDialog();
        }
    }
    /**
     * Returns true when login can be skipped or the user is signed in. For a guest it starts the
     * sign-in screen for a result and returns false, so callers stop their action.
     */
    public boolean checkGuestUserWithWarning() {
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) return true;
        if (AppSession.getInstance().getMainUser().isGuest()) {
            Intent intent = new Intent(getActivity(), TransparentActivity.class);
            intent.putExtra("SplashContainerFragmentGuestSignIn", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
            return false;
        } else {
            return true;
        }
    }

    /**
     * With the new subscription flow, a signed-in user who is missing or VIP gets the current
     * subscription fetched in the background; any other user opens the packages list. With the old
     * flow, the button's link opens in the app.
     */
    public void requestSubscription(CTAButtonBean buttonBean) {
        if (AppUtils.isNewSubscriptionEnable()) {
            if (!mBaseActivity.checkGuestUserWithWarning()) return;
            MainUser user = AppSession.getInstance().getMainUser();
            if (user == null || user.isObvoMexVip()) {
                // The progress dialog shown here is dismissed on the UI thread whatever the fetch
                // outcome.
                mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Without an access token no request is made, and a failed fetch leaves
                        // any earlier value in subscriptionResponse in place.
                        OAuthAccessToken oAuthAccessToken = ObvoMexOAuthManager.getAccessToken();
                        if (oAuthAccessToken != null) {
                            Response response = RestContext.getSubscription();
                            if (response != null && response.isSuccess()) {
                                subscriptionResponse = (SubscriptionResponse) response;
                            }
                        }
                        // Dialog and navigation work is posted back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBaseActivity.dismissProgressDialog();
                                // With no subscription the subscription screen opens. Otherwise,
                                // when the package plan helper returns true, a warning lists the
                                // support emails.
                                if (subscriptionResponse == null) {
                                    isOpenUrl = AppUtils.showSubscription(getBaseActivity());
                                } else if (AppUtils.openPackagePlanActivity(getActivity(), subscriptionResponse)) {
                                    showWarningDialog(getString(R.string.warning_package_purchased_from_iOS, AppUtils.getDisplaySupporterEmails()));
                                }
                            }
                        });
                    }
                }).start();
            } else {
                Intent intent = new Intent(getActivity(), SubscriptionPackagesActivity.class);
                getActivity().startActivity(intent);
            }
        } else {
            AppUtils.openUrl(getActivity(), buttonBean.getExternal_link_url(), true, true, null);
        }

    }

    private void launchAAPGener() {
        AppUtils.openAlbumActivity(getActivity(), 0, true);
    }

    /**
     * Looks the topic up in the session by id instead of using the button's copy. A topic missing
     * from the session shows a warning.
     */
    private void launchFeedTopic(final int id, String title) {
        FeaturedFeeds featuredFeeds = AppSession.getInstance().getFeaturedFeedByID(id);
        if (featuredFeeds == null) {
            showWarning(R.string.error_disable_from_cms);
            return;
        }
        getAppNavigator().onShowAppAction(118, featuredFeeds);
    }

    /**
     * Maps the button's screen number to an audio screen. Cases 0 to 3 close this screen; case 4
     * and the default leave it open, and any other number opens the general player.
     */
    private void launchAAPTopic(int aapTopic) {
        switch (aapTopic) {
            case 0:
                AppUtils.openAlbumActivity(getActivity(), 0);
                removeScreen();
                break;
            case 1:
                AppUtils.openPlaylistActivity(getActivity(), 1);
                removeScreen();
                break;
            case 2:
                AppUtils.openAlbumActivity(getActivity(), 2);
                removeScreen();
                break;
            case 3:
                ApplicationPager.openAdvancedAudioPlayerWithDownloads(getActivity(), false);
                removeScreen();
                break;
            case 4:
                AppUtils.openAlbumActivity(getActivity(), 1);
                break;
            default:
                ApplicationPager.openAdvancedAudioPlayer(getActivity());
                break;

        }
    }

    /**
     * Finishes the host activity when attached; a detached fragment does nothing.
     */
    private void removeScreen() {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Opens a shortcut card by its lowercased type after the unlock checks in userHasAccess. Most
     * types earn coins before opening and fall back to the feed screen when the card has no URL or
     * inline content. The screen is closed at the end unless an open was refused or a branch
     * returned early.
     */
    private void onCardClicked(NewsFeedItem cards) {
        boolean userHasAccess = userHasAccess(cards);
        if (!userHasAccess) return;

        // Becomes true only when an open is refused; while false, the screen is finished at the
        // end.
        boolean isApplied = false;
        if (cards.getType().toLowerCase().equals("video")) {
            playVideo(cards);
        } else if (cards.getType().toLowerCase().equals("article")) {
            openArticle(cards);
        } else if (cards.getType().toLowerCase().equals("comic")) {
            // Comic and social cards prefer the content URL, then inline HTML content, then the
            // feed screen. Only comics earn the read-article reward.
            if (cards.getContent() != null && !StringUtils.isBlank(cards.getContent().getUrl())) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), cards.getType(), "");
                openLink(mBaseActivity, cards.getContent().getUrl());
            } else if (cards.getContent() != null && !StringUtils.isBlank(cards.getContent().getInternalContent())) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), cards.getType(), "");
                ApplicationPager.openWebView(mBaseActivity, cards.getContent().getInternalContent(), "comic", cards.getContent().getIc_title());
            } else {
                openFeedActivity(cards);
            }
        } else if (cards.getType().toLowerCase().equals("socialitem")) {
            if (cards.getContent() != null && !StringUtils.isBlank(cards.getContent().getUrl())) {
                openLink(mBaseActivity, cards.getContent().getUrl());
            } else if (cards.getContent() != null && !StringUtils.isBlank(cards.getContent().getInternalContent())) {
                ApplicationPager.openWebView(mBaseActivity, cards.getContent().getInternalContent(), "socialitem", cards.getContent().getIc_title());
            } else {
                openFeedActivity(cards);
            }
        } else if (cards.getType().toLowerCase().equals("product")) {
            FeedFilter feedsFilter = AppSession.getInstance().getFeedsFilterByCardType(cards.getType());
            // When the product filter exists and does not lock photos to content, the large image
            // is shown: child card type 1 uses the card image, others the discussion-size image.
            // After that come merchandise and ticket categories in the feed, then URL, inline
            // content and the feed screen.
            if (feedsFilter != null && !feedsFilter.isLockPhotoToContent()) {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                int cardType = cards.getContent().getChild_card_type();
                String largeFnlUrl = cardType == 1 ? cards.getContent().getCard_image() : cards.getAftyDiscussionImageUrlForLargePhoto();
                intent.setData(Uri.parse(largeFnlUrl));
                startActivity(intent);
            } else if (cards != null && !TextUtils.isEmpty(cards.getContent().getCategory()) && cards.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
                openFeedActivity(cards);
            } else if (cards != null && !TextUtils.isEmpty(cards.getContent().getCategory()) && cards.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {
                openFeedActivity(cards);
            } else if (cards.getContent() != null && !StringUtils.isBlank(cards.getContent().getUrl())) {
                AppUtils.attachAmplitudeAnalyticsBuy(cards);
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), cards.getType(), "");
                // This overload also passes the restricted-browser flag, and in-app opening is the
                // inverse of open_externally_on_android.
                AppUtils.openUrl(mBaseActivity, cards.getContent().isUse_restricted_internal_browser(), cards.getContent().getUrl(), !cards.getContent().isOpen_externally_on_android(), true, null);
            } else if (cards.getContent() != null && !StringUtils.isBlank(cards.getContent().getInternalContent())) {
                AppUtils.attachAmplitudeAnalyticsBuy(cards);
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), cards.getType(), "");
                ApplicationPager.openWebView(mBaseActivity, cards.getContent().getInternalContent(), "product", cards.getContent().getIc_title());
            } else {
                openFeedActivity(cards);
            }
        } else if (cards.getType().toLowerCase().equals("audiotrack")) {
            // A store URL takes precedence and earns the song reward. Without one, the audio
            // player handles albums, playlists and single tracks when audio is enabled; otherwise
            // the feed screen opens.
            String external = cards.getContent().getGooglePlayUrl();
            if (!StringUtils.isBlank(external)) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_to_song(), cards.getType(), "");
                openLink(mBaseActivity, external);
            } else if (Constants.IS_AAP_ENABLED) {

                if (cards.isAudioAlbum()) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openPlayerForAlbum(cards, getActivity());
                    }
                } else if (cards.isAudioPlaylist()) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openPlayerForPlaylist(cards, getActivity());
                    }
                } else {
                    ApplicationPager.openAdvancedAudioPlayer(getActivity(), cards.toBundle());
                }
            } else {
                openFeedActivity(cards);
            }
        } else if (cards.getType().toLowerCase().equals("photo")) {
            int childCardType = cards.getContent().getChild_card_type();
            // Child type 1 goes to the feed screen. Other photos show the image viewer unless
            // photos are locked, then fall back to the content URL, and do nothing when neither
            // applies.
            if (childCardType != 1) {
                FeedFilter feedsFilter = AppSession.getInstance().getFeedsFilterByCardType(cards.getType());
                if (feedsFilter != null && !feedsFilter.isLockPhotoToContent()) {
                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                    intent.setData(Uri.parse(cards.getAftyDiscussionImageUrlForLargePhoto()));
                    startActivity(intent);
                } else if (cards.getContent() != null && !StringUtils.isBlank(cards.getContent().getUrl())) {
                    openLink(mBaseActivity, cards.getContent().getUrl());
                }
            } else {
                isApplied = !openFeedActivity(cards);
            }
        } else if (cards.getType().toLowerCase().equals("clientchallenge")) {
            // Challenges need the activity's guest check to pass. Child type 1 is a referral with
            // its own screen and returns before the screen is closed.
            if (!mBaseActivity.checkGuestUserWithWarning()) return;
            int childCardType = cards.getContent().getChild_card_type();
            if (childCardType == 1) {
                Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                intent.putExtra("referral_feed_item", ConversionHelper.objectToJson(cards));
                startActivity(intent);
                return;
            }
            AppSession.getInstance().getFeedsFilterByCardType(cards.getType());
            // A challenge already unlocked with no instant reward only shows a warning, using the
            // card's alert description when it is non-empty.
            if (AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(cards.getId())) && cards.getContent().getInstantReward() == null) {
                String errordescription = getString(R.string.message_challenge_already_completed);
                if (cards.getContent().getAlert_description() != null && cards.getContent().getAlert_description().length() > 0) {
                    errordescription = cards.getContent().getAlert_description();
                }
                String okText = getString(R.string.button_ok);
                if (cards.getContent().getAlert_button_title() != null && cards.getContent().getAlert_button_title().length() > 0) {
                    okText = cards.getContent().getAlert_button_title();
                }
                mBaseActivity.showWarningDialog(errordescription);
                return;
            }
            Intent intent = new Intent(getActivity(), ChallengeDetailActivity.class);
            intent.putExtra("challenge_detail_fragment_challenge", ConversionHelper.objectToJson(cards));
            startActivity(intent);
        } else {
            boolean openFeedActivity = openFeedActivity(cards);
            isApplied = !openFeedActivity;
        }

        // Every path that gets here finishes the screen unless an open was refused for lack of
        // access.
        if (!isApplied) removeScreen();

    }

    private void openLink(BaseActivity mBaseActivity, String url) {
        // Both flags are passed as false to AppUtils.openUrl.
        AppUtils.openUrl(mBaseActivity, url, false, false, null);
    }

    /**
     * @return true if screen should be closed
     */
    private boolean openFeedActivity(NewsFeedItem newsFeedItem) {
        // Does nothing when the tab bar is off but still returns true. A card that belongs in its
        // topic screen opens FeaturedFeedActivity for the topic in its theme info, provided that
        // topic is in the session and passes the access check, and a refused topic returns false.
        // Other cards open FeedActivity with the card as a bundle.
        if (Constants.IS_TAB_BAR_ENABLED) {
            if (AppUtils.shouldOpenInFeedtopicScreen(newsFeedItem)) {
                FeaturedFeeds featuredFeeds = AppSession.getInstance().getFeaturedFeedByID(newsFeedItem.getThemeInfo().getId());
                if (featuredFeeds != null) {
                    boolean userHasAccess = userHasAccess(featuredFeeds);
                    if (!userHasAccess) return false;
                    Intent intent = new Intent(mBaseActivity, FeaturedFeedActivity.class);
                    intent.putExtra("TAB_NAME", String.valueOf(newsFeedItem.getType()));
                    intent.putExtra("CARD_DATA", newsFeedItem.toBundle());
                    intent.putExtra("selected_featured_feed_id", newsFeedItem.getThemeInfo().getId());
                    intent.putExtra("selected_featured_feed_name", newsFeedItem.getThemeInfo().getName());
                    intent.putExtra("newsfeed_show_logo_or_title", featuredFeeds.getLogo_title_toggle());
                    intent.putExtra("newsfeed_show_logo_url", featuredFeeds.getLogo_image());
                    intent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                    // REORDER_TO_FRONT brings an existing instance of the topic screen forward
                    // instead of stacking another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mBaseActivity, FeedActivity.class);
                intent.putExtra("TAB_NAME", String.valueOf(newsFeedItem.getType()));
                intent.putExtra("CARD_DATA", newsFeedItem.toBundle());
                startActivity(intent);
            }
        }
        return true;
    }

    /**
     * Returns true only when the card needs no unlock. For unlock types 4, 7 and 10 it opens the
     * VIP dialog with access details; 2 opens the plain VIP dialog; 1 starts the coin unlock; 3
     * the user level unlock; 6 and 11 the in-app purchase popup. Each of these returns false even
     * after its flow starts, so the caller never opens the card directly.
     */
    private boolean userHasAccess(NewsFeedItem newsFeedItem) {
        if (AppSession.getInstance().getMainUser().isGuest() && newsFeedItem.isRestrictedByAgeOrGender()) {
            // A restricted card seen by a guest returns the activity's guest check result without
            // looking at the unlock type.
            return mBaseActivity.checkGuestUserWithWarning();
        }
        // The saved card is cleared before any unlock flow starts.
        SharedPref.getInstance(getActivity()).removeSavedNewsFeedItem();
        int unlockType = newsFeedItem.getUnlockType();
        if (unlockType == 4 || unlockType == 7 || unlockType == 10) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                Bundle extra = new Bundle();
                extra.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .withExtras(extra)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        } else if (unlockType == 2) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        } else if (unlockType == 1) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(newsFeedItem));
            }
            return false;
        } else if (unlockType == 3) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(newsFeedItem));
            }
            return false;
        } else if (unlockType == 6) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                // A card whose SKU was never fetched triggers a retry for the ids that came back
                // without details; this tap does not show the popup.
                if (newsFeedItem.getSku() == null) {
                    fetchSkuDetailAgain();
                } else {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(newsFeedItem));
                }
            }
            return false;
        } else if (unlockType == 11) {
            if (getBaseActivity().checkGuestUserWithWarning()) {
                ContentAccessUtil.openVipPopUpForInAppPurchase(getBaseActivity(), AccessControlBean.from(newsFeedItem));
            }
            return false;
        }
        return true;
    }

    /**
     * Credits coins for opening content, with limits for some types. Products and articles earn at
     * most twice each per day, and video rewards need the time gap check to pass. Other types such
     * as comic or audiotrack have no limit here. The amount and a transaction type go to
     * CoinManager asynchronously.
     */
    private void rewardCoins(double increamentedCoin, String cardType, String cardSubType) {
        String todaysDate = DateUtils.getTodayDate();
        if (cardType.toLowerCase().equals("product") || cardType.toLowerCase().equals("article")) {
            // Worked example: the stored date is yesterday, so both counters reset and the date is
            // saved, and the first product today sets the product count to 1. A third product on
            // the same day finds a count of 2 and returns with no reward.
            if (SharedPref.getInstance(getActivity()).getCurrentDate() == null || !todaysDate.equals(SharedPref.getInstance(getActivity()).getCurrentDate())) {
                SharedPref.getInstance(getActivity()).setCurrentDate(todaysDate);
                SharedPref.getInstance(getActivity()).setArticleCount(0);
                SharedPref.getInstance(getActivity()).setProductCount(0);
            } else {
                if ((cardType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() >= 2) || (cardType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() >= 2)) {
                    return;
                }
            }
            if (cardType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() < 2) {
                SharedPref.getInstance(getActivity()).setProductCount(SharedPref.getInstance(getActivity()).getProductCount() + 1);
            } else if (cardType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() < 2) {
                SharedPref.getInstance(getActivity()).setArticleCount(SharedPref.getInstance(getActivity()).getArticleCount() + 1);
            }
        } else if (cardType.toLowerCase().equals("video") || (cardType.toLowerCase().equals("socialitem") && cardSubType.equalsIgnoreCase("Video"))) {
            // The reward is given only when AppUtils' time check passes for now against the saved
            // video reward time, and the new time is saved at once.
            boolean isTimeGreator = AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), SharedPref.getInstance(getActivity()).getTimeofVedioReward());
            if (!isTimeGreator) {
                return;
            } else {
                SharedPref.getInstance(getActivity()).saveTimeofVedioReward(System.currentTimeMillis());
            }
        }
        // Type mapping: product 9, article 7, video or video social item 6, audiotrack 8, anything
        // else such as comic stays -1.
        int transactionType = -1;
        if (cardType.toLowerCase().equals("product")) {
            transactionType = 9;
        } else if (cardType.toLowerCase().equals("article")) {
            transactionType = 7;
        } else if (cardType.toLowerCase().equals("video") || (cardType.toLowerCase().equals("socialitem") && cardSubType.equalsIgnoreCase("Video"))) {
            transactionType = 6;
        } else if (cardType.toLowerCase().equals("audiotrack")) {
            transactionType = 8;
        }
        CoinManager.incrementUserBalanceAsync(increamentedCoin, false, transactionType, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                // The reply is ignored once the fragment is gone, and a success needs no screen
                // update.
                if (!isAlive()) return;

                if (!response.isSuccess()) {
                    mBaseActivity.showMsgServerError(getString(R.string.error_message_coin_api_failed));
                    return;
                }

            }
        });
    }

    /**
     * Spends the card's coin cost on the server. On success the card id is added to the session
     * user's unlocked content, then an UnlockContent request with user and card ids is sent
     * through the API client; failures show the response error.
     */
    private void requestUnlockCard(final NewsFeedItem item) {
        mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                if (!isAlive()) return;

                dismissProgressDialog();
                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }

                MainUser user = AppSession.getInstance().getMainUser();
                // The unlock is recorded locally before the server is told, and the second
                // request's reply is not handled here.
                user.addUnlockedContent(String.valueOf(item.getId()));

                APIRequest.Builder urlBuilder = RequestBuilder.getBuilder();
                urlBuilder.setPathIds(user.getId(), item.getId());

                APIRequest updateLikedContentRequest = urlBuilder.build();
                APIRequest request = updateLikedContentRequest;
                AppDelegate.getAPIClient().request(RequestType.UnlockContent, request);
            }
        });
    }

    public void showEmojiKeyBoardPopup() {
        // Full-screen dialog with a transparent window, so only the layout's own content is
        // visible.
        final Dialog mDialog = new Dialog(mBaseActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_emojikeyboard);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
        TextView valueView = (TextView) mDialog.findViewById(R.id.emoji_pop_up_text);
        LinearLayout linearLayout = (LinearLayout) mDialog.findViewById(R.id.emoji_root_layout);
        ViewGroup.LayoutParams layout = linearLayout.getLayoutParams();
        // Height is half the device screen width in pixels from system metrics; for example, 1080
        // pixels wide gives 540.
        layout.height = (Resources.getSystem().getDisplayMetrics().widthPixels / 2);
        valueView.setText(getString(R.string.enable_makemoji_keyboard, AppSession.getInstance().getObvoMexClient().getName()));
        Button acceptButtonView = (Button) mDialog.findViewById(R.id.button_activate_emoji_keyboard);
        // Tints the button's background drawable through AppUtils.
        AppUtils.changeDrawableSolidColor(getContext(), acceptButtonView.getBackground());
        acceptButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the system input method settings and finishes this
                // screen.
                mDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(intent);
                removeScreen();
            }
        });
    }

    /**
     * Plays a card's video in one of three ways, after granting the watch reward to signed-in
     * users.
     */
    private void playVideo(final NewsFeedItem item) {

        if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), item.getType(), "");
        NewsFeedItem featuredFeedsCard = item;
        String video_url = item.getContent().getUrl();

        // Live commenting opens the discussion screen, a non-VR video shows progress while
        // AppUtils plays it, and a VR video starts the VR screen with its URL and theming extras.
        if (featuredFeedsCard.getContent().isLive_commentingEnable()) {
            getBaseActivity().openDiscussion(featuredFeedsCard, false, null, null);

        } else if (!item.getContent().isVREnabled()) {
            showProgressDialog(R.string.dialog_msg_wait);
            AppUtils.playVideo(featuredFeedsCard, mActivity, this);
        } else {
            ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();
            boolean enableLiveStreaming = item.getContent().isEnable_live_streaming();
            Intent vrIntent = new Intent(getActivity(), VrDetailsActivity.class);
            vrIntent.putExtra("extra_vr_video_url", Uri.parse(video_url).toString());
            vrIntent.putExtra("vr_thumbnail_url", item.getContent().getImages().getThumbnail().getOriginalUrl());
            vrIntent.putExtra("vr_video_file_title", item.getContent().getTitle());
            vrIntent.putExtra("obvomex_primary_color_cms", AppUtils.getObvomexPrimaryColorCms(getContext()));
            vrIntent.putExtra("client_name", getString(R.string.client_name));
            // The audio card id is 0 when there is no linking card or it has no audio card.
            if (item.getVr_linking_card() != null && item.getVr_linking_card().getAudio_card() != 0) {
                vrIntent.putExtra("audio_card_id", item.getVr_linking_card().getAudio_card());
            } else {
                vrIntent.putExtra("audio_card_id", 0);
            }
            FeaturedFeeds home_theme = SharedPref.getInstance(getActivity()).getMainThemeInfoObject();

            if (home_theme != null) {
                vrIntent.putExtra("primary_color", home_theme.getHeader_theme_color());
            }
            if (item.getThemeInfo() != null && item.getThemeInfo().getLogo_image() != null) {
                vrIntent.putExtra("extra_app_avtar_icon", item.getThemeInfo().getLogo_image());
            }

            if (obvoMexClient != null) {
                vrIntent.putExtra("live_streaming_icon", obvoMexClient.getLive_streaming_icon());
                vrIntent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                vrIntent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());
                vrIntent.putExtra("extra_avtar_image_shape", obvoMexClient.getShape().toString());
            }
            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null) {
                vrIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
            }
            vrIntent.putExtra("vr_description", item.getContent().getCaption());
            vrIntent.putExtra("is_live_streaming", enableLiveStreaming);
            // AppUtils may add further extras before the VR screen starts.
            AppUtils.setExtraIntentInVR(vrIntent, getContext());
            startActivity(vrIntent);
        }
    }

    /**
     * An article prefers its URL, then inline content, both earning the read-article reward, and
     * otherwise opens in the feed screen.
     */
    private void openArticle(NewsFeedItem featuredFeedsCard) {
        if (featuredFeedsCard.getContent() != null && !StringUtils.isBlank(featuredFeedsCard.getContent().getUrl())) {
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), featuredFeedsCard.getType(), "");
            }
            openLink(mBaseActivity, featuredFeedsCard.getContent().getUrl());
        } else if (featuredFeedsCard.getContent() != null && !StringUtils.isBlank(featuredFeedsCard.getContent().getInternalContent())) {
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), featuredFeedsCard.getType(), "");
            }
            ApplicationPager.openWebView(mBaseActivity, featuredFeedsCard.getContent().getInternalContent(), "article", featuredFeedsCard.getContent().getIc_title());
        } else {
            openFeedActivity(featuredFeedsCard);
        }
    }

    private void fetchSkuDetailAgain() {
        // Raises the retry flag before asking again for the ids that first returned no SKU
        // details, so onSkuDetails reports an empty or missing reply as a fetch error.
        isFetchingSkuDetailAgain = true;
        mBaseActivity.getBillingManager().requestSkuDetails(billingManagerRequestToken, arrayListProductIdNotHavingSku, "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    /**
     * Shows a full-screen purchase prompt; the price text is set only when a SKU is given.
     */
    public void showInAppPurchasePopup(final BillingManager.Sku sku) {
        final Dialog mInAppDialog = new Dialog(mBaseActivity);
        mInAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInAppDialog.setContentView(R.layout.dialog_inapp_purchase);
        Window window = mInAppDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mInAppDialog.show();
        TextView valueView = (TextView) mInAppDialog.findViewById(R.id.inapp_pop_up_text);
        LinearLayout linearLayout = (LinearLayout) mInAppDialog.findViewById(R.id.emoji_root_layout);
        // The root layout takes the primary color from the client config.
        linearLayout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        Button acceptButtonView = (Button) mInAppDialog.findViewById(R.id.button_buy_inapp);
        if (sku != null) {
            valueView.setText(mBaseActivity.getString(R.string.inapp_purchase_title, sku.getPrice()));
        }
        acceptButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase is requested under this fragment's token, so the result comes to
                // onPurchase or onPurchaseError; a null SKU only closes the dialog.
                if (sku != null)
                    mBaseActivity.getBillingManager().requestPurchase(billingManagerRequestToken, sku.getSku(), "inapp");
                mInAppDialog.dismiss();
            }
        });
        Button cancelButtonView = (Button) mInAppDialog.findViewById(R.id.button_cancel_inapp);
        cancelButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInAppDialog.dismiss();
            }
        });
    }

    public void showLocationDialog() {
        // The city dialog needs a BaseActivity host; any other host shows nothing.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            CityListDialog cityListDialog = new CityListDialog((BaseActivity) getActivity());
            cityListDialog.show();
        }
    }

    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        // A null purchase is ignored. Otherwise the shortcut card for the product is marked when
        // shortcuts are held, the id is added to the shared purchased map, and the id goes to
        // ContentAccessUtil's unlock list.
        if (purchase == null) return;
        if (purchase != null) {
            String produtId = purchase.getProductId();
            if (listCTAButton != null) {
                updateCTAData(produtId);
            }
            addPurchasedProductInPurchasedList(produtId);
        }
        ContentAccessUtil.addToUnlockContent(purchase.getProductId());
    }

    /**
     * Adds a bare SKU holding only the product id when the shared map exists and lacks that id. An
     * existing entry is kept, and before purchases are loaded the map is null and nothing is
     * recorded.
     */
    private void addPurchasedProductInPurchasedList(String produtId) {
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> mapPurchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
            if (!mapPurchasedItems.containsKey(produtId)) {
                BillingManager.Sku sku = new BillingManager.Sku();
                sku.setSku(produtId);
                mapPurchasedItems.put(produtId, sku);
            }
        }
    }

    @Override
    public void onPurchaseError(int errorCode) {
        // The same message is shown for every error code.
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {

    }

    @Override
    public void onPurchaseConsumeError(int errorCode) {

    }

    private void updateCTAData(String productId) {
        // Marks the first card with the given product id as purchased.
        for (CTAButtonBean buttonBean : listCTAButton) {
            NewsFeedItem newsFeedBean = buttonBean.getCard();
            if (newsFeedBean == null) {
                return;
            }
            if (!TextUtils.isEmpty(newsFeedBean.getProductId())) {
                if (newsFeedBean.getProductId().equals(productId)) {
                    newsFeedBean.setPurchased(true);
                    break;
                }
            }
        }
    }

    /**
     * Handles SKU replies for two callers. A retry started by fetchSkuDetailAgain clears its flag
     * and reports an empty reply as an error. Otherwise the reply completes the shortcut load for
     * pendingCTAButtonBeans.
     */
    @Override
    public void onSkuDetails(List<BillingManager.Sku> listSkuDetail) {
        // A null reply ends handling here, so the pending shortcut list is not rendered for it.
        if (listSkuDetail == null) return;

        if (isFetchingSkuDetailAgain) {
            isFetchingSkuDetailAgain = false;
            if (listSkuDetail == null) {
                showErrorIAPFetch();
                return;
            }
            if (listSkuDetail.size() == 0) {
                showErrorIAPFetch();
                return;
            }
        } else {
            // An empty reply stores the pending product ids so that a later card tap can retry
            // them.
            if (listSkuDetail.size() == 0) {
                if (listProductIdsOfCTA != null && listProductIdsOfCTA.size() > 0) {
                    arrayListProductIdNotHavingSku.addAll(listProductIdsOfCTA);
                }
            }
            try {
                // Each SKU is attached to every pending card with the same product id; any
                // exception is printed, and finally renders the list in every case.
                for (BillingManager.Sku sku : listSkuDetail) {
                    for (CTAButtonBean cardBean : pendingCTAButtonBeans) {
                        if (sku.getSku().equals(cardBean.getCard().getProductId())) {
                            cardBean.getCard().setSku(sku);
                        }
                    }
                }
                // Cards whose product is already in the purchased map are flagged as bought.
                HashMap<String, BillingManager.Sku> mapPurchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
                for (CTAButtonBean cardBean : pendingCTAButtonBeans) {
                    String productId = cardBean.getCard().getProductId();
                    if (productId != null) {
                        if (mapPurchasedItems.containsKey(productId)) {
                            cardBean.getCard().setPurchased(true);
                        }
                    }
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                updateListwithCTAButtonData(pendingCTAButtonBeans);
            }
        }
    }

    private void showErrorIAPFetch() {
        mBaseActivity.showWarningDialog(mBaseActivity.getString(R.string.inapp_fetch_product_error));
    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> mapPurchasedItem) {
        InAppItemsBean.getInstance().setPurchasedItems(mapPurchasedItem);
        if (Constants.IS_ZBB_HOME_ENABLED) {
            requestCTARowList();
        } else {
            requestCTAButtonList();
        }
    }

    /**
     * Fetches shortcut buttons with location, age and gender like the topic request, caches the
     * reply and then renders, going through the SKU lookup first when unpurchased products are
     * present.
     */
    private void requestCTAButtonList() {
        String birthYear = null;
        String gender = null;

        if (isAlive()) {
            // Location is read only while the fragment is alive; otherwise the last coordinates
            // are reused.
            Location currentLocation = ((FeaturedFeedListActivity) getActivity()).getCurrentLocationObject();
            if (currentLocation != null) {
                latitude = currentLocation.getLatitude() + "";
                longitude = currentLocation.getLongitude() + "";
            }
        }
        if ((AppSession.getInstance().getMainUser() != null) && (!AppSession.getInstance().getMainUser().isGuest())) {
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                DateTime dateTime = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                birthYear = Years.yearsBetween(dateTime, DateTime.now()).getYears() + "";
            }
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
            }
        }
        RestContext.getCTAButtonDataAsync(latitude, longitude, birthYear, gender, new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                if (!result.isSuccess()) {
                    showResponseError(result);
                    return;
                }

                ResponseList<CTAButtonBean> valueList = (ResponseList<CTAButtonBean>) result;

                // The whole reply is cached, even an empty one; requestFeaturedFeeds only uses a
                // cache with at least one button.
                SharedPref.getInstance(getActivity()).saveCTAButtonListObject(valueList);

                if (valueList != null && valueList.size() > 0) {
                    listProductIdsOfCTA = getProductIdFromCTAButtonList(valueList);
                    if (listProductIdsOfCTA.size() > 0) {
                        pendingCTAButtonBeans = valueList;
                        fetchSkuDetail(listProductIdsOfCTA);
                    } else {
                        addPurchasedProductsInCTAButtonResponse(valueList);
                        updateListwithCTAButtonData(valueList);
                    }

                } else {
                    updateListwithCTAButtonData(valueList);
                }
            }
        });
    }

    /**
     * Collects product ids of card buttons that are not yet purchased. Example: cards with ids a,
     * b and an empty id, with b purchased, give [a]. A null purchased map gives an empty list.
     */
    private ArrayList<String> getProductIdFromCTAButtonList(ResponseList<CTAButtonBean> listCTAvalue) {
        ArrayList<String> productIds = new ArrayList<>();
        HashMap<String, BillingManager.Sku> mapPurchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (CTAButtonBean cardBean : listCTAvalue) {
            NewsFeedItem newsFeedItem = cardBean.getCard();
            if (cardBean.getButton_type().equalsIgnoreCase("card") && newsFeedItem != null && newsFeedItem.getProductId() != null && !newsFeedItem.getProductId().equals("")) {
                if (mapPurchasedItems != null) {
                    if (!mapPurchasedItems.containsKey(newsFeedItem.getProductId()))
                        productIds.add(newsFeedItem.getProductId());
                }
            }
        }
        return productIds;
    }

    private void fetchSkuDetail(ArrayList<String> arrayListProductIdNotHavingSku) {
        // The fixed-price flag comes from the client's subscription controls, and the reply
        // arrives in onSkuDetails under this fragment's token.
        mBaseActivity.getBillingManager().requestSkuDetails(billingManagerRequestToken, arrayListProductIdNotHavingSku, "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    /**
     * Marks each card whose product is in the shared purchased map. Nothing happens when either
     * the list or the map is null.
     */
    private void addPurchasedProductsInCTAButtonResponse(ResponseList<CTAButtonBean> valueList) {
        HashMap<String, BillingManager.Sku> mapPurchasedItems = InAppItemsBean.getInstance().getPurchasedItems();

        if (valueList != null && mapPurchasedItems != null) {
            for (CTAButtonBean buttonBean : valueList) {
                NewsFeedItem newsFeedBean = buttonBean.getCard();
                if (newsFeedBean == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(newsFeedBean.getProductId())) {
                    if (mapPurchasedItems.containsKey(newsFeedBean.getProductId())) {
                        newsFeedBean.setPurchased(true);
                    }
                }
            }
        }
    }

    private void requestFetchPurchases() {
        // The reply arrives in onGetPurchases.
        mBaseActivity.getBillingManager().requestGetPurchases(billingManagerRequestToken, "inapp", null);
    }

    /**
     * Appends the shortcut section to menuItemList and installs a fresh adapter. Buttons flagged
     * for the menu come first, then packages and itineraries, then forum, schedule builder and
     * store entries when the client config enables them. Nothing happens once the fragment is
     * detached or no longer alive.
     */
    private void updateListwithCTAButtonData(ResponseList<CTAButtonBean> listCTAvalue) {
        if (isDetached() || !isAlive())
            return;
        // CTA Button entry with shortcut menu
        ResponseList<CTAButtonBean> listResponse = new ResponseList<>();
        if (listCTAvalue != null) {
            for (CTAButtonBean button : listCTAvalue) {
                if (button.isInclude_in_ham_menu()) {
                    listResponse.add(button);
                }
            }
        }
        addPackageAndItineraryToList(listResponse);
        ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();
        if (obvoMexClient != null) {
            if (obvoMexClient.isShow_forum_ham_menu()) {
                CTAButtonBean ctaButtonBean = AppUtils.getCTAButtonObjectForForum(getActivity(), obvoMexClient.getShow_forum_ham_image());
                listResponse.add(ctaButtonBean);
            }
            if (obvoMexClient.getScheduleBuilderProperties().isShowScheduleInHamMenu()){
                CTAButtonBean ctaButtonBean = getCTAButtonObject(obvoMexClient.getScheduleBuilderProperties().getBuilderName(), Constants.CtaType.SCHEDULE_BUILDER.getCtaType(),obvoMexClient.getScheduleBuilderProperties().getScheduleBuilderHamburgerIcon());
                listResponse.add(ctaButtonBean);
            }
            if (obvoMexClient.isStore_enabled() && obvoMexClient.isStore_enabled()) {
                CTAButtonBean ctaButtonBean = getCTAButtonObject(obvoMexClient.getStore_title(), Constants.CtaType.STORE_LOCATOR.getCtaType(), obvoMexClient.getStore_icon());
                listResponse.add(ctaButtonBean);
            }

        }
        // The shortcuts title is added only when at least one button is present.
        if (listResponse.size() > 0) {
            menuItemList.add(new MenuTitleObject(getString(R.string.shortcuts)));
            for (CTAButtonBean button : listResponse) {
                menuItemList.add(button);
            }
        }

        dismissProgressDialog();
        // When the client config asks for shortcuts on top, the two sections are swapped before
        // display.
        if (AppSession.getInstance().getObvoMexClient().isShortcut_top()) {
            swapMenuList();
        }
        // A new adapter is built on each call, with this fragment as the row click listener.
        FeaturedFeedRecyclerViewAdapter adapter = new FeaturedFeedRecyclerViewAdapter(getBaseActivity(), menuItemList, feedTopicShape);
        adapter.setOnSubItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Splits the rows at the last title found at a nonzero index and puts the later part first.
     * Example: [Topics title, t1, t2, Shortcuts title, s1] becomes [Shortcuts title, s1, Topics
     * title, t1, t2].
     */
    private void swapMenuList() {
        menuItemListTopics = new ArrayList<>();
        menuItemListShortcut = new ArrayList<>();
        for (int i = 0; i < menuItemList.size(); i++) {
            if (menuItemList.get(i) instanceof MenuTitleObject) {
                menuItemListPosition = i;
            }
            if (menuItemListPosition == 0) {
                menuItemListTopics.add(menuItemList.get(i));
            } else {
                menuItemListShortcut.add(menuItemList.get(i));
            }
        }
        menuItemList = new ArrayList<>();
        menuItemList.addAll(menuItemListShortcut);
        menuItemList.addAll(menuItemListTopics);
        menuItemListShortcut.clear();
        menuItemListTopics.clear();
    }

    /**
     * Same flow as requestCTAButtonList, but the server returns rows of buttons.
     */
    private void requestCTARowList() {
        String birthYear = null;
        String gender = null;

        if (isAlive()) {
            Location currentLocation = ((FeaturedFeedListActivity) getActivity()).getCurrentLocationObject();
            if (currentLocation != null) {
                latitude = currentLocation.getLatitude() + "";
                longitude = currentLocation.getLongitude() + "";
            }
        }
        if ((AppSession.getInstance().getMainUser() != null) && (!AppSession.getInstance().getMainUser().isGuest())) {
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {

                DateTime dateTime = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                birthYear = Years.yearsBetween(dateTime, DateTime.now()).getYears() + "";
            }
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
            }
        }
        RestContext.getCTARowDataAsync(latitude, longitude, birthYear, gender, new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                if (!result.isSuccess()) {
                    showResponseError(result);
                    return;
                }

                ResponseList<CTARowBean> valueList = (ResponseList<CTARowBean>) result;
                ResponseList<CTAButtonBean> cTAButtonBeans = new ResponseList<>();
                // Rows are flattened into one button list in row order.
                for (CTARowBean rowBean : valueList) {
                    cTAButtonBeans.addAll(rowBean.getCta_buttons());
                }
                // Only a non-empty list is cached here.
                if (cTAButtonBeans.size() > 0) {
                    SharedPref.getInstance(getActivity()).saveCTAButtonListObject(cTAButtonBeans);
                    listProductIdsOfCTA = getProductIdFromCTAButtonList(cTAButtonBeans);
                    if (listProductIdsOfCTA.size() > 0) {
                        pendingCTAButtonBeans = cTAButtonBeans;
                        fetchSkuDetail(listProductIdsOfCTA);
                    } else {
                        addPurchasedProductsInCTAButtonResponse(cTAButtonBeans);
                        updateListwithCTAButtonData(cTAButtonBeans);
                    }

                } else {
                    updateListwithCTAButtonData(cTAButtonBeans);
                }
            }
        });
    }

    /**
     * Opens a movie or series card once ContentAccessUtil grants access. movie, movieextra and
     * seasonextra also pass this fragment's own unlock check, while series and episode do not.
     * Unmatched types do nothing, and a null card only logs.
     */
    public void openRelevantScreenForMoviesAndSeries(NewsFeedItem newsFeedItem, Fragment fragment) {
        if (newsFeedItem != null) {
            boolean userHasAccess = ContentAccessUtil.userHasAccess(getBaseActivity(), newsFeedItem, FeaturedFeedListFragment.this);
            if (!userHasAccess) return;

            Log.e(HomeFragment.class.getName() + "getType()", newsFeedItem.getType().toLowerCase() + "");

            switch (newsFeedItem.getType().toLowerCase()) {
                case "movie":
                    userHasAccess = userHasAccess(newsFeedItem);
                    if (!userHasAccess) return;
                    showProgressDialog(R.string.dialog_msg_wait);
                    try {
                        AppUtils.playVideoForMoviesFeed(0, newsFeedItem, getBaseActivity(), fragment, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "movieextra":
                    userHasAccess = userHasAccess(newsFeedItem);
                    if (!userHasAccess) return;
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoForMoviesFeed(0, newsFeedItem, getBaseActivity(), fragment, null);
                    break;
                case "series":
                    try {
                        // With the season page enabled, the seasons list opens for the card.
                        // Otherwise the show plays directly through a response wrapping the card,
                        // with the card's slug as text.
                        if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", newsFeedItem.getContent().getId());
                            bundle.putString("series_title", newsFeedItem.getContent().getTitle());
                            bundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                            ShowsListActivity.start(getBaseActivity(), ShowsListActivity.SEASON_TYPE, newsFeedItem);
                        } else {
                            showProgressDialog(R.string.dialog_msg_wait);
                            NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                            newsFeedResponse.setCard(newsFeedItem);
                            AppUtils.playVideoForMoviesAndSeries("shows", newsFeedItem.getContent().getId(), 0, newsFeedResponse, getBaseActivity(), fragment, newsFeedItem.getSlug() + "", null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "episode":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, getBaseActivity(), fragment);
                    break;
                case "seasonextra":
                    userHasAccess = userHasAccess(newsFeedItem);
                    if (!userHasAccess) return;
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, getBaseActivity(), fragment);
                    break;
            }
        } else {
            Log.e(HomeFragment.class.getSimpleName(), " News Feed item is BLANK =" + newsFeedItem);
        }
    }

    /**
     * Topic version of the unlock check, returning true only when no unlock applies. Type 4 opens
     * the VIP dialog with access details; 2 or 8 opens the plain VIP dialog; 1 opens the local
     * coin dialog; 3 opens the user level unlock. Each of these returns false.
     */
    private boolean userHasAccess(FeaturedFeeds newsFeedItem) {
        if (AppSession.getInstance().getMainUser().isGuest() && newsFeedItem.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }
        int unlockType = newsFeedItem.getUnlockType();
        if (unlockType == 4) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                Bundle extra = new Bundle();
                extra.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .withExtras(extra)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        } else if (unlockType == 2 || unlockType == 8) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        } else if (unlockType == 1) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                unlockCoinCard(newsFeedItem);
            }
            return false;
        } else if (unlockType == 3) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(newsFeedItem));
            }
            return false;
        }
        return true;
    }

    /**
     * Shows a coin dialog for unlocking a topic, naming coins with the client's own word when one
     * is set.
     */
    private void unlockCoinCard(final FeaturedFeeds featureUnlock) {
        String coinText = getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coinText = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        MainUser user = AppSession.getInstance().getMainUser();
        String message = null;
        String positiveButton = null;
        String negativeButton = null;
        // The cost is compared with the balance: a cost of 60 with a balance of 50 shows the
        // not-enough dialog, while a cost of 50 with a balance of 50 shows the spend dialog.
        if (featureUnlock.getAccess().getCoinAccessCost() > user.getCoinBalance()) {
            message = getString(R.string.warning_msg_not_enough_coins, coinText);
            boolean canPurchaseCoins = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();

            // Whether coins can be bought decides the message, whether OK opens the coin purchase
            // screen, and whether a cancel button appears.
            if (!AppSession.getInstance().getObvoMexClient().canPurchaseCoins()) {
                message = getString(R.string.warning_msg_not_enough_coins_purchase_disabled, coinText, coinText);
            }

            positiveButton = getString(R.string.button_ok);
            negativeButton = getString(R.string.cancel);

            final boolean finalCanPurchaseCoins = canPurchaseCoins;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setNeutralButton(positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (finalCanPurchaseCoins) {
                                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                intent.setAction("show_purchase_coin");
                                startActivity(intent);
                            }
                        }
                    });

            if (canPurchaseCoins) {
                builder.setNegativeButton(negativeButton, null);
            }

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // Both buttons, when present, get the primary color and keep mixed-case text.
            Button negativeBtn = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (negativeBtn != null) {
                negativeBtn.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                negativeBtn.setAllCaps(false);
            }

            Button positiveBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (positiveBtn != null) {
                positiveBtn.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                positiveBtn.setAllCaps(false);
            }

        } else {
            // With enough coins the dialog states the formatted cost. OK spends it through
            // requestUnlockCard, and cancel does nothing.
            message = getString(R.string.warning_msg_spent_coins, StringUtils.formatRelativeNumber(featureUnlock.getAccess().getCoinAccessCost()), coinText);
            positiveButton = getString(R.string.button_ok);
            negativeButton = getString(R.string.cancel);

            AlertDialog positiveBtn = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setNeutralButton(positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestUnlockCard(featureUnlock);
                        }
                    })
                    .setNegativeButton(negativeButton, null)
                    .create();
            positiveBtn.show();

            Button positiveButtonAlert = positiveBtn.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (positiveButtonAlert != null) {
                positiveButtonAlert.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                positiveButtonAlert.setAllCaps(false);
            }

            Button negativeBtnAlert = positiveBtn.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negativeBtnAlert != null) {
                negativeBtnAlert.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                negativeBtnAlert.setAllCaps(false);
            }
        }
    }

    /**
     * Topic version of the coin unlock, keyed by the topic's _id, with the same local-then-server
     * order.
     */
    private void requestUnlockCard(final FeaturedFeeds item) {
        mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                if (!isAlive()) return;

                dismissProgressDialog();
                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }

                MainUser user = AppSession.getInstance().getMainUser();
                user.addUnlockedContent(String.valueOf(item.get_id()));

                APIRequest.Builder urlBuilder = RequestBuilder.getBuilder();
                urlBuilder.setPathIds(user.getId(), item.get_id());

                APIRequest updateLikedContentRequest = urlBuilder.build();
                APIRequest request = updateLikedContentRequest;
                AppDelegate.getAPIClient().request(RequestType.UnlockContent, request);
            }
        });
    }

    @Override
    public void onIapUnlock(BillingManager.Sku sku) {
        if (sku == null) {
            showErrorIAPFetch();
        } else {
            AccessControlBean accessControlBean = new AccessControlBean();
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(sku);
            ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), accessControlBean);
        }
    }
    /**
     * Builds a synthetic shortcut that is always in the menu; the second argument becomes its
     * button type and the third its shortcut image.
     */
    private CTAButtonBean getCTAButtonObject(String title,String forumName,String showForumHamImage) {
        CTAButtonBean ctaButtonBean = new CTAButtonBean();
        ctaButtonBean.setTitle(title);
        ctaButtonBean.setButton_type(forumName);
        ctaButtonBean.setInclude_in_ham_menu(true);
        ctaButtonBean.setShortcut_image(showForumHamImage);
        return ctaButtonBean;
    }
}
