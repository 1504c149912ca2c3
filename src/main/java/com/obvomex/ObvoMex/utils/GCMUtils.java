/*
 * Checks Google Play services availability and reads the device advertising ID. getAdvertisingID
 * blocks the calling thread, while GetAdvertisingIDTask does the read in the background. Both
 * paths hand a found ID to AppDelegate. The task also reports success or failure through a
 * listener, which defaults to the no-op NULL implementation so it needs no null check.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.utils.logs.L;

import java.io.IOException;

public class GCMUtils {

    private static final String TAG = "GCMUtils";
    /**
     * Request code passed to the Play services error dialog so its activity result can be matched.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only when Play services is available. A recoverable problem shows the error
     * dialog and any other failure finishes the activity; both cases return false.
     */
    public static boolean checkPlayServices(Activity mActivity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                L.e(TAG, "This device is not supported....");
                mActivity.finish();
            }
            return false;
        }
        return true;
    }

    public static String getAdvertisingID(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // This call blocks, so it must not run on the main thread. Any caught failure leaves
            // adInfo null, and the method then returns null.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        String id = null;
        if (adInfo != null) {
            id = adInfo.getId();
            AppDelegate.getInstance().setGoogleAddId(id);
            boolean isLAT = adInfo.isLimitAdTrackingEnabled();
        }
        return id;
    }

    public static class GetAdvertisingIDTask {
        private Context context;
        private GetAdvirtisingIDListener listener = GetAdvirtisingIDListener.NULL;
        private Exception exception;

        public GetAdvertisingIDTask(Context applicationContext) {
            this.context = applicationContext;
        }


        public GetAdvertisingIDTask(Context applicationContext,
                                    GetAdvirtisingIDListener listener) {
            this.context = applicationContext;
            this.listener = listener;
        }

        public void setListener(GetAdvirtisingIDListener listener) {
            this.listener = listener;
        }

        public void execute() {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        // Runs off the main thread. A caught exception is kept in the field for
                        // onPostExecute, which runs on the main thread.
                        return adInfo != null ? adInfo.getId() : null;
                    } catch (IOException | GooglePlayServicesNotAvailableException
                            | GooglePlayServicesRepairableException e) {
                        exception = e;
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    L.i(TAG, result);
                    // A blank result goes to the error callback, whether it came from an exception
                    // or an empty ID. The exception is null when the ID was simply missing.
                    if (StringUtils.isBlank(result)) {
                        listener.onAdvirtisingIDError(exception);
                    } else {
                        AppDelegate.getInstance().setGoogleAddId(result);
                        listener.onAdvirtisingIDReceived(result);
                    }
                }
            }.execute();
        }

    }

    public interface GetAdvirtisingIDListener {
        /**
         * No-op default, so execute can be called without a listener having been set.
         */
        GetAdvirtisingIDListener NULL = new GetAdvirtisingIDListener() {

            @Override
            public void onAdvirtisingIDReceived(final String advertisingID) {
            }

            @Override
            public void onAdvirtisingIDError(final Exception exception) {
            }
        };

        void onAdvirtisingIDReceived(String advertisingID);

        void onAdvirtisingIDError(Exception exception);
    }

}
