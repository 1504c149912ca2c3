/*
 * Runs an OpenID Connect login inside an embedded WebView and returns the authorization code to
 * the caller. onCreate clears cookies and, only when SharedPref holds no access token, builds an
 * AppAuthWebView from client settings kept in string resources. The web view reports back through
 * the listener callbacks: progress show and hide, a finished or failed authorization handled in
 * onUserAuthorize, and a forgot-password result that starts the login again. The web view is
 * destroyed in onDestroy.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.openid.AppAuthWebView;
import com.obvomex.ObvoMex.openid.AppAuthWebViewData;
import com.obvomex.ObvoMex.openid.IAppAuthWebViewListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import net.openid.appauth.AuthState;

public class OpenIdLoginActivity extends ParentBaseActivity implements IAppAuthWebViewListener {

	/**
	 * It is typed as View because only its visibility changes later, and it is cast to ProgressBar
	 * once for tinting.
	 */
	private View progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_openid_login);
		initViews();
		AppUtils.clearCookies(this);

		// When a token is already stored, no login page is loaded and the activity only shows its
		// layout.
		if (StringUtils.isBlank(SharedPref.getInstance(getApplicationContext()).getOpenIdAccessToken()))
			askUserForOuthLogin();
	}

	private void initViews() {
		setActionBar();
		progressBar = findViewById(R.id.page_progress);
		AppUtils.changeIndeterminateProgressColor(this, (ProgressBar) progressBar);
	}

	private void askUserForOuthLogin() {

		// The connection timeout is 200000 ms, and the result of build() is not stored.
		new AppAuthWebView.Builder()
				.webView((WebView) findViewById(R.id.webView))
				.authData(createAppViewData())
				.setConnectionTimeout(200000L)
				.listener(this)
				.build();
	}

	private void setActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	private AppAuthWebViewData createAppViewData() {
		String scopes[] = splitCommaSeperatedScopes(getString(R.string.OAUTH_SCOPES));
		AppAuthWebViewData data = new AppAuthWebViewData.Builder()
				.setClientId(getString(R.string.OPENID_CLIENT_ID))
				.setAuthorizationEndpointUri(getString(R.string.OPENID_AUTHORIZATION_ENDPOINT))
				.setClientSecret(getString(R.string.OPENID_CLIENT_SECRET))
				.setResponseType("code")
				.setRedirectLoginUri(getString(R.string.OPENID_REDIRECT_URI))
				.setRegistrationEndpointUri(getString(R.string.OPENID_TOKEN_ENDPOINT))
				.setScopes(scopes)
				.build();
		return data;
	}

	/**
	 * Splits on commas with any surrounding whitespace, so "openid , profile,email" becomes
	 * [openid, profile, email]. An empty resource splits to [""], which is returned as null, and
	 * any exception also returns null.
	 */
	private String[] splitCommaSeperatedScopes(String scopes) {
		try {
			String[] commaSeperatedScopes = scopes.split("\\s*,\\s*");
			if(commaSeperatedScopes.length > 0 && android.text.TextUtils.isEmpty(commaSeperatedScopes[0])) {
				return null;
			}

			return commaSeperatedScopes;
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passes the authorization code back to the calling activity.
	 */
	@Override
	public void onUserAuthorize(AuthState authState) {
		// Success needs a non-empty authorization code, and then the access token is saved and the
		// code is returned under the extra key "code".
		boolean isFinish = false;
		if (authState != null && authState.getLastAuthorizationResponse() != null && !android.text.TextUtils.isEmpty(authState.getLastAuthorizationResponse().authorizationCode)) {
			SharedPref.getInstance(getApplicationContext()).setKeyOpenidAccessToken(authState.getAccessToken());
			setResult(RESULT_OK, new Intent().putExtra("code", authState.getLastAuthorizationResponse().authorizationCode));
			isFinish = true;
		} else {
			// Stays open on an access_denied error carrying AADB2C90118.
			if (!(authState != null && authState.getAuthorizationException() != null && authState.getAuthorizationException().code == 1002 && authState.getAuthorizationException().error != null
					&& authState.getAuthorizationException().error.equalsIgnoreCase("access_denied")
					&& authState.getAuthorizationException().errorDescription != null && authState.getAuthorizationException().errorDescription.contains("AADB2C90118"))) {
				// Any other failure, including a null authState, sets a cancelled result and
				// closes.
				setResult(RESULT_CANCELED);
				isFinish = true;
			}
		}

		// When neither branch sets isFinish, the activity and its web view stay open for another
		// attempt.
		if (isFinish) finish();
	}

	@Override
	public void onForgotPassWordSuccess(AuthState authState) {
		// A non-null state from the forgot-password flow loads the login page again in the same
		// web view.
		if (authState != null)
			askUserForOuthLogin();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		WebView webView = (WebView) findViewById(R.id.webView);
		if (webView != null) webView.destroy();
	}

	@Override
	public void showLoadingLayout() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoadingLayout() {
		progressBar.setVisibility(View.GONE);
	}
}
