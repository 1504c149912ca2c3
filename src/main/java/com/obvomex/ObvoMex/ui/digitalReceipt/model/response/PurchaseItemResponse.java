/*
 * Wraps a purchase list response: the inherited Response state plus a list of PurchasedItem
 * entries and a Pagination object. The static PARSER is how the response gets built: it logs the
 * raw JSON when present, then hands the JSON, the RestError and this class to parseGson, which
 * produces the instance.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PurchaseItemResponse extends Response {

    /**
     * Null until filled by parsing or setData, so callers must allow for a null list as well as an
     * empty one.
     */
    private ArrayList<PurchasedItem> data = null;

    /**
     * Filled from the JSON key pagination by field name, or later by setPagination.
     */
    private Pagination pagination;


    public ArrayList<PurchasedItem> getData() {
        return data;
    }

    /**
     * To return the instance of parser
     */
    public static final APIParsingModule<PurchaseItemResponse> PARSER = new APIParsingModule<PurchaseItemResponse>() {

        // A null jsonObject only skips the log line; it is still passed on to parseGson together
        // with restError.
        @Override
        public final PurchaseItemResponse parse(final RequestType type,
                                                final JSONObject jsonObject,
                                                final RestError restError) {

            if (jsonObject != null) {
                AppUtils.printLongMessage("PurchaseItemResponse = ", jsonObject.toString());
            }
            // Passing PurchaseItemResponse.class tells parseGson which type to build, so data and
            // pagination are filled from the matching JSON keys.
            return parseGson(jsonObject, restError, PurchaseItemResponse.class);
        }
    };
    public Pagination getPagination() {
        return pagination;
    }


    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setData(ArrayList<PurchasedItem> data) {
        this.data = data;
    }
}
