/*
 * Shows the user's purchased "package" items as a paged list with pull-to-refresh, and opens a
 * detail or refund screen for a chosen row. onViewCreated passes the root view to a presenter,
 * which calls back initializeView. That method binds the views, and initializeAdapter then wires
 * up the list, the scroll listener and the first fetch. Each fetch is a
 * GetMerchandisePurchaseHistory task that gets this fragment as its listener, so onPreExecute and
 * onPostExecute handle the start and end of a fetch. The last response is kept, and its
 * pagination's next value becomes the page asked for on the next fetch. The isLoading flag stops
 * the scroll listener from starting overlapping fetches, and isVisible decides whether dialogs are
 * shown.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.subscriptions;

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
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.SubscriptionPHDetailsActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.SubscriptionsPHAdapter;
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
 * Subscriptions fragment
 */

public class SubscriptionHistoryFragment extends BaseFragment implements SubscriptionsContract.View, AsyncTaskListener {

    /**
     * Canonical class name of this fragment, exposed for use as a tag.
     */
    public static final String SUBSCRIPTION_TAG = SubscriptionHistoryFragment.class.getCanonicalName();
    /**
     * Passed as the first argument of every fetch, followed by the page number string.
     */
    public static final String PURCHASE_TYPE = "package";
    //All views
    private ProgressBar footer_loader;
    private SubscriptionsPHAdapter subscriptionsPHAdapter = null;
    /**
     * The same list instance is given to the adapter and to notifyData. Pages are appended to it,
     * and it is cleared only when a swipe refresh completes successfully.
     */
    private List<PurchasedItem> subscriptionItems = null;
    /**
     * Replaced on every onPostExecute, including failures and null. Its pagination decides both
     * whether another page exists and which page number is requested next.
     */
    private PurchaseItemResponse subscriptionPurchaseResponse = null;
    private RecyclerView subscriptionRecyclerView = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private TextView empty_view = null;
    /**
     * Recomputed on each downward scroll to tell whether the last row has come into view.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * True from the start of a fetch until its result is handled. It blocks further page requests
     * and tells setUserVisibleHint whether to show the wait dialog.
     */
    private boolean isLoading = false;
    // is visible or not ?
    private boolean isVisible = false;

