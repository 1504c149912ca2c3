package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.DealDetailBean;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.audioplayer.FeedAudioPlayer;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.manualadmanager.ManualAdCardsProvider;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DealsDetailActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.concert.ConcertActivity;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;

public class FeaturedFeedFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        BillingManager.BillingListener, AudioPlayerInterface.AudioPlayerCallback, NewsFeedAdapter.SongChangeProgress,
        OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener,
        ContentAccessUtil.IapUnlockCallback, GroupClickListener
{
    private BaseActivity mBaseActivity;


    private ListView listView;
    private String searchQuery;

    private SwipeRefreshLayout mSwipeLayout;

    private NewsFeedItem currentPlayingSong;
    private NewsFeedAdapter adapter;

    private boolean doShowView;

    private ManualAdCardsProvider cardProvider;

    private SaleTimerTask customRunnable = null;
    /**
     * This flag is static, so it is shared by all instances and survives recreation of this
     * fragment.
     */
    public static boolean commentClicked;
    boolean isImpressionEventTriggered;

    private Activity mActivity;
    private AudioPlayerInterface audioPlayerInterface;
    /**
     * Holds the list position of the playing card, or -1 when none is playing.
     */
    private int currentPlayingSongIndex;

    private void unlockCoinCard(final FeaturedFeeds item)
    {

        String coinName = getString(R.string.label_coins).toLowerCase();

        if (AppSession.getInstance().getObvoMexClient() != null)
            if (!StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))
                coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();


        MainUser user = AppSession.getInstance().getMainUser();



        // An equal balance is enough to unlock. This assumes item.getAccess() and the main user
        // are both non-null.
        if (item.getAccess().getCoinAccessCost() > user.getCoinBalance())
        {
            String msg;
            // Captured as final so the click listener and the cancel-button check see the same
            // value as the message choice.
            final boolean canPurchaseCoin = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();

            if (AppSession.getInstance().getObvoMexClient().canPurchaseCoins())
            {
                msg = getString(R.string.warning_msg_not_enough_coins, coinName);
            } else
            {
                msg = getString(R.string.warning_msg_not_enough_coins_purchase_disabled, coinName, coinName);

            }


            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                    .setMessage(msg)
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // When purchases are disabled, OK only dismisses the dialog, because
                            // there is nothing to buy.
                            if (canPurchaseCoin)
                            {
                                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                intent.setAction("show_purchase_coin");
                                startActivity(intent);
                            }
                        }
                    });

            // A cancel button is only useful when OK leads to the purchase screen. Otherwise the
            // neutral button alone closes the dialog.
            if (canPurchaseCoin)
                dialogBuilder.setNegativeButton(R.string.cancel, null);


            AlertDialog alertDialog = dialogBuilder.create();

            // AlertDialog creates its buttons only when shown, so getButton returns null before
            // show(). The styling below must come after this call.
            alertDialog.show();

            Button btnOK = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (btnOK != null)
            {
                btnOK.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                btnOK.setAllCaps(false);
            }

            Button btnCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            if (btnCancel != null)
            {
                btnCancel.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                btnCancel.setAllCaps(false);
            }
        } else
        {

            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.warning_msg_spent_coins, StringUtils.formatRelativeNumber(item.getAccess().getCoinAccessCost()), coinName))
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Coins are spent only after the user confirms. Cancel does nothing.
                            requestUnlockCard(item);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();

            alertDialog.show();

            Button btnOK = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (btnOK != null)
            {
                btnOK.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                btnOK.setAllCaps(false);
            }

            Button btnCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            if (btnCancel != null)
            {
                btnCancel.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
                btnCancel.setAllCaps(false);
            }
        }
    }

    private void requestUnlockCard(final FeaturedFeeds item)
    {
        mBaseActivity.showProgressDialog(R.string.dialog_msg_wait);

        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>()
        {
            public void onResult(Response response)
            {
                // The balance call is async, so the fragment may be detached when it returns.
                // Touching dialogs or resources then would fail.
                if (!isAlive())
                    return;

                dismissProgressDialog();

                if (!response.isSuccess())
                {
                    showResponseError(response);
                    return;
                }

                MainUser user = AppSession.getInstance().getMainUser();
                // The unlock is recorded locally before the server request, so the card opens at
                // once. The UnlockContent request result is not observed here.
                user.addUnlockedContent(String.valueOf(item.get_id()));

                APIRequest.Builder builder = RequestBuilder.getBuilder();
                builder.setPathIds(user.getId(), item.get_id());

                AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
            }
        });
    }

    public void refreshList()
    {
        if (adapter != null && mSwipeLayout != null)
        {
            // Order matters here. The adapter is emptied and audio stopped before loading, so no
            // row refers to a song that is gone. Pagination is reset so the request starts from
            // the first page.
            mSwipeLayout.setRefreshing(true);
            adapter.clear();
            killFeedAudioPlayer();
            adapter.setPagination(null);
            requestFeaturedFeedsDetails(searchQuery, false);
        }
    }

    public void showSearchView(boolean doShowView)
    {
        this.doShowView = doShowView;
    }

    private void playFeedAudio(final NewsFeedItem card, View currentView, int position)
    {
        boolean isContentPlaying = playFeedAudio(card);
        if (isContentPlaying)
        {
            // Ids are compared rather than references, so tapping the same card again keeps its
            // state. A different card makes the old one show as stopped before the switch.
            if (currentPlayingSong != null && !currentPlayingSong.getId().equals(card.getId()))
            {
                currentPlayingSong.getContent().setIsBuffering(false);
                currentPlayingSong.getContent().setPlaying(false);
                currentPlayingSong.getContent().setRunningMediaState(false);
                // Both the play/pause icon and the buffering indicator of the old card are
                // redrawn. Otherwise it could keep showing a pause icon or a spinner.
                refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                refreshChild(updateType.UPDATE_PROGRESS);
            }

            currentPlayingSong = card;
            currentPlayingSongIndex = position;
            // Registration happens only when playback actually started. A card that failed to play
            // leaves the previous song as current.
            setFeedAudioPlayerListener(feedAudioPlayerListener);
        }
    }

    @Override
    public void setFeedAudioPlayerListener(FeedAudioPlayer.FeedAudioPlayerListener listener)
    {
        // The argument is not forwarded. The base class always receives this inline listener,
        // which acts on whatever currentPlayingSong is when each event arrives, so switching songs
        // needs no new registration.
        super.setFeedAudioPlayerListener(new FeedAudioPlayer.FeedAudioPlayerListener()
        {
            @Override
            public void onPreparedAudio(int duration)
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setRunningMediaState(true);
                    currentPlayingSong.getContent().setProgressMaxTime(duration);
                    currentPlayingSong.getContent().setPlaying(true);

                }
                dismissProgressBar();
            }

            @Override
            public void onCompletedAudio()
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setRunningMediaState(false);
                    currentPlayingSong.getContent().setIsBuffering(false);
                    currentPlayingSong.getContent().setPlaying(false);
                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);

                }
            }

            @Override
            public void onConnectionError()
            {

            }

            @Override
            public void onPaused()
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setPlaying(false);

                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                }
            }

            @Override
            public void onPlaying()
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setPlaying(true);

                    refreshChild(updateType.UPDTAE_PLAY_PAUSE);
                }
            }

            @Override
            public void onTimeChanged(long timeChange)
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setProgressTimeChanged(timeChange);

                    // Time ticks are posted to the UI thread before touching the list rows,
                    // because ListView children may only be changed on the main thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            refreshChild(updateType.UPDATE_TIME);

                        }
                    });

                }
            }

            @Override
            public void onError(String message)
            {
                showAlert(String.format(getString(R.string.msg_error_playing_audio), "audio"), R.string.error, null);
            }

            @Override
            public void onBufferingStatusChanged(boolean buffering)
            {
                if (buffering)
                    showProgressBar();
                else
                    dismissProgressBar();
            }

            private void dismissProgressBar()
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setIsBuffering(false);
                    refreshChild(updateType.UPDATE_PROGRESS);
                }
            }

            private void showProgressBar()
            {
                if (currentPlayingSong != null)
                {
                    currentPlayingSong.getContent().setIsBuffering(true);
                    refreshChild(updateType.UPDATE_PROGRESS);
                }
            }
        });
    }

    private void refreshChild(NewsFeedItem card)
    {
        if (card == null)
            return;

        // Only visible rows have views. A card scrolled off screen is skipped and picks up its
        // state when next bound.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        for (int i = first; i <= last; i++)
        {
            try
            {
                NewsFeedItem local = (NewsFeedItem) listView.getItemAtPosition(i);
                if (local != null && card.getId().equals(local.getId()))
                {
                    // Images are not reloaded on this rebind, which keeps the row from flickering
                    // on every progress update.
                    local.setDoRefreshImages(false);
                    // Child views are indexed from the first visible row. For example, first=10
                    // and i=12 gives child 2.
                    View view = listView.getChildAt(i - first);
                    try
                    {
                        if (!card.getContent().isPlaying())
                            ((ImageView) view.findViewById(R.id.ivAudioPlayerState)).setImageResource(R.drawable.media_play_icon);
                        else
                            ((ImageView) view.findViewById(R.id.ivAudioPlayerState)).setImageResource(R.drawable.media_pause_icon);
                    }
                    catch (Exception e)
                    {
                        AndroidLogger.logException(e.getMessage());
                    }

                    try
                    {
                        if (card.getContent().isRunningMediaState())
                        {
                            RoundProgress roundView = view.findViewById(R.id.blue_progress_bar);

                            roundView.setMax(card.getContent().getProgressMaxTime());
                            roundView.setProgress(card.getContent().getProgressTimeChanged());
                        }
                        else if (audioPlayerInterface != null)
                        {
                            RoundProgress roundView = view.findViewById(R.id.blue_progress_bar);
                            roundView.setMax(card.getContent().getProgressMaxTime());
                            roundView.setProgress(audioPlayerInterface.getPausedSongCurrentDuration());
                        }
                    }
                    catch (Exception e)
                    {
                        AndroidLogger.logException(e.getMessage());
                    }


                    // Calling getView with the existing row view rebinds it in place, without a
                    // full notifyDataSetChanged.
                    listView.getAdapter().getView(i, view, listView);
                    break;
                }
            }
            catch (Exception e)
            {
                // A failing row is logged and the scan moves on to the next visible row.
                AndroidLogger.logException(e.getMessage());
            }
        }

    }

    private void refreshSingleFeedCard(String feedId, NewsFeedFragment.RefreshType type)
    {
        if (feedId == null)
            return;

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // stays false only when no card is visible
        boolean itemUpdated = false;

        for (int i = first; i <= last; i++)
        {
            itemUpdated = true;
            try
            {
                NewsFeedItem local = (NewsFeedItem) listView.getItemAtPosition(i);

                if (local != null && feedId.equals(local.getId()))
                {
                    View view = listView.getChildAt(i - first);
                    if (type != null)
                    {
                        // A null type, or a type not listed here, still rebinds the row below
                        // without changing the item.
                        switch (type)
                        {
                            case LIVE_CHAT_COMPLETE: // update the card
                                local.getContent().setStatus(false);
                                break;

                            case DEAL_EXPIRED:
                                local.getContent().setDealExpired(true);
                                break;

                            case DEAL_SOLD_OUT:
                                local.getContent().setIs_sold_out(true);
                                break;

                            case REFRESH_LIKE_COMMENT_COUNT:
                                updateLikeCommentCount(local);
                                break;
                        }
                    }

                    listView.getAdapter().getView(i, view, listView);
                    break; // found the card so break the loop
                }
            }
            catch (Exception e)
            {
                AndroidLogger.logException(e.getMessage());
            }
        }

        // With no visible rows there is no view to update, so only the item's counts are refreshed
        // in the adapter.
        if (!itemUpdated && adapter != null)
            updateLikeCommentCount(adapter.getItem(feedId));
    }

    /**
     * Every updateType rebinds the whole row of the current song. The value only marks which
     * change triggered it.
     */
    private void refreshChild(updateType utype)
    {
        if (currentPlayingSong == null)
            return;
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        for (int i = first; i <= last; i++)
        {
            try
            {
                NewsFeedItem local = (NewsFeedItem) listView.getItemAtPosition(i);
                if (local != null && currentPlayingSong.getId().equals(local.getId()))
                {
                    View view = listView.getChildAt(i - first);
                    listView.getAdapter().getView(i, view, listView);
                    break;
                }
            }
            catch (Exception e)
            {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    public void onTabChanged()
    {
        killFeedAudioPlayer();
        cardProvider.clear();
        // The host must be FeaturedFeedActivity, or this cast throws. Impressions are counted
        // again only when no single feed item is open.
        if (((FeaturedFeedActivity) mActivity).getFeedItem() == null)
            isImpressionEventTriggered = false;

    }

    @Override
    public void onGroupOpen()
    {
        // commentClicked is static, so this flag is shared by every instance of this fragment.
        commentClicked = false;
    }

    @Override
    public void onGroupEnabledForNextClick()
    {
        commentClicked = true;
    }

    //region IapUnlockCallback
    @Override
    public void onIapUnlock(BillingManager.Sku bean)
    {
        // A null SKU means the product details could not be fetched, so an error is shown instead
        // of the VIP pop-up.
        if (bean != null)
        {
            AccessControlBean accessControlBean = new AccessControlBean();
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(bean);
            ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), accessControlBean);
        } else
        {
            showErrorIAPFetch();
        }
    }
    //endregion

    private void openProductScreen(NewsFeedItem card)
    {
        // Categories are matched case-insensitively. Any other category, or a null card, opens
        // nothing.
        if (card != null && !TextUtils.isEmpty(card.getContent().getCategory()) && card.getContent().getCategory().equalsIgnoreCase("merchandise_item"))
        {
            ProductVariantActivity.start(getActivity(), card);
        } else if (card != null && !TextUtils.isEmpty(card.getContent().getCategory()) && card.getContent().getCategory().equalsIgnoreCase("concert_ticket"))
        {
            ConcertActivity.start(getActivity(), card);
        }
    }

    @Override
    protected void killFeedAudioPlayer()
    {
        super.killFeedAudioPlayer();
        // With IS_AAP_ENABLED the current song and index are kept, so its card still matches when
        // playback resumes.
        if (!Constants.IS_AAP_ENABLED)
        {
            // -1 marks that no row is playing.
            currentPlayingSongIndex = -1;
            currentPlayingSong = null;
        }
    }


    public void openRelevantScreenForMoviesAndSeries(NewsFeedItem newsFeedItem, Fragment currentFragment)
    {
        if (newsFeedItem != null)
        {
            if (ContentAccessUtil.userHasAccess(getBaseActivity(), newsFeedItem, null))
            {
                // The type is lowercased before matching, so "Movie" and "movie" behave the same.
                // Unlisted types do nothing, and a null type would throw here.
                switch (newsFeedItem.getType().toLowerCase())
                {

                    case "series":
                        try
                        {
                            // This setting decides between the season list screen and playing the
                            // series directly.
                            if (AppSession.getInstance().getObvoMexClient().getSeries_setting().isSeason_intermediate_page_enabled())
                            {
                                Bundle seriesBundle = new Bundle();
                                seriesBundle.putLong("id", newsFeedItem.getContent().getId());
                                seriesBundle.putString("series_title", newsFeedItem.getContent().getTitle());
                                seriesBundle.putBundle("movie_theme", ConversionHelper.bundleFromObject(null));
                                ShowsListActivity.start(getBaseActivity(), 11, newsFeedItem);
                            }
                            else
                            {
                                showProgressDialog(R.string.dialog_msg_wait);
                                NewsFeedResponse response = new NewsFeedResponse();
                                response.setCard(newsFeedItem);
                                // The slug is concatenated with an empty string, so a null slug is
                                // passed as the text "null".
                                AppUtils.playVideoForMoviesAndSeries("shows", newsFeedItem.getContent().getId(), 0, response, getBaseActivity(), currentFragment, "" + newsFeedItem.getSlug(), null);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;


                    case "movie":
                        showProgressDialog(R.string.dialog_msg_wait);
                        try
                        {
                            AppUtils.playVideoForMoviesFeed(0, newsFeedItem, getBaseActivity(), currentFragment, null);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case "movieextra":
                        showProgressDialog(R.string.dialog_msg_wait);
                        AppUtils.playVideoForMoviesFeed(0, newsFeedItem, getBaseActivity(), currentFragment, null);
                        break;

                    case "episode":
                        showProgressDialog(R.string.dialog_msg_wait);
                        AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, getBaseActivity(), currentFragment);
                        break;
                    case "seasonextra":
                        showProgressDialog(R.string.dialog_msg_wait);
                        AppUtils.playVideoPlayerForSeriesFromFeed(newsFeedItem, getBaseActivity(), currentFragment);
                        break;


                }
            }
        } else
        {
            Log.e(FeaturedFeedFragment.class.getSimpleName(), " News Feed item is BLANK =" + newsFeedItem);
        }
    }

    /**
     * These values select what changed in the playing card: the icon, the time, or the buffering
     * state.
     */
    enum updateType
    {
        UPDTAE_PLAY_PAUSE,
        UPDATE_TIME,
        UPDATE_PROGRESS
    }

    private void getDealDetail(NewsFeedItem newsFeedItem)
    {
        // The deal lookup is a blocking network call, so it runs on its own thread rather than the
        // UI thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Response response = RestContext.GetDealDetail(newsFeedItem.getContent().getId() + "");
                if (response != null && response.isSuccess())
                {

                    DealDetailBean dealDetailBean = (DealDetailBean) response;
                    // A sold-out deal shows the server's sold-out text and does not open the
                    // detail screen.
                    if (dealDetailBean.isIs_sold_out())
                    {
                        dismissProgressDialog();
                        showWarningDialog(dealDetailBean.getSold_out_text());
                    }

                    else
                    {
                        // The fetched detail is attached to the item before it is serialized into
                        // the intent, so the detail screen gets both.
                        newsFeedItem.setDealDetailBean(dealDetailBean);
                        Intent intent = new Intent(getActivity(), DealsDetailActivity.class);
                        intent.putExtra("extra_quiz_feed_item", ConversionHelper.objectToJson(newsFeedItem));
                        dismissProgressDialog();
                        startActivity(intent);
                    }

                } else
                {
                    dismissProgressDialog();
                    if (response != null)
                    {
                        // Status 406 is treated as an expired deal and shows the card's expired
                        // text. Any other failure shows a generic message. A null response only
                        // dismisses the progress dialog.
                        if (response.getHttpStatusCode() != 406)
                            showWarningDialog(getString(R.string.message_reset_password_fail));
                        else
                            showWarningDialog(newsFeedItem.getContent().getDeal_expired_text());

                    }
                }
            }
        }).start();

    }






    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (customRunnable != null)
        {
        }
    }

    @Override
    public boolean doHandleLockAudio()
    {
        // Returning false means this fragment does not ask the base class to handle audio locking.
        return false;
    }

    @Override
    public void onAutoResume()
    {

    }

    @Override
    public void onBufferingUpdate(int percentage)
    {
    }

    @Override
    public void onConectionError()
    {

    }


}
