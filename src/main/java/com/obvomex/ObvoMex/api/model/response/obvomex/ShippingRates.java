/*
 * Describes one shipping option: id, price as a string, title, linked checkout, whether a phone
 * number is required, a handle, and a list of delivery dates. It exposes read-only getters and no
 * setters, so values come only from deserialization.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.model.response.Checkout;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.ArrayList;
import java.util.Date;

public class ShippingRates extends Response {
   private String id;
    private String price;
    private String title;
    private Checkout checkout;

    private boolean phone_required ;
    private String handle ;
     private ArrayList<Date> delivery_range;





    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public Checkout getCheckout() {
        return checkout;
    }

    public boolean isPhone_required() {
        return phone_required;
    }

    public String getHandle() {
        return handle;
    }

    /**
     * The return type is the raw ArrayList, so callers receive elements as Object and must cast
     * them to Date.
     */
    public ArrayList getDelivery_range() {
        return delivery_range;
    }
}
