/*
 * Shows users from GetMatchedUsers in a padded list, 15 per page, with pull-to-refresh and endless
 * scrolling. loadMatchedUsers with null clears the adapter and asks for the first page. Given the
 * adapter's PageInfo, it asks for the page after it, and stops when there is no next id. Results
 * come back through mApiListener, registered from onStart to onStop. A success appends the users,
 * and either outcome re-arms the scroll listener. Tapping a row opens that user's profile.
 */
package com.obvomex.ObvoMex.ui.fragment.people;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MainUserList;
import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.loader.BaseLoader;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.FriendFinderAdapter;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.EndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class FriendFinderFragment extends BaseFragment implements AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {
    /**
     * The only tag mApiListener subscribes to, so it sees just the matched-users requests.
     */
    private static final String TAG_GET_MATCHED_USERS = "FriendFinder_GetMatchedUsers";
    private FriendFinderAdapter mAdapter;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeLayout;
    private EndlessScrollListener endlessScrollListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter is made in onCreate, so it outlives view recreation; each onCreateView still
        // clears it and reloads.
        mAdapter = new FriendFinderAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);

        view.setBackgroundColor(Color.WHITE);

        // Converts 10dp to pixels for the list padding, for example 20px at a density of 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());

        // Initialize the ListView and set the padding based on screen density
        mListView = (ListView) view.findViewById(android.R.id.list);

        mListView.setPadding(pad, pad, pad, pad);
        mListView.setDivider(null);

        // The transparent selector and cache hint stop rows from flashing a highlight or a dark
        // fill while scrolling.
        mListView.setSelector(getResources().getDrawable(
                android.R.color.transparent));
        mListView.setCacheColorHint(Color.TRANSPARENT);
        int obvomexPrimaryColorCms = AppUtils.getObvomexPrimaryColorCms(getContext());
        view.findViewById(R.id.relative_distance).setBackgroundColor(obvomexPrimaryColorCms);
        view.findViewById(R.id.linear_distance).setBackgroundColor(obvomexPrimaryColorCms);
        AppUtils.setProgressColor(getContext(),view,com.obvomex.RevoltSummit.R.id.progressbar);
        mListView.setScrollingCacheEnabled(true);
        mListView.setAnimationCacheEnabled(true);
        // Lets rows scroll under the padding instead of being clipped at its edge.
        mListView.setClipToPadding(false);

        endlessScrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Ignores the page number and count it is given, and pages by the adapter's
                // PageInfo instead.
                loadMatchedUsers(mAdapter.getPageInfo());
            }
        };

        mListView.setOnScrollListener(endlessScrollListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setBackgroundColor(Color.TRANSPARENT);

        // Set on refresh listener for pull to refresh widget
        mSwipeLayout.setOnRefreshListener(this);

        // Configure the refreshing colors
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Starts from the first page every time the view is built.
        loadMatchedUsers(null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        AppDelegate.getAPIClient().registerListener(mApiListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }


    private static class FriendFinderLoader extends BaseLoader<MainUser> {

        public FriendFinderLoader(Context context) {
            super(context);
        }

        @Override
        protected BroadcastReceiver createObserver() {
            return null;
        }

        @Override
        public List<MainUser> loadInBackground() {
            return null;
        }
    }


    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            addSubscription(TAG_GET_MATCHED_USERS);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // Stops the refresh spinner for any result.
            showRefreshProgress(false);
            RequestType type = response.getRequestType();
            switch (type) {
                case GetMatchedUsers: {
                    if (response.isSuccess()) {
                        MainUserList list = (MainUserList) response;
                        mAdapter.addItems(list);
                        // Marked loaded on success and on failure, so scrolling can trigger
                        // another request after an error.
                        endlessScrollListener.loaded();
                    } else {
                        getBaseActivity().showResponseError(response);
                        endlessScrollListener.loaded();
                    }
                }
                break;
            }
        }
    };

    private void loadMatchedUsers(PageInfo pageInfo) {
        RequestBuilder.PageBuilder builder = RequestBuilder.getPageBuilder();
        if (pageInfo != null) {
            // A missing or empty next id means the last page was reached; nothing is requested and
            // no spinner is shown.
            if (TextUtils.isEmpty(pageInfo.next)) {
                return;
            }
            builder.setPid(pageInfo.next);
        }else{
            // A first-page load clears the current rows so fresh results are not appended to stale
            // ones.
            if(mAdapter != null) {
                mAdapter.clear();
            }
        }
        builder.setPageSize(15);
        AppDelegate.getAPIClient().request(RequestType.GetMatchedUsers, builder.build(), TAG_GET_MATCHED_USERS);
        // The spinner is turned on only after the request is sent and is turned off in
        // mApiListener.
        showRefreshProgress(true);
    }

    private void showRefreshProgress(boolean refresh) {
        // Before onCreateView the swipe layout is null, so the call does nothing.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(refresh);
            if(refresh) {
                mSwipeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainUser user = mAdapter.getItem(position);
        Bundle args = user.toBundle();
        ApplicationPager.openProfile(getActivity(), args);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops the current rows and reloads from the first page.
        mAdapter.clear();
        loadMatchedUsers(null);
    }
}
