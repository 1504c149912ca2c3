/*
 * Builds the home screen from the session's client settings: a user status bar, a product
 * carousel, rows of call-to-action buttons, an HTML widget, and optional events and merchandise
 * lists. After the view exists, the shared purchased-items map is loaded or reused first. Then
 * executePendingOnActivityResult starts the carousel and featured-feed requests, the featured-feed
 * result triggers the CTA row request, and that in turn builds the rows and loads the HTML widget.
 * Carousel cards and card-type CTA buttons with unpurchased products wait for store SKU details,
 * and onSkuDetails uses the isCalledFrom flags and the pending fields to finish whichever list
 * asked. Taps on carousel cards, CTA buttons and merchandise items pass through the userHasAccess
 * checks before onCardClicked or performOperationWhenCtaClicked opens the matching screen, player
 * or URL, sometimes awarding coins.
 */
package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilterObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.HomeScreenHtmlWidget;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTARowBean;
import com.obvomex.ObvoMex.carousal.CarousalView;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.OpenIdLoginActivity;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseHomeScreenAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.custom.CScrollView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.UserFormFragment;
import com.obvomex.ObvoMex.ui.widget.CountDownTimerView;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.TouchDelegate;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.ItineraryResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.FTThemeBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.USBBean;
import com.obvomex.ObvoMex.filter.Filters;
import com.obvomex.ObvoMex.openid.AppAuthTokenValidator;
import com.obvomex.ObvoMex.sharelocation.ShareLocationActivity;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.ItineraryListActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.activity.ReferralDetailActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.EventsItineraryAdapter;
import com.obvomex.ObvoMex.ui.adapter.HomeSlidingViewAdapter;
import com.obvomex.ObvoMex.ui.concert.ConcertActivity;
import com.obvomex.ObvoMex.ui.custom.CTAButtonView;
import com.obvomex.ObvoMex.ui.custom.roundedimageview.RoundedImageView;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleBuilderHomeActivity;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecorationLeftRight;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService;
import com.obvomex.ObvoMex.visit_mobile.ui.dialogs.CityListDialog;
import com.ralvotor.activities.CardBoardInfoActivity;
import com.ralvotor.activities.VrDetailsActivity;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import obvomex.com.ar.ArProxy;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the home screen and as the callback target for search queries, billing events (SKU
 * details, purchases, purchase lists, dead-object notices), merchandise buy-now taps, carousel
 * card taps and IAP unlock requests. Billing registration happens in initMethod under
 * billingManagerRequestToken and is undone in onDestroy.
 */
public class MosaicHomeFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, OnMerchandiseClick,BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback
{
    public static final String TAG = "MosaicHomeFragment";

    /**
     * Request code for the OpenID login activity; onActivityResult starts a login only for this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_OPEN_ID = 23;
    private static final int REQUEST_CODE_LOGIN = 36;

    private MenuItem searchMenuItem;
    private SearchView searchView;
    private String requestTag;
    private WebView mWebview;
    private WebView mWebviewForPercent;
    private Timer timer;
    private Activity mActivity;
    /**
     * Carousel cards currently rendered, set in onNewsFeedResponse; onPurchase and the purchase
     * broadcast scan it to flag a newly bought product.
     */
    private ArrayList<NewsFeedItem> listCarousalCards;
    /**
     * Unpurchased product ids from the last carousel response; if the SKU lookup for them comes
     * back empty, onSkuDetails copies them into arrayListProductIdNotHavingSku.
     */
    private ArrayList<String> listProductIdsOfCarousal;
    /**
     * Carousel response parked while its SKU details are fetched; onSkuDetails attaches the SKUs
     * to its cards and then renders it.
     */
    private NewsFeedResponse pendingCarousalListData;
    private List<CTARowBean> ctaRowBeanList;
    /**
     * listCtaButtons collects the home-screen buttons through displayCTAButtonData and is searched
     * when a purchase arrives; pendingCTAButtonBeans holds the flattened button list while its SKU
     * details are fetched.
     */
    private ResponseList<CTAButtonBean> listCtaButtons, pendingCTAButtonBeans;
    /**
     * Unpurchased card product ids from the last CTA response; recorded as lacking a SKU when
     * their lookup returns an empty list.
     */
    private ArrayList<String> listProductIdsOfCTA;
    /**
     * True between fetchSkuDetailAgain and the next SKU response that gets past the subscription
     * step; that response is then only checked for emptiness and is not applied to carousel or CTA
     * data.
     */
    private boolean isFetchingSkuDetailAgain;
    /**
     * Together with isCalledFromCTAButton, tells onSkuDetails which pending list the next SKU
     * response belongs to. The CTA flag is tested first, so when both are set the CTA data is
     * finished and the carousel flag waits for a later response.
     */
    private boolean isCalledFromCarouselFeeds;
    private boolean isCalledFromCTAButton;
    private CarousalView mCarousalView;
    /**
     * Set once the widget's initial scale is known, either from a pixel width in the HTML or after
     * the first page-finished measurement. The shown code never resets it, so later widget loads
     * on this instance skip the measuring pass.
     */
    private boolean isAlreadyCalculated;
    /**
     * Display width in pixels captured in onCreate; CTA row heights and button widths are
     * percentages of this value.
     */
    private int screenWidth;
    private TextView mSupporterMaxLevelTxt,mSupporterMinLevelTxt;
    private TextView mtextview_lifetime;
    /**
     * Location strings shared by the widget, featured-feed, carousel and CTA requests. Each
     * request refreshes them from HomeActivity's current location when one is available, and
     * otherwise keeps the last stored values or null.
     */
    String latitude= null;
    String longitude = null;
    private CountDownTimerView countDownTimerView;

    private Button buttonLogin;
    private Button buttonRegister;
    private ProgressBar carousalProgressBar;
    private View carousalViewLayout;
    private View divider;
    /**
     * Whether the main feed is shown, taken from the featured-feed response's hide flag and passed
     * on to HomeActivity.makeVisibleHomeIcon.
     */
    private boolean doHaveMainFeed;
    private ImageView imageviewHeaderDc;
    /**
     * Set by the subs CTA from AppUtils.showSubscription; the next onStart refreshes the user once
     * and clears it.
     */
    private boolean isOpenUrl;
    private LinearLayout layoutGuestUser;
    private View layoutRegisteredUser;
    private View layoutTopHeader;
    private View mHtmlWidgetLayout;
    /**
     * Makes the progress bar animate only on the first status bar update; later updates set the
     * progress without animation.
     */
    private boolean mIsProgressAnimated;
    private ImageView mProfileImage;
    private TextView mReachedMaxLevelText;
    private TextView mRegisterText;
    private CScrollView mScrollView;
    private TextView mUserPoints;
    private TextView mUserPointsTxt;
    private LinearLayout mainView;
    /**
     * SKUs stored by onSkuDetails while this list is empty and the user is a non-VIP; onPurchase
     * picks the subscription SKU for a renewal or cancellation from here.
     */
    private List<BillingManager.Sku> mskus;
    private ProgressBar progressLevel;
    // Top Profile Status Background
    private ImageView statusBarBg;
    private TextView textviewUpgradeLevel;
    private View topProfileStatus;
    private Typeface typeface;

    private BaseActivity mBaseActivity;
    /**
     * Identifies this fragment to the billing manager: the listener registration and the SKU,
     * purchase-list and purchase requests all carry it, and onDestroy removes the listener under
     * the same value.
     */
    private int billingManagerRequestToken = this.hashCode();

    /**
     * Menu indexes that were already hidden when the search view expanded, so collapse or close
     * makes visible again only the items that had been visible.
     */
    private ArrayList<Integer> invisibleMenuItem = new ArrayList<>();
    /**
     * Set when a location-change broadcast arrives while the fragment is paused; onResume then
     * rebuilds the page instead of doing its usual work.
     */
    private boolean doRefreshOnResume = false;
    /**
     * True from onPause until onResume; decides whether a location-change broadcast refreshes at
     * once or is deferred.
     */
    private boolean isInBackground = false;
    /**
     * Per-second sale timer task for merchandise items; replaced when a new product response
     * carries sale times, and finished in onDestroy.
     */
    private SaleTimerTask customRunnable = null;
    private MerchandiseHomeScreenAdapter merchandiseHomeScreenAdapter = null;
    private RecyclerView recyclerViewMerchandise = null;
    /**
     * Merchandise cards from the last product response; updateLockContent reads the card at
     * updateBuyNowPosition from this list.
     */
    private List<NewsFeedItem> newsFeedItems = null;
    /**
     * Adapter position of the last buy-now tap, or -1 when none is pending; onResume re-checks
     * that item's lock state and resets the value.
     */
    private int updateBuyNowPosition = -1;

