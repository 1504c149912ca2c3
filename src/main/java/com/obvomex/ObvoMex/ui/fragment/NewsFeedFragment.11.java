package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.audioplayer.Audio;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFeedFragment extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, DrawerLayout.DrawerListener, NativeAdsManager.Listener
        , BillingManager.BillingListener, BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp, MerchandiseFilterCallback, NewsFeedAdapterFeed.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {

    private NewsFeedAdapterFeed adapter;

    public enum RefreshType {
        LIVE_CHAT_COMPLETE,
        COMPLETE_ITEM,
        DEAL_EXPIRED,
        DEAL_SOLD_OUT,
        REFRESH_LIKE_COMMENT_COUNT
    }

    private int billingManagerRequestToken = hashCode();
    private List<BillingManager.Sku> mskus;
    private boolean isPurchasesFetched;
    private boolean isFetchingSkuDetailAgain;

    private ArrayList<String> listProductId;
    private boolean isCallToOnNewsFeedResponsePending;
    private String pendingCurrentRequestTag;
    private String requestTag;
    private NewsFeedResponse pendingNewsFeedResponse;
    private String pendingSearchQuery;
    private boolean pendingIsTabSelected;
    private Activity mActivity;
    private NewsFeedItem currentPlayingSong;
    private int currentPlayingSongIndex;
    private long songTotalDuration;
    private AudioPlayerInterface audioPlayerInterface;
    private RecyclerView listView;
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    private RoundProgress roundProgress;

    private void addPurchasedInformationToList(BillingManager.Purchase purchase) {
        String sku = purchase.getProductId();
        String orderId = purchase.getOrderId();
        for (Response response : this.adapter.getAllItems()) {
            NewsFeedItem newsFeedItem = (NewsFeedItem) response;
            if (!TextUtils.isEmpty(newsFeedItem.getProductId()) && newsFeedItem.getProductId().equals(sku)) {
                // Mark the matching card as purchased
                newsFeedItem.setPurchased(true);
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, newsFeedItem.getContent().getTitle());
                AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(
                        newsFeedItem.getSku().getPriceAmmount(), newsFeedItem.getSku().getPrice_currency_code(), "Android Play Store", orderId),
                        AppUtils.getItemDetail("Feed Card Purchase", newsFeedItem.getDisplayTitle(getContext()), 1, null));
                this.adapter.notifyDataSetChanged();
                break;

            }
        }
    }

    @Override
    public void onSkuDetails(List<BillingManager.Sku> skuList) {
        if (skuList == null) return;
        MainUser mainUser = AppSession.getInstance().getMainUser();

        // The first sku list for a non-VIP user is kept in mskus and triggers a purchase query
        // instead of building the feed; the feed request follows from onGetPurchases. VIP users
        // and later calls skip this step.
        if (mskus == null && mainUser != null && !mainUser.isObvoMexVip()) {
            mskus = skuList;
            AppUtils.requestPurchase(((BaseActivity) getBaseActivity()).getBillingManager(), billingManagerRequestToken);
            return;
        }
        // Set by a retry of the sku fetch; the flag is cleared before any return so one retry
        // yields one result, and an empty list shows the fetch error instead of a feed update.
        if (isFetchingSkuDetailAgain) {
            isFetchingSkuDetailAgain = false;
            if (skuList == null) {
                showErrorIAPFetch();
                return;
            }
            if (skuList.size() == 0) {
                showErrorIAPFetch();
                return;
            }
            updateNewsFeedItems(skuList);
            return;

        }
        // skuList is already non-null here because of the early return above, so this branch and
        // its null argument are reached only through the empty-list case below.
        if (skuList == null && isCallToOnNewsFeedResponsePending) {
            // Store the product ids without sku details, and pass merchandise items as null
            if (listProductId != null && listProductId.size() > 0) {
                arrayListProductIdNotHavingSku.addAll(listProductId);
            }
            // A response is applied only if it belongs to the latest request; a stale tag means a
            // newer query replaced it, and the stored response is dropped.
            if (pendingCurrentRequestTag.equals(requestTag)) {
                onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, null);
            }
            return;

        }

        // With no sku details, every pending product id is recorded as lacking a sku, and the feed
        // is built without purchasable items.
        if (skuList.size() == 0) {
            // Store the product ids without sku details, and pass merchandise items as null
            if (listProductId != null && listProductId.size() > 0) {
                arrayListProductIdNotHavingSku.addAll(listProductId);
            }
            if (pendingCurrentRequestTag.equals(requestTag)) {
                onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, null);
            }
            return;

        }

        // Convert sku list to HashMap keyed by sku id
        HashMap<String, BillingManager.Sku> hashMapPurchasableItems = new HashMap<>();
        for (BillingManager.Sku sku : skuList) {
            hashMapPurchasableItems.put(sku.getSku(), sku);
        }
        if (pendingCurrentRequestTag.equals(requestTag)) {
            // Pass the collected sku map to onNewsFeedResponse
            onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, hashMapPurchasableItems);
        }
    }

    /**
     * Attaches sku details to cards already in the adapter. Cards with no product id, already
     * purchased, or with an id not in the list keep their current sku.
     */
    private void updateNewsFeedItems(List<BillingManager.Sku> skuList) {
        if (skuList == null) return;
        HashMap<String, BillingManager.Sku> hashMapPurchasableItems = new HashMap<>();
        for (BillingManager.Sku sku : skuList) {
            hashMapPurchasableItems.put(sku.getSku(), sku);
        }

        for (Response response : this.adapter.getAllItems()) {
            NewsFeedItem newsFeedItem = (NewsFeedItem) response;
            if (!TextUtils.isEmpty(newsFeedItem.getProductId()) && !newsFeedItem.isPurchased() &&
                    hashMapPurchasableItems.containsKey(newsFeedItem.getProductId())) {
                newsFeedItem.setSku(hashMapPurchasableItems.get(newsFeedItem.getProductId()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showErrorIAPFetch() {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_fetch_product_error));
    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> skuMap) {
        // Purchases are stored before the feed is requested so the new feed can mark owned items.
        InAppItemsBean.getInstance().setPurchasedItems(skuMap);
        isPurchasesFetched = true;
        requestNewsFeedWithFilter(pendingSearchQuery, pendingIsTabSelected);
    }

    @Override
    public void onDissmissProgress() {
        onSongResume();
    }

    @Override
    public void onPreparedAudio(Audio audio, int tottalDuration) {

        // Durations are kept in units of 100 ms, matching the scale used by seekPositionChange: a
        // 215000 ms track gives a max of 2150.
        songTotalDuration = tottalDuration / 100;
        // The player may report a song before the adapter holds that many items; the update is
        // skipped rather than reading past the end.
        if (currentPlayingSongIndex > (adapter.getItemCount() - 1)) return;
        adapter.getItem(currentPlayingSongIndex).getContent().setProgressMaxTime(songTotalDuration);


    }

    @Override
    public void onPlayingNextSong(int position) {

        // Card state is updated only when the player runs in card mode; in other modes every card
        // is just shown paused.
        if (audioPlayerInterface.currentScreentype == AudioPlayerFragment.screen_type.CARD) {

            // The previous card is cleared first, so at most one card shows as playing.
            if (currentPlayingSongIndex != -1) {
                if (isInvalidIndex()) return;
                adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(false);
            }

            try {
                setAllSongPause(adapter.getAllItems());
                // The playlist position is mapped back to an adapter index because the feed order
                // can differ from the playlist order.
                currentPlayingSong = (NewsFeedItem) audioPlayerInterface.getOriginalPlaylist().get(position);
                currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);
                if (audioPlayerInterface.isPlaying()) {
                    adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(true);
                }
                adapter.getItem(currentPlayingSongIndex).getContent().setRunningMediaState(true);
                roundProgress.setProgress(0.0);
            } catch (Exception e) {
                currentPlayingSong = null;
                currentPlayingSongIndex = -1;
            }
            // Player callbacks can arrive off the main thread, so the adapter refresh is posted to
            // the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            setAllSongPause(adapter.getAllItems());
        }

    }

    public void refreshSong() {
        // Re-sync the cards with the audio player's current song
        if (Constants.IS_AAP_ENABLED) {
            if (audioPlayerInterface != null && audioPlayerInterface.isStarted() && audioPlayerInterface.getCurrentAudio() != null)
                onPlayingNextSong(audioPlayerInterface.getCurrentAudio().getPosition());
        }
    }

    @Override
    public void onSongResume() {

        if (audioPlayerInterface.currentScreentype == AudioPlayerFragment.screen_type.CARD) {
            if (isInvalidIndex()) return;
            adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(true);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onSongPause() {

        if (audioPlayerInterface.currentScreentype == AudioPlayerFragment.screen_type.CARD) {
            if (isInvalidIndex()) return;
            adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(false);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onTimeChange(long passedDuration) {

        seekPositionChange(passedDuration);

    }

    private void seekPositionChange(long time) {

        if (audioPlayerInterface.currentScreentype == AudioPlayerFragment.screen_type.CARD) {

            if (isInvalidIndex()) return;
            NewsFeedItem item = adapter.getItem(currentPlayingSongIndex);
            // Both progress and max are scaled by 100 so the ring ratio stays correct. A max of 0
            // means onPreparedAudio has not set it yet, so the paused song's total duration is
            // used instead.
            item.getContent().setProgressTimeChanged(time / 100);
            if (item.getContent().getProgressMaxTime() == 0) {
                item.getContent().setProgressMaxTime(audioPlayerInterface.getPausedSongTotalDuration() / 100L);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the visible card is redrawn on each tick, not the whole list.
                    refreshChild(item);
                }
            });
        }

    }

    /*
     * Get the current playing audio item, if any, and mark it in the feed.
     */

    public void getCurrentAAPPlayingSong() {
        try {
            // Without an enabled audio setting the fragment does not register as a player callback
            // at all.
            if (AppUtils.getAapSetting() == null) return;
            if (!AppUtils.getAapSetting().is_aap_enable()) return;

            audioPlayerInterface = AudioPlayerInterface.getInstance(mActivity.getApplicationContext());
            audioPlayerInterface.addAudioPlayerCallback(this);

            // Throws when nothing is playing or the item is not a feed card; the outer catch then
            // clears the current song.
            currentPlayingSong = (NewsFeedItem) audioPlayerInterface.getOriginalPlaylist().get(audioPlayerInterface.getCurrentAudio().getPosition());
            currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);

            if (isInvalidIndex()) return;
            currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);

            try {
                setAllSongPause(adapter.getAllItems());
                // All cards are reset to paused before the mode check, so in other modes no card
                // shows as playing.
                if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD) return;

                if (audioPlayerInterface.isPlaying()) {
                    adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(true);
                }
                adapter.getItem(currentPlayingSongIndex).getContent().setRunningMediaState(true);
                seekPositionChange(audioPlayerInterface.getPausedSongCurrentDuration());
            } catch (Exception e) {

            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            currentPlayingSong = null;
        }


    }

    // Refreshes only the visible card of the given item
    private void refreshChild(NewsFeedItem item) {
        // Only visible positions are scanned; a card that is off screen is skipped and picks up
        // its state when it is bound again.
        if (item == null) {
            return;
        }

        if (listView.getLayoutManager() instanceof LinearLayoutManager) {
            int firstIndex = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastIndex = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
            for (int i = firstIndex; i <= lastIndex; i++) {
                try {
                    NewsFeedItem newsItem = adapter.getItem(i);
                    if (newsItem != null && item.getId().equals(newsItem.getId())) {
                        newsItem.setDoRefreshImages(false);
                        // Child views are indexed from the first visible position, so the child
                        // offset is i minus firstIndex.
                        View child = listView.getChildAt(i - firstIndex);
                        //change play pause image here,
                        try {
                            if (!item.getContent().isPlaying()) {
                                ((ImageView) child.findViewById(R.id.ivAudioPlayerState)).setImageResource(R.drawable.media_play_icon);
                            } else {
                                ((ImageView) child.findViewById(R.id.ivAudioPlayerState)).setImageResource(R.drawable.media_pause_icon);
                            }

                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }

                        try {
                            if (item.getContent().isRunningMediaState()) {
                                RoundProgress roundProgress = ((RoundProgress) child.findViewById(R.id.blue_progress_bar));
                                roundProgress.setMax(item.getContent().getProgressMaxTime());
                                roundProgress.setProgress(item.getContent().getProgressTimeChanged());


                            } else {
                                // When the card is not the running one, the progress is taken from
                                // the player's paused position; with no player the ring is left as
                                // is.
                                if (audioPlayerInterface != null) {
                                    RoundProgress roundProgress = ((RoundProgress) child.findViewById(R.id.blue_progress_bar));
                                    roundProgress.setMax(item.getContent().getProgressMaxTime());
                                    roundProgress.setProgress(audioPlayerInterface.getPausedSongCurrentDuration());
                                }
                            }
                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }
                        ((LinearLayoutManager) listView.getLayoutManager()).findViewByPosition(i).requestLayout();
                        adapter.notifyDataSet();
                        // Item ids are treated as unique in the list, so the scan stops at the
                        // first match.
                        return;
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());

                }
            }

        }

    }

    /**
     * Updates one card's state in place when it is visible. An unknown feed id or a null id
     * changes nothing visible.
     */
    private void refreshSingleFeedCard(String feedId, RefreshType refreshItem) {
        if (feedId == null) {
            return;
        }
        boolean doRefresh = false;
        if (listView.getLayoutManager() instanceof LinearLayoutManager) {
            int firstIndex = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastIndex = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
            for (int i = firstIndex; i <= lastIndex; i++) {
                try {
                    NewsFeedItem item = adapter.getItem(i);
                    if (item != null && feedId.equals(item.getId())) {
                        doRefresh = true;
                        View child = listView.getChildAt(i - firstIndex);
                        switch (refreshItem) {
                            case LIVE_CHAT_COMPLETE:
                                item.getContent().setStatus(false);
                                break;
                            case COMPLETE_ITEM:

                                break;
                            case DEAL_EXPIRED:
                                item.getContent().setDealExpired(true);
                                break;
                            case DEAL_SOLD_OUT:
                                item.getContent().setIs_sold_out(true);
                                break;
                            case REFRESH_LIKE_COMMENT_COUNT:
                                updateLikeCommentCount(item);
                                break;
                        }
                        ((LinearLayoutManager) listView.getLayoutManager()).findViewByPosition(i).requestLayout();

                        adapter.notifyDataSet();
                        break;
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }

        }
        // Off-screen cards get only their like/comment counts updated; the other refresh types are
        // not applied to them.
        if (!doRefresh) {

            // The card is not in the visible range, so only its like/comment count is updated

            if (adapter != null)
                updateLikeCommentCount(adapter.getItem(feedId));
        }
    }

    @Override
    public void onSongChangeProgress(View v) {
        if (isInvalidIndex()) return;
        adapter.getItem(currentPlayingSongIndex).getContent().setProgressMaxTime(songTotalDuration);
    }

    /**
     * True for -1, the no-song value, and for any index past the adapter's current end, such as
     * after the list shrinks.
     */
    private boolean isInvalidIndex() {

        if (currentPlayingSongIndex > (adapter.getItemCount() - 1) || currentPlayingSongIndex < 0) {
            return true;
        }
        return false;
    }

}
