package com.obvomex.ObvoMex.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obvomex.ObvoMex.utils.AppUtils;

/**
 * Draws the latest buffer of audio samples as a waveform across the view, centred vertically, in
 * the app's primary colour.
 * Samples may be set from any thread.
 */
public class WaveformView extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path waveform = new Path();
    private volatile short[] samples;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        strokePaint.setColor(AppUtils.getObvomexPrimaryColorCms(context));
    }

    public void setSamples(short[] samples) {
        this.samples = samples;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        short[] buffer = samples;
        int width = getWidth();
        if (buffer == null || buffer.length == 0 || width == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float scale = centerY / Short.MAX_VALUE;
        waveform.rewind();
        waveform.moveTo(0, centerY);
        for (int x = 0; x < width; x++) {
            short sample = buffer[(int) ((long) x * buffer.length / width)];
            waveform.lineTo(x, centerY - sample * scale);
        }
        canvas.drawPath(waveform, strokePaint);
    }
}
