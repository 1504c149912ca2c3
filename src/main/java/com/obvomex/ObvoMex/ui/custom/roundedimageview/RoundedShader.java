package com.obvomex.ObvoMex.ui.custom.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The image in a rectangle with rounded corners (radius in pixels; 10 dp by default).
 */
public class RoundedShader extends ShaderHelper {

    private int radius;
    private final RectF bounds = new RectF();

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        radius = Math.round(10 * context.getResources().getDisplayMetrics().density);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    protected void draw(Canvas canvas, Paint imagePaint) {
        bounds.set(0, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(bounds, radius, radius, imagePaint);
    }
}
