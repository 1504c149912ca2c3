package com.obvomex.ObvoMex.ui.fragment.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.tap;
import static com.obvomex.ObvoMex.AppUnderTest.texts;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.touch;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.server.AccountHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The profile jobs of a signed-in user, from the launcher against the server stand-in: my profile and another's,
 * follow and unfollow, edit my profile, my digital ID, find people, groups.
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class PeopleJobsTest extends ServerStandInTest {

    /** The home header opens my profile and its badges; a follower's avatar opens hers, where I follow her and unfollow her (her follower count as the server has it), and see her groups. */
    @Test
    public void profilesAndFollowing() throws Exception {
        Activity mine = myProfile();
        assertTrue(mine instanceof ProfileActivity);
        waitFor(() -> "2".contentEquals(text(mine, R.id.tvFollowersCount)) ? true : null);
        assertEquals("ada", text(mine, R.id.tvProfileName).toString());
        assertEquals("1", text(mine, R.id.tvFollowingCount).toString());
        assertEquals("Silver", text(mine, R.id.tvProfileLevel).toString()); // as the lists show ada's level
        ListView swags = waitFor(() -> showing(mine, "Summit Pass holder", "First post on the fan wall"));
        assertEquals(Arrays.asList("Summit Pass holder", "First post on the fan wall", "Points"), badges(swags));
        scrolledTo(swags, 0);

        click(mine.findViewById(R.id.llFollowers));
        ListView followers = waitFor(() -> showing(mine, "joan", "june"));
        View june = row(followers, "june"); // she follows me and I follow her: a friend
        assertEquals(mine.getString(R.string.following) + "\n", shownTexts(june.findViewById(com.obvomex.RevoltSummit.R.id.btnFollow)));
        assertTrue(june.findViewById(com.obvomex.RevoltSummit.R.id.star_imageview).isShown());
        View joan = row(followers, "joan"); // she follows me only
        assertEquals(mine.getString(R.string.follow) + "\n", shownTexts(joan.findViewById(com.obvomex.RevoltSummit.R.id.btnFollow)));
        assertFalse(joan.findViewById(com.obvomex.RevoltSummit.R.id.star_imageview).isShown());
        click(joan.findViewById(com.obvomex.RevoltSummit.R.id.user_imageview));
        Activity hers = start(nextStartedScreen());
        waitFor(() -> "joan".contentEquals(text(hers, R.id.tvProfileName)) ? true : null);
        View follow = hers.findViewById(R.id.btnFollow);
        assertFalse(hers.findViewById(R.id.btnEditProfile).isShown());
        assertFalse(((android.widget.Checkable) follow).isChecked());
        assertEquals("0", text(hers, R.id.tvFollowersCount).toString());
        click(follow);
        waitFor(() -> ((android.widget.Checkable) follow).isChecked() ? true : null);
        assertEquals("1", text(hers, R.id.tvFollowersCount).toString());

        click(follow);
        tap(waitFor(() -> dialogSaying("joan")), hers.getString(R.string.unfollow_txt));
        waitFor(() -> !((android.widget.Checkable) follow).isChecked() ? true : null);
        assertEquals("0", text(hers, R.id.tvFollowersCount).toString());

        click(hers.findViewById(R.id.llGroups));
        Activity hersGroups = start(nextStartedScreen());
        assertEquals(hers.getString(R.string.text_user_groups, "joan"), text(hersGroups, R.id.tv_title).toString());
        RecyclerView groups = hersGroups.findViewById(R.id.rv_user_groups);
        waitFor(() -> item(groups, "Summit Hikers") != null && item(groups, "Backstage Crew") != null && item(groups, "Night Owls") != null ? true : null);
        groups.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        dragUp(groups); // a finger's drag brings her later group whole onto the screen, where I join it
        View owls = null;
        for (int i = 0; i < groups.getChildCount(); i++) if (texts(groups.getChildAt(i)).contains("Night Owls")) owls = groups.getChildAt(i);
        Rect onScreen = new Rect();
        assertTrue(owls != null && owls.getGlobalVisibleRect(onScreen) && onScreen.height() == owls.getHeight());
        touch(owls.findViewById(com.obvomex.RevoltSummit.R.id.item_group_btn_join));
        waitFor(() -> server.handler(AccountHandler.class).view(server.user(ADA), null).get("forum_groups").toString().contains("Night Owls") ? true : null);
    }

    /** The edit form refuses a bad email and sends nothing; saved through UpdateUser, the profile shows the change. */
    @Test
    public void editProfile() throws Exception {
        Activity profile = myProfile();
        click(profile.findViewById(R.id.btnEditProfile));
        EditText email = waitFor(() -> shown(profile.findViewById(R.id.user_email)));
        assertEquals("ada@obvomex.test", email.getText().toString());
        email.setText("ada@obvomex");
        click(profile.findViewById(R.id.user_profile_ok));
        tap(waitFor(() -> dialogSaying(profile.getString(R.string.error_message_invalid_email))), profile.getString(R.string.button_ok));
        assertEquals("ada@obvomex.test", server.user(ADA).get("email").getAsString());

        email.setText("ada.fan@obvomex.test");
        ((EditText) profile.findViewById(R.id.user_bio)).setText("Summit every year.");
        click(profile.findViewById(R.id.user_profile_ok));
        tap(waitFor(() -> dialogSaying(profile.getString(R.string.message_success_update_profile_with_mail))), profile.getString(R.string.button_ok));
        waitFor(() -> "Summit every year.".contentEquals(text(profile, R.id.tvProfileBio)) ? true : null);
        assertEquals("ada.fan@obvomex.test", server.user(ADA).get("email").getAsString());
    }

    /** ada, not VIP (her Summit Pass ran out), reads that the subscription has expired, no plan on her card, and the card goes. */
    @Test
    public void digitalIdOfAUserWhoIsNotVip() throws Exception {
        Activity profile = myProfile();
        click(profile.findViewById(R.id.btnDigitalId));
        waitFor(() -> dialogSaying(profile.getString(R.string.warning_subcription_has_expired)));
        assertEquals("", text(profile, R.id.tv_user_package_name).toString());
    }

    /** Who follows me and whom I follow, user search (and its no-result message, then a second search after its Collapse), my followers by letter and Back to them; Followers' Trend reads on its bar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bars drawn
    public void findPeople() throws Exception {
        Activity profile = myProfile();
        click(profile.findViewById(R.id.llFollowing));
        waitFor(() -> showing(profile, "june"));
        assertEquals(null, row((ListView) profile.findViewById(android.R.id.list), "joan"));
        profile.onBackPressed();
        click(waitFor(() -> shown(profile.findViewById(R.id.llFollowers))));
        waitFor(() -> showing(profile, "joan", "june"));
        assertTrue(contrastOnBar(profile, R.id.trending) >= 3); // "Trend", in the client's colour, on the main feed's header colour

        shadowOf(profile).clickMenuItem(R.id.menu_user_search);
        Activity search = start(nextStartedScreen());
        waitFor(() -> showing(search, "joan", "june", "mateo", "yara")); // both pages in, before a search replaces the list
        SearchView query = (SearchView) waitFor(() -> shadowOf(search).getOptionsMenu()).findItem(R.id.search).getActionView();
        click(waitFor(() -> shown(search.findViewById(R.id.search))));
        query.setQuery("jo", true);
        waitFor(() -> showing(search, "joan"));
        assertEquals(null, row((ListView) search.findViewById(android.R.id.list), "june"));
        query.setQuery("zz", true);
        waitFor(() -> ("No search results \"zz\"").contentEquals(text(search, R.id.tvNoContent)) && shown(search.findViewById(R.id.tvNoContent)) != null ? true : null);
        AppUnderTest.clickText(search.findViewById(androidx.appcompat.R.id.action_bar), search.getString(androidx.appcompat.R.string.abc_toolbar_collapse_description));
        waitFor(() -> showing(search, "joan", "june"));
        click(waitFor(() -> shown(search.findViewById(R.id.search)))); // Search is on the bar again
        EditText words = waitFor(() -> shown(search.findViewById(androidx.appcompat.R.id.search_src_text)));
        words.setText("ju");
        words.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> showing(search, "june"));
        assertEquals(null, row((ListView) search.findViewById(android.R.id.list), "joan"));

        shadowOf(profile).clickMenuItem(R.id.sort_alphabetical);
        RecyclerView letters = waitFor(() -> shown(profile.findViewById(R.id.alpha_index_recycler_view)));
        waitFor(() -> texts(letters).contains("joan") ? true : null);
        profile.onBackPressed(); // back to the followers, no A-Z row left over the profile
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(letters.isShown());
        waitFor(() -> showing(profile, "joan", "june"));
    }

    /** Find people shows the community a page of 10 at a time; the 11th person (by name) shows once the list has scrolled to the end of the first page, and each page is asked for once. */
    @Test
    public void findPeopleScrollsToTheNextPage() throws Exception {
        Activity profile = myProfile();
        click(profile.findViewById(R.id.llFollowers));
        waitFor(() -> showing(profile, "joan"));
        shadowOf(profile).clickMenuItem(R.id.menu_user_search);
        Activity search = start(nextStartedScreen());
        waitFor(() -> showing(search, "ada", "wren"));
        ListView people = waitFor(() -> showing(search, "yara"));
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        int yaras = 0; // the second page is asked for once: its people show once
        for (int i = 0; i < people.getAdapter().getCount(); i++) if (texts(scrolledTo(people, i)).contains("yara")) yaras++;
        assertEquals(1, yaras);
    }

    /** The home's Groups button; joined and available groups, join (approved, or asked for a locked group), leave after the confirmation. */
    @Test
    public void groups() throws Exception {
        Activity groups = groupsScreen();
        RecyclerView joined = groups.findViewById(R.id.rv_joined_groups);
        RecyclerView available = groups.findViewById(R.id.rv_available_groups);
        waitFor(() -> item(joined, "Summit Hikers") != null && item(available, "Night Owls") != null ? true : null);

        click(waitFor(() -> item(available, "Night Owls")).findViewById(com.obvomex.RevoltSummit.R.id.item_group_btn_join));
        waitFor(() -> item(joined, "Night Owls"));

        click(item(available, "Backstage Crew").findViewById(com.obvomex.RevoltSummit.R.id.item_group_btn_join));
        tap(waitFor(() -> dialogSaying("Your request to join Backstage Crew was sent")), groups.getString(R.string.button_ok));
        assertTrue(texts(item(available, "Backstage Crew")).contains(groups.getString(R.string.btn_text_request_group)));

        click(item(joined, "Summit Hikers").findViewById(com.obvomex.RevoltSummit.R.id.item_group_btn_leave));
        tap(waitFor(() -> dialogSaying(groups.getString(R.string.message_leave_group))), groups.getString(R.string.button_ok));
        waitFor(() -> item(available, "Summit Hikers"));
        assertEquals(null, item(joined, "Summit Hikers"));
    }

    /** A joined group opens its forum (its discussions only, no Filter) under the group's header, whose members row lists its members. */
    @Test
    public void groupForumAndMembers() throws Exception {
        Activity groups = groupsScreen();
        RecyclerView joined = groups.findViewById(R.id.rv_joined_groups);
        click(waitFor(() -> item(joined, "Summit Hikers")).findViewById(com.obvomex.RevoltSummit.R.id.ll_root));
        Activity forum = start(nextStartedScreen());
        assertTrue(forum instanceof ForumActivity);
        View header = (View) forum.findViewById(R.id.ll_members).getParent();
        assertEquals("Summit Hikers", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Summit Hikers\n\n\n", shownTexts(forum.findViewById(androidx.appcompat.R.id.action_bar))); // the bar's title (not the app's name), then its menu's icons (search, "+")
        assertFalse(((androidx.appcompat.widget.Toolbar) forum.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.action_filter).isVisible()); // no Filter
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) forum.findViewById(R.id.drawerLayout)).getDrawerLockMode(Gravity.END)); // nor by a swipe
        assertEquals(forum.getString(R.string.txt_member_count, "2"), text(forum, R.id.tv_members_count_text).toString());
        RecyclerView cards = waitFor(() -> forum.findViewById(android.R.id.list) instanceof RecyclerView ? (RecyclerView) forum.findViewById(android.R.id.list) : null);
        waitFor(() -> item(cards, "Summit meetup by the river") != null && item(cards, "Best hotels near the arena") != null ? true : null);
        assertEquals(null, item(cards, "#finals")); // the group's discussions only, not Night Owls'
        click(waitFor(() -> shown(forum.findViewById(R.id.ll_members))));
        Activity members = start(nextStartedScreen());
        RecyclerView list = members.findViewById(R.id.rv_group_members);
        waitFor(() -> item(list, "ada") != null && item(list, "joan") != null ? true : null);
        assertEquals(null, item(list, "june"));
    }

    /** A locked group's forum, joined from its header, asks to join: the header says so, and its member count stays. */
    @Test
    public void askToJoinALockedGroupFromItsForum() throws Exception {
        Activity groups = groupsScreen();
        RecyclerView available = groups.findViewById(R.id.rv_available_groups);
        click(waitFor(() -> item(available, "Backstage Crew")).findViewById(com.obvomex.RevoltSummit.R.id.ll_root));
        Activity forum = start(nextStartedScreen());
        assertEquals(forum.getString(R.string.txt_member_count, "1"), text(forum, R.id.tv_members_count_text).toString());
        click(waitFor(() -> shown(forum.findViewById(R.id.item_group_btn_join))));
        TextView asked = waitFor(() -> shown((TextView) forum.findViewById(R.id.item_group_btn_joined)));
        assertEquals(forum.getString(R.string.btn_text_request_group), asked.getText().toString());
        assertEquals(forum.getString(R.string.txt_member_count, "1"), text(forum, R.id.tv_members_count_text).toString());
        shadowOf(Looper.getMainLooper()).idle();
        for (GroupItem group : AppDelegate.getInstance().getMainUser().getForum_groups()) assertFalse("Backstage Crew".equals(group.getTitle())); // nor is it among ada's groups
    }

    /** The groups screen, from the home's Groups button. */
    private static Activity groupsScreen() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AdapterView<?> grid = waitFor(() -> shown(home.findViewById(R.id.grid_view_category)));
        View button = waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (texts(grid.getChildAt(i)).contains("Groups")) return grid.getChildAt(i);
            }
            return null;
        });
        touch(button);
        return start(nextStartedScreen());
    }

    /** A finger's drag up the list, from three quarters of its height to a quarter, held there a moment and lifted (no fling). */
    private static void dragUp(View list) {
        long down = SystemClock.uptimeMillis(), at = down;
        float x = list.getWidth() / 2f, top = list.getHeight() / 4f;
        for (float y = list.getHeight() * 3 / 4f; y >= top; y -= 20, at += 16) {
            send(list, down, at, at == down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        send(list, down, at + 300, MotionEvent.ACTION_MOVE, x, top);
        send(list, down, at + 300, MotionEvent.ACTION_UP, x, top);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void send(View view, long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The recycler's row that shows the text (scrolled to, as a user would), or null. */
    private static View item(RecyclerView list, String text) {
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The signed-in ada's profile, opened from the home header. */
    private static Activity myProfile() throws Exception {
        return myProfile(AppUnderTest.launchSignedIn("ada", "summit-pass"));
    }

    /** The signed-in user's profile, opened from the home header. */
    public static Activity myProfile(Activity home) throws Exception {
        touch(waitFor(() -> shown(home.findViewById(R.id.layout_registered_user))));
        Activity profile = start(nextStartedScreen());
        waitFor(() -> shown(profile.findViewById(R.id.btnEditProfile)));
        return profile;
    }

    /** How the bar's menu picture reads: the picture, in its tint, on the colour the window's bar is drawn in. */
    private static double contrastOnBar(Activity screen, int item) throws InterruptedException {
        Drawable icon = waitFor(() -> (ActionMenuItemView) shown(screen.findViewById(item))).getItemData().getIcon();
        View bar = screen.findViewById(androidx.appcompat.R.id.action_bar_container);
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        ImageView word = new ImageView(screen);
        word.setImageDrawable(icon);
        word.setColorFilter(icon.getColorFilter());
        FrameLayout onBar = new FrameLayout(screen);
        onBar.setBackgroundColor(drawn.getPixel(0, 0));
        onBar.addView(word);
        return AppUnderTest.contrastOfWord(word);
    }

    public static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }

    static CharSequence text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText();
    }

    /** The screen's list, once its rows show those texts (laid out: the next frame drawn), or null. */
    static ListView showing(Activity activity, String... texts) {
        ListView list = activity.findViewById(android.R.id.list);
        if (list == null || !list.isShown()) return null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (String text : texts) {
            if (row(list, text) == null) return null;
        }
        return list;
    }

    /** The list's row that shows the text (scrolled to, as a user would), or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = scrolledTo(list, i);
            if (texts(row).contains(text)) return row;
        }
        return null;
    }

    /** The titles of the profile's badge rows, each scrolled to as a user would. */
    private static List<String> badges(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((TextView) scrolledTo(list, i).findViewById(R.id.tvSwagTitle)).getText().toString());
        }
        return titles;
    }

    /** The list's row at the position, scrolled to and laid out (the next frame drawn). */
    private static View scrolledTo(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
