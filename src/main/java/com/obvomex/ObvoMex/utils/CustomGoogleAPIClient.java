/*
 * Supplies the app's device location through one shared instance. It takes the position either
 * from the session community's coordinates, when Constants.IS_LOCATION_ONLY_BY_IP is set, or from
 * the fused location provider. The one-argument getCurrentLocation returns a cached value and
 * starts a background fetch when the cache is empty; the listener form asks for a last-known fix
 * and reports it once through LocationResultListener. Both provider paths first check
 * fine-location permission, request it when it is missing and re-enter themselves on a grant, then
 * require GPS or network to be enabled. The first fix on the cached path lands in onSuccess, which
 * arms a Timer; each tick requests high-accuracy updates on the main thread and keeps a new fix
 * only if it moved far enough, broadcasting ACTION_SIGNIFICANT_LOCATION_CHANGED when it does.
 */
package com.obvomex.ObvoMex.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.permissionhelper.helper.PermissionHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnSuccessListener so that the instance itself receives the last-known location
 * requested in fetchCurrentLocation.
 */
public class CustomGoogleAPIClient implements OnSuccessListener<Location> {

    /**
     * Sent by the update callback after currentLocation is replaced; the intent has no extras, and
     * the new fix has already been handed to AppDelegate.setCurrentLocation.
     */
    public static final String ACTION_SIGNIFICANT_LOCATION_CHANGED = "com.obvomex.ObvoMex.intent.action.SIGNIFICANT_LOCATION_CHANGED";

    /**
     * Normal and fastest intervals are both 5 s; because the callback removes updates on its first
     * result, each timer tick normally yields a single fix.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS;
    private static CustomGoogleAPIClient customGoogleAPIClient;
    /**
     * Lets the Timer thread hand requestLocationUpdates to the main thread, whose Looper then
     * delivers the callbacks.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once in fetchCurrentLocation; while it is set, no further last-known request is
     * made, and while it is null startLocationUpdate does nothing.
     */
    private FusedLocationProviderClient mfFusedLocationProviderClient;
    /**
     * Shared cache, written by setCurrentLoaction, onSuccess, the update callback and the settings
     * dialog's cancel button; null means no fix yet.
     */
    private Location currentLocation;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Built once on the first timer tick and reused, so removeLocationUpdates receives the same
     * callback object that was registered.
     */
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;

    private CustomGoogleAPIClient() {
    }

    /**
     * A listener that triggers a permission request can first get ERROR_PERMISSION_REQUIRED and
     * later either ERROR_LOCATION_DENIED or, after a grant, the outcome of a fresh request.
     */
    public interface LocationResultListener {
        void onLocationResult(Location location);

        void onLocationError(LocationErrorType errorType);
    }

    public enum LocationErrorType {
        ERROR_PERMISSION_REQUIRED,
        ERROR_LOCATION_NOT_ENABLED,
        ERROR_LOCATION_NOT_AVAILABLE,
        ERROR_LOCATION_DENIED
    }

