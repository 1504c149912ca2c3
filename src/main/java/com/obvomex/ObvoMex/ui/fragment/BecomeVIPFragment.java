/*
 * Builds a purchase screen that lists the ways to get VIP access or unlock one item: store
 * subscriptions, an alternate web link, a coin unlock, a single in-app product, a card-based web
 * purchase and user-level rows. It also renders CMS HTML descriptions in two WebViews. In onCreate
 * it registers with the host activity's BillingManager under a fixed token; onDestroy removes that
 * listener. The onReady and onSkuDetails callbacks rebuild the option list. onClick starts the
 * chosen flow, and onPurchase reports the result to the server, updates the session user and
 * closes or shows a thank-you dialog. onResume re-checks VIP status after an external browser
 * purchase. State shared across these steps is the current SKU list, the subscription controls
 * read once, and the optional access-control bean taken from the arguments.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.request.TicketPurchaseRequest;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.UserSubscription;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.AlternateSubscritionObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.AddCreditCardActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.adapter.NewVIPButtonAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.utils.ContentNotAccessDialougeFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecoration;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BecomeVIPFragment extends BaseFragment implements BillingManager.BillingListener, OnSubItemClickListener<BillingManager.Sku> {

    /**
     * Row type tags set on each Sku and matched by the switch in onClick. The subs and inapp
     * values are also passed to requestPurchase as the billing item type. Rows tagged
     * can_unlock_with or user_level_status have no case in onClick, so clicking them does nothing.
     */
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String ITEM_TYPE_IN_APP = "inapp";
    public static final String ITEM_TYPE_ALTERNATIVE = "alternative_subs";
    public static final String ITEM_TYPE_COIN_PURCHASE = "coin_purchase";
    public static final String ITEM_TYPE_IAP_PURCHASE = "iap_purchase";
    public static final String ITEM_TYPE_WEB_PURCHASE_TYPE = "web_purchase";
    public static final String ITEM_TYPE_USER_LEVEL_STATUS = "user_level_status";
    public static final String ITEM_CAN_UNLOCK_WITH = "can_unlock_with";

    /**
     * Broadcast actions sent through the application context after a purchase or status check.
     * PURCHASED_PRODUCT_ID is the extra key that carries the product id on a single-product
     * success.
     */
    public static final String ACTION_VIP_PURCHASE_SUCCESS = "user_vip_purchase_success";
    public static final String ACTION_PRODUCT_PURCHASE_SUCCESS = "user_product_purchase_success";
    public static final String PURCHASED_PRODUCT_ID = "purchase_product_id";
    public static final String ACTION_ALTERNATE_SUBSCRIPTION_RESPONSE = "alternate_subscription_response";
    private RecyclerView lvSkus;
    private NewVIPButtonAdapter adapter;
    private WebView wvDetails;


    /**
     * Key for this fragment's listener inside BillingManager. The same value is used to add the
     * listener, request SKUs, request purchases and remove the listener. It is set at
     * construction, so it cannot change between those calls.
     */
    private int billingManagerRequestToken = this.hashCode();
    /**
     * Starts as the empty list handed to the adapter, then is replaced by the list passed to
     * onSkuDetails. addUnlockWithText appends to it, and onPurchase looks up the bought SKU's
     * price in it.
     */
    private List<BillingManager.Sku> mSkus;
    private SubscriptionControlBean subscriptionControl;
    /**
     * Subscription kind sent to the server: 0 monthly, 1 yearly, 3 fixed. onPurchase sets it
     * before either send path reads it. A product id that matches none of the branches is sent
     * with whatever value was left from before, which starts at 0.
     */
    private int subsCriptionType = 0;

    /**
     * The monthly test id is excluded from the monthly branch in onPurchase, so a purchase with
     * that id gets no expiry, payment name or monthly analytics event.
     */
    private static final String TEST_VIP_SKU_MONTH = "test_vip_sku_month";
    private static final String TEST_VIP_SKU_YEARLY = "test_vip_sku_year";
    /**
     * Present only when the arguments carry "access_control_bean". When it is null, onSkuDetails
     * shows just the store, alternate and web-purchase rows, and the coin and single-product
     * clicks do nothing.
     */
    private AccessControlBean accessControlBean;

    private WebView lableSubscriptionInfo;
    /**
     * HTML prefix built once in onCreate. getHTMLdataWithCSS wraps every WebView body with it.
     */
    private String inLineCSS;

    /**
     * Read from the arguments. They choose which description the header shows and start the
     * auto-close timer.
     */
    private boolean fromAvpPlayer;
    private boolean fromAapPlayer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here rather than in onCreateView because onCreateView attaches
        // it, and billing callbacks started by the bind below may call onSkuDetails, which clears
        // and fills it. The listener is added before bind so no early callback is missed.
        mSkus = new ArrayList<>();
        adapter = new NewVIPButtonAdapter(getActivity(), this, null, mSkus);
        // Read once and reused by every later step. setAvpDescription, setSubcriptionInfoText,
        // onSkuDetails and onClick call it without a null check, so the screen expects the client
        // to supply subscription controls.
        subscriptionControl = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
        // Both placeholders are replaced on the next lines: the link colour token with the app's
        // primary colour string, and device-width with a pixel width. On a 1080 px wide screen,
        // the viewport meta becomes width=1080px.
        inLineCSS = "<html><head>" +
                "<style>a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Light !important;} body{margin:auto auto;text-align:center;font-family: Roboto-Light !important;}</style>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "</head><body>";
        // Uses system display metrics, so the width is the full screen's pixel width, not the
        // container's width.
        final int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        inLineCSS = inLineCSS.replace("device-width", width + "px");
        inLineCSS=inLineCSS.replace("x1x1xx",AppUtils.getObvomexPrimaryColorCmsString(getContext()));

        ((BaseActivity) getBaseActivity()).getBillingManager().addListener(this.billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_become_vip, container, false);
        // Arguments are optional. A missing boolean key reads as false, so a plain launch shows
        // the general description and no timer.
        if (getArguments() != null) {

            if (getArguments().containsKey("access_control_bean")) {
                this.accessControlBean = getArguments().getParcelable("access_control_bean");
            }
            fromAvpPlayer = getArguments().getBoolean("fromAvpPlayer");
            fromAapPlayer = getArguments().getBoolean("fromAapPlayer");

        }

        lvSkus = (RecyclerView) rootView.findViewById(R.id.lvSkus);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        lvSkus.setLayoutManager(manager);
        lvSkus.addItemDecoration(new SpacesItemDecoration(7));

        // The header must be set before any description is loaded, because it assigns wvDetails,
        // which loadDataInWebView and the fallback description in onSkuDetails write to.
        setListHeader(rootView);
        setListBottom(rootView);
        lvSkus.setAdapter(adapter);
        // When opened from either player, the screen closes itself after a delay, whether or not
        // the user buys.
        if (fromAvpPlayer || fromAapPlayer) {

            setTimerToDismiss();
        }


        return rootView;
    }

    /**
     * The whole lookup is wrapped so that any exception from the AAP settings is logged and the
     * description is left unchanged. A missing setting or a blank text also leaves it unchanged.
     */
    private void setAAPDescription() {
        try {
            if (AppUtils.getAapSetting() != null && !StringUtils.isBlank(AppUtils.getAapSetting().getAap_vip_desc())) {
                loadDataInWebView(wvDetails, AppUtils.getAapSetting().getAap_vip_desc());
            }

        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Fills the header with the AVP-specific text. If the text is blank, the view keeps its layout
     * default.
     */
    private void setAvpDescription() {

        if (!StringUtils.isBlank(subscriptionControl.getAvp_description())) {
            loadDataInWebView(wvDetails, subscriptionControl.getAvp_description());
        }
    }


    /**
     * Used when the screen was not opened from a player. A blank overlay description leaves the
     * WebView empty.
     */
    private void setGenralDescription() {
        if (!StringUtils.isBlank(subscriptionControl.getSubscription_overlay_description())) {
            loadDataInWebView(wvDetails, subscriptionControl.getSubscription_overlay_description());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isAlternateBrowserClosed) {
            AppUtils.isAlternateBrowserClosed = false;
            getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Constants.IS_MAROON5_ENABLE) {
                            // With this constant on, only the alternate-subscription status is
                            // fetched. Otherwise the whole user is reloaded in the else branch.
                            Response response = RestContext.getAlternateSubscriptionInfo();
                            dismissProgressDialog();
                            if (response.isSuccess()) {
                                AlternateSubscritionObject alternateSubscritionObject = (AlternateSubscritionObject) response;
                                if (alternateSubscritionObject != null) {


                                    // The subscription analytics event fires only on a change from
                                    // non-VIP to VIP for a known user. A user who was already VIP
                                    // does not trigger it again.
                                    if (AppDelegate.getUserManager().getUser() != null && !AppDelegate.getUserManager().getUser().isObvoMexVip() && alternateSubscritionObject.is_obvomex_vip()) {
                                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_SUBSCRIPTION, "");
                                    }
                                    AppSession.getInstance().getMainUser().setIs_obvomex_vip(alternateSubscritionObject.is_obvomex_vip());
                                    // Other screens listening for this action refresh after the
                                    // session's VIP flag has been updated.
                                    getBaseActivity().getApplicationContext().sendBroadcast(new Intent(ACTION_ALTERNATE_SUBSCRIPTION_RESPONSE));

                                }
                                // check is user is already vip
                                if (alternateSubscritionObject.is_obvomex_vip()) {
                                    // The host activity closes as soon as the server reports VIP,
                                    // so the purchase screen is not shown to a member.
                                    getBaseActivity().finish();
                                }

                            }
                        }
                        else {

                            // Replaces the session user with the fresh copy, which carries the VIP
                            // flag that decides the finish below.
                            Response response = RestContext.getUser(AppSession.getInstance().getMainUser().getId());
                            dismissProgressDialog();
                            if (response.isSuccess()) {
                                MainUser mainUser = (MainUser) response;
                                AppSession.getInstance().setMainUser(mainUser);
                                getBaseActivity().getApplicationContext().sendBroadcast(new Intent(ACTION_ALTERNATE_SUBSCRIPTION_RESPONSE));
                                if (mainUser.isObvoMexVip()) {
                                    getBaseActivity().finish();
                                }
                            }

                        }


                    } catch (Exception e) {

                        // Any failure, including a failed cast of the response, is logged, and the
                        // progress dialog is dismissed so it does not stay on screen.
                        AndroidLogger.logException(e.getMessage());
                        dismissProgressDialog();
                    }
                }
            });
            thread.start();
        }
    }

    // Closes the screen after 15 seconds when opened from a player
    private void setTimerToDismiss() {
        // The Handler is tied to the thread that runs onCreateView. The null check covers the
        // fragment having been detached before the delay ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getBaseActivity() != null) {
                    getBaseActivity().finish();
                }
            }
        }, 15 * 1000);
    }

    /**
     * Collects the store product ids that the subscription controls enable and asks BillingManager
     * for their details. For example, with monthly and fixed enabled, the list is [monthly id,
     * non-renewable id] and the fixed flag is true. With nothing enabled, it calls onSkuDetails
     * directly with an empty list, so the non-store rows are still built.
     */
    private void populate() {
        ArrayList<String> skuList = new ArrayList<>();
        boolean is_fixed_enable = false;
        if (subscriptionControl != null && subscriptionControl.isMonthlySubscriptionEnable()) {
            skuList.add(getString(R.string.IAP_VIP_MONTHLY));
        }

        if (subscriptionControl != null && subscriptionControl.isYearlySubscriptionEnable()) {
            skuList.add(getString(R.string.IAP_VIP_YEARLY));
        }

        if (subscriptionControl != null && subscriptionControl.isFixed_price_enabled()) {
            skuList.add(getString(R.string.IAP_VIP_NON_RENEWABLE));
            is_fixed_enable = true;
        }

        if (skuList.size() > 0) {
            ((BaseActivity) getBaseActivity()).getBillingManager().requestSkuDetails(BecomeVIPFragment.this.billingManagerRequestToken, skuList, "subs", is_fixed_enable);
        } else {
            onSkuDetails(new ArrayList<BillingManager.Sku>());
        }

    }

    @Override
    public void onDestroy() {
        // The listener is removed before unbinding, so no callback reaches this fragment after it
        // is destroyed. Exceptions from unbind are logged instead of crashing teardown.
        super.onDestroy();
        ((BaseActivity) getBaseActivity()).getBillingManager().removeListener(BecomeVIPFragment.this.billingManagerRequestToken);
        try {
            ((BaseActivity) getBaseActivity()).getBillingManager().unbind();
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }

    }

    @Override
    public void onReady() {
        // When billing reports ready, the list is rebuilt with no store SKUs. Only the alternate,
        // unlock and web-purchase rows built in onSkuDetails appear.
        onSkuDetails(new ArrayList<BillingManager.Sku>());
    }

    @Override
    public void onPurchase(BillingManager.Purchase purchase) {

        // A missing purchase or a blank product id is ignored, with no dialog and no server call.
        if (purchase == null || StringUtils.isBlank(purchase.getProductId())) {

            return;

        }
        String productId = purchase.getProductId();

        // A purchase of the bean's own product counts as a single-item unlock. It broadcasts the
        // product id, records a charged event using the bean's SKU price and currency, and closes
        // the host without touching VIP state.
        if (accessControlBean != null && productId.equals(accessControlBean.getAndroidProductId())) {
            Intent intentProductFlow = new Intent(ACTION_PRODUCT_PURCHASE_SUCCESS);
            intentProductFlow.putExtra(PURCHASED_PRODUCT_ID, productId);
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, accessControlBean.getTitle());
            AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(accessControlBean.getProductSku().getPriceAmmount(), accessControlBean.getProductSku().getPrice_currency_code(), "Android Play Store", purchase.getOrderId()), AppUtils.getItemDetail("Feed Card Purchase", accessControlBean.getTitle(), 1, null));
            getBaseActivity().getApplicationContext().sendBroadcast(intentProductFlow);
            getBaseActivity().finish();


        } else {
            // Any other product id is handled as a VIP subscription. It is first recorded as
            // unlocked content for the current bean, which may be null.
            ContentAccessUtil.addToUnlockContent(productId, accessControlBean);
            final String subscription_monthly_amount = getString(R.string.IAP_VIP_MONTHLY_AMOUNT);
            final String subscription_yearly_amount = getString(R.string.IAP_VIP_YEARLY_AMOUNT);
            final String subscription_fixed_amount = getString(R.string.IAP_VIP_NON_RENEWABLE_AMOUNT);

            try {
                // Without a purchase token, nothing is reported to the server or to analytics.
                if (!StringUtils.isBlank(purchase.getPurchaseToken())) {
                    // Current time in whole seconds. The expiry values below add seconds and then
                    // convert back to milliseconds.
                    long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
                    String paymentName = "";
                    String expiryDate = null;
                    BillingManager.Sku sku = AppUtils.getselectedSku(productId, mSkus);


                    // Monthly expiry is now plus 2,592,000 s (30 days). With now = 1,000,000 s,
                    // the value passed is (1,000,000 + 2,592,000) × 1000 = 3,592,000,000 ms.
                    if (!productId.equals(TEST_VIP_SKU_MONTH) && productId.equals(getString(R.string.IAP_VIP_MONTHLY))) {
                        subsCriptionType = 0;
                        paymentName = "Monthly Subscription";
                        expiryDate = AppUtils.getExpiryDate((currentTime + 2592000L) * 1000);

                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_SUBSCRIPTION, "Monthly");

                    }
                    // Yearly expiry adds 31,536,000 s, which is 365 days, before converting to
                    // milliseconds.
                    if (productId.equals(getString(R.string.IAP_VIP_YEARLY))) {
                        subsCriptionType = 1;
                        paymentName = "Yearly Subscription";
                        expiryDate = AppUtils.getExpiryDate((currentTime + 31536000L) * 1000);


                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_SUBSCRIPTION, "Yearly");

                    }
                    // Fixed subscriptions take their expiry from the configured end date. If that
                    // date is blank, expiryDate stays null in the charged event.
                    if (productId.equals(getString(R.string.IAP_VIP_NON_RENEWABLE))) {
                        subsCriptionType = 3;
                        paymentName = "Fixed Subscription";
                        if (subscriptionControl != null && !StringUtils.isBlank(subscriptionControl.getFixed_price_end_date())) {
                            expiryDate = AppUtils.getExpiryDate(subscriptionControl.getFixed_price_end_date());
                        }


                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_SUBSCRIPTION, "Fixed");
                    }

                    // The charged event needs the price from the matching entry in mSkus. If the
                    // product is not in the current list, no charged event is recorded.
                    if (sku != null) {

                        AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(sku.getPriceAmmount(), sku.getPrice_currency_code(), "Android Play Store", purchase.getOrderId()), AppUtils.getItemDetail(paymentName, null, 1, expiryDate));
                    }

                    // When fixed pricing is enabled, every subscription purchase reaching this
                    // point goes through the fixed-price path, including monthly and yearly ones.
                    if (subscriptionControl.isFixed_price_enabled()) {
                        sendFixedPricePurchaseToTAMMServer(purchase);
                    } else {
                        // Sends the token, kind and product id with empty start and end dates. The
                        // callback updates the session user and shows the thank-you dialog only on
                        // success.
                        RestContext.sendingPurchaseDetails(purchase.getPurchaseToken(), subsCriptionType, productId, null, "", "", new OnResultListener<Response>() {
                            @Override
                            public void onResult(Response response) {
                                // A failed response shows the server's error. The try guards
                                // against the fragment no longer having an activity when the
                                // callback arrives.
                                if (!response.isSuccess()) {
                                    try {
                                        getBaseActivity().showResponseError(response);
                                    } catch (Exception e) {
                                        AndroidLogger.logException(e.getMessage());
                                    }
                                    return;
                                }
                                UserSubscription userSubscription = (UserSubscription) response;
                                if (userSubscription != null) {
                                    AppSession.getInstance().getMainUser().setIs_obvomex_vip(userSubscription.is_obvomex_vip());
                                }


                                Intent intent = new Intent(ACTION_VIP_PURCHASE_SUCCESS);
                                getBaseActivity().getApplicationContext().sendBroadcast(intent);

                                // finish only marks the activity for closing, so getActivity still
                                // returns it for building the thank-you dialog below.
                                if (getActivity() != null && getActivity() instanceof DialogActivity && !getActivity().isFinishing()) {
                                    getActivity().finish();
                                }
                                Bundle args = new Bundle();
                                args.putString("title", getActivity().getString(R.string.title_thank_you));
                                args.putString("msg", getActivity().getString(R.string.message_now_vip_user));
                                new DialogActivity.Builder(getActivity())
                                        .transparentBackground(true)
                                        .enableCloseButton(false)
                                        .fragmentClass(ContentNotAccessDialougeFragment.class)
                                        .dimBackground(true)
                                        .withExtras(args)
                                        .show();
                            }
                        });
                    }
                }

            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }


    }

    /**
     * Sends the purchase with the configured fixed start and end dates. The start is converted to
     * a string by concatenation. On failure, it still copies the response's access flags into
     * SharedPref and shows the error. On success, it updates the session user's VIP, access and
     * fixed flags, then shows the matching dialog.
     */
    public void sendFixedPricePurchaseToTAMMServer(BillingManager.Purchase purchase) {


        try {
            RestContext.sendingPurchaseDetails(purchase.getPurchaseToken(), subsCriptionType, purchase.getProductId(), null, "" + subscriptionControl.getFixed_price_start_date(), subscriptionControl.getFixed_price_end_date(), new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {

                    // The cast happens before the success check. In the failure branch, the reads
                    // from it are wrapped in try and a failure is only logged.
                    UserSubscription userSubscription = (UserSubscription) response;
                    if (!response.isSuccess()) {
                        SharedPref sharedPref = SharedPref.getInstance(getActivity());
                        if (subscriptionControl.isFixed_price_enabled()) {
                            try {
                                sharedPref.setIsContentAccessble(userSubscription.isCan_access_content());
                                sharedPref.setFixedPriceEnable(userSubscription.isFixed_price_subscription());
                            } catch (Exception ex) {
                                AndroidLogger.logException(ex.getMessage());
                            }

                        }

                        getBaseActivity().showResponseError(response);


                        return;
                    }

                    // The VIP flag is updated for every successful response. The access and fixed
                    // flags are copied only while fixed pricing is enabled.
                    AppSession.getInstance().getMainUser().setIs_obvomex_vip(userSubscription.is_obvomex_vip());
                    if (subscriptionControl.isFixed_price_enabled()) {
                        AppSession.getInstance().getMainUser().setCan_access_content(userSubscription.isCan_access_content());
                        AppSession.getInstance().getMainUser().setFixed_price_subscription(userSubscription.isFixed_price_subscription());
                    }
                    showSucessDialogueFromTAMMServer();

                }
            });
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }
    }

    /*
     *
     * This method is used to show sucess dialogue
     * */
    public void showSucessDialogueFromTAMMServer() {

        // Shows a dialog only when the session user has a fixed-price subscription. If the user
        // can access content, the user is marked VIP, a success broadcast goes out and the
        // thank-you dialog appears. Otherwise a purchase-successful dialog says when the
        // subscription begins. A user without a fixed subscription sees nothing.
        MainUser mainUserLocal = AppSession.getInstance().getMainUser();
        if (mainUserLocal != null && mainUserLocal.isFixed_price_subscription()) {
            if (mainUserLocal.isCan_access_content()) {
                // VIP is set on the shared session user before the broadcast, so receivers read
                // the updated flag.
                mainUserLocal.setIs_obvomex_vip(true);
                // this means that the user can access all content. Show user the sucess message.

                if (getBaseActivity() != null) {
                    getBaseActivity().getApplicationContext().sendBroadcast(new Intent(ACTION_VIP_PURCHASE_SUCCESS));
                }
                Bundle args = new Bundle();
                args.putString("title", getActivity().getString(R.string.title_thank_you));
                args.putString("msg", getActivity().getString(R.string.message_now_vip_user));
                try {
                    if (getActivity() != null && getActivity() instanceof DialogActivity && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } catch (Exception ex) {
                    AndroidLogger.logException(ex.getMessage());
                }

                new DialogActivity.Builder(getActivity())
                        .transparentBackground(true)
                        .enableCloseButton(false)
                        .fragmentClass(ContentNotAccessDialougeFragment.class)
                        .dimBackground(true)
                        .withExtras(args)
                        .show();
                mainUserLocal.setIs_obvomex_vip(true);

            } else {
                String msg = "";
                Bundle args = new Bundle();
                args.putString("title", getString(R.string.text_purchase_successfull));
                // The message embeds the configured fixed start date through the string resource's
                // format argument.
                msg = getString(R.string.subcription_will_began_on, subscriptionControl.getFixed_price_start_date());
                args.putString("msg", msg);


                try {

                    if (getActivity() != null && getActivity() instanceof DialogActivity && !getActivity().isFinishing()) {

                        getActivity().finish();
                    }
                } catch (Exception ex) {
                    AndroidLogger.logException(ex.getMessage());
                }
                new DialogActivity.Builder(getActivity())
                        .fragmentClass(ContentNotAccessDialougeFragment.class)
                        .transparentBackground(true)
                        .dimBackground(true)
                        .withExtras(args)
                        .enableCloseButton(false)
                        .show();
            }
        }
    }


    @Override
    public void onPurchaseError(int errorCode) {
        // Every error code leads to the same generic warning. The code itself is not shown to the
        // user.
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    /**
     * These billing callbacks need no action on this screen, so they are left empty.
     */
    @Override
    public void onPurchaseConsumeError(int errorCode) {

    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {

    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> hashMapPurchase) {

    }

    /**
     * Uses the client's own coin name when it is set, and otherwise the lowercased default label.
     * If the cost is greater than the balance, it shows a shortage dialog. Otherwise it asks the
     * user to confirm spending the coins. Example: with a cost of 50 and a balance of 50, the
     * confirm dialog appears, because equal amounts pass.
     */
    private void unlockCoinCard(final String item_id, final double cost) {
        String requestCoinName = getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            requestCoinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        final String coinName = requestCoinName;
        if (cost > AppSession.getInstance().getMainUser().getCoinBalance()) {

            // Captured as final so the click listener can decide whether OK opens the coin store
            // in ProfileActivity.
            final boolean canPurchaseCoins = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();
            String msg = AppSession.getInstance().getObvoMexClient().canPurchaseCoins() ?
                    getString(R.string.warning_msg_not_enough_coins, coinName) : getString(R.string.warning_msg_not_enough_coins_purchase_disabled, coinName, coinName);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStylePopUp)
                    .setMessage(msg)
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (canPurchaseCoins) {
                                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                intent.setAction("show_purchase_coin");
                                startActivity(intent);
                            }
                        }
                    });
            // A cancel button is offered only when coins can be bought. Otherwise OK is the only
            // button, and it just closes the dialog.
            if (canPurchaseCoins) {
                builder.setNegativeButton(R.string.cancel, null);
            }
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Buttons can be styled only after show, because the dialog creates its button views
            // then. getButton returns null for a button that was not set, such as the negative one
            // when purchases are disabled.
            Button neutralBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (neutralBtn != null) {
                neutralBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                neutralBtn.setAllCaps(false);
            }
            Button posBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (posBtn != null) {
                posBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                posBtn.setAllCaps(false);
            }

        } else {

            // Confirming calls requestUnlockCard. Cancel closes the dialog with no change.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStylePopUp)
                    .setMessage(getString(R.string.warning_msg_spent_coins, StringUtils.formatRelativeNumber(cost), coinName))
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestUnlockCard(item_id, cost);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).create();
            alertDialog.show();

            Button neutralBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (neutralBtn != null) {
                neutralBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                neutralBtn.setAllCaps(false);
            }
            Button posBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (posBtn != null) {
                posBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                posBtn.setAllCaps(false);
            }
        }
    }

    /**
     * Shows a progress dialog and asks CoinManager to deduct the cost. On success, it marks the
     * item unlocked on the session user, sends the unlock request without waiting for its result,
     * and closes the host. onClick passes the bean's title as item_id.
     */
    private void requestUnlockCard(final String item_id, final double cost) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(cost, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // If the fragment is no longer alive when the deduction returns, the result is
                // dropped without touching views or the session.
                if (!isAlive()) {
                    return;
                }
                dismissProgressDialog();
                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }

                MainUser user = AppSession.getInstance().getMainUser();
                user.addUnlockedContent(item_id);

                APIRequest.Builder builder = RequestBuilder.getBuilder();
                builder.setPathIds(user.getId(), item_id);
                AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
                getBaseActivity().finish();
            }
        });
    }

    @Override
    public void onSkuDetails(final List<BillingManager.Sku> skus) {
        // The list is rebuilt on the UI thread because the adapter is changed here. mSkus is set
        // before anything is added, because addUnlockWithText appends to mSkus and must write into
        // this same list. The passed list is modified in place, so callers must pass a mutable
        // list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSkus = skus;

                adapter.clear();
                boolean showPurchaseWithOptions = false;
                // Add Buttons if alt_purchase_enable is 1
                if (subscriptionControl.is_alt_purchase_enabled()) {
                    BillingManager.Sku skuAlternate = new BillingManager.Sku();
                    skuAlternate.setSku("join_now");
                    skuAlternate.setType(ITEM_TYPE_ALTERNATIVE);
                    skuAlternate.setTitle(subscriptionControl.getAlt_puchase_url_text());
                    skus.add(skuAlternate);
                }
                if (accessControlBean != null) {

                    // Unlock type 7 adds the unlock header, then the product row. The product
                    // row's title comes from the CTA text if one is set, and otherwise from the
                    // formatted store price. A coin row follows only for a positive cost, then the
                    // user-level rows.
                    if (accessControlBean.getUnlockType() == 7) {
                        addUnlockWithText();
                        BillingManager.Sku sku = accessControlBean.getProductSku();
                        if (sku != null) {
                            String text = accessControlBean.getProductSku().getPrice();
                            if (!TextUtils.isEmpty(accessControlBean.getDigitalPurchase().getCta_text())) {
                                sku.setTitle(accessControlBean.getDigitalPurchase().getCta_text().trim());
                            } else {
                                sku.setTitle(getString(R.string.or_purchase, text));
                            }

                            sku.setType(ITEM_TYPE_IAP_PURCHASE);

                        } else {
                            // Without a store SKU, a placeholder product row is still shown.
                            // Clicking it reaches showErrorIAPFetch, because the bean's product
                            // SKU is null.
                            sku = new BillingManager.Sku();

                            if (!TextUtils.isEmpty(accessControlBean.getDigitalPurchase().getCta_text())) {
                                sku.setTitle(accessControlBean.getDigitalPurchase().getCta_text().trim());
                            } else {
                                sku.setTitle(getString(R.string.or_purchase, ""));
                            }

                            sku.setType(ITEM_TYPE_IAP_PURCHASE);
                        }

                        skus.add(sku);


                        if (accessControlBean.getCoinCost() > 0) {
                            BillingManager.Sku skuCoinCost = new BillingManager.Sku();
                            skuCoinCost.setType(ITEM_TYPE_COIN_PURCHASE);
                            skuCoinCost.setCoinAmmount(accessControlBean.getCoinCost());
                            skus.add(skuCoinCost);

                        }

                        ContentAccessUtil.addUserStatusLevels(getActivity(), accessControlBean, skus);
                    }
                    else if (accessControlBean.getUnlockType() == 10) {
                        showPurchaseWithOptions = true;

                        addUnlockWithText();
                        if (accessControlBean.getCoinCost() > 0) {
                            BillingManager.Sku skuCoinCost = new BillingManager.Sku();
                            skuCoinCost.setType(ITEM_TYPE_COIN_PURCHASE);
                            skuCoinCost.setCoinAmmount(accessControlBean.getCoinCost());
                            skus.add(skuCoinCost);

                        }
                        ContentAccessUtil.addWebPurchase(getActivity(), accessControlBean, skus);
                        ContentAccessUtil.addUserStatusLevels(getActivity(), accessControlBean, skus);

                    }
                    // check for 4 type of access control.
                    else if (accessControlBean != null && accessControlBean.getUnlockType() == 4) {
                        showPurchaseWithOptions = true;
                        addUnlockWithText();
                        BillingManager.Sku skuCoinCost = new BillingManager.Sku();
                        skuCoinCost.setType(ITEM_TYPE_COIN_PURCHASE);
                        skuCoinCost.setCoinAmmount(accessControlBean.getCoinCost());
                        skus.add(skuCoinCost);

                        ContentAccessUtil.addWebPurchase(getActivity(), accessControlBean, skus);
                        ContentAccessUtil.addUserStatusLevels(getActivity(), accessControlBean, skus);


                    } else if (accessControlBean != null && accessControlBean.getUnlockType() == 3) {
                        showPurchaseWithOptions = true;
                        addUnlockWithText();
                        ContentAccessUtil.addWebPurchase(getActivity(), accessControlBean, skus);
                        ContentAccessUtil.addUserStatusLevels(getActivity(), accessControlBean, skus);

                    }


                }

                // show purchase ticket with options
                if (!showPurchaseWithOptions) {
                    // Runs when there is no bean or the unlock type is not 3, 4 or 10, including
                    // type 7. In that case the web-purchase rows go after everything else.
                    ContentAccessUtil.addWebPurchase(getActivity(), accessControlBean, skus);
                }

                adapter.addItems(skus);
                // Runs after the rows are added, so a SKU description can fill the header when
                // there are no subscription controls.
                settingVIPDetailTextIfTextNotAvilableonCMS(skus);
            }
        });


    }

    @Override
    public void onClick(View v, BillingManager.Sku item, int position) {

        if (item != null) {
            try {
                switch (item.getType()) {
                    case ITEM_TYPE_IN_APP:
                        ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(BecomeVIPFragment.this.billingManagerRequestToken, item.getSku(), ITEM_TYPE_IN_APP);
                        break;
                    case ITEM_TYPE_SUBS:
                        ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(BecomeVIPFragment.this.billingManagerRequestToken, item.getSku(), ITEM_TYPE_SUBS);
                        break;
                    case ITEM_TYPE_ALTERNATIVE:
                        // Opens the alternate URL either in the in-app WebView or externally. Only
                        // the external route sets the flag that makes onResume re-check VIP
                        // status.
                        String url = subscriptionControl.getAlt_puchase_url();
                        if (!StringUtils.isBlank(url)) {
                            if (subscriptionControl.isopenInternaly()) {

                                ApplicationPager.openInternalWebView(getActivity(), url, true, null, true, false);
                            } else {
                                AppUtils.isAlternateBrowserClosed = true;
                                AppUtils.openUrl(getActivity(), url, false, false, null);
                            }


                        }
                        break;
                    case ITEM_TYPE_COIN_PURCHASE:
                        if (accessControlBean != null)
                            unlockCoinCard(accessControlBean.getTitle(), accessControlBean.getCoinCost());
                        break;
                    // Requests the bean's product as an in-app item. onPurchase then matches that
                    // product id and takes the single-item path. If no store SKU was loaded, an
                    // error is shown instead.
                    case ITEM_TYPE_IAP_PURCHASE:
                        if (accessControlBean != null && accessControlBean.getAndroidProductId() != null) {
                            if (accessControlBean.getProductSku() == null) {
                                showErrorIAPFetch();
                            } else {

                                ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(BecomeVIPFragment.this.billingManagerRequestToken, accessControlBean.getAndroidProductId(), ITEM_TYPE_IN_APP);

                            }

                        }
                        break;
                    case ITEM_TYPE_WEB_PURCHASE_TYPE:
                        openCreditCardActivity();
                        break;

                }
            } catch (Exception ex) {
                AndroidLogger.logException(ex.getMessage());
            }
        }
    }

    // opens the credit card screen for a digital purchase
    private void openCreditCardActivity() {
        // Does nothing unless the bean has a digital purchase. The content id and title extras are
        // added only when they are non-empty.
        TicketPurchaseRequest ticketRequest = new TicketPurchaseRequest();
        if (accessControlBean != null && accessControlBean.getDigitalPurchase() != null) {
            Bundle bundle = new Bundle();
            ticketRequest.setDigitalPurchase(accessControlBean.getDigitalPurchase());
            Intent intent = new Intent(getActivity(), AddCreditCardActivity.class);
            bundle.putParcelable("purchase_ticket_req", ticketRequest);
            bundle.putBoolean("is_from_digital_purchase", true);
            if (!TextUtils.isEmpty(accessControlBean.getContent_id())) {
                bundle.putString("feed_id", accessControlBean.getContent_id());
            }
            if (!TextUtils.isEmpty(accessControlBean.getTitle())) {
                bundle.putString("news_feed_title", accessControlBean.getTitle());
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 5);

        }
    }

    private void showErrorIAPFetch() {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_fetch_product_error));
    }

    private void setListHeader(View rootView) {
        ImageView vipImage = (ImageView) rootView.findViewById(R.id.vip_logo_image);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.become_vip_text);
        // wvDetails is assigned here, and every later description load depends on it. Text is
        // shown at 90 percent zoom.
        wvDetails = (WebView) rootView.findViewById(R.id.wvDetails);

        wvDetails.getSettings().setTextZoom(90);
        setWebViewSetting(wvDetails);


        // Without subscription controls, the logo, title and description keep their layout
        // defaults. onSkuDetails may still fill the description from a SKU.
        if (subscriptionControl != null) {
            if (!StringUtils.isBlank(subscriptionControl.getSubscription_icon())) {
                ImageHelper.displayDefaultImage(subscriptionControl.getSubscription_icon(), vipImage);
            }
            if (!StringUtils.isBlank(subscriptionControl.getSubscription_overlay_title())) {
                tvTitle.setText(subscriptionControl.getSubscription_overlay_title());
            }

            // The AVP flag takes priority if both player flags are set.
            if (fromAvpPlayer) {
                setAvpDescription();
            } else if (fromAapPlayer) {
                setAAPDescription();
            } else {
                setGenralDescription();
            }

        }


    }

    // set text from cms
    private void setListBottom(View rootView) {
        // The bottom WebView gets the same link handling as the header before its CMS text is
        // loaded.
        lableSubscriptionInfo = (WebView) rootView.findViewById(R.id.wvSubscriptionDetail);
        setWebViewSetting(lableSubscriptionInfo);
        setSubcriptionInfoText();
    }

    private void setSubcriptionInfoText() {

        // A blank Android info text leaves the bottom WebView empty.
        if (!StringUtils.isBlank(subscriptionControl.getSubscription_info_android())) {

            loadDataInWebView(lableSubscriptionInfo, subscriptionControl.getSubscription_info_android());
        }


    }

    /***
     * This method will set the detail text if the subscription is empty
     * another words if subscrioption is not available on CMS are the data is not available
     */
    private void settingVIPDetailTextIfTextNotAvilableonCMS(List<BillingManager.Sku> skus) {

        // if the subscriptio is null
        if (subscriptionControl == null) {
            // iterate through the description to find description

            for (BillingManager.Sku currentSku : skus) {
                // The first SKU with a non-blank description wins, and later ones are ignored.
                if (!StringUtils.isBlank(currentSku.getDescription())) {
                    loadDataInWebView(wvDetails, currentSku.getDescription());
                    break;
                }
            }

        }
    }

    /**
     * The CMS text is inserted as-is between the styled head and the closing body and html tags.
     */
    private String getHTMLdataWithCSS(String data) {

        return inLineCSS + data + "</body></html>";

    }

    private void setWebViewSetting(WebView webview) {
        webview.setWebViewClient(new WebViewClient() {
            // Every link tap is handled here, and returning true stops the WebView from navigating
            // itself. mailto links open an email chooser. Other non-blank URLs go through
            // AppUtils.openUrl. A blank URL does nothing.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (!StringUtils.isBlank(url) && url.startsWith("mailto:")) {

                    Activity c = getActivity();
                    if (c != null) {
                        // MailTo parses the recipient from the link. Only the address is carried
                        // into the new intent.
                        MailTo mt = MailTo.parse(url);
                        Intent i = newEmailIntent(mt.getTo());
                        c.startActivity(Intent.createChooser(i, "Send email..."));
                    }

                } else {

                    if (!StringUtils.isBlank(url)) {
                        AppUtils.openUrl(getActivity(), url, true, true, null);
                    }

                }

                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        // Fixed layout with no wide viewport or zoom, so the pixel-width viewport set in inLineCSS
        // controls the layout. JavaScript is enabled for the CMS HTML.
        WebSettings webSettings = webview.getSettings();
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
    }

    private void loadDataInWebView(WebView webview, String data) {

        // The asset base URL lets relative references in the CMS HTML resolve to the app's bundled
        // assets.
        webview.loadDataWithBaseURL("file:///android_asset/", getHTMLdataWithCSS(data),
                "text/html", "UTF-8", "");

    }

    private Intent newEmailIntent(String address) {
        // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", address, null));
        return intent;
    }


    private void addUnlockWithText() {
        // Appends the unlock-with heading row to mSkus. Inside onSkuDetails this is the same list
        // as skus, so the heading appears in order before the options added after it.
        BillingManager.Sku skuWithText = new BillingManager.Sku();
        skuWithText.setTitle(getString(R.string.can_unlock_with));
        skuWithText.setType(ITEM_CAN_UNLOCK_WITH);
        mSkus.add(skuWithText);
    }


}