    public static SubscriptionHistoryFragment newInstance() {
        return new SubscriptionHistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return LayoutInflater.from(getActivity()).inflate(R.layout.subscriptions_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is only a local variable, used once to call initializeView back with the
        // root view.
        SubscriptionsPresenter subscriptionsPresenter = new SubscriptionsPresenter(this);
        subscriptionsPresenter.startPresenter(view);
    }

    @Override
    public void initializeView(View view) {
        subscriptionRecyclerView = view.findViewById(R.id.subscriptions_items);
        empty_view = view.findViewById(R.id.empty_view);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        footer_loader = view.findViewById(R.id.footer_loader);
        AppUtils.changeIndeterminateProgressColor(getActivity(), footer_loader);
        initializeAdapter(subscriptionRecyclerView);
    }

    @Override
    public void initializeAdapter(RecyclerView subscriptionRecyclerView) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        subscriptionRecyclerView.setLayoutManager(linearLayoutManager);
        // Adds a fixed spacing of 16 between rows through the shared item decoration.
        subscriptionRecyclerView.addItemDecoration(new SpacesItemDecoration(16));

        subscriptionItems = new ArrayList<>();
        subscriptionsPHAdapter = new SubscriptionsPHAdapter(this, getActivity(), subscriptionItems);
        subscriptionRecyclerView.setAdapter(subscriptionsPHAdapter);
        subscriptionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger loading the next page.
                if (dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        // Example: 5 rows on screen, first visible position 15, 20 items in total;
                        // 5 + 15 = 20 >= 20, so the last row is visible and a fetch starts if a
                        // next page exists.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if (subscriptionPurchaseResponse != null) {
                                if (subscriptionPurchaseResponse.getPagination() != null) {
                                    // A null next value marks the last page, so scrolling further
                                    // requests nothing.
                                    if (subscriptionPurchaseResponse.getPagination().getNext() != null) {
                                        footer_loader.setVisibility(View.VISIBLE);
                                        new GetMerchandisePurchaseHistory(SubscriptionHistoryFragment.this).execute(PURCHASE_TYPE, getPageNumberSubscription());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // No response is stored yet, so this first fetch asks for page "1", and onPreExecute shows
        // the blocking wait dialog.
        new GetMerchandisePurchaseHistory(this).execute(PURCHASE_TYPE, getPageNumberSubscription());
        initializeSwipeToRefreshListener();
    }

    @Override
    public void onPreExecute() {
        isLoading = true;
        // If Page number is 1 then appear dialog else appear progress which are already in layout
        if (getPageNumberSubscription().equalsIgnoreCase("1")) {
            if (!swipeRefreshLayout.isRefreshing()) {
                showProgressDialog(R.string.dialog_msg_wait);
            }
        } else if (!swipeRefreshLayout.isRefreshing()) {
            if (footer_loader != null) {
                footer_loader.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPostExecute(Response response) {
        // Keep the response and update the list on success
        subscriptionPurchaseResponse = (PurchaseItemResponse) response;
        Log.e(ProductVariantActivity.class.getSimpleName(), "" + response);

        // The response was stored before this check, so a null response makes the next computed
        // page "1" again.
        if (response != null && response.isSuccess()) {
            updateSubscriptionItems();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            if (isVisible) {
                // A null response or rest error code 41 shows a one-button dialog whose action
                // finishes the host activity.
                if (response == null || (response.getRestError() != null && response.getRestError().getErrorCode() == 41)) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                            @Override
                            public void onDialogAction(String action, String tag) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, false);
                    }
                } else {
                    // Status codes 500 to 599 inclusive count as server errors: a server error
                    // message is shown, plus a dialog that closes the activity.
                    if (response.getHttpStatusCode() > 499 && response.getHttpStatusCode() < 600) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).showMsgServerError(getString(R.string.vr_something_went_wrong));
                            ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                                @Override
                                public void onDialogAction(String action, String tag) {
                                    getActivity().finish();
                                }
                            }, false);
                        }
                    } else {
                        // Any other failure is passed to the base fragment's error display.
                        showResponseError(response);
                    }
                }
            } else {
                // While the fragment is not visible, a failure only swaps the list for the empty
                // view, and no dialog is shown.
                showEmptyView();
            }
        }
        // Only a visible fragment dismisses the dialog and hides the footer here. If the fragment
        // is hidden, setUserVisibleHint dismisses the dialog once it becomes visible, because
        // isLoading is false by then.
        if (isVisible && getActivity() != null && !getActivity().isFinishing()) {
            // If is visible so check that activity is null or finishing ? If not then dismiss the progress dialog
            ((BaseActivity) getActivity()).dismissProgressDialog();
            // Check that if progress bar is visible of footer_loader
            if (footer_loader != null && footer_loader.getVisibility() == View.VISIBLE) {
                footer_loader.setVisibility(View.GONE);
            }
        }
        // Cleared last, so the scroll listener can start the next page only after this result has
        // been applied.
        isLoading = false;
    }

    /**
     * Initialize the swipe to refresh
     */
    @Override
    public void initializeSwipeToRefreshListener() {
        if (swipeRefreshLayout != null) {
            int color = AppUtils.getObvomexPrimaryColorCms(getActivity());
            // The same primary color fills all four slots of the refresh spinner's color scheme.
            swipeRefreshLayout.setColorSchemeColors(color, color, color, color);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // If Swipe to Refresh is ON.
                    swipeRefreshLayout.setRefreshing(true);
                    // Set before the task starts, so a scroll during the refresh cannot start a
                    // page fetch in parallel.
                    isLoading = true;
                    // Clears the subscription values held in the shared RefundRequestedList
                    // instance before the list is reloaded.
                    RefundRequestedList.getInstance().clearSubsValuesOnRefresh();
                    // Page "1" is passed explicitly, because the stored response would otherwise
                    // supply its next page.
                    new GetMerchandisePurchaseHistory(SubscriptionHistoryFragment.this).execute(PURCHASE_TYPE, "1");
                }
            });
        }
    }

    /**
     * Update Subscription items
     */
    private void updateSubscriptionItems() {
        // Handle the Empty View
        handleEmptyView();
        // If SwipeLayout is Refreshing then Refresh the Screen
        if (swipeRefreshLayout.isRefreshing()) {
            // handleEmptyView has already run, and its isRefreshing check treats these old rows as
            // about to be dropped. Here they are cleared so page 1 replaces them instead of being
            // appended.
            subscriptionItems.clear();
            swipeRefreshLayout.setRefreshing(false);
        }
        if (subscriptionPurchaseResponse != null) {
            subscriptionItems.addAll(subscriptionPurchaseResponse.getData());
        }
        // The adapter is handed the full accumulated list, not just the new page.
        subscriptionsPHAdapter.notifyData(subscriptionItems);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible is used to show or dismiss the progress dialog when the fragment becomes visible
        isVisible = isVisibleToUser;
        // Becoming visible during a fetch shows the wait dialog, even when the fetch is for a
        // later page. Becoming visible when idle dismisses any dialog left open.
        if (isVisible && getActivity() != null && !getActivity().isFinishing()) {
            if (isLoading) {
                showProgressDialog(R.string.dialog_msg_wait);
            } else {
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }
        }
    }

    /**
     * Handle the empty view if response is empty
     */
    private void handleEmptyView() {
        // Example: a refresh returns an empty page while 10 old rows are shown; isRefreshing is
        // true, so the empty view appears, matching the clear that follows. A later page with 0
        // rows while 10 rows remain keeps the list visible.
        if (subscriptionPurchaseResponse != null) {
            if (subscriptionPurchaseResponse.getData() != null) {
                // A null data list leaves both views as they are. An empty page shows the empty
                // view only when no rows remain to be displayed.
                if (subscriptionPurchaseResponse.getData().size() == 0 && (subscriptionItems.isEmpty() || swipeRefreshLayout.isRefreshing())) {
                    subscriptionRecyclerView.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    subscriptionRecyclerView.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Show the Empty View
     */
    private void showEmptyView() {
        // The null checks let this run even if the views were never bound.
        if (subscriptionRecyclerView != null) {
            subscriptionRecyclerView.setVisibility(View.GONE);
            if (empty_view != null) {
                empty_view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void launchDetail(int position, PurchasedItem purchasedItem) {
        // Navigation only happens for a non-null item and a live, non-finishing activity.
        if (purchasedItem != null && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), SubscriptionPHDetailsActivity.class);
            // The item is sent as a Gson JSON string, so the receiving screen must deserialize it.
            // The row position travels under "pos".
            intent.putExtra("purchased_item", new Gson().toJson(purchasedItem));
            intent.putExtra("refund_from_where", 2);
            intent.putExtra("pos", position);
            startActivity(intent);
        }
    }

    @Override
    public void launchRefundList(int position, PurchasedItem purchasedItem) {
        if (purchasedItem != null && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), RefundDetailActivity.class);
            intent.putExtra("purchased_item", new Gson().toJson(purchasedItem));
            // The refund list sends refund_from_where 0 and flags the subscription source, while
            // the detail screen sends 2.
            intent.putExtra("refund_from_where", 0);
            intent.putExtra("isFromSubscription", true);
            intent.putExtra("pos", position);
            startActivity(intent);
        }
    }

    /***
     * It will get the Subscription page number so that data can be loaded after scroll
     */
    private String getPageNumberSubscription() {
        // Example: a stored response whose pagination next is "3" yields "3". No response, no
        // pagination or a null next yields "1".
        if (subscriptionPurchaseResponse != null && subscriptionPurchaseResponse.getPagination() != null && subscriptionPurchaseResponse.getPagination().getNext() != null) {
            return subscriptionPurchaseResponse.getPagination().getNext();
        }
        return "1";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row whenever the fragment resumes, for example after a detail or refund
        // screen opened here closes.
        if (subscriptionsPHAdapter != null) {
            subscriptionsPHAdapter.notifyDataSetChanged();
        }
    }
}
