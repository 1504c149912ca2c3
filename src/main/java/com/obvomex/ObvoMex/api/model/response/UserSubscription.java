/*
 * Holds one subscription record: an id, creation and expiry dates, community and order ids, a
 * numeric subscription id, a nested TrialSubscription and three flags. PARSER binds a single
 * object with parseGson. PARSER_OF_LIST applies PARSER to each element of "wrap_array" and returns
 * an empty list carrying the error when the request failed or had no body. Dates stay strings
 * until getExpires converts them.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSubscription extends Response {

    //region Constants Fields
    public static final APIParsingModule<UserSubscription> PARSER = new APIParsingModule<UserSubscription>() {
        @Override
        public final UserSubscription parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, UserSubscription.class);
        }
    };

    public static final APIParsingModule<ResponseList<UserSubscription>> PARSER_OF_LIST = new APIParsingModule<ResponseList<UserSubscription>>() {
        @Override
        public final ResponseList<UserSubscription> parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            ResponseList<UserSubscription> output = new ResponseList<>();
            // Each element is passed on with the error argument, which is null inside this branch.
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
    @Expose
    private String _id;

    @Expose
    private String _create_date;

    @Expose
    private String _expires;

    @Expose
    private String community;

    @Expose
    private String order_id;

    /**
     * Bound from a nested JSON object into a TrialSubscription; it stays null when the key is
     * absent, so check it before reading trial fields.
     */
    @Expose
    private TrialSubscription trial_subscription;

    /**
     * A primitive long, so an absent key reads as 0 and cannot be told apart from a real id of 0.
     */
    @Expose
    private long  subscription_id;

    /**
     * This flag and the two below are primitives, so each reads false when its key is missing from
     * the response.
     */
    @Expose
    private boolean is_obvomex_vip;

    @Expose
    private boolean fixed_price_subscription;

    @Expose
    private boolean can_access_content;

    public long getSubscription_id() {
        return subscription_id;
    }

    public boolean is_obvomex_vip() {
        return is_obvomex_vip;
    }

    public void setIs_obvomex_vip(boolean is_obvomex_vip) {
        this.is_obvomex_vip = is_obvomex_vip;
    }

    public boolean isFixed_price_subscription() {
        return fixed_price_subscription;
    }

    public void setFixed_price_subscription(boolean fixed_price_subscription) {
        this.fixed_price_subscription = fixed_price_subscription;
    }

    public boolean isCan_access_content() {
        return can_access_content;
    }

    public void setCan_access_content(boolean can_access_content) {
        this.can_access_content = can_access_content;
    }

    //endregion

    //region Properties
    public String getId() {
        return _id;
    }


    /**
     * Parses _expires through ConversionHelper on every call; the result for a missing or
     * malformed string depends on that helper.
     */
    public Date getExpires() {
        return ConversionHelper.parseAffinityDate(_expires);
    }


    public String getCommunity() {
        return community;
    }

    public String getOrderId() {
        return order_id;
    }

    public TrialSubscription getTrial_subscription() {
        return trial_subscription;
    }

    //endregion
}
