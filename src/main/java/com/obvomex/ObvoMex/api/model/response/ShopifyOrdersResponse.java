/*
 * Response for an order request holding a draft order, its shipping lines and a server time
 * string, plus a shared PARSER that turns a JSON reply into this type. The parser ignores the
 * request type and hands the JSON object and the error to parseGson with this class as the target,
 * so the same stateless instance serves every call.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class ShopifyOrdersResponse extends Response {
    // Note that Gson uses reflections to parse an object. Therefore, these fields usually look
    // as if they are useless.

    private DraftOrderShopify draft_order;
    private ShippingLines shipping_lines;
    private String current_time;

    public static final APIParsingModule<ShopifyOrdersResponse> PARSER = new
            APIParsingModule<ShopifyOrdersResponse>() {

                @Override
                public final ShopifyOrdersResponse parse(RequestType type, JSONObject response, RestError error) {
                    return parseGson(response, error, ShopifyOrdersResponse.class);
                }
            };

    public DraftOrderShopify getDraft_order() {
        return draft_order;
    }

    public ShippingLines getShipping_lines() {
        return shipping_lines;
    }

    public String getCurrent_time() {
        return current_time;
    }
}
