package com.obvomex.ObvoMex.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Plays recorded samples (mono, 16 bit, RecordingThread.SAMPLE_RATE) through an AudioTrack,
 * telling the listener the position and the end on the main thread.
 */
public class PlaybackThread {

    private static final String TAG = PlaybackThread.class.getSimpleName();

    private final short[] samples;
    private final PlaybackListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean shouldContinue;
    private volatile Thread thread;

    public PlaybackThread(short[] samples, PlaybackListener listener) {
        this.samples = samples;
        this.listener = listener;
    }

    public boolean playing() {
        return thread != null;
    }

    public void startPlayback() {
        if (thread != null) {
            return;
        }
        shouldContinue = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        });
        thread.start();
    }

    public void stopPlayback() {
        if (thread == null) {
            return;
        }
        shouldContinue = false;
        thread = null;
    }

    private void play() {
        final Thread self = Thread.currentThread();
        int bufferSize = AudioTrack.getMinBufferSize(RecordingThread.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            bufferSize = RecordingThread.SAMPLE_RATE * 2;
        }
        AudioTrack audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(RecordingThread.SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(TAG, "AudioTrack can't initialize!");
            audioTrack.release();
            thread = null;
            return;
        }
        audioTrack.play();
        int chunk = bufferSize / 2;
        int written = 0;
        while (shouldContinue && thread == self && written < samples.length) {
            int count = Math.min(chunk, samples.length - written);
            int result = audioTrack.write(samples, written, count);
            if (result <= 0) {
                break;
            }
            written += result;
            final int progress = (int) (written * 1000L / RecordingThread.SAMPLE_RATE);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(progress);
                }
            });
        }
        final boolean finished = shouldContinue && thread == self;
        if (finished) {
            audioTrack.stop();
        } else {
            audioTrack.pause();
            audioTrack.flush();
        }
        audioTrack.release();
        if (finished) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (thread == self) {
                        thread = null;
                    }
                    listener.onCompletion();
                }
            });
        }
    }
}
