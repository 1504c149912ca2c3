package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares a text (and its link or picture link) on Twitter or Facebook, chosen by the intent's action,
 * then finishes with RESULT_OK when the share went out (the "share_goal" extra comes back with it).
 */
public class SocialSharingActivity extends AppCompatActivity {

    public static final String ACTION_TWITTER = "com.obvomex.ObvoMex.intent.action.TWITTER";
    public static final String ACTION_FACEBOOK = "com.obvomex.ObvoMex.intent.action.FACEBOOK";
    private static final int REQUEST_TWEET = 1;

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String text = intent.getStringExtra("text");
        String link = intent.getStringExtra("link");
        if (ACTION_FACEBOOK.equals(intent.getAction())) {
            // A recreated screen registers for the open dialog's result again, without showing a second dialog.
            shareOnFacebook(text, link, savedInstanceState == null);
        } else if (savedInstanceState == null) {
            String tweet = TextUtils.isEmpty(link) ? text : (text == null ? "" : text + " ") + link;
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(tweet == null ? "" : tweet))), REQUEST_TWEET);
        }
    }

    private void shareOnFacebook(String text, String link, boolean show) {
        callbackManager = CallbackManager.Factory.create();
        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                done(RESULT_OK);
            }

            @Override
            public void onCancel() {
                done(RESULT_CANCELED);
            }

            @Override
            public void onError(FacebookException error) {
                done(RESULT_CANCELED);
            }
        });
        if (!show) return;
        ShareLinkContent.Builder content = new ShareLinkContent.Builder().setQuote(text);
        if (!TextUtils.isEmpty(link)) content.setContentUrl(Uri.parse(link));
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            dialog.show(content.build());
        } else {
            done(RESULT_CANCELED);
        }
    }

    private void done(int result) {
        setResult(result, new Intent().putExtra("share_goal", getIntent().getStringExtra("share_goal")));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TWEET) {
            // The web page gives no result: having opened it counts as shared.
            done(RESULT_OK);
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
