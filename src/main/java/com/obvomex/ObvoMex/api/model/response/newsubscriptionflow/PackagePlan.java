/*
 * Holds one subscription package as it arrives in a JSON response, and lets it travel between
 * Android components as a Parcelable. Gson fills each field from the JSON key with the same name,
 * unless @SerializedName gives a different key. The getters and setters expose each field
 * unchanged. Each billing option (monthly, annually, season pass, fixed period) has an enabled
 * flag, a price string, and fulfilment and sizing flags; getPackagePrice picks one price by a
 * numeric plan type. Parceling runs through writeToParcel and the Parcel constructor, which must
 * read fields in exactly the order they are written; CREATOR is what Android calls to rebuild an
 * instance.
 */
package com.obvomex.ObvoMex.api.model.response.newsubscriptionflow;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.obvomex.VipLevels;

import java.util.ArrayList;

@Keep
public class PackagePlan implements Parcelable {
    private int _id;
    private String package_type;
    private String title;
    /**
     * package_rank is a long and travels with writeLong/readLong; if its type changes, both of
     * those calls must change with it.
     */
    private long package_rank;
    /**
     * is_active arrives as text rather than a boolean and is parceled as a string; a missing key
     * leaves it null.
     */
    private String is_active;
    private boolean monthly_enabled;
    /**
     * Prices such as monthly_amount are kept as the strings the JSON sent; nothing in this class
     * parses or validates them, and getPackagePrice hands them back as is.
     */
    private String monthly_amount;
    private boolean monthly_merchandise_fulfillment;
    private boolean monthly_include_sizes;
    private boolean annually_enabled;
    private String annually_amount;
    private boolean annually_merchandise_fulfillment;
    private boolean annually_include_sizes;
    private boolean season_pass_enabled;
    private String season_pass_label;
    private String season_pass_amount;
    /**
     * custom_days is the only int besides _id; it is parceled with writeInt/readInt between
     * season_pass_amount and season_pass_merchandise_fulfillment.
     */
    private int custom_days;
    private boolean season_pass_merchandise_fulfillment;
    private boolean season_pass_include_sizes;
    private boolean fixed_period_enabled;
    private String fixed_period_label;
    private String fixed_period_amount;
    private boolean fixed_period_merchandise_fulfillment;
    private boolean fixed_period_include_sizes;
    /**
     * The fixed period start and end dates are plain strings, so no date parsing happens here and
     * their format is whatever the JSON carried.
     */
    private String fixed_period_start_date;
    private String fixed_period_end_date;
    private boolean monthly_auto_renewal;
    private boolean annually_auto_renewal;
    private boolean season_pass_auto_renewal;
    private boolean show_auto_renewal_prompt;
    private String auto_renewal_prompt_title;
    private String auto_renewal_prompt_message;
    /**
     * platform, trial, plan and vip_levels are filled by Gson but never written to the Parcel, so
     * an instance rebuilt through CREATOR has all four null.
     */
    private Platform platform;
    private Trial trial;
    private String give_gift;
    private boolean enable_give_gift;
    private String buy_now;
    /**
     * Stripe plan ids exist for monthly, annually and season pass only; all three are carried
     * through the Parcel.
     */
    private String monthly_stripe_plan_id;
    private String annually_stripe_plan_id;
    private String web_tnc;
    private String ios_tnc;
    private String android_tnc;
    private String web_paid_tnc;
    private String ios_paid_tnc;
    private String android_paid_tnc;
    private String web_description;
    private String ios_description;
    private String android_description;
    private String season_pass_stripe_plan_id;

    /**
     * plan holds the per-option SKU entries, and Plan.getSelectedPlan indexes them with the same 0
     * to 3 plan-type numbers that getPackagePrice uses.
     */
    private Plan plan;

    private String head_tracking;
    private String body_tracking;
    private String head_tracking_success;
    private String body_tracking_success;
    /**
     * This annotation binds the JSON key short_desc to shortDescription; without it Gson would
     * look for a key named shortDescription instead.
     */
    @SerializedName("short_desc")
    private String shortDescription;

    /**
     * trial_enabled is not written to the Parcel either, so a rebuilt instance reads false here
     * whatever the original held.
     */
    private boolean trial_enabled;

    /**
     * vip_levels has a getter but no setter, so within this class only Gson assigns it; it stays
     * null when the response lacks the key.
     */
    private ArrayList<VipLevels> vip_levels;
    private String description_after_purchase;

