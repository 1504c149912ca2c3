package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on: NETWORK_STATUS_NOT_CONNECTED (0) when offline.
 */
public class NetworkUtil {

    public static final int NETWORK_STATUS_NOT_CONNECTED = 0;
    public static final int NETWORK_STATUS_WIFI = 1;
    public static final int NETWORK_STATUS_MOBILE = 2;

    public static int getConnectivityStatusString(Context context) {
        if (context == null) {
            return NETWORK_STATUS_NOT_CONNECTED;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NETWORK_STATUS_NOT_CONNECTED;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_STATUS_WIFI : NETWORK_STATUS_MOBILE;
    }
}
