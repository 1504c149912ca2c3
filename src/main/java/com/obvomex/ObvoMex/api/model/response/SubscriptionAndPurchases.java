/*
 * Response listing the available subscription levels and single purchases, with @SerializedName
 * mapping the JSON keys subscription_levels and single_purchases onto camel-case fields. The
 * static PARSER hands the JSON reply to parseGson with this class as the target. Both lists can be
 * replaced through setters, and each is null when its key is absent.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.SinglePurchaseBean;

import java.util.List;

import org.json.JSONObject;

public class SubscriptionAndPurchases extends Response {
    /**
     * Declared before the fields but otherwise built like the other response parsers; the request
     * type argument is not used.
     */
    public static final APIParsingModule<SubscriptionAndPurchases> PARSER = new
            APIParsingModule<SubscriptionAndPurchases>() {

                @Override
                public final SubscriptionAndPurchases parse(RequestType type, JSONObject response, RestError error) {
                    return parseGson(response, error, SubscriptionAndPurchases.class);
                }
            };

    @SerializedName("subscription_levels")
    private List<SubscriptionLevelBean> subscriptionLevels;

    @SerializedName("single_purchases")
    private List<SinglePurchaseBean> singlePurchases;

    public List<SubscriptionLevelBean> getSubscriptionLevels() {
        return subscriptionLevels;
    }

    public void setSubscriptionLevels(List<SubscriptionLevelBean> subscriptionLevels) {
        this.subscriptionLevels = subscriptionLevels;
    }

    public List<SinglePurchaseBean> getSinglePurchases() {
        return singlePurchases;
    }

    public void setSinglePurchases(List<SinglePurchaseBean> singlePurchases) {
        this.singlePurchases = singlePurchases;
    }
}
