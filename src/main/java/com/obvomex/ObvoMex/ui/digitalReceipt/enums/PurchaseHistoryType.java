/*
 * The kinds of purchase history that PurchaseHistoryFactory maps to factories.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.enums;

public enum PurchaseHistoryType {
    MERCHANDISE, TICKET, PACKAGES,SHOPIFY_MERCHANDISE,DIGITAL_PURCHASE
}
