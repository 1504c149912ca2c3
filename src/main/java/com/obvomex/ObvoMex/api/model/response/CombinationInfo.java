/*
 * Plain Gson-bound inventory figures for one combination, plus one client-side flag; the class
 * does not extend Response and has no parser of its own.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CombinationInfo {
    /**
     * The numbers are boxed Integer, so a key missing from the JSON leaves null rather than 0;
     * getters may return null, and unboxing the result needs a null check.
     */
    @Expose
    @SerializedName("_id")
    private Integer id;

    @Expose
    @SerializedName("total_remaining_inventory")
    private Integer totalRemainingInventory;

    @Expose
    @SerializedName("remaining_combination_per_user")
    private Integer remainingCombinationPerUser;

    private boolean disableAvailableQuantities;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTotalRemainingInventory() {
        return totalRemainingInventory;
    }

    public void setTotalRemainingInventory(Integer totalRemainingInventory) {
        this.totalRemainingInventory = totalRemainingInventory;
    }

    public Integer getRemainingCombinationPerUser() {
        return remainingCombinationPerUser;
    }

    public void setRemainingCombinationPerUser(Integer remainingCombinationPerUser) {
        this.remainingCombinationPerUser = remainingCombinationPerUser;
    }

    public boolean isDisableAvailableQuantities() {
        return disableAvailableQuantities;
    }

    public void setDisableAvailableQuantities(boolean disableAvailableQuantities) {
        this.disableAvailableQuantities = disableAvailableQuantities;
    }
}
