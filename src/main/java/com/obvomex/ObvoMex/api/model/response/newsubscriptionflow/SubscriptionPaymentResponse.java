/*
 * Models the reply to a subscription payment call, holding a success flag, the created
 * subscription id and a message, filled by parseGson through the shared PARSER.
 */
package com.obvomex.ObvoMex.api.model.response.newsubscriptionflow;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

@Keep
public class SubscriptionPaymentResponse extends Response {
    /**
     * Typed as APIParsingModule<Response>, so callers receive a Response and must cast to
     * SubscriptionPaymentResponse to reach status, id or message.
     */
    public static final APIParsingModule<Response> PARSER = new APIParsingModule<Response>() {
        @Override
        public final Response parse(RequestType requestType,
                                    JSONObject jsonDictionary,
                                    RestError error) {
            return parseGson(jsonDictionary, error,
                    SubscriptionPaymentResponse.class);
        }
    };

    @SerializedName("status")
    private boolean status;

    /**
     * Maps the subscription_id key into a long, which stays 0 when the key is absent.
     */
    @SerializedName("subscription_id")
    private long subscriptionId;

    @SerializedName("message")
    private String message;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
