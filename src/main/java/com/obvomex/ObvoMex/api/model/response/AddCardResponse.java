/*
 * Card details (id, name on card, type, country, expiry month and year, last four digits) filled
 * from JSON by PARSER through parseGson and sent between Android components as a Parcelable. The
 * static block builds both CREATOR and PARSER when the class loads. Parcelling writes the four
 * strings first. It then writes each nullable Integer as a presence byte, followed by the value
 * only when it is present. The Parcel constructor reads everything back in exactly that order.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class AddCardResponse extends Response implements Parcelable {
    public static final Parcelable.Creator<AddCardResponse> CREATOR;
    public static final APIParsingModule<AddCardResponse> PARSER;

    static {
        // The Android framework uses this to rebuild instances from a Parcel and to allocate typed
        // arrays.
        CREATOR = new Parcelable.Creator<AddCardResponse>() {
            @Override
            public AddCardResponse createFromParcel(final Parcel source) {
                return new AddCardResponse(source);
            }

            @Override
            public AddCardResponse[] newArray(final int size) {
                return new AddCardResponse[size];
            }
        };
        PARSER = (APIParsingModule<AddCardResponse>) new APIParsingModule<AddCardResponse>() {
            @Override
            public final AddCardResponse parse(final RequestType type, final JSONObject json, final RestError error) {
                return parseGson(json, error, AddCardResponse.class);
            }
        };
    }

    /**
     * Each field maps to the snake_case JSON key named in its annotation.
     */
    @SerializedName(value = "_id")
    @Expose
    private String id;
    @Expose
    @SerializedName(value = "name_on_card")
    private String nameOnCard;
    @Expose
    @SerializedName(value = "card_type")
    private String cardType;
    @Expose
    @SerializedName(value = "country")
    private String country;
    /**
     * These are boxed so an absent key stays null, and the parcel code keeps null apart from zero
     * with its presence byte.
     */
    @Expose
    @SerializedName(value = "exp_month")
    private Integer expMonth;
    @Expose
    @SerializedName(value = "exp_year")
    private Integer expYear;
    @Expose
    @SerializedName(value = "card_last4")
    private Integer cardLast4;

    public AddCardResponse() {
        super();
    }

    /**
     * Reads must follow the order of writeToParcel exactly: a byte of 0 means the value was null
     * and no int follows. Changing either method alone shifts every later read.
     */
    protected AddCardResponse(final Parcel in) {
        super();
        this.id = in.readString();
        this.nameOnCard = in.readString();
        this.cardType = in.readString();
        this.country = in.readString();
        if (in.readByte() == 0) {
            this.expMonth = null;
        } else {
            this.expMonth = in.readInt();
        }
        if (in.readByte() == 0) {
            this.expYear = null;
        } else {
            this.expYear = in.readInt();
        }
        if (in.readByte() == 0) {
            this.cardLast4 = null;
        } else {
            this.cardLast4 = in.readInt();
        }
    }

    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getNameOnCard() {
        return this.nameOnCard;
    }

    public void setNameOnCard(final String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getCardType() {
        return this.cardType;
    }

    public void setCardType(final String cardType) {
        this.cardType = cardType;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public Integer getExpMonth() {
        return this.expMonth;
    }

    public void setExpMonth(final Integer expMonth) {
        this.expMonth = expMonth;
    }

    public Integer getExpYear() {
        return this.expYear;
    }

    public void setExpYear(final Integer expYear) {
        this.expYear = expYear;
    }

    public Integer getCardLast4() {
        return this.cardLast4;
    }

    public void setCardLast4(final Integer cardLast4) {
        this.cardLast4 = cardLast4;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Example: with expMonth 7, expYear null and cardLast4 1234, the bytes after the strings are
     * 1, 7, then 0, then 1, 1234. Only these seven fields are written; nothing set through
     * setRestError is carried across.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.id);
        dest.writeString(this.nameOnCard);
        dest.writeString(this.cardType);
        dest.writeString(this.country);
        if (this.expMonth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.expMonth);
        }

        if (this.expYear == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.expYear);
        }

        if (this.cardLast4 == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.cardLast4);
        }
    }
}
