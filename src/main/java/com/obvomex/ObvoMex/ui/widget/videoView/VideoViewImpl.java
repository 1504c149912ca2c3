/*
 * Plays one stored URI in a loop, driven by the host's lifecycle: init stores the URI and
 * registers the view as its own prepared listener, onResume loads and starts it, and onPause stops
 * it. The two-argument constructor does not register the listener, so init must run before
 * onResume.
 */
package com.obvomex.ObvoMex.ui.widget.videoView;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class VideoViewImpl extends VideoView implements MediaPlayer.OnPreparedListener {

    private Uri videoUri;
    private View placeholderView;

    public VideoViewImpl(Context context) {
        super(context);
    }

    public VideoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void init(Uri uri) {
        this.videoUri = uri;
        setOnPreparedListener(this);
    }

    public VideoViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnPreparedListener(this);

    }

    /**
     * The URI is set again on each resume so playback restarts after onPause has stopped it.
     */
    public void onResume() {
        setVideoURI(videoUri);
        start();
    }

    public void onPause() {
        stopPlayback();
    }

    /**
     * Looping is set on every preparation, so each reload repeats from the start when it ends.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        //Loop the video
        mp.setLooping(true);
    }
}
