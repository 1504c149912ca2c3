/*
 * Factory chosen for DIGITAL_PURCHASE; each call builds a new DigitalPurchaseHistoryFragment for
 * PurchaseHistoryFactory's callers.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.factory;

import com.obvomex.ObvoMex.ui.digitalReceipt.fragment.digitalpurchase.DigitalPurchaseHistoryFragment;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

public class DigitalPurchaseFactory implements PurchaseHistoryFactoryImpl {
    @Override
    public BaseFragment makePurchaseHistory() {
        return new DigitalPurchaseHistoryFragment();
    }
}
