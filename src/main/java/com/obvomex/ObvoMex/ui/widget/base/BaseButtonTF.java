/*
 * Sets a button's text size from TextViewFont XML attributes: an integer size at index 1 and a
 * unit string at index 0. The unit is "dp" or "sp", compared case-insensitively, and falls back to
 * dp when absent. A missing or zero size gives DEFAULT_FONT_SIZE, 14, in dp under either unit. Any
 * other unit leaves the styled size unchanged, and the one-argument constructor applies nothing.
 */
package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.obvomex.ObvoMex.R;

public class BaseButtonTF  extends AppCompatButton {
    private static final String IS_FONT_IN_DP = "dp";
    private static final String IS_FONT_IN_SP = "sp";
    private static final int DEFAULT_FONT_SIZE = 14;
    private int fontSize = 0;
    private String fontScaleModulus = IS_FONT_IN_DP;
    public BaseButtonTF(Context context) {
        super(context);
    }

    public BaseButtonTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFonts(context, attrs);
    }

    public BaseButtonTF(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFonts(context, attrs);
    }

    private void initializeFonts(Context context, AttributeSet attrs) {
        TypedArray themedAttributes = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        fontSize = themedAttributes.getInteger(1, 0);
        fontScaleModulus =themedAttributes.getString(0);
        // An absent unit would leave fontScaleModulus null and make equalsIgnoreCase throw later,
        // so null or empty becomes dp.
        if(TextUtils.isEmpty(themedAttributes.getString(0))){
            fontScaleModulus = IS_FONT_IN_DP;
        }
        // Recycled only after both values have been read, since a recycled TypedArray must not be
        // used again.
        themedAttributes.recycle();
        setFontSizeInDp();
    }
    private void setFontSizeInDp() {
        if (fontScaleModulus.equalsIgnoreCase(IS_FONT_IN_DP)) {
            if (fontSize == 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FONT_SIZE);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }

        } else if (fontScaleModulus.equalsIgnoreCase(IS_FONT_IN_SP)) {
            if (fontSize == 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FONT_SIZE);
            } else {
                // For example, size 18 with unit "SP" gives 18 sp, which also follows the user's
                // font-scale setting.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }

        }
    }
}
