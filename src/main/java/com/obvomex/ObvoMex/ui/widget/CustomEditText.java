/*
 * An AppCompat EditText that changes its cursor outside layout preview. When inflated from XML it
 * applies the stripped background unless the first EditText styleable attribute disables it, and
 * adds extra padding before Lollipop. getBackground exposes only the first layer of a layered
 * background.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StrippedEditTextBackground;

public class CustomEditText extends AppCompatEditText {

    private boolean isStrippedBackgroundEnabled = true;
    /**
     * Stored in each constructor before init runs, because init passes it to the cursor helper.
     */
    private Context context;

    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        // isInEditMode is true in the layout editor preview, and the cursor helper is skipped
        // there.
        if (!isInEditMode()) {
            AppUtils.changeEditTextCursor(context, this);
        }

        if (attrs != null) {
            final TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs,
                    R.styleable.EditText, 0, 0);
            try {
                // A missing attribute defaults to true, matching the field's initial value.
                isStrippedBackgroundEnabled = array.getBoolean(0,
                        true);
            } finally {
                array.recycle();
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        // Runs only for XML-inflated instances, so views built in code keep their default
        // background.
        super.onFinishInflate();

        if (isStrippedBackgroundEnabled) {
            StrippedEditTextBackground.setBackground(CustomEditText.this);

            if (isStrippedBackgroundEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                int padding = getResources().getDimensionPixelSize(R.dimen.edit_text_padding);
                CustomEditText.this.setPadding(padding, padding, padding, padding);
            }

        }
    }

    @Override
    public Drawable getBackground() {
        Drawable drawable = super.getBackground();
        // Returns the first layer of a non-empty LayerDrawable, and otherwise whatever the
        // superclass returns.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            if (layerDrawable.getNumberOfLayers() > 0) {
                return layerDrawable.getDrawable(0);
            }
        }
        return drawable;
    }
}
