/*
 * Declares the two roles of the tickets screen: a view that binds widgets, the list and
 * navigation, and a presenter whose single startPresenter call begins that setup.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.tickets;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;

public class TicketsContract {
    public interface View {
        void initializeView(android.view.View parentView);

        void launchDetail(int pos, PurchasedItem item);

        void initializeAdapter(RecyclerView merchRecyclerView);

        void launchRefundList(int pos, PurchasedItem item);

        void initializeSwipeToRefreshListener();

    }
    public interface Presenter{
        void startPresenter(android.view.View parentView);
    }
}
