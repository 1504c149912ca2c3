/*
 * Carries a server reply with one Item and a list of message strings, and lets it pass between
 * Android components as a Parcel. The Parcel constructor and writeToParcel must keep the same
 * field order, item then message, or the data read back will land in the wrong fields.
 */
package com.obvomex.ObvoMex.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

public class BlockCartResponse extends Response implements Parcelable {

    private Item item;
    private List<String> message;

    public Item getItem() {
        return item;
    }

    public List<String> getMessage() {
        return message;
    }

    protected BlockCartResponse(Parcel in) {
        // The Item class loader is passed so the nested Parcelable can be rebuilt; this read must
        // come before the message list because writeToParcel writes item first.
        item = in.readParcelable(Item.class.getClassLoader());
        message = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(item, flags);
        dest.writeStringList(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlockCartResponse> CREATOR = new Creator<BlockCartResponse>() {
        @Override
        public BlockCartResponse createFromParcel(Parcel in) {
            return new BlockCartResponse(in);
        }

        @Override
        public BlockCartResponse[] newArray(int size) {
            return new BlockCartResponse[size];
        }
    };
}
