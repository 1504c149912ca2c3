/*
 * Holds the store product ids for one in-app purchase, an Android id and an iOS id, plus the
 * seperate_from_lock flag. The fields are named after JSON keys and marked @Expose, and the class
 * has only plain getters and setters with no logic.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class InAppPurchase {
    @Expose
    private String android_product_id;
    @Expose
    private String ios_product_id;
    @Expose
    private boolean seperate_from_lock;

    public String getAndroid_product_id() {
        return android_product_id;
    }

    public void setAndroid_product_id(String android_product_id) {
        this.android_product_id = android_product_id;
    }

    public String getIos_product_id() {
        return ios_product_id;
    }

    public void setIos_product_id(String ios_product_id) {
        this.ios_product_id = ios_product_id;
    }

    public boolean isSeperate_from_lock() {
        return seperate_from_lock;
    }

    public void setSeperate_from_lock(boolean seperate_from_lock) {
        this.seperate_from_lock = seperate_from_lock;
    }
}
