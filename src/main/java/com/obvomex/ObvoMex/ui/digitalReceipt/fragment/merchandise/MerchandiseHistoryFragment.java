/*
 * Shows a paged, pull-to-refresh list of merchandise purchases. Creating the view starts a
 * presenter that calls back into initializeView, which binds the widgets, attaches an adapter and
 * fires the first page request; the background task then reports through onPreExecute and
 * onPostExecute. Each reply is stored, and its pagination's next value picks the page that the
 * next load asks for, while a refresh asks for page 1 and replaces the rows. The isLoading and
 * isVisible flags are shared across these callbacks and decide whether new pages are requested and
 * which dialogs appear.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.merchandise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.RefundDetailActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.MerchandisePHDetails;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.MerchandisePHAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.bkgProcess.GetMerchandisePurchaseHistory;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.digitalReceipt.listener.AsyncTaskListener;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.response.PurchaseItemResponse;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Merchandise @see {@link MerchandiseHistoryFragment} fragment.
 */
public class MerchandiseHistoryFragment extends BaseFragment implements MerchandiseContract.View, AsyncTaskListener {

    /**
     * The Merchandise tag.
     */
    public static final String MERCHANDISE_TAG = MerchandiseHistoryFragment.class.getCanonicalName();
    /**
     * The constant PURCHASE_TYPE.
     */
    public static final String PURCHASE_TYPE = "merchandise";
    /**
     * Last reply from the history task, stored even when it failed. Its pagination's next value is
     * the only source of the page number, so after a null or pagination-less reply the next
     * request asks for page 1 again.
     */
    private PurchaseItemResponse merchanDiseListResponse = null;
    /**
     * Rows handed to the adapter; updates add to or clear this list and then notify the adapter.
     */
    private List<PurchasedItem> merchandiseList = null;
    private MerchandisePHAdapter merchandisePHAdapter = null;
    private RecyclerView merchandiseRecyclerView = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private TextView empty_view = null;
    private ProgressBar footer_loader = null;
    private int visibleItemCount, totalItemCount, pastVisiblesItems = 0;
    /**
     * True from onPreExecute, or from the start of a refresh, until the end of onPostExecute.
     * While it is set, scrolling starts no further page request, and becoming visible shows the
     * wait dialog.
     */
    private boolean isLoading = false;
    /**
     * Last value passed to setUserVisibleHint. Failure dialogs and dismissal of the progress
     * dialog happen only while it is true; otherwise a failure just shows the empty view.
     */
    private boolean isVisible = false;
    /**
     * Holds only the latest scroll-triggered page request, so the refresh listener can cancel it;
     * the first-load and refresh requests are not stored here.
     */
    private android.os.AsyncTask<String, String, Response> pageRequest = null;


    /**
     * Method for the new instance.
     *
     * @return the fragment instance
     */
    public static MerchandiseHistoryFragment newInstance() {
        return new MerchandiseHistoryFragment();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.merchandise_fragment, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created for each view and calls straight back into initializeView
        // with it.
        MerchandiseContract.Presenter presenter = new MerchandisePresenter(this);
        presenter.startPresenter(view);
    }

    @Override
    public void initializeView(android.view.View view) {
        // A null view leaves the widget fields unset and starts no request.
        if (view != null) {
            merchandiseRecyclerView = (RecyclerView) view.findViewById(R.id.merchandise_items);
            empty_view = (TextView) view.findViewById(R.id.empty_view);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
            footer_loader = (ProgressBar) view.findViewById(R.id.footer_loader);
            AppUtils.changeIndeterminateProgressColor(getActivity(), footer_loader);
            initializeAdapter(merchandiseRecyclerView);
        }
    }

