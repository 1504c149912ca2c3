/*
 * Holds the BlockSeat entries that a server returns for blocked cart items. It is filled from JSON
 * by GET_CART_BLOCKED_ITEMS and passes between components as a Parcel. The typed-list write in
 * writeToParcel and the CREATOR-based read in the constructor must use the same element type.
 */
package com.obvomex.ObvoMex.cart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

import org.json.JSONObject;

public class BlockCartItemResponse extends Response implements Parcelable {

    private List<BlockSeat> wrap_array;

    public BlockCartItemResponse() {
    }

    protected BlockCartItemResponse(Parcel in) {
        // Each element is rebuilt with BlockSeat.CREATOR, which pairs with writeTypedList in
        // writeToParcel.
        wrap_array = in.createTypedArrayList(BlockSeat.CREATOR);
    }

    public static final Creator<BlockCartItemResponse> CREATOR = new Creator<BlockCartItemResponse>() {
        @Override
        public BlockCartItemResponse createFromParcel(Parcel in) {
            return new BlockCartItemResponse(in);
        }

        @Override
        public BlockCartItemResponse[] newArray(int size) {
            return new BlockCartItemResponse[size];
        }
    };

    public List<BlockSeat> getWrap_array() {
        return wrap_array;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(wrap_array);
    }

    /**
     * The parser ignores the request type and maps the JSON payload onto this class through
     * parseGson, handing the RestError on to it.
     */
    public static final APIParsingModule<BlockCartItemResponse> GET_CART_BLOCKED_ITEMS =
            new APIParsingModule<BlockCartItemResponse>() {
                @Override
                public final BlockCartItemResponse parse(
                        RequestType requestType, JSONObject requestPayload, RestError error) {
                    return parseGson(requestPayload, error, BlockCartItemResponse.class);
                }
            };
}
