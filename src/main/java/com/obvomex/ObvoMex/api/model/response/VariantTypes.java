/*
 * Describes a variant type with an id, name, title and a list of possible values as read by Gson,
 * and lets it be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: the int id first, then six strings.
 * variant_type_values is not part of the parcel, so an unparcelled copy has it null. Each
 * VariantTypeValues entry adds isDisabled and isSelected flags, which carry no @Expose and are
 * changed through their setters.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class VariantTypes implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, and sizes arrays on request.
     */
    public static final Parcelable.Creator<VariantTypes> CREATOR = new Parcelable.Creator<VariantTypes>() {
        @Override
        public VariantTypes createFromParcel(Parcel source) {
            return new VariantTypes(source);
        }

        @Override
        public VariantTypes[] newArray(int size) {
            return new VariantTypes[size];
        }
    };
    @Expose
    public int _id;
    @Expose
    public String name;
    @Expose
    public String title;
    @Expose
    public ArrayList<VariantTypeValues> variant_type_values;
    @Expose
    private String variant_value;
    @Expose
    private String variant_title;
    @Expose
    String variant_type_id;
    @Expose
    private String variant_type_value_id;

    public VariantTypes() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side alone would shift
     * every later string into the wrong field.
     */
    protected VariantTypes(Parcel in) {
        this._id = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
        this.variant_value = in.readString();
        this.variant_title = in.readString();
        this.variant_type_id = in.readString();
        this.variant_type_value_id = in.readString();
    }

    public String getVariant_title() {
        return variant_title;
    }

    public String getVariant_value() {
        return variant_value;
    }

    public String getVariant_type_id() {
        return variant_type_id;
    }

    public String getVariant_type_value_id() {
        return variant_type_value_id;
    }

    /**
     * Prints variant_type_values but none of the four variant_* strings.
     */
    @Override
    public String toString() {
        return "VariantTypes{" +
                "id=" + _id +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", variant_type_values=" + variant_type_values +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: _id, name, title, variant_value, variant_title, variant_type_id,
        // variant_type_value_id. It must match the Parcel constructor.
        dest.writeInt(this._id);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.variant_value);
        dest.writeString(this.variant_title);
        dest.writeString(this.variant_type_id);
        dest.writeString(this.variant_type_value_id);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * A non-static inner class, so every instance belongs to an enclosing VariantTypes.
     */
    public class VariantTypeValues {
        @Expose
        public int _id;
        @Expose
        public String value;
        public boolean isDisabled;
        public boolean isSelected;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isDisabled() {
            return isDisabled;
        }

        public void setDisabled(boolean disabled) {
            isDisabled = disabled;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
