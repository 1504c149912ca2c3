package com.obvomex.ObvoMex.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A track played the way the audio screens play it: an AudioPlayer over a playlist, bound to AudioPlayerService,
 * which plays through HybridMediaPlayer (Robolectric's MediaPlayer: a 5 s track that takes 100 ms to prepare).
 */
@RunWith(NewProcessTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void aTrackPlaysPausesGoesOnFromThereAndCompletes() throws Exception {
        String url = "http://localhost/audio/42.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 100));
        Application app = RuntimeEnvironment.getApplication();
        // what Android does when the player binds the service
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayerService.class),
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));

        // the card, as the audio screen adds it to the player's list (the notification shows it)
        NewsFeedItem card = new Gson().fromJson("{\"_id\": \"42\", \"meta_tags\": {}, \"content\": {\"name\": \"Song\", \"images\": {\"promo\": {}}}}", NewsFeedItem.class);
        AudioPlayerInterface.getInstance(app).addOriginalPlaylist(card);
        Audio track = new Audio(url, AudioOrigin.URL);
        track.setTempUrl(url);
        track.toAudio(card);
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        AudioPlayer player = new AudioPlayer(app, new ArrayList<>(Collections.singletonList(track)), new Listener(events));
        player.playFromScratch(0);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("playing"), events);
        assertFalse(service.getMediaPlayer().isPlaying());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(events.toString(), events.contains("prepared 5000"));
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals(5000, player.getSongDuration());

        player.seekTo(3000);
        ShadowLooper.idleMainLooper();
        player.pauseAudio();
        assertTrue(events.contains("paused"));
        assertTrue(player.isPaused());
        assertFalse(service.getMediaPlayer().isPlaying());
        assertEquals(3000, track.playedDuration);
        // the paused position is stored by the app's own background thread; a user plays again later than that
        for (long end = System.currentTimeMillis() + 10_000; AppDelegate.getDataContext().getRecentSongInfo(url) == null
                && System.currentTimeMillis() < end; ) Thread.sleep(10);

        // played again, it goes on from where it was paused
        player.playFromScratch(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(events.toString(), events.contains("auto resume"));
        ShadowLooper.idleMainLooper();
        assertEquals(3000, service.getMediaPlayer().getCurrentPosition());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("playing", "prepared 5000", "paused", "playing", "auto resume", "prepared 5000", "completed"), events);
        player.kill();
    }

    /** A track whose stream can't be opened (the server gone): the player says so, and not that it plays. */
    @Test
    public void aTrackThatCannotBeOpenedReportsTheError() throws Exception {
        String url = "http://localhost/audio/43.mp3";
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("Unable to open " + url));
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayerService.class),
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        AudioPlayer player = new AudioPlayer(app, new ArrayList<>(Collections.singletonList(new Audio(url, AudioOrigin.URL))), new Listener(events));
        player.playFromScratch(0);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("error Unable to open " + url), events);
        player.kill();
    }

    /** Paused, played on and paused again later, a track played again goes on from where it was paused last. */
    @Test
    public void aTrackPausedTwiceGoesOnFromTheLastPause() throws Exception {
        String url = "http://localhost/audio/42.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 100));
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayerService.class),
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        NewsFeedItem card = new Gson().fromJson("{\"_id\": \"42\", \"meta_tags\": {}, \"content\": {\"name\": \"Song\", \"images\": {\"promo\": {}}}}", NewsFeedItem.class);
        AudioPlayerInterface.getInstance(app).addOriginalPlaylist(card);
        Audio track = new Audio(url, AudioOrigin.URL);
        track.setTempUrl(url);
        track.toAudio(card);
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        AudioPlayer player = new AudioPlayer(app, new ArrayList<>(Collections.singletonList(track)), new Listener(events));
        player.playFromScratch(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        for (int at : new int[]{1000, 3000}) {
            player.seekTo(at);
            ShadowLooper.idleMainLooper();
            player.pauseAudio();
            for (long end = System.currentTimeMillis() + 10_000; (AppDelegate.getDataContext().getRecentSongInfo(url) == null
                    || AppDelegate.getDataContext().getRecentSongInfo(url).getPlayedDuration() != at) && System.currentTimeMillis() < end; ) Thread.sleep(10);
            if (at == 1000) {
                player.continueAudio();
                ShadowLooper.idleMainLooper();
            }
        }

        player.playFromScratch(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(events.toString(), events.contains("auto resume"));
        ShadowLooper.idleMainLooper();
        assertEquals(3000, service.getMediaPlayer().getCurrentPosition());
        player.kill();
    }

    private static class Listener implements AudioPlayerService.AudioPlayerServiceListener {
        private final List<String> events;

        Listener(List<String> events) {
            this.events = events;
        }

        @Override public void playAudio() { }
        @Override public void pauseAudio() { }
        @Override public void updateTitle(String songTitle) { }
        @Override public void onTimeChanged(long durationMillis) { }
        @Override public void onPreparedAudio(int duration) { events.add("prepared " + duration); }
        @Override public void onCompletedAudio() { events.add("completed"); }
        @Override public void onConnectionError() { events.add("connection error"); }
        @Override public void onKill() { }
        @Override public void onAutoResume() { events.add("auto resume"); }
        @Override public void onBufferingUpdate(int percent) { }
        @Override public void onBufferingStatusChanged(boolean isBuffering) { }
        @Override public void onError(String error) { events.add("error " + error); }
        @Override public void onContinueAudio() { }
        @Override public void playNextSong() { }
        @Override public void playPreviousSong() { }
        @Override public void onPlaying() { events.add("playing"); }
        @Override public void onPaused() { events.add("paused"); }
        @Override public void onLockedAudio() { events.add("locked"); }
    }
}
