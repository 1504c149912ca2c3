/*
 * Single callback that delivers PurchaseDetails once purchase information has been obtained.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.dao.PurchaseDetails;

public interface GetPurchasesCallback {
    void gotPurchasesInformationCallback(PurchaseDetails purchaseDetails);
}
