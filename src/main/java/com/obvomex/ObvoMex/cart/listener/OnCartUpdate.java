/*
 * Callbacks a cart screen receives when a line's quantity rises or falls, a line is removed,
 * totals change, or every item is out of stock.
 */
package com.obvomex.ObvoMex.cart.listener;

import android.widget.ProgressBar;

import com.obvomex.ObvoMex.cart.CartItem;

public interface OnCartUpdate {
    void onCartItemQuantityUpdate(float total_price, int total_quantity);

    void onCartItemQuantityAdded(CartItem cartItem, ProgressBar progressBar);

    void onCartItemQuantityDecreased(CartItem cartItem, ProgressBar progressBar);

    void onCartItemRemove(CartItem cartItem);

    void allItemOutOfStock(boolean out_of_stock);
}
