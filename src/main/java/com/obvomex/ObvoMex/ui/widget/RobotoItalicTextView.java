package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

/**
 * Text view in Roboto Regular drawn italic (assets/font has no italic face).
 */
public class RobotoItalicTextView extends BaseTextView {

    public RobotoItalicTextView(Context context) {
        super(context);
        init();
    }

    public RobotoItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoItalicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Asset fonts are skipped in the layout editor preview.
        if (!isInEditMode()) {
            setTypeface(FontCache.get("font/Roboto-Regular.ttf", getContext()), Typeface.ITALIC);
        }
    }
}
