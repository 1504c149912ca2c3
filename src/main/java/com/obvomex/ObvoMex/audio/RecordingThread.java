package com.obvomex.ObvoMex.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.obvomex.ObvoMex.ui.fragment.self_publish.AudioFragment;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone (mono, 16 bit, 44.1 kHz) into the self-publish audio file
 * (AudioFragment.getFilePath()) as WAV, handing each buffer to the listener as it comes.
 */
public class RecordingThread {

    private static final String TAG = RecordingThread.class.getSimpleName();
    public static final int SAMPLE_RATE = 44100;
    private static final int WAV_HEADER_SIZE = 44;

    private final AudioDataReceivedListener listener;
    private volatile boolean shouldContinue;
    private Thread thread;

    public RecordingThread(AudioDataReceivedListener listener) {
        this.listener = listener;
    }

    public boolean recording() {
        return thread != null;
    }

    public void startRecording() {
        if (thread != null) {
            return;
        }
        shouldContinue = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        thread.start();
    }

    public void stopRecording() {
        Thread worker = thread;
        if (worker == null) {
            return;
        }
        shouldContinue = false;
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    @SuppressLint("MissingPermission")
    private void record() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            bufferSize = SAMPLE_RATE * 2;
        }
        short[] audioBuffer = new short[bufferSize / 2];
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "Audio Record can't initialize!");
            record.release();
            thread = null;
            return;
        }
        try (RandomAccessFile file = new RandomAccessFile(AudioFragment.getFilePath(), "rw")) {
            file.setLength(0);
            file.write(new byte[WAV_HEADER_SIZE]);
            record.startRecording();
            byte[] bytes = new byte[audioBuffer.length * 2];
            while (shouldContinue) {
                int read = record.read(audioBuffer, 0, audioBuffer.length);
                if (read <= 0) {
                    continue;
                }
                for (int i = 0; i < read; i++) {
                    bytes[2 * i] = (byte) audioBuffer[i];
                    bytes[2 * i + 1] = (byte) (audioBuffer[i] >> 8);
                }
                file.write(bytes, 0, read * 2);
                short[] data = new short[read];
                System.arraycopy(audioBuffer, 0, data, 0, read);
                listener.onAudioDataReceived(data);
            }
            record.stop();
            file.seek(0);
            file.write(wavHeader((int) file.length() - WAV_HEADER_SIZE));
        } catch (IOException e) {
            Log.e(TAG, "Recording failed", e);
        } finally {
            record.release();
        }
        listener.OnRecordingCompleted();
    }

    /** The RIFF header of mono 16-bit PCM at SAMPLE_RATE, for the given data length in bytes. */
    private static byte[] wavHeader(int dataLength) {
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(WAV_HEADER_SIZE).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataLength);
        return header.array();
    }
}
