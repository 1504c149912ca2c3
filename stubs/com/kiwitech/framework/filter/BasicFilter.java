/* Stand-in for the GL filter library com.kiwitech.framework (not served): a filter between renderers; it passes frames on through its colour matrix, unchanged when it has none. */
package com.kiwitech.framework.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.kiwitech.framework.input.GLTextureOutputRenderer;
import com.kiwitech.framework.output.GLTextureInputRenderer;

public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {

    protected ColorMatrix colorMatrix;

    @Override
    public void newTextureReady(Bitmap frame, GLTextureOutputRenderer source) {
        if (colorMatrix == null || frame == null) {
            deliver(frame);
            return;
        }
        Bitmap filtered = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(filtered).drawBitmap(frame, 0, 0, paint);
        deliver(filtered);
    }
}
