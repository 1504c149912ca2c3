/*
 * Factory chosen for MERCHANDISE and as PurchaseHistoryFactory's default case; each call returns a
 * new MerchandiseHistoryFragment.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.factory;

import com.obvomex.ObvoMex.ui.digitalReceipt.fragment.merchandise.MerchandiseHistoryFragment;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

public class MerchandiseFactory implements PurchaseHistoryFactoryImpl {
    @Override
    public BaseFragment makePurchaseHistory() {
        return new MerchandiseHistoryFragment();
    }
}
