/*
 * Lists the user's concert ticket purchases in a vertical list that is fetched page by page
 * through GetMerchandisePurchaseHistory, with this fragment as the task's listener. Setup runs as
 * a chain: onViewCreated hands the root view to TicketsPresenter, which calls initializeView,
 * which calls initializeAdapter, which starts the first fetch and then wires swipe-to-refresh.
 * Each fetch reports back through onPreExecute and onPostExecute, which share the isLoading flag,
 * the last response and the tickets list that the adapter also holds. Scrolling to the end asks
 * for another page only while the last response names a next page, and a refresh reloads page 1
 * and replaces the rows.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.activity.RefundDetailActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.TicketPHDetailsActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.TicketsPHAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.bkgProcess.GetMerchandisePurchaseHistory;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.digitalReceipt.listener.AsyncTaskListener;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.response.PurchaseItemResponse;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TicketHistoryFragment extends BaseFragment implements TicketsContract.View, AsyncTaskListener {
    public static final String SUBSCRIPTION_TAG = TicketHistoryFragment.class.getCanonicalName();
    /**
     * First argument of every fetch request made by this fragment.
     */
    public static final String PURCHASE_TYPE = "concert";
    /**
     * Same list instance the adapter receives, so clear and addAll here change what the adapter
     * shows once it is notified.
     */
    private List<PurchasedItem> tickets = null;
    private TicketsPHAdapter ticketsAdapter = null;
    /**
     * Most recent response, replaced by every completed fetch, failed ones included; its
     * pagination decides whether load-more fires and what getPageNumberTickets returns.
     */
    private PurchaseItemResponse ticketPurchaseItem = null;
    private RecyclerView ticketsRecyclerView = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private TextView empty_view = null;
    /**
     * True from the start of a fetch until its onPostExecute finishes; setUserVisibleHint reads it
     * to bring back the wait dialog when the tab reappears mid-load.
     */
    private boolean isLoading = false;
    /**
     * Set only by setUserVisibleHint; failed fetches show error dialogs and clear the progress UI
     * only while this is true.
     */
    private boolean isVisible = false;
    /**
     * Load-more counter that starts at 1 because the first page comes from the initial fetch, so
     * the first scroll request asks for page 2.
     */
    private int page = 1;

    private ProgressBar footer_loader;

    public static TicketHistoryFragment newInstance() {
        return new TicketHistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.ticket_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*this method to set view and some logic in it**/
        new TicketsPresenter(this).startPresenter(view);
    }

    @Override
    public void initializeView(View view) {
        ticketsRecyclerView = view.findViewById(R.id.ticket_items);
        empty_view = view.findViewById(R.id.empty_view);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        footer_loader = view.findViewById(R.id.footer_loader);
        AppUtils.changeIndeterminateProgressColor(getActivity(), footer_loader);

        initializeAdapter(ticketsRecyclerView);
    }

    @Override
    public void initializeAdapter(RecyclerView recyclerView) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(new SpacesItemDecoration(16));
        recyclerView.setLayoutManager(mLayoutManager);
        // Created before the first fetch starts at the end of this method, so
        // updateTicketListItems never sees a null list.
        tickets = new ArrayList<>();
        ticketsAdapter = new TicketsPHAdapter(this, getActivity(), tickets);
        recyclerView.setAdapter(ticketsAdapter);
        recyclerView.addOnScrollListener(new RecyclerViewEndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadFromTop() {

            }

            @Override
            public void onScrolledRecyclerView() {

            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's own page argument is ignored; a request goes out only if the last
                // response carries a next page, and the fragment counter is pre-incremented, so
                // from a fresh start the requests ask for 2, then 3, and so on.
                if (ticketPurchaseItem != null && ticketPurchaseItem.getPagination() != null && ticketPurchaseItem.getPagination().getNext() != null) {
                    footer_loader.setVisibility(View.VISIBLE);
                    GetMerchandisePurchaseHistory getMerchandisePurchaseHistory = new GetMerchandisePurchaseHistory(TicketHistoryFragment.this);
                    getMerchandisePurchaseHistory.execute(PURCHASE_TYPE, String.valueOf(++TicketHistoryFragment.this.page));
                }
            }

            @Override
            public void onScroll(int dy) {

            }
        });
        // ticketPurchaseItem is still null here, so getPageNumberTickets yields "1" and
        // onPreExecute shows the blocking wait dialog.
        new GetMerchandisePurchaseHistory(TicketHistoryFragment.this).execute(PURCHASE_TYPE, getPageNumberTickets());
        initializeSwipeToRefreshListener();

    }

    @Override
    public void onPreExecute() {
        isLoading = true;
        // The page check reads the previous response: with none, or one naming no next page, this
        // counts as a first-page load and gets the dialog; otherwise the footer spinner shows, and
        // neither appears while the swipe spinner is running.
        if (getPageNumberTickets().equalsIgnoreCase("1")) {
            if (!swipeRefreshLayout.isRefreshing()) {
                showProgressDialog(R.string.dialog_msg_wait);
            }
        } else {
            if (!swipeRefreshLayout.isRefreshing() && footer_loader != null)
                footer_loader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPostExecute(Response response) {
        // Stored before the success check, so a null response also clears the pagination; after
        // one, load-more stops and the page check reads "1" until a later fetch succeeds.
        ticketPurchaseItem = (PurchaseItemResponse) response;
        Log.e(ProductVariantActivity.class.getSimpleName(), "" + response);
        if (response != null && response.isSuccess()) {
            updateTicketListItems();
        } else if (isVisible) {
            // A null response or REST error code 41 gets a one-button dialog whose OK closes the
            // host activity.
            if (response == null || (response.getRestError() != null && response.getRestError().getErrorCode() == 41)) {
                if (null != getActivity())
                    ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                        @Override
                        public void onDialogAction(String dialogTag, String clickButtonType) {
                            if (getActivity() != null)
                                getActivity().finish();

                        }
                    }, false);
            } else if (response.getHttpStatusCode() > 499 && response.getHttpStatusCode() < 600) {
                // Reached for HTTP 500 to 599: both the server-error message and a closing dialog
                // are shown, while any other failure goes to showResponseError.
                if (null != getActivity()) {
                    ((BaseActivity) getActivity()).showMsgServerError(getString(R.string.vr_something_went_wrong));
                    ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                        @Override
                        public void onDialogAction(String dialogTag, String clickButtonType) {
                            getActivity().finish();
                        }
                    }, false);
                }
            } else {
                showResponseError(response);
            }
        } else {
            // A failure on a hidden tab hides the list without any dialog.
            showEmptyView();
        }

        // Progress UI is cleared here only for a visible tab with a live activity; otherwise
        // setUserVisibleHint dismisses the dialog once the tab is shown again and no load is
        // running.
        if (isVisible && getActivity() != null && !getActivity().isFinishing()) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
            if (footer_loader != null && footer_loader.getVisibility() == View.VISIBLE)
                footer_loader.setVisibility(View.GONE);
        }
        // A failed refresh stops the spinner here; a successful one has already stopped it.
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
    }

    @Override
    public void initializeSwipeToRefreshListener() {
        if (swipeRefreshLayout != null) {
            // The same primary colour fills all four slots, so the spinner does not cycle colours.
            int color = AppUtils.getObvomexPrimaryColorCms(getActivity());
            swipeRefreshLayout.setColorSchemeColors(color, color, color, color);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);
                    isLoading = true;
                    // Ticket entries held in the shared RefundRequestedList singleton are reset
                    // before page 1 is reloaded.
                    RefundRequestedList.getInstance().clearTicketsValuesOnRefresh();
                    GetMerchandisePurchaseHistory getPurchaseHistory = new GetMerchandisePurchaseHistory(TicketHistoryFragment.this);
                    // The spinner stays on until updateTicketListItems or onPostExecute turns it
                    // off, and that running state is what makes this result replace the rows
                    // rather than append to them.
                    getPurchaseHistory.execute(PURCHASE_TYPE, "1");

                }
            });
        }

    }

    private void updateTicketListItems() {
        // Must run before the refresh spinner stops, because handleEmptyView treats a running
        // refresh as meaning the current rows are about to be discarded.
        handleEmptyView();
        if (swipeRefreshLayout.isRefreshing()) {
            // A refresh result replaces the rows; any other page is appended after them.
            tickets.clear();
            swipeRefreshLayout.setRefreshing(false);
        }
        if (ticketPurchaseItem != null)
            tickets.addAll(ticketPurchaseItem.getData());
        ticketsAdapter.notifyData(tickets);
    }

    /*this method to know if tab visible or not*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the tab becomes visible, the wait dialog is shown again if a fetch is still
        // running, or dismissed if none is.
        isVisible = isVisibleToUser;
        if (isVisibleToUser && getActivity() != null && !getActivity().isFinishing()) {
            if (isLoading) {
                showProgressDialog(R.string.dialog_msg_wait);
            } else {
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }
        }
    }

    /**
     * An empty page shows the empty view only when no rows remain to be displayed.
     */
    private void handleEmptyView() {
        if (ticketPurchaseItem != null && ticketPurchaseItem.getData() != null) {
            // For example, a refresh that returns zero rows while 10 are shown brings up the empty
            // view, since those 10 are then cleared; a later page that returns zero rows with 10
            // shown keeps the list visible.
            if (ticketPurchaseItem.getData().size() == 0 && (tickets.isEmpty() || swipeRefreshLayout.isRefreshing())) {
                ticketsRecyclerView.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
            } else {
                ticketsRecyclerView.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
            }
        }
    }

    private void showEmptyView() {
        // Unlike handleEmptyView, this ignores the response content and hides the list outright.
        if (ticketsRecyclerView != null) {
            ticketsRecyclerView.setVisibility(View.GONE);
            if (empty_view != null)
                empty_view.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void launchDetail(int pos, PurchasedItem item) {
        if (item != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Intent intent = new Intent(getActivity(), TicketPHDetailsActivity.class);
                // The item is passed as a Gson JSON string under "purchased_item", with
                // refund_from_where set to 1 here and to 0 in launchRefundList.
                intent.putExtra("purchased_item", new Gson().toJson(item));
                intent.putExtra("refund_from_where", 1);
                intent.putExtra("pos", pos);
                startActivity(intent);
            }
        }
    }

    @Override
    public void launchRefundList(int position, PurchasedItem item) {
        if (item != null && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), RefundDetailActivity.class);
            // Same extras as launchDetail, except refund_from_where is 0.
            intent.putExtra("purchased_item", new Gson().toJson(item));
            intent.putExtra("refund_from_where", 0);
            intent.putExtra("pos", position);
            startActivity(intent);
        }
    }

    private String getPageNumberTickets() {
        // Falls back to "1" when there is no previous response or it names no next page; otherwise
        // it is the server's next-page string, not the counter that load-more sends.
        String pageNumber = "1";
        if (ticketPurchaseItem != null && ticketPurchaseItem.getPagination() != null && ticketPurchaseItem.getPagination().getNext() != null)
            pageNumber = ticketPurchaseItem.getPagination().getNext();
        return pageNumber;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("###Ticket fr", "onresume");
        // Rebinds every row when this screen resumes, for instance after a details or refund
        // activity closes, without fetching again.
        if (ticketsAdapter != null)
            ticketsAdapter.notifyDataSetChanged();
    }
}
