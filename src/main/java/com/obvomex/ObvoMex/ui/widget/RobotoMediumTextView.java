package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;

import android.util.AttributeSet;

import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

/**
 * Text view in Roboto Medium (assets/font).
 */
public class RobotoMediumTextView extends BaseTextView {

    public RobotoMediumTextView(Context context) {
        super(context);
        init();
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Asset fonts are skipped in the layout editor preview.
        if (!isInEditMode()) {
            setTypeface(FontCache.get("font/Roboto-Medium.ttf", getContext()));
        }
    }
}
