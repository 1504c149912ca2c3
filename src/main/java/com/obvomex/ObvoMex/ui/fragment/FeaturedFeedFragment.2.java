package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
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
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.EndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**
 * Fragment showing a featured feed inside FeaturedFeedActivity; onCreateView casts the host
 * context and activity fields to that activity, so it only works when hosted there.
 */
public class FeaturedFeedFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener,
        AudioPlayerInterface.AudioPlayerCallback, NewsFeedAdapter.SongChangeProgress, OnSubItemClickListener<Response>,
        OnSubItemLongClickListener<Response>,
        BaseFragment.DownloaderListener, IDialogListener, ContentAccessUtil.IapUnlockCallback, GroupClickListener {


    private List<CTAButtonBean> list;
    private View newsFeedHeaderLayout;
    private Activity mActivity;
    private View mLoaderView;
    private NewsFeedAdapter adapter;
    private String searchQuery;
    private FeaturedFeedActivity featuredFeedActivity;
    private SaleTimerTask customRunnable = null;
    private FeaturedFeeds mFeaturedFeed;
    private ImageView imgHeroImage, imgOverlayImage;
    private ListView listView;
    private SwipeRefreshLayout mSwipeLayout;
    private String requestTag;
    private TextView tvNoContent, tvNoContentIfHeaderShown;
    private View news_feed_list_header_bg_view;
    private ManualAdCardsProvider cardProvider;
    private ArrayList<String> cardTypes;
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        mLoaderView = featuredFeedActivity.getLoaderView();
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setBackgroundColor(getActivity().getApplicationContext().getResources().getColor(android.R.color.white));
        list = ((FeaturedFeedActivity) getContext()).getCtaButtonBeanList();

        int colorPrimaryFinal = AppUtils.getObvomexPrimaryColorCms(getContext());
        rootView.findViewById(R.id.relative_distance).setBackgroundColor(colorPrimaryFinal);
        rootView.findViewById(R.id.linear_distance).setBackgroundColor(colorPrimaryFinal);
        
        AppUtils.setProgressColor(getContext(), rootView, com.obvomex.RevoltSummit.R.id.progressbar);

        View headerView = View.inflate(getActivity(), R.layout.fragment_newsfeed_header, null);

        newsFeedHeaderLayout = headerView.findViewById(R.id.frag_newsfeed_header_layout);
        news_feed_list_header_bg_view = headerView.findViewById(R.id.item_news_feed_headerView);
        if (featuredFeedActivity.getTabHostFragment().tabLayout.getVisibility() == View.VISIBLE) {
            news_feed_list_header_bg_view.setVisibility(View.VISIBLE);
        } else {
            news_feed_list_header_bg_view.setVisibility(View.GONE);
        }
        imgHeroImage = (ImageView) headerView.findViewById(R.id.imgHeroImage);
        imgOverlayImage = (ImageView) headerView.findViewById(R.id.img_overlay);
        imgOverlayImage.setVisibility(AppUtils.isSlantEnabled() ? View.VISIBLE : View.GONE);
        tvNoContentIfHeaderShown = (TextView) headerView.findViewById(R.id.tvNoContent_headerView);
        tvNoContentIfHeaderShown.setText(getString(R.string.text_no_posts_to_view));
        listView.addHeaderView(getHeaderView());

        listView.setAdapter(adapter);
        tvNoContent = (TextView) rootView.findViewById(R.id.tvNoContent);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // 80dp and 16dp converted to pixels; at density 2.0 that is 160px top and 32px side
        // padding. The same top value offsets the swipe spinner.
        int top = (int) (80 * getResources().getDisplayMetrics().density);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        if (tvNoContent != null) {
            tvNoContent.setPadding(padding, top, padding, padding);
        }
        mSwipeLayout.setProgressViewOffset(false, 0, top);
        mSwipeLayout.setBackgroundColor(0);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Cancels the running sale countdown before the list is cleared, so the timer does
                // not update view holders of removed rows.
                if (customRunnable != null) {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    customRunnable.finishTask();
                }
                adapter.clear();

                killFeedAudioPlayer();

                // Resetting pagination makes the refresh request start again from the first page.
                adapter.setPagination(null);
                requestFeaturedFeedsDetails(searchQuery, false);
            }
        });
        // Configure the refreshing colors
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setEnabled(true);
        final boolean isScrollable = AppSession.getInstance().getObvoMexClient().isScrolling_header_toggle();
        listView.setOnScrollListener(new EndlessScrollListener() {

            private int mLastFirstVisibleItem;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                // Scrolling down hides the tab bar and its spacer header; scrolling up shows them
                // again. This only applies when the client enables the scrolling header toggle.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    if (isScrollable == true && featuredFeedActivity != null) {
                        featuredFeedActivity.getTabHostFragment().hideTabsBar();
                        news_feed_list_header_bg_view.setVisibility(View.GONE);
                    }
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    if (isScrollable == true && featuredFeedActivity != null) {
                        featuredFeedActivity.getTabHostFragment().showTabsBar();
                        news_feed_list_header_bg_view.setVisibility(View.VISIBLE);
                    }
                }
                // Stored after the comparisons so the next callback compares against this scroll
                // position.
                mLastFirstVisibleItem = firstVisibleItem;
                if (customRunnable != null) {
                    // Locks on the timer task's map while it is rebuilt, since SaleTimerTask reads
                    // the same map to update visible merchandise countdowns.
                    synchronized (customRunnable.getViewHolderMap()) {
                        customRunnable.getViewHolderMap().clear();

                        // ListView reports -1 for these positions when it has no laid-out
                        // children; the map is then left empty.
                        if (listView.getFirstVisiblePosition() != -1 && listView.getLastVisiblePosition() != -1) {

                            for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
                                // Position 0 is the header view added above, which is not a
                                // NewsFeedItem and must not be cast.
                                if (i != 0) {
                                    NewsFeedItem feedItem = (NewsFeedItem) listView.getItemAtPosition(i);
                                    if (isMerchandiseItem(feedItem)) {
                                        customRunnable.getViewHolderMap().put(i, (NewsFeedAdapter.MerchandiseViewHolder) getViewByPosition(i, listView).getTag());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }


            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // More pages are requested only while the pagination has a non-blank next link; a
                // null pagination after a refresh stops paging until a response sets it again.
                if (adapter.getPagination() != null && !StringUtils.isBlank(adapter.getPagination().getNext())) {
                    requestFeaturedFeedsDetails(searchQuery, false);
                }
            }
        });

        if (featuredFeedActivity != null) {
            ViewTreeObserver des = featuredFeedActivity.getTabHostFragment().tabLayout.getViewTreeObserver();
            if (des.isAlive()) {
                des.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself after the first layout pass, so the spacer
                        // is sized to the tab bar height only once, when that height is known.
                        featuredFeedActivity.getTabHostFragment().tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        news_feed_list_header_bg_view.getLayoutParams().height = featuredFeedActivity.getTabHostFragment().tabLayout.getHeight();
                    }


                });
            }
        }
        if (mFeaturedFeed != null) {
            // The null test is always false inside the outer null check; only the hero image
            // toggle decides this branch.
            if (mFeaturedFeed == null || mFeaturedFeed.isToggle_hero_image() == false) {
                imgHeroImage.setVisibility(View.GONE);
                imgOverlayImage.setVisibility(View.GONE);
                // Negative top padding pulls the list up to close the gap left by the hidden hero
                // image.
                mSwipeLayout.setPadding(0, -15, 0, 0);
            } else {
                if (!TextUtils.isEmpty(mFeaturedFeed.getHeader_image())) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgHeroImage.getLayoutParams();
                    int areaWidth = getResources().getDisplayMetrics().widthPixels;
                    lp.width = areaWidth;
                    // Gives the hero image a 2:1 aspect ratio across the full screen width, e.g.
                    // 1080px wide gives 540px high.
                    lp.height = lp.width / 2;
                    imgHeroImage.setLayoutParams(lp);
                    ImageHelper.displayDefaultImage(mFeaturedFeed.getHeader_image(), imgHeroImage);
                } else {
                    // With no feed-specific header image, the community hero image is used
                    // instead.
                    ImageHelper.displayDefaultImage(AppSession.getInstance().getCommunity().getHeroImageUrl(), imgHeroImage);

                }
                mLoaderView.findViewById(R.id.header_image).setVisibility(View.INVISIBLE);
            }
            if (AppDelegate.getInstance().getObvomexClient().isEnable_slant()) {
                imgOverlayImage.setVisibility(View.VISIBLE);
            } else {
                imgOverlayImage.setVisibility(View.GONE);

            }
            updateUiWithTheme();
        }
        // When the activity already holds a single feed item, it is shown directly instead of
        // loading the whole featured feed.
        if (mActivity != null && mActivity instanceof FeaturedFeedActivity && ((FeaturedFeedActivity) mActivity).getFeedItem() != null) {
            // The GET_TIME extra routes through a network request, for the server time, before the
            // item is shown.
            if (mActivity.getIntent() != null && mActivity.getIntent().hasExtra("GET_TIME")) {
                requestNewsFeedWithFilterToGetServerTime();
            } else {
                ArrayList<NewsFeedItem> cREA = new ArrayList<>();
                cREA.add(((FeaturedFeedActivity) mActivity).getFeedItem());
                NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                newsFeedResponse.setCards(cREA);
                onNewsFeedResponse(newsFeedResponse, null, null);
                dismissLoaderView();
                finishRefreshing();
                // If no feed filter is registered for this card type, the activity is marked as
                // having called the API, so no further request is made for it.
                if (AppSession.getInstance().getFeedsFilterByCardType(((FeaturedFeedActivity) mActivity).getFeedItem().getType().toLowerCase()) == null) {
                    ((FeaturedFeedActivity) mActivity).setRequestApiCalled(true);
                }
            }
        } else {
            requestFeaturedFeedsDetails(true);
        }

        if (Constants.IS_AAP_ENABLED) {
            initDownloder();
        }

        return rootView;
    }

    /**
     * Merchandise rows, identified by product type, get a live sale timer. An external merchandise
     * item always qualifies; internal and Shopify items need the merchandise_item or
     * concert_ticket category.
     */
    private boolean isMerchandiseItem(NewsFeedItem feedItem) {
        // getContent() is not null-checked, so an item without content throws here.
        if (feedItem != null && feedItem.getContent().getProductType() != null && (feedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise")
                || feedItem.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise")
                || feedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
            if (feedItem.getContent().getCategory() != null && (feedItem.getContent().getCategory().equalsIgnoreCase("merchandise_item") || feedItem.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {
                return true;
            } else if (feedItem.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise")) {
                return true;
            }
        }
        return false;
    }

    private void requestNewsFeedWithFilterToGetServerTime() {
        String lat = "", lon = "";
        if (isAlive()) {
            Location location = ((FeedActivity) getActivity()).getCurrentLocationObject();
            // Inside a live fragment the coordinates start as null rather than empty, so a missing
            // location is passed as null to the request.
            lat = null;
            lon = null;

            if (location != null)
                lat = "" + location.getLatitude();
            if (location != null)
                lon = "" + location.getLongitude();
        }
        // A fresh tag per request lets the finally block tell whether a newer request has started
        // since this one began.
        requestTag = UUID.randomUUID().toString();
        final String currentRequestTag = requestTag;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoContent.setVisibility(View.GONE);
                listView.setEmptyView(null);
            }
        });
        final String finalLatitude = lat;
        final String finalLongitude = lon;
        // The network call runs off the main thread; every view change inside is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OAuthAccessToken oAuthAccessToken = ObvoMexOAuthManager.getAccessToken();
                    String age = null, category = null, pageNumber;
                    // Without a token no request is made; the loader is hidden and the method
                    // returns, and the finally block still runs.
                    if (oAuthAccessToken == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoaderView.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }

                    if (AppSession.getInstance().getMainUser() == null || AppSession.getInstance().getMainUser().isGuest()) {
                        pageNumber = getPageNumber();
                    } else {

                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                            String birthYear = DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate());
                            // The pattern assumes formatBirthDate returns MM/dd/yyyy text; any
                            // other shape makes parse throw, which the outer catch swallows.
                            org.joda.time.format.DateTimeFormatter dateTimeFormatter = org.joda.time.format.DateTimeFormat.forPattern("MM/dd/yyyy");
                            org.joda.time.DateTime jodatime = org.joda.time.DateTime.parse(birthYear, dateTimeFormatter);
                            org.joda.time.DateTime currentTime = org.joda.time.DateTime.now();
                            // Subtracting the birth year from the current date's year gives the
                            // age in whole calendar years, e.g. 2024 minus 1990 gives "34",
                            // whether or not the birthday has passed yet this year.
                            age = (currentTime.minusYears(jodatime.year().get()).getYear()) + "";

                        }
                        if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                            category = AppSession.getInstance().getMainUser().getGender().toLowerCase();

                        }
                        pageNumber = getPageNumber();
                    }
                    // Page "1" means a fresh load, so previously supplied manual ad cards are
                    // cleared before the first page is fetched.
                    if (pageNumber.equals("1")) {
                        cardProvider.clear();
                    }
                    NewsFeedResponse response = RestContext.getNewsFeedWithFilter(oAuthAccessToken.getAccessToken(),
                            pageNumber, cardTypes, searchQuery, finalLatitude, finalLongitude, age, category,
                            false, Constants.IS_AAP_ENABLED, getBaseActivity(), true);

                    // A non-empty response only signals that the server answered; the list is
                    // filled with the activity's single feed item, not with the returned cards.
                    if (response.getCards() != null && response.getCards().size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<NewsFeedItem> cREA = new ArrayList<>();
                                cREA.add(((FeedActivity) mActivity).getFeedItem());
                                NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                                newsFeedResponse.setCards(cREA);
                                onNewsFeedResponse(newsFeedResponse, null, null);
                                mLoaderView.setVisibility(View.GONE);
                                finishRefreshing();
                                (((FeedActivity) mActivity)).setRequestApiCalled(true);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mLoaderView.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are ignored; the finally block resets the loader and empty-state views
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoaderView.setVisibility(View.GONE);
                            // The request tag check keeps a slower, superseded request from
                            // showing the empty-state text; only the most recent request, whose
                            // tag still matches requestTag, may reveal it.
                            if (adapter != null && adapter.getCount() == 0 && currentRequestTag.equals(requestTag)) {
                                tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);

                            } else {
                                tvNoContentIfHeaderShown.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Runs on the background thread after the posted UI update, so refreshing is
                    // finished on every path, including failures.
                    finishRefreshing();
                }
            }
        }).

                start();
    }

}
