/*
 * Factory chosen for the PACKAGES type; each call returns a new SubscriptionHistoryFragment to the
 * caller.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.factory;

import com.obvomex.ObvoMex.ui.digitalReceipt.fragment.subscriptions.SubscriptionHistoryFragment;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

public class PackageFactory implements PurchaseHistoryFactoryImpl {

    @Override
    public BaseFragment makePurchaseHistory() {
        return new SubscriptionHistoryFragment();
    }
}
