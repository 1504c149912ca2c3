/*
 * Presenter for the merchandise history screen; starting it only passes the inflated view back to
 * the view side, which sets itself up.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.merchandise;

import android.view.View;

class MerchandisePresenter implements MerchandiseContract.Presenter {

    private MerchandiseContract.View merchandiseView = null;

    MerchandisePresenter(MerchandiseContract.View view) {
        merchandiseView = view;
    }

    @Override
    public void startPresenter(View view) {
        merchandiseView.initializeView(view);
    }
}
