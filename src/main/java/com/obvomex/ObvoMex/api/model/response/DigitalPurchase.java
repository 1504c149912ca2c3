/*
 * Describes a purchasable digital item: its name, cost, per-platform availability and product ids,
 * the linked package plan, and the texts shown around buying, upgrading and downgrading. It
 * implements Parcelable so it can be passed between Android components. The Parcel constructor and
 * writeToParcel must handle the same fields in exactly the same order, and CREATOR is the entry
 * point Android uses to rebuild an instance. The package plan travels inside the parcel as a
 * nested Parcelable.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.PackagePlan;

public class DigitalPurchase extends Response implements Parcelable {

    private String purchase_name;
    private float cost;
    private boolean available_in_ios;
    private boolean available_in_android;
    private boolean available_in_web;
    private String ios_product_id;
    private String android_product_id;
    private String web_product_id;
    private String package_plan_id;
    private String popup_checkbox_text;
    private String package_description_text;
    private String package_text_on_order_confirmation;
    /**
     * Nested plan object. getPackage_plan and getPackagePlan both return this same reference, and
     * setPackage_plan replaces it.
     */
    private PackagePlan package_plan;

    private int plan_type;
    private String package_downgrade_description_text;
    private String package_upgrade_description_text;
    private String package_downgrade_title_label;
    private String package_upgrade_title_label;
    private String cta_text;


    public String getPackage_downgrade_description_text() {
        return package_downgrade_description_text;
    }

    public String getPackage_upgrade_description_text() {
        return package_upgrade_description_text;
    }

    public String getPackage_upgrade_title_label() {
        return package_upgrade_title_label;
    }

    public PackagePlan getPackage_plan() {
        return package_plan;
    }

    /**
     * Sets only the id string and leaves package_plan as it is.
     */
    public void setPackage_plan_id(String some) {
        package_plan_id = some;
    }

    public String getCta_text() {
        return cta_text;
    }

    public String getPackage_text_on_order_confirmation() {
        return package_text_on_order_confirmation;
    }

    public int getPlan_type() {
        return plan_type;
    }

    public void setPackage_plan(PackagePlan packagePlan) {
        package_plan = packagePlan;
    }

    public PackagePlan getPackagePlan() {
        return package_plan;
    }

    /**
     * Fields keep their Java defaults (null, 0, false) until they are set.
     */
    public DigitalPurchase() {
    }

    /**
     * Rebuilds an instance from a Parcel in the exact order writeToParcel wrote the fields.
     * Adding, removing or reordering a field on one side but not the other shifts every later read
     * and yields wrong values.
     */
    protected DigitalPurchase(Parcel in) {
        purchase_name = in.readString();
        cost = in.readFloat();
        // Each boolean was written as a single byte, 1 or 0, so any nonzero byte reads back as
        // true.
        available_in_ios = in.readByte() != 0;
        available_in_android = in.readByte() != 0;
        available_in_web = in.readByte() != 0;
        ios_product_id = in.readString();
        android_product_id = in.readString();
        web_product_id = in.readString();
        package_plan_id = in.readString();
        popup_checkbox_text = in.readString();
        package_description_text = in.readString();
        package_text_on_order_confirmation= in.readString();
        // PackagePlan's class loader is passed so the nested Parcelable's class can be resolved. A
        // plan written as null reads back as null.
        package_plan = in.readParcelable(PackagePlan.class.getClassLoader());
        plan_type=in.readInt();
        package_downgrade_description_text=in.readString();
        package_upgrade_description_text=in.readString();
        package_downgrade_title_label=in.readString();
        package_upgrade_title_label=in.readString();
        cta_text = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray to size arrays of them.
     * The field must be public static and named CREATOR.
     */
    public static final Creator<DigitalPurchase> CREATOR = new Creator<DigitalPurchase>() {
        @Override
        public DigitalPurchase createFromParcel(Parcel in) {
            return new DigitalPurchase(in);
        }

        @Override
        public DigitalPurchase[] newArray(int size) {
            return new DigitalPurchase[size];
        }
    };

    public String getPurchase_name() {
        return purchase_name;
    }

    public float getCost() {
        return cost;
    }

    public boolean isAvailable_in_ios() {
        return available_in_ios;
    }

    public boolean isAvailable_in_android() {
        return available_in_android;
    }

    public boolean isAvailable_in_web() {
        return available_in_web;
    }

    public String getIos_product_id() {
        return ios_product_id;
    }

    public String getAndroid_product_id() {
        return android_product_id;
    }

    public String getWeb_product_id() {
        return web_product_id;
    }

    public String getPackage_plan_id() {
        return package_plan_id;
    }

    public String getPopup_checkbox_text() {
        return popup_checkbox_text;
    }

    public String getPackage_description_text() {
        return package_description_text;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(purchase_name);
        dest.writeFloat(cost);
        dest.writeByte((byte) (available_in_ios ? 1 : 0));
        dest.writeByte((byte) (available_in_android ? 1 : 0));
        dest.writeByte((byte) (available_in_web ? 1 : 0));
        dest.writeString(ios_product_id);
        dest.writeString(android_product_id);
        dest.writeString(web_product_id);
        dest.writeString(package_plan_id);
        dest.writeString(popup_checkbox_text);
        dest.writeString(package_description_text);
        dest.writeString(package_text_on_order_confirmation);
        // flags are passed on so the nested plan is written under the same write flags.
        dest.writeParcelable(package_plan, flags);
        dest.writeInt(plan_type);
        dest.writeString(package_downgrade_description_text);
        dest.writeString(package_upgrade_description_text);
        dest.writeString(package_downgrade_title_label);
        dest.writeString(package_upgrade_title_label);
        dest.writeString(cta_text);
    }

    public String getPackage_downgrade_title_label() {
        return package_downgrade_title_label;
    }
}
