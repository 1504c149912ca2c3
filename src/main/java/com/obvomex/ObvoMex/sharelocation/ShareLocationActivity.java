/*
 * Shows the device's current position on a Google map and lets the user share it as a Google Maps
 * search link by email, SMS or clipboard. Creation wires views, theming and listeners, then waits
 * for the map; onMapReady calls fetchLastLocation, which checks location permission and device
 * settings before requesting fused location updates. The first fix that mLocationCallback receives
 * moves the camera, fills the coordinate and accuracy fields, places a hidden marker and stops
 * updates, while GeocoderHelper resolves the address asynchronously and reports back through
 * onAddressResult or onGeocoderError. A long press replaces the marker with the pressed point, and
 * every share action reads its position from that marker field, so nothing is shared until a fix
 * or a long press has set it.
 */
package com.obvomex.ObvoMex.sharelocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharingUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The activity itself is the listener for clicks, long presses, map readiness and geocoder
 * results, so the GPS path and the long-press path both end in the same address view and
 * addressText field.
 */
public class ShareLocationActivity extends BaseActivity implements View.OnClickListener, GoogleMap.OnMapLongClickListener, OnMapReadyCallback,GeocoderHelper.GeocoderCallback {
    /**
     * Accuracy unit codes taken from the start intent; any value other than FEET_UNIT is shown in
     * meters.
     */
    private static final int METER_UNIT = 0;
    private static final int FEET_UNIT = 1;
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_ACCURACY_INTENT = "key_accuracy_unit";
    private static final float MAP_ZOOM_LEVEL = 18.5f;
    /**
     * 60 000 ms, which startTimeoutObserver approaches in 1000 ms steps.
     */
    private static final int MAX_GPS_TIMEOUT = 1000 * 60;

    private ImageView toolbar_btn_back, refreshButton, mailButton, messageButton, copyButton;
    private TextView mapViewButton, satelliteViewButton, address, accuracy, lat, lon, unit, tapNHoldView;
    private View customBarView;
    private LinearLayout bottomActionBar, locationBar, accuracy_bar;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private FusedLocationProviderClient mFusedLocationClient;
    private ProgressBar progress_bar;
    private GeocoderHelper geocoderManager;
    /**
     * Pattern "#" rounds to a whole number with no fraction, so an accuracy of 4.6 m is shown as
     * "5".
     */
    private DecimalFormat accuracyFormatter = new DecimalFormat("#");
    /**
     * Display formatter in the default locale with at most six decimals and no trailing zeros,
     * e.g. 48.8583701 becomes "48.85837"; some locales show a comma as the decimal separator.
     */
    private DecimalFormat latLngFormatter = new DecimalFormat("#.######");
    /**
     * Locale.ROOT keeps '.' as the decimal separator, so the coordinates in the share URL stay
     * parsable whatever the device locale.
     */
    private DecimalFormat urlLatLngFormatter = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 105;
    /**
     * Request code for the location-settings resolution dialog; onActivityResult matches it to
     * retry the fetch.
     */
    private int REQUEST_CHECK_SETTINGS = 99;
    private LocationRequest mLocationRequest;
    /**
     * Single source of the position that the email, SMS and copy actions share; null until the
     * first fix or long press, and removed from the map before each replacement.
     */
    private Marker marker;
    /**
     * Formatted address of the last successful geocode; reset to empty on a null result or error
     * so the email body leaves the address out.
     */
    private String addressText = "";
    private int accuracyUnit = METER_UNIT;
    private String title = "";
    private String accuracyValue;
    /**
     * True only from the start of a location request until its first callback or timeout check;
     * the timeout loop polls it.
     */
    private boolean isLocationRequesting = false;