    @Override
    public void initializeAdapter(RecyclerView recyclerView) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(16));
        merchandiseList = new ArrayList<>();
        merchandisePHAdapter = new MerchandisePHAdapter(this, getActivity(), merchandiseList);
        recyclerView.setAdapter(merchandisePHAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        // The last row is on screen when the first visible position plus the
                        // number of laid-out children reaches the total. For example, 5 children
                        // from position 15 of 20 rows gives 20 >= 20 and triggers a load, while
                        // position 14 gives 19 and does not.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // No next value means the last page has been reached, so nothing is
                            // requested.
                            if (merchanDiseListResponse != null && merchanDiseListResponse.getPagination() != null && merchanDiseListResponse.getPagination().getNext() != null) {
                                footer_loader.setVisibility(android.view.View.VISIBLE);
                                // The task takes the purchase type and the page number as strings;
                                // the reference is kept so that a refresh can cancel it.
                                pageRequest = new GetMerchandisePurchaseHistory(MerchandiseHistoryFragment.this).execute(PURCHASE_TYPE, getPageNumberMerchandise());
                            }
                        }
                    }
                }
            }
        });

        // First load, issued once the adapter and scroll listener are in place; on a new fragment
        // no reply is stored yet, so this asks for page "1".
        new GetMerchandisePurchaseHistory(this).execute(PURCHASE_TYPE, getPageNumberMerchandise());
        initializeSwipeToRefreshListener();
    }

    @Override
    public void onPreExecute() {
        isLoading = true;
        // Page "1" means a first or restarting load and gets the blocking wait dialog, while later
        // pages show only the footer spinner. Both are skipped while the pull-to-refresh spinner
        // is already showing.
        if (getPageNumberMerchandise().equalsIgnoreCase("1")) {
            if (!swipeRefreshLayout.isRefreshing()) {
                showProgressDialog(R.string.dialog_msg_wait);
            }
        } else {

            if (!swipeRefreshLayout.isRefreshing()) {
                if (footer_loader != null) {
                    footer_loader.setVisibility(android.view.View.VISIBLE);
                }
            }


        }
    }




    @Override
    public void onPostExecute(Response response) {
        // The reply is stored before it is checked, so a failed reply also replaces the pagination
        // used for the next page.
        merchanDiseListResponse = (PurchaseItemResponse) response;
        if (response != null && response.isSuccess()) {
            updateMerchandiseListItems();
        } else {
            // On failure the refresh spinner is stopped here; on success
            // updateMerchandiseListItems stops it, after using it to decide whether to clear the
            // rows.
            swipeRefreshLayout.setRefreshing(false);

            if (isVisible) {
                // A missing reply or REST error code 41 shows a one-button dialog whose action
                // closes the hosting activity.
                if (response == null || (response.getRestError() != null && response.getRestError().getErrorCode() == 41)) {

                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                            @Override
                            public void onDialogAction(String action, String data) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, false);
                    }
                } else {

                    // Statuses 500 through 599 show the server error message and a dialog that
                    // closes the activity. For example, 503 passes both bounds, while 499 and 600
                    // fall through to showResponseError.
                    if ((response.getHttpStatusCode() > 499) && (response.getHttpStatusCode() < 600)) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).showMsgServerError(getString(R.string.vr_something_went_wrong));
                            ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                                @Override
                                public void onDialogAction(String action, String data) {
                                    getActivity().finish();
                                }
                            }, false);
                        }
                    } else {
                        showResponseError(response);
                    }

                }
            } else {
                // While the fragment is not visible no dialog is raised, and the list is replaced
                // by the empty view.
                showEmptyView();
            }
        }

        // Spinners are cleared only while the fragment is visible and the activity is alive.
        // isLoading is reset after that check either way, so scrolling can request pages again.
        if (isVisible && getActivity() != null && !getActivity().isFinishing()) {
            ((BaseActivity) getActivity()).dismissProgressDialog();

            if (footer_loader != null && footer_loader.getVisibility() == android.view.View.VISIBLE) {
                footer_loader.setVisibility(android.view.View.GONE);
            }
        }
        isLoading = false;
    }

    /**
     * Swipe to refresh listener.
     */
    @Override
    public void initializeSwipeToRefreshListener() {
        if (swipeRefreshLayout != null) {
            final int primaryColor = AppUtils.getObvomexPrimaryColorCms(getActivity());
            swipeRefreshLayout.setColorSchemeColors(primaryColor, primaryColor, primaryColor, primaryColor);
            // Pulling restarts from page 1 whatever the stored pagination says; the old rows are
            // cleared only when the reply arrives, in updateMerchandiseListItems.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A next page still in flight is cancelled, so its reply is not taken for the
                    // refresh's.
                    if (pageRequest != null) {
                        pageRequest.cancel(false);
                    }
                    swipeRefreshLayout.setRefreshing(true);
                    // Setting isLoading right away blocks scroll-triggered page loads while the
                    // refresh runs.
                    isLoading = true;
                    //reset accumulated merchandise values of the RefundRequestedList.
                    RefundRequestedList.getInstance().clearMerchandiseValuesOnRefresh();
                    new GetMerchandisePurchaseHistory(MerchandiseHistoryFragment.this).execute(PURCHASE_TYPE, "1");
                }
            });
        }
    }

    private void updateMerchandiseListItems() {
        // The empty view is shown for an empty page only when no rows remain to be displayed.
        handleEmptyView();
        // A refresh replaces the rows, so the old ones are cleared first; paged loads skip this
        // and append. This must stay after handleEmptyView, which still reads the refreshing
        // state.
        if (swipeRefreshLayout.isRefreshing()) {
            merchandiseList.clear();
            swipeRefreshLayout.setRefreshing(false);
        }
        if (merchanDiseListResponse != null) {
            // Rows from the reply are appended after any rows kept, and then the whole list is
            // redrawn.
            merchandiseList.addAll(merchanDiseListResponse.getData());
            merchandisePHAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored for onPostExecute. When the page becomes visible mid-load the wait dialog is
        // shown again; otherwise any leftover dialog is dismissed.
        isVisible = isVisibleToUser;

        if (isVisibleToUser && getActivity() != null && !getActivity().isFinishing()) {
            if (isLoading) {
                showProgressDialog(R.string.dialog_msg_wait);
            } else {
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }
        }

    }

    private void handleEmptyView() {
        if (merchanDiseListResponse != null && merchanDiseListResponse.getData() != null) {
            // The empty view shows when the page has no rows and either nothing was loaded before
            // or a refresh is about to clear the rows. For example, an empty second page after ten
            // rows keeps the list visible.
            if (merchanDiseListResponse.getData().size() == 0 && (merchandiseList.isEmpty() || swipeRefreshLayout.isRefreshing())) {
                merchandiseRecyclerView.setVisibility(android.view.View.GONE);
                empty_view.setVisibility(android.view.View.VISIBLE);
            } else {
                merchandiseRecyclerView.setVisibility(android.view.View.VISIBLE);
                empty_view.setVisibility(android.view.View.GONE);
            }
        }

    }

    /**
     * Used on failure while the fragment is not visible; unlike handleEmptyView it does not look
     * at the reply.
     */
    private void showEmptyView() {
        if (merchandiseRecyclerView != null) {
            merchandiseRecyclerView.setVisibility(android.view.View.GONE);
            if (empty_view != null) {
                empty_view.setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    @Override
    public void launchDetail(int pos, PurchasedItem purchasedItem) {
        // Opens the detail screen only for a non-null item while the activity is alive. The item
        // is sent as Gson JSON under "purchased_item", with its list position under "pos" and 0 as
        // "refund_from_where".
        if (purchasedItem != null && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), MerchandisePHDetails.class);
            intent.putExtra("purchased_item", new Gson().toJson(purchasedItem));
            intent.putExtra("refund_from_where", 0);
            intent.putExtra("pos", pos);
            startActivity(intent);
        }
    }

    @Override
    public void launchRefundList(int pos, PurchasedItem merchandisePHTO) {
        // Sends the same extras as launchDetail but opens the refund detail screen.
        if (merchandisePHTO != null && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), RefundDetailActivity.class);
            intent.putExtra("purchased_item", new Gson().toJson(merchandisePHTO));
            intent.putExtra("refund_from_where", 0);
            intent.putExtra("pos", pos);
            startActivity(intent);
        }
    }

    private String getPageNumberMerchandise() {

        // The next value from the stored reply is passed on unchanged as the page number; without
        // a reply, pagination or next value, the first page "1" is used.
        return
                (merchanDiseListResponse != null &&
                        merchanDiseListResponse.getPagination() != null &&
                        merchanDiseListResponse.getPagination().getNext() != null)
                        ? merchanDiseListResponse.getPagination().getNext() : "1";

    }



    @Override
    public void onResume() {
        super.onResume();

        // Redraws every row when the fragment resumes, without requesting data; the adapter is
        // null until the view has been set up.
        if(merchandisePHAdapter != null){
            merchandisePHAdapter.notifyDataSetChanged();
        }
    }
}
