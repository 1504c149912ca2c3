/*
 * Wraps a single card returned by the server as an AddCardResponse, mapped by the shared parseGson
 * helper.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class ListCardResponse extends Response {


    public static final APIParsingModule<ListCardResponse> PARSER =
            new APIParsingModule<ListCardResponse>() {
                @Override
                public final ListCardResponse parse(RequestType requestType, JSONObject jsonObject, RestError error) {
                    return APIParsingModule.parseGson(jsonObject, error, ListCardResponse.class);
                }
            };

    public AddCardResponse card;

    public ListCardResponse() {
    }

    public AddCardResponse getCard() {
        return card;
    }

    /**
     * Returns this so calls to the setter can be chained.
     */
    public ListCardResponse setCard(AddCardResponse card) {
        this.card = card;
        return this;
    }

}
