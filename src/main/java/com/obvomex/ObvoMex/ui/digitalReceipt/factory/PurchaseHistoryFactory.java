/*
 * Maps a PurchaseHistoryType to the factory that builds that type's history fragment, giving
 * callers one static entry point. Each call allocates a new factory.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.factory;

import com.obvomex.ObvoMex.ui.digitalReceipt.enums.PurchaseHistoryType;

public class PurchaseHistoryFactory {
    /**
     * Not instantiable; only createFactory is used.
     */
    private PurchaseHistoryFactory() {}

    public static PurchaseHistoryFactoryImpl createFactory(PurchaseHistoryType purchaseHistoryType) {
        switch (purchaseHistoryType) {
            case MERCHANDISE:
                return new MerchandiseFactory();
            case TICKET:
                return new TicketFactory();
            case PACKAGES:
                return new PackageFactory();

            case SHOPIFY_MERCHANDISE:
                return new SopifyMerchandiseFactory();
            case DIGITAL_PURCHASE:
                   return new DigitalPurchaseFactory();


            // Each current constant has its own case, so this branch matters only for a constant
            // added later without one.
            default:
                return new MerchandiseFactory();
        }
    }
}
