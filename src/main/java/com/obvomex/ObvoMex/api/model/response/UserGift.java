/*
 * Holds a record with an id, a type, two GuestUser references (created_by and interacted_with), a
 * SimpleSwagContent, a text and a creation date. PARSER runs putWrappedStringAsObject on the
 * created_by, interacted_with and swag keys, then binds the object with parseGson. PARSER_OF_ARRAY
 * applies PARSER to every element of "wrap_array".
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGift extends Response {

    //region Constants Fields
    @SuppressWarnings("unused")
    public static final APIParsingModule<UserGift> PARSER = new APIParsingModule<UserGift>() {
        @Override
        public final UserGift parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            // These calls act on the same JSONObject that parseGson then reads, so they must stay
            // before the parse call.
            putWrappedStringAsObject(jsonObject, "created_by");
            putWrappedStringAsObject(jsonObject, "interacted_with");
            putWrappedStringAsObject(jsonObject, "swag");

            return parseGson(jsonObject, error, UserGift.class);
        }
    };
    public static final APIParsingModule<ResponseList<UserGift>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<UserGift>>() {
        @Override
        public final ResponseList<UserGift> parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            ResponseList<UserGift> output = new ResponseList<>();
            // The error is stored first, so an errored response returns an empty list that still
            // carries it.
            output.setRestError(error);
            if (error == null && jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("wrap_array");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.optJSONObject(i);
                    output.add(PARSER.parse(requestType, temp, error));
                }
            }
            return output;
        }
    };
    //endregion

    //region Private Fields
    private String _id;
    private String _type;
    private GuestUser created_by;
    private GuestUser interacted_with;
    //endregion

    //region Fields
    private String _create_date;
    private SimpleSwagContent swag;
    private String text;
    //endregion

    //region Properties
    public String getId() {
        return _id;
    }

    public String getType() {
        return _type;
    }

    public GuestUser getCreatedBy() {
        return created_by;
    }

    public SimpleSwagContent getSwag() {
        return swag;
    }

    public String getText() {
        return text;
    }

    /**
     * Converts the raw _create_date string on every call instead of keeping a Date.
     */
    public Date getCreateDate() {
        return ConversionHelper.parseAffinityDate(_create_date);
    }
    //endregion
}
