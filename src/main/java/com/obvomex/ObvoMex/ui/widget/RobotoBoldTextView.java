package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;

import android.util.AttributeSet;

import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

/**
 * Text view in Roboto Bold (assets/font).
 */
public class RobotoBoldTextView extends BaseTextView {

    public RobotoBoldTextView(Context context) {
        super(context);
        init();
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Asset fonts are skipped in the layout editor preview.
        if (!isInEditMode()) {
            setTypeface(FontCache.get("font/Roboto-Bold.ttf", getContext()));
        }
    }
}
