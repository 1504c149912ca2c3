/*
 * Holds the result of checking a gift code. Gson binds the JSON fields through their
 * SerializedName keys, and the shared PARSER turns a response body into an instance. Callers read
 * the values through the getters, and the setters let them be replaced after parsing.
 */
package com.obvomex.ObvoMex.api.model.response.newsubscriptionflow;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

public class CheckGiftCodeResponse extends Response{
    /**
     * Shared and stateless. Each call passes the body and any RestError to parseGson with this
     * class as the target type, so the request type argument is not used here.
     */
    public static final APIParsingModule<CheckGiftCodeResponse> PARSER = new APIParsingModule<CheckGiftCodeResponse>() {
        @Override
        public final CheckGiftCodeResponse parse(RequestType requestType, JSONObject responseBody, RestError restError) {
            return parseGson(responseBody, restError, CheckGiftCodeResponse.class);
        }
    };

    /**
     * If the body has no success key, Gson leaves this at false, so a missing flag reads as
     * failure.
     */
    @SerializedName("success")
    private boolean resultSuccess;

    @SerializedName("redemption_code")
    private String redemptionCode;

    @SerializedName("gift_code")
    private String giftCode;

    @SerializedName("subscription_type")
    private int subscriptionType;

    /**
     * This key is matched exactly as written, in camelCase unlike the snake_case keys around it.
     * An absent key leaves the id at 0.
     */
    @SerializedName("subscriptionId")
    private long subscriptionId;

    /**
     * Gson maps this nested object into a PackagePlan. It stays null when package_plan is absent.
     */
    @SerializedName("package_plan")
    private PackagePlan packagePlan;

    public void setResultSuccess(boolean resultSuccess) {
        this.resultSuccess = resultSuccess;
    }

    public boolean isResultSuccess() {
        return resultSuccess;
    }

    public String getRedemptionCode() {
        return redemptionCode;
    }

    public void setRedemptionCode(String redemptionCode) {
        this.redemptionCode = redemptionCode;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public int getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(int subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public PackagePlan getPackagePlan() {
        return packagePlan;
    }

    public void setPackagePlan(PackagePlan packagePlan) {
        this.packagePlan = packagePlan;
    }
}
