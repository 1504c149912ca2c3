/*
 * Response holding a seat id and a ScreenType with two screen ids, parsed from JSON by PARSER
 * through parseGson and made Parcelable so it can move between Android components. Only seat_id
 * goes into the parcel: writeToParcel and the Parcel constructor must read and write the same
 * fields in the same order, and screen_types is not part of the parcel.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class BlockSeatsResponse extends Response implements Parcelable{
    private int seat_id;
    public ScreenType screen_types;

    public static final APIParsingModule<BlockSeatsResponse> PARSER =
            new APIParsingModule<BlockSeatsResponse>() {
                @Override
                public BlockSeatsResponse parse(RequestType requestType, JSONObject jsonObject,
                                               RestError e) {
                    return parseGson(jsonObject, e, BlockSeatsResponse.class);
                }
            };

    public int getSeat_id() {
        return seat_id;
    }

    public ScreenType getScreenType() {
        return screen_types;
    }

    /**
     * Reads back exactly the one int that writeToParcel writes; adding a field means changing both
     * methods in step.
     */
    protected BlockSeatsResponse(Parcel in) {
        seat_id = in.readInt();
    }
    public class ScreenType implements Parcelable{

        @Override
        public int describeContents() {
            return 0;
        }

        public final Creator<ScreenType> CREATOR = new Creator<ScreenType>() {
            @Override
            public ScreenType createFromParcel(Parcel in) {
                return new ScreenType(in);
            }

            @Override
            public ScreenType[] newArray(int size) {
                return new ScreenType[size];
            }
        };
        /**
         * Written and read in the order new_card then saved_card; the constructor and
         * writeToParcel must keep that order or the two ids swap.
         */
        private int new_card,saved_card;


        protected ScreenType (Parcel in){
            new_card = in.readInt();
            saved_card = in.readInt();

        }

        public int getNewCardScreenId() {
            return new_card;
        }

        public int getSavedCardScreenId() {
            return saved_card;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(new_card);
            dest.writeInt(saved_card);
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seat_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used for Gson and for callers that build the object directly; the Parcel constructor is only
     * reached through CREATOR.
     */
    public BlockSeatsResponse(){

    }
    public static final Creator<BlockSeatsResponse> CREATOR = new Creator<BlockSeatsResponse>() {
        @Override
        public BlockSeatsResponse createFromParcel(Parcel in) {
            return new BlockSeatsResponse(in);
        }

        @Override
        public BlockSeatsResponse[] newArray(int size) {
            return new BlockSeatsResponse[size];
        }
    };
}
