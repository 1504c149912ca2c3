/*
 * Decides whether the current user may open a feed or genre item, and when access is locked, which
 * prompt to show based on the item's unlock type. The public userHasAccess overloads reduce a
 * NewsFeedItem or GenreItem to plain values and pass them to the private overload, which shows the
 * prompt and returns false for the locked types. Guest users are screened by the activity's
 * checkGuestUserWithWarning before any unlock prompt is shown. addToUnlockContent marks content
 * unlocked on the in-memory user and then sends the unlock request to the API. addUserStatusLevels
 * and addWebPurchase add extra Sku entries to a store option list.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenreItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.fragment.CoinAndStatusLevelVipFragment;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.List;

/**
 * Content helper to unlock content feature for current user
 */

public class ContentAccessUtil {

    /**
     * Basic coin unlock request with checks for locked content
     *
     * @param activity ParentBaseActivity
     * @param item     NewsFeedItem
     * @return true if the content has open access
     */
    public static boolean userHasAccess(ParentBaseActivity activity, NewsFeedItem item, IapUnlockCallback callback) {
        // A null item means no access. When the item has no access block, the coin cost defaults
        // to 0.0 and the trial-lock flag to false.
        if (item == null) return false;
        return userHasAccess(activity, item, item.getId(), item.getUnlockType(), (item.getAccess() != null ? item.getAccess().getCoinAccessCost() : 0.0d), item.getSku(), (item.getAccess() != null ? item.getAccess().isLockedForTrialUser() : false), item.isRestrictedByAgeOrGender(), callback);
    }

    /**
     * Basic coin unlock request with checks for locked content
     *
     * @param activity ParentBaseActivity
     * @param item     genreFeedItem
     * @return true if the content has open access
     */
    public static boolean userHasAccess(ParentBaseActivity activity, GenreItem item, IapUnlockCallback callback) {
        if (item == null) return false;
        // Same as the feed overload, but the genre id is converted to a String for the shared
        // check.
        return userHasAccess(activity, item, String.valueOf(item.getId()), item.getUnlockType(), (item.getAccess() != null ? item.getAccess().getCoinAccessCost() : 0.0d), item.getSku(), (item.getAccess() != null ? item.getAccess().isLockedForTrialUser() : false), item.isRestrictedByAgeOrGender(), callback);
    }


