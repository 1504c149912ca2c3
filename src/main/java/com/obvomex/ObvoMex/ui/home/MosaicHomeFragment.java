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
import org.joda.time.format.DateTimeFormat;

public class MosaicHomeFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, OnMerchandiseClick,BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback
{
    public static final String TAG = "MosaicHomeFragment";

    private static final int REQUEST_CODE_OPEN_ID = 23;
    private static final int REQUEST_CODE_LOGIN = 36;

    private MenuItem searchMenuItem;
    private SearchView searchView;
    private String requestTag;
    private WebView mWebview;
    private WebView mWebviewForPercent;
    private Timer timer;
    private Activity mActivity;
    private ArrayList<NewsFeedItem> listCarousalCards;
    private ArrayList<String> listProductIdsOfCarousal;
    private NewsFeedResponse pendingCarousalListData;
    private List<CTARowBean> ctaRowBeanList;
    private ResponseList<CTAButtonBean> listCtaButtons, pendingCTAButtonBeans;
    private ArrayList<String> listProductIdsOfCTA;
    private boolean isFetchingSkuDetailAgain;
    private boolean isCalledFromCarouselFeeds;
    private boolean isCalledFromCTAButton;
    private CarousalView mCarousalView;
    private boolean isAlreadyCalculated;
    private int screenWidth;
    private TextView mSupporterMaxLevelTxt,mSupporterMinLevelTxt;
    private TextView mtextview_lifetime;
    String latitude= null;
    String longitude = null;
    private CountDownTimerView countDownTimerView;

    private Button buttonLogin;
    private Button buttonRegister;
    private ProgressBar carousalProgressBar;
    private View carousalViewLayout;
    private View divider;
    private boolean doHaveMainFeed;
    private ImageView imageviewHeaderDc;
    private boolean isOpenUrl;
    private LinearLayout layoutGuestUser;
    private View layoutRegisteredUser;
    private View layoutTopHeader;
    private View mHtmlWidgetLayout;
    private boolean mIsProgressAnimated;
    private ImageView mProfileImage;
    private TextView mReachedMaxLevelText;
    private TextView mRegisterText;
    private CScrollView mScrollView;
    private TextView mUserPoints;
    private TextView mUserPointsTxt;
    private LinearLayout mainView;
    private List<BillingManager.Sku> mskus;
    private ProgressBar progressLevel;
    private ImageView statusBarBg;
    private TextView textviewUpgradeLevel;
    private View topProfileStatus;
    private Typeface typeface;

    private BaseActivity mBaseActivity;
    /**
     * Computed once at construction, so the token stays the same across all billing calls from
     * this instance.
     */
    private int billingManagerRequestToken = this.hashCode();

    private ArrayList<Integer> invisibleMenuItem = new ArrayList<>();
    private boolean doRefreshOnResume = false;
    private boolean isInBackground = false;
    private SaleTimerTask customRunnable = null;
    private MerchandiseHomeScreenAdapter merchandiseHomeScreenAdapter = null;
    private RecyclerView recyclerViewMerchandise = null;
    private List<NewsFeedItem> newsFeedItems = null;
    private int updateBuyNowPosition = -1;

