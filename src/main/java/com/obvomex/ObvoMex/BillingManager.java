/*
 * Wraps the Play Store in-app billing AIDL service (API version 6) for one host activity. bind()
 * connects, and when onServiceConnected fires, every registered listener gets onReady; after that,
 * SKU lookups, purchase flows, consumption and owned-purchase queries can be issued. Listeners are
 * kept per integer request token, and SKU, consumption and get-purchases results are routed by
 * that token. Purchase results from onActivityResult and from the subscription scan go to the
 * single most recently added listener instead. Blocking queries run on new worker threads, while
 * the buy methods call the service on the caller's thread and launch the returned PendingIntent
 * with request code 200, whose result the host must forward to onActivityResult.
 */
package com.obvomex.ObvoMex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.vending.billing.IInAppBillingService;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
    /**
     * Product type string passed to the service for one-time products; requestGetSubsPurchasesAll
     * also uses the literal "inapp" for its fallback query.
     */
    public static final String PURCHASE_TYPE_IN_APP = "inapp";
    public static final String PURCHASE_TYPE_SUBSCRIPTION = "subs";
    /**
     * Value of the service's RESPONSE_CODE (and of consumePurchase's return) that means the call
     * succeeded; every other value is treated as an error.
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * Request code for every launched buy flow; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int REQ_CODE = 200;
    /**
     * Billing API version sent with every service call in this class.
     */
    private static final int BILLING_API_VERSION = 6;
    /**
     * Static, so all instances share one main-looper handler; results posted through it reach
     * listeners on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected runs and set back to null on disconnect.
     */
    private IInAppBillingService mService;
    private Activity hostActivity;
    /**
     * Maps request tokens to listeners. A token with no entry receives nothing: callers either
     * check containsKey first or hit an exception that is caught and logged.
     */
    private HashMap<Integer, BillingListener> requestTokenBillingListener = new HashMap<>();
    /**
     * The most recently added listener, which receives onPurchase from onActivityResult and from
     * requestGetSubsPurchasesAll regardless of token.
     */
    private BillingListener billingListener;
    /**
     * Set only by the connection callbacks; requestSkuDetails and the four buy methods return
     * without any callback while it is false.
     */
    private boolean serviceBound = false;
    /**
     * Product ids gathered across the pages of requestGetPurchases. This class only appends to it,
     * so each callback also includes ids from earlier pages and earlier queries.
     */
    private ArrayList<String> arrayInAppPurchaseItemList = new ArrayList<>();
    /**
     * Static and shared by every instance, although it is assigned through the instance setter.
     */
    private static DeadObjectNotify deadObjectNotify;

    ServiceConnection mServiceConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the service reference here makes unbind skip unbindService after the
            // connection is lost.
            mService = null;
            serviceBound = false;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            serviceBound = true;
            // Every listener registered so far gets onReady, so callers that registered before
            // binding learn when the service calls become possible; this callback runs on the main
            // thread.
            Iterator<Integer> keys = requestTokenBillingListener.keySet().iterator();
            while (keys.hasNext()) {
                BillingListener value = requestTokenBillingListener.get(keys.next());
                value.onReady();
            }
        }
    };


    /**
     * Must be set before bind() and before any buy method, since both use this activity for
     * binding, the package name and launching the flow.
     */
    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    /**
     * Registers the listener under its token and also makes it the current listener for purchase
     * results.
     */
    public void addListener(int requestToken, BillingListener billingListener) {
        requestTokenBillingListener.put(requestToken, billingListener);//track all listeners
        this.billingListener = billingListener;//track current listener
    }

    /**
     * The current listener is cleared whatever token is passed, so after any removal
     * onActivityResult delivers nothing until addListener runs again.
     */
    public void removeListener(int requestToken) {
        requestTokenBillingListener.remove(requestToken);
        billingListener = null;
    }

    public void bind() {
        // The explicit package restricts the bind to the Play Store billing service; implicit
        // service intents are rejected on Android 5.0 and later.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous: serviceBound stays false and mService null until
        // onServiceConnected runs.
        hostActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        try {
            // Unbinds only when a connection is actually live and a host exists; failures from
            // unbindService are logged rather than thrown.
            if (mService != null && hostActivity != null && isServiceBound()) {
                hostActivity.unbindService(mServiceConn);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Queries details for skuList under the given type. When the flag is set, the same ids are
     * queried again as one-time products and the results are appended. For example, ids [a, b]
     * with type subs, where a is a subscription and b a one-time product, yield [a] and then [b],
     * delivered as [a, b].
     */
    public void requestSkuDetails(final int requestToken, ArrayList<String> skuList,
                                  final String type, boolean isFixedPriceProductIsThere) {
        // Not bound yet: the request is dropped and no listener is called.
        if (!serviceBound) {
            L.w("service is not bound yet.");
            return;
        }
        final Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        // getSkuDetails is a blocking remote call, so it runs on a new worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle skuDetails = mService.getSkuDetails(BILLING_API_VERSION,
                            AppDelegate.getInstance().getContext().getPackageName(), type, querySkus);
                    // A non-zero code skips parsing and reports an empty list instead.
                    int response = skuDetails.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                        final List<Sku> skuList = getSkuListFromStringList(responseList);
                        if (isFixedPriceProductIsThere) {

                            // The second lookup reuses the same id bundle; if it fails, only the
                            // first type's results are delivered.
                            Bundle skuDetailsInaap = mService.getSkuDetails(BILLING_API_VERSION,
                                    AppDelegate.getInstance().getContext().getPackageName(), PURCHASE_TYPE_IN_APP, querySkus);
                            int responsePrice = skuDetailsInaap.getInt("RESPONSE_CODE");
                            if (responsePrice == 0) {
                                ArrayList<String> responseListPrice = skuDetailsInaap.getStringArrayList("DETAILS_LIST");
                                skuList.addAll(getSkuListFromStringList(responseListPrice));
                            }
                        }
                        // The token is checked when the response arrives, so a listener removed
                        // meanwhile receives nothing.
                        if (requestTokenBillingListener.containsKey(requestToken)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        requestTokenBillingListener.get(requestToken).
                                                onSkuDetails(skuList);
                                    } catch (Exception e) {
                                        AndroidLogger.logException(e.getMessage());
                                    }
                                }
                            });
                        }
                    } else {
                        // This error path calls the listener directly on the worker thread rather
                        // than through the handler.
                        try {
                            requestTokenBillingListener.get(requestToken).
                                    onSkuDetails(new ArrayList<Sku>());
                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
        }).start();
    }


    /**
     * This method start the payment procedure
     * on Google Play.
     *
     * @param requestToken
     * @param sku
     */
    public void requestPurchase(int requestToken, String sku, String type) {
        // No callback at all when the service is not bound yet.
        if (!serviceBound) {
            return;
        }
        try {

            MainUser mainUser = AppDelegate.getInstance().getMainUser();
            // The signed-in user's email, or an empty string when no user is available, is sent as
            // the developer payload.
            String developerPayload = (mainUser != null ? mainUser.getEmail() : "");
            Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION,
                    hostActivity.getPackageName(), sku, type, developerPayload);
            // On success the purchase flow starts and its outcome arrives later via
            // onActivityResult; any other code goes straight to the token's onPurchaseError.
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                // Launches the buy flow with REQ_CODE, an empty fill-in intent and zero flag
                // values, so onActivityResult can recognise the result.
                hostActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        REQ_CODE, new Intent(), 0, 0, 0);
            } else {
                requestTokenBillingListener.get(requestToken).onPurchaseError(response);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Same flow as requestPurchase, except the caller supplies the developer payload instead of
     * the user's email.
     */
    public void requestPurchaseInPackage(int requestToken, String sku, String type, String purchasePayload) {
        if (!serviceBound) {
            return;
        }
        try {

            String developerPayload = purchasePayload;

            Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION,
                    hostActivity.getPackageName(), sku, type, developerPayload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                hostActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        REQ_CODE, new Intent(), 0, 0, 0);
            } else {
                requestTokenBillingListener.get(requestToken).onPurchaseError(response);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Buys sku as a replacement for skuToBeUpgradeFrom through getBuyIntentExtraParams, with the
     * email or an empty string as payload. The result again arrives through onActivityResult.
     */
    public void requestUpgradePurchase(int requestToken, String skuToBeUpgradeFrom, String sku, String type) {
        if (!serviceBound) {
            return;
        }
        try {

            MainUser mainUser = AppDelegate.getInstance().getMainUser();
            String developerPayload = (mainUser != null ? mainUser.getEmail() : "");
            Bundle proration = new Bundle();
            ArrayList<String> upgradeSkuList = new ArrayList<>(1);
            upgradeSkuList.add(skuToBeUpgradeFrom);
            // The extra-params bundle names the single SKU being replaced and turns proration on.
            proration.putStringArrayList("skusToReplace", upgradeSkuList);
            proration.putBoolean("replaceSkusProration", true);
            Bundle buyIntentBundle = mService.getBuyIntentExtraParams(BILLING_API_VERSION,
                    hostActivity.getPackageName(), sku, type, developerPayload, proration);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                hostActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        REQ_CODE, new Intent(), 0, 0, 0);
            } else {
                requestTokenBillingListener.get(requestToken).onPurchaseError(response);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Upgrade flow identical to requestUpgradePurchase, but with a caller-supplied developer
     * payload.
     */
    public void requestUpgradePurchasePackages(int requestToken, String skuToBeUpgradeFrom, String sku, String type, String purchasePayload) {
        if (!serviceBound) {
            return;
        }
        try {

            String developerPayload = purchasePayload;

            Bundle proration = new Bundle();
            ArrayList<String> upgradeSkuList = new ArrayList<>(1);
            upgradeSkuList.add(skuToBeUpgradeFrom);
            proration.putStringArrayList("skusToReplace", upgradeSkuList);
            proration.putBoolean("replaceSkusProration", true);
            Bundle buyIntentBundle = mService.getBuyIntentExtraParams(BILLING_API_VERSION,
                    hostActivity.getPackageName(), sku, type, developerPayload, proration);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                hostActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        REQ_CODE, new Intent(), 0, 0, 0);
            } else {
                requestTokenBillingListener.get(requestToken).onPurchaseError(response);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Consumes the purchase by its token on a worker thread. A return value of 0 reports
     * onPurchaseConsumed with the same purchase object; any other value reports
     * onPurchaseConsumeError with that code.
     */
    public void requestConsumePurchase(final int requestToken, final Purchase purchase) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Any exception here, including one thrown when the service is not connected,
                    // is only logged and the listener is never called.
                    final int response = mService.consumePurchase(BILLING_API_VERSION,
                            AppDelegate.getInstance().getContext().getPackageName(), purchase.getPurchaseToken());
                    if (requestTokenBillingListener.containsKey(requestToken)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response == RESULT_SUCCESS)
                                    requestTokenBillingListener.get(requestToken).onPurchaseConsumed(purchase);
                                else
                                    requestTokenBillingListener.get(requestToken).onPurchaseConsumeError(response);
                            }
                        });
                    }

                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Fetches one page of owned purchases of the given type and starts a separate consume thread
     * for each. No continuation token is followed, so only that page is consumed.
     */
    public void consumeAllPurchases(final int requestToken, final String purchaseType, final String continuationToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle billInfo = mService.getPurchases(BILLING_API_VERSION,
                            AppDelegate.getInstance().getContext().getPackageName(), purchaseType, continuationToken);
                    if (null != billInfo && billInfo.getInt("RESPONSE_CODE") == RESULT_SUCCESS) {
                        ArrayList<String> list = billInfo.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        if (null != list) {
                            for (String strPurDetails : list) {
                                // Each data string is turned into a Purchase; the consumption
                                // result is reported under this manager's hash code, not under
                                // requestToken, so only a listener registered with that key hears
                                // it.
                                Purchase purchase = ConversionHelper.objectFromJson(strPurDetails, Purchase.class);
                                requestConsumePurchase(BillingManager.this.hashCode(), purchase);
                            }
                        }
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Pages through owned purchases. Each page's ids are appended to the shared list, and a
     * non-empty continuation token starts a new thread for the next page. For example, page one
     * [a, b] with token t, then page two [c] with no token, gives one callback with a, b and c.
     */
    public void requestGetPurchases(final int requestToken, final String purchaseType, final String continuationToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle billInfo = mService.getPurchases(BILLING_API_VERSION,
                            AppDelegate.getInstance().getContext().getPackageName(), purchaseType, continuationToken);
                    if (null != billInfo && billInfo.getInt("RESPONSE_CODE") == RESULT_SUCCESS) {
                        ArrayList<String> listItemId = billInfo.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> list = billInfo.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        if (null != listItemId) {
                            arrayInAppPurchaseItemList.addAll(listItemId);
                            // The last page is recognised by a null or empty continuation token;
                            // only then is the accumulated result delivered.
                            String token = billInfo.getString("INAPP_CONTINUATION_TOKEN");
                            if (null != token && !token.equals("")) {
                                requestGetPurchases(requestToken, purchaseType, token);
                            } else {
                                sendGetPurchasesResultInCallback(requestToken);
                            }
                        } else {
                            // A successful page without an id list still delivers what earlier
                            // pages gathered; with nothing gathered, no callback is made.
                            if (arrayInAppPurchaseItemList.size() > 0)
                                sendGetPurchasesResultInCallback(requestToken);
                        }
                    } else {
                        // On a failed or missing response, accumulated ids are delivered. With
                        // nothing gathered, an error code yields an empty map, but a null bundle
                        // yields no callback at all.
                        if (arrayInAppPurchaseItemList.size() > 0)
                            sendGetPurchasesResultInCallback(requestToken);
                        else if (arrayInAppPurchaseItemList.size() == 0) {
                            if (billInfo != null && billInfo.getInt("RESPONSE_CODE") != RESULT_SUCCESS)
                                sendGetPurchasesResultInCallback(requestToken);
                        }
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
        }).start();

    }

    /**
     * Builds the Sku list from the shared ids on the calling thread, then posts twice. The
     * listener therefore runs two main-loop turns later, provided its token is still registered at
     * both points.
     */
    private void sendGetPurchasesResultInCallback(final int requestToken) {
        final List<Sku> listSku = getSkuListFromProductIdList(arrayInAppPurchaseItemList);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (requestTokenBillingListener.containsKey(requestToken)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Keyed by product id, so duplicate ids collapse into one entry, with
                            // the last Sku kept.
                            HashMap<String, Sku> list = new HashMap<>();
                            for (Sku sku : listSku) {
                                list.put(sku.getSku(), sku);
                            }
                            try {
                                requestTokenBillingListener.get(requestToken).
                                        onGetPurchases(list);
                            } catch (Exception e) {
                                AndroidLogger.logException(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses each JSON details string into a Sku. A JSONException stops the loop, so entries
     * parsed before the bad one are returned and the rest are dropped. A null list throws outside
     * this catch and is handled by the caller's handler.
     */
    private List<Sku> getSkuListFromStringList(ArrayList<String> responseList) {
        List<Sku> list = new ArrayList<>();

        try {
            for (String s : responseList) {
                JSONObject obj = new JSONObject(s);
                String productId = obj.optString("productId");
                String price = obj.optString("price");
                String title = obj.optString("title");
                String description = obj.optString("description");
                String type = obj.optString("type");
                String priceCurrencyCode = obj.optString("price_currency_code");
                // optLong and optString fall back to 0 and an empty string when a key is absent,
                // so a missing price gives a price amount of 0.
                long priceAmountMicros = obj.optLong("price_amount_micros");
                // Cuts the title at its first "(", so "Gold Pack (App)" becomes "Gold Pack " with
                // the trailing space kept; titles without "(" are unchanged.
                if (!StringUtils.isBlank(title) && title.contains("("))
                    title = title.substring(0, title.indexOf("("));
                Sku sku = new Sku();
                sku.setSku(productId);
                sku.setPrice(price);
                sku.setTitle(title);
                sku.setDescription(description);
                sku.setType(type);
                sku.setPrice_currency_code(priceCurrencyCode);
                sku.setPrice_amount_micros(priceAmountMicros);
                list.add(sku);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Produces Skus carrying only the product id; price, title and the other fields stay null or
     * zero.
     */
    private List<Sku> getSkuListFromProductIdList(ArrayList<String> arrayInAppPurchaseItemList) {
        List<Sku> list = new ArrayList<>();

        try {
            for (String productId : arrayInAppPurchaseItemList) {

                Sku sku = new Sku();
                sku.setSku(productId);
                list.add(sku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The host activity must forward its results here. Only REQ_CODE with RESULT_OK is parsed, so
     * a cancelled flow produces no callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQ_CODE) {
            // Read before the result code is checked, so a null data intent throws here even when
            // the user cancelled.
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (resultCode == hostActivity.RESULT_OK) {
                try {
                    // productId, orderId, purchaseToken, purchaseTime and purchaseState are
                    // required. If any is missing, the JSONException is logged and no onPurchase
                    // follows. The developer payload is not copied into this Purchase.
                    JSONObject obj = new JSONObject(purchaseData);
                    String productId = obj.getString("productId");
                    String orderId = obj.getString("orderId");
                    String purchaseToken = obj.getString("purchaseToken");
                    // autoRenewing is optional and defaults to false when absent or not a boolean.
                    boolean autoRenewing = false;
                    try {
                        autoRenewing = obj.getBoolean("autoRenewing");
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    long purchaseTime = obj.getLong("purchaseTime");
                    int purchaseState = obj.getInt("purchaseState");
                    Purchase purchase = new Purchase();
                    purchase.setProductId(productId);
                    purchase.setOrderId(orderId);
                    purchase.setPurchaseToken(purchaseToken);
                    purchase.setAutoRenewing(autoRenewing);
                    purchase.setPurchaseState(purchaseState);
                    purchase.setPurchaseTime(purchaseTime);
                    // Delivered to the current listener, not to a token-keyed one, and on the
                    // thread that called onActivityResult.
                    if (billingListener != null)
                        billingListener.onPurchase(purchase);
                } catch (JSONException e) {

                    AndroidLogger.logException(e.getMessage());
                }
            }
        }
    }

    public boolean isServiceBound() {
        return serviceBound;
    }

    /**
     * Reports owned purchases to the current listener on the worker thread. Every parsed entry of
     * purchaseType is sent to onPurchase. If none was parsed, a one-time query is made and only
     * the first entry matching Constants.IAP_VIP_NON_RENEWABLE is reported. If still nothing was
     * found, onPurchase(null) tells the listener no purchase exists.
     */
    public void requestGetSubsPurchasesAll(final int requestToken, final String purchaseType, final String continuationToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Bundle billInfo = mService.getPurchases(BILLING_API_VERSION,
                            AppDelegate.getInstance().getContext().getPackageName(), purchaseType, continuationToken);
                    boolean isMyProductFound = false;

                    //subscription product for renewable
                    if (null != billInfo && billInfo.getInt("RESPONSE_CODE") == RESULT_SUCCESS) {
                        ArrayList<String> list = billInfo.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                try {

                                    JSONObject jsonObject = new JSONObject(list.get(i));
                                    String productId = jsonObject.optString("productId");
                                    String orderId = jsonObject.optString("orderId");
                                    String purchaseToken = jsonObject.optString("purchaseToken");
                                    boolean autoRenewing = jsonObject.optBoolean("autoRenewing");
                                    long purchaseTime = jsonObject.optLong("purchaseTime");
                                    int purchaseState = jsonObject.optInt("purchaseState");
                                    // Stays empty when the entry has no developerPayload string.
                                    String devPayload = "";

                                    try {
                                        devPayload = jsonObject.getString("developerPayload");
                                    } catch (Exception e) {
                                        // payload is optional
                                    }
                                    Purchase purchase = new Purchase();
                                    purchase.setProductId(productId);
                                    purchase.setOrderId(orderId);
                                    purchase.setPurchaseToken(purchaseToken);
                                    purchase.setAutoRenewing(autoRenewing);
                                    purchase.setPurchaseState(purchaseState);
                                    purchase.setPurchaseTime(purchaseTime);
                                    purchase.setDeveloperPayload(devPayload);
                                    // Set for each parsed entry even when no listener is attached,
                                    // which suppresses both the fallback query and the null
                                    // callback.
                                    isMyProductFound = true;
                                    if (billingListener != null)
                                        billingListener.onPurchase(purchase);
                                } catch (JSONException e) {
                                    L.e(e);
                                    // A malformed entry ends the scan; entries before it have
                                    // already been reported.
                                    break;
                                }
                            }
                        }
                    }

                    if (!isMyProductFound) {
                        //one time purchase case
                        billInfo = mService.getPurchases(BILLING_API_VERSION,
                                AppDelegate.getInstance().getContext().getPackageName(), "inapp", continuationToken);
                        if (null != billInfo && billInfo.getInt("RESPONSE_CODE") == RESULT_SUCCESS) {
                            ArrayList<String> list = billInfo.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            if (null != list && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Unlike the first loop, a JSONException here reaches the
                                    // outer catch, so neither a match nor onPurchase(null) is
                                    // delivered.
                                    JSONObject jsonObject = new JSONObject(list.get(i));
                                    // Missing keys become empty strings, so an entry without
                                    // productId can never match the product constant below.
                                    String productId = checkIfNotNull(jsonObject, "productId");
                                    String orderId = checkIfNotNull(jsonObject, "orderId");
                                    String purchaseToken = checkIfNotNull(jsonObject, "purchaseToken");

                                    long purchaseTime = jsonObject.optLong("purchaseTime");
                                    int purchaseState = jsonObject.optInt("purchaseState");
                                    String developerPayload = null;
                                    try {
                                        developerPayload = jsonObject.optString("developerPayload");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    Purchase purchase = new Purchase();
                                    purchase.setProductId(productId);
                                    purchase.setOrderId(orderId);
                                    purchase.setPurchaseToken(purchaseToken);
                                    purchase.setAutoRenewing(false);
                                    purchase.setPurchaseState(purchaseState);
                                    purchase.setPurchaseTime(purchaseTime);
                                    purchase.setDeveloperPayload(developerPayload);
                                    // The comparison ignores case; only the first matching entry
                                    // is considered, and the loop stops there even when no
                                    // listener is attached.
                                    if (purchase.getProductId().equalsIgnoreCase(Constants.IAP_VIP_NON_RENEWABLE)) {
                                        if (billingListener != null) {
                                            billingListener.onPurchase(purchase);
                                            isMyProductFound = true;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Reached when neither query reported anything, including when both responses
                    // failed or were empty.
                    if (!isMyProductFound) {
                        if (billingListener != null)
                            billingListener.onPurchase(null);
                    }
                } catch (Exception e) {

                    // DeadObjectException means the remote billing process died; the registered
                    // observer is told so it can react, and the error is logged either way.
                    if (e instanceof DeadObjectException) {
                        callDeadObjectNotify();
                    }
                    L.e(e);
                }
            }
        }).start();

    }

    /**
     * Writes the static field, so the latest observer replaces the previous one for every
     * instance.
     */
    public void setDeadObjectNotify(DeadObjectNotify deadObjectNotify) {
        this.deadObjectNotify = deadObjectNotify;
    }

    public void callDeadObjectNotify() {
        if (deadObjectNotify != null)
            deadObjectNotify.findDeadObject();

    }


    /**
     * Callbacks from this manager. onReady fires when the service connects; onPurchase may receive
     * null from requestGetSubsPurchasesAll to mean that no matching purchase was found.
     */
    public interface BillingListener {
        void onReady();

        void onPurchase(Purchase purchase);

        void onPurchaseError(int responseCode);

        void onPurchaseConsumed(Purchase purchase);

        void onPurchaseConsumeError(int responseCode);

        void onSkuDetails(List<Sku> skuList);

        void onGetPurchases(HashMap<String, Sku> purchaseList);

    }

    /**
     * Notified when a service call fails because the billing process is gone.
     */
    public interface DeadObjectNotify {
        void findDeadObject();
    }

    /**
     * The second parameter is the JSON key to read, whatever it is called; a missing key returns
     * an empty string instead of throwing.
     */
    public String checkIfNotNull(JSONObject jsonObject, String productId) {
        try {
            String proId = jsonObject.getString(productId);
            return proId;
        } catch (Exception e) {
            // missing key falls back to an empty string
        }
        return "";
    }


    /**
     * Parcelable product description. The parcel constructor must read fields in exactly the order
     * writeToParcel writes them, or values shift into the wrong fields.
     */
    public static class Sku implements Parcelable {

        public static final Creator<Sku> CREATOR = new Creator<Sku>() {
            @Override
            public Sku createFromParcel(Parcel in) {
                return new Sku(in);
            }

            @Override
            public Sku[] newArray(int size) {
                return new Sku[size];
            }
        };
        private String title;
        private String description;
        private String sku;
        private String price;
        private String type;
        private String productId;
        private String price_currency_code;
        private long price_amount_micros;
        /**
         * Not set anywhere in this class, but carried through the parcel together with the other
         * fields.
         */
        private double coinAmmount;

        /**
         * Optional attached purchase record, written as a nested parcelable and read with its own
         * class loader.
         */
        private DigitalPurchase digitalPurchase;

        public DigitalPurchase getDigitalPurchase() {
            return digitalPurchase;
        }

        public void setDigitalPurchase(DigitalPurchase digitalPurchase) {
            this.digitalPurchase = digitalPurchase;
        }

        public Sku() {
        }

        /**
         * The order is title, description, sku, price, type, productId, currency code, micros,
         * coin amount, then the nested purchase; it mirrors writeToParcel.
         */
        protected Sku(Parcel in) {
            title = in.readString();
            description = in.readString();
            sku = in.readString();
            price = in.readString();
            type = in.readString();
            productId = in.readString();
            price_currency_code = in.readString();
            price_amount_micros = in.readLong();
            coinAmmount = in.readDouble();
            digitalPurchase = in.readParcelable(DigitalPurchase.class.getClassLoader());
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSku() {
            return sku;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Converts micros into currency units; for example, 1990000 micros becomes 1.99. A missing
         * amount (0) gives 0.0.
         */
        public double getPriceAmmount() {
            double price = (price_amount_micros / 1000000.0);
            return price;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getPrice_currency_code() {
            return price_currency_code;
        }

        public void setPrice_currency_code(String price_currency_code) {
            this.price_currency_code = price_currency_code;
        }

        public void setPrice_amount_micros(long price_amount_micros) {
            this.price_amount_micros = price_amount_micros;
        }

        public double getCoinAmmount() {
            return coinAmmount;
        }

        public void setCoinAmmount(double coinAmmount) {
            this.coinAmmount = coinAmmount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(title);
            parcel.writeString(description);
            parcel.writeString(sku);
            parcel.writeString(price);
            parcel.writeString(type);
            parcel.writeString(productId);
            parcel.writeString(price_currency_code);
            parcel.writeLong(price_amount_micros);
            parcel.writeDouble(coinAmmount);
            // The nested purchase is written with the same flags this parcel was written with;
            // null is allowed and reads back as null.
            parcel.writeParcelable(digitalPurchase, i);
        }
    }

    /**
     * Holder for one purchase, filled in by onActivityResult, requestGetSubsPurchasesAll and the
     * conversion used in consumeAllPurchases. requestConsumePurchase needs its purchaseToken.
     */
    public static class Purchase {
        private String packageName;
        private String orderId;
        private String productId;
        private String purchaseToken;
        private boolean autoRenewing;
        private long purchaseTime;
        private int purchaseState;
        private String developerPayload;

        public String getDeveloperPayload() {
            return developerPayload;
        }

        public void setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public void setAutoRenewing(boolean autoRenewing) {
            this.autoRenewing = autoRenewing;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
        }

        public void setPurchaseState(int purchaseState) {
            this.purchaseState = purchaseState;
        }
    }
}
