/*
 * Holds the result of a merchandise purchase, its purchase id and screen types, and can be passed
 * between Android components as a Parcelable. The parcel format is a presence byte followed by the
 * id only when that byte is 1. The constructor and writeToParcel must read and write in that same
 * order.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class MerchandiseResponseBean extends Response implements Parcelable {

    @SerializedName("purchase_id")
    @Expose
    private Integer purchaseId;

    @Expose
    @SerializedName("screen_types")
    private ScreenTypes screenTypes;


    public static final APIParsingModule<MerchandiseResponseBean> PARSER = new APIParsingModule<MerchandiseResponseBean>() {
        @Override
        public final MerchandiseResponseBean parse(RequestType type, JSONObject response, RestError error) {

            return parseGson(response, error, MerchandiseResponseBean.class);
        }
    };

    /**
     * A zero byte means no id was written, so null is restored rather than reading an int.
     */
    protected MerchandiseResponseBean(Parcel in) {
        if (in.readByte() == 0) {
            purchaseId = null;
        } else {
            purchaseId = in.readInt();
        }
    }

    public static final Creator<MerchandiseResponseBean> CREATOR = new Creator<MerchandiseResponseBean>() {
        @Override
        public MerchandiseResponseBean createFromParcel(Parcel in) {
            return new MerchandiseResponseBean(in);
        }

        @Override
        public MerchandiseResponseBean[] newArray(int size) {
            return new MerchandiseResponseBean[size];
        }
    };

    public MerchandiseResponseBean() {
    }

    public Integer getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Integer purchaseId) {
        this.purchaseId = purchaseId;
    }

    public ScreenTypes getScreenTypes() {
        return screenTypes;
    }

    public void setScreenTypes(ScreenTypes screenTypes) {
        this.screenTypes = screenTypes;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Integer can be null and Parcel has no nullable int, hence the marker byte before the
        // value.
        if (purchaseId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(purchaseId);
        }
    }
}
