package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.EventCTAButtonBean;
import com.obvomex.ObvoMex.carousal.CarousalView;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.CategoryAdapter;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseHomeScreenAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.custom.CScrollView;
import com.obvomex.ObvoMex.ui.custom.ViewPagerCustom;
import com.obvomex.ObvoMex.ui.custom.roundedimageview.RoundedImageView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.CountDownTimerView;
import com.obvomex.ObvoMex.ui.widget.ExpandableHeightGridView;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HomeFragment extends BaseFragment
        implements SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    /**
     * The token is this instance's identity hash, so each HomeFragment registers and later removes
     * its own billing listener without disturbing other fragments on the same BillingManager.
     */
    private int billingManagerRequestToken = hashCode();
    private MenuItem searchMenuItem;
    private boolean doRefreshOnResume = false;



    // Home screen views
    private CScrollView mScrollView;
    private CarousalView mCarousalView;
    private RelativeLayout carousalViewLayout;
    private ProgressBar carousalProgressBar;

    private boolean isInBackground = false;

    private View topProfileStatus;
    private LinearLayout layoutGuestUser;
    private View layoutRegisteredUser;
    private ImageView imageviewHeaderDc;
    private TextView mSupporterMinLevelTxt, mSupporterMaxLevelTxt;
    private ProgressBar progressLevel;
    private TextView mUserPoints;
    private TextView mUserPointsTxt;
    private TextView textview_lifetime, mReachedMaxLevelText;
    private ImageView mProfileImage;
    private View rooLayout;

    private Button buttonLogin, buttonRegister;
    private TextView textviewUpgradeLevel;
    private TextView mRegisterText;
    private View divider;
    private View mViewPagerLayout;
    private ViewPagerCustom mViewPager;

    private ImageView mViewPagerLayoutBg;
    private WebView mWebview;
    private WebView mWebviewForPercent;
    private View mHtmlWidgetLayout;

    private Activity mActivity;
    private CategoryAdapter categoryAdapter;
    private ResponseList<CTAButtonBean> listCTAButton;
    private ExpandableHeightGridView gridviewCategories;
    private ArrayList<NewsFeedItem> listCarousalCards;
    private boolean isCarouselShown = false;
    private boolean isHTMLWidgetVisible = false;
    private SaleTimerTask customRunnable = null;
    private CountDownTimerView countDownTimerView;
    private Timer timer;
    // Banner CTA button
    private RelativeLayout eventCTAButton;
    private RoundedImageView event_cta_button_bg_image;
    private TextView event_cta_button_text;

    private boolean isOpenUrl;
    private int updateBuyNowPosition = -1;

    private RecyclerView recyclerViewMerchandise = null;

    private BaseActivity mBaseActivity;

    private List<NewsFeedItem> newsFeedItems = null;

    // Analytics
    private long startTime;

    private RelativeLayout layoutTopHeader;
    private ImageView statusBarBg;

    /**
     * Marks the first item whose product id equals the purchased id as purchased. Carousel cards
     * are searched before CTA cards, and a carousel match returns early, so a product present in
     * both lists is updated only in the carousel. Items with an empty product id never match; a
     * null productId matches nothing.
     */
    private void updateCarousalAndCTAForPurchasedProduct(final String productId) {
        // Update carousal purchase state; a match there ends the update
        if (listCarousalCards != null) {
            for (NewsFeedItem newsFeedItem : listCarousalCards) {
                if (!TextUtils.isEmpty(newsFeedItem.getProductId()) && newsFeedItem.getProductId().equals(productId)) {
                    newsFeedItem.setPurchased(true);
                    return;
                }
            }
        }
        // Update CTA button purchase state
        if (listCTAButton != null) {
            for (CTAButtonBean ctaButtonBean : listCTAButton) {
                NewsFeedItem card = ctaButtonBean.getCard();
                if (card != null) {
                    if (!TextUtils.isEmpty(card.getProductId()) && card.getProductId().equals(productId)) {
                        card.setPurchased(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = ((BaseActivity) getBaseActivity());
        // The listener is added before bind() and the two requests below, so billing callbacks
        // triggered by them reach this fragment. removeListener and unbind in onDestroy undo these
        // steps.
        mBaseActivity.getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();
        // Getting available subscription details from Google Play
        AppUtils.requestSkuDetailsForSubscrition(mBaseActivity,mBaseActivity.getBillingManager(), billingManagerRequestToken);
        // Getting purchased items from Google Play
        AppUtils.requestPurchase(((BaseActivity) getBaseActivity()).getBillingManager(), billingManagerRequestToken);

        // One receiver handles purchase, unlock, user and location changes. It is registered on
        // the activity, so it must be unregistered in onDestroy or the activity keeps a reference
        // to this fragment.
        IntentFilter intentFilter = new IntentFilter("user_vip_purchase_success");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.USER_UNLOCKED_CONTENT_CHANGED");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.USER_CHANGED");
        intentFilter.addAction("user_product_purchase_success");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED");
        getBaseActivity().registerReceiver(contentChangedReceiver, intentFilter);

        // With the tab bar, this fragment contributes an options menu and a home button; without
        // it, the action bar is hidden here and again in every onResume.
        if (Constants.IS_TAB_BAR_ENABLED) {
            setHasOptionsMenu(true);

            ActionBarUtils.setHomeButtonEnabled(mBaseActivity, true);
        } else {
            ActionBarUtils.hide(mBaseActivity);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // A missing client turns the events section off instead of failing; the merchandise check
        // below follows the same rule.
        boolean isEventsEnabled = AppSession.getInstance().getObvoMexClient() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen().isDisplay_events();
        if (isEventsEnabled) {
            view.findViewById(R.id.llEvents).setVisibility(View.VISIBLE);
            initializeEvents(view);
        } else {
            view.findViewById(R.id.llEvents).setVisibility(View.GONE);
        }

        boolean isMerChandiseEnabled = AppSession.getInstance().getObvoMexClient() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen().isDisplay_merchandise();
        if (isMerChandiseEnabled) {
            view.findViewById(R.id.llMerchandise).setVisibility(View.VISIBLE);
            initializeMerchandiseSection(view);
        } else {
            view.findViewById(R.id.llMerchandise).setVisibility(View.GONE);
        }

        final ImageView homeBackgroundImage = view.findViewById(R.id.home_bg_image);
        // Unlike the section checks above, this line assumes the client and its home screen are
        // present and throws if either is null.
        String homeBackgroundImageUrl = AppSession.getInstance().getObvoMexClient().getHome_screen().getBackground_image();
        if(!StringUtils.isBlank(homeBackgroundImageUrl)){
            Glide.with(getActivity())
                    .load(homeBackgroundImageUrl)
                    .into(homeBackgroundImage);
        }

        // Send google analytics navigation event
        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.NAV_LINKS_CATEGORY, GoogleAnalyticsProvider.NAV_LINKS_ACTION, GoogleAnalyticsProvider.NAV_LINKS_LABEL_HOME);

        AppUtils.setGenreList(getContext());

        AppUtils.attachAmplitudeAnalyticsViewedScreen("Home Screen");

        return view;
    }

    private void findViews(View view) {
        mScrollView = (CScrollView) view.findViewById(R.id.scroll_view_home);

        mCarousalView = (CarousalView) view.findViewById(R.id.carousal_view_home);
        carousalViewLayout = (RelativeLayout) view.findViewById(R.id.carousal_view_home_parent);

        // Creates the countdown view inside the carousel container, so the container must be found
        // before this call.
        countDownTimerView = CountDownTimerView.attachToView(carousalViewLayout);

        // The carousel fills the screen width less a margin on each side and keeps a 2:1 ratio.
        // Example: a 1080 px screen with a 24 px margin gives 1080 - 48 = 1032 px wide and 516 px
        // high. Both the container and the carousel get the same size.
        int newWidthImage = Resources.getSystem().getDisplayMetrics().widthPixels - 2* (int)getResources().getDimension(R.dimen.home_element_margin);
        int newHeightImage = newWidthImage / 2;
        carousalViewLayout.getLayoutParams().height = newHeightImage;
        carousalViewLayout.getLayoutParams().width = newWidthImage;
        mCarousalView.getLayoutParams().height = newHeightImage;
        mCarousalView.getLayoutParams().width = newWidthImage;

        mCarousalView.setOnImageClickListener(this);
        mCarousalView.setScrollViewRef(mScrollView);

        carousalProgressBar = (ProgressBar) view.findViewById(R.id.carousalpbImageLoading);
        AppUtils.changeIndeterminateProgressColor(getContext(), carousalProgressBar);

        layoutTopHeader = (RelativeLayout) view.findViewById(R.id.layout_top_header);
        statusBarBg = (ImageView) view.findViewById(R.id.home_top_profile_bar_bg);
        topProfileStatus = view.findViewById(R.id.layout_top_header);
        layoutGuestUser = (LinearLayout) view.findViewById(R.id.layout_guest_user);
        layoutRegisteredUser = view.findViewById(R.id.layout_registered_user);
        imageviewHeaderDc = (ImageView) view.findViewById(R.id.imageview_header_dc);

        mRegisterText = (TextView) view.findViewById(R.id.register_text_home);
        buttonLogin = (Button) view.findViewById(R.id.button_login);
        buttonRegister = (Button) view.findViewById(R.id.button_register);
        divider = view.findViewById(R.id.divider);

        // With OpenID outside a private community, only a single login button is shown, so the
        // register button and its divider are hidden and the texts are replaced.
        if(Constants.IS_OPENID_ENABLED && !AppUtils.isPrivateCommunity()){
            buttonRegister.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            mRegisterText.setText(getString(R.string.login_now_reward));
            buttonLogin.setText(getString(R.string.OPENID_BUTTON_TEXT));
        }

        mSupporterMinLevelTxt = (TextView) view.findViewById(R.id.textview_min_level);
        mSupporterMaxLevelTxt = (TextView) view.findViewById(R.id.textview_max_level);
        mReachedMaxLevelText = view.findViewById(R.id.textview_reach_max_level);
        // Limit the user points TextViews to 21% of the screen width
        int newWidth = (int)(Resources.getSystem().getDisplayMetrics().widthPixels * 0.21f);
        mUserPoints = view.findViewById(R.id.textview_points);
        mUserPointsTxt = view.findViewById(R.id.textview_pt);
        textview_lifetime = view.findViewById(R.id.textview_lifetime);
        mUserPoints.setMaxWidth(newWidth);
        mUserPointsTxt.setMaxWidth(newWidth);
        mProfileImage = view.findViewById(R.id.imageview_profile_image);
        progressLevel = view.findViewById(R.id.progress_level);
        textviewUpgradeLevel = view.findViewById(R.id.textview_upgrade_level);
        buttonLogin.setOnTouchListener(mDimTouchListener);
        buttonRegister.setOnTouchListener(mDimTouchListener);

        // Carousal view(View pager)
        mViewPagerLayout = view.findViewById(R.id.view_pager_layout);
        mViewPagerLayoutBg = view.findViewById(R.id.view_pager_home_bg);
        mViewPager = view.findViewById(R.id.view_pager_home);
        // Scale the swipe scroll duration
        mViewPager.setScrollDurationFactor(2);
        // HTML Web view
        mHtmlWidgetLayout = view.findViewById(R.id.html_widget_layout);
        rooLayout = view.findViewById(R.id.root_layout);
        mWebview = (WebView) view.findViewById(R.id.html_widget_web_view);
        mWebviewForPercent = (WebView) view.findViewById(R.id.html_widget_web_view_percent);
        // The percent web view always starts hidden.
        mWebviewForPercent.setVisibility(View.GONE);

        // Banner CTA button
        eventCTAButton = (RelativeLayout) view.findViewById(R.id.event_cta_button);
        event_cta_button_bg_image = (RoundedImageView) view.findViewById(R.id.event_cta_bg_image);
        event_cta_button_text = (TextView) view.findViewById(R.id.event_cta_title_text);

        eventCTAButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the home screen and its CTA button on each click, so a configuration
                // without them makes the click do nothing.
                if (AppSession.getInstance().getObvoMexClient().getHome_screen() != null
                        && AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_cta_button() != null) {
                    onCTAButtonClickListener.onCTAButtonClick(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_cta_button().getCtaButtonBeanObject());
                }
            }
        });

        // Dynamic Categories
        gridviewCategories = (ExpandableHeightGridView) view.findViewById(R.id.grid_view_category);

        updateStatusBarTheme();
        updateFeedTopicsTheme();

        // The adapter keeps this list instance, so updates must modify listCTAButton in place;
        // assigning a new list would leave the grid showing the old one.
        listCTAButton = new ResponseList<>();
        categoryAdapter = new CategoryAdapter(listCTAButton, mActivity);
        categoryAdapter.setOnCTAButtonClickListener(onCTAButtonClickListener);
        gridviewCategories.setAdapter(categoryAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because findViews passes mActivity to the category adapter, so onAttach must
        // run before views are bound.
        this.mActivity = activity;

        if (activity instanceof BaseActivity) {
            ((BaseActivity) getBaseActivity()).setBackButtonListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both flags are computed before findViews and the data requests that read them; any
        // missing part of the configuration turns the feature off.
        isCarouselShown = AppSession.getInstance().getObvoMexClient() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen().getCarousel() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen().getCarousel().isEnabled();

        isHTMLWidgetVisible = AppSession.getInstance().getObvoMexClient() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen().isHs_widget_enabled();


        getBaseActivity().showPermissionAlert(getContext(), getString(R.string.permission_alert_message));

        startTime = System.currentTimeMillis();

        // Views are bound only when the fragment has a view. The calls after this block also use
        // those views, through executePendingOnActivityResult.
        if (getView() != null) {
            findViews(getView());
            // Show / hide banner CTA button
            if(AppSession.getInstance().getObvoMexClient().isBannerCTAButtonEnable()) {
                eventCTAButton.setVisibility(View.VISIBLE);
                EventCTAButtonBean bannerCTAButtonBean = AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_cta_button();
                // Title
                if(!StringUtils.isBlank(bannerCTAButtonBean.getCta_button_title())){
                    event_cta_button_text.setText(bannerCTAButtonBean.getCta_button_title());
                }
                // Image
                if(!StringUtils.isBlank(bannerCTAButtonBean.getCta_button_image())){
                    Glide.with(getActivity())
                            .load(bannerCTAButtonBean.getCta_button_image())
                            .into(event_cta_button_bg_image);
                }
            } else{
                eventCTAButton.setVisibility(View.GONE);
            }
            initializeWebView();
            requestContentFilterList();
        }
        // A null purchase list means purchases have not been fetched yet, so the home content is
        // loaded only after requestFetchPurchases; otherwise it loads at once.
        if (InAppItemsBean.getInstance().getPurchasedItems() == null) {
            requestFetchPurchases();
        } else {
            executePendingOnActivityResult();
        }
    }

    /**
     * Loads the CTA buttons, forum page, carousel, featured feeds and HTML widget, and hides the
     * carousel and widget sections when they are disabled.
     */
    private void executePendingOnActivityResult() {
        requestCTAButtonList();
        RestContext.loadForumFirstPageResponse();
        if (isCarouselShown) {
            requestHomeScreenCarouselFeeds();
        } else {
            carousalViewLayout.setVisibility(View.GONE);
        }
        requestFeaturedFeeds();

        if (isHTMLWidgetVisible) {
            loadHtmlWidget();
        } else {
            mHtmlWidgetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isInBackground = false;
        updateLockContent();

        // Dead billing connections are reported only while the fragment is resumed; onPause clears
        // this again.
        mBaseActivity.getBillingManager().setDeadObjectNotify(this);

        // Refresh the page if a refresh was requested while away
        if (doRefreshOnResume) {
            doRefreshOnResume = false;
            refreshPage();
            return;
        }

        if (Constants.IS_TAB_BAR_ENABLED) {
            ActionBarUtils.setDisplayShowCustomEnabled(mBaseActivity, true);
            ActionBarUtils.show(mBaseActivity);
        } else {
            ActionBarUtils.hide(mBaseActivity);
        }

        // Update user status bar
        if (AppSession.getInstance().getObvoMexClient() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar().isEnable_user_status_bar()) {
            // Show the bar
            showRequriedView();
        } else {
            layoutTopHeader.setVisibility(View.GONE);
        }

        // Start carousel auto scroll
        mCarousalView.startAutoSliding();

        // A stored card id is consumed once: it is removed before the request, so a failed fetch
        // shows a toast and is not retried on the next resume.
        if (!StringUtils.isBlank(ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn())) {
            showProgressDialog(R.string.dialog_msg_wait);
            String localCacheCardID = ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn().trim();
            ObvomexPrefs.getAppPrefs(getActivity()).removeCardIDgetfromClevertappn();
            RestContext.getSingleCardAsync(localCacheCardID, getActivity(), new OnResultListener<Response>() {

                @Override
                public void onResult(Response response) {
                    // The callback may arrive after the fragment has left its activity, which is
                    // why the failure path checks getActivity for null before showing the toast.
                    dismissProgressDialog();
                    if (response != null && response.isSuccess()) {
                        SingleCard singleCardObj = (SingleCard) response;
                        if (singleCardObj.getCard() != null) {
                            NewsFeedItem newsFeedItem = singleCardObj.getCard();
                            openFeedActivity(newsFeedItem);
                        }
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.unable_to_fetch_card_deatail), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    // Refreshes the lock state of the merchandise item at updateBuyNowPosition
    private void updateLockContent() {
        // -1 means no pending update. The position is reset after one attempt, also when the
        // holder is off screen or the position is outside the list, but not when an exception is
        // thrown.
        if (updateBuyNowPosition != -1) {
            try {
                MerchandiseHomeScreenAdapter.EventsViewHolder eventsViewHolder = (MerchandiseHomeScreenAdapter.EventsViewHolder) recyclerViewMerchandise.findViewHolderForLayoutPosition(updateBuyNowPosition);
                NewsFeedItem newsFeedItem = null;

                if (newsFeedItems != null && updateBuyNowPosition < newsFeedItems.size()) {
                    newsFeedItem = newsFeedItems.get(updateBuyNowPosition);

                    if (eventsViewHolder != null) {
                        LockLayout locked_layout = (LockLayout) eventsViewHolder.locked_layout;
                        locked_layout.checkLockCondition(newsFeedItem);
                    }
                }
                updateBuyNowPosition = -1;

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a URL was opened, the user is reloaded once on the next start.
        if (isOpenUrl) {
            AppUtils.updateUser(getBaseActivity());
            isOpenUrl = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isInBackground = true;
        // Collapse search view when going to background.
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }

        mBaseActivity.getBillingManager().setDeadObjectNotify(null);

        // Stop carousel auto scroll
        mCarousalView.stopAutoSliding();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Receiver and billing cleanup share one try block, so if unregistering fails the listener
        // is not removed and the billing manager stays bound.
        try {
            getBaseActivity().unregisterReceiver(contentChangedReceiver);
            mBaseActivity.getBillingManager().removeListener(billingManagerRequestToken);
            ((BaseActivity) getBaseActivity()).getBillingManager().unbind();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

        try {
            // The timer is cancelled only when a sale task exists; cancel stops further runs and
            // purge drops cancelled tasks from the timer's queue before the task itself is
            // finished.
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

}