    /**
     * The unlock type selects the behaviour. Types 2, 3, 4, 6, 7, 8 and 9 always return false, and
     * type 1 returns false when the guest check passes. Type 1 with a failing guest check, and any
     * other type (0 or 5, for example), reach the final return true.
     */
    private static boolean userHasAccess(ParentBaseActivity activity, Response item, String id, int unlockType, double coinAccessCost, BillingManager.Sku sku, boolean isLockedForTrialUser, boolean isRestrictedByAgeOrGender, IapUnlockCallback callback) {
        AccessControlBean bean;

        // For a guest viewing content restricted by age or gender, the result is whatever
        // checkGuestUserWithWarning returns, and the unlock type is not consulted.
        if (AppSession.getInstance().getMainUser().isGuest() && isRestrictedByAgeOrGender) {
            return activity.checkGuestUserWithWarning();
        }

        switch (unlockType) {
            // Types 2 and 8 open the VIP popup with no item data. The popup variant depends on
            // whether the user is already VIP.
            case 2:
            case 8:
                if (activity.checkGuestUserWithWarning()) {
                    boolean isVip = AppSession.getInstance().getMainUser().isObvoMexVip();
                    new DialogActivity.Builder(activity)
                            .vipPopUpType(isVip)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            // Type 9 shows the date the fixed-price subscription starts, read from the client's
            // subscription controls; the message is built by concatenation rather than from a
            // string resource.
            case 9:

                if (activity.checkGuestUserWithWarning()) {
                    final SubscriptionControlBean subscriptionControlBean = AppSession
                            .getInstance()
                            .getObvoMexClient()
                            .getSubscription_controls();
                    AlertDialog mResultsDialog = new AlertDialog.Builder(activity)
                            .setMessage("Your VIP Subscription will begin on " + subscriptionControlBean.getFixed_price_start_date())
                            .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .create();
                    mResultsDialog.show();
                    // The neutral button is looked up after show(), since AlertDialog only creates
                    // its buttons once shown. The null check covers a dialog without that button.
                    Button btn = mResultsDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    if (btn != null) {
                        btn.setTextColor(AppUtils.getObvomexPrimaryColorCms(activity));
                    }
                }

                return false;
            case 1:
                if (activity.checkGuestUserWithWarning()) {
                    // The bean is built from the item's concrete type. Any other Response subclass
                    // gets a bean filled from the values passed in.
                    if (item instanceof NewsFeedItem) {
                        bean = AccessControlBean.from((NewsFeedItem) item);
                    } else if (item instanceof FeaturedFeeds) {
                        bean = AccessControlBean.from((FeaturedFeeds) item);
                    } else if (item instanceof GenreItem) {
                        bean = AccessControlBean.from((GenreItem) item);
                    } else {
                        bean = new AccessControlBean();
                        bean.setItemId(id);
                        bean.setCoinCost(coinAccessCost);
                        bean.setProductSku(sku);
                        bean.setCoinCost(unlockType);
                    }
                    // For type 1 the coin unlock dialog opens with the bean, and false is returned
                    // so the caller does not open the content.
                    unlockCoinCard(activity, bean);
                    return false;
                }
                break;
            case 3:
                if (activity.checkGuestUserWithWarning()) {
                    if (item instanceof NewsFeedItem) {
                        bean = AccessControlBean.from((NewsFeedItem) item);
                    } else if (item instanceof FeaturedFeeds) {
                        bean = AccessControlBean.from((FeaturedFeeds) item);
                    } else if (item instanceof GenreItem) {
                        bean = AccessControlBean.from((GenreItem) item);
                    } else {
                        bean = new AccessControlBean();
                        bean.setItemId(id);
                        bean.setCoinCost(coinAccessCost);
                        bean.setProductSku(sku);
                        bean.setCoinCost(unlockType);
                    }
                    // Type 3 opens the user-level unlock dialog, which uses the same fragment and
                    // extras key as the coin dialog.
                    unlockUserLevelCard(activity, bean);
                }
                return false;
            case 4:
            case 7:
                if (activity.checkGuestUserWithWarning()) {
                    if (item instanceof NewsFeedItem) {
                        bean = AccessControlBean.from((NewsFeedItem) item);
                    } else if (item instanceof FeaturedFeeds) {
                        bean = AccessControlBean.from((FeaturedFeeds) item);
                    } else if (item instanceof GenreItem) {
                        bean = AccessControlBean.from((GenreItem) item);
                    } else {
                        bean = new AccessControlBean();
                        bean.setItemId(id);
                        bean.setCoinCost(coinAccessCost);
                        bean.setProductSku(sku);
                        bean.setCoinCost(unlockType);
                    }

                    // Types 4 and 7 pass the bean to the VIP popup under "access_control_bean",
                    // unlike types 2 and 8, which pass nothing.
                    Bundle extras = new Bundle();
                    extras.putParcelable("access_control_bean", bean);
                    boolean isVip = AppSession.getInstance().getMainUser().isObvoMexVip();
                    new DialogActivity.Builder(activity)
                            .vipPopUpType(isVip)
                            .withExtras(extras)
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            case 6:

                // Type 6 leaves the purchase of the item's sku to the caller. With a null callback
                // nothing is shown, but false is still returned.
                if (activity.checkGuestUserWithWarning() && callback != null) {
                    callback.onIapUnlock(sku);
                }

                return false;
        }
        return true;
    }

    /**
     * Receives the sku to buy when an item's unlock type is 6.
     */
    public interface IapUnlockCallback {
        void onIapUnlock(BillingManager.Sku sku);
    }

    /**
     * unlockCoinCard, unlockUserLevelCard and openVipPopUpForInAppPurchase build the same dialog:
     * CoinAndStatusLevelVipFragment, a dimmed background, a close button and the bean under
     * "access_control_bean".
     */
    public static void unlockCoinCard(final Context context, final AccessControlBean bean) {
        Bundle extras = new Bundle();
        extras.putParcelable("access_control_bean", bean);
        new DialogActivity.Builder(context)
                .fragmentClass(CoinAndStatusLevelVipFragment.class)
                .dimBackground(true)
                .withExtras(extras)
                .enableCloseButton(true)
                .show();
    }

    public static void unlockUserLevelCard(final Context context, final AccessControlBean bean) {
        Bundle extras = new Bundle();
        extras.putParcelable("access_control_bean", bean);

        new DialogActivity.Builder(context)
                .fragmentClass(CoinAndStatusLevelVipFragment.class)
                .dimBackground(true)
                .withExtras(extras)
                .enableCloseButton(true)
                .show();
    }

    public static void openVipPopUpForInAppPurchase(Context context, AccessControlBean bean) {
        Bundle extras = new Bundle();
        extras.putParcelable("access_control_bean", bean);

        new DialogActivity.Builder(context)
                .fragmentClass(CoinAndStatusLevelVipFragment.class)
                .dimBackground(true)
                .withExtras(extras)
                .enableCloseButton(true)
                .show();

    }

    /**
     * Shows a wait dialog, deducts coinRed from the user's balance through CoinManager, and
     * records the unlock only when that call succeeds.
     */
    private static void requestUnlockCard(final ParentBaseActivity activity, final String id, final double coinRed) {
        activity.showProgressDialog(R.string.dialog_msg_wait);

        CoinManager.decrementUserBalanceAsync(coinRed, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                // Dismissed before branching, so the wait dialog closes on both success and error.
                activity.dismissProgressDialog();
                if (!response.isSuccess()) {
                    activity.showResponseError(response);
                } else {
                    addToUnlockContent(id);
                }
            }
        });
    }

