package com.obvomex.ObvoMex.audio;

/**
 * Hears a recording: each buffer of samples as it is read (on the recording thread), and the end
 * once the file is written.
 */
public interface AudioDataReceivedListener {
    void onAudioDataReceived(short[] data);

    void OnRecordingCompleted();
}
