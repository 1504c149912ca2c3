package com.obvomex.ObvoMex.ui.custom.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view whose corners are rounded by a RoundedShader.
 */
public class RoundedImageView extends ShaderImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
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
        // Changes before the shader exists are ignored, and invalidate forces a redraw with the
        // new radius.
        if (shader != null) {
            shader.setRadius(radius);
            invalidate();
        }
    }
}
