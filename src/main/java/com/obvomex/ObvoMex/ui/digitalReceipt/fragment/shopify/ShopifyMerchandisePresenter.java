/*
 * Presenter that keeps the view it was built with; starting it only passes the root view to that
 * view's initializeView, which in the fragment goes on to build the list and start the first load.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.fragment.shopify;

import android.view.View;

public class ShopifyMerchandisePresenter implements ShopifyMerchandiseContract.Presenter{

private ShopifyMerchandiseContract.View shopifyListView = null;

    ShopifyMerchandisePresenter(ShopifyMerchandiseContract.View _shopifyListView) {
        shopifyListView = _shopifyListView;
    }

    @Override
    public void startPresenter(View view) {
        shopifyListView.initializeView(view);
    }
}
