/*
 * Loads pages of items from an API and shows them in a ListView, using the adapter, request type,
 * request builder and paging flag that each subclass supplies. onViewCreated registers one
 * listener on both API clients and sends the first request, after first fetching an OAuth token if
 * requiresOAuthToken() asks for one. request builds each call with a "loadmore" flag and the
 * adapter's next-page token. onAPIResult reads that flag to decide whether to clear the list or
 * append to it, enriches ad-card feed items off the main thread, and then updates the adapter and
 * its page info on the UI thread. Swipe refresh, broadcasts, the distance spinner and endless
 * scrolling all lead back to request, and the chosen distance is shared across instances through
 * AppDelegate.distancePosition.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.AltGroup;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.openid.AppAuthTokenValidator;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.FanWallPurchaseTypesAdapter;
import com.obvomex.ObvoMex.ui.fragment.forum.DiscussionsFragment;
import com.obvomex.ObvoMex.ui.widget.EndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAPIListFragment<T> extends BaseFragment {

    /**
     * Built from hashCode, so each instance has its own tag. Every request made here carries it,
     * and the listener subscribes to it.
     */
    private final String TAG_API = "get_api_call_" + hashCode();
    private ListView mListView;
    private View loaderView;
    private BaseListAdapter<T> mAdapter;
    private OAuthAccessToken accessToken;
    private String[] broadcastActions;
    private boolean isRefreshListenerRegistered;
    private EndlessScrollListener endlessScrollListener;
    /**
     * Updated on every scroll event after onListScrolled runs, so subclasses can compare the new
     * first visible item with the previous one.
     */
    protected int mLastFirstVisibleItem;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView tvNoContent;
    private View footerView;
    /**
     * Set in onDestroyView and cleared in onCreateView and onLoadMore. request returns at once
     * while it is true.
     */
    private boolean isViewDestoryed;
    /**
     * Set through its setter before the view is built. In this mode the no-content text keeps its
     * current visibility, and a failed request shows it only when the list is empty.
     */
    private boolean fromForunFragment = false;
    /**
     * Search mode: the fragment finds its own loader, hides the no-content text while the first
     * page loads, and shows it again on failure when nothing is listed.
     */
    private boolean isFromUserSearchFragment = false;
    private Spinner spnPurchaseType;
    /**
     * Indexed by AppDelegate.distancePosition. The spinner rows are built from this array in the
     * same order, so position 2 maps to a distance of 50.
     */
    Integer[] distanceArray = {10,25,50,100,250,500} ;
    private RelativeLayout distancelayout;
    private TextView tvUserSearchMessage;
    /**
     * Keeps the loading footer from being added twice when several load-more requests start before
     * a result arrives.
     */
    private boolean isLoadMoreAlreadyShowing;

    /**
     * One listener is registered with both the general API client and the ObvoMex client, so
     * results from either route arrive in the same onAPIResult.
     */
    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            // Subscribes to this instance's tag. onViewCreated adds the same subscription again
            // after registering the listener.
            addSubscription(TAG_API);

        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // Hands every result to the outer onAPIResult, which subclasses may override.
            BaseAPIListFragment.this.onAPIResult(tag, response);
        }
    };

    /**
     * A null value makes request show dummy content instead of calling the network. Responses are
     * accepted only when their type equals this value.
     */
    abstract protected RequestType getRequestType();

    /**
     * Called again for every request. The loadmore metadata, the page token and the near-me
     * distance are all set on the builder it returns.
     */
    abstract protected APIRequest.Builder getRequestBuilder();

    /**
     * Called once in onCreate. The adapter outlives view recreation, and onDestroyView clears it.
     */
    abstract protected BaseListAdapter<T> createAdapter();


    protected BaseListAdapter<T> getAdapter() {
        return mAdapter;
    }

    /**
     * Subclasses that override this must still supply the ids that onCreateView looks up. If
     * footerView is never set, setLoadMoreVisibility does nothing.
     */
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        View mainView = inflater.inflate(R.layout.fragment_list_view, container, false);

        int primaryColor = AppUtils.getObvomexPrimaryColorCms(getContext());
        mainView.findViewById(R.id.relative_distance).setBackgroundColor(primaryColor);
        mainView.findViewById(R.id.linear_distance).setBackgroundColor(primaryColor);
        footerView = View.inflate(getActivity(), R.layout.item_loading, null);
        AppUtils.setProgressColor(getContext(), footerView, R.id.progressBar);
        AppUtils.setProgressColor(getContext(), mainView, com.obvomex.RevoltSummit.R.id.progressbar);
        return mainView;
    }

    public BaseAPIListFragment() {
    }

    protected OAuthAccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before onCreateView attaches it to the list.
        mAdapter = createAdapter();
        broadcastActions = getBroadcastActions();
        // A receiver is made only when a subclass returns at least one action. Any matching
        // broadcast refreshes the list from its first page.
        if (broadcastActions != null && broadcastActions.length > 0) {
            refreshListener = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refresh();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            for (String action : broadcastActions) {
                intentFilter.addAction(action);
            }
            // The flag prevents a second registration of the same receiver. onDestroy clears it
            // after unregistering.
            if (!isRefreshListenerRegistered) {
                getActivity().registerReceiver(refreshListener, intentFilter);
                isRefreshListenerRegistered = true;
            }
        }
    }

    protected BaseListAdapter<T> getListViewAdapter() { return mAdapter; }

    protected ListView getListView() { return mListView; }

    private BroadcastReceiver refreshListener;

    protected String[] getBroadcastActions() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshListener != null && isRefreshListenerRegistered) {
            try {
                // Android throws if the receiver is not registered with this context. The
                // exception is logged and the flag is reset anyway.
                getActivity().unregisterReceiver(refreshListener);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            isRefreshListenerRegistered = false;
        }
    }

    /**
     * Change the visible threshold. If it is more than 0 the datatable will trigger an onLoadMore() call before the last
     * item is reached
     *
     * @param visibleThreshold Change the visible threshold. If it is more than 0 you will be reported when the last item is
     *                         reached.
     */
    protected void setPaginationVisibleThreshHold(int visibleThreshold) {
        // endlessScrollListener is created in onCreateView, so this call is only valid after the
        // view exists.
        endlessScrollListener.setVisibleThreshold(visibleThreshold);
    }

    /**
     * When this returns false, the scroll listener skips its paging logic, request never returns
     * early for a missing token, and no page token is added to the request.
     */
    protected abstract boolean isPagingEnabled();

    /**
     * Returning true sends requests through the ObvoMex client instead of the general API client.
     */
    protected boolean isObvomexApi() {
        return false;
    }

    protected void setListHeader() {
    }

    ;

    /**
     * When true, the first request waits until ObvoMexOAuthManager returns a successful token.
     */
    protected boolean requiresOAuthToken() {
        return false;
    }

    /**
     * Callback method invoked while the list scrolls.
     *
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */

    protected void onListScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getRootView(inflater, container);
        setBackgroundColor(v);
        // Reset so that requests are allowed again when the view is rebuilt after onDestroyView.
        isViewDestoryed = false;

        mListView = (ListView) v.findViewById(android.R.id.list);
        distancelayout = (RelativeLayout) v.findViewById(R.id.distanceLayout);
        spnPurchaseType = (Spinner) v.findViewById(R.id.distance_list);
        tvUserSearchMessage = (TextView) v.findViewById(R.id.user_serach_result_message);
        // Only search screens look up their own loader here. Other screens rely on setLoaderView,
        // and every use of loaderView checks for null. Both are found before the distance
        // spinner's restored selection can send the first request, which shows them.
        if (isFromUserSearchFragment)
            loaderView = v.findViewById(R.id.loaderView);

        tvNoContent = (TextView) v.findViewById(R.id.tvNoContent);

        // On a new selection, if getFilter() returns 2 and the user has a blank location, the
        // loader is only hidden. Otherwise the position is stored globally, the list is emptied
        // and a first-page request is sent.
        spnPurchaseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                MainUser mainUser = AppSession.getInstance().getMainUser();
                if (getFilter() == 2 && mainUser != null && StringUtils.isBlank(mainUser.getLocation())) {
                    if (loaderView != null)
                        loaderView.setVisibility(View.GONE);
                } else {
                    AppDelegate.distancePosition = position;
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    if (loaderView != null)
                        loaderView.setVisibility(View.VISIBLE);
                    request(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        populatePurchaseTypes();

        // Restores the shared distance position. The resulting selection event may send a request
        // before onViewCreated sends its own.
        spnPurchaseType.setSelection(AppDelegate.distancePosition);
        mListView.setPadding(0, 0, 0, 0);
        mListView.setDivider(null);
        mListView.setDividerHeight(15);
        mListView.setScrollingCacheEnabled(true);
        mListView.setAnimationCacheEnabled(true);
        mListView.setClipToPadding(false);

        endlessScrollListener = new EndlessScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isPagingEnabled()) {
                    // Paging logic runs only when paging is enabled. onListScrolled and
                    // mLastFirstVisibleItem are updated on every scroll event either way.
                    super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                onListScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
                mLastFirstVisibleItem = firstVisibleItem;
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                isViewDestoryed = false;
                if (isDoShowLoadmoreProgress()) {
                    PageInfo pageInfo = mAdapter.getPageInfo();
                    if (pageInfo != null && pageInfo.next != null) {
                    }
                }
                // Returns early inside request when the current page info has no next token, so
                // scrolling past the last page sends nothing.
                request(true);
            }
        };
        mListView.setOnScrollListener(endlessScrollListener);
        setListHeader();
        // The header is added before setAdapter below, and header dividers are turned off when
        // there is no header.
        if (getHeaderView() != null) {
            mListView.setPadding(0, 0, 0, 0);
            mListView.addHeaderView(getHeaderView());
        } else {
            mListView.setHeaderDividersEnabled(false);
        }

        mListView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);

        float padding80 = 80;
        float padding50 = 16;
        // Converts dp to pixels. At density 2.0, the 80 dp top padding becomes 160 px, and the 16
        // dp value held in padding50 becomes 32 px.
        int verticalPadding = (int) (getResources().getDisplayMetrics().density * padding80);

        int horizentalPadding = (int) (getResources().getDisplayMetrics().density * padding50);
        tvNoContent.setPadding(horizentalPadding, verticalPadding, horizentalPadding, horizentalPadding);

        // The swipe spinner is pulled down by the same offset as the no-content text's top
        // padding.
        mSwipeLayout.setProgressViewOffset(false, 0, verticalPadding);
        mSwipeLayout.setBackgroundColor(Color.TRANSPARENT);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSwipeLayout.getLayoutParams();
        // 50 dp in pixels. At density 3.0 this is 150 px.
        int layoutparamsValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        // When getFilter() returns 2, the distance bar is shown and the swipe layout gets a 50 dp
        // bottom margin. Otherwise the bar is hidden and the margin is zero.
        if (getFilter() == 2) {
            layoutParams.setMargins(0, 0, 0, layoutparamsValue);
            distancelayout.setVisibility(View.VISIBLE);

        } else {
            distancelayout.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // Configure the refreshing colors
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setEnabled(pullDownRefreshEnabled());

        // Outside forum mode, the no-content text is forced visible whenever text exists. Forum
        // mode only sets the text and keeps its current visibility. In both modes a blank text
        // hides the view.
        if (!fromForunFragment) {
            tvNoContent.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(getNoContentText())) {
                tvNoContent.setText(getNoContentText());
            } else {
                tvNoContent.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isBlank(getNoContentText())) {
                tvNoContent.setText(getNoContentText());
            } else {
                tvNoContent.setVisibility(View.GONE);
            }
        }


        // Search screens start with the loader showing and an empty, hidden no-content text.
        if (isFromUserSearchFragment) {
            tvNoContent.setVisibility(View.GONE);
            tvNoContent.setText("");
            loaderView.setVisibility(View.VISIBLE);
        }
        return v;
    }

    private void setBackgroundColor(View v) {
        v.setBackgroundColor(getResources().getColor(R.color.discussion_item_background));
    }

    /**
     * Adds the footer only if it is not already shown, and removes it whenever isVisible is false.
     * Does nothing before the list and footer exist.
     */
    protected void setLoadMoreVisibility(boolean isVisible) {

        if (getListView() == null || footerView == null) return;

        if (isVisible && !isLoadMoreAlreadyShowing) {
            getListView().addFooterView(footerView);
            isLoadMoreAlreadyShowing = true;
        } else if (!isVisible) {
            getListView().removeFooterView(footerView);
            isLoadMoreAlreadyShowing = false;
        }

    }

    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(mAdapter);
        // Registration is tied to the view's lifetime and is undone in onDestroyView.
        AppDelegate.getAPIClient().registerListener(mApiListener);
        AppDelegate.getObvoMexApiClient().registerListener(mApiListener);
        mApiListener.addSubscription(TAG_API);
        // Only one of three first-request paths runs: wait for an OAuth token, use the forum hook
        // for GetAllGroups, or request directly.
        if (requiresOAuthToken()) {
            ObvoMexOAuthManager.getAccessTokenAsync(new OnResultListener<OAuthAccessToken>() {
                @Override
                public void onResult(OAuthAccessToken accessToken) {
                    // On success, the token is kept for getAccessToken() and the first page is
                    // requested. On failure, the error is shown and no request is made.
                    if (accessToken.isSuccess()) {
                        BaseAPIListFragment.this.accessToken = accessToken;
                        request(false);
                    } else {
                        getBaseActivity().showResponseError(accessToken);
                    }
                }
            });
        } else if (getRequestType() == RequestType.GetAllGroups) {
            requestForumFirstPage();
        } else {
            request(false);
        }
    }

    /**
     * Called instead of request(false) for GetAllGroups. By default it sends the same first-page
     * request.
     */
    protected void requestForumFirstPage() {
        request(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestoryed = true;
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
        AppDelegate.getObvoMexApiClient().unregisterListener(mApiListener);
        // Emptied so the rebuilt view is refilled by its own first request rather than keeping
        // stale rows.
        mAdapter.clear();
    }

    /**
     * Restarts from the first page by resetting the page info to PageInfo.NULL, so request finds
     * no next token. When getFilter() returns 2 and the location is blank, it only stops the
     * spinners.
     */
    protected void refresh() {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (getFilter() == 2 && mainUser != null && StringUtils.isBlank(mainUser.getLocation())) {
            if (loaderView != null)
                loaderView.setVisibility(View.GONE);
            mSwipeLayout.setRefreshing(false);
        } else {
            // Tells request not to hide the no-content text or show the search loader for this
            // call. request resets the flag.
            isFromRefresh = true;
            mAdapter.setPageInfo(PageInfo.NULL);
            request(false);
        }
    }

    protected String getNoContentText() {
        return null;
    }

    protected int getFilter() {
        return -1;
    }

    /**
     * Set only by refresh and cleared by the next request call, whether or not that call reaches
     * the network.
     */
    boolean isFromRefresh = false;

    protected void request(boolean isLoadMore) {
        if (isViewDestoryed) {
            return;
        }
        PageInfo pageInfo = mAdapter.getPageInfo();
        String next = null;
        if (pageInfo != null) {
            next = pageInfo.next;
        }
        // Example: a load-more call when next is null returns here. A first-page call (isLoadMore
        // false) always passes this check.
        if (isPagingEnabled() && (isLoadMore && StringUtils.isBlank(next))) { // last page is already loaded
            return;
        }

        showRefreshProgress(isLoadMore);

        // Search mode only: a first-page request that is not a refresh clears the no-content text
        // and shows the loader.
        if (isFromUserSearchFragment && !isLoadMore && !isFromRefresh) {
            tvNoContent.setVisibility(View.GONE);
            tvNoContent.setText("");
            loaderView.setVisibility(View.VISIBLE);
        }
        isFromRefresh = false;

        if (isDoShowLoadmoreProgress() && isLoadMore) {
            setLoadMoreVisibility(true);
        } else if (isDoShowLoadmoreProgress()) {
            setLoadMoreVisibility(false);
        }

        Bundle metaData = new Bundle();
        // The flag travels with the request and is read back in onAPIResult to choose between
        // clearing the list and appending to it.
        metaData.putBoolean("loadmore", isLoadMore);
        APIRequest.Builder builder = getRequestBuilder();
        builder.setMetadata(metaData);

        RequestType requestType = getRequestType();

        // A null request type ends the request without calling the network. The loader is hidden
        // and showDummyContent fills the screen.
        if (requestType == null) {
            if (loaderView != null)
                loaderView.setVisibility(View.GONE);
            showDummyContent();
            return;
        }

        // The loader is shown only when the list is empty, so load-more and refresh requests over
        // existing rows do not cover them.
        if (getAdapter() == null) {
            if (loaderView != null)
                loaderView.setVisibility(View.VISIBLE);
        } else if (mAdapter.getCount() == 0) {
            if (loaderView != null)
                loaderView.setVisibility(View.VISIBLE);
        }

        // need to check is loactaion is null when tab is get nearme groups.
        if (requestType == RequestType.GetNearMeGroups) {
            // Near-me results need a location. A blank location ends the request unsent, while a
            // null user lets it continue.
            MainUser mainUser = AppSession.getInstance().getMainUser();
            if (mainUser != null && StringUtils.isBlank(mainUser.getLocation())) {
                dismissProgressDialog();
                if (loaderView != null)
                    loaderView.setVisibility(View.GONE);
                return;
            }
            builder.setUnitType();
            // The distance comes from the spinner position. For example, position 3 sends "100".
            builder.setDistance(getDistance() + "");
        }
        // Adds the next-page token when paging is on and the token is not blank.
        setPageNumberInRequest(builder, next);
        APIRequest request = builder.build();
        // Requests go to the ObvoMex client, to a background thread for ProfileFragment, or to the
        // general client. All of them use TAG_API, so results come back through onAPIResult.
        if (isObvomexApi()) {
            AppDelegate.getObvoMexApiClient().request(requestType, request, TAG_API);
        } else if (this instanceof ProfileFragment) {
            hitSynchornously(requestType, request);
        } else {
            AppDelegate.getAPIClient().request(requestType, request, TAG_API);
        }
    }

    private void setPageNumberInRequest(APIRequest.Builder builder, String next) {

        if (isPagingEnabled() && !StringUtils.isBlank(next)) {

            // DiscussionsFragment sends the token as the page value. Every other subclass sends it
            // as pid.
            if (this instanceof DiscussionsFragment) {
                builder.setPage(next);
            } else {
                builder.setPid(next);
            }
        }
    }

    /**
     * Make API request synchronously
     *
     * @param requestType
     * @param request
     */
    private void hitSynchornously(final RequestType requestType, final APIRequest request) {
        // The blocking call runs off the main thread and the result is posted back to it. Failed
        // responses are passed on as well, so the loader and the refresh spinner are cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the response arrives. The result is then posted
                // to the UI thread under the same tag.
                final Response response = AppDelegate.getAPIClient().requestSync(requestType, request, TAG_API);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAPIResult(TAG_API, response);
                    }
                });
            }
        }).start();
    }


    /**
     * it is called when a new request is called from api list fragment
     *
     * @param loadmore
     */
    protected void showRefreshProgress(boolean loadmore) {


    }

    /**
     * Lets subclasses hide the loader without checking whether one was supplied.
     */
    protected void loaderVisibilityGone() {
        if (loaderView != null) {
            loaderView.setVisibility(View.GONE);
        }

    }

    /**
     * On every result, the load-more footer is hidden when that feature is on and the swipe
     * spinner is stopped. Only responses whose request type matches getRequestType() are then
     * processed.
     */
    protected void onAPIResult(String tag, Response response) {
        if (isDoShowLoadmoreProgress()) {

            setLoadMoreVisibility(false);
        }
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);

        if (isFromUserSearchFragment && !StringUtils.isBlank(getNoContentText())) {
            tvNoContent.setText(getNoContentText());
        }
        final RequestType requestType = response.getRequestType();

        if (requestType == getRequestType()) {
            if (response.isSuccess()) {
                // A successful response of the matching type is assumed to be a ResponseList.
                final ResponseList list = (ResponseList) response;

                // Without metadata the list is never cleared, and new items are appended to what
                // is already shown.
                if (response.getRequstMetadata() != null) {
                    Bundle metaData = response.getRequstMetadata();
                    boolean isLoadMore = metaData.getBoolean("loadmore");
                    if (!isLoadMore) {
                        mAdapter.clear();
                        onDataUpdatedFirstTime();
                    }
                }

                // Subclasses can mix extra cards into the page before ad cards are collected
                // below.
                final ResponseList finalResponseList = insertAdCardsInList(list);
                final List ids = new ArrayList<>();
                // Maps each ad card's id to its item, so the AltGroup results below can be matched
                // back to their cards.
                final Dictionary idNewsFeedItemMap = new Hashtable<>();
                for (int i = 0; i < finalResponseList.size(); i++) {
                    Response response1 = finalResponseList.get(i);
                    if (response1 instanceof NewsFeedItem) {
                        NewsFeedItem newsFeedItem = (NewsFeedItem) response1;
                        if (newsFeedItem.isAdCard()) {
                            ids.add(newsFeedItem.getId());
                            idNewsFeedItemMap.put(newsFeedItem.getId(), newsFeedItem);
                        }
                    }
                }
                // getAltGroups runs off the main thread. If it fails, the cards keep their
                // original values, but the page is still added and the analytics events are still
                // sent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Response response = RestContext.getAltGroups(ids);
                        if (response.isSuccess()) {
                            List<AltGroup> altGroups = (List<AltGroup>) (List) response;
                            for (AltGroup altGroup : altGroups) {
                                // Each AltGroup is matched by its alt id, and its discussion id,
                                // comment count, like data and favorite flag are copied onto the
                                // card.
                                NewsFeedItem newsFeedItem = (NewsFeedItem) idNewsFeedItemMap.get(altGroup.getAltId());
                                newsFeedItem.setAftyDiscussionId(altGroup.getId());
                                newsFeedItem.setTotalComments(altGroup.getMessagesCount());
                                newsFeedItem.setLikes_count(altGroup.getLikes_count());
                                newsFeedItem.setHas_liked(altGroup.getHas_liked());
                                newsFeedItem.setLikeFrequency(altGroup.getLikeFrequency());
                                newsFeedItem.setLikeType(altGroup.getLikeType());
                                newsFeedItem.setLikedByUsers(altGroup.getLikedByUsers());
                                newsFeedItem.setIs_favorite(altGroup.isIs_favorite());
                            }


                        }
                        updateDataInList(finalResponseList);
                        sendEvents(requestType, finalResponseList);
                    }
                }).start();
            } else {
                // On failure the loader is hidden. In forum or search mode the no-content text is
                // shown when the list is empty.
                if (loaderView != null)
                    loaderView.setVisibility(View.GONE);
                if (fromForunFragment || isFromUserSearchFragment) {
                    if (mAdapter == null || mAdapter.getCount() == 0)
                        tvNoContent.setVisibility(View.VISIBLE);
                }
                // A GetAllGroups failure that AppAuthTokenValidator reports as an invalid token
                // logs the user out to the login screen.
                if (requestType == RequestType.GetAllGroups) {
                    if (AppAuthTokenValidator.isTokenInValid(response)) {
                        ((BaseActivity) getBaseActivity()).logoutAndGoToLoginScreen();
                    }
                }
            }
        }
    }

    /**
     * By default the page is returned unchanged.
     */
    protected ResponseList insertAdCardsInList(ResponseList list) {
        return list;
    }

    protected void onDataUpdatedFirstTime() {
    }

    protected void onDataUpdated(){

    }

    /**
     * Runs on the UI thread because it is called from a worker thread. It appends the page,
     * switches the no-content text by the adapter's count, updates paging and then calls
     * onDataUpdated.
     */
    protected void updateDataInList(final ResponseList list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loaderView != null) {
                    loaderView.setVisibility(View.GONE);
                }
                mAdapter.addAll(list);

                if (mAdapter.getCount() > 0) {
                    tvNoContent.setVisibility(View.GONE);
                } else {
                    tvNoContent.setVisibility(View.VISIBLE);
                }

                updatePageInfo(list, list.getPageInfo());

                onDataUpdated();
            }
        });
    }

    private void updatePageInfo(final ResponseList list, PageInfo pageInfo) {
        // If the response's pid is blank, the app manages paging: an empty page stops further
        // requests, and a non-empty one advances the adapter's own page info. Otherwise the
        // server's page info is stored as it is.
        if (isPaginationManagedOnApp(list)) {
            if (list.size() == 0) mAdapter.stopNextHits();
            else {
                mAdapter.updatePageInfo();
            }
        } else {
            mAdapter.setPageInfo(pageInfo);
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean isPaginationManagedOnApp(ResponseList list) {
        return StringUtils.isBlank(list.getPageInfo().pid);
    }

    protected boolean isDoShowLoadmoreProgress() {
        return false;
    }

    /**
     * Override to make swipe refresh disable
     *
     * @return
     */
    protected boolean pullDownRefreshEnabled() {
        return true;
    }

    protected void showDummyContent() {

    }

    private void sendEvents(RequestType requestType, final ResponseList responseList) {

        final RequestType requestType1 = requestType;

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Only GetAllGroups and GetOwnUserGroup responses produce impressions. Each Group
                // item records two impression events, and non-Group items are skipped.
                if (requestType1 == RequestType.GetAllGroups || requestType1 == RequestType.GetOwnUserGroup) {
                    int indexImpression = 0;
                    JSONObject jsonObject = new JSONObject();
                    for (Object object : responseList) {
                        if (object != null && object instanceof Group) {
                            Group group = (Group) object;
                            indexImpression++;
                            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Forum post Impressions", AppUtils.getEventPropsImpressions(getActivity(), group, null));
                            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(getContext(), group, null);
                            try {
                                jsonObject.put(group.getId() + "", group.getType());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (responseList != null) {
                        // Sends the count of Group items. For example, a page of 5 items that
                        // holds 3 groups sends "3".
                        TammAnalyticsManager.callNewTammAnalytics("feed_forum", "ForumImpression",
                                false, null, false, null,
                                null, null, null, null, indexImpression + "");
                    }
                }
            }
        }).start();
    }

    protected TextView getNoContentTextView() {
        return tvNoContent;
    }

    /**
     * Screens outside search mode supply their loader here. Without one, every loader call in this
     * class does nothing.
     */
    public void setLoaderView(View loaderView) {
        this.loaderView = loaderView;
    }

    protected View getLoaderView() {
        return loaderView;
    }


    public void setFromForunFragment(boolean fromForunFragment) {
        this.fromForunFragment = fromForunFragment;
    }


    public void setFromUserSearchFragment(boolean isFromUserSearchFragment) {
        this.isFromUserSearchFragment = isFromUserSearchFragment;
    }

    /**
     * Shows the swipe spinner from code and reloads the first page. Unlike refresh, it skips the
     * location check and does not set isFromRefresh.
     */
    public void swipeRefresh() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }
        mAdapter.setPageInfo(PageInfo.NULL);
        request(false);

    }

    protected int getDistance() {
        // Reads the shared position. For example, position 0 gives 10.
        return distanceArray[AppDelegate.distancePosition];
    }

    /**
     * Adds one spinner row per distance, in array order. Rows use the client's show_near_me_in
     * text when it is not blank, and otherwise the miles string, as in "25 " followed by the unit.
     */
    private void populatePurchaseTypes() {

        FanWallPurchaseTypesAdapter fanwallPurchaseTypeAdapter = new FanWallPurchaseTypesAdapter(getActivity());


        String milesTxt = getString(R.string.miles_text);
        for (int i = 0; i < distanceArray.length; i++) {
            if (AppDelegate.getInstance().getObvomexClient() != null && !StringUtils.isBlank(AppDelegate.getInstance().getObvomexClient().getShow_near_me_in())) {
                milesTxt = AppDelegate.getInstance().getObvomexClient().getShow_near_me_in();
            }
            fanwallPurchaseTypeAdapter.add(distanceArray[i] + " " + milesTxt);
        }
        spnPurchaseType.setAdapter(fanwallPurchaseTypeAdapter);

    }

    public TextView getTvUserSearchMessage() {
        return tvUserSearchMessage;
    }

    public SwipeRefreshLayout getmSwipeLayout() {
        return mSwipeLayout;
    }

    /**
     * Shows the loader only when one has been found or supplied.
     */
    protected void showLoaderView() {

        if (loaderView != null) {
            loaderView.setVisibility(View.VISIBLE);
        }
    }
}
