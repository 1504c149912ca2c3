/*
 * Keeps a VideoView at the aspect ratio given through setVideoSize, and on a touch shows an
 * attached CustomMediaController once playback has been flagged as prepared. Callers supply the
 * video size and the prepared flag themselves; until both are set, measuring uses the default size
 * and touches go to VideoView.
 */
package com.obvomex.ObvoMex.ui.widget.videoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.obvomex.ObvoMex.ui.custom.CustomMediaController;

public class MyVideoView extends VideoView {
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean isMediaPlayerPrepared;
    private CustomMediaController customMediaController;

    public boolean isMediaPlayerPrepared() {
        return isMediaPlayerPrepared;
    }

    public void setMediaPlayerPrepared(boolean mediaPlayerPrepared) {
        isMediaPlayerPrepared = mediaPlayerPrepared;
    }

    public void setCustomMediaController(CustomMediaController customMediaController) {
        this.customMediaController = customMediaController;
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Starts from the space the parent allows, then shrinks one side. Example: a 1920x1080
        // video in 1000x1000 gives 1920*1000 > 1000*1080, so height becomes 1000*1080/1920 = 562
        // and width stays 1000.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // A zero or unset video size skips the ratio fit and keeps the default size.
        if (mVideoWidth > 0 && mVideoHeight > 0) {

            // Comparing cross products compares the two ratios without division; when they are
            // equal neither side changes.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is consumed only when a controller is attached, hidden and the player is
        // marked prepared; otherwise VideoView handles it.
        if (customMediaController != null && !customMediaController.isShowing() && isMediaPlayerPrepared()) {
            customMediaController.show();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
