/*
 * Defines the pair that sets up the purchase list screen: a presenter started with the root view,
 * and a view that binds widgets, builds the list, adds pull-to-refresh and opens screens for a
 * tapped purchase.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.shopify;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;

public interface ShopifyMerchandiseContract {
    interface Presenter{
        void startPresenter(android.view.View view);
    }

    interface View{
        void initializeView(android.view.View view);

        void initializeAdapter(RecyclerView recyclerView);

        void initializeSwipeToRefreshListener() ;

        void launchDetail(int pos, PurchasedItem purchasedItem);

        void launchRefundList(int pos, PurchasedItem purchasedItem);

    }
}
