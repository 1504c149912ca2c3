/*
 * Shows the ways a user can unlock one piece of content, described by an AccessControlBean passed
 * in the fragment arguments, and carries out the option the user picks. onCreateView reads the
 * bean and onViewCreated sets up the list and the optional info WebView. initiateInlineCSS then
 * either binds the billing manager (unlock type 6) or calls onSkuDetails at once; onSkuDetails
 * fills mSkus with in-app, coin, web-purchase and status-level rows according to the unlock type.
 * Taps arrive in onClick and branch to coin spending, a store purchase, or the card or plan-change
 * flow, and several of these paths finish the host activity on success. The bean's
 * digital-purchase plan fields are shared mutable state, rewritten by instantiatePackagePlan,
 * disablePackage and the checkbox callback.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.PackagePlan;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.AlternateSubscritionObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.CheckBoxListener;
import com.obvomex.ObvoMex.ui.activity.AddCreditCardActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.adapter.InAppCoinAndLevelButtonAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.PackageUpgradeDownHandler;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to three sources: billing events, the plan checkbox, and row taps from the adapter. This
 * same instance is handed to the adapter in onViewCreated and to the billing manager in
 * initiateInlineCSS.
 */
public class CoinAndStatusLevelVipFragment extends BaseFragment implements BillingManager.BillingListener, CheckBoxListener, OnSubItemClickListener<BillingManager.Sku> {


    /**
     * Holds the locked content and its unlock options. It stays null when the arguments lack the
     * key; onSkuDetails then adds no rows and the list stays empty.
     */
    private AccessControlBean accessControlBean;

    /**
     * Type tags set on each Sku row and matched by onClick. onClick acts on only the iap, coin and
     * web tags, so a tap on a row with any other tag does nothing.
     */
    public final static String ITEM_TYPE_IAP_PURCHASE = "iap_purchase";
    public final static String ITEM_CAN_UNLOCK_WITH = "can_unlock_with";
    public final static String ITEM_TYPE_COIN_PURCHASE = "coin_purchase";
    public final static String ITEM_TYPE_WEB_PURCHASE_TYPE = "web_purchase";
    public final static String ITEM_TYPE_USER_LEVEL_STATUS = "user_level_status";

    /**
     * Identity hash of this fragment. The same key is passed to addListener, requestPurchase and
     * removeListener, which ties these three calls to one listener entry.
     */
    private int billingManagerRequestToken = hashCode();

