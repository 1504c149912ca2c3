/*
 * Stand-in for LocationServices of play-services-location (see FusedLocationProviderClient): the client of its API,
 * which binds to Google Play services on a device, has nothing to bind to here and is connected as soon as it connects,
 * and FusedLocationApi answers from Android's LocationManager through the fused location client's stand-in. The rest
 * of the library (GoogleApiClient among it) is the real one; FusedLocationProviderApi is a stand-in too.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                        ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
                    return new LocalClient(context, looper, callbacks);
                }
            }, new Api.ClientKey<>());

    /** The newest fix of an enabled provider, as the fused location client's getLastLocation gives it. */
    public static final FusedLocationProviderApi FusedLocationApi = client -> new FusedLocationProviderClient(client.getContext()).getLastLocation().getResult();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }

    /**
     * The API's client: no service to bind to, so a connect reports its binding done, and the remote service asked
     * for, the client connected, each on the client's looper as Play services' answers come.
     */
    private static final class LocalClient implements Api.Client {
        private final Context context;
        private final Handler handler;
        private final ConnectionCallbacks callbacks;
        private boolean connected;

        LocalClient(Context context, Looper looper, ConnectionCallbacks callbacks) {
            this.context = context;
            this.callbacks = callbacks;
            handler = new Handler(looper);
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks progress) {
            handler.post(() -> progress.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void disconnect(String reason) {
            disconnect();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
            handler.post(() -> {
                connected = true;
                callbacks.onConnected(null);
            });
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public String getEndpointPackageName() {
            return context.getPackageName();
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "connected=" + connected);
        }
    }
}
