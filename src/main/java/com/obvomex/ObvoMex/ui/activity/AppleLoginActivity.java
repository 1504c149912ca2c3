/*
 * Runs the Apple sign-in web flow inside a WebView and hands its outcome back to the calling
 * activity. onCreate builds an authorize URL with a random state, keeps that state in authState,
 * and loads the URL. AppleWebViewClient shows the loader while pages load and checks each
 * navigation for a URL that starts with the configured redirect URL. When one appears, handleUrI
 * reads its query parameters and compares the state with authState, then finishes with RESULT_OK
 * and the values as extras, or with RESULT_CANCELED on a mismatch.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.custom.LoaderView;

import java.util.UUID;

public class AppleLoginActivity extends AppCompatActivity {

    public static final int RQ_APPLE_LOGIN = 1020;
    /**
     * These keys serve twice: they name the query parameters read from the redirect URL and the
     * extras written to the result Intent.
     */
    public static final String CODE = "code";
    public static final String STATE = "state";
    public static final String ID_TOKEN = "id_token";
    public static final String EMAIL = "email";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";

    /**
     * The scopes are space-separated and percent-encoded, because the string is concatenated
     * straight into the URL.
     */
    private static final String SCOPE = "name%20email";
    private static final String AUTH_URL = "https://appleid.apple.com/auth/authorize";

    private WebView webView;
    private LoaderView loaderView;
    private String authState;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apple_login);
        webView = findViewById(R.id.webview);
        loaderView = findViewById(com.obvomex.RevoltSummit.R.id.loaderview);
        setUpWebView();

        // A fresh random state is made on each launch, and only a redirect that echoes exactly
        // this value gives a result.
        String state = UUID.randomUUID().toString();
        authState = state;
        // The client id and redirect URL come from the session's Apple login settings and are
        // added without further encoding; AppleWebViewClient matches navigations against this same
        // redirect URL.
        String uri = AUTH_URL +
                "?response_type=" + "code%20id_token" +
                "&v=" + "1.1.6" +
                "&response_mode=" + "form_post" +
                "&client_id=" + AppSession.getInstance().getObvoMexClient().getAppleLoginSettings().getLoginKeyId() +
                "&scope=" + SCOPE +
                "&state=" + state +
                "&redirect_uri=" + AppSession.getInstance().getObvoMexClient().getAppleLoginSettings().getRedirectUrl();
        webView.loadUrl(uri);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new AppleWebViewClient());
        // The cache is cleared so each launch starts with no cached pages from an earlier sign-in.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
    }

    /**
     * getQueryParameter returns null for an absent parameter, and that null is put into the extras
     * as is.
     */
    private void handleUrI(Uri uri) {
        String code = uri.getQueryParameter(CODE);
        String state = uri.getQueryParameter(STATE);
        String idToken = uri.getQueryParameter(ID_TOKEN);
        String email = uri.getQueryParameter(EMAIL);
        String firstName = uri.getQueryParameter(FIRST_NAME);
        String middleName = uri.getQueryParameter("middle_name");
        String lastName = uri.getQueryParameter(LAST_NAME);

        // A null authState, or a state that differs from the one sent, ends the flow with
        // RESULT_CANCELED and no data.
        if (authState == null || !authState.equals(state)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Intent data = new Intent();
        data.putExtra(CODE, code);
        data.putExtra(STATE, state);
        data.putExtra(ID_TOKEN, idToken);
        data.putExtra(EMAIL, email);
        // A middle name joins the first name: "Ann" with middle name "Lee" becomes "Ann Lee".
        if (!TextUtils.isEmpty(middleName)) firstName += " " + middleName;
        data.putExtra(FIRST_NAME, firstName);
        data.putExtra(LAST_NAME, lastName);
        setResult(RESULT_OK, data);
        finish();
    }

    private class AppleWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loader is looked up by id and may be absent, so both callbacks guard against
            // null.
            if (loaderView != null) {
                loaderView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loaderView != null) {
                loaderView.setVisibility(View.GONE);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean override = false;
            // The match is a prefix test on the whole URL string, so a redirect URL followed by a
            // query string still counts.
            if (request != null && request.getUrl() != null && request.getUrl().toString().startsWith(AppSession.getInstance().getObvoMexClient()
                    .getAppleLoginSettings()
                    .getRedirectUrl())) {
                override = true;
                handleUrI(request.getUrl());
            }
            // Returning true stops the WebView from loading the redirect URL itself.
            return override;
        }

        /**
         * This string-based callback handles the redirect the same way, but it returns false, so
         * the WebView goes on to load the URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith(AppSession.getInstance().getObvoMexClient().getAppleLoginSettings().getRedirectUrl())) {
                handleUrI(Uri.parse(url));
            }
            return false;
        }
    }
}
