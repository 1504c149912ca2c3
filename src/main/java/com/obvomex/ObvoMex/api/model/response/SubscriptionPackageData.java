/*
 * Package description for a subscription screen: titles and labels for upgrading or downgrading,
 * show and required flags for gender and location, and a list of package plans that each hold SKU
 * entries. On top of the parsed data it answers three questions: whether to offer a change of
 * subscription level, which SKU entry matches a given plan UUID, and what type to record for the
 * current plan. All three walk package_plans in list order and stop at the first match.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.List;

import org.json.JSONObject;

public class SubscriptionPackageData extends Response {
    // Note that Gson uses reflections to parse an object. Therefore, these fields usually look
    // as if they are useless.

    @Expose
    private long package_rank;
    @Expose
    private long id;
    @Expose
    private String page_title;
    /**
     * Unlike the other fields this one is public, so it can be read or written directly as well as
     * read through isPackage_created; it has no setter.
     */
    @Expose
    public boolean package_created;
    @Expose
    private String package_page_title_label;
    @Expose
    private String package_downgrade_description_text;
    @Expose
    private String package_upgrade_description_text;
    @Expose
    private String package_downgrade_title_label;
    @Expose
    private String package_upgrade_title_label;
    @Expose
    private boolean package_state;
    @Expose
    private String label_text;
    @Expose
    private boolean gender_show;
    @Expose
    private boolean gender_required;
    @Expose
    private boolean location_show;
    @Expose
    private boolean location_required;
    /**
     * Null when the key is absent; showChangeSubscriptionLevel then returns false, and the two
     * lookup methods return without a result.
     */
    @Expose
    private List<PackagePlans> package_plans;

    public long getPackage_rank() {
        return package_rank;
    }

    public void setPackage_rank(long package_rank) {
        this.package_rank = package_rank;
    }

    public boolean isPackage_created() {
        return package_created;
    }

    public long getId() {
        return id;
    }

    public String getPage_title() {
        return page_title;
    }

    public String getPackage_page_title_label() {
        return package_page_title_label;
    }

    public String getPackage_downgrade_description_text() {
        return package_downgrade_description_text;
    }

    public String getPackage_upgrade_description_text() {
        return package_upgrade_description_text;
    }

    public String getPackage_downgrade_title_label() {
        return package_downgrade_title_label;
    }

    public String getPackage_upgrade_title_label() {
        return package_upgrade_title_label;
    }

    public boolean isPackage_state() {
        return package_state;
    }

    public String getLabel_text() {
        return label_text;
    }

    public boolean isGender_show() {
        return gender_show;
    }

    public boolean isGender_required() {
        return gender_required;
    }

    public boolean isLocation_show() {
        return location_show;
    }

    public boolean isLocation_required() {
        return location_required;
    }

    public List<PackagePlans> getPackage_plans() {
        return package_plans;
    }

    public void setPackage_plans(List<PackagePlans> package_plans) {
        this.package_plans = package_plans;
    }

    /**
     * Decides from the plan count: null gives false, two or more plans give true, and zero or one
     * plan is left to checkDifferentSubLevels, which counts the billing options on the first plan.
     */
    public boolean showChangeSubscriptionLevel() {
        boolean showChangeSubscription;

        if (package_plans == null) {
            showChangeSubscription = false;
        } else if (package_plans.size() > 1) {
            showChangeSubscription = true;
        } else {
            showChangeSubscription = checkDifferentSubLevels();
        }
        return showChangeSubscription;
    }

    /**
     * Counts how many of the first plan's four flags (monthly, annually, season pass, fixed
     * period) are on and returns true when more than one is; monthly and annually both on gives 2
     * and true, while an empty list or a null first entry gives 0 and false.
     */
    private boolean checkDifferentSubLevels() {
        boolean changeSubcriptionLevels;
        int numberOfDiffSubLevels = 0;
        List<PackagePlans> plans = getPackage_plans();
        if (plans != null && plans.size() > 0) {
            PackagePlans packagePlan = getPackage_plans().get(0);
            if (packagePlan != null) {
                if (packagePlan.getMonthly_enabled()) {
                    numberOfDiffSubLevels++;
                }
                if (packagePlan.getAnnually_enabled()) {
                    numberOfDiffSubLevels++;
                }
                if (packagePlan.getSeason_pass_enabled()) {
                    numberOfDiffSubLevels++;
                }
                if (packagePlan.getFixed_period_enabled()) {
                    numberOfDiffSubLevels++;
                }
            }
        }
        changeSubcriptionLevels = numberOfDiffSubLevels > 1;
        return changeSubcriptionLevels;

    }


    /**
     * Finds the first package whose id equals packageId, then the first of its SKU entries for
     * which isSamePlan(planUuid) holds, and copies that entry's type into currentPackagePlan,
     * which is changed in place, only when packageState is exactly "Active". Null package entries
     * are skipped, and when nothing matches currentPackagePlan is left untouched.
     */
    public void setCurrentPlan(long packageId, String planUuid, String packageState,
                               CurrentPackagePlan currentPackagePlan) {
        final List<PackagePlans> data = getPackage_plans();
        if (data != null) {
            for (PackagePlans packagePlans : data) {
                if (packagePlans != null && packagePlans.get_id() == packageId) {
                    List<PlanSKUInfoData> planSkuInfoDatas = packagePlans.getSkuInfoDataList();
                    if (planSkuInfoDatas != null && planSkuInfoDatas.size() > 0) {
                        for (PlanSKUInfoData pl : planSkuInfoDatas) {
                            if (pl.isSamePlan(planUuid)) {
                                // The comparison is case-sensitive, and packageState must be
                                // non-null once a matching SKU entry is found, or equals throws
                                // NullPointerException.
                                if (packageState.equals("Active")) {
                                    currentPackagePlan.setType(pl.getType());
                                }
                                return;
                            }
                        }
                    }
                    // Only the first package with a matching id is considered.
                    return;
                }
            }
        }

    }

    /**
     * Returns a new CurrentPackagePlan built from the first SKU entry, across all packages in list
     * order, that matches planUuid, or null when planUuid is null, package_plans is null or
     * nothing matches. Each package entry is dereferenced directly here, so the list must hold no
     * null entries.
     */
    public CurrentPackagePlan getSelectedSubscriptionSKUId(String planUuid) {
        final List<PackagePlans> data = getPackage_plans();
        CurrentPackagePlan currentPackagePlan = new CurrentPackagePlan();
        if (planUuid == null) {
            return null;
        }
        if (data != null) {
            for (PackagePlans packagePlans : data) {
                List<PlanSKUInfoData> planSkuInfoDatas = packagePlans.getSkuInfoDataList();
                if (planSkuInfoDatas != null && planSkuInfoDatas.size() > 0) {
                    for (PlanSKUInfoData pl : planSkuInfoDatas) {
                        if (pl.isSamePlan(planUuid)) {
                            // The SKU id stored is the planUuid passed in; the package id and the
                            // fixed-period start and end dates come from the enclosing package,
                            // and the merchandise flag and type come from the matching SKU entry.
                            currentPackagePlan.setPackage_id(packagePlans.get_id());
                            currentPackagePlan.setSku_Id(planUuid);
                            currentPackagePlan.setMerchandiseEnable(pl.isMerchandiseEnable());
                            currentPackagePlan.setFixed_period_start_date(packagePlans.getFixed_period_start_date());
                            currentPackagePlan.setFixed_period_end_date(packagePlans.getFixed_period_end_date());
                            currentPackagePlan.setType(pl.getType());
                            return currentPackagePlan;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stateless shared parser that maps the JSON reply onto this class through parseGson; the
     * request type is unused.
     */
    public static final APIParsingModule<SubscriptionPackageData> PARSER = new
            APIParsingModule<SubscriptionPackageData>() {

                @Override
                public final SubscriptionPackageData parse(RequestType type, JSONObject response, RestError error) {
                    return parseGson(response, error, SubscriptionPackageData.class);
                }
            };
}
