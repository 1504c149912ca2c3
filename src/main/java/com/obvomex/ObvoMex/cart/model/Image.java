package com.obvomex.ObvoMex.cart.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image URLs of a cart merchandise, in two sizes. Field names are the JSON keys.
 */
public class Image implements Parcelable {
    private String small;
    private String medium;

    public Image() {
    }

    protected Image(Parcel in) {
        small = in.readString();
        medium = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(small);
        dest.writeString(medium);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }
}
