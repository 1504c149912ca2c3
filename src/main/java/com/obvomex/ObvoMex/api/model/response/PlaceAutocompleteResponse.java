/*
 * Turns an autocomplete JSON reply into PlaceAutocompleteResponse objects, each holding a place
 * id, its location text and its latitude and longitude. PARSER_OF_ARRAY walks the "locations"
 * array and passes each entry to PARSER. PARSER fills one object through the parseGson helper
 * inherited from Response. A caller normally runs PARSER_OF_ARRAY on the whole reply, and PARSER
 * is its per-item step.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceAutocompleteResponse extends Response {
    public static final APIParsingModule<ResponseList<PlaceAutocompleteResponse>>
            PARSER_OF_ARRAY = new APIParsingModule<ResponseList<PlaceAutocompleteResponse>>() {
        @Override
        public ResponseList<PlaceAutocompleteResponse> parse(RequestType requestType, JSONObject obj,
                                                        RestError err) {
            // list will hold translated response objects
            ResponseList<PlaceAutocompleteResponse> list = new ResponseList<>();
            // The error is stored on the list before anything else. A failed request therefore
            // still returns a non-null, empty list, and the caller reads the error from it.
            list.setRestError(err);
            if (err == null) {
                if (obj != null) {
                    // optJSONArray returns null when "locations" is absent, so a response without
                    // that key yields an empty list.
                    JSONArray children = obj.optJSONArray("locations");
                    for (int i = 0; children != null && i < children.length(); i++) {
                        // optJSONObject gives null for an entry that is not a JSON object. That
                        // null is still passed to PARSER, and whatever PARSER returns is added to
                        // the list.
                        JSONObject childNode = children.optJSONObject(i);
                        // A null error is passed because this branch only runs when the outer
                        // error is already null.
                        PlaceAutocompleteResponse child = PlaceAutocompleteResponse.PARSER.parse(requestType, childNode, null);
                        list.add(child);
                    }
                }
            }
            return list;
        }
    };

    public static final APIParsingModule<PlaceAutocompleteResponse>
            PARSER = new APIParsingModule<PlaceAutocompleteResponse>() {
        @Override
        public final PlaceAutocompleteResponse parse(RequestType type, JSONObject obj,
                                                RestError err) {
            return parseGson(obj, err, PlaceAutocompleteResponse.class);
        }
    };
    /**
     * Gson leaves the primitive id, lat and lng fields at 0 or 0.0 when their keys are absent.
     */
    @SerializedName("id")
    int placeId;
    @SerializedName("location")
    public String location;
    @SerializedName("lat")
    double latitude;
    @SerializedName("lng")
    double longitude;

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns only the location text, or null when it was absent. Anything that renders the object
     * through toString shows just that string.
     */
    @Override
    public String toString() {
        return location;
    }
}
