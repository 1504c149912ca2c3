package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTARowBean;
import com.obvomex.ObvoMex.carousal.CarousalView;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseHomeScreenAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Home screen fragment.
 */
public class MosaicHomeFragment extends BaseFragment implements
        SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify
        , OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    private CarousalView mCarousalView;

    private View layoutTopHeader;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private Activity mActivity;
    private List<BillingManager.Sku> mskus;
    /**
     * Identifies this fragment's listener to the BillingManager. onDestroy removes the listener by
     * this same token, so it must not change after registration.
     */
    private int billingManagerRequestToken = hashCode();
    private BaseActivity mBaseActivity;
    private boolean isUserStatusBarshown = false;
    private ArrayList<Integer> invisibleMenuItem = new ArrayList<>();
    private boolean doRefreshOnResume = false;
    private boolean isInBackground = false;

    private List<CTARowBean> ctaRowBeanList;
    private ArrayList<String> listProductIdsOfCarousal;
    private ArrayList<String> listProductIdsOfCTA;

    private ArrayList<NewsFeedItem> listCarousalCards;
    private ResponseList<CTAButtonBean> listCtaButtons;
    private NewsFeedResponse pendingCarousalListData;
    private ResponseList<CTAButtonBean> pendingCTAButtonBeans;

    private boolean isOpenUrl;
    private boolean isCalledFromCTAButton;
    private boolean isCalledFromCarouselFeeds;
    private boolean isFetchingSkuDetailAgain;//for retrying fetching featured products
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();//for storing products hvaing no sku

    private Timer timer;
    private SaleTimerTask customRunnable = null;
    private RecyclerView recyclerViewMerchandise = null;
    private List<NewsFeedItem> newsFeedItems = null;
    private int updateBuyNowPosition = -1;

    /**
     * Marks CTA cards whose product id is already in the purchased map, so they render as owned.
     * It does nothing if the list or the map is null, and it skips cards with no product id.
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
     * Collects product ids worth a SKU lookup. Only buttons of type "card" count, matched
     * case-insensitively, and only cards with a non-empty id that is not already purchased. A null
     * purchased map yields an empty list. A null button type throws.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) getBaseActivity()).setBackButtonListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        isInBackground = false;
        updateLockContent();

        // The refresh takes the place of the whole resume pass. The search collapse, billing
        // notify, action bar and deep-link card handling below are skipped on that call.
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


        if (isUserStatusBarshown) {
            showRequriedUserStatusView();

        } else {
            layoutTopHeader.setVisibility(View.GONE);
        }

        if (mCarousalView != null) {
            mCarousalView.startAutoSliding();

        }
        // The stored card id is removed before the async fetch starts. The card is therefore
        // requested only once, even if the fetch fails or resume runs again.
        if (!StringUtils.isBlank(ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn())) {
            showProgressDialog(R.string.dialog_msg_wait);
            String id = ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn();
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
        // -1 means no merchandise item is waiting for its lock state to be re-checked.
        if (updateBuyNowPosition != -1) {
            try {
                MerchandiseHomeScreenAdapter.EventsViewHolder holder = (MerchandiseHomeScreenAdapter.EventsViewHolder) recyclerViewMerchandise.findViewHolderForLayoutPosition(updateBuyNowPosition);
                // The position is checked against the list before use. A holder that is off screen
                // (null) is skipped, but the position is still cleared.
                if (newsFeedItems != null && updateBuyNowPosition < newsFeedItems.size()) {
                    NewsFeedItem newsFeedItem = newsFeedItems.get(updateBuyNowPosition);

                    if (holder != null) {
                        ((LockLayout) holder.locked_layout).checkLockCondition(newsFeedItem);
                    }
                }
                // The reset is inside the try block. If the lookup or cast throws, the position
                // stays set and is retried on the next resume.
                updateBuyNowPosition = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (isOpenUrl) {
            AppUtils.updateUser(getBaseActivity());
            isOpenUrl = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isInBackground = true;
        // Clears the dead-object callback that onResume registers, so it is only set while the
        // fragment is in the foreground.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("on destroy");
        // These three steps share one try block. If unregistering the receiver throws, the billing
        // listener is not removed and the manager is not unbound.
        try {
            getBaseActivity().unregisterReceiver(contentChangedReceiver);
            mBaseActivity.getBillingManager().removeListener(billingManagerRequestToken);
            ((BaseActivity) getBaseActivity()).getBillingManager().unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The timer is cancelled only when a sale task exists. A timer alone is left untouched.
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

    @Override
    public void onPurchase(BillingManager.Purchase purchase) {

        if (purchase != null) {

            // Both VIP subscription ids take the subscription path. Every other product is treated
            // as a one-off content purchase that marks cards and unlocks content.
            if (purchase.getProductId().equals(getString(R.string.IAP_VIP_MONTHLY)) || purchase.getProductId().equals(getString(R.string.IAP_VIP_YEARLY))) {


                // The SKU is looked up in the list captured by onSkuDetails. Before that list
                // arrives, the lookup runs against null.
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
     * Marks only the first CTA card that matches. The loop stops entirely at the first button
     * without a card, so later buttons are not checked.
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
     * A match in the carousel returns at once, so a CTA card with the same product id is not
     * marked in that call.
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
     * Adds a placeholder SKU holding only the product id, so later purchased-map checks treat the
     * product as owned. This is a no-op if the map is null or already has the id.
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

    @Override
    public void onPurchaseError(int error) {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    @Override
    public void onSkuDetails(List<BillingManager.Sku> skus) {


        if (skus == null) {
            return;
        }

        MainUser mainUser = AppSession.getInstance().getMainUser();
        // On the first SKU response for a non-VIP user, the SKUs are kept and purchases are
        // requested. No CTA or carousel handling happens on this call. Purchases then arrive
        // through onGetPurchases.
        if ((mskus == null || mskus.size() == 0) && (mainUser != null && !mainUser.isObvoMexVip())) {
            mskus = skus;
            AppUtils.requestPurchase(((BaseActivity) getBaseActivity()).getBillingManager(), billingManagerRequestToken);
            return;
        }

        // A retry response only reports failure. An empty list shows the fetch error, and a
        // non-empty list is ignored here.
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
            // With no SKUs returned, every requested CTA product id is recorded as having no SKU.
            if (skus.size() == 0) {
                if (listProductIdsOfCTA != null && listProductIdsOfCTA.size() > 0) {
                    arrayListProductIdNotHavingSku.addAll(listProductIdsOfCTA);
                }

            }
            try {
                // The flag is cleared before the loops, so a failure inside them still consumes
                // this request.
                isCalledFromCTAButton = false;

                for (BillingManager.Sku sku : skus) {
                    for (CTAButtonBean ctaButtonBean : pendingCTAButtonBeans) {
                        if (ctaButtonBean.getCard() != null && sku.getSku().equals(ctaButtonBean.getCard().getProductId())) {
                            ctaButtonBean.getCard().setSku(sku);
                        }
                    }
                }
                //mark purchased cards
                HashMap<String, BillingManager.Sku> mapSku = InAppItemsBean.getInstance().getPurchasedItems();
                for (CTAButtonBean ctaButtonBean : pendingCTAButtonBeans) {
                    String skuProductID = ctaButtonBean.getCard().getProductId();
                    // Throws if the purchased map is null. It is caught below, and the rows are
                    // still displayed.
                    if (skuProductID != null && mapSku.containsKey(skuProductID)) {
                        ctaButtonBean.getCard().setPurchased(true);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after an exception, so the CTA section is always shown, with or
                // without SKU data.
                displayCTAButtonData(pendingCTAButtonBeans);
                getCtaRows(ctaRowBeanList);
            }
        } else if (isCalledFromCarouselFeeds) {
            if (skus.size() == 0) {
                if (listProductIdsOfCarousal != null && listProductIdsOfCarousal.size() > 0) {
                    arrayListProductIdNotHavingSku.addAll(listProductIdsOfCarousal);
                }
            }
            // Cleared before processing, the same as the CTA flag. The pending carousel data is
            // always delivered in the finally block.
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
     * Appends to listCtaButtons instead of replacing its contents, so a repeated call adds the
     * same buttons twice. Only buttons flagged for the home CTA are kept.
     */
    private void displayCTAButtonData(ResponseList<CTAButtonBean> ctaButtonBeans) {

        for (CTAButtonBean singleCTAButton : ctaButtonBeans) {
            if (singleCTAButton.isIncludeInHomeCTA()) {
                listCtaButtons.add(singleCTAButton);
            }
        }
    }

    private void showErrorIAPFetch() {
        BaseActivity baseActivity = mBaseActivity;
        baseActivity.showWarningDialog(baseActivity.getString(R.string.inapp_fetch_product_error));
    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> purchasedItems) {
        // The purchased map must be stored before the pending results run, because they read it.
        InAppItemsBean.getInstance().setPurchasedItems(purchasedItems);
        executePendingOnActivityResult();

    }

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
            // Keeps collapse from restoring items when no expand happened first.
            private boolean isSearchViewExpanded;

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Records the indices that were already hidden before the search expanded, so
                // collapse and close restore only the items that were visible. Example: if item 2
                // was hidden, it stays hidden after search closes.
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
        if (AppUtils.isFeedSearch()) {
            searchView.setQueryHint(getString(R.string.search_hint_text1));
        } else {
            String customEventName = String.format(getString(R.string.search_hint_aap), AppUtils.getSongPluralName(getContext()), AppUtils.getAlbumPluralDynamicName(getContext()), AppUtils.getGenrePluralDynamicName(getContext()));
            searchView.setQueryHint(customEventName);
        }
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

        // Casts to HomeActivity, so this fragment must be hosted by one.
        AppUtils.changeBackColor(getContext(), ((HomeActivity) getBaseActivity()).getToolbar());
        AppUtils.changeSearchViewTextColor(getContext(), searchView);
    }

    // Called when the user clicks search button
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        Intent intent;
        boolean isFeedSearch = AppUtils.isFeedSearch();
        // Collapsing before starting the activity means returning to this screen shows the normal
        // menu.
        MenuItemCompat.collapseActionView(searchMenuItem);
        if (isFeedSearch) {
            // Only the feed search path marks the next screen as opened from outside.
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
        NewsFeedItem item = (NewsFeedItem) data;
        // Cards that fail the group validation are ignored silently.
        if (!RestContext.isCardValidateAsGroups(item)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (item != null) {
            map.put("Content Type", item.getTypeForClevertap());
            String postName = item.getDisplayTitle(getContext());
            // The analytics title is capped at 1024 characters. Example: a 1500-character title is
            // sent as its first 1024 characters.
            if (!StringUtils.isBlank(postName) && postName.length() > 1024) {
                postName = postName.substring(0, 1024);
            }

            map.put("Post Name Carousel", postName);
            AppUtils.setCleverTabMetaTags(map, AppDelegate.getInstance().getObvomexClient(), item);

            TammAnalyticsManager.callFeedInteraction(item.getId());
            // Records the interaction in the in-house analytics as well as in the analytics and
            // Google Analytics providers below. The card is opened only after all of them are
            // sent.
            TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedInteraction", false, null, false, null, null, null, null, null);
            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Interactions", map);

            AppDelegate.getInstance().getGoogleAnalyticsProvider()
                    .sendGAEvent(item.getType(),
                            "Feed Content Interactions",
                            item.getDisplayTitle(getContext()));
            onCardClicked(item);
        }
    }


}