    private Response item;
    private boolean fromAvpPlayer, fromAapPlayer;
    private RecyclerView lvSkus;
    private InAppCoinAndLevelButtonAdapter adapter;
    private WebView lableSubscriptionInfo;
    private SubscriptionControlBean subscriptionControl;
    /**
     * Rows shown in the list. onSkuDetails replaces this reference with the list it receives and
     * then appends rows to that list.
     */
    private List<BillingManager.Sku> mSkus;
    /**
     * Head HTML built once in initiateInlineCSS and placed before each WebView body.
     */
    private String inLineCSS;
    /**
     * Plan offered for web purchase. instantiatePackagePlan sets it only when the plan id is one
     * of the app's package ids; otherwise it stays null, and a null value sends a web-purchase tap
     * straight to the card screen.
     */
    private PackagePlan packagePlan = null;

    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_coin_and_level_user_status, container, false);

        // The bean is read here, before the view exists, so the player flags are ready for the
        // timer check in onViewCreated.
        if (getArguments() != null) {

            if (getArguments().containsKey("access_control_bean")) {
                accessControlBean = getArguments().getParcelable("access_control_bean");
            }
        }

        if (accessControlBean != null) {
            fromAvpPlayer = accessControlBean.isFromAvpPlayer();
            fromAapPlayer = accessControlBean.isFromAapPlayer();
        }

        return view;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lableSubscriptionInfo = view.findViewById(R.id.wvSubscriptionDetail);
        lvSkus = view.findViewById(R.id.lvSkus);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        lvSkus.setLayoutManager(linearLayoutManager);

        // Client-level subscription controls supply the HTML that setSubscriptionInfoText loads
        // into the WebView.
        subscriptionControl = AppSession.getInstance().getObvoMexClient().getSubscription_controls();

        // The adapter receives this empty list. onSkuDetails later swaps the field, so rows reach
        // the adapter only through clear and addItems.
        mSkus = new ArrayList<>();

        adapter = new InAppCoinAndLevelButtonAdapter(getActivity(), this,this,mSkus);
        lvSkus.setAdapter(adapter);

        // When the screen is opened from either player, the host activity is closed after 15
        // seconds whether or not the user acts.
        if (fromAvpPlayer || fromAapPlayer) {
            setTimerToDismiss();
        }

        // This must run before the WebView branch below, because it fills inLineCSS, which
        // loadDataInWebView puts in front of the body. It also starts billing or builds the rows.
        initiateInlineCSS();

        // The info WebView is shown only when the digital purchase has both a web product id and a
        // package plan id.
        if (accessControlBean != null && accessControlBean.getDigitalPurchase() != null &&
                !TextUtils.isEmpty(accessControlBean.getDigitalPurchase().getWeb_product_id()) &&
                !TextUtils.isEmpty(accessControlBean.getDigitalPurchase().getPackage_plan_id())) {
            lableSubscriptionInfo.setVisibility(View.VISIBLE);
            // A text zoom of 90 draws the page text at 90 percent of its normal size.
            lableSubscriptionInfo.getSettings().setTextZoom(90);
            setWebViewSetting(lableSubscriptionInfo);
            setSubscriptionInfoText();
        } else {
            lableSubscriptionInfo.setVisibility(View.GONE);
        }

    }

    private void initiateInlineCSS() {
        // Builds the HTML head placed before every WebView body. Links take the primary color and
        // have no underline, the listed elements use Roboto-Light, and the body is centered.
        inLineCSS = "<html><head>" +
                "<style>" +
                "a{color:x1x1xx;" +
                " text-decoration:none}" +
                " p span, div," +
                "div span p," +
                " h1, h2, h3, h4," +
                " h5, b, a, span{" +
                "font-family: Roboto-Light !important;} " +
                "body{margin:auto auto;text-align:center;" +
                "font-family: Roboto-Light !important;}" +
                "</style>" +
                "<meta name=\"viewport\" " +
                "content=\"width=device-width, " +
                "initial-scale=1.0\"></head>" +
                "<body>";

        // The viewport width is fixed to the physical screen width in pixels. For example, a
        // 1080-pixel-wide screen turns width=device-width into width=1080px.
        int deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        inLineCSS = inLineCSS.replace("device-width", deviceWidth + "px");
        // The text x1x1xx in the link rule is replaced with the primary color string returned by
        // AppUtils.
        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(getContext()));
        // Only the in-app unlock type binds billing, and in that case row building is left to the
        // billing callbacks. Every other type builds its rows at once from an empty list.
        // onDestroy applies the same test, so bind and unbind stay paired.
        if (shouldInitialiseBillingLibrary()) {
            ((BaseActivity) getBaseActivity()).getBillingManager().addListener(billingManagerRequestToken, this);
            ((BaseActivity) getBaseActivity()).getBillingManager().bind();
        } else {
            onSkuDetails(new ArrayList<>());
        }
    }


    /**
     * Closes the body and html tags opened in inLineCSS, so initiateInlineCSS must have run before
     * this is called.
     */
    private String getHTMLdataWithCSS(String htmlData) {
        return inLineCSS + htmlData + "</body></html>";
    }


    /**
     * Billing readiness leads straight to row building with a new empty list. The price shown
     * comes from the bean's own product Sku, not from a store query made here.
     */
    @Override
    public void onReady () {
        onSkuDetails(new ArrayList<>());
    }

    @Override
    public void onPurchase (BillingManager.Purchase purchase) {
        // Null purchases and purchases without a product id are ignored.
        if (purchase == null || StringUtils.isBlank(purchase.getProductId())) {
            return;
        }
        String productId = purchase.getProductId();
        // Only a purchase that matches this content's Android product id is broadcast and logged
        // as a charged event with the Sku's price and currency, and only that purchase closes the
        // host activity.
        if (accessControlBean != null && productId.equals(accessControlBean.getAndroidProductId())) {
            Intent intent = new Intent("user_product_purchase_success");
            intent.putExtra("purchase_product_id", productId);
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, accessControlBean.getTitle());
            AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(accessControlBean.getProductSku().getPriceAmmount(), accessControlBean.getProductSku().getPrice_currency_code(), "Android Play Store", purchase.getOrderId()), AppUtils.getItemDetail("Feed Card Purchase", accessControlBean.getTitle(), 1, null));
            getBaseActivity().getApplicationContext().sendBroadcast(intent);
            getBaseActivity().finish();
        }
        // Runs for every purchase with a non-blank product id, whether or not it matched this
        // content; in the matching case it runs after finish has been requested.
        ContentAccessUtil.addToUnlockContent(productId, accessControlBean);

    }

    @Override
    public void onPurchaseError (int error) {
        // Every error code leads to the same warning, and the code itself is not shown to the
        // user.
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    /**
     * This screen does not act on consume results or on the purchase list.
     */
    @Override
    public void onPurchaseConsumeError (int errorCode) {

    }

    @Override
    public void onPurchaseConsumed (BillingManager.Purchase purchase) {

    }

    @Override
    public void onGetPurchases (HashMap<String, BillingManager.Sku> purchases) {

    }

    @Override
    public void onSkuDetails (List<BillingManager.Sku> skuDetails) {
        // The incoming list becomes mSkus itself, so rows are appended to the caller's list.
        // onReady and initiateInlineCSS both pass a new ArrayList, which keeps that list mutable.
        mSkus = skuDetails;
        // unlock type 6: in-app purchase
        if (accessControlBean != null && accessControlBean.getUnlockType() == 6) {
            // The bean's Sku is changed in place. Its title becomes the CTA text, or the localized
            // purchase string with the price, and it is tagged as an in-app row.
            BillingManager.Sku sku = accessControlBean.getProductSku();
            if (accessControlBean.getProductSku() != null) {
                String price = sku.getPrice();

                if (!TextUtils.isEmpty(accessControlBean.getDigitalPurchase().getCta_text())) {
                    sku.setTitle(accessControlBean.getDigitalPurchase().getCta_text().trim());
                } else {
                    sku.setTitle(getString(R.string.or_purchase, price));
                }
                sku.setType(ITEM_TYPE_IAP_PURCHASE);
            } else {
                // Without a store Sku a bare row is still added, titled with an empty price.
                // Tapping it shows the fetch error in onClick when an Android product id is set.
                sku = new BillingManager.Sku();

                if (!TextUtils.isEmpty(accessControlBean.getDigitalPurchase().getCta_text())) {
                    sku.setTitle(accessControlBean.getDigitalPurchase().getCta_text().trim());
                } else {
                    sku.setTitle(getString(R.string.or_purchase, ""));
                }
                sku.setType(ITEM_TYPE_IAP_PURCHASE);
            }
            mSkus.add(sku);

            // A coin row is added only when the coin cost is positive. For example, a cost of 0
            // leaves only the in-app row and the status-level rows.
            if (accessControlBean.getCoinCost() > 0) {
                BillingManager.Sku coinsSkus = new BillingManager.Sku();
                coinsSkus.setType(ITEM_TYPE_COIN_PURCHASE);
                coinsSkus.setCoinAmmount(accessControlBean.getCoinCost());
                mSkus.add(coinsSkus);
            }
            // Runs before the ContentAccessUtil helpers, so they receive the bean after its plan
            // fields may already have been cleared.
            instantiatePackagePlan();
            ContentAccessUtil.addUserStatusLevels(getActivity(),accessControlBean,mSkus);


        // unlock type 11: web purchase with optional coins
        } else if (accessControlBean != null && accessControlBean.getUnlockType() == 11) {
            // The coin row comes first, then the web-purchase row, then the status levels; this
            // call order sets the order of rows in the list.
            if (accessControlBean.getCoinCost() > 0) {
                BillingManager.Sku coinsSkus = new BillingManager.Sku();
                coinsSkus.setType(ITEM_TYPE_COIN_PURCHASE);
                coinsSkus.setCoinAmmount(accessControlBean.getCoinCost());
                mSkus.add(coinsSkus);
            }
            instantiatePackagePlan();
            ContentAccessUtil.addWebPurchase(getActivity(), accessControlBean, mSkus);
            ContentAccessUtil.addUserStatusLevels(getActivity(),accessControlBean,mSkus);

        // unlock type 1: coin content
        } else if (accessControlBean != null && accessControlBean.getUnlockType() == 1) {
            // Coin content always adds a coin row, even when the cost is zero.
            BillingManager.Sku coinsSkus = new BillingManager.Sku();
            coinsSkus.setType(ITEM_TYPE_COIN_PURCHASE);
            coinsSkus.setCoinAmmount(accessControlBean.getCoinCost());
            mSkus.add(coinsSkus);
            instantiatePackagePlan();
            ContentAccessUtil.addWebPurchase(getActivity(), accessControlBean, mSkus);
            ContentAccessUtil.addUserStatusLevels(getActivity(),accessControlBean,mSkus);

        // unlock type 3: web purchase only
        } else if (accessControlBean != null && accessControlBean.getUnlockType() == 3) {
            // This type adds neither a coin row nor an in-app row.
            instantiatePackagePlan();
            ContentAccessUtil.addWebPurchase(getActivity(), accessControlBean, mSkus);
            ContentAccessUtil.addUserStatusLevels(getActivity(),accessControlBean,mSkus);

        }
        // An empty result leaves the adapter's current rows untouched. For example, a null bean
        // adds nothing and the list stays as it was.
        if(mSkus.size() > 0) {
            adapter.clear();
            adapter.addItems(mSkus);
        }
    }

    @Override
    public void onClick (View view, BillingManager.Sku item, int pos) {
        // Sends a tapped row to a flow based on its type tag. Tags other than the three cases fall
        // through with no action.
        switch (item.getType()) {
            case ITEM_TYPE_COIN_PURCHASE:
                if (accessControlBean != null) {
                    // Coin spending uses the bean's item id and coin cost, not the coin amount
                    // stored on the row.
                    unlockCoinCard(accessControlBean.getItemId(), accessControlBean.getCoinCost());
                }
                break;
            case ITEM_TYPE_IAP_PURCHASE:
                // With an Android product id set, the purchase needs the fetched Sku. Without one,
                // the Sku's own product id is used, provided an item id exists.
                if (accessControlBean != null && accessControlBean.getAndroidProductId() != null) {
                    if (accessControlBean.getProductSku() == null) {
                        showErrorIAPFetch();
                        return;
                    }
                    ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(billingManagerRequestToken, accessControlBean.getAndroidProductId(), "inapp");

                } else if (accessControlBean.getItemId() != null && accessControlBean.getProductSku() != null) {
                    ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(billingManagerRequestToken, accessControlBean.getProductSku().getProductId(), "inapp");

                }
                break;

            case ITEM_TYPE_WEB_PURCHASE_TYPE:
                MainUser mainUser = AppDelegate.getInstance().getMainUser();
                // Falls back to the card screen when no plan survived instantiatePackagePlan, when
                // the plan id was cleared, or when the user has no current package. Only a user
                // who has a package and is offered a plan reaches the upgrade or downgrade choice.
                if (packagePlan == null || TextUtils.isEmpty(accessControlBean.getDigitalPurchase().getPackage_plan_id()) || TextUtils.isEmpty(mainUser.getPackage_id())){
                    PackageUpgradeDownHandler.openCreditCardActivity(getActivity(), accessControlBean);
                } else {
                    checkStripeUpgradeOrDowngrade(accessControlBean.getDigitalPurchase().getPlan_type());
                }
                break;
        }
    }

    /**
     * Keeps the offered plan only when its id is among the app's package ids and it differs from
     * what the user already holds. For example, a user on package 42 whose plan type matches plan
     * 42 has the plan cleared, while the same id with a different plan type keeps it as a plan
     * change. A plan id that is not a decimal long makes parseLong throw NumberFormatException.
     */
    private void instantiatePackagePlan () {
        MainUser mainUser = AppDelegate.getInstance().getMainUser();

        if (accessControlBean != null && accessControlBean.getDigitalPurchase() != null &&
                accessControlBean.getDigitalPurchase().getPackagePlan() != null) {
            if (AppDelegate.getInstance().getPackageIds().containsKey(Long.parseLong(accessControlBean.getDigitalPurchase().getPackage_plan_id()))) {
                packagePlan = accessControlBean.getDigitalPurchase().getPackagePlan();
                if (!TextUtils.isEmpty(mainUser.getPackage_id()) && mainUser.getPackage_id().equalsIgnoreCase(accessControlBean.getDigitalPurchase().getPackage_plan_id()) && (!TextUtils.isEmpty(mainUser.getPackage_type())) && accessControlBean.getDigitalPurchase().getPlan_type() == getPlanType(mainUser.getPackage_type())) {
                    disablePackage();
                }
            } else {
                disablePackage();
            }
        }
    }

    /**
     * Clears the field and the bean's plan object and id together, so later checks that find an
     * empty plan id send web purchase to the card screen.
     */
    private void disablePackage () {
        packagePlan = null;
        accessControlBean.getDigitalPurchase().setPackage_plan(null);
        accessControlBean.getDigitalPurchase().setPackage_plan_id(null);
    }

    /**
     * Driven by the checkbox. Checking restores the saved plan and its id into the bean;
     * unchecking clears them from the bean but keeps packagePlan, so the user can check the box
     * again.
     */
    private void togglePackagePlanCheck (boolean isChecked) {
        if (accessControlBean.getDigitalPurchase() != null) {
            if (isChecked) {
                accessControlBean.getDigitalPurchase().setPackage_plan(packagePlan);
                accessControlBean.getDigitalPurchase().setPackage_plan_id(String.valueOf(packagePlan.get_id()));
            } else {
                accessControlBean.getDigitalPurchase().setPackage_plan(null);
                accessControlBean.getDigitalPurchase().setPackage_plan_id(null);
            }
        }
    }



    /**
     * Wraps the digital purchase in a TicketPurchaseRequest and opens the card screen with request
     * code 5. The feed id, title and content id extras are added only when they are non-empty.
     */
    private void openCreditCardActivity () {
        TicketPurchaseRequest requestObj = new TicketPurchaseRequest();
        if (accessControlBean != null && accessControlBean.getDigitalPurchase() != null) {
            Bundle bundle = new Bundle();
            requestObj.setDigitalPurchase(accessControlBean.getDigitalPurchase());
            Intent intent = new Intent(getActivity(), AddCreditCardActivity.class);
            bundle.putParcelable("purchase_ticket_req", requestObj);
            bundle.putBoolean("is_from_digital_purchase", true);

            if (!TextUtils.isEmpty(accessControlBean.getContent_id())) {
                bundle.putString("feed_id", accessControlBean.getContent_id());
            }

            if (!TextUtils.isEmpty(accessControlBean.getTitle())) {
                bundle.putString("news_feed_title", accessControlBean.getTitle());
            }

            if (!TextUtils.isEmpty(accessControlBean.getItemId())) {
                bundle.putString("content_id", accessControlBean.getItemId());
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 5);
        }
    }

    /**
     * The same test guards binding in initiateInlineCSS and unbinding in onDestroy, which keeps
     * the two paired.
     */
    private boolean shouldInitialiseBillingLibrary () {
        return accessControlBean != null && accessControlBean.getUnlockType() == 6;
    }

    private void showErrorIAPFetch () {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_fetch_product_error));
    }

    /**
     * Uses the client's custom coin name when one is set, otherwise the lowercased label. It then
     * either warns about a short balance or asks the user to confirm spending.
     */
    private void unlockCoinCard (final String contentId, final double coins) {
        String coinName = getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        // For example, a cost of 50 with a balance of 30 takes the warning path. A cost of 30 with
        // a balance of 30 goes on to confirmation, because the test is strictly greater than.
        if (coins > AppSession.getInstance().getMainUser().getCoinBalance()) {
            // When coin purchase is allowed, OK opens the profile screen's coin purchase view and
            // a Cancel button is added. Otherwise the message says purchase is off and only OK
            // appears.
            final boolean canPurchaseCoins = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();
            String warning = AppSession.getInstance().getObvoMexClient().canPurchaseCoins() ? getString(R.string.warning_msg_not_enough_coins, coinName) : getString(R.string.warning_msg_not_enough_coins_purchase_disabled, coinName, coinName);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStylePopUp)
                    .setMessage(warning)
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialog, int which) {
                            if (canPurchaseCoins) {
                                Intent purchaseIntent = new Intent(getActivity(), ProfileActivity.class);
                                purchaseIntent.setAction("show_purchase_coin");
                                startActivity(purchaseIntent);
                            }
                        }
                    });

            if (canPurchaseCoins) {
                builder.setNegativeButton(R.string.cancel, null);
            }

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // Dialog buttons exist only after show, so styling comes after it. The null checks
            // cover a button that was never added, such as Cancel when coins can't be bought.
            Button buttonOK = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (buttonOK != null) {
                buttonOK.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                buttonOK.setAllCaps(false);
            }

            Button buttonCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (buttonCancel != null) {
                buttonCancel.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                buttonCancel.setAllCaps(false);
            }
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStylePopUp)
                    .setMessage(getString(R.string.warning_msg_spent_coins, StringUtils.formatRelativeNumber(coins), coinName))
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialog, int which) {
                            // Coins are spent only after the user confirms.
                            requestUnlockCard(contentId, coins);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).create();
            alertDialog.show();

            Button buttonOK = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (buttonOK != null) {
                buttonOK.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                buttonOK.setAllCaps(false);
            }

            Button buttonCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (buttonCancel != null) {
                buttonCancel.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                buttonCancel.setAllCaps(false);
            }
        }
    }

    /**
     * Shows a wait dialog, then spends the coins. On success it marks the content unlocked
     * locally, sends the unlock request, refreshes the list and closes the host activity.
     */
    private void requestUnlockCard (final String contentId, final double coins) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(coins, new OnResultListener<Response>() {
            @Override
            public void onResult (Response response) {
                // Returns without touching any views when isAlive reports false.
                if (!isAlive()) {
                    return;
                }
                dismissProgressDialog();
                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }
                // The session user is updated before the server request is sent, and the request's
                // result is not awaited here.
                MainUser user = AppSession.getInstance().getMainUser();
                user.addUnlockedContent(contentId);
                APIRequest.Builder builder = RequestBuilder.getBuilder();
                builder.setPathIds(user.getId(), contentId);
                AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
                try {

                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    AndroidLogger.logException(ex.getMessage());
                }
                getBaseActivity().finish();
            }
        });
    }

    /**
     * Handler() binds to the looper of the calling thread, here the main thread from
     * onViewCreated. The null check covers a fragment that has been detached before the 15000 ms
     * have passed.
     */
    private void setTimerToDismiss () {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run () {
                if (getBaseActivity() != null) {
                    getBaseActivity().finish();
                }
            }
        }, 15 * 1000);
    }

    @Override
    public void onResume () {
        super.onResume();



        // The static flag is reset at once, so the fetch runs once per browser close and a later
        // resume does not repeat it.
        if (AppUtils.isAlternateBrowserClosed) {
            AppUtils.isAlternateBrowserClosed = false;
            getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);

            // The network calls run on a background thread, and the VIP result decides whether the
            // host activity closes.
            new Thread(new Runnable() {
                @Override
                public void run () {
                    try {
                        // With the flag on, only the VIP status is fetched and copied onto the
                        // session user. With it off, the whole user is fetched again and replaces
                        // the session user.
                        if(Constants.IS_MAROON5_ENABLE) {
                            Response response = RestContext.getAlternateSubscriptionInfo();
                            dismissProgressDialog();
                            if (response.isSuccess()) {
                                AlternateSubscritionObject alternateSubscritionObject = (AlternateSubscritionObject) response;
                                if (alternateSubscritionObject != null) {

                                    // The analytics event fires only when the status changes from
                                    // non-VIP to VIP, for example false before and true now.
                                    if(AppDelegate.getUserManager().getUser() != null && !AppDelegate.getUserManager().getUser().isObvoMexVip() && alternateSubscritionObject.is_obvomex_vip()){
                                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_SUBSCRIPTION, "");
                                    }

                                    AppSession.getInstance().getMainUser().setIs_obvomex_vip(alternateSubscritionObject.is_obvomex_vip());
                                    getBaseActivity().getApplicationContext().sendBroadcast(new Intent("alternate_subscription_response"));

                                }
                                if (alternateSubscritionObject.is_obvomex_vip()) {
                                    getBaseActivity().finish();
                                }
                            }
                        } else {
                            Response response = RestContext.getUser(AppSession.getInstance().getMainUser().getId());

                            dismissProgressDialog();
                            if (response.isSuccess()) {
                                MainUser user = (MainUser) response;
                                AppSession.getInstance().setMainUser(user);
                                getBaseActivity().getApplicationContext().sendBroadcast(new Intent("alternate_subscription_response"));
                                if (user.isObvoMexVip()) {
                                    getBaseActivity().finish();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        AndroidLogger.logException(ex.getMessage());
                        dismissProgressDialog();
                    }
                }
            }).start();
        }

    }


    /**
     * Zoom and wide viewport are turned off so the page follows the fixed-width viewport set in
     * inLineCSS; JavaScript is turned on.
     */
    private void setWebViewSetting (WebView wvView) {
        WebSettings webSettings = wvView.getSettings();
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        wvView.setWebViewClient(new WebViewClient() {
            // Every link is handled inside the app and the WebView never navigates. A mailto link
            // opens an email chooser, other URLs go to AppUtils.openUrl, and blank URLs are
            // dropped.
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url) {
                //If the overriding URL is mailto:, send an email
                if (!StringUtils.isBlank(url) && url.startsWith("mailto:")) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        MailTo mailTo = MailTo.parse(url);
                        Intent i = newEmailIntent(mailTo.getTo());
                        activity.startActivity(Intent.createChooser(i, "Send email..."));
                    }
                } else if (!StringUtils.isBlank(url)) {
                    AppUtils.openUrl(getActivity(), url, true, true, null);
                }
                return true;
            }

        });

    }

    private void setSubscriptionInfoText () {
        // Nothing is loaded when the client's Android info text is blank, which leaves the visible
        // WebView empty.
        if (!StringUtils.isBlank(subscriptionControl.getSubscription_info_android())) {
            loadDataInWebView(lableSubscriptionInfo, subscriptionControl.getSubscription_info_android());
        }
    }

    private void loadDataInWebView (WebView webView, String webData) {
        // The asset-folder base URL lets relative references in the HTML resolve against the app's
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", getHTMLdataWithCSS(webData), "text/html", "UTF-8", "");
    }

    /**
     * Builds a SENDTO intent with a mailto URI for the parsed address.
     */
    private Intent newEmailIntent (String address) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
    }


    @Override
    public void onDestroy () {
        super.onDestroy();

        // Errors from unbind are logged and swallowed so that destruction completes.
        if (shouldInitialiseBillingLibrary()) {
            ((BaseActivity) getBaseActivity()).getBillingManager().removeListener(billingManagerRequestToken);
            try {
                ((BaseActivity) getBaseActivity()).getBillingManager().unbind();
            } catch (Exception ex) {
                AndroidLogger.logException(ex.getMessage());
            }
        }
    }

    /**
     * Checkbox changes from the adapter move the plan into or out of the bean.
     */
    @Override
    public void onCheckChanged (boolean isChecked) {
        togglePackagePlanCheck(isChecked);
    }

    /**
     * When the user's package id equals the plan id, the choice depends on the plan type. Monthly
     * (0) shows a downgrade and annual (1) an upgrade. Season pass (2) is a downgrade for an
     * annual user and an upgrade otherwise. Fixed price (3) is an upgrade from monthly and a
     * downgrade from annual or season pass; a user on fixed price or an unknown type gets no
     * dialog.
     */
    private void checkStripeUpgradeOrDowngrade (int planType) {
        MainUser mainUser = AppDelegate.getInstance().getMainUser();
        if (packagePlan != null && mainUser.getPackage_id().equalsIgnoreCase(accessControlBean.getDigitalPurchase().getPackage_plan_id())) {
            switch (planType) {
                case 0:
                    PackageUpgradeDownHandler.showDownGradePackageDialogue(getActivity(), accessControlBean);
                    break;
                case 1:
                    PackageUpgradeDownHandler.showUpgradePackageDialogue(getActivity(), accessControlBean);
                    break;
                case 2:
                    if (getPlanType(mainUser.getPackage_type()) == 1) {
                        PackageUpgradeDownHandler.showDownGradePackageDialogue(getActivity(), accessControlBean);
                    } else {
                        PackageUpgradeDownHandler.showUpgradePackageDialogue(getActivity(), accessControlBean);
                    }
                    break;
                case 3:
                    if (getPlanType(mainUser.getPackage_type()) == 0) {
                        PackageUpgradeDownHandler.showUpgradePackageDialogue(getActivity(), accessControlBean);
                    } else if (getPlanType(mainUser.getPackage_type()) == 1 || getPlanType(mainUser.getPackage_type()) == 2) {
                        PackageUpgradeDownHandler.showDownGradePackageDialogue(getActivity(), accessControlBean);
                    }
                    break;
                default:
                    break;
            }
        } else if (packagePlan != null && mainUser.getPackage_id() != accessControlBean.getDigitalPurchase().getPackage_plan_id()) {
            // A plan whose rank number is lower than the user's package rank counts as an upgrade.
            // For example, plan rank 1 against user rank 3 shows the upgrade dialog, and equal
            // ranks show the downgrade dialog.
            if (packagePlan.getPackage_rank() < mainUser.getPackage_rank()) {
                PackageUpgradeDownHandler.showUpgradePackageDialogue(getActivity(), accessControlBean);
            } else {
                PackageUpgradeDownHandler.showDownGradePackageDialogue(getActivity(), accessControlBean);
            }
        }
    }

    /**
     * Maps a subscription key, ignoring case, to 0 for monthly, 1 for annually, 2 for season pass
     * and 3 for fixed price. Any other key gives -1, which matches no case in
     * checkStripeUpgradeOrDowngrade, and a null key throws NullPointerException.
     */
    private static int getPlanType (String packageSubscriptionType) {
        if (packageSubscriptionType.equalsIgnoreCase(Constants.SubscriptionTypeOrderedValue.MONTHLY.getKey())) {
            return 0;
        } else if (packageSubscriptionType.equalsIgnoreCase(Constants.SubscriptionTypeOrderedValue.ANNUALLY.getKey())) {
            return 1;
        } else if (packageSubscriptionType.equalsIgnoreCase(Constants.SubscriptionTypeOrderedValue.SEASON_PASS.getKey())) {
            return 2;
        } else if (packageSubscriptionType.equalsIgnoreCase(Constants.SubscriptionTypeOrderedValue.FIXED_PRICE.getKey())) {
            return 3;
        } else {
            return -1;
        }
    }

}
