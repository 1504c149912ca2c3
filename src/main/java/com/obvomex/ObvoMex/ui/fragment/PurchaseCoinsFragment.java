/*
 * Lists coin packs for sale, buys them through the host activity's BillingManager and then credits
 * the coins on the server through CoinManager. A static table, built once from string resources,
 * maps each product SKU to its pack. onCreate registers this fragment as a billing listener under
 * its hashCode token and rebinds the manager; the resulting onReady asks for SKU details, and
 * onSkuDetails writes store prices into the table and fills the adapter sorted by coin count. A
 * Buy tap starts a purchase: onPurchase sends analytics and asks for consumption, and
 * onPurchaseConsumed credits the pack, after which the balance is fetched again into the menu's
 * coin counter. Server calls run on plain threads and post their results back to the UI thread.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.PurchaseCoinAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class PurchaseCoinsFragment extends BaseFragment implements BillingManager.BillingListener, OnSubItemClickListener<PurchaseCoinsFragment.PurchaseCoinItem> {
    private static final String TEST_PRODUCT_SKU = "test_sku_500";
    /**
     * Static, so it is shared by every instance and filled once by the static block. Prices set by
     * onSkuDetails therefore carry over to later fragments in the same process. Hashtable
     * enumeration order is unspecified, which is why populateCoinItems sorts.
     */
    private static Dictionary<String, PurchaseCoinItem> skuPurchaseItems = new Hashtable<>();
    /**
     * One token for all billing calls of this instance: addListener, requestSkuDetails,
     * requestPurchase, requestConsumePurchase and removeListener all use the same value.
     */
    private int billingManagerRequestToken = hashCode();
    /**
     * Holds the last list passed to onSkuDetails; getselectedSku searches it for the price and
     * currency sent with the charged analytics event.
     */
    List<BillingManager.Sku> mSKUS;

    private ListView purchaseList;
    private PurchaseCoinAdapter mAdapter;
    private MenuItem coinsMenuItem;

    static {
        Context context = AppDelegate.getInstance().getContext();
        List<Pair<String, String>> strings = new ArrayList<>();
        strings.add(new Pair<>(context.getString(R.string.IAP_COINS_500), "500"));
        strings.add(new Pair<>(context.getString(R.string.IAP_COINS_1250), "1250"));
        strings.add(new Pair<>(context.getString(R.string.IAP_COINS_2500), "2500"));
        strings.add(new Pair<>(context.getString(R.string.IAP_COINS_5000), "5000"));
        strings.add(new Pair<>(context.getString(R.string.IAP_COINS_10000), "10000"));

        // These amounts are matched to the SKU pairs by index i, so both lists must keep the same
        // order and length.
        List<String> amountInString = new ArrayList<>();
        amountInString.add(context.getString(R.string.IAP_COINS_500_AMOUNT));
        amountInString.add(context.getString(R.string.IAP_COINS_1250_AMOUNT));
        amountInString.add(context.getString(R.string.IAP_COINS_2500_AMOUNT));
        amountInString.add(context.getString(R.string.IAP_COINS_5000_AMOUNT));
        amountInString.add(context.getString(R.string.IAP_COINS_10000_AMOUNT));

        String coinName = context.getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        int i = 0;
        for (Pair<String, String> pair : strings) {
            // If two SKU strings are equal, the later put replaces the earlier pack.
            skuPurchaseItems.put(pair.first, new PurchaseCoinItem(0, pair.second + " " + coinName, Integer.parseInt(pair.second), "", pair.first, amountInString.get(i)));
            i++;
        }
    }

    public PurchaseCoinsFragment() {
    }

    /**
     * Creates the adapter with this fragment as the Buy handler before onCreateView attaches it to
     * the list. The listener is added before the unbind and bind, so the onReady raised by the
     * fresh connection reaches this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mAdapter = new PurchaseCoinAdapter(getActivity());
        mAdapter.setOnSubItemClickListener(this);
        ((BaseActivity) getBaseActivity()).getBillingManager().addListener(billingManagerRequestToken, this);
        ((BaseActivity) getBaseActivity()).getBillingManager().unbind();
        ((BaseActivity) getBaseActivity()).getBillingManager().bind();
    }

    /**
     * Copies the shared items, sorts them by ascending coin amount and posts the adapter update
     * through runOnUiThread, so the method can be called off the main thread. For example, amounts
     * 10000, 500 and 2500 become 500, 2500, 10000.
     */
    private void populateCoinItems() {
        Enumeration<PurchaseCoinItem> elements = skuPurchaseItems.elements();
        final List<PurchaseCoinItem> coinItems = new ArrayList<>();
        while (elements.hasMoreElements()) coinItems.add(elements.nextElement());
        Collections.sort(coinItems, new Comparator<PurchaseCoinItem>() {
            @Override
            public int compare(PurchaseCoinItem o1, PurchaseCoinItem o2) {
                // Equal amounts compare as 0, so two packs of the same size keep no defined order
                // relative to each other.
                return o1.getCoinAmount() < o2.getCoinAmount() ? -1 : (o1.getCoinAmount() == o2.getCoinAmount() ? 0 : 1);
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addItems(coinItems);
            }
        });
    }

    /**
     * The adapter already exists from onCreate, so items added before this view exists show up
     * once the list is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view_static, container, false);
        purchaseList = (ListView) view.findViewById(android.R.id.list);
        purchaseList.setAdapter(mAdapter);
        return view;
    }

    /**
     * Keeps the coin menu item so onUserBalanceComplete can fill its icon and count later. If the
     * balance arrives before the menu exists, the null check there skips the update.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.purchase_coins_menu, menu);
        coinsMenuItem = menu.findItem(R.id.action_user_coins);
        TextView tvCoinCount = (TextView) coinsMenuItem.getActionView().findViewById(R.id.tvCoinCount);
        AppUtils.setTextColorOnToggle(getContext(), tvCoinCount);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Every start shows the wait dialog and fetches the balance again.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestUserBalance();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
    }

    /**
     * Removes the listener under the same token used in onCreate, then unbinds. Any exception from
     * unbind is printed and swallowed, so destruction continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity) getBaseActivity()).getBillingManager().removeListener(billingManagerRequestToken);
        try {
            ((BaseActivity) getBaseActivity()).getBillingManager().unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the Buy button acts. A pack whose SKU equals TEST_PRODUCT_SKU skips the store and
     * credits coins directly. Any other pack starts an "inapp" purchase, whose outcome comes back
     * through onPurchase or onPurchaseError.
     */
    @Override
    public void onClick(View view, PurchaseCoinItem mItem, int position) {
        if (view.getId() == R.id.btnBuy) {
            if (mItem.getSku().equals(TEST_PRODUCT_SKU)) {
                requestIncrementCoins(mItem.getCoinAmount());
            } else {
                ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(billingManagerRequestToken, mItem.getSku(), "inapp");
            }
        }
    }

    /**
     * Shows the wait dialog, fetches the balance on a new thread and posts onUserBalanceComplete
     * to the UI thread only while the fragment is attached. If it has detached, the result is
     * dropped.
     */
    private void requestUserBalance() {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = CoinManager.getUserBalance();
                if (PurchaseCoinsFragment.this.getActivity() != null) {
                    PurchaseCoinsFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUserBalanceComplete(response);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Same threading pattern as requestUserBalance, but it adds coinCount to the user's balance
     * through CoinManager.incrementUserBalance, with the remaining arguments fixed.
     */
    private void requestIncrementCoins(final int coinCount) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = CoinManager.incrementUserBalance(coinCount, 0, false, -1, true);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onIncrementCoinsComplete(response);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A negative balance is shown as 0. The count is formatted by
     * StringUtils.formatRelativeNumber, and the icon is set only when a client is loaded.
     */
    private void onUserBalanceComplete(Response response) {
        dismissProgressDialog();
        double userBalanceFromResponse = CoinManager.getUserBalanceFromResponse(response);
        if (userBalanceFromResponse < 0) {
            userBalanceFromResponse = 0;
        }
        if (coinsMenuItem != null && coinsMenuItem.getActionView() != null) {
            ImageView imgCoin = (ImageView) coinsMenuItem.getActionView().findViewById(R.id.imgCoin);
            if (AppSession.getInstance().getObvoMexClient() != null) {
                ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), imgCoin);
            }
            TextView tvCoinCount = (TextView) coinsMenuItem.getActionView().findViewById(R.id.tvCoinCount);
            tvCoinCount.setText(StringUtils.formatRelativeNumber(userBalanceFromResponse));
            AppUtils.setTextColorOnToggle(getContext(), tvCoinCount);
        }
    }

    /**
     * On success the balance is fetched again so the menu shows the new total; otherwise the
     * response error is shown.
     */
    private void onIncrementCoinsComplete(Response response) {
        dismissProgressDialog();
        if (response.isSuccess()) {
            requestUserBalance();
        } else {
            getBaseActivity().showResponseError(response);
        }
    }

    /**
     * Formats title_purchase_coins with the client's coin name, or with the lower-cased default
     * label when the client name is missing or blank.
     */
    @Override
    protected CharSequence getTitle() {
        String coinName = getString(R.string.label_coins).toLowerCase();
        coinName = getString(R.string.title_purchase_coins, AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()) ? AppSession.getInstance().getObvoMexClient().getCoins_name() : coinName);

        return coinName;
    }

    /**
     * Called by the BillingManager once bound. Gathers every SKU in the shared table and requests
     * their "inapp" details, passing the client's fixed-price flag.
     */
    @Override
    public void onReady() {
        ArrayList<String> skuList = new ArrayList<>();
        Enumeration<PurchaseCoinItem> elements = skuPurchaseItems.elements();
        while (elements.hasMoreElements()) skuList.add(elements.nextElement().getSku());
        ((BaseActivity) getBaseActivity()).getBillingManager().requestSkuDetails(billingManagerRequestToken, skuList, "inapp",AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    /**
     * The wait dialog shown here is dismissed by onPurchaseConsumed or onPurchaseConsumeError.
     * Analytics are sent only when the product id maps to a known pack. Consumption is requested
     * in every case, even for a null purchase or an unknown product.
     */
    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        if (purchase != null && !StringUtils.isBlank(purchase.getProductId())) {
            PurchaseCoinItem purchaseCoinItem = skuPurchaseItems.get(purchase.getProductId());
            if (purchaseCoinItem != null) {
                String coinName = getString(R.string.label_coins).toLowerCase();
                if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                    coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
                }
                BillingManager.Sku selectedSku = getselectedSku(purchase.getProductId());

                //Pushing google analytics event
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, coinName, ""+purchaseCoinItem.getCoinAmount());
                //Pushing tamm analytics event
                TammAnalyticsManager.callNewTammAnalytics("coin", ""+purchaseCoinItem.getCoinAmount(), false, null, false, purchaseCoinItem.getAmountInUsd(), "IAPCoin", null, null, null);
                // The charged event needs the store price and currency, so it is skipped when
                // mSKUS has no matching SKU.
                if (selectedSku != null) {
                    //pushing charged event
                    AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(selectedSku.getPriceAmmount(), selectedSku.getPrice_currency_code(), "Android Play Store", purchase.getOrderId()), AppUtils.getItemDetail("Coin", null, purchaseCoinItem.getCoinAmount(), null));
                }
            }
        }

        ((BaseActivity) getBaseActivity()).getBillingManager().requestConsumePurchase(billingManagerRequestToken, purchase);
    }

    /**
     * Shows a generic warning whatever the response code is.
     */
    @Override
    public void onPurchaseError(int responseCode) {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    /**
     * Already-owned purchases are ignored on this screen.
     */
    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> purchases) {

    }

    /**
     * SKUs returned by the store that are not in the table are skipped. Matching packs get the
     * store's price string before the list is rebuilt.
     */
    @Override
    public void onSkuDetails(final List<BillingManager.Sku> skus) {

        mSKUS = skus;
        for (BillingManager.Sku sku : skus) {
            if (skuPurchaseItems.get(sku.getSku()) != null) {
                skuPurchaseItems.get(sku.getSku()).setPrice(sku.getPrice());
            }
        }
        populateCoinItems();
    }

    /**
     * Coins are credited only after the store confirms consumption, so a failed consume never
     * credits. The pack is looked up by the purchase's product id.
     */
    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {
        getBaseActivity().dismissProgressDialog();
        requestIncrementCoins(skuPurchaseItems.get(purchase.getProductId()).getCoinAmount());
    }

    /**
     * Appends the numeric response code to the error text.
     */
    @Override
    public void onPurchaseConsumeError(int responseCode) {
        getBaseActivity().dismissProgressDialog();
        getBaseActivity().showWarningDialog(getString(R.string.text_purchase_error) + " " + responseCode);
    }

    /**
     * Runs a linear, case-insensitive search of mSKUS. It returns null when no SKU matches.
     */
    private BillingManager.Sku getselectedSku(String sku) {
        BillingManager.Sku selectedSku = null;

        for (BillingManager.Sku sku1 : mSKUS) {
            if (sku1.getSku().equalsIgnoreCase(sku)) {
                selectedSku = sku1;
                break;
            }
        }
        return selectedSku;
    }

    /**
     * A mutable row model for the adapter. price starts empty and is set from store details;
     * amountInUsd comes from the IAP_COINS_*_AMOUNT strings and is sent to the analytics manager.
     */
    public static class PurchaseCoinItem {
        private int imageResourceId;
        private String name;
        private int coinAmount;
        private String price;
        private String sku;
        private String amountInUsd;

        /**
         * This constructor leaves amountInUsd null.
         */
        public PurchaseCoinItem(int imageResourceId, String name, int coinAmount, String price, String sku) {
            this.imageResourceId = imageResourceId;
            this.name = name;
            this.coinAmount = coinAmount;
            this.price = price;
            this.sku = sku;
        }

        public PurchaseCoinItem(int imageResourceId, String name, int coinAmount, String price, String sku, String amountInUsd) {
            this.imageResourceId = imageResourceId;
            this.name = name;
            this.coinAmount = coinAmount;
            this.price = price;
            this.sku = sku;
            this.amountInUsd = amountInUsd;
        }


        public int getImageResourceId() {
            return imageResourceId;
        }

        public void setImageResourceId(int imageResourceId) {
            this.imageResourceId = imageResourceId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCoinAmount() {
            return coinAmount;
        }

        public void setCoinAmount(int coinAmount) {
            this.coinAmount = coinAmount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getAmountInUsd() {
            return amountInUsd;
        }

    }
}
