package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obvomex.ObvoMex.ui.custom.NonSwipableViewPager;

/**
 * The photo gallery pager of feed cards: a ViewPager whose swiping is turned off
 * (setPagingEnabled(false)) when the gallery holds one photo.
 */
public class CustomViewPager extends NonSwipableViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
