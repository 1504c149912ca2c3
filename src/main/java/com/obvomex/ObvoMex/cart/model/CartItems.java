/*
 * Keeps a list of CartItem objects in a lazily created static instance; getCartItemList returns
 * the live list, so changes made through it are visible to every holder.
 */
package com.obvomex.ObvoMex.cart.model;

import com.obvomex.ObvoMex.cart.CartItem;

import java.util.ArrayList;
import java.util.List;

class CartItems {

    private static CartItems cartItems;
    private List<CartItem> cartItemList = new ArrayList<>();

    public CartItems getInstance() {
        // The first call creates and stores the instance, and later calls return that same object;
        // the check and the assignment are not synchronized.
        return cartItems == null ? cartItems = new CartItems() : cartItems;
    }

    public List<CartItem> getCartItemList() {
        return cartItemList;
    }

    private List<CartItem> addCartItem(CartItem cartItem) {
        cartItemList.add(cartItem);
        return cartItemList;
    }

    private void clear() {
        cartItemList.clear();
    }

}
