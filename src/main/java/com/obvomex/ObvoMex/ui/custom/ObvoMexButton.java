/*
 * Shows a button that tints its compound drawables with a color given in XML and, after each
 * layout change, moves the left and right drawables in beside the text instead of leaving them at
 * the edges. init reads the color string when the button is built and rewraps all four drawables
 * with that tint. onLayout calls centerDrawables only when the bounds changed. centerDrawables
 * measures the text with the view's own paint and shifts the drawable bounds by half the free
 * space. textBounds and drawableBounds are scratch rectangles that these steps reuse.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.base.BaseButtonTF;
import com.obvomex.ObvoMex.utils.StringUtils;

public class ObvoMexButton extends BaseButtonTF {
    public ObvoMexButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public ObvoMexButton(Context context) {
        this(context, null);
    }

    public ObvoMexButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
        init(attrs);
    }


    /**
     * Indexes into the array from getCompoundDrawables, which is ordered left, top, right, bottom.
     */
    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;

    private Rect textBounds = new Rect();
    private Rect drawableBounds = new Rect();

    /**
     * applyTint only runs after this has been set from a non-blank attribute, so the initial value
     * is never applied as a tint.
     */
    private int drawableTintColor = -1;

    /**
     * Reads the first attribute of the ObvoMexButton styleable as a color string; Color.parseColor
     * throws IllegalArgumentException on a malformed value such as "red1".
     */
    private void init(AttributeSet attrs) {
        // The TypedArray must be recycled after use, which happens at the end of init whether or
        // not a tint was found.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ObvoMexButton);
        String _tint = typedArray.getString(0);
        if (!StringUtils.isBlank(_tint)) {
            drawableTintColor = Color.parseColor(_tint);
            applyTint();
        }
        typedArray.recycle();

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Skips the recalculation when size and position are unchanged.
        if (!changed) {
            return;
        }

        centerDrawables();
    }

    protected void centerDrawables() {
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            TextPaint textPaint = getPaint();
            textPaint.getTextBounds(text.toString(), 0, text.length(), textBounds);
        } else {
            textBounds.setEmpty();
        }

        // Despite its name, this is the content width: the view width minus left and right
        // padding.
        int totalPadding = getWidth() - (getPaddingLeft() + getPaddingRight());
        int bodyWidth = textBounds.width();

        Drawable[] drawables = getCompoundDrawables();
        Log.i("test", "text bound " + textBounds.width());
        if (drawables[LEFT] != null) {
            drawables[LEFT].copyBounds(drawableBounds);
            // Resets the left edge to 0 before offsetting, so the shift is absolute and is not
            // added to a shift from an earlier layout.
            drawableBounds.offsetTo(0, drawableBounds.top);
            // Half the free space beside text plus drawable, less the drawable padding; for
            // content 300, text 100, drawable 24, padding 8 and zero padding offset, this gives
            // (300 - 124) / 2 - 8 = 80.
            int leftOffset = (((totalPadding - (bodyWidth + drawableBounds.width())) + getRightPaddingOffset()) / 2) - getCompoundDrawablePadding();
            // The value goes negative when text and drawable overflow the content; for content
            // 100, text 120, drawable 24 and padding 8, it is (100 - 144) / 2 - 8 = -30, so a
            // fixed 5px is used instead.
            if (leftOffset < 0)
                leftOffset = 5;
            drawableBounds.offset((leftOffset), 0);
            drawables[LEFT].setBounds(drawableBounds);
        }

        if (drawables[RIGHT] != null) {
            drawables[RIGHT].copyBounds(drawableBounds);
            drawableBounds.offsetTo(0, drawableBounds.top);
            // The result is negative when there is free space, which pulls the right drawable left
            // toward the text; with the numbers above it is (124 - 300) / 2 + 8 = -80.
            int rightOffset = (((bodyWidth + drawableBounds.width()) - totalPadding + getLeftPaddingOffset()) / 2) + getCompoundDrawablePadding();
            drawableBounds.offset(rightOffset, 0);
            drawables[RIGHT].setBounds(drawableBounds);
        }
    }

    /**
     * Each present drawable is wrapped so DrawableCompat can tint it; sides with no drawable stay
     * null.
     */
    private void applyTint() {
        Drawable[] mDrawables = getCompoundDrawables();
        Drawable start = null, end = null, bottom = null, top = null;
        if (mDrawables[LEFT] != null) {
            start = mDrawables[LEFT];
            start = DrawableCompat.wrap(start);
            DrawableCompat.setTint(start, drawableTintColor);
        }

        if (mDrawables[RIGHT] != null) {
            end = mDrawables[RIGHT];
            end = DrawableCompat.wrap(end);
            DrawableCompat.setTint(end, drawableTintColor);
        }

        if (mDrawables[TOP] != null) {
            top = mDrawables[TOP];
            top = DrawableCompat.wrap(top);
            DrawableCompat.setTint(top, drawableTintColor);
        }

        if (mDrawables[BOTTOM] != null) {
            bottom = mDrawables[BOTTOM];
            bottom = DrawableCompat.wrap(bottom);
            DrawableCompat.setTint(bottom, drawableTintColor);
        }

        // The drawables are installed again because wrap can return a different object; intrinsic
        // bounds also drop any earlier offsets until the next changed layout.
        setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
    }
}
