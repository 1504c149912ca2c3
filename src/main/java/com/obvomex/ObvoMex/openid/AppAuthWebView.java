package com.obvomex.ObvoMex.openid;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;

/**
 * Runs the OpenID authorization-code sign-in in an app WebView: it loads the provider's
 * authorization page and, when the page sends the browser to the redirect URI, turns that URI
 * into an AuthState for the listener. The code is not exchanged here: the caller hands it to the
 * app's server.
 */
public class AppAuthWebView {

    /**
     * Azure AD B2C answers "forgot password" on its sign-in page with this error.
     */
    private static final String FORGOT_PASSWORD_ERROR = "AADB2C90118";

    private final WebView webView;
    private final AppAuthWebViewData data;
    private final IAppAuthWebViewListener listener;
    private final long connectionTimeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AuthorizationRequest authorizationRequest;
    private boolean forgotPasswordRequested;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            webView.stopLoading();
            listener.hideLoadingLayout();
            listener.onUserAuthorize(new AuthState(null, AuthorizationException.GeneralErrors.NETWORK_ERROR));
        }
    };

    private AppAuthWebView(Builder builder) {
        webView = builder.webView;
        data = builder.data;
        listener = builder.listener;
        connectionTimeout = builder.connectionTimeout;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new AuthWebViewClient());
        loadAuthorizationPage();
    }

    private void loadAuthorizationPage() {
        AuthorizationServiceConfiguration configuration = new AuthorizationServiceConfiguration(
                Uri.parse(data.getAuthorizationEndpointUri()), Uri.parse(data.getRegistrationEndpointUri()));
        AuthorizationRequest.Builder requestBuilder = new AuthorizationRequest.Builder(configuration, data.getClientId(),
                data.getResponseType(), Uri.parse(data.getRedirectLoginUri()));
        if (data.getScopes() != null) {
            requestBuilder.setScopes(data.getScopes());
        }
        authorizationRequest = requestBuilder.build();
        webView.loadUrl(authorizationRequest.toUri().toString());
    }

    /**
     * Returns true when the URL is the redirect URI, after reporting the result.
     */
    private boolean handleRedirect(String url) {
        String redirectUri = data.getRedirectLoginUri();
        if (url == null || redirectUri == null || redirectUri.isEmpty() || !url.startsWith(redirectUri)) {
            return false;
        }
        handler.removeCallbacks(timeoutRunnable);
        listener.hideLoadingLayout();
        Uri uri = Uri.parse(url);
        AuthState authState;
        if (uri.getQueryParameter("error") != null) {
            AuthorizationException exception = AuthorizationException.fromOAuthRedirect(uri);
            authState = new AuthState(null, exception);
            if (exception.errorDescription != null && exception.errorDescription.contains(FORGOT_PASSWORD_ERROR)) {
                forgotPasswordRequested = true;
            }
        } else if (!TextUtils.equals(authorizationRequest.state, uri.getQueryParameter("state"))) {
            authState = new AuthState(null, AuthorizationException.AuthorizationRequestErrors.STATE_MISMATCH);
        } else {
            authState = new AuthState(new AuthorizationResponse.Builder(authorizationRequest).fromUri(uri).build(), null);
            if (forgotPasswordRequested) {
                forgotPasswordRequested = false;
                listener.onForgotPassWordSuccess(authState);
                return true;
            }
        }
        listener.onUserAuthorize(authState);
        return true;
    }

    private class AuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleRedirect(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleRedirect(request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (handleRedirect(url)) {
                view.stopLoading();
                return;
            }
            listener.showLoadingLayout();
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, connectionTimeout);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            handler.removeCallbacks(timeoutRunnable);
            listener.hideLoadingLayout();
        }
    }

    public static class Builder {
        private WebView webView;
        private AppAuthWebViewData data;
        private IAppAuthWebViewListener listener;
        private long connectionTimeout;

        public Builder webView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder authData(AppAuthWebViewData data) {
            this.data = data;
            return this;
        }

        /**
         * Milliseconds a page may take to load before the sign-in is reported as a network error.
         */
        public Builder setConnectionTimeout(long connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder listener(IAppAuthWebViewListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Starts the sign-in in the web view.
         */
        public AppAuthWebView build() {
            return new AppAuthWebView(this);
        }
    }
}
