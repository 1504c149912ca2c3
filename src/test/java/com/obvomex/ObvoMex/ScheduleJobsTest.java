package com.obvomex.ObvoMex;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.clickText;
import static com.obvomex.ObvoMex.AppUnderTest.contrastOfWord;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.touch;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.shop.ShopJobsTest;
import com.obvomex.server.EventsSettingsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The schedule builder's jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "h800dp")
public class ScheduleJobsTest extends ServerStandInTest {

    /**
     * The "sc" button lists the schedule types and schedules; one opens its days; an item added (with its
     * schedule's id) shows in my schedule, which shares its link, and is removed after the question; an empty search
     * sends nothing and says so, a word finds its item, added from there; the maps list opens.
     */
    @Test
    public void buildMySchedule() throws Exception {
        Activity detail = openSchedule("Main stage");
        assertTrue(contrastOfWord(detail.findViewById(R.id.tv_title)) >= 3); // on the client's header
        View screen = detail.getWindow().getDecorView();
        RecyclerView items = waitFor(() -> shownWith(detail.findViewById(R.id.rv_schedules), 2)); // the first day's
        assertOwnHeaderOnTop(detail);
        assertEquals("Opening keynote\n09:00 AM - 10:00 AM\nFan panel\n11:00 AM - 12:00 PM\n", shownTexts(items));
        View fanPanel = items.getChildAt(1);
        assertTrue(shownTexts(fanPanel).startsWith("Fan panel\n"));
        click(fanPanel.findViewById(R.id.iv_add_schedule));
        waitFor(() -> mySchedule().equals("[{\"schedule_builder_id\":11,\"schedule_item_id\":102}]") ? "" : null);
        waitFor(() -> fanPanel.findViewById(R.id.iv_add_schedule).isShown() ? "" : null); // the app has the answer

        clickText(screen, "My schedule");
        RecyclerView mine = waitFor(() -> shownWith(detail.findViewById(R.id.rv_schedules), 1));
        assertEquals("Fan panel\n11:00 AM - 12:00 PM\n", shownTexts(mine));
        clickText(screen, "Share");
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) waitFor(() -> AppUnderTest.dialogSaying("Email"))).getListView();
        choices.performItemClick(choices.getChildAt(2), 2, 2); // the share menu's email
        Intent share = AppUnderTest.nextStartedActivity();
        assertEquals("http://localhost:8080/community/schedule_builders/11?assignor=5f1e0c2a9b3d4e5f60718293 http://localhost:8080/download",
                String.valueOf(share.getCharSequenceExtra(Intent.EXTRA_TEXT))); // the link, then the community's download page

        clickText(screen, "Build schedule");
        items = waitFor(() -> shownWith(detail.findViewById(R.id.rv_schedules), 2));
        click(items.getChildAt(1).findViewById(R.id.iv_add_schedule));
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying("Remove this event from your schedule?")), "Remove");
        waitFor(() -> mySchedule().equals("[]") ? "" : null);

        clickText(screen, "Search");
        Activity search = start(nextStartedScreen());
        EditText query = search.findViewById(R.id.et_search);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // nothing typed
        assertEquals("\nCancel\nPlease enter something to search for.\n", shownTexts(search.findViewById(R.id.ll_root)));
        query.setText("panel");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shownWith(search.findViewById(R.id.rv_search_results), 1));
        assertTrue(shownTexts(search.findViewById(R.id.ll_root)).contains("1 result found\nJun 12, 2027\nFan panel\n11:00 AM - 12:00 PM\n"));
        click(search.findViewById(R.id.iv_add_schedule)); // the found item added from the results
        waitFor(() -> mySchedule().equals("[{\"schedule_builder_id\":11,\"schedule_item_id\":102}]") ? "" : null);

        clickText(screen, "Maps");
        View maps = start(nextStartedScreen()).getWindow().getDecorView();
        assertTrue(waitFor(() -> shownTexts(maps).contains("Venue map") ? "" : null).isEmpty());

        click(detail.findViewById(com.obvomex.RevoltSummit.R.id.iv_back)); // opened again, the stored item is added
        clickText(types, "Main stage");
        Activity again = start(nextStartedScreen());
        items = waitFor(() -> shownWith(again.findViewById(R.id.rv_schedules), 2));
        assertEquals(R.drawable.ic_schedule_added, shadowOf(((ImageView) items.getChildAt(1).findViewById(R.id.iv_add_schedule)).getDrawable()).getCreatedFromResId());
        clickText(again.getWindow().getDecorView(), "My schedule");
        assertEquals("Fan panel\n11:00 AM - 12:00 PM\n", shownTexts(waitFor(() -> shownWith(again.findViewById(R.id.rv_schedules), 1))));
        clickText(again.getWindow().getDecorView(), "Search"); // my schedule's search keeps the added items
        Activity mineFound = start(nextStartedScreen());
        ((EditText) mineFound.findViewById(R.id.et_search)).setText("panel");
        ((EditText) mineFound.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shownWith(mineFound.findViewById(R.id.rv_search_results), 1));
        assertTrue(shownTexts(mineFound.findViewById(R.id.ll_root)).contains("1 result found\nJun 12, 2027\nFan panel\n"));
    }

    /** The name-only schedule: an item added there shows as added, and in my schedule, once the schedule is opened again. */
    @Test
    public void nameOnlyScheduleKeepsWhatWasAdded() throws Exception {
        Activity workshops = openSchedule("Workshops");
        assertTrue(contrastOfWord(workshops.findViewById(R.id.tv_title)) >= 3);
        RecyclerView items = waitFor(() -> shownWith(workshops.findViewById(R.id.rv_schedules), 1));
        assertOwnHeaderOnTop(workshops);
        TextView chosen = workshops.findViewById(R.id.tv_build_schedule);
        assertTrue(ShopJobsTest.contrastOn(chosen, chosen) >= 3); // the chosen tab
        click(items.getChildAt(0).findViewById(R.id.iv_add_schedule)); // Drawing workshop
        waitFor(() -> mySchedule().equals("[{\"schedule_builder_id\":12,\"schedule_item_id\":201}]") ? "" : null);
        waitFor(() -> workshops.findViewById(R.id.iv_add_schedule).isShown() ? "" : null); // the app has the answer

        click(workshops.findViewById(com.obvomex.RevoltSummit.R.id.iv_back));
        clickText(types, "Workshops");
        Activity again = start(nextStartedScreen());
        items = waitFor(() -> shownWith(again.findViewById(R.id.rv_schedules), 1));
        assertEquals(R.drawable.ic_schedule_added, shadowOf(((ImageView) items.getChildAt(0).findViewById(R.id.iv_add_schedule)).getDrawable()).getCreatedFromResId());
        clickText(again.getWindow().getDecorView(), "My schedule");
        assertEquals("Drawing workshop\n02:00 PM - 03:00 PM\n", shownTexts(waitFor(() -> shownWith(again.findViewById(R.id.rv_schedules), 1))));
        clickText(again.getWindow().getDecorView(), "Search"); // its rows read the times as the list does
        Activity found = start(nextStartedScreen());
        ((EditText) found.findViewById(R.id.et_search)).setText("drawing");
        ((EditText) found.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shownWith(found.findViewById(R.id.rv_search_results), 1));
        assertTrue(shownTexts(found.findViewById(R.id.ll_root)).endsWith("1 result found\nDrawing workshop\n02:00 PM - 03:00 PM\n"));
    }

    /** The grid schedule: its time strip and its rooms read on what is behind them; the chosen tab is marked in the theme's selection colour, its words read on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the chosen tab drawn
    public void gridScheduleReads() throws Exception {
        Activity rooms = openSchedule("Rooms");
        ViewGroup times = waitFor(() -> { ViewGroup strip = rooms.findViewById(R.id.ll_time_slabs); return strip != null && strip.isShown() && strip.getChildCount() > 0 ? strip : null; });
        ViewGroup stages = rooms.findViewById(R.id.ll_stages);
        assertEquals("Room 2\n", shownTexts(stages));
        assertTrue(contrastOfWord(times.getChildAt(0)) >= 3 && contrastOfWord(stages.getChildAt(0)) >= 3 && contrastOfWord(rooms.findViewById(R.id.tv_venue_text)) >= 3);
        TextView chosen = rooms.findViewById(R.id.tv_build_schedule);
        Bitmap tab = Bitmap.createBitmap(chosen.getWidth(), chosen.getHeight(), Bitmap.Config.ARGB_8888);
        chosen.draw(new Canvas(tab));
        int mark = tab.getPixel(chosen.getPaddingLeft() / 2, tab.getHeight() / 2); // beside its words
        assertEquals(Color.parseColor("#FF4081"), mark); // core.json's selection_color
        assertTrue(ColorUtils.calculateContrast(chosen.getCurrentTextColor(), mark) >= 3);
    }

    /** An item with presenters opens their list, with its CTA (not live yet); it is added from there; a presenter opens the bio and links. */
    @Test
    public void browseThePresenters() throws Exception {
        Activity presenters = openKeynotePresenters();
        View screen = presenters.getWindow().getDecorView();
        assertOwnHeaderOnTop(presenters);
        assertTrue(shownTexts(screen).startsWith("Opening keynote\nWhere the summit goes this year\nLive on the day\nPresenters\nAda Byron\nAlan Turing\n"));
        assertTrue(contrastOfWord(presenters.findViewById(R.id.tv_title)) >= 3 && contrastOfWord(presenters.findViewById(R.id.iv_close)) >= 3); // the title, Back
        click(presenters.findViewById(R.id.fl_button_container));
        waitFor(() -> mySchedule().equals("[{\"schedule_builder_id\":11,\"schedule_item_id\":101}]") ? "" : null);
        clickText(screen, "Alan Turing");
        Activity presenter = start(nextStartedScreen());
        assertEquals("Alan Turing", ((TextView) presenter.findViewById(R.id.tv_presenter_name)).getText().toString());
        assertEquals(View.GONE, presenter.findViewById(R.id.iv_twitter).getVisibility()); // he has no twitter link
        clickText(presenter.getWindow().getDecorView(), "Website");
        assertEquals("https://alan.example.org", nextStartedScreen().getBundleExtra("extra_bundle").getString("key_url"));
    }

    /** Cancel on the remove question leaves the added item's button working: tapped again, it asks again. */
    @Test
    public void cancelRemovingAnItem() throws Exception {
        Activity presenters = openKeynotePresenters();
        View add = presenters.findViewById(R.id.fl_button_container); // by id: its word (Add, then Added) is only in its picture
        touch(add);
        waitFor(() -> mySchedule().equals("[{\"schedule_builder_id\":11,\"schedule_item_id\":101}]") ? "" : null);
        waitFor(() -> presenters.findViewById(R.id.iv_add_schedule).isShown() ? "" : null); // the app has the answer
        touch(add);
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying("Remove this event from your schedule?")), "Cancel");
        touch(add);
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying("Remove this event from your schedule?")), "Remove");
        waitFor(() -> mySchedule().equals("[]") ? "" : null);
    }

    /** The list of schedule types and schedules, once opened. */
    private static View types;

    /** From the launcher, signed in: the "sc" button's list of schedule types and schedules, and the schedule of that title opened. */
    private static Activity openSchedule(String title) throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        touch(ctaButton(home, "Schedule"));
        types = start(nextStartedScreen()).getWindow().getDecorView();
        String shown = waitFor(() -> shownTexts(types).contains("Workshops") ? shownTexts(types) : null);
        assertTrue(shown, shown.startsWith("Summit 2026\nMain stage\nJun 12-13, 2027\nHall A\nHands-on\nWorkshops\n"));
        clickText(types, title);
        return start(nextStartedScreen());
    }

    /** From "Main stage": its first item's presenters. */
    private static Activity openKeynotePresenters() throws Exception {
        Activity detail = openSchedule("Main stage");
        RecyclerView items = waitFor(() -> shownWith(detail.findViewById(R.id.rv_schedules), 2));
        click(items.getChildAt(0).findViewById(R.id.root)); // Opening keynote
        return start(nextStartedScreen());
    }

    private String mySchedule() {
        return server.handler(EventsSettingsHandler.class).userSchedule(ADA);
    }

    /** The screen's own header (title, Back) is its only bar, at its top: the window has none above it. */
    private static void assertOwnHeaderOnTop(Activity screen) {
        assertNull(((AppCompatActivity) screen).getSupportActionBar());
        int[] at = new int[2];
        screen.findViewById(R.id.toolbar).getLocationInWindow(at);
        assertEquals(0, at[1]);
    }

    /** The list, once it is shown with that many rows laid out. */
    private static RecyclerView shownWith(RecyclerView list, int rows) {
        return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows ? list : null;
    }

    /** The home grid's CTA button of that title, once the grid shows it. */
    static View ctaButton(Activity home, String title) throws InterruptedException {
        return waitFor(() -> {
            AdapterView<?> grid = home.findViewById(R.id.grid_view_category);
            for (int i = 0; grid != null && grid.isShown() && i < grid.getChildCount(); i++) {
                TextView name = grid.getChildAt(i).findViewById(R.id.tvCategoryName);
                if (title.contentEquals(name.getText())) return grid.getChildAt(i);
            }
            return null;
        });
    }
}
