/*
 * Describes a subscription package: general text and ranking fields, one group of enabled, amount,
 * fulfilment and sizes fields per billing period (monthly, annual, season pass, fixed period), and
 * nested TrialData, Platform and Plan objects, all handed to parseGson. On top of that it carries
 * selection state that client code sets afterwards, chiefly selected_plan_type and
 * skuInfoDataList. getSelectedPlanSKU joins the two by finding the SKU whose type equals the
 * selected plan type, and the selected-plan getters read their values from that SKU.
 * setSkuInfoDataList therefore has to be called before any of those getters.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.text.TextUtils;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.List;

import org.json.JSONObject;

public class PackagePlans extends Response {

    /**
     * TYPE_TRIAL and TYPE_MONTHLY share 0, and TYPE_YEARLY and TYPE_REGULAR share 1. A switch can
     * use only one name from each pair, since both as labels would be a duplicate case;
     * getSelected_plan_type_for_ga uses the monthly and yearly names.
     */
    public final static int TYPE_TRIAL = 0;
    public final static int TYPE_MONTHLY = 0;
    public final static int TYPE_YEARLY = 1;
    public final static int TYPE_SEASON_PASS = 2;
    public final static int TYPE_FIXED = 3;
    public final static int TYPE_REGULAR = 1;


    public static final APIParsingModule<PackagePlans> PARSER = new APIParsingModule<PackagePlans>() {
        @Override
        public final PackagePlans parse(RequestType type, JSONObject json, RestError error) {
            return parseGson(json, error, PackagePlans.class);
        }
    };

    private long _id;

    private String tnc;

    private String package_type;
    private String buy_now;
    private long package_rank;
    private String description_text;
    private String description;
    private String paid_description;
    private boolean enabled_for_iap;
    /**
     * is_active is kept as a string, not a boolean, and getIs_active returns it unchanged.
     */
    private String is_active;


    private String title;
    private boolean monthly_enabled;
    private double monthly_amount;
    private boolean monthly_merchandise_fulfillment;
    private boolean monthly_include_sizes;
    TrialData trial;
    Platform platform;

    private boolean annually_enabled;
    private double annually_amount;
    private boolean annually_merchandise_fulfillment;
    private boolean annually_include_sizes;


    private boolean season_pass_enabled;
    private String season_pass_label;
    private double season_pass_amount;
    private String custom_days;
    private boolean season_pass_merchandise_fulfillment;
    private boolean season_pass_include_sizes;


    private boolean fixed_period_enabled;
    private String fixed_period_label;
    private double fixed_period_amount;
    private boolean fixed_period_merchandise_fulfillment;
    private boolean fixed_period_include_sizes;
    private String fixed_period_start_date;
    private String fixed_period_end_date;
    private String auto_renewal_prompt_message;
    Plan plan;


    /**
     * Chosen by client code and compared with PlanSKUInfoData.getType in getSelectedPlanSKU.
     * getSelected_plan_type_for_ga matches it against the TYPE_ constants.
     */
    private int selected_plan_type;
    private double selected_plan_price;
    /**
     * Independent of selected_plan_type; in this class only its getter and setter touch it.
     */
    private int selected_sku_type;

    public String getAuto_renewal_prompt_message() {
        return auto_renewal_prompt_message;
    }

    /**
     * Searched by getSelectedPlanSKU and replaced through setSkuInfoDataList.
     */
    private List<PlanSKUInfoData> skuInfoDataList;

    public int getSelected_plan_type() {
        return selected_plan_type;
    }

    /**
     * Maps the selected plan type to a label; for example, 2 gives "season pass". Any value
     * outside 0 to 3 matches no case and returns the empty string.
     */
    public String getSelected_plan_type_for_ga() {

        String type = "";
        switch (selected_plan_type) {
            case TYPE_MONTHLY:
                type = "Monthly";
                break;
            case TYPE_YEARLY:
                type = "Yearly";
                break;
            case TYPE_SEASON_PASS:
                type = "season pass";
                break;
            case TYPE_FIXED:
                type = "Fixed";
                break;
        }

        return type;
    }

    public void setSelected_plan_type(int selected_plan_type) {
        this.selected_plan_type = selected_plan_type;
    }

    public long get_id() {
        return _id;
    }

    public String getPackage_type() {
        return package_type;
    }

    public String getTitle() {
        return title;
    }

    public boolean getMonthly_enabled() {
        return monthly_enabled;
    }

    public double getMonthly_amount() {
        return monthly_amount;
    }

    public boolean isMonthly_merchandise_fulfillment() {
        return monthly_merchandise_fulfillment;
    }

    public boolean isMonthly_include_sizes() {
        return monthly_include_sizes;
    }

    public boolean getAnnually_enabled() {
        return annually_enabled;
    }

    public double getAnnually_amount() {
        return annually_amount;
    }

    public boolean getAnnually_merchandise_fulfillment() {
        return annually_merchandise_fulfillment;
    }

    public boolean getAnnually_include_sizes() {
        return annually_include_sizes;
    }

    public boolean getSeason_pass_enabled() {
        return season_pass_enabled;
    }

    public String getSeason_pass_label() {
        return season_pass_label;
    }

    public double getSeason_pass_amount() {
        return season_pass_amount;
    }

    public String getCustom_days() {
        return custom_days;
    }

    public boolean getSeason_pass_merchandise_fulfillment() {
        return season_pass_merchandise_fulfillment;
    }

    public boolean getSeason_pass_include_sizes() {
        return season_pass_include_sizes;
    }

    public boolean getFixed_period_enabled() {
        return fixed_period_enabled;
    }

    public String getFixed_period_label() {
        return fixed_period_label;
    }

    public double getFixed_period_amount() {
        return fixed_period_amount;
    }

    public boolean getFixed_period_merchandise_fulfillment() {
        return fixed_period_merchandise_fulfillment;
    }

    public boolean getFixed_period_include_sizes() {
        return fixed_period_include_sizes;
    }

    public String getFixed_period_start_date() {
        return fixed_period_start_date;
    }

    public String getFixed_period_end_date() {
        return fixed_period_end_date;
    }

    public String getTnc() {
        return tnc;
    }


    public Platform getPlatform() {
        return platform;
    }

    public TrialData getTrial() {
        return trial;
    }

    public Plan getPlan() {
        return plan;
    }

    public String getBuy_now() {
        return buy_now;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_text() {
        return description_text;
    }

    public long getPackage_rank() {
        return package_rank;
    }

    public String getIs_active() {
        return is_active;
    }

    public boolean getEnabled_for_iap() {
        return enabled_for_iap;
    }

    /**
     * Prefers the store price string from the selected SKU. When that string is null or empty, it
     * falls back to "$" followed by the SKU's getPrice value, so an empty store price with a price
     * of 4.99 gives "$4.99". With no matching SKU it returns "". Each getSelectedPlanSKU call
     * rescans the list, so one call here can scan it up to three times.
     */
    public String getSelected_plan_price() {
        if (getSelectedPlanSKU() != null) {
            return TextUtils.isEmpty(getSelectedPlanSKU().getPlayStoreprice()) ? "$" + getSelectedPlanSKU().getPrice() : getSelectedPlanSKU().getPlayStoreprice();
        } else
            return "";
    }

    /**
     * Like the price and status getters, returns "" rather than null when no SKU matches the
     * selected plan type.
     */
    public String getSelected_plan_Lable() {
        if (getSelectedPlanSKU() != null) {
            return getSelectedPlanSKU().getLable();
        } else
            return "";
    }

    public String getSelected_plan_Status() {
        if (getSelectedPlanSKU() != null) {
            return getSelectedPlanSKU().getStatus();
        } else
            return "";
    }

    public void setSelected_plan_price(double selected_plan_price) {
        this.selected_plan_price = selected_plan_price;
    }

    /**
     * The trial helpers fall back to false, 0 or "" when the package has no trial object, so
     * callers can read them without a null check.
     */
    public boolean isTrialEnable() {
        return getTrial() != null ? getTrial().getEnabled() : false;
    }

    public int getTrialDays() {
        return getTrial() != null ? getTrial().getDays() : 0;
    }

    public String getTrialDescriptionText() {
        return getTrial() != null ? getTrial().getDescription_text() : "";
    }

    public String getTrialTitle() {
        return getTrial() != null ? getTrial().getTitle() : "";
    }

    public String getTrialtnc() {
        return getTrial() != null ? getTrial().getTnc() : "";
    }

    public List<PlanSKUInfoData> getSkuInfoDataList() {
        return skuInfoDataList;
    }

    public void setSkuInfoDataList(List<PlanSKUInfoData> skuInfoDataList) {
        this.skuInfoDataList = skuInfoDataList;
    }

    /**
     * Linear scan that returns the first SKU whose type equals selected_plan_type, so when two
     * SKUs share a type the later one is never returned. Returns null when none match. The list
     * must be set first, because the loop iterates it directly.
     */
    public PlanSKUInfoData getSelectedPlanSKU() {
        for (PlanSKUInfoData planSKUInfoData : getSkuInfoDataList()) {
            if (planSKUInfoData.getType() == getSelected_plan_type()) {
                return planSKUInfoData;
            }
        }
        return null;
    }

    public int getSelected_sku_type() {
        return selected_sku_type;
    }

    public void setSelected_sku_type(int selected_sku_type) {
        this.selected_sku_type = selected_sku_type;
    }

    /**
     * Filled from the package's trial object. PackagePlans exposes its fields through the getTrial
     * helpers, which add defaults when the object is absent.
     */
    public static class TrialData {
        private boolean enabled;
        private int days;
        private String title;
        private String description_text;
        private String tnc;

        public boolean getEnabled() {
            return enabled;
        }

        public int getDays() {
            return days;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription_text() {
            return description_text;
        }

        public String getTnc() {
            return tnc;
        }
    }

    /**
     * Three flags, one per client platform named by its field, returned as-is by the getters.
     */
    public static class Platform {
        private boolean web;
        private boolean android;
        private boolean ios;

        public boolean isWeb() {
            return web;
        }

        public boolean isAndroid() {
            return android;
        }

        public boolean isIos() {
            return ios;
        }
    }

    /**
     * Holds one PlanSKUInfoData per billing period, named to match the period field groups of
     * PackagePlans. getSelectedPlanSKU searches skuInfoDataList, not these fields.
     */
    public static class Plan {
        PlanSKUInfoData monthly;
        PlanSKUInfoData annually;
        PlanSKUInfoData season_pass;
        PlanSKUInfoData fixed_period;

        public PlanSKUInfoData getMonthly() {
            return monthly;
        }

        public PlanSKUInfoData getAnnually() {
            return annually;
        }

        public PlanSKUInfoData getSeason_pass() {
            return season_pass;
        }

        public PlanSKUInfoData getFixed_period() {
            return fixed_period;
        }
    }

    public String getPaid_description() {
        return paid_description;
    }

}
