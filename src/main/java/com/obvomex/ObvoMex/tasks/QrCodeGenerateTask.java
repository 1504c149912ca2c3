/*
 * Encodes a string into a 256 by 256 QR code off the UI thread and turns the bit matrix into a
 * black-and-white bitmap. The bitmap is then shown in an ImageView on the UI thread. The view is
 * held weakly, and nothing is set if encoding fails or the view has been collected.
 */
package com.obvomex.ObvoMex.tasks;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

public class QrCodeGenerateTask extends AsyncTask<String, Void, Bitmap> {
    private WeakReference<ImageView> qrImageViewWeakReference;

    public QrCodeGenerateTask(ImageView imageView) {
        this.qrImageViewWeakReference = new WeakReference<>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // With no argument the task yields null, which onPostExecute ignores.
        if (params == null || params.length < 1) {
            return null;
        }

        Bitmap qrBitmap = null;

        String eventURI = params[0];

        try {
            QRCodeWriter writer = new QRCodeWriter();

            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of 1 leaves a one-module quiet zone around the code, and UTF-8 lets
            // non-ASCII text be encoded.
            hints.put(EncodeHintType.MARGIN, 1);

            BitMatrix bitMatrix = writer.encode(eventURI, BarcodeFormat.QR_CODE, 256, 256, hints);
            int imageWidth = bitMatrix.getWidth();
            int imageHeight = bitMatrix.getHeight();
            int[] pixels = new int[imageWidth * imageHeight];
            for (int i = 0; i < imageHeight; i++) {
                // Pixels are stored row by row: with width 256, row 2 column 5 lands at index
                // 2*256+5 = 517, and get takes x then y, hence (j, i).
                int offset = i * imageWidth;
                for (int j = 0; j < imageWidth; j++) {
                    pixels[offset + j] = bitMatrix.get(j, i) ?
                            Color.BLACK :
                            Color.WHITE;
                }
            }
            qrBitmap = Bitmap.createBitmap(pixels, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception exc) {
            // Errors are only logged, which leaves qrBitmap null so no image is set.
            exc.printStackTrace();
        }

        return qrBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap qrBitmap) {
        super.onPostExecute(qrBitmap);

        if (qrImageViewWeakReference.get() != null && qrBitmap != null) {
            qrImageViewWeakReference.get().setImageBitmap(qrBitmap);
        }
    }
}
