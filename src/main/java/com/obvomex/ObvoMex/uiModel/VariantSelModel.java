/*
 * Carries a variant's name, title and selected flag, and can travel between components as a
 * Parcelable. writeToParcel writes title, flag byte, then name, and the Parcel constructor reads
 * back in that same order.
 */
package com.obvomex.ObvoMex.uiModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model Class for Variant Selection
 */

public class VariantSelModel implements Parcelable {
    private String variantName;
    private String variantTitle;
    private boolean isSelected;

    public VariantSelModel() {
    }

    public VariantSelModel(String variantName, String variantTitle, boolean isSelected) {
        this.variantName = variantName;
        this.variantTitle = variantTitle;
        this.isSelected = isSelected;
    }

    /**
     * The read order must match writeToParcel exactly; swapping two reads would put the title into
     * the name field.
     */
    public VariantSelModel(Parcel in) {
        variantTitle = in.readString();
        // The flag travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        isSelected = in.readByte() != 0;
        variantName = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single objects and arrays of this type from a Parcel.
     */
    public static final Creator<VariantSelModel> CREATOR = new Creator<VariantSelModel>() {
        @Override
        public VariantSelModel createFromParcel(Parcel in) {
            return new VariantSelModel(in);
        }

        @Override
        public VariantSelModel[] newArray(int size) {
            return new VariantSelModel[size];
        }
    };

    public String getVariantName() {
        return variantName;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    public String getVariantTitle() {
        return variantTitle;
    }

    public void setVariantTitle(String variantTitle) {
        this.variantTitle = variantTitle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(variantTitle);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(variantName);
    }
}
