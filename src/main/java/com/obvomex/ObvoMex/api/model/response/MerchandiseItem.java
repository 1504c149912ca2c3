/*
 * Parses a single merchandise item response, whose "merchandise_item" object holds the product
 * with its variants. Before Gson parsing, the whole non-null response is written out through
 * AppUtils.printLongMessage.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.AppUtils;

import org.json.JSONObject;

public class MerchandiseItem extends Response {


    public static final APIParsingModule<MerchandiseItem> PARSER = new APIParsingModule<MerchandiseItem>() {
        @Override
        public final MerchandiseItem parse(RequestType type, JSONObject response, RestError error) {
            if (response!=null)
            AppUtils.printLongMessage("ProductDetailWithVariant  =",response.toString());
            return parseGson(response, error, MerchandiseItem.class);
        }
    };
    @SerializedName("merchandise_item")
    @Expose
    private ProductDetailWithVariant productDetailWithVariant;

    public ProductDetailWithVariant getProductDetailWithVariant() {
        return productDetailWithVariant;
    }

}
