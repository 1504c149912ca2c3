package com.obvomex.ObvoMex.api.tammanalytics;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.client.APIClient;

/**
 * The setting of the TAMM analytics client: the analytics server (OBVOMEX_ANALYTICS_HOST_URL).
 */
public class TammAnaLytics implements APIClient.APISetting {

    @Override
    public String getWebServerUrl() {
        return Constants.OBVOMEX_ANALYTICS_HOST_URL;
    }

    @Override
    public String getUDID() {
        // Analytics requests carry no device id header.
        return null;
    }
}
