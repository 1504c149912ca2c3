package com.obvomex.ObvoMex.ui.forum;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.clickText;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.JobIntentService;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.RealServicesTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.ui.activity.DiscussionCommentActivity;
import com.obvomex.ObvoMex.ui.activity.MyActivity;
import com.obvomex.ObvoMex.ui.fragment.forum.DiscussionSearchFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvomex.server.ChatPublishHandler;
import com.obvomex.server.HomeFeedHandler;
import com.obvomex.server.MediaHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The forum, chat and inbox jobs, signed in as ada from the launcher against the server stand-in (its
 * chat-publish.json: the fan wall, discussions, their messages, direct messages, ada's interactions and favourites).
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class ChatJobsTest extends RealServicesTest {

    /**
     * The home's "My activity" button opens MyActivity on its favourites (feed, then forum: a user allowed in
     * the forum switches to it), its discussions, and its notifications from page 1; a tapped reply opens its
     * comment thread, a notification of a deleted post says so.
     */
    @Test
    public void activityInbox() throws Exception {
        MyActivity inbox = (MyActivity) openFromHome("My activity");
        waitFor(() -> shownWith(inbox.findViewById(R.id.fave_list_items), 2));
        click(inbox.findViewById(R.id.tab_forum));
        RecyclerView forumFavorites = waitFor(() -> shownWith(inbox.findViewById(R.id.fave_list_items), 1));
        assertTrue(texts(forumFavorites).contains("Who wins the final? #finals"));

        selectTab(inbox, R.string.title_discussions);
        RecyclerView discussions = waitFor(() -> shownWith(inbox.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view), 1));
        assertTrue(texts(discussions).contains("Best hotels near the arena"));

        selectTab(inbox, R.string.title_notifications);
        RecyclerView notifications = waitFor(() -> shownWith(inbox.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view), 3));
        click(notifications.getChildAt(1).findViewById(R.id.notificationLayout));
        waitFor(() -> dialogSaying(inbox.getString(R.string.text_no_active_discussions))).dismiss();

        click(notifications.getChildAt(0).findViewById(R.id.notificationLayout));
        Intent thread = AppUnderTest.nextStartedScreen();
        assertEquals(DiscussionCommentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("c0c5", thread.getStringExtra("discussion_reply_id"));
    }

    /** My activity's favourites switched to the forum while the feed's are on their way: the forum's alone are listed. */
    @Test
    public void favouritesSwitchedBeforeTheyCome() throws Exception {
        CountDownLatch slow = new CountDownLatch(1); // a slow network: the favourites' answers wait
        server.held.put("/v1/favorites", slow);
        MyActivity inbox = (MyActivity) openFromHome("My activity");
        click(inbox.findViewById(R.id.tab_forum));
        slow.countDown();
        RecyclerView forumFavorites = waitFor(() -> shownWith(inbox.findViewById(R.id.fave_list_items), 1));
        assertEquals(1, forumFavorites.getAdapter().getItemCount());
        assertTrue(texts(forumFavorites).contains("Who wins the final? #finals"));
    }

    /** In My activity's discussions, a tap on a discussion's owner opens the owner's profile. */
    @Test
    public void myDiscussionsOwner() throws Exception {
        MyActivity inbox = (MyActivity) openFromHome("My activity");
        selectTab(inbox, R.string.title_discussions);
        RecyclerView discussions = waitFor(() -> shownWith(inbox.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view), 2));
        View hotels = discussions.getChildAt(texts(discussions.getChildAt(0)).contains("Best hotels near the arena") ? 0 : 1); // linus's
        click(hotels.findViewById(com.obvomex.RevoltSummit.R.id.user_avatar));
        Activity owner = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        waitFor(() -> texts(owner.findViewById(R.id.tvProfileUsername)).contains("linus") ? owner : null);
    }

    /**
     * The notification of a reply opens its comment thread, where the comment and its replies load from the
     * server and a reply that ada sends is listed and stored as a reply to the thread's comment.
     */
    @Test
    @Config(shadows = ShadowRunningJobScheduler.class) // the reply's MessagesService
    public void commentThread() throws Exception {
        Activity thread = replyThread();
        assertTrue(texts(thread.getWindow().getDecorView()).contains("The Grand is two minutes from the arena.\n"));

        JsonArray messages = server.handler(ChatPublishHandler.class).items("messages");
        int before = messages.size();
        ((EditText) thread.findViewById(R.id.et_message)).setText("Enjoy the stay!");
        click(thread.findViewById(R.id.tvPost));
        waitFor(() -> texts(thread.getWindow().getDecorView()).contains("Enjoy the stay!\n") ? thread : null);
        JsonObject reply = waitFor(() -> messages.size() > before ? messages.get(messages.size() - 1).getAsJsonObject() : null);
        assertEquals("Enjoy the stay!", reply.get("text").getAsString());
        assertEquals("c0c4", reply.get("parent").getAsString()); // the thread's comment

        ((RecyclerView) thread.findViewById(R.id.rv_chats)).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View comment = withText(thread.findViewById(R.id.rv_chats), "The Grand is two minutes from the arena."); // ada's: edited
        while (!(comment instanceof com.obvomex.ObvoMex.ui.widget.DiscussionMessageView)) comment = (View) comment.getParent();
        clickText(comment, "More");
        choose(thread.getString(R.string.menu_edit));
        EditText box = thread.findViewById(R.id.et_message);
        assertEquals("The Grand is two minutes from the arena.", box.getText().toString());
        box.setText("The Grand is next to the arena.");
        click(thread.findViewById(R.id.tvPost));
        waitFor(() -> item("messages", "c0c4").get("text").getAsString().equals("The Grand is next to the arena.") ? true : null);
    }

    /**
     * In a discussion whose commenting the server has turned off, the thread's notice lies over its input:
     * a tap where Post is lands on the notice, and no reply is listed or stored.
     */
    @Test
    @Config(shadows = ShadowRunningJobScheduler.class)
    public void commentThreadWithCommentingOff() throws Exception {
        item("groups", "b0b2").addProperty("is_commenting_on", false);
        Activity thread = replyThread();
        waitFor(() -> AppUnderTest.shownTexts(thread.getWindow().getDecorView()).contains(thread.getString(R.string.tv_msg_comment_disabled)) ? thread : null);

        JsonArray messages = server.handler(ChatPublishHandler.class).items("messages");
        int before = messages.size();
        ((EditText) thread.findViewById(R.id.et_message)).setText("Enjoy the stay!");
        tapOnScreen(thread.findViewById(R.id.tvPost));
        assertFalse(texts(thread.findViewById(R.id.rv_chats)).contains("Enjoy the stay!"));
        assertEquals(before, messages.size());
    }

    /** The inbox's notification of linus's reply, tapped: its comment thread, once the reply is in. */
    private static Activity replyThread() throws Exception {
        MyActivity inbox = (MyActivity) openFromHome("My activity");
        selectTab(inbox, R.string.title_notifications);
        RecyclerView notifications = waitFor(() -> shownWith(inbox.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view), 3));
        click(notifications.getChildAt(0).findViewById(R.id.notificationLayout));
        Activity thread = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        return waitFor(() -> texts(thread.getWindow().getDecorView()).contains("Booked it, thanks @ada!\n") ? thread : null);
    }

    /**
     * The messages tab lists ada's conversations from the server; a row opens its chat (and marks it read on the
     * server), where a message sent is stored; a report without a cause is refused, one with a cause is sent.
     */
    @Test
    @Config(shadows = ShadowRunningJobScheduler.class)
    public void directMessages() throws Exception {
        MyActivity inbox = (MyActivity) openFromHome("My activity");
        selectTab(inbox, R.string.title_messages);
        ListView conversations = waitFor(() -> shownWith(inbox.findViewById(android.R.id.list), 2));
        assertTrue(texts(conversations).contains("Got your ticket?\n"));
        int row = texts(conversations.getChildAt(0)).contains("Hi Ada, are you coming on Sunday?") ? 0 : 1;
        conversations.performItemClick(conversations.getChildAt(row), row, conversations.getItemIdAtPosition(row));
        Activity chat = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View message = waitFor(() -> rowSaying(chat.findViewById(android.R.id.list), "Hi Ada, are you coming on Sunday?\n"));
        assertFalse(message.findViewById(R.id.message_more).isShown() || message.findViewById(R.id.likeLayout).isShown()); // no "More" or "Like" on a direct message
        JsonArray messages = server.handler(ChatPublishHandler.class).items("directmessages");
        waitFor(() -> messages.get(0).getAsJsonObject().get("is_recipient_read").getAsBoolean() ? messages : null);

        ((EditText) chat.findViewById(R.id.message_edittext)).setText("Yes, see you there!");
        click(chat.findViewById(R.id.tvPost));
        waitFor(() -> messages.size() == 3 ? messages : null);
        assertEquals("Yes, see you there!", messages.get(2).getAsJsonObject().get("text").getAsString());
        assertEquals("6a2f0c2a9b3d4e5f60718301", messages.get(2).getAsJsonObject().get("recipient").getAsString());

        shadowOf(chat).clickMenuItem(R.id.menu_report_user);
        Dialog report = ShadowDialog.getLatestDialog();
        click(report.findViewById(R.id.d_report_button));
        assertEquals(chat.getString(R.string.warning_please_mention_reprting_cause), ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.d_report_cause)).setText("Spam");
        click(report.findViewById(R.id.d_report_button));
        JsonArray flags = server.handler(ChatPublishHandler.class).items("flags");
        waitFor(() -> flags.size() == 1 ? flags : null);
        assertEquals("Spam", flags.get(0).getAsJsonObject().get("reason").getAsString());
    }

    /**
     * The home's forum button opens the forum on its discussion cards; the fan wall lists the posts still
     * shown (not an expired one), each with its author's level (a VIP's after the plan); buying a post with coins: CoinJobsTest.
     */
    @Test
    public void forum() throws Exception {
        Activity forum = openFromHome("Forum");
        waitFor(() -> texts(forum.getWindow().getDecorView()).contains("Finals watch party #finals\n") ? forum : null);
        RecyclerView cards = forum.findViewById(android.R.id.list);
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(forum.getWindow().getDecorView()).contains("Summit meetup by the river\n") ? forum : null);

        TabLayout tabs = forum.findViewById(R.id.tab_layout);
        assertTrue(ColorUtils.calculateContrast(tabs.getTabTextColors().getDefaultColor(), ((ColorDrawable) tabs.getBackground()).getColor()) >= 3); // the unselected "Fan wall" reads on its bar
        selectTab(forum, R.string.title_fanwall);
        ListView wall = waitFor(() -> forum.findViewById(android.R.id.list) instanceof ListView ? (ListView) forum.findViewById(android.R.id.list) : null);
        String read = waitFor(() -> {
            String rows = readDown(wall);
            return rows.contains("See you all at the summit!\n") && rows.contains("Front row tickets, anyone?\n") && rows.contains("Soundcheck done, doors at seven.\n") ? rows : null;
        });
        assertFalse(read.contains("Yesterday's post"));
        assertFalse(read.contains(forum.getString(R.string.text_fanwall_nomessage, "ObvoMex", "Fan wall"))); // the welcome is for an empty wall
        scrollTo(wall, 0);
        assertEquals("fan", levelInRow(wall, "See you all at the summit!")); // Grace isn't VIP: her level whole
        assertEquals("Summit Pass - Silver", levelInRow(wall, "Front row tickets, anyone?")); // Linus is VIP: the plan, then his level
        scrollTo(wall, wall.getCount() - 1);
        assertEquals("Official", inRow(wall, "Soundcheck done, doors at seven.", R.id.tvVerified).getText().toString()); // Sofia is verified: the label
        assertEquals(View.GONE, inRow(wall, "Soundcheck done, doors at seven.", R.id.tvUserLevel).getVisibility()); // in place of her level
    }

    /**
     * The forum left at once, Search then Back twice, while its groups are on their way, then
     * again once its first page has come in but is not shown yet: neither answer touches the forum gone, Home is there.
     * Left while its first page is on its way, the forum reports no impression for that page's ads.
     */
    @Test
    public void forumLeftAtOnce() throws Exception {
        server.handler(MediaHandler.class).setAdsEnabled(true);
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AtomicInteger pages = server.handler(HomeFeedHandler.class).feedPagesAsked;
        waitFor(() -> pages.get() > 0 && AppDelegate.getDataContext().getManualAds(0, 10).size() == 2 ? home : null); // Home's own first page of the feed asked, the ads stored
        CountDownLatch groups = new CountDownLatch(1), unseen = new CountDownLatch(1), page = new CountDownLatch(1); // a slow network: these answers wait
        server.held.put("/v0/forum_groups", groups);
        searchAndLeave(openFrom(home, "Forum"));
        groups.countDown();

        server.held.put("/v3/client/feeds", unseen);
        Activity left = openFrom(home, "Forum");
        waitFor(() -> pages.get() > 1 ? left : null);
        searchAndLeave(left);
        unseen.countDown();
        Thread.sleep(1000); // the page comes in, to a forum gone

        server.held.put("/v3/client/feeds", page);
        Activity forum = openFrom(home, "Forum");
        waitFor(() -> pages.get() > 2 ? forum : null);
        assertEquals("[]", server.handler(MediaHandler.class).adAnalytics().toString()); // no impression for the page never shown
        page.countDown();
        Thread.sleep(500); // the page comes in
        shadowOf(Looper.getMainLooper()).idle(); // to the forum's worker, which hands it to the screen's main thread
        Thread.sleep(500);
        searchAndLeave(forum);
        waitFor(() -> shownWith(home.findViewById(R.id.grid_view_category), 6));
    }

    /** The forum's Search, then Back twice at once (the first closes the search); Android then destroys the forum. */
    private static void searchAndLeave(Activity forum) {
        shadowOf(forum).getOptionsMenu().findItem(R.id.search).expandActionView();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            forum.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(forum.isFinishing());
        AppUnderTest.controllerOf(forum).pause().stop().destroy();
    }

    /**
     * The forum's Filter opens its drawer on the server's forum groups; one group picked and applied, the forum
     * lists only that group's discussions; that group unticked and another picked, only the other's.
     */
    @Test
    public void forumFilter() throws Exception {
        Activity forum = openFromHome("Forum");
        waitFor(() -> cardSaying(forum.findViewById(android.R.id.list), "Finals watch party #finals\n"));
        View drawer = openFilter(forum);
        assertEquals(Color.WHITE, ((ColorDrawable) drawer.getBackground()).getColor()); // over the forum's cards, not see-through
        assertEquals("Filter Forum\nApply\nRemove\nSelect all groups\nSummit Hikers\nNight Owls\nBackstage Crew\n", AppUnderTest.shownTexts(drawer));
        AppUnderTest.clickText(drawer, "Night Owls");
        AppUnderTest.clickText(drawer, "Apply");
        RecyclerView cards = waitFor(() -> {
            RecyclerView list = forum.findViewById(android.R.id.list);
            return cardSaying(list, "Who wins the final? #finals\n") != null && !AppUnderTest.shownTexts(list).contains("Summit meetup by the river") ? list : null;
        });
        String shown = AppUnderTest.shownTexts(cards); // scrolled to its end
        assertFalse(shown, shown.contains("Summit meetup by the river") || shown.contains("Best hotels near the arena"));

        openFilter(forum);
        AppUnderTest.clickText(drawer, "Night Owls"); // unticked
        AppUnderTest.clickText(drawer, "Summit Hikers");
        AppUnderTest.clickText(drawer, "Apply");
        RecyclerView summit = waitFor(() -> cardSaying(forum.findViewById(android.R.id.list), "Summit meetup by the river\n") != null ? (RecyclerView) forum.findViewById(android.R.id.list) : null);
        summit.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        shown = AppUnderTest.shownTexts(summit); // from its top: Night Owls' newer discussions gone
        assertTrue(shown, shown.startsWith("Best hotels near the arena\n"));
    }

    /** A forum card's Like and Favourite, tapped by their word, are kept on its discussion for ada. */
    @Test
    public void forumCardLikeAndFavourite() throws Exception {
        Activity forum = openFromHome("Forum");
        AppUnderTest.clickText(waitFor(() -> cardSaying(forum.findViewById(android.R.id.list), "Summit meetup by the river\n")), "Like");
        waitFor(() -> item("groups", "b0b4").has("votes") && item("groups", "b0b4").getAsJsonArray("votes").toString().contains(ADA) ? true : null);
        AppUnderTest.clickText(waitFor(() -> cardSaying(forum.findViewById(android.R.id.list), "Summit meetup by the river\n")), "Favourite"); // the card shown again, liked
        JsonObject favourite = waitFor(() -> {
            for (com.google.gson.JsonElement item : server.handler(ChatPublishHandler.class).items("favorites")) {
                if (item.getAsJsonObject().get("group_uuid") != null && item.getAsJsonObject().get("group_uuid").getAsString().equals("b0b4")) return item.getAsJsonObject();
            }
            return null;
        });
        assertEquals("forum " + ADA + " Summit meetup by the river", favourite.get("type").getAsString() + " " + favourite.get("user").getAsString() + " " + favourite.get("title").getAsString());

        forum.finish(); // the forum opened again: its card remembers the favourite, a tap removes it
        Activity again = AppUnderTest.start(forum.getIntent());
        AppUnderTest.clickText(waitFor(() -> cardSaying(again.findViewById(android.R.id.list), "Summit meetup by the river\n")), "Favourite");
        waitFor(() -> server.handler(ChatPublishHandler.class).items("favorites").contains(favourite) ? null : true);
    }

    /** The forum's filter drawer, opened from its menu, once a drawn frame shows it (it slides open). */
    private static View openFilter(Activity forum) throws InterruptedException {
        shadowOf(forum).clickMenuItem(R.id.action_filter); // in the toolbar's overflow at this width
        View drawer = forum.findViewById(R.id.navDrawerContainerLayout);
        return AppUnderTest.drawnUntil(forum.getWindow().getDecorView(), () -> drawer.isShown() ? drawer : null); // the drawer slides open
    }

    /**
     * A forum card opens its discussion, whose messages load from the server; ada's text is sent and listed (a
     * blank one is not), a message is liked, her own removed, a gallery photo (through the photo editor) uploaded and
     * sent, and a user blocked from her group.
     */
    @Test
    @Config(shadows = ShadowRunningJobScheduler.class)
    public void discussionChat() throws Exception {
        Activity chat = meetupChat();
        ListView list = chat.findViewById(android.R.id.list);
        assertTrue(texts(list).contains("Count me in for Saturday.\n"));
        TypedValue bar = new TypedValue();
        chat.getTheme().resolveAttribute(R.attr.colorPrimary, bar, true);
        ImageView latest = chat.findViewById(R.id.toolbar_chron); // the chosen order: its word is cut out of its tinted picture
        assertTrue(ColorUtils.calculateContrast(((PorterDuffColorFilter) latest.getColorFilter()).getColor(), bar.data) >= 3);

        JsonArray messages = server.handler(ChatPublishHandler.class).items("messages");
        int before = messages.size();
        EditText input = chat.findViewById(R.id.message_edittext);
        assertEquals(null, input.getBackgroundTintList()); // the white box, not filled by the tint, under a hint that reads
        assertTrue(ColorUtils.calculateContrast(input.getCurrentHintTextColor(), ((ColorDrawable) input.getBackground()).getColor()) >= 3);
        input.setText("   ");
        click(chat.findViewById(R.id.tvPost));
        input.setText("I'll bring the banner.");
        click(chat.findViewById(R.id.tvPost));
        JsonObject sent = waitFor(() -> messages.size() > before ? messages.get(messages.size() - 1).getAsJsonObject() : null);
        assertEquals("I'll bring the banner.", sent.get("text").getAsString());
        assertEquals("b0b4", sent.get("group").getAsString());
        // the row takes the server's id once the send is stored
        View own = waitFor(() -> rowOf(list, sent.get("_id").getAsString()));

        assertTrue(AppUnderTest.contrastOfWord(rowSaying(list, "Count me in for Saturday.\n").findViewById(R.id.ivLike)) >= 3); // its cut-out word on its plate
        clickText(rowSaying(list, "Count me in for Saturday.\n"), "Like");
        JsonObject liked = item("messages", "c0d1");
        waitFor(() -> liked.has("liked_by") && liked.getAsJsonArray("liked_by").size() == 1 ? liked : null);
        clickText(rowSaying(list, "Count me in for Saturday.\n"), "Downvote"); // in place of the like
        waitFor(() -> liked.getAsJsonArray("liked_by").size() == 0 && liked.has("disliked_by") && liked.getAsJsonArray("disliked_by").size() == 1 ? liked : null);

        clickText(own, "More");
        choose(chat.getString(R.string.menu_delete));
        waitFor(() -> sent.has("removed") ? sent : null);
        assertEquals(before + 1, messages.size()); // the blank text was not sent
        assertFalse(texts(list).contains("I'll bring the banner."));

        // a photo from the gallery (Android's MediaStore answers the picked item's file), edited, then sent
        Uri picked = galleryPhoto(640, 480);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickText(chat.getWindow().getDecorView(), "Camera");
        choose(chat.getString(R.string.picker_dialog_select_from_gallery));
        shadowOf(chat).receiveResult(AppUnderTest.nextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Intent editing = AppUnderTest.nextStartedActivity();
        Activity editor = AppUnderTest.start(editing);
        click(editor.findViewById(R.id.photo_editing_btn_done));
        shadowOf(chat).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        click(chat.findViewById(R.id.tvPost));
        JsonObject photo = waitFor(() -> messages.size() > before + 1 ? messages.get(messages.size() - 1).getAsJsonObject() : null);
        assertEquals(640.0 / 480, aspect(uploaded(photo.get("photo_url").getAsString())), 0.01);
        waitFor(() -> rowOf(list, photo.get("_id").getAsString()));

        clickText(rowSaying(list, "Buy cheap tickets here!!!\n"), "More");
        assertFalse(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(chat.getString(R.string.menu_remove_user))); // no entry that does nothing
        choose(chat.getString(R.string.menu_ignore_user));
        AppUnderTest.tap(waitFor(() -> dialogSaying(chat.getString(R.string.menu_remove_message_from_discussion_msg))), chat.getString(R.string.button_ok));
        waitFor(() -> dialogSaying(chat.getString(R.string.remove_user_from_discussion_successfull, "linus")));
        assertEquals("6a2f0c2a9b3d4e5f60718302", item("groups", "b0b4").getAsJsonArray("blocked_users").get(0).getAsString());
        assertFalse(texts(list).contains("Buy cheap tickets"));

        // Reply shows whom it answers over a Close that reads and closes it; the reply sent names grace
        scrollTo(list, 0);
        clickText(rowSaying(list, "Count me in for Saturday.\n"), "Reply");
        View replying = chat.findViewById(R.id.layout_reply_to);
        assertEquals("Replying to grace", ((TextView) replying.findViewById(R.id.label_replying_to)).getHint().toString());
        assertTrue(AppUnderTest.contrastOfWord(replying.findViewById(R.id.close_replying_to)) >= 3);
        click(replying.findViewById(R.id.close_replying_to));
        assertFalse(replying.isShown());
        clickText(rowSaying(list, "Count me in for Saturday.\n"), "Reply");
        input.append("Saturday it is!");
        click(chat.findViewById(R.id.tvPost));
        String reply = waitFor(() -> messages.get(messages.size() - 1).getAsJsonObject().get("text").getAsString().endsWith(" Saturday it is!")
                ? messages.get(messages.size() - 1).getAsJsonObject().get("text").getAsString() : null);
        assertTrue(reply, new String(java.util.Base64.getMimeDecoder().decode(reply.substring(2, reply.indexOf("!}")))).startsWith("grace,")); // @{name,full name!}
        String replied = messages.get(messages.size() - 1).getAsJsonObject().get("_id").getAsString(); // its row is drawn, naming grace
        assertTrue(texts(waitFor(() -> { list.setSelection(list.getCount() - 1); return rowOf(list, replied); })).contains("grace Saturday it is!"));
    }

    /** A text typed in a discussion is sent with the keyboard's action key, which the box makes its Send key. */
    @Test
    @Config(shadows = ShadowRunningJobScheduler.class)
    public void discussionChatSentFromTheKeyboard() throws Exception {
        Activity chat = meetupChat();
        JsonArray messages = server.handler(ChatPublishHandler.class).items("messages");
        int before = messages.size();
        EditText input = chat.findViewById(R.id.message_edittext);
        input.setText("See you at the gate.");
        EditorInfo keyboard = new EditorInfo(); // what the box tells the keyboard: an action key, not a new line
        InputConnection typing = input.onCreateInputConnection(keyboard);
        assertEquals(0, keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        typing.performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        JsonObject sent = waitFor(() -> messages.size() > before ? messages.get(messages.size() - 1).getAsJsonObject() : null);
        assertEquals("See you at the gate.", sent.get("text").getAsString());
    }

    /** A backspace on the character just before a reply's mention leaves the mention; the reply sent names grace. */
    @Test
    @Config(shadows = ShadowRunningJobScheduler.class)
    public void backspaceBeforeAMention() throws Exception {
        server.client(42).getAsJsonObject("registration_controls").addProperty("user_auto_complete", true); // the admin's choice: mentions suggested
        Activity chat = meetupChat();
        JsonArray messages = server.handler(ChatPublishHandler.class).items("messages");
        EditText input = chat.findViewById(R.id.message_edittext);
        input.append("Yes");
        clickText(rowSaying(chat.findViewById(android.R.id.list), "Count me in for Saturday.\n"), "Reply");
        assertEquals("Yes grace ", input.getText().toString());
        input.getText().delete(3, 4); // the space before the mention
        input.append("Saturday it is!");
        click(chat.findViewById(R.id.tvPost));
        String reply = waitFor(() -> messages.get(messages.size() - 1).getAsJsonObject().get("text").getAsString().endsWith(" Saturday it is!")
                ? messages.get(messages.size() - 1).getAsJsonObject().get("text").getAsString() : null);
        assertTrue(reply, reply.startsWith("Yes@{") && new String(java.util.Base64.getMimeDecoder().decode(reply.substring(5, reply.indexOf("!}")))).startsWith("grace,"));
    }

    /**
     * The forum's "+" opens a new discussion; a text under ten characters is refused, one in a forum group is
     * posted (PutGroup); back on the forum, a search finds nothing while the forum's page comes in behind it.
     */
    @Test
    public void newDiscussion() throws Exception {
        Activity forum = openFromHome("Forum");
        waitFor(() -> cardSaying(forum.findViewById(android.R.id.list), "Finals watch party #finals\n"));
        shadowOf(forum).clickMenuItem(R.id.menu_new);
        Activity post = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        AppUnderTest.controllerOf(forum).pause().stop();
        EditText text = post.findViewById(R.id.etDiscussionText);
        text.setText("Rides?");
        click(post.findViewById(R.id.tvPost));
        AppUnderTest.tap(waitFor(() -> dialogSaying(post.getString(R.string.min_character_limit_10))), post.getString(R.string.button_ok));

        text.setText("Who shares a ride to the arena?");
        Spinner groups = waitFor(() -> shownWith(post.findViewById(R.id.spinner_group), 3));
        assertTrue(AppUnderTest.contrastOfWord(groups.getSelectedView().findViewById(android.R.id.text1)) >= 3); // on the client's colour
        for (int i = 0; i < groups.getCount(); i++) {
            if (((GroupItem) groups.getItemAtPosition(i)).getTitle().equals("Night Owls")) groups.setSelection(i);
        }
        click(post.findViewById(R.id.tvPost));
        waitFor(() -> post.isFinishing() ? post : null);
        JsonArray all = server.handler(ChatPublishHandler.class).items("groups");
        JsonObject made = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("Who shares a ride to the arena?", made.get("name").getAsString());
        assertEquals("Night Owls", made.getAsJsonArray("forum_groups").get(0).getAsJsonObject().get("title").getAsString());

        AppUnderTest.controllerOf(forum).restart().start().resume();
        MenuItem search = shadowOf(forum).getOptionsMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("quokka", true); // while the forum's new page is on its way
        waitFor(() -> AppUnderTest.shownTexts(forum.getWindow().getDecorView()).contains("No search results \"quokka\"") ? true : null);
    }

    /**
     * The forum's search lists the server's matching discussions a page at a time (with their authors'
     * levels); a hashtag in one searches for it, and a row opens its chat.
     */
    @Test
    public void searchDiscussions() throws Exception {
        FragmentActivity forum = (FragmentActivity) openFromHome("Forum");
        waitFor(() -> cardSaying(forum.findViewById(android.R.id.list), "Finals watch party #finals\n"));
        MenuItem search = shadowOf(forum).getOptionsMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("the", true);
        ListView found = waitFor(() -> shownWith(searchResults(forum, "the"), 2));
        assertTrue(texts(found).contains("Summit meetup by the river\n"));
        View meetup = withText(found, "Summit meetup by the river");
        while (meetup.getParent() != found) meetup = (View) meetup.getParent();
        assertTrue(AppUnderTest.contrastOfWord(meetup.findViewById(R.id.actionsLayoutnew).findViewById(R.id.ivFavorite)) >= 3); // its Favourite, grey, reads
        // scrolled down, the second page (of two a page) comes in
        waitFor(() -> {
            scrollTo(found, found.getCount() - 1);
            return texts(found).contains("Best hotels near the arena\n") ? found : null;
        });
        assertEquals("Summit Pass - Silver", levelInRow(found, "Best hotels near the arena")); // by Linus, VIP: the plan, then his level
        scrollTo(found, 0);

        TextView title = (TextView) withText(found, "Who wins the final? #finals");
        assertEquals("fan", levelInRow(found, "Who wins the final? #finals")); // by Grace, not VIP: her level whole
        ClickableSpan[] links = ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class);
        links[links.length - 1].onClick(title);
        ListView tagged = waitFor(() -> shownWith(searchResults(forum, "finals"), 2));
        assertTrue(texts(tagged).contains("Finals watch party #finals\n"));

        View row = withText(tagged, "Who wins the final? #finals");
        while (row.getParent() != tagged) row = (View) row.getParent();
        int position = tagged.getPositionForView(row);
        tagged.performItemClick(row, position, tagged.getItemIdAtPosition(position));
        Activity chat = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("The home side, easily.\n") ? chat : null);
    }

    /** A discussion whose author the server no longer names is still found by the search. */
    @Test
    public void searchFindsADiscussionWithoutItsAuthor() throws Exception {
        for (com.google.gson.JsonElement group : server.handler(ChatPublishHandler.class).items("groups")) {
            if ("Best hotels near the arena".equals(group.getAsJsonObject().get("name").getAsString())) group.getAsJsonObject().remove("created_by");
        }
        FragmentActivity forum = (FragmentActivity) openFromHome("Forum");
        waitFor(() -> cardSaying(forum.findViewById(android.R.id.list), "Finals watch party #finals\n"));
        MenuItem search = shadowOf(forum).getOptionsMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("hotels", true);
        ListView found = waitFor(() -> shownWith(searchResults(forum, "hotels"), 1));
        assertTrue(texts(found).contains("Best hotels near the arena\n"));
    }

    /** A search with a link: a discussion whose name ends with a link is found; its preview not to be had, the row shows its title and no spinner. */
    @Test
    public void searchFindsADiscussionWithALink() throws Exception {
        for (com.google.gson.JsonElement group : server.handler(ChatPublishHandler.class).items("groups")) {
            if ("Best hotels near the arena".equals(group.getAsJsonObject().get("name").getAsString())) {
                group.getAsJsonObject().addProperty("name", "Best hotels near the arena https://hotels.example/summit");
                group.getAsJsonObject().addProperty("actual_name", "Best hotels near the arena https://hotels.example/summit");
            }
        }
        FragmentActivity forum = (FragmentActivity) openFromHome("Forum");
        waitFor(() -> cardSaying(forum.findViewById(android.R.id.list), "Finals watch party #finals\n"));
        MenuItem search = shadowOf(forum).getOptionsMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("hotels", true);
        ListView found = waitFor(() -> shownWith(searchResults(forum, "hotels"), 1));
        waitFor(() -> {
            for (int i = 0; i < found.getChildCount(); i++) {
                View row = found.getChildAt(i);
                if (texts(row).contains("Best hotels near the arena") && !row.findViewById(R.id.progressbar).isShown()) return row;
            }
            return null;
        });
    }

    /**
     * A chat attachment from the camera: the camera coming back without a photo says so; a photo
     * taken (the camera app writes it where the picker asked) is given a filter in the photo editor and sent.
     */
    @Test
    @Config(shadows = ShadowRunningJobScheduler.class)
    public void cameraPhotoInChat() throws Exception {
        Activity chat = meetupChat();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        clickText(chat.getWindow().getDecorView(), "Camera");
        choose(chat.getString(R.string.picker_dialog_select_from_camera));
        shadowOf(chat).receiveResult(AppUnderTest.nextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(chat.getString(R.string.picker_dialog_error_string), ShadowToast.getTextOfLatestToast());

        clickText(chat.getWindow().getDecorView(), "Camera");
        choose(chat.getString(R.string.picker_dialog_select_from_camera));
        Intent capture = AppUnderTest.nextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo into the app's FileProvider file (external-path "name": the storage root)
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(android.os.Environment.getExternalStorageDirectory(), output.getPath().substring("/name/".length())))) {
            Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            photo.eraseColor(android.graphics.Color.rgb(200, 120, 40));
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        Intent editing = AppUnderTest.nextStartedActivity();
        Activity editor = AppUnderTest.start(editing);
        RecyclerView filters = waitFor(() -> shownWith(editor.findViewById(R.id.thumbnails), 2));
        click(filters.getChildAt(1).findViewById(R.id.thumbnail));
        click(editor.findViewById(R.id.photo_editing_btn_done));
        shadowOf(chat).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        String edited = shadowOf(editor).getResultIntent().getStringExtra("imagePath'");
        assertTrue(BitmapFactory.decodeFile(edited) != null);

        JsonArray messages = server.handler(ChatPublishHandler.class).items("messages");
        int before = messages.size();
        click(chat.findViewById(R.id.tvPost));
        JsonObject sent = waitFor(() -> messages.size() > before ? messages.get(messages.size() - 1).getAsJsonObject() : null);
        assertEquals(800.0 / 600, aspect(uploaded(sent.get("photo_url").getAsString())), 0.01); // the photo taken, loaded back
    }

    /** The photo at that address, once its upload (which the message service runs after sending the message) is there. */
    private static Bitmap uploaded(String url) throws InterruptedException {
        return waitFor(() -> {
            try {
                java.net.HttpURLConnection photo = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                if (photo.getResponseCode() != 200) return null;
                try (java.io.InputStream in = photo.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A finger's tap on the screen where the view is: the view on top at that place gets it. */
    private static void tapOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static double aspect(Bitmap photo) {
        return (double) photo.getWidth() / photo.getHeight();
    }

    /**
     * Android's JobScheduler as the app's JobIntentService (MessagesService) needs it: the work enqueued reaches the
     * service, created for it, in the background (Robolectric's keeps only the job).
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowRunningJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // the service is created on the main thread, as Android does, also for work enqueued from a background thread
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                try {
                    Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
                    Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                    handle.setAccessible(true);
                    new Thread(() -> {
                        try {
                            handle.invoke(service, work.getIntent());
                        } catch (ReflectiveOperationException e) {
                            throw new AssertionError(e);
                        }
                    }).start();
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
            return super.enqueue(job, work);
        }
    }

    /** The home screen's CTA button of that title, touched as a finger does; the activity it starts. */
    static Activity openFromHome(String title) throws Exception {
        // a finger on the screen: the device is in touch mode (lists keep no selection)
        Object thread = org.robolectric.RuntimeEnvironment.getActivityThread();
        ((android.app.Instrumentation) thread.getClass().getMethod("getInstrumentation").invoke(thread)).setInTouchMode(true);
        return openFrom(AppUnderTest.launchSignedIn("ada", "summit-pass"), title);
    }

    /** The home screen's CTA button of that title, touched as a finger does; the activity it starts. */
    static Activity openFrom(Activity home, String title) throws Exception {
        AdapterView<?> grid = waitFor(() -> shownWith(home.findViewById(R.id.grid_view_category), 6));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tvCategoryName)).getText().toString().equals(title)) {
                AppUnderTest.touch(grid.getChildAt(i));
                return AppUnderTest.start(AppUnderTest.nextStartedScreen());
            }
        }
        throw new AssertionError("no CTA button " + title);
    }

    /**
     * A photo in the device's gallery: its file, and the MediaStore item that Android's gallery hands back when it
     * is picked (the media provider answers the item's file path).
     */
    static Uri galleryPhoto(int width, int height) throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "IMG_0001.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
                cursor.addRow(new Object[]{file.getPath()});
                return cursor;
            }
            @Override public String getType(Uri uri) { return "image/jpeg"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    }

    /** The list of the forum's discussion search for that query (a hashtag with or without its #), or null. */
    private static ListView searchResults(FragmentActivity forum, String query) {
        for (Fragment fragment : forum.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiscussionSearchFragment && fragment.getView() != null
                    && query.equals(fragment.getArguments().getString(DiscussionSearchFragment.EXTRA_SEARCH_QUERY).replace("#", ""))) {
                return fragment.getView().findViewById(android.R.id.list);
            }
        }
        return null;
    }

    private static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The level shown in the list's row that shows exactly that text. */
    private static String levelInRow(ListView list, String text) {
        return inRow(list, text, R.id.tvUserLevel).getText().toString();
    }

    /** The text view of that id in the list's row that shows that text. */
    private static TextView inRow(ListView list, String text, int id) {
        View row = withText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        return row.findViewById(id);
    }

    /** The view showing exactly that text, or null. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The stand-in's item of that id in the collection. */
    private JsonObject item(String collection, String id) {
        for (com.google.gson.JsonElement item : server.handler(ChatPublishHandler.class).items(collection)) {
            if (item.getAsJsonObject().get("_id").getAsString().equals(id)) return item.getAsJsonObject();
        }
        return null;
    }

    /** The row of the list that shows that text, or null. */
    private static View rowSaying(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The row of the list whose message has that id, or null. */
    private static View rowOf(ListView list, String id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof com.obvomex.ObvoMex.dao.DiscussionMessage && id.equals(((com.obvomex.ObvoMex.dao.DiscussionMessage) item).getObjectId())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks that entry of the menu shown (a list in a dialog). */
    static void choose(String label) {
        ListView menu = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(label + "\n")) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + label + " in " + texts(menu));
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The card of the list that shows that text, scrolled to, or null. */
    private static View cardSaying(RecyclerView cards, String text) {
        if (cards == null || cards.getAdapter() == null) return null;
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains(text)) return cards.getChildAt(i);
        }
        return null;
    }

    private static void selectTab(Activity activity, int title) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(title).contentEquals(tabs.getTabAt(i).getText())) click(tabs.getTabAt(i).view);
        }
    }

    /** A dialog shown with that message, or null. */
    private static Dialog dialogSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(message + "\n")) return dialog;
        }
        return null;
    }

    /** The view, once it is shown with at least that many items (laid out for a list). */
    private static <T extends View> T shownWith(T view, int items) {
        int count = view instanceof AdapterView ? ((AdapterView<?>) view).getCount()
                : view instanceof RecyclerView ? ((RecyclerView) view).getChildCount() : -1;
        return view != null && view.isShown() && count >= items ? view : null;
    }

    /**
     * The texts of the list's rows, read as a user scrolls it from its top to its last row (how many rows one screen
     * shows depends on the theme's dividers, which come with its background image, loaded in the background).
     */
    private static String readDown(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle(); // laid out
            rows.append(AppUnderTest.shownTexts(list));
        }
        return rows.toString();
    }

    /** The texts of the view's TextViews, all levels down. */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The forum's meetup card tapped: its discussion, once its messages are in. */
    private static Activity meetupChat() throws Exception {
        Activity forum = openFromHome("Forum");
        View card = waitFor(() -> cardSaying(forum.findViewById(android.R.id.list), "Summit meetup by the river\n"));
        click(card.findViewById(R.id.cardLayout));
        Activity chat = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        return waitFor(() -> texts(chat.getWindow().getDecorView()).contains("Buy cheap tickets here!!!\n") ? chat : null);
    }
}
