package com.obvomex.ObvoMex.ui.custom.roundedimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Draws a ShaderImageView's image through a BitmapShader (scaled to fill the view, centred), in the
 * shape its subclass draws with the shader's paint.
 */
public abstract class ShaderHelper {

    protected final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int viewWidth;
    protected int viewHeight;
    private Bitmap bitmap;
    private BitmapShader shader;
    private final Matrix matrix = new Matrix();

    public void init(Context context, AttributeSet attrs, int defStyle) {
    }

    public void onSizeChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateShaderMatrix();
    }

    public void onImageDrawableReset(Drawable drawable) {
        bitmap = toBitmap(drawable);
        shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setShader(shader);
        updateShaderMatrix();
    }

    /** False when there is nothing to draw this way (the view then draws as a plain ImageView). */
    public boolean onDraw(Canvas canvas) {
        if (shader == null || viewWidth == 0 || viewHeight == 0) return false;
        draw(canvas, imagePaint);
        return true;
    }

    /** Draws the shape, filled with the image's paint. */
    protected abstract void draw(Canvas canvas, Paint imagePaint);

    private void updateShaderMatrix() {
        if (bitmap == null || shader == null || viewWidth == 0 || viewHeight == 0) return;
        float scale = Math.max(viewWidth / (float) bitmap.getWidth(), viewHeight / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f, (viewHeight - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
