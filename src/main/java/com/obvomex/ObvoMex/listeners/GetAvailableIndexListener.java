/*
 * Paired callbacks: one with no arguments runs before a request, the other receives the
 * AvailableAlphaIndexResponse.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.api.model.response.AvailableAlphaIndexResponse;

public interface GetAvailableIndexListener {

    void onPreExecute();

    void onPostExecute(AvailableAlphaIndexResponse response);
}
