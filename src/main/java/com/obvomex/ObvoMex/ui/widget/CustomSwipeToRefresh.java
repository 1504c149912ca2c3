/*
 * A SwipeRefreshLayout that stops intercepting a touch once the finger has moved sideways farther
 * than the touch slop, so horizontal gestures reach its children instead of starting a refresh.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private float mPrevX;
    /**
     * The device-scaled distance, in pixels, that a touch must move before it counts as a drag.
     */
    private int mTouchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // The X position is recorded at touch-down.
                mPrevX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float eventX = ev.getX();
                float xDiff = Math.abs(eventX - mPrevX);

                // Declining to intercept leaves this move to the child; smaller moves fall through
                // to the normal pull-to-refresh check.
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
