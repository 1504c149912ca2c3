/* Stand-in for the Cast framework's session provider (see CastContext). */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
    public abstract Session createSession(String sessionId);

    public abstract boolean isSessionRecoverable();
}
