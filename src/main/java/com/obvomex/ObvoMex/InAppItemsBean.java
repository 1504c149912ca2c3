/*
 * Keeps one lazily created holder for the purchased-items map, keyed by string. setPurchasedItems
 * stores the map reference as given, and getPurchasedItems returns null until the first set.
 */
package com.obvomex.ObvoMex;

import java.util.HashMap;

public class InAppItemsBean {

    private static InAppItemsBean inAppItemsBean;

    private HashMap<String, BillingManager.Sku> hashMapPurchasedItems;

    private InAppItemsBean(){

    }

    public static InAppItemsBean getInstance() {
        if (inAppItemsBean == null) {
            inAppItemsBean = new InAppItemsBean();
        }
        return inAppItemsBean;
    }

    public  void setPurchasedItems(HashMap<String, BillingManager.Sku> hashMapPurchasedItems) {
        this.hashMapPurchasedItems = hashMapPurchasedItems;
    }

    public  HashMap<String, BillingManager.Sku> getPurchasedItems(){
        return hashMapPurchasedItems;
    }
}
