/*
 * Callback contract with two methods: one receives an order total as a string, the other an
 * AddCardResponse.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.api.model.response.AddCardResponse;

public interface AddCreditCardListener {
    void payNowClicked(String ordertotal);

    void cardSavedOnServer(AddCardResponse cardResponse);
}
