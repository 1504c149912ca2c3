package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.SubscriptionPackageData;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements
        SearchView.OnQueryTextListener,
        BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        OnMerchandiseClick, BaseActivity.BackButtonListener,
        OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    private TextView mSupporterMinLevelTxt;
    private TextView mReachedMaxLevelText;
    private TextView mSupporterMaxLevelTxt;
    private TextView textviewUpgradeLevel;
    private TextView mUserPointsTxt;
    private ArrayList<NewsFeedItem> listCarousalCards;
    private ResponseList<CTAButtonBean> listCTAButton;
    private Activity mActivity;

    private MenuItem searchMenuItem;
    private SearchView searchView;
    private List<BillingManager.Sku> mskus;
    private ArrayList<String> listProductIdsOfCTA;
    private ArrayList<String> listProductIdsOfCarousal;
    private boolean isFetchingSkuDetailAgain;
    private boolean isCalledFromCTAButton;
    private boolean isCalledFromCarouselFeeds;
    private ResponseList<CTAButtonBean> pendingCTAButtonBeans;
    private NewsFeedResponse pendingCarousalListData;
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    private BaseActivity mBaseActivity;
    private ArrayList<Integer> invisibleMenuItem=new ArrayList<>();

    private void rewardCoins(double rewardAmount, final String contentType, String async) {
        if (AppSession.getInstance().getMainUser() == null
                || AppSession.getInstance().getMainUser().isGuest()) {
            return;
        }

        String currentDate = DateUtils.getTodayDate();

        // Product and article rewards are capped per calendar day. A counter that has reached 2
        // blocks the reward, so each type earns at most two rewards a day.
        if (contentType.toLowerCase().equals("product")
                || contentType.toLowerCase().equals("article")) {
            // A stored date different from today (or none stored) starts a new day: the date is
            // saved and both counters are reset to 0 before counting this reward.
            if (SharedPref.getInstance(getActivity()).getCurrentDate() != null
                    && currentDate.equals(SharedPref.getInstance(getActivity()).getCurrentDate())) {
                if ((contentType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() >= 2) ||
                        (contentType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() >= 2)) {

                    return;
                }
            } else {
                SharedPref.getInstance(getActivity()).setCurrentDate(currentDate);
                SharedPref.getInstance(getActivity()).setArticleCount(0);
                SharedPref.getInstance(getActivity()).setProductCount(0);
            }

            // The counter is bumped before the coin call is made, so a failed server call still
            // uses up one of the day's two rewards.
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
            // Video rewards, including social items whose async value is "video", are throttled by
            // time, not count: the check against the last reward time must pass, and the new time
            // is saved before the coin call.
            if (!AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), SharedPref.getInstance(getActivity()).getTimeofVedioReward())) {
                return;
            }
            SharedPref.getInstance(getActivity()).saveTimeofVedioReward(System.currentTimeMillis());

        }

        // Maps the content type to the source code sent with the balance increment; types not
        // listed here send -1.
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
                // The callback may arrive after the fragment is gone, so it stops before touching
                // the activity.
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
     * Spends the card's coin cost first and only after the server accepts the charge records the
     * unlock locally and on the server; on failure no unlock is recorded.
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

                // The progress dialog is dismissed only when the fragment is still alive, since
                // the early return above skips it otherwise.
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

    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        // Subscription handling applies only to signed-in users who are not yet VIP. A product
        // that matches a subscription plan is saved on the server and stops here, so it is not
        // also recorded as unlocked content.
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
                // The three VIP product ids go to the activity together with their SKU from mskus,
                // which is null-safe only as far as getselectedSku allows.
                if (purchase.getProductId().equals(getString(R.string.IAP_VIP_MONTHLY)) ||
                        purchase.getProductId().equals(getString(R.string.IAP_VIP_YEARLY)) ||
                        purchase.getProductId().equals(getString(R.string.IAP_VIP_NON_RENEWABLE))) {
                    BillingManager.Sku selectedSku = AppUtils.getselectedSku(purchase.getProductId(), mskus);
                    mBaseActivity.vipSubscriptionCancelOrRenew(purchase, selectedSku);
                    return;
                }
            }
            // Any other purchase marks the first matching carousel card and CTA card as purchased
            // and adds the product to the shared purchase map and the unlocked content.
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
     * Adds a placeholder SKU holding only the product id, so later containsKey checks treat the
     * product as purchased; nothing happens while the purchase map has not been loaded.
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

        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }

    private void updateCTAData(String productId) {
        // Stops at the first match, and the whole scan ends at the first button without a card, so
        // buttons after it are never checked.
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
        // The first non-null result only seeds mskus; the later branches handle re-fetches and are
        // checked in priority order, so at most one of them handles any given callback.
        if (mskus == null || mskus.size() == 0) {
            mskus = skus;
        } else if (isFetchingSkuDetailAgain) {
            isFetchingSkuDetailAgain = false;
            if (skus == null)
                showErrorIAPFetch();
            else if (skus.size() == 0)
                showErrorIAPFetch();
        } else if (isCalledFromCTAButton) {
            // When the store returns nothing for the CTA request, every requested CTA product id
            // is recorded as having no SKU; the list only grows and may hold duplicates.
            if (skus.size() == 0) {
                if (listProductIdsOfCTA != null && listProductIdsOfCTA.size() > 0) {
                    arrayListProductIdNotHavingSku.addAll(listProductIdsOfCTA);
                }
            }
            // Any failure while matching SKUs is logged and swallowed, and the finally block still
            // renders the pending CTA buttons, so the buttons appear even when some cards have no
            // SKU attached.
            try {
                // The flag is cleared before matching so that an exception cannot leave later
                // callbacks routed to the CTA branch.
                isCalledFromCTAButton = false;
                for (BillingManager.Sku sku : skus) {
                    for (CTAButtonBean bean : pendingCTAButtonBeans) {
                        if (sku.getSku().equals(bean.getCard().getProductId())) {
                            bean.getCard().setSku(sku);
                        }
                    }
                }

                // Purchase state comes from the purchases map loaded in onGetPurchases; if that
                // map is still null, the resulting exception is caught and the buttons are shown
                // without purchase marks.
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
                displayCTAButtonData(pendingCTAButtonBeans);
            }
        } else if (isCalledFromCarouselFeeds) {
            // This mirrors the CTA branch for carousel cards: empty results mark all requested
            // carousel ids as lacking a SKU.
            if (skus.size() == 0) {
                if (listProductIdsOfCarousal != null && listProductIdsOfCarousal.size() > 0) {
                    arrayListProductIdNotHavingSku.addAll(listProductIdsOfCarousal);
                }
            }
            isCalledFromCarouselFeeds = false;
            try {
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
                // The pending feed is re-delivered through onNewsFeedResponse after SKUs and
                // purchase flags are attached, whether or not matching succeeded.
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
        // purchase state through InAppItemsBean.
        InAppItemsBean.getInstance().setPurchasedItems(hashMap);
        executePendingOnActivityResult();
    }


    @Override
    public void findDeadObject() {
        AppUtils.resumeBillingService(getBaseActivity());
    }


    @Override
    public void onIapUnlock(BillingManager.Sku sku) {
        if (sku == null) {
            showErrorIAPFetch();
        } else {
            AccessControlBean accessControlBean = new AccessControlBean();
            // unlock via in-app purchase
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(sku);
            ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), accessControlBean);
        }
    }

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
                    // Per-menu state, so collapse restores items only after this listener saw an
                    // expand.
                    private boolean isSearchViewExpanded;
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Records the indexes of items already hidden before the search expands,
                        // so collapsing or closing shows only the items that were visible before.
                        invisibleMenuItem.clear();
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
        searchView.setOnQueryTextListener(this);

        if (AppUtils.isFeedSearch()) {
            searchView.setQueryHint(getString(R.string.search_hint_text1));
        } else {
            // The hint takes three plural names in order: songs, albums, genres.
            searchView.setQueryHint(String.format(getString(R.string.search_hint_aap),
                    AppUtils.getSongPluralName(getContext()),
                    AppUtils.getAlbumPluralDynamicName(getContext()),
                    AppUtils.getGenrePluralDynamicName(getContext())));
        }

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

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();

        Intent intent;
        boolean isFeedSearch = AppUtils.isFeedSearch();

        // Collapsing the search view before starting the next screen returns the toolbar to its
        // normal items through the collapse listener.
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
     * Font size shrinks as level numbers grow: 11 by default, 10 above 8, 8 above 16. A coin name
     * longer than 9 characters then forces 9.2, overriding both. For example, levels 5 and 20 with
     * the name "coins" give 8.
     */
    private void setTextSizeonUserStatusBar(int supportrMinLevel, int suportersMaxLevel) {
        float fontSize = 11;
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
        // The root layout height is half the device screen width; for a 1080 px wide screen it is
        // 540 px.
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
     * Returns true only when the content can be opened now. Each locked type shows its unlock flow
     * to signed-in users and returns false; guests get the warning from checkGuestUserWithWarning
     * instead.
     */
    private boolean userHasAccess(FeaturedFeeds f) {
        // Guest users with age or gender restricted content get the result of the guest check
        // directly, before any unlock type is considered.
        if (AppSession.getInstance().getMainUser().isGuest() && f.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }

        int unlock = f.getUnlockType();
        // Type 4 opens the VIP popup with the access bean attached; types 2 and 8 open it without
        // one.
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
            // The activity can be null once the fragment is detached, so the level unlock is
            // skipped then.
            if (mBaseActivity.checkGuestUserWithWarning() &&getActivity()!=null) {
                ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(f));
            }
            return false;
        }

        return true;
    }
}
