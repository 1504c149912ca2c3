package com.obvomex.ObvoMex.ui.custom.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rounded-corner image view that is always drawn square.
 */
public class RoundedSqureImageView extends ShaderImageView {

    public RoundedSqureImageView(Context context) {
        super(context);
    }

    public RoundedSqureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedSqureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps a reference to the helper so the radius can be read and changed later.
     */
    @Override
    public ShaderHelper createImageViewHelper() {
        shader = new RoundedShader();
        return shader;
    }

    private RoundedShader shader;

    /**
     * Return the current corner radius from shader.
     *
     * @return The radius of the corners, or 0 if there is no shader.
     */
    public final int getRadius() {
        return shader != null ? shader.getRadius() : 0;
    }

    /**
     * Set the corner radius for shader.
     *
     * @param radius an dimension value, in pixels.
     */
    public final void setRadius(int radius) {
        // Changes before the shader exists are ignored.
        if (shader != null) {
            shader.setRadius(radius);
            invalidate();
        }
    }

    /**
     * Height is forced to the measured width, so the view is always square whatever height the
     * layout asks for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
