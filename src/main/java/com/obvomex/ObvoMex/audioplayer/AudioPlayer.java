package com.obvomex.ObvoMex.audioplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvomex.ObvoMex.audioplayer.exceptions.AudioInvalidFilePathException;
import com.obvomex.ObvoMex.audioplayer.exceptions.AudioListNullPointerException;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist of the audio player and the song being played from it, played by
 * AudioPlayerService (bound when the player is made). A song asked for before the service is
 * bound plays once it is. A locked song is not played: the listener is told (onLockedAudio) and
 * decides whether to skip it. Each Audio's position is its index in the playlist.
 */
public class AudioPlayer {

    private static AudioPlayer instance;

    private final Context context;
    private final List<Audio> playlist;
    private final AudioPlayerService.AudioPlayerServiceListener listener;
    private final List<AudioPlayerService.OnInvalidPathListener> invalidPathListeners = new ArrayList<>();
    private AudioPlayerService service;
    private boolean bound;
    private Audio currentAudio;
    private Audio pendingAudio;
    private int currentPlayingIndex;
    private boolean paused = true;
    private boolean started;
    private boolean previousAudio;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((AudioPlayerService.PlayerServiceBinder) binder).getService();
            service.registerServicePlayerListener(listener);
            for (AudioPlayerService.OnInvalidPathListener invalidPathListener : invalidPathListeners) {
                service.registerInvalidPathListener(invalidPathListener);
            }
            if (pendingAudio != null) {
                Audio audio = pendingAudio;
                pendingAudio = null;
                play(audio);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            paused = true;
        }
    };

    /**
     * Replaces the current player: the one made before stops playing and lets the service go.
     */
    public AudioPlayer(Context context, List<Audio> playlist, AudioPlayerService.AudioPlayerServiceListener listener) {
        this.context = context.getApplicationContext();
        this.playlist = playlist;
        this.listener = listener;
        AudioPlayer previous = instance;
        instance = this;
        bound = this.context.bindService(new Intent(this.context, AudioPlayerService.class), connection, Context.BIND_AUTO_CREATE);
        if (previous != null) {
            previous.stopPlayer();
            previous.unbind();
        }
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void registerInvalidPathListener(AudioPlayerService.OnInvalidPathListener invalidPathListener) {
        if (!invalidPathListeners.contains(invalidPathListener)) {
            invalidPathListeners.add(invalidPathListener);
        }
        if (service != null) {
            service.registerInvalidPathListener(invalidPathListener);
        }
    }

    public List<Audio> getPlaylist() {
        return playlist;
    }

    public Audio getCurrentAudio() {
        return currentAudio;
    }

    public int getCurrentPlayingIndex() {
        return currentPlayingIndex;
    }

    private void checkPlaylist() {
        if (playlist == null || playlist.isEmpty()) {
            throw new AudioListNullPointerException();
        }
    }

    /**
     * Makes the song at index the current one and plays it from its start.
     */
    private void playAt(int index) {
        if (service != null) {
            service.stop();
        }
        currentPlayingIndex = index;
        currentAudio = playlist.get(index);
        playAudio(currentAudio);
    }

    private void playAudio(Audio audio) {
        started = true;
        if (audio.isLocked()) {
            listener.onLockedAudio();
            return;
        }
        paused = false;
        if (service == null) {
            pendingAudio = audio;
        } else {
            play(audio);
        }
    }

    private void play(Audio audio) {
        try {
            service.play(audio);
        } catch (AudioInvalidFilePathException | IllegalStateException e) {
            // A missing file or a bad URL: the listeners decide what to show.
            paused = true;
            for (AudioPlayerService.OnInvalidPathListener invalidPathListener : invalidPathListeners) {
                invalidPathListener.onPathError(audio);
            }
        }
    }

    /**
     * Plays the song at index, or with -1 the one after the current (the first after the last).
     */
    public void nextAudio(int index) {
        checkPlaylist();
        previousAudio = false;
        int next = index == -1 ? currentPlayingIndex + 1 : index;
        playAt(next >= 0 && next < playlist.size() ? next : 0);
    }

    /**
     * Plays the song at index, or with -1 the one before the current (the first stays first).
     */
    public void previousAudio(int index) {
        checkPlaylist();
        previousAudio = true;
        int previous = index == -1 ? currentPlayingIndex - 1 : index;
        playAt(previous >= 0 && previous < playlist.size() ? previous : 0);
    }

    /**
     * Whether the last move through the playlist went backwards.
     */
    public boolean isPreviousAudio() {
        return previousAudio;
    }

    public void playFromScratch(int songPosition) {
        checkPlaylist();
        previousAudio = false;
        playAt(songPosition);
    }

    /**
     * Goes on with the current song (the first when there is none).
     */
    public void continueAudio() {
        checkPlaylist();
        if (currentAudio == null) {
            currentPlayingIndex = 0;
            currentAudio = playlist.get(0);
        }
        playAudio(currentAudio);
    }

    public void setFirstSongToPlay() {
        pendingAudio = null;
        if (service != null) {
            service.stop();
        }
        paused = true;
        currentPlayingIndex = 0;
        currentAudio = playlist.isEmpty() ? null : playlist.get(0);
    }

    public void pauseAudio() {
        pendingAudio = null;
        if (service != null && currentAudio != null) {
            service.pause(currentAudio);
        }
        paused = true;
    }

    /**
     * Pauses without keeping the position to resume from later.
     */
    public void pauseAudioSilently() {
        pendingAudio = null;
        if (service != null && currentAudio != null) {
            service.pauseSilenlty(currentAudio);
        }
        paused = true;
    }

    public void stopPlayer() {
        pendingAudio = null;
        if (service != null) {
            service.stop();
        }
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Whether a song of this player has been played (and not cleared since).
     */
    public boolean isStarted() {
        return started && currentAudio != null;
    }

    public int getSongDuration() {
        return service != null ? service.getSongDuration() : 0;
    }

    public int getSongCurrentPosition() {
        return service != null ? service.getSongCurrentPosition() : 0;
    }

    public void seekTo(int millis) {
        if (service != null) {
            service.seekTo(millis);
        }
    }

    public void skipForward(int millis) {
        if (service != null) {
            service.skipForward(millis);
        }
    }

    /**
     * Empties the playlist; with fullClear the current song is forgotten too, otherwise it stays
     * current until setCurrentAudio points into the new playlist.
     */
    public void clearPlaylist(boolean fullClear) {
        playlist.clear();
        if (fullClear) {
            currentAudio = null;
            currentPlayingIndex = 0;
            started = false;
        }
    }

    public void clearCurrentAudio() {
        pendingAudio = null;
        if (service != null) {
            service.clearCurrentAudio();
        }
        currentAudio = null;
        currentPlayingIndex = 0;
        started = false;
        paused = true;
    }

    public void setCurrentAudio(int position) {
        currentPlayingIndex = position;
        currentAudio = playlist.get(position);
    }

    public void removeFromCurrentPlaylist(int position) {
        playlist.remove(position);
        updateCurrentPlayingIndex();
    }

    /**
     * Moves the song at oldPosition to updatedPosition (to the end when that is out of range).
     */
    public void reorderSong(int updatedPosition, int oldPosition) {
        Audio audio = playlist.remove(oldPosition);
        if (updatedPosition >= 0 && updatedPosition <= playlist.size()) {
            playlist.add(updatedPosition, audio);
        } else {
            playlist.add(audio);
        }
        updateCurrentPlayingIndex();
    }

    /**
     * Renumbers the songs after the playlist changed and finds the current one again.
     */
    public void updateCurrentPlayingIndex() {
        for (int i = 0; i < playlist.size(); i++) {
            Audio audio = playlist.get(i);
            audio.setPosition(i);
            if (currentAudio != null && (audio == currentAudio
                    || (audio.getId() != null && audio.getId().equals(currentAudio.getId())))) {
                currentPlayingIndex = i;
            }
        }
    }

    /**
     * Stops the playback, closes the service and its notification, and drops this player.
     */
    public void kill() {
        pendingAudio = null;
        if (service != null) {
            service.stop();
            service.destroy();
        }
        unbind();
        paused = true;
        if (instance == this) {
            instance = null;
        }
    }

    private void unbind() {
        if (bound) {
            bound = false;
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // Already unbound by the system.
            }
        }
        service = null;
    }
}
