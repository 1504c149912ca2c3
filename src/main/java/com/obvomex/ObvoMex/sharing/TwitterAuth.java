/*
 * Runs the OAuth sign-in with Twitter through twitter4j and keeps the resulting access token in a
 * TwitterSession. authorize fetches a request token on a new thread, and the handler then shows a
 * TwitterDialog at the authentication URL. That dialog's completion hands the callback URL to
 * processToken, which exchanges the verifier for an access token on another thread, stores it with
 * the user's name, and reports through the listener. setListener must come before authorize,
 * because every handler outcome except the login dialog calls mListener.
 */
package com.obvomex.ObvoMex.sharing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.obvomex.ObvoMex.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAuth {

    private final String consumerKey, secretKey;
    private final TwitterSession mSession;
    private final ProgressDialog mProgressDlg;
    public Twitter twitterObj;
    /**
     * Sent with the request-token call. processToken later reads oauth_verifier from the URL the
     * dialog returns.
     */
    public static final String CALLBACK_URL = "x-oauthflow-twitter://twitterlogin";
    public RequestToken requestToken;
    private AccessToken mAccessToken;
    private final Activity context;
    private TwDialogListener mListener;
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed first, whatever the outcome.
            mProgressDlg.dismiss();
            if (msg.what == 1) {
                if (msg.arg1 == 1)
                    mListener.onError("Error getting request token");
                else
                    mListener.onError("Error getting access token");
            } else {
                if (msg.arg1 == 1)
                    showLoginDialog((String) msg.obj);
                else
                    mListener.onComplete("");
            }
        }
    };
    public TwitterAuth(Activity context, final String consumerKey, final String secretKey) {
        this.context = context;
        this.consumerKey = consumerKey;
        this.secretKey = secretKey;
        final ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(this.consumerKey);
        builder.setOAuthConsumerSecret(this.secretKey);
        final Configuration configuration = builder.build();
        // This client is used for the request-token and access-token exchange. A token saved
        // earlier is set on it below.
        this.twitterObj = new TwitterFactory(configuration).getInstance();
        this.mSession = new TwitterSession(context);
        this.mProgressDlg = new ProgressDialog(context);
        this.mProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A token stored earlier is loaded, so hasAccessToken can be true without any sign-in in
        // this run.
        this.mAccessToken = mSession.getAccessToken();
        if (this.mAccessToken != null)
            this.twitterObj.setOAuthAccessToken(this.mAccessToken);
    }

    public void setListener(TwDialogListener listener) {
        this.mListener = listener;
    }

    public String getOAuthConsumerKey() {
        return consumerKey;
    }

    public String getOAuthConsumerSecret() {
        return secretKey;
    }

    public boolean hasAccessToken() {
        return mAccessToken != null;
    }
    /**
     * Does nothing when no token is held. Otherwise it clears the stored copy, the field and the
     * client's token, so the next share goes through authorize again.
     */
    public void resetAccessToken() {
        if (mAccessToken != null) {
            mSession.resetAccessToken();
            mAccessToken = null;
            twitterObj.setOAuthAccessToken(null);
        }
    }

    public String getUsername() {
        return mSession.getUsername();
    }

    /**
     * TwitterException is rethrown unchanged. The client is signed with the access token only when
     * one has been set.
     */
    public void updateStatus(String status) throws Exception {
        try {
            twitterObj.updateStatus(status);
        } catch (TwitterException e) {
            throw e;
        }
    }

    public void authorize() {
        mProgressDlg.setMessage(this.context.getString(R.string.loading));
        mProgressDlg.show();
        new Thread() {
            @Override
            public void run() {
                String endPoint;
                int what = 1;
                try {
                    // requestToken is written on this worker thread and read later by
                    // processToken, so processToken must follow a successful authorize.
                    requestToken = twitterObj.getOAuthRequestToken(CALLBACK_URL);
                    endPoint = requestToken.getAuthenticationURL();
                    what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure endPoint is empty and what stays 1, so the handler reports the
                    // request-token error.
                    endPoint = "";
                }
                mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0, endPoint));
            }
        }.start();
    }
    public void processToken(String callbackUrl) {
        mProgressDlg.setMessage(this.context.getString(R.string.finalizing));
        mProgressDlg.show();
        // The verifier is parsed on the calling thread before the worker starts.
        final String verifier = getVerifier(callbackUrl);
        new Thread() {
            @Override
            public void run() {
                int what = 1;
                try {
                    mAccessToken = twitterObj.getOAuthAccessToken(requestToken, verifier);
                    User user = twitterObj.verifyCredentials();
                    // The token is stored only after verifyCredentials succeeds. Any exception
                    // leaves what at 1.
                    mSession.storeAccessToken(mAccessToken, user.getName());
                    what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
            }
        }.start();
    }
    private String getVerifier(String callbackUrl) {
        String verifier = "";
        try {
            verifier = Uri.parse(callbackUrl).getQueryParameter("oauth_verifier");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verifier;
    }
    private void showLoginDialog(String url) {
        // The dialog's completion value is the callback URL, passed straight to processToken. A
        // dialog error reaches mListener as a fixed message.
        final TwDialogListener listener = new TwDialogListener() {
            @Override
            public void onComplete(String value) {
                processToken(value);
            }
            @Override
            public void onError(String value) {
                mListener.onError("Failed opening authorization page");
            }
        };
        new TwitterDialog(context, url, listener).show();
    }
    /**
     * Call only when hasAccessToken is true, since both getters dereference mAccessToken.
     */
    public String getAccessToken() {
        return mAccessToken.getToken();
    }

    public String getAccessTokenSecret() {
        return mAccessToken.getTokenSecret();
    }

    public interface TwDialogListener {
        void onComplete(String value);
        void onError(String value);
    }
}
