/*
 * A digital purchase offer with a SKU id, name, popup description and float cost, passable between
 * Android components as a Parcelable. writeToParcel writes the three strings and then the float,
 * and the Parcel constructor reads them in that same order. There are no setters, and the
 * no-argument constructor leaves the strings null and the cost 0.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class WebDigitalPurchase implements Parcelable {
    public static final Parcelable.Creator<WebDigitalPurchase> CREATOR = new Parcelable.Creator<WebDigitalPurchase>() {
        @Override
        public WebDigitalPurchase createFromParcel(Parcel source) {
            return new WebDigitalPurchase(source);
        }

        @Override
        public WebDigitalPurchase[] newArray(int size) {
            return new WebDigitalPurchase[size];
        }
    };
    private String sku_id;
    private String purchase_name;
    private String popup_description;
    private float cost;

    public WebDigitalPurchase() {
    }

    /**
     * Read order must match writeToParcel: sku_id, purchase_name, popup_description, then cost.
     */
    public WebDigitalPurchase(Parcel in) {
        this.sku_id = in.readString();
        this.purchase_name = in.readString();
        this.popup_description = in.readString();
        this.cost = in.readFloat();
    }

    public String getSku_id() {
        return sku_id;
    }

    public String getPurchase_name() {
        return purchase_name;
    }

    public float getCost() {
        return cost;
    }

    public String getPopup_description() {
        return popup_description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sku_id);
        dest.writeString(this.purchase_name);
        dest.writeString(this.popup_description);
        // The float comes last, matching the final readFloat in the constructor.
        dest.writeFloat(this.cost);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
