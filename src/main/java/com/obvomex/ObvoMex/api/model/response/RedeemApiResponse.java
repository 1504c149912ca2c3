/*
 * Carries the result of redeeming a deal: the coupon code, deal id, two redemption counts and a
 * link, parsed from JSON through PARSER and parseGson.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class RedeemApiResponse extends Response {
    public static final APIParsingModule<RedeemApiResponse> PARSER = new APIParsingModule<RedeemApiResponse>() {

        @Override
        public final RedeemApiResponse parse(RequestType requestType, JSONObject jObj, RestError restError) {
            return parseGson(jObj, restError, RedeemApiResponse.class);
        }
    };

    @Expose
    private String coupon_code;
    /**
     * Kept as a long, so deal ids beyond the int range still fit; the two counts below are ints.
     */
    @Expose
    private long deal_id;
    @Expose
    private int my_deal_redeemed_count;
    @Expose
    private int overall_deal_redeemed_count;
    @Expose
    private String url;

    /**
     * Getter names differ from the JSON-backed fields: getCode reads coupon_code and getDealURL
     * reads url.
     */
    public String getCode() {
        return coupon_code;
    }
    public String getDealURL(){ return url;}

    public long getDeal_id() {
        return deal_id;
    }

    public int getMy_deal_redeemed_count() {
        return my_deal_redeemed_count;
    }

    public int getOverall_deal_redeemed_count() {
        return overall_deal_redeemed_count;
    }

}
