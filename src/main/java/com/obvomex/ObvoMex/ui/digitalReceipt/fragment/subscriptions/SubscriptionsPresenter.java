/*
 * Keeps the view it was built with. When started with the inflated root view, it passes that view
 * straight to initializeView, which performs all of the screen's setup.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.subscriptions;

import android.view.View;

class SubscriptionsPresenter implements SubscriptionsContract.Presenter {

    private SubscriptionsContract.View subscriptionView = null;

    SubscriptionsPresenter(SubscriptionsContract.View view) {
        subscriptionView = view;
    }


    @Override
    public void startPresenter(View view) {
        subscriptionView.initializeView(view);
    }
}
