/* Stand-in for the Twitter Kit for Android (com.twitter.sdk.android, not served by the registry): no Twitter sign-in is possible here, so no session is ever active and authorize() reports a failure; the composer opens Twitter's web "tweet" page. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity {

    public static class Builder {
        private final Context context;
        private String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            return this;
        }

        public Builder text(String text) {
            this.text = text == null ? "" : text;
            return this;
        }

        /** Twitter's web page for a new tweet with the text. */
        public Intent createIntent() {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
        }
    }
}
