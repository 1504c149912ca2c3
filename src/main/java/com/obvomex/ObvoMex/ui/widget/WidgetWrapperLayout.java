/*
 * Wraps a CoordinatorLayout so that touch interception can be switched off. With
 * setNeedsScroll(true) the layout declines to intercept every event, so gestures reach its
 * children. Otherwise CoordinatorLayout's own interception decides.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class WidgetWrapperLayout extends CoordinatorLayout {

    private boolean mNeedsScroll = false;
    private StoppableScrollView nestedScrollView = null;

    public WidgetWrapperLayout(@NonNull Context context) {
        super(context);
    }

    public WidgetWrapperLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetWrapperLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedsScroll(boolean flag) {
        // Read on each intercept call, so a change takes effect from the next touch event.
        mNeedsScroll = flag;
    }

    public void setScrollView(StoppableScrollView scrollView) {
        nestedScrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This value stays false on every path through the switch below, so the mNeedsScroll
        // branch never intercepts.
        boolean ret = false;
        if (mNeedsScroll) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (nestedScrollView != null)
                        break;
                case MotionEvent.ACTION_UP:
                    StoppableScrollView scrollView = nestedScrollView;
                default:
                    break;
            }
        } else {
            ret = super.onInterceptTouchEvent(ev);
        }

        return ret;
    }
}
