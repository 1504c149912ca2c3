/*
 * Builds the list of unlock and purchase options shown when content is locked, and carries out the
 * option the user taps. onCreate reads an AccessControlBean from the arguments and either binds
 * the host activity's BillingManager (listener token plus bind) or builds the list at once; the
 * list is built in onSkuDetails, either right away or from onReady once billing is bound. onClick
 * routes each row type to an in-app purchase, a coin unlock, a subscription screen, an alternate
 * purchase URL or a card-payment upgrade or downgrade flow. The header and footer HTML come from
 * the client's subscription controls and are wrapped in the CSS template built in onCreate.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.CompoundButtonCompat;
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
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.PackagePlan;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.AlternateSubscritionObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.VipLevels;
import com.obvomex.ObvoMex.data.LockedContentCard;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.CheckBoxListener;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl.SubscriptionPackagesActivity;
import com.obvomex.ObvoMex.ui.adapter.NewVIPButtonAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.PackageUpgradeDownHandler;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecoration;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment that lists the ways to unlock one piece of content. It acts as the billing listener
 * for its host activity, as the listener for the package checkbox in the adapter rows, and as the
 * click handler for every row.
 */
public class NewVipPopupFragment extends BaseFragment implements BillingManager.BillingListener, CheckBoxListener,OnSubItemClickListener<BillingManager.Sku> {


    /**
     * Row type keys. Each option row is a BillingManager.Sku whose type is one of these keys, and
     * onClick switches on that type. Header, trial, locked-package and user-level rows have no
     * case there, so tapping them does nothing.
     */
    public static final String ITEM_CAN_UNLOCK_WITH = "can_unlock_with";
    public static final String ITEM_CAN_ALSO_UNLOCK_WITH = "can_also_unlock_with";
    public static final String ITEM_TYPE_TRAIL_INFO = "trial_info";
    public static final String ITEM_TYPE_WEB_PURCHASE_TYPE = "web_purchase";
    public static final String ITEM_TYPE_USER_LEVEL_STATUS = "user_level_status";
    public static final String ITEM_TYPE_SUBS_NOW = "subs_now";
    public static final String ITEM_TYPE_LOCKED_PACKAGES = "locked_packages";
    public static final String ITEM_TYPE_ALTERNATIVE = "alternative_subs";
    private static final String ITEM_TYPE_COIN_PURCHASE = "coin_purchase";
    private static final String ITEM_TYPE_IAP_PURCHASE = "iap_purchase";
    /**
     * Description area at the top of the popup. It must be assigned in setListHeader before any of
     * the set...Description methods load HTML into it.
     */
    private WebView wvDetails;

    /**
     * WebView at the bottom of the popup that shows the Android subscription info HTML.
     */
    private WebView lableSubscriptionInfo;


    /**
     * Identifies this fragment to the shared BillingManager. The same value is used to add and
     * remove the listener and to tag purchase requests.
     */
    private int billingManagerRequestToken;
    /**
     * HTML head plus an opening body tag with placeholders filled in onCreate. getHTMLdataWithCSS
     * appends the body content and the closing tags.
     */
    private String inLineCSS;
    private boolean fromAvpPlayer, fromAapPlayer;
    private SubscriptionControlBean subscriptionControl;
    private NewVIPButtonAdapter adapter;
    private AccessControlBean accessControlBean;
    private CheckBox checkboxBuyPackage;
    private List<BillingManager.Sku> mSkus = new ArrayList<>();
    /**
     * Package plan offered with a web purchase. instantiatePackagePlan sets it or clears it to
     * null, and null sends a web-purchase tap straight to the credit card flow.
     */
    private PackagePlan packagePlan = null;

    public NewVipPopupFragment() {
        // The instance hash serves as the billing request token, so two popups give different
        // tokens as long as their hashes differ.
        billingManagerRequestToken = hashCode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean is optional. Without it, shouldInitialiseBillingLibrary is false, and
        // onSkuDetails builds only the generic subscription and web purchase rows.
        if (getArguments() != null) {
            if (getArguments().containsKey("access_control_bean")) {
                accessControlBean = getArguments().getParcelable("access_control_bean");
            }
            fromAvpPlayer = getArguments().getBoolean("fromAvpPlayer");
            fromAapPlayer = getArguments().getBoolean("fromAapPlayer");
        }

        // The adapter must exist before onSkuDetails runs below, because onSkuDetails clears it
        // and fills it. The fragment passes itself twice, as the checkbox listener and as the row
        // click listener.
        adapter = new NewVIPButtonAdapter(getActivity(),this,this, mSkus);
        // Read before onSkuDetails, which dereferences subscriptionControl without a null check.
        subscriptionControl = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
        inLineCSS = "<html><head>" +
                "<style>a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Light !important;} body{margin:auto auto;text-align:center;font-family: Roboto-Light !important;}</style>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "</head>" +
                "<body>";


        // getting width of device screen
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Swaps the viewport's device-width for the real pixel width. For a 1080-pixel screen the
        // meta tag becomes width=1080px.
        inLineCSS = inLineCSS.replace("device-width", screenWidth + "px");
        // Fills the link-colour placeholder in the CSS with the CMS primary colour string.
        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(getContext()));

