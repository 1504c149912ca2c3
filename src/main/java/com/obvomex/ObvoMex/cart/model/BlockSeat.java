/*
 * One blocked line: a purchase id, a variant id string, a variant combination id and a quantity,
 * carried as a Parcel. The quantity is kept as text rather than as a number.
 */
package com.obvomex.ObvoMex.cart.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlockSeat implements Parcelable {
    private long purchase_id;
    private String shopify_varaint_id;
    private String variant_combination_id;
    private String quantity;

    public BlockSeat() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: purchase_id, the variant id,
     * variant_combination_id, then quantity.
     */
    public BlockSeat(Parcel in) {
        purchase_id = in.readLong();
        shopify_varaint_id = in.readString();
        variant_combination_id = in.readString();
        quantity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(purchase_id);
        dest.writeString(shopify_varaint_id);
        dest.writeString(variant_combination_id);
        dest.writeString(quantity);
    }

    public long getPurchase_id() {
        return purchase_id;
    }

    public String getShopify_varaint_id() {
        return shopify_varaint_id;
    }

    /**
     * Both this getter and setMerchandise_id work on variant_combination_id, so in this class the
     * merchandise id and the variant combination id are the same value.
     */
    public String getMerchandise_id() {
        return variant_combination_id;
    }

    public void setMerchandise_id(String merchandise_id) {
        this.variant_combination_id = merchandise_id;
    }

    /**
     * getQty and setQty use the quantity String, so callers must parse it to get a count.
     */
    public String getQty() {
        return quantity;
    }

    public void setQty(String qty) {
        this.quantity = qty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlockSeat> CREATOR = new Creator<BlockSeat>() {
        @Override
        public BlockSeat createFromParcel(Parcel in) {
            return new BlockSeat(in);
        }

        @Override
        public BlockSeat[] newArray(int size) {
            return new BlockSeat[size];
        }
    };
}
