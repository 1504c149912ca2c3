/*
 * Holds a tag with an id, a name, a creation date and a sort order; it can be checked in a list
 * and passed between Android components as a Parcelable. PARSER_OF_ARRAY turns a response body
 * into a list through a TagsList wrapper. Equality and hashing go by id alone. The checked flag is
 * local state that is written to the parcel but not copied by clone.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Checkable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

import org.json.JSONObject;

public class Tag extends Response implements Parcelable, Checkable, Cloneable  {

    public static final APIParsingModule<ResponseList<Tag>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<Tag>>() {
        @Override
        public final ResponseList<Tag> parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            ResponseList<Tag> output = new ResponseList<>();
            output.setRestError(error);
            // A fresh default Gson reads the whole body into TagsList and binds fields by their
            // @SerializedName keys; absent keys keep their defaults, so order stays 0. A null
            // result or a null items list leaves the output empty.
            if (error == null && jsonObject != null) {
                Gson gson = new Gson();
                TagsList response = gson.fromJson(jsonObject.toString(), TagsList.class);
                if (response != null && response.items != null) {
                    output.addAll(response.items);
                }
            }
            return output;
        }
    };

    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("_create_date")
    private String createDate;

    @SerializedName("order")
    private int order = 0;

    public Tag() {

    }

    public Tag(String id, String name, String createDate, int order) {
        this.id = id;
        this.name = name;
        this.createDate = createDate;
        this.order = order;

    }

    /**
     * Two tags are equal when their ids match, regardless of name or checked state. This tag's id
     * must be non-null; a null id on the other tag compares unequal.
     */
    @Override
    public boolean equals(Object o) {
        boolean output = false;
        if (o != null && o instanceof Tag) {
            Tag tag = (Tag) o;
            output = id.equals(tag.id);
        }
        return output;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public final String getId() { return id; }

    public final String getName() { return name; }

    public Date getCreateDate() {
        return ConversionHelper.parseAffinityDate(createDate);
    }

    public int getOrder() { return order; }

    @Override
    public Tag clone() {
        return new Tag(id, name, createDate, order);
    }

    //region Parsable
    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        // Calls the private constructor with the unmarshalled Parcel and returns the new object
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Field initializers run
     * before this body, so the defaults of order and checked do not overwrite the values read
     * here.
     */
    private Tag(Parcel in) {
        id = in.readString();
        name = in.readString();
        createDate = in.readString();
        order = in.readInt();
        checked = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(createDate);
        dest.writeInt(order);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
    //endregion

    //region Checkable
    private boolean checked = false;

    @Override
    public void setChecked(boolean check) {
        checked = check;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }
    //endregion

    public String getDisplayName() {
        return String.format("#%s", name.replaceAll(" ", ""));
    }

    public void setName(String name) {
        this.name = name;
    }
}
