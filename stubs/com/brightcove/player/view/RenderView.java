/* Stand-in for the Brightcove Player SDK for Android (com.brightcove.player), which no registry serves: only what the app calls. */
package com.brightcove.player.view;

import android.content.Context;
import android.view.SurfaceView;

/** The surface a video is drawn on, measured to the video size it is given. */
public class RenderView extends SurfaceView {

    private int videoWidth;
    private int videoHeight;

    public RenderView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0) {
            setMeasuredDimension(resolveSize(videoWidth, widthMeasureSpec), resolveSize(videoHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
