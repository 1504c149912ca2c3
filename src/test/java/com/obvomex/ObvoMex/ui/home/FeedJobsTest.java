package com.obvomex.ObvoMex.ui.home;

import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.WebViewActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

/** The news feed and its cards, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class FeedJobsTest extends ServerStandInTest {

    /**
     * J18: the home's News button opens the feed: a tab per feed filter, the CTA strip, the cards from the server;
     * scrolled to the end, the next page.
     */
    @Test
    public void browseTheNewsFeed() throws Exception {
        Activity feed = openNews();
        View screen = feed.getWindow().getDecorView();
        String shown = waitFor(() -> shownTexts(screen).contains("Tickets\nVideos\n") ? shownTexts(screen) : null); // the strip
        assertTrue(shown, shown.startsWith("All\nVideos\n"));
        assertTrue(shown, shown.contains("Summit line-up announced"));
        RecyclerView list = feed.findViewById(android.R.id.list);
        NewsFeedAdapterFeed cards = (NewsFeedAdapterFeed) list.getAdapter();
        waitFor(() -> { // scrolled to the end until the last card, of the second page, shows
            list.scrollToPosition(cards.getItemCount() - 1);
            return shownTexts(list).contains("Tour poster") ? true : null;
        });
    }

    /** J77: an article card with a URL opens the web view with its URL. */
    @Test
    public void readAnArticle() throws Exception {
        Activity feed = openNews();
        View screen = feed.getWindow().getDecorView();
        waitFor(() -> shownTexts(screen).contains("Summit line-up announced") ? true : null);
        AppUnderTest.clickText(screen, "Summit line-up announced");
        Intent article = AppUnderTest.nextStartedScreen();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://localhost:8080/articles/lineup", article.getBundleExtra("extra_bundle").getString("key_url"));
    }

    /** The feed that the home grid's News button opens, tapped as a finger does. */
    static Activity openNews() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        AdapterView<?> grid = waitFor(() -> {
            AdapterView<?> view = home.findViewById(R.id.grid_view_category);
            return view != null && view.isShown() && view.getChildCount() > 0 ? view : null;
        });
        waitFor(() -> home.getHomeButtion().isShown() ? true : null); // the featured feeds are in too, with the main feed's theme
        AppUnderTest.touch(grid.getChildAt(0));
        return AppUnderTest.start(AppUnderTest.nextStartedScreen());
    }
}
