package com.obvomex.ObvoMex.media;

import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivity;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.ui.activity.TransparentActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.activity.WebViewActivity;
import com.obvomex.ObvoMex.ui.activity.WhoWatchedActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvomex.server.CommerceHandler;
import com.obvomex.server.HomeFeedHandler;
import com.obvomex.server.MediaHandler;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The video jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class VideoJobsTest extends ServerStandInTest {

    /**
     * The home's video card opens the player, which plays the card's URL, shows its title and topic (clear of the
     * controls' time row), lists related videos and awards the watch coins; full screen, its Like, Comment, Share and
     * Favourite read on their bar; Back leaves no wait dialog over the home. No thread dies of an uncaught exception.
     */
    @Test
    public void playAVideo() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>(); // the host's part: on Android any thread's uncaught exception ends the app
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        double score = server.user(ADA).get("score").getAsDouble();
        waitFor(() -> home.getHomeButtion() != null && home.getHomeButtion().isShown() ? true : null); // the featured feeds are in, with the main feed's theme that the player's related list matches
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Rehearsal")));

        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(player instanceof AdvancedVideoPlayerActivity);
        assertEquals("Rehearsal cut", ((TextView) player.findViewById(R.id.meta_data_title)).getText().toString());
        assertEquals("News", ((TextView) player.findViewById(R.id.meta_data_feed_topic)).getText().toString());
        for (int id : new int[]{R.id.meta_data_title, R.id.meta_data_feed_topic, R.id.ivLike, R.id.ivComment, R.id.ivCardActionMenu, R.id.ivFavorite}) {
            assertTrue(AppUnderTest.contrastOfWord(player.findViewById(id)) >= 3); // the title and topic on the player, Like... on their bar
        }
        PlayerView video = player.findViewById(R.id.player_view);
        assertEquals("http://localhost:8080/media/rehearsal.mp4",
                waitFor(() -> video.getPlayer() == null || video.getPlayer().getCurrentMediaItem() == null ? null
                        : video.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString()));
        View topic = player.findViewById(R.id.meta_data_feed_topic), times = player.findViewById(R.id.time);
        waitFor(() -> topic.isShown() && times.isShown() ? true : null); // the controls show
        int[] topicAt = new int[2], timesAt = new int[2];
        topic.getLocationOnScreen(topicAt);
        times.getLocationOnScreen(timesAt);
        assertTrue(topicAt[1] + topic.getHeight() <= timesAt[1] || timesAt[1] + times.getHeight() <= topicAt[1]); // the topic clear of the time row
        ListView related = player.findViewById(R.id.avp_video_list);
        waitFor(() -> relatedRow(related, "Soundcheck"));
        // the client's watch_video reward (5), stored by the server
        assertEquals(score + 5, waitFor(() -> server.user(ADA).get("score").getAsDouble() > score ? server.user(ADA).get("score").getAsDouble() : null), 0);

        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE; // the user turns the phone: the video full screen
        Activity fullScreen = AppUnderTest.controllerOf(player).configurationChange(landscape).visible().get();
        for (int id : new int[]{R.id.iv_metadata_Like, R.id.iv_metadata_Comment, R.id.iv_meta_data_CardActionMenu, R.id.iv_metadata_ivFavorite}) {
            View word = waitFor(() -> fullScreen.findViewById(id).isShown() ? fullScreen.findViewById(id) : null);
            assertTrue(AppUnderTest.contrastOfWord(word) >= 3); // the overlay's Like, Comment, Share and Favourite on their bar
        }
        fullScreen.onBackPressed(); // Back turns the player upright, Back again closes it
        fullScreen.onBackPressed();
        assertTrue(fullScreen.isFinishing());
        assertEquals(null, AppUnderTest.dialogSaying(home.getString(R.string.dialog_msg_wait))); // no "Please wait…" left over the home
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("[]", uncaught.toString()); // the app was not ended
    }

    /** The home's Shows button lists the series; one without seasons says so, another lists its seasons and a season plays; Movies lists the movies and one plays. */
    @Test
    public void browseShows() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Shows")));
        Activity shows = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View screen = shows.getWindow().getDecorView();
        AppUnderTest.clickText(waitFor(() -> AppUnderTest.shownTexts(screen).contains("Harbour Tales") ? screen : null), "Summit Stories");
        waitFor(() -> AppUnderTest.shownTexts(screen).contains("There are no Season available in your area.") ? screen : null);
        AppUnderTest.clickText(screen, "Back");
        AppUnderTest.clickText(waitFor(() -> AppUnderTest.shownTexts(screen).contains("Harbour Tales") ? screen : null), "Harbour Tales");
        AppUnderTest.clickText(waitFor(() -> AppUnderTest.shownTexts(screen).contains("Season 1") ? screen : null), "Season 2");
        assertEquals("http://localhost:8080/media/harbour-tales-2.mp4", playedUrl(AppUnderTest.start(AppUnderTest.nextStartedScreen())));

        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Movies")));
        Activity movies = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View movieList = movies.findViewById(R.id.movies_series_recycler_view);
        AppUnderTest.clickText(waitFor(() -> AppUnderTest.shownTexts(movieList).contains("First light") ? movieList : null), "Night crossing");
        assertEquals("http://localhost:8080/media/night-crossing.mp4", playedUrl(AppUnderTest.start(AppUnderTest.nextStartedScreen())));
    }

    /**
     * In the Tour Diary feed, the movie card's viewers row (once its discussion is open) shows who watched it:
     * the server's first page of ten (each with their level), the eleventh when the list is scrolled to its end.
     */
    @Test
    public void whoWatched() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.click(waitFor(() -> home.getHomeButtion() != null && home.getHomeButtion().isShown() ? home.getHomeButtion() : null));
        View menu = AppUnderTest.start(AppUnderTest.nextStartedScreen()).getWindow().getDecorView();
        AppUnderTest.clickText(waitFor(() -> AppUnderTest.shownTexts(menu).contains("Tour Diary") ? menu : null), "Tour Diary");
        Activity feed = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View card = waitFor(() -> feedRow(feed, "Night crossing"));
        AppUnderTest.click(card.findViewById(R.id.ivComment));
        assertEquals(DiscussionActivity.class.getName(), AppUnderTest.nextStartedScreen().getComponent().getClassName());
        assertEquals("11", ((TextView) card.findViewById(R.id.tvCount)).getText().toString());
        AppUnderTest.click(card.findViewById(R.id.layout_who_view));

        Activity viewers = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(viewers instanceof WhoWatchedActivity);
        RecyclerView list = viewers.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && AppUnderTest.shownTexts(list).contains("Bea") ? list : null);
        assertEquals("fan", ((TextView) AppUnderTest.rowShowing(list, 0, "Bea").findViewById(R.id.tv_level)).getText().toString()); // Bea isn't VIP: her level whole
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 11 ? list : null);
        waitFor(() -> { // the page is added on the request's thread before the list is told: scrolled down until it shows
            list.scrollBy(0, 100_000);
            return AppUnderTest.shownTexts(list).contains("Lou") ? list : null;
        });
    }

    /**
     * With the admin's manual ads on, the session's start fetches the ad settings and the two ads and stores
     * them; the news feed, asked for once, shows them after every third card, reporting their impressions once, and a
     * tap on an ad reports the click and opens it. Opened again after Back, the feed shows each ad once.
     */
    @Test
    public void adsInTheFeed() throws Exception {
        server.handler(MediaHandler.class).setAdsEnabled(true);
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        waitFor(() -> AppDelegate.getDataContext().getManualAds(0, 10).size() == 2 ? true : null); // stored
        waitFor(() -> home.getHomeButtion() != null && home.getHomeButtion().isShown() ? true : null);
        Activity feed = openNews(home);
        RecyclerView list = feed.findViewById(android.R.id.list);
        JsonArray reported = server.handler(MediaHandler.class).adAnalytics();
        waitFor(() -> reported.toString().contains("{\"action\":\"impression\",\"advertisement_ids\":[\"901\",\"902\"]}") ? true : null);

        View ad = AppUnderTest.rowShowing(list, 4, "Harbour Ferries: weekend passes");
        AppUnderTest.click(ad.findViewById(R.id.articleLayout));
        Intent article = AppUnderTest.nextStartedScreen();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://ferries.example.org/weekend-pass", article.getBundleExtra("extra_bundle").getString("key_url"));
        waitFor(() -> reported.toString().contains("{\"action\":\"interaction\",\"advertisement_ids\":[\"901\"]}") ? true : null);
        assertEquals(1, server.handler(HomeFeedHandler.class).feedPagesAsked.get()); // the feed's first page, asked for once
        assertEquals(1, waitFor(() -> reported.toString()).split("impression").length - 1); // each ad's impression reported once
        feed.onBackPressed();
        AppUnderTest.controllerOf(home).pause().resume();
        openNews(home); // opened again, each ad once
        android.webkit.WebView page = AppUnderTest.start(article).findViewById(R.id.webview); // the advertiser's site gets no access token
        assertEquals("{}", waitFor(() -> shadowOf(page).getLastLoadedUrl() != null ? shadowOf(page).getLastAdditionalHttpHeaders().toString() : null));
    }

    /** The client showing videos with their metadata, a manual video ad in the news feed shows so too, its title on it. */
    @Test
    public void aVideoAdInTheFeedWithMetadata() throws Exception {
        server.client(42).addProperty("video_metadata_overlay", true); // the admin's choices
        server.handler(MediaHandler.class).setAdsEnabled(true);
        JsonObject cola = server.handler(MediaHandler.class).ads().get(1).getAsJsonObject();
        cola.addProperty("type", "videoadvertisement");
        cola.getAsJsonObject("content").addProperty("url", "http://localhost:8080/media/rehearsal.mp4");
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        waitFor(() -> AppDelegate.getDataContext().getManualAds(0, 10).size() == 2 ? true : null); // stored
        waitFor(() -> home.getHomeButtion() != null && home.getHomeButtion().isShown() ? true : null);
        Activity feed = openNews(home);
        View ad = AppUnderTest.rowShowing(feed.findViewById(android.R.id.list), 8, "Summit Cola");
        assertTrue(ad.findViewById(R.id.meta_data_title).isShown());
    }

    /** The news feed opened from the home's button, once its list shows each ad once after every third card. */
    private static Activity openNews(HomeActivity home) throws Exception {
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "News")));
        Activity feed = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        RecyclerView list = waitFor(() -> feed.findViewById(android.R.id.list));
        NewsFeedAdapterFeed cards = waitFor(() -> list.getAdapter() instanceof NewsFeedAdapterFeed && ((NewsFeedAdapterFeed) list.getAdapter()).getAllItems().size() > 8
                ? (NewsFeedAdapterFeed) list.getAdapter() : null);
        StringBuilder types = new StringBuilder();
        for (Object item : cards.getAllItems()) types.append(((NewsFeedItem) item).isAdCard() ? "ad " : "card ");
        assertTrue(types.toString(), types.toString().startsWith("card card card card ad card card card ad card ") && types.toString().split("ad ", -1).length == 3);
        return feed;
    }

    /**
     * With a Cast TV on the network, the player's cast button lists it; chosen, the TV gets the card's stream and
     * the player says it plays there; back on the home screen, the cast minibar shows the video and the TV.
     */
    @Test
    public void castToATv() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        waitFor(() -> home.getHomeButtion() != null && home.getHomeButtion().isShown() ? true : null);
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Rehearsal")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        MediaRouter.getInstance(player).addProvider(new TvsOnTheNetwork(player,
                CastMediaControlIntent.categoryForCast(player.getString(R.string.chromecast_app_id)), "Kitchen TV", "Living room TV"));

        View cast = player.findViewById(R.id.media_route_button);
        AppUnderTest.click(waitFor(() -> cast.isShown() ? cast : null));
        Dialog chooser = waitFor(() -> AppUnderTest.dialogSaying("Living room TV"));
        ListView devices = chooser.findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        assertEquals(2, devices.getCount());
        tapRow(devices, withText(devices, "Living room TV"));

        SessionManager sessions = CastContext.getSharedInstance(player).getSessionManager();
        RemoteMediaClient tv = waitFor(() -> sessions.getCurrentCastSession() == null ? null : sessions.getCurrentCastSession().getRemoteMediaClient());
        assertEquals("http://localhost:8080/media/rehearsal.mp4", waitFor(() -> tv.isPlaying() ? tv.getMediaInfo().getContentId() : null));
        TextView status = player.findViewById(R.id.tvCastStatus);
        assertEquals(player.getString(R.string.playing_on) + " Living room TV", status.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second of it on the TV, which the app polls every 500 ms
        player.onBackPressed();
        AppUnderTest.controllerOf(home).pause().resume();
        View minibar = home.findViewById(R.id.llMinibar);
        assertTrue(minibar.isShown());
        assertEquals("Rehearsal cut\nLiving room TV\n", AppUnderTest.shownTexts(minibar));
    }

    /** While the card plays on the TV, whose stream length isn't known yet, the user drags the player's seek bar: the TV plays on. */
    @Test
    public void seekOnTheTv() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        waitFor(() -> home.getHomeButtion() != null && home.getHomeButtion().isShown() ? true : null);
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Rehearsal")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        MediaRouter.getInstance(player).addProvider(new TvsOnTheNetwork(player,
                CastMediaControlIntent.categoryForCast(player.getString(R.string.chromecast_app_id)), "Living room TV"));
        View cast = player.findViewById(R.id.media_route_button);
        AppUnderTest.click(waitFor(() -> cast.isShown() ? cast : null));
        ListView devices = waitFor(() -> AppUnderTest.dialogSaying("Living room TV")).findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        tapRow(devices, withText(devices, "Living room TV"));
        SessionManager sessions = CastContext.getSharedInstance(player).getSessionManager();
        RemoteMediaClient tv = waitFor(() -> sessions.getCurrentCastSession() == null ? null : sessions.getCurrentCastSession().getRemoteMediaClient());
        waitFor(() -> tv.isPlaying() ? true : null);

        SeekBar bar = waitFor(() -> {
            View seek = player.findViewById(R.id.mediacontroller_progress);
            if (seek == null || !seek.isShown()) AppUnderTest.touch(player.findViewById(R.id.player_view)); // the controls come up on a touch
            return seek != null && seek.isShown() ? (SeekBar) seek : null;
        });
        SeekBar.OnSeekBarChangeListener finger = shadowOf(bar).getOnSeekBarChangeListener();
        finger.onStartTrackingTouch(bar);
        bar.setProgress(500);
        finger.onProgressChanged(bar, 500, true);
        finger.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://localhost:8080/media/rehearsal.mp4", tv.isPlaying() ? tv.getMediaInfo().getContentId() : null);
    }

    /** The host's part: Play services' discovery on the phone finds Cast TVs and publishes their routes for the receiver application. */
    private static final class TvsOnTheNetwork extends MediaRouteProvider {
        TvsOnTheNetwork(Context context, String receiverCategory, String... names) {
            super(context);
            IntentFilter receiver = new IntentFilter();
            receiver.addCategory(receiverCategory);
            MediaRouteProviderDescriptor.Builder routes = new MediaRouteProviderDescriptor.Builder();
            for (String name : names) {
                routes.addRoute(new MediaRouteDescriptor.Builder(name, name).addControlFilter(receiver)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE).build());
            }
            setDescriptor(routes.build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
            };
        }
    }

    /** The feed's row (a card) showing the text, or null. */
    static View feedRow(Activity feed, String text) {
        View found = withText(feed.getWindow().getDecorView(), text);
        while (found != null && !(found.getParent() instanceof AdapterView)) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        return found != null && found.isShown() ? found : null;
    }

    /**
     * The related Soundcheck video's Shop tab lists its two products; the hoodie opens its sizes, M goes to the
     * cart, which the server stores and the badge counts.
     */
    @Test
    public void shopFromAVideo() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        ListView products = soundchecksProducts(home);
        View hoodie = waitFor(() -> products.isShown() && products.getCount() == 2 ? withText(products, "Summit hoodie") : null);
        assertEquals("Tour poster", ((NewsFeedItem) products.getItemAtPosition(1)).getContent().getTitle());
        tapRow(products, hoodie);

        Activity product = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(product instanceof VideoShoppingActivity);
        View screen = product.getWindow().getDecorView();
        TextView addToCart = waitFor(() -> {
            TextView button = product.findViewById(R.id.tvAddToCart);
            return button != null && button.isShown() && button.isEnabled() && AppUnderTest.shownTexts(screen).contains("\nM\n") ? button : null;
        });
        int cartBefore = server.handler(CommerceHandler.class).cartItems(ADA).size();
        AppUnderTest.clickText(screen, "M");
        AppUnderTest.click(addToCart);
        waitFor(() -> product.getString(R.string.added_to_cart, "Cart").equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        JsonArray cart = server.handler(CommerceHandler.class).cartItems(ADA);
        assertEquals(cartBefore + 1, cart.size());
        int units = 0;
        boolean hoodieM = false;
        for (com.google.gson.JsonElement item : cart) {
            units += item.getAsJsonObject().get("quantity").getAsInt();
            hoodieM |= item.getAsJsonObject().getAsJsonObject("merchandise").get("variant_combination_id").getAsInt() == 2011;
        }
        assertTrue(hoodieM);
        assertEquals(String.valueOf(units), ((TextView) product.findViewById(R.id.notification_count)).getText().toString());
    }

    /**
     * The admin's Shop tab without a label of its own, and the related Soundcheck's products shown at set
     * times only: the player opens and plays Soundcheck, its Shop tab shown.
     */
    @Test
    public void shopFromAVideoAtSetTimes() throws Exception {
        server.client(42).getAsJsonObject("video_shopping").remove("video_shopping_label"); // the admin's choice
        JsonObject soundcheck = server.handler(HomeFeedHandler.class).card("103");
        soundcheck.add("custom_time_video_merchandise", soundcheck.remove("start_to_end_video_merchandise"));
        for (com.google.gson.JsonElement product : soundcheck.getAsJsonObject("custom_time_video_merchandise").getAsJsonArray("cards")) {
            product.getAsJsonObject().addProperty("start_time_sec", 10); // from 0:10 to 1:00
            product.getAsJsonObject().addProperty("end_time_min", 1);
        }
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        waitFor(() -> home.getHomeButtion() != null && home.getHomeButtion().isShown() ? true : null);
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Rehearsal")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        ListView related = player.findViewById(R.id.avp_video_list);
        tapRow(related, waitFor(() -> relatedRow(related, "Soundcheck")));
        View shop = player.findViewById(R.id.videoShoppingBtn);
        waitFor(() -> shop.isShown() ? shop : null);
        assertEquals("http://localhost:8080/media/soundcheck.mp4", playedUrl(player));
    }

    /** A video's product without pictures is listed with the others, its title and price shown. */
    @Test
    public void shopFromAVideoWithAProductWithoutPictures() throws Exception {
        JsonObject poster = server.handler(HomeFeedHandler.class).card("103").getAsJsonObject("start_to_end_video_merchandise").getAsJsonArray("cards").get(1).getAsJsonObject();
        poster.getAsJsonObject("content").remove("images"); // the admin's product
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        ListView products = soundchecksProducts(home);
        View row = waitFor(() -> { // scrolled to it, as a user does
            if (!products.isShown() || products.getCount() != 2) return null;
            products.setSelection(1);
            return withText(products, "Tour poster");
        });
        while (row.getParent() != products) row = (View) row.getParent();
        assertTrue(withText(row, "$15.00") != null);
    }

    /** A guest's tap on a video's product lays the sign-in over the player, and nothing reaches the cart. */
    @Test
    public void shopFromAVideoAsAGuest() throws Exception {
        AppUnderTest.createContentProviders();
        Activity splash = AppUnderTest.launchToSplash();
        AppUnderTest.click(waitFor(() -> splash.findViewById(R.id.tvGuestSignIn)));
        Activity home = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        while (!(home instanceof HomeActivity)) home = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        HomeActivity guestHome = (HomeActivity) home;
        ListView products = soundchecksProducts(guestHome);
        tapRow(products, waitFor(() -> products.isShown() && products.getCount() == 2 ? withText(products, "Summit hoodie") : null));
        Intent signIn = AppUnderTest.nextStartedScreen();
        assertEquals(TransparentActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("SplashContainerFragmentGuestSignIn", false));
    }

    /** From the home, once its featured feeds are in: the Rehearsal button's player, its related Soundcheck, and that video's Shop tab. */
    private static ListView soundchecksProducts(HomeActivity home) throws Exception {
        waitFor(() -> home.getHomeButtion() != null && home.getHomeButtion().isShown() ? true : null);
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Rehearsal")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        ListView related = player.findViewById(R.id.avp_video_list);
        tapRow(related, waitFor(() -> relatedRow(related, "Soundcheck")));
        View shop = player.findViewById(R.id.videoShoppingBtn);
        AppUnderTest.click(waitFor(() -> shop.isShown() ? shop : null));
        return player.findViewById(R.id.avp_video_shopping_list);
    }

    /** The related video of that title, scrolled to as a user does (the list shows one row at a time here), or null. */
    private static View relatedRow(ListView related, String title) {
        for (int i = 0; related.isShown() && i < related.getCount(); i++) {
            Object item = related.getItemAtPosition(i);
            if (item instanceof NewsFeedItem && title.equals(((NewsFeedItem) item).getContent().getTitle())) {
                related.setSelection(i);
                return withText(related, title);
            }
        }
        return null;
    }

    /** A finger's tap on the row of the list that holds the view. */
    static void tapRow(ListView list, View inRow) {
        View row = inRow;
        while (row.getParent() != list) row = (View) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The URL that the video player's ExoPlayer plays, waited for. */
    private static String playedUrl(Activity player) throws InterruptedException {
        assertTrue(player instanceof AdvancedVideoPlayerActivity);
        PlayerView video = player.findViewById(R.id.player_view);
        return waitFor(() -> video.getPlayer() == null || video.getPlayer().getCurrentMediaItem() == null ? null
                : video.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    /** The view under the root showing the text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A home CTA button's cell, by its title. */
    static View ctaButton(Activity home, String title) {
        AdapterView<?> grid = home.findViewById(R.id.grid_view_category);
        for (int i = 0; grid != null && grid.isShown() && i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tvCategoryName);
            if (name != null && title.contentEquals(name.getText())) return grid.getChildAt(i);
        }
        return null;
    }
}
