/*
 * Holds the server's reply to a digital purchase: a success flag, a transaction id, a message and
 * the unlocked_content string list, all filled by PARSER through parseGson.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.List;

import org.json.JSONObject;

public class DigitalPurchaseResponse extends Response {


    public static final APIParsingModule<DigitalPurchaseResponse> PARSER = new APIParsingModule<DigitalPurchaseResponse>() {

        @Override
        public final DigitalPurchaseResponse parse(RequestType requestType,
                                                   JSONObject response, RestError error) {
            return parseGson(response, error, DigitalPurchaseResponse.class);
        }
    };

    private boolean status;
    private String transaction_id;
    private String message;
    private List<String> unlocked_content;

    public boolean isStatus() {
        return status;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the list itself, not a copy. It stays null if it was never filled.
     */
    public List<String> getUnlocked_content() {
        return unlocked_content;
    }
}
