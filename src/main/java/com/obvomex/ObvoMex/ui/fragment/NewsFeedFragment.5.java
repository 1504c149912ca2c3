package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.custom.SelfPublishDialogs;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnItemRefreshListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class NewsFeedFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
        , SearchView.OnQueryTextListener, DrawerLayout.DrawerListener, NativeAdsManager.Listener, BillingManager.BillingListener
        , BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp, MerchandiseFilterCallback,
        NewsFeedAdapterFeed.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>,
        BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {

    private ImageView imgHeroImageOverlayStrip;

    private View loaderView;
    private TextView tvNoContent;
    private TextView tvNoContentIfHeaderShown;

    private View newsFeedHeaderLayout;

    private NewsFeedAdapterFeed adapter;

    private RecyclerView listView;

    private boolean isCallToOnNewsFeedResponsePending;

    private Activity mActivity;

    private SelfPublishDialogs mSelfPublishDialog;

    private NewsFeedItem tempVideoItem;
    private boolean hasVideoPlayed;


    private boolean doRefreshOnresume;


    boolean isImpressionEventTriggered;

    private FeedActivity feedActivity;

    private FeaturedFeeds mainFeedThemeInfo;

    private ArrayList<String> cardTypes;

    private Timer timer;

    boolean isInBackground = false;

    /**
     * Identifies this fragment to the shared BillingManager. The same value registers the
     * purchases request and removes the listener in onDestroy, so it must stay fixed for the
     * fragment's lifetime.
     */
    private int billingManagerRequestToken = hashCode();

    private SaleTimerTask customRunnable = null;

    private List<NewsFeedItem> listWithAds = new ArrayList<>();

    private boolean isForceScroll = false;

    @Override
    public void onResume() {
        super.onResume();
        isInBackground = false;

        try {
            dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((BaseActivity) getBaseActivity()).getBillingManager().setDeadObjectNotify(this);

        feedActivity = (FeedActivity) getActivity();

        // The flag is set by startLiveVideoChat, so coming back from a live chat rebuilds the feed
        // from page one. Pagination is cleared before the request so getPageNumber falls back to
        // "1".
        if (doRefreshOnresume) {
            // Reset first so later resumes only refresh the views and do not reload the feed
            // again.
            doRefreshOnresume = false;
            adapter.setPagination(null);
            adapter.clear();
            addHeader();
            killFeedAudioPlayer();
            loaderView.setVisibility(View.VISIBLE);
            requestNewsFeed(false);
        } else {
            if (adapter != null)
                adapter.notifyDataSetChanged();

            if (hasVideoPlayed && tempVideoItem != null && tempVideoItem.getUnlockType() == 0) {
                playVideo(tempVideoItem);
            }

            if (AppSession.getInstance().getMainUser() != null) {
                if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().getMainUser().getVerified() != null) {
                    AppSession.getInstance().getMainUser().getVerified().equalsIgnoreCase("true");
                }
            }


            if (getActivity() != null)
                KeyBoard.hide(getActivity());


            getCurrentAAPPlayingSong();

            // Open the card whose id was stored from a push notification
            if (!StringUtils.isBlank(ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn())) {
                showProgressDialog(R.string.dialog_msg_wait);
                String id = ObvomexPrefs.getAppPrefs(getActivity()).getCardIDgetfromClevertappn();

                // The stored id is removed before the async fetch, so the card opens once even if
                // the fragment resumes again while the request is in flight.
                ObvomexPrefs.getAppPrefs(getActivity()).removeCardIDgetfromClevertappn();
                RestContext.getSingleCardAsync(id, getActivity(), new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response result) {
                        dismissProgressDialog();
                        // Only a successful result is cast to SingleCard. Any failure, including a
                        // null result, shows a toast, and only while the fragment is still
                        // attached.
                        if (result != null && result.isSuccess()) {
                            SingleCard singleCard = (SingleCard) result;
                            if (singleCard.getCard() != null) {
                                NewsFeedItem item = singleCard.getCard();
                                if (item != null) {
                                    redirectToCard(item);
                                }
                            }
                        } else {
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), getActivity().getString(R.string.unable_to_fetch_card_deatail), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adapter != null) {
                adapter.clear();
                adapter = null;
            }

            // Unregistering and unbinding share one try block, so a failure in one step skips the
            // steps after it.
            getBaseActivity().unregisterReceiver(contentChangedReceiver);

            ((BaseActivity) getBaseActivity()).getBillingManager().removeListener(billingManagerRequestToken);
            ((BaseActivity) getBaseActivity()).getBillingManager().unbind();

            // The timer is cancelled only when a countdown task exists, since onNewsFeedResponse
            // creates both together.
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


    /**
     * Reads the "page" query parameter from the pagination's next URL. For example, a next URL
     * ending in "?page=3" gives "3". With no pagination or no next URL it returns "1". A next URL
     * without a "page" parameter gives null.
     */
    private String getPageNumber() {
        String defaultPageNo = "1";

        if (adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null) {
            Uri uri = Uri.parse(adapter.getPagination().getNext());
            String pageNo = uri.getQueryParameter("page");

            defaultPageNo = pageNo;
        }

        return defaultPageNo;
    }

    private void requestLike(final NewsFeedItem item) {
        getBaseActivity().requestLike(item, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem item) {
                refreshChild(item);
            }
        });
    }

    private void unlikePost(final NewsFeedItem item) {
        // The previous like type is captured before it is overwritten so that a failed request can
        // restore the per-type count.
        final LikeType previousLikeType = item.getLikeType();

        // The UI is updated optimistically before the server answers. The callback below undoes
        // these changes when the request fails.
        item.getLikeFrequency().reduceLikeCount(previousLikeType.getTypeName());
        item.decreaseLikeCount();
        item.setLikeType(LikeType.LIKE);
        item.setHas_liked(0);
        adapter.notifyDataSetChanged();

        RestContext.unlikeGroupAsync(item.getAftyDiscussionId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                // Roll back the optimistic unlike when the request fails
                if (!result.isSuccess()) {
                    item.getLikeFrequency().increaseLikeCount(previousLikeType.getTypeName());
                    item.increaseLikeCount();
                    item.setHas_liked(1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void requestFavorite(Context context, NewsFeedItem item) {
        getBaseActivity().requestFavorite(context, item, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem item) {
                refreshChild(item);
            }
        });
    }

    private void requestUnFavorite(NewsFeedItem item) {
        getBaseActivity().requestUnFavorite(item, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem item) {
                refreshChild(item);
            }
        });
    }

    /**
     * Marks the feed for a full reload on the next onResume, because the live chat opens on top of
     * this fragment.
     */
    private void startLiveVideoChat(Bundle bundle) {

        doRefreshOnresume = true;

        if (mSelfPublishDialog != null) {
            mSelfPublishDialog.dismiss();
        }

        ApplicationPager.openVideoLiveChat(getActivity(), bundle);
    }

    private void requestNewsFeed(boolean pendingIsTabSelected) {
        requestNewsFeedWithFilter(null, pendingIsTabSelected);
    }


    /**
     * Collects the product ids of the given cards that are not yet in the purchased map. Blank and
     * null ids are skipped. Duplicates are kept in the order the cards appear. When no purchase
     * map exists, every non-blank id is returned.
     */
    private ArrayList<String> getListProductId(List<NewsFeedItem> list) {
        ArrayList<String> listProductId = new ArrayList<>();

        HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (NewsFeedItem adapterItem : list) {
            String productId = adapterItem.getProductId();
            if (productId != null && !productId.equals("")) {
                // Skip products that were already purchased
                if (purchasedItems == null || !purchasedItems.containsKey(productId)) {
                    listProductId.add(productId);
                }
            }
        }

        return listProductId;
    }


    private void requestFetchPurchases() {

        // Returns without requesting anything when the fragment has no activity or the activity
        // has no billing manager.
        if (getBaseActivity() == null) return;
        if (((BaseActivity) getBaseActivity()).getBillingManager() == null) return;
        ((BaseActivity) getBaseActivity()).getBillingManager()
                .requestGetPurchases(billingManagerRequestToken, "inapp", null);
    }


    private void showProgressDialogOnUIThread() {
        if (isAlive()) {
            getBaseActivity().showProgressDialogOnUIThread();
        }
    }

    /**
     * Merges SKU and purchase state into the returned cards, fills the adapter and restarts the
     * sale countdown timer. Every view change runs on the UI thread.
     */
    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse, final String searchQuery, final HashMap<String,
            BillingManager.Sku> hashMapPurchasableItems) {
        // Cleared before any UI work, so a response counts as handled even if the runnable runs
        // later.
        isCallToOnNewsFeedResponsePending = false;

        finishRefreshing();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Puts the adapter back into its normal views before new cards are added.
                adapter.resetAdapterToNormalViews();

                List<NewsFeedItem> listAdapterItems = newsFeedResponse.getCards();


                FeaturedFeeds mainThemeInfoObject = SharedPref.getInstance(getContext()).getMainThemeInfoObject();



                for (NewsFeedItem item : listAdapterItems){
                    checkExistingFile(item);

                    String productId = item.getProductId();
                    if (productId != null && !productId.equals("")) {
                        // A SKU is attached only when the purchasable map holds this product id.
                        // The purchased flag is checked separately, so a card can be marked
                        // purchased without a SKU.
                        if (hashMapPurchasableItems != null && hashMapPurchasableItems.containsKey(productId)){
                            BillingManager.Sku sku = hashMapPurchasableItems.get(productId);
                            item.setSku(sku);
                        }
                    }

                    if (InAppItemsBean.getInstance().getPurchasedItems()!=null
                            && InAppItemsBean.getInstance().getPurchasedItems().containsKey(productId)){
                        item.setPurchased(true);
                    }
                }

                // Cards with an unknown sub theme fall back to the main theme
                if (mainThemeInfoObject != null) {
                    for (NewsFeedItem feedItem : listAdapterItems) {
                        // A card counts as having a sub theme when its theme id or its name
                        // differs from the main theme. It keeps its own theme only when AppSession
                        // knows a featured feed with that id.
                        if (feedItem.getThemeInfo()!=null && (feedItem.getThemeInfo().getId()!= mainThemeInfoObject.get_id()
                                || !feedItem.getThemeInfo().getName().equals(mainThemeInfoObject.getName()))){
                            FeaturedFeeds feedItemSubThemeInfoObject = AppSession.getInstance().getFeaturedFeedByID(feedItem.getThemeInfo().getId());

                            if (feedItemSubThemeInfoObject==null){
                                feedItem.setTheme_info(mainThemeInfoObject.getTheme_info());
                            }
                        }
                    }
                }

                addHeader();


                adapter.addAll(newsFeedResponse.getCards());





                adapter.setPagination(newsFeedResponse.getPagination());

                // Cards are only collected into listWithAds when the requested card types include
                // "Product". In the flat layout the ad-free filter runs first.
                if (cardTypes != null && !cardTypes.isEmpty() && cardTypes.contains("Product")) {

                    if (adapter.isFlatLayout()) {
                        filterCardsWithOutAds();
                    }


                    listWithAds.addAll(newsFeedResponse.getCards());

                }

                if (newsFeedResponse.isHasProduct()){

                    // Any previous countdown is stopped and its view holder map cleared before a
                    // new one starts. Without this, two timers would tick on the same list.
                    if (customRunnable != null) {
                        customRunnable.getViewHolderMapFeed().clear();
                        customRunnable.finishTask();

                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                    }

                    // The offset between the current time and the time the server reports for the
                    // device. For example, a current time of 1000500 ms and a device time of
                    // 1000000 ms give 500 ms, which the task uses to correct its countdowns.
                    long diff = Calendar.getInstance().getTimeInMillis() - newsFeedResponse.getDeviceTime();

                    // Ticks every second to update sale countdowns
                    customRunnable = new SaleTimerTask(getActivity(), adapter.getAllItems(), listView, adapter);
                    customRunnable.setElapsed_time(diff);
                    timer = new Timer();
                    // Runs at once and then every 1000 ms on the Timer's own thread, not on the UI
                    // thread.
                    timer.scheduleAtFixedRate(customRunnable, 0, 1000);
                }



                // A one-pixel scroll, with isForceScroll set, makes the list's scroll handling run
                // after the new cards are added without the user scrolling.
                isForceScroll=true;
                listView.scrollBy(0, -1);
                if (loaderView != null)
                    loaderView.setVisibility(View.GONE);

                if (tvNoContentIfHeaderShown != null) {
                    // A count of one or less means only the header row is present, so the empty
                    // message under the header is shown.
                    if (adapter != null && adapter.getItemCount() <= 1) {
                        tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);


                    } else {
                        tvNoContentIfHeaderShown.setVisibility(View.GONE);
                    }
                }


                if (!newsFeedResponse.getCards().isEmpty()) {
                    NewsFeedItem item = newsFeedResponse.getCards().get(0);
                    NewsFeedItem feedAdapterItem = ConversionHelper.objectFromJson(ConversionHelper.objectToJson(item), NewsFeedItem.class);
                    feedAdapterItem.setType("seasonepisode");
                    feedAdapterItem.set_id(item.getId());
                    feedAdapterItem.setContent(item.getContent());
                    feedAdapterItem.setTheme_info(item.getThemeInfo());
                }

                // The first card's card_bg_color themes the list, the header and the hero strip
                // together. A colour that fails to parse is ignored, and the views keep their
                // previous colour. A card with no colour set falls back to white.
                if (adapter.getItemCount() > 0) {
                    NewsFeedItem feedAdapterItem1;
                    feedAdapterItem1 = adapter.getItem(0);
                    if (feedAdapterItem1 != null && feedAdapterItem1.getThemeInfo() != null && !StringUtils.isBlank(feedAdapterItem1.getThemeInfo().getCard_bg_color())) {
                        try {
                            int bgColor = Color.parseColor(feedAdapterItem1.getThemeInfo().getCard_bg_color());

                            listView.setBackgroundColor(bgColor);
                            newsFeedHeaderLayout.setBackgroundColor(bgColor);
                            imgHeroImageOverlayStrip.setColorFilter(bgColor);
                        } catch (Exception e) {
                        }
                    } else {
                        int iColor = ContextCompat.getColor(getActivity(), android.R.color.white);
                        listView.setBackgroundColor(iColor);
                        newsFeedHeaderLayout.setBackgroundColor(iColor);
                        imgHeroImageOverlayStrip.setColorFilter(iColor);
                    }
                }
                refreshSong();
                getCurrentAAPPlayingSong();

                adapter.notifyDataSetChanged();



                // With an empty adapter, a non-blank search query shows a "no results" message
                // quoting the query. Otherwise the message under the header is shown.
                if (adapter.getItemCount() == 0) {
                    if (!StringUtils.isBlank(searchQuery)) {
                        tvNoContent.setText(getString(R.string.no_search_result) + " \"" + searchQuery + "\"");
                        tvNoContent.setVisibility(View.VISIBLE);
                    } else {
                        tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvNoContentIfHeaderShown.setVisibility(View.GONE);
                }


                // Impression events are sent for every response until the activity has a feed
                // item. After that the flag stops further sends for this fragment.
                if (!isImpressionEventTriggered) {
                    if (((FeedActivity) mActivity).getFeedItem() != null) {
                        isImpressionEventTriggered = true;
                    }
                    if (newsFeedResponse.getCards() != null) {
                        TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedImpression", false, null, false, null, null,
                                null,null,null,""+newsFeedResponse.getCards().size());
                    }

                    //Filtering Card for Shopify Merch
                    ArrayList<NewsFeedItem> shopify_list = new ArrayList<>();

                    for (NewsFeedItem adapterItem : newsFeedResponse.getCards()) {
                        // Each card records exactly one impression event. Shopify merchandise and
                        // other content go to different event names, and the Shopify count is sent
                        // once more as a total below.
                        if(adapterItem.getContent().getProductType()!=null && adapterItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")){
                            shopify_list.add(adapterItem);

                            //Analytics event for Shopify Merch Impressions
                            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Shopify Merchandise Impressions",
                                    AppUtils.getEventPropsImpressions(mActivity, null, adapterItem));

                            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(getContext(),null,adapterItem);
                        }else{
                            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions",
                                    AppUtils.getEventPropsImpressions(mActivity, null, adapterItem));

                            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(getContext(),null,adapterItem);
                        }
                    }

                    if (shopify_list.size() > 0) {
                        TammAnalyticsManager.callNewTammAnalytics("shopify", "ShopifyImpression", false
                                , null, false, null, null, null, null, null, shopify_list.size() + "");
                    }
                }

                if (adapter.getItemCount() > 0) {
                    NewsFeedItem feedAdapterItem1;
                    feedAdapterItem1 = adapter.getItem(0);
                    // The hero overlay strip shows only with slant enabled. It is hidden for a
                    // leading video card when metadata is enabled, and otherwise it follows the
                    // main theme's hero image toggle.
                    if (AppUtils.isSlantEnabled()) {
                        if (feedAdapterItem1.getType().toLowerCase().equals("video") && AppDelegate.getInstance().isMetaDataEnabled()) {
                            imgHeroImageOverlayStrip.setVisibility(View.GONE);
                        } else {
                            if (mainFeedThemeInfo != null && mainFeedThemeInfo.isToggle_hero_image()) {
                                imgHeroImageOverlayStrip.setVisibility(View.VISIBLE);
                            } else {
                                imgHeroImageOverlayStrip.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        imgHeroImageOverlayStrip.setVisibility(View.GONE);
                    }
                }


            }
        });
    }
}
