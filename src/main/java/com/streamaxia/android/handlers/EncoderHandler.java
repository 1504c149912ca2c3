package com.streamaxia.android.handlers;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Brings the encoder's events to the main thread and hands them to its listener, if it is still
 * there.
 */
public class EncoderHandler extends Handler {

    private final WeakReference<EncodeListener> listener;

    public EncoderHandler(EncodeListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    public void notifyEncodeIllegalArgumentException(final IllegalArgumentException e) {
        post(new Runnable() {
            @Override
            public void run() {
                EncodeListener encodeListener = listener.get();
                if (encodeListener != null) {
                    encodeListener.onEncodeIllegalArgumentException(e);
                }
            }
        });
    }

    public interface EncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }
}
