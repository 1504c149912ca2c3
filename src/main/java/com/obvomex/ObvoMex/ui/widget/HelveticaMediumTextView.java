package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;

import android.util.AttributeSet;

import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

/**
 * Text view in Helvetica Medium (assets/font).
 */
public class HelveticaMediumTextView extends BaseTextView {

    public HelveticaMediumTextView(Context context) {
        super(context);
        init();
    }

    public HelveticaMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HelveticaMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Asset fonts are skipped in the layout editor preview.
        if (!isInEditMode()) {
            setTypeface(FontCache.get("font/Helvetica_medium.ttf", getContext()));
        }
    }
}
