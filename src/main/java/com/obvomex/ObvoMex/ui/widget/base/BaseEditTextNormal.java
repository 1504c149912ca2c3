/*
 * Sizes the text of a plain EditText from TextViewFont XML attributes: an integer at index 1 and a
 * unit string at index 0. In a DiscussionActivityWithCardUi, attributes are read only for the view
 * whose id is message_text, and the rest get DEFAULT_FONT_SIZE, 16 dp. Zero means 16 dp whether
 * the unit is dp or sp. An unrecognised unit leaves the styled size unchanged, and the
 * one-argument constructor applies nothing.
 */
package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;

public class BaseEditTextNormal extends EditText {
    private static final String IS_FONT_IN_DP = "dp";
    private static final String IS_FONT_IN_SP = "sp";
    private static final int DEFAULT_FONT_SIZE = 16;
    private int fontSize = 0;
    private String fontScaleModulus = IS_FONT_IN_DP;

    public BaseEditTextNormal(Context context) {
        super(context);
    }

    public BaseEditTextNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFonts(context, attrs);
    }

    public BaseEditTextNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFonts(context, attrs);
    }

    private void initializeFonts(Context context, AttributeSet attrs) {
        TypedArray themedAttributes = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);

        // getId() is valid here because View's constructor has already set the id from attrs.
        if (!(getContext() instanceof DiscussionActivityWithCardUi) || (getId() == com.obvomex.RevoltSummit.R.id.message_text)){
            fontSize = themedAttributes.getInteger(1, 0);
            fontScaleModulus =themedAttributes.getString(0);
        }
        // An absent unit would leave fontScaleModulus null, and equalsIgnoreCase would then throw,
        // so it becomes dp.
        if(TextUtils.isEmpty(themedAttributes.getString(0))){
            fontScaleModulus = IS_FONT_IN_DP;
        }
        // Recycled only after the last read, since a recycled TypedArray must not be used.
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
                // For example, size 22 with unit "sp" gives 22 sp, while unit "dp" would give 22
                // dp unaffected by font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }

        }
    }
}
