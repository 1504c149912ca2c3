package com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.tap;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.RealServicesTest;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.server.AccountHandler;
import com.obvomex.server.ChatPublishHandler;
import com.obvomex.server.CommerceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

/** Points spent and earned from the home's My activity and Forum buttons, signed in as ada (120 points) or june (none) against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class CoinJobsTest extends RealServicesTest {

    /** My activity's points tab lists ada's points as the server has them, newest first, the app's 15 a page, and the next page as it scrolls. */
    @Test
    public void pointsHistory() throws Exception {
        Activity inbox = openFromHome("My activity");
        selectTab(inbox, "points"); // the client's coins_name
        RecyclerView list = waitFor(() -> shownWith(inbox.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view), 1));
        waitFor(() -> list.getAdapter().getItemCount() == 15 ? list : null);
        assertTrue(shownTexts(list.getChildAt(0)).contains("You earned 5 points for watching a video.\n"));
        list.scrollToPosition(14);
        waitFor(() -> list.getAdapter().getItemCount() == 17 ? list : null);
        list.scrollToPosition(16);
        RecyclerView.ViewHolder last = waitFor(() -> list.findViewHolderForAdapterPosition(16));
        assertTrue(shownTexts(last.itemView).contains("You earned 50 points for creating an account.\n"));
    }

    /** Points that the server gave for a kind of action newer than the app's are listed, as an unknown activity. */
    @Test
    public void pointsForANewerKindOfAction() throws Exception {
        server.handler(CommerceHandler.class).coinEarned(ADA, 19, 5); // the first action number past the app's list
        Activity inbox = openFromHome("My activity");
        selectTab(inbox, "points");
        RecyclerView list = waitFor(() -> shownWith(inbox.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view), 1));
        waitFor(() -> list.getAdapter().getItemCount() == 15 ? list : null);
        assertTrue(shownTexts(list.getChildAt(0)).contains("Unknown activity\n"));
    }

    /**
     * The emptied fan wall welcomes its first post; a day on it bought for 50 of ada's 120 points: her post is written and listed, then extended for
     * another 50; with 20 left, a third day is too dear.
     */
    @Test
    public void buyAFanWallPost() throws Exception {
        com.google.gson.JsonArray posts = server.handler(ChatPublishHandler.class).items("wall_messages");
        while (posts.size() > 0) posts.remove(0); // the moderators cleared the wall
        Activity forum = openFromHome("Forum");
        // the fan wall tab is chosen once the forum's discussions show, as a user sees them
        waitFor(() -> shownTexts(forum.getWindow().getDecorView()).contains("Finals watch party #finals\n") ? forum : null);
        selectTab(forum, forum.getString(R.string.title_fanwall));
        android.widget.ListView wall = (android.widget.ListView) waitFor(() -> rowSaying(forum.getWindow().getDecorView(),
                forum.getString(R.string.text_fanwall_nomessage, "ObvoMex", "Fan wall"))).getParent();
        Spinner days = forum.findViewById(R.id.spnPurchaseType);
        days.setSelection(2); // 1 day
        TextView buy = forum.findViewById(R.id.btnBuy);
        waitFor(() -> "50".contentEquals(buy.getText()) ? buy : null);
        assertTrue(AppUnderTest.contrastOfWord(days.getSelectedView().findViewById(android.R.id.text1)) >= 3); // "1 day" on the client's colour
        click(buy);
        Activity post = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        AppUnderTest.controllerOf(forum).pause();
        ((EditText) post.findViewById(R.id.etDiscussionText)).setText("Front row for the finals, who's in?");
        click(post.findViewById(R.id.tvPost));
        waitFor(() -> post.isFinishing() ? post : null);
        waitFor(() -> server.user(ADA).get("coin_balance").getAsInt() == 70 ? true : null);
        AppUnderTest.controllerOf(forum).resume();
        waitFor(() -> {
            wall.setSelection(wall.getCount() - 1);
            return shownTexts(wall).contains("Front row for the finals, who's in?\n") ? wall : null;
        });

        click(buy);
        tap(waitFor(() -> dialogSaying(forum.getString(R.string.message_extend_fanwall_post_duration))), forum.getString(R.string.button_yes));
        waitFor(() -> server.user(ADA).get("coin_balance").getAsInt() == 20 ? true : null);

        click(buy);
        waitFor(() -> dialogSaying(forum.getString(R.string.message_not_enough_coin_balance, "points", "points")));
        assertEquals(20, server.user(ADA).get("coin_balance").getAsInt());
    }

    /**
     * june holds no swags: a day on the fan wall is too dear for her points, and its yes opens the point packs
     * with her balance, 0; the server made her the coin swag (its one "Points", kept when the packs read her swags).
     */
    @Test
    public void pointsWithoutSwags() throws Exception {
        Activity forum = openFromHome("june", "Forum");
        waitFor(() -> shownTexts(forum.getWindow().getDecorView()).contains("Finals watch party #finals\n") ? forum : null);
        selectTab(forum, forum.getString(R.string.title_fanwall));
        ((Spinner) waitFor(() -> forum.findViewById(R.id.spnPurchaseType))).setSelection(2); // 1 day
        TextView buy = forum.findViewById(R.id.btnBuy);
        click(waitFor(() -> "50".contentEquals(buy.getText()) ? buy : null));
        tap(waitFor(() -> dialogSaying(forum.getString(R.string.message_not_enough_coin_balance, "points", "points"))), forum.getString(R.string.button_yes));
        Activity packs = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        TextView balance = org.robolectric.Shadows.shadowOf(packs).getOptionsMenu().findItem(R.id.action_user_coins).getActionView().findViewById(R.id.tvCoinCount);
        waitFor(() -> "0".contentEquals(balance.getText()) ? balance : null);
        com.google.gson.JsonArray swags = server.handler(AccountHandler.class).swags("5f1e0c2a9b3d4e5f60718295");
        assertEquals(1, swags.size());
        assertEquals("Points", swags.get(0).getAsJsonObject().getAsJsonObject("swag").get("title").getAsString());
    }

    /**
     * Joan's gift in ada's notifications opens with her message; replying with a gift browses the gifts (ada's
     * 120 points shown): one too dear says so, the rose is sent to Joan with a message for its 20 points.
     */
    @Test
    public void replyWithAGift() throws Exception {
        Activity inbox = openFromHome("My activity");
        selectTab(inbox, inbox.getString(R.string.title_notifications));
        View joans = waitFor(() -> rowSaying(inbox.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view), "sent you a gift."));
        click(joans.findViewById(R.id.notificationLayout));
        Activity gift = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(gift instanceof ProfileActivity);
        View screen = gift.getWindow().getDecorView();
        waitFor(() -> shownTexts(screen).contains("See you at the front!\n") ? screen : null);
        click(gift.findViewById(R.id.btnSendGift)); // reply with a gift

        GridView gifts = waitFor(() -> shownWith(gift.findViewById(android.R.id.list), 3));
        TextView balance = org.robolectric.Shadows.shadowOf(gift).getOptionsMenu().findItem(R.id.action_user_coins).getActionView().findViewById(R.id.tvCoinCount);
        waitFor(() -> "120".contentEquals(balance.getText()) ? true : null);
        assertEquals("20\n60\n500\n", shownTexts(gifts));
        tapItem(gifts, 2);
        tap(waitFor(() -> dialogSaying(gift.getString(R.string.message_not_enough_coin_balance, "points", "points"))), gift.getString(R.string.cancel));
        tapItem(gifts, 0);
        EditText message = waitFor(() -> {
            View found = gift.findViewById(R.id.etMessage);
            return found != null && found.isShown() ? (EditText) found : null;
        });
        message.setText("Thanks, Joan!");
        click(gift.findViewById(R.id.btnSendGift));
        waitFor(() -> gift.getString(R.string.message_sent_gift_to_user).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(100, server.user(ADA).get("coin_balance").getAsInt());
        JsonObject sent = null;
        for (com.google.gson.JsonElement each : server.handler(ChatPublishHandler.class).items("interactions")) {
            if (each.getAsJsonObject().get("user").getAsString().equals("5f1e0c2a9b3d4e5f60718294")) sent = each.getAsJsonObject();
        }
        assertEquals("Gift", sent.get("_type").getAsString());
        assertEquals("Summit rose", sent.getAsJsonObject("swag").get("title").getAsString());
        assertEquals("Thanks, Joan!", sent.get("text").getAsString());
    }

    /** A finger's tap (down, then up) on the grid where its item is laid out; the grid clicks the item once its pressed state has shown. */
    private static void tapItem(GridView grid, int position) {
        View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action,
                    item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f, 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The row (a list's child) showing that text, or null. */
    private static View rowSaying(View view, String text) {
        if ((view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView) && shownTexts(view).contains(text)) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = rowSaying(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The home screen's CTA button of that title, touched as a finger does; the activity it starts. */
    private static Activity openFromHome(String title) throws Exception {
        return openFromHome("ada", title);
    }

    private static Activity openFromHome(String user, String title) throws Exception {
        Activity home = AppUnderTest.launchSignedIn(user, "summit-pass");
        AdapterView<?> grid = waitFor(() -> shownWith(home.findViewById(R.id.grid_view_category), 6));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tvCategoryName)).getText().toString().equals(title)) {
                AppUnderTest.touch(grid.getChildAt(i));
                return AppUnderTest.start(AppUnderTest.nextStartedScreen());
            }
        }
        throw new AssertionError("no CTA button " + title);
    }

    /** The tab of the activity's tab_layout with that title, clicked. */
    public static void selectTab(Activity activity, String title) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) click(tabs.getTabAt(i).view);
        }
    }

    /** The view, once it is shown with at least that many items (laid out for a list). */
    private static <T extends View> T shownWith(T view, int items) {
        int count = view instanceof AdapterView ? ((AdapterView<?>) view).getCount()
                : view instanceof RecyclerView ? ((RecyclerView) view).getChildCount() : -1;
        return view != null && view.isShown() && count >= items ? view : null;
    }
}
