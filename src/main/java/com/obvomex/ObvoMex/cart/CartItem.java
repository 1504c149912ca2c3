/*
 * Models one cart line: its id, owner, quantity, merchandise and an optional gift flag and
 * message. It can be built empty and filled through setters before it is sent, and it passes
 * between components as a Parcel whose constructor and writeToParcel share one field order: id,
 * user_id, gift flag, gift message, quantity, merchandise.
 */
package com.obvomex.ObvoMex.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.cart.model.Merchandise;

public class CartItem extends Response implements Parcelable {

    private long id;
    private long user_id;
    private boolean is_gifted;
    private String gift_msg;
    private int quantity;
    private Merchandise merchandise;
    private int cart_count;

    public int getCart_count() {
        return cart_count;
    }

    /**
     * The no-arg constructor leaves every field at its Java default (0, false or null) until the
     * setters run.
     */
    public CartItem() {
    }

    public void setIs_gifted(boolean is_gifted) {
        this.is_gifted = is_gifted;
    }

    public void setGift_msg(String gift_msg) {
        this.gift_msg = gift_msg;
    }

    /**
     * Fields must be read in the exact order writeToParcel writes them; the boolean arrives as one
     * byte, and any nonzero value means true.
     */
    protected CartItem(Parcel in) {
        id = in.readLong();
        user_id = in.readLong();
        is_gifted = in.readByte() != 0;
        gift_msg = in.readString();
        quantity = in.readInt();
        // The Merchandise class loader is passed so the nested Parcelable can be rebuilt.
        merchandise = in.readParcelable(Merchandise.class.getClassLoader());
    }

    public boolean isIs_gifted() {
        return is_gifted;
    }

    public String getGift_msg() {
        return gift_msg;
    }

    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getId() {
        return id;
    }

    public long getUser_id() {
        return user_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public Merchandise getMerchandise() {
        return merchandise;
    }

    public void setMerchandise(Merchandise merchandise) {
        this.merchandise = merchandise;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(user_id);
        // The gift flag is stored as a byte, 1 for true and 0 for false, which the Parcel
        // constructor decodes with != 0.
        dest.writeByte((byte) (is_gifted ? 1 : 0));
        dest.writeString(gift_msg);
        dest.writeInt(quantity);
        dest.writeParcelable(merchandise, flags);
    }


}
