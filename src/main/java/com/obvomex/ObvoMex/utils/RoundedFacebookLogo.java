/*
 * Draws an ad icon with rounded corners. Each draw renders the parent view into an offscreen
 * bitmap the size of the canvas, erases the corners there with a cached alpha mask drawn in CLEAR
 * mode, and then copies the result onto the real canvas. init fixes the radius and paints once,
 * and draw builds the mask lazily on its first call.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.facebook.ads.AdIconView;

public class RoundedFacebookLogo extends AdIconView {

    private Paint paint, maskPaint;
    private Bitmap maskBitmap;

    /**
     * Radius in dp, converted to pixels in init, so a density of 2 gives 80 px.
     */
    private static final float CORNER_RADIUS = 40f;
    private float cornerRadius;

    public RoundedFacebookLogo(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedFacebookLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedFacebookLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                CORNER_RADIUS, context.getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Tells the view system this view draws itself, so the draw override below is not skipped.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Create bitmap of the canvas size
        Bitmap output = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);

        // The parent draws into this offscreen canvas so that the clear step cannot erase the real
        // canvas.
        Canvas cropCanvas = new Canvas(output);

        // Draw the icon on output canvas
        super.draw(cropCanvas);

        // Create a mask bitmap only once
        if (maskBitmap == null) {
            // The mask uses the canvas size from the first draw and is reused on every later draw.
            maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        }

        // Clear the corners of the output using the mask
        cropCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);

        // Draw output on original canvas
        canvas.drawBitmap(output, 0f, 0f, paint);
    }

    /**
     * Builds an alpha-only mask that is opaque only outside a rounded rect with cornerRadius, so
     * the CLEAR paint in draw affects just the four corners.
     */
    private Bitmap createMask(final int width, final int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Fill canvas with white
        paint.setColor(Color.WHITE);
        canvas.drawRect(0f, 0f, width, height, paint);

        // Clear the rounded rect so only the corners remain in the mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // With CLEAR mode the rounded rect resets alpha inside the shape to zero, which leaves
        // coverage only in the corners.
        canvas.drawRoundRect(new RectF(0f, 0f, width, height), cornerRadius, cornerRadius, paint);

        return mask;
    }

}
