/*
 * Stand-in for FusedLocationProviderApi of play-services-location, the interface of LocationServices.FusedLocationApi
 * (see LocationServices): the last location, read through a connected GoogleApiClient.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    Location getLastLocation(GoogleApiClient client);
}
