/*
 * Shows "shopify" purchase history as a paged list with pull-to-refresh, loading each page through
 * GetMerchandisePurchaseHistory and taking results through the AsyncTaskListener callbacks. Setup
 * runs from onViewCreated through the presenter into initializeView and then initializeAdapter,
 * which requests page "1" and adds the refresh listener. Scrolling to the bottom requests the next
 * page named in the last response's pagination, while a refresh requests page "1" and replaces the
 * rows. Two fields carry the shared state: the last response (shopifyPurchaseItem) picks the next
 * page and the empty state, and isLoading stops overlapping page requests.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.shopify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.ShopifyPHAdapter;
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

public class ShopifyMerchandiseFragment extends BaseFragment implements ShopifyMerchandiseContract.View, AsyncTaskListener{

    /**
     * Sent as the first argument of every history request made here, with the page number as the
     * second.
     */
    public static final String PURCHASE_TYPE = "shopify";

    /**
     * Rows given to the adapter: created in initializeAdapter, appended to for each page and
     * cleared in place on refresh, with notifyDataSetChanged after each change.
     */
    private List<PurchasedItem> shopify_items = null;
    private ShopifyPHAdapter shopifyPHAdapter = null;
    /**
     * Most recent response, stored even when the request failed; its pagination's next value picks
     * the page to fetch, and its data drives the empty state.
     */
    private PurchaseItemResponse shopifyPurchaseItem = null;
    private RecyclerView shopifyRecyclerView = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private TextView empty_view = null;
    private ProgressBar footer_loader;

    /**
     * Scratch values set by the scroll listener on each downward scroll to test whether the last
     * row is on screen.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True from the start of a request (onPreExecute or a refresh) until the end of onPostExecute;
     * the scroll listener starts no page request while it is set, and setUserVisibleHint uses it
     * to choose between showing and dismissing the wait dialog.
     */
    private boolean isLoading = false;
    /**
     * Last value passed to setUserVisibleHint; when false, a failed request hides the list without
     * any dialog, and onPostExecute leaves the progress indicators as they are.
     */
    private boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.shopify_merchandise_fragment, container, false);
    }

    public static ShopifyMerchandiseFragment newInstance() {
        return new ShopifyMerchandiseFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is made each time the view is created; startPresenter calls back into
        // initializeView, so widget lookups happen only once the view exists.
        ShopifyMerchandisePresenter shopifyMerchandisePresenter = new ShopifyMerchandisePresenter(this);
        shopifyMerchandisePresenter.startPresenter(view);
    }

    @Override
    public void initializeView(View view) {
        shopifyRecyclerView = (RecyclerView) view.findViewById(R.id.shopify_merchandise_items);
        empty_view = (TextView) view.findViewById(R.id.empty_view);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeToRefresh);
        footer_loader = (ProgressBar) view.findViewById(R.id.footer_loader);

        AppUtils.changeIndeterminateProgressColor(getActivity(), footer_loader);

        // Must run after the lookups above, because initializeAdapter starts the first load and
        // adds the refresh listener, and both onPreExecute and that listener use
        // swipeRefreshLayout.
        initializeAdapter(shopifyRecyclerView);

    }

    @Override
    public void initializeAdapter(RecyclerView recyclerView) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        recyclerView.addItemDecoration(new SpacesItemDecoration(16));
        recyclerView.setLayoutManager(linearLayoutManager);
        shopify_items = new ArrayList<>();
        shopifyPHAdapter = new ShopifyPHAdapter(this,getActivity(), shopify_items);
        recyclerView.setAdapter(shopifyPHAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolls are checked; upward scrolls and calls with dy of 0 are
                // ignored.
                if(dy > 0)
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading)
                    {
                        // True once the last adapter row is on screen: for example, 5 visible
                        // children starting at position 15 of 20 rows give 5 + 15 = 20, which is
                        // >= 20.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            // A page is requested only when the last response carries a non-null
                            // next value in its pagination; otherwise nothing is requested.
                            if(shopifyPurchaseItem != null && shopifyPurchaseItem.getPagination() !=null && shopifyPurchaseItem.getPagination().getNext() !=null) {
                                footer_loader.setVisibility(View.VISIBLE);
                                GetMerchandisePurchaseHistory getMerchandisePurchaseHistory = new GetMerchandisePurchaseHistory(ShopifyMerchandiseFragment.this);
                                getMerchandisePurchaseHistory.execute(PURCHASE_TYPE, getPageNumberShopify());
                            }
                        }
                    }
                }
            }
        });

        // First load: with no response stored yet, getPageNumberShopify returns "1".
        GetMerchandisePurchaseHistory getMerchandisePurchaseHistory = new GetMerchandisePurchaseHistory(this);
        getMerchandisePurchaseHistory.execute(PURCHASE_TYPE, getPageNumberShopify());

        initializeSwipeToRefreshListener();
    }

    public void initializeSwipeToRefreshListener() {
        if (swipeRefreshLayout != null) {
            int color=AppUtils.getObvomexPrimaryColorCms(getActivity());
            // The same primary color fills every slot of the spinner's color cycle, so the spinner
            // stays one color.
            swipeRefreshLayout.setColorSchemeColors(color, color, color, color);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);
                    // Set before the request so the scroll listener cannot start a page request
                    // whose rows would be appended to the list being refreshed.
                    isLoading = true;
                    RefundRequestedList.getInstance().clearMerchandiseValuesOnRefresh();
                    GetMerchandisePurchaseHistory getMerchandisePurchaseHistory = new GetMerchandisePurchaseHistory(ShopifyMerchandiseFragment.this);
                    // Always page "1", whatever the stored pagination says; because the layout is
                    // still refreshing when the result arrives, updateShopifyListItems replaces
                    // the rows instead of appending.
                    getMerchandisePurchaseHistory.execute(PURCHASE_TYPE, "1");
                }
            });
        }
    }

    private void updateShopifyListItems() {
        // An empty page shows the empty state only when no rows remain to be displayed.
        handleEmptyView();

        // Still refreshing means this response answers a pull-to-refresh, so the old rows are
        // dropped before the new page is added, and the spinner stops here.
        if (swipeRefreshLayout.isRefreshing()) {
            shopify_items.clear();
            swipeRefreshLayout.setRefreshing(false);
        }
        if(shopifyPurchaseItem != null) {
            shopify_items.addAll(shopifyPurchaseItem.getData());
            shopifyPHAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        // Acts only when the tab becomes visible and the activity is alive: a running load shows
        // the wait dialog again, otherwise the activity's progress dialog is dismissed.
        if (isVisibleToUser && getActivity() != null && !getActivity().isFinishing()) {
            if(isLoading) {
                showProgressDialog(R.string.dialog_msg_wait);
            } else {
                ((BaseActivity)getActivity()).dismissProgressDialog();
            }
        }
    }

    private void handleEmptyView() {
        if(shopifyPurchaseItem != null && shopifyPurchaseItem.getData() != null)
        {
            // The refresh check is needed because updateShopifyListItems clears the old rows only
            // after this check runs. Example: a refresh returns 0 items while 30 old rows are
            // held; refreshing is still true here, so the empty view appears, and the 30 rows are
            // cleared right after.
            if (shopifyPurchaseItem.getData().size() == 0 && (shopify_items.isEmpty() || swipeRefreshLayout.isRefreshing())) {
                shopifyRecyclerView.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
            } else {
                shopifyRecyclerView.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reached when a request fails while the fragment is not visible, so the list is hidden
     * without showing a dialog.
     */
    private void showEmptyView() {
        if (shopifyRecyclerView != null) {
            shopifyRecyclerView.setVisibility(View.GONE);
            if(empty_view != null) empty_view.setVisibility(View.VISIBLE);
        }
    }

    /*
    * Start MerchandisePHDetails activity
    */
    @Override
    public void launchDetail(int pos, PurchasedItem item) {
        // Does nothing for a null item or a missing or finishing activity; the item is passed as
        // Gson JSON under "purchased_item", together with "refund_from_where" 0 and the row
        // position, the same keys launchRefundList uses.
        if(item != null && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), MerchandisePHDetails.class);
            intent.putExtra("purchased_item", new Gson().toJson(item));
            intent.putExtra("refund_from_where", 0);
            intent.putExtra("pos", pos);
            startActivity(intent);
        }
    }

    /*
   * Start Refund detail activity
   */
    @Override
    public void launchRefundList(int pos, PurchasedItem item) {
        // Same guard and extras as launchDetail, but opens RefundDetailActivity.
        if(item != null && getActivity() != null && !getActivity().isFinishing()) {
            Intent refundDetailIntent = new Intent(getActivity(), RefundDetailActivity.class);
            refundDetailIntent.putExtra("purchased_item", new Gson().toJson(item));
            refundDetailIntent.putExtra("refund_from_where", 0);
            refundDetailIntent.putExtra("pos", pos);
            startActivity(refundDetailIntent);
        }
    }

    @Override
    public void onPreExecute() {
        isLoading = true;
        // Compares the stored next page, not the page being requested. A first load (no response
        // yet) gives "1" and a blocking wait dialog, while later pages show only the footer
        // spinner. During a refresh the refresh spinner is already showing, so neither indicator
        // is added.
        if (getPageNumberShopify().equalsIgnoreCase("1")) {
            if (!swipeRefreshLayout.isRefreshing()) {
                showProgressDialog(R.string.dialog_msg_wait);
            }
        } else {
            if (!swipeRefreshLayout.isRefreshing() && footer_loader !=null) {
                footer_loader.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPostExecute(Response response) {
        // Stored before the success check, so a failed response also replaces the pagination that
        // getPageNumberShopify reads.
        shopifyPurchaseItem = (PurchaseItemResponse) response;
        if (response != null && response.isSuccess()) {
            updateShopifyListItems();
        } else {
            // Stops the refresh spinner on any failure, because updateShopifyListItems, which
            // normally stops it, is not reached.
            swipeRefreshLayout.setRefreshing(false);
            if(isVisible) {
                // A null response or error code 41 shows a one-button dialog, and pressing the
                // button closes the activity.
                if(response == null || (response.getRestError() != null && response.getRestError().getErrorCode() == 41)) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener(){
                            @Override
                            public void onDialogAction(String msg, String btnName) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, false);
                    }
                } else if(response.getHttpStatusCode() > 499 && response.getHttpStatusCode() < 600) {
                    // Status codes 500 to 599 show the server error message and a dialog whose
                    // button also closes the activity.
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showMsgServerError(getString(R.string.vr_something_went_wrong));
                        ((BaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                            @Override
                            public void onDialogAction(String msg, String btnName) {
                                getActivity().finish();
                            }
                        }, false);
                    }
                } else {
                    // Any other failure is reported through showResponseError, and the screen
                    // stays open.
                    showResponseError(response);
                }
            } else {
                showEmptyView();
            }
        }
        // Indicators are cleared only while the fragment is visible, but isLoading is reset in
        // every case so the scroll listener can request again.
        if(isVisible && getActivity() != null && !getActivity().isFinishing()) {
            ((BaseActivity)getActivity()).dismissProgressDialog();
            if (footer_loader != null && footer_loader.getVisibility() == View.VISIBLE) {
                footer_loader.setVisibility(View.GONE);
            }
        }
        isLoading = false;
    }

    private String getPageNumberShopify() {
        // Next page from the last response, else "1". For example, after a response whose next
        // value is "3", a scroll to the bottom asks for page "3"; after a response with no next
        // value this returns "1", but the scroll listener does not request it.
        return (shopifyPurchaseItem !=null && shopifyPurchaseItem.getPagination() != null && shopifyPurchaseItem.getPagination().getNext() !=null) ? shopifyPurchaseItem.getPagination().getNext() : "1";
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e("###Ticket fr", "onresume");

        // Rebinds all rows when the screen comes back to the foreground; the adapter is null until
        // the view has been set up.
        if(shopifyPHAdapter != null) {
            shopifyPHAdapter.notifyDataSetChanged();
        }
    }
}