    /**
     * Never waits: outside IP mode the first call usually returns null and only starts a fetch,
     * with the fix arriving later in onSuccess. In IP mode the value is rebuilt from the community
     * on every call.
     */
    public Location getCurrentLocation(Context context) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (Constants.IS_LOCATION_ONLY_BY_IP) {
            setCurrentLoaction();
        } else if (currentLocation == null && contextWeakReference.get() != null) {
            fetchCurrentLocation(contextWeakReference);
        }
        return currentLocation;
    }

    /**
     * An exception while reading the session is logged and treated as having no community. The
     * result is cached and pushed to AppDelegate.
     */
    public void setCurrentLoaction() {
        Community community = null;
        try {
            community = AppSession.getInstance().getCommunity();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        // Without a community the coordinates stay at 0, 0, so callers get a location at latitude
        // 0, longitude 0 rather than null.
        double latitude = 0, longitude = 0;
        if (community != null) {
            latitude = community.getLatitude();
            longitude = community.getLongitude();
        }
        Location loc = new Location("");
        loc.setLatitude(latitude);
        loc.setLongitude(longitude);
        currentLocation = loc;
        AppDelegate.getInstance().setCurrentLocation(currentLocation);
    }

    @SuppressLint("MissingPermission")
    public void getCurrentLocation(Context context, LocationResultListener locationResultListener) {

        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        WeakReference<LocationResultListener> locationresultWeakReference = new WeakReference<>(locationResultListener);

        if (Constants.IS_LOCATION_ONLY_BY_IP) {
            Community community = AppSession.getInstance().getCommunity();
            double latitude = 0, longitude = 0;
            if (community != null) {
                latitude = community.getLatitude();
                longitude = community.getLongitude();
            }
            Location loc = new Location("");
            loc.setLatitude(latitude);
            loc.setLongitude(longitude);
            locationResultListener.onLocationResult(loc);
        } else {

            // Passing true makes a later grant re-run this method with the same context and
            // listener.
            boolean hasLocationPermission = hasLocationPermission(contextWeakReference, locationresultWeakReference, true);
            if (hasLocationPermission) {

                if (!isLocationServiceActive(contextWeakReference)) {
                    locationResultListener.onLocationError(LocationErrorType.ERROR_LOCATION_NOT_ENABLED);
                } else {
                    // A null context here would have made isLocationServiceActive return false, so
                    // this branch only runs with a live context.
                    FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(contextWeakReference.get());
                    // getLastLocation can succeed with a null value when the device has no recent
                    // fix; that case becomes ERROR_LOCATION_NOT_AVAILABLE. A failed task reaches
                    // neither listener method.
                    fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {

                        @Override
                        public void onSuccess(Location location) {
                            // The listener is held weakly, so a result arriving after it has been
                            // collected is dropped.
                            if (locationresultWeakReference.get() != null) {

                                if (location != null) {
                                    locationresultWeakReference.get().onLocationResult(location);
                                } else {
                                    locationresultWeakReference.get().onLocationError(LocationErrorType.ERROR_LOCATION_NOT_AVAILABLE);
                                }
                            }

                        }
                    });
                }
            } else {
                // A permission request is now in flight; its final outcome arrives later through
                // the callbacks in hasLocationPermission.
                if (locationresultWeakReference.get() != null) {
                    locationresultWeakReference.get().onLocationError(LocationErrorType.ERROR_PERMISSION_REQUIRED);
                }

            }
        }
    }

    @SuppressLint("MissingPermission")
    private void fetchCurrentLocation(WeakReference<Context> contextWeakReference) {

        boolean hasLocationPermission = hasLocationPermission(contextWeakReference, null, false);
        if (hasLocationPermission) {

            if (!isLocationServiceActive(contextWeakReference)) {
                if (!AppDelegate.getInstance().isLocationAlertShown()) {
                    // The flag is set before showing, so an exception from showSettingsAlert still
                    // stops further attempts.
                    AppDelegate.getInstance().setIsLocationAlertShown(true);
                    try {
                        showSettingsAlert(contextWeakReference);
                    } catch (Exception e) {
                        AndroidLogger.logException(e.getMessage());
                    }
                }

            } else if (mfFusedLocationProviderClient == null) {
                if (contextWeakReference.get() != null) {
                    mfFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(contextWeakReference.get());
                    mfFusedLocationProviderClient.getLastLocation().addOnSuccessListener(this);
                }
            }
        }
    }

    /**
     * Checks only ACCESS_FINE_LOCATION and returns true synchronously only when it is already
     * granted; otherwise it starts the request and returns false. isFreshLocation selects what a
     * grant re-runs: the listener form (true) or fetchCurrentLocation (false). A denial is
     * reported only when a listener was passed, so the cached path stays silent.
     */
    private boolean hasLocationPermission(WeakReference<Context> context, WeakReference<LocationResultListener> locationResultListener, boolean isFreshLocation) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // The context must be a FragmentActivity, or null, for this cast to succeed.
        if (PermissionHelper.Companion.isPermissionAvailable((FragmentActivity) context.get(), permissions)) {
            return true;
        } else {
            PermissionHelper.Companion.askPermission(context, permissions, new PermissionHelper.Callback() {
                @Override
                public void onPermissionGranted() {
                    if (isFreshLocation) {
                        if (locationResultListener != null && locationResultListener.get() != null && context.get() != null) {
                            getCurrentLocation(context.get(), locationResultListener.get());

                        }
                    } else {
                        fetchCurrentLocation(context);
                    }

                }

                @Override
                public void onPermissionDenied() {
                    if (locationResultListener != null && locationResultListener.get() != null) {
                        locationResultListener.get().onLocationError(LocationErrorType.ERROR_LOCATION_DENIED);
                    }

                }

            });

            return false;
        }
    }

    /**
     * True when either GPS or network is enabled; false when the context has been collected or no
     * LocationManager is returned.
     */
    private boolean isLocationServiceActive(WeakReference<Context> context) {
        if (context.get() == null) {
            return false;
        }
        boolean isGPS_OR_NetworkEnabled = false;
        LocationManager locationManager = (LocationManager) context.get().getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = false;
        boolean isNetworkEnabled = false;

        if (locationManager != null) {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        if (isGpsEnabled || isNetworkEnabled) {
            isGPS_OR_NetworkEnabled = true;
        }

        return isGPS_OR_NetworkEnabled;
    }

    /**
     * Any exception while building or showing the dialog is logged and swallowed.
     */
    private void showSettingsAlert(final WeakReference<Context> context) {
        try {
            if (context.get() == null) {
                return;
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.get());
            alertDialog.setTitle(context.get().getResources().getString(R.string.dialog_title_turn_on_location));
            alertDialog.setMessage(context.get().getResources().getString(R.string.client_name) + " " + context.get().getString(R.string.location_msg));
            alertDialog.setPositiveButton(context.get().getString(R.string.settings_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The context must be an Activity; the settings screen's result returns to it
                    // under request code 100.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) context.get()).startActivityForResult(intent, 100);
                    dialog.cancel();
                }
            });

            alertDialog.setNegativeButton(context.get().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Clearing the cache makes the next one-argument getCurrentLocation call go
                    // through fetchCurrentLocation again.
                    currentLocation = null;
                }
            });
            AlertDialog alert = alertDialog.show();
            // The user must choose a button; tapping outside does not dismiss the dialog.
            alert.setCanceledOnTouchOutside(false);

            Button buttonPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            if (buttonPositive != null) {
                buttonPositive.setTextColor(AppUtils.getObvomexPrimaryColorCms(context.get()));
                buttonPositive.setAllCaps(false);
            }

            Button buttonNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (buttonNegative != null) {
                buttonNegative.setTextColor(AppUtils.getObvomexPrimaryColorCms(context.get()));
                buttonNegative.setAllCaps(false);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Lazily creates the instance on the first call, without any locking.
     */
    public static CustomGoogleAPIClient getInstance() {
        if (customGoogleAPIClient == null) {
            customGoogleAPIClient = new CustomGoogleAPIClient();
        }
        return customGoogleAPIClient;
    }

    @Override
    public void onSuccess(Location location) {

        // A null result still goes on to arm the timer, so periodic updates start either way, and
        // the first fix that they bring fills the cache.
        currentLocation = location;
        // Analytics, AppDelegate and async reverse geocoding are updated only for a non-null fix.
        if (currentLocation != null) {

            AppDelegate.getInstance().getAnalyticsProvider().setLocation(currentLocation);
            AppDelegate.getInstance().setCurrentLocation(currentLocation);
            RestContext.requestGeocoderAsync(currentLocation);

        }
        if (timerTask == null) {

            timerTask = new TimerTask() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    startLocationUpdate();
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes one full period after this call and then repeats at that period;
        // with UPDATE_INTERVAL_IN_MINUTES at 5, both the delay and the period are 300000 ms.
        timer.scheduleAtFixedRate(timerTask, Constants.UPDATE_INTERVAL_IN_MINUTES * 60000L, 60000L * Constants.UPDATE_INTERVAL_IN_MINUTES);

    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdate() {
        createLocationCallback();
        createLocationRequest();
        if (mfFusedLocationProviderClient != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mfFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                }
            });
        }
    }

    private void createLocationRequest() {
        if (mLocationRequest == null) {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
    }

    /**
     * Created once; each result immediately removes updates, so a tick produces one batch until
     * the next tick re-registers.
     */
    private void createLocationCallback() {
        if (mLocationCallback == null) {
            mLocationCallback = new LocationCallback() {

                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    stopLocationUpdates();
                    Location lastLocation = locationResult.getLastLocation();
                    // The first fix is stored when none is cached; after that currentLocation is
                    // replaced only when the new fix is at least getDistanceInterval() metres
                    // away. Smaller moves are dropped, and receivers of
                    // ACTION_SIGNIFICANT_LOCATION_CHANGED are not notified of them.
                    if (lastLocation != null) {
                        // The distance stays 0 when there is no cache, but in that case the null
                        // check already selects storing the fix.
                        float[] distance = new float[1];
                        if (currentLocation != null) {
                            Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), lastLocation.getLatitude(), lastLocation.getLongitude(), distance);
                        }
                        // With a 0.5-mile interval the threshold is 804.5 m: a move of 800 m is
                        // dropped and a move of 810 m is stored and broadcast.
                        if (currentLocation == null || distance[0] >= getDistanceInterval()) {
                            currentLocation = lastLocation;
                            AppDelegate.getInstance().setCurrentLocation(currentLocation);
                            AppDelegate.getAppContext().sendBroadcast(new Intent(ACTION_SIGNIFICANT_LOCATION_CHANGED));
                        }
                    }
                }

                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                }
            };
        }
    }

    /**
     * Uses the shared callback; the client is non-null here because updates are only requested
     * once it exists.
     */
    private void stopLocationUpdates() {
        mfFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Converts the configured miles to metres at 1609 per mile, so 2 gives 3218 m. If the
     * conversion throws, it falls back to 804.5 m, which is half a mile at that rate.
     */
    private float getDistanceInterval() {
        try {
            return Float.valueOf(Constants.UPDTAE_INTERVAL_IN_MILES) * 1609;
        } catch (Exception e) {
            return 804.5f;
        }

    }
}
