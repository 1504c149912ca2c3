package com.obvomex.ObvoMex.ui.home;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.clickText;
import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.carousal.CarousalSliderView;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedListActivity;
import com.obvomex.server.HomeFeedHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The home screen's jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class HomeJobsTest extends ServerStandInTest {

    /** The header (points, level), carousel, CTA grid, events and merchandise from the server, the menu button, no dialog over them. */
    @Test
    public void browseTheHomeScreen() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        View grid = waitFor(() -> shownWith(home.findViewById(R.id.grid_view_category), 21));
        assertTrue(shownTexts(grid).startsWith("News\nVideos\nTickets\nAbout\n"));
        TextView news = grid.findViewById(R.id.tvCategoryName); // the first tile's title, on the gradient's top over a white picture
        assertTrue(ColorUtils.calculateContrast(news.getCurrentTextColor(), ColorUtils.compositeColors(((GradientDrawable) news.getBackground()).getColors()[0], Color.WHITE)) >= 3);
        assertEquals("2.4K", ((TextView) home.findViewById(R.id.textview_points)).getText().toString());
        assertEquals("SILVER", ((TextView) home.findViewById(R.id.textview_min_level)).getText().toString());
        CarousalSliderView carousel = (CarousalSliderView) ((ViewGroup) home.findViewById(R.id.carousal_view_home)).getChildAt(0);
        assertTrue(carousel.isShown());
        assertEquals("Summit line-up announced", waitFor(carousel::getNewsFeedItem).getContent().getTitle());
        assertTrue(shownTexts(waitFor(() -> shownWith(home.findViewById(R.id.rvEvents), 2))).contains("Summit Opening Night"));
        assertTrue(shownTexts(waitFor(() -> shownWith(home.findViewById(R.id.rvMerchandise), 3))).contains("Summit hoodie"));
        assertTrue(waitFor(() -> home.getHomeButtion().isShown() ? home.getHomeButtion() : null).isShown());
        assertTrue(AppUnderTest.contrastOfWord(home.getHomeButtion()) >= 3); // its word "Menu" on the toolbar
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        screenshot(home, new File("target/home-signed-in.png"));
    }

    /** A sale on the hoodie, put in the server's data: its home card counts down the hours and minutes left to the sale's end. */
    @Test
    public void seeASaleCountdownOnTheHome() throws Exception {
        long end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5 * 60 + 30);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
        JsonObject hoodie = server.handler(HomeFeedHandler.class).card("201").getAsJsonObject("content");
        hoodie.addProperty("enable_sale_time", true);
        hoodie.addProperty("sale_start_time", format.format(new Date(end - TimeUnit.DAYS.toMillis(1))));
        hoodie.addProperty("sale_end_time", format.format(new Date(end)));
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        View row = AppUnderTest.rowShowing(waitFor(() -> shownWith(home.findViewById(R.id.rvMerchandise), 3)), 0, "Summit hoodie");
        waitFor(() -> {
            long left = end - System.currentTimeMillis();
            return shownTexts(row).contains(String.format(Locale.ROOT, "Time left\n\n\n%02d\n : \n%02d\nm : \n", TimeUnit.MILLISECONDS.toHours(left), TimeUnit.MILLISECONDS.toMinutes(left) % 60)) ? true : null;
        });
    }

    /**
     * A finger's tap on each CTA button opens its screen with the button's data (or its dialog: "rl" the city guide with its cities); a Spotify
     * button without a playlist says so.
     */
    @Test
    public void tapEachHomeCtaButton() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        AdapterView<?> grid = waitFor(() -> shownWith(home.findViewById(R.id.grid_view_category), 21));
        waitFor(() -> home.getHomeButtion().isShown() ? true : null); // the featured feeds, which "ft" looks up, are in too
        StringBuilder outcomes = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            AppUnderTest.touch(grid.getChildAt(i));
            CharSequence name = ((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.tvCategoryName)).getText();
            if ("Near me".contentEquals(name)) waitFor(() -> AppUnderTest.dialogSaying("Porto")); // the city guide, once its cities are in
            outcomes.append(name).append(": ").append(outcome()).append("\n");
        }
        assertEquals("News: .ui.activity.FeedActivity\n"
                + "Videos: .ui.activity.FeedActivity TAB_NAME=video ct_btn_type=true extra_from_class=" + HomeActivity.class.getName() + "\n"
                + "Tickets: .ui.activity.WebViewActivity is_restricted_internal=false key_url=http://localhost:8080/tickets\n"
                + "About: .ui.activity.WebViewActivity extra_bg_color=null extra_css_type=0 extra_font_color=null markdown_content=# The Summit\nThree nights by the harbour.\n"
                + "Rehearsal: .ui.activity.AdvancedVideoPlayerActivity url=http://localhost:8080/media/rehearsal.mp4\n"
                + "Backstage: .ui.activity.FeaturedFeedActivity extra_from_class=" + HomeActivity.class.getName() + " selected_featured_feed_id=11 selected_featured_feed_name=Backstage\n"
                + "Albums: .ui.activity.AdvanceAudioPlayerActivity aapScreenType=0 openGener=false tab_position=0\n"
                + "Genres: .ui.activity.AdvanceAudioPlayerActivity aapScreenType=0 openGener=true tab_position=0\n"
                + "Shows: .ui.activity.ShowsListActivity shows_type=1\n"
                + "Movies: .ui.activity.ShowsListActivity shows_type=2\n"
                + "Subscribe: .ui.activity.newsubscriptionimpl.SubscriptionPackagesActivity\n"
                + "Meet up: .sharelocation.ShareLocationActivity key_accuracy_unit=100 key_title=Meet up\n"
                + "Schedule: .ui.schedulebuilder.activity.ScheduleBuilderHomeActivity\n"
                + "Forum: .ui.activity.ForumActivity\n"
                + "Groups: .ui.activity.GroupsActivity\n"
                + "My activity: .ui.activity.MyActivity TAB_NAME=Favorites\n"
                + "Find fans: .ui.activity.EnhancedUserSearchActivity\n"
                + "Near me: dialog Choose a location Use my current location L Lisbon P Porto\n"
                + "Emoji: dialog Enable the ObvoMex Summit keyboard Activate keyboard\n"
                + "Playlist: dialog ObvoMex Please install the Spotify app. OK\n"
                + "Mixes: dialog ObvoMex No playlist is added yet. OK\n", outcomes.toString());
    }

    /** When the server has no CTA buttons to send: its answer without "cta_buttons" gives no buttons, not a crash. */
    @Test
    public void noHomeCtaButtons() throws Exception {
        ResponseList<CTAButtonBean> buttons = CTAButtonBean.PARSER_OF_ARRAY.parse(RequestType.GetCTAButtonData, new JSONObject("{}"), null);
        assertTrue(buttons.isSuccess() && buttons.isEmpty());
    }

    /** The home's Groups button opens the groups screen; turned, it shows its groups once, not a second copy over them. */
    @Test
    public void groupsTurned() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        AdapterView<?> grid = waitFor(() -> shownWith(home.findViewById(R.id.grid_view_category), 21));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("Groups".contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tvCategoryName)).getText())) AppUnderTest.touch(grid.getChildAt(i));
        }
        Activity groups = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) groups.findViewById(R.id.container)).getChildCount());
        Activity turned = AppUnderTest.controllerOf(groups).recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.container)).getChildCount());
    }

    /**
     * The toolbar's menu button opens the featured-feed list with the server's topics and shortcuts; a shortcut
     * to a feed the server doesn't list says so; a topic opens its feed and the list closes.
     */
    @Test
    public void browseTheMenuList() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        click(waitFor(() -> home.getHomeButtion().isShown() ? home.getHomeButtion() : null));
        Activity list = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(list instanceof FeaturedFeedListActivity);
        View screen = list.getWindow().getDecorView();
        String shown = waitFor(() -> shownTexts(screen).contains("Archive") ? shownTexts(screen) : null);
        assertTrue(shown, shown.contains("News\nBackstage\nTour Diary\nShortcuts\nNews\nBackstage\nArchive\n"));
        for (String word : new String[]{"Shortcuts", "Tour Diary", "Archive"}) { // a title, a topic, a shortcut: on their black row, on the page's #00426D
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            screen.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(word, AppUnderTest.contrastOfWord(found.get(0)) >= 3);
        }
        clickText(screen, "Archive");
        assertEquals("toast This content has been disabled.", outcome());
        clickText(screen, "Tour Diary");
        assertEquals(".ui.activity.FeaturedFeedActivity selected_featured_feed_id=12 selected_featured_feed_name=Tour Diary", outcome());
        assertTrue(list.isFinishing());
    }

    /** What the tap opened: the screen of the intent started (with the button's data), or the dialog shown (closed then). */
    private static String outcome() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && started.getComponent() == null && started.getAction().endsWith("REQUEST_PERMISSIONS")) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's, left unanswered
        }
        if (started != null) {
            StringBuilder screen = new StringBuilder(started.getComponent() == null ? started.getAction() + " " + started.getData()
                    : started.getComponent().getShortClassName());
            Bundle extras = started.getExtras();
            Bundle page = extras == null ? null : extras.getBundle("extra_bundle");
            for (Bundle bundle : new Bundle[]{extras, page}) {
                for (String key : bundle == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(bundle.keySet())) {
                    if (!(bundle.get(key) instanceof Bundle)) screen.append(" ").append(key).append("=").append(bundle.get(key));
                }
            }
            return screen.toString();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            String texts = shownTexts(dialog.getWindow().getDecorView()).replace("\n", " ").trim();
            dialog.dismiss();
            return "dialog " + texts;
        }
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return toast == null ? "nothing" : "toast " + toast;
    }

    /** The view, once it is shown with that many items. */
    private static <T extends View> T shownWith(T view, int items) {
        if (view == null) return null;
        int count = view instanceof AdapterView ? ((AdapterView<?>) view).getCount()
                : view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null ? ((RecyclerView) view).getAdapter().getItemCount() : -1;
        return view.isShown() && count == items ? view : null;
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
