package com.obvomex.ObvoMex.ui.fragment;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.audioplayer.Audio;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.custom.RoundProgress;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feed screen that also receives callbacks from billing, the card audio player, the adapter's
 * sub-item clicks and the downloader. Each callback works on the same adapter, so the adapter's
 * item order defines the playing index.
 */
public class FeaturedFeedFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        BillingManager.BillingListener, AudioPlayerInterface.AudioPlayerCallback,
        NewsFeedAdapter.SongChangeProgress,
        OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener,
        IDialogListener, ContentAccessUtil.IapUnlockCallback,GroupClickListener {

    private NewsFeedAdapter adapter;
    private boolean isCallToOnNewsFeedResponsePending;
    private boolean isFetchingSkuDetailAgain;
    private boolean isPurchasesFetched;
    private boolean isSearched;
    private List<CTAButtonBean> list;
    private ArrayList<String> listProductId;
    private View mLoaderView;
    private boolean pendingIsTabSelected;
    private NewsFeedResponse pendingNewsFeedResponse;
    private String pendingSearchQuery;
    private RoundProgress roundProgress;
    private MenuItem searchMenuItem;
    private String searchQuery;
    private SearchView searchView;
    /**
     * Passed with every purchase request so that billing results can be matched to this fragment
     * instance.
     */
    private int billingManagerRequestToken = hashCode();
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();


    /**
     * Shows a full-screen in-app purchase dialog. With a null sku the dialog still opens, but the
     * layout's default text stays and Buy only dismisses it.
     */
    public void showInAppPurchasePopup(BillingManager.Sku sku) {
        final Dialog emojiDialog = new Dialog(getBaseActivity());
        emojiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emojiDialog.setContentView(R.layout.dialog_inapp_purchase);
        Window window = emojiDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is shown before its views are looked up and bound.
        emojiDialog.show();
        TextView textViewPurchasePopupText = (TextView) emojiDialog.findViewById(R.id.inapp_pop_up_text);
        LinearLayout linearLayoutRoot = (LinearLayout) emojiDialog.findViewById(R.id.emoji_root_layout);
        linearLayoutRoot.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        Button buttonBuyInApp = (Button) emojiDialog.findViewById(R.id.button_buy_inapp);
        if(sku!=null){
            textViewPurchasePopupText.setText(getBaseActivity().getString(R.string.inapp_purchase_title, sku.getPrice()));
        }
        buttonBuyInApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A purchase is requested only when a sku exists, and it is always requested as an
                // "inapp" product type.
                if (sku != null)
                    ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(billingManagerRequestToken, sku.getSku(), "inapp");
                emojiDialog.dismiss();
            }
        });
        Button buttonCancel = (Button) emojiDialog.findViewById(R.id.button_cancel_inapp);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiDialog.dismiss();
            }
        });
    }



    /**
     * Convenience overload that rewards with childSubSubType 0.
     */
    private void rewardCoins(double coinAmount, String feedType, String actionType, boolean isBackground, boolean isPlaying, int card_type) {
        rewardCoins(coinAmount, 0, feedType, actionType, isBackground, isPlaying, card_type);
    }

    /**
     * Rewards coins unless the user is missing or a guest. Videos (including social items whose
     * action is video) are throttled through the stored last-reward time when played in the
     * foreground. Products and articles are capped at two rewards per day. Every other type is
     * always rewarded.
     */
    private void rewardCoins(double coinAmount, int childSubSubType, String feedType, String actionType, boolean isBackground, boolean isPlaying, int card_type) {
        if (AppSession.getInstance().getMainUser() == null || AppSession.getInstance().getMainUser().isGuest())
            return;

        String currentDate = DateUtils.getTodayDate();
        if (!feedType.toLowerCase().equals("product") && !feedType.toLowerCase().equals("article")) {
            if (!isBackground && (feedType.toLowerCase().equals("video") || (feedType.toLowerCase().equals("socialitem") && actionType.equalsIgnoreCase("video")))) {
                long mTime = SharedPref.getInstance(getActivity()).getTimeofVedioReward();
                // The stored time is updated only when a reward is granted, so a rejected attempt
                // does not restart the wait.
                if (AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), mTime))
                    SharedPref.getInstance(getActivity()).saveTimeofVedioReward(System.currentTimeMillis());
                else
                    return;
            }
        } else {
            // Products and articles are rewarded at most twice a day
            if (SharedPref.getInstance(getActivity()).getCurrentDate() != null && currentDate.equals(SharedPref.getInstance(getActivity()).getCurrentDate())) {

                // The cap is checked before incrementing. For example, a count of 2 returns here,
                // while a count of 1 passes and becomes 2.
                if ((feedType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() >= 2) ||
                        (feedType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() >= 2)) {
                    return;
                }

            } else {
                // New day: reset the counters
                SharedPref.getInstance(getActivity()).setCurrentDate(currentDate);
                SharedPref.getInstance(getActivity()).setArticleCount(0);
                SharedPref.getInstance(getActivity()).setProductCount(0);
            }

            // Increase count
            if (feedType.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() < 2)
                SharedPref.getInstance(getActivity()).setProductCount(SharedPref.getInstance(getActivity()).getProductCount() + 1);
            else if (feedType.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() < 2)
                SharedPref.getInstance(getActivity()).setArticleCount(SharedPref.getInstance(getActivity()).getArticleCount() + 1);

        }

        // Counters are bumped before the server call and are not rolled back if the call fails.
        CoinManager.incrementUserBalanceAsync(coinAmount, childSubSubType, isPlaying, card_type, new OnResultListener<Response>() {

            @Override
            public void onResult(Response value) {
                // The result may arrive after the fragment is gone, so the UI is not touched then.
                if (!isAlive()) return;

                if (!value.isSuccess())
                    getBaseActivity().showMsgServerError(getString(R.string.error_message_coin_api_failed));
            }

        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Marks that the current results come from a search.
        isSearched = true;
        // A query that comes from outside the screen first expands the search item and shows the
        // text. The flag is then removed so this happens only once.
        if (ObvomexPrefs.getAppPrefs(getActivity()).isFromOutsideSearch()) {
            MenuItemCompat.expandActionView(searchMenuItem);
            searchView.setQuery(query, false);
            ObvomexPrefs.getAppPrefs(getActivity()).removeKeyIsFromOutsideSearch();
        }
        searchView.clearFocus();

        // Clears the items, paging and audio before the new request, so old pages are not appended
        // to the search results.
        if (adapter != null) {
            adapter.clear();
            killFeedAudioPlayer();
            adapter.setPagination(null);
            adapter.setPageInfo(null);
            adapter.notifyDataSetChanged();
        }
        searchQuery = query;
        if (isAlive())
            mLoaderView.setVisibility(View.VISIBLE);
        requestFeaturedFeedsDetails(query, false);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchQuery = newText;
        // Returning false lets the SearchView handle the text change itself. Only the query is
        // remembered.
        return false;
    }


    /**
     * Routes a social card by its content action: "link", "video" or "photo". For link and photo,
     * a missing feed filter or one that locks photos to content opens the URL. Otherwise the image
     * opens in the image viewer.
     */
    private void playVideoSocial(NewsFeedItem social) {
        FeedFilter feedFilter = AppSession.getInstance().getFeedsFilterByCardType(social.getType());
        if (social.getContent().getAction().equalsIgnoreCase("link")) {

            if (feedFilter == null || feedFilter.isLockPhotoToContent()) {
                if (social.getContent() != null && !StringUtils.isBlank(social.getContent().getUrl()) && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    openLink(getBaseActivity(), social.getContent().getUrl(), !social.getContent().isOpen_externally_on_android(), true);
                }
            } else {
                Intent intentImages = new Intent(getActivity(), ImageViewActivity.class);
                // A child card type of 1 uses the card image. Any other value uses the large
                // discussion photo URL.
                intentImages.setData(Uri.parse(social.getContent().getChild_card_type() == 1 ? social.getContent().getCard_image() : social.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intentImages);
            }
        } else if (social.getContent().getAction().equalsIgnoreCase("video")) {
            if (social.getContent() != null && !StringUtils.isBlank(social.getContent().getUrl())){
                // Coins are rewarded only when the client defines earn amounts. The link still
                // opens without them.
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), social.getType(), social.getContent().getAction(), false, false, 6);
                }
                // Third argument: content not marked to open externally on Android opens inside
                // the app.
                openLink(getBaseActivity(), social.getContent().getUrl(), !social.getContent().isOpen_externally_on_android(), true);
            }
        } else if (social.getContent().getAction().equalsIgnoreCase("photo")) {
            if (feedFilter == null || feedFilter.isLockPhotoToContent()) {
                if (social.getContent() != null && !StringUtils.isBlank(social.getContent().getUrl()) && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    openLink(getBaseActivity(), social.getContent().getUrl(), !social.getContent().isOpen_externally_on_android(), true);
                }
            } else {
                Intent intentImages = new Intent(getActivity(), ImageViewActivity.class);
                intentImages.setData(Uri.parse(social.getContent().getChild_card_type() == 1 ? social.getContent().getCard_image() : social.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intentImages);
            }
        }
    }




    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        if (purchase == null)
            return;
        // Content is unlocked even when the adapter is null. The list is updated only when an
        // adapter exists.
        ContentAccessUtil.addToUnlockContent(purchase.getProductId());
        if (purchase != null && adapter != null) {
            String productId = purchase.getProductId();
            addPurchasedInformationToList(purchase);
            addPurchasedProductInPurchasedList(productId);
        }
    }

    /**
     * Records a bought product in the shared purchased map unless it is already there. Nothing is
     * recorded when that map has not been set.
     */
    private void addPurchasedProductInPurchasedList(String productId) {

        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
            if (!purchasedItems.containsKey(productId)) {
                BillingManager.Sku sku = new BillingManager.Sku();
                sku.setSku(productId);
                purchasedItems.put(productId, sku);
            }
        }
    }


    @Override
    public void onPurchaseError(int purchaseFailed) {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));
    }


    /**
     * Serves two flows. A re-fetch triggered for existing items only patches skus and reports
     * empty or null results. Otherwise the pending feed response is completed: with no skus, the
     * requested product ids are remembered as having none and the feed is shown without prices.
     */
    @Override
    public void onSkuDetails(List<BillingManager.Sku> skuList) {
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

        if (skuList == null && isCallToOnNewsFeedResponsePending) {
            if (listProductId != null && listProductId.size() > 0)
                arrayListProductIdNotHavingSku.addAll(listProductId);
            onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, null);
            return;
        }


        if (skuList.size() == 0) {
            if (listProductId != null && listProductId.size() > 0)
                arrayListProductIdNotHavingSku.addAll(listProductId);

            onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, null);
            return;
        }

        // Maps product id to sku. A duplicate id keeps the last sku in the list.
        HashMap<String, BillingManager.Sku> hashMapProductItems = new HashMap<>();

        for (BillingManager.Sku skuLoop : skuList) {
            hashMapProductItems.put(skuLoop.getSku(), skuLoop);
        }

        onNewsFeedResponse(pendingNewsFeedResponse, pendingSearchQuery, hashMapProductItems);
    }

    private void showErrorIAPFetch() {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_fetch_product_error));
    }

    /**
     * Attaches skus to loaded items that have a product id and are not yet purchased. Every
     * adapter item is assumed to be a NewsFeedItem.
     */
    private void updateNewsFeedItems(List<BillingManager.Sku> skuList) {

        if (skuList == null)
            return;
        HashMap<String, BillingManager.Sku> hashMapSkuItems = new HashMap<>();

        for (BillingManager.Sku skuLoop : skuList) {
            hashMapSkuItems.put(skuLoop.getSku(), skuLoop);
        }

        List<Response> newsFeedItems = adapter.getAllItems();

        for (Response response : newsFeedItems) {
            NewsFeedItem newsFeedItem = (NewsFeedItem) response;
            if (!TextUtils.isEmpty(newsFeedItem.getProductId()) && !newsFeedItem.isPurchased()
                    && hashMapSkuItems.containsKey(newsFeedItem.getProductId())) {
                newsFeedItem.setSku(hashMapSkuItems.get(newsFeedItem.getProductId()));
            }
        }

        adapter.notifyDataSetChanged();
    }


    /*End Billing Manager callback*/

    /*Latest purchase update*/
    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> purchasedItems) {
        // Purchases must be known before the feed is requested, so the request pending from before
        // is issued here.
        InAppItemsBean.getInstance().setPurchasedItems(purchasedItems);
        isPurchasesFetched = true;
        requestFeaturedFeedsDetails(pendingSearchQuery, pendingIsTabSelected);
    }

    /**
     * Marks the first item with the bought product id as purchased and sends analytics. Items with
     * other ids, and a product that appears in no item, are left untouched.
     */
    private void addPurchasedInformationToList(BillingManager.Purchase purchase) {

        String productId = purchase.getProductId();
        String orderId = purchase.getOrderId();

        NewsFeedItem feedItem = null;

        List<Response> allNewsFeedItems = adapter.getAllItems();

        for (Response item : allNewsFeedItems) {
            NewsFeedItem tmpItem = (NewsFeedItem) item;
            if (!TextUtils.isEmpty(tmpItem.getProductId()) && tmpItem.getProductId().equals(productId)) {
                feedItem = tmpItem;
                break;
            }
        }

        if (feedItem != null) {
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY,
                    GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, feedItem.getContent().getTitle());
            AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(feedItem.getSku().getPriceAmmount(), feedItem.getSku().getPrice_currency_code(), "Android Play Store", orderId),
                    AppUtils.getItemDetail("Feed Card Purchase", feedItem.getDisplayTitle(getContext()), 1, null));
            feedItem.setPurchased(true);
            adapter.notifyDataSetChanged();

        }
    }
    /*End purchase update*/


    private void setAllSongPause(List<Response> allItems) {
        // Resets play and running-media flags on every card before a single one is marked again.
        for (int i = 0; i < allItems.size(); i++) {
            NewsFeedItemContent newsFeedItem = ((NewsFeedItem) allItems.get(i)).getContent();
            newsFeedItem.setPlaying(false);
            newsFeedItem.setRunningMediaState(false);
        }
    }
    private AudioPlayerInterface audioPlayerInterface;
    private NewsFeedItem currentPlayingSong;
    private int currentPlayingSongIndex;



    @Override
    public void onDissmissProgress() {
        onSongResume();
    }

    private long currentSongDuration,songTotalDuration;

    @Override
    public void onPreparedAudio(Audio audioTrack, int duration) {
        // Durations are stored in 1/100 of the player's unit. For example, 180000 becomes 1800.
        songTotalDuration=duration/100;
        if (isInvalidIndex())
            return;
        adapter.getItem(currentPlayingSongIndex).getContent().setProgressMaxTime(songTotalDuration);
    }

    @Override
    public void onPlayingNextSong(int songIndex) {
        // Card state is updated only while the player is attached to card screens.
        if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD)
            return;

        if (currentPlayingSongIndex != -1) {
            if (currentPlayingSongIndex > (adapter.getCount() - 1))
                return;
            adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(false);
        }
        // A song missing from this adapter falls into the catch and clears the current index to
        // -1.
        try {
            setAllSongPause(adapter.getAllItems());
            currentPlayingSong = (NewsFeedItem) audioPlayerInterface.getOriginalPlaylist().get(songIndex);
            currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);
            adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(audioPlayerInterface.isPlaying());
            adapter.getItem(currentPlayingSongIndex).getContent().setRunningMediaState(true);
           roundProgress.setProgress(0);
        } catch (Exception e) {
            currentPlayingSong = null;
            currentPlayingSongIndex = -1;
        }

        // Player callbacks may arrive off the main thread, so the adapter is refreshed on the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void refreshSong(){
        if (Constants.IS_AAP_ENABLED) {
            if (audioPlayerInterface != null && audioPlayerInterface.isStarted() && audioPlayerInterface.getCurrentAudio() != null) {
                int songIndex = audioPlayerInterface.getCurrentAudio().getPosition();
                onPlayingNextSong(songIndex);
            }
        }
    }

    private boolean isInvalidIndex() {
        // True when the index is negative (-1 means nothing playing) or beyond the last adapter
        // item.
        return currentPlayingSongIndex > (adapter.getCount() - 1) || currentPlayingSongIndex<0;
    }

    @Override
    public void onSongResume() {

        if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD)
            return;
        if (isInvalidIndex())
            return;
        adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(true);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSongPause() {
        if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD)
            return;
        if (isInvalidIndex())
            return;

        adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onTimeChange(long duration) {
        seekPositionChange(duration);
    }

    private void seekPositionChange(long duration) {
        if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD)
            return;
        if (isInvalidIndex())
            return;

        final NewsFeedItem newsFeedItem = adapter.getItem(currentPlayingSongIndex);
        currentSongDuration = (duration /100);
        // When the max time was never set, for example after resuming a paused song, it is taken
        // from the player's paused total duration.
        if(newsFeedItem.getContent().getProgressMaxTime()==0)
            newsFeedItem.getContent().setProgressMaxTime(audioPlayerInterface.getPausedSongTotalDuration()/100);
        newsFeedItem.getContent().setProgressTimeChanged(currentSongDuration);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshChild(newsFeedItem);
            }
        });
    }

    /**
     * Restores the playing card from the shared player when AAP is enabled and registers this
     * fragment for callbacks. Any failure is logged and clears the current song.
     */
    public void getCurrentAAPPlayingSong() {

        try {
            AapSetting AapSetting = AppUtils.getAapSetting();
            if (AapSetting == null)
                return;
            if (!AapSetting.is_aap_enable())
                return;

            audioPlayerInterface = AudioPlayerInterface.getInstance(getActivity().getApplicationContext());
            audioPlayerInterface.addAudioPlayerCallback(this);

            int songIndex = audioPlayerInterface.getCurrentAudio().getPosition();
            currentPlayingSong = (NewsFeedItem) audioPlayerInterface.getOriginalPlaylist().get(songIndex);
            currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);
            if (isInvalidIndex())
                return;
            currentPlayingSongIndex = adapter.getItemPosition(currentPlayingSong);
            try {
                setAllSongPause(adapter.getAllItems());
                // Other cards are paused even when the player is not on card screens, but the
                // current card is then not re-marked.
                if (audioPlayerInterface.currentScreentype != AudioPlayerFragment.screen_type.CARD)
                    return;
                if (audioPlayerInterface.isPlaying())
                    adapter.getItem(currentPlayingSongIndex).getContent().setPlaying(true);

                adapter.getItem(currentPlayingSongIndex).getContent().setRunningMediaState(true);
                // Syncs the progress bar to the paused position right away, without waiting for
                // the next tick.
                seekPositionChange(audioPlayerInterface.getPausedSongCurrentDuration());

            } catch (Exception e) {

                AndroidLogger.logException(e.getMessage());
            }

            adapter.notifyDataSetChanged();

        } catch (Exception e) {

            AndroidLogger.logException(e.getMessage());
            currentPlayingSong = null;
        }
    }

    @Override
    public void onSongChangeProgress(View view) {
        // Reapplies the last prepared total duration to the playing card.
        if (isInvalidIndex())
            return;

        adapter.getItem(currentPlayingSongIndex).getContent().setProgressMaxTime(songTotalDuration);
    }


}
