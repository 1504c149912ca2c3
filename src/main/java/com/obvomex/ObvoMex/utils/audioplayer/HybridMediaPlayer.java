package com.obvomex.ObvoMex.utils.audioplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One audio stream (a URL or a file path) played by the platform MediaPlayer. prepare() loads it
 * in the background and reports through the listeners, which may be set right after the call.
 * Calls that the player cannot take in its current state (play or seek before it is prepared,
 * pause when not playing) are left out instead of putting the player in its error state.
 */
public class HybridMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(HybridMediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(HybridMediaPlayer player);
    }

    /**
     * The exception's cause carries the player's message.
     */
    public interface OnErrorListener {
        void onError(Exception error, HybridMediaPlayer player);
    }

    public interface OnBufferingListener {
        void onBuffer(boolean isBuffering);
    }

    private final MediaPlayer mediaPlayer;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnBufferingListener onBufferingListener;
    private boolean prepared;
    private int bufferPercent;
    private boolean buffering;

    public static HybridMediaPlayer getInstance(Context context) {
        return new HybridMediaPlayer();
    }

    private HybridMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                notifyBuffering(false);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(HybridMediaPlayer.this);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(HybridMediaPlayer.this);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                notifyBuffering(false);
                if (onErrorListener != null) {
                    String message = "Unable to play the audio (error " + what + ", " + extra + ")";
                    onErrorListener.onError(new Exception(message, new IOException(message)), HybridMediaPlayer.this);
                }
                // Handled: no completion event follows the error.
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    notifyBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    notifyBuffering(false);
                }
                return false;
            }
        });
    }

    private void notifyBuffering(boolean isBuffering) {
        buffering = isBuffering;
        if (onBufferingListener != null) {
            onBufferingListener.onBuffer(isBuffering);
        }
    }

    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    /**
     * Loads the stream in the background; OnPreparedListener is told when it can play.
     */
    public void prepare() {
        prepared = false;
        notifyBuffering(true);
        mediaPlayer.prepareAsync();
    }

    public void play() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
    }

    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    public void seekTo(int millis) {
        if (prepared) {
            mediaPlayer.seekTo(millis);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * In milliseconds; 0 until the stream is prepared.
     */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferListener(OnBufferingListener listener) {
        onBufferingListener = listener;
        if (listener != null && buffering) {
            listener.onBuffer(true);
        }
    }
}
