/*
 * Turns a LatLng into at most one Address off the main thread and reports the outcome through
 * GeocoderCallback. Each requestGeocoderAsync call builds a new GeocoderTask on the shared thread
 * pool. onGeocoderStart fires before the lookup, then either onAddressResult, possibly with null,
 * or onGeocoderError, unless the task was cancelled. The callbacks run on the main thread, as
 * AsyncTask's pre- and post-execute hooks do.
 */
package com.obvomex.ObvoMex.sharelocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Geocoder Helper class for async tasks
 */
public class GeocoderHelper {
    private Context context;
    /**
     * Holds only the latest task, so cancel cannot reach a request whose task has been replaced by
     * a newer call.
     */
    private GeocoderTask asyncTask;
    private GeocoderCallback callback;

    public interface GeocoderCallback {
        void onGeocoderError(Exception exception);

        void onGeocoderStart();

        /**
         * Receives null when the lookup succeeded but found no address.
         */
        void onAddressResult(Address address);
    }

    public GeocoderHelper(Context context, GeocoderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestGeocoderAsync(LatLng latLng) {
        this.asyncTask = new GeocoderTask(context, callback);
        // THREAD_POOL_EXECUTOR lets lookups run alongside other AsyncTasks instead of queuing
        // behind them serially.
        this.asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latLng);
    }

    public void cancel() {
        if (asyncTask != null) {
            // Passing true also interrupts a lookup that is already running; a cancelled task
            // delivers no result or error callback.
            asyncTask.cancel(true);
        }
    }

    private static class GeocoderTask extends AsyncTask<LatLng, Void, GeocoderTask.GeocoderResponse> {

        private final Geocoder geocoder;
        private WeakReference<Context> mContext;
        private GeocoderCallback callback;

        /**
         * Carries either the failure or the address list from the background thread to
         * onPostExecute, which runs on the main thread.
         */
        class GeocoderResponse {
            public Exception exception;
            public List<Address> addresses;

            public GeocoderResponse(Exception exception, List<Address> addresses) {
                this.exception = exception;
                this.addresses = addresses;
            }
        }

        GeocoderTask(Context context, GeocoderCallback callback) {
            // Uses the device's default locale, so the returned address text follows it.
            geocoder = new Geocoder(context, Locale.getDefault());

            mContext = new WeakReference<>(context);
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            callback.onGeocoderStart();
        }

        @Override
        protected GeocoderResponse doInBackground(LatLng... params) {
            List<Address> addresses;
            try {
                // Only the first LatLng passed in is used, and at most one result is requested.
                addresses = geocoder.getFromLocation(
                        params[0].latitude,
                        params[0].longitude,
                        1);
            } catch (IOException ioException) {
                // An I/O failure of the geocoding service and out-of-range coordinates both become
                // an error result instead of being thrown.
                return new GeocoderResponse(ioException, null);
            } catch (IllegalArgumentException illegalArgumentException) {
                return new GeocoderResponse(illegalArgumentException, null);
            }
            return new GeocoderResponse(null, addresses);
        }

        @Override
        protected void onPostExecute(GeocoderResponse geocoderResponse) {
            super.onPostExecute(geocoderResponse);
            if(isCancelled()) {
                return;
            }
            if (geocoderResponse.exception == null) {
                // A null or empty list is reported as a null address, not as an error.
                if (geocoderResponse.addresses != null && geocoderResponse.addresses.size() > 0) {
                    callback.onAddressResult(geocoderResponse.addresses.get(0));
                } else {
                    callback.onAddressResult(null);
                }
            } else {
                callback.onGeocoderError(geocoderResponse.exception);
            }
        }
    }
}
