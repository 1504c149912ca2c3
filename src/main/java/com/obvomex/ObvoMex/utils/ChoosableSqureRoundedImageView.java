package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ChoosableRoundedImageView that is always drawn square: its height follows its measured width.
 */
public class ChoosableSqureRoundedImageView extends ChoosableRoundedImageView {

    public ChoosableSqureRoundedImageView(Context context) {
        super(context);
    }

    public ChoosableSqureRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChoosableSqureRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
