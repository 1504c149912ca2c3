package com.obvomex.ObvoMex.media;

import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static com.obvomex.ObvoMex.media.VideoJobsTest.ctaButton;
import static com.obvomex.ObvoMex.media.VideoJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.response.AlbumResponse;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerService;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.fragment.AapAlbumParentFragment;
import com.obvomex.ObvoMex.ui.fragment.AapSearchParentFragment;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerFragment;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerReadOnlyFragment;
import com.obvomex.ObvoMex.ui.home.FeedJobsTest;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.spotifyservice.storage.SpotifyPref;
import com.obvomex.server.ChatPublishHandler;
import com.obvomex.server.HomeFeedHandler;
import com.spotify.sdk.android.authentication.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The music jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class MusicJobsTest extends ServerStandInTest {

    /**
     * The home's albums button opens the audio player's albums from the server; the A–Z tab has them by title; an
     * album without tracks says so, one with tracks lists them; the search's albums and songs tabs list only those that
     * match, or say that none does.
     */
    @Test
    public void browseAlbums() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Albums")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(player instanceof AdvanceAudioPlayerActivity);
        View screen = player.getWindow().getDecorView();
        waitFor(() -> shown(withText(screen, "Aurora Sessions")));
        ArrayList<View> searches = new ArrayList<>(); // the bar's Search button (its contentDescription): one
        screen.findViewsWithText(searches, player.getString(R.string.search_hint_text1), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        searches.removeIf(each -> !each.isShown());
        assertEquals(1, searches.size());
        AppUnderTest.clickText(screen, player.getString(R.string.aap_tab_sorted));
        ViewPager tabs = player.findViewById(R.id.aap_viewpager);
        assertEquals("Aurora Sessions\nHarbour Nights\nSummit Demos",
                waitFor(() -> titles(onScreen(tabs)).size() == 3 ? String.join("\n", titles(onScreen(tabs))) : null));

        AppUnderTest.click(clickable(waitFor(() -> shown(withText(onScreen(tabs), "Summit Demos")))));
        Dialog alert = waitFor(ShadowDialog::getLatestDialog);
        assertTrue(withText(alert.getWindow().getDecorView(),
                String.format(player.getString(R.string.no_audio_available), AppUtils.getSongPluralName(player))) != null);
        alert.dismiss();

        AppUnderTest.click(clickable(waitFor(() -> shown(withText(onScreen(tabs), "Harbour Nights")))));
        waitFor(() -> shown(withText(screen, "Harbour Lights")));
        waitFor(() -> shown(withText(screen, "Low Tide")));

        search(player, "harbour");
        waitFor(() -> shown(withText(searchTab(player, 0), "Harbour Nights")));
        assertEquals(null, withText(searchTab(player, 0), "Aurora Sessions"));
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(searchScreen(player).getView(), AppUtils.getSongPluralName(player))))));
        waitFor(() -> shown(withText(searchTab(player, 1), "Morning Harbour")));
        assertEquals(null, withText(searchTab(player, 1), "Low Tide"));
        search(player, "polka");
        waitFor(() -> shown(withText(searchTab(player, 1), player.getString(R.string.search_no_result_found))));
        assertEquals(null, withText(searchTab(player, 1), "Morning Harbour"));
        AppUnderTest.click(clickable(withText(searchScreen(player).getView(), AppUtils.getAlbumPluralDynamicName(player))));
        waitFor(() -> shown(withText(searchTab(player, 0), player.getString(R.string.search_no_result_found))));
        assertEquals(null, withText(searchTab(player, 0), "Harbour Nights"));
    }

    /** When the server has no albums to send: its answer without "albums" gives an empty list, not a crash. */
    @Test
    public void noAlbums() throws Exception {
        AlbumResponse albums = AlbumResponse.PARSER.parse(RequestType.GetAlbums, new JSONObject("{}"), null);
        assertTrue(albums.isSuccess() && albums.getAlbums().isEmpty());
    }

    /** An album's Back returns from the player, as the device's Back does. */
    @Test
    public void backFromAnAlbum() throws Exception {
        Activity player = albumsWithStorage(RuntimeEnvironment.getApplication());
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(onScreen(player.findViewById(R.id.aap_viewpager)), "Harbour Nights")))));
        waitFor(() -> shown(withText(player.getWindow().getDecorView(), "Low Tide")));
        AppUnderTest.clickText(player.getWindow().getDecorView(), "Back"); // as the device's Back: the player closes
        assertTrue(player.isFinishing());
    }

    /**
     * The albums marked favourite on their screens show in the favourites tab (their genres asked of the server).
     */
    @Test
    public void favouriteAlbums() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Albums")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View screen = player.getWindow().getDecorView();
        for (String album : new String[]{"Harbour Nights", "Aurora Sessions"}) {
            AppUnderTest.click(clickable(waitFor(() -> shown(withText(onScreen(player.findViewById(R.id.aap_viewpager)), album)))));
            waitFor(() -> shown(withText(screen, album.equals("Harbour Nights") ? "Low Tide" : "Morning Harbour")));
            for (String word : new String[]{"Back", "Favourite"}) { // the album header's pictures: their words read on it
                assertTrue(word, AppUnderTest.contrastOfWord(withWord(screen, word)) >= 3);
            }
            AppUnderTest.click(waitFor(() -> withWord(screen, "Favourite")));
            AppUnderTest.click(waitFor(() -> tab(player, AppUtils.getAlbumPluralDynamicName(player))));
        }
        AppUnderTest.clickText(screen, AppUtils.getFavDynamicName(player));
        assertEquals("Aurora Sessions\nHarbour Nights",
                waitFor(() -> titles(onScreen(player.findViewById(R.id.aap_viewpager))).size() == 2 ? String.join("\n", titles(onScreen(player.findViewById(R.id.aap_viewpager)))) : null));
    }

    /**
     * The home's genres button opens the albums with the genre filter, which lists the server's genres; one picked
     * and done, the albums tab shows that genre's albums only.
     */
    @Test
    public void albumsByGenre() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        waitFor(() -> AppDelegate.getInstance().getGenreItemList()); // the genres, which the home screen loads
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Genres")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View screen = player.getWindow().getDecorView();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the genre drawer slides open
        View drawer = player.findViewById(R.id.navDrawerContainerLayout);
        waitFor(() -> shown(withText(drawer, "Live")));
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(drawer, "Studio")))));
        AppUnderTest.click(waitFor(() -> shownById(screen, R.id.tvEdit)));
        drawFrames(screen); // and closes
        assertEquals("Aurora Sessions\nSummit Demos", waitFor(() -> {
            List<String> titles = titles(onScreen(player.findViewById(R.id.aap_viewpager)));
            titles.sort(null);
            return titles.size() == 2 ? String.join("\n", titles) : null;
        }));
    }

    /**
     * An album's song tapped plays through the audio service, with the player's notification showing it (Robolectric's
     * MediaPlayer is the device's player: each file takes 100 ms to prepare); the minibar shows it on the albums tab and,
     * back there, on the home screen.
     */
    @Test
    public void playMusic() throws Exception {
        for (String file : new String[]{"harbour-lights", "low-tide"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/media/" + file + ".mp3"), new ShadowMediaPlayer.MediaInfo(180_000, 100));
        }
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        // what Android does when the player binds its service
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayerService.class),
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Albums")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View screen = player.getWindow().getDecorView();
        ViewPager tabs = player.findViewById(R.id.aap_viewpager);
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(onScreen(tabs), "Harbour Nights")))));
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(screen, "Low Tide")))));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the player's wait before it starts
        waitFor(() -> service.getMediaPlayer() != null ? service.getMediaPlayer() : null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> service.getMediaPlayer().isPlaying() ? true : null);
        Notification shownNotification = shadowOf(service).getLastForegroundNotification();
        View notification = shownNotification.contentView.apply(app, new FrameLayout(app));
        assertTrue(AppUnderTest.texts(notification), AppUnderTest.texts(notification).contains("Low Tide"));

        // the minibar shows the song on the screens that include it: the player's albums tab, then the home screen
        AppUnderTest.click(waitFor(() -> tab(player, AppUtils.getAlbumPluralDynamicName(player))));
        waitFor(() -> shown(withText(player.findViewById(R.id.music_root_layout), "Low Tide")));
        AppUnderTest.controllerOf(home).pause();
        player.onBackPressed();
        AppUnderTest.controllerOf(home).resume();
        waitFor(() -> shown(withText(home.findViewById(R.id.music_root_layout), "Low Tide")));
    }

    /**
     * On a two-song album whose first song is for members only, ada's tap on it offers her the membership, once;
     * the screen goes on.
     */
    @Test
    public void aMembersOnlySong() throws Exception {
        java.lang.reflect.Field data = com.obvomex.server.StandInHandler.class.getDeclaredField("data"); // the stand-in's media
        data.setAccessible(true);
        ((JsonObject) data.get(server.handler(com.obvomex.server.MediaHandler.class))).getAsJsonObject("audio_tracks").getAsJsonArray("301")
                .get(0).getAsJsonObject().add("access", JsonParser.parseString("{'vip_access': true}"));
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Albums")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View screen = player.getWindow().getDecorView();
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(onScreen(player.findViewById(R.id.aap_viewpager)), "Harbour Nights")))));
        waitFor(() -> shown(withText(screen, "Low Tide")));
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(screen, "Harbour Lights")))));
        assertEquals(com.obvomex.ObvoMex.ui.activity.DialogActivity.class.getName(), AppUnderTest.nextStartedScreen().getComponent().getClassName());
        for (Intent more; (more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals(null, more.getComponent()); // no second offer, only the system's permission requests
        }
        assertTrue(shown(withText(screen, "Low Tide")) != null);
    }

    /**
     * From the news feed: a song's card (the admin has downloads off, so it offers Play now) plays in the audio
     * player; back in the feed, scrolled away and back, the card is still there and the song plays on.
     */
    @Test
    public void playASongFromTheFeed() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/media/harbour-lights.mp3"), new ShadowMediaPlayer.MediaInfo(180_000, 100));
        server.client(42).getAsJsonObject("aap_setting").addProperty("download", false);
        server.handler(HomeFeedHandler.class).post(JsonParser.parseString("{'_id': '401', 'type': 'audiotrack', 'created_at': '2026-12-14T09:00:00+0000', 'meta_tags': {},"
                + " 'content': {'_id': 401, 'name': 'Harbour Lights', 'title': 'Harbour Lights', 'remote_audio_url': 'http://localhost:8080/media/harbour-lights.mp3', 'duration': 215,"
                + " 'images': {'promo': {'original_url': 'http://localhost:8080/images/harbour.png'}, 'thumbnail': {'original_url': 'http://localhost:8080/images/harbour.png'}}}}").getAsJsonObject());
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayerService.class),
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        Activity feed = FeedJobsTest.openNews();
        RecyclerView list = waitFor(() -> feed.findViewById(android.R.id.list));
        AppUnderTest.clickText(AppUnderTest.rowShowing(list, 1, "Harbour Lights"), "Play now");
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(player instanceof AdvanceAudioPlayerActivity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the player's wait before it starts
        waitFor(() -> service.getMediaPlayer() != null && service.getMediaPlayer().isPlaying() ? true : null);

        AppUnderTest.controllerOf(feed).pause();
        player.onBackPressed();
        AppUnderTest.controllerOf(feed).resume();
        waitFor(() -> { // scrolled to the end, then back to the song's card
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppUnderTest.shownTexts(list).contains("Tour poster") ? true : null;
        });
        View card = AppUnderTest.rowShowing(list, 1, "Harbour Lights");
        assertTrue(service.getMediaPlayer().isPlaying());
        AppUnderTest.click(clickable(card.findViewById(R.id.ivAudioPlayerState))); // the card's picture, its Play
        assertTrue(AppUnderTest.start(AppUnderTest.nextStartedScreen()) instanceof AdvanceAudioPlayerActivity);
    }

    /** The player's Like (the video player's: the audio player has none), on a card with no discussion yet, makes it and stores the like there. */
    @Test
    public void likeInThePlayer() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Rehearsal")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        AppUnderTest.click(player.findViewById(R.id.ivLike));
        JsonArray votes = waitFor(() -> {
            for (JsonElement item : server.handler(ChatPublishHandler.class).items("groups")) {
                JsonObject group = item.getAsJsonObject();
                if (group.has("alt_id") && group.get("alt_id").getAsString().equals("102") && group.has("votes") && group.getAsJsonArray("votes").size() > 0) return group.getAsJsonArray("votes");
            }
            return null;
        });
        assertEquals(ADA, votes.get(0).getAsJsonObject().get("user").getAsString());
    }

    /**
     * A song found by the search goes to a new playlist (a blank name is refused, then a name and a description),
     * another song to that playlist, which the playlists tab then lists with both songs; the playlist's edit renames it
     * with its Update button (the user's playlists are kept on the device, in the app's database).
     */
    @Test
    public void playlists() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Albums")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View screen = player.getWindow().getDecorView();
        search(player, "harbour");
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(screen, AppUtils.getSongPluralName(player))))));

        AppUnderTest.click(waitFor(() -> playlistOption(screen, "Harbour Lights", R.id.newPlaylist)));
        Activity create = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        AppUnderTest.click(create.findViewById(R.id.tvDone));
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying(create.getString(R.string.playlist_name_msg))), create.getString(R.string.button_ok));
        ((EditText) create.findViewById(R.id.etAddPlaylistName)).setText("Night drive");
        ((EditText) create.findViewById(R.id.etAddDescription)).setText("For the coast road");
        AppUnderTest.click(create.findViewById(R.id.tvDone));
        String added = String.format(create.getString(R.string.song_successfully_added), AppUtils.getSongDynamicName(create));
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying(added)), create.getString(R.string.button_ok));
        assertTrue(create.isFinishing());

        AppUnderTest.click(waitFor(() -> playlistOption(screen, "Morning Harbour", R.id.existingPlaylist)));
        Activity pick = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(pick.getWindow().getDecorView(), "Night drive")))));
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying(String.format(pick.getString(R.string.song_successfully_added),
                AppUtils.getSongDynamicName(pick)))), pick.getString(R.string.button_ok));
        assertTrue(pick.isFinishing());

        player.onBackPressed(); // the search closed, back to the tabs
        AppUnderTest.click(waitFor(() -> tab(player, player.getString(R.string.playlist_tab))));
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(screen, "Night drive")))));
        waitFor(() -> shown(withText(screen, "Harbour Lights")));
        waitFor(() -> shown(withText(screen, "Morning Harbour")));

        AppUnderTest.click(waitFor(() -> shownById(screen, R.id.tvEdit)));
        Activity edit = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        EditText name = (EditText) waitFor(() -> shownById(edit.getWindow().getDecorView(), R.id.etAddPlaylistName));
        assertEquals("Night drive", name.getText().toString());
        name.setText("Coast road");
        AppUnderTest.clickText(edit.getWindow().getDecorView(), "Update");
        assertTrue(edit.isFinishing());
        assertEquals("Coast road", AppDelegate.getDataContext().getListOfPlaylist().get(0).getName());
    }

    /**
     * The playlists tab shows the client's suggested playlists that the server has, from its next page too when few of
     * the first page's are on; one opens with its songs.
     */
    @Test
    public void suggestedPlaylists() throws Exception {
        java.lang.reflect.Field data = com.obvomex.server.StandInHandler.class.getDeclaredField("data"); // the stand-in's media
        data.setAccessible(true);
        JsonArray playlists = ((JsonObject) data.get(server.handler(com.obvomex.server.MediaHandler.class))).getAsJsonArray("playlists");
        for (int i = 0; i < 10; i++) { // nine that ended, then one on, the last two on the second page
            JsonObject playlist = playlists.get(1).getAsJsonObject().deepCopy();
            playlist.addProperty("_id", 320 + i);
            playlist.getAsJsonObject("content").addProperty("title", i < 9 ? "Ended" : "Ferry Nights");
            if (i < 9) playlist.addProperty("end_date", "2020-01-01T00:00:00");
            playlists.add(playlist);
        }
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Albums")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View screen = player.getWindow().getDecorView();
        AppUnderTest.click(waitFor(() -> tab(player, player.getString(R.string.playlist_tab))));
        waitFor(() -> shown(withText(screen, "Harbour Classics")));
        waitFor(() -> shown(withText(screen, "Summit Favourites")));
        waitFor(() -> shown(withText(screen, "Ferry Nights")));
        assertEquals(null, shown(player.findViewById(R.id.tvSuggestedEmpty))); // not "No playlists available"
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(screen, "Harbour Classics")))));
        waitFor(() -> shown(withText(screen, "Harbour Lights"))); // its songs, from two albums
        waitFor(() -> shown(withText(screen, "Morning Harbour")));
    }

    /**
     * The home menu's Spotify mixes sign in to Spotify (its authorization page in the browser, whose redirect the
     * app's manifest hands back to the login screen), store the token and open the playlists, each read from Spotify's
     * Web API with its track count; a playlist tapped connects to the Spotify app to play it, whose remote control can't
     * be reached here, and the playlists screen says so.
     */
    @Test
    @Config(qualifiers = "h1200dp") // a tall phone: the menu's last shortcut on screen
    public void spotifyPlaylists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo spotify = new PackageInfo();
        spotify.packageName = "com.spotify.music";
        shadowOf(app.getPackageManager()).installPackage(spotify); // the Spotify app on the device
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.click(waitFor(() -> home.getHomeButtion().isShown() ? home.getHomeButtion() : null));
        View menu = AppUnderTest.start(AppUnderTest.nextStartedScreen()).getWindow().getDecorView();
        AppUnderTest.clickText(menu, waitFor(() -> AppUnderTest.shownTexts(menu).contains("Tour mixes") ? "Tour mixes" : null));
        Intent login = AppUnderTest.nextStartedScreen();
        Activity loginScreen = AppUnderTest.start(login);
        Uri authorize = AppUnderTest.nextStartedActivity().getData();
        assertEquals("accounts.spotify.com", authorize.getHost());

        // the browser: the user signs in and allows, and the page redirects to the app's redirect URI with the token
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(authorize.getQueryParameter("redirect_uri")
                + "#access_token=BQ-ada-token&token_type=Bearer&expires_in=3600")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        AppUnderTest.controllerOf(loginScreen).newIntent(redirect);
        assertTrue(loginScreen.isFinishing());
        shadowOf(home).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());
        assertEquals("BQ-ada-token", SpotifyPref.getInstance(app).getAccessToken());

        Activity playlists = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View screen = playlists.getWindow().getDecorView();
        waitFor(() -> shown(withText(screen, "3 tracks")));
        waitFor(() -> shown(withText(screen, "1 track")));
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(screen, "Harbour After Hours")))));
        Context shownOn = waitFor(() -> AppUnderTest.dialogSaying("Spotify App Remote is not available in this build.")).getContext();
        while (!(shownOn instanceof Activity)) shownOn = ((ContextWrapper) shownOn).getBaseContext();
        assertEquals(playlists, shownOn);
    }

    /** The home's Albums button touched, with storage allowed (up to Android 12: Android 13 and later never grant it to the app); the player it starts. */
    private static Activity albumsWithStorage(Application app) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Albums")));
        return AppUnderTest.start(AppUnderTest.nextStartedScreen());
    }

    /**
     * An album's download-all past the download queue's limit (60 songs) says so, and queues none.
     */
    @Test
    public void downloadLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity player = albumsWithStorage(app);
        View screen = player.getWindow().getDecorView();
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(onScreen(player.findViewById(R.id.aap_viewpager)), "Encores")))));
        waitFor(() -> shown(withText(screen, "Encore 2")));
        AppUnderTest.touch(waitFor(() -> withWord(screen, "Download all")));
        waitFor(() -> AppUnderTest.dialogSaying(player.getString(R.string.message_downloaD_limit_exceed)));
        assertEquals(0, AudioPlayerInterface.getInstance(app).getDownlodingQueueSize());
    }

    /**
     * A song found by the search downloaded from its options, then an album's download-all (the prompt gives its size):
     * each file lands in the app's audio folder with its song stored as downloaded, and the player's downloads tab lists
     * the three songs.
     */
    @Test
    public void downloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity player = albumsWithStorage(app);
        View screen = player.getWindow().getDecorView();
        search(player, "morning");
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(screen, AppUtils.getSongPluralName(player))))));
        AppUnderTest.click(waitFor(() -> playlistOption(screen, "Morning Harbour", R.id.downloads)));
        waitFor(() -> downloaded(app).contains("403") ? true : null);
        player.onBackPressed(); // the search closed, back to the tabs
        AppUnderTest.click(waitFor(() -> tab(player, AppUtils.getAlbumPluralDynamicName(player))));
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(onScreen(player.findViewById(R.id.aap_viewpager)), "Harbour Nights")))));
        waitFor(() -> shown(withText(screen, "Low Tide")));
        AppUnderTest.touch(waitFor(() -> withWord(screen, "Download all")));
        Dialog prompt = waitFor(() -> AppUnderTest.dialogSaying(player.getString(R.string.text_continue)));
        assertEquals("Songs open to you will be downloaded for offline listening. Become a VIP member to download more Songs."
                + " Download size: 16 KB.", // the album's two files of 8 KB
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        AppUnderTest.tap(prompt, player.getString(R.string.text_continue));
        assertEquals("401 402 403", waitFor(() -> downloaded(app).size() == 3 ? String.join(" ", downloaded(app)) : null));

        AppUnderTest.click(waitFor(() -> tab(player, player.getString(R.string.ac_downloads_title))));
        FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) player).getSupportFragmentManager();
        for (String song : new String[]{"Harbour Lights", "Low Tide", "Morning Harbour"}) {
            waitFor(() -> shown(withText(downloadsTab(fragments), song)));
        }
    }

    /** The view of the shown downloads screen among the fragments, if there is one. */
    private static View downloadsTab(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof AudioPlayerReadOnlyFragment && fragment.isVisible() && fragment.getArguments().getInt("ScreenType")
                    == AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE.ordinal()) return fragment.getView();
            View inside = downloadsTab(fragment.getChildFragmentManager());
            if (inside != null) return inside;
        }
        return null;
    }

    /** The ids of the songs stored as downloaded whose file (the stand-in's 8 KB) is in the app's audio folder, sorted. */
    private static List<String> downloaded(Context context) {
        List<String> ids = new ArrayList<>();
        for (com.obvomex.ObvoMex.dao.Song song : AppDelegate.getDataContext().getDownloadedSongList()) {
            java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                    context.getString(R.string.file_name_for_audio_download) + song.getSongId() + ".mp3");
            if (file.length() == 8192) ids.add(song.getSongId());
        }
        ids.sort(null);
        return ids;
    }

    /** The screen drawn for a second, a frame at a time, as the display does: the drawer's slide runs. */
    private static void drawFrames(View screen) {
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.draw(new Canvas(frame));
        }
    }

    /** The first shown view of that id in the view. */
    private static View shownById(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownById(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The option (new or existing playlist) of the add-to-playlist dialog that the song's more-options button opens. */
    private static View playlistOption(View screen, String song, int option) {
        View row = shown(withText(screen, song));
        while (row != null && withWord(row, "Menu") == null) row = (View) row.getParent();
        if (row == null) return null;
        AppUnderTest.click(withWord(row, "Menu"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : shown(dialog.findViewById(option));
    }

    /** The search button of the player's toolbar, the text typed and sent with the keyboard's search key. */
    private static void search(Activity player, String text) throws InterruptedException {
        View button = player.findViewById(R.id.search);
        if (!(button instanceof SearchView)) AppUnderTest.click(button);
        SearchView field = waitFor(() -> searchView(player.getWindow().getDecorView()));
        EditText typed = field.findViewById(androidx.appcompat.R.id.search_src_text);
        typed.setText(text);
        typed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchView searchView(View view) {
        if (view instanceof SearchView && view.isShown()) return (SearchView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The player's search screen, if it is shown. */
    private static AapSearchParentFragment searchScreen(Activity player) {
        for (Fragment fragment : ((FragmentActivity) player).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AapSearchParentFragment && fragment.isVisible()) return (AapSearchParentFragment) fragment;
        }
        return null;
    }

    /** The view of the search's tab (0: albums, 1: songs), if it has one. */
    private static View searchTab(Activity player, int tab) {
        Fragment page = searchScreen(player) == null ? null : searchScreen(player).hashMap.get("" + tab);
        return page == null ? null : page.getView();
    }

    /** The player's tab of that title, if its tabs are shown. */
    private static View tab(Activity player, String title) {
        TabLayout tabs = player.findViewById(R.id.tab_layout);
        for (int i = 0; tabs != null && tabs.isShown() && i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) return tabs.getTabAt(i).view;
        }
        return null;
    }

    /** The view of the albums tab that the pager has selected. */
    private static View onScreen(ViewPager pager) {
        if (pager == null) return null;
        Fragment tabs = FragmentManager.findFragment(pager);
        Fragment page = ((AapAlbumParentFragment) tabs).hashMap.get("" + pager.getCurrentItem());
        return page == null ? null : page.getView();
    }

    /** The album titles in the page, in their order. */
    private static List<String> titles(View page) {
        List<String> titles = new ArrayList<>();
        for (String text : page == null ? new String[0] : AppUnderTest.shownTexts(page).split("\n")) {
            if (text.equals("Aurora Sessions") || text.equals("Harbour Nights") || text.equals("Summit Demos")) titles.add(text);
        }
        return titles;
    }

    /** The shown picture that carries the word (its contentDescription). */
    private static View withWord(View view, String word) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        view.findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View each : found) if (each.isShown()) return each;
        return null;
    }

    private static View shown(View view) {
        return view != null && view.isShown() ? view : null;
    }

    /** The view or its nearest ancestor that acts on a click. */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }
}
