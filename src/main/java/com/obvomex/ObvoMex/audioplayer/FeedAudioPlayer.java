/*
 * Plays the audio URL of one NewsFeedItem at a time through HybridMediaPlayer and reports state to
 * a FeedAudioPlayerListener. The first play creates and prepares the player, requests audio focus,
 * and registers for noisy-audio broadcasts and call-state changes. onPrepared then starts playback
 * and a ticker thread that reports the position each second while isPlaying holds. Calling play
 * again restarts playback if it is running, or resumes the existing player if it is paused. pause
 * keeps the player; stop releases it, unregisters both listeners, abandons focus and clears the
 * flags. Focus losses and phone calls pause playback, and their matching gains resume it through
 * play with the stored item.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.audioplayer.HybridMediaPlayer;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class FeedAudioPlayer implements AudioManager.OnAudioFocusChangeListener, HybridMediaPlayer.OnBufferingListener,
        HybridMediaPlayer.OnCompletionListener,
        HybridMediaPlayer.OnErrorListener,
        HybridMediaPlayer.OnPreparedListener {

    private NewsFeedItem currentAudio;
    private Context context;
    /**
     * Volatile because the ticker thread reads it on each pass to decide whether to keep
     * reporting.
     */
    private volatile boolean isPlaying;
    /**
     * Volatile because each ticker compares this field with itself to learn whether a newer ticker
     * has replaced it.
     */
    private volatile Thread timeThread;
    private boolean isAudioRequestGranted;
    private HybridMediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Caps the position that the ticker reports; it is refreshed in onPrepared and pause.
     */
    private int duration;
    /**
     * Set only when a ring or an off-hook state pauses playback that was active, so the idle state
     * resumes playback only in that case.
     */
    private boolean isInterruptedDueToCall;
    private FeedAudioPlayerListener listener;
    private boolean isPausedByAudioManager;
    /**
     * These registration flags keep each register call paired with a single unregister call.
     */
    private boolean mAudioNoisyReceiverRegistered;
    private boolean isPhoneStateRegisterRegistered;
    /**
     * ACTION_AUDIO_BECOMING_NOISY is sent when audio output is about to switch to the speaker, for
     * example when headphones are unplugged, and playback is paused in response.
     */
    private final BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pause();
            }
        }
    };
    private final IntentFilter mAudioNoisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Nothing is created here; the player and the system services are obtained on the first play.
     */
    public FeedAudioPlayer(Context context, FeedAudioPlayerListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    public void onBuffer(boolean isBuffer) {
        if (listener != null) {
            listener.onBufferingStatusChanged(isBuffer);
        }
    }

    @Override
    public void onCompletion(HybridMediaPlayer hybridMediaPlayer) {
        if (listener != null) {
            if (!AppDelegate.getInstance().isOnline()) {
                listener.onConnectionError();
                stop();
            } else if (mediaPlayer != null) {
                if ((duration - mediaPlayer.getCurrentPosition() <= 1000)) {
                    stop();
                }
            }
        }
    }

    @Override
    public void onError(Exception exception, HybridMediaPlayer hybridMediaPlayer) {
        try {
            if (listener != null) {
                // With a null exception the listener gets a null message; an exception without a
                // cause reports its own message.
                Throwable cause = exception != null && exception.getCause() != null ? exception.getCause() : exception;
                listener.onError(cause != null ? cause.getMessage() : null);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    @Override
    public void onPrepared(HybridMediaPlayer hybridMediaPlayer) {
        // isPlaying is set before updateTimeAudio because the new ticker's loop exits at once
        // while it is false.
        hybridMediaPlayer.play();
        isPlaying = true;
        duration = hybridMediaPlayer.getDuration();
        updateTimeAudio();
        if (listener != null) {
            listener.onPreparedAudio(hybridMediaPlayer.getDuration());
        }
    }

    public void registerListener(FeedAudioPlayerListener listener) {
        this.listener = listener;
    }

    public boolean isPlayingItem(NewsFeedItem obj) {
        // Both the id and the audio URL must match. A null current item or a null id gives false.
        return currentAudio != null && currentAudio.getId() != null && currentAudio.getId().equals(obj.getId())
               && currentAudio.getContent().getAudioFileUrl().equals(obj.getContent()
                        .getAudioFileUrl());
    }

    public void pause() {
        isPlaying = false;
        if (mediaPlayer != null) {
            // Re-reads the duration before pausing so the ticker's cap stays current.
            duration = mediaPlayer.getDuration();
            mediaPlayer.pause();
        }
        if (listener != null) {
            listener.onPaused();
        }
    }

    /**
     * After releasing the player, it notifies onCompletedAudio and then undoes the registrations.
     * Clearing isAudioRequestGranted makes the next play request focus again, and setting
     * isPlaying to false ends the ticker loop.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (listener != null) {
            listener.onCompletedAudio();
        }
        unregisterAudioNoisyReceiver();
        unRegisterPhoneStateListener();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        isAudioRequestGranted = false;
        isPlaying = false;
    }

    public void play(NewsFeedItem currentAudio) {
        // The item is stored first so that focus and call-state handlers can later resume with it.
        this.currentAudio = currentAudio;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = HybridMediaPlayer.getInstance(context);
                if (!isAudioRequestGranted) {
                    addAudioManger();
                }
                mediaPlayer.setDataSource(currentAudio.getContent().getAudioFileUrl());
                registerAudioNoisyReceiver();
                registerPhoneStateListener();

                // Playback does not start here; it starts in onPrepared.
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnBufferListener(this);
                //analytics
                AppDelegate.getInstance()
                        .getGoogleAnalyticsProvider()
                        .sendGAEvent(GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY,
                                GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START,
                                currentAudio.getMeta_tags().getLableValue("A_" +
                                        currentAudio.getContent().get_id()));
            } else {
                // While playing, it stops and calls itself again, and that call takes the
                // fresh-player branch because stop has set mediaPlayer to null. While paused, it
                // only resumes the existing player, requesting focus again if focus was lost.
                if (isPlaying) {
                    stop();
                    play(currentAudio);
                } else {
                    if (!isAudioRequestGranted) {
                        addAudioManger();
                    }
                    mediaPlayer.play();
                    isPlaying = true;
                }
            }
        } catch (Exception e) {
            // Any failure releases the player and sets it to null, so the next play starts fresh.
            // The return skips the ticker and onPlaying.
            AndroidLogger.logException(e.getMessage());
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            onError(null, null);
            return;
        }
        // On the resume path this ticker replaces the old one; onPlaying is then reported to the
        // listener.
        updateTimeAudio();
        if (listener != null) {
            listener.onPlaying();
        }
    }

    /**
     * Reports the smaller of the position and the duration once per 1000 ms: with a duration of
     * 60000, a position of 60200 is reported as 60000. Caught exceptions, including a player set
     * to null by stop, skip one report and the loop goes on.
     */
    private void updateTimeAudio() {
        timeThread = new Thread() {
            @Override
            public void run() {
                // Each play call starts another thread; an older thread exits once a newer one
                // has started.
                while (isPlaying && timeThread == this) {
                    try {
                        int time = mediaPlayer.getCurrentPosition();
                        if (listener != null) {
                            listener.onTimeChanged(time > duration ? duration : time);
                        }
                        Thread.sleep(1000);
                    } catch (IllegalStateException | InterruptedException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        timeThread.start();
    }

    /**
     * Requests full focus on STREAM_MUSIC. The flag is set only when the request is granted, so a
     * refused request is tried again on the next play.
     */
    private void addAudioManger() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested while it is not held; stop() and a permanent loss clear the flag.
        if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            isAudioRequestGranted = true;
        }
    }

    /**
     * The flag prevents a double registration, and on unregister it prevents unregistering a
     * receiver that was never registered, which would throw IllegalArgumentException.
     */
    private void registerAudioNoisyReceiver() {
        if (!mAudioNoisyReceiverRegistered) {
            context.registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            context.unregisterReceiver(mAudioNoisyReceiver);
            mAudioNoisyReceiverRegistered = false;
        }
    }

    /**
     * A transient or permanent loss pauses active playback and marks it, and a permanent loss also
     * clears the granted flag. A gain resumes playback only if it was marked, restores full volume
     * and clears the mark. A loss that allows ducking lowers the volume to 0.2 while the player is
     * playing.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (isPlaying) {
                pause();
                isPausedByAudioManager = true;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (isPausedByAudioManager) {
                play(currentAudio);
            }
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
            isPausedByAudioManager = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            isAudioRequestGranted = false;
            if (isPlaying) {
                pause();
                isPausedByAudioManager = true;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.setVolume(0.2f, 0.2f);
            }
        }
    }

    private void registerPhoneStateListener() {
        if (isPhoneStateRegisterRegistered) return;
        // If there is no TelephonyManager, nothing is registered and the flag stays false.
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            isPhoneStateRegisterRegistered = true;

        }
    }

    private void unRegisterPhoneStateListener() {
        // Runs whether or not the listener was registered, and LISTEN_NONE stops all callbacks.
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            isPhoneStateRegisterRegistered = false;
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Example sequence: while playing, a ring pauses and marks; the following off-hook finds
     * nothing playing and changes nothing; idle then clears the mark and plays the stored item
     * again.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (isPlaying) {
                    isInterruptedDueToCall = true;
                    pause();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (isInterruptedDueToCall) {
                    isInterruptedDueToCall = false;
                    play(currentAudio);
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (isPlaying) {
                    isInterruptedDueToCall = true;
                    pause();
                }
            }
            super.onCallStateChanged(state, phoneNumber);
        }
    };

    public interface FeedAudioPlayerListener {
        void onPlaying();

        void onPaused();

        void onCompletedAudio();

        void onPreparedAudio(int duration);

        void onBufferingStatusChanged(boolean isLoading);

        /**
         * Receives the position already capped at the duration.
         */
        void onTimeChanged(long time);

        void onConnectionError();

        void onError(String errorMessage);
    }

}
