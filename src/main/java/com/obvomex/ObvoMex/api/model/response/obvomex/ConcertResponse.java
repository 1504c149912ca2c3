/*
 * Parses a concert listing through PARSER into a current-time string and a list of Concert
 * objects, and can also pass itself between Android components as a Parcelable. The parcel carries
 * only the concerts list: writeToParcel writes it and the private constructor reads it back with
 * Concert.CREATOR. As a result, currentTime is null on the copy.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

import org.json.JSONObject;

public class ConcertResponse extends Response implements Parcelable {
    public static final APIParsingModule<ConcertResponse> PARSER = new APIParsingModule<ConcertResponse>() {
        public final ConcertResponse parse(RequestType type, JSONObject json, RestError restError) {
            return parseGson(json, restError, ConcertResponse.class);
        }
    };
    @SerializedName("current_time")
    @Expose
    private String currentTime;
    @SerializedName("concerts")
    @Expose
    private List<Concert> concerts = null;

    public ConcertResponse() {
    }

    /**
     * Must read exactly what writeToParcel writes, in the same order, so adding a field to the
     * parcel means changing both places.
     */
    private ConcertResponse(Parcel in) {
        this.concerts = in.createTypedArrayList(Concert.CREATOR);
    }

    public static final Parcelable.Creator<ConcertResponse> CREATOR = new Creator<ConcertResponse>() {
        @Override
        public ConcertResponse createFromParcel(Parcel source) {
            return new ConcertResponse(source);
        }

        @Override
        public ConcertResponse[] newArray(int size) {
            return new ConcertResponse[size];
        }
    };

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public List<Concert> getConcerts() {
        return concerts;
    }

    public void setConcerts(List<Concert> concerts) {
        this.concerts = concerts;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null concerts list is written as a null typed list and comes back null through
     * createTypedArrayList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(concerts);
    }
}