        // Only the in-app purchase unlock type binds billing. The list is then built in onReady,
        // and any other type builds it immediately from an empty list.
        if (shouldInitialiseBillingLibrary()) {
            ((BaseActivity)getBaseActivity()).getBillingManager().addListener(billingManagerRequestToken, this);
            ((BaseActivity)getBaseActivity()).getBillingManager().bind();
        } else {
            // The empty list is only a container. Every row comes from the bean and the
            // subscription controls.
            onSkuDetails(new ArrayList<>());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_become_vip, container, false);
        RecyclerView skuListView = (RecyclerView) fragmentView.findViewById(R.id.lvSkus);
        skuListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The header must be set up before the description is loaded, because it assigns
        // wvDetails.
        setListHeader(fragmentView);
        setListBottom(fragmentView);
        setBuyPackageCheckbox(fragmentView);

        skuListView.setAdapter(adapter);
        skuListView.addItemDecoration(new SpacesItemDecoration(7));
        // Hands scrolling to the parent, so the option list does not scroll on its own inside the
        // popup layout.
        skuListView.setNestedScrollingEnabled(false);
        // Popups opened from either player close themselves after a delay.
        if (fromAvpPlayer || fromAapPlayer) {
            setTimerToDismiss();
        }
        return fragmentView;
    }

    private void setListBottom(View fragmentView) {
        // The footer WebView gets a 90 percent text zoom and the shared WebView settings before
        // its HTML is loaded.
        lableSubscriptionInfo = (WebView) fragmentView.findViewById(R.id.wvSubscriptionDetail);
        lableSubscriptionInfo.getSettings().setTextZoom(90);
        setWebViewSetting(lableSubscriptionInfo);
        setSubcriptionInfoText();
    }

    private void setBuyPackageCheckbox(View fragmentView) {


        checkboxBuyPackage = (CheckBox) fragmentView.findViewById(R.id.buy_package_checkbox);

        // Links inside the checkbox label use the CMS primary colour.
        checkboxBuyPackage.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getApplicationContext()));

        // The box is tinted with the primary colour in one state and darker gray in the other,
        // using the compat helper.
        CompoundButtonCompat.setButtonTintList(checkboxBuyPackage, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));
    }

    private void setAAPDescription() {

        // Failures while reading the AAP settings are logged, and the description WebView is left
        // empty.
        try {
            if (AppUtils.getAapSetting() != null && !StringUtils.isBlank(AppUtils.getAapSetting().getAap_vip_desc())) {
                loadDataInWebView(wvDetails,AppUtils.getAapSetting().getAap_vip_desc());
            }
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }
    }

    private void setAvpDescription() {

        // Nothing is loaded when the AVP description is blank, so the WebView stays empty.
        if (!StringUtils.isBlank(subscriptionControl.getAvp_description())) {
          loadDataInWebView(wvDetails,subscriptionControl.getAvp_description());

        }
    }

    private void setGenralDescription() {
        // Used when the popup did not come from either player.
        if (!StringUtils.isBlank(subscriptionControl.getSubscription_overlay_description())) {
            loadDataInWebView(wvDetails,subscriptionControl.getSubscription_overlay_description());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is set in onClick just before an alternate purchase URL opens in an outside
        // browser. Returning here then re-checks the VIP status once, and resetting the flag stops
        // later resumes from repeating the check.
        if (AppUtils.isAlternateBrowserClosed) {
            AppUtils.isAlternateBrowserClosed = false;
            getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
            // The REST calls run on a worker thread, because they return their Response
            // synchronously.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // One path reads the alternate subscription info, and the other reloads
                        // the whole user by id. Both broadcast alternate_subscription_response and
                        // close the host activity when the user is now VIP.
                        if (Constants.IS_MAROON5_ENABLE) {
                            Response responseMessage = RestContext.getAlternateSubscriptionInfo();
                            dismissProgressDialog();
                            if (responseMessage.isSuccess()) {
                                AlternateSubscritionObject alternateSubscritionObject = (AlternateSubscritionObject) responseMessage;
                                if (alternateSubscritionObject != null) {

                                    // The analytics event fires only on the transition from
                                    // non-VIP to VIP, and only when a user is loaded.
                                    if (AppDelegate.getUserManager().getUser() != null && !AppDelegate.getUserManager().getUser().isObvoMexVip() && alternateSubscritionObject.is_obvomex_vip()) {
                                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_SUBSCRIPTION, "");
                                    }


                                    // Stores the fresh VIP flag on the session user before the
                                    // broadcast, so receivers see the new state.
                                    AppSession.getInstance().getMainUser().setIs_obvomex_vip(alternateSubscritionObject.is_obvomex_vip());
                                    getBaseActivity().getApplicationContext().sendBroadcast(new Intent("alternate_subscription_response"));
                                }


                                if (alternateSubscritionObject.is_obvomex_vip()) {

                                    getBaseActivity().finish();
                                }

                            }
                        } else {
                            // The session user is replaced with the one just fetched.
                            Response responseMessage = RestContext.getUser(AppSession.getInstance().getMainUser().getId());
                            dismissProgressDialog();
                            if (responseMessage.isSuccess()) {
                                MainUser mainUser = (MainUser) responseMessage;

                                AppSession.getInstance().setMainUser(mainUser);
                                getBaseActivity().getApplicationContext().sendBroadcast(new Intent("alternate_subscription_response"));

                                if (mainUser.isObvoMexVip()) {
                                    getBaseActivity().finish();
                                }
                            }
                        }

                    } catch (Exception ex) {
                        // Any failure is only logged, and the progress dialog is still dismissed.
                        AndroidLogger.logException(ex.getMessage());
                        dismissProgressDialog();

                    }


                }
            }).start();
        }


    }

    private void setTimerToDismiss() {
        // After 15 seconds (15000 ms) the host activity is finished, if the fragment is still
        // attached to one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getBaseActivity() != null) {
                    getBaseActivity().finish();
                }
            }
        }, 15000);
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // The same check as in onCreate, so unbind happens only when bind did, provided
        // accessControlBean has not been replaced in between.
        if (shouldInitialiseBillingLibrary()) {
            ((BaseActivity)getBaseActivity()).getBillingManager().removeListener(billingManagerRequestToken);
            // Errors while unbinding are logged and do not stop teardown.
            try {
                ((BaseActivity)getBaseActivity()).getBillingManager().unbind();
            } catch (Exception ex) {
                AndroidLogger.logException(ex.getMessage());
            }
        }
    }


    /**
     * Rebuilds the rows from scratch. The skuDetails argument is used only as the list to fill,
     * and the rows go into it in display order.
     */
    @Override
    public void onSkuDetails(List<BillingManager.Sku> skuDetails) {
        // From here mSkus and skuDetails are the same list. That is why addUnlockWithText,
        // addAlsoUnlockWithText and showTrailInformation, which add to mSkus, put their rows in
        // the right place in the list handed to addItems.
        mSkus = skuDetails;
        adapter.clear();

        // The can-unlock-with header appears only when at least one locked package plan exists.
        if (accessControlBean != null && accessControlBean.getLockedPackagePlan() != null && accessControlBean.getLockedPackagePlan().size() > 0) {
            addUnlockWithText();
        }
        addLockPackages(accessControlBean, skuDetails);
        checkIfToShowTrialInformation(skuDetails);
        // The subscribe-now row is always added, after the locked packages and the trial row.
        BillingManager.Sku subscription = new BillingManager.Sku();
        subscription.setType(ITEM_TYPE_SUBS_NOW);
        subscription.setTitle(subscriptionControl.getSubscription_url_text());
        skuDetails.add(subscription);
        // The alternate purchase row has the fixed sku join_now and the CMS link text.
        if (subscriptionControl.is_alt_purchase_enabled()) {
            BillingManager.Sku altPurchaseSku = new BillingManager.Sku();
            altPurchaseSku.setSku("join_now");
            altPurchaseSku.setType(ITEM_TYPE_ALTERNATIVE);
            altPurchaseSku.setTitle(subscriptionControl.getAlt_puchase_url_text());
            skuDetails.add(altPurchaseSku);
        }

        // unlock types: 7 = in-app purchase, 10 = web purchase, 4 = coins, 8 = user levels
        if (accessControlBean != null && accessControlBean.getUnlockType() == 7) {

            addAlsoUnlockWithText();

            BillingManager.Sku skuDetail = accessControlBean.getProductSku();
            if (skuDetail != null) {
                // The price is used in the fallback title only when the bean carries no CTA text.
                String price = skuDetail.getPrice();

                if(!TextUtils.isEmpty(accessControlBean.getDigitalPurchase().getCta_text())){
                    skuDetail.setTitle(accessControlBean.getDigitalPurchase().getCta_text().trim());
                } else {
                    skuDetail.setTitle(getString(R.string.or_purchase, price));
                }
                skuDetail.setType(ITEM_TYPE_IAP_PURCHASE);
            } else {
                // No product details were fetched, so the row still appears with the CTA text or a
                // price-less label. Tapping it then leads to showErrorIAPFetch in onClick.
                skuDetail = new BillingManager.Sku();
                if(!TextUtils.isEmpty(accessControlBean.getDigitalPurchase().getCta_text())){
                    skuDetail.setTitle(accessControlBean.getDigitalPurchase().getCta_text().trim());
                } else {
                    skuDetail.setTitle(getString(R.string.or_purchase, ""));
                }
                skuDetail.setType(ITEM_TYPE_IAP_PURCHASE);
            }

            skuDetails.add(skuDetail);
            // A coin cost of 0 or less means coins are not an option, so no coin row is added.
            if (accessControlBean.getCoinCost() > 0) {
                BillingManager.Sku coinSku = new BillingManager.Sku();
                coinSku.setType(ITEM_TYPE_COIN_PURCHASE);
                coinSku.setCoinAmmount(accessControlBean.getCoinCost());
                skuDetails.add(coinSku);
            }

            // instantiatePackagePlan runs before ContentAccessUtil here and in every branch below.
            // Any plan it clears is therefore already cleared on the bean passed to
            // ContentAccessUtil.
            instantiatePackagePlan();
            ContentAccessUtil.addUserStatusLevels(getActivity(),accessControlBean,skuDetails);

        } else if (accessControlBean != null && accessControlBean.getUnlockType() == 10) {

            addAlsoUnlockWithText();



            if (accessControlBean.getCoinCost() > 0) {
                BillingManager.Sku coinSku = new BillingManager.Sku();
                coinSku.setType(ITEM_TYPE_COIN_PURCHASE);
                coinSku.setCoinAmmount(accessControlBean.getCoinCost());
                skuDetails.add(coinSku);
            }

            instantiatePackagePlan();
            ContentAccessUtil.addWebPurchase(getActivity(),accessControlBean,skuDetails);
            ContentAccessUtil.addUserStatusLevels(getActivity(),accessControlBean,skuDetails);
        } else if (accessControlBean != null && accessControlBean.getUnlockType() == 4) {
            addAlsoUnlockWithText();

            BillingManager.Sku coinSku = new BillingManager.Sku();
            coinSku.setType(ITEM_TYPE_COIN_PURCHASE);
            coinSku.setCoinAmmount(accessControlBean.getCoinCost());
            skuDetails.add(coinSku);

            instantiatePackagePlan();
            ContentAccessUtil.addWebPurchase(getActivity(),accessControlBean,skuDetails);
            ContentAccessUtil.addUserStatusLevels(getActivity(),accessControlBean,skuDetails);

        } else if (accessControlBean != null && accessControlBean.getUnlockType() == 8) {
            addAlsoUnlockWithText();
            instantiatePackagePlan();
            ContentAccessUtil.addWebPurchase(getActivity(),accessControlBean,skuDetails);
            ContentAccessUtil.addUserStatusLevels(getActivity(),accessControlBean,skuDetails);
        } else {
            // No bean, or an unlock type not listed above: no also-unlock header, just the web
            // purchase row.
            instantiatePackagePlan();
            ContentAccessUtil.addWebPurchase(getActivity(),accessControlBean,skuDetails);
        }
        // Hands over the finished list, ordered as follows: headers, locked packages, trial info,
        // subscribe now, alternate purchase, then the rows for the unlock type.
        adapter.addItems(skuDetails);
    }

    @Override
    public void onClick(View view, final BillingManager.Sku sku, int postion) {
        if (sku != null) {
            try {
                // A row whose type is null makes the string switch throw. The catch below only
                // logs it, so the tap does nothing.
                switch (sku.getType()) {
                    case ITEM_TYPE_IAP_PURCHASE:
                        // When the Android product id is set, the purchase starts only if its
                        // product details were fetched, otherwise an error is shown. Without that
                        // id, the fetched sku's own product id is used, provided an item id
                        // exists. In any other case the tap does nothing.
                        if (accessControlBean != null && accessControlBean.getAndroidProductId() != null) {
                            if (accessControlBean.getProductSku() != null) {
                                ((BaseActivity)getBaseActivity()).getBillingManager().requestPurchase(billingManagerRequestToken, accessControlBean.getAndroidProductId(), "inapp");
                            } else {
                                showErrorIAPFetch();
                            }
                        } else if (accessControlBean != null && accessControlBean.getItemId() != null && accessControlBean.getProductSku() != null) {
                            ((BaseActivity)getBaseActivity()).getBillingManager().requestPurchase(billingManagerRequestToken, accessControlBean.getProductSku().getProductId(), "inapp");
                        }
                        break;

                    case ITEM_TYPE_COIN_PURCHASE:
                        if (accessControlBean != null) {
                            unlockCoinCard(accessControlBean.getItemId(), accessControlBean.getCoinCost());
                        }
                        break;

                    case ITEM_TYPE_SUBS_NOW:
                        // A DialogActivity host is finished first, so the popup closes before the
                        // packages screen opens.
                        if (getActivity() != null && getActivity() instanceof DialogActivity) {
                            if (!getActivity().isFinishing()) {

                                getActivity().finish();
                            }
                        }
                        startActivity(new Intent(getActivity(), SubscriptionPackagesActivity.class));
                        break;

                    case ITEM_TYPE_ALTERNATIVE:
                        String alt_puchase_url = subscriptionControl.getAlt_puchase_url();
                        if (!StringUtils.isBlank(alt_puchase_url)) {

                            // An internal link opens in the app's web view. Otherwise the flag is
                            // set, so onResume re-checks VIP status when the user comes back from
                            // the outside browser.
                            if (subscriptionControl.isopenInternaly()) {
                                ApplicationPager.openInternalWebView(getActivity(), alt_puchase_url, true, null, true, false);
                            } else {
                                AppUtils.isAlternateBrowserClosed = true;
                                AppUtils.openUrl(getActivity(), alt_puchase_url, false, false, null);

                            }
                        }
                        break;

                    case ITEM_TYPE_WEB_PURCHASE_TYPE:
                        MainUser currentUserOnWeb = AppDelegate.getInstance().getMainUser();
                        // The upgrade or downgrade flow needs three things: a plan that survived
                        // instantiatePackagePlan, a plan id still on the digital purchase, and a
                        // package the user already has. Anything less goes to the card payment
                        // screen.
                        if(packagePlan != null &&
                                !TextUtils.isEmpty(accessControlBean.getDigitalPurchase().getPackage_plan_id()) &&
                                !TextUtils.isEmpty(currentUserOnWeb.getPackage_id())) {
                            checkStripeUpgradeOrDowngrade(accessControlBean.getDigitalPurchase().getPlan_type());
                        } else {
                            PackageUpgradeDownHandler.openCreditCardActivity(getActivity(), accessControlBean);
                        }
                        break;
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    /**
     * Decides whether the web purchase may offer its package plan. A plan whose id is missing from
     * AppDelegate's package id map is removed. It is also removed when the user already holds the
     * same package id with the same plan type, such as the same package billed monthly.
     */
    private void instantiatePackagePlan() {
        MainUser currentUser = AppDelegate.getInstance().getMainUser();
        if(accessControlBean != null &&
                accessControlBean.getDigitalPurchase() != null &&
                accessControlBean.getDigitalPurchase().getPackagePlan() != null) {

            // package_plan_id must parse as a long here, because Long.parseLong throws on null or
            // on text that is not a number.
            if(AppDelegate.getInstance().getPackageIds().containsKey(Long.parseLong(accessControlBean.getDigitalPurchase().getPackage_plan_id()))) {
                packagePlan = accessControlBean.getDigitalPurchase().getPackagePlan();
                if(!TextUtils.isEmpty(currentUser.getPackage_id()) &&
                        currentUser.getPackage_id().equalsIgnoreCase(accessControlBean.getDigitalPurchase().getPackage_plan_id())) {
                    // The same package with a different plan type stays offered, so the user can
                    // switch billing period.
                    if(!TextUtils.isEmpty(currentUser.getPackage_type()) &&
                    accessControlBean.getDigitalPurchase().getPlan_type() == getPlanType(currentUser.getPackage_type())) {
                        disablePackage();
                    }
                }
            } else {
                disablePackage();
            }
        }

    }

    /**
     * Maps a package type key to the plan type number used by the digital purchase, matching
     * case-insensitively: MONTHLY 0, ANNUALLY 1, SEASON_PASS 2, FIXED_PRICE 3. Any other key gives
     * -1, which matches no case in checkStripeUpgradeOrDowngrade.
     */
    private static int getPlanType(String packageType) {
        int planType = -1;
        if(packageType.equalsIgnoreCase(Constants.SubscriptionTypeOrderedValue.MONTHLY.getKey())) {
            planType = 0;
        } else if(packageType.equalsIgnoreCase(Constants.SubscriptionTypeOrderedValue.ANNUALLY.getKey())) {
            planType = 1;
        } else if(packageType.equalsIgnoreCase(Constants.SubscriptionTypeOrderedValue.SEASON_PASS.getKey())) {
            planType = 2;
        } else if(packageType.equalsIgnoreCase(Constants.SubscriptionTypeOrderedValue.FIXED_PRICE.getKey())) {
            planType = 3;
        }
        return planType;
    }

    /**
     * Clears the offered plan both here and on the bean. Later web-purchase taps and
     * ContentAccessUtil then see no plan.
     */
    private void disablePackage() {
        //set null to packageplan instance
        packagePlan = null;
        //disable / remove package from digital purchase
        accessControlBean.getDigitalPurchase().setPackage_plan(null);
        accessControlBean.getDigitalPurchase().setPackage_plan_id(null);
    }

    /**
     * Called from the row checkbox. Checking attaches the current packagePlan and its id to the
     * digital purchase, and unchecking detaches them. Checking needs packagePlan to be non-null,
     * because its id is read.
     */
    private void togglePackagePlanCheck(boolean checked) {
        if(accessControlBean.getDigitalPurchase() != null) {
            //set or clear packageplan on digital purchase
            if(checked) {
                accessControlBean.getDigitalPurchase().setPackage_plan(packagePlan);
                accessControlBean.getDigitalPurchase().setPackage_plan_id(String.valueOf(packagePlan.get_id()));
            } else {
                accessControlBean.getDigitalPurchase().setPackage_plan(null);
                accessControlBean.getDigitalPurchase().setPackage_plan_id(null);
            }
        }
    }


    /**
     * Spends coins to unlock one item after a dialog. A cost above the balance shows a
     * not-enough-coins dialog, while a cost equal to or below the balance asks for confirmation.
     * With a balance of 40, a cost of 50 is refused and a cost of 40 is confirmed.
     */
    private void unlockCoinCard(final String item_id, final double cost) {

        // The default coin label is lower-cased, and the client's own coin name replaces it when
        // it is not blank.
        String coinName = getString(R.string.label_coins).toLowerCase();
            if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }

        if (cost > AppSession.getInstance().getMainUser().getCoinBalance()) {
            final boolean canPurchaseCoin = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();
            // With coin purchases allowed, the message points to buying coins, OK opens the
            // profile coin store, and a Cancel button is added. Without them, OK only closes the
            // dialog.
            String dialogMessage = AppSession.getInstance().getObvoMexClient().canPurchaseCoins() ?
                    getString(R.string.warning_msg_not_enough_coins, coinName)
                    : getString(R.string.warning_msg_not_enough_coins_purchase_disabled, coinName, coinName);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStylePopUp)
                    .setMessage(dialogMessage)
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (canPurchaseCoin) {
                                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                intent.setAction("show_purchase_coin");
                                startActivity(intent);
                            }
                        }
                    });
            if (canPurchaseCoin) {
                builder.setNegativeButton(R.string.cancel, null);
            }

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // The buttons are styled after show(), because AlertDialog creates them only when
            // shown. The null checks cover a button that was never added, such as the negative one
            // when coins cannot be bought.
            Button btnNeutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (btnNeutral != null) {
                btnNeutral.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                btnNeutral.setAllCaps(false);
            }

            Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (btnNegative != null) {
                btnNegative.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                btnNegative.setAllCaps(false);
            }

        } else {
            AlertDialog confirmDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStylePopUp)
                    .setMessage(getString(R.string.warning_msg_spent_coins, StringUtils.formatRelativeNumber(cost), coinName))
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestUnlockCard(item_id, cost);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            confirmDialog.show();

            Button btnNeutral = confirmDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (btnNeutral != null) {
                btnNeutral.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                btnNeutral.setAllCaps(false);
            }

            Button btnNegative = confirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (btnNegative != null) {
                btnNegative.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                btnNegative.setAllCaps(false);
            }
        }
    }

    /**
     * Decrements the balance on the server first. On success it marks the item unlocked on the
     * session user, sends the UnlockContent request with the user id and item id as path ids,
     * refreshes the rows and closes the popup.
     */
    private void requestUnlockCard(final String item_id, final double cost) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(cost, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The result can arrive after the fragment is gone. In that case nothing is
                // touched, including the progress dialog.
                if (!isAlive()) return;

                dismissProgressDialog();
                if (response.isSuccess()) {
                    MainUser currentUser = AppSession.getInstance().getMainUser();
                    currentUser.addUnlockedContent(item_id);

                    APIRequest.Builder requestBuilder = RequestBuilder.getBuilder();
                    requestBuilder.setPathIds(currentUser.getId(), item_id);

                    // The unlock request is sent and its result is not awaited. The local unlocked
                    // state was already set above.
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, requestBuilder.build());
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        AndroidLogger.logException(e.getMessage());
                    }
                    getBaseActivity().finish();
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    /**
     * A null purchase or a blank product id is ignored. A match on the bean's Android product id
     * broadcasts the success with the product id, records analytics and closes the popup. Every
     * non-blank product id is then passed to ContentAccessUtil.addToUnlockContent, whether or not
     * it matched.
     */
    @Override
    public void onPurchase(BillingManager.Purchase purchase) {

        if(purchase==null||StringUtils.isBlank(purchase.getProductId())) {
            return;
        }
        String productId = purchase.getProductId();
        if(accessControlBean!=null) {
            if (productId.equals(accessControlBean.getAndroidProductId())) {
                Intent vipPopupIntent = new Intent("user_product_purchase_success");
                vipPopupIntent.putExtra("purchase_product_id", productId);

                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, accessControlBean.getTitle());
                // The charged event uses the fetched sku's price amount and currency code, with
                // the store name and the order id from the purchase.
                AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(accessControlBean.getProductSku().getPriceAmmount(),accessControlBean.getProductSku().getPrice_currency_code(),"Android Play Store",purchase.getOrderId()),AppUtils.getItemDetail("Feed Card Purchase",accessControlBean.getTitle(),1,null));

                getBaseActivity().getApplicationContext().sendBroadcast(vipPopupIntent);
                getBaseActivity().finish();
            }


        }
        ContentAccessUtil.addToUnlockContent(productId, accessControlBean);
    }

    @Override
    public void onPurchaseError(int errorCode) {
        // The same generic warning is shown for every error code.
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {

    }

    @Override
    public void onPurchaseConsumeError(int errorCode) {

    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> purchases) {
    }

    /**
     * Billing is bound now, so the rows are built. The IAP row reads
     * accessControlBean.getProductSku, not this list.
     */
    @Override
    public void onReady() {
        onSkuDetails(new ArrayList<BillingManager.Sku>());
    }

    private void showErrorIAPFetch() {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_fetch_product_error));
    }

    private void setListHeader(View fragmentView) {
        ImageView becomeVipImage = (ImageView) fragmentView.findViewById(R.id.vip_logo_image);
        TextView becomeVipText = (TextView) fragmentView.findViewById(R.id.become_vip_text);
        wvDetails = (WebView) fragmentView.findViewById(R.id.wvDetails);
        wvDetails.getSettings().setTextZoom(90);
        setWebViewSetting(wvDetails);

        // Without subscription controls, the header keeps its layout defaults and no description
        // is loaded.
        if (subscriptionControl != null) {
            if (!StringUtils.isBlank(subscriptionControl.getSubscription_icon())) {
                ImageHelper.displayDefaultImage(subscriptionControl.getSubscription_icon(), becomeVipImage);
            }
            if (!StringUtils.isBlank(subscriptionControl.getSubscription_overlay_title())) {
                becomeVipText.setText(subscriptionControl.getSubscription_overlay_title());
            }

            // The popup source picks the description: the AVP description, the AAP settings
            // description, or the general overlay description.
            if (fromAvpPlayer) {
                setAvpDescription();
            } else if (fromAapPlayer) {
                setAAPDescription();
            } else {
                setGenralDescription();
            }

        }

    }

    private void setSubcriptionInfoText() {

        if (!StringUtils.isBlank(subscriptionControl.getSubscription_info_android())) {

            loadDataInWebView(lableSubscriptionInfo,subscriptionControl.getSubscription_info_android());

        }
    }

    /**
     * For example, "<p>Hi</p>" becomes inLineCSS + "<p>Hi</p></body></html>".
     */
    private String getHTMLdataWithCSS(String htmlText) {

        return inLineCSS + htmlText + "</body></html>";

    }

    /**
     * Sets up both WebViews the same way. Viewport scaling and zoom are off, JavaScript is on, and
     * link taps are handled by the app.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting(final WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        // to disable zoom
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL, blank ones included, stops the WebView from ever
                // navigating itself. mailto links open an email chooser, and every other URL goes
                // to AppUtils.openUrl.
                if (!StringUtils.isBlank(url)) {
                    if (url.startsWith("mailto:")) {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            // This handles mailto links inside webview
                            MailTo mt = MailTo.parse(url);
                            Intent i = newEmailIntent(mt.getTo());
                            activity.startActivity(Intent.createChooser(i, "Send email..."));
                        }

                    } else {

                        AppUtils.openUrl(getActivity(), url, true, true, null);

                    }

                }
                return true;
            }
        });
    }

    private void loadDataInWebView(WebView webView, String htmlCode) {
        // The asset base URL resolves relative references in the HTML against the app's asset
        // folder. The last argument is the history URL.
        webView.loadDataWithBaseURL("file:///android_asset/", getHTMLdataWithCSS(htmlCode), "text/html", "UTF-8", "");
    }


    /**
     * Used by both onCreate and onDestroy, so the bind and unbind calls depend on the same
     * condition.
     */
    private boolean shouldInitialiseBillingLibrary() {
        // billing is only needed for in-app purchase unlock type
        return accessControlBean != null && accessControlBean.getUnlockType() == 7;
    }

    private Intent newEmailIntent(String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", address, null));
        return intent;
    }

    /**
     * Header rows go into mSkus, which by the time onSkuDetails calls this is the same list that
     * gets filled and shown.
     */
    private void addUnlockWithText() {
        BillingManager.Sku sku = new BillingManager.Sku();
        sku.setTitle(getString(R.string.can_unlock_with));
        sku.setType(ITEM_CAN_UNLOCK_WITH);
        mSkus.add(sku);
    }

    private void addAlsoUnlockWithText() {
        BillingManager.Sku sku = new BillingManager.Sku();
        sku.setTitle(getString(R.string.can_also_unlock_with));
        sku.setType(ITEM_CAN_ALSO_UNLOCK_WITH);
        mSkus.add(sku);
    }

    /**
     * Adds one row for each locked package plan that has a non-blank trimmed title and whose id
     * appears in AppDelegate's package id map. The title is formatted with the package_text
     * string.
     */
    private void addLockPackages(AccessControlBean accessControlBean, List<BillingManager.Sku> skuDetails) {
        if (accessControlBean != null && accessControlBean.getLockedPackagePlan() != null) {

            for (LockedContentCard lockedPackages : accessControlBean.getLockedPackagePlan()) {
                if (!TextUtils.isEmpty(lockedPackages.getTitle().trim()) && AppDelegate.getInstance().getPackageIds().containsKey(lockedPackages.get_id())) {
                    BillingManager.Sku sku = new BillingManager.Sku();
                    sku.setType(ITEM_TYPE_LOCKED_PACKAGES);
                    sku.setTitle(getString(R.string.package_text, lockedPackages.getTitle().trim()));
                    skuDetails.add(sku);
                }
            }
        }
    }

    /**
     * The trial row is added once at most: when the bean has VIP levels and at least one locked
     * package plan, and at least one level is marked lock_for_trial.
     */
    private void checkIfToShowTrialInformation(List<BillingManager.Sku> skuDetails) {
        boolean showExtraOption = false;
        if (accessControlBean != null) {
            if(accessControlBean.getVipLevels() != null && accessControlBean.getLockedPackagePlan() != null &&
                    accessControlBean.getLockedPackagePlan().size() > 0) {

                for (VipLevels vipLevel : accessControlBean.getVipLevels()) {
                    if (vipLevel.isLock_for_trial()) {
                        showExtraOption = true;
                    }
                }
            }

            if (showExtraOption) {
                showTrailInformation();
            }
        }
    }

    /**
     * The trial row carries only its type and no title. Both branches add it to mSkus in the same
     * way.
     */
    private void showTrailInformation() {
        BillingManager.Sku subscription = new BillingManager.Sku();
        subscription.setType(ITEM_TYPE_TRAIL_INFO);
        if (subscriptionControl != null && subscriptionControl.is_alt_purchase_enabled()) {
            mSkus.add(subscription);
        } else {
            mSkus.add(subscription);
        }
    }

    @Override
    public void onCheckChanged(boolean isChecked) {
        togglePackagePlanCheck(isChecked);
    }

    /**
     * Chooses the upgrade or downgrade dialog for a web package purchase. For the user's current
     * package id, the target plan type is compared with the user's plan type. For a different
     * package, the package ranks are compared.
     */
    private void checkStripeUpgradeOrDowngrade(int planType){
        MainUser currentUser = AppDelegate.getInstance().getMainUser();
        if(packagePlan != null && currentUser.getPackage_id().equalsIgnoreCase(accessControlBean.getDigitalPurchase().getPackage_plan_id())) {
            // plan types: 0 = monthly, 1 = annually, 2 = season pass, 3 = fixed price
            switch (planType) {
                case 0:
                    //monthly plan: apply downgrade
                    PackageUpgradeDownHandler.showDownGradePackageDialogue(getActivity(),accessControlBean);

                    break;
                case 1:
                    //apply upgrade
                    PackageUpgradeDownHandler.showUpgradePackageDialogue(getActivity(),accessControlBean);
                    break;
                case 2:
                    // Moving to a season pass counts as a downgrade only from an annual plan. From
                    // any other plan type it counts as an upgrade.
                    if(getPlanType(currentUser.getPackage_type()) == 1) {
                    //SEASON_PASS !=  ANNUALLY = DOWNGRADE
                        PackageUpgradeDownHandler.showDownGradePackageDialogue(getActivity(),accessControlBean);
                    } else {
                        PackageUpgradeDownHandler.showUpgradePackageDialogue(getActivity(),accessControlBean);
                    }
                    break;
                case 3:
                    // A fixed-price target is an upgrade from monthly and a downgrade from annual
                    // or season pass. When the user already holds a fixed-price plan or an unknown
                    // type, no dialog is shown.
                    if(getPlanType(currentUser.getPackage_type()) == 0) {
                        //MONTHLY != FIXED_PRICE
                        PackageUpgradeDownHandler.showUpgradePackageDialogue(getActivity(),accessControlBean);
                    } else if (getPlanType(currentUser.getPackage_type()) == 1 ||
                            getPlanType(currentUser.getPackage_type()) == 2) {
                        //ANNUALLY != FIXED_PRICE
                        // SEASON_PASS != FIXED_PRICE
                        PackageUpgradeDownHandler.showDownGradePackageDialogue(getActivity(),accessControlBean);
                    }
                    break;
            }
        } else if(packagePlan != null && currentUser.getPackage_id() != accessControlBean.getDigitalPurchase().getPackage_plan_id()) {
            //compare enabled package rank and user package rank

            if(packagePlan.getPackage_rank() < currentUser.getPackage_rank()) {
                //apply upgrade
                PackageUpgradeDownHandler.showUpgradePackageDialogue(getActivity(),accessControlBean);
            } else {
                //apply downgrade
                PackageUpgradeDownHandler.showDownGradePackageDialogue(getActivity(),accessControlBean);
            }
        }
    }




}
