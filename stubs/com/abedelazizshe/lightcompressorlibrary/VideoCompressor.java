// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary), which the registry
// does not serve. It does not re-encode: the video is copied as it is to the destination, on a
// background thread, with the library's callbacks (start, success and failure on the main thread,
// progress from the worker).
package com.abedelazizshe.lightcompressorlibrary;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompressor {

    public static void start(final String srcPath, final String destPath, final CompressionListener listener,
                             VideoQuality quality, boolean isMinBitRateEnabled, boolean keepOriginalResolution) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buffer = new byte[64 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    listener.onProgress(100f);
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
