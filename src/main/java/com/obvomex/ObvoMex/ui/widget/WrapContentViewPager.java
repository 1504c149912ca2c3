/*
 * Lets a ViewPager wrap its height to one page. When the parent does not fix the height, each
 * child is measured at its natural height and the pager is sized exactly to the stored entry for
 * mCurrentPagePosition. Callers change that index through reMeasureCurrentPage, which requests a
 * new layout pass.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

import androidx.viewpager.widget.ViewPager;

public class WrapContentViewPager extends ViewPager {

    /**
     * Index into heightArr chosen by the caller; nothing in this class updates it on a swipe.
     */
    private int mCurrentPagePosition = 0;

    /**
     * Heights are stored per child index; the array grows when more entries are needed.
     */
    private int heightArr[]=new int[100];

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is not fixed, size the pager to the measured height of the current page.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            int childCount = getChildCount();
            int needed = Math.max(childCount, mCurrentPagePosition + 1);
            if (heightArr.length < needed) {
                // Keeps the later read at mCurrentPagePosition in range. For example, 3 children
                // and position 120 give needed 121, so a 100-entry array grows to 121.
                heightArr = Arrays.copyOf(heightArr, needed);
            }
            for (int position = 0; position < childCount; position++) {
                View ivChild = getChildAt(position);
                // An UNSPECIFIED height spec lets each child report its full content height.
                ivChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = ivChild.getMeasuredHeight();
                heightArr[position]=h;
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightArr[mCurrentPagePosition], MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void reMeasureCurrentPage(int position) {
        mCurrentPagePosition = position;
        // requestLayout makes onMeasure run again and use the new index.
        requestLayout();
    }
}
