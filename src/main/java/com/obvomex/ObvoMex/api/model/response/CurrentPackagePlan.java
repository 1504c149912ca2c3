/*
 * Holds the user's current package plan as a mutable bean in which each field has a plain getter
 * and setter. The one derived check, isSubscription, classifies the plan from its numeric type
 * code alone. The fixed period's start and end dates are kept as raw strings and are not parsed
 * here, so callers must convert them.
 */
package com.obvomex.ObvoMex.api.model.response;

public class CurrentPackagePlan extends Response {
    /**
     * Plan type code read by isSubscription. As an int field it starts at 0, so a plan whose type
     * was never set already reports as a subscription.
     */
    private int type;
    /**
     * Cancellation is tracked apart from type, so a canceled plan of type 1 still returns true
     * from isSubscription.
     */
    private boolean isCanceled;

    private String payment_mode;
    private long package_rank;
    private boolean is_in_trial;
    private long package_id;
    private String sku_Id;

    private boolean isMerchandiseEnable;

    private String fixed_period_start_date;
    private String fixed_period_end_date;

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public long getPackage_rank() {
        return package_rank;
    }

    public void setPackage_rank(long package_rank) {
        this.package_rank = package_rank;
    }

    public boolean isIs_in_trial() {
        return is_in_trial;
    }

    public void setIs_in_trial(boolean is_in_trial) {
        this.is_in_trial = is_in_trial;
    }

    public long getPackage_id() {
        return package_id;
    }

    public void setPackage_id(long package_id) {
        this.package_id = package_id;
    }

    public String getSku_Id() {
        return sku_Id;
    }

    public void setSku_Id(String sku_Id) {
        this.sku_Id = sku_Id;
    }

    public boolean isMerchandiseEnable() {
        return isMerchandiseEnable;
    }

    public void setMerchandiseEnable(boolean merchandiseEnable) {
        isMerchandiseEnable = merchandiseEnable;
    }

    public String getFixed_period_start_date() {
        return fixed_period_start_date;
    }

    public void setFixed_period_start_date(String fixed_period_start_date) {
        this.fixed_period_start_date = fixed_period_start_date;
    }

    public String getFixed_period_end_date() {
        return fixed_period_end_date;
    }

    public void setFixed_period_end_date(String fixed_period_end_date) {
        this.fixed_period_end_date = fixed_period_end_date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    // Plan types 0, 1 and 2 count as subscriptions
    public boolean isSubscription() {
        // Any other code, such as 3 or -1, returns false. No other field is read, so trial or
        // cancel state never changes the answer.
        return type == 0 || type == 1 || type == 2;
    }
}
