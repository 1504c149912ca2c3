/*
 * Pairs a product id with its out-of-stock flag; both fields have getters only and no @Expose.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

public class OutOfStockItemStatus {

    private long product_id;

    private boolean out_of_stock;

    public long getProduct_id() {
        return product_id;
    }

    public boolean isOut_of_stock() {
        return out_of_stock;
    }
}
