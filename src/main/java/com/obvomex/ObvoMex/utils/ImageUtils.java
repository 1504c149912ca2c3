package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers of the chat, discussion and feed screens: sampling and resizing picked photos,
 * saving them as JPEG files, and the blurred backgrounds of feed cards.
 */
public class ImageUtils {

    private static final float BLUR_SCALE = 0.25f;
    private static final int BLUR_RADIUS = 6;
    private static final int SOCIAL_BLUR_RADIUS = 12;

    /**
     * The largest power of two that keeps the decoded image at least reqWidth x reqHeight, read
     * from options filled by a bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The image file decoded (sampled down to save memory) and scaled to width x height; null
     * when the file can't be decoded.
     */
    public static Bitmap getResizedBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null || width <= 0 || height <= 0) {
            return sampled;
        }
        Bitmap resized = Bitmap.createScaledBitmap(sampled, width, height, true);
        if (resized != sampled) {
            sampled.recycle();
        }
        return resized;
    }

    /**
     * Writes the bitmap as "name.jpg" in the directory and returns the file's path; null when
     * there is no bitmap or the file can't be written.
     */
    public static String saveBitmap(Bitmap bitmap, File directory, String name) {
        if (bitmap == null) {
            return null;
        }
        directory.mkdirs();
        File file = new File(directory, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * A blurred copy of the image, for the backgrounds behind feed pictures.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        return blur(image, BLUR_RADIUS);
    }

    /**
     * A more strongly blurred copy, for the backgrounds of social cards.
     */
    public static Bitmap blurSocialImage(Context context, Bitmap image) {
        return blur(image, SOCIAL_BLUR_RADIUS);
    }

    /**
     * Box blur, run twice each way, on a quarter-size copy, scaled back to the image's size.
     */
    private static Bitmap blur(Bitmap image, int radius) {
        if (image == null) {
            return null;
        }
        int width = Math.max(1, Math.round(image.getWidth() * BLUR_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BLUR_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(blurred, image.getWidth(), image.getHeight(), true);
    }

    /**
     * Each pixel becomes the mean of the pixels within radius along a row (or a column).
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int c = line[j];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = to - from + 1;
                pixels[horizontal ? l * width + i : i * width + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
