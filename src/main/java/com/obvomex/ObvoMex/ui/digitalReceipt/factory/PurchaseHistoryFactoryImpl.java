/*
 * Shared interface of the history factories, each returning one screen.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.factory;

import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

public interface PurchaseHistoryFactoryImpl {
    BaseFragment makePurchaseHistory();
}
