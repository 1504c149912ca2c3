/*
 * Read-only purchase record with SKU id, name, cost and popup text. No code here assigns the
 * fields, so they keep their defaults unless set by reflection.
 */
package com.obvomex.ObvoMex.api.model.response;

public class AndroidDigitalPurchase {
    private String sku_id;

    private String purchase_name;

    private float cost;

    private String popup_description;

    public String getSku_id() {
        return sku_id;
    }

    public String getPurchase_name() {
        return purchase_name;
    }

    public float getCost() {
        return cost;
    }

    public String getPopup_description() {
        return popup_description;
    }
}
