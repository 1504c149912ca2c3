/*
 * A Button that applies the helper's custom font when it is created with XML attributes.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CustomCtaButton extends AppCompatButton {
    /**
     * No attributes are passed here, so no custom font is applied.
     */
    public CustomCtaButton(Context context) {
        super(context);
    }

    public CustomCtaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public CustomCtaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }


}
