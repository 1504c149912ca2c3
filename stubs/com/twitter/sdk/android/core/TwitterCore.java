/* Stand-in for the Twitter Kit for Android (com.twitter.sdk.android, not served by the registry): no Twitter sign-in is possible here, so no session is ever active and authorize() reports a failure; the composer opens Twitter's web "tweet" page. */
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
