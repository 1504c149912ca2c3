/*
 * An AutoCompleteTextView that, when inflated from XML, replaces its background using
 * StrippedEditTextBackground unless the layout turns this off through the first attribute of the
 * EditText styleable. On versions before Lollipop it also adds uniform padding. Its getBackground
 * reports the first layer of a layered background rather than the whole stack.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.StrippedEditTextBackground;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Defaults to true, so views built in code or without the attribute keep it enabled.
     */
    private boolean isStrippedBackgroundEnabled = true;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        init(null);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 is the first attribute in R.styleable.EditText, and a missing value yields
            // true.
            final TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs,
                    R.styleable.EditText, 0, 0);
            try {
                isStrippedBackgroundEnabled = array.getBoolean(0,
                        true);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading throws.
                array.recycle();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onFinishInflate runs only after XML inflation, so instances created in code never get
        // this background or padding.
        if (isStrippedBackgroundEnabled) {
            StrippedEditTextBackground.setBackground(CustomAutoCompleteTextView.this);
        }
        if (isStrippedBackgroundEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Applies the same edit_text_padding dimension to all four sides.
            int padding = getResources().getDimensionPixelSize(R.dimen.edit_text_padding);
            CustomAutoCompleteTextView.this.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public Drawable getBackground() {
        Drawable drawable = super.getBackground();
        // A layered background is unwrapped to its first layer; an empty LayerDrawable, or any
        // other drawable including null, is returned unchanged.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            if (layerDrawable.getNumberOfLayers() > 0) {
                return layerDrawable.getDrawable(0);
            }
        }
        return drawable;
    }
}
