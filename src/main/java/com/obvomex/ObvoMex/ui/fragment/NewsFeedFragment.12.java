package com.obvomex.ObvoMex.ui.fragment;

import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilterObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.manualadmanager.ManualAdCardsProvider;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class NewsFeedFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SearchView.OnQueryTextListener,
        DrawerLayout.DrawerListener,
        NativeAdsManager.Listener, BillingManager.BillingListener,
        BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback,
        FeedHeaderSetUp, MerchandiseFilterCallback,
        NewsFeedAdapterFeed.SongChangeProgress, OnSubItemClickListener<Response>,
        OnSubItemLongClickListener<Response>,
        BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {


    private View loaderView;

    private NewsFeedAdapterFeed adapter;

    private ManualAdCardsProvider cardProvider;

    private TextView tvNoContent;

    private TextView tvNoContentIfHeaderShown;

    private boolean pendingIsTabSelected;

    private String pendingSearchQuery;

    private NewsFeedResponse pendingNewsFeedResponse;

    private String pendingCurrentRequestTag;

    private String requestTag;


    private boolean isCallToOnNewsFeedResponsePending;


    private boolean isPurchasesFetched;


    private String latitude;
    private String longitude;

    private ArrayList<String> cardTypes;
    private ArrayList<String> listProductId;


    private List<Integer> merchandiseCategoryFilterIds;


    private int billingManagerRequestToken = hashCode();




    private boolean shouldShowCachedList = true;

    /**
     * Loads one page of the feed on a background thread. With no search text and an unchanged
     * card-type filter, it uses the first page cached in AppSession, but only once per fragment. A
     * non-empty query never uses the cache.
     */
    private void requestNewsFeedWithFilter(String searchQuery,
                                           boolean isTabSelected) {

        // A feed request waits until purchases are fetched. The query and tab flag are kept so the
        // request can be replayed after that fetch.
        if (!isPurchasesFetched) {
            pendingSearchQuery = searchQuery;
            pendingIsTabSelected = isTabSelected;
            requestFetchPurchases();
            return;
        }

        pendingSearchQuery = searchQuery;
        if (isAlive()) {
            Location currentLocation =
                    ((FeedActivity) getActivity()).getCurrentLocationObject();
            if (currentLocation != null) {
                latitude = "" + currentLocation.getLatitude();
                longitude = "" + currentLocation.getLongitude();
            }
        }
        // Each call gets a new tag. A worker whose tag no longer matches requestTag is stale, and
        // its result is not delivered through onNewsFeedResponse.
        this.requestTag = UUID.randomUUID().toString();
        final String currentRequestTag = this.requestTag;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoContent.setVisibility(View.GONE);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // true once the response has been handed off, so the empty-state UI is skipped
                boolean called = false;
                try {
                    FeedFilterObject feedFilterNdCardPinsResponse = (FeedFilterObject) AppSession.getInstance().getMainFeedFiltersResponse();
                    NewsFeedResponse newsFeedFirstPageResponseList;

                    // Fetches from the server when the cache is turned off, when a query is set,
                    // or when the cached first page is missing or empty. It also fetches when
                    // cardTypes is set and either differs from the first feed filter's card types
                    // or the all-content filter is enabled.
                    if (!shouldShowCachedList
                            || !TextUtils.isEmpty(searchQuery)
                            || AppSession.getInstance().getFeedFirstPageResponseList() == null
                            || AppSession.getInstance().getFeedFirstPageResponseList().getCards() == null
                            || AppSession.getInstance().getFeedFirstPageResponseList().getCards().isEmpty()
                            || (cardTypes != null && (!cardTypes.equals(feedFilterNdCardPinsResponse.getFeed_filters().get(0).getCardTypes()) || feedFilterNdCardPinsResponse.isEnable_all_content_filter()))) {

                        // With no access token, the worker hides the loader and returns early. The
                        // finally block still runs and resets the empty-state UI, because called
                        // is still false.
                        OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                        if (accessToken == null) {
                            showWarningDialog(getString(R.string.error_access_token_not_found));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loaderView.setVisibility(View.GONE);
                                }
                            });

                            return;
                        }
                        String feedFilterBirthYear = null;

                        String gender = null;

                        if ((AppSession.getInstance().getMainUser() != null &&
                                !AppSession.getInstance().getMainUser().isGuest())) {
                            if (!StringUtils.isBlank(AppSession.getInstance().
                                    getMainUser().getBirthDate())) {
                                // The birth date is normalised and then parsed as MM/dd/yyyy. A
                                // string in any other form throws, and the catch block sends the
                                // worker to the empty-state path.
                                DateTime temp =
                                        DateTime.parse(DateUtils.formatBirthDate(
                                                AppSession.getInstance().
                                                        getMainUser().getBirthDate()),
                                                DateTimeFormat.forPattern("MM/dd/yyyy"));
                                // This subtracts the birth year from the current date and sends
                                // the result as feedFilterBirthYear. For a 1990 birth date in
                                // 2024, it sends "34".
                                feedFilterBirthYear =
                                        "" + DateTime.now().minusYears(temp.year().get()).getYear();
                            }

                            if (!StringUtils.isBlank(AppSession.getInstance().
                                    getMainUser().getGender())) {
                                gender = AppSession.getInstance().
                                        getMainUser().getGender().toLowerCase();
                            }
                        }

                        String feedPageNumber = getPageNumber();
                        // Manual ad cards are cleared only on page 1, so later pages keep the ad
                        // state built up so far.
                        if (feedPageNumber.equals("1"))
                            cardProvider.clear();

                            List<Integer> tmpMerchandiseCategoriesId = null;
                            // Merchandise category ids are sent only when the card-type filter
                            // includes "Product". Otherwise null is sent.
                            if (cardTypes != null
                                    && !cardTypes.isEmpty()
                                    && cardTypes.contains("Product") )
                                tmpMerchandiseCategoriesId = merchandiseCategoryFilterIds;

                            newsFeedFirstPageResponseList = RestContext.getNewsFeedWithFilter(
                                    accessToken.getAccessToken(), feedPageNumber, cardTypes,
                                    searchQuery, latitude,
                                    longitude, feedFilterBirthYear,
                                    gender, false, Constants.IS_AAP_ENABLED,
                                    getBaseActivity(), true,
                                    tmpMerchandiseCategoriesId);



                    } else {

                        newsFeedFirstPageResponseList = AppSession.getInstance().getFeedFirstPageResponseList();
                        // The cached first page is used at most once. Later calls, such as a
                        // refresh or the next page, go to the server.
                        shouldShowCachedList = false;

                    }

                    List<NewsFeedItem> newsFeedItemList =
                            newsFeedFirstPageResponseList.getCards();

                    // An empty page hides the loader and returns. The finally block then decides
                    // between the no-results text and the no-posts text.
                    if (newsFeedItemList == null ||
                            newsFeedItemList.size() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loaderView.setVisibility(View.GONE);
                            }
                        });

                        return;
                    }


                    listProductId = getListProductId(newsFeedItemList);


                    // When the page holds products, delivery waits for SKU details from billing.
                    // The response, its tag and a pending flag are stored so the billing callback
                    // can finish the delivery.
                    if (listProductId != null && listProductId.size() > 0) {


                        pendingNewsFeedResponse = newsFeedFirstPageResponseList;
                        isCallToOnNewsFeedResponsePending = true;
                        pendingCurrentRequestTag = currentRequestTag;


                        ((BaseActivity) getBaseActivity()).
                                getBillingManager().requestSkuDetails(
                                        billingManagerRequestToken, listProductId, "inapp",
                                        AppSession.getInstance().getObvoMexClient()
                                                .
                                                        getSubscription_controls().isFixed_price_enabled());

                        // Marks the page as handed off, so the finally block does not show the
                        // empty state while billing is pending.
                        called = true;
                        hideFooter();
                        return;
                    }


                    // Results from a superseded request are dropped. In that case called stays
                    // false, so the finally block still clears the loader for this worker.
                    if (currentRequestTag.equals(requestTag)) {
                        onNewsFeedResponse(newsFeedFirstPageResponseList,
                                searchQuery,
                                null);
                        called = true;
                    }
                    hideFooter();
                } catch (Exception e) {
                    // any failure still resets the loading and empty-state UI
                    called = false;
                } finally {
                    if (!called) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loaderView.setVisibility(View.GONE);
                                hideFooter();

                                // A non-blank query with no delivered results shows the no-results
                                // text with the query in quotes.
                                if (!TextUtils.isEmpty(searchQuery) && tvNoContent != null && !StringUtils.isBlank(searchQuery)) {
                                    tvNoContent.setText(getString(R.string.no_search_result) + " \"" + searchQuery + "\"");
                                    tvNoContent.setVisibility(View.VISIBLE);
                                } else if (adapter != null && adapter.getItemCount() <= 1 && currentRequestTag.equals(requestTag)) {
                                    // When a merchandise category filter is active, the text says
                                    // the filter matched nothing instead of saying there are no
                                    // posts at all.
                                    if (merchandiseCategoryFilterIds != null && merchandiseCategoryFilterIds.size() > 0) {
                                        tvNoContentIfHeaderShown.setText(getString(R.string.no_items_matched_your_filter));
                                    } else {
                                        tvNoContentIfHeaderShown.setText(getString(R.string.text_no_posts_to_view));
                                    }

                                    tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoContentIfHeaderShown.setVisibility(View.GONE);
                                }
                            }
                        });

                        finishRefreshing();
                    }
                }
            }
        }).start();
    }

}
