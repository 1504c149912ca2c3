/*
 * Turns the device's current location into an address string and passes it to
 * UpdateMainUserLocation. One lazily created instance holds the context and the GeocoderHelper, so
 * setContext should come before initGeocoder, which passes getContext() to the helper. Results
 * arrive through the GeocoderCallback methods: a usable address is formatted and sent, and an
 * error sends an empty string.
 */
package com.obvomex.ObvoMex.helper;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.asynctask.UpdateMainUserLocation;
import com.obvomex.ObvoMex.sharelocation.GeocoderHelper;
import com.obvomex.ObvoMex.utils.AppUtils;

public class GetLocationAddress implements GeocoderHelper.GeocoderCallback {

    private static GetLocationAddress getLocationAddress;
    private GeocoderHelper geocoderManager = null;
    private Context context = null;

    private GetLocationAddress() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static GetLocationAddress getGetLocationAddress() {
        if (getLocationAddress == null) {
            getLocationAddress = new GetLocationAddress();
        }
        return getLocationAddress;
    }

    /**
     * Does nothing when no current location is known; otherwise it starts an asynchronous lookup
     * and keeps the helper so clearGeoCoder can cancel it.
     */
    public void initGeocoder() {
        Location currentLocation = AppDelegate.getInstance().getCurrentLocation();
        if (currentLocation != null) {
            LatLng latlng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            geocoderManager = new GeocoderHelper(getContext(), this);
            geocoderManager.requestGeocoderAsync(latlng);
        }
    }

    @Override
    public void onGeocoderStart() {

    }

    @Override
    public void onAddressResult(Address address) {
        String profileAddress;
        // A null address or one with an empty first line sends no update at all.
        if (address != null && !TextUtils.isEmpty(address.getAddressLine(0))) {
            profileAddress = AppUtils.getFormattedProfileAddress(address);

            // Collapses doubled commas, e.g. "Main St,,Springfield" becomes "Main St,Springfield";
            // it is a single pass, so ",,," becomes ",,".
            if (profileAddress.contains(",,")) {
                String value = null;
                value = profileAddress.replace(",,", ",");
                profileAddress = value;
            }
            updateUserLocation(profileAddress);
        }
    }

    @Override
    public void onGeocoderError(Exception e) {
        // An error still triggers an update, with an empty address.
        updateUserLocation("");
    }

    private void updateUserLocation(String address) {
        // Starts an update only when none is running, so a result that arrives during an update is
        // dropped.
        if (!UpdateMainUserLocation.getInstance().isLocationUpdating()) {
            UpdateMainUserLocation.getInstance().execute(address);
        }
    }

    public void clearGeoCoder() {
        // The null check lets this run before initGeocoder has created a helper.
        if (geocoderManager != null) {
            geocoderManager.cancel();
        }
    }
}
