package com.obvomex.ObvoMex.dao;

/**
 * A purchase the store reports for the user, as the server needs it to restore the subscription:
 * its token, subscription type, product name and package.
 */
public class PurchaseDetails {

    private final String purchaseToken;
    private final int subscriptionType;
    private final String subs_name;
    private final int package_id;

    public PurchaseDetails(String purchaseToken, int subscriptionType, String subs_name, int package_id) {
        this.purchaseToken = purchaseToken;
        this.subscriptionType = subscriptionType;
        this.subs_name = subs_name;
        this.package_id = package_id;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getSubscriptionType() {
        return subscriptionType;
    }

    public String getSubs_name() {
        return subs_name;
    }

    public int getPackage_id() {
        return package_id;
    }
}
