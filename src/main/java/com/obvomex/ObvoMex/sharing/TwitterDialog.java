package com.obvomex.ObvoMex.sharing;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows Twitter's authorisation page in a WebView. When Twitter redirects to the callback URL
 * the dialog closes and hands that URL (with its oauth_verifier) to the listener.
 */
public class TwitterDialog extends Dialog {

    private final String url;
    private final TwitterAuth.TwDialogListener listener;
    private boolean finished;

    public TwitterDialog(Context context, String url, TwitterAuth.TwDialogListener listener) {
        super(context);
        this.url = url;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout content = new FrameLayout(context);
        WebView webView = new WebView(context);
        final ProgressBar spinner = new ProgressBar(context);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
                if (loadingUrl.startsWith(TwitterAuth.CALLBACK_URL)) {
                    finish(true, loadingUrl);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String loadingUrl, Bitmap favicon) {
                if (loadingUrl.startsWith(TwitterAuth.CALLBACK_URL)) {
                    view.stopLoading();
                    finish(true, loadingUrl);
                    return;
                }
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String loadingUrl) {
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                finish(false, description);
            }
        });
        webView.loadUrl(this.url);
    }

    private void finish(boolean success, String value) {
        if (finished) return;
        finished = true;
        dismiss();
        if (success) listener.onComplete(value);
        else listener.onError(value);
    }
}
