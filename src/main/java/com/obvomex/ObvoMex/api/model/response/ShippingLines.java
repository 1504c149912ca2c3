/*
 * Response wrapper around a list of shipping rates; the list has no setter and stays null unless a
 * deserializer fills it.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.model.response.obvomex.ShippingRates;

import java.util.ArrayList;

public class ShippingLines extends Response {

    private ArrayList<ShippingRates> shipping_rates;

    public ArrayList<ShippingRates> getShipping_rates() {
        return shipping_rates;
    }
}
