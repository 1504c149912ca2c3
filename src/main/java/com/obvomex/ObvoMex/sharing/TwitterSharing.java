/*
 * Posts a tweet with an optional image URL. shareToTwitter stores the message and image, then
 * either builds a client from the held credentials and posts at once, or starts sign-in, whose
 * listener builds the client and posts once sign-in completes. The post runs in PostTwitterTask:
 * shareMessage downloads the image into the directory, attaches it, calls updateStatus and returns
 * a text. onPostExecute sends the exact success text to onSuccess and every other text to onError.
 */
package com.obvomex.ObvoMex.sharing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvomex.ObvoMex.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterSharing {
    /**
     * Error code compared in shareMessage. A match produces the duplicate-message text instead of
     * the service's message.
     */
    private static final int DUPLICATE = 187;
    private final Activity activity;
    private final TwitterAuth twitterAuth;
    private Twitter twitter;
    private String message;
    private File directory;
    private String imagePath;
    private SharingListener sharingListener;

    public TwitterSharing(Activity activity, TwitterAuth _twitterAuth, File file) {
        this.activity = activity;
        this.directory=file;
        this.twitterAuth = _twitterAuth;
    }

    public void setSharingListener(SharingListener listener) {
        this.sharingListener = listener;
    }

    /**
     * An empty or null url posts text only. The listener is set on every call, so TwitterAuth's
     * callbacks reach this instance.
     */
    public void shareToTwitter(String _message, final String url) {
        this.message = _message;
        this.imagePath = url;
        this.twitterAuth.setListener(mTwLoginDialogListener);
        if (this.twitterAuth.hasAccessToken()) {
            // A new client is built from the consumer pair and the access token, rather than
            // reusing TwitterAuth's own client.
            final ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(this.twitterAuth.getOAuthConsumerKey());
            builder.setOAuthConsumerSecret(this.twitterAuth.getOAuthConsumerSecret());
            builder.setOAuthAccessToken(this.twitterAuth.getAccessToken());
            builder.setOAuthAccessTokenSecret(this.twitterAuth.getAccessTokenSecret());
            final Configuration configuration = builder.build();
            this.twitter = new TwitterFactory(configuration).getInstance();
            showTwitterDialog();
        } else {
            this.twitterAuth.authorize();
        }
    }

    private void showTwitterDialog() {
        new PostTwitterTask().execute();
    }

    /**
     * Every TwitterException becomes a returned text, but other exceptions, such as an IOException
     * from the image download, reach doInBackground. Example: a TwitterException with code 187
     * returns the duplicate text, and any other code with a null message returns "Your Twitter
     * post was unsuccessful.".
     */
    public String shareMessage(String image, String Message, Twitter twitter) throws Exception {
        String response = "";
        try {
            final StatusUpdate status = new StatusUpdate(Message);
            if (!TextUtils.isEmpty(image)) {
                // For a non-empty image the URL is downloaded first. If that fails, the error
                // is passed on and nothing is posted.
                File imgFile = pathToFile(directory,image);
                status.setMedia(imgFile);
            }
            twitter.updateStatus(status);
            response = "Your Twitter post was successful.";
        } catch (TwitterException e) {
            if (e.getErrorCode() == DUPLICATE) response = "You can not tweet duplicate message, now.";
            else {
                response = e.getErrorMessage();
                if (response == null) response = "Your Twitter post was unsuccessful.";
            }
        }
        return response;
    }

    /**
     * onError resets the token, so the next share starts sign-in again. onComplete runs only after
     * processToken has stored a token, so the token getters have a value.
     */
    private final TwitterAuth.TwDialogListener mTwLoginDialogListener = new TwitterAuth.TwDialogListener() {
        @Override
        public void onError(String value) {
            if (sharingListener != null) sharingListener.onError("Login Failed -- " + value);
            twitterAuth.resetAccessToken();
        }
        @Override
        public void onComplete(String value) {
            final ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(twitterAuth.getOAuthConsumerKey());
            builder.setOAuthConsumerSecret(twitterAuth.getOAuthConsumerSecret());
            builder.setOAuthAccessToken(twitterAuth.getAccessToken());
            builder.setOAuthAccessTokenSecret(twitterAuth.getAccessTokenSecret());
            final Configuration configuration = builder.build();
            twitter = new TwitterFactory(configuration).getInstance();
            showTwitterDialog();
        }
    };

    public interface SharingListener {
        void onError(String message);

        void onSuccess();
    }

    private File pathToFile(File directory, String url) throws IOException {
        String ext = url.substring(url.lastIndexOf("."));
        if (ext.contains("/")) ext = "";
        String fileName = Long.toString(System.currentTimeMillis()) + ext;
        File file = new File(directory, fileName);
        InputStream input = null;
        OutputStream output = null;
        try {
            URL urlToRead = new URL(url);
            URLConnection conection = urlToRead.openConnection();
            conection.connect();
            input = new BufferedInputStream(conection.getInputStream());
            output = new FileOutputStream(file, false);

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
        } catch (IOException e) {
            throw e;
        } finally {
            // Closes again in every case. Close errors are only printed, so they never replace the
            // result or the thrown IOException.
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (input != null) input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returned only after the whole stream has been copied.
        return file;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs off it, so
     * the network post never blocks the UI.
     */
    class PostTwitterTask extends AsyncTask<Void, Void, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage(activity.getString(R.string.posting_to_twitter));
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... strings) {
            try {
                return shareMessage(imagePath, message, twitter);
            } catch (Exception e) {
                // getMessage() may be null, so it is checked before use.
                if (e.getMessage() != null && e.getMessage().contains("duplicate")) return "Posting Failed: duplicate message";
                else {
                    e.printStackTrace();
                    // Any exception without "duplicate" in its message, including a download
                    // failure, becomes this fixed text for onError.
                    return "Posting Failed";
                }
            }
        }

        @Override
        protected void onPostExecute(String ret) {
            super.onPostExecute(ret);
            pDialog.dismiss();
            // Only the exact success string from shareMessage counts as success. Every other
            // outcome is reported through onError with the message text.
            if (!TextUtils.isEmpty(ret) && ret.equals("Your Twitter post was successful.")) {
                if (sharingListener != null) sharingListener.onSuccess();
            } else if (sharingListener != null) sharingListener.onError(ret);
        }
    }
}
