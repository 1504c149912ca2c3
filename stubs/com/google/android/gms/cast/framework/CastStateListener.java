/* Stand-in for the Cast framework's cast-state events (see CastContext). */
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
