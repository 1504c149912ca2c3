/* Stand-in for the Cast framework's session with a device (see CastContext). */
package com.google.android.gms.cast.framework;

public abstract class Session {

    protected boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
