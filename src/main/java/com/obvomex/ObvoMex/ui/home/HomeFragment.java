/*
 * Builds and drives the app's home screen: a user status bar with level progress, a grid of CTA
 * buttons, an image carousel, a paged strip of featured feed topics, a server-supplied HTML
 * widget, and optional events and merchandise lists. onCreate registers with the activity's
 * BillingManager and asks for SKU details and purchases. onActivityCreated finds the views, then
 * either loads every section at once or waits for onGetPurchases, because the product-id filters
 * read the purchased-items map in InAppItemsBean. CTA and carousel responses that carry
 * unpurchased product ids are parked in pending fields and finished in onSkuDetails, which picks
 * its branch from the isCalledFrom… flags. Taps from the CTA grid, banner, carousel and
 * merchandise list go through access checks (userHasAccess, guest checks) before onCardClicked or
 * a launcher opens the target screen.
 */
package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.carousal.CarousalView;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.filter.Filters;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.sharelocation.ShareLocationActivity;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.OpenIdLoginActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.CategoryAdapter;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseHomeScreenAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.custom.CScrollView;
import com.obvomex.ObvoMex.ui.custom.ViewPagerCustom;
import com.obvomex.ObvoMex.ui.custom.roundedimageview.RoundedImageView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.UserFormFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleBuilderHomeActivity;
import com.obvomex.ObvoMex.ui.widget.CountDownTimerView;
import com.obvomex.ObvoMex.ui.widget.ExpandableHeightGridView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import obvomex.com.ar.ArProxy;
import android.app.Dialog;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan;
import com.obvomex.ObvoMex.api.model.response.ItineraryResponse;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SubscriptionPackageData;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilterObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.HomeScreenHtmlWidget;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.EventCTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.FTThemeBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.USBBean;
import com.obvomex.ObvoMex.openid.AppAuthTokenValidator;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.ItineraryListActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.activity.ReferralDetailActivity;
import com.obvomex.ObvoMex.ui.activity.TransparentActivity;
import com.obvomex.ObvoMex.ui.adapter.EventsItineraryAdapter;
import com.obvomex.ObvoMex.ui.concert.ConcertActivity;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecorationLeftRight;
import com.ralvotor.activities.CardBoardInfoActivity;
import com.ralvotor.activities.VrDetailsActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being a fragment, the class is the listener for search queries, billing results, dead
 * billing-service notices, merchandise buy-now taps, back presses, carousel item clicks and IAP
 * unlock callbacks, so most of its methods are entry points that other components call.
 */
