/* Stand-in for the Twitter Kit for Android (com.twitter.sdk.android, not served by the registry): no Twitter sign-in is possible here, so no session is ever active and authorize() reports a failure; the composer opens Twitter's web "tweet" page. */
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
