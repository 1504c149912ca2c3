package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Device targeting of a feed item: whether it is shown on Android. An item that does not say is
 * shown.
 */
public class DeviceBean implements Serializable {

    @Expose
    private Boolean android;

    public boolean isAndroid() {
        return android == null || android;
    }
}
