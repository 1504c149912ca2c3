/*
 * Shows the purchasable subscription packages, lets the user pick a package and a plan period, and
 * starts a gift, in-app billing or card purchase for it. onCreate builds the views, reads the
 * current plan from the intent, binds the billing manager and registers a close receiver. The
 * inherited onActivityCreated hook then loads the user's subscriptions on a background thread,
 * derives currentPackagePlan and requests the package details, which arrive in onPostExecute.
 * Selecting a package rebuilds the scheme buttons (trial, gift, subscription options) inside an
 * anchored bottom sheet; choosing one builds radio options, and Buy Now routes through upgrade,
 * downgrade or cross-platform dialogs. The flow shares selected_pkg, selectedSubscriptionType,
 * isGift, isTrialSelected and mCurrentlyCheckedRB, so those fields must be set before the purchase
 * methods read them.
 */
package com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.PackageSubscription;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SubscriptionPackageData;
import com.obvomex.ObvoMex.api.model.response.SubscriptionResponse;
import com.obvomex.ObvoMex.api.model.response.UserSubscription;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.PackagePlan;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.Plan;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.SubscriptionPackagesDetail;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.asynctask.AsyncTaskCallBack;
import com.obvomex.ObvoMex.asynctask.PerformNetworkOperation;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.newsubscriptionimpl.PackageSelectionListener;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.newsubscriptionimpl.AvailablePackageAdapter;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.EnterGiftCodeDialog;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.AnchorBottomSheetBehavior;
import com.obvomex.ObvoMex.ui.widget.CustomWebView;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.GeoWebChromeClient;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class SubscriptionPackagesActivity extends BaseActivity implements View.OnClickListener, BillingManager.BillingListener, AsyncTaskCallBack, PackageSelectionListener, CustomWebView.WebViewListener {
    /**
     * Broadcast action that closeActivityReciever listens for; sending it finishes this activity
     * from elsewhere in the app.
     */
    public static final String ACTION_CLOSE_ACTIVITY="action_close_activity";
    /**
     * Payment mode codes compared against currentPackagePlan.getPayment_mode(); "1" marks a plan
     * bought through in-app billing and "2" one bought by card, and a mismatch with the chosen
     * route triggers the cross-platform dialog.
     */
    private static final String IAP = "1";
    private static final String STRIPE = "2";
    /**
     * Passed as the first argument of getSubscriptionOption to choose trial handling; IS_PAID
     * chooses paid handling.
     */
    private static final int IS_TRIAL = 1;
    /**
     * Keys of the intent bundle extras read in getIntentData.
     */
    private static final String CURRUNT_PLAN = "currentPlan";
    private static final String GET_USER_SUBSCRIPTIONS = "getUserSubscription";
    private static final String PACKAGES = "packages";
    private static final int IS_PAID = 2;
    /**
     * GIVE_GIFT, FREE_TRIAL and SUBSCRIPTION_OPTIONS equal the values in SubscriptionPurchaseType,
     * which become the scheme button tags, so handleSchemeButtonClick can switch on them.
     */
    private static final int GIVE_GIFT = 2;
    private static final int FREE_TRIAL = 1;
    private static final int SUBSCRIPTION_OPTIONS = 3;
    /**
     * Tell showCrossPlatformPackageChangeDialog and checkStripeUpgradeOrDowngrade what to open
     * once the user proceeds; IN_APP resumes the in-app billing request.
     */
    private static final int PACKAGE_SCREEN = 1;
    private static final int OPEN_GIFT_DIALOG = 2;
    private static final int OPEN_REDEMPTION_DIALOG = 3;
    private static final int IN_APP = 5;

    /**
     * Stylesheet links resolved relative to the asset base URL that initiateSelectedPackage passes
     * to loadDataWithBaseURL; mCssString1, gapcss and datecss are prepended to each package
     * description.
     */
    private final String mCssString = "<link rel=\"stylesheet\" href=\"css/black_bg_white_text.css\" type=\"text/css\" />\n";
    private final String mCssString1 = "<link rel=\"stylesheet\" href=\"css/white_bg_black_text.css\" type=\"text/css\" />\n";
    private final String mCssString2 = "<link rel=\"stylesheet\" href=\"css/dark_gray_bg_white_text.css\" type=\"text/css\" />\n";
    private final String mCssString3 = "<link rel=\"stylesheet\" href=\"css/gray_bg_white_text.css\" type=\"text/css\" />\n";
    private final String gapcss = "<link rel=\"stylesheet\" href=\"css/gap.css\" type=\"text/css\" />\n";
    private final String datecss = "<link rel=\"stylesheet\" href=\"https://code.jquery.com/ui/1.12.1/themes/base/jquery-ui.css\" />\n";
    private final String jsString = "<script src=\"http://ajax.googleapis.com/ajax/libs/jquery/1.7/jquery.js\"></script>\n" +
            "<script src=\"https://cdnjs.cloudflare.com/ajax/libs/jquery.form/3.51/jquery.form.min.js\"></script>\n" +
            "<script src=\"https://code.jquery.com/ui/1.12.1/jquery-ui.js\"></script>\n" +
            "<script src=\"css/js_form_file.js\"></script>";
    /**
     * Horizontal list of packagePlans; its adapter reports taps through onPackageClick.
     */
    private RecyclerView rv_available_packages = null;
    /**
     * Packages left after filtering in setSubscriptionDetails; selected_pkg indexes into it, so it
     * must be built before getSelectedPackage is called.
     */
    private ArrayList<PackagePlan> packagePlans;
    LinearLayout ll_btn_trial_subs;
    private TextView btn_buy_now;
    private LinearLayout initial_layout;
    private ConstraintLayout btn_close;
    private LinearLayout subscription_option_layout;
    /**
     * Index of the chosen package in packagePlans; starts at 0 so the first package is shown when
     * details load, and onPackageClick changes it.
     */
    private int selected_pkg = 0;
    /**
     * Null until a successful onPostExecute; getSelectedPackage returns null while it is null,
     * which disables most purchase paths.
     */
    private SubscriptionPackagesDetail subscriptionPackagesDetail = null;
    private BillingManager billingManager;
    /**
     * Identity hash of this activity, used both as the listener key in addListener and as the
     * request token for purchase calls.
     */
    private int billingManagerRequestToken = this.hashCode();
    private LinearLayout fl_subscription_option;
    /**
     * True after the trial scheme button; chooses trial SKUs in requestPurchaseWithInAPP and is
     * forwarded to the next screens.
     */
    private boolean isTrialSelected = false;
    private boolean fromManageScreen = false;
    /**
     * Starts true and is reset by each scheme button; onBuyNowClicked checks it first, so a gift
     * choice always wins over the billing route.
     */
    private boolean isGift = true;
    /**
     * The radio button currently checked; handleSchemeButtonClick resets it to null before options
     * are rebuilt so the first eligible option is auto-selected.
     */
    private RadioButton mCurrentlyCheckedRB;
    /**
     * Plan period of the chosen option: 0 monthly, 1 annual, 2 season pass, 3 fixed period; 3 is
     * bought as a one-off "inapp" product and carries fixed start and end dates.
     */
    private int selectedSubscriptionType;
    private SubscriptionPackageData subscriptionPackageData;
    private AppCompatImageView hero_image;
    private TextView tv_membership_name, tv_have_a_gift, tv_have_a_redemption;
    private TextView package_title;
    private LinearLayout lay_linear_redemption_code;
    private LinearLayout ll_gift_code;
    private TextView btn_one;
    private TextView btn_two;
    private TextView btn_three;
    private AppCompatImageView iv_gift_icon, iv_redemption_icon;
    /**
     * The user's existing plan, either passed in the intent or built by
     * setCurrentPlanStatusInPackageList; null when the user has no active or cancelled
     * subscription.
     */
    private CurrentPackagePlan currentPackagePlan;
    /**
     * Set only after the first collapse animation in checkButtonVisibility finishes, about 2
     * seconds in; handleSchemeButtonClick ignores taps until then.
     */
    private boolean isAnimationCompleted = false;

    private AnchorBottomSheetBehavior bottomSheetBehavior;
    private CustomWebView mWebView;
    private CoordinatorLayout bottomSheet;
    private View view_gift_line, view_redemption_line;
    private Plan planSKUInfoData;
    private NestedScrollView nestedScrollView;
    private View invisible_view;
    private CustomWebView tv_terms_condition;
    private NestedScrollView tv_terms_condition_subscription_main_parent;
    /**
     * Makes checkButtonVisibility run the delayed first collapse once per details load;
     * setSubscriptionDetails sets it back to true.
     */
    private boolean bottomSheetAnimIsFirstTime = true;
    private SubscriptionResponse userSubscriptionResponse;
    /**
     * Set while building options when the current plan's period matches a trial or paid option,
     * and read to decide the buy-now state.
     */
    private boolean isTrialPackagePurchased = false;
    private boolean isPaidPackagePurchased = false;
    private LoaderView loaderview;

    /**
     * Ordinals of these constants are stored as radio button tags; setSelectedSubscriptionType
     * maps each trial and paid pair back to the same 0 to 3 period value.
     */
    enum SELECTED_SUBSCRIPTION_TYPE {
        TRIAL_MONTHLY,
        TRIAL_ANNUALLY,
        TRIAL_SEASON_PASS,
        TRIAL_FIXED,
        PAID_MONTHLY,
        PAID_ANNUALLY,
        PAID_SEASON_PASS,
        PAID_FIXED
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must precede setActionBar and initView because both look up views, and
        // setUpWebViewForPkgDetails needs the web views found by initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_pkgs_available);
        setActionBar();
        getIntentData();
        initiatePackageSubscriptionData();
        initView();
        setUpWebViewForPkgDetails();
        setListener();
        // Billing is bound after the views exist, because purchase callbacks show dialogs and read
        // the selected package.
        initiateBillingManager();
        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION_CLOSE_ACTIVITY);
        // Registered here and unregistered either in onDestroy or by the receiver itself when the
        // close broadcast arrives.
        registerReceiver(closeActivityReciever,filter);
    }

    /**
     * Reads the cached plan data from AppDelegate; any exception is printed and leaves
     * subscriptionPackageData null, which setCurrentPlanStatusInPackageList checks before use.
     */
    private void initiatePackageSubscriptionData() {
        try {
            subscriptionPackageData= AppDelegate.getInstance().getSubscriptionPlans();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fromManageScreen enables the upgrade path in requestPurchaseWithInAPP; the two bundles
     * become the current plan and the user's subscription list when the caller supplies them.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            fromManageScreen = getIntent().getBooleanExtra("fromManageScreen", false);
            if(getIntent().getBundleExtra(CURRUNT_PLAN)!=null){
                currentPackagePlan=ConversionHelper.objectFromBundle(getIntent().getBundleExtra(CURRUNT_PLAN));
            }
            if(getIntent().getBundleExtra(GET_USER_SUBSCRIPTIONS)!=null){
                userSubscriptionResponse=ConversionHelper.<SubscriptionResponse>objectFromBundle(getIntent().getBundleExtra(GET_USER_SUBSCRIPTIONS));
            }
        }
    }


    /**
     * Registers this activity as listener under billingManagerRequestToken, then binds; onStop
     * unbinds and onResume binds again.
     */
    private void initiateBillingManager() {
        billingManager = getBillingManager();
        billingManager.addListener(billingManagerRequestToken, this);
        billingManager.bind();
    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> map) {
    }

    @Override
    public void onReady() {
    }

    /**
     * Any billing error code leads to the same generic warning text.
     */
    @Override
    public void onPurchaseError(int code) {
        showWarningDialog(getString(R.string.inapp_purchase_product_error));
    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {
    }

    @Override
    public void onPurchaseConsumeError(int code) {
    }

    @Override
    public void onSkuDetails(List<BillingManager.Sku> list) {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (billingManager != null) {
            billingManager.unbind();
        }
    }

    /**
     * Called after the store reports a purchase. A null purchase or blank product id is ignored;
     * otherwise the purchase token, period, product id, package id and fixed-period dates are sent
     * to the server, and on success the session user is updated and the congratulations screen
     * opens.
     */
    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        if (purchase == null || StringUtils.isBlank(purchase.getProductId()))
            return;
        showProgressDialog(R.string.dialog_msg_wait);
        // Stays null when no package is selected, and the server call still goes out with it.
        String packageId = null;
        String startDate = "";
        String endDate = "";
        if (getSelectedPackage() != null) {
            PackagePlan packagePlan = getSelectedPackage();
            try {
                packageId = String.valueOf(packagePlan.get_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only fixed-period purchases (period 3) carry start and end dates; all other periods send
        // empty strings.
        if (selectedSubscriptionType == 3) {
            if (getSelectedPackage() != null) {
                startDate = getSelectedPackage().getFixed_period_start_date();
                endDate = getSelectedPackage().getFixed_period_end_date();
            }
        }
        RestContext.sendingPurchaseDetails(purchase.getPurchaseToken(), selectedSubscriptionType, purchase.getProductId(), packageId, startDate, endDate, new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                // On a server failure the error message from the response is shown and nothing
                // else runs.
                if (!result.isSuccess()) {
                    showWarningDialog(result.getRestError().getErrorMsg());
                    return;
                }
                UserSubscription response = (UserSubscription) result;
                if (response != null) {
                    // The VIP flag comes from the server reply, so the session reflects the
                    // purchase before any other screen reads it.
                    AppSession.getInstance().getMainUser().setIs_obvomex_vip(response.is_obvomex_vip());
                    // Trial bookkeeping runs once per user: has_taken_trial is set only if it was
                    // still false, and the in-memory current plan is marked as in trial.
                    if (isTrialSelected) {
                        MainUser mainUser = AppSession.getInstance().getMainUser();
                        if (mainUser != null && !mainUser.isHas_taken_trial()) {
                            mainUser.setHas_taken_trial(true);
                            if(currentPackagePlan!=null) {
                                currentPackagePlan.setIs_in_trial(true);
                            }
                            AppSession.getInstance().setMainUser(mainUser);
                        }
                    }
                }
                try {
                    // inAppPurchaseSuccess finishes this activity; the broadcast lets other
                    // registered screens refresh the user's VIP state.
                    inAppPurchaseSuccess(response.getSubscription_id());
                    getApplicationContext().sendBroadcast(new Intent("user_vip_purchase_success"));
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Requests the package details only when an OAuth token exists; without one nothing is sent
     * and onPostExecute never runs.
     */
    private void initNetworkRequest() {
        OAuthAccessToken oauthToken = ObvoMexOAuthManager.getAccessToken();
        if (oauthToken != null) {
            PerformNetworkOperation performNetworkOperation = new PerformNetworkOperation(this, RequestType.GetSubscriptionPackageDetails, RestContext.getSubscriptionPackageDetails(oauthToken.getAccessToken()));
            performNetworkOperation.execute();
        }
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscriptions are loaded before package details, because the details screen needs
        // currentPackagePlan to mark purchased options.
        getUserSubscription();
    }

    /**
     * Runs the subscription request synchronously on a new thread. On success it stores the
     * response, derives currentPackagePlan and starts the package details request; the progress
     * dialog shown here is dismissed in onPostExecute.
     */
    private void getUserSubscription() {
        showProgressDialog(R.string.dialog_msg_wait);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                AppDelegate.getInstance();
                if (accessToken != null) {
                    Response userSubscriptionResponse = RestContext.getSubscription();

                    if (userSubscriptionResponse != null && userSubscriptionResponse.isSuccess()) {
                        SubscriptionResponse response = (SubscriptionResponse) userSubscriptionResponse;
                        SubscriptionPackagesActivity.this.userSubscriptionResponse=response;
                        // Runs on the worker thread, so currentPackagePlan is set before the
                        // details request begins and before any option is built.
                        setCurrentPlanStatusInPackageList();
                        initNetworkRequest();
                    }
                }
            }
        });
        thread.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_button_ic:
                onBackPressed();
                break;
            // Leaves the options view for the scheme buttons: hides the options and both dim
            // overlays, restores dragging, resets the terms to the package's general text, hides
            // Buy Now and collapses the sheet.
            case R.id.btn_close:
                if (subscription_option_layout != null) {
                    subscription_option_layout.setVisibility(View.GONE);
                    findViewById(R.id.dim_background).setVisibility(View.GONE);
                    findViewById(R.id.dim_background_action_bar).setVisibility(View.GONE);

                    if (initial_layout != null) {
                        initial_layout.setVisibility(View.VISIBLE);
                        bottomSheetBehavior.setAllowUserDragging(true);
                        AppUtils.setHtmlTextToWebView(tv_terms_condition, getAndroidTnc(getSelectedPackage()));
                        if (btn_buy_now != null) {
                            btn_buy_now.setVisibility(View.GONE);
                        }
                        collapseBottomSheet();
                    }
                }

                break;

            // Scheme buttons carry an Integer SubscriptionPurchaseType value set in
            // checkButtonVisibility; a button without a tag is ignored.
            case R.id.btn_one:
                if (btn_one.getTag() != null) {
                    handleSchemeButtonClick((Integer) btn_one.getTag());
                }
                break;

            case R.id.btn_two:
                if (btn_two.getTag() != null) {
                    handleSchemeButtonClick((Integer) btn_two.getTag());
                }
                break;

            case R.id.btn_three:
                if (btn_three.getTag() != null) {
                    handleSchemeButtonClick((Integer) btn_three.getTag());
                }
                break;
            case R.id.ll_gift_code:
                showGiftCodeDialog();
                break;
            case R.id.lay_linear_redemption_code:
                showRedemptionCodeDialog();
                break;
            case R.id.btn_buy_now:
                onBuyNowClicked();
                break;
        }
    }

    /**
     * Inflates a custom action bar whose back icon is handled by onClick. The parent cast assumes
     * the custom view was placed inside a Toolbar; its padding and insets are cleared so the
     * custom view spans the full width.
     */
    private void setActionBar() {
        final View actionBar = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        final ImageView backImageView = (ImageView) actionBar.findViewById(R.id.home_button_ic);
        final TextView headerTitleTextView = (TextView) actionBar.findViewById(R.id.custom_header_title);
        headerTitleTextView.setText(getString(R.string.text_subscriptions));
        headerTitleTextView.setTextColor(AppUtils.getTitleTextColor(this));
        FontManager.setFont(this, "Roboto-Medium.ttf", headerTitleTextView);
        backImageView.setImageResource(R.drawable.ic_action_back);

        backImageView.setOnClickListener(this);
        ActionBarUtils.setCustomView(this, actionBar);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        final Toolbar parent = (Toolbar) actionBar.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, "");
        AppUtils.changeHeaderImageViewTintColor(this, backImageView);
        AppUtils.setTextColorOnToggle(this, headerTitleTextView);
        AppUtils.changeHeaderBackgroundFromApi(this, actionBar);
        AppUtils.changeStatusBarStuff(this);
    }


    /**
     * Finds all views and prepares the bottom sheet. The sheet starts gone and in state 5 with
     * hideable on, and is only shown by onEndReached once details load.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        lay_linear_redemption_code = findViewById(R.id.lay_linear_redemption_code);
        ll_gift_code = findViewById(R.id.ll_gift_code);
        tv_have_a_gift = findViewById(R.id.tv_have_a_gift);
        tv_have_a_redemption = findViewById(R.id.tv_have_a_redemption);
        iv_gift_icon = findViewById(R.id.iv_gift_icon);
        iv_redemption_icon = findViewById(R.id.iv_redemption_icon);
        view_gift_line = findViewById(R.id.view_redemption_line);
        view_redemption_line = findViewById(R.id.view_gift_line);

        hero_image = findViewById(R.id.im_hero_image);
        tv_membership_name = findViewById(R.id.tv_membership_name);
        package_title = findViewById(R.id.package_title);
        rv_available_packages = findViewById(R.id.rv_available_packages);
        btn_one = findViewById(R.id.btn_one);
        btn_one.setOnClickListener(this);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setOnClickListener(this);
        btn_three = findViewById(R.id.btn_three);
        btn_three.setOnClickListener(this);
        subscription_option_layout = findViewById(R.id.subscription_option_layout);
        // The options layout stays hidden until a scheme button is chosen; the initial layout
        // holds the scheme buttons.
        subscription_option_layout.setVisibility(View.GONE);
        initial_layout = findViewById(R.id.initial_layout);
        initial_layout.setVisibility(View.VISIBLE);
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);

        ll_gift_code.setOnClickListener(this);
        lay_linear_redemption_code.setOnClickListener(this);

        fl_subscription_option = findViewById(R.id.fl_subscription_option);
        btn_buy_now = findViewById(R.id.btn_buy_now);
        // Tints the existing Buy Now background with the primary color from the app's CMS
        // settings.
        btn_buy_now.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);
        btn_buy_now.setOnClickListener(this);
        ll_btn_trial_subs = findViewById(R.id.ll_btn_trial_subs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv_available_packages.setLayoutManager(linearLayoutManager);
        // The horizontal list does not take part in the enclosing scroll view's nested scrolling.
        rv_available_packages.setNestedScrollingEnabled(false);
        mWebView = findViewById(R.id.wv_package_description);

        bottomSheet = findViewById(R.id.bottomSheetLayout);

        // Sheet height is 70 percent of the display height; on a 2000 pixel tall screen that gives
        // 1400 pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int sheetHeight = (int) (screenHeight * 0.70);
        bottomSheet.setVisibility(View.GONE);
        bottomSheetBehavior = AnchorBottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(5);
        bottomSheetBehavior.setBottomSheetHeight(sheetHeight);
        bottomSheetBehavior.setHideable(true);

        // The callback is attached before the state is driven again, so the following state
        // changes reach it.
        initializeBottomSheetStateListener();
        // Animates visibility changes of views inside the sheet; with parent hierarchy animation
        // off, the coordinator around the sheet is not animated.
        LayoutTransition lt = new LayoutTransition();
        lt.setAnimateParentHierarchy(false);
        bottomSheet.setLayoutTransition(lt);
        bottomSheetBehavior.setState(5);
        nestedScrollView = findViewById(R.id.scroll_view);
        invisible_view = findViewById(R.id.invisible_view);
        tv_terms_condition = findViewById(R.id.tv_terms_condition);
        // The terms web view is handed the sheet and its behavior.
        tv_terms_condition.setBottomSheet(bottomSheet);
        tv_terms_condition.setBottomSheetBehavior(bottomSheetBehavior);

        loaderview = (LoaderView) findViewById(com.obvomex.RevoltSummit.R.id.loaderview);

    }

    /**
     * Routes Buy Now: gift mode opens the gift screen, an Android-platform package uses in-app
     * billing, and any other package goes to the card flow. Nothing happens without a selected
     * package.
     */
    private void onBuyNowClicked() {
        PackagePlan selectedPackagePlan = getSelectedPackage();
        if (selectedPackagePlan == null)
            return;
        if (isGift) {
            giveSubscriptionGift();
        } else if (selectedPackagePlan.getPlatform().isAndroid()) {
            buySubscriptionWithIap();
        } else {
            buySubscriptionWithCard();
        }

    }

    /**
     * Opens the gift screen with purchase_type 0. The package, current plan and details objects
     * travel through the PackageInformation singleton, which onDestroy clears.
     */
    private void giveSubscriptionGift() {
        Intent intent = new Intent(SubscriptionPackagesActivity.this, GiveGiftSubscriptionActivity.class);
        intent.putExtra("purchase_type", 0);
        intent.putExtra("subscription_type", selectedSubscriptionType);
        intent.putExtra("is_trial", isTrialSelected);

        PackageInformation.getInstance().setPackagePlan(getSelectedPackage());
        intent.putExtra("subscription_type", selectedSubscriptionType);


        if(currentPackagePlan!=null) {
            PackageInformation.getInstance().setCurrentPackagePlan(currentPackagePlan);

        }
        if(this.subscriptionPackagesDetail!=null){
            PackageInformation.getInstance().setSubscriptionPackagesDetail(this.subscriptionPackagesDetail);

        }
       if(subscriptionPackagesDetail!=null && subscriptionPackagesDetail.getGift_code_icon()!=null){
            intent.putExtra("gift_image_url", subscriptionPackagesDetail.getGift_code_icon());
            }

        startActivity(intent);
    }

    /**
     * If the current plan was paid by card, the cross-platform dialog is shown first and its
     * Proceed calls requestPurchaseWithInAPP; otherwise, or with no current plan or payment mode,
     * the purchase starts at once.
     */
    private void buySubscriptionWithIap() {
        if(currentPackagePlan!=null && ! TextUtils.isEmpty(currentPackagePlan.getPayment_mode())) {
            if(      currentPackagePlan.getPayment_mode().equalsIgnoreCase(STRIPE)){
          showCrossPlatformPackageChangeDialog(IN_APP);
            }else{
                requestPurchaseWithInAPP();
            }
        }else{
            requestPurchaseWithInAPP();
        }
    }

    /**
     * Picks the trial or regular Android SKU for selectedSubscriptionType and builds a JSON string
     * identifying the user, package and period, which goes to the billing manager with the
     * request. With no selected package the JSON block throws, the exception is caught, sku stays
     * null and the warning dialog is shown.
     */
    private void requestPurchaseWithInAPP() {
        String sku = null;
        if (isTrialSelected) {
            if (getSelectedPackage() != null) {
                sku = getSelectedPackage().getPlan().getSelectedPlan(selectedSubscriptionType).getAndroid_trial_sku();
            }
        } else if (getSelectedPackage() != null) {
            sku = getSelectedPackage().getPlan().getSelectedPlan(selectedSubscriptionType).getAndroid_sku();
        }
        JSONObject subscriptionIdn = new JSONObject();
        try {
            subscriptionIdn.put("email", AppSession.getInstance().getMainUser().getEmail());
            subscriptionIdn.put("package_id", getSelectedPackage().get_id());
            subscriptionIdn.put("subsciptionType", selectedSubscriptionType);
            subscriptionIdn.put("subs_name", getSelectedPackage().getPlan().getSelectedPlan(selectedSubscriptionType).getAndroid_sku());
            // Fixed dates are added only for period 3 and only when a start date exists.
            if (selectedSubscriptionType == 3) {
                if (!TextUtils.isEmpty(getSelectedPackage().getFixed_period_start_date())) {
                    subscriptionIdn.put("fixed_start_date", getSelectedPackage().getFixed_period_start_date());
                    subscriptionIdn.put("fixed_end_date", getSelectedPackage().getFixed_period_end_date());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Blank or null SKU shows the purchase failed warning with support emails.
        if (sku != null && !StringUtils.isBlank(sku)){
            // Upgrade path: opened from the manage screen, the current plan is a recurring
            // subscription with a known SKU, the choice is not fixed-period, and the SKU differs;
            // the old SKU is then passed so the billing manager can replace it.
            if(fromManageScreen && currentPackagePlan!=null && currentPackagePlan.isSubscription() && selectedSubscriptionType!=3 && currentPackagePlan.getSku_Id() != null && !currentPackagePlan.getSku_Id().equals(sku)) {
                billingManager.requestUpgradePurchasePackages(billingManagerRequestToken, currentPackagePlan.getSku_Id(), sku, (selectedSubscriptionType == 3 ? "inapp" : "subs"), subscriptionIdn.toString());
            }
            else
                billingManager.requestPurchaseInPackage(billingManagerRequestToken, sku, selectedSubscriptionType == 3 ? "inapp" : "subs", subscriptionIdn.toString());
        } else
            showWarningDialog(getString(R.string.error_purchase_failed, AppUtils.getSupporterEmails()));
    }

    /**
     * Card route: a current plan not paid in-app goes through the upgrade or downgrade check, one
     * paid in-app first shows the cross-platform dialog, and no plan or no payment mode goes
     * straight to the check.
     */
    private void buySubscriptionWithCard() {
        if(currentPackagePlan!=null && ! TextUtils.isEmpty(currentPackagePlan.getPayment_mode())) {
            if(!currentPackagePlan.getPayment_mode().equalsIgnoreCase(IAP)){
                checkStripeUpgradeOrDowngrade(PACKAGE_SCREEN);
            }else{
                showCrossPlatformPackageChangeDialog(PACKAGE_SCREEN);
            }
        }else{

            checkStripeUpgradeOrDowngrade(PACKAGE_SCREEN);
        }


    }

    /**
     * Opens the purchase screen with purchase_type 1, passing the package, current plan and
     * details through PackageInformation like giveSubscriptionGift.
     */
    private void  openPackageDetailScreen(){
        Intent intent = new Intent(SubscriptionPackagesActivity.this, GiveGiftSubscriptionActivity.class);
        intent.putExtra("purchase_type", 1);
        intent.putExtra("subscription_type", selectedSubscriptionType);
        intent.putExtra("is_trial", isTrialSelected);
        intent.putExtra("subscription_type", selectedSubscriptionType);
        PackageInformation.getInstance().setPackagePlan(getSelectedPackage());
        intent.putExtra("subscription_type", selectedSubscriptionType);


        if(currentPackagePlan!=null) {
            PackageInformation.getInstance().setCurrentPackagePlan(currentPackagePlan);

        }
        if(this.subscriptionPackagesDetail!=null){
            PackageInformation.getInstance().setSubscriptionPackagesDetail(this.subscriptionPackagesDetail);

        }

        if(subscriptionPackagesDetail!=null && subscriptionPackagesDetail.getGift_code_icon()!=null){
            intent.putExtra("gift_image_url", subscriptionPackagesDetail.getGift_code_icon());
        }
        startActivity(intent);
    }

    /**
     * Posted to the UI thread because it can be reached from callbacks; the title and text come
     * from the package details, and only a button whose text matches Proceed, ignoring case, opens
     * the purchase screen.
     */
    private void showUpgradePackageDialogue() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ButtonDialogFragment.Builder builder=new ButtonDialogFragment.Builder(subscriptionPackagesDetail.getPackage_upgrade_title_label(),subscriptionPackagesDetail.getPackage_upgrade_description_text(),ButtonDialogFragment.class.getSimpleName());
                builder.addButton("Cancel",getString(R.string.cancel_btn_text));
                builder.addButton("Proceed","Proceed");
                builder.setListener(new IDialogListener() {
                    @Override
                    public void onDialogAction(String dialogAction, String buttonText) {
                        if(buttonText.equalsIgnoreCase("Proceed")){
                            openPackageDetailScreen();
                        }
                    }
                });
                builder.showDialog(SubscriptionPackagesActivity.this);
            }
        });

    }
    /**
     * Shows the cross-platform warning; on Proceed, openScreenType picks the next step, so a card
     * purchase opens the package screen and an in-app one starts billing. Cancel does nothing.
     */
    private void showCrossPlatformPackageChangeDialog(int openScreenType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(subscriptionPackagesDetail.getCross_platform_popup_title(), subscriptionPackagesDetail.getCross_platform_popup_text(), ButtonDialogFragment.class.getSimpleName());
                builder.addButton("Cancel", getString(R.string.cancel));
                builder.addButton("Proceed", "Proceed");
                builder.setListener(new IDialogListener() {
                    @Override
                    public void onDialogAction(String dialogAction, String buttonText) {
                        if (buttonText.equalsIgnoreCase("Proceed")) {
                            if (openScreenType == PACKAGE_SCREEN)
                                openPackageDetailScreen();
                            else if (openScreenType == OPEN_GIFT_DIALOG)
                                openEnterGiftCodeDialog();
                            else if (openScreenType == OPEN_REDEMPTION_DIALOG)
                                openEnterRedemptionCodeDialog();
                            else if(openScreenType == IN_APP) {
                                requestPurchaseWithInAPP();
                            }
                        }
                    }
                });
                builder.showDialog(SubscriptionPackagesActivity.this);
            }
        });
    }

    /**
     * Same shape as the upgrade dialog but with the downgrade texts, and it runs on the caller's
     * thread.
     */
    private void showDownGradePackageDialogue() {
        ButtonDialogFragment.Builder builder=new ButtonDialogFragment.Builder(subscriptionPackagesDetail.getPackage_downgrade_title_label(),subscriptionPackagesDetail.getPackage_downgrade_description_text(),ButtonDialogFragment.class.getSimpleName());
        builder.addButton("Cancel",getString(R.string.cancel_btn_text));
        builder.addButton("Proceed","Proceed");
        builder.setListener(new IDialogListener() {
            @Override
            public void onDialogAction(String dialogAction, String buttonText) {
                if(buttonText.equalsIgnoreCase("Proceed")){
                    openPackageDetailScreen();
                }
            }
        });
        builder.showDialog(this);

    }

    /**
     * Loads an image through ImageHelper with the shared loader view visible during the load. A
     * null bitmap or a failure hides the image view entirely; a cancel leaves both views as they
     * are.
     */
    private void loadImageViewFromUrl(final ImageView imageView, String imageUrl) {
        ImageHelper.displayMovieImage(imageUrl, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, View view) {
                super.onLoadingStarted(url, view);
                imageView.setImageResource(android.R.color.transparent);
                loaderview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(final String imageUrl, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUrl, view, loadedImage);
                if (loadedImage == null) {
                    imageView.setVisibility(View.GONE);
                    loaderview.setVisibility(View.GONE);
                }
                else {
                    imageView.setImageBitmap(loadedImage);
                    loaderview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                super.onLoadingFailed(imageUrl, view, failReason);
                imageView.setVisibility(View.GONE);
                loaderview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * JavaScript bridge exposed to the terms web view as WebViewResizer; MyWebViewClientA calls
     * processHeight with the page body height after each load.
     */
    private class WebViewResizer {
        @JavascriptInterface
        public void processHeight(String height) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Skips a null view or empty text; otherwise sets the label and colors it with the primary CMS
     * color.
     */
    private void setThemeAppCompactTextView(TextView btnTab, String tabName) {
        if (btnTab != null && !TextUtils.isEmpty(tabName)) {
            btnTab.setText(tabName);
            btnTab.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        }
    }

    /**
     * A null list only logs; an empty list leaves the previous adapter in place, and a non-empty
     * one replaces it.
     */
    private void setAvailablePackages(ArrayList<PackagePlan> packagePlanList) {
        if (rv_available_packages != null) {
            if (packagePlanList != null) {
                if (packagePlanList.size() > 0) {
                    AvailablePackageAdapter availablePackageAdapter = new AvailablePackageAdapter(this, this,currentPackagePlan, packagePlanList);
                    rv_available_packages.setAdapter(availablePackageAdapter);
                }
            } else {
                Log.e(SubscriptionPackagesActivity.class.getCanonicalName(), "No package available");
            }
        }
    }

    /**
     * Sizes the sheet to the visible layout plus a height reported from page script; with the
     * initial layout at 600 pixels and 250.4 reported, the sheet becomes 850 pixels. Only layout
     * params change, so the new height applies at the next layout pass.
     */
    class WebAppInterface {
        @JavascriptInterface
        public void resize(final float height) {
            Log.e("###h", "" + height);
            if (initial_layout.getVisibility() == View.VISIBLE) {
                bottomSheet.getLayoutParams().height = initial_layout.getHeight() + (int) height;
            } else {
                bottomSheet.getLayoutParams().height = subscription_option_layout.getHeight() + (int) height;
            }

        }
    }

    /**
     * Enables JavaScript and file access for both the description and terms web views. On Lollipop
     * and later the description cache is cleared in memory only, the terms cache including disk
     * files, and mixed content is allowed in compatibility mode.
     */
    private void setUpWebViewForPkgDetails() {
        AppUtils.setProgressColor(getBaseContext(), this, com.obvomex.RevoltSummit.R.id.progressbar);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);


        WebSettings settingsA = tv_terms_condition.getSettings();
        settingsA.setJavaScriptEnabled(true);
        settingsA.setPluginState(WebSettings.PluginState.ON);
        settingsA.setAllowFileAccess(true);
        settingsA.setJavaScriptCanOpenWindowsAutomatically(true);
        tv_terms_condition.addJavascriptInterface(new WebViewResizer(), "WebViewResizer");

        settings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.clearCache(false);
            tv_terms_condition.clearCache(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settingsA.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }
        // Both web views get clients that reload tapped links into the description view and a
        // geolocation-aware chrome client.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new GeoWebChromeClient(SubscriptionPackagesActivity.this));

        tv_terms_condition.setWebViewClient(new MyWebViewClientA());
        tv_terms_condition.setWebChromeClient(new GeoWebChromeClient(SubscriptionPackagesActivity.this));

    }

    /**
     * Web view listener callback, also called directly by setSubscriptionDetails. Posting to the
     * sheet runs it after the pending layout; the hidden spacer below the content gets the sheet's
     * peek height so the content can scroll clear of the sheet, and the sheet is made visible.
     */
    @Override
    public void onEndReached() {
        if (mWebView != null) {
            bottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int screenHeight = displaymetrics.heightPixels;
                    final int sheetHeight = screenHeight / 3;
                    bottomSheetBehavior.setState(5);
                    // match the spacer to the sheet's peek height
                    LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) invisible_view.getLayoutParams();
                    int peekHeight=bottomSheetBehavior.getPeekHeight();
                    pp.height=peekHeight;
                    invisible_view.setLayoutParams(pp);
                    invisible_view.requestLayout();
                    bottomSheet.requestLayout();
                    bottomSheet.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onScrollToTop() {
    }

    @Override
    public void onPreExecute() {
    }

    /**
     * Result of the package details request. Success fills the screen; a 5xx status shows a server
     * error and a dialog that finishes the activity; other non-null errors without code 41 show
     * the response error and stay; a null response or error code 41 shows a dialog that finishes.
     * The progress dialog is dismissed in every case.
     */
    @Override
    public void onPostExecute(Response response) {
        Log.e(SubscriptionPackagesActivity.class.getSimpleName(), "" + response);
        if (response != null && response.isSuccess()) {
            subscriptionPackagesDetail = (SubscriptionPackagesDetail) response;
            setSubscriptionDetails(subscriptionPackagesDetail);
        } else if (response != null && (response.getRestError() == null || response.getRestError().getErrorCode() != 41)) {
            if (response.getHttpStatusCode() > 499 && response.getHttpStatusCode() < 600) {
                showMsgServerError(getString(R.string.vr_something_went_wrong));
                showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                    @Override
                    public void onDialogAction(String action, String tag) {
                        finish();
                    }
                }, false);
            } else {
                showResponseError(response);
            }
        } else {
            showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                @Override
                public void onDialogAction(String action, String tag) {
                    finish();

                }
            }, false);
        }
        dismissProgressDialog();
    }

    /**
     * Fills the header, hero image, gift and redemption entries from the details, shows the sheet
     * through onEndReached, then filters the packages and selects the one at selected_pkg.
     */
    private void setSubscriptionDetails(SubscriptionPackagesDetail subscriptionPackagesDetail) {
        if (subscriptionPackagesDetail != null) {
            if (hero_image != null ) {
                if(subscriptionPackagesDetail.isHero_image_enabled() && !TextUtils.isEmpty(subscriptionPackagesDetail.getHero_image())) {
                    hero_image.setVisibility(View.VISIBLE);
                    loadImageViewFromUrl(hero_image, subscriptionPackagesDetail.getHero_image());
                }else{
                    hero_image.setVisibility(View.GONE);
                }
            }
            // All three scheme buttons get the unselected white style before checkButtonVisibility
            // assigns their labels.
            setUnselectedStateOfButton(btn_one);
            setUnselectedStateOfButton(btn_two);
            setUnselectedStateOfButton(btn_three);
            if (!TextUtils.isEmpty(subscriptionPackagesDetail.getTop_header_title())) {
                tv_membership_name.setText(subscriptionPackagesDetail.getPackage_page_title_label());
            }
            // Gift and redemption entries show only when enabled in the details; their icons load
            // only when a URL is given.
            if (subscriptionPackagesDetail.isEnable_gift_code()) {
                if (!TextUtils.isEmpty(subscriptionPackagesDetail.getGift_code_icon())) {
                    loadImageViewFromUrl(iv_gift_icon, subscriptionPackagesDetail.getGift_code_icon());
                }
                ll_gift_code.setVisibility(View.VISIBLE);
            } else {
                ll_gift_code.setVisibility(View.GONE);
            }
            if (subscriptionPackagesDetail.isEnable_redemption_code()) {
                lay_linear_redemption_code.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(subscriptionPackagesDetail.getRedemption_code_icon())) {
                    loadImageViewFromUrl(iv_redemption_icon, subscriptionPackagesDetail.getRedemption_code_icon());
                }
            } else {
                lay_linear_redemption_code.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(subscriptionPackagesDetail.getGift_title_label())) {
                setThemeAppCompactTextView(tv_have_a_gift, subscriptionPackagesDetail.getGift_title_label());
                view_gift_line.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
            }
            if (!TextUtils.isEmpty(subscriptionPackagesDetail.getRedemption_title_label())) {
                setThemeAppCompactTextView(tv_have_a_redemption, subscriptionPackagesDetail.getRedemption_title_label());
                view_redemption_line.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
            }
            onEndReached();
            bottomSheetAnimIsFirstTime = true;
            if (subscriptionPackagesDetail.getPackage_plans() != null) {
                packagePlans = new ArrayList<>();
                for (int i = 0; i < subscriptionPackagesDetail.getPackage_plans().size(); i++) {

                    // A package is kept when is_active equals "Enable" ignoring case, it targets
                    // Android or all platforms, and hide_on_android is false; an all-platform
                    // package hidden on Android is dropped.
                    if(subscriptionPackagesDetail.getPackage_plans().get(i).getIs_active().equalsIgnoreCase("Enable") && (subscriptionPackagesDetail.getPackage_plans().get(i).getPlatform().isAndroid() ||subscriptionPackagesDetail.getPackage_plans().get(i).getPlatform().isIs_for_all()) && !subscriptionPackagesDetail.getPackage_plans().get(i).getPlatform().isHide_on_android()){
                        packagePlans.add(subscriptionPackagesDetail.getPackage_plans().get(i));
                    }

                }
                // The adapter is set before the selection is loaded so the list and the detail
                // view agree; initiateSelectedPackage checks that selected_pkg is still in range.
                setAvailablePackages(packagePlans);
                initiateSelectedPackage();
            }
        }
    }

    /**
     * In state 4 the sheet stops being hideable and can be dragged. In state 3 dragging is locked
     * while the options layout is visible and allowed otherwise.
     */
    private void initializeBottomSheetStateListener() {
        bottomSheetBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int oldState, int newState) {
                if (newState == 4) {
                    bottomSheet.requestLayout();
                    bottomSheetBehavior.setHideable(false);
                    bottomSheetBehavior.setAllowUserDragging(true);
                } else if (newState == 3) {
                    if (subscription_option_layout != null && subscription_option_layout.getVisibility() == View.VISIBLE) {
                        bottomSheetBehavior.setAllowUserDragging(false);
                    } else {
                        bottomSheetBehavior.setAllowUserDragging(true);
                    }
                    bottomSheet.requestLayout();
                    bottomSheet.invalidate();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Dimming follows the slide only while the options view replaces the initial
                // layout; an offset of 0.4 gives both overlays 40 percent opacity, and offsets at
                // or below 0 hide them.
                if (initial_layout != null && initial_layout.getVisibility() != View.VISIBLE && slideOffset <= 1) {
                    if (slideOffset <= 0) {
                        findViewById(R.id.dim_background).setVisibility(View.GONE);
                        findViewById(R.id.dim_background_action_bar).setVisibility(View.GONE);
                    } else {

                        findViewById(R.id.dim_background).setVisibility(View.VISIBLE);
                        findViewById(R.id.dim_background_action_bar).setVisibility(View.VISIBLE);
                        findViewById(R.id.dim_background).setAlpha(slideOffset);
                        findViewById(R.id.dim_background_action_bar).setAlpha(slideOffset);
                    }
                }
                // Repeats the drag lock from onStateChanged during slides, so the rule holds even
                // before the state callback arrives.
                if (bottomSheetBehavior.getState() == 3) {
                    if (subscription_option_layout != null && subscription_option_layout.getVisibility() == View.VISIBLE) {
                        bottomSheetBehavior.setAllowUserDragging(false);
                    } else {
                        bottomSheetBehavior.setAllowUserDragging(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the objects shared with the screens opened from here.
        PackageInformation.getInstance().clearData();
        // The receiver field is null when it already unregistered itself in onReceive, so no
        // second unregister is attempted.
        if(closeActivityReciever!=null){
            unregisterReceiver(closeActivityReciever);
        }
        super.onDestroy();
    }

    private void setListener() {
        if (mWebView != null) {
            mWebView.setListener(this);
        }
    }

    /**
     * Loads the chosen package into the sheet. The description is wrapped with the stylesheets and
     * loaded against the asset base URL so relative style paths resolve; an empty description
     * still loads the styles, which replaces the previous package's text.
     */
    private void initiateSelectedPackage() {
        if (subscriptionPackagesDetail != null && packagePlans != null && packagePlans.size() > selected_pkg) {
            PackagePlan packagePlan = packagePlans.get(selected_pkg);
            if (mWebView != null && !TextUtils.isEmpty(packagePlan.getAndroid_description())) {
                StringBuilder mHTMLTags = new StringBuilder();
                mHTMLTags.append(mCssString1).append(gapcss).append(datecss).append(packagePlan.getAndroid_description());
                mWebView.loadDataWithBaseURL("file:///android_asset/", mHTMLTags.toString(), "text/html", "UTF-8", "");
            } else {
                if (mWebView != null) {
                    StringBuilder mHTMLTags = new StringBuilder();
                    mHTMLTags.append(mCssString1).append(gapcss).append(datecss);
                    mWebView.loadDataWithBaseURL("file:///android_asset/", mHTMLTags.toString(), "text/html", "UTF-8", "");
                }
            }
            if (mWebView != null) {
                mWebView.setWebViewClient(new MyWebViewClient());
                mWebView.setWebChromeClient(new GeoWebChromeClient(SubscriptionPackagesActivity.this));
            }
            // Hiding and showing the spacer forces a new layout pass so the sheet adapts to the
            // new content.
            if (initial_layout != null) {
                invisible_view.setVisibility(View.GONE);
                invisible_view.setVisibility(View.VISIBLE);
                invisible_view.requestLayout();
                bottomSheet.requestLayout();
                bottomSheet.invalidate();
            }
            // Scheme buttons depend on the package, so they are rebuilt on every selection; Buy
            // Now stays hidden until an option view is opened.
            checkButtonVisibility();
            if (btn_buy_now != null)
                btn_buy_now.setVisibility(View.GONE);
            AppUtils.setHtmlTextToWebView(tv_terms_condition, getAndroidTnc(packagePlan));
        }

    }

    /**
     * Builds one trial radio option per enabled period, labelled with trial title, amount and
     * unit, and switches the sheet from the scheme buttons to the options. Options appear only
     * when the package has a trial, whose terms then replace the general terms.
     */
    private void setTrialSubscriptionOptions() {
        if (subscriptionPackagesDetail != null) {
            PackagePlan packagePlan = packagePlans.get(selected_pkg);
            setPackageTitle();
            // Options from the previous package or scheme are removed; the radio group is added
            // after them with no buttons, and setSelectedRadioButton keeps the options exclusive.
            fl_subscription_option.removeAllViews();
            RadioGroup radioGroup = new RadioGroup(this);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            isTrialPackagePurchased = false;

            if (packagePlan.getTrial() != null) {
                if (packagePlan.isMonthly_enabled()) {
                    View monthlySubscriptionOption = getSubscriptionOption(IS_TRIAL, 0, getString(R.string.trial_subcription_description,
                            packagePlan.getTrial().getTitle().trim(), packagePlan.getMonthly_amount(),
                            "Month"), packagePlan, radioGroup, params);
                    fl_subscription_option.addView(monthlySubscriptionOption);
                }

                if (packagePlan.isAnnually_enabled()) {
                    View annualSubscriptionOption = getSubscriptionOption(IS_TRIAL, 1, getString(R.string.trial_subcription_description,
                            packagePlan.getTrial().getTitle().trim(), packagePlan.getAnnually_amount(),
                            "Year"), packagePlan, radioGroup, params);
                    fl_subscription_option.addView(annualSubscriptionOption);
                }
                if (packagePlan.isSeason_pass_enabled()) {
                    View seasonPassOption = getSubscriptionOption(IS_TRIAL, 2, getString(R.string.trial_subcription_description, packagePlan.getTrial().getTitle().trim(),
                            packagePlan.getSeason_pass_amount(), packagePlan.getSeason_pass_label().trim()), packagePlan, radioGroup, params);
                    fl_subscription_option.addView(seasonPassOption);
                }
                if (packagePlan.isFixed_period_enabled()) {
                    View fixedPeriodOption = getSubscriptionOption(IS_TRIAL, 3, getString(R.string.trial_subcription_description, packagePlan.getTrial().getTitle().trim(),
                            packagePlan.getFixed_period_amount(), packagePlan.getFixed_period_label().trim()), packagePlan, radioGroup, params);
                    fl_subscription_option.addView(fixedPeriodOption);
                }
                if (tv_terms_condition != null && packagePlan.getTrial().getAndroid_trial_tnc() != null) {
                    AppUtils.setHtmlTextToWebView(tv_terms_condition, packagePlan.getTrial().getAndroid_trial_tnc());
                }
            }
            fl_subscription_option.addView(radioGroup);
            if (btn_buy_now != null)
                btn_buy_now.setText(getString(R.string.start_free_trial));
            if (subscription_option_layout != null) {
                subscription_option_layout.setVisibility(View.VISIBLE);
                // The terms view is reloaded so it shows the text just set.
                tv_terms_condition.setVisibility(View.VISIBLE);
                tv_terms_condition.reload();
                if (btn_buy_now != null)
                    btn_buy_now.setVisibility(View.VISIBLE);

                if (initial_layout != null) {
                    initial_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the paid radio options with the same layout as the trial options and sets Buy Now to
     * the package's gift or buy label depending on isGift.
     */
    private void setSubscriptionOptions() {
        if (subscriptionPackagesDetail != null) {
            PackagePlan packagePlan = packagePlans.get(selected_pkg);
            isPaidPackagePurchased = false;
            if (packagePlan != null) {
                setPackageTitle();
                fl_subscription_option.removeAllViews();

                RadioGroup radioGroup = new RadioGroup(this);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                radioGroup.setOrientation(LinearLayout.VERTICAL);

                if (packagePlan.isMonthly_enabled()) {
                    View monthlySubscriptionOption = getSubscriptionOption(IS_PAID, 0,
                            getString(R.string.paid_subcription_description, packagePlan.getMonthly_amount(), "/Monthly")
                            , packagePlan, radioGroup, params);
                    fl_subscription_option.addView(monthlySubscriptionOption);
                }
                if (packagePlan.isAnnually_enabled()) {
                    String text = getString(R.string.paid_subcription_description, packagePlan.getAnnually_amount(), "/Yearly");
                    View annualSubscriptionOption = getSubscriptionOption(IS_PAID, 1, text, packagePlan, radioGroup, params);
                    fl_subscription_option.addView(annualSubscriptionOption);
                }
                if (packagePlan.isSeason_pass_enabled()) {
                    String text = getString(R.string.paid_subcription_description, packagePlan.getSeason_pass_amount(), " " + packagePlan.getSeason_pass_label());
                    View seasonPassOption = getSubscriptionOption(IS_PAID, 2, text, packagePlan, radioGroup, params);
                    fl_subscription_option.addView(seasonPassOption);
                }
                if (packagePlan.isFixed_period_enabled()) {
                    String text = getString(R.string.paid_subcription_description, packagePlan.getFixed_period_amount(), " " + packagePlan.getFixed_period_label());
                    View fixedPeriodOption = getSubscriptionOption(IS_PAID, 3, text, packagePlan, radioGroup, params);
                    fl_subscription_option.addView(fixedPeriodOption);
                }

                // Paid terms replace the general terms only when the package defines them.
                if (tv_terms_condition != null && packagePlan.getAndroid_paid_tnc() != null) {
                    AppUtils.setHtmlTextToWebView(tv_terms_condition, packagePlan.getAndroid_paid_tnc());
                }
            }
            if (btn_buy_now != null) {

                if (isGift){
                    if (getSelectedPackage() != null && !TextUtils.isEmpty(getSelectedPackage().getGive_gift())) {
                        btn_buy_now.setText(getSelectedPackage().getGive_gift());
                    }
                }else {
                    if (getSelectedPackage() != null && !TextUtils.isEmpty(getSelectedPackage().getBuy_now())) {
                        btn_buy_now.setText(getSelectedPackage().getBuy_now());
                    }
                }

            }

            if (subscription_option_layout != null) {
                subscription_option_layout.setVisibility(View.VISIBLE);
                if (btn_buy_now != null)
                    btn_buy_now.setVisibility(View.VISIBLE);
                if (initial_layout != null)
                    initial_layout.setVisibility(View.GONE);
                bottomSheet.requestLayout();
            }
        }
    }

    /**
     * Called by the package adapter; the 200 ms delay lets the list finish its own update before
     * the sheet content is rebuilt.
     */
    @Override
    public void onPackageClick(int position) {
        selected_pkg = position;
        bottomSheet.postDelayed(new Runnable() {
            @Override
            public void run() {
                initiateSelectedPackage();
                bottomSheet.requestLayout();
                bottomSheet.invalidate();
            }
        }, 200);
    }


    /**
     * Rebuilds the scheme buttons for the selected package, only when that package has a trial
     * object. Insertion order of the LinkedHashMap fixes button order: trial, gift, subscription
     * options. A package with all three fills three buttons; a user who took the trial on an
     * Android package sees one.
     */
    private void checkButtonVisibility() {
        if (subscriptionPackagesDetail != null && packagePlans.get(selected_pkg).getTrial()!=null) {
            LinkedHashMap<Integer,String> enableOption = new LinkedHashMap<>();


            final MainUser mainUser = AppSession.getInstance().getMainUser();

            boolean hasTakenTrial=false;
            if(mainUser!=null){
                hasTakenTrial=mainUser.isHas_taken_trial();
            }

            // Trial is offered only when enabled, not yet taken by the user, and the selected
            // package differs from the current one.
            if (packagePlans.get(selected_pkg).getTrial().isEnabled() && !hasTakenTrial && (getSelectedPackage() ==null || (currentPackagePlan ==null || currentPackagePlan.getPackage_id() != getSelectedPackage().get_id()))) {
                //Free Trail
                enableOption.put(SubscriptionPurchaseType.FREE_TRIAL.value,SubscriptionPurchaseType.FREE_TRIAL.getKey());
                if(ll_btn_trial_subs!=null){
                    ll_btn_trial_subs.invalidate();                }
            }
            //Gift
            if(!packagePlans.get(selected_pkg).getPlatform().isAndroid() && packagePlans.get(selected_pkg).getEnable_give_gift()){
                if(subscriptionPackagesDetail!=null && getSelectedPackage()!=null) {
                    enableOption.put(SubscriptionPurchaseType.GIVE_GIFT.value, getSelectedPackage().getGive_gift() + "");
                }
                if(ll_btn_trial_subs!=null){
                    ll_btn_trial_subs.invalidate();                }

            }
            //subscription_options
            if(subscriptionPackagesDetail!=null && getSelectedPackage()!=null) {
                enableOption.put(SubscriptionPurchaseType.SUBSCRIPTION_OPTIONS.value, SubscriptionPurchaseType.SUBSCRIPTION_OPTIONS.name+"");
            }
            // Each visible button gets the label as text and the purchase type value as tag; any
            // count outside 1 to 3 hides all three.
            switch (enableOption.size()){
                case 1:
                    Integer key=(Integer)((Object[])enableOption.keySet().toArray())[0];
                    String value=enableOption.get(key);
                    btn_one.setText(value);
                    btn_one.setTag(key);

                    btn_one.setVisibility(View.VISIBLE);
                    btn_two.setVisibility(View.GONE);
                    btn_three.setVisibility(View.GONE);
                    btn_one.requestLayout();
                    btn_two.requestLayout();
                    btn_three.requestLayout();
                    break;
                case 2:
                    Integer firstEntry=(Integer)((Object[])enableOption.keySet().toArray())[0];
                    String firstValue=enableOption.get(firstEntry);

                    Integer secondEntry=(Integer)((Object[])enableOption.keySet().toArray())[1];
                    String secondValue=enableOption.get(secondEntry);
                    btn_one.setText(firstValue);
                    btn_one.setTag(firstEntry);

                    btn_one.setVisibility(View.VISIBLE);
                    btn_two.setText(secondValue);
                    btn_two.setTag(secondEntry);


                    btn_two.setVisibility(View.VISIBLE);
                    btn_three.setVisibility(View.GONE);
                    btn_one.requestLayout();
                    btn_two.requestLayout();
                    btn_three.requestLayout();

                    break;

                case 3:
                    Integer firstEntryA=(Integer)((Object[])enableOption.keySet().toArray())[0];
                    String firstValueA=enableOption.get(firstEntryA);

                    Integer secondEntryA=(Integer)((Object[])enableOption.keySet().toArray())[1];
                    String secondValueA=enableOption.get(secondEntryA);

                    Integer thirdEntryA=(Integer)((Object[])enableOption.keySet().toArray())[2];
                    String thirdA=enableOption.get(thirdEntryA);

                    btn_one.setText(firstValueA);
                    btn_one.setTag(firstEntryA);

                    btn_one.setVisibility(View.VISIBLE);
                    btn_two.setText(secondValueA);
                    btn_two.setTag(secondEntryA);

                    btn_two.setVisibility(View.VISIBLE);
                    btn_three.setText(thirdA);
                    btn_three.setTag(thirdEntryA);
                    btn_three.setVisibility(View.VISIBLE);
                    btn_one.requestLayout();
                    btn_two.requestLayout();
                    btn_three.requestLayout();
                    break;

                default:
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.GONE);
                    btn_three.setVisibility(View.GONE);
                    btn_two.requestLayout();
                    btn_two.requestLayout();
                    btn_three.requestLayout();
                    break;
            }


            // After the buttons change, the initial layout is shown again and measured. Peek
            // height becomes its height plus 200 and the spacer that plus 165, so a 500 pixel
            // layout gives a 700 peek and an 865 spacer.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (subscription_option_layout != null) {
                        subscription_option_layout.setVisibility(View.VISIBLE);

                        initial_layout.setVisibility(View.GONE);
                        if (initial_layout != null) {
                            subscription_option_layout.setVisibility(View.GONE);
                            initial_layout.setVisibility(View.VISIBLE);
                            initial_layout.requestLayout();
                            initial_layout.invalidate();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!bottomSheetAnimIsFirstTime) {
                                        bottomSheetBehavior.setState(4);
                                    }
                                    bottomSheetBehavior.setPeekHeight(initial_layout.getHeight() + 200);
                                    bottomSheet.requestLayout();

                                    LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) invisible_view.getLayoutParams();
                                    int peekHeight = bottomSheetBehavior.getPeekHeight() + 165;
                                    pp.height = peekHeight;
                                    invisible_view.setLayoutParams(pp);
                                    invisible_view.requestLayout();
                                }
                            }, 0);
                            // On the first pass the sheet collapses after 2 seconds and only then
                            // accepts scheme taps and dragging; later passes collapse in the
                            // zero-delay runnable instead.
                            if (bottomSheetAnimIsFirstTime) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bottomSheetBehavior.setState(4);
                                        isAnimationCompleted = true;
                                        bottomSheetBehavior.setAllowUserDragging(true);
                                    }
                                }, 2000);
                                bottomSheetAnimIsFirstTime = false;
                            }
                            bottomSheet.requestLayout();
                        }
                    }
                }
            });
            initial_layout.post(new Runnable() {
                @Override
                public void run() {
                    bottomSheet.requestLayout();
                }
            });

        }
    }


    /**
     * Paints a button white with primary-color text. The background is mutated first so other
     * views sharing the drawable keep their look; a gradient background also gets a 1 dp
     * primary-color border, and unknown types only log.
     */
    private void setUnselectedStateOfButton(TextView button) {
        if (button != null) {
            Drawable drawable = button.getBackground();
            if (drawable instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable.mutate()).getPaint().setColor(ContextCompat.getColor(this, R.color.white));
            } else if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable.mutate()).setColor(ContextCompat.getColor(this, R.color.white));
                ((GradientDrawable) drawable.mutate()).setStroke(AppUtils.dpToPx(this, 1), AppUtils.getObvomexPrimaryColorCms(this));
            } else if (drawable instanceof ColorDrawable) {
                ((ColorDrawable) drawable.mutate()).setColor(ContextCompat.getColor(this, R.color.white));
            } else {
                Log.w(SubscriptionPackagesActivity.class.getCanonicalName(), "Not a valid background type");
            }
            button.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        }
    }

    /**
     * Returns the package's Android terms, or an empty string for a null package or empty terms.
     */
    private String getAndroidTnc(PackagePlan packagePlan) {
        String android_tnc = "";

        if (packagePlan != null && !TextUtils.isEmpty(packagePlan.getAndroid_tnc())) {
            android_tnc = packagePlan.getAndroid_tnc();
        }
        return android_tnc;
    }

    /**
     * Inflates one option row. The parent is used only for layout params and the row is not
     * attached, so the caller adds it. The radio's tag is a SELECTED_SUBSCRIPTION_TYPE ordinal,
     * and the first row built while nothing is checked is auto-selected unless the package is the
     * user's current one.
     */
    private View getSubscriptionOption(int isTrial, final int isMonthlyOrAnnual, String optionLabel, final PackagePlan packagePlan, final RadioGroup radioGroup, RadioGroup.LayoutParams params) {
        final View newPackageOption = LayoutInflater.from(this).inflate(R.layout.subscription_option_item, (ViewGroup) findViewById(R.id.parent_view), false);
        newPackageOption.setClickable(true);
        TextView tv_package_description = newPackageOption.findViewById(R.id.tv_package_description);
        final AppCompatRadioButton rb_package = newPackageOption.findViewById(R.id.rb_package);

        // Tint for the radio: the first color for the disabled state, the primary CMS color when
        // enabled.
        ColorStateList radiobutton_monthly = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_enabled}, // disabled

                        new int[]{android.R.attr.state_enabled} // enabled
                },
                new int[]{

                        R.color.highlight,

                      AppUtils.getObvomexPrimaryColorCms(this)
                });
        CompoundButtonCompat.setButtonTintList(rb_package, radiobutton_monthly);

        final MainUser mainUser=AppSession.getInstance().getMainUser();
        if (isTrial == IS_TRIAL) {
            switch (isMonthlyOrAnnual) {
                case 0:
                    rb_package.setTag(SELECTED_SUBSCRIPTION_TYPE.TRIAL_MONTHLY.ordinal());
                    if (mCurrentlyCheckedRB == null) {
                        if(currentPackagePlan==null || currentPackagePlan.getPackage_id()==0 || currentPackagePlan.getPackage_id()!=getSelectedPackage().get_id()) {
                            setSelectedRadioButton(rb_package);
                        }
                    }
                    // A trial option is marked as purchased when the current plan has the same
                    // package and period and the user has already taken a trial; season pass uses
                    // the plan's own in-trial flag instead.
                    if(currentPackagePlan!=null && getSelectedPackage()!=null && currentPackagePlan.getType() == 0 && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()){

                        if(mainUser!=null && mainUser.isHas_taken_trial()){
                            ifPackageAlreadyPurchased(0,tv_package_description,rb_package);
                            isTrialPackagePurchased=true;
                        }else {
                            if(!isTrialPackagePurchased) {
                                enableBuyNowButton();
                            }
                        }
                    }
                    break;
                case 1:
                    rb_package.setTag(SELECTED_SUBSCRIPTION_TYPE.TRIAL_ANNUALLY.ordinal());
                    if (mCurrentlyCheckedRB == null) {
                        if(currentPackagePlan==null || currentPackagePlan.getPackage_id()==0 || currentPackagePlan.getPackage_id()!=getSelectedPackage().get_id()) {
                            setSelectedRadioButton(rb_package);
                        }
                    }
                    if(currentPackagePlan!=null && getSelectedPackage()!=null && currentPackagePlan.getType() == 1 && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()){
                        if(mainUser!=null && mainUser.isHas_taken_trial()){
                            ifPackageAlreadyPurchased(1,tv_package_description,rb_package);
                            isTrialPackagePurchased=true;
                        }else {
                            if(!isTrialPackagePurchased) {
                                enableBuyNowButton();
                            }
                        }
                    }
                    break;
                case 2:
                    rb_package.setTag(SELECTED_SUBSCRIPTION_TYPE.TRIAL_SEASON_PASS.ordinal());
                    if (mCurrentlyCheckedRB == null) {
                        if(currentPackagePlan==null || currentPackagePlan.getPackage_id()==0 || currentPackagePlan.getPackage_id()!=getSelectedPackage().get_id()) {
                            setSelectedRadioButton(rb_package);
                        }
                    }
                    if(currentPackagePlan!=null && getSelectedPackage()!=null && currentPackagePlan.getType() == 2 && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()){
                        if(currentPackagePlan.isIs_in_trial()){
                            ifPackageAlreadyPurchased(2,tv_package_description,rb_package);
                            isTrialPackagePurchased=true;
                        }else {
                            if(!isTrialPackagePurchased) {
                                enableBuyNowButton();
                            }
                        }
                    }
                    break;
                case 3:
                    rb_package.setTag(SELECTED_SUBSCRIPTION_TYPE.TRIAL_FIXED.ordinal());
                    if (mCurrentlyCheckedRB == null) {
                        if(currentPackagePlan==null || currentPackagePlan.getPackage_id()==0 || currentPackagePlan.getPackage_id()!=getSelectedPackage().get_id()) {
                            setSelectedRadioButton(rb_package);
                        }
                    }
                    if(currentPackagePlan!=null && getSelectedPackage()!=null && currentPackagePlan.getType() == 3 && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()){
                        if(mainUser!=null && mainUser.isHas_taken_trial()){
                            ifPackageAlreadyPurchased(3,tv_package_description,rb_package);
                            isTrialPackagePurchased=true;
                        }else {
                            if(!isTrialPackagePurchased) {
                                enableBuyNowButton();
                            }
                        }
                    }
                    break;
            }
            // The buy-now state is set after each row from the flag gathered so far.
            if(isTrialPackagePurchased){
                disableBuyNowButton();
            }else{
                enableBuyNowButton();
            }
        } else if (isTrial == IS_PAID) {
            switch (isMonthlyOrAnnual) {
                case 0:
                    rb_package.setTag(SELECTED_SUBSCRIPTION_TYPE.PAID_MONTHLY.ordinal());
                    if (mCurrentlyCheckedRB == null) {
                        // For paid rows, gift mode also auto-selects the first row even on the
                        // current package, since gifting does not replace the user's own plan.
                        if(currentPackagePlan==null || currentPackagePlan.getPackage_id()==0 || currentPackagePlan.getPackage_id()!=getSelectedPackage().get_id() || isGift) {
                            setSelectedRadioButton(rb_package);
                        }
                    }
                    // A paid row counts as purchased when the current plan has the same package
                    // and period and is not in trial.
                    if(currentPackagePlan!=null) {
                        if(getSelectedPackage()!=null &&  currentPackagePlan.getType() == 0 && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()){
                            if(!currentPackagePlan.isIs_in_trial()) {
                                ifPackageAlreadyPurchased(0, tv_package_description, rb_package);
                                isPaidPackagePurchased=true;
                            }else{
                                if(!isPaidPackagePurchased) {
                                    enableBuyNowButton();
                                }
                            }
                        }else{
                            if(!isPaidPackagePurchased) {
                                enableBuyNowButton();
                            }
                        }
                    }
                    break;
                case 1:
                    rb_package.setTag(SELECTED_SUBSCRIPTION_TYPE.PAID_ANNUALLY.ordinal());
                    if (mCurrentlyCheckedRB == null) {
                        if(currentPackagePlan==null || currentPackagePlan.getPackage_id()==0 || currentPackagePlan.getPackage_id()!=getSelectedPackage().get_id() || isGift) {
                            setSelectedRadioButton(rb_package);
                        }
                    }
                    if(currentPackagePlan!=null) {
                        if(getSelectedPackage()!=null &&  currentPackagePlan.getType() == 1 && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()) {

                            if(!currentPackagePlan.isIs_in_trial()) {
                                ifPackageAlreadyPurchased(1, tv_package_description, rb_package);
                                isPaidPackagePurchased=true;
                            }else{
                                if(!isPaidPackagePurchased) {
                                    enableBuyNowButton();
                                }
                            }
                        }else{
                            if(!isPaidPackagePurchased) {
                                enableBuyNowButton();
                            }
                        }
                    }
                    break;
                case 2:
                    rb_package.setTag(SELECTED_SUBSCRIPTION_TYPE.PAID_SEASON_PASS.ordinal());
                    if (mCurrentlyCheckedRB == null) {
                        if(currentPackagePlan==null || currentPackagePlan.getPackage_id()==0 || currentPackagePlan.getPackage_id()!=getSelectedPackage().get_id() || isGift) {
                            setSelectedRadioButton(rb_package);
                        }
                    }
                    if(currentPackagePlan!=null) {
                        if(getSelectedPackage()!=null &&  currentPackagePlan.getType() == 2 && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()) {

                            if(!currentPackagePlan.isIs_in_trial()) {
                                ifPackageAlreadyPurchased(2, tv_package_description, rb_package);
                                isPaidPackagePurchased=true;
                            }else{
                                if(!isPaidPackagePurchased) {
                                    enableBuyNowButton();
                                }
                            }
                        }else{
                            if(!isPaidPackagePurchased) {
                                enableBuyNowButton();
                            }
                        }
                    }
                    break;
                case 3:
                    rb_package.setTag(SELECTED_SUBSCRIPTION_TYPE.PAID_FIXED.ordinal());
                    if (mCurrentlyCheckedRB == null) {
                        if(currentPackagePlan==null || currentPackagePlan.getPackage_id()==0 || currentPackagePlan.getPackage_id()!=getSelectedPackage().get_id() || isGift) {
                            setSelectedRadioButton(rb_package);
                        }
                    }
                    if(currentPackagePlan!=null) {
                        if(getSelectedPackage()!=null &&  currentPackagePlan.getType() == 3 && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()) {

                            if(!currentPackagePlan.isIs_in_trial()) {
                                ifPackageAlreadyPurchased(3, tv_package_description, rb_package);
                                isPaidPackagePurchased=true;
                            }else{
                                if(!isPaidPackagePurchased) {
                                    enableBuyNowButton();
                                }
                            }
                        }else{
                            if(!isPaidPackagePurchased) {
                                enableBuyNowButton();
                            }
                        }
                    }
                    break;
            }
            if(isPaidPackagePurchased && !isGift){
                disableBuyNowButton();
            }else{
                enableBuyNowButton();
            }
        }


        // Tapping a row makes it the only checked one, updates selectedSubscriptionType from its
        // tag, then adjusts Buy Now for that period.
        rb_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedRadioButton(rb_package);
                setSelectedSubscriptionType(rb_package);
                ifCurrentPlan(selectedSubscriptionType);
            }

        });

        tv_package_description.setText(optionLabel);

        return newPackageOption;
    }

    /**
     * On the user's current package, choosing a trial period equal to the current period while the
     * user has not taken a trial dims Buy Now to 0.7 alpha and disables it; other periods enable
     * it. On another package a trial choice is disabled once the user took a trial; a paid choice
     * leaves the button unchanged.
     */
    private void ifCurrentPlan(int selectedSubscriptionType) {

        final  MainUser mainUser=AppSession.getInstance().getMainUser();

        if(getSelectedPackage()!=null && currentPackagePlan!=null && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()) {
            if(isTrialSelected) {
                if (currentPackagePlan!=null) {
                    if(currentPackagePlan.getType() == selectedSubscriptionType) {
                        if(mainUser!=null &&!mainUser.isHas_taken_trial() ) {
                            if (btn_buy_now != null) {
                                btn_buy_now.setEnabled(false);
                                btn_buy_now.setAlpha(0.7f);
                            }
                        }
                    }
                } else {
                    if (btn_buy_now != null) {
                        btn_buy_now.setEnabled(true);
                        btn_buy_now.setAlpha(1f);
                    }
                }
            }else{
                if (btn_buy_now != null) {
                    btn_buy_now.setEnabled(true);
                    btn_buy_now.setAlpha(1f);
                }
            }
        }else{
            if (isTrialSelected) {
                if (currentPackagePlan != null && mainUser!=null &&mainUser.isHas_taken_trial()) {
                    if (btn_buy_now != null) {
                        btn_buy_now.setEnabled(false);
                        btn_buy_now.setAlpha(0.7f);
                    }
                } else {
                    if (btn_buy_now != null) {
                        btn_buy_now.setEnabled(true);
                        btn_buy_now.setAlpha(1f);
                    }
                }
            }
        }
    }

    /**
     * Outside gift mode, checks the row of the user's existing period, makes it the current
     * checked radio, sets selectedSubscriptionType to that period and enables Buy Now.
     */
    private void ifPackageAlreadyPurchased(int selectedSubscriptionType,TextView textView, AppCompatRadioButton radioButton) {

     if(textView !=null && !isGift) {
         textView.setTextColor(ResourcesCompat.getColor(getResources(),R.color.c_343434,null));
         radioButton.setEnabled(true);
         radioButton.setChecked(true);
         ColorStateList radiobutton_monthly = new ColorStateList(
                 new int[][]{
                         new int[]{-android.R.attr.state_enabled}, // disabled
                         new int[]{android.R.attr.state_enabled} // enabled
                 },
                 new int[]{
                         R.color.highlight,
                         AppUtils.getObvomexPrimaryColorCms(this)
                 });
         CompoundButtonCompat.setButtonTintList(radioButton, radiobutton_monthly);
         this.selectedSubscriptionType=selectedSubscriptionType;

         mCurrentlyCheckedRB=radioButton;
         mCurrentlyCheckedRB.setChecked(true);
         if (btn_buy_now != null && !isGift) {
             btn_buy_now.setEnabled(true);
             btn_buy_now.setAlpha(1f);
         }
     }


    }

    private void disableBuyNowButton() {
        if (btn_buy_now != null) {
            btn_buy_now.setEnabled(true);
            btn_buy_now.setAlpha(1f);
        }
    }
    private void enableBuyNowButton(){
            if (btn_buy_now != null) {
                btn_buy_now.setEnabled(true);
                btn_buy_now.setAlpha(1f);
            }
    }

    /**
     * The first call adopts the given button. Later calls with another button uncheck the old one
     * and check the new; with A checked, tapping B unchecks A, checks B and reads the period from
     * B's tag.
     */
    private void setSelectedRadioButton(RadioButton rb_package) {
        if (mCurrentlyCheckedRB == null) {
            mCurrentlyCheckedRB = rb_package;
        }
        mCurrentlyCheckedRB.setChecked(true);
        if (mCurrentlyCheckedRB == rb_package) {
            setSelectedSubscriptionType((AppCompatRadioButton) mCurrentlyCheckedRB);
            return;
        } else {
            mCurrentlyCheckedRB.setChecked(false);
            rb_package.setChecked(true);
            mCurrentlyCheckedRB = rb_package;
            setSelectedSubscriptionType((AppCompatRadioButton) mCurrentlyCheckedRB);
        }
    }

    /**
     * Opens the congratulations screen with the package, period, trial flag and server
     * subscription id, then finishes so Back does not return to the purchase list.
     */
    private void inAppPurchaseSuccess(long subscriptionId) {
        Intent intent = new Intent(this, CongratulationsActivity.class);
        intent.putExtra("package_plans", getSelectedPackage());
        intent.putExtra("subscription_type", selectedSubscriptionType);
        intent.putExtra("is_trial", isTrialSelected);
        PackageInformation.getInstance().setPackagePlan(getSelectedPackage());
        intent.putExtra("subscription_type", selectedSubscriptionType);
        intent.putExtra("is_trial", isTrialSelected);
        intent.putExtra("subscriptionId", subscriptionId);
        startActivity(intent);
        this.finish();
    }

    private void showGiftCodeDialog() {
        openEnterGiftCodeDialog();
    }


    private void showRedemptionCodeDialog() {
        openEnterRedemptionCodeDialog();
    }

    /**
     * Opens the code dialog in gift mode, with title and description trimmed when present and the
     * current plan and details attached for its own checks.
     */
    private void openEnterGiftCodeDialog() {
        EnterGiftCodeDialog enterGiftCodeDialog = new EnterGiftCodeDialog(this);
        enterGiftCodeDialog.setRedemptionCode(false);
        if (subscriptionPackagesDetail != null && subscriptionPackagesDetail.getGift_title_label() != null) {
            enterGiftCodeDialog.setDialogTitle(subscriptionPackagesDetail.getGift_title_label().trim());
        }
        if (subscriptionPackagesDetail != null && subscriptionPackagesDetail.getGift_description_text() != null) {
            enterGiftCodeDialog.setDescription(subscriptionPackagesDetail.getGift_description_text().trim());
        }
        enterGiftCodeDialog.setImageUrl(subscriptionPackagesDetail.getGift_code_icon());
        if(currentPackagePlan!=null){
            enterGiftCodeDialog.setUserCurrentPlan(currentPackagePlan);
        }
       if(subscriptionPackagesDetail!=null){
           enterGiftCodeDialog.setSubscriptionDetail(subscriptionPackagesDetail);
       }
        enterGiftCodeDialog.show();
    }


    /**
     * Decides how a card purchase proceeds. Same package and period opens the purchase screen.
     * Same package, new period: monthly is a downgrade, annual an upgrade, season pass a downgrade
     * only from annual, fixed an upgrade from monthly and a downgrade from annual or season pass.
     * For another package a smaller rank number counts as an upgrade, so rank 1 against current
     * rank 2 upgrades; with no current plan purchaseType picks the target.
     */
    private void checkStripeUpgradeOrDowngrade(int purchaseType) {

            if(getSelectedPackage()!=null && currentPackagePlan!=null && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id() && selectedSubscriptionType==currentPackagePlan.getType()){
                openPackageScreen();
            }else {
                if(getSelectedPackage()!=null && currentPackagePlan!=null && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()) {
                    switch (selectedSubscriptionType) {
                        case 0:
                            showDownGradePackageDialogue();
                            break;
                        case 1:
                            showUpgradePackageDialogue();
                            break;
                        case 2:

                            if (currentPackagePlan.getType() == 1) {
                                showDownGradePackageDialogue();
                            } else {
                                showUpgradePackageDialogue();
                            }
                            break;
                        case 3:
                            if (currentPackagePlan.getType() == 0) {
                                showUpgradePackageDialogue();
                            } else if (currentPackagePlan.getType() == 1 || currentPackagePlan.getType() == 2) {

                                showDownGradePackageDialogue();
                            }
                            break;
                    }
                }else if(getSelectedPackage()!=null && currentPackagePlan!=null && currentPackagePlan.getPackage_id()!=getSelectedPackage().get_id()){
                    if(getSelectedPackage().getPackage_rank()<currentPackagePlan.getPackage_rank()){
                        showUpgradePackageDialogue();
                    }else{
                        showDownGradePackageDialogue();
                    }
                }else{
                    if (purchaseType == PACKAGE_SCREEN)
                        openPackageScreen();
                    else if (purchaseType == OPEN_GIFT_DIALOG)
                        openEnterGiftCodeDialog();
                    else if (purchaseType == OPEN_REDEMPTION_DIALOG)
                        openEnterRedemptionCodeDialog();
                }
            }
    }

    /**
     * Same extras and shared objects as openPackageDetailScreen, reached when no dialog is needed.
     */
    private void openPackageScreen(){
        Intent intent = new Intent(SubscriptionPackagesActivity.this, GiveGiftSubscriptionActivity.class);
        intent.putExtra("purchase_type", 1);
        PackageInformation.getInstance().setPackagePlan(getSelectedPackage());
        intent.putExtra("subscription_type", selectedSubscriptionType);
        intent.putExtra("is_trial", isTrialSelected);
        if(currentPackagePlan!=null){
            PackageInformation.getInstance().setCurrentPackagePlan(currentPackagePlan);
        }
        if( subscriptionPackagesDetail!=null){
            PackageInformation.getInstance().setSubscriptionPackagesDetail(subscriptionPackagesDetail );
        }

        if (subscriptionPackagesDetail != null && subscriptionPackagesDetail.getGift_code_icon() != null)
            intent.putExtra("gift_image_url", subscriptionPackagesDetail.getGift_code_icon());
        startActivity(intent);
    }
    /**
     * Same dialog class as the gift code, switched to redemption mode with the redemption texts
     * and icon.
     */
    private void openEnterRedemptionCodeDialog() {
        EnterGiftCodeDialog giveSubscriptionGiftDialog = new EnterGiftCodeDialog(this);
        giveSubscriptionGiftDialog.setRedemptionCode(true);
        if (subscriptionPackagesDetail != null && subscriptionPackagesDetail.getRedemption_title_label() != null) {
            giveSubscriptionGiftDialog.setDialogTitle(subscriptionPackagesDetail.getRedemption_title_label().trim());
        }
        if (subscriptionPackagesDetail != null && subscriptionPackagesDetail.getRedemption_description_text() != null) {
            giveSubscriptionGiftDialog.setDescription(subscriptionPackagesDetail.getRedemption_description_text().trim());
        }
        giveSubscriptionGiftDialog.setImageUrl(subscriptionPackagesDetail.getRedemption_code_icon());
        if(currentPackagePlan!=null){
            giveSubscriptionGiftDialog.setUserCurrentPlan(currentPackagePlan);
        }
        if(subscriptionPackagesDetail!=null){
            giveSubscriptionGiftDialog.setSubscriptionDetail(subscriptionPackagesDetail);
        }
        giveSubscriptionGiftDialog.show();
    }

    /**
     * Handles a scheme button once the first animation has completed. The checks leave
     * selectedSubscriptionType at the last enabled period in the order annual, monthly, season
     * pass, fixed, and count them: monthly plus annual gives period 0 and a count of 2. With one
     * period on a package other than the current one, the purchase starts at once; otherwise the
     * options view opens.
     */
    private void handleSchemeButtonClick(int button) {
        if (isAnimationCompleted) {
            ArrayList<PackagePlan> packagePlans = this.packagePlans;
            int schemeClickCount = 0;
            PackagePlan selectedPackage = null;
            if (packagePlans != null && packagePlans.size() > 0) {
                selectedPackage = this.packagePlans.get(selected_pkg);
                if (selectedPackage != null) {
                    if (selectedPackage.isAnnually_enabled()) {
                        selectedSubscriptionType = 1;
                        schemeClickCount = schemeClickCount + 1;
                    }
                    if (selectedPackage.isMonthly_enabled()) {
                        selectedSubscriptionType = 0;
                        schemeClickCount = schemeClickCount + 1;
                    }
                    if (selectedPackage.isSeason_pass_enabled()) {
                        selectedSubscriptionType = 2;
                        schemeClickCount = schemeClickCount + 1;
                    }
                    if (selectedPackage.isFixed_period_enabled()) {
                        selectedSubscriptionType = 3;
                        schemeClickCount = schemeClickCount + 1;
                    }
                }

            }

            switch (button) {
                case FREE_TRIAL:
                    {
                        // Each scheme sets isGift and isTrialSelected together and clears the
                        // checked radio, so options built next start from a fresh selection.
                        isGift=false;
                        isTrialSelected = true;
                        mCurrentlyCheckedRB=null;
                        if (schemeClickCount == 1) {
                            if(getSelectedPackage()!=null && currentPackagePlan!=null && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()) {
                                setTrialSubscriptionOptions();
                                showOverLay();
                            }else{
                                onBuyNowClicked();
                            }
                        } else {
                            setTrialSubscriptionOptions();
                            showOverLay();
                        }

                    }
                    break;
                case GIVE_GIFT:
                    isGift=true;
                    isTrialSelected=false;
                    mCurrentlyCheckedRB=null;
                    if (schemeClickCount == 1) {
                        if(getSelectedPackage()!=null && currentPackagePlan!=null && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()) {
                            setSubscriptionOptions();
                            showOverLay();
                        }else{
                            onBuyNowClicked();
                        }
                    } else {
                        setSubscriptionOptions();
                        showOverLay();
                    }

                    break;
                case SUBSCRIPTION_OPTIONS:
                    isGift=false;
                    isTrialSelected=false;
                    mCurrentlyCheckedRB=null;
                    if (schemeClickCount == 1) {
                        if(currentPackagePlan!=null && getSelectedPackage()!=null && currentPackagePlan.getPackage_id()==getSelectedPackage().get_id()) {
                            setSubscriptionOptions();
                            showOverLay();
                        }else{
                            onBuyNowClicked();
                        }
                    } else {
                        setSubscriptionOptions();
                        showOverLay();
                    }
                    break;

                default:
                    break;
            }
        }

        // The sheet is expanded 200 ms later for every tap, including taps before the animation
        // completed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheet.requestLayout();
                expandBottomSheet();
            }
        }, 200);
    }

    /**
     * Runs on the worker thread of getUserSubscription. The first listed subscription updates
     * currentPackagePlan when it is current and Active or when it is Cancelled; its type text maps
     * to a period value, and an unknown text leaves the previous period.
     */
    private void setCurrentPlanStatusInPackageList() {
        if(userSubscriptionResponse!=null) {
           List<PackageSubscription> subscriptions= userSubscriptionResponse.getSubscriptions();
           if(subscriptions!=null){
               // only the first subscription in the list is examined
               Iterator<PackageSubscription> iterator = subscriptions.iterator();
               if (iterator.hasNext()) {
                   PackageSubscription subscription = iterator.next();
                   if((subscription.isIs_current_active() && subscription.getPackage_type().equals("Active"))||subscription.getPackage_type().equals("Cancelled")){
                       if(currentPackagePlan==null){
                           currentPackagePlan=new CurrentPackagePlan();
                       }
                       currentPackagePlan.setPackage_id(subscription.getPackageID());
                       currentPackagePlan.setSku_Id(subscription.getProduct_sku_id());
                       currentPackagePlan.setCanceled(subscription.isIs_canceled());
                       currentPackagePlan.setIs_in_trial(subscription.isIs_in_trial());
                       currentPackagePlan.setPackage_rank(subscription.getPackage_rank());
                       currentPackagePlan.setPayment_mode(subscription.getPayment_mode());

                       switch (subscription.getType()) {
                           case "Monthly":
                               currentPackagePlan.setType(Constants.SubscriptionTypeOrderedValue.MONTHLY.getValue());
                               break;
                           case "Annually":
                               currentPackagePlan.setType(Constants.SubscriptionTypeOrderedValue.ANNUALLY.getValue());
                               break;
                           case "Season Pass":
                               currentPackagePlan.setType(2);
                               break;
                           case "Fixed Period":
                               currentPackagePlan.setType(Constants.SubscriptionTypeOrderedValue.FIXED_PRICE.getValue());
                               break;
                       }

                   }
                    // The cached plan data receives the first subscription whatever its status.
                    if(subscriptionPackageData!=null) {
                        subscriptionPackageData.setCurrentPlan(subscription.getPackageID(), subscription.getProduct_sku_id(), subscription.getPackage_type(), currentPackagePlan);
                    }
               }
           }
        }
    }

    /**
     * Shows the dim overlays only if the sheet is already in state 3; during a slide onSlide
     * handles dimming.
     */
    private void showOverLay() {
        if(bottomSheetBehavior.getState()==3){
            findViewById(R.id.dim_background).setVisibility(View.VISIBLE);
            findViewById(R.id.dim_background_action_bar).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Client for the terms view. After a page loads it runs script that reports the body height to
     * the WebViewResizer bridge; tapped links open in the description view with location added,
     * and returning true stops the terms view from navigating.
     */
    private class MyWebViewClientA extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            tv_terms_condition.loadUrl("javascript:window.WebViewResizer.processHeight(document.querySelector('body').offsetHeight);");
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            mWebView.loadUrl(AppUtils.setLocationInUrl(SubscriptionPackagesActivity.this, url));
            return true;
        }
    }

    /**
     * Moves the sheet to state 3 and locks dragging while the options layout is visible, matching
     * the rule in the sheet callback.
     */
    private void expandBottomSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(3);
            if (subscription_option_layout != null && subscription_option_layout.getVisibility() == View.VISIBLE) {
                bottomSheetBehavior.setAllowUserDragging(false);
            } else {
                bottomSheetBehavior.setAllowUserDragging(true);
            }
        }
    }

    private void collapseBottomSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(4);
        }
    }

    /**
     * Returns null until details arrive; afterwards it relies on packagePlans being built and
     * selected_pkg being in range.
     */
    private PackagePlan getSelectedPackage() {
        PackagePlan packagePlan = null;
        if (subscriptionPackagesDetail != null) {
            packagePlan = packagePlans.get(selected_pkg);
        }
        return packagePlan;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mWebView.loadUrl(AppUtils.setLocationInUrl(SubscriptionPackagesActivity.this, url));
            return true;
        }
    }

    /**
     * Converts a radio tag back to a period; tag 5 (PAID_ANNUALLY) gives 1. A null tag leaves
     * selectedSubscriptionType unchanged.
     */
    private void setSelectedSubscriptionType(AppCompatRadioButton radioButton) {
        if (radioButton.getTag() != null) {
            final SELECTED_SUBSCRIPTION_TYPE selectedSubscriptionType = SELECTED_SUBSCRIPTION_TYPE.values()[(int) radioButton.getTag()];
            switch (selectedSubscriptionType) {
                case TRIAL_MONTHLY:
                    this.selectedSubscriptionType = 0;
                    break;
                case TRIAL_ANNUALLY:
                    this.selectedSubscriptionType = 1;
                    break;
                case PAID_MONTHLY:
                    this.selectedSubscriptionType = 0;
                    break;
                case PAID_ANNUALLY:
                    this.selectedSubscriptionType = 1;
                    break;
                case TRIAL_SEASON_PASS:
                    this.selectedSubscriptionType = 2;
                    break;
                case TRIAL_FIXED:
                    this.selectedSubscriptionType = 3;
                    break;
                case PAID_SEASON_PASS:
                    this.selectedSubscriptionType = 2;
                    break;
                case PAID_FIXED:
                    this.selectedSubscriptionType = 3;
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding on every resume pairs with the unbind in onStop.
        getBillingManager().bind();
    }

    /**
     * Scheme button types: the label is read from app resources when the enum is first used, and
     * the value becomes both the map key and the button tag in checkButtonVisibility.
     */
    enum SubscriptionPurchaseType{
        FREE_TRIAL(AppDelegate.getInstance().getContext()
                .getString(R.string.start_free_trial), 1),
        GIVE_GIFT(AppDelegate.getInstance().getContext()
                .getString(R.string.give_gift), 2),
        SUBSCRIPTION_OPTIONS(AppDelegate.getInstance().getContext()
                .getString(R.string.purchase_subscription), 3);

        private final String name;
        private final Integer value;

        SubscriptionPurchaseType(String name, Integer value) {
            this.name = name;
            this.value = value;
        }

        public String getKey() {
            return name;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * Shows the selected package's title in quotes inside the localized "select subscription
     * options" text; nothing changes when the title is null.
     */
    private void setPackageTitle(){
        if(getSelectedPackage()!=null && getSelectedPackage().getTitle()!=null ){
            String selectedPackage="\""+ getSelectedPackage().getTitle() +"\"";
            String packageTitle = getString(R.string.select_subscription_options, selectedPackage);
            TextView package_title= findViewById(com.obvomex.ObvoMex.R.id.select_subscription_options);
            package_title.setText(packageTitle);
        }
    }

    /**
     * Finishes the activity on the close broadcast unless it is already destroyed; the receiver
     * unregisters itself and nulls the field so onDestroy does not unregister it again.
     */
    BroadcastReceiver closeActivityReciever=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isDestroyed()) {
                unregisterReceiver(this);
                closeActivityReciever = null;
                finish();
            }
        }
    };
}
