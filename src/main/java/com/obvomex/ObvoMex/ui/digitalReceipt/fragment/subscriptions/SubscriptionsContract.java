/*
 * Defines the contract for the subscriptions screen. The view exposes its setup steps and
 * navigation to the detail and refund screens, and the presenter exposes one start call that
 * receives the inflated root view.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.subscriptions;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;

public class SubscriptionsContract {

    public interface View {

        void initializeView(android.view.View view);

        void initializeAdapter(RecyclerView recyclerView);

        void initializeSwipeToRefreshListener();

        void launchDetail(int position, PurchasedItem purchasedItem);

        void launchRefundList(int position, PurchasedItem purchasedItem);
    }

    public interface Presenter{
        void startPresenter(android.view.View view);
    }
}
