package com.obvomex.ObvoMex.dao;

import com.obvomex.ObvoMex.api.model.response.ShopifyOrdersResponse;

/**
 * Holds, for the running app, the Shopify draft order of the current purchase and the address and
 * personal details entered for it, so the checkout screens can fill each other in.
 * clearRecord() forgets all of it once the order is done or abandoned.
 */
public class ShopifyDraftCreated {

    private static ShopifyDraftCreated instance;

    public String first_name;
    public String last_name;
    public String shipping_address;
    public String city;
    public String state;
    public String zip_code;
    public String country;

    public String personal_first_name;
    public String personal_last_name;
    public String personal_shipping_address;
    public String personal_country;
    public String personal_city;
    public String personal_state;
    public String personal_zip_code;
    public String personal_phone_number;
    public String phone_country_code;

    private ShopifyOrdersResponse shopifyOrdersResponse;
    private boolean vip_discount_available;
    private long discount_percentage;

    private ShopifyDraftCreated() {
    }

    public static synchronized ShopifyDraftCreated getInstance() {
        if (instance == null) {
            instance = new ShopifyDraftCreated();
        }
        return instance;
    }

    public ShopifyOrdersResponse getShopifyOrdersResponse() {
        return shopifyOrdersResponse;
    }

    public void setShopifyOrdersResponse(ShopifyOrdersResponse shopifyOrdersResponse) {
        this.shopifyOrdersResponse = shopifyOrdersResponse;
    }

    public void setVip_discount_available(boolean vip_discount_available) {
        this.vip_discount_available = vip_discount_available;
    }

    public void setDiscount_percentage(long discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    /**
     * Starts a new checkout: the draft order and every entered detail are dropped.
     */
    public void clearRecord() {
        synchronized (ShopifyDraftCreated.class) {
            instance = new ShopifyDraftCreated();
        }
    }
}
