/*
 * Groups the SKU entry for each billing option of a package and selects one by the same 0 to 3
 * plan-type numbers that PackagePlan.getPackagePrice uses.
 */
package com.obvomex.ObvoMex.api.model.response.newsubscriptionflow;

import java.io.Serializable;

public class Plan implements Serializable {
    private PlanSkus monthly;
    private PlanSkus annually;
    private PlanSkus season_pass;
    private PlanSkus fixed_period;

    public PlanSkus getMonthly() {
        return monthly;
    }

    public void setMonthly(PlanSkus monthly) {
        this.monthly = monthly;
    }

    public PlanSkus getAnnually() {
        return annually;
    }

    public void setAnnually(PlanSkus annually) {
        this.annually = annually;
    }

    public PlanSkus getSeason_pass() {
        return season_pass;
    }

    public void setSeason_pass(PlanSkus season_pass) {
        this.season_pass = season_pass;
    }

    public PlanSkus getFixed_period() {
        return fixed_period;
    }

    public void setFixed_period(PlanSkus fixed_period) {
        this.fixed_period = fixed_period;
    }

    /**
     * 0 gives monthly, 1 annually, 2 season_pass and 3 fixed_period. Any other number, such as 4,
     * returns null, and so does an option the JSON left out.
     */
    public PlanSkus getSelectedPlan(int i) {
        switch (i){
            case 0:
                return monthly;
            case 1:
                return  annually;
            case 2:
                return season_pass;
            case 3:
                return fixed_period;
            default:
                return null;
        }
    }
}
