/*
 * Supplies the app's fixed API host URL from Constants and a null device identifier.
 */
package com.obvomex.ObvoMex.api.client;

import com.obvomex.ObvoMex.Constants;

public class ObvoMexAPISetting implements APIClient.APISetting {

    @Override
    public String getWebServerUrl() {
        return Constants.OBVOMEX_API_HOST_URL;
    }

    @Override
    public String getUDID() {
        return null;
    }
}
