/*
 * Turns an unbounded height request into a bounded one before RelativeLayout measures its
 * children.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FixRelativeLayout extends RelativeLayout {

    /**
     * (1 << 30) - 1 is the largest size that fits in MeasureSpec's 30 size bits, so this is the
     * loosest bound an AT_MOST spec can carry.
     */
    private static final int AT_MOST_UNSPECIFIED = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
            MeasureSpec.AT_MOST);

    public FixRelativeLayout(Context context) {
        super(context);
    }

    public FixRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only UNSPECIFIED heights are replaced; EXACTLY and AT_MOST specs pass through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = AT_MOST_UNSPECIFIED;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
