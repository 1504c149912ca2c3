package com.streamaxia.android.handlers;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Brings the local recording's events to the main thread for its listener. The publisher records
 * nothing unless a recording is started, so no event is raised yet.
 */
public class RecordHandler extends Handler {

    private final WeakReference<RecordListener> listener;

    public RecordHandler(RecordListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    public interface RecordListener {
        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String recordPath);

        void onRecordFinished(String recordPath);

        void onRecordIllegalArgumentException(IllegalArgumentException e);

        void onRecordIOException(IOException e);
    }
}
