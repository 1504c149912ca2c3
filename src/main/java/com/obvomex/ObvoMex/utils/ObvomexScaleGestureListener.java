/*
 * Turns pinch gestures into discrete zoomIn or zoomOut calls on a supplied listener, one call for
 * each scale event.
 */
package com.obvomex.ObvoMex.utils;

import android.view.ScaleGestureDetector;

public class ObvomexScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

    ScaleListener scaleListener;

    public ObvomexScaleGestureListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        // Only a factor above 1.0 (fingers spreading) zooms in. A factor of exactly 1.0 or below
        // goes to zoomOut.
        if(detector.getScaleFactor()>1.0f)
        {
            scaleListener.zoomIn();
        }

        else
            scaleListener.zoomOut();

        // Returning true marks the event as handled, so the detector measures the next factor from
        // this point instead of accumulating.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // True lets the detector go on reporting this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    public interface ScaleListener {
        void zoomIn();
        void zoomOut();
    }
}
