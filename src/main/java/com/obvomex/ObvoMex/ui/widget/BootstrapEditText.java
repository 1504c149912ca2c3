package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The message box of the chat screens.
 */
public class BootstrapEditText extends AppCompatEditText {

    public BootstrapEditText(Context context) {
        super(context);
    }

    public BootstrapEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BootstrapEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
