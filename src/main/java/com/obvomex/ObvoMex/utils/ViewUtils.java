/*
 * Stateless view and drawing helpers covering link spans, view IDs, placeholder views, enabling
 * view trees, screen classification, bitmaps and shadowed backgrounds. The only shared state is an
 * atomic counter used for IDs below API 17.
 */
package com.obvomex.ObvoMex.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ViewUtils {

    /**
     * Next ID to hand out on old platforms; it starts at 1, so 0 is never returned.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Works in place: each URLSpan is swapped for a URLSpanNoUnderline over the same range and
     * URL, and the same spannable is returned. The replacement is set with flags 0, not the
     * removed span's flags.
     */
    public static Spannable removeUnderlines(Spannable spannable) {

        Object[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

        for (Object span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);

            spannable.removeSpan(span);

            spannable.setSpan(new URLSpanNoUnderline(((URLSpan) span).getURL()), start, end, 0);
        }
        return spannable;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int generateViewId() {
        // API 17 and later use the platform generator; the loop below runs only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }
        int result, newValue;
        // If another thread moved the counter between get and set, the loop retries, so no two
        // callers get the same value. The value read is returned: a counter at 0x00FFFFFF returns
        // that and stores 1.
        do {
            result = sNextGeneratedId.get();
            newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
        } while (!sNextGeneratedId.compareAndSet(result, newValue));
        return result;
    }

    public static View generateView(Context context) {
        // A new Random each call gives an opaque color with random red, green and blue; the layout
        // params assume a FrameLayout parent.
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        View view = new View(context);
        view.setBackgroundColor(color);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Applies to the view first, then recursively to every descendant; a null view is ignored.
     */
    public static void setEnableView(View view, final boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    setEnableView(child, enable);
                }
            }
        }
    }

    public static boolean isDeviceLarge(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletDevice(Resources resources) {
        if (isDeviceLarge(resources)) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Large screens count as tablets only at mdpi, tv, hdpi or xhdpi density; a large
            // screen at any other density returns false.
            return (displayMetrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT ||
                    displayMetrics.densityDpi == DisplayMetrics.DENSITY_TV ||
                    displayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH ||
                    displayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH);
        }
        return false;
    }

    /**
     * Recycling frees the pixel memory, so the bitmap must not be drawn afterwards; other drawable
     * types are left alone.
     */
    public static void clearBitmapDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Builds a new bitmap and leaves src unchanged; only pixels whose full ARGB value equals
     * fromColor change, so a different alpha prevents a match.
     */
    public static Bitmap replaceColor(Bitmap src, int fromColor, int targetColor) {
        if (src == null) {
            return null;
        }
        // Source image size
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        //get pixels
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int x = 0; x < pixels.length; ++x) {
            pixels[x] = (pixels[x] == fromColor) ? targetColor : pixels[x];
        }
        // create result bitmap output
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
        //set pixels
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on unrecognised color strings, and the view
     * is switched to a software layer as a side effect.
     */
    public static Drawable generateBackgroundWithShadow(final View view,
                                                        final String backgroundColor,
                                                        final float cornerRadius,
                                                        final String shadowColor,
                                                        final int elevation,
                                                        final int angle) {

        final float cornerRadii = cornerRadius;
        final int shadowColorInt = Color.parseColor(shadowColor);
        final int fillColorInt = Color.parseColor(backgroundColor);
        float[] outerRadius = new float[]{cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii};

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);

        backgroundPaint.setShadowLayer(cornerRadius, 0.0f, 0.0f, 0);

        final Rect shadowThickness = new Rect();
        int offsetY = 0;

        shadowThickness.left = elevation;
        shadowThickness.right = elevation;
        // CENTER pads top and bottom equally, TOP doubles the top padding and shifts the shadow
        // up, anything else doubles the bottom and shifts it down. Example: elevation 9 by default
        // gives top 9, bottom 18 and offsetY 3.
        switch (angle) {
            case Gravity.CENTER:
                shadowThickness.top = elevation;
                shadowThickness.bottom = elevation;
                break;
            case Gravity.TOP:
                shadowThickness.top = elevation * 2;
                shadowThickness.bottom = elevation;
                offsetY = -1 * elevation / 3;
                break;
            default:
                shadowThickness.top = elevation;
                shadowThickness.bottom = elevation * 2;
                offsetY = elevation / 3;
        }

        ShapeDrawable shape = new ShapeDrawable();
        shape.setPadding(shadowThickness);
        Paint paint = shape.getPaint();
        paint.setColor(fillColorInt);
        shape.getPaint().setShadowLayer(cornerRadii / 3, 0, offsetY, shadowColorInt);

        // software layer so the shadow layer gets drawn
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, shape.getPaint());

        shape.setShape(new RoundRectShape(
                outerRadius,
                null,
                null));


        LayerDrawable line = new LayerDrawable(new Drawable[]{shape});
        // Insets the shape by elevation on the sides and twice elevation top and bottom, whatever
        // the angle, leaving room for the shadow.
        line.setLayerInset(0, elevation, elevation * 2, elevation, elevation * 2);

        return line;

    }

    /**
     * Keeps URLSpan's link color and click handling but turns underlining off.
     */
    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first because it enables underlining; the next line then overrides it.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
