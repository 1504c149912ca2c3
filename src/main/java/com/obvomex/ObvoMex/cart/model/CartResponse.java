/*
 * Serves two roles. As a parse target, it holds the cart_items list from the fetch-cart JSON. As
 * the wrapper that CartNetworkCalls posts, it carries the inner reply plus the CartConstants value
 * naming the request that produced it. FETCH_CART_ITEMS and ADD_TO_CART_OR_UPDATE_QUANTITY are the
 * parsers; they map a payload onto CartResponse or CartItem through parseGson.
 */
package com.obvomex.ObvoMex.cart.model;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.cart.CartItem;

import java.util.List;

import org.json.JSONObject;

public class CartResponse extends Response {

    /**
     * getCart returns this list; it is null on a wrapper made with the no-arg constructor, where
     * the items sit instead in the inner response.
     */
    List<CartItem> cart_items;
    private Response newsFeedResponse;
    /**
     * This stays null until setCartConstants runs, which CartNetworkCalls skips when it sends no
     * request.
     */
    private Constants.CartConstants cartConstants;

    public List<CartItem> getCart() {
        return cart_items;
    }

    public void setCartConstants(Constants.CartConstants cartConstants) {
        this.cartConstants = cartConstants;
    }

    public Constants.CartConstants getCartConstants() {
        return cartConstants;
    }

    public void setNewsFeedResponse(Response newsFeedResponse) {
        this.newsFeedResponse = newsFeedResponse;
    }

    public Response getNewsFeedResponse() {
        return newsFeedResponse;
    }

    public static final APIParsingModule<CartResponse> FETCH_CART_ITEMS =
            new APIParsingModule<CartResponse>() {
                @Override
                public final CartResponse parse(
                        RequestType requestType, JSONObject requestPayload, RestError error) {
                    return parseGson(requestPayload, error, CartResponse.class);
                }
            };

    /**
     * The add or update reply is parsed directly into a single CartItem, which CartNetworkCalls
     * then stores as the wrapper's inner response.
     */
    public static final APIParsingModule<CartItem> ADD_TO_CART_OR_UPDATE_QUANTITY =
            new APIParsingModule<CartItem>() {
                @Override
                public final CartItem parse(
                        RequestType requestType, JSONObject requestPayload, RestError error) {
                    return parseGson(requestPayload, error, CartItem.class);
                }
            };

}
