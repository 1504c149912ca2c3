/*
 * Parses a response whose list of OutOfStockItemStatus entries sits in wrap_array, passing the
 * JSON unchanged to parseGson.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.obvomex.OutOfStockItemStatus;

import java.util.ArrayList;

import org.json.JSONObject;

public class OutOfStockResponse extends Response {

    public static final APIParsingModule<OutOfStockResponse> PARSER = new APIParsingModule<OutOfStockResponse>() {
        @Override
        public final OutOfStockResponse parse(RequestType type, JSONObject json, RestError error) {
            return parseGson(json, error, OutOfStockResponse.class);
        }
    };

    public ArrayList<OutOfStockItemStatus> getWrap_array() {
        return wrap_array;
    }

    /**
     * getWrap_array returns this list itself, not a copy, so changes made by a caller show in the
     * response.
     */
    private ArrayList<OutOfStockItemStatus> wrap_array;
}
