package com.obvomex.ObvoMex.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.obvomex.ObvoMex.AppDelegate;

/**
 * Service which creates a {@link RestContextHandler} on creation, binds it,
 * and unbinds it again when the service is destroyed.
 * <p/>
 * Use {@link Launcher#start(Context)} and {@link Launcher#stop(Context)} to control it.
 */
public class RestDataService extends Service {

    /**
     * Returned from onBind so that clients can bind; it carries no methods of its own.
     */
    private final IBinder mBinder = new Binder();
    private RestContextHandler restContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is built once per service instance, from the data context and API client
        // held by AppDelegate.
        restContext = new RestContextHandler(this, AppDelegate.getDataContext(), AppDelegate.getAPIClient());
        // Bound as soon as it is created, so it stays active for the whole life of the service.
        restContext.bind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding here pairs with the bind in onCreate. Clearing the field afterwards drops the
        // handler along with the service.
        restContext.unbind();
        restContext = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Utility to hide subtle differences between starting and stopping
     */
    public static class Launcher {

        /**
         * Starts the {@link RestDataService}.
         *
         * @param context Context to use to start the Service
         */
        public static void start(Context context) {
            // A plain start on every API level: the service never calls startForeground.
            context.startService(new Intent(context, RestDataService.class));
        }

        /**
         * Stops the {@link RestDataService}.
         *
         * @param context Context to use to stop the Service
         */
        public static void stop(Context context) {
            // A stop needs no version check; the same explicit intent works on every API level.
            Intent intent = new Intent(context, RestDataService.class);
            context.stopService(intent);
        }
    }
}
