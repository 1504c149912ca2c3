package com.streamaxia.android.handlers;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketException;

/**
 * Brings the RTMP connection's events to the main thread and hands them to its listener, if it
 * is still there.
 */
public class RtmpHandler extends Handler {

    private final WeakReference<RtmpListener> listener;

    public RtmpHandler(RtmpListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    public void notifyRtmpConnecting(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                RtmpListener rtmpListener = listener.get();
                if (rtmpListener != null) {
                    rtmpListener.onRtmpConnecting(msg);
                }
            }
        });
    }

    public void notifyRtmpIllegalArgumentException(final IllegalArgumentException e) {
        post(new Runnable() {
            @Override
            public void run() {
                RtmpListener rtmpListener = listener.get();
                if (rtmpListener != null) {
                    rtmpListener.onRtmpIllegalArgumentException(e);
                }
            }
        });
    }

    public void notifyRtmpIllegalStateException(final IllegalStateException e) {
        post(new Runnable() {
            @Override
            public void run() {
                RtmpListener rtmpListener = listener.get();
                if (rtmpListener != null) {
                    rtmpListener.onRtmpIllegalStateException(e);
                }
            }
        });
    }

    public interface RtmpListener {
        void onRtmpConnecting(String msg);

        void onRtmpConnected(String msg);

        void onRtmpVideoStreaming();

        void onRtmpAudioStreaming();

        void onRtmpStopped();

        void onRtmpDisconnected();

        void onRtmpVideoFpsChanged(double fps);

        void onRtmpVideoBitrateChanged(double bitrate);

        void onRtmpAudioBitrateChanged(double bitrate);

        void onRtmpSocketException(SocketException e);

        void onRtmpIOException(IOException e);

        void onRtmpIllegalArgumentException(IllegalArgumentException e);

        void onRtmpIllegalStateException(IllegalStateException e);

        void onRtmpAuthenticationg(String url);
    }
}
