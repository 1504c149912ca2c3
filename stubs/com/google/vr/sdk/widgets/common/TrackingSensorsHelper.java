/* Stand-in for the Google VR SDK's com.google.vr.sdk.widgets.common.TrackingSensorsHelper (the GVR SDK is not served):
   tells whether the device has the sensors head tracking needs. */
package com.google.vr.sdk.widgets.common;

import android.content.pm.PackageManager;

public class TrackingSensorsHelper {

    private final PackageManager packageManager;

    public TrackingSensorsHelper(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public boolean areTrackingSensorsAvailable() {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
                && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }
}
