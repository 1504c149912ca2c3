package com.obvomex.ObvoMex.ui.custom.roundedimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn through its ShaderHelper (the shape is the subclass's helper).
 */
public abstract class ShaderImageView extends AppCompatImageView {

    private ShaderHelper helper;

    public ShaderImageView(Context context) {
        super(context);
        setup(context, null, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs, defStyle);
    }

    public abstract ShaderHelper createImageViewHelper();

    private ShaderHelper getHelper() {
        if (helper == null) helper = createImageViewHelper();
        return helper;
    }

    private void setup(Context context, AttributeSet attrs, int defStyle) {
        getHelper().init(context, attrs, defStyle);
        getHelper().onImageDrawableReset(getDrawable());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        getHelper().onImageDrawableReset(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        getHelper().onImageDrawableReset(getDrawable());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        getHelper().onImageDrawableReset(getDrawable());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getHelper().onSizeChanged(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!getHelper().onDraw(canvas)) {
            super.onDraw(canvas);
        }
    }
}
