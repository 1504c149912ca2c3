/*
 * Image-based checkbox that draws a check or uncheck bitmap tinted with the CMS primary color.
 * init must be called before use, because it loads the bitmaps and the tint; until then the view
 * has no image. A touch-down flips the state through setChecked, which redraws and notifies the
 * listener. enable changes the state without the tint step or the listener.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnCheckedChangeListener;

public class CustomCheckbox extends ImageView {
    private Bitmap check, uncheck;
    /**
     * Static, so it is shared by every instance; each init call replaces the color used by all
     * later refreshes.
     */
    private static int appColor;
    private boolean isChecked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public CustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, @CheckboxImageType int type) {
        appColor = AppUtils.getObvomexPrimaryColorCms(context);
        // Type 2 selects the square check drawables, and any other value selects the radio
        // drawables.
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
                // performClick runs before the flip, so click listeners still see the old
                // isChecked. The press toggles on ACTION_DOWN without waiting for release, and
                // returning true keeps the rest of the gesture coming here.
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
        setColorFilter(appColor);
        // The listener fires on every refresh, including from init and from setChecked with an
        // unchanged value, not only on real changes.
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
     * Unlike setChecked, this neither reapplies the color filter nor calls the listener.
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
