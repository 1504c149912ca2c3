/*
 * A checkbox drawn as an image view that switches between two bitmaps, with the tint fixed in
 * resources. Call init first to load the bitmaps and the color. Touches then flip the state
 * through setChecked, which redraws and notifies the listener, while enable only swaps the image.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.OnCheckedChangeListener;

/**
 * Works the same as CustomCheckbox, but the tint comes from the obvomex_primary_color resource
 * instead of the CMS setting.
 */
public class CustomCheckboxDraweritem extends ImageView {
    private Bitmap check, uncheck;
    /**
     * Static and shared by all instances of this class, so the last init sets the tint for every
     * one.
     */
    private static int appColor;
    private boolean isChecked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public CustomCheckboxDraweritem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, @CheckboxImageType int type) {
        appColor = context.getResources().getColor(R.color.obvomex_primary_color);
        // Type 2 picks the check and uncheck drawables; any other type picks the radio pair.
        check = BitmapFactory.decodeResource(context.getResources(), (type == 2 ? R.drawable.check : R.drawable.radio_check));
        uncheck = BitmapFactory.decodeResource(context.getResources(), type == 2 ? R.drawable.uncheck : R.drawable.radio_uncheck);
        refreshImage();
    }

    public void setImageType(@CheckboxImageType int type) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The click listener runs before the state flips, so it reads the previous
                // isChecked. Returning true claims the gesture on its down event.
                performClick();
                setChecked(!isChecked);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void refreshImage() {
        if (isChecked) {
            setImageBitmap(check);
        } else {
            setImageBitmap(uncheck);
        }
        // The filter is applied again after each image swap.
        setColorFilter(appColor);
        // Called from init and from every setChecked, even when the value did not change.
        if (onCheckedChangeListener != null)
            onCheckedChangeListener.onCheckedChange(isChecked);
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
        refreshImage();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * No listener call and no filter reapply here. Before init the bitmaps are null, so this
     * clears the image.
     */
    public void enable(boolean checked) {
        isChecked = checked;

        if (isChecked) {
            setImageBitmap(check);
        } else {
            setImageBitmap(uncheck);
        }
    }
}
