package com.obvomex.ObvoMex.asynctask;

import android.location.Location;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores the device's current position and its address as the signed-in user's location, one
 * update at a time, off the main thread.
 */
public class UpdateMainUserLocation {

    private static UpdateMainUserLocation instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean locationUpdating;

    private UpdateMainUserLocation() {
    }

    public static synchronized UpdateMainUserLocation getInstance() {
        if (instance == null) {
            instance = new UpdateMainUserLocation();
        }
        return instance;
    }

    public boolean isLocationUpdating() {
        return locationUpdating;
    }

    public void execute(final String address) {
        final MainUser user = AppSession.getInstance().getMainUser();
        final Location location = AppDelegate.getInstance().getCurrentLocation();
        if (user == null || location == null) {
            return;
        }
        locationUpdating = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    APIRequest.Builder builder = RequestBuilder.getBuilder();
                    builder.setPathIds(user.getId());
                    builder.setFormKeyValue("latitude", location.getLatitude());
                    builder.setFormKeyValue("longitude", location.getLongitude());
                    builder.setFormKeyValue("location", address);
                    Response response = AppDelegate.getAPIClient().requestSync(RequestType.UpdateUserLocation, builder.build());
                    if (response != null && response.isSuccess()) {
                        user.setLocation(address);
                    }
                } finally {
                    locationUpdating = false;
                }
            }
        });
    }
}
