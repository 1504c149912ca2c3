/*
 * Declares the two sides of the merchandise history screen: the presenter is started with the
 * inflated view and hands it back to the view, which sets up its list, refresh gesture and
 * navigation.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.merchandise;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;

public class MerchandiseContract {

    public interface View
    {
        void initializeView(android.view.View view);
        void initializeAdapter(RecyclerView merchandiseRecyclerView);
        void initializeSwipeToRefreshListener();
        void launchDetail(int position,PurchasedItem purchasedItem);
        void launchRefundList(int position, PurchasedItem purchasedItem);
    }

    public interface Presenter
    {
        void startPresenter(android.view.View view);
    }
}
