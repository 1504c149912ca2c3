package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

/**
 * Plays Facebook's login screen for the tests: the answer that FacebookActivity gives the app for the request it
 * was started with, as its LoginFragment does (its result classes are package-private, hence this package).
 */
public final class FacebookAnswer {

    private FacebookAnswer() {
    }

    /** The account signed in: the access token that Facebook issued it, for the permissions the app asked. */
    public static Intent signedIn(Intent facebookActivity, String userId, String accessToken) {
        LoginClient.Request request = facebookActivity.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken(accessToken, FacebookSdk.getApplicationId(), userId, request.getPermissions(),
                null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
