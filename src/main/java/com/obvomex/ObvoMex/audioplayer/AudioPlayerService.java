/*
 * Runs audio playback as a bound Android service that clients reach through PlayerServiceBinder,
 * register listeners on, and drive with play, pause, seek and stop calls on a single
 * HybridMediaPlayer. play checks the Audio's path, creates and prepares the player, and onPrepared
 * then applies any saved resume position, starts playback and starts a thread that reports the
 * position once a second. Audio focus changes, phone calls, unplugged headphones and media buttons
 * (through a MediaSession or an ordered broadcast receiver) become pauseAudio, playAudio, next or
 * previous requests sent to the listeners; they do not act on the player directly. isPlaying,
 * isMediaPlayerPreparing, the current Audio and the duration and position snapshots are shared by
 * all these callbacks. A wake lock lasts from onCreate to destroy, while a Wi-Fi lock and the
 * noisy and phone listeners last only while a player exists.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.audioplayer.exceptions.AudioInvalidFilePathException;
import com.obvomex.ObvoMex.audioplayer.exceptions.AudioInvalidUrlException;
import com.obvomex.ObvoMex.dao.RecentSongInfo;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.audioplayer.HybridMediaPlayer;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AudioPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, HybridMediaPlayer.OnBufferingListener, HybridMediaPlayer.OnCompletionListener,
        HybridMediaPlayer.OnErrorListener, HybridMediaPlayer.OnPreparedListener {

    private static final String TAG = "ObvoMexAudioService";
    /**
     * Window in milliseconds in which a second play/pause press counts as a skip to the next song.
     */
    private static final long CLICK_DELAY_TIME = 800;
    private final IBinder mBinder = new PlayerServiceBinder();
    private HybridMediaPlayer mediaPlayer;
    private PowerManager.WakeLock mWakeLock;
    private List<AudioPlayerServiceListener> audioPlayerServiceListeners;
    /**
     * Volatile because the position-reporting thread reads it on every loop and stops once it
     * turns false.
     */
    private volatile boolean isPlaying;
    /**
     * Holds the newest reporting thread; older threads compare themselves to it and exit when
     * replaced.
     */
    private volatile Thread timeThread;
    private Audio currentAudio;
    private List<OnInvalidPathListener> invalidPathListeners;
    /**
     * Set only when a call paused playback, so that only that pause is undone when the phone goes
     * idle.
     */
    private boolean isInterruptedDueToCall;
    /**
     * Set when a focus loss paused playback, so that AUDIOFOCUS_GAIN resumes only in that case.
     */
    private boolean isPausedByAudioManager;
    private AudioPlayerServiceListener notificationListener;
    /**
     * Only ever set to true, so the notification player is built once for the life of the service.
     */
    private boolean notificationInitiated;
    private AudioNotificationPlayer notificationPlayer;
    private boolean isPhoneStateRegisterRegistered;
    /**
     * True between prepare() in play and onPrepared; skipForward uses it to refuse seeks on an
     * unprepared player.
     */
    private boolean isMediaPlayerPreparing;
    private MediaButtonIntentReceiver mMediaButtonReceiver;
    /**
     * Snapshot of the player's duration, updated only in pause, pauseSilenlty and onPrepared; the
     * ticker also uses it to clamp reported positions.
     */
    private int duration;
    /**
     * Position snapshot taken at the same moments as duration, not a live value.
     */
    private int currentTime;
    /**
     * Time of the last play/pause press that did not count as a double press.
     */
    private long previousClickTime;
    private WifiManager.WifiLock mWifiLock;

    AudioManager audioManager;

    private MediaSession audioSession;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate this service after killing it; clients start playback by
        // binding and calling play.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification player fills the single notification-listener slot, so it gets every
        // callback that the bound listeners get.
        notificationPlayer = new AudioNotificationPlayer(this);
        registerNotificationListener(notificationPlayer);
        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // Reference counted and acquired once here; the single release in destroy balances it.
        mWakeLock.setReferenceCounted(true);
        mWakeLock.acquire();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MediaSession exists only on Lollipop and later; older devices rely on the broadcast
            // receiver registered in play.
            audioSession = new MediaSession(getApplicationContext(), "TAG");
            audioSession.setCallback(new MediaSession.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                    // Every media button intent is reported as handled by returning true, even
                    // when its action is not ACTION_MEDIA_BUTTON.
                    KeyEvent keyEvent = null;
                    if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction())) {
                        keyEvent = (KeyEvent) mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                        mediaButtonClickHandling(keyEvent);
                    }
                    return true;
                }
            });
            // Advertises play/pause, next and previous so the system offers those buttons; the
            // state is fixed at playing, position 0, speed 0, and is not updated anywhere here.
            PlaybackState state = new PlaybackState.Builder()
                    .setActions(
                            PlaybackState.ACTION_PLAY_PAUSE |
                                    PlaybackState.ACTION_SKIP_TO_NEXT |
                                    PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                    .setState(PlaybackState.STATE_PLAYING, 0, 0, 0)
                    .build();
            audioSession.setPlaybackState(state);
            // Without these flags and setActive the system would not route hardware media buttons
            // to this session's callback.
            audioSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            audioSession.setActive(true);
        }

    }

    private void mediaButtonClickHandling(KeyEvent keyEvent) {
        // Only key-down events act, so a single press whose up event also arrives is counted once.
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // A second press within the delay skips to the next song
                    if (System.currentTimeMillis() - previousClickTime < CLICK_DELAY_TIME) {
                        playNextSongMedia();
                    } else {
                        previousClickTime = System.currentTimeMillis();
                        playPauseHandle();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    // MEDIA_PLAY and MEDIA_PAUSE act only when they would change the state, unlike
                    // the toggle above.
                    if (!isPlaying) {
                        playAfterInterruption();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (isPlaying) {
                        pauseOnInterruption();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    playNextSongMedia();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (audioPlayerServiceListeners != null) {
                        for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                            audioPlayerServiceListener.playPreviousSong();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Next-song selection is left to the listeners; the service keeps no playlist.
     */
    private void playNextSongMedia() {
        if (audioPlayerServiceListeners != null) {
            for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                audioPlayerServiceListener.playNextSong();
            }
        }
    }

    /**
     * Toggles by asking the listeners to pause or play, based on the service's own isPlaying flag.
     */
    private void playPauseHandle() {
        if (isPlaying) {
            pauseOnInterruption();
        } else {
            playAfterInterruption();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Has three paths: no player yet means create and prepare it, an existing player that is
     * playing means stop and restart with the new audio, and an existing paused player means
     * resume. The listener list is iterated after the try without a null check, so
     * registerServicePlayerListener must have run first.
     */
    public void play(Audio currentAudio) throws AudioInvalidFilePathException {
        // Stored before validation so that throwError's listener path can report this audio.
        this.currentAudio = currentAudio;

        if (isAudioFileValid(currentAudio.getPath(), currentAudio.getOrigin())) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = HybridMediaPlayer.getInstance(this);
                    if (audioManager == null) {
                        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                    }
                    // Both origins set the path as the data source; isAudioFileValid has already
                    // checked it for the given origin.
                    if (currentAudio.getOrigin() == AudioOrigin.URL) {
                        mediaPlayer.setDataSource(currentAudio.getPath());
                    } else if (currentAudio.getOrigin() == AudioOrigin.FILE_PATH) {
                        mediaPlayer.setDataSource(currentAudio.getPath());
                    }
                    // The noisy receiver, phone listener and media button receiver are registered
                    // only when a new player is created; stop and clearCurrentAudio undo the first
                    // two.
                    registerAudioNoisyReceiver();
                    registerPhoneStateListener();
                    registerBroadcastReceiver();
                    // Cleared in onPrepared, which also sets isPlaying and starts playback; until
                    // then skipForward ignores forward seeks.
                    isMediaPlayerPreparing = true;
                    mediaPlayer.prepare();
                    // These listeners are attached after prepare(), so they only see events
                    // reported after that call returns.
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnBufferListener(this);
                    holdWifiLock();


                    // Sends the start event labelled with the meta tag value looked up by "A_"
                    // plus the content id, then records the audio interaction.
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY,
                            GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START,
                            currentAudio.getMeta_tags().getLableValue("A_" + currentAudio.getContent_id()));
                    //send audio interactions
                    AppUtils.sendAudioInteraction(currentAudio, this);

                } else if (isPlaying) {
                    // stop() nulls the player, so the recursive call takes the create-and-prepare
                    // path with the new audio.
                    stop();
                    play(currentAudio);
                } else {
                    // Resuming drops any saved resume record, as the player continues from its own
                    // position.
                    removeSongSharedPrefs();
                    mediaPlayer.play();

                    isPlaying = true;
                    if (audioPlayerServiceListeners != null) {
                        for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                            audioPlayerServiceListener.onContinueAudio();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including in setDataSource or prepare, is passed to onError as a
                // listener error and the playing notifications below are skipped.
                e.printStackTrace();
                onError(e, mediaPlayer);
                return;
            }
            // On the first-play path isPlaying is still false here, so this thread exits at once;
            // onPrepared starts the one that keeps reporting.
            updateTimeAudio();
            for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                audioPlayerServiceListener.onPlaying();
            }
            if (notificationListener != null) {
                notificationListener.onPlaying();
            }
        } else {
            // Reached when the path fails validation; for origins other than URL and FILE_PATH no
            // exception is thrown and play returns normally.
            throwError(currentAudio.getPath(), currentAudio.getOrigin());
        }
    }

    private void holdWifiLock() {
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifiLock == null) {
                // A new lock is created after releaseWifiLock nulls the old one, so each acquire
                // here is balanced by one release in stop or clearCurrentAudio.
                mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
            }
            mWifiLock.setReferenceCounted(true);
            // Any failure to get the Wi-Fi service or lock is ignored and playback goes on without
            // the lock.
            mWifiLock.acquire();
        } catch (Exception ex) {}
    }

    private void releaseWifiLock() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
            mWifiLock = null;
        }
    }

    /**
     * A negative value skips back. Example: position 3000 and millis -5000 gives -2000, so the
     * player seeks to 0; position 10000 and millis 15000 seeks to 25000 with no clamping here.
     */
    public void skipForward(int millis) {
        // Returns early while the first prepare is still running, before any call on the
        // unprepared player.
        if (!isPlaying && isMediaPlayerPreparing) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        // A zero duration means nothing seekable is loaded yet.
        if (mediaPlayer.getDuration() == 0) {
            return;
        }
        // Skipping back past the start rewinds to the beginning
        if (millis < 0 && mediaPlayer.getCurrentPosition() + millis < 0) {
            mediaPlayer.seekTo(0);
            return;
        }
        // Reached only with isPlaying true and still preparing, so only a rewind to 0 is allowed
        // in that state.
        if (isMediaPlayerPreparing) {
            return;
        }
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + millis);
    }

    /**
     * Besides pausing, stores a resume record keyed by the audio's path with the current position
     * and the current time, so a later prepare of the same audio can continue from there.
     */
    public void pause(Audio audio) {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // These snapshots are what getSongDuration and getSongCurrentPosition return after the
            // pause.
            this.duration = mediaPlayer.getDuration();
            currentTime = mediaPlayer.getCurrentPosition();
            audio.setPlayedDuration(mediaPlayer.getCurrentPosition());
            AppDelegate.getDataContext().updateRecentSongInfo(audio.getPath(),
                    mediaPlayer.getCurrentPosition(), 0,
                    System.currentTimeMillis());
            isPlaying = false;
        }
        // Listeners and the notification are told about the pause even when there is no player.
        for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
            audioPlayerServiceListener.onPaused();
        }
        if (notificationListener != null) {
            notificationListener.onPaused();
        }
    }

    /**
     * Same as pause, but stores no resume record, so a later prepare of this audio starts from the
     * saved record or the beginning.
     */
    public void pauseSilenlty(Audio audio) {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            duration = mediaPlayer.getDuration();
            currentTime = mediaPlayer.getCurrentPosition();
            audio.setPlayedDuration(mediaPlayer.getCurrentPosition());
            isPlaying = false;
        }
        for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
            audioPlayerServiceListener.onPaused();
        }
        if (notificationListener != null) {
            notificationListener.onPaused();
        }
    }

    /**
     * Full shutdown: stops playback, releases the wake lock from onCreate, removes the foreground
     * notification and ends the service.
     */
    public void destroy() {
        stop();
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
            } catch (Exception ex) {
                // A release of a lock no longer held throws; it is logged so the rest of the
                // shutdown still runs.
                AndroidLogger.logException(ex.getMessage());
            }
        }
        stopForeground(true);
        stopSelf();
    }

    /**
     * Unlike pause, this releases and drops the player, so the next play() builds and prepares a
     * fresh one.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        unregisterAudioNoisyReceiver();
        unRegisterPhoneStateListener();
        releaseWifiLock();
        isPlaying = false;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is swiped away the playback notification is cancelled by its id and
        // the notification listener is told with onKill.
        super.onTaskRemoved(rootIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(AudioNotificationPlayer.NOTIFICATION_ID);
        if (notificationListener != null) {
            notificationListener.onKill();
        }
    }

    /**
     * Follows redirects one step at a time by hand and returns the last URL that did not answer
     * 301 or 302. Example: A answers 302 with Location B, and B answers 200, so B is returned.
     * IOExceptions from the connection propagate to the caller.
     */
    public static String getFinalURL(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Automatic redirects are off so that each Location header can be read and followed by
            // the recursive call.
            con.setInstanceFollowRedirects(false);
            con.connect();
            con.getInputStream().close();

            if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                String redirectUrl = con.getHeaderField("Location");
                return getFinalURL(redirectUrl);
            }
            return url;
        } finally {
            con.disconnect();
        }
    }

    private void printFile(String string) {
        if (string == null) {
            return;
        }
        PrintStream out = null;
        try {
            File locDirectory = Environment.getExternalStorageDirectory();
            File logFile = new File(locDirectory, "/ObvoMexAudio/topfanlog.txt");
            // createNewFile fails if the ObvoMexAudio directory is missing; the exception is logged
            // and nothing is written.
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            out = new PrintStream(new FileOutputStream(logFile, true));
            out.println(">>>>>>>>>>>>>>>>>>>>>>>>>" + Calendar.getInstance().getTime());
            out.println("is App online at this moment: " + AppDelegate.getInstance().isOnline());
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Looks up the current audio through AudioPlayerInterface rather than the currentAudio field,
     * and deletes its resume record only when the stored URL equals that audio's temp URL.
     */
    private void removeSongSharedPrefs() {
        Audio audio = AudioPlayerInterface.getInstance(this.getApplicationContext()).getCurrentAudio();
        String originalUrl = audio.getTempUrl();
        RecentSongInfo recentSongInfo = AppDelegate.getDataContext().getRecentSongInfo(originalUrl);
        if (recentSongInfo != null && !StringUtils.isBlank(recentSongInfo.getUrl()) && recentSongInfo.getUrl().equals(originalUrl)) {
            AppDelegate.getDataContext().deleteRecentSongInfo(recentSongInfo);
        }
    }

    @Override
    public void onPrepared(HybridMediaPlayer mediaPlayer) {
        String originalUrl = currentAudio.getTempUrl();
        RecentSongInfo recentSongInfo = AppDelegate.getDataContext().getRecentSongInfo(originalUrl);
        if (recentSongInfo != null && !StringUtils.isBlank(recentSongInfo.getUrl()) && recentSongInfo.getUrl().equals(originalUrl)) {
            mediaPlayer.seekTo(recentSongInfo.getPlayedDuration());
            broadcastMediaPlayerAutoResume();
            AppDelegate.getDataContext().deleteRecentSongInfo(recentSongInfo);
        }
        // Playback starts here, not in play(), for the create-and-prepare path.
        mediaPlayer.play();
        isMediaPlayerPreparing = false;
        isPlaying = true;
        int duration = mediaPlayer.getDuration();
        // The duration is stored on the audio because onCompletion compares the final position
        // against it.
        currentAudio.setSong_duration(duration);
        this.duration = duration;
        currentTime = mediaPlayer.getCurrentPosition();
        // isPlaying is now true, so this thread keeps reporting until a pause or stop.
        updateTimeAudio();
        if (!notificationInitiated) {
            notificationInitiated = true;
            notificationPlayer.createNotificationPlayer(currentAudio, R.drawable.aap_row_place_holder);
        }
        if (audioPlayerServiceListeners != null) {
            for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                audioPlayerServiceListener.onPreparedAudio(mediaPlayer.getDuration());

            }
        }
        if (notificationListener != null) {
            notificationListener.onPreparedAudio(mediaPlayer.getDuration());
            notificationListener.updateTitle(currentAudio.getTitle());
        }
    }


    private void broadcastMediaPlayerAutoResume() {
        if (audioPlayerServiceListeners != null) {
            for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                audioPlayerServiceListener.onAutoResume();
            }

        }
    }

    /**
     * Does nothing when no player exists; callers cannot tell whether the seek happened.
     */
    public void seekTo(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    public int getSongDuration() {
        return duration;
    }

    /**
     * Returns the last snapshot, not the live position; use getMediPlayerPlayedDuration for that.
     */
    public int getSongCurrentPosition() {
        return currentTime;
    }

    private void throwError(String url, AudioOrigin audioOrigin) throws AudioInvalidFilePathException {
        if (audioOrigin == AudioOrigin.URL) {
            throw new AudioInvalidUrlException(url);
        } else if (audioOrigin == AudioOrigin.FILE_PATH) {
            throw new AudioInvalidFilePathException(url);
        } else if (invalidPathListeners != null) {
            for (OnInvalidPathListener invalidPathListener : invalidPathListeners) {
                invalidPathListener.onPathError(currentAudio);
            }
        }
    }


    private boolean isAudioFileValid(String path, AudioOrigin audioOrigin) {
        if (audioOrigin == AudioOrigin.URL) {
            if (path.startsWith("http") || path.startsWith("https")) {
                return true;
            } else {
                return false;
            }
        } else if (audioOrigin == AudioOrigin.FILE_PATH) {
            File file = new File(path);
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * Starts a new reporting thread on each call. Positions past the stored duration are clamped,
     * so 181200 with duration 180000 is reported as 180000. Buffer percent goes only to the bound
     * listeners, not to the notification listener.
     */
    private void updateTimeAudio() {
        timeThread = new Thread() {
            @Override
            public void run() {
                // An older thread exits once a newer one has started, so a pause and a resume
                // within a second do not leave two threads reporting.
                while (isPlaying && timeThread == this) {
                    try {
                        int songCurrentDurationMil = mediaPlayer.getCurrentPosition();
                        if (audioPlayerServiceListeners != null) {
                            for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                                audioPlayerServiceListener.onTimeChanged(songCurrentDurationMil < duration ? songCurrentDurationMil : duration);
                                audioPlayerServiceListener.onBufferingUpdate(mediaPlayer.getBufferPercent());
                            }
                        }
                        if (notificationListener != null) {
                            notificationListener.onTimeChanged(songCurrentDurationMil < duration ? songCurrentDurationMil : duration);

                        }
                        Thread.sleep(1000);
                    } catch (IllegalStateException e) {
                        // Exceptions from the player or the listeners are logged and the loop goes
                        // on while it is still playing and current.
                        AndroidLogger.logException(e.getMessage());
                    } catch (NullPointerException e) {
                        AndroidLogger.logException(e.getMessage());
                    }catch (InterruptedException e) {
                        AndroidLogger.logException(e.getMessage());
                    }

                }
            }
        };
        timeThread.start();

    }

    @Override
    public void onError(Exception e, HybridMediaPlayer hybridMediaPlayer) {
        try {
            if (audioPlayerServiceListeners != null) {
                for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                    audioPlayerServiceListener.onError(getErrorMessage(e));
                }
            }
            if (notificationListener != null) {
                notificationListener.onError(getErrorMessage(e));
            }
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }
    }

    /**
     * Prefers the cause's message; for example, an exception wrapping an IOException reports the
     * IOException's message. A null exception gives a null message.
     */
    private static String getErrorMessage(Exception e) {
        if (e == null) {
            return null;
        }
        return e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
    }


    @Override
    public void onCompletion(HybridMediaPlayer mediaPlayer) {
        if (audioPlayerServiceListeners != null) {
            for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                if (!AppDelegate.getInstance().isOnline()) {
                    audioPlayerServiceListener.onConnectionError();
                } else {
                    if (mediaPlayer != null) {
                        int differnce = currentAudio.getSong_duration() - mediaPlayer.getCurrentPosition();
                        if (differnce <= 1000) {
                            audioPlayerServiceListener.onCompletedAudio();
                        }
                    }
                }
            }
        }
        // Failures in the notification path are only printed, so they cannot escape the player
        // callback.
        try {
            if (notificationListener != null) {
                if (!AppDelegate.getInstance().isOnline()) {
                    notificationListener.onConnectionError();
                } else {
                    if (mediaPlayer != null) {
                        int differnce = currentAudio.getSong_duration() - mediaPlayer.getCurrentPosition();
                        if (differnce <= 1000) {
                            notificationListener.onCompletedAudio();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBuffer(boolean isBuffering) {
        if (audioPlayerServiceListeners != null) {
            for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                audioPlayerServiceListener.onBufferingStatusChanged(isBuffering);
            }
        }
        if (notificationListener != null) {
            notificationListener.onBufferingStatusChanged(isBuffering);
        }
    }

    public HybridMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public Audio getCurrentAudio() {
        return currentAudio;
    }

    /**
     * Only replaces the stored audio; playback is unchanged until the next play() call, which sets
     * it again.
     */
    public void setCurrentPlayingAudio(Audio currentAudio) {
        this.currentAudio = currentAudio;
    }

    /**
     * Has the same effect as stop(), with the player reference cleared last.
     */
    public void clearCurrentAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        unregisterAudioNoisyReceiver();
        unRegisterPhoneStateListener();
        releaseWifiLock();
        isPlaying = false;
        this.mediaPlayer = null;
    }

    /**
     * Live duration from the player, or 0 when none exists.
     */
    public int getMediPlayerDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * Live position from the player, or 0 when none exists, unlike the snapshot in
     * getSongCurrentPosition.
     */
    public int getMediPlayerPlayedDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public void setNextAudio(Audio nextAudio) {
        this.currentAudio = nextAudio;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both loss cases pause through the listeners only if playing, and mark the pause so that
        // a later AUDIOFOCUS_GAIN resumes it.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // Lost focus for a short time, but we have to stop
            // playback. We don't release the media player because playback
            // is likely to resume
            if (isPlaying) {
                pauseOnInterruption();
                isPausedByAudioManager = true;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Gain focus
            if (isPausedByAudioManager) {
                playAfterInterruption();
            }

            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1.0f, 1.0f);// Turn it up!
            }

            // Cleared on every gain, so a pause the user made before the focus loss is not undone.
            isPausedByAudioManager = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // Lost focus for an unbounded amount of time: pause playback
            if (isPlaying) {
                pauseOnInterruption();
                isPausedByAudioManager = true;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Lost focus for a short time, but it's ok to keep playing
            // at an attenuated level
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Ducking lowers the volume to 20%; the next AUDIOFOCUS_GAIN sets it back to full.
                mediaPlayer.setVolume(0.2f, 0.2f);
            }
        }
    }

    /**
     * A single slot: a second call replaces the notification player registered in onCreate.
     */
    public void registerNotificationListener(AudioPlayerServiceListener audioPlayerServiceListener) {
        notificationListener = audioPlayerServiceListener;
    }

    /**
     * The list is created lazily and an equal listener is not added twice, so each listener gets
     * each callback once.
     */
    public void registerServicePlayerListener(AudioPlayerServiceListener audioPlayerServiceListener) {
        if (audioPlayerServiceListeners == null) {
            audioPlayerServiceListeners = new ArrayList<AudioPlayerServiceListener>();
        }
        if (!audioPlayerServiceListeners.contains(audioPlayerServiceListener)) {
            audioPlayerServiceListeners.add(audioPlayerServiceListener);
        }
    }

    public void registerInvalidPathListener(OnInvalidPathListener invalidPathListener) {
        if (invalidPathListeners == null) {
            invalidPathListeners = new ArrayList<>();
        }
        if (!invalidPathListeners.contains(invalidPathListener)) {
            invalidPathListeners.add(invalidPathListener);
        }
    }

    /**
     * Guards registration because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private boolean mAudioNoisyReceiverRegistered;

    private final BroadcastReceiver mAudioNoisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                        // Fired when audio output is about to move to the speaker, such as when
                        // headphones are unplugged.
                        pauseOnInterruption();
                    }
                }
            };
    private final IntentFilter mAudioNoisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    private void registerAudioNoisyReceiver() {
        if (!mAudioNoisyReceiverRegistered) {
            registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            unregisterReceiver(mAudioNoisyReceiver);
            mAudioNoisyReceiverRegistered = false;
        }
    }

    /**
     * Example: ringing while playing pauses and sets the flag; offhook then finds playback stopped
     * and leaves the flag; idle clears the flag and resumes. A call that arrives while already
     * paused never resumes playback.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //Incoming call: Pause music
                if (isPlaying) {
                    isInterruptedDueToCall = true;
                    pauseOnInterruption();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //Not in call: Play music
                if (isInterruptedDueToCall) {
                    isInterruptedDueToCall = false;
                    playAfterInterruption();
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold
                if (isPlaying) {
                    isInterruptedDueToCall = true;
                    pauseOnInterruption();
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Registered once per player; the flag is cleared by unRegisterPhoneStateListener in stop and
     * clearCurrentAudio.
     */
    private void registerPhoneStateListener() {
        if (isPhoneStateRegisterRegistered) {
            return;
        }
        TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            isPhoneStateRegisterRegistered = true;
        }
    }

    private void unRegisterPhoneStateListener() {
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // LISTEN_NONE removes every event subscription for this listener.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            isPhoneStateRegisterRegistered = false;
        }
    }

    /**
     * The player is not touched here; each listener's pauseAudio carries out the pause.
     */
    private void pauseOnInterruption() {
        if (audioPlayerServiceListeners != null) {
            for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                audioPlayerServiceListener.pauseAudio();
            }
        }
        if (notificationListener != null) {
            notificationListener.pauseAudio();
        }
    }

    /**
     * Resume requests go to the bound listeners and to the notification listener, which perform
     * the actual play.
     */
    private void playAfterInterruption() {
        if (audioPlayerServiceListeners != null) {
            pauseOnInterruption();
            for (AudioPlayerServiceListener audioPlayerServiceListener : audioPlayerServiceListeners) {
                audioPlayerServiceListener.playAudio();
            }
        }
        if (notificationListener != null) {
            notificationListener.playAudio();
        }
    }


    /**
     * Registered at most once per service and unregistered only in onDestroy.
     */
    private void registerBroadcastReceiver() {
        if (mMediaButtonReceiver != null) {
            return;
        }
        mMediaButtonReceiver = new MediaButtonIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Maximum priority puts this receiver first in the ordered media button broadcast, and
        // abortBroadcast in onReceive stops other receivers from getting it.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mMediaButtonReceiver, filter);
    }

    public class PlayerServiceBinder extends Binder {
        /**
         * Hands bound clients this service instance so they can call its public methods directly.
         */
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    private class MediaButtonIntentReceiver extends BroadcastReceiver {

        public MediaButtonIntentReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                return;
            }
            KeyEvent event = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }

            mediaButtonClickHandling(event);
            abortBroadcast();
        }
    }

    /**
     * Callbacks the service sends to bound clients and the notification player: playback state,
     * position, buffering, errors, and the play, pause, next and previous requests from
     * interruptions and media buttons.
     */
    public interface AudioPlayerServiceListener {
        void playAudio();

        void pauseAudio();

        void updateTitle(String songTitle);

        void onTimeChanged(long durationMillis);

        void onPreparedAudio(int duration);

        void onCompletedAudio();

        void onConnectionError();

        void onKill();

        void onAutoResume();


        void onBufferingUpdate(int percent);

        void onBufferingStatusChanged(boolean isBuffering);

        void onError(String error);

        void onContinueAudio();

        void playNextSong();

        void playPreviousSong();

        void onPlaying();

        void onPaused();

        void onLockedAudio();

    }

    /**
     * Told when play() gets an audio whose origin is neither URL nor FILE_PATH.
     */
    public interface OnInvalidPathListener {

        void onPathError(Audio audioInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaButtonReceiver != null) {
            unregisterReceiver(mMediaButtonReceiver);
        }
        if (audioSession != null) {
            audioSession.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            stopSelf();
        }
    }
}
