package com.obvomex.ObvoMex.ui.activity;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.example.oyalalib.CustomOoyalaPlayerLayout;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.audioplayer.Audio;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.customexoplayer.ExoPlayerSingleton;
import com.obvomex.ObvoMex.customexoplayer.VideoPlayer;
import com.obvomex.ObvoMex.data.CardDetailsForMinibar;
import com.obvomex.ObvoMex.listeners.ClosedCaptioningClick;
import com.obvomex.ObvoMex.ui.adapter.AdvancedVideoPlayerAdapter;
import com.obvomex.ObvoMex.ui.adapter.VideoShoppingAdapter;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observer;

/**
 * Video player screen that drives local ExoPlayer playback, hands off to Chromecast, and applies
 * in-app purchase results to the feed cards and the video shopping list it shows.
 */
public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements View.OnClickListener,
        View.OnLongClickListener,
        AdapterView.OnItemClickListener,
        CustomOoyalaPlayerLayout.PlayerTouchListener,
        Player.EventListener,
        BillingManager.BillingListener,
        BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback,
        CastInterface, ClosedCaptioningClick,
        CustomMediaController.MediaPlayerControl,
        CustomMediaController.OnAutoPlayListener,
        ContentAccessUtil.IapUnlockCallback, Observer {
    private AdvancedVideoPlayerAdapter adapter;
    private int castPos;
    private CustomMediaController controller;
    private String endPointMethodId;
    private String endPointMethodName;
    private CustomOoyalaPlayerLayout ooyalaPlayerLayout;
    private long playerPosition;
    private VideoShoppingAdapter videoShoppingAdapter;
    private int cCastPage = 1;
    private boolean isRestarting = false;
    private LinkedHashMap<String, NewsFeedItem> startTimeMerchandiseList = new LinkedHashMap<>();
    final Handler timerHandler = new Handler();
    private ProgressBar progressBar;
    private boolean isChromeConnected = false;
    private ImageView ivThumbnail;
    private Runnable timerOnAlertRunnable;
    private VideoPlayer player;
    private SimpleExoPlayerView simpleExoPlayerView;
    private boolean playerNeedsPrepare;
    private ArrayList<String> listProductId;
    private String TAG = AdvancedVideoPlayerActivity.class.getSimpleName();

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_ENDED:
                // The end of playback is routed through the controller's completion listener, so
                // auto-play and next-item handling stay in one place.
                controller.onCompleteListener.onCompletion(null);
                break;
            case Player.STATE_BUFFERING:
                // The spinner is suppressed while a cast session exists, because the local player
                // is not what the user is watching.
                if (!CastDataProviderSingleton.getInstance().hasCurrentSession()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case Player.STATE_READY:
                progressBar.setVisibility(View.GONE);
                AppUtils.changeStatusBarStuff(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // getCause() can be null, so this check can itself throw before the flag below is set.
        if (e.getCause().toString() != null) {
            Toast.makeText(this, getString(R.string.warning_msg_undefined_error), Toast.LENGTH_LONG).show();
        }
        // The player now has to be prepared again, and the next preparePlayer call reinitializes
        // it with the uri instead of only toggling playWhenReady.
        playerNeedsPrepare = true;
    }

    /**
     * Nothing happens once back has been pressed, so a late call cannot bring playback back up on
     * a screen that is closing. When the player is created here, it seeks to the saved
     * playerPosition before its first prepare so that playback resumes where it left off.
     */
    private void preparePlayer(Uri uri, boolean playWhenReady) {
        if (isBackPressedClick) {
            return;
        }
        if (player == null) {
            player = new VideoPlayer(this, simpleExoPlayerView);
            player.seekTo(playerPosition);
            playerNeedsPrepare = true;
        }
        // Prepare runs once per new player or after an error. The flag is cleared before the
        // controls are attached, so a repeated call only changes playWhenReady.
        if (playerNeedsPrepare) {
            player.initializePlayer(uri, this);
            playerNeedsPrepare = false;
            initiatePlayerControls();
        }
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * Local playback stops and the thumbnail replaces the player view, so only the cast device
     * plays.
     */
    @Override
    public void onCastDeviceConnected() {
        stop();
        updateUiOnStop();
    }

    /**
     * The player layout is shown again, but playback is not restarted here.
     */
    @Override
    public void onCastDeviceDisconnected() {
        if (ooyalaPlayerLayout != null) {
            ooyalaPlayerLayout.setVisibility(View.VISIBLE);
        }
        if (ivThumbnail != null) {
            ivThumbnail.setVisibility(View.GONE);
        }
    }

    /**
     * The thumbnail lookup walks a deep getter chain. Any missing link throws and is only logged,
     * and the spinner and player layout are still hidden afterwards.
     */
    private void updateUiOnStop() {
        try {
            if (newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl() != null && !newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl().isEmpty()) {
                ivThumbnail.setVisibility(View.VISIBLE);
                ImageHelper.displayVideoImage(newsFeedItem.getContent().getImages().getThumbnail()
                        .getOriginalUrl(), ivThumbnail);
            } else {
                ivThumbnail.setVisibility(View.GONE);
            }
        } catch (Exception message) {
            AndroidLogger.logException(message.getMessage());
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (ooyalaPlayerLayout != null) {
            ooyalaPlayerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The pending alert timer and the shared player listener are removed here, because the
     * ExoPlayer singleton outlives this activity and would otherwise keep calling into it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (timerOnAlertRunnable != null) {
            timerHandler.removeCallbacks(timerOnAlertRunnable);
        }
        if (ExoPlayerSingleton.getInstance().getPlayer() != null)
        ExoPlayerSingleton.getInstance().getPlayer().removeListener(this);
        AppDelegate.getInstance().setVideoPlayerVisible(false);
        AudioPlayerInterface.getInstance(getApplicationContext()).removeAudioPlayerCallback(this);
    }

    private boolean isBackPressedClick;
    private NewsFeedItem firstCardItem;

    //Controller Chrome
    @Override
    public void playCasting() {
        playChromeCast();
    }

    @Override
    public void pauseCasting() {
        pauseChromeCast();
    }

    @Override
    public void seekToChromeCastingPos(long recentPause) {
        CastDataProviderSingleton.getInstance().seekToPosition(recentPause);
    }

    @Override
    public boolean isChromeCastPlaying() {
        return checkIsChromeCastPlaying();
    }

    @Override
    public boolean isChromeCastingPause() {
        return checkIsCastingPause();
    }

    @Override
    public long chromeCastApproximateDuration() {
        return getApproximateSeekBarPosition();
    }

    @Override
    public long chromeGetStreamDuration() {
        return getStreamDuration();
    }

    /**
     * The cast progress is reset to zero before the next item loads, so the seek bar does not show
     * the old item's position.
     */
    @Override
    public void onNextBtnClickedForCasting() {
        controller.setChromeProgress(0, true);
        plaNextChromeCast();
        setSelectedCastPos();
    }

    @Override
    public void onPrevBtnClikedForCasting() {
        controller.setChromeProgress(0, true);
        playPrevChromeCast();
        setSelectedCastPos();
    }

    @Override
    public boolean isChromeCastConnected() {
        return hasChromeCastSession();
    }

    /**
     * Local playback is rewound and stopped before the cast session UI is switched on, so the two
     * players do not play together.
     */
    @Override
    public void startChromeCastConnecting() {
        seekTo(0);
        stop();
        CastDataProviderSingleton.getInstance().setShowCastSession(true);
    }

    @Override
    public void startConnectingToChromeCast(boolean connecting) {
        isChromeConnected = connecting;
        AndroidLogger.logMessage("===isChromeConnected" + isChromeConnected);
        saveCardDetailsDataForMinibarNNoti(connecting);
        if (isChromeConnected) {
            stop();
            seekTo(0);
        }
    }

    @Override
    public int getStartCastingPos() {
        return castPos;
    }

    @Override
    public int getPageNo() {
        return cCastPage;
    }

    @Override
    public void seekBarCastingCurrentStatus(long position) {
        controller.setChromeProgress(position, false);
    }

    @Override
    public void setSelectedCastPosition() {
        setSelectedCastPos();
    }

    @Override
    public String getEndPointMethodName() {
        return endPointMethodName;
    }

    @Override
    public String getMethodId() {
        return endPointMethodId;
    }

    @Override
    public NewsFeedItem getFirstCardItem() {
        return firstCardItem;
    }

    /**
     * This runs on the UI thread because the player and views are touched. It only acts when cast
     * is connected and its session UI is not yet shown, so repeated calls do not reload the cast
     * data.
     */
    private void restartCasting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CastDataProviderSingleton.getInstance().isCastConnected() && !CastDataProviderSingleton.getInstance().isShowCastSession()) {
                    AdvancedVideoPlayerActivity.this.stop();
                    AdvancedVideoPlayerActivity.this.seekTo(0);
                    isRestarting = true;
                    CastDataProviderSingleton.getInstance().setShowCastSession(true);
                    CastDataProviderSingleton.getInstance().manageUiForCasting(true, true);
                    saveCardDetailsDataForMinibarNNoti(true);
                    CastDataProviderSingleton.getInstance().loadChromeData();
                }
            }
        });
    }

    /**
     * Only when remote media is being loaded does this store the first card and endpoint type, so
     * the cast minibar and notification can rebuild what is playing. Passing false does nothing.
     */
    private void saveCardDetailsDataForMinibarNNoti(boolean isLoadRemoteMedia) {
        if (isLoadRemoteMedia) {
            AndroidLogger.logMessage(TAG + " video type ::" + newsFeedItem.getType());
            CardDetailsForMinibar cDetails = new CardDetailsForMinibar();
            cDetails.setNewsFeedItem(getFirstCardItem());
            cDetails.setEndPointType(getEndPointMethodName());
            CastDataProviderSingleton.getInstance(this).saveCardItem(cDetails);
        }
    }

    private boolean isVideoShoppingEnabledFromCMS() {
        return AppSession.getInstance().getObvoMexClient() != null &&
                AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null &&
                AppSession.getInstance().getObvoMexClient().getVideo_shopping().isEnable_video_shopping();
    }

    /**
     * The hash code of this activity serves as the billing request token, so each activity
     * instance uses a distinct token for its SKU detail requests.
     */
    private int billingManagerRequestToken = hashCode();

    /**
     * The unlock list is updated even when the adapter is not ready yet. The list and analytics
     * updates below need the adapter.
     */
    @Override
    public void onPurchase(BillingManager.Purchase purchase) {
        if (purchase == null) {
            return;
        }
        //add product in unlock list
        ContentAccessUtil.addToUnlockContent(purchase.getProductId());


        if (purchase == null || adapter == null) {
            return;
        }
        String productId = purchase.getProductId();


        //add in adapter


        addPurchasedInformationToList(purchase);
        addPurchasedInformationToVideoShopList(purchase);

        //add product in purchased List
        addPurchasedProductInPurchasedList(productId);
    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {
    }

    @Override
    public void onPurchaseError(int code) {
        showWarningDialog(getString(R.string.inapp_purchase_product_error));
    }

    @Override
    public void onPurchaseConsumeError(int code) {

    }

    /**
     * With a null inventory the method returns early. With an empty inventory the error handler is
     * called, which does nothing.
     */
    @Override
    public void onSkuDetails(List<BillingManager.Sku> inventory) {

        if (inventory == null) return;

        if (inventory == null) {
            showErrorIAPFetch();
        } else {
            if (inventory.size() == 0) {
                showErrorIAPFetch();
            } else {
                updateNewsFeedItems(inventory);
            }
        }
    }

    private void showErrorIAPFetch() {
    }

    /**
     * A null product shows the fetch error, which is a no-op. Otherwise a VIP popup opens with
     * unlock type 6 and this SKU.
     */
    @Override
    public void onIapUnlock(BillingManager.Sku productDetails) {
        if (productDetails == null) {
            showErrorIAPFetch();
        } else {
            AccessControlBean accessControlBean = new AccessControlBean();
            accessControlBean.setUnlockType(6);
            accessControlBean.setProductSku(productDetails);
            ContentAccessUtil.openVipPopUpForInAppPurchase(this, accessControlBean);
        }
    }

    /**
     * Only the first card whose product id matches is marked purchased and reported to analytics.
     * Cards after it that share the id stay unchanged.
     */
    private void addPurchasedInformationToList(BillingManager.Purchase purchase) {
        String productId = purchase.getProductId();
        String orderId = purchase.getOrderId();
        for (NewsFeedItem item : adapter.getAllItems()) {
            if (!TextUtils.isEmpty(item.getProductId())) {
                if (item.getProductId().equals(productId)) {
                    //send analytics
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, item.getContent().getTitle());
                    AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(item.getSku().getPriceAmmount(), item.getSku().getPrice_currency_code(), "Android Play Store", orderId), AppUtils.getItemDetail("Feed Card Purchase", item.getDisplayTitle(this), 1, null));

                    item.setPurchased(true);
                    //update the UI
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void addPurchasedInformationToVideoShopList(BillingManager.Purchase purchase) {
        String productId = purchase.getProductId();
        String orderId = purchase.getOrderId();
        if (videoShoppingAdapter != null) {
            for (NewsFeedItem item : videoShoppingAdapter.getAllItems()) {
                if (!TextUtils.isEmpty(item.getProductId())) {
                    if (item.getProductId().equals(productId)) {
                        //send analytics
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_CARD, item.getContent().getTitle());
                        AppDelegate.getInstance().getAnalyticsProvider().recordChargedEvent(AppUtils.getChargedDetail(item.getSku().getPriceAmmount(), item.getSku().getPrice_currency_code(), "Android Play Store", orderId), AppUtils.getItemDetail("Feed Card Purchase", item.getDisplayTitle(this), 1, null));

                        item.setPurchased(true);
                        //update the UI
                        videoShoppingAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * An id is recorded only when the purchased map exists and does not already hold it, so a
     * repeated purchase callback adds no duplicate. The stored Sku carries only its id.
     */
    private void addPurchasedProductInPurchasedList(String productId) {
        //add product in purchased List
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
            if (!purchasedItems.containsKey(productId)) {
                BillingManager.Sku sku = new BillingManager.Sku();
                sku.setSku(productId);
                purchasedItems.put(productId, sku);
            }
        }
    }

    /**
     * SKUs are indexed by id, and if ids repeat the later one wins. The feed cards, the start-time
     * merchandise and the custom-time merchandise each take the matching SKU, and items already
     * purchased keep theirs. For example, with inventory [A, B], a card with id B that is not
     * purchased gets SKU B.
     */
    private void updateNewsFeedItems(List<BillingManager.Sku> inventory) {
        if (inventory == null) {
            return;
        }
        HashMap<String, BillingManager.Sku> productSkuList = new HashMap<>();
        for (BillingManager.Sku sku : inventory) {
            productSkuList.put(sku.getSku(), sku);
        }
        for (NewsFeedItem item : adapter.getAllItems()) {
            if (!TextUtils.isEmpty(item.getProductId()) && !item.isPurchased()) {
                if (productSkuList.containsKey(item.getProductId())) {
                    item.setSku(productSkuList.get(item.getProductId()));
                }
            }
        }

        for (NewsFeedItem item : startTimeMerchandiseList.values()) {
            if (!TextUtils.isEmpty(item.getProductId()) && !item.isPurchased()) {
                if (productSkuList.containsKey(item.getProductId())) {
                    item.setSku(productSkuList.get(item.getProductId()));
                }
            }
        }

        //Also update the custom time merchandise items of the video
        if (newsFeedItem.getCustom_time_video_merchandise() != null && newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList() != null) {
            Iterator iterator = newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList().iterator();
            while (iterator.hasNext()) {
                NewsFeedItem mNewsfeedItem = (NewsFeedItem) iterator.next();
                if (!TextUtils.isEmpty(mNewsfeedItem.getProductId()) && !mNewsfeedItem.isPurchased()) {
                    if (productSkuList.containsKey(mNewsfeedItem.getProductId())) {
                        mNewsfeedItem.setSku(productSkuList.get(mNewsfeedItem.getProductId()));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The product id list used here is the one last stored in listProductId.
     */
    private void fetchSkuDetailAgain() {
        getBillingManager().requestSkuDetails(billingManagerRequestToken, listProductId, "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    /**
     * Null, empty and already purchased ids are skipped, so only products that can still be bought
     * are requested. An id that appears on several cards is added once per card.
     */
    private ArrayList<String> getListProductId(List<NewsFeedItem> adapterItems) {
        ArrayList<String> productIds = new ArrayList<>();
        HashMap<String, BillingManager.Sku> purchaseItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (NewsFeedItem item : adapterItems) {
            String productId = item.getProductId();
            if (productId != null && !productId.equals("") && !(purchaseItems != null && purchaseItems.containsKey(productId))) {
                productIds.add(productId);
            }
        }
        return productIds;
    }

    private NewsFeedItem newsFeedItem;

    @Override
    public void findDeadObject() {
        AppUtils.resumeBillingService(this);
    }

    @Override
    public void onDissmissProgress() {


    }

    @Override
    public void onShowProgress() {

    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> list) {

    }

    //control Bar
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void onAutoResume() {
    }

    @Override
    public void resetPlayerInfo(int canNotPause) {

    }

    @Override
    public boolean doHandleLockAudio() {
        return false;
    }

    @Override
    public void onBufferingUpdate(int position) {

    }

    @Override
    public void onConectionError() {

    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onTimeChange(long millis) {

    }

    @Override
    public void onPreparedAudio(Audio music, int index) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

}
