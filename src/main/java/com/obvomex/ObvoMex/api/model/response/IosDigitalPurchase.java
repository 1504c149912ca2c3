/*
 * Carries one in-app purchase option: its SKU, display name, popup description and cost. Only
 * getters are declared, and nothing in the class writes the fields.
 */
package com.obvomex.ObvoMex.api.model.response;

public class IosDigitalPurchase {
    private float cost;
    private String popup_description;
    private String purchase_name;
    private String sku_id;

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
