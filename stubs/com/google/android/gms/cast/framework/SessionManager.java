/* Stand-in for the Cast framework's session manager (see CastContext): no device is found, so no session starts. */
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private final List<SessionManagerListener> listeners = new ArrayList<>();
    private CastSession current;

    public CastSession getCurrentCastSession() {
        return current;
    }

    public void addSessionManagerListener(SessionManagerListener listener) {
        if (listener == null) throw new NullPointerException("listener");
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = current;
        if (session == null) return;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionEnding(session);
        session.connected = false;
        current = null;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionEnded(session, 0);
    }
}