    /**
     * annualAmount binds to the JSON key annualy_amount and is separate from annually_amount,
     * which binds to annually_amount. getPackagePrice(1) returns annually_amount, not this field.
     */
    @SerializedName("annualy_amount")
    private String annualAmount;

    /**
     * Returns the value parsed from annualy_amount; with no setter, it is assigned only by Gson or
     * by the Parcel constructor.
     */
    public String getAnnualAmount() {
        return annualAmount;
    }

    public boolean isTrial_enabled() {
        return trial_enabled;
    }

    public void setTrial_enabled(boolean trial_enabled) {
        this.trial_enabled = trial_enabled;
    }

    /**
     * Gson uses this no-argument constructor when it exists, so every field starts at its Java
     * default (null, 0 or false) and keeps it unless the JSON supplies that key.
     */
    public PackagePlan() {
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. A Parcel stores no field names,
     * so each read must match the type and position of its write. One step out of place shifts
     * every later value into the wrong field.
     */
    protected PackagePlan(Parcel in) {
        _id = in.readInt();
        package_type = in.readString();
        title = in.readString();
        package_rank = in.readLong();
        is_active = in.readString();
        // Booleans were written as one byte, 1 or 0, and != 0 turns that byte back into a boolean,
        // so a true written as 1 reads back as true.
        monthly_enabled = in.readByte() != 0;
        monthly_amount = in.readString();
        monthly_merchandise_fulfillment = in.readByte() != 0;
        monthly_include_sizes = in.readByte() != 0;
        annually_enabled = in.readByte() != 0;
        annually_amount = in.readString();
        annually_merchandise_fulfillment = in.readByte() != 0;
        annually_include_sizes = in.readByte() != 0;
        season_pass_enabled = in.readByte() != 0;
        season_pass_label = in.readString();
        season_pass_amount = in.readString();
        // readInt here pairs with writeInt(custom_days); reading it as a string or long would
        // misalign every value that follows.
        custom_days = in.readInt();
        season_pass_merchandise_fulfillment = in.readByte() != 0;
        season_pass_include_sizes = in.readByte() != 0;
        fixed_period_enabled = in.readByte() != 0;
        fixed_period_label = in.readString();
        fixed_period_amount = in.readString();
        fixed_period_merchandise_fulfillment = in.readByte() != 0;
        fixed_period_include_sizes = in.readByte() != 0;
        fixed_period_start_date = in.readString();
        fixed_period_end_date = in.readString();
        monthly_auto_renewal = in.readByte() != 0;
        annually_auto_renewal = in.readByte() != 0;
        season_pass_auto_renewal = in.readByte() != 0;
        show_auto_renewal_prompt = in.readByte() != 0;
        auto_renewal_prompt_title = in.readString();
        auto_renewal_prompt_message = in.readString();
        // From here the read order departs from the field declarations: the paid terms and the
        // descriptions come before give_gift, and web_tnc, ios_tnc and android_tnc come later.
        // Follow writeToParcel, not the field list.
        web_paid_tnc = in.readString();
        ios_paid_tnc = in.readString();
        android_paid_tnc = in.readString();
        web_description = in.readString();
        ios_description = in.readString();
        android_description = in.readString();
        give_gift = in.readString();
        enable_give_gift = in.readByte() != 0;
        buy_now = in.readString();
        monthly_stripe_plan_id = in.readString();
        annually_stripe_plan_id = in.readString();
        web_tnc = in.readString();
        ios_tnc = in.readString();
        android_tnc = in.readString();
        season_pass_stripe_plan_id = in.readString();
        head_tracking = in.readString();
        body_tracking = in.readString();
        head_tracking_success = in.readString();
        body_tracking_success = in.readString();
        // shortDescription, description_after_purchase and annualAmount are read last, matching
        // the final three writes.
        shortDescription = in.readString();
        description_after_purchase = in.readString();
        annualAmount = in.readString();
    }

    public String getDescription_after_purchase() {
        return description_after_purchase;
    }

    public void setDescription_after_purchase(String description_after_purchase) {
        this.description_after_purchase = description_after_purchase;
    }

    /**
     * Builds debug text from most fields. The terms, descriptions, shortDescription,
     * description_after_purchase, annualAmount, trial_enabled, plan and vip_levels are left out.
     * platform and trial appear through their own toString, or as null.
     */
    @Override
    public String toString() {
        return "PackagePlan{" +
                "_id=" + _id +
                ", package_type='" + package_type + '\'' +
                ", title='" + title + '\'' +
                ", package_rank='" + package_rank + '\'' +
                ", is_active='" + is_active + '\'' +
                ", monthly_enabled=" + monthly_enabled +
                ", monthly_amount='" + monthly_amount + '\'' +
                ", monthly_merchandise_fulfillment=" + monthly_merchandise_fulfillment +
                ", monthly_include_sizes=" + monthly_include_sizes +
                ", annually_enabled=" + annually_enabled +
                ", annually_amount='" + annually_amount + '\'' +
                ", annually_merchandise_fulfillment=" + annually_merchandise_fulfillment +
                ", annually_include_sizes=" + annually_include_sizes +
                ", season_pass_enabled=" + season_pass_enabled +
                ", season_pass_label='" + season_pass_label + '\'' +
                ", season_pass_amount='" + season_pass_amount + '\'' +
                ", custom_days='" + custom_days + '\'' +
                ", season_pass_merchandise_fulfillment=" + season_pass_merchandise_fulfillment +
                ", season_pass_include_sizes=" + season_pass_include_sizes +
                ", fixed_period_enabled=" + fixed_period_enabled +
                ", fixed_period_label=" + fixed_period_label +
                ", fixed_period_amount='" + fixed_period_amount + '\'' +
                ", fixed_period_merchandise_fulfillment=" + fixed_period_merchandise_fulfillment +
                ", fixed_period_include_sizes=" + fixed_period_include_sizes +
                ", fixed_period_start_date='" + fixed_period_start_date + '\'' +
                ", fixed_period_end_date='" + fixed_period_end_date + '\'' +
                ", monthly_auto_renewal=" + monthly_auto_renewal +
                ", annually_auto_renewal=" + annually_auto_renewal +
                ", season_pass_auto_renewal=" + season_pass_auto_renewal +
                ", show_auto_renewal_prompt=" + show_auto_renewal_prompt +
                ", auto_renewal_prompt_title='" + auto_renewal_prompt_title + '\'' +
                ", auto_renewal_prompt_message='" + auto_renewal_prompt_message + '\'' +
                ", platform=" + platform +
                ", trial=" + trial +
                ", give_gift='" + give_gift + '\'' +
                ", enable_give_gift='" + enable_give_gift + '\'' +
                ", buy_now='" + buy_now + '\'' +
                ", monthly_stripe_plan_id='" + monthly_stripe_plan_id + '\'' +
                ", annually_stripe_plan_id='" + annually_stripe_plan_id + '\'' +
                ", season_pass_stripe_plan_id='" + season_pass_stripe_plan_id + '\'' +
                ", head_tracking='" + head_tracking + '\'' +
                ", body_tracking='" + body_tracking + '\'' +
                ", head_tracking_success='" + head_tracking_success + '\'' +
                ", body_tracking_success='" + body_tracking_success + '\'' +
                '}';
    }

    /**
     * The accessors from here read or assign a single field with no checks or conversion; setters
     * store null as given for strings and objects.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPackage_rank() {
        return package_rank;
    }

    public void setPackage_rank(long package_rank) {
        this.package_rank = package_rank;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public boolean isMonthly_enabled() {
        return monthly_enabled;
    }

    public void setMonthly_enabled(boolean monthly_enabled) {
        this.monthly_enabled = monthly_enabled;
    }

    public String getMonthly_amount() {
        return monthly_amount;
    }

    public void setMonthly_amount(String monthly_amount) {
        this.monthly_amount = monthly_amount;
    }

    public boolean isMonthly_merchandise_fulfillment() {
        return monthly_merchandise_fulfillment;
    }

    public void setMonthly_merchandise_fulfillment(boolean monthly_merchandise_fulfillment) {
        this.monthly_merchandise_fulfillment = monthly_merchandise_fulfillment;
    }

    public boolean isMonthly_include_sizes() {
        return monthly_include_sizes;
    }

    public void setMonthly_include_sizes(boolean monthly_include_sizes) {
        this.monthly_include_sizes = monthly_include_sizes;
    }

    public boolean isAnnually_enabled() {
        return annually_enabled;
    }

    public void setAnnually_enabled(boolean annually_enabled) {
        this.annually_enabled = annually_enabled;
    }

    public String getAnnually_amount() {
        return annually_amount;
    }

    public void setAnnually_amount(String annually_amount) {
        this.annually_amount = annually_amount;
    }

    public boolean isAnnually_merchandise_fulfillment() {
        return annually_merchandise_fulfillment;
    }

    public void setAnnually_merchandise_fulfillment(boolean annually_merchandise_fulfillment) {
        this.annually_merchandise_fulfillment = annually_merchandise_fulfillment;
    }

    public boolean isAnnually_include_sizes() {
        return annually_include_sizes;
    }

    public void setAnnually_include_sizes(boolean annually_include_sizes) {
        this.annually_include_sizes = annually_include_sizes;
    }

    public boolean isSeason_pass_enabled() {
        return season_pass_enabled;
    }

    public void setSeason_pass_enabled(boolean season_pass_enabled) {
        this.season_pass_enabled = season_pass_enabled;
    }

    public String getSeason_pass_label() {
        return season_pass_label;
    }

    public void setSeason_pass_label(String season_pass_label) {
        this.season_pass_label = season_pass_label;
    }

    public String getSeason_pass_amount() {
        return season_pass_amount;
    }

    public void setSeason_pass_amount(String season_pass_amount) {
        this.season_pass_amount = season_pass_amount;
    }

    public int getCustom_days() {
        return custom_days;
    }

    public void setCustom_days(int custom_days) {
        this.custom_days = custom_days;
    }

    public boolean isSeason_pass_merchandise_fulfillment() {
        return season_pass_merchandise_fulfillment;
    }

    public void setSeason_pass_merchandise_fulfillment(boolean season_pass_merchandise_fulfillment) {
        this.season_pass_merchandise_fulfillment = season_pass_merchandise_fulfillment;
    }

    public boolean isSeason_pass_include_sizes() {
        return season_pass_include_sizes;
    }

    public void setSeason_pass_include_sizes(boolean season_pass_include_sizes) {
        this.season_pass_include_sizes = season_pass_include_sizes;
    }

    public boolean isFixed_period_enabled() {
        return fixed_period_enabled;
    }

    public void setFixed_period_enabled(boolean fixed_period_enabled) {
        this.fixed_period_enabled = fixed_period_enabled;
    }

    public String getFixed_period_label() {
        return fixed_period_label;
    }

    public void setFixed_period_label(String fixed_period_label) {
        this.fixed_period_label = fixed_period_label;
    }

    public String getFixed_period_amount() {
        return fixed_period_amount;
    }

    public void setFixed_period_amount(String fixed_period_amount) {
        this.fixed_period_amount = fixed_period_amount;
    }

    public boolean isFixed_period_merchandise_fulfillment() {
        return fixed_period_merchandise_fulfillment;
    }

    public void setFixed_period_merchandise_fulfillment(boolean fixed_period_merchandise_fulfillment) {
        this.fixed_period_merchandise_fulfillment = fixed_period_merchandise_fulfillment;
    }

    public boolean isFixed_period_include_sizes() {
        return fixed_period_include_sizes;
    }

    public void setFixed_period_include_sizes(boolean fixed_period_include_sizes) {
        this.fixed_period_include_sizes = fixed_period_include_sizes;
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

    public boolean isMonthly_auto_renewal() {
        return monthly_auto_renewal;
    }

    public void setMonthly_auto_renewal(boolean monthly_auto_renewal) {
        this.monthly_auto_renewal = monthly_auto_renewal;
    }

    public boolean isAnnually_auto_renewal() {
        return annually_auto_renewal;
    }

    public void setAnnually_auto_renewal(boolean annually_auto_renewal) {
        this.annually_auto_renewal = annually_auto_renewal;
    }

    public boolean isSeason_pass_auto_renewal() {
        return season_pass_auto_renewal;
    }

    public void setSeason_pass_auto_renewal(boolean season_pass_auto_renewal) {
        this.season_pass_auto_renewal = season_pass_auto_renewal;
    }

    public boolean isShow_auto_renewal_prompt() {
        return show_auto_renewal_prompt;
    }

    public void setShow_auto_renewal_prompt(boolean show_auto_renewal_prompt) {
        this.show_auto_renewal_prompt = show_auto_renewal_prompt;
    }

    public String getAuto_renewal_prompt_title() {
        return auto_renewal_prompt_title;
    }

    public void setAuto_renewal_prompt_title(String auto_renewal_prompt_title) {
        this.auto_renewal_prompt_title = auto_renewal_prompt_title;
    }

    public String getAuto_renewal_prompt_message() {
        return auto_renewal_prompt_message;
    }

    public void setAuto_renewal_prompt_message(String auto_renewal_prompt_message) {
        this.auto_renewal_prompt_message = auto_renewal_prompt_message;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public Trial getTrial() {
        return trial;
    }

    public void setTrial(Trial trial) {
        this.trial = trial;
    }

    public String getGive_gift() {
        return give_gift;
    }

    public void setGive_gift(String give_gift) {
        this.give_gift = give_gift;
    }

    /**
     * Unlike the other boolean accessors, this one is named get rather than is; it returns the
     * enable_give_gift flag as parsed or parceled.
     */
    public boolean getEnable_give_gift() {
        return enable_give_gift;
    }

    public void setEnable_give_gift(boolean enable_give_gift) {
        this.enable_give_gift = enable_give_gift;
    }

    public String getBuy_now() {
        return buy_now;
    }

    public void setBuy_now(String buy_now) {
        this.buy_now = buy_now;
    }

    public String getHead_tracking() {
        return head_tracking;
    }

    public void setHead_tracking(String head_tracking) {
        this.head_tracking = head_tracking;
    }

    public String getBody_tracking() {
        return body_tracking;
    }

    public void setBody_tracking(String body_tracking) {
        this.body_tracking = body_tracking;
    }

    public String getHead_tracking_success() {
        return head_tracking_success;
    }

    public void setHead_tracking_success(String head_tracking_success) {
        this.head_tracking_success = head_tracking_success;
    }

    public String getBody_tracking_success() {
        return body_tracking_success;
    }

    public void setBody_tracking_success(String body_tracking_success) {
        this.body_tracking_success = body_tracking_success;
    }

    /**
     * Null when the response had no plan object, and always null on an instance rebuilt from a
     * Parcel.
     */
    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public String getWeb_tnc() {
        return web_tnc;
    }

    public void setWeb_tnc(String web_tnc) {
        this.web_tnc = web_tnc;
    }

    public String getIos_tnc() {
        return ios_tnc;
    }

    public void setIos_tnc(String ios_tnc) {
        this.ios_tnc = ios_tnc;
    }

    public String getAndroid_tnc() {
        return android_tnc;
    }

    public void setAndroid_tnc(String android_tnc) {
        this.android_tnc = android_tnc;
    }

    public String getWeb_paid_tnc() {
        return web_paid_tnc;
    }

    public void setWeb_paid_tnc(String web_paid_tnc) {
        this.web_paid_tnc = web_paid_tnc;
    }

    public String getIos_paid_tnc() {
        return ios_paid_tnc;
    }

    public void setIos_paid_tnc(String ios_paid_tnc) {
        this.ios_paid_tnc = ios_paid_tnc;
    }

    public String getAndroid_paid_tnc() {
        return android_paid_tnc;
    }

    public void setAndroid_paid_tnc(String android_paid_tnc) {
        this.android_paid_tnc = android_paid_tnc;
    }

    public String getWeb_description() {
        return web_description;
    }

    public void setWeb_description(String web_description) {
        this.web_description = web_description;
    }

    public String getIos_description() {
        return ios_description;
    }

    public void setIos_description(String ios_description) {
        this.ios_description = ios_description;
    }

    public String getAndroid_description() {
        return android_description;
    }

    public void setAndroid_description(String android_description) {
        this.android_description = android_description;
    }

    public String getMonthly_stripe_plan_id() {
        return monthly_stripe_plan_id;
    }

    public void setMonthly_stripe_plan_id(String monthly_stripe_plan_id) {
        this.monthly_stripe_plan_id = monthly_stripe_plan_id;
    }

    public String getAnnually_stripe_plan_id() {
        return annually_stripe_plan_id;
    }

    public void setAnnually_stripe_plan_id(String annually_stripe_plan_id) {
        this.annually_stripe_plan_id = annually_stripe_plan_id;
    }

    public String getSeason_pass_stripe_plan_id() {
        return season_pass_stripe_plan_id;
    }

    public void setSeason_pass_stripe_plan_id(String season_pass_stripe_plan_id) {
        this.season_pass_stripe_plan_id = season_pass_stripe_plan_id;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Maps a plan type to its price string: 0 is monthly, 1 annually, 2 season pass and 3 fixed
     * period. For example, getPackagePrice(2) returns season_pass_amount, while 4 or -1 matches no
     * case. A matched type can still return null if that amount was missing from the JSON.
     */
    public String getPackagePrice(int selectedPlanType) {
        // Each case returns directly, so there is no fall-through from one price to the next.
        switch (selectedPlanType) {
            case 0:
                return getMonthly_amount();
            case 1:
                return getAnnually_amount();
            case 2:
                return getSeason_pass_amount();
            case 3:
                return getFixed_period_amount();
        }
        // Reached only for numbers outside 0 to 3, which get an empty string rather than null.
        return "";
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object; it
     * is null when the key was absent.
     */
    public ArrayList<VipLevels> getVip_levels() {
        return vip_levels;
    }


    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one; flags is
     * never consulted. writeString also accepts null, and readString later restores it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(package_type);
        dest.writeString(title);
        dest.writeLong(package_rank);
        dest.writeString(is_active);
        // Each boolean becomes one byte, 1 for true and 0 for false, which the constructor reads
        // back with != 0.
        dest.writeByte((byte) (monthly_enabled ? 1 : 0));
        dest.writeString(monthly_amount);
        dest.writeByte((byte) (monthly_merchandise_fulfillment ? 1 : 0));
        dest.writeByte((byte) (monthly_include_sizes ? 1 : 0));
        dest.writeByte((byte) (annually_enabled ? 1 : 0));
        dest.writeString(annually_amount);
        dest.writeByte((byte) (annually_merchandise_fulfillment ? 1 : 0));
        dest.writeByte((byte) (annually_include_sizes ? 1 : 0));
        dest.writeByte((byte) (season_pass_enabled ? 1 : 0));
        dest.writeString(season_pass_label);
        dest.writeString(season_pass_amount);
        // writeInt here must stay paired with readInt(custom_days) at the same position in the
        // constructor.
        dest.writeInt(custom_days);
        dest.writeByte((byte) (season_pass_merchandise_fulfillment ? 1 : 0));
        dest.writeByte((byte) (season_pass_include_sizes ? 1 : 0));
        dest.writeByte((byte) (fixed_period_enabled ? 1 : 0));
        dest.writeString(fixed_period_label);
        dest.writeString(fixed_period_amount);
        dest.writeByte((byte) (fixed_period_merchandise_fulfillment ? 1 : 0));
        dest.writeByte((byte) (fixed_period_include_sizes ? 1 : 0));
        dest.writeString(fixed_period_start_date);
        dest.writeString(fixed_period_end_date);
        dest.writeByte((byte) (monthly_auto_renewal ? 1 : 0));
        dest.writeByte((byte) (annually_auto_renewal ? 1 : 0));
        dest.writeByte((byte) (season_pass_auto_renewal ? 1 : 0));
        dest.writeByte((byte) (show_auto_renewal_prompt ? 1 : 0));
        dest.writeString(auto_renewal_prompt_title);
        dest.writeString(auto_renewal_prompt_message);
        // The paid terms and descriptions are written here, before give_gift, mirroring the
        // constructor's read order.
        dest.writeString(web_paid_tnc);
        dest.writeString(ios_paid_tnc);
        dest.writeString(android_paid_tnc);
        dest.writeString(web_description);
        dest.writeString(ios_description);
        dest.writeString(android_description);
        dest.writeString(give_gift);
        dest.writeByte((byte) (enable_give_gift ? 1 : 0));
        dest.writeString(buy_now);
        dest.writeString(monthly_stripe_plan_id);
        dest.writeString(annually_stripe_plan_id);
        // web_tnc, ios_tnc and android_tnc come after the monthly and annual plan ids, matching
        // where the constructor reads them.
        dest.writeString(web_tnc);
        dest.writeString(ios_tnc);
        dest.writeString(android_tnc);
        dest.writeString(season_pass_stripe_plan_id);
        dest.writeString(head_tracking);
        dest.writeString(body_tracking);
        dest.writeString(head_tracking_success);
        dest.writeString(body_tracking_success);
        // To add a field, append a write after the last one here and a read at the same position
        // in the constructor. Changing only one side makes later reads pick up the wrong data.
        dest.writeString(shortDescription);
        dest.writeString(description_after_purchase);
        dest.writeString(annualAmount);
    }

    /**
     * 0 declares that the parceled data holds no file descriptors; every write above is a
     * primitive or a string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcel code looks up this public static field by the name CREATOR to rebuild
     * instances, so the name and modifiers must stay as they are.
     */
    public static final Creator<PackagePlan> CREATOR = new Creator<PackagePlan>() {
        @Override
        public PackagePlan createFromParcel(Parcel in) {
            return new PackagePlan(in);
        }

        @Override
        public PackagePlan[] newArray(int size) {
            // Returns an array of the requested size, all null, for the Parcel code to fill.
            return new PackagePlan[size];
        }
    };
}