    /**
     * Acts on two of the actions registered in initMethod: a product purchase, and a significant
     * location change that rebuilds the page now or on the next resume. The other registered
     * actions reach onReceive but match neither branch.
     */
    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("user_product_purchase_success")) {
                String productId = intent.getStringExtra("purchase_product_id");
                // The shared map is updated before the lists, so later purchased-item lookups such
                // as getProductIdFromCarousalList already skip this product.
                addPurchasedProductInPurchasedList(productId);
                updateCarousalAndCTAForPurchasedProduct(productId);
            } else if (intent.getAction() != null && intent.getAction().equals("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED")) {
                // refresh later if the screen is not visible right now
                if (isInBackground)
                    doRefreshOnResume = true;
                else
                    refreshPage();
            }
        }
    };

    /**
     * Product ids whose SKU lookup returned an empty list; fetchSkuDetailAgain re-requests exactly
     * these when a type-6 card without a SKU is tapped. The shown code only adds to this list.
     */
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();

    // dims a view while it is pressed and, on release, opens login, registration or the profile
    private View.OnTouchListener mDimTouchListener = new View.OnTouchListener() {
        // Dims the touched view to half opacity on press and restores it on release or cancel.
        // Only a release navigates, so a gesture that ends in ACTION_CANCEL opens nothing.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1.0f);
                    if (v == buttonLogin) {
                        // With OpenID enabled outside a private community, login goes through
                        // OpenIdLoginActivity and returns in onActivityResult; otherwise the user
                        // form opens in state 0, while the register button opens it in state 1.
                        if (Constants.IS_OPENID_ENABLED && !AppUtils.isPrivateCommunity()) {
                            startActivityForResult(new Intent(getActivity(), OpenIdLoginActivity.class), REQUEST_CODE_OPEN_ID);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("userform_state", 0);
                            ((BaseActivity) getActivity()).getSegueBuilderTo(UserFormFragment.class).withArgs(bundle).addToBackStack().segueTo();
                        }
                    } else if (v == buttonRegister) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("userform_state", 1);
                        ((BaseActivity) getActivity()).getSegueBuilderTo(UserFormFragment.class).withArgs(bundle).addToBackStack().segueTo();
                    } else if (v == layoutTopHeader || v == layoutRegisteredUser) {
                        ApplicationPager.openProfile(mBaseActivity, null);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
            }
            // Returning true consumes every event, so the view's own click handling never runs and
            // this listener is its only tap action.
            return true;
        }
    };

    /**
     * Captures the host activity and the display width before any view exists, then registers with
     * billing and the broadcast receiver. These registrations must precede onActivityCreated,
     * whose purchase and SKU requests deliver to the listener added here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBaseActivity = (BaseActivity)getBaseActivity();
        Display display = mBaseActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        initMethod();
    }

    private void initMethod()
    {
        // The listener is added before bind and before the subscription SKU request, so responses
        // carrying this token have a registered receiver.
        mBaseActivity.getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();
        AppUtils.requestSkuDetailsForSubscrition(mBaseActivity, mBaseActivity.getBillingManager(), billingManagerRequestToken);

        // Five actions are registered; contentChangedReceiver acts only on the product purchase
        // and significant location change actions.
        IntentFilter iF = new IntentFilter("user_vip_purchase_success");
        iF.addAction("com.obvomex.ObvoMex.intent.action.USER_CHANGED");
        iF.addAction("com.obvomex.ObvoMex.intent.action.USER_UNLOCKED_CONTENT_CHANGED");
        iF.addAction("user_product_purchase_success");
        iF.addAction("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED");
        AppUtils.registerReceiver(getBaseActivity(), contentChangedReceiver, iF);

        // Without the tab bar the action bar is hidden and no options menu is requested, so the
        // search view is only set up when the tab bar is enabled.
        if(!Constants.IS_TAB_BAR_ENABLED)
            ActionBarUtils.hide(mBaseActivity);
        else {
            setHasOptionsMenu(true);
            ActionBarUtils.setHomeButtonEnabled(mBaseActivity, true);
        }
    }

    /**
     * Inflates the layout and builds the events and merchandise sections only when the client
     * config enables them. Those sections start their own requests right away, independent of the
     * carousel and CTA chain started in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_homescreen_zbb, container, false);

        AppUtils.setGenreList(getContext());
        AppUtils.attachAmplitudeAnalyticsViewedScreen("Home Screen");

        if(AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getHome_screen().isDisplay_events()) {
            view.findViewById(R.id.llEvents).setVisibility(View.VISIBLE);
            initializeEvents(view);
        } else {
            view.findViewById(R.id.llEvents).setVisibility(View.GONE);
        }

        if(AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getHome_screen().isDisplay_merchandise()) {
            view.findViewById(R.id.llMerchandise).setVisibility(View.VISIBLE);
            initializeMerchandiseSection(view);
        } else {
            view.findViewById(R.id.llMerchandise).setVisibility(View.GONE);
        }

        setHomeScreenBgIfAvailable(view);

        return view;
    }

    /**
     * Shows the configured home background image when its URL is not blank; otherwise the layout's
     * own background stays.
     */
    private void setHomeScreenBgIfAvailable(View view) {
        ImageView homeScreenBgIV = view.findViewById(R.id.home_bg_image);
        // Unlike onCreateView, this dereferences the client without a null check, so it requires
        // getObvoMexClient() to be non-null.
        String bgUrl = AppSession.getInstance().getObvoMexClient().getHome_screen().getBackground_image();
        if(!StringUtils.isBlank(bgUrl)) {
            ImageHelper.displayDefaultImage(bgUrl, homeScreenBgIV);
        }
    }

    /**
     * Reads three display flags from the client config, binds the views and starts loading.
     * Carousel and CTA products are split into bought and unbought against the purchased map, so
     * when that map is still null the purchase request runs first and onGetPurchases continues the
     * chain; otherwise the chain continues here at once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Each flag is false when the client, its home screen or the relevant sub-object is
        // missing, so later code can rely on the flag alone.
        isUserStatusBarshown = (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getHome_screen() != null && AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar() != null) && AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar().isEnable_user_status_bar();
        isCarouselShown = (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getHome_screen() != null && AppSession.getInstance().getObvoMexClient().getHome_screen().getCarousel() != null) && AppSession.getInstance().getObvoMexClient().getHome_screen().getCarousel().isEnabled();
        isHTMLWidgetVisble = (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getHome_screen() != null) && AppSession.getInstance().getObvoMexClient().getHome_screen().isHs_widget_enabled();
        // findViewByIds needs the flags above, because it hides the carousel area when
        // isCarouselShown is false.
        findViewByIds(getView());
        if(getView() != null) requestContentFilterList();

        if(InAppItemsBean.getInstance().getPurchasedItems() == null)
            requestFetchPurchases();
        else
            executePendingOnActivityResult();
    }

    /**
     * Set in onActivityCreated: isUserStatusBarshown gates the status bar in onResume and after
     * login, isCarouselShown gates the carousel request, and isHTMLWidgetVisble gates the widget
     * load.
     */
    private boolean isUserStatusBarshown = false, isCarouselShown = false, isHTMLWidgetVisble = false;

    /**
     * Binds the scroll view and main container before the carousel, since getCarousalView hands
     * mScrollView to the carousel. The status bar is themed while it is bound, and listCtaButtons
     * starts over as an empty list.
     */
    private void findViewByIds(View view) {
        mScrollView = view.findViewById(R.id.scroll_view_home);
        mainView = view.findViewById(R.id.homeScreenMainView);
        carousalViewLayout = view.findViewById(R.id.carousal_view_home_parent);
        // Countdown clock overlay attached inside the carousel's parent layout; onNewsFeedResponse
        // fills it when the response enables the clock.
        countDownTimerView = CountDownTimerView.attachToView((RelativeLayout) carousalViewLayout);

        getCarousalView(view);
        if(!isCarouselShown)
            carousalViewLayout.setVisibility(View.GONE);

        getUserStatusBarView(view);
        getHomeScreenWidget(view);
        listCtaButtons = new ResponseList<>();
    }

    /**
     * Asks for in-app purchases under this fragment's token; the result arrives in onGetPurchases.
     */
    private void requestFetchPurchases() {
        mBaseActivity.getBillingManager().requestGetPurchases(billingManagerRequestToken, "inapp", null);
    }

    /**
     * Fetches the main feed filters, stores them in the session and preloads the first page of the
     * main feed. An unsuccessful response shows an error and skips the preload.
     */
    private void requestContentFilterList() {
        RestContext.getMainFeedFiltersAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response data) {
                if(!data.isSuccess()) {
                    showResponseError(data);
                    return;
                }

                FeedFilterObject feedFilterObject = (FeedFilterObject)data;
                List<String> card_types_filter = null;
                if(feedFilterObject.getFeed_filters() != null) {
                    List<FeedFilter> list = feedFilterObject.getFeed_filters();
                    AppSession.getInstance().setFeedsFilterMap(list);

                    // When the list is non-null it must hold at least one filter, since the first
                    // filter supplies the card types used to narrow the preload.
                    FeedFilter feedFilter = list.get(0);
                    card_types_filter = feedFilter.getCardTypes();
                }
                // With the all-content filter enabled, null is passed so the preload is not
                // narrowed by card type.
                RestContext.loadFeedFirstPageResponse((BaseActivity) getBaseActivity(), feedFilterObject.isEnable_all_content_filter() ? null : card_types_filter);
            }
        });
    }

    /**
     * Second loading stage, reached once the purchased map is set. It starts the carousel request
     * when enabled, preloads the forum's first page and starts the featured feeds, which chain
     * into CTA rows and the HTML widget.
     */
    private void executePendingOnActivityResult() {
        if(isCarouselShown)
            requestHomeScreenCarouselFeeds();

        RestContext.loadForumFirstPageResponse();
        requestFeaturedFeeds();
    }

    /**
     * Hides the widget when it is disabled. Otherwise it refreshes the location and, on a worker
     * thread, derives age and gender filters for non-guest users before requesting the widget
     * HTML; setWebView renders a successful response.
     */
    private void loadHtmlWidget() {
        if(!isHTMLWidgetVisble) {
            mHtmlWidgetLayout.setVisibility(View.GONE);
            return;
        }

        if(isAlive()) {
            Location location = ((HomeActivity) getActivity()).getCurrentLoacationObject();
            if (location != null) {
                latitude = location.getLatitude()+"";
                longitude = location.getLongitude()+"";
            }
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String gender = null;
                String age = null;

                MainUser mainUser = AppSession.getInstance().getMainUser();
                if (mainUser != null && !AppSession.getInstance().getMainUser().isGuest()) {
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                        // formatBirthDate must produce MM/dd/yyyy, the pattern parsed here.
                        // yearsBetween counts whole years, so a birth date one day short of thirty
                        // years ago gives 29.
                        DateTime dt = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                        LocalDate date = new LocalDate();
                        // Age here is the number of whole years from the birth date to today.
                        age = Years.yearsBetween(dt.toLocalDate(), date).getYears() + "";
                    }

                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                        gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                    }
                }

                // latitude and longitude are fields that the other requests also write, so the
                // values sent are whichever were stored last.
                RestContext.getHtmlWidget(latitude, longitude, age, gender, new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response data) {
                        if(!data.isSuccess()) {
                            showResponseError(data);
                            return;
                        }
                        setWebView(data);
                    }
                });
            }
        });
            thread.start();
        }

    /**
     * Renders the widget HTML inside a black full-size page and picks a zoom so the content fits
     * the available width. With a pixel width in the HTML the scale is computed at once; otherwise
     * the page loads at 100% and, once finished, its content width is measured from a screenshot
     * and the HTML is reloaded into mWebviewForPercent at the derived scale.
     */
    private void setWebView(final Response data) {

        HomeScreenHtmlWidget homeScreenHtmlWidget = (HomeScreenHtmlWidget)data;
        if(homeScreenHtmlWidget == null) return;

        // The first WebView follows the response's own enable flag, independent of the
        // client-level flag checked in loadHtmlWidget.
        mWebview.setVisibility(homeScreenHtmlWidget.isHs_widget_enabled() ? View.VISIBLE : View.GONE);
        if(homeScreenHtmlWidget.isHs_widget_enabled() && !StringUtils.isBlank(homeScreenHtmlWidget.getHs_widget())) {
            mHtmlWidgetLayout.setVisibility(View.VISIBLE);

            // Border colour and padding stay 0 when the outline flag is off. When the flag is on
            // but the colour cannot be parsed, the catch falls back to grey with the standard
            // stroke width, or to 1 px when detached.
            int padding = 0;
            int color = 0;
            try {
                if(homeScreenHtmlWidget.isHtml_widget_outline_color()) {
                    color = Color.parseColor(homeScreenHtmlWidget.getWidget_border());
                    padding = AppUtils.getPxFromDip(getContext(), getResources().getInteger(R.integer.home_stroke_size));
                }
            } catch (Exception e) {
                color = Color.parseColor("#A9A9A9");
                if (getActivity() != null)
                    padding = AppUtils.getPxFromDip(getContext(), getResources().getInteger(R.integer.home_stroke_size));
                else
                    padding = 1;
            }
            mHtmlWidgetLayout.setBackground(AppUtils.getFillDrawable(mBaseActivity, Color.WHITE, color, null));
            mHtmlWidgetLayout.setPadding(padding, padding, padding, padding);

            // The black body background matters: resizeWithBitmap treats opaque black pixels as
            // empty margin when it measures the widget.
            final String html="<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<body>\n" +
                    "<style type=\"text/css\">\n"+
                    "html, body {\n"+
                    "width:100%;\n"+
                    "height: 100%;\n"+
                    "background: #000000;"+
                    "margin: 0px;\n" +
                    "padding: 0px;\n" +
                    "}\n" +
                    "</style>\n"+
                    homeScreenHtmlWidget.getHs_widget()+
                    "</body>\n"+
                    "</html>";
            mWebview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            if(isAlive()) {
                mWebview.setPadding(0, 0, 0, 0);
                // With a width of 0, getScale reads the width from the HTML: width="640" with 1034
                // px available gives 161, while a percentage width or no width attribute gives 0.
                int percentage = getScale(homeScreenHtmlWidget.getHs_widget(), 0);
                // Zero means no usable width was found in the HTML, so the page is shown at 100%
                // in overview mode and left for onPageFinished to measure.
                if (percentage == 0) {
                    mWebview.getSettings().setLoadWithOverviewMode(true);
                    mWebview.setInitialScale(100);

                } else {
                    // Marks the scale as known so onPageFinished neither measures nor reloads.
                    isAlreadyCalculated = true;
                    mWebview.setInitialScale(percentage);
                }
            }


            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The flag is set before measuring, so the reload into the second WebView and
                    // any later page finish do not repeat the measurement.
                    if (!isAlreadyCalculated) {
                        isAlreadyCalculated = true;


                        // -1 means no screenshot could be taken, for example from a zero-sized
                        // WebView; the first WebView then stays visible at its initial scale.
                        int width = resizeWithBitmap();
                        if(width == -1) return;
                        // The first WebView is hidden and the same HTML is shown in the second one
                        // at the scale fitting the measured width; 800 px measured against 1034 px
                        // available gives 129.
                        mWebview.setVisibility(View.GONE);
                        mWebviewForPercent.setVisibility(View.VISIBLE);
                        mWebviewForPercent.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        if(isAlive()) {
                            mWebviewForPercent.setPadding(0, 0, 0, 0);
                            mWebviewForPercent.setInitialScale(getScale(homeScreenHtmlWidget.getHs_widget(), width));
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Guests get the guest warning instead of navigation; returning true in both
                    // branches keeps the WebView from loading the link itself.
                    if(AppSession.getInstance().getMainUser().isGuest()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return true;
                    }

                    AppUtils.openUrl(mBaseActivity, url, false, true, null);
                    return true;
                }
            });

        } else {
            mHtmlWidgetLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Estimates the widget's content width from a screenshot. It counts consecutive opaque black
     * pixels from the start of the pixel array in row-major order, within the first half, and
     * stops at the first other pixel. The count is doubled for an equal margin on the right and
     * subtracted from the bitmap width, so a 1080-wide bitmap whose first 140 pixels are black
     * gives 1080 - 280 = 800. Returns -1 when the screenshot fails.
     */
    private int resizeWithBitmap() {

        Bitmap bitmap = screenshot(mWebview, 1.0f);
        if(bitmap == null){
            return -1;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        int colorx;

        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Opaque black matches the black body background set in the widget HTML, so only that
        // background counts as blank space.
        int colorValForBlackPixel = Color.BLACK;

        int blankSpaceCount = 0;
        // The scan is capped at half the pixel count, so a bitmap that is entirely black stops
        // counting at half its pixels.
        for (int i = 0; i < pixels.length / 2; i++) {  // travesing from left.

            colorx = pixels[i];
            if (colorx == colorValForBlackPixel) {
                blankSpaceCount++;
            } else {
                break;
            }
        }
        blankSpaceCount = blankSpaceCount * 2;
        return bitmap.getWidth() - blankSpaceCount;
    }

    /**
     * Draws the WebView into a new ARGB bitmap as wide as the view and as tall as its content
     * height times scale, rounded to the nearest pixel, so a content height of 300 at scale 1.0
     * gives 300. Bitmap.createBitmap rejects a zero width or height; that and any other exception
     * are caught and turned into null.
     */
    public static Bitmap screenshot(WebView webView, float scale) {
        try{
            int realTotalHeight = (int) (webView.getContentHeight() * scale + 0.5);
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), realTotalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
            return bitmap;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the initial WebView scale, in percent, that fits a content width into the space left
     * for the widget. The space is the display width minus the horizontal padding of mainView and
     * the widget layout and the WebView's left padding, e.g. 1080 - (20+20) - (3+3) - 0 = 1034. A
     * non-zero width is used directly (1034/800*100 truncates to 129); with 0 the width comes from
     * the HTML, and 0 is returned when none is found or on any error.
     */
    private int getScale(String newLSHtml, int width) {
        Display defaultDisplay = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width2 = defaultDisplay.getWidth();
        int paddingLeft = (((((width2 - (mainView.getPaddingLeft() + mainView.getPaddingRight())) - (mHtmlWidgetLayout.getPaddingLeft() + mHtmlWidgetLayout.getPaddingRight())) - mWebview.getPaddingLeft())));
        if (width != 0) {
            return Double.valueOf((Double.valueOf(new Double(paddingLeft).doubleValue() / new Double(width).doubleValue()).doubleValue()) * 100.0d).intValue();
        }
        try {
            double contentWidth = getContentWidth(newLSHtml);
            if (contentWidth == 0.0d) {
                return 0;
            }
            return Double.valueOf((Double.valueOf(new Double(paddingLeft).doubleValue() / new Double(contentWidth).doubleValue()).doubleValue()) * 100.0d).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Looks for a fixed pixel width in the HTML. Any percentage width makes the result 0 so the
     * caller falls back to measuring; otherwise the digits of the first width=" attribute are
     * parsed, substring(7) dropping the seven characters of width=" itself, so width="640" yields
     * 640. No width attribute, or null HTML, also gives 0.
     */
    private double getContentWidth(String newLSHtml) {
        if (newLSHtml == null) {
            return 0.0;
        }
        if (Pattern.compile("width=\"\\d+%").matcher(newLSHtml).find()) {
            return 0.0;
        }
        Matcher matcher = Pattern.compile("width=\"\\d+").matcher(newLSHtml);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group().substring(7));
        }
        return 0.0;
    }

    /**
     * Refreshes the location, derives age and gender filters on a worker thread and requests the
     * featured feeds. On success it saves and applies the main feed theme, prepends the main feed
     * entry unless it is hidden, stores the feed-topic theme and requests the CTA rows. A failed
     * response still moves on to the CTA rows with a null feed list, so CTA rows and the widget
     * load even when featured feeds fail.
     */
    private void requestFeaturedFeeds() {
        if (isAlive()) {
            Location currentLoacationObject = ((HomeActivity)getActivity()).getCurrentLoacationObject();
            if (currentLoacationObject != null) {
               latitude = "" + currentLoacationObject.getLatitude();
                longitude = "" + currentLoacationObject.getLongitude();
            }
        }
        new Thread(new Runnable() {


            @Override
            public void run() {
                String ageFilter = null;
                String genderFilter = null;
                if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                        DateTime birthDate = DateTime.parse(
                                DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()),
                                DateTimeFormat.forPattern("MM/dd/yyyy"));
                        // The age is the number of whole years from the birth date to now.
                        int age = Years.yearsBetween(birthDate, DateTime.now()).getYears();
                        ageFilter = "" + age;
                    }
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                        genderFilter = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                    }
                }
                RestContext.getFeaturedFeedListAsync(latitude, longitude, ageFilter, genderFilter, new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {

                        // A reply arriving after the fragment is detached is dropped, and the
                        // chain to CTA rows and the widget stops here.
                        if (!isAlive()) {
                            return;
                        }

                        if (!response.isSuccess()) {
                            requestCTARowList(null);
                            return;
                        }

                        FeaturedFeedsMain featuredFeedsMain = (FeaturedFeedsMain) response;
                        FeaturedFeeds mainFeed = featuredFeedsMain.getMain_feed();
                        if (mainFeed != null) {
                            SharedPref.getInstance(getActivity()).saveMainThemeInfoObject(mainFeed);
                            // A blank header colour falls back to the default themed action bar; a
                            // set colour is applied and the status bar updated to match.
                            if (StringUtils.isBlank(mainFeed.getHeader_theme_color())) {
                                if (isAlive())
                                    ActionBarUtils.makeActionBarThemeColored(mBaseActivity);
                            } else {
                                if (isAlive()) {
                                    ActionBarUtils.setColor(mBaseActivity, mainFeed.getHeader_theme_color());
                                    AppUtils.changeStatusBarStuff(getBaseActivity());
                                }
                            }
                        }

                        List<FeaturedFeeds> featuredFeeds = featuredFeedsMain.getFeatured_feeds();
                        // Recorded before the null check, so HomeActivity gets the hide flag even
                        // when the response carries no feed list.
                        doHaveMainFeed = !featuredFeedsMain.isHide_main_feed();
                        if (featuredFeeds != null) {
                            if (!featuredFeedsMain.isHide_main_feed()) {
                                // Prepend the main feed (id -1) unless it is already first
                                if (featuredFeeds.size() == 0 || (featuredFeeds.size() > 0 && featuredFeeds.get(0).get_id() != -1)) {
                                    // The response's main feed object is reused as the first
                                    // entry, or a placeholder named after the client is made when
                                    // there is none. Its id becomes -1, the marker tested above
                                    // that keeps the list from gaining a second main feed entry.
                                    FeaturedFeeds mainfeed = featuredFeedsMain.getMain_feed();
                                    if (mainfeed == null) {
                                        mainfeed = new FeaturedFeeds();
                                        mainfeed.setName(getString(R.string.client_name) + " (All News)");
                                    }

                                    mainfeed.set_id(-1);
                                    featuredFeeds.add(0, mainfeed);
                                }
                            }
                            // The topic theme is stored only for a non-empty list with feed topics
                            // enabled; this line needs a non-null client and home screen.
                            if (featuredFeeds.size() != 0 && AppSession.getInstance().getObvoMexClient().getHome_screen().isEnable_feed_topic()) {
                                FTThemeBean ftThemeBean = new FTThemeBean();
                                ftThemeBean.setFtTitle(featuredFeedsMain.getFt_title());
                                ftThemeBean.setFtFont(featuredFeedsMain.getFt_font());
                                ftThemeBean.setFtBoxFill(featuredFeedsMain.getFt_box_fill());
                                ftThemeBean.setFtBoxBorder(featuredFeedsMain.getFt_box_border());
                                ftThemeBean.setFtApplyTexture(featuredFeedsMain.getFt_apply_texture());
                                ftThemeBean.setFt_box_bg_image(featuredFeedsMain.getFt_box_bg_image());
                                ftThemeBean.setFt_box_outline_color(featuredFeedsMain.isFt_box_outline_color());

                                AppSession.getInstance().setFtThemeBean(ftThemeBean);
                            }
                            // Reached only when the response carried a list; a successful response
                            // with a null list never requests CTA rows or loads the widget.
                            requestCTARowList(featuredFeeds);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches carousel cards on a worker thread using the access token, location, age and gender.
     * Cards with unpurchased products trigger a SKU lookup and are parked in
     * pendingCarousalListData until onSkuDetails renders them; otherwise purchased cards are
     * flagged and rendered directly. A missing token shows a warning and stops, and a failed
     * response hides the loading spinner.
     */
    private void requestHomeScreenCarouselFeeds() {
        // A fresh tag per call; the thread keeps its own copy and renders directly only if the
        // field still matches, so a call superseded by a newer one does not render over it.
        requestTag = UUID.randomUUID().toString();
        final String currentRequestTag = requestTag;
        if (isAlive()) {
            Location currentLoacationObject = ((HomeActivity)getActivity()).getCurrentLoacationObject();
            if (currentLoacationObject != null) {
                latitude = "" + currentLoacationObject.getLatitude();
                longitude = "" + currentLoacationObject.getLongitude();
            }
        }
        new Thread(new Runnable() {


            @Override
            public void run() {
                try {
                    OAuthAccessToken oAuthAccessToken = ObvoMexOAuthManager.getAccessToken();
                    if (oAuthAccessToken == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        return;
                    }
                    String ageFilter = null;
                    String genderFilter = null;
                    if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                            DateTime birthDate = DateTime.parse(
                                    DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()),
                                    DateTimeFormat.forPattern("MM/dd/yyyy"));
                            int age = Years.yearsBetween(birthDate, DateTime.now()).getYears();
                            ageFilter = "" + age;
                        }
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                            genderFilter = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                        }
                    }
                    // This call returns the response directly, which is why the whole request runs
                    // on the worker thread started above.
                    Response response = RestContext.getHomeScreenFeeds(oAuthAccessToken.getAccessToken(), latitude, longitude, ageFilter, genderFilter);
                    if (!response.isSuccess()) {
                        showResponseError(response);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (carousalProgressBar != null) {
                                    carousalProgressBar.setVisibility(View.GONE);
                                }
                            }
                        });

                        return;
                    }

                    NewsFeedResponse newsFeedResponse = (NewsFeedResponse) response;
                    listProductIdsOfCarousal = getProductIdFromCarousalList(newsFeedResponse.getCards());
                    // The SKU path only fills the shared pending fields and the flag consumed by
                    // onSkuDetails; it does not compare the request tag.
                    if (listProductIdsOfCarousal.size() > 0) {
                        pendingCarousalListData = newsFeedResponse;
                        isCalledFromCarouselFeeds = true;
                        fetchSkuDetail(listProductIdsOfCarousal);
                    } else {
                        // Ignore the result if a newer request has been started meanwhile
                        if (currentRequestTag.equals(requestTag)) {
                            addPurchasedProductsInCarousalFeedResponse(newsFeedResponse.getCards());
                            onNewsFeedResponse(newsFeedResponse);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Renders carousel data on the UI thread: background and border, slider cards with the
     * auto-rotation and gradient options, matching padding, the countdown clock, and hiding of the
     * whole carousel area when there are no cards. The fill is always the darkest theme colour,
     * and the stroke stays 0 unless the outline flag is set.
     */
    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }

                int fillColor = ContextCompat.getColor(mBaseActivity, R.color.darkest);
                int strokeColor = 0;
                int strokeWidth = 0;

                try {
                    if (newsFeedResponse.isCarousel_box_outline_color()) {
                        strokeColor = Color.parseColor(newsFeedResponse.getCarouselBorderColor());
                        strokeWidth = AppUtils.getPxFromDip(getContext(), getResources().getInteger(R.integer.home_stroke_size));
                    }
                } catch (Exception e) {
                    // An unparsable border colour falls back to grey with the standard stroke
                    // width, the same fallback used for the widget border.
                    strokeColor = Color.parseColor("#A9A9A9");
                    strokeWidth = AppUtils.getPxFromDip(getContext(), getResources().getInteger(R.integer.home_stroke_size));
                }

                Drawable d = AppUtils.getFillDrawable(mBaseActivity, fillColor, strokeColor, null);
                mCarousalView.setBackground(d);
                // The cast needs getCards to return an ArrayList; this stored list is what
                // onPurchase later scans for purchased products.
                listCarousalCards = (ArrayList<NewsFeedItem>) newsFeedResponse.getCards();
                mCarousalView.addSlider(listCarousalCards, newsFeedResponse.isCarousel_auto_rotation(), newsFeedResponse.isCarousel_gradient());
                mCarousalView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                // Sliding starts or stops to match the response, though onResume restarts sliding
                // whenever the carousel view exists.
                if (newsFeedResponse.isCarousel_auto_rotation()) {
                    mCarousalView.startAutoSliding();
                } else {
                    mCarousalView.stopAutoSliding();
                }

                if (carousalProgressBar != null) {
                    carousalProgressBar.setVisibility(View.GONE);
                }
                // No cards hides the carousel parent, including the countdown overlay inside it.
                if (newsFeedResponse.getCards() == null || newsFeedResponse.getCards().size() == 0) {
                    carousalViewLayout.setVisibility(View.GONE);
                }

                if (newsFeedResponse.isEnable_countdown_clock() && countDownTimerView != null) {
                    countDownTimerView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                    countDownTimerView.updateCountDownClockInfo(newsFeedResponse.getCountdown_clock_info());
                }
            }
        });
    }

    /**
     * Flags cards whose product id is already in the purchased map; does nothing when the cards or
     * the map are null, and skips cards without a product id.
     */
    private void addPurchasedProductsInCarousalFeedResponse(List<NewsFeedItem> cards) {
        HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        if (cards == null || purchasedItems == null) {
            return;
        }
        for (NewsFeedItem item : cards) {
            if (TextUtils.isEmpty(item.getProductId())) {
                continue;
            }
            if (purchasedItems.containsKey(item.getProductId())) {
                item.setPurchased(true);
            }
        }
    }

    /**
     * Requests in-app SKU details for the given ids under this fragment's token; the reply reaches
     * onSkuDetails, which routes it by the isCalledFrom flags. Needs a client with subscription
     * controls for the fixed-price setting.
     */
    private void fetchSkuDetail(ArrayList<String> listProductIds) {
        mBaseActivity.getBillingManager().requestSkuDetails(billingManagerRequestToken,
                listProductIds, "inapp",
                AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    /**
     * Collects the non-empty product ids of cards not yet in the purchased map, in card order and
     * keeping duplicates. The purchased map must be set, which the loading order through
     * onActivityCreated and onGetPurchases provides before the carousel is requested.
     */
    private ArrayList<String> getProductIdFromCarousalList(List<NewsFeedItem> cards) {
        ArrayList<String> listProductId = new ArrayList<String>();
        HashMap<String, BillingManager.Sku> items = InAppItemsBean.getInstance().getPurchasedItems();
        for (NewsFeedItem item : cards) {
            String productId = item.getProductId();
            if (productId != null && !productId.equals("")) {
                if (!items.containsKey(productId)) {
                    listProductId.add(productId);
                }
            }
        }
        return listProductId;
    }

    /**
     * Requests CTA rows with the same location, age and gender filters and flattens every row's
     * buttons into one list. Card buttons with unpurchased products wait for SKU details;
     * otherwise the buttons are recorded and the rows built at once. It then collects the
     * hamburger-menu buttons, adds the forum entry, reports the counts to HomeActivity and loads
     * the HTML widget; feeds only supplies a count.
     */
    private void requestCTARowList(final List<FeaturedFeeds> feeds) {
        if (isAlive()) {
            Location currentLoacationObject = ((HomeActivity)getActivity()).getCurrentLoacationObject();
            if (currentLoacationObject != null) {
                latitude = "" + currentLoacationObject.getLatitude();
                longitude = "" + currentLoacationObject.getLongitude();
            }
        }

        String ageFilter = null;
        String genderFilter = null;
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                DateTime birthDate = DateTime.parse(
                        DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()),
                        DateTimeFormat.forPattern("MM/dd/yyyy"));
                int age = Years.yearsBetween(birthDate, DateTime.now()).getYears();
                ageFilter = "" + age;
            }
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                genderFilter = AppSession.getInstance().getMainUser().getGender().toLowerCase();
            }
        }

        RestContext.getCTARowDataAsync(latitude, longitude, ageFilter, genderFilter, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // On failure the widget still loads and HomeActivity is told there are zero CTA
                // menu entries.
                if (!response.isSuccess()) {
                    showResponseError(response);
                    if (mBaseActivity != null) {
                        loadHtmlWidget();
                        if (isAlive())
                            ((HomeActivity) mBaseActivity).makeVisibleHomeIcon(doHaveMainFeed, feeds != null ? feeds.size() : 0, 0);
                    }
                    return;
                }

                // The response object is itself the list of rows.
                ctaRowBeanList = (List<CTARowBean>) response;
                ResponseList<CTAButtonBean> ctaButtonList = new ResponseList<>();
                for (CTARowBean ctaRowBean :
                        ctaRowBeanList) {
                    ctaButtonList.addAll(ctaRowBean.getCta_buttons());
                }

                // The flattened list is saved to preferences before any SKU lookup, and an empty
                // list skips both the lookup and the row building.
                if (ctaButtonList.size() > 0) {
                    SharedPref.getInstance(getActivity()).saveCTAButtonListObject(ctaButtonList);
                    listProductIdsOfCTA = getProductIdFromCTAButtonList(ctaButtonList);
                    // When a SKU lookup is needed, displayCTAButtonData and getCtaRows run later
                    // inside onSkuDetails; the menu count and the widget load below do not wait
                    // for it.
                    if (listProductIdsOfCTA.size() > 0) {
                        pendingCTAButtonBeans = ctaButtonList;
                        isCalledFromCTAButton = true;
                        fetchSkuDetail(listProductIdsOfCTA);
                    } else {
                        addPurchasedProductsInCTAButtonResponse(ctaButtonList);
                        displayCTAButtonData(ctaButtonList);
                        getCtaRows(ctaRowBeanList);
                    }
                }
                // Hamburger entries come from the full flattened list, whether or not a button is
                // also flagged for the home screen.
                ResponseList<CTAButtonBean> hamCtaButtons = new ResponseList<>();
                if (ctaButtonList.size() > 0) {
                    for (CTAButtonBean item : ctaButtonList
                            ) {
                        if (item.isInclude_in_ham_menu()) {
                            hamCtaButtons.add(item);
                        }
                    }
                }
                addForumInCTA(hamCtaButtons);
                if (mBaseActivity != null && isAlive())
                    ((HomeActivity) mBaseActivity).makeVisibleHomeIcon(doHaveMainFeed, feeds != null ? feeds.size() : 0, hamCtaButtons.size());
                // The widget is loaded last, after the CTA rows have been requested or queued for
                // building.
                loadHtmlWidget();
            }
        });
    }

    /**
     * Builds one view per CTA row on the UI thread and appends it to mainView in row order. Each
     * row's button list is replaced in place by just the buttons flagged for the home screen, and
     * rows whose height truncates to 0 (0.6 becomes 0) are skipped. A null or empty row list does
     * nothing.
     */
    private void getCtaRows(List<CTARowBean> ctaRowBeans) {

        if ((ctaRowBeans != null) && (ctaRowBeans.size() > 0)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View vie;
                    for (CTARowBean ctaRowBean :
                            ctaRowBeans) {

                        ResponseList<CTAButtonBean> buttons = new ResponseList<>();
                        for (CTAButtonBean ctaButtonBean : ctaRowBean.getCta_buttons()
                                ) {
                            if (ctaButtonBean.isIncludeInHomeCTA()) {
                                buttons.add(ctaButtonBean);
                            }
                        }
                        ctaRowBean.setCta_buttons(buttons);
                        if ((int) ctaRowBean.getRow_height() == 0) {
                            continue;
                        }
                        // getView returns null for unknown row types and for rows left with no
                        // buttons, and such rows add nothing.
                        vie = getView(ctaRowBean.getRow_type(), ctaRowBean.getCta_buttons(), ctaRowBean.getRow_height());

                        if (vie != null)
                            mainView.addView(vie);
                    }
                }
            });
        }
    }

    /**
     * Sets purchased on button cards whose product id is in the purchased map; no-op when the list
     * or the map is null.
     */
    private void addPurchasedProductsInCTAButtonResponse(ResponseList<CTAButtonBean> ctaButtonBeans) {
        //mark already purchased cards
        HashMap<String, BillingManager.Sku> purchasedItemMap = InAppItemsBean.getInstance().getPurchasedItems();
        if (ctaButtonBeans != null && purchasedItemMap != null) {
            for (CTAButtonBean ctaButtonBean : ctaButtonBeans) {
                NewsFeedItem newsFeedItem = ctaButtonBean.getCard();
                if (newsFeedItem != null && !TextUtils.isEmpty(newsFeedItem.getProductId())
                        && purchasedItemMap.containsKey(newsFeedItem.getProductId())) {
                    newsFeedItem.setPurchased(true);
                }
            }
        }
    }

    /**
     * Only buttons of type card count, and the button type must be non-null since equalsIgnoreCase
     * is called on it. A null purchased map yields an empty list, which sends the caller down the
     * no-lookup path.
     */
    private ArrayList<String> getProductIdFromCTAButtonList(ResponseList<CTAButtonBean> ctaButtonBeans) {
        //product ids of card buttons that are not purchased yet
        ArrayList<String> productIds = new ArrayList<>();
        HashMap<String, BillingManager.Sku> purchasedItemMap = InAppItemsBean.getInstance().getPurchasedItems();
        for (CTAButtonBean ctaButtonBean : ctaButtonBeans) {
            NewsFeedItem newsFeedItem = ctaButtonBean.getCard();
            if (ctaButtonBean.getButton_type().equalsIgnoreCase("card") && newsFeedItem != null
                    && newsFeedItem.getProductId() != null && !newsFeedItem.getProductId().equals("")
                    && purchasedItemMap != null && !purchasedItemMap.containsKey(newsFeedItem.getProductId())) {
                productIds.add(newsFeedItem.getProductId());
            }
        }
        return productIds;
    }

    /**
     * Keeps the raw activity for intents and dialogs and registers this fragment as the
     * back-button listener when hosted by a BaseActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) getBaseActivity()).setBackButtonListener(this);
        }
    }

    /**
     * Clears the background flag and re-checks the lock on the last buy-now item first. A deferred
     * location refresh rebuilds the page and returns early, skipping everything below. Otherwise
     * it collapses search, re-enables dead-object notices, shows or hides the action bar,
     * refreshes the status bar, restarts carousel sliding and opens a card whose id was stored in
     * preferences.
     */
    @Override
    public void onResume() {
        super.onResume();

        isInBackground = false;
        updateLockContent();

        if (doRefreshOnResume) {
            doRefreshOnResume = false;
            refreshPage();
            return;
        }


        // Handle search
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }

        mBaseActivity.getBillingManager().setDeadObjectNotify(this);

        if (Constants.IS_TAB_BAR_ENABLED) {
            ActionBarUtils.setDisplayShowCustomEnabled(mBaseActivity, true);
            ActionBarUtils.show(mBaseActivity);
        } else {
            ActionBarUtils.hide(mBaseActivity);
        }


        // Without the status bar enabled the header is hidden again on every resume.
        if (isUserStatusBarshown) {
            showRequriedUserStatusView();

        } else {
            layoutTopHeader.setVisibility(View.GONE);
        }

        if (mCarousalView != null) {
            mCarousalView.startAutoSliding();

        }
        if (!StringUtils.isBlank(ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn())) {
            showProgressDialog(R.string.dialog_msg_wait);
            String id = ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn();
            // The stored id is removed before the request, so the card is opened at most once even
            // when the request fails.
            ObvomexPrefs.getAppPrefs(getActivity()).removeCardIDgetfromClevertappn();
            RestContext.getSingleCardAsync(id, getActivity(), new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {
                    dismissProgressDialog();
                    if (response != null && response.isSuccess()) {
                        SingleCard card = (SingleCard) response;
                        if (card.getCard() != null) {
                            NewsFeedItem feedItem = card.getCard();
                            openFeedActivity(feedItem);// open the card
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

    /**
     * re-applies the lock condition to the merchandise item at updateBuyNowPosition
     */
    private void updateLockContent() {
        // The position is reset to -1 even when the holder is off screen, so a missed re-check is
        // not retried on a later resume.
        if (updateBuyNowPosition != -1) {
            try {
                // The holder is null when that position is not laid out at the moment.
                MerchandiseHomeScreenAdapter.EventsViewHolder holder = (MerchandiseHomeScreenAdapter.EventsViewHolder) recyclerViewMerchandise.findViewHolderForLayoutPosition(updateBuyNowPosition);
                if (newsFeedItems != null && updateBuyNowPosition < newsFeedItems.size()) {
                    NewsFeedItem newsFeedItem = newsFeedItems.get(updateBuyNowPosition);

                    if (holder != null) {
                        ((LockLayout) holder.locked_layout).checkLockCondition(newsFeedItem);
                    }
                }
                updateBuyNowPosition = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The user refresh requested by the subs CTA happens on the next start, when returning from
     * the subscription screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isOpenUrl) {
            AppUtils.updateUser(getBaseActivity());
            isOpenUrl = false;
        }
    }

    /**
     * Marks the fragment as in the background, stops dead-object notices until onResume re-enables
     * them, and pauses carousel sliding.
     */
    @Override
    public void onPause() {
        super.onPause();
        isInBackground = true;
        mBaseActivity.getBillingManager().setDeadObjectNotify(null);

        if (mCarousalView != null) {
            mCarousalView.stopAutoSliding();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("on stop");
    }

    /**
     * Undoes the registrations made in initMethod inside one try, so a failure in one step skips
     * the later ones, then stops the sale timer. The timer is cancelled only when a sale task
     * exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("on destroy");
        try {
            getBaseActivity().unregisterReceiver(contentChangedReceiver);
            mBaseActivity.getBillingManager().removeListener(billingManagerRequestToken);
            ((BaseActivity) getBaseActivity()).getBillingManager().unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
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
     * A null purchase is ignored. The two subscription products go to the activity's
     * renew-or-cancel handling with the matching SKU from mskus; any other product is flagged in
     * the carousel and CTA lists, added to the shared purchased map and unlocked through
     * ContentAccessUtil.
     */
    @Override
    public void onPurchase(BillingManager.Purchase purchase) {

        if (purchase != null) {

            if (purchase.getProductId().equals(getString(R.string.IAP_VIP_MONTHLY)) || purchase.getProductId().equals(getString(R.string.IAP_VIP_YEARLY))) {


                BillingManager.Sku sku = AppUtils.getselectedSku(purchase.getProductId(), mskus);

                mBaseActivity.vipSubscriptionCancelOrRenew(purchase, sku);

            } else {

                String purchasedProductID = purchase.getProductId();

                //carousals
                if (listCarousalCards != null) {
                    updateCarousalData(purchasedProductID);
                }

                //ctabutton
                if (listCtaButtons != null) {
                    updateCTAData(purchasedProductID);
                }

                //update purchase item list
                addPurchasedProductInPurchasedList(purchasedProductID);

                //unlock
                ContentAccessUtil.addToUnlockContent(purchase.getProductId());

            }
        }
    }

    /**
     * Flags the first button card with the given product id as purchased. The scan ends at the
     * first button that has no card, so buttons after it are not examined.
     */
    private void updateCTAData(String purchasedProductID) {
        //cta Button
        for (CTAButtonBean ctaButtonBean : listCtaButtons) {
            NewsFeedItem newsFeedItem = ctaButtonBean.getCard();
            if (newsFeedItem == null) return;
            if (!TextUtils.isEmpty(newsFeedItem.getProductId())
                    && newsFeedItem.getProductId().equals(purchasedProductID)) {
                newsFeedItem.setPurchased(true);
                break;
            }
        }
    }

    /**
     * Used by the purchase broadcast. A carousel match returns at once, so a product found there
     * is not also flagged among the CTA buttons; buttons without a card are skipped.
     */
    private void updateCarousalAndCTAForPurchasedProduct(String purchasedProductID) {
        //carousals
        if (listCarousalCards != null) {
            for (NewsFeedItem newsFeedItem : listCarousalCards) {
                if (!TextUtils.isEmpty(newsFeedItem.getProductId())
                        && newsFeedItem.getProductId().equals(purchasedProductID)) {
                    newsFeedItem.setPurchased(true);
                    return;
                }
            }
        }

        //cta Button
        if (listCtaButtons != null) {
            for (CTAButtonBean ctaButtonBean : listCtaButtons) {
                NewsFeedItem newsFeedItem = ctaButtonBean.getCard();
                if (newsFeedItem == null) continue;
                if (!TextUtils.isEmpty(newsFeedItem.getProductId())
                        && newsFeedItem.getProductId().equals(purchasedProductID)) {
                    newsFeedItem.setPurchased(true);
                    break;
                }
            }
        }
    }

    /**
     * Inserts a placeholder SKU that holds only the product id, so containsKey checks elsewhere
     * treat the product as bought. Does nothing when the map has not been loaded or already holds
     * the id.
     */
    private void addPurchasedProductInPurchasedList(String purchasedProductID) {
        //update purchase item list
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> purchasedItemMap = InAppItemsBean.getInstance().getPurchasedItems();
            if (!purchasedItemMap.containsKey(purchasedProductID)) {
                BillingManager.Sku sku = new BillingManager.Sku();
                sku.setSku(purchasedProductID);
                purchasedItemMap.put(purchasedProductID, sku);
            }
        }
    }

    /**
     * Flags only the first carousel card carrying this product id.
     */
    private void updateCarousalData(String purchasedProductID) {
//update carousal
        for (NewsFeedItem newsFeedItem : listCarousalCards) {
            if (!TextUtils.isEmpty(newsFeedItem.getProductId())
                    && newsFeedItem.getProductId().equals(purchasedProductID)) {
                newsFeedItem.setPurchased(true);
                break;
            }
        }
    }

    /**
     * Every error code shows the same purchase warning.
     */
    @Override
    public void onPurchaseError(int error) {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    /**
     * Routes one SKU response to the first state that claims it: the subscription list, a retry,
     * the CTA rows, then the carousel. A null list is ignored.
     */
    @Override
    public void onSkuDetails(List<BillingManager.Sku> skus) {


        if (skus == null) {
            return;
        }

        MainUser mainUser = AppSession.getInstance().getMainUser();
        // While mskus is null or empty and the user is a signed-in non-VIP, the incoming list
        // becomes mskus and a purchase request follows. The method returns without touching
        // pending CTA or carousel data, whose flags stay set for a later response.
        if ((mskus == null || mskus.size() == 0) && (mainUser != null && !mainUser.isObvoMexVip())) {
            mskus = skus;
            AppUtils.requestPurchase(((BaseActivity) getBaseActivity()).getBillingManager(), billingManagerRequestToken);
            return;
        }

        // Retry responses only report failure: an empty list shows the fetch error, and a
        // non-empty list is not applied to any card.
        if (isFetchingSkuDetailAgain) {
            isFetchingSkuDetailAgain = false;
            if (skus == null) {
                showErrorIAPFetch();
                return;
            }
            if (skus.size() == 0) {
                showErrorIAPFetch();
                return;
            }
            return;
        }

        if (isCalledFromCTAButton) {
            if (skus.size() == 0) {
                // An empty result records every requested CTA product id as having no SKU, for a
                // later fetchSkuDetailAgain.
                if (listProductIdsOfCTA != null && listProductIdsOfCTA.size() > 0) {
                    arrayListProductIdNotHavingSku.addAll(listProductIdsOfCTA);
                }

            }
            try {
                isCalledFromCTAButton = false;

                // Attaches each SKU to every pending button card with that product id; buttons
                // without a card are skipped here but not in the purchase pass below.
                for (BillingManager.Sku sku : skus) {
                    for (CTAButtonBean ctaButtonBean : pendingCTAButtonBeans) {
                        if (ctaButtonBean.getCard() != null && sku.getSku().equals(ctaButtonBean.getCard().getProductId())) {
                            ctaButtonBean.getCard().setSku(sku);
                        }
                    }
                }
                //mark purchased cards
                HashMap<String, BillingManager.Sku> mapSku = InAppItemsBean.getInstance().getPurchasedItems();
                // Flags cards already in the purchased map. Exceptions are only logged and the
                // finally block still records the buttons and builds the rows, so the CTA section
                // appears even if SKU matching fails part way.
                for (CTAButtonBean ctaButtonBean : pendingCTAButtonBeans) {
                    String skuProductID = ctaButtonBean.getCard().getProductId();
                    if (skuProductID != null && mapSku.containsKey(skuProductID)) {
                        ctaButtonBean.getCard().setPurchased(true);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                displayCTAButtonData(pendingCTAButtonBeans);
                getCtaRows(ctaRowBeanList);
            }
        } else if (isCalledFromCarouselFeeds) {
            // The parked carousel response goes through the same steps: record ids without SKUs on
            // an empty result, attach SKUs by product id, flag purchased cards, and render in the
            // finally block whatever happens.
            if (skus.size() == 0) {
                if (listProductIdsOfCarousal != null && listProductIdsOfCarousal.size() > 0) {
                    arrayListProductIdNotHavingSku.addAll(listProductIdsOfCarousal);
                }
            }
            isCalledFromCarouselFeeds = false;

            try {
                List<NewsFeedItem> newsFeedList = pendingCarousalListData.getCards();
                for (BillingManager.Sku sku : skus) {
                    for (NewsFeedItem newsFeedItem : newsFeedList) {
                        if (sku.getSku().equals(newsFeedItem.getProductId())) {
                            newsFeedItem.setSku(sku);
                        }
                    }
                }

                //mark purchased cards
                HashMap<String, BillingManager.Sku> mapSku = InAppItemsBean.getInstance().getPurchasedItems();
                for (NewsFeedItem newsFeedItem : newsFeedList) {

                    String skuProductID = newsFeedItem.getProductId();
                    if (skuProductID != null && mapSku.containsKey(skuProductID)) {
                        newsFeedItem.setPurchased(true);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //deliver the pending carousel data
                onNewsFeedResponse(pendingCarousalListData);
            }

        }

    }

    /**
     * Appends the home-screen buttons to listCtaButtons without clearing it first, so each call on
     * the same view adds to the list.
     */
    private void displayCTAButtonData(ResponseList<CTAButtonBean> ctaButtonBeans) {

        for (CTAButtonBean singleCTAButton : ctaButtonBeans) {
            if (singleCTAButton.isIncludeInHomeCTA()) {
                listCtaButtons.add(singleCTAButton);
            }
        }
    }

    /**
     * Shows the generic fetch error through the host activity; used for empty retry results and
     * null SKUs from onIapUnlock.
     */
    private void showErrorIAPFetch() {
        BaseActivity baseActivity = mBaseActivity;
        baseActivity.showWarningDialog(baseActivity.getString(R.string.inapp_fetch_product_error));
    }

    /**
     * Stores the purchase map shared through InAppItemsBean and resumes the loading chain held
     * back in onActivityCreated.
     */
    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> purchasedItems) {
        InAppItemsBean.getInstance().setPurchasedItems(purchasedItems);
        executePendingOnActivityResult();

    }

    /**
     * Inflates the feed menu, shows the search item only with the tab bar, and wires the search
     * view's hint, colours and listeners. Expanding search hides every menu item after noting
     * which were already hidden; collapse and close restore the rest.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.newsfeed_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);

        AppUtils.changeMenuItemColor(getContext(), searchMenuItem.getIcon());

        if (Constants.IS_TAB_BAR_ENABLED) {
            searchMenuItem.setVisible(true);
        } else {
            searchMenuItem.setVisible(false);
        }

        // Hide the other menu items while the search view is expanded
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            private boolean isSearchViewExpanded;

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Indexes rather than items are recorded, so restoring relies on the menu keeping
                // the same order between expand and collapse.
                invisibleMenuItem.clear();
                for (int i = 0; i < menu.size(); i++) {
                    if (!menu.getItem(i).isVisible()) {
                        invisibleMenuItem.add(i);
                    }
                    menu.getItem(i).setVisible(false);
                }
                isSearchViewExpanded = true;
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restores only after a matching expand, so a collapse with no expand leaves the
                // menu as it is.
                if (isSearchViewExpanded) {

                    for (int i = 0; i < menu.size(); i++) {
                        if (!invisibleMenuItem.contains(i)) {
                            menu.getItem(i).setVisible(true);
                        }
                    }
                }
                isSearchViewExpanded = false;
                return true;
            }
        });

        // Get SearchView and set the listener
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        // Feed search gets a fixed hint; otherwise the hint names the configured plural labels for
        // songs, albums and genres.
        if (AppUtils.isFeedSearch()) {
            searchView.setQueryHint(getString(R.string.search_hint_text1));
        } else {
            String customEventName = String.format(getString(R.string.search_hint_aap), AppUtils.getSongPluralName(getContext()), AppUtils.getAlbumPluralDynamicName(getContext()), AppUtils.getGenrePluralDynamicName(getContext()));
            searchView.setQueryHint(customEventName);
        }
        // Closing restores visibility without checking whether an expand happened first.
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

        AppUtils.changeBackColor(getContext(), ((HomeActivity) getBaseActivity()).getToolbar());
        AppUtils.changeSearchViewTextColor(getContext(), searchView);
    }

    // Called when the user clicks search button
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Feed search sends the query to FeedActivity and marks in preferences that the feed was
        // opened from outside; otherwise the query goes to the audio player. The action view
        // collapses first, so the menu is back before the new screen opens.
        searchView.clearFocus();
        Intent intent;
        boolean isFeedSearch = AppUtils.isFeedSearch();
        MenuItemCompat.collapseActionView(searchMenuItem);
        if (isFeedSearch) {
            ObvomexPrefs.getAppPrefs(mActivity).setIsFromOutside(true);
            intent = new Intent(getActivity(), FeedActivity.class);
        } else {
            intent = new Intent(getActivity(), AdvanceAudioPlayerActivity.class);
        }
        intent.putExtra("search_extra", query);
        startActivity(intent);
        return true;
    }

    /*
     * Called when a carousel card is clicked
     */
    @Override
    public void onClick(View view, Object data, int position) {
        // Handles a tap on a carousel card: drops cards that fail RestContext's group validation,
        // sends analytics with the content type, a capped title and the card's meta tags, then
        // opens the card through onCardClicked.
        NewsFeedItem item = (NewsFeedItem) data;
        if (!RestContext.isCardValidateAsGroups(item)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (item != null) {
            map.put("Content Type", item.getTypeForClevertap());
            String postName = item.getDisplayTitle(getContext());
            // A 1500-character title is cut to its first 1024 characters for analytics; shorter
            // titles pass unchanged.
            if (!StringUtils.isBlank(postName) && postName.length() > 1024) {
                postName = postName.substring(0, 1024);
            }

            map.put("Post Name Carousel", postName);
            AppUtils.setCleverTabMetaTags(map, AppDelegate.getInstance().getObvomexClient(), item);

            TammAnalyticsManager.callFeedInteraction(item.getId());
            TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedInteraction", false, null, false, null, null, null, null, null);
            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Interactions", map);

            AppDelegate.getInstance().getGoogleAnalyticsProvider()
                    .sendGAEvent(item.getType(),
                            "Feed Content Interactions",
                            item.getDisplayTitle(getContext()));
            onCardClicked(item);
        }
    }

    /**
     * Styles the status bar from the user_status_bar config, falling back to a fixed colour
     * whenever a value is missing or unparsable: white login text, light grey first row, dark grey
     * second row with black register text, #555555 buttons, white fill and dark grey border. Needs
     * a non-null client, home screen and status bar config.
     */
    private void updateStatusBarTheme() {

        USBBean userStatusBarBean = AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar();

        if (!StringUtils.isBlank(userStatusBarBean.getUsb_logo())) {
            imageviewHeaderDc.setVisibility(View.VISIBLE);
            ImageHelper.displayHomeAvatarImage(userStatusBarBean.getUsb_logo(), imageviewHeaderDc);
        } else
            imageviewHeaderDc.setVisibility(View.GONE);

        int login_button_text_Color;
        int first_row_fontColor;
        int second_row_fontColor;
        int button_color;
        int stroke_color;
        int background_color;
        int authenticate_button;
        int white = Color.parseColor("#FFFFFF");
        int gray = Color.parseColor("#D3D3D3");
        int dark_gray = Color.parseColor("#A9A9A9");
        int black = Color.parseColor("#000000");
        try {
            login_button_text_Color = Color.parseColor(userStatusBarBean.getLogin_font_color());
            buttonLogin.setTextColor(login_button_text_Color);
            buttonRegister.setTextColor(login_button_text_Color);
        } catch (Exception e) {
            buttonLogin.setTextColor(white);
            buttonRegister.setTextColor(white);
        }
        try {
            first_row_fontColor = Color.parseColor(userStatusBarBean.getFirst_font_color());
        } catch (Exception e) {
            first_row_fontColor = gray;
        }
        mSupporterMinLevelTxt.setTextColor(first_row_fontColor);

        /**
         * Handling for Max level
         */
        mSupporterMaxLevelTxt.setTextColor(first_row_fontColor);
        mReachedMaxLevelText.setTextColor(first_row_fontColor);

        try {
            second_row_fontColor = Color.parseColor(userStatusBarBean.getSecond_font_color());
            mRegisterText.setTextColor(second_row_fontColor);
        } catch (Exception e) {
            second_row_fontColor = dark_gray;
            mRegisterText.setTextColor(black);
        }
        mUserPoints.setTextColor(second_row_fontColor);

        textviewUpgradeLevel.setTextColor(second_row_fontColor);
        mtextview_lifetime.setTextColor(second_row_fontColor);
        mUserPointsTxt.setTextColor(second_row_fontColor);

        try {
            authenticate_button = Color.parseColor(userStatusBarBean.getLogin_button_color());
        } catch (Exception e) {
            authenticate_button = Color.parseColor("#555555");
        }

        buttonLogin.setBackgroundColor(authenticate_button);


        try {
            button_color = Color.parseColor(userStatusBarBean.getRegister_button_color());
        } catch (Exception e) {
            button_color = Color.parseColor("#555555");
        }

        buttonRegister.setBackgroundColor(button_color);
        try {
            background_color = Color.parseColor(userStatusBarBean.getUsb_fill());
        } catch (Exception e) {
            background_color = white;
        }
        // The stroke colour is 0 when the outline flag is off; an unparsable border colour becomes
        // dark grey.
        try {
            if (userStatusBarBean.isUsb_outline_color()) {
                stroke_color = Color.parseColor(userStatusBarBean.getUsb_border());
            } else
                stroke_color = 0;
        } catch (Exception e) {
            stroke_color = dark_gray;
        }

        Drawable texture = null;
        if (userStatusBarBean.isUsb_apply_texture())
            texture = ContextCompat.getDrawable(mBaseActivity, R.drawable.repeat_pattern_file);


        // With a background image, the border is drawn as padding around the image and the header
        // itself is transparent; without one, the image view is hidden and the header gets the
        // fill, stroke and optional repeating texture.
        if (!StringUtils.isBlank(userStatusBarBean.getUsb_bg_image())) {
            ImageHelper.displayDefaultImage(userStatusBarBean.getUsb_bg_image(), statusBarBg);
            if (userStatusBarBean.isUsb_outline_color()) {
                int border_Width = AppUtils.getPxFromDip(mActivity, mActivity.getResources().getInteger(R.integer.home_stroke_size));
                statusBarBg.setPadding(border_Width, border_Width, border_Width, border_Width);
                statusBarBg.setBackground(AppUtils.getFillDrawable(mBaseActivity, 0, stroke_color, null));
            }
            layoutTopHeader.setBackgroundColor(Color.TRANSPARENT);
        } else {
            statusBarBg.setVisibility(View.GONE);
            layoutTopHeader.setBackground(AppUtils.getFillDrawable(mBaseActivity, background_color, stroke_color, texture));
        }
        // The progress bar reuses these two variables: the first-row font colour if it parses,
        // else light grey, and the CMS primary colour if available, else dark grey.
        try {
            gray = Color.parseColor(userStatusBarBean.getFirst_font_color());
        } catch (Exception ignored) {
        }
        try {
            dark_gray = AppUtils.getObvomexPrimaryColorCms(getActivity());
        } catch (Exception ignored) {
        }
        AppUtils.setProgressDrawable(progressLevel, gray, dark_gray);
    }

    /**
     * Shows the registered or the guest layout. A registered user is rendered at once from the
     * cached user, then refetched on a worker thread and re-rendered with the new score and level;
     * a failure with an invalid token logs the user out. Header taps open the profile only with
     * the tab bar, and the touch handlers are removed for guests.
     */
    private void showRequriedUserStatusView() {
        if (!isGuestUser()) {
            layoutGuestUser.setVisibility(View.GONE);
            layoutRegisteredUser.setVisibility(View.VISIBLE);
            if (Constants.IS_TAB_BAR_ENABLED) {
                layoutTopHeader.setOnTouchListener(mDimTouchListener);
                layoutRegisteredUser.setOnTouchListener(mDimTouchListener);
            }
            final MainUser mainUser = AppDelegate.getUserManager().getUser();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Response userResponse = RestContext.getUser(AppSession.getInstance().getMainUser().getId());
                    if (userResponse.isSuccess() && isAlive()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Some times the AppSession.getInstance().getMainUser() return null.
                                if (AppSession.getInstance().getMainUser() != null && mainUser != null) {
                                    // Update points and level with the fetched values
                                    mainUser.setScore(((MainUser) userResponse).getScore());
                                    mainUser.setLevel(((MainUser) userResponse).getLevel());
                                    AppSession.getInstance().getMainUser().setScore(((MainUser) userResponse).getScore());
                                    AppSession.getInstance().getMainUser().setLevel(((MainUser) userResponse).getLevel());

                                    // The coin balance is overwritten only while either copy is
                                    // below 1100; when both copies are at or above that, the
                                    // locally held balance is kept.
                                    if (mainUser.getCoinBalance() < 1100d || AppSession.getInstance().getMainUser().getCoinBalance() < 1100d) {
                                        mainUser.setCoinBalance(((MainUser) userResponse).getCoinBalance());
                                        AppSession.getInstance().getMainUser().setCoinBalance(((MainUser) userResponse).getCoinBalance());
                                    }
                                    updateUserStatusBarUI(mainUser);
                                }
                            }
                        });
                    } else {
                        // Handling Token Expiration
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Also runs when the fetch succeeded but the fragment is no longer
                                // alive; the token check then decides whether to log out.
                                if (AppAuthTokenValidator.isTokenInValid(userResponse))
                                    ((BaseActivity) getBaseActivity()).logoutAndGoToLoginScreen();
                            }
                        });
                    }
                }
            });
            thread.start();
            // Renders the cached user right away; the fetch above updates the bar later.
            updateUserStatusBarUI(mainUser);
        } else {
            layoutGuestUser.setVisibility(View.VISIBLE);
            layoutRegisteredUser.setVisibility(View.GONE);
            layoutTopHeader.setOnTouchListener(null);
            layoutRegisteredUser.setOnTouchListener(null);
        }
    }

    /**
     * Fills the status bar for the user's level. The level name is matched against a four-entry
     * string array to find the next level; progress is the share of the way from the previous
     * threshold to the current one, the upgrade line shows the coins still needed, and the points
     * show the score. Registered users have the bar hidden when coins are disabled.
     */
    private void updateUserStatusBarUI(MainUser mainUser) {
        if (AppDelegate.getInstance().getObvomexClient() == null || mainUser == null)
            return;
        if (!isAlive()) {
            return;
        }

        //Hide profile status if coins are disabled
        if (!mainUser.isGuest() && AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            if (topProfileStatus != null) {
                topProfileStatus.setVisibility(View.GONE);
                return;
            }
        }
        // Guests keep the bar visible even when coins are disabled.
        topProfileStatus.setVisibility(View.VISIBLE);
        String nextLevelName;
        double nextLevelMaxAmount;
        double userPreviousLevelMaxAmount;
        double userPercentageLeftForNextLevel;
        double userPercentageGainedToCurrentLevel;
        List<String> supporter_Levels;
        if (mainUser == null || getApplicationContext() == null)
            return;

        // The array must hold at least four entries, since indexes 0 to 3 are read below.
        supporter_Levels = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.constant_supportlevel));

        // "getLevel()" will return current user level.
        String currentUserLevel = mainUser.getLevel();
        String fullUserLevel = AppUtils.getSupporterLevelDisplayForHomeScreen(currentUserLevel.toLowerCase());
        nextLevelName = "";
        ImageHelper.displayHomeAvatarImage(mainUser.getImgUrl(), mProfileImage);
        mSupporterMinLevelTxt.setText(fullUserLevel.toUpperCase());

        // A level matching none of the four entries leaves nextLevelName empty and takes the final
        // branch below, with full progress.
        if (currentUserLevel.equalsIgnoreCase(supporter_Levels.get(0))) {
            nextLevelName = supporter_Levels.get(1);
            mReachedMaxLevelText.setVisibility(View.INVISIBLE);
            mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
            mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);
        } else if (currentUserLevel.equalsIgnoreCase(supporter_Levels.get(1))) {
            nextLevelName = supporter_Levels.get(2);
            mReachedMaxLevelText.setVisibility(View.INVISIBLE);
            mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
            mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);
        } else if (currentUserLevel.equalsIgnoreCase(supporter_Levels.get(2))) {
            nextLevelName = supporter_Levels.get(3);
            mReachedMaxLevelText.setVisibility(View.INVISIBLE);
            mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
            mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);

        } else if (currentUserLevel.equalsIgnoreCase(supporter_Levels.get(3))) {
            nextLevelName = "";
            mReachedMaxLevelText.setVisibility(View.VISIBLE);
            mSupporterMinLevelTxt.setVisibility(View.INVISIBLE);
            mSupporterMaxLevelTxt.setVisibility(View.INVISIBLE);

            mReachedMaxLevelText.setText(getString(R.string.reached_max_level_text, fullUserLevel));
        }
        // For the top level the next name is empty, so the upgrade line shows the congratulation
        // text instead.
        mSupporterMaxLevelTxt.setText(AppUtils.getSupporterLevelDisplayForHomeScreen(nextLevelName.toLowerCase()).toUpperCase());
        // Negative scores are shown as zero
        double score = mainUser.getScore();
        // Negative scores are treated as zero for the reach check, the progress and the points
        // text.
        if (score < 0) {
            score = 0;
        }
        AppUtils.adjustEventReach10KPoint(mBaseActivity, score);
        double userPercentGainedToNextLevel = 0;
        // First level: progress is the score over the first threshold, so a score of 250 with a
        // threshold of 1000 gives 0.25, shown as 25 of 100; coins left are threshold + 1 - score,
        // here 751.
        if (nextLevelName.equalsIgnoreCase(supporter_Levels.get(1))) {
            nextLevelMaxAmount = AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount() + 1;
            userPercentageLeftForNextLevel = nextLevelMaxAmount - score;
            userPercentGainedToNextLevel = 100;
            progressLevel.setMax(100);
            userPercentageGainedToCurrentLevel = score / AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount();
        } else if (nextLevelName.equalsIgnoreCase(supporter_Levels.get(2))) {
            nextLevelMaxAmount = AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount() + 1;
            userPercentageLeftForNextLevel = nextLevelMaxAmount - score;
            userPercentGainedToNextLevel = 100;
            progressLevel.setMax(100);
            userPreviousLevelMaxAmount = AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount();
            // Middle levels measure within the band: thresholds 1000 and 5000 with a score of 3000
            // give (3000-1000)/(5000-1000) = 0.5, shown as 50, with 2001 coins left.
            userPercentageGainedToCurrentLevel = (score - userPreviousLevelMaxAmount) / (AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount() - userPreviousLevelMaxAmount);
        } else if (nextLevelName.equalsIgnoreCase(supporter_Levels.get(3))) {
            nextLevelMaxAmount = AppDelegate.getInstance().getObvomexClient().getGoldLevelMaxAmmount() + 1;
            userPercentageLeftForNextLevel = nextLevelMaxAmount - score;
            userPercentGainedToNextLevel = 100;
            progressLevel.setMax(100);
            userPreviousLevelMaxAmount = AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount();
            userPercentageGainedToCurrentLevel = (score - userPreviousLevelMaxAmount) / (AppDelegate.getInstance().getObvomexClient().getGoldLevelMaxAmmount() - userPreviousLevelMaxAmount);
        } else {
            nextLevelMaxAmount = 0;
            userPreviousLevelMaxAmount = 0;
            userPercentageGainedToCurrentLevel = 100;
            userPercentageLeftForNextLevel = 0;
            userPercentGainedToNextLevel = 100;
            progressLevel.setMax(100);

        }
        // Shrink the font for long level names.
        setTextSizeonUserStatusBar(fullUserLevel.length(), mSupporterMaxLevelTxt.getText().toString().length());
        DecimalFormat dateNumFormat = new DecimalFormat("#,###");
        DecimalFormat decFormat = new DecimalFormat("#.#");
        String coins_name = getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null &&
                !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coins_name = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        // The #,### pattern groups thousands, so 2001 coins left shows as 2,001 followed by the
        // coin name and the next level.
        if (!mSupporterMaxLevelTxt.getText().toString().equals(""))
            textviewUpgradeLevel.setText(dateNumFormat.format(userPercentageLeftForNextLevel) + " " + coins_name.toUpperCase() + " " + getString(R.string.text_to) + " " + mSupporterMaxLevelTxt.getText().toString());
        else
            textviewUpgradeLevel.setText(getString(R.string.congrats_text));
        mUserPoints.setText(StringUtils.formatRelativeNumber(score, 1000L, 1));
        mUserPointsTxt.setText(coins_name.toUpperCase());
        progressLevel.setProgress((int) (userPercentGainedToNextLevel * userPercentageGainedToCurrentLevel));
        if (!mIsProgressAnimated) {
            AppUtils.progressBarAnimation(progressLevel, (int) (userPercentGainedToNextLevel * userPercentageGainedToCurrentLevel));
            mIsProgressAnimated = true;
        }
    }

    /**
     * Treats any failure while reading the user, such as a null main user, as a guest.
     */
    private boolean isGuestUser() {
        boolean isGuestUser;
        try {
            isGuestUser = AppSession.getInstance().getMainUser().isGuest();
        } catch (Exception e) {
            e.printStackTrace();
            isGuestUser = true;
        }
        return isGuestUser;
    }

    /**
     * Shrinks the status bar text for long names: both names up to 8 characters give 11, up to 16
     * give 10, and anything longer gives 8, so lengths 6 and 12 give 10. A coin name longer than 9
     * characters forces 9.2 regardless.
     */
    private void setTextSizeonUserStatusBar(int currentUserLevelLength, int nextUserMaxLevelTxtLength) {
        float textSize;
        String coinName = "coins";

        if (currentUserLevelLength <= 16 && nextUserMaxLevelTxtLength <= 16) {
            if (currentUserLevelLength <= 8 && nextUserMaxLevelTxtLength <= 8)
                textSize = 11.0f;
            else
                textSize = 10.0f;
        } else {
            textSize = 8.0f;
        }
        if (AppSession.getInstance().getObvoMexClient() != null &&
                !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }

        if (coinName.length() > 9) {
            textSize = (float) 9.2;
        }

        mSupporterMinLevelTxt.setTextSize(textSize);
        mReachedMaxLevelText.setTextSize(textSize);
        mSupporterMaxLevelTxt.setTextSize(textSize);
        textviewUpgradeLevel.setTextSize(textSize);
        mUserPointsTxt.setTextSize(textSize);
    }

    /**
     * Turns a row type and height percentage into a view. The height is a percentage of the screen
     * width, so 25 on a 1080 px screen gives 270 px; scrollable types become a horizontal list,
     * fixed types a row of buttons, and unknown types yield null.
     */
    private View getView(int cardId, List<CTAButtonBean> ctaButtonBeans, float heightPercent) {
        View view = null;
        int cardHeight = (int) (screenWidth * heightPercent / 100);
        switch (cardId) {
            case Constants.ROW_TYPE_SCROLABLE:
            case Constants.ROW_TYPE_SCROLABLE_33_33:
            case Constants.ROW_TYPE_SCROLABLE_25_25:
                view = getSlidingWidget(ctaButtonBeans, cardHeight);
                break;
            case Constants.ROW_TYPE_NON_SCROLABLE_FILL_WIDTH:
            case Constants.ROW_TYPE_NON_SCROLABLE_50_50:
            case Constants.ROW_TYPE_NON_SCROLABLE_60_40:
                view = createCTAsView(ctaButtonBeans, cardHeight, cardId);
                break;
        }
        return view;
    }

    private View createCTAsView(List<CTAButtonBean> mCtaButtonBeans, int cardHeight, int
            cardId) {
        View view = null;
        if (mCtaButtonBeans != null && mCtaButtonBeans.size() > 0) {
            int ctaWidth;
            for (CTAButtonBean temp : mCtaButtonBeans) {
                // Converts the button's percentage width to pixels (50 on 1080 px gives 540) and
                // hands it to withWidth with the row height; getCTAsWidget later sizes each view
                // from cta.getWidth().
                ctaWidth = screenWidth * temp.getWidth() / 100;
                temp.withWidth(ctaWidth).withHeight(cardHeight);
            }
            view = getCTAsWidget(mCtaButtonBeans, cardHeight, cardId);
        }

        return view;
    }

    private View getCTAsWidget(List<CTAButtonBean> ctaButtonBeans, int cardHeight, int cardId) {
        LinearLayout linearLayoutContainer = new LinearLayout(getContext());
        linearLayoutContainer.setOrientation(LinearLayout.HORIZONTAL);
        // With motion event splitting off, two buttons in the row cannot receive separate touches
        // at the same time.
        linearLayoutContainer.setMotionEventSplittingEnabled(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, cardHeight);
        linearLayoutContainer.setLayoutParams(layoutParams);
        for (CTAButtonBean cta : ctaButtonBeans) {
            final CTAButtonView ctaButtonView = new CTAButtonView(getContext());
            ctaButtonView.setCtaButtonBean(cta);
            ctaButtonView.setData(cta.getBackground_image(), cta.getTitle(), cta);
            ctaButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performOperationWhenCtaClicked(ctaButtonView.getCtaButtonBean());
                }
            });
            linearLayoutContainer.addView(ctaButtonView);
            ctaButtonView.setViewHeightAndWidth(cta.getWidth(), cardHeight);
        }
        return linearLayoutContainer;
    }

    /**
     * Builds a horizontal list of CTA buttons with left and right arrows. Widths go from percent
     * to pixels and the row height drops to the narrowest width seen so far, keeping buttons no
     * taller than wide; earlier buttons keep the height in effect when they were processed. With
     * 500 px height and widths of 40% and 30% on 1080 px, the first gets 432 px and the second 324
     * px.
     */
    private View getSlidingWidget(List<CTAButtonBean> ctaButtonBeans, int cardHeight) {
        final boolean[] isChecked = {false};
        if (ctaButtonBeans != null && ctaButtonBeans.size() > 0) {
            int ctaWidth;
            // Keep the CTA height no greater than its width
            for (CTAButtonBean temp : ctaButtonBeans) {
                ctaWidth = screenWidth * temp.getWidth() / 100;
                if (cardHeight > ctaWidth)
                    cardHeight = ctaWidth;
                temp.withWidth(ctaWidth).withHeight(cardHeight);
            }
            View view = View.inflate(getContext(), R.layout.layout_home_fragment_zbb_sliding_view, null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            final ImageView leftArrow = view.findViewById(R.id.left_arrow);
            final ImageView rightArrow = view.findViewById(R.id.right_arrow);
            int padding = (int) getResources().getDimension(R.dimen.carousal_arrow_padding);
            leftArrow.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousal_arrow_width);
            leftArrow.getLayoutParams().height = (int) getResources().getDimension(R.dimen.carousal_arrow_height);
            leftArrow.setPadding(padding, padding, padding, padding);
            leftArrow.setImageResource(R.drawable.ic_left);
            rightArrow.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousal_arrow_width);
            rightArrow.getLayoutParams().height = (int) getResources().getDimension(R.dimen.carousal_arrow_height);
            rightArrow.setPadding(padding, padding, padding, padding);
            rightArrow.setImageResource(R.drawable.ic_right);
            AppUtils.increaseTouchArea(leftArrow);
            AppUtils.increaseTouchArea(rightArrow);
            final RecyclerView mRecyclerView = view.findViewById(R.id.home_sliding_view);
            mRecyclerView.setLayoutManager(layoutManager);
            HomeSlidingViewAdapter mAdapter = new HomeSlidingViewAdapter(mActivity, ctaButtonBeans);
            mAdapter.setCtaClickListener((ctaButtonBean -> MosaicHomeFragment.this.performOperationWhenCtaClicked(ctaButtonBean)));
            mRecyclerView.setAdapter(mAdapter);
            // The list starts at position 0, so the left arrow starts hidden;
            // handleArrowVisibility updates both arrows after each arrow tap and scroll.
            leftArrow.setVisibility(View.GONE);
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
                        int firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        try {
                            // Steps back one item from the first visible position; exceptions from
                            // that position arithmetic are ignored.
                            layoutManager.scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                        } catch (Exception ignored) {
                        }

                        AppUtils.handleArrowVisibility(leftArrow, rightArrow, mRecyclerView, layoutManager);

                    }
                }
            });

            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        int lastCompleteVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        // When the last visible item is fully visible, the right arrow hides
                        // itself before scrolling.
                        if (lastVisiblePosition == lastCompleteVisiblePosition)
                            view.setVisibility(View.GONE);
                        try {
                            layoutManager.scrollToPosition(layoutManager.findLastCompletelyVisibleItemPosition() + 1);
                        } catch (Exception ignored) {
                        }
                        AppUtils.handleArrowVisibility(leftArrow, rightArrow, mRecyclerView, layoutManager);
                    }

                }
            });

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    AppUtils.handleArrowVisibility(leftArrow, rightArrow, mRecyclerView, layoutManager);
                }
            });

            return view;
        } else {
            return null;
        }
    }

    /**
     * Binds the widget container and its two WebViews; the second stays hidden until setWebView
     * moves measured content into it.
     */
    private void getHomeScreenWidget(View mRootView) {
        mHtmlWidgetLayout = mRootView.findViewById(R.id.html_widget_layout);
        mWebview = (WebView) mRootView.findViewById(R.id.html_widget_web_view);
        mWebviewForPercent = (WebView) mRootView.findViewById(R.id.html_widget_web_view_percent);
        mWebviewForPercent.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Binds the status bar views, caps the points and coin label at 21% of the screen width (226
     * px on 1080), applies the bold font and touch handling, adapts the login area for OpenID and
     * then themes the bar.
     */
    private void getUserStatusBarView(View view) {
        int  maxShowableWidthInStatusBar = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.21f);
        layoutTopHeader = view.findViewById(R.id.layout_top_header);

        layoutGuestUser = (LinearLayout) view.findViewById(R.id.layout_guest_user);
        layoutRegisteredUser = view.findViewById(R.id.layout_registered_user);
        progressLevel = (ProgressBar) view.findViewById(R.id.progress_level);
        statusBarBg = (ImageView) view.findViewById(R.id.home_top_profile_bar_bg);
        topProfileStatus = view.findViewById(R.id.layout_top_header);
        imageviewHeaderDc = (ImageView) view.findViewById(R.id.imageview_header_dc);

        mProfileImage = (ImageView) view.findViewById(R.id.imageview_profile_image);
        mRegisterText = (TextView) view.findViewById(R.id.register_text_home);
        buttonLogin = (Button) view.findViewById(R.id.button_login);
        buttonRegister = (Button) view.findViewById(R.id.button_register);
        divider = view.findViewById(R.id.divider);
        // With OpenID outside private communities there is a single login button with OpenID text,
        // and no register button or divider.
        if(Constants.IS_OPENID_ENABLED && !AppUtils.isPrivateCommunity()){
            buttonRegister.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            mRegisterText.setText(getString(com.obvomex.ObvoMex.R.string.login_now_reward));
            buttonLogin.setText(getString(R.string.OPENID_BUTTON_TEXT));
        }
        mSupporterMinLevelTxt = (TextView) view.findViewById(R.id.textview_min_level);
        mSupporterMaxLevelTxt = (TextView) view.findViewById(R.id.textview_max_level);
        mReachedMaxLevelText = (TextView) view.findViewById(R.id.textview_reach_max_level);
        mUserPoints = (TextView) view.findViewById(R.id.textview_points);
        mtextview_lifetime= (TextView) view.findViewById(R.id.textview_lifetime);
        mUserPointsTxt = (TextView) view.findViewById(R.id.textview_pt);
        textviewUpgradeLevel = (TextView) view.findViewById(R.id.textview_upgrade_level);
        mUserPoints.setMaxWidth(maxShowableWidthInStatusBar);
        mUserPointsTxt.setMaxWidth(maxShowableWidthInStatusBar);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Bold.ttf");
        mSupporterMinLevelTxt.setTypeface(typeface);
        mSupporterMaxLevelTxt.setTypeface(typeface);
        mReachedMaxLevelText.setTypeface(typeface);
        mUserPoints.setTypeface(typeface);
        mUserPointsTxt.setTypeface(typeface);
        textviewUpgradeLevel.setTypeface(typeface);
        mRegisterText.setTypeface(typeface);
        buttonLogin.setTypeface(typeface);
        buttonRegister.setTypeface(typeface);
        buttonLogin.setOnTouchListener(mDimTouchListener);
        buttonRegister.setOnTouchListener(mDimTouchListener);

        // Theming needs the views bound above, so it runs last.
        updateStatusBarTheme();
    }

    /**
     * Binds the carousel and, once it is laid out, sizes its parent to the full screen width and
     * to the smaller of half that width and the carousel's measured height: on 1080 px a carousel
     * measured at 600 gets 540 and one at 400 keeps 400. It also routes card taps to onClick and
     * gives the carousel the scroll view.
     */
    private void getCarousalView(View mRootView) {
        mCarousalView = mRootView.findViewById(R.id.carousal_view_home);
        mCarousalView.post(new Runnable() {
            @Override
            public void run() {
                // Carousel height is capped at half the screen width
                int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                int screenHeight = screenWidth / 2;
                if (screenHeight <= mCarousalView.getMeasuredHeight()) {
                    carousalViewLayout.getLayoutParams().height = screenHeight;
                    carousalViewLayout.getLayoutParams().width = screenWidth;
                } else {
                    carousalViewLayout.getLayoutParams().height = mCarousalView.getMeasuredHeight();
                    carousalViewLayout.getLayoutParams().width = screenWidth;
                }

            }
        });
        carousalProgressBar = mRootView.findViewById(R.id.carousalpbImageLoading);
        AppUtils.changeIndeterminateProgressColor(getContext(), carousalProgressBar);
        mCarousalView.setOnImageClickListener(this);
        mCarousalView.setScrollViewRef(mScrollView);
    }

    /**
     * Handles a CTA tap. Buttons without a type, or whose card is not available to the user, are
     * ignored; analytics are recorded, gender-firewall content is blocked, then the button type
     * decides the action. Most types first send guests to the guest warning when the button is
     * restricted by age or gender; the card type relies on onCardClicked and its own access
     * checks. Unknown types do nothing.
     */
    private void performOperationWhenCtaClicked(CTAButtonBean ctaButtonBean) {
        if (ctaButtonBean == null || TextUtils.isEmpty(ctaButtonBean.getButton_type())) {
            return;
        } else if (ctaButtonBean.getCard() != null && !AppUtils.isAvailableToUser(getBaseActivity(), ctaButtonBean.getCard())) {
            return;
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("Content Type", "CTA Button");
        properties.put("Post Name CTA Button", AppUtils.checkAndReturenMaxCharaterLimit(ctaButtonBean.getTitle()));
        if (ctaButtonBean.getButton_type().equalsIgnoreCase("card")) {
            AppUtils.setCleverTabMetaTags(properties, AppDelegate.getInstance().getObvomexClient(), ctaButtonBean.getCard());
        }
        AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Interactions", properties);
        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent("CTA Button", "Feed Content Interactions", ctaButtonBean.getTitle());
        // A gender-firewall restriction shows its warning before any type-specific handling, card
        // buttons included.
        Filters.GenderFireWallFilter genderFireWallFilter = new Filters().new GenderFireWallFilter();
        boolean isRestrictedByGenderFireWall = genderFireWallFilter.isCardRestrictedByGenderFirewall(ctaButtonBean);

        if (isRestrictedByGenderFireWall) {
            showWarningDialog(getString(R.string.you_can_not_access_this_content));
        } else {
            switch (ctaButtonBean.getButton_type()) {
                case "rl":
                    // rl opens the city list dialog.
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        showLocationDialog();
                    }
                    break;

                case "ek":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        showEmojiKeyBoardPopup();
                    }
                    break;
                case "ct":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        // ct opens FeedActivity on the tab named by the button's content type, and
                        // only when the tab bar is enabled.
                        if (Constants.IS_TAB_BAR_ENABLED) {
                            String tabName = ctaButtonBean.getContent_type();
                            Intent mIntent = new Intent(mActivity, FeedActivity.class);
                            mIntent.putExtra("TAB_NAME", String.valueOf(tabName));
                            mIntent.putExtra("extra_from_class", HomeActivity.class.getName());
                            mIntent.putExtra("ct_btn_type", true);
                            mActivity.startActivity(mIntent);
                        }
                    }
                    break;
                case "el":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        // mailto links go to the mail client; other external links open with an
                        // optional custom header bundle, in-app unless the button asks for the
                        // external browser.
                        if (!StringUtils.isBlank(ctaButtonBean.getExternal_link_url()) &&ctaButtonBean.getExternal_link_url().startsWith("mailto:")){
                            AppUtils.openMailClient(mActivity, ctaButtonBean.getExternal_link_url());
                        }else {
                            Bundle bundle = null;
                            if (ctaButtonBean.isCustom_header()) {
                                bundle = new Bundle();
                                bundle.putString("header_key", ctaButtonBean.getCustom_header_setting().getHeader_key());
                                bundle.putString("header_value", ctaButtonBean.getCustom_header_setting().getHeader_value());
                                bundle.putString("user_header_key", ctaButtonBean.getCustom_header_setting().getHeader_user_filed());
                            }
                            AppUtils.openUrl(mActivity, ctaButtonBean.getExternal_link_url(), !ctaButtonBean.isUse_external_browser(), true, bundle);
                        }
                    }

                    break;
                case "mp":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_page_title", ctaButtonBean.getIc_title());
                        bundle.putInt("extra_css_type", 0);
                        bundle.putString("extra_bg_color", ctaButtonBean.getIc_background_color());
                        bundle.putString("extra_font_color", ctaButtonBean.getIc_text_color());
                        // mp shows the button's markdown content with its in-content title and
                        // colours.
                        AppUtils.openUrl(mActivity, ctaButtonBean.getMarkdown_content(), true, false, bundle);
                    }
                    break;
                case "card":
                    onCardClicked(ctaButtonBean.getCard());
                    break;
                case "ar":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        ArProxy.launchArCamreaScreen(getActivity(), Constants.CAMPAIGN_NAME, Constants.AR_END_POINT);
                    }
                    break;
                case "ft":
                    // ft sends a topic view event, checks the feed's own unlock type, then opens
                    // the topic if the session still lists it.
                    if (ctaButtonBean.getFeatured_feed() != null) {
                        AppUtils.sendFeedTopicViewEvent(ctaButtonBean.getFeatured_feed().getName());
                        if (!userHasAccess(ctaButtonBean.getFeatured_feed())) {
                            return;
                        }
                        launchFeedTopic(ctaButtonBean.getFeatured_feed().get_id(), ctaButtonBean.getFeatured_feed().getName());
                    }
                    break;
                case "la":
                    // la shows a warning when the audio feature is disabled; otherwise it opens
                    // the configured screen after the guest check.
                    if (!Constants.IS_AAP_ENABLED) {
                        showWarningDialog(R.string.alert_for_cta_aap_not_enable);
                    } else {
                        if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                            mBaseActivity.checkGuestUserWithWarning();
                            return;
                        } else {
                            AppUtils.launchAAPTopic(ctaButtonBean.getAap_screen(), getActivity());
                        }
                    }
                    break;
                case "sl":
                    try {
                        // The sl, ml, me, se and ep types open the card through
                        // openRelevantScreenForMoviesAndSeries when a feed item id is set,
                        // otherwise the series or movies list; a set id without a card opens
                        // nothing and, for some types, only logs.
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
                case "ml":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null)
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);

                        } else
                            ShowsListActivity.start(getActivity(), ShowsListActivity.MOVIES_TYPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "me":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0){
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            }
                            else AndroidLogger.logErrorMessage("card not "+ctaButtonBean.getCard());
                        }
                        else
                            ShowsListActivity.start(getActivity(), ShowsListActivity.MOVIES_TYPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "se":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null)
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            else Log.e("Card not prasent", "card not " + ctaButtonBean.getCard());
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
                            if (ctaButtonBean.getCard() != null)
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            else Log.e("Card not prasent", "card not " + ctaButtonBean.getCard());
                        } else
                            ShowsListActivity.start(getActivity(), ShowsListActivity.SERIES_TYPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "subs":
                    // subs records whether a subscription screen was shown, so onStart refreshes
                    // the user on return.
                    isOpenUrl = AppUtils.showSubscription(getBaseActivity());
                    break;

                case "sml":
                    ShareLocationActivity.start(getActivity(), ctaButtonBean.getTitle(), ctaButtonBean.getLocationAccuracy());
                    break;

                case "sc":
                    Intent mIntent = new Intent(getActivity(), ScheduleBuilderHomeActivity.class);
                    startActivity(mIntent);
                    break;
                case "us":
                    // us and favorites proceed only when checkGuestUserWithWarning returns true.
                    if (mBaseActivity.checkGuestUserWithWarning()) {
                        ApplicationPager.openSearchActivity(mBaseActivity);
                    }
                    break;
                case "forum":
                    if (AppUtils.checkIfEntireForumIsLocked(getActivity(), mBaseActivity)) {
                        AppUtils.openForumScreen(mBaseActivity);
                    }
                    break;
                case "feed_all":
                    AppUtils.openFeedScreen(mBaseActivity);
                    break;
                case "favorites":
                    if (mBaseActivity.checkGuestUserWithWarning()) {
                        // Favorites also honours the guest settings' show_favorite switch when
                        // guest settings exist.
                        if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null) {

                            if (!AppDelegate.getInstance().getObvomexClient().getGuestUserSettings().isShow_favorite()) {
                                showWarningDialog(getString(R.string.warning_msg_for_content_not_available));
                                return;
                            }
                        }
                        ApplicationPager.openMyActivityWithDesiredTab(getActivity(), getString(R.string.favorites));
                    }
                    break;
                case "spotify_single":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else if (SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                        ArrayList<String> songIds = new ArrayList<>();
                        if (!TextUtils.isEmpty(ctaButtonBean.getPlaylistId())) {
                            songIds.add(ctaButtonBean.getPlaylistId());
                            SpotifyService.INSTANCE.authenticateSpotify(SpotifyService.SINGLE_PLAYLIST_TYPE, songIds);
                        } else {
                            showWarningDialog("No playlist is added yet.");
                        }
                    }
                    break;
                case "spotify_multiple":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else if (SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                        ArrayList<String> playListsIds = new ArrayList<>();
                        if (ctaButtonBean.getSpotify_playlists() != null && ctaButtonBean.getSpotify_playlists().size() > 0) {
                            playListsIds.addAll(ctaButtonBean.getSpotify_playlists());
                            SpotifyService.INSTANCE.authenticateSpotify(SpotifyService.MULTIPLE_PLALIST_TYPE, playListsIds);
                        } else {
                            showWarningDialog("No playlist is added yet.");
                        }
                    }
                    break;
                case "mgs":
                    if (AppSession.getInstance().getMainUser().isGuest() && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    } else {
                        ApplicationPager.openGroupActivity(getActivity());
                    }
                    break;
                default:
            }

        }

    }

    /**
     * Shows a full-screen transparent dialog about the keyboard whose root layout is half the
     * screen width tall; the activate button closes it and opens the system input method settings.
     */
    public void showEmojiKeyBoardPopup() {
        final Dialog dialog = new Dialog(mBaseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emojikeyboard);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        TextView emojiKeyboardPopupText = (TextView) dialog.findViewById(R.id.emoji_pop_up_text);

        LinearLayout emojiRootLayout = (LinearLayout) dialog.findViewById(R.id.emoji_root_layout);
        ViewGroup.LayoutParams params = emojiRootLayout.getLayoutParams();
        params.height = Resources.getSystem().getDisplayMetrics().widthPixels / 2;

        emojiKeyboardPopupText.setText(getString(R.string.enable_makemoji_keyboard, AppSession.getInstance().getObvoMexClient().getName()));
        Button emojiActivateButton = (Button) dialog.findViewById(R.id.button_activate_emoji_keyboard);
        emojiActivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent settingsIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(settingsIntent);
            }
        });
    }

    /**
     * Returns true when the card may open now. Guests with an age- or gender-restricted card get
     * the result of the guest warning. Otherwise the saved feed item is cleared, and each gated
     * unlock type starts its own flow and returns false: 4, 7 and 10 a popup carrying the access
     * bean, 2 and 8 a plain popup, 1 a coin unlock, 3 a level unlock, 6 and 11 in-app purchase.
     * Other types return true.
     */
    private boolean userHasAccess(NewsFeedItem item) {
        boolean isGuest = AppSession.getInstance().getMainUser().isGuest();
        if (isGuest && item.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }
        SharedPref.getInstance(getActivity()).removeSavedNewsFeedItem();
        final int unlockType = item.getUnlockType();
        if (unlockType == 4 ||
                unlockType == 7 ||
                unlockType == 10
        ) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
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
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));
            }
            return false;
        } else if (unlockType == 3) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(item));
            }
            return false;
        } else if (unlockType == 6) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                // A card with no SKU triggers fetchSkuDetailAgain for the ids that earlier
                // returned none; the tap itself opens nothing.
                if (item.getSku() == null) {
                    fetchSkuDetailAgain();
                } else {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(item));
                }
            }
            return false;
        } else if (unlockType == 11) {
            if (getBaseActivity().checkGuestUserWithWarning()) {
                ContentAccessUtil.openVipPopUpForInAppPurchase(getBaseActivity(), AccessControlBean.from(item));
            }
            return false;
        }
        return true;
    }

    /**
     * Sets the retry flag before requesting, so the reply lands in the retry branch of
     * onSkuDetails.
     */
    private void fetchSkuDetailAgain() {
        isFetchingSkuDetailAgain = true;
        mBaseActivity.getBillingManager().requestSkuDetails(billingManagerRequestToken,
                arrayListProductIdNotHavingSku, "inapp",
                AppSession.getInstance().getObvoMexClient()
                        .getSubscription_controls()
                        .isFixed_price_enabled());
    }

    /**
     * Shows a full-screen purchase dialog with the SKU's price; Buy requests the purchase under
     * this fragment's token, and both buttons close the dialog. A null SKU leaves the default
     * text, and Buy then only closes.
     */
    public void showInAppPurchasePopup(final BillingManager.Sku sku) {
        final Dialog inAppDialog = new Dialog(mBaseActivity);
        inAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inAppDialog.setContentView(R.layout.dialog_inapp_purchase);
        Window window = inAppDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        inAppDialog.show();
        TextView textView = inAppDialog.findViewById(R.id.inapp_pop_up_text);
        LinearLayout background = inAppDialog.findViewById(R.id.emoji_root_layout);
        background.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        Button buttonBuy = inAppDialog.findViewById(R.id.button_buy_inapp);
        if (sku != null){
            textView.setText(mBaseActivity.getString(R.string.inapp_purchase_title, sku.getPrice()));
        }
        buttonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sku != null) {
                    mBaseActivity.getBillingManager().requestPurchase(billingManagerRequestToken, sku.getSku(), "inapp");
                }
                inAppDialog.dismiss();
            }
        });

        Button buttonCancel = inAppDialog.findViewById(R.id.button_cancel_inapp);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inAppDialog.dismiss();
            }
        });

    }

    /**
     * Feed-topic version of the access check with fewer gated types: 4, 2 and 8, 1 and 3. It does
     * not clear the saved feed item.
     */
    private boolean userHasAccess(FeaturedFeeds featuredFeedItem) {
        boolean isGuest = AppSession.getInstance().getMainUser().isGuest();
        if (isGuest && featuredFeedItem.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }

        final int unlockType = featuredFeedItem.getUnlockType();
        if (unlockType == 4) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("access_control_bean", AccessControlBean.from(featuredFeedItem));
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .withExtras(bundle)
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
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(featuredFeedItem));
            }
            return false;
        } else if (unlockType == 3) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(featuredFeedItem));
            }
            return false;
        }
        return true;
    }

    /**
     * Opens a card by its lower-cased type once userHasAccess passes: videos, series and movie
     * players, articles, comics, social items and products by URL or internal content, audio,
     * photos, challenges and feed topics. Several branches award coins before opening. Types
     * without a branch, and branches without a URL or internal content, fall back to
     * openFeedActivity.
     */
    private void onCardClicked(NewsFeedItem feedItem) {
        if (feedItem == null) {
            return;
        }

        if (!userHasAccess(feedItem)) return;

        if (feedItem.getType().toLowerCase().equals("video")) {
            playVideo(feedItem);
        }

        else if (feedItem.getType().toLowerCase().equals("episode")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoPlayerForSeriesFromFeed(feedItem, getBaseActivity(), MosaicHomeFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        else if (feedItem.getType().toLowerCase().equals("movieextra")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoForMoviesFeed(0, feedItem, getBaseActivity(), MosaicHomeFragment.this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (feedItem.getType().toLowerCase().equals("seasonextra")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoPlayerForSeriesFromFeed(feedItem, getBaseActivity(), MosaicHomeFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (feedItem.getType().toLowerCase().equals("movie")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoForMoviesFeed(0, feedItem, getBaseActivity(), MosaicHomeFragment.this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (feedItem.getType().toLowerCase().equals("series")) {
            try {
                // series: with the season page enabled the season list opens; otherwise the series
                // plays directly behind a wait dialog.
                if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()){
                    Bundle oldBundle = new Bundle();
                    oldBundle.putLong("id", feedItem.getContent().getId());
                    oldBundle.putString("series_title", feedItem.getContent().getTitle());
                    oldBundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                    ShowsListActivity.start(getBaseActivity(), ShowsListActivity.SEASON_TYPE, feedItem);
                } else {
                    showProgressDialog(R.string.dialog_msg_wait);
                    NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                    newsFeedResponse.setCard(feedItem);
                    AppUtils.playVideoForMoviesAndSeries("shows", feedItem.getContent().getId(), 0, newsFeedResponse, getBaseActivity(), MosaicHomeFragment.this, "" + feedItem.getSlug(), null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (feedItem.getType().toLowerCase().equals("article")) {
            openArticle(feedItem);
        } else if (feedItem.getType().toLowerCase().equals("comic")) {
            if (feedItem.getContent() != null && !StringUtils.isBlank(feedItem.getContent().getUrl())){
                boolean useRstrictedBrowser = feedItem.getContent().isUse_restricted_internal_browser();
                boolean isOpenInAppBrowses=  !feedItem.getContent().isOpen_externally_on_android();
                String url  = feedItem.getContent().getUrl();
                boolean isOpenObvoMexBrowsers = false;
                if (useRstrictedBrowser){
                    isOpenObvoMexBrowsers = true;
                }

                // comic uses the read_article amount but passes its own type, so rewardCoins
                // applies no daily cap and reports source id -1.
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned()!= null){
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article()), feedItem.getType(), "");

                }

                AppUtils.openUrl(mBaseActivity, isOpenObvoMexBrowsers, url, isOpenInAppBrowses, true, null);

            } else if (feedItem.getContent()!= null && !StringUtils.isBlank(feedItem.getContent().getInternalContent())) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned()!= null){
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article()), feedItem.getType(), "");
                }
                ApplicationPager.openWebView(mBaseActivity, feedItem.getContent().getInternalContent(), "comic", feedItem.getContent().getIc_title());
            } else {
                openFeedActivity(feedItem);
            }
        } else if (feedItem.getType().toLowerCase().equals("socialitem")) {

            if (feedItem.getContent() != null && !StringUtils.isBlank(feedItem.getContent().getUrl())){
                boolean useRstrictedBrowser = feedItem.getContent().isUse_restricted_internal_browser();
                boolean isOpenInAppBrowses=  !feedItem.getContent().isOpen_externally_on_android();
                String url  = feedItem.getContent().getUrl();
                boolean isOpenObvoMexBrowsers = false;
                if (useRstrictedBrowser){
                    isOpenObvoMexBrowsers = true;
                }
                AppUtils.openUrl(mBaseActivity, isOpenObvoMexBrowsers, url, isOpenInAppBrowses, true, null);
            } else if (feedItem.getContent()!= null && !StringUtils.isBlank(feedItem.getContent().getInternalContent())) {
                ApplicationPager.openWebView(mBaseActivity, feedItem.getContent().getInternalContent(), "socialitem", feedItem.getContent().getIc_title());
            } else {
                openFeedActivity(feedItem);
            }
        }  else if (feedItem.getType().toLowerCase().equals("product")) {
            // A product whose card-type filter does not lock the photo opens as an image, with
            // child card type 1 using the card image. When no filter exists for the type, the
            // checks below run instead.
            FeedFilter feedFilter = AppSession.getInstance().getFeedsFilterByCardType(feedItem.getType());
            if (feedFilter != null && !feedFilter.isLockPhotoToContent()){
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                if (feedItem.getContent().getChild_card_type() == 1){
                    intent.setData(Uri.parse(feedItem.getContent().getCard_image()));
                } else {
                    intent.setData(Uri.parse(feedItem.getAftyDiscussionImageUrlForLargePhoto()));
                }

                startActivity(intent);
            } else if (feedItem != null && !TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item")){
                openFeedActivity(feedItem);
            } else if (feedItem != null && !TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket")){
                openFeedActivity(feedItem);
            } else if (feedItem.getContent() != null && !StringUtils.isBlank(feedItem.getContent().getUrl())){
                AppUtils.attachAmplitudeAnalyticsBuy(feedItem);
                boolean useRstrictedBrowser = feedItem.getContent().isUse_restricted_internal_browser();
                boolean isOpenInAppBrowses=  !feedItem.getContent().isOpen_externally_on_android();
                String url  = feedItem.getContent().getUrl();
                boolean isOpenObvoMexBrowsers = false;
                if (useRstrictedBrowser){
                    isOpenObvoMexBrowsers = true;
                }

                // Product URL opens count toward the two-per-day product reward limit kept by
                // rewardCoins.
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned()!= null){
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch()), feedItem.getType(), "");

                }


                AppUtils.openUrl(mBaseActivity, isOpenObvoMexBrowsers, url, isOpenInAppBrowses, true, null);

            } else if (feedItem.getContent()!= null && !StringUtils.isBlank(feedItem.getContent().getInternalContent())){
                AppUtils.attachAmplitudeAnalyticsBuy(feedItem);
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned()!= null){
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch()), feedItem.getType(), "");
                }
                ApplicationPager.openWebView(mBaseActivity, feedItem.getContent().getInternalContent(), "product", feedItem.getContent().getIc_title());
            } else {
                openFeedActivity(feedItem);
            }
        } else if (feedItem.getType().toLowerCase().equals("audiotrack")) {

            // A Google Play URL opens with a listening reward; without one, the audio feature
            // decides between the album, playlist or advanced player and the plain feed screen.
            String url = feedItem.getContent().getGooglePlayUrl();
            if (!StringUtils.isBlank(url)) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned()!= null){
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_to_song()), feedItem.getType(), "");
                }

                AppUtils.openUrl(mBaseActivity, feedItem.getContent().isUse_restricted_internal_browser(), url, false, true, null);
            } else {
                if (Constants.IS_AAP_ENABLED){
                    if (feedItem.isAudioAlbum()){
                        if (getActivity()  != null) {
                            ((BaseActivity) getActivity()).openPlayerForAlbum(feedItem, getActivity());

                        }
                    } else if (feedItem.isAudioPlaylist()){
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).openPlayerForPlaylist(feedItem, getActivity());
                        }
                    } else {
                        ApplicationPager.openAdvancedAudioPlayer(getActivity(), feedItem.toBundle());
                    }

                } else {
                    openFeedActivity(feedItem);
                }
            }

        }  else if (feedItem.getType().toLowerCase().equals("photo") && feedItem.getContent().getChild_card_type() != 1){
            // VR photos open the VR viewer and other photos the image viewer; photos with child
            // card type 1 skip this branch and reach openFeedActivity.
            if (feedItem.getContent().isVr_photo()){
                Intent vrIntent = new Intent(getActivity(), CardBoardInfoActivity.class);
                vrIntent.putExtra("is_vr_image_enabled", true);
                vrIntent.putExtra("extra_card_id", feedItem.getId());
                vrIntent.putExtra("vr_video_file_title", feedItem.getContent().getTitle());
                vrIntent.putExtra("vr_pano_image_url", feedItem.getAftyDiscussionImageUrlForLargePhoto());
                AppUtils.setExtraIntentInVR(vrIntent, getContext());
                ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
                if (obvoMexClient != null){
                    vrIntent.putExtra("app_theme_color", obvoMexClient.getAppThemeColor());
                    vrIntent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                    vrIntent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());
                }

                startActivity(vrIntent);
            } else {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(feedItem.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);
            }
        } else if (feedItem.getType().toLowerCase().equals("clientchallenge")){
            // Challenges require checkGuestUserWithWarning to return true before anything opens.
            if (!mBaseActivity.checkGuestUserWithWarning()) {
                return;
            }
            // Child card type 1 opens the referral detail screen; a completed challenge without an
            // instant reward shows the configured alert text, or a default message, instead of
            // opening.
            if (feedItem.getContent().getChild_card_type() == 1){
                Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                intent.putExtra("referral_feed_item", ConversionHelper.objectToJson(feedItem));
                startActivity(intent);
            }else if (AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(feedItem.getId())) && feedItem.getContent().getInstantReward() == null) {
                String message = getString(R.string.message_challenge_already_completed);
                if (feedItem.getContent().getAlert_description() != null && feedItem.getContent().getAlert_description().length() > 0){
                    message = feedItem.getContent().getAlert_description();
                }
                if (feedItem.getContent().getAlert_button_title() != null && feedItem.getContent().getAlert_button_title().length() > 0 ){
                    feedItem.getContent().getAlert_button_title();
                }
                mBaseActivity.showWarningDialog(message);
                return;
            } else {
                openFeedActivity(feedItem);
            }

        } else if (feedItem.getType().toLowerCase().equals("featuredfeed") && Constants.IS_TAB_BAR_ENABLED){
            // featuredfeed is handled here only with the tab bar; otherwise it falls through to
            // openFeedActivity.
            AppUtils.sendFeedTopicViewEvent(feedItem.getThemeInfo().getName());
            launchFeedTopic(feedItem.getThemeInfo().getId(), feedItem.getThemeInfo().getName());
        }

        else {
            openFeedActivity(feedItem);
        }
    }

    /**
     * External article URLs open in-app unless the content asks to open externally; internal
     * content opens in a web view with the card bundle. Both paths reward reading, and anything
     * else goes to openFeedActivity.
     */
    private void openArticle(NewsFeedItem feedItem) {
        if (feedItem.getContent() != null && !StringUtils.isBlank(feedItem.getContent().getUrl())){
            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null){
                rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article()), feedItem.getType(), "");
            }

            AppUtils.openUrl(mBaseActivity, feedItem.getContent().isUse_restricted_internal_browser(), feedItem.getContent().getUrl(), !feedItem.getContent().isOpen_externally_on_android(), true, null);
        } else if (feedItem.getContent()!= null){
            if (!StringUtils.isBlank(feedItem.getContent().getInternalContent())){
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins((AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article()), feedItem.getType(), "");
                }
                Bundle oldBundle = new Bundle();
                oldBundle.putBundle("newsfeeditem", feedItem.toBundle());
                ApplicationPager.openWebViewWithCard(getBaseActivity(), oldBundle);
            } else {
                openFeedActivity(feedItem);
            }
        } else {
            openFeedActivity(feedItem);
        }
    }

    /**
     * Rewards the watch for non-guests, then routes by content: live commenting opens the
     * discussion and returns, a non-VR video plays through AppUtils behind a wait dialog, and a VR
     * video opens the VR details screen with URLs, title, theme colour, logo and alert data.
     */
    private void playVideo(NewsFeedItem feedItem) {
        if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), feedItem.getType(), "");

        String videoURL = feedItem.getContent().getUrl();

        if (feedItem.getContent().isLive_commentingEnable()) {
            getBaseActivity().openDiscussion(feedItem, false, null, null);
            return;
        }

        if (!feedItem.getContent().isVREnabled()) {
            showProgressDialog(R.string.dialog_msg_wait);
            AppUtils.playVideo(feedItem, mActivity, this);
        } else {
            ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();
            boolean enable_live_streaming = feedItem.getContent().isEnable_live_streaming();
            Intent vrIntent = new Intent(getActivity(), VrDetailsActivity.class);
            vrIntent.putExtra("extra_vr_video_url", Uri.parse(videoURL).toString());
            vrIntent.putExtra("vr_thumbnail_url", feedItem.getContent().getImages().getThumbnail().getOriginalUrl());
            vrIntent.putExtra("vr_video_file_title", feedItem.getContent().getTitle());
            vrIntent.putExtra("extra_card_id", feedItem.getId());
            vrIntent.putExtra("extra_stereoscopic_url", feedItem.getContent().getStereoscopic_url());

            AppUtils.setExtraIntentInVR(vrIntent, getContext());

            FeaturedFeeds featuredFeeds = SharedPref.getInstance(getActivity()).getMainThemeInfoObject();
            if (featuredFeeds != null) {
                vrIntent.putExtra("primary_color", featuredFeeds.getHeader_theme_color());
            }

            if (feedItem.getThemeInfo() != null && feedItem.getThemeInfo().getLogo_image() != null) {
                vrIntent.putExtra("extra_app_avtar_icon", feedItem.getThemeInfo().getLogo_image());

                // The card's feed topic id is passed when no main feed is saved or its theme name
                // differs from the saved main feed; otherwise -1 marks the main feed.
                if ((featuredFeeds == null && feedItem.getThemeInfo() != null)
                        || (featuredFeeds != null && feedItem.getThemeInfo() != null && !StringUtils.isBlank(feedItem.getThemeInfo().getName()) && !feedItem.getThemeInfo().getName().equalsIgnoreCase(featuredFeeds.getName()))) {
                    vrIntent.putExtra("extra_feed_topic_id", feedItem.getThemeInfo().getId());
                } else {
                    vrIntent.putExtra("extra_feed_topic_id", -1);
                }
            }

            if (obvoMexClient != null) {
                vrIntent.putExtra("live_streaming_icon", obvoMexClient.getLive_streaming_icon());
                vrIntent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                vrIntent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());
            }

            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null)
                vrIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());

            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null)
                vrIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());

            vrIntent.putExtra("vr_description", feedItem.getContent().getCaption());
            vrIntent.putExtra("is_live_streaming", enable_live_streaming);

            startActivity(vrIntent);
        }
    }

    /**
     * Does nothing unless the tab bar is enabled. Cards belonging in a feed topic open
     * FeaturedFeedActivity after the topic's access check, and nothing opens if the topic is
     * unknown; other cards open FeedActivity on their type's tab.
     */
    private void openFeedActivity(NewsFeedItem feedItem) {

        if (Constants.IS_TAB_BAR_ENABLED) {
            if (AppUtils.shouldOpenInFeedtopicScreen(feedItem)) {
                FeaturedFeeds featuredFeeds = AppSession.getInstance().getFeaturedFeedByID(feedItem.getThemeInfo().getId());
                if (featuredFeeds != null) {
                    if (!userHasAccess(featuredFeeds)) {
                        return;
                    }

                    Intent intent = new Intent(mBaseActivity, FeaturedFeedActivity.class);
                    intent.putExtra("TAB_NAME", String.valueOf(feedItem.getType()));
                    intent.putExtra("CARD_DATA", feedItem.toBundle());
                    intent.putExtra("selected_featured_feed_id", feedItem.getThemeInfo().getId());
                    intent.putExtra("selected_featured_feed_name", feedItem.getThemeInfo().getName());
                    intent.putExtra("newsfeed_show_logo_or_title", featuredFeeds.getLogo_title_toggle());
                    intent.putExtra("newsfeed_show_logo_url", featuredFeeds.getLogo_image());
                    intent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                    // REORDER_TO_FRONT brings an existing instance of the activity forward instead
                    // of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    setGetTimeIfRequired(intent, feedItem);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mBaseActivity, FeedActivity.class);
                intent.putExtra("TAB_NAME", String.valueOf(feedItem.getType()));
                intent.putExtra("CARD_DATA", feedItem.toBundle());
                setGetTimeIfRequired(intent, feedItem);
                startActivity(intent);
            }
        }
    }

    /**
     * set get_time = true in intent if content is merchandise or concert type.
     */
    private void setGetTimeIfRequired(Intent intent, NewsFeedItem feedItem) {
        // True for the merchandise_item or concert_ticket categories; a non-null item must have
        // non-null content here.
        boolean isTypeMartOrConcert = feedItem != null && !TextUtils.isEmpty(feedItem.getContent().getCategory()) &&
                feedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item") ? true:
                feedItem != null && !TextUtils.isEmpty(feedItem.getContent().getCategory())&&
                        feedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket") ? true: false;

        if (isTypeMartOrConcert) {
            intent.putExtra("GET_TIME", true);
        }
    }

    /**
     * Opens a feed topic only if the session still lists it; otherwise shows the disabled-from-CMS
     * warning.
     */
    private void launchFeedTopic(int feedId, String feedName) {

        FeaturedFeeds featuredFeeds = AppSession.getInstance().getFeaturedFeedByID(feedId);

        if (featuredFeeds == null) {
            showWarning(R.string.error_disable_from_cms);
            return;
        }
        Intent intent = new Intent(mActivity, FeaturedFeedActivity.class);
        intent.putExtra("selected_featured_feed_id", feedId);
        intent.putExtra("selected_featured_feed_name", feedName);
        intent.putExtra("extra_from_class", HomeActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Credits coins to non-guest users within limits kept in preferences. Products and articles
     * earn at most twice a day each; a new date resets both counters, and a counter rises before
     * the server call, so a failed call still uses a slot. Videos, and social items with video
     * content, earn only when the interval helper accepts the time since the last video reward,
     * which is then saved. Source ids: product 9, article 7, video 6, audiotrack 8, others -1.
     */
    private void rewardCoins(double coinsEarned, String feedType, String feedContentType) {

        MainUser user = AppSession.getInstance().getMainUser();
        if (!(user == null || user.isGuest())) {
            String date = DateUtils.getTodayDate();


            if (feedType.toLowerCase().equals("product") || feedType.toLowerCase().equals("article")) {
                // With the stored date equal to today and the product count already 2, a third
                // product click returns without crediting.
                if (SharedPref.getInstance(getActivity()).getCurrentDate() != null && date.equals(SharedPref.getInstance(getActivity()).getCurrentDate())) {
                    if (
                            (feedType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() >= 2) ||
                                    (feedType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() >= 2)
                    ) {
                        return;
                    }
                } else {
                    SharedPref.getInstance(getActivity()).setCurrentDate(date);
                    SharedPref.getInstance(getActivity()).setArticleCount(0);
                    SharedPref.getInstance(getActivity()).setProductCount(0);
                }

                if (feedType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() < 2) {
                    SharedPref.getInstance(getActivity()).setProductCount(SharedPref.getInstance(getActivity()).getProductCount() + 1);
                } else if (feedType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() < 2) {
                    SharedPref.getInstance(getActivity()).setArticleCount(SharedPref.getInstance(getActivity()).getArticleCount() + 1);
                }
            } else if (feedType.toLowerCase().equals("video") || (feedType.toLowerCase().equals("socialitem") && feedContentType.equalsIgnoreCase("video"))) {
                //Current time .
                long currentTimetobatchPosted = System.currentTimeMillis();
                long lastTimetobatchPosted = SharedPref.getInstance(getActivity()).getTimeofVedioReward();
                //Compare
                boolean isTimeGApreatorofEqualToThreeMin = AppUtils.isTimeIsGreatorThanThreeMinute(currentTimetobatchPosted, lastTimetobatchPosted);
                if (!isTimeGApreatorofEqualToThreeMin) {
                    return;
                } else {
                    //Save time
                    SharedPref.getInstance(getActivity()).saveTimeofVedioReward(currentTimetobatchPosted);
                }
            }

            int sourceID = -1;
            if (feedType.toLowerCase().equals("product")) {
                sourceID = 9;
            } else if (feedType.toLowerCase().equals("article")) {
                sourceID = 7;
            } else if (feedType.toLowerCase().equals("video") || (feedType.toLowerCase().equals("socialitem") && feedContentType.equalsIgnoreCase("video"))) {
                sourceID = 6;
            } else if(feedType.toLowerCase().equals("audiotrack")){
                sourceID = 8;
            }

            // Only failures are reported, as a server error message, and only while the fragment
            // is alive.
            CoinManager.incrementUserBalanceAsync(coinsEarned, false, sourceID, new
                    OnResultListener<Response>() {
                        @Override
                        public void onResult(Response response) {
                            if (!isAlive()) {
                                return;
                            }
                            if (!response.isSuccess()) {

                                mBaseActivity.showMsgServerError(getString(R.string.error_message_coin_api_failed));
                            }
                        }
                    });
        }
    }

    /**
     * Spends the feed's coin access cost; on success marks it unlocked locally under its
     * id-with-name key and sends the unlock request, otherwise shows the error. The progress
     * dialog is left up when the fragment is gone by the time the reply arrives.
     */
    private void requestUnlockCard(FeaturedFeeds featuredFeed) {
        mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(featuredFeed.getAccess().getCoinAccessCost(), new
                OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        if (!isAlive()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            MainUser user = AppSession.getInstance().getMainUser();
                            user.addUnlockedContent(featuredFeed.getIDWithName());
                            APIRequest.Builder builder = RequestBuilder.getBuilder();
                            builder.setPathIds(user.getId(), featuredFeed.getIDWithName());
                            AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder
                                    .build());
                        } else {
                            showResponseError(response);
                        }
                    }
                });
    }

    /**
     * Same coin unlock flow for a single card, keyed by the card id as a string.
     */
    private void requestUnlockCard(NewsFeedItem cardInfo) {
        mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(cardInfo.getAccess().getCoinAccessCost(), new
                OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        if (!isAlive()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            MainUser user = AppSession.getInstance().getMainUser();
                            user.addUnlockedContent(String.valueOf(cardInfo.getId()));
                            APIRequest.Builder builder = RequestBuilder.getBuilder();
                            builder.setPathIds(user.getId(), cardInfo.getId());
                            AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder
                                    .build());
                        } else {
                            showResponseError(response);
                        }
                    }
                });
    }

    //show select user location dialog
    public void showLocationDialog() {

        if (getActivity() != null) {
            CityListDialog mCityListDialog = new CityListDialog((BaseActivity) getActivity());
            mCityListDialog.show();
        }
    }

    /**
     * Enlarges the view's touch area by 50 px on each side through a TouchDelegate on its parent,
     * posted so the hit rectangle is read after layout; a 100x100 view at (200,200) becomes
     * 200x200 starting at (150,150). A parent holds one delegate, so a later call for a sibling
     * replaces this one.
     */
    public static void increaseTouchArea(final View view) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= 50;
                rect.left -= 50;
                rect.bottom += 50;
                rect.right += 50;
                parent.setTouchDelegate( new TouchDelegate( rect, view ) );
            }
        });
    }

    /**
     * Add forum page icon into CTA
     */
    private void addForumInCTA(ResponseList<CTAButtonBean> responseList) {
        // Adds a forum entry to the hamburger CTA list when the client enables it; skipped when
        // the fragment is not alive.
        if (!isAlive()) {
            return;
        }
        ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();

        if (obvoMexClient != null && obvoMexClient.isShow_forum_ham_menu()) {
            CTAButtonBean ctaButtonBean = AppUtils.getCTAButtonObjectForForum(getActivity(), obvoMexClient.getShow_forum_ham_image());
            responseList.add(ctaButtonBean);
        }
    }

    /**
     * Opens a movie or series card after ContentAccessUtil's access check, showing a wait dialog
     * before the player starts; series follow the same season-page setting as onCardClicked. Types
     * other than the five listed do nothing.
     */
    public void openRelevantScreenForMoviesAndSeries(NewsFeedItem feedItem, Fragment currentFragment){
        if(feedItem != null) {
            if(!ContentAccessUtil.userHasAccess(getBaseActivity(), feedItem, this)){
                return;
            }
            switch (feedItem.getType().toLowerCase()) {
                case "episode":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(feedItem, getBaseActivity(), currentFragment);
                    break;
                case "series": {

                    try {
                        boolean isSeasonIntermediatePageEnabled = AppSession.getInstance()
                                .getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled();
                        //if season page is not enabled, play the series directly
                        if (!isSeasonIntermediatePageEnabled) {
                            showProgressDialog(R.string.dialog_msg_wait);
                            NewsFeedResponse response = new NewsFeedResponse();
                            response.setCard(feedItem);
                            AppUtils.playVideoForMoviesAndSeries("shows",
                                    feedItem.getContent().getId(), 0, response, getBaseActivity()
                                    , currentFragment, feedItem.getSlug() + "", null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", feedItem.getContent().getId());
                            bundle.putString("series_title", feedItem.getContent().getTitle());
                            bundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                            ShowsListActivity.start(getBaseActivity(), ShowsListActivity.SEASON_TYPE, feedItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case "seasonextra":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(feedItem, getBaseActivity(), currentFragment);
                    break;
                case "movie":
                    showProgressDialog(R.string.dialog_msg_wait);
                    try {
                        AppUtils.playVideoForMoviesFeed(0, feedItem, getBaseActivity(), currentFragment, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "movieextra":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoForMoviesFeed(0, feedItem, getBaseActivity(), currentFragment, null);
                    break;
            }
        }else {
            AndroidLogger.logErrorMessage(" News Feed item is BLANK ="+feedItem);
        }
    }

    /**
     * Called by the billing manager while this fragment is resumed, the only time it is registered
     * for dead-object notices; resumes the billing service.
     */
    @Override
    public void findDeadObject() {
        AppUtils.resumeBillingService(getBaseActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful OpenID result logs the user in; cancelled or other results are left to
        // the base class.
        if (requestCode == REQUEST_CODE_OPEN_ID && resultCode == Activity.RESULT_OK) {
            loginUser(data);
        }
    }

    /**
     * Exchanges the OpenID authorization code from the result intent for an app login, sending the
     * device id, the device type and, when push is enabled, the notification token. The reply goes
     * to onResponseRegister only while the fragment is alive; an error while building the request
     * is shown to the user.
     */
    private void loginUser(Intent data) {
        showProgressDialog(R.string.dialog_msg_wait);
        try {
            RequestBuilder.FBUserBuilder builder = RequestBuilder
                    .getFBUserBuilder();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("provider_name", getString(R.string.OAUTH_PROVIDER));

            builder.setProviderName(getString(R.string.OAUTH_PROVIDER));
            builder.setAuthorizationCode(data.getStringExtra("code"));
            builder.setDeviceId(AppDelegate.getUserManager().getUDID());
            builder.setDeviceType("android");
            if (AppDelegate.getInstance().isGCMEnabled()) {
                builder.setNotificationToken(FCMUtils.getNotificationToken(AppDelegate.getInstance()
                        .getContext()));
            }
            APIRequest resquestBuilder = builder.build();
            showProgressDialog(R.string.dialog_msg_wait);
            KeyBoard.hide(getActivity());
            RestContext.loginUserWithOpenIdAsync(resquestBuilder,
                    new OnResultListener<Response>() {
                        @Override
                        public void onResult(Response response) {
                            if (!isAlive()) {
                                return;
                            }

                            onResponseRegister(response);
                        }
                    });

        } catch (ErrorFilling e) {
            getBaseActivity().showErrorMessage(e);
        } catch (JSONException e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * On success the new user replaces the one held by AppDelegate, the user manager and the
     * session, and the status bar is refreshed if it is shown. Errors 422 and 404 get their own
     * handling; any other failure shows the general login warning.
     */
    private void onResponseRegister(Response response) {
        dismissProgressDialog();

        if (response.isSuccess()) {
            AppDelegate instance = AppDelegate.getInstance();
            MainUser mainuser = (MainUser) response;
            instance.setMainUser(mainuser);
            AppDelegate.getUserManager().setUser(mainuser);
            AppSession.getInstance().setMainUser(mainuser);
            if(isUserStatusBarshown) {
                showRequriedUserStatusView();
            }
        } else if (response.getRestError().getErrorCode()
                == 422) {
            checkIfUserIsBlock(response);
        }else if(response.getRestError().getErrorCode()
                == 404) {
            checkIfUsernameNotFound(response);
        } else {
            showWarningDialog(R.string.warning_msg_login_general_error);
        }
    }

    /**
     * The 404 body is read from the HTTP status message as JSON of the form
     * {"username":{"message":...}} and that message is shown. Without a username key nothing is
     * shown; text that does not parse shows the general warning.
     */
    private void checkIfUsernameNotFound(Response response) {
        try {
            String resopnse = response.getHttpStatusMsg();
            JSONObject inputJson = new JSONObject(resopnse);
            if(inputJson.has("username")) {
                JSONObject usernameJson = inputJson.getJSONObject("username");
                if(usernameJson != null && usernameJson.has("message")) {
                    showWarningDialog(usernameJson.optString("message"));
                }
            }
        }catch (Exception e) {
            showWarningDialog(R.string.warning_msg_login_general_error);
        }
    }

    /**
     * Detaching and re-attaching this fragment destroys and recreates its view, which reruns
     * onCreateView and the loading chain with the new location. Skipped when there is no fragment
     * manager; exceptions such as committing after the state is saved are only logged.
     */
    private void refreshPage() {
        try {
            if(getFragmentManager() != null) {
                getFragmentManager()
                        .beginTransaction()
                        .detach(this)
                        .attach(this)
                        .commit();
            }
        }catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * A null SKU shows the fetch error; otherwise an access bean of unlock type 6 carrying the SKU
     * opens the in-app purchase popup.
     */
    @Override
    public void onIapUnlock(BillingManager.Sku mSku) {
        if(mSku == null) {
            showErrorIAPFetch();
        }else {
            AccessControlBean accessControlBean = new AccessControlBean();
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(mSku);
            ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), accessControlBean);
        }
    }

    /**
     * Sets up the events list with the configured title and colours, a rounded background image
     * that falls back to the configured colour when loading fails, a View All link to the
     * itinerary list, and an async request that fills the list on success. Needs a non-null client
     * and home screen.
     */
    private void initializeEvents(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rvEvents);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_name())) {
            ((TextView) view.findViewById(R.id.tvTitleEvents)).setText(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_name());
        }

        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color())) {
            ((TextView) view.findViewById(R.id.tvTitleEvents)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
            ((TextView) view.findViewById(R.id.tvViewAll)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
            view.findViewById(R.id.underlineView).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
        }

        ((TextView) view.findViewById(R.id.tvViewAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ItineraryListActivity.class);
                startActivity(intent);
            }
        });


        // Radius 30 goes on both the background drawable and the image view, so the fallback
        // colour and a loaded bitmap are both rounded.
        RoundedImageView eventsBack = (RoundedImageView) view.findViewById(R.id.iv_events_background);
        Drawable backgroundDrawable = eventsBack.getBackground();
        if (backgroundDrawable != null) {
            if (backgroundDrawable instanceof GradientDrawable) {
                ((GradientDrawable) backgroundDrawable).setCornerRadius(30);
            }
        }

        Glide.with(getActivity()).load(AppSession.getInstance().getObvoMexClient().getHome_screen().getMobile_event_bg_image())
                .asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                setEventBackgroundColor(backgroundDrawable);
                // Returning false leaves Glide's normal failure and success handling of the target
                // in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                eventsBack.setRadius(30);
                eventsBack.setImageBitmap(resource);
                eventsBack.setRadius(30);
                return false;
            }
        }).into(eventsBack);

        // A null or failed response leaves the list empty.
        RestContext.getHomeScreenEventsDataAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        ItineraryResponse itineraryResponse = ((ItineraryResponse) response);
                        EventsItineraryAdapter adapter = new EventsItineraryAdapter(getContext(), itineraryResponse, itineraryResponse.getItinerary_events());
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    private void setEventBackgroundColor(Drawable backgroundDrawable) {
        if (backgroundDrawable != null && backgroundDrawable instanceof GradientDrawable && AppSession.getInstance().getObvoMexClient() != null) {
            if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_background_color())) {
                try {
                    ((GradientDrawable) backgroundDrawable).setColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_background_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets up a two-column merchandise grid with title, colours and a View All link, then requests
     * product cards with location, age and gender. When any card has a sale time, a SaleTimerTask
     * ticks every second, and a scroll listener keeps its map of on-screen merchandise holders
     * current.
     */
    private void initializeMerchandiseSection(View view) {

        recyclerViewMerchandise = view.findViewById(R.id.rvMerchandise);
        // GridLayoutManager extends LinearLayoutManager, which is why the scroll listener below
        // can cast the layout manager to LinearLayoutManager.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerViewMerchandise.setLayoutManager(manager);
        recyclerViewMerchandise.setNestedScrollingEnabled(false);
        recyclerViewMerchandise.addItemDecoration(new SpacesItemDecorationLeftRight(15));

        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_name())) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_name());
        }

        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color())) {
            ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
            ((TextView) view.findViewById(R.id.tvViewMerchandiseAll)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
            view.findViewById(R.id.underlineView_merchandise).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
        }

        ((TextView) view.findViewById(R.id.tvViewMerchandiseAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FeedActivity.class);
                intent.putExtra("TAB_NAME", "Product");
                startActivity(intent);
            }
        });

        String lat = null;
        String lon = null;

        String gender = null;
        String age = null;

        // Location here comes from AppDelegate rather than from HomeActivity as in the other
        // requests.
        Location location = AppDelegate.getInstance().getCurrentLocation();
        if (location != null) {
            lat = "" + location.getLatitude();
            lon = "" + location.getLongitude();
        }

        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {

            try {
                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                    DateTime dt = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                    // The age is the number of whole years from the birth date to now.
                    age = "" + (Years.yearsBetween(dt, DateTime.now()).getYears());
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }

            gender = AppSession.getInstance().getMainUser().getGender();
            if (gender != null) {
                gender = gender.toLowerCase();
            }
        }

        RestContext.getHomeScreenProductDataAsync((BaseActivity) getBaseActivity(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        NewsFeedResponse newsFeedResponse = ((NewsFeedResponse) response);
                        newsFeedItems = newsFeedResponse.getCards();

                        merchandiseHomeScreenAdapter = new MerchandiseHomeScreenAdapter(getBaseActivity(), MosaicHomeFragment.this, newsFeedItems);

                        for (NewsFeedItem card : newsFeedItems) {
                            if (card.getContent().isEnable_sale_time()) newsFeedResponse.setHasProduct(true);
                        }
                        try {
                            if (newsFeedResponse.isHasProduct()) {
                                // The earlier task and timer are stopped before being replaced, so
                                // one sale timer runs per fragment.
                                if (customRunnable != null) {
                                    customRunnable.finishTask();

                                    if (timer != null) {
                                        timer.cancel();
                                        timer.purge();
                                    }
                                }

                                // Difference between the current time in milliseconds and the
                                // response's device time, handed to the task as its elapsed time.
                                long elapsed_seconds = Calendar.getInstance().getTimeInMillis() - newsFeedResponse.getDeviceTime();

                                customRunnable = new SaleTimerTask(getActivity(), recyclerViewMerchandise, merchandiseHomeScreenAdapter);
                                customRunnable.setElapsed_time(elapsed_seconds);

                                timer = new Timer();
                                // Runs at once and then every 1000 ms on the Timer's own thread.
                                timer.scheduleAtFixedRate(customRunnable, 0, 1 * 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        recyclerViewMerchandise.setAdapter(merchandiseHomeScreenAdapter);
                    }
                }
            }
        }, lat, lon, age, gender);

        recyclerViewMerchandise.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (customRunnable != null) {
                    // The holder map is shared with the timer task, so it is cleared and rebuilt
                    // while holding its lock.
                    synchronized (customRunnable.getEventsViewHolderHashMap()) {
                        customRunnable.getEventsViewHolderHashMap().clear();
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                        int visibleItemCount = layoutManager != null ? layoutManager.getChildCount() : 0;
                        layoutManager.getItemCount();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // The range runs one past the last child (first plus child count,
                        // inclusive); the size check below guards the extra index, and an
                        // off-screen position puts a null holder.
                        int lastVisibleItemPosition = firstVisibleItemPosition + visibleItemCount;
                        if (firstVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {

                                if (((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()) != null
                                        && ((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems() != null
                                        && i < ((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems().size()) {
                                    NewsFeedItem newsFeedItem = ((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems().get(i);
                                    if (isMerchandiseItem(newsFeedItem)) {
                                        customRunnable.getEventsViewHolderHashMap().put(i, (MerchandiseHomeScreenAdapter.EventsViewHolder) recyclerView.findViewHolderForLayoutPosition(i));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * True for Internal, External or Shopify merchandise in the merchandise_item or concert_ticket
     * category, and for any ExternalMerchandise item whatever its category; false for null items
     * or a missing product type.
     */
    private boolean isMerchandiseItem(NewsFeedItem item) {
        if (item != null && item.getContent().getProductType() != null && (item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || item.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise") || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
            if (item.getContent().getCategory() != null && (item.getContent().getCategory().equalsIgnoreCase("merchandise_item") || item.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {
                return true;
            }

            if (item.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBuyNowClicked(int position, NewsFeedItem newsFeedItem) {
        // Remembered so onResume can re-check this item's lock after returning from the detail
        // screen.
        updateBuyNowPosition = position;
        if (newsFeedItem != null) {
            openDetailScreen(newsFeedItem, position);
        }
    }

    /**
     * Ignores the tap while the item is on screen with its buy button disabled, then runs the
     * access check. Internal and Shopify product cards open the variant or concert screen for
     * their category, with an extra interaction event for Shopify; others open their URL and
     * reward the merchandise click through the activity.
     */
    private void openDetailScreen(NewsFeedItem feedItem, int position) {
        if (getViewByPosition(position, recyclerViewMerchandise) != null) {
            if (!(((MerchandiseHomeScreenAdapter.EventsViewHolder) getViewByPosition(position, recyclerViewMerchandise)).btnBuy).isEnabled()) {
                return;
            }
        }

        if (!userHasAccess(feedItem)) {
            return;
        }

        if (feedItem.getContent().getProductType() != null && (feedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || feedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) && feedItem.getType().toLowerCase().equals("product")) {
            //new Merchandise Item
            if (feedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getBaseActivity(), null, feedItem);
            }

            if (getBaseActivity().checkGuestUserWithWarning()) {
                if (!TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
                    //new Merchandise Item
                    ProductVariantActivity.start(getBaseActivity(), feedItem);
                } else if (!TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {
                    // new Concert Ticket
                    ConcertActivity.start(getBaseActivity(), feedItem);
                }
            }
            return;
        }

        String url = feedItem.getContent().getUrl();

        if (StringUtils.isBlank(url)) {
            return;
        }

        AppUtils.openUrl(getBaseActivity(), feedItem.getContent().isUse_restricted_internal_browser(),
                url, !feedItem.getContent().isOpen_externally_on_android(), true, null);

        if (feedItem.getType().toLowerCase().equals("product") &&
                AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(),
                    feedItem.getType(), "", false, false, 9);
        }
    }

    /**
     * Returns the holder at the given adapter position in the merchandise list, or null when that
     * position is not laid out.
     */
    public RecyclerView.ViewHolder getViewByPosition(int pos, RecyclerView listView) {
        if (recyclerViewMerchandise.getLayoutManager() instanceof GridLayoutManager) {
            final int firstListItemPosition = ((GridLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            return recyclerViewMerchandise.findViewHolderForAdapterPosition(pos);
        } else {
            final int firstListItemPosition = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            return recyclerViewMerchandise.findViewHolderForAdapterPosition(pos);
        }
    }

    private void openConcertOrMerchandiseScreen(NewsFeedItem item) {
    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {

    }

    /**
     * Returning false leaves back handling to the activity.
     */
    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    /**
     * Search acts only on submit; typing does nothing here.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPurchaseConsumeError(int errorCode) {

    }

}
