package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One map of a schedule (venue plan): a title, a thumbnail for the list and the full image.
 * Parcelable, since the list travels to the maps screen in an intent.
 */
public class MapModel extends Response implements Parcelable {
    public static final APIParsingModule<MapModel> PARSER = new APIParsingModule<MapModel>() {
        @Override
        public final MapModel parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            return parseGson(jsonObject, restError, MapModel.class);
        }
    };

    public static final APIParsingModule<ResponseList<MapModel>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<MapModel>>() {
        @Override
        public final ResponseList<MapModel> parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            ResponseList<MapModel> mapModels = new ResponseList<>();
            mapModels.setRestError(restError);
            if (restError == null && jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    mapModels.add(MapModel.PARSER.parse(requestType, jsonArray.optJSONObject(i), restError));
                }
            }
            return mapModels;
        }
    };

    public static final Parcelable.Creator<MapModel> CREATOR = new Parcelable.Creator<MapModel>() {
        @Override
        public MapModel createFromParcel(Parcel in) {
            return new MapModel(in);
        }

        @Override
        public MapModel[] newArray(int size) {
            return new MapModel[size];
        }
    };

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    public MapModel() {
    }

    private MapModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imageUrl = in.readString();
        thumbnailUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(thumbnailUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
