/*
 * Lets a ListView over-scroll past its ends at all times and caps the vertical over-scroll at a
 * distance converted from density-independent units to pixels at construction. Each touch-driven
 * step that reaches overScrollBy is reported to an optional listener with its direction. A flag
 * lets callers suppress the bottom fading edge.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OverScrollListView extends ListView{

    public interface OnOverScrollListener {
        /**
         * up is true when the reported vertical delta is negative.
         */
        void onOverScrolled(boolean up);

    }

    public OverScrollListView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_ALWAYS);

        final float density = context.getResources().getDisplayMetrics().density;
        // A density of 2.0 gives 400 pixels, and this value replaces the framework's vertical
        // limit in overScrollBy.
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);

        final float density = context.getResources().getDisplayMetrics().density;
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_ALWAYS);

        final float density = context.getResources().getDisplayMetrics().density;
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    /**
     * Vertical over-scroll limit in density-independent units, scaled to pixels in each
     * constructor.
     */
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;
    private float lastScrollY=0;

    private final int mMaxYOverscrollDistance;
    private boolean showBottomFadeEdge = true;

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Only touch-driven steps are reported, so a deltaY of -12 from a drag gives up = true,
        // while non-touch steps reach no listener.
        if (onOverScrollListener!=null && isTouchEvent)
            onOverScrollListener.onOverScrolled(deltaY<0);

        // The horizontal limit passes through unchanged; only the vertical one is swapped for the
        // scaled cap.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
    }

    private OnOverScrollListener onOverScrollListener;

    public void setOnOverScrollListener(OnOverScrollListener onOverScrollListener) {
        this.onOverScrollListener = onOverScrollListener;
    }

 @Override
 protected float getBottomFadingEdgeStrength() {
  if (showBottomFadeEdge){
   return super.getBottomFadingEdgeStrength();
  } else {
   return 0.0f;
  }
 }

 /**
  * No redraw is requested here, so the change appears on the next draw.
  */
 public void setShowBottomFadeEdge(boolean showBottomFadeEdge) {
  this.showBottomFadeEdge = showBottomFadeEdge;
 }
}
