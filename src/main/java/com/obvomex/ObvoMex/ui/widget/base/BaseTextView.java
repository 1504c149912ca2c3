/*
 * Sizes the text of an AppCompat text view from two custom attributes, read once at construction:
 * a number and a unit string. The two constructors that take attributes read them into the fields
 * and then apply the size. The context-only constructor reads nothing, so the inherited default
 * size stays.
 */
package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvomex.ObvoMex.R;

public class BaseTextView extends AppCompatTextView {
    /**
     * Zero means no size was given, so the default is used instead.
     */
    private int fontSize = 0;
    private String fontScaleModulus = IS_FONT_IN_DP;

    private static final String IS_FONT_IN_DP = "dp";
    private static final String IS_FONT_IN_SP = "sp";
    private static final int DEFAULT_FONT_SIZE = 16;

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFonts(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeFonts(context, attrs);
    }

    /**
     * An empty or absent unit attribute falls back to dp; for example font_size 18 with no unit
     * gives 18dp, and no attributes at all give 16dp.
     */
    private void initializeFonts(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        fontSize = typedArray.getInteger(R.styleable.TextViewFont_font_size, 0);
        fontScaleModulus = typedArray.getString(R.styleable.TextViewFont_font_scale_modulus);
        if (TextUtils.isEmpty(typedArray.getString(R.styleable.TextViewFont_font_scale_modulus))) {
            fontScaleModulus = IS_FONT_IN_DP;
        }
        typedArray.recycle();
        setFontSizeInDp();
    }

    /**
     * Unit matching ignores case, so "DP" or "Sp" also match; any other unit string sets no size,
     * leaving whatever size the view already had.
     */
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
                setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
        }
    }

}
