package com.obvomex.ObvoMex.openid;

import net.openid.appauth.AuthState;

/**
 * Told by AppAuthWebView how the sign-in in its web view ends, and when a page is loading.
 */
public interface IAppAuthWebViewListener {

    /**
     * The identity provider sent the browser back to the redirect URI: the state holds the
     * authorization response (with its code) or the error.
     */
    void onUserAuthorize(AuthState authState);

    /**
     * A sign-in that followed a password reset (the provider's AADB2C90118 answer) came back.
     */
    void onForgotPassWordSuccess(AuthState authState);

    void showLoadingLayout();

    void hideLoadingLayout();
}
