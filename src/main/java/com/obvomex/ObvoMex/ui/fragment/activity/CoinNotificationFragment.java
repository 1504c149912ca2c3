/*
 * Shows coin-related interactions in a paged, pull-to-refresh list. fetchData asks RestContext for
 * a page, and results arrive asynchronously in onResponse. That only happens while the fragment is
 * registered with the shared API client, between onStart and onStop. A page-1 response clears the
 * adapter and switches between the list and the empty-state text. Later pages are appended. The
 * endless-scroll listener requests the next page from the current item count, and onResponse
 * always calls loaded() so further pages can be requested.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.IClient;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.Interaction;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.converters.DaoConverter;
import com.obvomex.ObvoMex.ui.adapter.InteractionAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.AppNavigator;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;

import java.util.Iterator;
import java.util.List;

public class CoinNotificationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IClient.IClientAPIListener, OnSubItemClickListener<Interaction> {
    /**
     * The page size used to work out the next page number from how many items are loaded.
     */
    private static int NOTIFICATION_PER_PAGE = 15;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerViewEndlessScrollListener endlessScrollListener;
    private RecyclerView rvNotifications;
    private InteractionAdapter adapter;
    private AppNavigator mDelegate;
    /**
     * Returning from an activity started with this request code reloads page 1.
     */
    private int REQUEST_CODE_DO_REFERSH = 100;
    private TextView tvNoContent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View parent = inflater.inflate(R.layout.layout_coin_notifications,
                container, false);
        init(parent);
        return parent;
    }

    private void init(View parent) {
        refreshLayout = (SwipeRefreshLayout) parent
                .findViewById(com.obvomex.RevoltSummit.R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        rvNotifications = (RecyclerView) parent
                .findViewById(com.obvomex.RevoltSummit.R.id.recycler_view);
        tvNoContent  = (TextView) parent.findViewById(R.id.tvNoContent);
        // Converts 80 dp to pixels for the empty-text top padding. At density 2.0 this gives 160
        // px.
        int paddingpx = (int) (80 * getResources().getDisplayMetrics().density);
        if(tvNoContent!=null) {
            tvNoContent.setPadding(tvNoContent.getPaddingLeft(), paddingpx,
                    tvNoContent.getPaddingRight(), tvNoContent.getPaddingBottom());
        }
        adapter = new InteractionAdapter(getActivity());
        adapter.setOnSubItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        rvNotifications.setLayoutManager(layoutManager);
        rvNotifications.setAdapter(adapter);

        endlessScrollListener = new RecyclerViewEndlessScrollListener(
                layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Only request the next page when the last one came back full
                if (totalItemsCount % NOTIFICATION_PER_PAGE == 0) {
                    int upcomingPageCount = totalItemsCount
                            / NOTIFICATION_PER_PAGE + 1;
                    fetchData(upcomingPageCount);
                }

            }

            @Override
            public void onLoadFromTop() {
            }

            @Override
            public void onScroll(int dy) {
            }

            @Override
            public void onScrolledRecyclerView() {
            }

        };
        endlessScrollListener.setVisibleThreshold(3);
        rvNotifications.addOnScrollListener(endlessScrollListener);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested as soon as the view exists, with the spinner shown until
        // onResponse stops it.
        fetchData(1);
        startRefreshing();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so responses that arrive while the fragment
        // is stopped are not delivered to it.
        AppDelegate.getAPIClient().registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(this);
        getBaseActivity().invalidateOptionsMenu();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mDelegate is reset to the NULL navigator rather than null.
        mDelegate = AppNavigator.NULL;
    }

    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The delegate is the parent fragment if it is an AppNavigator, otherwise the activity,
        // otherwise AppNavigator.NULL. It is therefore non-null after attach.
        if (getParentFragment() instanceof AppNavigator)
            mDelegate = (AppNavigator) getParentFragment();
        else if (getActivity() instanceof AppNavigator)
            mDelegate = (AppNavigator) getActivity();
        else
            mDelegate = AppNavigator.NULL;
    }

    protected void fetchData(int pageCount) {
        RestContext.getCoinInteractions(pageCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DO_REFERSH) {
            fetchData(1);
            startRefreshing();
        }
    }

    @Override
    public void onResponse(String tag, Response response) {

        // Failed or null responses return early, after stopping the refresh spinner and resetting
        // the scroll listener's loading state.
        if (response == null || !response.isSuccess()) {
            // Even on failure the scroll listener is told loading has finished, so a later scroll
            // can retry.
            endlessScrollListener.loaded();
            stopRefreshing();
            return;
        }
        // The shared client can report other request types. Those are not added to the list but
        // still end the spinner.
        if (response.getRequestType() == RequestType.GetInteractions) {
            populateInteractionResponse(response);
        }
        endlessScrollListener.loaded();
        stopRefreshing();

    }

    private void populateInteractionResponse(Response response) {
        Bundle bundle = response.getRequstMetadata();
        // The response object is itself treated as the list of interactions.
        List<com.obvomex.ObvoMex.api.model.response.Interaction> interactions = (List<com.obvomex.ObvoMex.api.model.response.Interaction>) response;
        // The page number comes from the request metadata. Only page 1 counts as a fresh load: it
        // empties the adapter and swaps the list for the empty text when no items came back.
        if (bundle != null && bundle.containsKey("page")
                && bundle.getInt("page", 0) == 1) {
            adapter.clearData();
            if(interactions.size()==0){
                tvNoContent.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);

            }else{
                refreshLayout.setVisibility(View.VISIBLE);
                tvNoContent.setVisibility(View.GONE);
            }
        }
        Iterator<com.obvomex.ObvoMex.api.model.response.Interaction> iterator = interactions
                .iterator();
        while (iterator.hasNext()) {

            // Each API interaction is turned into a DAO Interaction for the main session user
            // before it is added to the adapter.
            Interaction interaction = DaoConverter.convert(Interaction.class,
                    iterator.next(), AppSession.getInstance().getMainUser());
            adapter.add(interaction);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe reloads page 1 and marks the scroll listener as loading until onResponse calls
        // loaded().
        fetchData(1);
        endlessScrollListener.loading();
    }

    @Override
    public void onClick(View view, Interaction data, int postion) {

    }
}
