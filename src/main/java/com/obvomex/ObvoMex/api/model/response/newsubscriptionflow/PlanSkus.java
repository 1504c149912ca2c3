/*
 * Holds a plan's two Android store product identifiers, a regular one and a trial one, as a
 * Serializable value object read and written only through plain getters and setters.
 */
package com.obvomex.ObvoMex.api.model.response.newsubscriptionflow;

import java.io.Serializable;

public class PlanSkus implements Serializable {
    private String android_sku;
    private String android_trial_sku;

    public String getAndroid_sku() {
        return android_sku;
    }

    public void setAndroid_sku(String android_sku) {
        this.android_sku = android_sku;
    }

    public String getAndroid_trial_sku() {
        return android_trial_sku;
    }

    public void setAndroid_trial_sku(String android_trial_sku) {
        this.android_trial_sku = android_trial_sku;
    }
}
