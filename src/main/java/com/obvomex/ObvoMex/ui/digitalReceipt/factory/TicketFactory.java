/*
 * Factory chosen for TICKET; each call returns a new TicketHistoryFragment to
 * PurchaseHistoryFactory's callers.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.factory;

import com.obvomex.ObvoMex.ui.digitalReceipt.fragment.tickets.TicketHistoryFragment;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

public class TicketFactory  implements PurchaseHistoryFactoryImpl {
    @Override
    public BaseFragment makePurchaseHistory() {
        return new TicketHistoryFragment();
    }
}