    /**
     * Handles purchase and location broadcasts. A purchase adds the product to the purchased list
     * and refreshes carousel and CTA prices. A significant location change refreshes the page now,
     * or defers the refresh until resume while the fragment is in the background.
     */
    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is dereferenced here before the null check in the next branch, so a
            // broadcast without an action reaches this line first.
            if (intent.getAction().equals("user_product_purchase_success")) {
                String productId = intent.getStringExtra("purchase_product_id");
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

    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();

    // dims a view while it is pressed and, on release, opens login, registration or the profile
    private View.OnTouchListener mDimTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every event, so the touched views get no normal click
            // handling. The alpha is reset on both UP and CANCEL, so a cancelled press does not
            // leave the view dimmed.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1.0f);
                    if (v == buttonLogin) {
                        // OpenID login is used only when it is enabled and the community is not
                        // private. Otherwise the in-app user form is shown.
                        if (Constants.IS_OPENID_ENABLED && !AppUtils.isPrivateCommunity()) {
                            startActivityForResult(new Intent(getActivity(), OpenIdLoginActivity.class), REQUEST_CODE_OPEN_ID);
                        } else {
                            Bundle bundle = new Bundle();
                            // The userform_state value selects the form mode: 0 is used for login
                            // and 1 for registration.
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
            return true;
        }
    };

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
        // The listener is keyed by this fragment's hashCode, so billing callbacks can be matched
        // back to this instance.
        mBaseActivity.getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();
        AppUtils.requestSkuDetailsForSubscrition(mBaseActivity, mBaseActivity.getBillingManager(), billingManagerRequestToken);

        IntentFilter iF = new IntentFilter("user_vip_purchase_success");
        iF.addAction("com.obvomex.ObvoMex.intent.action.USER_CHANGED");
        iF.addAction("com.obvomex.ObvoMex.intent.action.USER_UNLOCKED_CONTENT_CHANGED");
        iF.addAction("user_product_purchase_success");
        iF.addAction("com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED");
        // Registered as not exported, so only broadcasts from inside the app reach this receiver.
        // The receiver is registered on the activity context in onCreate.
        ContextCompat.registerReceiver(getBaseActivity(), contentChangedReceiver, iF, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Without a tab bar the action bar is hidden. With a tab bar, the options menu and home
        // button are enabled instead.
        if(!Constants.IS_TAB_BAR_ENABLED)
            ActionBarUtils.hide(mBaseActivity);
        else {
            setHasOptionsMenu(true);
            ActionBarUtils.setHomeButtonEnabled(mBaseActivity, true);
        }
    }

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

    private void setHomeScreenBgIfAvailable(View view) {
        ImageView homeScreenBgIV = view.findViewById(R.id.home_bg_image);
        // Unlike onCreateView, this dereferences the client without a null check, so it requires
        // getObvoMexClient() to be non-null.
        String bgUrl = AppSession.getInstance().getObvoMexClient().getHome_screen().getBackground_image();
        if(!StringUtils.isBlank(bgUrl)) {
            ImageHelper.displayDefaultImage(bgUrl, homeScreenBgIV);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Each flag is false when any part of the home screen config is missing, so sections
        // default to hidden.
        isUserStatusBarshown = (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getHome_screen() != null && AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar() != null) && AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar().isEnable_user_status_bar();
        isCarouselShown = (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getHome_screen() != null && AppSession.getInstance().getObvoMexClient().getHome_screen().getCarousel() != null) && AppSession.getInstance().getObvoMexClient().getHome_screen().getCarousel().isEnabled();
        isHTMLWidgetVisble = (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getHome_screen() != null) && AppSession.getInstance().getObvoMexClient().getHome_screen().isHs_widget_enabled();
        findViewByIds(getView());
        if(getView() != null) requestContentFilterList();

        // A null purchased list means purchases were never fetched. Fetching comes first, so
        // prices and owned state are known before the carousel and featured feeds load. Otherwise
        // the feeds load directly.
        if(InAppItemsBean.getInstance().getPurchasedItems() == null)
            requestFetchPurchases();
        else
            executePendingOnActivityResult();
    }

    private boolean isUserStatusBarshown = false, isCarouselShown = false, isHTMLWidgetVisble = false;

    private void findViewByIds(View view) {
        mScrollView = view.findViewById(R.id.scroll_view_home);
        mainView = view.findViewById(R.id.homeScreenMainView);
        carousalViewLayout = view.findViewById(R.id.carousal_view_home_parent);
        // The cast requires the carousel parent in the layout to be a RelativeLayout.
        countDownTimerView = CountDownTimerView.attachToView((RelativeLayout) carousalViewLayout);

        getCarousalView(view);
        if(!isCarouselShown)
            carousalViewLayout.setVisibility(View.GONE);

        getUserStatusBarView(view);
        getHomeScreenWidget(view);
        listCtaButtons = new ResponseList<>();
    }

    private void requestFetchPurchases() {
        mBaseActivity.getBillingManager().requestGetPurchases(billingManagerRequestToken, "inapp", null);
    }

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

                    // Only the first filter's card types are used for the first page. An empty
                    // filter list would throw here. When the all-content filter is enabled, null
                    // is passed so that no card-type filter is applied.
                    FeedFilter feedFilter = list.get(0);
                    card_types_filter = feedFilter.getCardTypes();
                }
                RestContext.loadFeedFirstPageResponse((BaseActivity) getBaseActivity(), feedFilterObject.isEnable_all_content_filter() ? null : card_types_filter);
            }
        });
    }

    private void executePendingOnActivityResult() {
        if(isCarouselShown)
            requestHomeScreenCarouselFeeds();

        RestContext.loadForumFirstPageResponse();
        requestFeaturedFeeds();
    }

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

        // Age and gender are read off the main thread before the widget request. Latitude and
        // longitude are captured beforehand on the calling thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String gender = null;
                String age = null;

                MainUser mainUser = AppSession.getInstance().getMainUser();
                if (mainUser != null && !AppSession.getInstance().getMainUser().isGuest()) {
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                        DateTime dt = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                        LocalDate date = new LocalDate();
                        // Age here is only the difference of calendar years. It ignores whether
                        // the birthday has passed yet this year, so it can be one year too high.
                        age = (date.getYear() - dt.year().get()) + "";
                    }

                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                        gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                    }
                }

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

    private void setWebView(final Response data) {

        HomeScreenHtmlWidget homeScreenHtmlWidget = (HomeScreenHtmlWidget)data;
        if(homeScreenHtmlWidget == null) return;

        mWebview.setVisibility(homeScreenHtmlWidget.isHs_widget_enabled() ? View.VISIBLE : View.GONE);
        if(homeScreenHtmlWidget.isHs_widget_enabled() && !StringUtils.isBlank(homeScreenHtmlWidget.getHs_widget())) {
            mHtmlWidgetLayout.setVisibility(View.VISIBLE);

            // When the outline option is off, the color stays 0 (transparent) and the padding
            // stays 0, so no visible border is drawn.
            int padding = 0;
            int color = 0;
            // Any failure while parsing the configured border color, or while reading the stroke
            // size, falls back to a grey outline. If the fragment is detached, the padding falls
            // back to 1 px.
            try {
                if(homeScreenHtmlWidget.isHtml_widget_outline_color()) {
                    color = Color.parseColor(homeScreenHtmlWidget.getWidget_border());
                    padding = AppUtils.getPxFromDip(getContext(), (int) getResources().getInteger(R.integer.home_stroke_size));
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

            // The black html/body background is the marker that resizeWithBitmap scans for.
            // Changing it breaks the width measurement.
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
            mWebview.loadData(html,"text/html",null);
            if(isAlive()) {
                mWebview.setPadding(0, 0, 0, 0);
                int percentage = getScale(homeScreenHtmlWidget.getHs_widget(), 0);
                // A zero scale from getScale means the widget gives no explicit scale. The page
                // then starts at 100% in overview mode and is measured after it loads.
                if (percentage == 0) {
                    mWebview.getSettings().setLoadWithOverviewMode(true);
                    mWebview.setInitialScale(100);

                } else {
                    isAlreadyCalculated = true;
                    mWebview.setInitialScale(percentage);
                }
            }


            // The page is measured only once. When getScale already gave a non-zero percentage,
            // isAlreadyCalculated was set above and this step is skipped. Otherwise, after the
            // first load, the widget is measured and then shown again in the second WebView at the
            // measured scale.
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (!isAlreadyCalculated) {
                        isAlreadyCalculated = true;


                        // A -1 width means the screenshot failed. The first WebView then stays
                        // visible and isAlreadyCalculated stays true, so no later retry happens.
                        int width = resizeWithBitmap();
                        if(width == -1) return;
                        mWebview.setVisibility(View.GONE);
                        mWebviewForPercent.setVisibility(View.VISIBLE);
                        mWebviewForPercent.loadData(html, "text/html", null);
                        if(isAlive()) {
                            mWebviewForPercent.setPadding(0, 0, 0, 0);
                            mWebviewForPercent.setInitialScale(getScale(homeScreenHtmlWidget.getHs_widget(), width));
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Guest users get a warning instead of navigation. Returning true in both
                    // branches stops the WebView from loading any link itself.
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
     * Estimates the rendered width of the widget by counting pure black pixels from the first
     * pixel onward, scanning at most half the pixel array and stopping at the first non-black
     * pixel. The count is doubled on the assumption that the same margin sits on both sides. For
     * example, a 1080-wide bitmap with 140 leading black pixels gives 1080 - 280 = 800. Returns -1
     * when no screenshot could be taken.
     */
    private int resizeWithBitmap() {

        Bitmap bitmap = screenshot(mWebview, 1.0f);
        if(bitmap == null){
            return -1;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        int colorx;

        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // This is the signed ARGB int for opaque black (0xFF000000). It matches the black body
        // background set in the widget HTML, so only that background counts as blank space.
        int colorValForBlackPixel = -16777216;

        int blankSpaceCount = 0;
        // The index runs over the flat pixel array, so a run of black longer than one row carries
        // on into the next rows. The count is not capped at the bitmap width.
        for (int i = 0; i < pixels.length / 2; i++) {  // travesing from left.

            colorx = pixels[i];
            if (colorx == colorValForBlackPixel) {
                blankSpaceCount++;
            } else {
                break;
            }
        }
        // If more than half the width is counted as black, the result is zero or negative. That
        // value is then passed to getScale as the width.
        blankSpaceCount = blankSpaceCount * 2;
        return bitmap.getWidth() - blankSpaceCount;
    }

    public static Bitmap screenshot(WebView webView, float scale) {
        try{
            // Content height times the scale, rounded to the nearest pixel by adding 0.5 before
            // truncating. For example, 300.6 * 1.0 becomes 301.
            int realTotalHeight = (int) (webView.getContentHeight() * scale + 0.5);
            // createBitmap throws when the width or height is zero, for example before the WebView
            // is laid out or while content height is still 0. The catch turns that into a null
            // return.
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), realTotalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
            return bitmap;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
