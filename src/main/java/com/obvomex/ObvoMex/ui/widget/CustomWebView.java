/*
 * A WebView that tells a listener when scrolling reaches the end of the content. It hands vertical
 * drags to an enclosing bottom sheet only while the page is scrolled to the top. onScrollChanged
 * does both jobs: it caches the scaled content height on first use and compares it with the
 * visible bottom edge. It then toggles touch interception and dragging on the optional bottom
 * sheet and its behavior.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomWebView extends WebView {

    private WebViewListener listener;
    /**
     * Optional; while it is null, scroll changes leave touch handling alone.
     */
    private CoordinatorLayout bottomSheet;
    private AnchorBottomSheetBehavior bottomSheetBehavior;

    public AnchorBottomSheetBehavior getBottomSheetBehavior() {
        return bottomSheetBehavior;
    }

    public void setBottomSheetBehavior(AnchorBottomSheetBehavior bottomSheetBehavior) {
        this.bottomSheetBehavior = bottomSheetBehavior;
    }

    public CoordinatorLayout getBottomSheet() {
        return bottomSheet;
    }

    public void setBottomSheet(CoordinatorLayout bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * The cached scaled content height in pixels, where 0 means it has not been measured yet.
     */
    private int contentHeight;

    @Override
    public void invalidate() {
        super.invalidate();
        getContentHeight();

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        if (contentHeight == 0) {
            // Measured only once. For example, 1000 content units at scale 2.0 give 2000 - 5 =
            // 1995, so the end counts as reached 5 px early.
            contentHeight = (int) Math.floor(getContentHeight() * getScale()) - 5;
        }

        // Fires on every scroll change while the bottom edge is at or past the cached height, not
        // just once.
        if (getHeight() + getScrollY() >= contentHeight) {
            if (listener != null) {
                listener.onEndReached();
            }
        }

        // At the top, the sheet may intercept touches and drag again; anywhere else the sheet is
        // blocked so the page scrolls itself.
        if (getScrollY() == 0) {
            if (bottomSheet != null) {
                bottomSheet.requestDisallowInterceptTouchEvent(false);
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setAllowUserDragging(true);
                }
            }
        } else {
            if (bottomSheet != null) {
                bottomSheet.requestDisallowInterceptTouchEvent(true);
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setAllowUserDragging(false);
                }
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Clears the cache so the next scroll measures the height again, for example after new content
     * loads.
     */
    public void resetContentHeight() {
        contentHeight = 0;
    }

    /**
     * The full vertical scroll range in pixels, computed on each call rather than cached.
     */
    public int getContentH() {
        return computeVerticalScrollRange();
    }

    public interface WebViewListener {
        void onEndReached();

        void onScrollToTop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Logs the current height on every focus change.
        Log.e("###on window focy", getHeight() + "");
    }
}
