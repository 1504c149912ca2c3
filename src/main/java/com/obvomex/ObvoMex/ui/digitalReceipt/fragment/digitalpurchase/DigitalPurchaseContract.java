/*
 * Groups the view and presenter interfaces for the digital-purchase screen. The presenter's
 * startPresenter drives the view's setup methods, and the two launch methods open a screen for one
 * item at a list position.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.digitalpurchase;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;

public class DigitalPurchaseContract {

    public interface View {
        void initializeView(android.view.View view);

        void initializeAdapter(RecyclerView recyclerView);

        void initializeSwipeToRefreshListener();

        void launchDetail(int position, PurchasedItem item);

        void launchRefundList(int position, PurchasedItem item);
    }

    public interface Presenter {
        void startPresenter(android.view.View view);
    }
}
