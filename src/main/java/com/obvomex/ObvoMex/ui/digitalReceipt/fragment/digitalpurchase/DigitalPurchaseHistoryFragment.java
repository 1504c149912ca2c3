/*
 * Shows a paged, refreshable list of digital purchases. onViewCreated hands the root view to
 * DigitalPurchasePresenter, which calls initializeView. That method binds the widgets and calls
 * initializeAdapter, which wires the RecyclerView, starts the first GetMerchandisePurchaseHistory
 * load and sets up swipe-to-refresh. Each load reports back through onPreExecute and
 * onPostExecute, which store the latest PurchaseItemResponse in digitalPurchaseItem. That
 * response's pagination chooses the next page, and its data is added to digitalPurchaseItems, a
 * list shared with the adapter. The first load, endless scrolling and pull-to-refresh all share
 * the isLoading and isVisible flags, which decide when the progress dialog shows.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.digitalpurchase;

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
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.DigitalPHDetails;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.DigitalPHAdapter;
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

public class DigitalPurchaseHistoryFragment extends BaseFragment implements DigitalPurchaseContract.View,
        AsyncTaskListener {

    /**
     * The same list instance is given to DigitalPHAdapter. A refresh clears it, and each
     * successful page appends to it.
     */
    private List<PurchasedItem> digitalPurchaseItems = null;
    private DigitalPHAdapter digitalPHAdapter = null;
    /**
     * Holds the latest response, even a failed or null one. Its pagination's next value drives
     * paging and the first-page check in onPreExecute.
     */
    private PurchaseItemResponse digitalPurchaseItem = null;
    private RecyclerView digitalPurchaseRecyclerView = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private TextView empty_view = null;
    /**
     * True while a request is in flight, so that setUserVisibleHint can show the wait dialog when
     * the tab becomes visible during a load.
     */
    private boolean isLoading = false;
    /**
     * Set by setUserVisibleHint. Failures raise dialogs only while this is true; otherwise the
     * empty view is shown.
     */
    private boolean isVisible = false;
    /**
     * Counter used only by endless scrolling. It is incremented before each extra request, so the
     * first extra request asks for page 2.
     */
    private int page = 1;
    private ProgressBar footer_loader;
    public static final String SUBSCRIPTION_TAG = DigitalPurchaseHistoryFragment.class.getCanonicalName();

    public DigitalPurchaseHistoryFragment() {
    }

    public static DigitalPurchaseHistoryFragment newInstance() {
        return new DigitalPurchaseHistoryFragment();
    }
    /**
     * Sent as the first task parameter on every request from this screen.
     */
    public static final String PURCHASE_TYPE = "digital_purchase";
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.digital_purchase_fragment, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is not kept; it calls back into initializeView at once.
        DigitalPurchaseContract.Presenter presenter = new DigitalPurchasePresenter(this);
        presenter.startPresenter(view);
    }

    @Override
    public void initializeView(@NonNull View view) {
        digitalPurchaseRecyclerView = view.findViewById(R.id.digital_items);
        empty_view = view.findViewById(R.id.empty_view);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        footer_loader = view.findViewById(R.id.footer_loader);
        AppUtils.changeIndeterminateProgressColor(getActivity(), footer_loader);
        // The adapter setup also fires the first load, so the widgets above must be bound first.
        initializeAdapter(digitalPurchaseRecyclerView);
    }

    @Override
    public void initializeAdapter(RecyclerView digitalPurchaseRecyclerView) {

        // A vertical, non-reversed list with 16 passed to SpacesItemDecoration as the spacing
        // between rows.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(16);
        digitalPurchaseRecyclerView.addItemDecoration(itemDecoration);
        digitalPurchaseRecyclerView.setLayoutManager(mLayoutManager);
        // A new list on each call. The adapter and the fragment hold the same instance, so later
        // addAll and clear calls show up after notifyData.
        digitalPurchaseItems = new ArrayList<>();
        digitalPHAdapter = new DigitalPHAdapter(this, getActivity(), digitalPurchaseItems);
        digitalPurchaseRecyclerView.setAdapter(digitalPHAdapter);
        digitalPurchaseRecyclerView.addOnScrollListener(new RecyclerViewEndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Requests another page only when the last response named a next page. With no
                // response yet, or a null next value, scrolling to the end does nothing.
                if (digitalPurchaseItem != null && digitalPurchaseItem.getPagination() != null && digitalPurchaseItem.getPagination().getNext() != null) {
                    footer_loader.setVisibility(View.VISIBLE);
                    GetMerchandisePurchaseHistory getMerchandisePurchaseHistory = new GetMerchandisePurchaseHistory(DigitalPurchaseHistoryFragment.this);
                    // The counter is pre-incremented, for example from 1 to 2 on the first extra
                    // load, and stays incremented even if that request fails.
                    getMerchandisePurchaseHistory.execute(PURCHASE_TYPE, String.valueOf(++DigitalPurchaseHistoryFragment.this.page));    }
            }

            @Override
            public void onScrolledRecyclerView() {

            }

            @Override
            public void onScroll(int i) {

            }

            @Override
            public void onLoadFromTop() {

            }
        });
        GetMerchandisePurchaseHistory getMerchandisePurchaseHistory = new GetMerchandisePurchaseHistory(DigitalPurchaseHistoryFragment.this);
        // First load: no response exists yet, so getPageNumberTickets yields "1".
        getMerchandisePurchaseHistory.execute(PURCHASE_TYPE, getPageNumberTickets());
        initializeSwipeToRefreshListener();
    }

    @Override
    public void onPreExecute() {

        // Set here and cleared at the end of onPostExecute.
        isLoading = true;
        // The spinner depends on the page the last response points to. "1" (first load, or no next
        // page) brings up the full dialog, and any later page shows the footer loader. During a
        // pull-to-refresh neither appears, because the swipe indicator is already showing.
        if (getPageNumberTickets().equalsIgnoreCase("1")) {
            if (!swipeRefreshLayout.isRefreshing()) {
                showProgressDialog(R.string.dialog_msg_wait);
            }
        } else {
            if (!swipeRefreshLayout.isRefreshing()) {
                if (footer_loader != null)
                    footer_loader.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPostExecute(Response response) {

        // Stored before the success check, so a null response wipes the next-page link that
        // onLoadMore and getPageNumberTickets read.
        digitalPurchaseItem = (PurchaseItemResponse) response;
        Log.e(ProductVariantActivity.class.getSimpleName(), "" + response);
        if (response != null && response.isSuccess()) {
            updateTicketListItems();
        } else {
            // Every failure path stops the refresh indicator.
            swipeRefreshLayout.setRefreshing(false);
            if (isVisible) {
                // A non-null response here is a server answer that carries an error. A null one,
                // which the task returns when no access token exists, falls to the last branch,
                // and that dialog also finishes the activity.
                if (response != null) {
                    // Error code 41 shows a dialog whose button finishes the host activity.
                    if (response.getRestError() != null && response.getRestError().getErrorCode() == 41) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong),
                                    getString(R.string.button_ok), new IDialogListener() {
                                        @Override
                                        public void onDialogAction(String tag, String btnName) {
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }

                                        }
                                    }, false);
                        }
                    } else {
                        // For status 500 to 599, a server-error message and a finishing dialog are
                        // shown. Any other failed status goes to showResponseError.
                        if (response.getHttpStatusCode() > 499 && response.getHttpStatusCode() < 600) {
                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).showMsgServerError(getString(R.string.vr_something_went_wrong));
                                ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong),
                                        getString(R.string.button_ok), new IDialogListener() {
                                            @Override
                                            public void onDialogAction(String tag, String btnName) {
                                                getActivity().finish();
                                            }
                                        }, false);
                            }
                        } else
                            showResponseError(response);
                    }
                } else if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong),
                            getString(R.string.button_ok), new IDialogListener() {
                                @Override
                                public void onDialogAction(String tag, String btnName) {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }, false);
                }

            } else {
                // While the tab is hidden no dialog is raised, and the list is replaced by the
                // empty view.
                showEmptyView();
            }
        }
        // Spinners are dismissed only while visible and attached. For a hidden tab,
        // setUserVisibleHint dismisses the dialog when the tab next becomes visible with isLoading
        // false.
        if (isVisible && getActivity() != null && !getActivity().isFinishing()) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
            if (footer_loader != null && footer_loader.getVisibility() == View.VISIBLE)
                footer_loader.setVisibility(View.GONE);
        }
        // Cleared last, so isLoading stays true until this result has been fully handled.
        isLoading = false;
    }

    @Override
    public void initializeSwipeToRefreshListener() {

        if (swipeRefreshLayout != null) {
            // All four colors of the refresh animation use the same primary color.
            int primaryColor = AppUtils.getObvomexPrimaryColorCms(getActivity());
            swipeRefreshLayout.setColorSchemeColors(primaryColor,
                    primaryColor, primaryColor, primaryColor);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);
                    isLoading = true;
                    // Refund data shared through RefundRequestedList is cleared before the reload.
                    RefundRequestedList.getInstance().clearTicketsValuesOnRefresh();
                    GetMerchandisePurchaseHistory getMerchandisePurchaseHistory = new GetMerchandisePurchaseHistory(DigitalPurchaseHistoryFragment.this);
                    // Always asks for page 1. updateTicketListItems then drops the old rows,
                    // because the layout is still refreshing when the result arrives.
                    getMerchandisePurchaseHistory.execute(PURCHASE_TYPE, "1");
                }
            });
        }
    }

    private void updateTicketListItems() {
        // Runs before the clear below, so an empty page 1 during a refresh shows the empty view
        // even though old rows are still in the list.
        handleEmptyView();
        // A refresh response replaces the list, while a scroll response is appended to it.
        if (swipeRefreshLayout.isRefreshing()) {
            digitalPurchaseItems.clear();
            swipeRefreshLayout.setRefreshing(false);
        }
        if (digitalPurchaseItem != null) {
            digitalPurchaseItems.addAll(digitalPurchaseItem.getData());
        }
        // Passes the shared list so the adapter redraws with the new rows.
        digitalPHAdapter.notifyData(digitalPurchaseItems);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Stored for onPostExecute. When the tab becomes visible, the wait dialog is made to match
        // isLoading: shown during a load and dismissed otherwise.
        isVisible = isVisibleToUser;
        if (isVisible && getActivity() != null && !getActivity().isFinishing()) {

            if (isLoading) {
                showProgressDialog(R.string.dialog_msg_wait);
            } else {
                ((BaseActivity) getActivity()).dismissProgressDialog();

            }
        }
    }

    private void handleEmptyView() {

        // An empty page shows the empty view only when no rows remain to be displayed. For
        // example, an empty page 3 keeps the rows of pages 1 and 2 on screen.
        if (digitalPurchaseItem != null && digitalPurchaseItem.getData() != null) {
            // A null response or null data leaves both views as they were.
            if (digitalPurchaseItem.getData().size() == 0 && (digitalPurchaseItems.isEmpty() || swipeRefreshLayout.isRefreshing())) {
                digitalPurchaseRecyclerView.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
            } else {
                digitalPurchaseRecyclerView.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
            }
        }
    }

    private void showEmptyView() {

        // Hides the list even when it still holds earlier pages.
        if (digitalPurchaseRecyclerView != null) {
            digitalPurchaseRecyclerView.setVisibility(View.GONE);
            if (empty_view != null) {
                empty_view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void launchDetail(int position, PurchasedItem purchasedItem) {
        // Does nothing for a null item, or when the fragment is detached or its activity is
        // finishing.
        if (purchasedItem != null && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), DigitalPHDetails.class);
            // The item goes as a Gson JSON string under "purchased_item", with the row position
            // under "pos". "refund_from_where" is 3 here and 0 in launchRefundList.
            intent.putExtra("purchased_item", new Gson().toJson(purchasedItem));
            intent.putExtra("refund_from_where", 3);
            intent.putExtra("pos", position);
            startActivity(intent);
        }
    }

    /**
     * Uses the same extras and guards as launchDetail, but opens RefundDetailActivity with
     * "refund_from_where" set to 0.
     */
    @Override    public void launchRefundList(int position, PurchasedItem purchasedItem) {
        if (purchasedItem != null && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), RefundDetailActivity.class);
            intent.putExtra("purchased_item", new Gson().toJson(purchasedItem));
            intent.putExtra("refund_from_where", 0);
            intent.putExtra("pos", position);
            startActivity(intent);
        }
    }

    /**
     * Returns the last response's next page string, or "1" when there is no response, pagination
     * or next value. For example, a response whose next is "3" gives "3".
     */
    private String getPageNumberTickets() {
        String pageNumber = "1";
        if (digitalPurchaseItem != null && digitalPurchaseItem.getPagination() != null && digitalPurchaseItem.getPagination().getNext() != null)
            pageNumber = digitalPurchaseItem.getPagination().getNext();

        return pageNumber;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("###Ticket fr", "onresume");
        // Redraws the rows on return, for example from a detail screen, without reloading from the
        // server.
        if (digitalPHAdapter != null) {
            digitalPHAdapter.notifyDataSetChanged();
        }
    }
}
