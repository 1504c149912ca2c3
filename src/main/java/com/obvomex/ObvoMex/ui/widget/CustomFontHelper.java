/*
 * Sets a TextView to the bundled Roboto Medium font when its XML attributes, or the caller, name
 * any custom font.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;

public class CustomFontHelper {

    public static void setCustomFont(TextView textView, Context ctx,
                                     AttributeSet attrs) {

        // Reads index 0 of the CustomFont styleable as a string, and recycles the array once it
        // has been read.
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        String customFont = typedArray.getString(0);
        setCustomFont(textView, customFont, ctx);
        typedArray.recycle();
    }

    public static void setCustomFont(TextView textView, String customFont,
                                     Context ctx) {
        // Only the presence of a value counts: any non-null name loads Roboto-Medium, and null
        // leaves the typeface unchanged.
        if (customFont == null)
            return;

        Typeface create = Typeface.createFromAsset(ctx.getAssets(),
                "font/Roboto-Medium.ttf");
        textView.setTypeface(create);
    }

}
