package com.obvomex.ObvoMex.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SubscriptionPackageData;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.LiveChatStatusResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.GoLiveButtonOptionEnum;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.listeners.OnDismissListener;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ReminderVerifyEmailActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishTypeDialog;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;
import java.util.HashMap;
import java.util.List;

public class NewsFeedFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, DrawerLayout.DrawerListener, NativeAdsManager.Listener,
        BillingManager.BillingListener, BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp,
        MerchandiseFilterCallback, NewsFeedAdapterFeed.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {


    public  static boolean commentClicked;
    private NewsFeedAdapterFeed adapter;
    private Boolean isFabOpen = false;
    public ImageView fab;
    private PermissionHelper permissionHelper;
    private Activity mActivity;
    private NewsFeedItem mChatItem;
    private List<BillingManager.Sku> mskus;


    private String[] permissions1 = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};


    /**
     * Toggles the self-publish button. Closing only resets the icon and flag; opening first needs
     * all four permissions in permissions1, and only then shows the publish dialog.
     */
    private void animateFAB() {
        if (isFabOpen) {
            if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getGoLiveButtonOption() == GoLiveButtonOptionEnum.DEFAULT) {
                fab.setImageResource(R.drawable.add);
            }
            isFabOpen = false;
        } else {
            permissionHelper = PermissionHelper.getInstance(getActivity(), new OnPermissionCallback() {
                // Keeps the explanation alert to once per helper; each opening attempt makes a new
                // helper, so it can show again on the next tap.
                private boolean hasAskedFor;

                @Override
                public void onPermissionGranted(String[] permissionName) {
                    if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getGoLiveButtonOption() == GoLiveButtonOptionEnum.DEFAULT) {
                        fab.setImageResource(R.drawable.minus);
                    }
                    showSelfPublishDialog();
                    isFabOpen = true;
                }

                @Override
                public void onPermissionDeclined(String[] permissionName) {
                    getBaseActivity().showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissionName);
                }

                @Override
                public void onPermissionNeedExplanation(String permissionName[]) {
                    if (!hasAskedFor) {
                        getBaseActivity().showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissions1);
                        hasAskedFor = true;
                    }
                }

                @Override
                public void onPermissionPermanentlyDeclined(String permissionName) {
                    PermissionHelper.showAlertDialog(getActivity(), getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissionName);
                }
            });

            // If everything is already granted, no callback fires, so the open steps from
            // onPermissionGranted are repeated here.
            if (!permissionHelper.isPermissionGranted(permissions1)) {
                permissionHelper.request(permissions1);
            } else {
                if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getGoLiveButtonOption() == GoLiveButtonOptionEnum.DEFAULT) {
                    fab.setImageResource(R.drawable.minus);
                }
                showSelfPublishDialog();
                isFabOpen = true;
            }

        }
    }


    /**
     * An unverified user never sees the publish dialog: the button is put back to closed and the
     * verify-email screen opens.
     */
    private void showSelfPublishDialog() {
        if (AppSession.getInstance().getMainUser().isEmailVerified() == false) {
            isFabOpen = false;
            if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getGoLiveButtonOption() == GoLiveButtonOptionEnum.DEFAULT) {
                fab.setImageResource(R.drawable.add);
            }
            startActivity(new Intent(getActivity(), ReminderVerifyEmailActivity.class));
            return;
        }
        SelfPublishTypeDialog dialog = new SelfPublishTypeDialog(getActivity());
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogFragment dialog) {
                animateFAB();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), SelfPublishTypeDialog.TAG);
    }


    /**
     * Passes the request code to the permission helper, which is only set once the button has been
     * tapped; the result code and data are not used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (permissionHelper != null)
            permissionHelper.onActivityForResult(requestCode);
    }


    /**
     * Moves the button down by its own height plus its bottom margin so it slides fully off
     * screen; showFab brings it back to zero offset.
     */
    public void hideFab() {
        int fabBottomMargin = getResources().getDimensionPixelSize(R.dimen.self_publish_margin_bottom);
        fab.animate().translationY(fab.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2));
    }

    public void showFab() {
        fab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void showMsg(String msg) {
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), msg);
        builder.addButton("ok", getString(R.string.button_ok));
        builder.addButton("cancel", getString(R.string.button_cancel));
        builder.setListener(new IDialogListener() {
            @Override
            public void onDialogAction(String action, String data) {

            }
        });
        builder.showDialog(getBaseActivity());
    }

    /**
     * Flow: a created chat with a true status is rechecked on the server first; a created but
     * ended chat shows the end dialog; an item with no chat goes straight to the discussion.
     */
    private void checkStatusForLiveChat(final NewsFeedItem item) {
        if (item.getContent().isLive_chat_created()) {
            if (item.getContent().isStatus()) {
                showProgressDialog(R.string.dialog_msg_wait);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                        if (accessToken == null) {
                            dismissProgressDialog();
                            showWarningDialog(getString(R.string.warning_access_token));
                            return;
                        }

                        // This is a blocking network call, which is why the whole check runs on a
                        // new thread rather than the UI thread.
                        Response response = RestContext.checkLiveChatStatus(accessToken.getAccessToken(), item.getContent().getId() + "");
                        if (!response.isSuccess()) {
                            dismissProgressDialog();
                            if (item.getContent().isLiveVideoChat()) {
                                showWarningDialog(getString(R.string.err_live_video_chat_status_unknown));

                            } else {
                                showWarningDialog(getString(R.string.err_live_chat_status_unknown));

                            }
                            return;
                        }

                        LiveChatStatusResponse liveChatResponse = (LiveChatStatusResponse) response;
                        if (liveChatResponse != null) {
                            boolean status = liveChatResponse.getStatus();
                            if (status) {
                                // Only the owner of the chat's group ends it; anyone else who
                                // opens a live chat is taken to the discussion, unless a comment
                                // tap has already opened it.
                                if (AppUtils.isSameUser(getGroup(item))) {
                                    // endChat dismisses the progress dialog itself
                                    endChat(item);
                                    return;
                                } else {
                                    if (!commentClicked)
                                        openDiscussion(item, status);
                                }
                            } else {
                                // Kept so that onDialogAction can still open this chat's
                                // discussion after the user confirms the end-of-chat dialog.
                                mChatItem = item;
                                item.getContent().setTitle(liveChatResponse.getTitle());
                                item.getContent().setStatus(false);
                                // The item's title and status are changed on this worker thread,
                                // so the adapter refresh is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                if (item.getContent().isLiveVideoChat()) {
                                    showDialog(getString(R.string.msg_live_video_chat_end));
                                } else {
                                    showDialog(getString(R.string.msg_live_chat_end));
                                }

                            }
                        }
                        // Reached when the cast gives null or another user opens the discussion;
                        // the owner's branch returns earlier and leaves the dialog to endChat.
                        dismissProgressDialog();
                    }
                }).start();
            } else {
                mChatItem = item;
                if (item.getContent().isLiveVideoChat()) {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            adapter.notifyDataSetChanged();

                            }
                        });
                    }
                    showDialog(getString(R.string.msg_live_video_chat_end));
                } else {
                    showDialog(getString(R.string.msg_live_chat_end));
                }

            }
        } else {
            if (!commentClicked)
                openDiscussion(item, false);
        }

    }


    /**
     * Returns null once the fragment is no longer alive, so isSameUser can be passed null.
     */
    private Group getGroup(NewsFeedItem item) {
        if (isAlive())
            return getBaseActivity().getGroup(item, this);
        return null;
    }

    private void endChat(final NewsFeedItem item) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                if (token == null) {
                    showWarningDialog(getString(R.string.warning_access_token));
                    return;
                }

                // The last argument is 5 for a live video chat and 4 for a text chat; the other
                // fixed arguments are sent unchanged for every chat.
                Response response = RestContext.endChat(token.getAccessToken(), "0", item.getContent().getId() + "", false, false, false, false, false, false, 0, -1, item.getContent().isLiveVideoChat() ? 5 : 4);

                if (!response.isSuccess()) {
                    dismissProgressDialog();
                    showResponseError(response);
                    return;
                }
                dismissProgressDialog();

                // After the status is set to false, the recursive call takes the ended-chat branch
                // and shows the end message instead of calling the server again.
                item.getContent().setStatus(false);
                item.getContent().setIsGeneratedFromApp(true);
                // This runs on the worker thread, so the ended-chat branch's showDialog is also
                // reached from a background thread.
                checkStatusForLiveChat(item);
            }
        }).start();
    }

    private void showDialog(String msg) {

        ButtonDialogFragment.Builder dialogBuilder = new ButtonDialogFragment.Builder(getString(R.string.client_name), msg, "ButtonDialogFragment");

        dialogBuilder.addButton("cancel", getString(R.string.cancel_btn_text));
        dialogBuilder.addButton("ok", getString(R.string.button_ok));

        dialogBuilder.setListener(this);
        dialogBuilder.showDialog(getActivity());
    }

    @Override
    public void onDialogAction(String action, String data) {
        // Only the "ok" data opens the discussion; null, blank and "cancel" all do nothing.
        if (!StringUtils.isBlank(data) && !data.equals("cancel") && data.equals("ok")) {
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendInteractionEvent(getContext(), null, mChatItem);
            AppUtils.sendEngagedevent(getActivity(),null,mChatItem);
            if (!commentClicked)
                openDiscussion(mChatItem, false);
        }
    }
    /**
     * Returns true only for unlock types that have no branch here. Types 1, 2, 3, 4 and 8 always
     * give false; a warning check that passes also opens the VIP popup or the coin unlock.
     */
    private boolean userHasAccess(FeaturedFeeds item) {
        boolean hasAccess = true;
        if (item == null)
            return false;
        //Guest user Checking for gender and age
        if (AppSession.getInstance().getMainUser().isGuest() && item.isRestrictedByAgeOrGender()) {
           // A guest blocked by age or gender rules gets the result of the guest check directly,
           // and the unlock type is never looked at.
           return getBaseActivity().checkGuestUserWithWarning();
        }
        int unlockType = item.getUnlockType();
        if (unlockType == 4) {

            if (getBaseActivity().checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .withExtras(item.toBundle())
                        .dimBackground(true).enableCloseButton(true).show();
                hasAccess = false;
            } else {
                hasAccess = false;
            }
        } else if (unlockType == 2 || unlockType == 8) {
            if (getBaseActivity().checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true).enableCloseButton(true).show();
                hasAccess = false;
            } else {
                hasAccess = false;
            }
        } else if (unlockType == 1) {
            if (getBaseActivity().checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));
                hasAccess = false;
            } else {
                hasAccess = false;
            }
        } else if (unlockType == 3) {
            if (getBaseActivity().checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));
                hasAccess = false;
            } else {
                hasAccess = false;
            }
        }
        return hasAccess;
    }


    /**
     * The coins are spent first; the content is only recorded as unlocked, locally and on the
     * server, after the balance call succeeds.
     */
    private void requestUnlockCard(final FeaturedFeeds item) {

        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The callback can arrive after the fragment is gone, so it stops before touching
                // dialogs or the session.
                if (!isAlive())
                    return;

                dismissProgressDialog();

                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }

                MainUser mainUser = AppSession.getInstance().getMainUser();
                mainUser.addUnlockedContent(String.valueOf(item.get_id()));

                APIRequest.Builder reqBuilder = RequestBuilder.getBuilder();
                reqBuilder.setPathIds(mainUser.getId(),
                        item.get_id());

                AppDelegate.getAPIClient().request(RequestType.UnlockContent, reqBuilder.build());

            }
        });

    }

    /**
     * A user who is not yet VIP and buys a package plan or a known VIP product is handled as a
     * subscription and returns early; every other purchase is recorded as unlocked content.
     */
    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (purchase != null && mainUser != null) {
            // For Vip Purchase
            if (!mainUser.isObvoMexVip()) {
                SubscriptionPackageData obvoMexPlans = AppDelegate.getInstance().getSubscriptionPlans();
                // The plan lookup runs twice with the same product id, once to test for null and
                // once to use it.
                if (obvoMexPlans != null && obvoMexPlans.getSelectedSubscriptionSKUId(purchase.getProductId()) != null) {
                    CurrentPackagePlan subscriptionPlan = obvoMexPlans.getSelectedSubscriptionSKUId(purchase.getProductId());
                    RestContext.saveUserSubscriptionServerOneTimeAsync("" + subscriptionPlan.getPackage_id(), subscriptionPlan.isMerchandiseEnable(),
                            "", purchase.getPurchaseToken(), subscriptionPlan.getType(), purchase.getProductId(),
                            subscriptionPlan.getFixed_period_start_date() + "", subscriptionPlan.getFixed_period_end_date(), null);
                    return;
                } else if (purchase.getProductId().equals(getString(R.string.IAP_VIP_MONTHLY)) || purchase.getProductId().equals(getString(R.string.IAP_VIP_YEARLY)) || purchase.getProductId().equals(getString(R.string.IAP_VIP_NON_RENEWABLE))) {
                    BillingManager.Sku sku = AppUtils.getselectedSku(purchase.getProductId(), mskus);
                    ((BaseActivity)getBaseActivity()).vipSubscriptionCancelOrRenew(purchase,sku);
                    return;
                }
            }
        }
        if (purchase != null && adapter != null) {
            String sku = purchase.getProductId();
            ContentAccessUtil.addToUnlockContent(sku);
            addPurchasedInformationToList(purchase);
            addPurchasedProductInPurchasedList(sku);
        }
    }

    /**
     * Adds the product only if no entry with that SKU exists yet, so a repeated purchase event
     * does not replace an entry that has more details. Nothing is done when the purchased-items
     * map is null.
     */
    private void addPurchasedProductInPurchasedList(String sku) {
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> skuList = InAppItemsBean.getInstance().getPurchasedItems();
            if (!skuList.containsKey(sku)) {
                BillingManager.Sku product = new BillingManager.Sku();
                product.setSku(sku);
                skuList.put(sku, product);
            }
        }
    }

    @Override
    public void onPurchaseError(int code) {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));

    }

}
