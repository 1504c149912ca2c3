/*
 * Applies the same size-from-attributes logic to a button, with a default of 14dp. Inside the
 * discussion card screen it ignores the size attributes, except on the view whose id is
 * message_text. Attributes are read in the two attribute-taking constructors and applied at once;
 * the context-only constructor applies nothing.
 */
package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.custom.ObvoMexButton;

public class ObvoMexButtonInDP extends ObvoMexButton {

    private int fontSize = 0;
    private String fontScaleModulus = IS_FONT_IN_DP;

    private static final String IS_FONT_IN_DP = "dp";
    private static final String IS_FONT_IN_SP = "sp";
    private static final int DEFAULT_FONT_SIZE = 14;


    public ObvoMexButtonInDP(Context context) {
        super(context);
    }

    public ObvoMexButtonInDP(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFonts(context, attrs);
    }

    public ObvoMexButtonInDP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeFonts(context, attrs);
    }

    private void initializeFonts(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        // getId here returns the android:id already read by the View constructor. When this check
        // skips the read, fontSize stays 0 and the unit field keeps its dp default, so the result
        // is 14dp whatever the XML says.
        if (!(getContext() instanceof DiscussionActivityWithCardUi)
                || getId() == com.obvomex.RevoltSummit.R.id.message_text) {
            fontSize = typedArray.getInteger(R.styleable.TextViewFont_font_size, 0);
            fontScaleModulus = typedArray.getString(R.styleable.TextViewFont_font_scale_modulus);
        }
        // This tests the attribute itself, not the field, so a unit given in XML but skipped above
        // leaves the field at dp.
        if (TextUtils.isEmpty(typedArray.getString(R.styleable.TextViewFont_font_scale_modulus))) {
            fontScaleModulus = IS_FONT_IN_DP;
        }
        typedArray.recycle();
        setFontSizeInDp();
    }

    /**
     * Unit matching ignores case; unit strings other than dp and sp set no size at all.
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