    /**
     * Entry point for other screens; a null or empty title falls back to a default string in
     * getIntentData.
     */
    public static void start(Context context, String title, int accuracyUnit) {
        Intent intent = new Intent(context, ShareLocationActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ACCURACY_INTENT, accuracyUnit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are found before setTheme and setupClickListener use them, and
        // setCustomActionBar must run before setTheme because setTheme reads customBarView.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_location);
        getIntentData();
        setCustomActionBar();
        findViews();
        setTheme();
        setupClickListener();
        initLocationClient();
        initGoogleMap();
        initGeocoder();
        setBottomActionItemVisibility();
    }

    private void getIntentData() {
        title = getIntent().getStringExtra(KEY_TITLE);
        if (TextUtils.isEmpty(title))
            title = getString(R.string.title_share_location);

        accuracyUnit = getIntent().getIntExtra(KEY_ACCURACY_INTENT, METER_UNIT);
    }

    private void setCustomActionBar() {
        // Inflated without a root because ActionBarUtils then attaches it as the action bar's
        // custom view.
        customBarView = LayoutInflater.from(this).inflate(R.layout.movies_custom_action_bar, null);
        toolbar_btn_back = customBarView.findViewById(R.id.toolbar_btn_back);
        ActionBarUtils.setCustomView(this, customBarView);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);

        // Once set as the custom view, its parent is the Toolbar; zeroing its padding and content
        // insets lets the custom bar span the full width, and the cast requires a Toolbar-backed
        // action bar.
        Toolbar parent = (Toolbar) customBarView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, "");

    }

    private void findViews() {

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        progress_bar = findViewById(R.id.progress_bar);
        locationBar = findViewById(R.id.location_bar);
        accuracy_bar = findViewById(R.id.accuracy_bar);

        mapViewButton = findViewById(R.id.mapViewButton);
        // Map view starts selected, but onMapReady switches to satellite through setMapType, which
        // moves the selection.
        mapViewButton.setSelected(true);

        satelliteViewButton = findViewById(R.id.satelliteViewButton);

        address = findViewById(R.id.address);
        accuracy = findViewById(R.id.accuracy);
        unit = findViewById(R.id.unit);
        lat = findViewById(R.id.lat);
        lon = findViewById(R.id.longitude);

        bottomActionBar = findViewById(R.id.bottom_action_bar);

        refreshButton = findViewById(R.id.refreshButton);
        mailButton = findViewById(R.id.mailButton);
        messageButton = findViewById(R.id.messageButton);
        copyButton = findViewById(R.id.copyButton);
        tapNHoldView = findViewById(R.id.tv_tap_n_hold);
    }

    private void setTheme() {
        AppUtils.changeStatusBarStuff(this);
        AppUtils.changeHeaderBackgroundFromApi(this, customBarView.findViewById(R.id.home_button_feeds));
        AppUtils.changeHeaderBackgroundFromApi(this, bottomActionBar);

        AppUtils.changeHeaderImageViewTintColor(this, toolbar_btn_back);
        ActionBarUtils.setCustomHeaderTitle(this, title, true);

        AppUtils.changeHeaderImageViewTintColor(this, refreshButton);
        AppUtils.changeHeaderImageViewTintColor(this, mailButton);

        AppUtils.changeHeaderImageViewTintColor(this, messageButton);
        AppUtils.changeHeaderImageViewTintColor(this, copyButton);

        AppUtils.changeIndeterminateProgressColor(this, progress_bar);
    }

    private void initLocationClient(){
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    private void initGoogleMap(){
        mapFragment.getMapAsync(this);
    }

    private void initGeocoder(){
        geocoderManager = new GeocoderHelper(this, this);
    }

    private void setBottomActionItemVisibility(){
        // Email and SMS buttons appear only when the client flags in AppSession allow them; the
        // copy button is never hidden here.
        mailButton.setVisibility(AppSession.getInstance().getObvoMexClient().isShared_by_email() ? View.VISIBLE : View.GONE);
        messageButton.setVisibility(AppSession.getInstance().getObvoMexClient().isShared_by_sms() ? View.VISIBLE : View.GONE);
    }

    private void setupClickListener() {
        toolbar_btn_back.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        mapViewButton.setOnClickListener(this);
        satelliteViewButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares view identity against the fields set in findViews and
        // setCustomActionBar.
        if (view == toolbar_btn_back) {
            finish();
        } else if (view == refreshButton) {
            // Refresh reruns the whole permission, settings and request sequence, not only the
            // location request.
            fetchLastLocation();
        } else if (view == messageButton) {
            shareViaMessage();
        } else if (view == mailButton) {
            shareViaEmail();
        } else if (view == copyButton) {
            copyLocationToClipboard();
        } else if (view == mapViewButton) {
            setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (view == satelliteViewButton) {
           setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    /**
     * The my-location dot is turned on only with a location permission; without one,
     * fetchLastLocation asks for it, and turns the dot on once it finds one granted (from the
     * prompt or from the app's settings page, then Refresh).
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Satellite is the starting map type; going through setMapType keeps the two toggle
        // buttons in step.
        setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        if (PermissionHelper.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionHelper.isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mMap.setMyLocationEnabled(true);
        }
        // The built-in recenter button is hidden; Refresh requests a new fix and recentres the
        // camera instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setOnMapLongClickListener(this);
        fetchLastLocation();
    }

    private void shareViaEmail() {
        // No-op until the map is ready and a fix or long press has created the marker.
        if (mMap != null && marker != null) {
            LatLng point = marker.getPosition();
            String googleLocationShareUrl = getGoogleLocationShareUrl(point);
            String address = addressText;
            // Line breaks follow the address only when it is non-empty, so a missing address
            // leaves no blank lines in the body.
            if(!TextUtils.isEmpty(addressText)) address = addressText + "<br><br>";
            String communityName = AppSession.getInstance().getCommunity().getName();

            String subject = getString(R.string.here_is_my_location_subject) +
                    " | " + communityName + getString(R.string.string_space) +
                    getString(R.string.community);

            // The body uses HTML line breaks; the exact coordinates use the double's default
            // string form at full precision, unlike the six-decimal link.
            String body = getString(R.string.here_is_my_location) + ":" + "<br><br>" +
                    address + getString(R.string.map_link) + ":  " + googleLocationShareUrl + "<br><br>" +
                    getString(R.string.exact_coordinates) + ":  " + point.latitude + ", " + point.longitude + "<br><br>" +
                    getString(R.string.join_the) + getString(R.string.string_space) + communityName + getString(R.string.string_space) +
                    getString(R.string.community) + ":  " + AppSession.getInstance().getObvoMexClient().getCommunity_base_url();

            SharingUtils.shareViaEmail(subject, body, null, ShareLocationActivity.this, false);
        }
    }

    private void shareViaMessage() {
        if (mMap != null && marker != null) {
            LatLng point = marker.getPosition();
            String googleLocationShareUrl = getGoogleLocationShareUrl(point);

            // The SMS carries only this heading and the map link, without the address or raw
            // coordinates.
            String subject = getString(R.string.here_is_my_location)+": ";

            SharingUtils.shareViaSMS(subject, googleLocationShareUrl, ShareLocationActivity.this);
        }
    }

    /**
     * Only the two handled types change the toggle selection; the map check lets the toggles be
     * tapped before onMapReady, whose own satellite call then overrides that choice.
     */
    private void setMapType(int type) {
        switch (type) {
            case GoogleMap.MAP_TYPE_NORMAL:
                mapViewButton.setSelected(true);
                satelliteViewButton.setSelected(false);

                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
                satelliteViewButton.setSelected(true);
                mapViewButton.setSelected(false);

                break;
        }

        if (mMap != null)
            mMap.setMapType(type);
    }

    private void copyLocationToClipboard() {
        if (mMap != null && marker != null) {
            ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            LatLng point = marker.getPosition();
            // Only the map link is copied, under an empty clip label.
            ClipData clip = ClipData.newPlainText("", getGoogleLocationShareUrl(point));//add gmap link to the clipboard

            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, R.string.location_copied, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Despite the name, this does not read a cached position: it checks permission, then device
     * location settings, then requests fresh updates of which only the first is used.
     */
    private void fetchLastLocation(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Only FINE is requested, so onRequestPermissionsResult checks FINE; when COARSE alone
            // is already granted, this branch is skipped and the fetch goes ahead.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            // mMap is still null if Refresh is tapped before the map is ready.
            if (mMap != null) mMap.setMyLocationEnabled(true);
            // A new LocationRequest is built on every call and shared with the callback through
            // mLocationRequest.
            createLocationRequest();
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);

            SettingsClient client = LocationServices.getSettingsClient(this);
            // Asks whether the device's location settings satisfy the high-accuracy request before
            // any updates are requested.
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // All location settings are satisfied, request location updates.
                    showLoading();
                    // The flag must be true before the timeout loop's first run, or the loop would
                    // stop immediately.
                    isLocationRequesting = true;
                    startTimeoutObserver();
                    // A null Looper delivers results on the calling thread's looper, here the main
                    // thread, so mLocationCallback can update views directly.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);


                }
            });

            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A resolvable failure opens the system dialog whose outcome returns in
                    // onActivityResult; any other failure ends the flow with no loading indicator
                    // shown.
                    if (e instanceof ResolvableApiException) {
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(ShareLocationActivity.this,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            AndroidLogger.logException(sendEx.getMessage());
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
            {
                // Only the first result is checked because exactly one permission was requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        fetchLastLocation();
                    }

                } else {
                    // shouldShowRequestPermissionRationale returns false after the user has chosen
                    // not to be asked again, leaving the settings page as the only route, so the
                    // dialog is shown then.
                    boolean showRationale =
                            ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.ACCESS_FINE_LOCATION);

                    if (! showRationale) {
                        showSettingsDialog();
                    }
                }

            }

        }
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_text)
                .setMessage(getString(R.string.client_name) + " " + getString(R.string.location_msg))
                .setPositiveButton(R.string.settings_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The package URI opens this app's details page; the flags keep that
                        // settings screen out of the back stack and the recents list.
                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an accepted settings dialog retries the fetch; a cancel leaves the screen without a
        // fix.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CHECK_SETTINGS){
                fetchLastLocation();
            }
        }

        switch (resultCode) {
            case Activity.RESULT_OK:

                break;
            case Activity.RESULT_CANCELED:

                break;

        }
    }

    /**
     * Acts as a one-shot listener: it unregisters itself after the first result, whether or not
     * that result held a location.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A result with no location only hides the loading indicator and leaves any earlier
            // marker in place.
            if(locationResult != null && locationResult.getLastLocation() != null) {
                LatLng latLng = new LatLng(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
                // The geocode starts first; its callback, not this one, hides the loading
                // indicator on the success path.
                geocoderManager.requestGeocoderAsync(latLng);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM_LEVEL));
                // In feet mode the meters are converted before rounding, e.g. 10 m becomes 32.81
                // ft, shown as "33".
                float accuracyValueToSend = accuracyUnit == FEET_UNIT ? metersToFeet(locationResult.getLastLocation().getAccuracy()) : locationResult.getLastLocation().getAccuracy();
                accuracyValue = accuracyFormatter.format(accuracyValueToSend);
                updateLatLongAndAccuracyView(latLng, accuracyValue);
                if (marker != null) marker.remove();
                // The GPS marker is hidden because the my-location dot already marks the spot; the
                // marker only holds the position for sharing.
                marker = mMap.addMarker(new MarkerOptions().position(latLng).draggable(false));
                marker.setVisible(false);
            } else hideLoading();

            // Clearing the flag lets the timeout loop finish quietly on its next tick.
            isLocationRequesting = false;
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes updates here too, so a request still running when the screen closes stops
        // delivering to mLocationCallback.
        if(mFusedLocationClient != null) mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        if (geocoderManager != null) geocoderManager.cancel();
    }

    protected void createLocationRequest() {
        // The 10 s and 5 s intervals rarely matter because updates are removed after the first
        // result; high priority asks for the most accurate fix available.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private CharSequence getSpannableText(String smallPart, String largePart){
        int smallSize = getResources().getDimensionPixelSize(R.dimen.lat_long_small);
        int largeSize = getResources().getDimensionPixelSize(R.dimen.lat_long_large);
        SpannableString smallText = new SpannableString(smallPart);
        smallText.setSpan(new AbsoluteSizeSpan(smallSize), 0, smallPart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString largeText = new SpannableString(largePart);
        largeText.setSpan(new AbsoluteSizeSpan(largeSize), 0, largePart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        return TextUtils.concat(smallText, getString(R.string.string_space), largeText);
    }

    private void showLoading() {
        // INVISIBLE rather than GONE keeps the location bar's space reserved while the progress
        // bar shows.
        locationBar.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        locationBar.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);
    }

    @Override
    public void onAddressResult(Address addresses) {
        // On a successful fix, loading ends only here, once the address is known.
        hideLoading();
        updateAddressView(addresses);
    }

    @Override
    public void onGeocoderStart() {        //NO-OP
    }

    @Override
    public void onGeocoderError(Exception ex) {
        // An error also ends loading, so a failed geocode does not leave the progress bar
        // spinning.
        hideLoading();
        address.setText(R.string.no_address_found);
        addressText = "";
    }

    private void updateLatLongAndAccuracyView(LatLng latLng,String accuracyValue ){

        // A null accuracy comes from a long press, which has no accuracy, so the bar is hidden
        // then.
        if (accuracyValue != null){
            accuracy_bar.setVisibility(View.VISIBLE);
            accuracy.setText(accuracyValue);
            // Only meters get a plural suffix: "1" shows the meter string alone, while "12"
            // appends "S"; feet are never changed.
            String unitTextToShow = accuracyUnit == FEET_UNIT ?  getString(R.string.feet)  : (getString(R.string.meter) + ((Float.parseFloat(accuracyValue) > 1) ? "S" : ""));
            unit.setText( unitTextToShow);
        }else{
            accuracy_bar.setVisibility(View.INVISIBLE);
        }

        // Two spaces separate the latitude from the longitude shown beside it.
        lat.setText(latLngFormatter.format(latLng.latitude) + getString(R.string.string_space) + getString(R.string.string_space));
        lon.setText(latLngFormatter.format(latLng.longitude));
    }

    private void updateAddressView(Address addresses){
        if (addresses != null){
            addressText = AppUtils.getFormattedAddress(addresses, this);
            address.setText(addressText);
        }else{
            address.setText(R.string.no_address_found);
            addressText = "";
        }
    }

    private String getGoogleLocationShareUrl(LatLng latLng) {
        // Builds a Maps search URL, e.g. (48.8583701, 2.2944813) gives query=48.85837,2.294481.
        return "https://www.google.com/maps/search/?api=1&query=" + urlLatLngFormatter.format(latLng.latitude) + "," + urlLatLngFormatter.format(latLng.longitude);
    }

    /**
     * Each call creates its own Handler and counter, so a Refresh during a pending request starts
     * a second loop.
     */
    private void startTimeoutObserver() {
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            int millis = 0;
            @Override
            public void run() {
                // The first run starts at 0 and each run adds 1000 ms; the 61st run, about 60 s
                // after the start, sees millis reach 60000 and falls through.
                if(isLocationRequesting && MAX_GPS_TIMEOUT > millis) {
                    handler.postDelayed(this, 1000);
                    millis = millis + 1000;
                } else {
                    // Updates are removed and loading hidden only if no result arrived; if the
                    // callback already cleared the flag, the loop simply ends.
                    if(isLocationRequesting) {
                        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                        hideLoading();
                    }
                    handler.removeCallbacks(this);
                }
            }
        };

        handler.post(runnable);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // The tap-and-hold hint is hidden after the first long press and never shown again.
        tapNHoldView.setVisibility(View.GONE);
        geocoderManager.requestGeocoderAsync(latLng);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator service may be null; VibrationEffect exists only from API 26, so older
        // devices use the deprecated 50 ms call.
        if(v != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(50);
            }
        }
        if (marker != null) marker.remove();
        // Unlike the GPS marker, a long-press marker stays visible; mMap is set here because this
        // listener is registered in onMapReady.
        marker = mMap.addMarker(new MarkerOptions().position(latLng).draggable(false));
        updateLatLongAndAccuracyView(latLng, null);
    }

    private float metersToFeet(float meters) {
        // A foot is exactly 0.3048 m, so dividing converts, e.g. 3.048 m gives 10 ft.
        return meters / 0.3048f;
    }

}
