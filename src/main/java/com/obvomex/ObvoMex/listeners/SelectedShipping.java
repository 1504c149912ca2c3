/*
 * Single callback that passes the position and the ShippingRates entry that was chosen.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.api.model.response.obvomex.ShippingRates;

public interface SelectedShipping {
    void onShippingSelected(int position, ShippingRates singleshippingRate);
}
