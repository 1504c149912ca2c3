/*
 * Holds one subscription record. It covers package identity and rank, SKU id, price and payment
 * mode as strings, start and end dates as strings, flags for cancellation, trial, merchandise,
 * auto-renewal and admin creation, a change-plan URL and a list of VipLevels. Every field except
 * is_current_active carries @Expose. Unlike its Response-based siblings it defines no PARSER, so
 * nothing in this class parses JSON into it.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.obvomex.VipLevels;

import java.util.ArrayList;

public class PackageSubscription extends Response {

    @Expose
    private long _id;

    @Expose
    private String device_type;

    @Expose
    private String change_my_plan_url;

    @Expose
    private long package_id;

    @Expose
    private long package_rank;

    @Expose
    private String package_name;

    @Expose
    private String package_type;

    @Expose
    private String sku_id;

    @Expose
    private String price;

    @Expose
    private String payment_mode;

    @Expose
    private String type;

    @Expose
    private String time_period;

    @Expose
    private String start_date;

    @Expose
    private String end_date;

    @Expose
    private boolean is_canceled;
    @Expose
    private boolean change_my_plan_url_embedded;

    @Expose
    private boolean is_in_trial;

    @Expose
    private int trial_remaining_days;
    @Expose
    private boolean merchandise_opted;

    @Expose
    private boolean merchandize;
    @Expose
    private boolean auto_renew;
    @Expose
    private boolean created_by_admin;
    @Expose
    private String auto_renewal_prompt_message;

    @Expose
    private ArrayList<VipLevels> vip_levels;

    private boolean is_current_active;

    public long getPackage_rank() {
        return package_rank;
    }

    public void setPackage_rank(long package_rank) {
        this.package_rank = package_rank;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public boolean isMerchandize() {
        return merchandize;
    }

    public void setMerchandize(boolean merchandize) {
        this.merchandize = merchandize;
    }

    public boolean isMerchandise_opted() {
        return merchandise_opted;
    }

    public void setMerchandise_opted(boolean merchandise_opted) {
        this.merchandise_opted = merchandise_opted;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getTime_period() {
        return time_period;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a stored null or "" both come back as "" and
     * callers always get a non-null string.
     */
    public String getPackage_type() {
        return TextUtils.isEmpty(package_type) ? "" : package_type;
    }

    public boolean isIs_in_trial() {
        return is_in_trial;
    }

    public int getTrial_remaining_days() {
        return trial_remaining_days;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    /**
     * Only null is replaced here. An empty string passes through unchanged, which gives the same
     * "" result as getPackage_type.
     */
    public String getDevice_type() {
        return device_type == null ? "" : device_type;
    }

    /**
     * getPackageID and getProduct_sku_id return package_id and sku_id under names that differ from
     * the fields, so a search by field name will miss them.
     */
    public long getPackageID() {
        return package_id;
    }

    public String getProduct_sku_id() {
        return sku_id;
    }

    public long get_id() {
        return _id;
    }

    public boolean isIs_canceled() {
        return is_canceled;
    }

    public String getChange_my_plan_url() {
        return change_my_plan_url;
    }

    public boolean isAuto_renew() {
        return auto_renew;
    }

    public boolean isChange_my_plan_url_embedded() {
        return change_my_plan_url_embedded;
    }

    public String getAuto_renewal_prompt_message() {
        return auto_renewal_prompt_message;
    }

    public boolean isCreated_by_admin() {
        return created_by_admin;
    }

    public boolean isIs_current_active() {
        return is_current_active;
    }
}
