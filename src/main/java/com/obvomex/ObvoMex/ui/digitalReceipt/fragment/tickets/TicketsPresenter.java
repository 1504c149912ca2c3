/*
 * Passes the root view to the tickets view's initializeView; it keeps no other state and does no
 * work of its own.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.tickets;

import android.view.View;

class TicketsPresenter implements TicketsContract.Presenter {
    private TicketsContract.View ticketsView = null;
    TicketsPresenter(TicketsContract.View ticketsView){
        this.ticketsView = ticketsView;
    }

    @Override
    public void startPresenter(View parentView) {
        ticketsView.initializeView(parentView);
    }
}
