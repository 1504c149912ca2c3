/*
 * Describes one locked sale line in a purchase: its id, gift flag and message, discount
 * percentage, and whether a VIP discount applies. It is built with setters after the no-arg
 * constructor and passes as a Parcel inside CartProductPurchase's typed list, which rebuilds each
 * element through CREATOR.
 */
package com.obvomex.ObvoMex.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.api.model.response.Response;

public class SaleLockId extends Response implements Parcelable {

    private long id;
    private boolean is_gifted;
    private String gift_msg;
    /**
     * The setter stores any float exactly as given, with no bounds applied.
     */
    private float discount_percentage;
    private boolean vip_discount_available;

    public void setVip_discount_available(boolean vip_discount_available) {
        this.vip_discount_available = vip_discount_available;
    }

    public void setDiscount_percentage(float discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public boolean isVip_discount_available() {
        return vip_discount_available;
    }

    public float getDiscount_percentage() {
        return discount_percentage;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_gifted(boolean is_gifted) {
        this.is_gifted = is_gifted;
    }

    public void setGift_msg(String gift_msg) {
        this.gift_msg = gift_msg;
    }

    /**
     * Reads id, gift flag, gift message, discount percentage and VIP discount flag in that order, matching writeToParcel.
     */
    protected SaleLockId(Parcel in) {
        id = in.readLong();
        // A nonzero byte means true, which pairs with the 1 or 0 byte that writeToParcel writes.
        is_gifted = in.readByte() != 0;
        gift_msg = in.readString();
        discount_percentage = in.readFloat();
        vip_discount_available = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id, gift flag, gift message, discount_percentage and vip_discount_available
        // all go into the parcel so they survive a parcel round trip.
        dest.writeLong(id);
        dest.writeByte((byte) (is_gifted ? 1 : 0));
        dest.writeString(gift_msg);
        dest.writeFloat(discount_percentage);
        dest.writeByte((byte) (vip_discount_available ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CartProductPurchase passes this CREATOR to createTypedArrayList to rebuild each element of
     * its sale_lock_id list.
     */
    public static final Creator<SaleLockId> CREATOR = new Creator<SaleLockId>() {
        @Override
        public SaleLockId createFromParcel(Parcel in) {
            return new SaleLockId(in);
        }

        @Override
        public SaleLockId[] newArray(int size) {
            return new SaleLockId[size];
        }
    };

    public long getId() {
        return id;
    }

    public boolean isIs_gifted() {
        return is_gifted;
    }

    public String getGift_msg() {
        return gift_msg;
    }

    /**
     * Every field keeps its Java default (0, false or null) until the setters fill it.
     */
    public SaleLockId() {
    }

}
