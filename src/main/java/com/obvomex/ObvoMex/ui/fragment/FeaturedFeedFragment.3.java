package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.manualadmanager.ManualAdCardsProvider;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnItemRefreshListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class FeaturedFeedFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener, AudioPlayerInterface.AudioPlayerCallback, NewsFeedAdapter.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, ContentAccessUtil.IapUnlockCallback, GroupClickListener {

    private NewsFeedAdapter adapter;

    boolean isImpressionEventTriggered;

    private String pendingSearchQuery;
    private NewsFeedResponse pendingNewsFeedResponse;
    private ArrayList<String> listProductId;
    private boolean isCallToOnNewsFeedResponsePending;

    private View mLoaderView;
    private ListView listView;
    private TextView tvNoContent;
    private TextView tvNoContentIfHeaderShown;
    private ImageView imgOverlayImage;
    private int featuredFeedId;
    private ArrayList<String> cardTypes;
    private String requestTag;
    private Activity mActivity;
    private FeaturedFeeds mFeaturedFeed;
    private ManualAdCardsProvider cardProvider;
    private Timer timer;
    private boolean pendingIsTabSelected;
    private boolean isPurchasesFetched;
    /**
     * This token identifies this fragment's registrations with the shared billing manager. The
     * same value is used for SKU and purchase requests and for removeListener in onDestroy.
     */
    private int billingManagerRequestToken = this.hashCode();
    private List<CTAButtonBean> list;
    private  SaleTimerTask customRunnable = null;


    @Override
    public void onStart(){
        super.onStart();
        KeyBoard.hideActivityKeyboard(getActivity());
    }

    /**
     * Visible positions return the attached child row. Off-screen positions get a fresh,
     * unattached row built by the adapter with no convert view, so changes to it never reach the
     * screen.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override public void onStop() {
        super.onStop();
    }
    @Override public void onDestroy(){
        super.onDestroy();

        // Exceptions from the receiver and billing teardown are caught, so the sale timer below is
        // still stopped even when one of those calls throws.
        adapter.resetAdapterToNormalViews();
        try {
            getBaseActivity().unregisterReceiver(contentChangedReceiver);
            ((BaseActivity)getBaseActivity()).getBillingManager().removeListener(billingManagerRequestToken);
            ((BaseActivity)getBaseActivity()).getBillingManager().unbind();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (customRunnable != null){
            if (timer != null ){
                timer.cancel();
                timer.purge();
            }
            customRunnable.finishTask();
        }
    }

    /**
     * The next page is read from the "page" query parameter of the pagination "next" URL. With no
     * adapter, no pagination or no next link it is "1", which also resets the ad cards.
     */
    private String getPageNumber(){
        if(adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null){
            return Uri.parse(adapter.getPagination().getNext()).getQueryParameter("page");
        } else {
            return "1";
        }
    }

    private void requestLike(NewsFeedItem item){
        getBaseActivity().requestLike(item, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem openedAudioFeed) {
                refreshChild(openedAudioFeed);
            }
        });
    }

    /**
     * Loads with no search query.
     */
    private void requestFeaturedFeedsDetails(final boolean pendingIsTabSelected){
        requestFeaturedFeedsDetails(null, pendingIsTabSelected);
    }

    private void requestFeaturedFeedsDetails(final String searchQuery, final boolean pendingIsTabSelected){

        if(tvNoContentIfHeaderShown != null){
            tvNoContentIfHeaderShown.setVisibility(View.GONE);
        }

        // Product ids can only be filtered against owned items once purchases are known. Until
        // then the query and tab flag are kept in the pending fields, a purchases fetch is
        // requested, and nothing is loaded.
        if (!isPurchasesFetched) {
            this.pendingSearchQuery = searchQuery;
            this.pendingIsTabSelected = pendingIsTabSelected;
            requestFetchPurchases();
            return;
        }

        pendingSearchQuery = searchQuery;
        Location currentLocation = ((FeaturedFeedActivity) getActivity()).getCurrentLocationObject();

        startRefreshing(pendingIsTabSelected);
        // Each load gets a new random tag. Callbacks compare their captured copy against the
        // field, so only the most recent request may show results or the empty-state text.
        requestTag = UUID.randomUUID().toString();
        final String currentRequestTag = requestTag;

        tvNoContent.setVisibility(View.GONE);
        // Clearing the empty view keeps an earlier "no results" text from showing while the new
        // page is loading.
        listView.setEmptyView(null);

        // Coordinates are sent as strings, and both stay null when no location is known.
        String latitude=null,longitude = null;
        if (currentLocation != null){
            latitude =  currentLocation.getLatitude()+"";
            longitude = currentLocation.getLongitude()+"";
        }
        final String finalLatitude = latitude;
        final String finalLongitude = longitude;

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                    // When there is no token the load stops here, but the finally block still
                    // hides the loader and ends refreshing.
                    if (token == null) {
                        showWarningDialog(getString(R.string.warning_access_token));
                        return;
                    }

                    String filter_age = null;
                    String filter_gender = null;

                    if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()){
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                            DateTime dt = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                            DateTime now =  DateTime.now();
                            // current year minus birth year
                            int year = now.minusYears(dt.year().get()).getYear();
                            filter_age = year+"";
                        }

                        // Gender is sent in lower case. Guests and a missing user send neither age
                        // nor gender.
                        filter_gender = AppSession.getInstance().getMainUser().getGender();
                        if(!StringUtils.isBlank(filter_gender)){
                            filter_gender = filter_gender.toLowerCase();
                        }
                    }

                    String pageNumber = getPageNumber();
                    if(pageNumber.equals("1")) {
                        // The ad card provider is cleared only when the first page is requested,
                        // so later pages add to the existing cards.
                        cardProvider.clear();
                    }
                    NewsFeedResponse resp = (NewsFeedResponse) RestContext.getFeaturedFeedsWithFilter(token.getAccessToken(), pageNumber, featuredFeedId, cardTypes, searchQuery, finalLatitude, finalLongitude, filter_age, filter_gender, Constants.IS_AAP_ENABLED, getBaseActivity(), true);
                    List<NewsFeedItem> cards = resp.getCards();
                    // For a null or empty card list only the loader is hidden. The adapter keeps
                    // its current items, and the finally block still runs.
                    if(cards == null || cards.size() == 0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( isAlive() )
                                    mLoaderView.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }

                    // The response is stored before billing is asked about its products. When
                    // unowned product ids exist, display waits for the SKU details. Otherwise it
                    // happens here, but only if this is still the latest request.
                    listProductId = getListProductId(resp.getCards());
                    pendingNewsFeedResponse = resp;
                    isCallToOnNewsFeedResponsePending = true;
                    if(listProductId != null && listProductId.size() > 0) {
                        ((BaseActivity)getBaseActivity()).getBillingManager().requestSkuDetails(billingManagerRequestToken, listProductId, "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
                    }else{
                        if (currentRequestTag.equals(requestTag))
                            onNewsFeedResponse(resp, searchQuery, null);
                    }
                } catch (Exception e){
                    e.printStackTrace();

                }finally {

                    // This runs on every path, including the early returns and exceptions, so the
                    // loader and refresh state never stay on.
                    dismissLoaderView();
                    finishRefreshing();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && adapter.getCount() == 0 && currentRequestTag.equals(requestTag)){
                                tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
                            }else {
                                tvNoContentIfHeaderShown.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Ids that are null, empty or already purchased are skipped. Duplicates are kept in card
     * order.
     */
    private ArrayList<String> getListProductId(List<NewsFeedItem> cards) {

        final ArrayList<String> ids = new ArrayList<>();
        final HashMap<String, BillingManager.Sku> map = InAppItemsBean.getInstance().getPurchasedItems();
        for(NewsFeedItem item : cards){
            final String productId = item.getProductId();
            if (productId != null && !productId.equals("")){
                if (map != null && map.containsKey(productId))
                    continue;

                ids.add(productId);
            }
        }

        return ids;
    }

    private void requestFetchPurchases() {

        ((BaseActivity)getBaseActivity()).getBillingManager().requestGetPurchases(billingManagerRequestToken, "inapp",null);
    }

    private void dismissLoaderView() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoaderView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This may be called from a background thread, so every view change below is posted to the UI
     * thread.
     */
    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse, final String searchQuery, final HashMap<String, BillingManager.Sku> hashMapPurchasableItems){
        isCallToOnNewsFeedResponsePending = false;

        dismissLoaderView();
        finishRefreshing();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getCount() == 0) {
                    tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
                } else {
                    tvNoContentIfHeaderShown.setVisibility(View.GONE);
                }
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (final NewsFeedItem item : newsFeedResponse.getCards()) {
                    checkExistingFile(item);

                    final String productId = item.getProductId();
                    if (productId != null && !productId.equals("")) {
                        // The SKU is attached only when the map has details for this product. A
                        // null map leaves every card without one.
                        if (hashMapPurchasableItems != null) {
                            if (hashMapPurchasableItems.containsKey(productId)) {
                                BillingManager.Sku item1 = hashMapPurchasableItems.get(productId);
                                item.setSku(item1);
                            }
                        }
                    }

                    // Ownership is set from the purchased-items store, separately from the SKU
                    // map. A card with no product id is never marked purchased.
                    if(InAppItemsBean.getInstance().getPurchasedItems() != null) {
                        if (InAppItemsBean.getInstance().getPurchasedItems().containsKey(productId))
                            item.setPurchased(true);
                    }
                }

                // Cards are appended, not replaced, so paging accumulates items in the adapter.
                adapter.addAll(newsFeedResponse.getCards());

                if (newsFeedResponse.isHasProduct()){
                    // Any running sale timer is stopped before a new one starts, so only one task
                    // updates the list.
                    if (customRunnable != null){
                        customRunnable.finishTask();
                        if (timer != null){
                            timer.cancel();
                            timer.purge();
                        }
                    }

                    // This is the device's current time minus the response's device time. For
                    // example, 10,000 ms now and 4,000 ms in the response give 6,000 ms, which is
                    // passed to the task.
                    long serverCurrentTime = Calendar.getInstance().getTimeInMillis() - newsFeedResponse.getDeviceTime();

                    customRunnable = new SaleTimerTask( getActivity(), adapter.getAllItems(), listView, adapter);
                    timer = new Timer();
                    customRunnable.setElapsed_time(serverCurrentTime);
                    // The task first runs immediately and then every 1000 ms.
                    timer.scheduleAtFixedRate(customRunnable, 0, 1000);

                }

                adapter.setPagination(newsFeedResponse.getPagination());
                refreshSong();
                getCurrentAAPPlayingSong();
                adapter.notifyDataSetChanged();

                if (adapter.getCount() == 0){
                    tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
                }else {
                    tvNoContentIfHeaderShown.setVisibility(View.GONE);
                }


                // The no-results message shows only for a non-blank query on the first page,
                // meaning there is no pagination or no "prev" link.
                if((newsFeedResponse.getPagination() == null || StringUtils.isBlank(newsFeedResponse.getPagination().getPrev())) && !StringUtils.isBlank(searchQuery)){
                    tvNoContent.setText(getString(R.string.no_search_result) + " \"" + searchQuery + "\"");
                    tvNoContent.setVisibility(View.VISIBLE);
                    listView.setEmptyView(tvNoContent);
                }

                // The list background and overlay take the first card's theme color. A missing
                // theme or an unparsable color is only logged.
                if (newsFeedResponse.getCards().size() > 0){
                    try {
                        listView.setBackground(new ColorDrawable(Color.parseColor(newsFeedResponse.getCards().get(0).getThemeInfo().getCard_bg_color())));
                        updateOverlayImageTexture(newsFeedResponse.getCards().get(0).getThemeInfo().getCard_bg_color());
                    } catch (Exception exception) {
                        AndroidLogger.logException(exception.getMessage());
                    }
                }

                // The flag is set only when the activity holds a feed item. Otherwise impressions
                // are sent again for every response, including later pages.
                if (!isImpressionEventTriggered){

                    FeaturedFeedActivity feedActivity = (FeaturedFeedActivity) mActivity;
                    if (feedActivity.getFeedItem()!= null){
                        isImpressionEventTriggered = true;
                    }

                    if (newsFeedResponse.getCards() != null)
                        TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedImpression", false, null, false, null, null, null, null, null,  ""+ newsFeedResponse.getCards().size());

                    for (NewsFeedItem item1 : newsFeedResponse.getCards()) {
                        AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions", AppUtils.getEventPropsImpressions(mActivity, null, item1));
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(getContext(), null, item1);
                    }
                }

                // Overlay visibility depends on the adapter's first item, not the first card of
                // this response.
                if (adapter.getCount() > 0){
                    NewsFeedItem item1 = adapter.getItem(0);
                    if (AppUtils.isSlantEnabled()){
                        if (item1.getType().toLowerCase().equals("video") && AppDelegate.getInstance().isMetaDataEnabled()) {
                            imgOverlayImage.setVisibility(View.GONE);
                        }else {
                            if (mFeaturedFeed != null && mFeaturedFeed.isToggle_hero_image() && AppDelegate.getInstance().getObvomexClient().isEnable_slant())
                                imgOverlayImage.setVisibility(View.VISIBLE);
                            else
                                imgOverlayImage.setVisibility(View.GONE);
                        }
                    } else {
                        imgOverlayImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
