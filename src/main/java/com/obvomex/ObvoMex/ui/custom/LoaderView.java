/*
 * Provides a LinearLayout whose onTouchEvent returns true for every event that reaches it, so taps
 * on it are consumed instead of passing on to views behind it.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class LoaderView extends LinearLayout {

    public LoaderView(Context context) {
        super(context);
    }

    public LoaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
