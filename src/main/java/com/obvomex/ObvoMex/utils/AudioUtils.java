/*
 * Draws a 640×200 blue waveform bitmap from a file whose bytes are all read as 16-bit
 * little-endian samples, header bytes included. getExtremes splits the samples into one bin per
 * pixel column holding its maximum and minimum. drawPlaybackWaveform then traces the maxima left
 * to right and the minima right to left into one closed, filled path around the centre line. Any
 * exception is logged and createWaveform returns null.
 */
package com.obvomex.ObvoMex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.amazonaws.util.IOUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class AudioUtils {

    private static final String TAG = "AudioWaveform";
    private static final int BITMAP_WIDTH = 640;
    private static final int BITMAP_HEIGHT = 200;

    public static Bitmap createWaveform(String path) {
        try {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLUE);

            Bitmap bm = Bitmap.createBitmap(BITMAP_WIDTH, BITMAP_HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            short[] data = getAudioSample(path);
            Path wave = drawPlaybackWaveform(BITMAP_WIDTH, BITMAP_HEIGHT, data);
            canvas.drawPath(wave, paint);
            return bm;
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        return null;
    }

    private static short[] getAudioSample(String path) throws IOException {
        File file = new File(path);
        FileInputStream inputStream = new FileInputStream(file);
        byte[] data;
        try {
            data = IOUtils.toByteArray(inputStream);
        } finally {
            inputStream.close();
        }

        // Assumes that the entire sample is 16 bits / sample.
        ShortBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // asShortBuffer yields floor(bytes / 2) samples, so an odd trailing byte is ignored: 1001
        // bytes give 500 shorts.
        short[] shorts = new short[buffer.limit()];
        buffer.get(shorts);
        return shorts;
    }

    private static Path drawPlaybackWaveform(int width, int height, short[] shorts) {
        Path path = new Path();
        float y = height / 2f;
        short[][] extremes = getExtremes(shorts, width);
        // Draw upper half.
        path.moveTo(0, y);
        for (int x = 0; x < width; ++x) {
            // Each sample is scaled to half the height and subtracted because y grows downward: a
            // maximum of 32767 at height 200 gives y = 100 − 100 = 0, the top edge.
            path.lineTo(x, y - extremes[x][0] / (float) Short.MAX_VALUE * height / 2);
        }
        // Draw lower half.
        for (int x = width - 1; x >= 0; --x) {
            path.lineTo(x, y - extremes[x][1] / (float) Short.MAX_VALUE * height / 2);
        }
        path.close();
        return path;
    }


    //  Extremes are an array of pairs of points where points[x] represents
    //  the maximum (index 0) and minimum (index 1) for that 'pixel'
    public static short[][] getExtremes(short[] amplitudes, int width) {
        short[][] extremes = new short[width][];
        // Integer division: with fewer samples than the width, numBins is 0, every bin is empty
        // and the wave is flat. Samples past numBins × width are never drawn: 1300 samples give 2
        // per bin and leave the last 20 out.
        int numBins = amplitudes.length / width;
        for (int binNum = 0; binNum < width; binNum++) {
            short[] bin = Arrays
                    .copyOfRange(amplitudes, numBins * binNum, Math.min(numBins * (binNum + 1), amplitudes.length));
            // min and max start at the opposite extremes so the first value in a bin replaces
            // both.
            short min = Short.MAX_VALUE;
            short max = Short.MIN_VALUE;
            for (short value : bin) {
                min = (short) Math.min(min, value);
                max = (short) Math.max(max, value);
            }
            // An empty bin is drawn flat on the centre line.
            extremes[binNum] = bin.length == 0 ? new short[]{0, 0} : new short[]{max, min};
        }
        return extremes;
    }


}
