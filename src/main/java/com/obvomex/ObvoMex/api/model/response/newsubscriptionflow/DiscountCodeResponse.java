package com.obvomex.ObvoMex.api.model.response.newsubscriptionflow;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

/**
 * The server's answer to a discount code: the plan's price once the code is applied.
 */
public class DiscountCodeResponse extends Response {

    public static final APIParsingModule<DiscountCodeResponse> PARSER = new APIParsingModule<DiscountCodeResponse>() {
        @Override
        public DiscountCodeResponse parse(RequestType type, JSONObject json, RestError error) {
            return parseGson(json, error, DiscountCodeResponse.class);
        }
    };

    @Expose
    private float effective_price;

    public float getEffectivePrice() {
        return effective_price;
    }
}