    /**
     * A null id is ignored. The local user is updated before the request is sent, so the content
     * reads as unlocked on the device straight away; no result listener is passed here.
     */
    public static void addToUnlockContent(String contentId) {
        if (contentId == null) return;

        MainUser mainUser = AppSession.getInstance().getMainUser();
        mainUser.addUnlockedContent(contentId);

        APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setPathIds(mainUser.getId(), contentId);
        AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
    }


    /**
     * Like the single-argument version, but the request also carries purchase details. These
     * details are added only when a bean is given; a null bean sends just the user and content
     * path ids.
     */
    public static void addToUnlockContent(String contentId, AccessControlBean bean) {
        if (contentId == null) return;

        MainUser mainUser = AppSession.getInstance().getMainUser();
        mainUser.addUnlockedContent(contentId);

        RequestBuilder.UnlockContentRequestBuilder unlockContentRequestBuilder = RequestBuilder.getUnlockRequestBuilder();
        unlockContentRequestBuilder.setPathIds(mainUser.getId(), contentId);
        if (bean != null) {
            // A package plan id marks a package purchase. Without one, packageOpt is false and the
            // package id is sent as an empty string.
            if (bean.getDigitalPurchase() != null && !TextUtils.isEmpty(
                    bean.getDigitalPurchase().getPackage_plan_id())) {
                unlockContentRequestBuilder.setPackageId(bean.getDigitalPurchase().getPackage_plan_id());
                unlockContentRequestBuilder.setPackageOpt(true);
            } else {
                unlockContentRequestBuilder.setPackageOpt(false);
                unlockContentRequestBuilder.setPackageId("");
            }
            // The content id also serves as the purchase id, and the bean's item id is sent as the
            // feed id.
            unlockContentRequestBuilder.setPurchaseId(contentId);
            unlockContentRequestBuilder.setDeviceType("android");
            unlockContentRequestBuilder.setFeedId(bean.getItemId());
            unlockContentRequestBuilder.setPurchaseType("IAP Digital Purchase");
        }
        AppDelegate.getAPIClient().request(RequestType.UnlockContent, unlockContentRequestBuilder.build());
    }

