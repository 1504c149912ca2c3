package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * This allows us to enable/disable scrolling :)
 */
public class StoppableScrollView extends NestedScrollView {

    /**
     * Set by nothing shown; only mScrollable gates touch handling.
     */
    private boolean mDisableScrolling = false;
    private boolean mScrollable       = true;

    public StoppableScrollView(Context context) {
        super(context);
    }

    public StoppableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public StoppableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollingEnabled(final boolean scrollable) {
        mScrollable = scrollable;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                return mScrollable && super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    // Block touch events
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {

        // Don't do anything with intercepted touch events if we are not scrollable
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // Every finger lift re-enables scrolling, so a setScrollingEnabled(false) lasts only
            // until the current gesture ends.
            mScrollable = true;
        }

        // When not scrollable, children keep every event because the parent never intercepts.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

}
