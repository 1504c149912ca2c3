/*
 * Sets a view's background to the background_edit_text drawable, optionally tinting that
 * drawable's first layer with a color.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.R;

public class StrippedEditTextBackground {

    public static void setBackground(EditText view) {
        view.setBackground(getStripEditTextBackground(view.getContext()));
    }

    public static void setBackground(View view, int color) {
        Drawable background = getStripEditTextBackground(view.getContext());
        // The cast requires the drawable to be a LayerDrawable; layer 0 is tinted with SRC_ATOP,
        // which keeps its shape and replaces its color.
        LayerDrawable layerDrawable = (LayerDrawable) background;

        Drawable strip = layerDrawable.getDrawable(0);
        strip.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        view.setBackground(background);
    }
    private static Drawable getStripEditTextBackground(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.background_edit_text);
    }
}
