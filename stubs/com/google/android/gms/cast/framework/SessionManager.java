/* Stand-in for the Cast framework's session manager (see CastContext): the session with the chosen route's device. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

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

    /** The chosen device's session: starting, then (the device connected) started. */
    @SuppressWarnings("unchecked")
    void startSession(CastDevice device) {
        endCurrentSession(true);
        CastSession session = new CastSession(device);
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionStarting(session);
        current = session;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionStarted(session, String.valueOf(System.identityHashCode(session)));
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
