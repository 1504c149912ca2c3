/*
 * Runs one cart request off the main thread and hands the result to a LiveData. A caller builds it
 * with a progress view, the LiveData, an operation string and a variant id, may then call the
 * setters for the gift, clear-cart and quantity options, and runs it with one CartConstants value
 * that picks the request. onPreExecute shows the view, doInBackground calls RestContext with the
 * current OAuth token and wraps the reply in a CartResponse tagged with the request kind, and
 * onPostExecute hides the view and posts that wrapper. The setters must be called before execute,
 * because doInBackground reads these fields on a worker thread.
 */
package com.obvomex.ObvoMex.cart.async;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.cart.CartItem;
import com.obvomex.ObvoMex.cart.model.CartResponse;
import com.obvomex.ObvoMex.data.RestContext;

public class CartNetworkCalls extends AsyncTask<Constants.CartConstants, Void, CartResponse> {

    private MutableLiveData<Response> responseMutableLiveData = null;

    private String cartOperation = "";
    private String variantId = "";
    /**
     * By default there is no gift and no cart clearing; quantity defaults to 1 if
     * setQuantityForAddToCart is never called.
     */
    private boolean is_gifted = false, clear_cart = false;
    private String gift_msg = null;
    private int quantityForAddToCart = 1;
    private final View progressBar;

    public CartNetworkCalls(View progressBar, MutableLiveData<Response> responseMutableLiveData, String cartOperation, String variantId) {
        this.responseMutableLiveData = responseMutableLiveData;
        this.cartOperation = cartOperation;
        this.variantId = variantId;
        this.progressBar = progressBar;
    }

    public void setClear_cart(boolean clear_cart) {
        this.clear_cart = clear_cart;
    }

    public void setIs_gifted(boolean is_gifted) {
        this.is_gifted = is_gifted;
    }

    public void setGift_msg(String gift_msg) {
        this.gift_msg = gift_msg;
    }

    public void setQuantityForAddToCart(int quantityForAddToCart) {
        this.quantityForAddToCart = quantityForAddToCart;
    }

    @Override
    protected CartResponse doInBackground(Constants.CartConstants... cartConstants) {
        // A new wrapper is returned in every case. With no token, no argument, or an empty
        // variantId for add or update, observers receive a wrapper whose inner response and
        // cartConstants are both null.
        CartResponse cartResponse = new CartResponse();
        OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
        // Only the first argument is read; any others are ignored.
        if (cartConstants.length > 0) {
            switch (cartConstants[0]) {
                case GetCartItems:
                    if (accessToken != null) {
                        // The fetched CartResponse is nested inside the outer wrapper rather than
                        // replacing it, so observers reach it through getNewsFeedResponse.
                        cartResponse.setNewsFeedResponse((CartResponse) RestContext.getCartItems(accessToken.getAccessToken()));
                        cartResponse.setCartConstants(Constants.CartConstants.GetCartItems);
                    }
                    break;
                case DeleteCartItem:
                    if (accessToken != null) {
                        // The delete request sends variantId exactly as it was given to the
                        // constructor.
                        Response response = RestContext.deleteCartItem(accessToken.getAccessToken(), variantId);
                        cartResponse.setCartConstants(Constants.CartConstants.DeleteCartItem);
                        cartResponse.setNewsFeedResponse(response);
                    }
                    break;
                case AddToCartOrUpdateQuantity:
                    if (accessToken != null) {
                        // TextUtils.isEmpty treats null and "" alike, so in either case the add or
                        // update request is not sent.
                        if (!TextUtils.isEmpty(variantId)) {
                            // The quantity, operation string, gift flag, gift message and
                            // clear_cart flag all come from the constructor or the setters called
                            // before execute.
                            cartResponse.setNewsFeedResponse((CartItem) RestContext.addToCartOrUpdateQuantity(accessToken.getAccessToken(), variantId, quantityForAddToCart, cartOperation, is_gifted, gift_msg, clear_cart));
                            cartResponse.setCartConstants(Constants.CartConstants.AddToCartOrUpdateQuantity);
                        }
                    }
                    break;
            }
        }
        return cartResponse;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress view may be null, so a request can run without showing any progress.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(CartResponse cartResponse) {
        super.onPostExecute(cartResponse);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        // Observers read getCartConstants to learn which request finished and getNewsFeedResponse
        // to get its reply.
        if (cartResponse != null)
            responseMutableLiveData.postValue(cartResponse);
    }
}
