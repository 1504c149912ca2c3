package com.obvomex.ObvoMex.ui.digitalReceipt.model;

/**
 * Image of a purchased product; the receipt screens show its large URL. Field name is the JSON key.
 */
public class ProductImage {
    private String large;

    public String getLarge() {
        return large;
    }
}