public class HomeFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    private static final String SEND_PURCHASE_DETAIL = "SEND_PURCHASE_DETAIL.homefragment";
    /**
     * Shared location strings that requestCTAButtonList, loadHtmlWidget,
     * requestHomeScreenCarouselFeeds and requestFeaturedFeeds overwrite from HomeActivity's
     * current location. They are only set when a location exists, so a request sends null on a
     * first load with no fix, and otherwise the last value read.
     */
    String latitude = null;
    String longitude = null;
    private TextView mReachedMaxLevelText, mSupporterMinLevelTxt, mSupporterMaxLevelTxt, mUserPointsTxt, mUserPoints, mRegisterText;
    private View rooLayout, topProfileStatus, mHtmlWidgetLayout;
    private ViewPagerCustom mViewPager;
    private ImageView mProfileImage;
    private ProgressBar progressLevel;
    private WebView mWebview, mWebviewForPercent;
    private RelativeLayout layoutTopHeader;
    /**
     * Request code for the guest sign-in screen started by checkGuestUserWithWarning;
     * onActivityResult acts only on REQUEST_CODE_OPEN_ID.
     */
    private static final int REQUEST_CODE_LOGIN = 36;
    /**
     * Set after the first level-bar animation, so later updateUI calls just set the progress
     * without replaying the animation for the life of this fragment instance.
     */
    private boolean mIsProgressAnimated;
    private View divider, mViewPagerLayout;
    private ImageView mViewPagerLayoutBg;
    private TextView textviewUpgradeLevel;
    private LinearLayout layoutGuestUser;
    private TextView textview_lifetime;
    private RelativeLayout carousalViewLayout;
    private View layoutRegisteredUser;
    // Analytics
    private long startTime;
    /**
     * Menu indexes that were already hidden when the search view expanded; collapse and close
     * restore every other item, so items hidden for other reasons stay hidden.
     */
    private ArrayList<Integer> invisibleMenuItem = new ArrayList<Integer>();
    /**
     * The one request code onActivityResult handles; an OK result for it carries the OpenID
     * authorization code into loginUser.
     */
    private static final int REQUEST_CODE_OPEN_ID = 23;
    private CategoryAdapter categoryAdapter;
    /**
     * Token that identifies this fragment to the BillingManager; the same value is used for
     * addListener, removeListener and every SKU, purchase and get-purchases request, so responses
     * are routed back here.
     */
    private int billingManagerRequestToken = hashCode();
    /**
     * Product ids whose SKU lookup came back empty in onSkuDetails; fetchSkuDetailAgain asks for
     * them again as "inapp" items.
     */
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    /**
     * True unless the featured-feeds response hides the main feed; passed to
     * HomeActivity.makeVisibleHomeIcon together with the two list sizes below.
     */
    private boolean doHaveMainFeed;
    // Banner CTA button
    private RelativeLayout eventCTAButton;
    private RoundedImageView event_cta_button_bg_image;
    private TextView event_cta_button_text;
    /**
     * Each of the two flags below is set when its response arrives; the home icon is updated only
     * by whichever callback finds both set, so the order of arrival does not matter.
     */
    private boolean isCTAButtonResponserecieve;
    private boolean isFeedTopicResponrecieve;
    /**
     * Routing flags for onSkuDetails: set just before fetchSkuDetail so the next SKU answer
     * finishes the parked carousel or CTA data, and cleared in that branch.
     */
    private boolean isCalledFromCarouselFeeds;
    private boolean isCalledFromCTAButton;
    /**
     * Guards the one-time width measurement in setWebView; it is set either when the HTML declares
     * a pixel width or after the first onPageFinished.
     */
    private boolean isAlreadyCalculated;
    /**
     * Marks that the next onSkuDetails answer belongs to fetchSkuDetailAgain, whose only job is to
     * warn when nothing came back.
     */
    private boolean isFetchingSkuDetailAgain;
    private Button buttonLogin, buttonRegister;
    /**
     * Feed topic and shortcut counts passed to makeVisibleHomeIcon once both CTA and featured-feed
     * responses are in.
     */
    private int feedtopicListSize;
    private int shortcutListSize;
    /**
     * Page count for the featured-feed pager; written by ScreenSlidePagerAdapter.getCount and read
     * by its getItem.
     */
    private int mNumPages;
    /**
     * CTA response held while its SKU details are fetched; onSkuDetails attaches SKUs to its cards
     * and then displays it.
     */
    private ResponseList<CTAButtonBean> pendingCTAButtonBeans;
    /**
     * Tag of the most recent carousel request; a response whose captured tag no longer matches is
     * dropped on the no-SKU path, so only the latest request fills the carousel there.
     */
    private String requestTag;
    /**
     * Backing list of the CTA grid adapter; displayCTAButtonData appends to it and purchase
     * updates mark its cards.
     */
    private ResponseList<CTAButtonBean> listCTAButton;
    /**
     * Cards currently shown in the carousel, kept so purchase broadcasts and onPurchase can flag
     * the matching card as purchased.
     */
    private ArrayList<NewsFeedItem> listCarousalCards;
    private CarousalView mCarousalView;
    /**
     * Carousel response held while SKU details are fetched; onSkuDetails fills it and then passes
     * it to onNewsFeedResponse.
     */
    private NewsFeedResponse pendingCarousalListData;
    private ArrayList<String> listProductIdsOfCarousal;
    private boolean isCarouselShown = false;
    /**
     * A significant-location broadcast that arrives while paused sets doRefreshOnResume instead of
     * rebuilding the view off screen; onResume then performs the refresh once.
     */
    private boolean doRefreshOnResume = false;
    private boolean isInBackground = false;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private ProgressBar carousalProgressBar;
    private BaseActivity mBaseActivity;
    private ArrayList<String> listProductIdsOfCTA;
    private boolean isHTMLWidgetVisible = false;
    private Activity mActivity;
    private ImageView statusBarBg, imageviewHeaderDc;
    private boolean isOpenUrl;
    private Timer timer;
    /**
     * Per-second sale countdown task for the merchandise list; it is replaced each time a
     * merchandise response has a sale, and finished in onDestroy.
     */
    private SaleTimerTask customRunnable = null;
    private MerchandiseHomeScreenAdapter merchandiseHomeScreenAdapter = null;
    /**
     * Adapter position of the last merchandise item whose buy button was tapped, or -1 for none;
     * onResume re-checks that item's lock state once.
     */
    private int updateBuyNowPosition = -1;
    private RecyclerView recyclerViewMerchandise = null;
    private List<NewsFeedItem> newsFeedItems = null;

    /**
     * Pressed-state and action handler for the login and register buttons and the registered-user
     * header. It consumes every event (returns true), so the action runs here on ACTION_UP rather
     * than through a click listener, and the view dims to half opacity while pressed.
     */
    private View.OnTouchListener mDimTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Dim on first touch; both ACTION_CANCEL and ACTION_UP restore full opacity so
                    // the view never stays dimmed.
                    v.setAlpha(0.5f);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    return true;
                case MotionEvent.ACTION_UP: {
                    v.setAlpha(1.0f);
                    // ACTION_UP acts without checking whether the finger is still inside the view,
                    // so lifting after dragging off the button still triggers it.
                    if (v == buttonLogin) {
                        // OpenID sign-in is used only for non-private communities; otherwise the
                        // in-app user form opens in login mode.
                        if (Constants.IS_OPENID_ENABLED && !AppUtils.isPrivateCommunity()) {
                            startActivityForResult(new Intent(getActivity(), OpenIdLoginActivity.class), REQUEST_CODE_OPEN_ID);
                        } else {
                            Bundle args = new Bundle();
                            // The form state tells UserFormFragment which mode to show: 0 from the
                            // login button here, 1 from the register button below.
                            args.putInt("userform_state", 0);
                            BaseActivity activity = (BaseActivity) getActivity();
                            activity.getSegueBuilderTo(UserFormFragment.class)
                                    .withArgs(args)
                                    .addToBackStack()
                                    .segueTo();
                        }

                    } else if (v == buttonRegister) {
                        Bundle args = new Bundle();
                        args.putInt("userform_state", 1);
                        BaseActivity activity = (BaseActivity) getActivity();
                        activity.getSegueBuilderTo(UserFormFragment.class)
                                .withArgs(args)
                                .addToBackStack()
                                .segueTo();
                    } else if (v == layoutTopHeader || v == layoutRegisteredUser) {

                        // Tapping the registered user's header or profile area opens the profile
                        // screen.
                        ApplicationPager.openProfile(mBaseActivity, null);


                    }
                    return true;
                }
            }
            return true;
        }
    };
    private CountDownTimerView countDownTimerView;
    private ExpandableHeightGridView gridviewCategories;
    private List<BillingManager.Sku> mskus;
    /**
     * Receives the actions registered in onCreate; only product purchase success and significant
     * location change are handled here, the other registered actions reach this receiver with no
     * effect.
     */
    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The purchased-items map is updated before the carousel and CTA cards are flagged, so
            // later filters treat the product as owned.
            if (intent.getAction().equals("user_product_purchase_success")) {
                String productId = intent.getStringExtra("purchase_product_id");
                addPurchasedProductInPurchasedList(productId);
                updateCarousalAndCTAForPurchasedProduct(productId);
            } else if (intent.getAction() != null && intent.getAction().equals("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED")) {
                // While paused, the refresh is deferred to onResume; otherwise refreshPage
                // rebuilds the view right away to reload location-based content.
                if (isInBackground) {
                    doRefreshOnResume = true;
                } else {
                    refreshPage();
                }
            }

        }
    };
    // Home screen views
    private CScrollView mScrollView;

    /**
     * Dispatches a tapped CTA button by its button_type string, compared case-insensitively. Three
     * common gates run first: a blank type is ignored, a card the user may not see is ignored, and
     * the gender firewall shows a warning. Most branches then repeat a guest gate: a guest on an
     * age or gender restricted button gets the sign-in warning instead of the action.
     */
    private CategoryAdapter.OnCTAButtonClickListener onCTAButtonClickListener = new CategoryAdapter.OnCTAButtonClickListener() {
        @Override
        public void onCTAButtonClick(CTAButtonBean CTAButtonBean) {
            // A null bean or blank type returns silently, so a malformed button just does nothing.
            if (CTAButtonBean == null || TextUtils.isEmpty(CTAButtonBean.getButton_type()))
                return;

            // Only buttons that carry a card are checked for user availability; cardless buttons
            // skip this gate.
            if (CTAButtonBean.getCard() != null && !AppUtils.isAvailableToUser(getBaseActivity(), CTAButtonBean.getCard())) {
                return;
            }
            if ((new Filters().new GenderFireWallFilter().isCardRestrictedByGenderFirewall(CTAButtonBean))) {
                showWarningDialog(getString(R.string.you_can_not_access_this_content));
                return;
            }

            if (CTAButtonBean.getButton_type().equalsIgnoreCase("rl")) {
                // The "rl" branch: after the guest gate it only asks the activity to show its
                // location dialog.
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                mBaseActivity.showLocationDialog();

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ek")) {
                // The "ek" branch opens the emoji keyboard popup after the guest gate.
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                showEmojiKeyBoardPopup();


            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ct")) {
                // The "ct" branch opens FeedActivity on the tab named by content_type; with the
                // tab bar disabled the tap has no effect.
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                if (Constants.IS_TAB_BAR_ENABLED) {
                    String tabName = CTAButtonBean.getContent_type();
                    Intent intent = new Intent(mActivity, FeedActivity.class);
                    intent.putExtra("TAB_NAME", String.valueOf(tabName));
                    intent.putExtra("extra_from_class", HomeActivity.class.getName());
                    intent.putExtra("ct_btn_type", true);
                    mActivity.startActivity(intent);
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("el")) {
                // The "el" branch: mailto links go to a mail client, everything else to
                // AppUtils.openUrl.
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                if (!StringUtils.isBlank(CTAButtonBean.getExternal_link_url())
                        && CTAButtonBean.getExternal_link_url().startsWith("mailto:")) {
                    AppUtils.openMailClient(mActivity, CTAButtonBean.getExternal_link_url());
                } else {
                    Bundle bundle = null;
                    // When the button asks for a custom header, the header key, value and user
                    // field go in the bundle for the web screen; otherwise the bundle stays null.
                    if (CTAButtonBean.isCustom_header()) {
                        bundle = new Bundle();
                        bundle.putString("header_key", CTAButtonBean.getCustom_header_setting().getHeader_key());
                        bundle.putString("header_value", CTAButtonBean.getCustom_header_setting().getHeader_value());
                        bundle.putString("user_header_key", CTAButtonBean.getCustom_header_setting().getHeader_user_filed());
                    }
                    // The internal-webview argument is the inverse of use_external_browser, so
                    // false opens the link inside the app.
                    AppUtils.openUrl(
                            mActivity,
                            CTAButtonBean.getExternal_link_url(),
                            !CTAButtonBean.isUse_external_browser(),
                            true, bundle);
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("mp")) {
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                // The "mp" branch passes the button's markdown content in place of a URL, along
                // with title, CSS type 0 and the button's background and text colors for the page.
                Bundle bundle = new Bundle();
                bundle.putString("extra_page_title", CTAButtonBean.getIc_title());
                bundle.putInt("extra_css_type", 0);
                bundle.putString("extra_bg_color", CTAButtonBean.getIc_background_color());
                bundle.putString("extra_font_color", CTAButtonBean.getIc_text_color());
                AppUtils.openUrl(mActivity, CTAButtonBean.getMarkdown_content(), true,
                        false, bundle);

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("card")) {
                // The "card" branch has no guest gate here; the card passes the group check and
                // then goes through onCardClicked, which applies userHasAccess.
                NewsFeedItem card = CTAButtonBean.getCard();
                if (card != null) {
                    if (!RestContext.isCardValidateAsGroups(card)) return;

                    onCardClicked(card);
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ar")) {
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                // The "ar" branch launches the AR camera with the campaign name and endpoint from
                // Constants.
                ArProxy.launchArCamreaScreen(getActivity(), Constants.CAMPAIGN_NAME, Constants.AR_END_POINT);
                return;
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ft")) {
                // The "ft" branch records the feed-topic view event before the access check, so
                // the event is sent even when access is then refused.
                if (CTAButtonBean.getFeatured_feed() != null) {
                    AppUtils.sendFeedTopicViewEvent(CTAButtonBean.getFeatured_feed().getName());

                    if (!userHasAccess(CTAButtonBean.getFeatured_feed())) return;
                    launchFeedTopic(CTAButtonBean.getFeatured_feed().get_id(),
                            CTAButtonBean.getFeatured_feed().getName());
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("la")) {
                // The "la" branch opens an audio screen chosen by aap_screen through
                // launchAAPTopic, or warns when the audio feature is off.
                if (Constants.IS_AAP_ENABLED) {
                    launchAAPTopic(CTAButtonBean.getAap_screen());
                } else {
                    showWarningDialog(R.string.alert_for_cta_aap_not_enable);
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ge")) {
                // The "ge" branch needs both the audio feature and the client's genre flag;
                // otherwise the same warning is shown.
                if (Constants.IS_AAP_ENABLED && (AppSession.getInstance().getObvoMexClient().isGenre_enable())) {
                    launchAAPGener();
                } else {
                    showWarningDialog(R.string.alert_for_cta_aap_not_enable);
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("sl")) {
                try{
                // The "sl" branch: a nonzero feed_item_id with a card opens that card's movie or
                // series screen; a zero id opens the series list. Any exception is printed and the
                // tap is dropped.
                if (CTAButtonBean.getFeed_item_id() != 0) {
                    if (CTAButtonBean.getCard() != null) {
                        openRelevantScreenForMoviesAndSeries(CTAButtonBean.getCard(), HomeFragment.this);

                    } else {
                        AndroidLogger.logErrorMessage("card not " + CTAButtonBean.getCard());
                    }
                }else{
                    ShowsListActivity.start(getActivity(), ShowsListActivity.SERIES_TYPE);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ml")) {
                // The "ml" branch works like "sl" but a zero feed_item_id opens the movies list.
                try{
                if (CTAButtonBean.getFeed_item_id() != 0) {
                        if (CTAButtonBean.getCard() != null) {
                            openRelevantScreenForMoviesAndSeries(CTAButtonBean.getCard(), HomeFragment.this);

                        } else {
                            AndroidLogger.logErrorMessage("card not " + CTAButtonBean.getCard());
                        }
                }else{
                    ShowsListActivity.start(getActivity(), ShowsListActivity.MOVIES_TYPE);

                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("me")) {
                // The "me" branch has the same steps as "ml", including the movies list fallback.
                try{
                    if (CTAButtonBean.getFeed_item_id() != 0) {
                        if (CTAButtonBean.getCard() != null) {
                            openRelevantScreenForMoviesAndSeries(CTAButtonBean.getCard(), HomeFragment.this);

                        } else {
                            AndroidLogger.logErrorMessage("card not " + CTAButtonBean.getCard());
                        }
                    }else{
                        ShowsListActivity.start(getActivity(), ShowsListActivity.MOVIES_TYPE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("se")) {
                // The "se" branch has the same steps as "sl", falling back to the series list.
                try{
                    if (CTAButtonBean.getFeed_item_id() != 0) {
                        if (CTAButtonBean.getCard() != null) {
                            openRelevantScreenForMoviesAndSeries(CTAButtonBean.getCard(), HomeFragment.this);

                        } else {
                            AndroidLogger.logErrorMessage("card not " + CTAButtonBean.getCard());
                        }
                    }else{
                        ShowsListActivity.start(getActivity(), ShowsListActivity.SERIES_TYPE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("ep")) {
                // The "ep" branch also falls back to the series list when feed_item_id is zero.
                try{
                    if (CTAButtonBean.getFeed_item_id() != 0) {
                        if (CTAButtonBean.getCard() != null) {
                            openRelevantScreenForMoviesAndSeries(CTAButtonBean.getCard(), HomeFragment.this);

                        } else {
                            AndroidLogger.logErrorMessage("card not " + CTAButtonBean.getCard());
                        }
                    }else{
                        ShowsListActivity.start(getActivity(), ShowsListActivity.SERIES_TYPE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("subs")) {
                // The "subs" branch remembers whether the subscription screen opened, so onStart
                // can refresh the user when the screen returns.
                isOpenUrl = AppUtils.showSubscription(getBaseActivity());

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("sml")) {
                // The "sml" branch opens location sharing with the button title and its location
                // accuracy setting.
                ShareLocationActivity.start(getActivity(), CTAButtonBean.getTitle(), CTAButtonBean.getLocationAccuracy());
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("sc")) {
                startActivity(new Intent(getActivity(),ScheduleBuilderHomeActivity.class));
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.USER_SEARCH.getCtaType())) {
                try {
                    // User search opens only when the guest check passes; for guests the check
                    // itself starts the sign-in flow.
                    if (mBaseActivity.checkGuestUserWithWarning()) {
                        ApplicationPager.openSearchActivity(mBaseActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.FORUM_CTA.getCtaType())) {
                // The forum opens only when AppUtils.checkIfEntireForumIsLocked returns true for
                // this activity.
                if (AppUtils.checkIfEntireForumIsLocked(getActivity(), mBaseActivity)) {
                    AppUtils.openForumScreen(mBaseActivity);
                }

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.ALL_FEED_CTA.getCtaType())) {
                AppUtils.openFeedScreen(mBaseActivity);

            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.SPOTIFY_SINGLE_PLAYLIST.getCtaType())){
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                // Both Spotify branches stop silently when SpotifyService reports no network,
                // before any playlist work.
                if (!SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                    return;
                }
                ArrayList<String> playListId = new ArrayList<>();
                // A single-playlist button needs a non-empty playlist id; the one id is wrapped in
                // a list for SpotifyService.authenticateSpotify.
                if ((!TextUtils.isEmpty(CTAButtonBean.getPlaylistId())))
                {
                    playListId.add(CTAButtonBean.getPlaylistId());
                    SpotifyService.INSTANCE.authenticateSpotify(SpotifyService.SINGLE_PLAYLIST_TYPE, playListId);

                }else
                {
                    showWarningDialog("No playlist is added yet.");

                }
            }else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.SPOTIFY_MULTIPLE_PLAYLIST.getCtaType())){
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                if (!SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                    return;
                }
                ArrayList<String> playListIds = new ArrayList<>();
                // A multi-playlist button needs at least one id in spotify_playlists; all of them
                // are copied into the list passed to authentication.
                if (CTAButtonBean.getSpotify_playlists() != null && CTAButtonBean.getSpotify_playlists().size() > 0)
                {
                    playListIds.addAll(CTAButtonBean.getSpotify_playlists());
                    SpotifyService.INSTANCE.authenticateSpotify(SpotifyService.MULTIPLE_PLALIST_TYPE, playListIds);

                }else
                {
                    showWarningDialog("No playlist is added yet.");

                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase(Constants.CtaType.FAVORITE_CTA.getCtaType())) {
                // The favorites branch uses this fragment's own checkGuestUserWithWarning rather
                // than the activity's, then blocks access when the guest settings exist and hide
                // favorites.
                if (checkGuestUserWithWarning()) {
                    if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null
                            && !AppDelegate.getInstance().getObvomexClient().getGuestUserSettings().isShow_favorite()) {
                        showWarningDialog(getString(R.string.warning_msg_for_content_not_available));
                        return;
                    }
                    ApplicationPager.openMyActivityWithDesiredTab(getActivity(), getString(R.string.favorites));
                }
            } else if (CTAButtonBean.getButton_type().equalsIgnoreCase("mgs")) {
                // The "mgs" branch opens the group screen after the guest gate.
                if (AppSession.getInstance().getMainUser().isGuest() && CTAButtonBean.isRestrictedByAgeOrGender()) {
                    mBaseActivity.checkGuestUserWithWarning();
                    return;
                }
                ApplicationPager.openGroupActivity(getActivity());
            }

        }
    };

    /**
     * Marks a newly purchased product as purchased on the first matching carousel card, or else on
     * the first matching CTA card. Matching is exact string equality on product id, and blank
     * product ids never match.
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
            // Only CTA buttons that carry a card can match; the loop stops at the first match.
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
        // Every BaseActivity cast in this class relies on the host being a BaseActivity;
        // mBaseActivity is cached here before any billing call uses it.
        super.onCreate(savedInstanceState);
        mBaseActivity = ((BaseActivity) getBaseActivity());
        // The listener is registered before bind and before the two requests below, so their
        // answers can reach onSkuDetails and onGetPurchases under billingManagerRequestToken.
        mBaseActivity.getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();
        // Getting available subscription details from Google Play
        AppUtils.requestSkuDetailsForSubscrition(mBaseActivity,mBaseActivity.getBillingManager(), billingManagerRequestToken);
        // Getting purchased items from Google Play
        AppUtils.requestPurchase(((BaseActivity) getBaseActivity()).getBillingManager(), billingManagerRequestToken);

        // One receiver covers five actions; it is registered on the activity and must be
        // unregistered in onDestroy, which does so.
        IntentFilter intentFilter = new IntentFilter("user_vip_purchase_success");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.USER_UNLOCKED_CONTENT_CHANGED");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.USER_CHANGED");
        intentFilter.addAction("user_product_purchase_success");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED");
        getBaseActivity().registerReceiver(contentChangedReceiver, intentFilter);

        // Tab-bar mode gets an options menu (search) and a home button; otherwise the action bar
        // is hidden.
        if (Constants.IS_TAB_BAR_ENABLED) {
            setHasOptionsMenu(true);

            ActionBarUtils.setHomeButtonEnabled(mBaseActivity, true);
        } else {
            ActionBarUtils.hide(mBaseActivity);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the events and merchandise sections are set up here, and each starts its own
        // network request at once; the other sections wait until onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Each section is shown only when the client config exists and its home-screen flag is
        // set; otherwise its container is GONE and nothing is requested for it.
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
        // A blank background image URL leaves the layout's default background in place.
        String homeBackgroundImageUrl = AppSession.getInstance().getObvoMexClient().getHome_screen().getBackground_image();
        if(!StringUtils.isBlank(homeBackgroundImageUrl)){
            Glide.with(getActivity())
                    .load(homeBackgroundImageUrl)
                    .into(homeBackgroundImage);
        }

        // Send google analytics navigation event
        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.NAV_LINKS_CATEGORY, GoogleAnalyticsProvider.NAV_LINKS_ACTION, GoogleAnalyticsProvider.NAV_LINKS_LABEL_HOME);

        // The genre list is prepared for the search hints and audio screens whenever the view is
        // created.
        AppUtils.setGenreList(getContext());

        AppUtils.attachAmplitudeAnalyticsViewedScreen("Home Screen");

        return view;
    }

    /**
     * Binds the home views to fields, sizes the carousel, applies the status bar and feed-topic
     * themes, and creates the CTA adapter. It must run before any request callback touches these
     * fields; onActivityCreated calls it before starting the requests.
     */
    private void findViews(View view) {
        mScrollView = (CScrollView) view.findViewById(R.id.scroll_view_home);

        mCarousalView = (CarousalView) view.findViewById(R.id.carousal_view_home);
        carousalViewLayout = (RelativeLayout) view.findViewById(R.id.carousal_view_home_parent);

        // The countdown clock is attached inside the carousel's parent layout, so it shares the
        // carousel's space and padding.
        countDownTimerView = CountDownTimerView.attachToView(carousalViewLayout);

        // The carousel takes the full screen width minus the home margin on both sides, with a 2:1
        // aspect ratio; for example a 1080 px screen with a 40 px margin gives 1000 x 500.
        int newWidthImage = Resources.getSystem().getDisplayMetrics().widthPixels - 2* (int)getResources().getDimension(R.dimen.home_element_margin);
        int newHeightImage = newWidthImage / 2;
        carousalViewLayout.getLayoutParams().height = newHeightImage;
        carousalViewLayout.getLayoutParams().width = newWidthImage;
        mCarousalView.getLayoutParams().height = newHeightImage;
        mCarousalView.getLayoutParams().width = newWidthImage;

        // Carousel image taps arrive in onClick(View, Object, int) on this fragment.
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

        // In OpenID mode there is no separate registration, so the register button and divider are
        // hidden and the login button and prompt use OpenID texts.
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
        // Both points TextViews get the same max width, 21% of the screen width, for example 226
        // px on a 1080 px screen, so long numbers cannot push the level labels aside.
        mUserPoints = view.findViewById(R.id.textview_points);
        mUserPointsTxt = view.findViewById(R.id.textview_pt);
        textview_lifetime = view.findViewById(R.id.textview_lifetime);
        mUserPoints.setMaxWidth(newWidth);
        mUserPointsTxt.setMaxWidth(newWidth);
        mProfileImage = view.findViewById(R.id.imageview_profile_image);
        progressLevel = view.findViewById(R.id.progress_level);
        textviewUpgradeLevel = view.findViewById(R.id.textview_upgrade_level);
        // Login and register use the dimming touch listener, which also performs their actions on
        // release.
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
        // The second web view stays hidden until setWebView has measured the widget and reloads
        // the page into it at a fitted scale.
        mWebviewForPercent.setVisibility(View.GONE);

        // Banner CTA button
        eventCTAButton = (RelativeLayout) view.findViewById(R.id.event_cta_button);
        event_cta_button_bg_image = (RoundedImageView) view.findViewById(R.id.event_cta_bg_image);
        event_cta_button_text = (TextView) view.findViewById(R.id.event_cta_title_text);

        // The banner reads its CTA bean from the client config at tap time and sends it through
        // the same dispatcher as grid buttons, with all the same gates.
        eventCTAButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppSession.getInstance().getObvoMexClient().getHome_screen() != null
                        && AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_cta_button() != null) {
                    onCTAButtonClickListener.onCTAButtonClick(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_cta_button().getCtaButtonBeanObject());
                }
            }
        });

        // Dynamic Categories
        gridviewCategories = (ExpandableHeightGridView) view.findViewById(R.id.grid_view_category);

        // Both theme methods read views bound above, so they must follow the findViewById calls;
        // updateFeedTopicsTheme does nothing until an FTThemeBean exists and is called again after
        // featured feeds load.
        updateStatusBarTheme();
        updateFeedTopicsTheme();

        // A fresh list is created for each view, and the adapter keeps this same instance, so
        // displayCTAButtonData can append to it and notify the adapter.
        listCTAButton = new ResponseList<>();
        categoryAdapter = new CategoryAdapter(listCTAButton, mActivity);
        categoryAdapter.setOnCTAButtonClickListener(onCTAButtonClickListener);
        gridviewCategories.setAdapter(categoryAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity is kept for launching intents and reading resources in callbacks.
        this.mActivity = activity;

        // Registers as the activity's back-button listener; onBackButtonPressed returns false in
        // every case.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) getBaseActivity()).setBackButtonListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both flags are read once from the client config; each needs the client, the home screen
        // config and the specific setting to be present.
        isCarouselShown = AppSession.getInstance().getObvoMexClient() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen().getCarousel() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen().getCarousel().isEnabled();

        isHTMLWidgetVisible = AppSession.getInstance().getObvoMexClient() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen() != null
                && AppSession.getInstance().getObvoMexClient().getHome_screen().isHs_widget_enabled();


        getBaseActivity().showPermissionAlert(getContext(), getString(R.string.permission_alert_message));

        // startTime marks when the home screen was set up; requestHomeScreenCarouselFeeds sets it
        // again on its worker thread.
        startTime = System.currentTimeMillis();

        // Views are bound and the banner configured only when the fragment has a view; the
        // requests below still run and rely on carousalViewLayout and mHtmlWidgetLayout bound
        // here.
        if (getView() != null) {
            findViews(getView());
            // Show / hide banner CTA button
            if(AppSession.getInstance().getObvoMexClient().isBannerCTAButtonEnable()) {
                // The banner's title and image are applied only when non-blank, so a blank value
                // keeps the layout's default.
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
            // Loads the feed filter settings and then the first feed page in the background,
            // independent of the home sections.
            requestContentFilterList();
        }
        // Purchased items decide which product ids still need SKU lookups, so when they are
        // unknown the page waits: requestFetchPurchases leads to onGetPurchases, which then calls
        // executePendingOnActivityResult.
        if (InAppItemsBean.getInstance().getPurchasedItems() == null) {
            requestFetchPurchases();
        } else {
            executePendingOnActivityResult();
        }
    }

    /**
     * Starts the network-backed home sections in a fixed set: CTA grid, forum first page,
     * carousel, featured feeds and HTML widget. It must run after the purchased-items map is set,
     * because getProductIdFromCarousalList reads that map without a null check.
     */
    private void executePendingOnActivityResult() {
        requestCTAButtonList();
        RestContext.loadForumFirstPageResponse();
        // A disabled carousel hides its whole layout, including the countdown clock attached to
        // it.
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
        // Clearing isInBackground here makes location broadcasts refresh immediately again.
        isInBackground = false;
        // Re-checks the lock on the merchandise item whose buy button was tapped before leaving
        // the screen.
        updateLockContent();

        // Dead-object notices are wanted only while resumed; onPause clears this again.
        mBaseActivity.getBillingManager().setDeadObjectNotify(this);

        // Refresh the page if a refresh was requested while away
        if (doRefreshOnResume) {
            // The flag is cleared before refreshPage, and the method returns because the detach
            // and attach rebuild the view and run the setup again.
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
            // Without an enabled status bar config the whole top header is hidden for every user.
            layoutTopHeader.setVisibility(View.GONE);
        }

        // Start carousel auto scroll
        mCarousalView.startAutoSliding();

        // A card id left in app prefs is opened once: it is read, trimmed, removed from prefs
        // before the request, and then fetched and shown in the feed screen.
        if (!StringUtils.isBlank(ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn())) {
            showProgressDialog(R.string.dialog_msg_wait);
            String localCacheCardID = ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn().trim();
            ObvomexPrefs.getAppPrefs(getActivity()).removeCardIDgetfromClevertappn();
            RestContext.getSingleCardAsync(localCacheCardID, getActivity(), new OnResultListener<Response>() {

                @Override
                public void onResult(Response response) {
                    dismissProgressDialog();
                    // Only a successful response with a card opens it; a failed response shows a
                    // toast if the fragment still has an activity, and a success without a card
                    // does nothing.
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
        // -1 means no buy-now tap is pending, so this does nothing on most resumes.
        if (updateBuyNowPosition != -1) {
            try {
                // The holder is found by layout position; when that row is off screen the holder
                // is null and only the reset below takes effect.
                MerchandiseHomeScreenAdapter.EventsViewHolder eventsViewHolder = (MerchandiseHomeScreenAdapter.EventsViewHolder) recyclerViewMerchandise.findViewHolderForLayoutPosition(updateBuyNowPosition);
                NewsFeedItem newsFeedItem = null;

                // The position is checked against the current list size before get, so a shorter
                // list after a reload is skipped.
                if (newsFeedItems != null && updateBuyNowPosition < newsFeedItems.size()) {
                    newsFeedItem = newsFeedItems.get(updateBuyNowPosition);

                    if (eventsViewHolder != null) {
                        LockLayout locked_layout = (LockLayout) eventsViewHolder.locked_layout;
                        locked_layout.checkLockCondition(newsFeedItem);
                    }
                }
                // Reset after one check, so later resumes do not repeat it.
                updateBuyNowPosition = -1;

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a subscription screen from the "subs" CTA, the user is refreshed once when this
        // fragment starts again.
        if (isOpenUrl) {
            AppUtils.updateUser(getBaseActivity());
            isOpenUrl = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set here so location broadcasts during pause are deferred to onResume.
        isInBackground = true;
        // Collapse search view when going to background.
        if (searchMenuItem != null) {
            // Collapsing the search item also runs onMenuItemActionCollapse, which restores the
            // hidden menu items.
            searchMenuItem.collapseActionView();
        }

        // Matches the setDeadObjectNotify(this) in onResume.
        mBaseActivity.getBillingManager().setDeadObjectNotify(null);

        // Stop carousel auto scroll
        mCarousalView.stopAutoSliding();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Receiver and billing cleanup are in their own try so a failure there is logged and the
        // timer cleanup below still runs.
        try {
            getBaseActivity().unregisterReceiver(contentChangedReceiver);
            mBaseActivity.getBillingManager().removeListener(billingManagerRequestToken);
            ((BaseActivity) getBaseActivity()).getBillingManager().unbind();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

        try {
            // The timer is cancelled and purged only when a sale task was created, and the task
            // itself is finished too.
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
     * Applies the CMS colors, logo and background for the user status bar. Each color comes from a
     * string parsed with Color.parseColor inside its own try, and a blank, null or malformed value
     * keeps a built-in fallback color.
     */
    private void updateStatusBarTheme() {
        // The status bar config is read without a null check, so this assumes the client's home
        // screen config includes it.
        USBBean usbBean = AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar();

        // Header logo
        if (!StringUtils.isBlank(usbBean.getUsb_logo())) {
            imageviewHeaderDc.setVisibility(View.VISIBLE);
            ImageHelper.displayHomeAvatarImage(usbBean.getUsb_logo(), imageviewHeaderDc);
        } else {
            imageviewHeaderDc.setVisibility(View.GONE);
        }

        int textColor = Color.parseColor("#D3D3D3");

        int fontTextColor;
        // The login font color is used for both buttons; on a parse failure both fall back to a
        // fixed color.
        try {
            fontTextColor = Color.parseColor(usbBean.getLogin_font_color());
            buttonLogin.setTextColor(fontTextColor);
            buttonRegister.setTextColor(fontTextColor);
        } catch (Exception e) {
            buttonLogin.setTextColor(Color.parseColor("#FFFFFF"));
            buttonRegister.setTextColor(Color.parseColor("#FFFFFF"));
        }
        textColor = Color.parseColor("#D3D3D3");
        // The first font color styles the level labels; a parse failure is logged and the fallback
        // stays.
        try {
            textColor = Color.parseColor(usbBean.getFirst_font_color());
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }

        mSupporterMinLevelTxt.setTextColor(textColor);

        mSupporterMaxLevelTxt.setTextColor(textColor);

        mReachedMaxLevelText.setTextColor(textColor);

        textColor = Color.parseColor("#A9A9A9");
        // On a parse failure the register prompt is set to black, but textColor keeps its fallback
        // and the four views below still use it.
        try {
            textColor = Color.parseColor(usbBean.getSecond_font_color());
            mRegisterText.setTextColor(textColor);
        } catch (Exception e) {
            mRegisterText.setTextColor(Color.BLACK);
        }

        mUserPoints.setTextColor(textColor);

        textviewUpgradeLevel.setTextColor(textColor);

        mUserPointsTxt.setTextColor(textColor);

        textview_lifetime.setTextColor(textColor);

        //buttons background color
        int backgroundColor = Color.parseColor("#555555");
        // Button backgrounds fall back to a fixed color when their CMS value does not parse.
        try {
            backgroundColor = Color.parseColor(usbBean.getLogin_button_color());
        } catch (Exception e) {

        }
        buttonLogin.setBackgroundColor(backgroundColor);
        int registerBackgroundColor = Color.parseColor("#555555");
        try {
            registerBackgroundColor = Color.parseColor(usbBean.getRegister_button_color());
        } catch (Exception e) {

        }
        buttonRegister.setBackgroundColor(registerBackgroundColor);

        //Background color
        int backgroundFillColor = Color.parseColor("#FFFFFF");

        int strokeFillColor = Color.parseColor("#A9A9A9");

        try {
            backgroundFillColor = Color.parseColor(usbBean.getUsb_fill());
        } catch (Exception e) {

        }

        // With the outline flag on, the parsed border color is the stroke; with it off, the stroke
        // is transparent; a border that fails to parse keeps the fallback stroke.
        try {
            if (usbBean.isUsb_outline_color()) {
                strokeFillColor = Color.parseColor(usbBean.getUsb_border());
            } else {
                strokeFillColor = Color.TRANSPARENT;
            }
        } catch (Exception e) {

        }
        Drawable patterImage = null;
        // The repeat pattern drawable is only used on the plain-fill path below; a background
        // image ignores it.
        if (usbBean.isUsb_apply_texture()) {
            patterImage = ContextCompat.getDrawable(mBaseActivity, R.drawable.repeat_pattern_file);  // optional
        }
        // A background image is drawn into its own view, with the stroke as padding plus a
        // transparent-fill outline when enabled, and the header itself becomes transparent;
        // without an image the header gets the fill, stroke and texture drawable.
        if (!StringUtils.isBlank(usbBean.getUsb_bg_image())) {
            Glide.with(getActivity()).load(usbBean.getUsb_bg_image()).into(statusBarBg);
            if (usbBean.isUsb_outline_color()) {
                int strokeWith = AppUtils.getPxFromDip(mActivity, mActivity.getResources().getInteger(R.integer.home_stroke_size));
                statusBarBg.setPadding(strokeWith, strokeWith, strokeWith, strokeWith);
                statusBarBg.setBackground(AppUtils.getFillDrawable(mBaseActivity, Color.TRANSPARENT, strokeFillColor, null));
            }
            layoutTopHeader.setBackgroundColor(Color.TRANSPARENT);
        } else {
            statusBarBg.setVisibility(View.GONE);
            layoutTopHeader.setBackground(AppUtils.getFillDrawable(mBaseActivity, backgroundFillColor, strokeFillColor, patterImage));
        }

        ////setProgressDrawable.............
        int progressbarBackgroundColor = Color.parseColor("#D3D3D3");
        // The level bar uses the first font color for its track and the client's primary color for
        // its fill, each with a fallback.
        int prograssbarfillColor = Color.parseColor("#A9A9A9");
        try {
            progressbarBackgroundColor = Color.parseColor(usbBean.getFirst_font_color());
        } catch (Exception e) {

        }

        try {
            prograssbarfillColor = AppUtils.getObvomexPrimaryColorCms(getActivity());
        } catch (Exception e) {

        }

        AppUtils.setProgressDrawable(progressLevel, progressbarBackgroundColor, prograssbarfillColor);
    }

    /**
     * Applies the feed-topic box theme stored in AppSession to the pager area, in the same way
     * updateStatusBarTheme handles the status bar. Before featured feeds have arrived there is no
     * bean, so the call returns at once.
     */
    private void updateFeedTopicsTheme() {
        FTThemeBean ftThemeBean = AppSession.getInstance().getFtThemeBean();
        if (ftThemeBean == null) return;

        //Background color
        int backgroundFillColor = Color.parseColor("#FFFFFF");

        int strokeFillColor = Color.parseColor("#A9A9A9");
        Drawable patterImage = null;
        try {
            backgroundFillColor = Color.parseColor(ftThemeBean.getFtBoxFill());
        } catch (Exception e) {

        }

        try {
            if (ftThemeBean.isFt_box_outline_color()) {
                strokeFillColor = Color.parseColor(ftThemeBean.getFtBoxBorder());
            } else {
                strokeFillColor = Color.TRANSPARENT;
            }
        } catch (Exception e) {

        }

        // The mBaseActivity check keeps ContextCompat from being given a null context.
        if (ftThemeBean.isFtApplyTexture() && mBaseActivity != null) {
            patterImage = ContextCompat.getDrawable(mBaseActivity, R.drawable.repeat_pattern_file);  // optional
        }

        // Any exception while styling, such as views not yet bound, is swallowed and leaves the
        // pager area unstyled.
        try {

            // An image goes in the background view with the outline as padding; without one, that
            // view is hidden and the layout gets the fill, stroke and texture drawable.
            if (!StringUtils.isBlank(ftThemeBean.getFt_box_bg_image())) {
                mViewPagerLayout.setBackgroundColor(Color.TRANSPARENT);
                if (ftThemeBean.isFt_box_outline_color()) {
                    int strokeWith = AppUtils.getPxFromDip(mActivity, mActivity.getResources().getInteger(R.integer.home_stroke_size));
                    mViewPagerLayoutBg.setPadding(strokeWith, strokeWith, strokeWith, strokeWith);
                    mViewPagerLayoutBg.setBackground(AppUtils.getFillDrawable(mBaseActivity, Color.TRANSPARENT, strokeFillColor, null));
                }
                Glide.with(getActivity()).load(ftThemeBean.getFt_box_bg_image()).into(mViewPagerLayoutBg);
            } else {
                mViewPagerLayoutBg.setVisibility(View.GONE);
                mViewPagerLayout.setBackground(AppUtils.getFillDrawable(mBaseActivity, backgroundFillColor, strokeFillColor, patterImage));
            }
        } catch (Exception e) {
        }


    }

    /**
     * Fills the status bar for a user: profile image, current and next level, coins left to the
     * next level, and the level progress bar. Levels come from the constant_supportlevel string
     * array, read as four ordered entries; thresholds come from the client's bronze, silver and
     * gold max amounts.
     */
    private void updateUI(MainUser mainUser) {
        if (AppDelegate.getInstance().getObvomexClient() == null || mainUser == null) {
            return;
        }
        // The fragment may be detached when this is called from a worker-thread result, so nothing
        // is drawn then.
        if (!isAlive()) {
            return;
        }
        // Registered users on a client with coins disabled get no status bar; guests always see
        // it.
        if (!mainUser.isGuest() && AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            if (topProfileStatus != null) {
                topProfileStatus.setVisibility(View.GONE);
                return;
            }
        }
        topProfileStatus.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        if (mainUser != null && resources != null) {
            List<String> supporterlevel_constants = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.constant_supportlevel));

            String currentSupportLevel = mainUser.getLevel();

            String supportLevelText = AppUtils.getSupporterLevelDisplayForHomeScreen(currentSupportLevel.toLowerCase());

            String nextLevelText = "";

            AppUtils.loadThumbnailImage(mProfileImage, mainUser.getImgUrl(), mainUser.getImgFullUrl(), true, false);

            mSupporterMinLevelTxt.setText(supportLevelText.toUpperCase());
            // Each of the first three levels names the next array entry as the target; the fourth
            // entry is the top, so the target is empty and the reached-max text replaces both
            // level labels.
            if (currentSupportLevel.equalsIgnoreCase(supporterlevel_constants.get(0))) {
                nextLevelText = supporterlevel_constants.get(1);
                mReachedMaxLevelText.setVisibility(View.INVISIBLE);
                mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
                mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);
            } else if (currentSupportLevel.equalsIgnoreCase(supporterlevel_constants.get(1))) {
                nextLevelText = supporterlevel_constants.get(2);
                mReachedMaxLevelText.setVisibility(View.INVISIBLE);
                mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
                mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);
            } else if (currentSupportLevel.equalsIgnoreCase(supporterlevel_constants.get(2))) {
                nextLevelText = supporterlevel_constants.get(3);
                mReachedMaxLevelText.setVisibility(View.INVISIBLE);
                mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
                mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);
            } else if (currentSupportLevel.equalsIgnoreCase(supporterlevel_constants.get(3))) {

                // A level that matches none of the four entries leaves nextLevelText empty and the
                // label visibilities unchanged.
                nextLevelText = "";
                mReachedMaxLevelText.setVisibility(View.VISIBLE);
                mSupporterMinLevelTxt.setVisibility(View.INVISIBLE);
                mSupporterMaxLevelTxt.setVisibility(View.INVISIBLE);
                mReachedMaxLevelText.setText(getString(R.string.reached_max_level_text, supportLevelText));
            }


            mSupporterMaxLevelTxt.setText(AppUtils.getSupporterLevelDisplayForHomeScreen(nextLevelText.toLowerCase()).toUpperCase());

            double point = mainUser.getScore();
            // A negative score is treated as zero for display and progress.
            if (point < 0) {
                point = 0;
            }
            // The clamped point total is also passed to AppUtils.adjustEventReach10KPoint with the
            // activity.
            AppUtils.adjustEventReach10KPoint(mBaseActivity, point);

            //start updating the level progress bar
            double leftLevelPoints = 0;
            // Progress is the share of the current band: for bronze max 1000 and 400 points, the
            // next level is entry 1, levelAmount is 0.4 (40%) and 601 coins are left.
            double levelAmount = 0;
            if (nextLevelText.equalsIgnoreCase(supporterlevel_constants.get(1))) {
                leftLevelPoints = (AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount() + 1.0) - point;
                progressLevel.setMax(100);
                levelAmount = (point) / (AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount());
            } else if (nextLevelText.equalsIgnoreCase(supporterlevel_constants.get(2))) {
                leftLevelPoints = (AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount() + 1.0) - point;
                progressLevel.setMax(100);
                // For the middle band the bronze max is subtracted first: with bronze 1000, silver
                // 5000 and 3000 points, levelAmount is 2000 / 4000 = 0.5 and 2001 coins are left.
                levelAmount = (point - (AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount())) / (AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount() - AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount());
            } else if (nextLevelText.equalsIgnoreCase(supporterlevel_constants.get(3))) {
                leftLevelPoints = (AppDelegate.getInstance().getObvomexClient().getGoldLevelMaxAmmount() + 1.0) - point;
                progressLevel.setMax(100);
                levelAmount = (point - AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount()) / (AppDelegate.getInstance().getObvomexClient().getGoldLevelMaxAmmount() - AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount());
            } else {
                // With no next level the bar is full; levelAmount 100 gives progress 10000, which
                // ProgressBar clamps to its max of 100.
                progressLevel.setMax(100);
                levelAmount = 100;
                leftLevelPoints = 0;
            }
            // The text size depends on the lengths of the displayed current and next level names.
            setTextSizeonUserStatusBar(supportLevelText.length(), mSupporterMaxLevelTxt.getText().toString().length());

            // Whole coins with thousands grouping, for example 12345.0 becomes "12,345".
            NumberFormat formatter = new DecimalFormat("#,###");

            // The client's coins name replaces the default label when it is not blank.
            String coinsName = getString(R.string.label_coins).toLowerCase();
            if (AppSession.getInstance().getObvoMexClient() != null && !(StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))) {
                coinsName = AppSession.getInstance().getObvoMexClient().getCoins_name();
            }
            // An empty next-level label means the top level, so the congratulations text replaces
            // the "N COINS to LEVEL" line.
            if (!mSupporterMaxLevelTxt.getText().toString().equals("")) {
                textviewUpgradeLevel.setText(formatter.format(leftLevelPoints) + " " + coinsName.toUpperCase() + " " + getString(R.string.text_to) + " " + mSupporterMaxLevelTxt.getText().toString());
            } else {
                textviewUpgradeLevel.setText(getString(R.string.congrats_text));
            }

            mUserPoints.setText(StringUtils.formatRelativeNumber(point, 1000L, 1));

            mUserPointsTxt.setText(coinsName.toUpperCase());

            progressLevel.setProgress((int) (levelAmount * 100));
            // The animation plays only on the first update for this fragment instance.
            if (!mIsProgressAnimated) {
                AppUtils.progressBarAnimation(progressLevel, (int) (levelAmount * 100));
                mIsProgressAnimated = true;
            }
        }
    }

    /**
     * Requests the CTA buttons for the user's location, age and gender and routes the answer.
     * Buttons with unpurchased product cards go through the SKU path before display; otherwise
     * purchases are marked and the grid is shown at once. It also counts hamburger-menu shortcuts
     * for the home icon.
     */
    private void requestCTAButtonList() {
        // Location comes from HomeActivity only while the fragment is attached; otherwise the
        // previous latitude and longitude are sent.
        if (isAlive()) {
            HomeActivity homeActivity = (HomeActivity) getActivity();

            Location loc = homeActivity.getCurrentLoacationObject();
            if (loc != null) {
                latitude = loc.getLatitude() + "";
                longitude = loc.getLongitude() + "";
            }
        }
        String age = null;
        String gender = null;
        // Age and gender are sent only for registered users; guests and users without these fields
        // send null.
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                // The stored birth date is normalized by DateUtils and then parsed as
                // month/day/year; a birth date one day short of 24 years ago yields 23 in the next
                // line.
                DateTime dateTime = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                // Whole years from the birth date to now
                age = "" + Years.yearsBetween(dateTime, DateTime.now()).getYears();
            }
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
            }
        }

        RestContext.getCTAButtonDataAsync(latitude, longitude, age, gender, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // A detached fragment ignores the answer entirely, so the received flag is not set
                // and the home icon is not updated from here.
                if (!isAlive()) {
                    return;
                }
                // On failure the grid is hidden and an error shown, but the received flag is still
                // set below so the home icon can update.
                if (!response.isSuccess()) {
                    gridviewCategories.setVisibility(View.GONE);
                    showResponseError(response);
                } else {
                    ResponseList<CTAButtonBean> listCTAButtonResponse = (ResponseList<CTAButtonBean>) response;
                    if (listCTAButtonResponse != null && listCTAButtonResponse.size() > 0) {
                        // Cache the CTA button list in shared preferences
                        SharedPref.getInstance(getActivity()).saveCTAButtonListObject(listCTAButtonResponse);
                        // Non-empty ids mean some card products still need SKU details; the
                        // response is parked and displayed from onSkuDetails.
                        listProductIdsOfCTA = getProductIdFromCTAButtonList(listCTAButtonResponse);
                        if (listProductIdsOfCTA.size() > 0) {
                            pendingCTAButtonBeans = listCTAButtonResponse;
                            isCalledFromCTAButton = true;
                            fetchSkuDetail(listProductIdsOfCTA);
                        } else {
                            addPurchasedProductsInCTAButtonResponse(listCTAButtonResponse);
                            displayCTAButtonData(listCTAButtonResponse);
                        }

                    } else {
                        gridviewCategories.setVisibility(View.GONE);
                    }
                    // Shortcuts are every button flagged for the hamburger menu, plus a forum
                    // entry when the client enables it; only their count is kept.
                    ResponseList<CTAButtonBean> shortCutbeans = new ResponseList<>();
                    if (listCTAButtonResponse != null && listCTAButtonResponse.size() > 0) {
                        for (CTAButtonBean bean : listCTAButtonResponse) {
                            if (bean.isInclude_in_ham_menu()) {
                                shortCutbeans.add(bean);
                            }
                        }
                    }
                    addForumInCTA(shortCutbeans);
                    shortcutListSize = shortCutbeans.size();
                }
                // Whichever of this callback and the featured-feed callback finishes second sees
                // both flags and updates HomeActivity's home icon.
                isCTAButtonResponserecieve = true;
                if (mBaseActivity != null && isCTAButtonResponserecieve && isFeedTopicResponrecieve && isAlive()) {
                    ((HomeActivity) mBaseActivity).makeVisibleHomeIcon(doHaveMainFeed, feedtopicListSize, shortcutListSize);
                }
            }
        });
    }

    /**
     * Appends the forum shortcut built by AppUtils when the client shows the forum in the
     * hamburger menu; does nothing when detached or when there is no client.
     */
    private void addForumInCTA(ResponseList<CTAButtonBean> listCTAButton) {
        if (!isAlive()) {
            return;
        }
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        if (obvomexClient != null) {
            if (obvomexClient.isShow_forum_ham_menu()) {
                CTAButtonBean ctaBean = AppUtils.getCTAButtonObjectForForum(getActivity(), obvomexClient.getShow_forum_ham_image());
                listCTAButton.add(ctaBean);
            }
        }
    }

    /**
     * Flags each CTA card whose product id is in the purchased-items map; a null list or unknown
     * purchases leaves all cards as they are.
     */
    private void addPurchasedProductsInCTAButtonResponse(ResponseList<CTAButtonBean> ctaButtonBeans) {
        HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        if (ctaButtonBeans == null || purchasedItems == null) {
            return;
        }

        for (CTAButtonBean bean : ctaButtonBeans) {
            NewsFeedItem feedItem = bean.getCard();
            if (feedItem != null && !TextUtils.isEmpty(feedItem.getProductId()) && purchasedItems.containsKey(feedItem.getProductId())) {
                feedItem.setPurchased(true);
            }
        }
    }

    /**
     * Asks the BillingManager for SKU details of the given products plus both VIP subscription
     * ids, as type "subs". The VIP ids are appended to the list object passed in, so the caller's
     * field list holds them afterwards.
     */
    private void fetchSkuDetail(ArrayList<String> listProductIds) {
        ArrayList<String> iapIds = listProductIds;
        iapIds.add(getString(R.string.IAP_VIP_MONTHLY));
        iapIds.add(getString(R.string.IAP_VIP_YEARLY));
        mBaseActivity.getBillingManager().requestSkuDetails(billingManagerRequestToken, iapIds, "subs", true);
    }

    /**
     * Collects product ids of "card" buttons that are not yet purchased. When the purchased map is
     * null nothing is collected, so the caller skips the SKU path and displays directly.
     */
    private ArrayList<String> getProductIdFromCTAButtonList(ResponseList<CTAButtonBean> listCTAButtonResponse) {
        ArrayList<String> listProduct = new ArrayList<>();
        HashMap<String, BillingManager.Sku> listPurchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (CTAButtonBean ctaButtonBean : listCTAButtonResponse) {
            NewsFeedItem card = ctaButtonBean.getCard();
            if (ctaButtonBean.getButton_type().equalsIgnoreCase("card") && card != null && card.getProductId() != null && !card.getProductId().equals("") && listPurchasedItems != null && !listPurchasedItems.containsKey(card.getProductId())) {
                listProduct.add(card.getProductId());
            }
        }
        return listProduct;
    }

    /**
     * Shows the grid and appends only buttons flagged for the home CTA to the adapter list. It
     * adds and does not replace; listCTAButton starts empty only after findViews.
     */
    private void displayCTAButtonData(ResponseList<CTAButtonBean> listCTAButtonResponse) {
        gridviewCategories.setVisibility(View.VISIBLE);
        ResponseList<CTAButtonBean> listOfCtaHomeList = new ResponseList<>();
        for (CTAButtonBean ctaButtonBean : listCTAButtonResponse) {
            if (ctaButtonBean.isIncludeInHomeCTA()) {
                listOfCtaHomeList.add(ctaButtonBean);
            }
        }
        listCTAButton.addAll(listOfCtaHomeList);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when the user may continue: always when skip-login is enabled, and for
     * registered users. A guest gets the sign-in screen over the current task and false.
     */
    public boolean checkGuestUserWithWarning() {
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            return true;
        } else if (AppSession.getInstance().getMainUser().isGuest()) {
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
     * Opens the album screen with option 0 and the flag set to true.
     */
    private void launchAAPGener() {
        AppUtils.openAlbumActivity(getActivity(), 0, true);
    }

    /**
     * Loads the HTML widget for the user's location, age and gender. The location is read on the
     * calling thread while attached; age and gender are worked out on a new thread, which then
     * makes the request.
     */
    private void loadHtmlWidget() {
        if (isAlive()) {
            Location location = ((HomeActivity) getActivity()).getCurrentLoacationObject();
            if (location != null) {
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String age = null;
                String gender = null;
                if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                        DateTime dt1 = DateTime
                                .parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                        age = "" + Years.yearsBetween(dt1, DateTime.now()).getYears();
                    }
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender()))
                        gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                }
                // A successful result goes to setWebView, a failure to showResponseError.
                RestContext.getHtmlWidget(latitude, longitude, age, gender, new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response result) {
                        if (!result.isSuccess()) {
                            showResponseError(result);
                        } else {
                            setWebView(result);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Renders the widget HTML and fits it to the available width. When the HTML declares a pixel
     * width the first web view gets a fixed scale; otherwise it loads at 100% and, on its first
     * page finish, the rendered width is measured and the page is reloaded into the second web
     * view scaled to fit.
     */
    private void setWebView(Response result) {
        HomeScreenHtmlWidget homeScreenHtmlWidget = (HomeScreenHtmlWidget) result;
        if (homeScreenHtmlWidget == null) return;
        // The web view's visibility follows the widget flag even when the HTML is blank; the
        // layout itself is shown only when there is HTML.
        mWebview.setVisibility(homeScreenHtmlWidget.isHs_widget_enabled() ? View.VISIBLE : View.GONE);
        if (homeScreenHtmlWidget.isHs_widget_enabled() && !StringUtils.isBlank(homeScreenHtmlWidget.getHs_widget())) {
            mHtmlWidgetLayout.setVisibility(View.VISIBLE);
            int stroke = 0;
            int paddingTopBottom = 0;
            try {
                // The outline color and stroke padding apply only when the outline flag is set; a
                // border that fails to parse falls back to a fixed color with the normal stroke
                // padding, or 1 px when detached.
                if (homeScreenHtmlWidget.isHtml_widget_outline_color()) {
                    stroke = Color.parseColor(homeScreenHtmlWidget.getWidget_border());
                    paddingTopBottom =
                            AppUtils.getPxFromDip(getContext(),
                                    getResources().getInteger(R.integer.home_stroke_size));
                }
            } catch (Exception e) {
                stroke = Color.parseColor("#A9A9A9");
                if (getActivity() != null) {
                    paddingTopBottom =
                            AppUtils.getPxFromDip(getContext(),
                                    getResources().getInteger(R.integer.home_stroke_size));
                } else {
                    paddingTopBottom = 1;
                }
            }
            mHtmlWidgetLayout
                    .setBackground(AppUtils
                            .getFillDrawable(mBaseActivity, Color.WHITE,
                                    stroke, null));
            mHtmlWidgetLayout.setPadding(paddingTopBottom, paddingTopBottom, paddingTopBottom, paddingTopBottom);

            // The widget is placed in a full-size page with a black background and no margin;
            // resizeWithBitmap relies on that black to find where the content starts.
            String html =
                    "<!DOCTYPE html>\n" + "<html>\n" + "<body>\n" + "<style type=\"text/css\">\n" + "html, body {\n" + "width:100%;\n"
                            + "height: 100%;\n" + "background: #000000;" + "margin: 0px;\n" + "padding: 0px;\n" + "}\n" + "</style>\n" +
                            ""
                            + homeScreenHtmlWidget.getHs_widget() + "</body>\n" + "</html>";
            mWebview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            if (isAlive()) {
                mWebview.setPadding(0, 0, 0, 0);
                // With a declared width the scale is a percentage: 1000 px of room and width="500"
                // give 200, so the page opens at 200%.
                int scale = getScale(homeScreenHtmlWidget.getHs_widget(), 0);
                // A zero scale means no usable pixel width (a percentage width, none, or a parse
                // failure), so the page is laid out in overview mode at 100% and measured after
                // loading.
                if (scale == 0) {
                    mWebview.getSettings().setLoadWithOverviewMode(true);
                    mWebview.setInitialScale(100);

                } else {
                    // Setting the flag here skips the bitmap measurement in onPageFinished,
                    // because the scale is already known.
                    isAlreadyCalculated = true;
                    mWebview.setInitialScale(scale);
                }

            }

            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Measure the rendered width once and reload into the second web view scaled to fit
                    if (!isAlreadyCalculated) {
                        isAlreadyCalculated = true;
                        // Measurement happens only once; a -1 width means the screenshot failed,
                        // and the first web view stays as it is.
                        int width = resizeWithBitmap();
                        if (width == -1) {
                            return;
                        }
                        mWebview.setVisibility(View.GONE);
                        mWebviewForPercent.setVisibility(View.VISIBLE);
                        // The same HTML is loaded into the second web view, and the measured width
                        // gives its scale through getScale.
                        mWebviewForPercent.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        if (isAlive()) {
                            mWebviewForPercent.setPadding(0, 0, 0, 0);
                            int scale = getScale(homeScreenHtmlWidget.getHs_widget(), width);
                            mWebviewForPercent.setInitialScale(scale);
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link tap inside the widget is handled here and the WebView never
                    // navigates itself; guests get the sign-in check, registered users get
                    // AppUtils.openUrl.
                    if (AppSession.getInstance().getMainUser().isGuest()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return true;
                    } else {
                        AppUtils.openUrl(mBaseActivity, url, false, false, null);
                    }
                    return true;
                }
            });
        } else {
            mHtmlWidgetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Estimates the rendered content width of the first web view from a screenshot: it counts
     * black pixels from the top-left corner, doubles the count for the matching right margin, and
     * subtracts it from the bitmap width.
     */
    private int resizeWithBitmap() {

        Bitmap self = screenshot(mWebview, 1.0f);
        // -1 tells onPageFinished that no measurement was possible.
        if (self == null) return -1;
        // Count the leading black pixels to estimate the side margin of the content
        int whiteOffSet = 0;
        // The pixels form one flat row-major array, so a black run longer than a row keeps
        // counting into the next rows; the scan is limited to the first half of the array.
        int[] colors = new int[(self.getWidth() * self.getHeight())];
        self.getPixels(colors, 0, self.getWidth(), 0, 0, self.getWidth(), self.getHeight());
        for (int i = 0; i < colors.length / 2; i++) {
            // Opaque black is the page background set in setWebView.
            if (colors[i] == Color.BLACK) {
                whiteOffSet++;
            } else break;
        }
        // For example, a 1080 px wide bitmap whose first 140 pixels are black gives an offset of
        // 280 and a content width of 800.
        whiteOffSet = whiteOffSet * 2;
        return (self.getWidth() - whiteOffSet);
    }

    /**
     * Draws the content of a web view into a bitmap.
     *
     * @param webview web view to capture
     * @param scale   factor applied to the content height
     * @return the bitmap, or null if it could not be drawn
     */
    public static Bitmap screenshot(WebView webview, float scale) {
        // The height is the web view's content height times the scale, rounded to the nearest
        // pixel; the width is the view's current width.
        try {
            int height = (int) (webview.getContentHeight() * scale + 0.5);
            // Bitmap.createBitmap throws when either size is zero or negative, as before layout,
            // and that case ends in the catch and returns null.
            Bitmap bitmap = Bitmap.createBitmap(webview.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            webview.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an initial-scale percentage that fits content of a given width into the space left
     * for the widget. A known contentWidth is used as is; with 0 the pixel width is read from the
     * HTML, and 0 is returned when none can be found.
     */
    private int getScale(String html, int contentWidth) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The available width is the display width minus the root and widget layout paddings on
        // both sides and the web view's left padding.
        int screenWidth = display.getWidth();
        screenWidth = screenWidth - (rooLayout.getPaddingLeft() + rooLayout.getPaddingRight()
                + mHtmlWidgetLayout.getPaddingLeft() +
                mHtmlWidgetLayout.getPaddingRight() + mWebview.getPaddingLeft());
        if (contentWidth != 0) {
            // For example 1000 px of room and 800 px of content give 125.
            double val = new Double(screenWidth) / new Double(contentWidth);
            val = val * 100d;
            return (int) val;
        }
        try {
            double contentW = getContentWidth(html);
            // A zero content width returns 0, which the caller treats as no fixed scale.
            if (contentW == 0) return 0;
            double val = new Double(screenWidth) / new Double(contentW);
            val = val * 100d;
            return (int) val;
        } catch (Exception e) {
            // unparsable width: fall back to no fixed scale
        }
        return 0;
    }

    /**
     * Reads a pixel width from widget HTML. Any percentage width anywhere in the HTML gives 0,
     * even if a pixel width also appears; otherwise the first width="digits" attribute is the
     * result.
     */
    private double getContentWidth(String html) {
        if (html == null) return 0;
        if (Pattern.compile("width=\"\\d+%").matcher(html).find()) return 0;

        if (Pattern.compile("width=\"\\d+").matcher(html).find()) {
            Matcher matchFound = Pattern.compile("width=\"\\d+").matcher(html);
            if (matchFound.find()) {
                String temp = matchFound.group();
                // substring(7) skips the seven characters of width=" so that width="560 yields
                // 560.
                return Integer.parseInt(temp.substring(7));
            }
        }
        return 0;
    }

    /**
     * Shows the registered or guest form of the status bar. For a registered user it draws the
     * cached user at once, then fetches the user on a new thread and redraws with the fresh score,
     * level and, in some cases, coin balance.
     */
    private void showRequriedView() {
        if (!isGuestUser()) {
            layoutGuestUser.setVisibility(View.GONE);
            layoutRegisteredUser.setVisibility(View.VISIBLE);
            // Tapping the registered header opens the profile only in tab-bar mode, through the
            // dimming listener.
            if (Constants.IS_TAB_BAR_ENABLED) {
                layoutTopHeader.setOnTouchListener(mDimTouchListener);
                layoutRegisteredUser.setOnTouchListener(mDimTouchListener);
            }
            // The cached user from the user manager is drawn first by updateUI below and is also
            // the object updated when the fetch returns.
            final MainUser mainUser = AppDelegate.getUserManager().getUser();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // RestContext.getUser is called directly on this worker thread; its results
                    // are applied on the UI thread.
                    final Response userResponse = RestContext.getUser(AppSession.getInstance().getMainUser().getId());
                    if (userResponse.isSuccess() && isAlive()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Score and level are copied onto both the user manager's user and
                                // the session's user, so both agree for later screens.
                                if (AppSession.getInstance().getMainUser() != null && mainUser != null) {
                                    mainUser.setScore(((MainUser) userResponse).getScore());
                                    mainUser.setLevel(((MainUser) userResponse).getLevel());

                                    AppSession.getInstance().getMainUser().setScore(((MainUser) userResponse).getScore());
                                    AppSession.getInstance().getMainUser().setLevel(((MainUser) userResponse).getLevel());

                                    // Take the fetched coin balance only when either local copy is below 1100
                                    double existingCoinBalance = mainUser.getCoinBalance();
                                    double updatedCoinBalance = AppSession.getInstance().getMainUser().getCoinBalance();
                                    // The fetched balance is applied only when either local
                                    // balance is under 1100: 900 locally takes the server value,
                                    // while 1500 in both keeps the local balances.
                                    if (existingCoinBalance < 1100 || updatedCoinBalance < 1100) {
                                        mainUser.setCoinBalance(((MainUser) userResponse).getCoinBalance());
                                        AppSession.getInstance().getMainUser().setCoinBalance(((MainUser) userResponse).getCoinBalance());
                                    }

                                    updateUI(mainUser);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed or late fetch logs out only when the response shows an
                                // invalid token; other failures leave the cached display.
                                if (AppAuthTokenValidator.isTokenInValid(userResponse)) {
                                    ((BaseActivity) getBaseActivity()).logoutAndGoToLoginScreen();
                                }
                            }
                        });
                    }
                }
            }).start();
            updateUI(mainUser);
        } else {
            // With skip-login on, guests see no header at all; otherwise they see the login and
            // register prompt.
            if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
                layoutTopHeader.setVisibility(View.GONE);
            } else layoutGuestUser.setVisibility(View.VISIBLE);
            layoutRegisteredUser.setVisibility(View.GONE);
            // Touch listeners are cleared so a guest's header tap does not open the profile.
            layoutTopHeader.setOnTouchListener(null);
            layoutRegisteredUser.setOnTouchListener(null);
        }
    }

    /**
     * Any exception reading the session user, such as no user yet, counts as a guest.
     */
    private boolean isGuestUser() {
        boolean isGuest = false;
        try {
            isGuest = AppSession.getInstance().getMainUser().isGuest();
        } catch (Exception e) {
            e.printStackTrace();
            isGuest = true;
        }
        return isGuest;
    }

    /**
     * Shows a carousel response on the UI thread: border, slides, auto rotation, the progress
     * spinner, and the countdown clock. The cards are also kept in listCarousalCards so later
     * purchases can flag them.
     */
    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int colorLight = ContextCompat.getColor(mBaseActivity, R.color.darkest);
                int stroke = 0;
                int paddingTopBottom = 0;
                // The stroke and padding use the carousel border color when the outline flag is
                // set; a color that fails to parse falls back to a fixed color with normal
                // padding, or 1 px when detached.
                try {
                    if (newsFeedResponse.isCarousel_box_outline_color()) {
                        stroke = Color.parseColor(newsFeedResponse.getCarouselBorderColor());
                        paddingTopBottom =
                                AppUtils.getPxFromDip(getContext(),
                                        getResources().getInteger(R.integer.home_stroke_size));
                    }
                } catch (Exception e) {
                    stroke = Color.parseColor("#A9A9A9");
                    if (isAlive())
                        paddingTopBottom =
                                AppUtils.getPxFromDip(getContext(),
                                        getResources().getInteger(R.integer.home_stroke_size));
                    else
                        paddingTopBottom = 1;
                }
                mCarousalView.setBackground(AppUtils.getFillDrawable(mBaseActivity, colorLight, stroke, null));
                listCarousalCards = (ArrayList<NewsFeedItem>) newsFeedResponse.getCards();
                // addSlider gets the cards with the auto-rotation and gradient flags; sliding is
                // then started or stopped to match.
                mCarousalView.addSlider(listCarousalCards, newsFeedResponse.isCarousel_auto_rotation(), newsFeedResponse
                        .isCarousel_gradient());
                mCarousalView.setPadding(paddingTopBottom, paddingTopBottom, paddingTopBottom, paddingTopBottom);
                if (newsFeedResponse.isCarousel_auto_rotation()) {
                    mCarousalView.startAutoSliding();
                } else mCarousalView.stopAutoSliding();
                if (carousalProgressBar != null)
                    carousalProgressBar.setVisibility(View.GONE);

                // An empty or missing card list hides the whole carousel area after the slides are
                // set.
                if (newsFeedResponse.getCards() == null || newsFeedResponse.getCards().size() == 0) {
                    carousalViewLayout.setVisibility(View.GONE);
                }

                // The countdown clock gets the same padding as the carousel so it lines up inside
                // the border.
                if (newsFeedResponse.isEnable_countdown_clock()) {
                    if (countDownTimerView != null) {
                        countDownTimerView.setPadding(paddingTopBottom, paddingTopBottom, paddingTopBottom, paddingTopBottom);
                        countDownTimerView.updateCountDownClockInfo(newsFeedResponse.getCountdown_clock_info());
                    }

                }
            }
        });
    }

    /**
     * Fetches the carousel cards on a new thread with the user's OAuth token, location, age and
     * gender. Cards with unpurchased product ids go through the SKU path; otherwise purchases are
     * marked and the cards shown, but only if this is still the latest request.
     */
    private void requestHomeScreenCarouselFeeds() {
        requestTag = UUID.randomUUID().toString();
        // The tag is captured before the thread starts, so a newer request replacing requestTag
        // makes this one's result stale.
        final String currentRequestTag = requestTag;
        if (isAlive()) {
            Location location = ((HomeActivity) getActivity()).getCurrentLoacationObject();
            if (location != null) {
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    startTime = System.currentTimeMillis();
                    final OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    // Without an access token nothing is requested and a warning is shown; the
                    // spinner is left as it is.
                    if (accessToken == null) {
                        showWarningDialog(getString(R.string.warning_access_token));
                    } else {
                        String age = null;
                        String gender = null;
                        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                                DateTime dt1 = DateTime
                                        .parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                                // This gives the whole years from the birth date to now. The
                                // same formula appears in loadHtmlWidget.
                                age = "" + Years.yearsBetween(dt1, DateTime.now()).getYears();
                            }
                            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender()))
                                gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                        }
                        // RestContext.getHomeScreenFeeds is called directly on this thread, so the
                        // response is handled here before onNewsFeedResponse switches to the UI
                        // thread.
                        Response result = RestContext.getHomeScreenFeeds(accessToken.getAccessToken(), latitude, longitude, age, gender);

                        // A failure shows the error and hides the spinner on the UI thread; the
                        // carousel area stays visible.
                        if (!result.isSuccess()) {
                            showResponseError(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (carousalProgressBar != null)
                                        carousalProgressBar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            NewsFeedResponse newsFeedResponse = (NewsFeedResponse) result;
                            listProductIdsOfCarousal = getProductIdFromCarousalList(newsFeedResponse.getCards());
                            // The SKU path parks the response and does not check the request tag;
                            // onSkuDetails displays whatever is parked.
                            if (listProductIdsOfCarousal.size() > 0) {
                                pendingCarousalListData = newsFeedResponse;
                                isCalledFromCarouselFeeds = true;
                                fetchSkuDetail(listProductIdsOfCarousal);
                            } else {
                                if (currentRequestTag.equals(requestTag)) {
                                    addPurchasedProductsInCarousalFeedResponse(newsFeedResponse.getCards());
                                    onNewsFeedResponse(newsFeedResponse);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Flags each carousel card whose product id is already in the purchased-items map; a null list
     * or null map leaves the cards unchanged.
     */
    private void addPurchasedProductsInCarousalFeedResponse(List<NewsFeedItem> carousalList) {
        HashMap<String, BillingManager.Sku> hashMapPurchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        if (carousalList == null || hashMapPurchasedItems == null) return;
        for (NewsFeedItem feedItem : carousalList) {
            if (!TextUtils.isEmpty(feedItem.getProductId()) && hashMapPurchasedItems.containsKey(feedItem.getProductId())) {
                feedItem.setPurchased(true);
            }
        }
    }

    /**
     * Collects carousel product ids that are not yet purchased. The purchased map is used without
     * a null check, so this runs only after purchases are loaded.
     */
    private ArrayList<String> getProductIdFromCarousalList(List<NewsFeedItem> listCarouselCards) {
        ArrayList<String> listProductIdsOfCarousal = new ArrayList<>();
        HashMap<String, BillingManager.Sku> hashMapPurchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (NewsFeedItem model : listCarouselCards) {
            String productId = model.getProductId();
            if (productId != null && !productId.equals("") && !hashMapPurchasedItems.containsKey(productId))
                listProductIdsOfCarousal.add(productId);

        }
        return listProductIdsOfCarousal;
    }

    /**
     * Loads the featured feed topics, stores the main feed theme, and fills the pager with the
     * topics the user may see, three per page. The pager stays hidden unless there is something to
     * show and the feed topic section is enabled.
     */
    private void requestFeaturedFeeds() {
        // The pager is hidden at the start of every load and shown again only on the success path
        // with topics.
        mViewPagerLayout.setVisibility(View.GONE);
        if (isAlive()) {
            Location currentLocation = ((HomeActivity) getActivity()).getCurrentLoacationObject();
            if (currentLocation != null) {
                latitude = "" + currentLocation.getLatitude();
                longitude = "" + currentLocation.getLongitude();
            }
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String age = null;
                String gender = null;
                MainUser mainUser = AppSession.getInstance().getMainUser();
                if (mainUser != null && !AppSession.getInstance().getMainUser().isGuest()) {
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                        DateTime birthDate = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                        age = Years.yearsBetween(birthDate, DateTime.now()).getYears() + "";
                    }

                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                        gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                    }
                }
                RestContext.getFeaturedFeedListAsync(latitude, longitude, age, gender, new OnResultListener<com.obvomex.ObvoMex.api.model.response.Response>() {
                    @Override
                    public void onResult(com.obvomex.ObvoMex.api.model.response.Response result) {
                        // A detached fragment ignores the answer, including the received flag used
                        // for the home icon.
                        if (!isAlive()) {
                            return;
                        }

                        List<FeaturedFeeds> featuredFeedses = null;
                        FeaturedFeedsMain featuredFeedsMain = null;
                        if (!result.isSuccess()) {
                            showResponseError(result);
                        } else {
                            featuredFeedsMain = (FeaturedFeedsMain) result;
                            // doHaveMainFeed is set from the response before any list handling,
                            // and the home icon update uses it.
                            doHaveMainFeed = !featuredFeedsMain.isHide_main_feed();
                            FeaturedFeeds mainFeed = featuredFeedsMain.getMain_feed();

                            // The main feed is cached in prefs for later theme lookups, such as
                            // the VR screen's primary color; a blank header color applies the
                            // default themed action bar, otherwise that color and the matching
                            // status bar.
                            if (mainFeed != null) {
                                SharedPref.getInstance(getActivity()).saveMainThemeInfoObject(mainFeed);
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
                            featuredFeedses = featuredFeedsMain.getFeatured_feeds();
                            if (featuredFeedses != null) {
                                if (!featuredFeedsMain.isHide_main_feed()) {
                                    // Unless hidden, the main feed goes first with id -1; a list
                                    // whose first entry already has id -1 does not get a second
                                    // one.
                                    if (featuredFeedses.size() == 0 || (featuredFeedses.size() > 0 && featuredFeedses.get(0).get_id() != -1)) {

                                        FeaturedFeeds mainFeed1 = featuredFeedsMain.getMain_feed();

                                        // A missing main feed is replaced by a placeholder named
                                        // after the client followed by " (All News)".
                                        if (mainFeed1 == null) {
                                            mainFeed1 = new FeaturedFeeds();
                                            mainFeed1.setName(getString(R.string.client_name) + " (All News)");
                                        }

                                        mainFeed1.setShow_in_ham_menu(true);
                                        mainFeed1.set_id(-1);

                                        featuredFeedses.add(0, mainFeed1);
                                    }
                                }

                                if (featuredFeedses.size() != 0) {
                                    if (AppSession.getInstance().getObvoMexClient().getHome_screen().isEnable_feed_topic()) {
                                        // The list is copied and refilled in place with only
                                        // topics available to the user, so the adapter and the
                                        // menu count below both see the filtered list.
                                        List<FeaturedFeeds> tempFeeds = new ArrayList<>(featuredFeedses);
                                        featuredFeedses.clear();
                                        for (FeaturedFeeds temp : tempFeeds) {
                                            if (AppUtils.isAvailableToUser(temp))
                                                featuredFeedses.add(temp);
                                        }

                                        // The feed-topic theme is rebuilt from this response and
                                        // stored in AppSession before updateFeedTopicsTheme reads
                                        // it.
                                        FTThemeBean ftThemeBean = new FTThemeBean();
                                        ftThemeBean.setFtTitle(featuredFeedsMain.getFt_title());
                                        ftThemeBean.setFtFont(featuredFeedsMain.getFt_font());
                                        ftThemeBean.setFtBoxFill(featuredFeedsMain.getFt_box_fill());
                                        ftThemeBean.setFtBoxBorder(featuredFeedsMain.getFt_box_border());
                                        ftThemeBean.setFtApplyTexture(featuredFeedsMain.getFt_apply_texture());
                                        ftThemeBean.setFt_box_bg_image(featuredFeedsMain.getFt_box_bg_image());
                                        ftThemeBean.setFt_box_outline_color(featuredFeedsMain.isFt_box_outline_color());
                                        AppSession.getInstance().setFtThemeBean(ftThemeBean);


                                        mViewPagerLayout.setVisibility(View.VISIBLE);
                                        // The pager uses the child fragment manager and the
                                        // client's topic shape.
                                        mViewPager.setAdapter(new HomeFragment.ScreenSlidePagerAdapter(getChildFragmentManager(),
                                                featuredFeedses, AppSession.getInstance().getObvoMexClient().getShape()));

                                        updateFeedTopicsTheme();
                                    } else {
                                        mViewPagerLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    mViewPagerLayout.setVisibility(View.GONE);
                                }
                            } else {
                                mViewPagerLayout.setVisibility(View.GONE);
                            }
                        }

                        if (featuredFeedses != null) {
                            // The menu count is worked out whenever a list exists, even if the
                            // feed topic section was hidden above.
                            feedtopicListSize = featuredFeedsMain.getHamburgerMenuFeedTopicListSize(featuredFeedses);
                        }

                        isFeedTopicResponrecieve = true;
                        if (mBaseActivity != null && isCTAButtonResponserecieve && isFeedTopicResponrecieve) {
                            if (isAlive())
                                ((HomeActivity) mBaseActivity).makeVisibleHomeIcon(doHaveMainFeed, feedtopicListSize, shortcutListSize);
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Carousel item tap: checks the card's group access, records analytics for the interaction,
     * then opens the card through onCardClicked.
     */
    @Override
    public void onClick(View view, Object object, int position) {
        final NewsFeedItem entity = (NewsFeedItem) object;

        if (!RestContext.isCardValidateAsGroups(entity))
            return;

        HashMap<String, Object> eventProps = new HashMap<>();
        if (entity != null) {
            eventProps.put("Content Type", entity.getTypeForClevertap());
            String title = entity.getDisplayTitle(getContext());
            // Titles over 1024 characters are cut to 1024 before being sent as event properties.
            if (!StringUtils.isBlank(title) && title.length() > 1024) {
                title = title.substring(0, 1024);
            }
            eventProps.put("Post Name Carousel", title);
            AppUtils.setCleverTabMetaTags(eventProps, AppDelegate.getInstance().getObvomexClient(), entity);
            TammAnalyticsManager.callFeedInteraction(entity.getId());
            TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedInteraction", false,null,false,null,null,null,null,null);
            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Interactions", eventProps);
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(entity.getType(), "Feed Content Interactions", entity.getDisplayTitle(getContext()));
            onCardClicked(entity);
        }
    }

    /**
     * Opens an article card: a URL opens in a browser per the card's settings, internal content
     * opens in the web view screen with the whole card as a bundle, and anything else opens the
     * feed screen. The first two reward read-article coins when the client defines coin rewards.
     */
    private void openArticle(NewsFeedItem entity) {

        if (entity.getContent() != null && !StringUtils.isBlank(entity.getContent().getUrl())) {

            if (null != AppSession.getInstance().getObvoMexClient().getCoin_earned())
                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), entity.getType(), "");

            AppUtils.openUrl(mBaseActivity, entity.getContent().isUse_restricted_internal_browser(), entity.getContent().getUrl(),
                    !entity.getContent().isOpen_externally_on_android(), true, null);
        } else if (entity.getContent() != null && !StringUtils.isBlank(entity.getContent().getInternalContent())) {

            if (null != AppSession.getInstance().getObvoMexClient().getCoin_earned())
                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), entity.getType(), "");

            Bundle bundle = new Bundle();
            bundle.putBundle("newsfeeditem", entity.toBundle());
            ApplicationPager.openWebViewWithCard(getBaseActivity(), bundle);
        } else {
            openFeedActivity(entity);
        }
    }

    /**
     * Plays a video card. Registered users get watch-video coins first. A live-comment card opens
     * its discussion, a plain video plays through AppUtils.playVideo with a progress dialog, and a
     * VR card starts VrDetailsActivity with its URLs, theme and client settings as extras.
     */
    private void playVideo(NewsFeedItem entity) {
        if (!AppSession.getInstance().getMainUser().isGuest() && null != AppSession.getInstance().getObvoMexClient().getCoin_earned())
            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), entity.getType(), "");

        String videoUrl = entity.getContent().getUrl();
        if (entity.getContent().isLive_commentingEnable()) {
            getBaseActivity().openDiscussion(entity, false, null, null);
        } else if (!entity.getContent().isVREnabled()) {
            showProgressDialog(R.string.dialog_msg_wait);
            AppUtils.playVideo(entity, mActivity, this);

        } else {
            // VR enable card
            String vr_Category = GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY;
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(vr_Category, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START, "V_" + entity.getContent().getId());
            ObvoMexClient client = AppDelegate.getInstance().getObvomexClient();
            boolean is_live_streaming = entity.getContent().isEnable_live_streaming();
            Intent vrIntent = new Intent(getActivity(), VrDetailsActivity.class);
            vrIntent.putExtra("extra_vr_video_url", Uri.parse(videoUrl).toString());
            vrIntent.putExtra("vr_thumbnail_url", entity.getContent().getImages().getThumbnail().getOriginalUrl());
            vrIntent.putExtra("vr_video_file_title", entity.getContent().getTitle());
            vrIntent.putExtra("extra_card_id", entity.getId());
            vrIntent.putExtra("extra_stereoscopic_url", entity.getContent().getStereoscopic_url());
            vrIntent.putExtra("obvomex_primary_color_cms", AppUtils.getObvomexPrimaryColorCms(getContext()));
            vrIntent.putExtra("client_name", getString(R.string.client_name));
            vrIntent.putExtra("aap_enable_vr", Constants.IS_AAP_ENABLED);
            AppUtils.setExtraIntentInVR(vrIntent, getContext());
            // A linked audio card id is passed when present and nonzero; otherwise 0 is passed.
            if (entity.getVr_linking_card() != null && entity.getVr_linking_card().getAudio_card() != 0)
                vrIntent.putExtra("audio_card_id", entity.getVr_linking_card().getAudio_card());
            else
                vrIntent.putExtra("audio_card_id", 0);

            // The main theme cached by requestFeaturedFeeds supplies the primary color when it
            // exists.
            FeaturedFeeds info = SharedPref.getInstance(getActivity()).getMainThemeInfoObject();
            if (null != info)
                vrIntent.putExtra("primary_color", info.getHeader_theme_color());
            if (null != entity.getThemeInfo() && null != entity.getThemeInfo().getLogo_image()) {
                vrIntent.putExtra("extra_app_avtar_icon", entity.getThemeInfo().getLogo_image());
                // The card's own feed topic id is passed when there is no cached main theme, or
                // when the card's theme has a name that differs from the main theme's; otherwise
                // -1 is passed.
                if (info == null && entity.getThemeInfo() != null || info != null && entity.getThemeInfo() != null && !StringUtils.isBlank(entity.getThemeInfo().getName()) && !entity.getThemeInfo().getName().equalsIgnoreCase(info.getName()))
                    vrIntent.putExtra("extra_feed_topic_id", entity.getThemeInfo().getId());
                else
                    vrIntent.putExtra("extra_feed_topic_id", -1);
            }
            if (null != client) {
                vrIntent.putExtra("live_streaming_icon", client.getLive_streaming_icon());
                vrIntent.putExtra("vr_alert_icon", client.getVr_alert_icon());
                vrIntent.putExtra("vr_alert_description", client.getVr_alert_description());
                vrIntent.putExtra("extra_avtar_image_shape", client.getShape().toString());
            }
            if (null != AppSession.getInstance() && null != AppSession.getInstance().getObvoMexClient() && null != AppSession.getInstance().getObvoMexClient().getAppThemeColor())
                vrIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
            if (null != AppSession.getInstance() && null != AppSession.getInstance().getObvoMexClient() && null != AppSession.getInstance().getObvoMexClient().getAppThemeColor())
                vrIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
            vrIntent.putExtra("vr_description", entity.getContent().getCaption());
            vrIntent.putExtra("is_live_streaming", is_live_streaming);
            startActivity(vrIntent);
        }
    }

    /**
     * Gate used before a card opens: it returns true only when the card needs no unlock step. For
     * each unlock type handled below it starts the matching unlock flow (after a guest check) and
     * returns false, so the caller stops.
     */
    private boolean userHasAccess(NewsFeedItem entity) {
        // A guest on an age or gender restricted card gets the guest check's result, and that
        // result skips the unlock-type switch below.
        if (AppSession.getInstance().getMainUser().isGuest() && entity.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }
        // Any saved feed item in prefs is cleared before the unlock checks.
        SharedPref.getInstance(getActivity()).removeSavedNewsFeedItem();
        switch (entity.getUnlockType()) {
            // Types 4, 7 and 10 open the DialogActivity popup with an access control bean built
            // from the card.
            case 4:
            case 7:
            case 10:
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    Bundle bundle = new Bundle();
                    AccessControlBean accessControl = AccessControlBean.from(entity);
                    bundle.putParcelable("access_control_bean", accessControl);

                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            // Types 2 and 8 open the same popup without the access control bean.
            case 2:
            case 8:
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            // Type 3 goes to the user-level unlock flow in ContentAccessUtil.
            case 3:
                if (null != AppSession.getInstance().getObvoMexClient() && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))
                    AppSession.getInstance().getObvoMexClient().getCoins_name();
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(entity));
                }
                return false;
            // Type 1 goes to the coin unlock flow.
            case 1:
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(entity));
                }
                return false;
            // Type 6 needs the card's SKU; without it the SKU details are fetched again and the
            // user must tap once more after they arrive.
            case 6:
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    if (null == entity.getSku()) {
                        fetchSkuDetailAgain();
                    } else {
                        ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(entity));
                    }
                }
                return false;
            case 11:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(getBaseActivity(), AccessControlBean.from(entity));
                }
                return false;
        }
        // Every other unlock type, including none, lets the card open.
        return true;
    }

    /**
     * Requests again, as "inapp" items, the product ids that earlier SKU lookups returned nothing
     * for; the flag makes onSkuDetails show an error if the answer is empty again.
     */
    private void fetchSkuDetailAgain() {
        isFetchingSkuDetailAgain = true;
        mBaseActivity.getBillingManager().requestSkuDetails(billingManagerRequestToken,
                arrayListProductIdNotHavingSku, "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    /**
     * Shows a full-screen transparent purchase dialog for one SKU. The dialog is shown before its
     * views are looked up, and the price text and Buy action apply only when a SKU is given.
     */
    public void showInAppPurchasePopup(final BillingManager.Sku sku) {
        final Dialog dialog = new Dialog(mBaseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_inapp_purchase);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        // Set background transparent of window
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        // The window keeps its existing attributes but is stretched to fill the screen, and its
        // background is transparent so only the layout's own panel shows.
        attributes.copyFrom(window.getAttributes());
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();

        TextView text = (TextView) dialog.findViewById(R.id.inapp_pop_up_text);
        LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.emoji_root_layout);
        mainLayout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        Button buttonInappBuy = (Button) dialog.findViewById(R.id.button_buy_inapp);


        if (sku != null) {
            text.setText(mBaseActivity.getString(R.string.inapp_purchase_title, sku.getPrice()));
        }

        buttonInappBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sku != null) {
                    // The purchase goes through the BillingManager with this fragment's token, so
                    // the result returns to onPurchase or onPurchaseError.
                    mBaseActivity.getBillingManager().requestPurchase(billingManagerRequestToken, sku.getSku(), "inapp");
                }
                dialog.dismiss();
            }
        });

        Button buttonInappCancel = (Button) dialog.findViewById(R.id.button_cancel_inapp);
        buttonInappCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Credits coins for viewing content, limited by content type: products and articles count at
     * most two rewards each per day, and videos need enough time since the last video reward.
     * Other types are rewarded without a limit. Guests never earn coins.
     */
    private void rewardCoins(double rewardAmount, final String contentType, String async) {
        if (AppSession.getInstance().getMainUser() == null
                || AppSession.getInstance().getMainUser().isGuest()) {
            return;
        }

        String currentDate = DateUtils.getTodayDate();

        if (contentType.toLowerCase().equals("product")
                || contentType.toLowerCase().equals("article")) {
            // The counters are per day: when the stored date is today and the type's count is
            // already 2, nothing is credited; for example a third article on the same day returns
            // here.
            if (SharedPref.getInstance(getActivity()).getCurrentDate() != null
                    && currentDate.equals(SharedPref.getInstance(getActivity()).getCurrentDate())) {
                if ((contentType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() >= 2) ||
                        (contentType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() >= 2)) {

                    return;
                }
            } else {
                // A new day, or no stored date, resets both counters and stores today's date.
                SharedPref.getInstance(getActivity()).setCurrentDate(currentDate);
                SharedPref.getInstance(getActivity()).setArticleCount(0);
                SharedPref.getInstance(getActivity()).setProductCount(0);
            }

            // The count for the type is raised before the server call, so a failed coin request
            // still uses up one of the day's two rewards.
            if (contentType.toLowerCase().equals("product")) {
                if (SharedPref.getInstance(getActivity()).getProductCount() < 2) {
                    SharedPref.getInstance(getActivity()).setProductCount(1 + SharedPref.getInstance(getActivity()).getProductCount());
                }
            } else if (contentType.toLowerCase().equals("article")) {
                if (SharedPref.getInstance(getActivity()).getArticleCount() < 2) {
                    SharedPref.getInstance(getActivity()).setArticleCount(1 + SharedPref.getInstance(getActivity()).getArticleCount());
                }
            }

        } else if (contentType.toLowerCase().equals("video") ||
                (contentType.toLowerCase().equals("socialitem") && async.equalsIgnoreCase("video"))) {
            // Video rewards, including social items marked as video, need
            // AppUtils.isTimeIsGreatorThanThreeMinute to accept the time since the saved video
            // reward time; the new time is saved before the server call.
            if (!AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), SharedPref.getInstance(getActivity()).getTimeofVedioReward())) {
                return;
            }
            SharedPref.getInstance(getActivity()).saveTimeofVedioReward(System.currentTimeMillis());

        }

        // The source code sent with the reward is 9 for product, 7 for article, 6 for video, 8 for
        // audiotrack and -1 for any other type.
        int source = -1;
        if (contentType.toLowerCase().equals("product")) {
            source = 9;
        } else if (contentType.toLowerCase().equals("article")) {
            source = 7;
        } else if (contentType.toLowerCase().equals("video") ||
                (contentType.toLowerCase().equals("socialitem") && async.equalsIgnoreCase("video"))) {
            source = 6;
        } else if (contentType.toLowerCase().equals("audiotrack")) {
            source = 8;
        }

        CoinManager.incrementUserBalanceAsync(rewardAmount, false, source, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // A detached fragment ignores the result; otherwise only a failure shows a server
                // error.
                if (!isAlive()) {
                    return;
                }

                if (!response.isSuccess()) {
                    mBaseActivity.showMsgServerError(HomeFragment.this.getString(com.obvomex.ObvoMex.R.string.error_message_coin_api_failed));
                }
            }
        });
    }

    /**
     * Spends coins to unlock a card: it deducts the card's coin cost, and on success records the
     * card id as unlocked on the session user and sends an UnlockContent request for that user and
     * card.
     */
    private void requestUnlockCard(final NewsFeedItem card) {
        mBaseActivity.showProgressDialog(com.obvomex.ObvoMex.R.string.dialog_msg_wait);
        final double coinsRequired = card.getAccess().getCoinAccessCost();
        CoinManager.decrementUserBalanceAsync(coinsRequired, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!isAlive()) {
                    return;
                }

                dismissProgressDialog();

                if (response.isSuccess()) {
                    MainUser user = AppSession.getInstance().getMainUser();
                    user.addUnlockedContent(String.valueOf(card.getId()));

                    APIRequest.Builder request = RequestBuilder.getBuilder();
                    request.setPathIds(user.getId(), card.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent,
                            request.build());
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    /**
     * Handles a completed purchase. For a user who is not VIP, a product that matches a
     * subscription plan is saved to the server as a subscription, and the fixed VIP product ids go
     * to the activity's cancel-or-renew handling; both return early. Any other purchase is treated
     * as a content product and marked as owned everywhere on this screen.
     */
    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        if (purchase != null) {
            MainUser user = AppSession.getInstance().getMainUser();
            if (user != null && !user.isObvoMexVip()) {
                SubscriptionPackageData plans = AppDelegate.getInstance().getSubscriptionPlans();
                if (plans != null &&
                        plans.getSelectedSubscriptionSKUId(purchase.getProductId()) != null) {
                    CurrentPackagePlan currentPackagePlan = plans.getSelectedSubscriptionSKUId(purchase.getProductId());
                    RestContext.saveUserSubscriptionServerOneTimeAsync(currentPackagePlan.getPackage_id() + "", currentPackagePlan.isMerchandiseEnable(), "",
                            purchase.getPurchaseToken(), currentPackagePlan.getType(), purchase.getProductId(),
                            currentPackagePlan.getFixed_period_start_date() + "", currentPackagePlan.getFixed_period_end_date(), null);
                    return;
                }
                if (purchase.getProductId().equals(getString(R.string.IAP_VIP_MONTHLY)) ||
                        purchase.getProductId().equals(getString(R.string.IAP_VIP_YEARLY)) ||
                        purchase.getProductId().equals(getString(R.string.IAP_VIP_NON_RENEWABLE))) {
                    // The SKU for the VIP product is looked up among the SKUs stored in mskus.
                    BillingManager.Sku selectedSku = AppUtils.getselectedSku(purchase.getProductId(), mskus);
                    mBaseActivity.vipSubscriptionCancelOrRenew(purchase, selectedSku);
                    return;
                }
            }
            // Content purchases flag the carousel and CTA cards, join the purchased-items map, and
            // are added to the unlocked content, in that order.
            String productId = purchase.getProductId();
            if (listCarousalCards != null)
                updateCarousalData(productId);
            if (listCTAButton != null)
                updateCTAData(productId);
            addPurchasedProductInPurchasedList(productId);
            ContentAccessUtil.addToUnlockContent(purchase.getProductId());
        }
    }

    /**
     * Adds a placeholder Sku keyed by product id to the shared purchased-items map; nothing
     * happens when the map has not been loaded or already holds the id.
     */
    private void addPurchasedProductInPurchasedList(String purchageItem) {
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
            if (!purchasedItems.containsKey(purchageItem)) {
                BillingManager.Sku sku = new BillingManager.Sku();
                sku.setSku(purchageItem);
                purchasedItems.put(purchageItem, sku);
            }
        }
    }

    @Override
    public void onPurchaseError(int errorCode) {

        // The error code is not used; every purchase error shows the same warning.
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    /**
     * Marks the first CTA card with a matching product id as purchased; the scan ends at the first
     * button that has no card.
     */
    private void updateCTAData(String productId) {
        for (CTAButtonBean btn : listCTAButton) {
            NewsFeedItem card = btn.getCard();
            if(card==null)
                return;
            if (!TextUtils.isEmpty(card.getProductId()) &&
                    card.getProductId().equals(productId)) {
                card.setPurchased(true);
                break;
            }
        }
    }

    /**
     * Marks the first carousel card with a matching product id as purchased.
     */
    private void updateCarousalData(String productId) {
        for (NewsFeedItem card : listCarousalCards) {
            if (!TextUtils.isEmpty(card.getProductId()) &&
                    card.getProductId().equals(productId)) {
                card.setPurchased(true);
                break;
            }
        }
    }

    @Override
    public void onSkuDetails(List<BillingManager.Sku> skus) {
        if (skus == null)
            return;
        // The first non-null result also seeds mskus; the branches below are checked in priority
        // order, so at most one of them handles any given callback.
        if (mskus == null || mskus.size() == 0) {
            mskus = skus;
        }
        // skus is non-null here, so only an empty answer shows the fetch error.
        if (isFetchingSkuDetailAgain) {
            isFetchingSkuDetailAgain = false;
            if (skus == null)
                showErrorIAPFetch();
            else if (skus.size() == 0)
                showErrorIAPFetch();
        } else if (isCalledFromCTAButton) {
            // An empty SKU answer records the CTA product ids, including the two VIP ids that
            // fetchSkuDetail appended, for fetchSkuDetailAgain.
            if (skus.size() == 0) {
                if (listProductIdsOfCTA != null && listProductIdsOfCTA.size() > 0) {
                    arrayListProductIdNotHavingSku.addAll(listProductIdsOfCTA);
                }
            }
            try {
                isCalledFromCTAButton = false;
                // Each returned SKU is attached to every parked CTA card with the same product id.
                for (BillingManager.Sku sku : skus) {
                    for (CTAButtonBean bean : pendingCTAButtonBeans) {
                        if (bean.getCard() != null && sku.getSku().equals(bean.getCard().getProductId())) {
                            bean.getCard().setSku(sku);
                        }
                    }
                }

                // Cards whose product is already in the purchased-items map are flagged; a null
                // map or a button without a card throws and is caught, leaving later buttons
                // unflagged.
                HashMap<String, BillingManager.Sku> hashMap = InAppItemsBean.getInstance().getPurchasedItems();
                for (CTAButtonBean bean : pendingCTAButtonBeans) {
                    String productId = bean.getCard().getProductId();
                    if (productId != null) {
                        if (hashMap.containsKey(productId)) {
                            bean.getCard().setPurchased(true);
                        }
                    }
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block displays the parked buttons whatever happened above, so the
                // grid always appears after the SKU answer.
                displayCTAButtonData(pendingCTAButtonBeans);
            }
        } else if (isCalledFromCarouselFeeds) {
            // Carousel products without SKUs are recorded in the same way as CTA products.
            if (skus.size() == 0) {
                if (listProductIdsOfCarousal != null && listProductIdsOfCarousal.size() > 0) {
                    arrayListProductIdNotHavingSku.addAll(listProductIdsOfCarousal);
                }
            }
            isCalledFromCarouselFeeds = false;
            try {
                // SKUs are attached to matching carousel cards and owned cards are flagged, as in
                // the CTA branch.
                List<NewsFeedItem> cards = pendingCarousalListData.getCards();
                for (BillingManager.Sku sku : skus) {
                    for (NewsFeedItem card : cards) {
                        if (sku.getSku().equals(card.getProductId())) {
                            card.setSku(sku);
                        }
                    }
                }

                HashMap<String, BillingManager.Sku> hashMap = InAppItemsBean.getInstance().getPurchasedItems();
                for (NewsFeedItem card : cards) {
                    String productId = card.getProductId();
                    if (productId != null) {
                        if (hashMap.containsKey(productId)) {
                            card.setPurchased(true);
                        }
                    }
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The parked carousel is shown even if attaching SKUs failed.
                onNewsFeedResponse(pendingCarousalListData);
            }
        }
    }

    private void showErrorIAPFetch() {
        mBaseActivity.showWarningDialog(mBaseActivity.getString(R.string.inapp_fetch_product_error));
    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> hashMap) {
        // Purchases must be stored before pending results run, because those results check
        // purchase state through InAppItemsBean. The page loads on the first answer only (the
        // subscriptions and the in-app items are both asked for).
        boolean firstAnswer = InAppItemsBean.getInstance().getPurchasedItems() == null;
        // The new map replaces the old one, so later reads see this answer's purchases.
        InAppItemsBean.getInstance().setPurchasedItems(hashMap);
        if (firstAnswer) executePendingOnActivityResult();
    }

    @Override
    public void findDeadObject() {
        // When the billing service reports a dead object, AppUtils is asked to resume the billing
        // service for the activity.
        AppUtils.resumeBillingService(getBaseActivity());
    }

    @Override
    public void onIapUnlock(BillingManager.Sku sku) {
        if (sku == null) {
            showErrorIAPFetch();
        } else {
            // The popup gets an access bean built from the SKU alone, so it can offer the purchase
            // without a card.
            AccessControlBean accessControlBean = new AccessControlBean();
            // unlock via in-app purchase
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(sku);
            ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), accessControlBean);
        }
    }

    /**
     * Builds the search menu in tab-bar mode. Expanding the search hides every menu item and
     * remembers the ones already hidden; collapsing or closing shows the others again.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        //noinspection ConstantConditions
        menuInflater.inflate(R.menu.newsfeed_menu, menu);

        searchMenuItem = menu.findItem(R.id.search);

        AppUtils.changeMenuItemColor(getContext(), searchMenuItem.getIcon());

        if (Constants.IS_TAB_BAR_ENABLED) {
            searchMenuItem.setVisible(true);
        } else {
            searchMenuItem.setVisible(false);
        }

        MenuItemCompat.setOnActionExpandListener(searchMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    // Set by expand and checked on collapse, so a collapse that was never preceded
                    // by an expand leaves the menu unchanged.
                    private boolean isSearchViewExpanded;
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        invisibleMenuItem.clear();
                        // The indexes of items hidden before expanding are recorded before every
                        // item is hidden, so restoring can skip them.
                        for (int i = 0; i < menu.size(); i++) {
                            if (!menu.getItem(i).isVisible()){
                                invisibleMenuItem.add(i);
                            }
                            menu.getItem(i).setVisible(false);
                        }
                        isSearchViewExpanded = true;
                        return true;
                    }
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        if (isSearchViewExpanded){
                            for (int i = 0; i < menu.size(); i++) {
                                if (!invisibleMenuItem.contains(i)){
                                    menu.getItem(i).setVisible(true);
                                }
                            }
                        }
                        isSearchViewExpanded = false;
                        return true;
                    }
                });

        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        AppUtils.changeSearchViewCursor(getContext(), searchView);
        // Query submissions go to onQueryTextSubmit; text changes are ignored there.
        searchView.setOnQueryTextListener(this);

        // The hint names feed search, or the song, album and genre names used by the audio player
        // search.
        if (AppUtils.isFeedSearch()) {
            searchView.setQueryHint(getString(R.string.search_hint_text1));
        } else {
            searchView.setQueryHint(String.format(getString(R.string.search_hint_aap),
                    AppUtils.getSongPluralName(getContext()),
                    AppUtils.getAlbumPluralDynamicName(getContext()),
                    AppUtils.getGenrePluralDynamicName(getContext())));
        }

        // Closing the search view restores the same items as collapsing it.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                for (int i = 0; i < menu.size(); i++) {
                    if (!invisibleMenuItem.contains(i)){
                        menu.getItem(i).setVisible(true);
                    }
                }
                return true;
            }
        });

        AppUtils.changeBackColor(getContext(),
                ((HomeActivity) getBaseActivity()).getToolbar());
        AppUtils.changeSearchViewTextColor(getContext(), searchView);
    }

    /**
     * Starts a search screen for the submitted text: the feed screen, with a prefs flag saying the
     * search came from outside, or the audio player. The search view loses focus and collapses
     * first, and returning true marks the submit as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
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

    /**
     * Picks one text size (in sp) for the status bar labels from the lengths of the current and
     * next level names and the coins name. Over 16 characters gives 8, over 8 gives 10, otherwise
     * 11; a coins name longer than 9 characters sets 9.2 regardless.
     */
    private void setTextSizeonUserStatusBar(int supportrMinLevel, int suportersMaxLevel) {
        float fontSize = 11;
        // For example, level names of 4 and 12 characters give 10, and a 12-character coins name
        // then changes it to 9.2.
        if (supportrMinLevel > 16 || suportersMaxLevel > 16) {
            fontSize = 8;
        } else if (supportrMinLevel > 8 || suportersMaxLevel > 8) {
            fontSize = 10;
        }
        String obvoMexCoins = "coins";

        if (AppSession.getInstance().getObvoMexClient() != null &&
                !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            obvoMexCoins = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        if (obvoMexCoins.length() > 9) {
            fontSize = 9.2f;
        }
        mSupporterMinLevelTxt.setTextSize(fontSize);
        mReachedMaxLevelText.setTextSize(fontSize);
        mSupporterMaxLevelTxt.setTextSize(fontSize);
        textviewUpgradeLevel.setTextSize(fontSize);
        mUserPointsTxt.setTextSize(fontSize);


    }

    /**
     * Shows a full-screen transparent dialog that invites the user to enable the emoji keyboard,
     * with a button that opens the system input method settings.
     */
    public void showEmojiKeyBoardPopup() {
        final Dialog emojiKeyBoardDialog = new Dialog(mBaseActivity);
        emojiKeyBoardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emojiKeyBoardDialog.setContentView(R.layout.dialog_emojikeyboard);
        Window dialogWindow = emojiKeyBoardDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogWindow.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        emojiKeyBoardDialog.show();
        TextView emojiText = (TextView) emojiKeyBoardDialog.findViewById(R.id.emoji_pop_up_text);
        LinearLayout emojiRootLayout = (LinearLayout) emojiKeyBoardDialog.findViewById(R.id.emoji_root_layout);
        // The panel height is half the screen width, for example 540 px on a 1080 px wide screen.
        emojiRootLayout.getLayoutParams().height = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
        emojiText.setText(getString(R.string.enable_makemoji_keyboard, AppSession.getInstance().getObvoMexClient().getName()));
        Button activateEmojiKeyBoardBtn = (Button) emojiKeyBoardDialog.findViewById(R.id.button_activate_emoji_keyboard);
        Drawable dr = activateEmojiKeyBoardBtn.getBackground();
        AppUtils.changeDrawableSolidColor(getContext(), dr);
        activateEmojiKeyBoardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiKeyBoardDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * Gate for opening a feed topic, like the card version but with fewer unlock types: 4, 2, 8, 1
     * and 3 start their unlock flow and return false, and any other type returns true.
     */
    private boolean userHasAccess(FeaturedFeeds f) {
        // A restricted topic for a guest returns the guest check's result and skips the unlock
        // checks.
        if (AppSession.getInstance().getMainUser().isGuest() && f.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }

        int unlock = f.getUnlockType();
        if (unlock == 4) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("access_control_bean", AccessControlBean.from(f));
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .withExtras(bundle)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        }

        if (unlock == 2
                || unlock == 8) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
            return false;
        }

        if (unlock == 1) {
            if (mBaseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(f));
            }
            return false;
        }

        if (unlock == 3) {
            // The user-level unlock also needs an attached activity to show its flow.
            if (mBaseActivity.checkGuestUserWithWarning() &&getActivity()!=null) {
                ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(f));
            }
            return false;
        }

        return true;
    }

    /**
     * Spends coins to unlock a feed topic: the topic's coin cost is deducted, and on success the
     * topic's id-with-name key is recorded as unlocked locally and sent in an UnlockContent
     * request.
     */
    private void requestUnlockCard(final FeaturedFeeds obj) {
       mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);
       CoinManager.decrementUserBalanceAsync(obj.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
           @Override
           public void onResult(Response result) {
               if (!isAlive()) {
                   return;
               }
               dismissProgressDialog();
               if (!result.isSuccess()) {
                   showResponseError(result);
                   return;
               }
               MainUser mUser =  AppSession.getInstance().getMainUser();
               mUser.addUnlockedContent(obj.getIDWithName());

               APIRequest.Builder builder = RequestBuilder.getBuilder();
               builder.setPathIds(mUser.getId(), obj.getIDWithName());
               AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
           }
       });
    }

    /**
     * Opens a card in the feed screens, and only in tab-bar mode. Cards that belong in a feed
     * topic open FeaturedFeedActivity, only when that topic is loaded in the session and the user
     * may access it; other cards open FeedActivity.
     */
    private void openFeedActivity(NewsFeedItem item) {
        if(Constants.IS_TAB_BAR_ENABLED) {
            if (AppUtils.shouldOpenInFeedtopicScreen(item)) {
                FeaturedFeeds feed = AppSession.getInstance().getFeaturedFeedByID(item.getThemeInfo().getId());
                if (feed != null) {
                    if (!userHasAccess(feed)) {
                        return;
                    }
                    Intent intent = new Intent(mBaseActivity, FeaturedFeedActivity.class);
                    intent.putExtra("TAB_NAME", String.valueOf(item.getType()));
                    intent.putExtra("CARD_DATA", item.toBundle());
                    intent.putExtra("selected_featured_feed_id", item.getThemeInfo().getId());
                    intent.putExtra("selected_featured_feed_name", item.getThemeInfo().getName());
                    intent.putExtra("newsfeed_show_logo_or_title", feed.getLogo_title_toggle());// Show logo or show Title
                    intent.putExtra("newsfeed_show_logo_url", feed.getLogo_image());
                    intent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                    // These flags bring an existing topic screen forward instead of stacking a new
                    // one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    setGetTimeIfRequired(intent, item);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mBaseActivity, FeedActivity.class);
                intent.putExtra("TAB_NAME", String.valueOf(item.getType()));
                intent.putExtra("CARD_DATA", item.toBundle());
                setGetTimeIfRequired(intent, item);
                startActivity(intent);
            }
        }
    }

    /**
     * Adds the GET_TIME extra for merchandise and concert ticket products, so their screens know
     * to request a time. The card's content is assumed to be present.
     */
    private void setGetTimeIfRequired(Intent intent, NewsFeedItem item) {
        boolean isMerchandise = item!= null && !TextUtils.isEmpty(item.getContent().getCategory()) && item.getContent().getCategory().equalsIgnoreCase("merchandise_item");
        boolean isTicket = item!= null && !TextUtils.isEmpty(item.getContent().getCategory()) && item.getContent().getCategory().equalsIgnoreCase("concert_ticket");
        if(isMerchandise || isTicket){
            intent.putExtra("GET_TIME", true);
        }
    }

    /**
     * Loads the feed filters, saves all of them in AppSession, and starts loading the first feed
     * page. When the all-content filter is enabled the first page is requested with null card
     * types; otherwise with the first filter's card types.
     */
    private void requestContentFilterList() {
        RestContext.getMainFeedFiltersAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                if (!result.isSuccess()) {
                    showResponseError(result);
                    return;
                }


                FeedFilterObject obj = (FeedFilterObject) result;
                List<String> cardTypes = null;
                if(obj.getFeed_filters() != null) {
                    List<FeedFilter> feedFilterList = obj.getFeed_filters();
                    //NOTE : all filters are saved in the session
                    AppSession.getInstance().setFeedsFilterMap(feedFilterList);
                    // With an empty filter list the card types stay null.
                    if (!feedFilterList.isEmpty())
                        cardTypes = feedFilterList.get(0).getCardTypes();
                }

                //Now fetch first time default feed list based on settings
                RestContext.loadFeedFirstPageResponse((BaseActivity) getBaseActivity(), obj.isEnable_all_content_filter() ? null : cardTypes);
            }
        });
    }

    /**
     * Opens a tapped card by its type, compared in lower case, after the userHasAccess gate. Video
     * and movie or series types go to their players, URL-backed types open in a browser or web
     * view, photos open an image or VR viewer, and any type not listed opens the feed screen.
     */
    private void onCardClicked(final NewsFeedItem item) {
        if (!userHasAccess(item)) {
            return;
        }
        if (item.getType().toLowerCase().equals("video")) {
            playVideo(item);
        } else if (item.getType().toLowerCase().equals("episode")) {
            // Player launches show the progress dialog first; an exception is printed, and no
            // dismiss happens here.
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoPlayerForSeriesFromFeed(item,getBaseActivity(),this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getType().toLowerCase().equals("movieextra")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoForMoviesFeed(0,item,getBaseActivity(),this,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getType().toLowerCase().equals("seasonextra")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoPlayerForSeriesFromFeed(item,getBaseActivity(),this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getType().toLowerCase().equals("movie")) {
            try {
                showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideoForMoviesFeed(0,item,getBaseActivity(),this,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getType().toLowerCase().equals("series")) {
            try {
                // With the season page enabled a series opens the season list; otherwise the
                // series is wrapped in a one-card response and played directly.
                if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", item.getContent().getId());
                    bundle.putString("series_title", item.getContent().getTitle());
                    bundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                    ShowsListActivity.start(getBaseActivity(),ShowsListActivity.SEASON_TYPE, item);
                } else {
                    showProgressDialog(R.string.dialog_msg_wait);
                    NewsFeedResponse response = new NewsFeedResponse();
                    response.setCard(item);
                    AppUtils.playVideoForMoviesAndSeries("shows",item.getContent().getId(),0,response,getBaseActivity(),this, ""+item.getSlug(),null);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        } else if (item.getType().toLowerCase().equals("article")) {
            openArticle(item);
        }else if (item.getType().toLowerCase().equals("comic")) {

            // comic can use external url or opened in app
            if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                // Comic cards with a URL or internal content earn read-article coins under the
                // "comic" type.
                if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "");
                }
                AppUtils.openUrl(mBaseActivity, item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true, null);

            } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getInternalContent())) {
                if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), item.getType(), "");
                }
                ApplicationPager.openWebView(mBaseActivity,item.getContent().getInternalContent(),"comic",item.getContent().getIc_title());
            }else{
                openFeedActivity(item);
            }
        }else if (item.getType().toLowerCase().equals("socialitem")) {
            // Social items with a URL or internal content open directly and earn no coins here.
            if(item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                AppUtils.openUrl(mBaseActivity, item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true, null);

            } else if(item.getContent() != null && !StringUtils.isBlank(item.getContent().getInternalContent())){
                ApplicationPager.openWebView(mBaseActivity,item.getContent().getInternalContent(),"socialitem",item.getContent().getIc_title());
            }else{
                openFeedActivity(item);
            }
        }else if (item.getType().toLowerCase().equals("product")) {
            FeedFilter feedFilter = AppSession.getInstance().getFeedsFilterByCardType(item.getType());

            // Products whose filter does not lock the photo to content open as an image instead;
            // child card type 1 uses the card image, others use the large photo URL.
            if(feedFilter != null && !feedFilter.isLockPhotoToContent()) {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(item.getContent().getChild_card_type() == 1 ? item.getContent().getCard_image():item.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);
            }else if(item != null && !TextUtils.isEmpty(item.getContent().getCategory()) && item.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
                openFeedActivity(item);
            } else if(item != null && !TextUtils.isEmpty(item.getContent().getCategory()) && item.getContent().getCategory().equalsIgnoreCase("concert_ticket")){
                openFeedActivity(item);
            } else if(item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                AppUtils.attachAmplitudeAnalyticsBuy(item);
                if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), item.getType(), "");
                }

                AppUtils.openUrl(mBaseActivity, item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true, null);
            }else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getInternalContent())) {
                AppUtils.attachAmplitudeAnalyticsBuy(item);
                if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), item.getType(), "");
                }
                ApplicationPager.openWebView(mBaseActivity,item.getContent().getInternalContent(),"product",item.getContent().getIc_title());
            }else{
                openFeedActivity(item);
            }
        } else if (item.getType().toLowerCase().equals("audiotrack")) {
                String googlePlayUrl = item.getContent().getGooglePlayUrl();
                // A Google Play URL takes priority and earns listen-to-song coins; without it, the
                // audio feature opens the album, playlist or track player, and without that
                // feature the feed screen opens.
                if (!StringUtils.isBlank(googlePlayUrl)) {
                    if(AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                        rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getListen_to_song(), item.getType(), "");
                    }
                    AppUtils.openUrl(mBaseActivity, item.getContent().isUse_restricted_internal_browser(), googlePlayUrl, false, false, null);
                } else {
                    if(Constants.IS_AAP_ENABLED){
                        if(item.isAudioAlbum()){
                            if(getActivity() != null)
                               ((BaseActivity)getActivity()).openPlayerForAlbum(item, getActivity());
                        } else if(item.isAudioPlaylist()){
                            if(getActivity() != null)
                               ((BaseActivity)getActivity()).openPlayerForPlaylist(item, getActivity());
                        } else {
                            ApplicationPager.openAdvancedAudioPlayer(getActivity(), item.toBundle());
                        }
                    }else
                        openFeedActivity(item);
                 }
        } else if (item.getType().toLowerCase().equals("photo")
                && item.getContent().getChild_card_type() != 1) {

            // VR photos open the cardboard viewer with the panorama URL and client VR settings;
            // other photos open the image viewer. Photos with child card type 1 skip this branch
            // and reach the last else.
            if (item.getContent().isVr_photo()) {
                Intent intent = new Intent(getActivity(), CardBoardInfoActivity.class);
                intent.putExtra("is_vr_image_enabled", true);
                intent.putExtra("extra_card_id", item.getId());
                intent.putExtra("vr_video_file_title", item.getContent().getTitle());
                intent.putExtra("vr_pano_image_url", item.getAftyDiscussionImageUrlForLargePhoto());

                AppUtils.setExtraIntentInVR(intent,getContext());

                ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
                if(obvoMexClient != null) {
                    intent.putExtra("app_theme_color", obvoMexClient.getAppThemeColor());
                    intent.putExtra("vr_alert_icon", obvoMexClient.getVr_alert_icon());
                    intent.putExtra("vr_alert_description", obvoMexClient.getVr_alert_description());
                    intent.putExtra("extra_avtar_image_shape", obvoMexClient.getShape().toString());
                }

                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(item.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);

            }
        }else if (item.getType().toLowerCase().equals("clientchallenge")) {
            // Challenges require a registered user; the guest check starts sign-in and the tap
            // stops.
            if(!mBaseActivity.checkGuestUserWithWarning()){
                return;
            }
            // Child card type 1 opens the referral screen with the card as JSON.
            if(item.getContent().getChild_card_type() == 1){
                Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                intent.putExtra("referral_feed_item", ConversionHelper.objectToJson(item));
                startActivity(intent);
            } else if(AppSession.getInstance().getMainUser().hasUnlockedContent(String.valueOf(item.getId())) && item.getContent().getInstantReward() == null){
                String warningMsg = getString(R.string.message_challenge_already_completed);
                if(item.getContent().getAlert_description() != null && item.getContent().getAlert_description().length() > 0){
                    warningMsg = item.getContent().getAlert_description();
                }
                if(item.getContent().getAlert_button_title() != null && item.getContent().getAlert_button_title().length() > 0){
                    item.getContent().getAlert_button_title();
                }
                mBaseActivity.showWarningDialog(warningMsg);
            } else {
                openFeedActivity(item);
            }
        } else if(item.getType().toLowerCase().equals("featuredfeed")){
            // Feed-topic cards open only in tab-bar mode and record the topic view event first.
            if(!Constants.IS_TAB_BAR_ENABLED) return;

            AppUtils.sendFeedTopicViewEvent(item.getThemeInfo().getName());
            launchFeedTopic(item.getThemeInfo().getId(), item.getThemeInfo().getName());
        }else {
            openFeedActivity(item);
        }
    }

    private void requestFetchPurchases() {
        // Asks for "inapp" purchases under this fragment's token; the answer arrives in
        // onGetPurchases, which starts loading the page the first time.
        mBaseActivity.getBillingManager().requestGetPurchases(billingManagerRequestToken, "inapp", null);
    }

    /**
     * Opens a featured feed topic by id. The topic must be loaded in AppSession; otherwise a
     * warning says it is disabled and nothing opens.
     */
    private void launchFeedTopic(int feedId, String feedName){
        FeaturedFeeds feed = AppSession.getInstance().getFeaturedFeedByID(feedId);
        if(feed == null) {
            showWarning(R.string.error_disable_from_cms);
            return;
        }

        Intent intent = new Intent(mActivity, FeaturedFeedActivity.class);
        intent.putExtra("selected_featured_feed_id", feedId);
        intent.putExtra("selected_featured_feed_name", feedName);
        intent.putExtra("extra_from_class", HomeActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        startActivity(intent);
    }

    /**
     * Opens an audio screen for a CTA's aap_screen option: 0 to 4 each call a specific album,
     * playlist or downloads launcher, and any other value opens the default audio player.
     */
    private void launchAAPTopic(int option) {
        switch (option){
            case 0:
                AppUtils.openAlbumActivity(getActivity(), 0);
                break;
            case 1:
                AppUtils.openPlaylistActivity(getActivity(), 1);
                break;
            case 2:
                AppUtils.openAlbumActivity(getActivity(), 2);
                break;
            case 3:
                ApplicationPager.openAdvancedAudioPlayerWithDownloads(getActivity(), false);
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
     * Opens a movie or series card after ContentAccessUtil grants access, passing this fragment as
     * the IAP unlock callback. Types other than the five handled below do nothing, and a null item
     * only logs.
     */
    public void openRelevantScreenForMoviesAndSeries(NewsFeedItem item, Fragment fragment) {
        if(item != null) {
            if(!ContentAccessUtil.userHasAccess(getBaseActivity(), item, this)){
                return;
            }
            switch (item.getType().toLowerCase()) {
                case "episode":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(item,getBaseActivity(),fragment);
                    break;
                case "movieextra":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoForMoviesFeed(0,item,getBaseActivity(),fragment,null);
                    break;
                case "seasonextra":
                    showProgressDialog(R.string.dialog_msg_wait);
                    AppUtils.playVideoPlayerForSeriesFromFeed(item,getBaseActivity(),fragment);
                    break;
                case "movie":
                    showProgressDialog(R.string.dialog_msg_wait);
                    try {
                        AppUtils.playVideoForMoviesFeed(0,item,getBaseActivity(),fragment,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "series":
                    try {
                        // The series handling matches onCardClicked: the season list when the
                        // intermediate page is enabled, otherwise direct playback.
                        if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled()) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", item.getContent().getId());
                            bundle.putString("series_title", item.getContent().getTitle());
                            bundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                            ShowsListActivity.start(getBaseActivity(),ShowsListActivity.SEASON_TYPE, item);
                        } else {
                            showProgressDialog(com.obvomex.ObvoMex.R.string.dialog_msg_wait);
                            NewsFeedResponse response = new NewsFeedResponse();
                            response.setCard(item);
                            AppUtils.playVideoForMoviesAndSeries("shows", item.getContent().getId(), 0, response, getBaseActivity(), fragment, "" + item.getSlug(), null);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }else{
            AndroidLogger.logErrorMessage(" News Feed item is BLANK ="+item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent args) {
        super.onActivityResult(requestCode, resultCode, args);

        // Only a successful OpenID result is acted on; it carries the authorization code for
        // loginUser.
        if (requestCode == REQUEST_CODE_OPEN_ID && resultCode == Activity.RESULT_OK) {
            loginUser(args);
            return;
        }
    }

    /**
     * Logs the user in with the OpenID authorization code: the request includes the provider name,
     * the code from the "code" extra, the device id, the device type and, when push is enabled,
     * the notification token.
     */
    private void loginUser(Intent intent) {
        showProgressDialog(R.string.dialog_msg_wait);

        try {
            RequestBuilder.FBUserBuilder builder = RequestBuilder.getFBUserBuilder();

            JSONObject json = new JSONObject();
            json.put("provider_name", getString(R.string.OAUTH_PROVIDER));
            builder.setProviderName(getString(R.string.OAUTH_PROVIDER));
            builder.setAuthorizationCode(intent.getStringExtra("code"));
            builder.setDeviceId(AppDelegate.getUserManager().getUDID());
            builder.setDeviceType("android");
            if (AppDelegate.getInstance().isGCMEnabled())
                builder.setNotificationToken(FCMUtils.getNotificationToken(AppDelegate.getInstance().getContext()));

            APIRequest request = builder.build();
            showProgressDialog(R.string.dialog_msg_wait);
            KeyBoard.hide(getActivity());
            // The result is ignored when the fragment has been detached; otherwise
            // onResponseRegister stores the user or reports the error.
            RestContext.loginUserWithOpenIdAsync(request, new OnResultListener<Response>() {
                @Override
                public void onResult(Response result) {
                    if (!isAlive()) {
                        return;
                    }
                    onResponseRegister(result);
                }
            });
        }
        catch (ErrorFilling error) {
            // A request that fails to build dismisses the progress dialog and shows the builder's
            // error.
            dismissProgressDialog();
            getBaseActivity().showErrorMessage(error);
        }
        catch (JSONException e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Finishes an OpenID login. On success the user is stored in AppDelegate, the user manager and
     * AppSession, and the status bar is redrawn when enabled. On failure, 422 goes to the
     * blocked-user check, 404 to the username message, and anything else to a general warning.
     */
    private void onResponseRegister(Response response) {
        dismissProgressDialog();

        if (response.isSuccess()) {
            AppDelegate.getInstance().setMainUser((MainUser) response);
            AppDelegate.getUserManager().setUser((MainUser) response);
            //Save the user instance to AppSession
            AppSession.getInstance().setMainUser((MainUser) response);
            if (AppSession.getInstance().getObvoMexClient() != null &&
                    AppSession.getInstance().getObvoMexClient().getHome_screen() != null
                    && AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar() != null &&
                    AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar().isEnable_user_status_bar()) {
                showRequriedView();
            }
        } else {
            if (response.getRestError().getErrorCode() == 422) {
                checkIfUserIsBlock(response);
            } else if (response.getRestError().getErrorCode() == 404) {
                checkIfUsernameNotFound(response);
            } else {
                showWarningDialog(R.string.warning_msg_login_general_error);
            }

        }
    }

    /**
     * Shows the username error message from a 404 body shaped like {"username":{"message":"..."}}.
     * A body without these keys shows nothing, and a body that does not parse shows the general
     * login warning.
     */
    private void checkIfUsernameNotFound(Response response) {
        try {
            String msg = response.getHttpStatusMsg();
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("username")) {
                JSONObject userNameJson = jsonObject.getJSONObject("username");
                if (userNameJson != null && userNameJson.has("message")) {
                    showWarningDialog(userNameJson.optString("message"));
                }

            }

        } catch (Exception e) {
            showWarningDialog(R.string.warning_msg_login_general_error);
        }

    }

    /**
     * Rebuilds this fragment's view by detaching and re-attaching it, which runs onCreateView and
     * onActivityCreated again and reissues every home request. Failures, such as no fragment
     * manager state, are only logged.
     */
    private void refreshPage() {
        try {
            if(getFragmentManager()!=null)
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

    }

    /**
     * Sets up the events section: title and colors from the client config, a "view all" link to
     * the itinerary list, a rounded background image with a color fallback, and an asynchronous
     * request that fills the list.
     */
    private void initializeEvents(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rvEvents);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off so the list scrolls with the home scroll view rather than on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_name())) {
            TextView eventTitleView = view.findViewById(R.id.tvTitleEvents);
            eventTitleView.setText(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_name());
        }
        // One CMS text color is applied to the title, the "view all" link and the underline; it is
        // parsed without a try, so it must be a valid color string.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color())) {
            ((TextView) view.findViewById(R.id.tvTitleEvents)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
            ((TextView) view.findViewById(R.id.tvViewAll)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
            view.findViewById(R.id.underlineView).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_text_color()));
        }
        TextView tvViewAll = view.findViewById(R.id.tvViewAll);
        tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ItineraryListActivity.class);
                startActivity(intent);
            }
        });
        RoundedImageView eventsBack = view.findViewById(R.id.iv_events_background);
        final Drawable backgroundDrawable = eventsBack.getBackground();
        // A GradientDrawable background gets a 30 px corner radius; other drawables are left as
        // they are.
        if (backgroundDrawable != null && backgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) backgroundDrawable).setCornerRadius(30);
        }
        // A failed image load falls back to the CMS background color; returning false from both
        // callbacks lets Glide carry on with its normal handling of the target.
        Glide.with(getActivity()).load(AppSession.getInstance().getObvoMexClient().getHome_screen().getMobile_event_bg_image()).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                setEventBackgroundColor(backgroundDrawable);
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
        RestContext.getHomeScreenEventsDataAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The adapter is created only on success; on failure the list stays empty.
                if (response != null && response.isSuccess()) {
                    ItineraryResponse itineraryResponse = (ItineraryResponse) response;
                    EventsItineraryAdapter eventsItineraryAdapter = new EventsItineraryAdapter(getContext(), itineraryResponse, itineraryResponse.getItinerary_events());
                    recyclerView.setAdapter(eventsItineraryAdapter);
                }
            }
        });
    }

    /**
     * Fills a GradientDrawable with the events background color when the config has one; a color
     * that does not parse is printed and the drawable keeps its color.
     */
    private void setEventBackgroundColor(Drawable drawable) {
        if (drawable != null && drawable instanceof GradientDrawable) {
            if (AppSession.getInstance().getObvoMexClient() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_background_color())) {
                try {
                    ((GradientDrawable) drawable).setColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_background_color()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets up the merchandise section: a two-column grid, title and colors, a "view all" link to
     * the products tab, and a request for home screen products. When any product has a sale time,
     * a per-second SaleTimerTask drives the countdowns, and a scroll listener keeps its map of
     * visible rows current.
     */
    private void initializeMerchandiseSection(View view) {
        this.recyclerViewMerchandise = view.findViewById(R.id.rvMerchandise);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        this.recyclerViewMerchandise.setLayoutManager(gridLayoutManager);
        this.recyclerViewMerchandise.setNestedScrollingEnabled(false);
        this.recyclerViewMerchandise.addItemDecoration(new SpacesItemDecorationLeftRight(15));
        // The text color is applied only when a section name is also set.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_name())) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_name());
            if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color())) {
                ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
                ((TextView) view.findViewById(R.id.tvViewMerchandiseAll)).setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
                view.findViewById(R.id.underlineView_merchandise).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getMerchandise_text_color()));
            }
        }
        TextView tvViewAll = view.findViewById(R.id.tvViewMerchandiseAll);
        tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedActivity.class);
                intent.putExtra("TAB_NAME", "Product");
                startActivity(intent);
            }
        });

        // Location here comes from AppDelegate rather than HomeActivity, and these are local
        // variables, so the shared latitude and longitude fields are untouched.
        Location currentLocation = AppDelegate.getInstance().getCurrentLocation();
        String latitude = null, longitude = null, gender = null, age = null;
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude() + "";
            longitude = currentLocation.getLongitude() + "";
        }
        // Age and gender are sent only for registered users; a birth date that fails to parse is
        // logged and the age stays null.
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
            try {
                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                    DateTime birthDate = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                    // The age is the number of whole years from the birth date to now.
                    age = Years.yearsBetween(birthDate, DateTime.now()).getYears() + "";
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
                if (response != null && response.isSuccess()) {
                    NewsFeedResponse newsFeedResponse = (NewsFeedResponse) response;
                    newsFeedItems = newsFeedResponse.getCards();
                    merchandiseHomeScreenAdapter = new MerchandiseHomeScreenAdapter(getBaseActivity(), HomeFragment.this, newsFeedItems);
                    // Any product with sale time enabled marks the response as having sale
                    // products, which turns on the timer.
                    for (NewsFeedItem card : newsFeedItems) {
                        if (card.getContent().isEnable_sale_time()) newsFeedResponse.setHasProduct(true);
                    }
                    try {
                        if (newsFeedResponse.isHasProduct()) {
                            // An earlier sale task and its timer are stopped before a new one
                            // starts, so a reload never leaves two timers running.
                            if (customRunnable != null) {
                                customRunnable.finishTask();
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                            }
                            // The elapsed time is the device's current time minus the response's
                            // device time, for example 1500 ms when the response was stamped 1.5 s
                            // earlier.
                            long diff = Calendar.getInstance().getTimeInMillis() - newsFeedResponse.getDeviceTime();
                            customRunnable = new SaleTimerTask(getActivity(), recyclerViewMerchandise, merchandiseHomeScreenAdapter);
                            customRunnable.setElapsed_time(diff);
                            timer = new Timer();
                            // The task first runs immediately and then every 1000 ms on the
                            // Timer's own thread.
                            timer.scheduleAtFixedRate(customRunnable, 0, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is set after the timer starts, so the first ticks can run before
                    // the list has laid out any rows.
                    recyclerViewMerchandise.setAdapter(merchandiseHomeScreenAdapter);

                }
            }
        }, latitude, longitude, age, gender);

        // Keeps the sale timer's map of visible merchandise view holders in sync with scrolling
        this.recyclerViewMerchandise.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (customRunnable != null) {
                    // The map is locked on itself, so the clear and refill count as one step for
                    // any other code that locks the same map.
                    synchronized (customRunnable.getEventsViewHolderHashMap()) {

                        customRunnable.getEventsViewHolderHashMap().clear();

                        // The cast works because GridLayoutManager is a LinearLayoutManager.
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        int visibleItemCount = linearLayoutManager.getChildCount();
                        linearLayoutManager.getItemCount();
                        int pastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        // The range runs from the first visible position to first plus child count
                        // inclusive, one past the last visible row; for example first 2 and 4
                        // children give positions 2 through 6, and the size check below drops
                        // positions past the end.
                        int lastVisibleItem = visibleItemCount + pastVisibleItem;
                        if (pastVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem != RecyclerView.NO_POSITION) {
                            for (int position = pastVisibleItem; position <= lastVisibleItem; position++) {
                                try {
                                    if (recyclerView.getAdapter() != null) {
                                        if ((((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems() != null) & (position < ((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems().size())) {
                                            NewsFeedItem newsFeedItem = ((MerchandiseHomeScreenAdapter) recyclerView.getAdapter()).getNewsFeedItems().get(position);
                                            if (isMerchandiseItem(newsFeedItem)) {
                                                // Only merchandise rows are tracked; a row without a
                                                // bound holder is stored as null.
                                                customRunnable.getEventsViewHolderHashMap().put(position, (MerchandiseHomeScreenAdapter.EventsViewHolder) recyclerView.findViewHolderForLayoutPosition(position));
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            }
        });


    }

    /**
     * True for internal, external and Shopify merchandise products in the merchandise_item or
     * concert_ticket category, and for external merchandise in any category.
     */
    private boolean isMerchandiseItem(NewsFeedItem newsFeedItem) {
        if (newsFeedItem != null && (newsFeedItem.getContent().getProductType() != null && (newsFeedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || newsFeedItem.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise") || newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")))) {

            if (newsFeedItem.getContent().getCategory() != null && (newsFeedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item") || newsFeedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {
                return true;
            } else if (newsFeedItem.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise")) {
                return true;
            }

        }
        return false;
    }

    @Override
    public void onBuyNowClicked(int position, com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem feedItem) {
        // The position is recorded even when the item is null, so onResume re-checks that row's
        // lock.
        updateBuyNowPosition = position;
        if (feedItem != null) {
            openDetailScreen(feedItem, position);
        }
    }

    private void openDetailScreen(NewsFeedItem feedItem, int position) {
        // A row whose buy button is disabled ignores the tap; a row that is off screen skips this
        // check.
        if (getViewByPosition(position, recyclerViewMerchandise) != null && !((MerchandiseHomeScreenAdapter.EventsViewHolder) getViewByPosition(position, recyclerViewMerchandise)).btnBuy.isEnabled()) {
            return;
        }
        if (!userHasAccess(feedItem)) {
            return;
        }
        // Internal and Shopify merchandise products open the variant or concert screen by category
        // after the guest check; a Shopify item sends an interaction event first.
        if (feedItem.getContent().getProductType() != null && (feedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || feedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) && feedItem.getType().toLowerCase().equals("product")) {
            if (feedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getBaseActivity(), null, feedItem);
            }
            if (getBaseActivity().checkGuestUserWithWarning()) {

                if (!TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item")) {
                    ProductVariantActivity.start(getBaseActivity(), feedItem);
                } else if (!TextUtils.isEmpty(feedItem.getContent().getCategory()) && feedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket")) {
                    ConcertActivity.start(getBaseActivity(), feedItem);
                }
            }
        } else {
            // Any other item opens its URL if it has one, and a product then earns click-merch
            // coins through the activity with source 9.
            String content = feedItem.getContent().getUrl();
            if (StringUtils.isBlank(content)) {
                return;
            }

            boolean useInternalWebview = !feedItem.getContent().isOpen_externally_on_android();
            AppUtils.openUrl(getBaseActivity(), feedItem.getContent().isUse_restricted_internal_browser(), content, useInternalWebview, true, null);

            if (feedItem.getType().toLowerCase().equals("product") && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getClick_merch(), feedItem.getType(), "", false, false, 9);
            }
        }

    }

    /**
     * Returns the holder bound to the adapter position, or null when that row is not laid out;
     * both layout managers use the same lookup.
     */
    public RecyclerView.ViewHolder getViewByPosition(int pos, RecyclerView mRecyclerView) {
        if (recyclerViewMerchandise.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            return recyclerViewMerchandise.findViewHolderForAdapterPosition(pos);
        } else {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            return recyclerViewMerchandise.findViewHolderForAdapterPosition(pos);
        }
    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {

    }

    @Override
    public void onPurchaseConsumeError(int errorCode) {

    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }

    private void initializeWebView() {
    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    @Override
    public void onReady() {

    }

    /**
     * Plain holder of an image URL, title and badge text, all public and set only by the
     * constructor.
     */
    public class FeedBean {
        public String image;
        public String title;
        public String badge;

        public FeedBean(String image, String title, String badge) {
            this.image = image;
            this.title = title;
            this.badge = badge;
        }
    }

    /*
     * Pager adapter that shows the featured feeds as ScreenSlidePageFragment pages,
     * three feeds per page.
     */
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        /**
         * The whole topic list is held; each page fragment gets the full list and its page index.
         */
        List<FeaturedFeeds> featureFeedList;
        private ObvoMexClient.SHAPE_FEED_TOPIC featuredFeedShape;

        public ScreenSlidePagerAdapter() {
            super(getChildFragmentManager());
        }

        /**
         * Constructor for initializing the Adapter
         */

        public ScreenSlidePagerAdapter(FragmentManager fm, List<FeaturedFeeds> featureFeedList, ObvoMexClient.SHAPE_FEED_TOPIC shape_feed_topic) {
            super(fm);
            this.featureFeedList = featureFeedList;
            this.featuredFeedShape = shape_feed_topic;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment gets its index, the full list, the page count last stored by
            // getCount, and the topic shape, and keeps a reference to the pager.
            ScreenSlidePageFragment fragment = ScreenSlidePageFragment.getInstance(position, featureFeedList, mNumPages, featuredFeedShape);
            fragment.setViewPager(mViewPager);
            return fragment;
        }

        @Override
        public int getCount() {
            // Three topics per page, rounded up: 7 topics give 2 full pages plus 1 for the
            // remainder, so 3 pages; an empty list gives 0. The count is also stored in mNumPages
            // for getItem.
            mNumPages = featureFeedList.size() / 3;

            if (featureFeedList.size() % 3 > 0) {
                mNumPages++;
            }
            return mNumPages;
        }
    }

}
