/*
 * Lays out a touch-consuming LinearLayout whose size comes from the screen rather than from its
 * parent. Its width is the full display width and its height is 42 pixels for each full 100 pixels
 * of width. The hosting Activity, captured in the constructor, supplies the display metrics in
 * onMeasure, and attaching the view raises it above its siblings.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class LoaderViewDynamicHeight extends LinearLayout {

    /**
     * Set by casting the constructor's context, so each constructor throws ClassCastException
     * unless it is given an Activity.
     */
    private Activity activity;

    public LoaderViewDynamicHeight(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public LoaderViewDynamicHeight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
    }

    public LoaderViewDynamicHeight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.bringToFront();
        this.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Division happens before multiplication, so a 1080 px wide screen gives 10 * 42 = 420 px
        // rather than 453.
        int desiredHeight = (width / 100) * 42;

        if (desiredHeight > 0) {
            setMeasuredDimension(width, desiredHeight);
            requestLayout();
            bringToFront();
            setVisibility(View.VISIBLE);
        } else {
            super.onMeasure(widthMeasureSpec, desiredHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
