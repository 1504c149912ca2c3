/*
 * Factory chosen for SHOPIFY_MERCHANDISE; each call returns a new ShopifyMerchandiseFragment to
 * the caller.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.factory;

import com.obvomex.ObvoMex.ui.digitalReceipt.fragment.shopify.ShopifyMerchandiseFragment;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

public class SopifyMerchandiseFactory implements PurchaseHistoryFactoryImpl {
    @Override
    public BaseFragment makePurchaseHistory() {
        return new ShopifyMerchandiseFragment();
    }
}