    public static void addUserStatusLevels(Context context, AccessControlBean bean, List<BillingManager.Sku> listStoreSku) {
        // Only the first matching tier adds an entry. Bronze, silver, gold and platinum read
        // supporter levels 0, 1, 2 and 3, so the client's list must hold enough entries. For
        // example, a silver bean puts level 1's name into the "or higher" title. Platinum uses the
        // plain status_level string, and a bean with no tier adds nothing.
        if (bean.isBronzeAccess()) {
            BillingManager.Sku userLevelSkuObject = new BillingManager.Sku();
            userLevelSkuObject.setTitle(context.getString(R.string.or_higher_status_level, AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(0).getName()));
            userLevelSkuObject.setType("user_level_status");
            listStoreSku.add(userLevelSkuObject);
        } else if (bean.isSilverAccess()) {
            BillingManager.Sku userLevelSkuObject = new BillingManager.Sku();
            userLevelSkuObject.setTitle(context.getString(R.string.or_higher_status_level, AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(1).getName()));
            userLevelSkuObject.setType("user_level_status");
            listStoreSku.add(userLevelSkuObject);
        } else if (bean.isGoldAccess()) {
            BillingManager.Sku userLevelSkuObject = new BillingManager.Sku();
            userLevelSkuObject.setTitle(context.getString(R.string.or_higher_status_level, AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(2).getName()));
            userLevelSkuObject.setType("user_level_status");
            listStoreSku.add(userLevelSkuObject);
        } else if (bean.isPlatinumAccess()) {
            BillingManager.Sku userLevelSkuObject = new BillingManager.Sku();
            userLevelSkuObject.setType("user_level_status");
            userLevelSkuObject.setTitle(context.getString(R.string.status_level, AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(3).getName()));
            listStoreSku.add(userLevelSkuObject);
        }
    }

    public static void addWebPurchase(Context context, AccessControlBean bean, List<BillingManager.Sku> listStoreSku) {
        // With any input missing, or no web product id, the list is left unchanged.
        if (bean == null || listStoreSku == null || context == null ||
                bean.getDigitalPurchase() == null
                || TextUtils.isEmpty(bean.getDigitalPurchase().getWeb_product_id())) {
            return;
        }

        BillingManager.Sku webPurchaseObject = new BillingManager.Sku();
        DigitalPurchase digitalPurchase = bean.getDigitalPurchase();

        // The cost is turned into a string and parsed as a long for relative formatting. If
        // parsing or formatting throws, the exception is logged and the raw string is kept.
        String formattedAmount = String.valueOf(digitalPurchase.getCost());
        try {
            formattedAmount = StringUtils
                    .formatRelativeNumber(Long.parseLong(formattedAmount));
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }

        // Non-empty CTA text, trimmed, is used as the title; otherwise the title is the
        // or_purchase string with the price formatted from the amount above.
        if (!TextUtils.isEmpty(bean.getDigitalPurchase().getCta_text())) {
            webPurchaseObject.setTitle(bean.getDigitalPurchase().getCta_text().trim());
        } else {
            webPurchaseObject.setTitle(context.getString(R.string.or_purchase,
                    AppUtils.formatPrice(Float.parseFloat(formattedAmount))
            ));
        }

        // The "web_purchase" type and the attached DigitalPurchase tell this entry apart from
        // store skus and the "user_level_status" entries.
        webPurchaseObject.setType("web_purchase");
        webPurchaseObject.setDigitalPurchase(bean.getDigitalPurchase());
        webPurchaseObject.setDescription("" + digitalPurchase.getPurchase_name());

        listStoreSku.add(webPurchaseObject);
    }
}
