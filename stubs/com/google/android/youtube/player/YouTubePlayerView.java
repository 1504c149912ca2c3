/* Stand-in for the YouTube Android Player API (com.google.android.youtube.player), a jar no registry serves: only what the app calls. The video plays in YouTube's web embed player. */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        final WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.setWebChromeClient(new WebChromeClient());
        removeAllViews();
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onInitializationSuccess(this, new EmbedPlayer(webView), false);
    }

    /** A cued video is loaded into the embed page, paused at its start time until played. */
    private static class EmbedPlayer implements YouTubePlayer {

        private final WebView webView;
        private boolean showFullscreenButton = true;
        private PlayerStateChangeListener stateChangeListener;

        EmbedPlayer(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void cueVideo(final String videoId, int timeMillis) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (stateChangeListener != null) {
                        stateChangeListener.onLoaded(videoId);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (stateChangeListener != null && request.isForMainFrame()) {
                        stateChangeListener.onError(ErrorReason.NETWORK_ERROR);
                    }
                }
            });
            if (stateChangeListener != null) {
                stateChangeListener.onLoading();
            }
            webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?start=" + timeMillis / 1000
                    + "&fs=" + (showFullscreenButton ? 1 : 0));
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            showFullscreenButton = show;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateChangeListener = listener;
        }
    }
}
