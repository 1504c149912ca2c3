/*
 * Stand-in for the Cast framework's media client (see CastContext): the media that the app loads on the Cast device,
 * its queue and its play state, kept here as the device would report them.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteMediaClient {

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
        MediaError getMediaError();

        JSONObject getCustomData();
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private List<MediaInfo> queue = new ArrayList<>();
    private int current = -1;
    private boolean playing;
    private long position;

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options) {
        queue = new ArrayList<>(Arrays.asList(mediaInfo));
        return jumpTo(0, options == null || options.getAutoplay(), options == null ? 0 : options.getPlayPosition());
    }

    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        queue = new ArrayList<>();
        for (MediaQueueItem item : items) queue.add(item.getMedia());
        return jumpTo(startIndex, true, 0);
    }

    public PendingResult<MediaChannelResult> queueNext(JSONObject customData) {
        return jumpTo(current + 1, playing, 0);
    }

    public PendingResult<MediaChannelResult> queuePrev(JSONObject customData) {
        return jumpTo(current - 1, playing, 0);
    }

    private PendingResult<MediaChannelResult> jumpTo(int index, boolean play, long from) {
        if (index < 0 || index >= queue.size()) return result(Status.RESULT_INTERNAL_ERROR);
        current = index;
        playing = play;
        position = from;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onMetadataUpdated();
            listener.onStatusUpdated();
        }
        return result(Status.RESULT_SUCCESS);
    }

    public PendingResult<MediaChannelResult> play() {
        return setPlaying(true);
    }

    public PendingResult<MediaChannelResult> pause() {
        return setPlaying(false);
    }

    private PendingResult<MediaChannelResult> setPlaying(boolean play) {
        if (!hasMediaSession()) return result(Status.RESULT_INTERNAL_ERROR);
        playing = play;
        for (Listener listener : new ArrayList<>(listeners)) listener.onStatusUpdated();
        return result(Status.RESULT_SUCCESS);
    }

    public PendingResult<MediaChannelResult> seek(long positionMs) {
        if (!hasMediaSession()) return result(Status.RESULT_INTERNAL_ERROR);
        position = positionMs;
        for (ProgressListener listener : new ArrayList<>(progressListeners)) listener.onProgressUpdated(position, getStreamDuration());
        return result(Status.RESULT_SUCCESS);
    }

    public boolean hasMediaSession() {
        return current >= 0;
    }

    public boolean isPlaying() {
        return hasMediaSession() && playing;
    }

    public boolean isPaused() {
        return hasMediaSession() && !playing;
    }

    public MediaInfo getMediaInfo() {
        return hasMediaSession() ? queue.get(current) : null;
    }

    /** The device's own status report, which only a receiver sends. */
    public MediaStatus getMediaStatus() {
        return null;
    }

    public long getStreamDuration() {
        return hasMediaSession() ? queue.get(current).getStreamDuration() : MediaInfo.UNKNOWN_DURATION;
    }

    public long getApproximateStreamPosition() {
        return position;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addProgressListener(ProgressListener listener, long periodMs) {
        if (!progressListeners.contains(listener)) progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    private static PendingResult<MediaChannelResult> result(Status status) {
        return PendingResults.immediatePendingResult(new MediaChannelResult() {
            @Override public MediaError getMediaError() { return null; }
            @Override public JSONObject getCustomData() { return null; }
            @Override public Status getStatus() { return status; }
        });
    }
}
