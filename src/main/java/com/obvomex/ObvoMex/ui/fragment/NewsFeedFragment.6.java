package com.obvomex.ObvoMex.ui.fragment;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.ads.NativeAdsManager;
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
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

import java.text.NumberFormat;
import java.util.ArrayList;

public class NewsFeedFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener,
        DrawerLayout.DrawerListener, NativeAdsManager.Listener,
        BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp,
        MerchandiseFilterCallback,
        NewsFeedAdapterFeed.SongChangeProgress,
        OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {

    private SwipeRefreshLayout mSwipeLayout;

    private NewsFeedAdapterFeed adapter;

    private boolean hasVideoPlayed;

    private ArrayList<String> cardTypes;


    /**
     * Filters out cards with Ads from the feed
     */
    private void filterCardsWithOutAds() {
        // Ad cards are removed only while the active filter includes "Product". A null or empty
        // filter leaves the feed unchanged.
        if (this.cardTypes != null && !this.cardTypes.isEmpty() && this.cardTypes.contains("Product")) {
            // The size is read on each pass because removing items shortens the list.
            for (int i = 0; i < this.adapter.getAllItems().size(); i++) {
                NewsFeedItem card = (NewsFeedItem) this.adapter.getAllItems().get(i);
                if (card.getType().equalsIgnoreCase("articleadvertisement") ||
                        card.getType().equalsIgnoreCase("photoadvertisement") ||
                        card.getType().equalsIgnoreCase("videoadvertisement") ||
                        card.getType().equalsIgnoreCase("gifadvertisement") ||
                        card.getType().equalsIgnoreCase("facebookadvertisement")) {
                    this.adapter.getAllItems().remove(i);
                    // the next card has moved to index i, check it too
                    i--;
                }
            }

            // A single refresh is made after all removals rather than one per removed card.
            this.adapter.notifyDataSetChanged();
        }
    }

    private void requestUnlockCard(final NewsFeedItem item) {
            getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);

            // The coin cost is charged first, and the card is marked unlocked only after the
            // server confirms the charge.
            CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {
                    // The result can arrive after the fragment has gone. Returning early avoids
                    // touching resources and views of a detached fragment.
                    if (!isAlive()) return;

                    dismissProgressDialog();

                    if (!response.isSuccess()) {
                        showResponseError(response);
                        return;
                    }

                    // The content is recorded as unlocked locally before the unlock request is
                    // sent. The result of that request is not read here, so the card shows as
                    // unlocked right away.
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    mainUser.addUnlockedContent(String.valueOf(item.getId()));

                    APIRequest.Builder builder = RequestBuilder.getBuilder();
                    builder.setPathIds(mainUser.getId(), item.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());

                    adapter.notifyDataSetChanged();

                    // Playback resumes only when the unlock was triggered by an attempt to play.
                    // The flag is cleared for movies and episodes so the video does not start
                    // twice. The "video" branch leaves the flag unchanged.
                    if (hasVideoPlayed) {

                        // Type names are compared in lower case, so server casing does not matter.
                        if (item.getType().toLowerCase().equals("movie")) {

                            hasVideoPlayed = false;
                            AppUtils.playVideoForMoviesFeed(0, item, getActivity(), NewsFeedFragment.this, null);

                        } else if (item.getType().toLowerCase().equals("movieextra")) {
                            hasVideoPlayed = false;
                            AppUtils.playVideoForMoviesFeed(0, item, getActivity(), NewsFeedFragment.this, null);

                        } else if (item.getType().toLowerCase().equals("episode")) {
                            try {
                                hasVideoPlayed = false;
                                AppUtils.playVideoPlayerForSeriesFromFeed(item, getActivity(), NewsFeedFragment.this);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (item.getType().toLowerCase().equals("seasonextra")) {
                            try {
                                hasVideoPlayed = false;
                                AppUtils.playVideoPlayerForSeriesFromFeed(item, getActivity(), NewsFeedFragment.this);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (item.getType().toLowerCase().equals("video")) {
                            playVideo(item);
                        }
                    }
                }
            });
    }

    private void unlockRewardCard(final NewsFeedItem item) {

            MainUser mainUser = AppSession.getInstance().getMainUser();

            final String rewardId = String.valueOf(item.getContent().getId());

            // redeem reward
            // if there is no ext url but a virtual prize url, do not check for max redemptions
            if ((StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) || !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))) ||
                    ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), rewardId) < item.getContent().getMax_redemption_per_user()) {


                // A completed reward that has a virtual prize URL skips the redeem dialog and
                // reopens the prize link in the else-if branch below. A reward without that URL is
                // offered for redemption again.
                if (!mainUser.hasFeedCompleted(rewardId) || StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {

                    // dialog title, overridden by the reward's own initial title
                    String redeemDialogTitle = getString(R.string.title_redeem_reward);
                    if (!StringUtils.isBlank(item.getContent().getInitial_message_title())) {
                        redeemDialogTitle = item.getContent().getInitial_message_title();
                    }


                    // the client's coins name if set, otherwise the default label
                    String coins_name = getString(R.string.label_coins).toLowerCase();
                    if (AppSession.getInstance().getObvoMexClient() != null &&
                            !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                        coins_name = AppSession.getInstance().getObvoMexClient().getCoins_name();
                    }

                    // if user does not have enough coins
                    if (item.getContent().getPointCost() > mainUser.getCoinBalance()) {

                        // offer buying more coins only if the client allows it
                        boolean showBuyMoreCoins = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();

                        // The purchase-disabled message takes the coins name twice.
                        String dialogMessage = showBuyMoreCoins ? getString(R.string.message_redeem_reward_not_enough_coins, coins_name) :
                                getString(R.string.message_redeem_reward_not_enough_coins_purchase_disabled, coins_name, coins_name);


                        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(redeemDialogTitle, dialogMessage);

                        if (showBuyMoreCoins) {
                            builder.addButton("buy_coins", getString(R.string.button_buy_more_coins, coins_name))
                                    .addButton("cancel", getString(R.string.button_cancel))
                                    .setListener(new IDialogListener() {
                                        @Override
                                        public void onDialogAction(String tag, String action) {

                                            // Only "buy_coins" starts the purchase screen; the
                                            // cancel button just closes the dialog.
                                            if (action.equals("buy_coins")) {

                                                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                                intent.setAction("show_purchase_coin");
                                                startActivity(intent);

                                            }

                                        }
                                    });

                        } else {
                            builder.addButton("ok", getString(R.string.button_ok));
                        }

                        builder.showDialog(getBaseActivity());

                    } else {

                        // if they have enough coins, display message
                        String redeemMessage = getString(R.string.message_redeem_reward, NumberFormat.getInstance().format(item.getContent().getPointCost()), coins_name);

                        // A custom initial description replaces the default cost message, so the
                        // cost is not shown unless the description includes it.
                        if (!StringUtils.isBlank(item.getContent().getInitial_message_description())) {
                            redeemMessage = item.getContent().getInitial_message_description();
                        }

                        String REDEEM_NOW = getString(R.string.button_redeem_now);
                        if (!StringUtils.isBlank(item.getContent().getRedeem_button_text())) {
                            REDEEM_NOW = item.getContent().getRedeem_button_text();
                        }

                        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(redeemDialogTitle, redeemMessage)
                                .addButton("redeem", REDEEM_NOW)
                                .addButton("cancel", getString(R.string.button_cancel))
                                .setListener(new IDialogListener() {
                                    @Override
                                    public void onDialogAction(String tag, String action) {

                                        if (action.equals("redeem")) {
                                            requestRedeemReward(item);

                                        }

                                    }
                                });

                        builder.showDialog(getActivity());
                    }


                } else if (!StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                    // The link opens with the reward's own browser setting.
                    openLink(getActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getVirtualPrizeUrl(), false, true);

                }

            } else {
                // The title uses the app's client name instead of the reward's own title.
                ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.warning_mx_no_redemptions));
                builder.addButton("ok", getString(R.string.button_ok))
                        .setListener(new IDialogListener() {
                            @Override
                            public void onDialogAction(String tag, String action) {


                                if (action.equals("ok")) {


                                }

                            }
                        });

                builder.showDialog(getBaseActivity());
            }


    }

    private void requestRedeemReward(final NewsFeedItem item) {
        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);

        RestContext.redeemUserRewardAsync(AppSession.getInstance().getMainUser().getId(), item, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // Same guard as for unlocking: the callback may outlive the fragment.
                if (!isAlive()) return;

                dismissProgressDialog();

                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }

                // save the count for max redemption
                // rewards with only a virtual prize url are not counted
                if ((!StringUtils.isBlank(item.getContent().getFollow_up_ext_url())) || ((StringUtils.isBlank(item.getContent().getFollow_up_ext_url())) && (StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))))
                    ObvomexPrefs.getAppPrefs(getContext()).setNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()));
                // reduce available quantity
                item.getContent().decreaseQuantity_availableByOne();

                String redeemDialogTitle = getString(R.string.title_congrats);
                if (!StringUtils.isBlank(item.getContent().getFollow_up_message_title())) {
                    redeemDialogTitle = item.getContent().getFollow_up_message_title();
                }

                // This is the default text for rewards with a virtual prize URL or no remaining
                // redemptions.
                String controlledRedemptionText = getContext().getString(R.string.text_redeem_info);

                // The remaining count is read after the count above was saved, so it already
                // includes this redemption. For example, with a maximum of 3 and a count now at 1,
                // the message shows "2". A negative remainder matches neither this branch nor the
                // next, so the plain info text is kept.
                if (StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()) && (item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()))) > 0) {
                    controlledRedemptionText = getContext().getString(R.string.text_redeem_info_no_url, "" + (item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()))));

                }


                // When no redemptions remain, the limit warning is appended to the info text.
                if (StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()) && (item.getContent().getMax_redemption_per_user() - ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), String.valueOf(item.getContent().getId()))) == 0) {
                    controlledRedemptionText = getContext().getString(R.string.text_redeem_info) + getString(R.string.warning_mx_no_redemptions);
                }


                String redeemDialogMessage = controlledRedemptionText;
                // A follow-up description set on the reward replaces the computed redemption text
                // entirely, including the remaining-count message.
                if (!StringUtils.isBlank(item.getContent().getFollow_up_message_description())) {
                    redeemDialogMessage = item.getContent().getFollow_up_message_description();
                }

                String REDEEM_NOW = getString(R.string.button_view_reward);
                if (!StringUtils.isBlank(item.getContent().getFollow_up_ext_button_label())) {
                    REDEEM_NOW = item.getContent().getFollow_up_ext_button_label();
                }

                ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(redeemDialogTitle, redeemDialogMessage);

                // With neither URL there is nothing to open, so only the OK button is shown.
                // Otherwise "redeem" opens the external URL first and falls back to the virtual
                // prize URL.
                if (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                    builder.addButton("cancel", getString(R.string.button_ok));
                } else {
                    builder.addButton("redeem", REDEEM_NOW);
                    builder.addButton("cancel", getString(R.string.button_ok));
                }
                builder.setListener(new IDialogListener() {
                    @Override
                    public void onDialogAction(String tag, String action) {

                        if (action.equals("redeem")) {
                            if (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url())) {
                                openLink(getActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getFollow_up_ext_url(), false, true);
                            } else if (!StringUtils.isBlank(item.getContent().getVirtualPrizeUrl())) {
                                openLink(getActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getVirtualPrizeUrl(), false, true);
                            }
                        }

                    }
                });

                builder.showDialog(getActivity());

                // This redraws the card so the reduced quantity and completed state become
                // visible.
                adapter.notifyDataSetChanged();
            }
        });
    }


    /*
     * Stops the swipe refresh indicator
     */
    protected void finishRefreshing() {
        // No refresh indicator is touched once the fragment is no longer alive.
        if (!isAlive()) return;

        // The change is posted to the UI thread because this may be called from a request
        // callback, and views must be changed on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The null check covers calls made before the layout is set up.
                if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }


}
