package com.obvomex.ObvoMex.cart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item object of a block-cart reply. No caller reads a field of it, so it holds none; it is
 * Parcelable so the reply can travel between screens.
 */
public class Item implements Parcelable {

    public Item() {
    }

    protected Item(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
