/*
 * Presenter for the digital-purchase screen. startPresenter only hands the root view to the view's
 * initializeView, which begins all widget setup and the first load.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.digitalpurchase;

import android.view.View;

class DigitalPurchasePresenter implements DigitalPurchaseContract.Presenter {
    private DigitalPurchaseContract.View digitalPurchaseView = null;

    DigitalPurchasePresenter(DigitalPurchaseContract.View digitalPurchaseView) {
        this.digitalPurchaseView = digitalPurchaseView;
    }

    @Override
    public void startPresenter(View view) {

        digitalPurchaseView.initializeView(view);
    }
}
