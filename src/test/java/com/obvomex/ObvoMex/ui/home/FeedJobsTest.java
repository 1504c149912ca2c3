package com.obvomex.ObvoMex.ui.home;

import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.WebViewActivity;
import com.obvomex.ObvoMex.ui.activity.WebViewWithCardUIActivity;
import com.obvomex.ObvoMex.ui.fragment.people.PeopleJobsTest;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.server.ChatPublishHandler;
import com.obvomex.server.HomeFeedHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

/** The news feed and its cards, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class FeedJobsTest extends ServerStandInTest {

    /**
     * The home's News button opens the feed: a tab per feed filter, the CTA strip, the cards from the server;
     * scrolled to the end, the next page. Opened again, while its first page is on its way, the skeleton, grey.
     */
    @Test
    public void browseTheNewsFeed() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        Activity feed = openNews(home);
        View screen = feed.getWindow().getDecorView();
        String shown = waitFor(() -> shownTexts(screen).contains("Tickets\nVideos\n") ? shownTexts(screen) : null); // the strip
        assertTrue(shown, shown.startsWith("All\nVideos\n"));
        java.util.ArrayList<View> tickets = new java.util.ArrayList<>();
        screen.findViewsWithText(tickets, "Tickets", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(AppUnderTest.contrastOfWord(tickets.get(0)) >= 3); // the strip's button has no picture: on its caption's backing
        assertTrue(shown, shown.contains("Summit line-up announced"));
        RecyclerView list = feed.findViewById(android.R.id.list);
        NewsFeedAdapterFeed cards = (NewsFeedAdapterFeed) list.getAdapter();
        waitFor(() -> { // scrolled to the end until the last card, of the second page, shows
            list.scrollToPosition(cards.getItemCount() - 1);
            return shownTexts(list).contains("Tour poster") ? true : null;
        });
        CountDownLatch page = new CountDownLatch(1); // a slow network: the feed's first page waits
        server.held.put("/v3/client/feeds", page);
        feed.onBackPressed();
        AppUnderTest.controllerOf(home).pause().resume();
        Activity again = openNews(home); // opened again: the home's copy of the first page went to the first opening
        View block = waitFor(() -> PeopleJobsTest.shown(again.<View>findViewById(R.id.view_header))); // the skeleton's first block
        assertEquals(0xFFEEEEEE, ((GradientDrawable) block.getBackground()).getColor().getDefaultColor()); // its blocks grey
        page.countDown();
        waitFor(() -> shownTexts(again.getWindow().getDecorView()).contains("Summit line-up announced") ? true : null);
        assertFalse(block.isShown()); // gone, the page in
    }

    /** A finger's pull down on the feed, once the server has a new card, loads page 1 again, the new card on top. */
    @Test
    public void pullToRefreshTheNewsFeed() throws Exception {
        Activity feed = openNews();
        RecyclerView list = waitFor(() -> feed.findViewById(android.R.id.list));
        waitFor(() -> shownTexts(list).contains("Summit line-up announced") ? true : null); // the first page in: its end would stop the spinner
        server.handler(HomeFeedHandler.class).post(JsonParser.parseString("{'_id': '116', 'type': 'article', 'created_at': '2026-12-14T09:00:00+0000',"
                + " 'content': {'_id': 116, 'title': 'Ferry times added', 'caption': 'Boats every 20 minutes.'}}").getAsJsonObject());
        assertFalse(shownTexts(list).contains("Ferry times added"));
        pullDown(feed);
        String shown = waitFor(() -> shownTexts(list).contains("Ferry times added") ? shownTexts(list) : null);
        assertTrue(shown, shown.startsWith("Tickets\nVideos\nFerry times added\n")); // below the CTA strip, the new card first
    }

    /** A finger's pull down on the news feed's list: the feed loads page 1 again. */
    public static void pullDown(Activity feed) {
        RecyclerView list = feed.findViewById(android.R.id.list);
        SwipeRefreshLayout pull = feed.findViewById(R.id.swipe_container);
        long down = SystemClock.uptimeMillis();
        for (int y = 0; y <= pull.getHeight() / 2; y += 20) { // down at the top, dragged half the screen down, lifted
            int action = y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pull.getWidth() / 2f, 10 + y, 0);
            pull.dispatchTouchEvent(event);
            event.recycle();
        }
        MotionEvent up = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pull.getWidth() / 2f, 10 + pull.getHeight() / 2f, 0);
        pull.dispatchTouchEvent(up);
        up.recycle();
        assertTrue(pull.isRefreshing()); // the drag took: the spinner moves into place
        // its animation's end, which Android's draw pass tells the spinner (Robolectric draws no frames): then the widget calls the feed's listener
        ReflectionHelpers.callInstanceMethod(pull.getChildAt(pull.getChildAt(0) == list ? 1 : 0), "onAnimationEnd");
    }

    /** The toolbar's search asks the server for the feed's cards holding the words; a search without hits says so. */
    @Test
    public void searchTheNewsFeed() throws Exception {
        Activity feed = openNews();
        View screen = feed.getWindow().getDecorView();
        waitFor(() -> shownTexts(screen).contains("Summit line-up announced") ? true : null);
        AppUnderTest.click(waitFor(() -> feed.findViewById(R.id.search)));
        search(feed, "encore vote");
        waitFor(() -> shownTexts(screen).contains("Encore vote") && !shownTexts(screen).contains("Summit line-up announced") ? true : null);
        search(feed, "fireworks");
        TextView none = feed.findViewById(R.id.tvNoContent);
        waitFor(() -> none.isShown() ? true : null);
        assertEquals("No search results \"fireworks\"", none.getText().toString());
    }

    /** The words typed into the toolbar's search box, then the keyboard's search key. */
    private static void search(Activity screen, String words) {
        EditText box = screen.findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The home's Backstage button opens that featured feed: a tab per feed filter, the topic's CTA row, its
     * cards from the server (all of them, not only favourites); the Videos tab shows the topic's video cards.
     * While its first page is on its way, the skeleton.
     */
    @Test
    public void browseAFeaturedFeed() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        AdapterView<?> grid = waitFor(() -> {
            AdapterView<?> view = home.findViewById(R.id.grid_view_category);
            return view != null && view.isShown() && view.getChildCount() > 5 ? view : null;
        });
        waitFor(() -> home.getHomeButtion().isShown() ? true : null); // the featured feeds, which "ft" looks up, are in
        CountDownLatch page = new CountDownLatch(1); // a slow network: the topic's pages wait
        server.held.put("/v3/client/featured_feeds/11/feed", page);
        AppUnderTest.touch(grid.getChildAt(5)); // Backstage
        Activity topic = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(topic instanceof FeaturedFeedActivity);
        ListView cards = waitFor(() -> topic.findViewById(android.R.id.list)); // the first tab's feed, its page asked
        View block = topic.findViewById(R.id.view_header);
        assertTrue(block.isShown()); // the skeleton
        page.countDown();
        View screen = topic.getWindow().getDecorView();
        String shown = waitFor(() -> shownTexts(screen).contains("Crew blog") && shownTexts(screen).contains("Backstage with the crew") ? shownTexts(screen) : null);
        assertTrue(shown, shown.contains("All\nVideos\n"));
        assertFalse(block.isShown()); // gone, the page in
        waitFor(() -> { // scrolled to the end: its last card
            cards.setSelection(cards.getCount() - 1);
            return shownTexts(cards).contains("Encore vote") ? true : null;
        });
        TabLayout.Tab videos = ((TabLayout) topic.findViewById(R.id.tab_layout)).getTabAt(1);
        assertEquals("Videos", String.valueOf(videos.getText()));
        AppUnderTest.click(videos.view);
        String videoCards = waitFor(() -> {
            ListView list = topic.findViewById(android.R.id.list);
            return list != cards && list.isShown() && list.getCount() > list.getHeaderViewsCount() ? shownTexts(list) : null;
        });
        assertTrue(videoCards, videoCards.contains("Soundcheck") && !videoCards.contains("Backstage with the crew"));
    }

    /**
     * Two Facebook posts on top of the Backstage feed, one with its thumbnail, one with only its photo: once their
     * pictures are in, the first shows its thumbnail, the second its photo between two blurred copies.
     */
    @Test
    @Config(qualifiers = "h1200dp") // a tall phone: both posts on screen
    public void browseFacebookPostsInAFeaturedFeed() throws Exception {
        java.lang.reflect.Field data = com.obvomex.server.StandInHandler.class.getDeclaredField("data"); // the editors' posts, in All
        data.setAccessible(true);
        JsonObject feeds = (JsonObject) data.get(server.handler(HomeFeedHandler.class));
        feeds.getAsJsonArray("feed_filters").get(0).getAsJsonObject().getAsJsonArray("card_types").add("socialitem");
        JsonObject topic = feeds.getAsJsonObject("featured_feed_contents").getAsJsonObject("11");
        JsonArray cards = new JsonArray();
        for (String[] post : new String[][]{{"151", "Ferry at dawn", "lights-check"}, {"152", "Crowd at the barriers", ""}}) {
            cards.add(JsonParser.parseString("{'_id': '" + post[0] + "', 'type': 'socialitem', 'created_at': '2026-12-10T09:00:00+0000', 'meta_tags': {},"
                    + " 'content': {'_id': " + post[0] + ", 'title': '" + post[1] + "', 'network': 'facebook', 'images': {"
                    + " 'thumbnail': {'original_url': '" + (post[2].isEmpty() ? "" : "http://localhost:8080/media/photos/" + post[2] + ".jpg") + "'},"
                    + " 'photo': {'original_url': 'http://localhost:8080/media/photos/crowd-barriers.jpg'}}}}"));
        }
        cards.addAll(topic.getAsJsonArray("cards"));
        topic.add("cards", cards);
        ListView list = openBackstage();
        View[] rows = waitFor(() -> { // both pictures in
            View thumbnailed = row(list, "Ferry at dawn"), photo = row(list, "Crowd at the barriers");
            return thumbnailed != null && photo != null && pictured(thumbnailed) && pictured(photo) ? new View[]{thumbnailed, photo} : null;
        });
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.ivImage_thumb).getVisibility());
        assertEquals(View.GONE, rows[0].findViewById(R.id.ivBlurSocial).getVisibility());
        assertEquals(View.VISIBLE, rows[1].findViewById(R.id.ivImage_photo).getVisibility());
        assertEquals(View.VISIBLE, rows[1].findViewById(R.id.ivBlurSocial).getVisibility());
        assertEquals(View.GONE, rows[1].findViewById(R.id.ivImage_thumb).getVisibility());
    }

    /** With the video cards' title overlay on (the admin's choice), the Backstage feed lists its video card with its title. */
    @Test
    public void browseAFeaturedFeedWithVideoTitleOverlays() throws Exception {
        server.client(42).addProperty("video_metadata_overlay", true);
        ListView list = openBackstage();
        waitFor(() -> { // scrolled down to the video card
            if (row(list, "Soundcheck") != null) return true;
            list.smoothScrollBy(list.getHeight() / 2, 0);
            return null;
        });
    }

    /** The Backstage feed's list, opened from the home's button as ada. */
    private static ListView openBackstage() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        AdapterView<?> grid = waitFor(() -> {
            AdapterView<?> view = home.findViewById(R.id.grid_view_category);
            return view != null && view.isShown() && view.getChildCount() > 5 ? view : null;
        });
        waitFor(() -> home.getHomeButtion().isShown() ? true : null);
        AppUnderTest.touch(grid.getChildAt(5)); // Backstage
        Activity backstage = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        return waitFor(() -> backstage.findViewById(android.R.id.list));
    }

    /** The list's row that shows the text, or null. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Whether a Facebook post's row shows a downloaded picture, its thumbnail or its photo. */
    private static boolean pictured(View row) {
        return row.<ImageView>findViewById(R.id.ivImage_thumb).getDrawable() instanceof BitmapDrawable
                || row.<ImageView>findViewById(R.id.ivImage_photo).getDrawable() instanceof BitmapDrawable;
    }

    /** An article card with a URL opens the web view with its URL. */
    @Test
    public void readAnArticle() throws Exception {
        Activity feed = openNews();
        View screen = feed.getWindow().getDecorView();
        waitFor(() -> shownTexts(screen).contains("Summit line-up announced") ? true : null);
        AppUnderTest.clickText(screen, "Summit line-up announced");
        Intent article = AppUnderTest.nextStartedScreen();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://localhost:8080/articles/lineup", article.getBundleExtra("extra_bundle").getString("key_url"));
        Activity browser = AppUnderTest.start(article);
        View close = waitFor(() -> browser.findViewById(R.id.menu_browser_close));
        assertEquals("Close", close.getContentDescription().toString()); // the word its picture reads
        WebView page = browser.findViewById(R.id.webview); // the app's own site gets the user's access token
        assertEquals(SharedPref.getInstance(browser).getAccessToken(), waitFor(() -> shadowOf(page).getLastLoadedUrl() != null ? shadowOf(page).getLastAdditionalHttpHeaders().get("AUTHORIZATION_TOKEN") : null));
    }

    /**
     * An article card with internal content opens the article screen with the server's article (its text in the
     * page) and, the page loaded, its suggestions. Its first Favourite (the card has no discussion yet) is stored; its
     * Favourite and Like redraw the feed's card behind it, whose Favourite, after Back, removes the favourite.
     */
    @Test
    public void readAnInternalArticle() throws Exception {
        Activity feed = openNews();
        Activity article = openInternalArticle(feed);
        AppUnderTest.controllerOf(feed).pause().stop(); // behind the article
        RecyclerView list = feed.findViewById(android.R.id.list);
        ColorFilter[] off = {card(list).<ImageView>findViewById(R.id.ivFavorite).getColorFilter(), card(list).<ImageView>findViewById(R.id.ivLike).getColorFilter()};
        assertTrue(shownTexts(article.findViewById(R.id.card_layout)).contains("Backstage with the crew\nOur stage manager talks.\n"));
        AppUnderTest.clickText(article.findViewById(R.id.card_layout), "Favourite");
        JsonObject favourite = waitFor(() -> {
            for (JsonElement item : server.handler(ChatPublishHandler.class).items("favorites")) {
                if (item.toString().contains("\"feed_id\":\"107\"")) return item.getAsJsonObject();
            }
            return null;
        });
        AppUnderTest.clickText(article.findViewById(R.id.card_layout), "Like");
        waitFor(() -> { // the feed's card redrawn as each answer comes in
            View card = card(list);
            return card != null && !off[0].equals(card.<ImageView>findViewById(R.id.ivFavorite).getColorFilter()) && !off[1].equals(card.<ImageView>findViewById(R.id.ivLike).getColorFilter()) ? true : null;
        });
        article.onBackPressed();
        AppUnderTest.controllerOf(feed).restart().start().resume();
        AppUnderTest.clickText(waitFor(() -> card(list)), "Favourite");
        waitFor(() -> server.handler(ChatPublishHandler.class).items("favorites").contains(favourite) ? null : true);
    }

    /** The feed's card of the internal article, or null. */
    private static View card(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownTexts(list.getChildAt(i)).contains("Backstage with the crew")) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * A suggested card opens by its type, each rewarded once (the feed's article, a second article, a video);
     * a third article the same day opens without a reward. The article's promo, a members' card, opens its paywall,
     * not the card, and rewards nothing.
     */
    @Test
    public void openSuggestedCards() throws Exception {
        double coins = coins(), score = server.user(ADA).get("score").getAsDouble();
        Activity article = openInternalArticle(openNews());
        View suggestions = article.findViewById(R.id.suggested_recycler_view);
        waitFor(() -> coins() == coins + 5 ? true : null); // the client's read_article reward for the feed's article
        AppUnderTest.clickText(suggestions, "Ticket guide");
        assertEquals("http://localhost:8080/articles/tickets", nextBrowsed());
        waitFor(() -> coins() == coins + 10 ? true : null);
        AppUnderTest.clickText(suggestions, "Encore vote");
        assertEquals("http://localhost:8080/articles/encore", nextBrowsed());
        AppUnderTest.clickText(suggestions, "Soundcheck");
        assertEquals(AdvancedVideoPlayerActivity.class.getName(), AppUnderTest.nextStartedScreen().getComponent().getClassName());
        ImageView promo = article.findViewById(R.id.redirectional_image_view);
        AppUnderTest.click(waitFor(() -> promo.getDrawable() != null && promo.getHeight() > 0 ? promo : null));
        Intent paywall = AppUnderTest.nextStartedActivity();
        assertEquals(DialogActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("Encore, unseen", ((AccessControlBean) paywall.getParcelableExtra(DialogActivity.ACCESS_CONTROL_BEAN)).getTitle());
        // each reward's coins become points too: three rewards of 5
        assertEquals(score + 15, waitFor(() -> server.user(ADA).get("score").getAsDouble() >= score + 15 ? server.user(ADA).get("score").getAsDouble() : null), 0);
        assertEquals(coins + 15, coins(), 0);
    }

    /** The page of the next intent started for the device's browser. */
    private static String nextBrowsed() throws InterruptedException {
        return waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && Intent.ACTION_VIEW.equals(started.getAction()) ? started.getDataString() : null;
        });
    }

    /** The coins that the server holds for ada. */
    private double coins() {
        JsonObject ada = server.user(ADA);
        return ada.has("coin_balance") ? ada.get("coin_balance").getAsDouble() : 0;
    }

    /** From the news feed's list, the article card with internal content, its page loaded by the web view. */
    private static Activity openInternalArticle(Activity feed) throws Exception {
        RecyclerView list = waitFor(() -> feed.findViewById(android.R.id.list));
        waitFor(() -> {
            if (shownTexts(list).contains("Backstage with the crew")) return true;
            list.scrollBy(0, list.getHeight() / 2);
            return null;
        });
        AppUnderTest.clickText(list, "Backstage with the crew");
        Intent started = AppUnderTest.nextStartedScreen();
        assertEquals(WebViewWithCardUIActivity.class.getName(), started.getComponent().getClassName());
        Activity article = AppUnderTest.start(started);
        WebView page = article.findViewById(R.id.webview_card);
        String html = waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(html, html.contains("<p>Forty tonnes of steel.</p>"));
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/"); // the web view's engine: the page is loaded
        View suggestions = article.findViewById(R.id.suggested_recycler_view);
        String shown = waitFor(() -> suggestions.isShown() && suggestions.getHeight() > 0 ? shownTexts(suggestions) : null);
        assertEquals("Ticket guide\nEncore vote\nSoundcheck\n", shown);
        return article;
    }

    /** The feed that the home grid's News button opens, tapped as a finger does. */
    public static Activity openNews() throws Exception {
        return openNews((HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass"));
    }

    /** The feed that this home's grid News button opens. */
    private static Activity openNews(HomeActivity home) throws Exception {
        AdapterView<?> grid = waitFor(() -> {
            AdapterView<?> view = home.findViewById(R.id.grid_view_category);
            return view != null && view.isShown() && view.getChildCount() > 0 ? view : null;
        });
        waitFor(() -> home.getHomeButtion().isShown() ? true : null); // the featured feeds are in too, with the main feed's theme
        AppUnderTest.touch(grid.getChildAt(0));
        return AppUnderTest.start(AppUnderTest.nextStartedScreen());
    }
}
