package com.obvomex.ObvoMex.ui.fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

import java.text.NumberFormat;

public class FeaturedFeedFragment extends BaseFragment implements
        SearchView.OnQueryTextListener, BillingManager.BillingListener,
        AudioPlayerInterface.AudioPlayerCallback,
        NewsFeedAdapter.SongChangeProgress, OnSubItemClickListener<Response>,
        OnSubItemLongClickListener<Response>,
        BaseFragment.DownloaderListener, IDialogListener, ContentAccessUtil.IapUnlockCallback,
        GroupClickListener {

    private ListView listView;

    private View newsFeedHeaderLayout;

    private NewsFeedAdapter adapter;

    private ImageView imgOverlayImage;

    private FeaturedFeeds mFeaturedFeed;
    private SwipeRefreshLayout mSwipeLayout;
    private FeaturedFeedActivity featuredFeedActivity;

    private void updateUiWithTheme() {
        try {
            // Each theming step has its own try block. Color.parseColor throws on a null or
            // unparsable string, and one bad color must not stop the later steps.
            listView.setBackground(new ColorDrawable(Color.parseColor(mFeaturedFeed.getCard_bg_color())));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Drawable dividerLine = null;
        try {
            int color = Color.parseColor(mFeaturedFeed.getBackground_color());
            if (featuredFeedActivity.getPattern() != null)
                dividerLine = ActionBarUtils.getBgPattern(color, featuredFeedActivity.getPattern());
            else dividerLine = new ColorDrawable(color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The divider stays null if the background color failed to parse.
        adapter.setListViewDivider(dividerLine);
        if (mFeaturedFeed.getTheme_info() != null) {
            adapter.setFeedType(NewsFeedAdapter.FeedType.FEATURED_FEED);
            adapter.setThemeAttr(mFeaturedFeed.getTheme_info());
            // The shared static textviews list in NewsFeedAdapter is cleared whenever a theme is
            // applied.
            NewsFeedAdapter.textviews.clear();
        } else {
            adapter.resetAdapterToNormalViews();

        }
        try {
            // A blank header color falls back to the app's default action-bar theme.
            if (StringUtils.isBlank(mFeaturedFeed.getHeader_theme_color()))
                ActionBarUtils.makeActionBarThemeColored(getBaseActivity());
            else
                ActionBarUtils.setColor(getBaseActivity(), mFeaturedFeed.getHeader_theme_color());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            updateOverlayImageTexture(mFeaturedFeed.getCard_bg_color());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This can throw on an invalid color string. The caller catches it.
     */
    private void updateOverlayImageTexture(String color) {
        newsFeedHeaderLayout.setBackgroundColor(Color.parseColor(color));
        imgOverlayImage.setColorFilter(Color.parseColor(color));

    }

    private void requestUnlockCard(final NewsFeedItem item) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        // The coin cost is read before the async decrement. The balance change and the unlock
        // happen only if the server reports success.
        int accessCost = item.getAccess().getCoinAccessCost();

        CoinManager.decrementUserBalanceAsync(accessCost, new OnResultListener<Response>() {
            public void onResult(Response response) {
                // Callbacks can arrive after the fragment is gone, so no UI work is done unless it
                // is still alive.
                if (!isAlive()) return;
                dismissProgressDialog();

                if (response.isSuccess()) {
                    MainUser user = AppSession.getInstance().getMainUser();
                    // The unlock is recorded in the session before the server request is sent, so
                    // the adapter refresh shows the card as unlocked at once. The request's own
                    // outcome is not observed here.
                    user.addUnlockedContent(String.valueOf(item.getId()));

                    APIRequest.Builder apiBuilder = RequestBuilder.getBuilder();
                    apiBuilder.setPathIds(user.getId(), item.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, apiBuilder.build());

                    adapter.notifyDataSetChanged();
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    private void unlockRewardCard(final NewsFeedItem item) {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        String contentId = String.valueOf(item.getContent().getId());

        // Cards with only a virtual prize URL skip the per-user redemption limit
        if ((StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) || !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())))
                || ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), contentId) < item.getContent().getMax_redemption_per_user()) {

            // If the content is already unlocked and a prize URL exists, the link opens directly,
            // with no cost check or dialog.
            if (mainUser.hasUnlockedContent(contentId) && !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                openLink(getActivity(), item.getContent().getVirtualPrizeUrl(), false, true);
                return;
            } else {


                String title = getString(R.string.title_redeem_reward);
                if (!StringUtils.isBlank(item.getContent().getInitial_message_title()))
                    title = item.getContent().getInitial_message_title();

                String coinName = getString(R.string.label_coins).toLowerCase();

                if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                    coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
                }

                // When the cost exceeds the balance, an explanatory dialog is shown and the method
                // returns, so no redeem request is sent. The buy button appears only if the client
                // allows coin purchases.
                if (item.getContent().getPointCost() > mainUser.getCoinBalance()) {
                    boolean canPurchase = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();
                    String message = canPurchase ?
                            getString(R.string.message_redeem_reward_not_enough_coins, coinName) :
                            getString(R.string.message_redeem_reward_not_enough_coins_purchase_disabled, coinName, coinName);
                    ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(title, message);
                    if (canPurchase)
                        builder.addButton("buy_coins", getString(R.string.button_buy_more_coins, coinName))
                                .addButton("cancel", getString(R.string.button_cancel))
                                .setListener(new IDialogListener() {
                                    @Override
                                    public void onDialogAction(String action, String data) {
                                        // The listener matches on data, which carries the button
                                        // key given to addButton, such as "buy_coins".
                                        if (data.equals("buy_coins")) {
                                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                            intent.setAction("show_purchase_coin");
                                            startActivity(intent);
                                        }
                                    }
                                });
                    else {
                        builder.addButton("ok", getString(R.string.button_ok));

                    }
                    builder.showDialog(getBaseActivity());
                    return;
                }

                // NumberFormat uses the default locale's grouping, so a cost of 1500 shows as
                // "1,500" in a US locale.
                String msg = getString(R.string.message_redeem_reward, NumberFormat.getInstance().format(item.getContent().getPointCost()), coinName);
                String initialMSG = !StringUtils.isBlank(item.getContent().getInitial_message_description()) ? item.getContent().getInitial_message_description() : msg;
                String button_redeem = !StringUtils.isBlank(item.getContent().getRedeem_button_text()) ? item.getContent().getRedeem_button_text() : getString(R.string.button_redeem);


                new ButtonDialogFragment.Builder(title, initialMSG)
                        .addButton("redeem", button_redeem)
                        .addButton("cancel", getString(R.string.button_cancel))
                        .setListener(new IDialogListener() {
                            @Override
                            public void onDialogAction(String action, String data) {
                                if (data.equals("redeem"))
                                    requestRedeemReward(item);
                            }
                        }).showDialog(getActivity());

            }
        } else {
            // This dialog is reached when the per-user redemption limit has been reached for this
            // card.
            ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.warning_mx_no_redemptions));
            builder.addButton("ok", getString(R.string.button_ok))
                    .setListener(new IDialogListener() {
                        @Override
                        public void onDialogAction(String action, String data) {
                            if (data.equals("ok")) {
                            }
                        }
                    });
            builder.showDialog(getBaseActivity());

        }

    }


    private void openLink(Context context, String url, boolean external, boolean isDrivenByObvomex){
        AppUtils.openUrl(context, url, external, isDrivenByObvomex, null);
    }

    private void requestRedeemReward(final NewsFeedItem item) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
        // A one-element final array lets the anonymous listener classes below read the button key.
        // The "cancel" key is what the dialog reports back for the OK button.
        final String[] call_back_button = {"cancel"};
        RestContext.redeemUserRewardAsync(AppSession.getInstance().getMainUser().getId(), item, new OnResultListener<Response>() {
            public void onResult(Response response) {
                // The same liveness guard applies here, because the redeem result arrives
                // asynchronously.
                if (!isAlive()) return;
                dismissProgressDialog();

                if (response.isSuccess()) {
                    // The redemption counter is stored only when a follow-up URL exists or when
                    // both URLs are blank. Cards with only a virtual prize URL are never counted,
                    // which keeps them outside the per-user limit checked in unlockRewardCard.
                    if (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) || (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))) {
                        ObvomexPrefs.getAppPrefs(getContext()).setNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()));
                    }
                    // The local quantity is reduced right away so that the adapter refresh below
                    // shows the new count without a reload.
                    item.getContent().decreaseQuantity_availableByOne();

                    String title = getString(R.string.title_congrats);
                    if (!StringUtils.isBlank(item.getContent().getFollow_up_message_title()))
                        title = item.getContent().getFollow_up_message_title();
                    String message = getContext().getString(R.string.text_redeem_info);
                    // The remaining count is the maximum minus the stored count. For example, a
                    // maximum of 3 with 1 stored shows "2" in the no-URL message. The number is
                    // turned into a String with + "" for the format argument.
                    if (StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()) && item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId())) > 0)
                        message = getContext().getString(R.string.text_redeem_info_no_url, (item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()))) + "");
                    // When no redemptions remain for a card without a virtual prize URL, the limit
                    // warning is appended to the standard info text.
                    if (StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()) && item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId())) == 0)
                        message = getContext().getString(R.string.text_redeem_info) + getString(R.string.warning_mx_no_redemptions);
                    // A follow-up description from the content always replaces the message built
                    // above, including the remaining-count text.
                    if (!StringUtils.isBlank(item.getContent().getFollow_up_message_description()))
                        message = item.getContent().getFollow_up_message_description();

                    String btn_label = getString(R.string.button_view_reward);


                    if (!StringUtils.isBlank(item.getContent().getFollow_up_ext_button_label()))
                        btn_label = item.getContent().getFollow_up_ext_button_label();


                    ButtonDialogFragment.Builder alertDialog = new ButtonDialogFragment.Builder(title, message);

                    // With no URL to open, only the OK button is offered. Otherwise a "redeem"
                    // button leads to the link.
                    if (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                        alertDialog.addButton(call_back_button[0], getString(R.string.button_ok));
                    } else {
                        alertDialog.addButton("redeem", btn_label).addButton(call_back_button[0], getString(R.string.button_ok));
                    }
                    alertDialog.setListener(new IDialogListener() {
                                @Override
                                public void onDialogAction(String action, String data) {
                                    if (data.equals("redeem")) {
                                        // The follow-up URL takes precedence over the virtual
                                        // prize URL when both are set.
                                        if (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url())) {
                                            openLink(getActivity(), item.getContent().getFollow_up_ext_url(), false, true);
                                        } else if (!StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                                            openLink(getActivity(), item.getContent().getVirtualPrizeUrl(), false, true);
                                        }

                                    }

                                }
                            }
                    ).showDialog(getActivity());
                    adapter.notifyDataSetChanged();

                } else {
                    showResponseError(response);
                }
            }
        });
    }

    protected void finishRefreshing() {
        if (!isAlive()) return;
        // Posting to the UI thread lets this method be called from background callbacks. The
        // liveness check comes first so nothing is posted for a dead fragment.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSwipeLayout != null) {
                    if (mSwipeLayout.isRefreshing()) mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }

}
