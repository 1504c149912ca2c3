/*
 * Maps two JSON flags, "enable_purchase_history" and "enable_purchase_history_in_digital_id",
 * through Gson's @SerializedName. Each flag is exposed through a getter and a setter.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.SerializedName;

public class PurchaseHistory{
    @SerializedName("enable_purchase_history")
    private boolean enable_purchase_history;
    /**
     * Because the JSON key is set by the annotation, the field can be renamed without breaking
     * parsing. A key missing from the JSON leaves the flag false.
     */
    @SerializedName("enable_purchase_history_in_digital_id")
    private boolean enable_purchase_history_in_digital_id;

    public boolean isEnable_purchase_history() {
        return enable_purchase_history;
    }

    public void setEnable_purchase_history(boolean enable_purchase_history) {
        this.enable_purchase_history = enable_purchase_history;
    }

    public boolean isEnable_purchase_history_in_digital_id() {
        return enable_purchase_history_in_digital_id;
    }

    public void setEnable_purchase_history_in_digital_id(boolean enable_purchase_history_in_digital_id) {
        this.enable_purchase_history_in_digital_id = enable_purchase_history_in_digital_id;
    }
}
