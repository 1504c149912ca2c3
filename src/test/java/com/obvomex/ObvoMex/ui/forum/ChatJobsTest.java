package com.obvomex.ObvoMex.ui.forum;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.DiscussionCommentActivity;
import com.obvomex.ObvoMex.ui.activity.MyActivity;
import com.google.gson.JsonArray;
import com.obvomex.server.ChatPublishHandler;

import org.junit.BeforeClass;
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

import java.lang.reflect.Method;

/**
 * The forum, chat and inbox jobs, signed in as ada from the launcher against the server stand-in (its
 * chat-publish.json: the fan wall, discussions, their messages, direct messages, ada's interactions and favourites).
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class ChatJobsTest extends ServerStandInTest {

    @BeforeClass
    public static void bindRealServices() {
        // Android creates a service that the app binds (RestDataService, whose handler stores the lists' answers)
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * J61: the home's "My activity" button opens MyActivity on its favourites (feed, then forum: a user allowed in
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

    /**
     * J59: the notification of a reply opens its comment thread, where the comment and its replies load from the
     * server and a reply that ada sends is listed.
     */
    @Test
    public void commentThread() throws Exception {
        MyActivity inbox = (MyActivity) openFromHome("My activity");
        selectTab(inbox, R.string.title_notifications);
        RecyclerView notifications = waitFor(() -> shownWith(inbox.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view), 3));
        click(notifications.getChildAt(0).findViewById(R.id.notificationLayout));
        Activity thread = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        waitFor(() -> texts(thread.getWindow().getDecorView()).contains("Booked it, thanks @ada!\n") ? thread : null);
        assertTrue(texts(thread.getWindow().getDecorView()).contains("The Grand is two minutes from the arena.\n"));

        ((EditText) thread.findViewById(R.id.et_message)).setText("Enjoy the stay!");
        click(thread.findViewById(R.id.tvPost));
        waitFor(() -> texts(thread.getWindow().getDecorView()).contains("Enjoy the stay!\n") ? thread : null);
    }

    /**
     * J60: the messages tab lists ada's conversations from the server; a row opens its chat (and marks it read on the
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
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("Hi Ada, are you coming on Sunday?\n") ? chat : null);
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
     * J56: the home's forum button opens the forum on its discussion cards; the fan wall lists the posts still
     * shown (not an expired one), and buying a post with too few coins says so.
     */
    @Test
    public void forum() throws Exception {
        Activity forum = openFromHome("Forum");
        waitFor(() -> texts(forum.getWindow().getDecorView()).contains("Finals watch party #finals\n") ? forum : null);
        RecyclerView cards = forum.findViewById(android.R.id.list);
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(forum.getWindow().getDecorView()).contains("Who wins the final? #finals\n") ? forum : null);

        selectTab(forum, R.string.title_fanwall);
        waitFor(() -> texts(forum.getWindow().getDecorView()).contains("See you all at the summit!\n") ? forum : null);
        assertTrue(texts(forum.getWindow().getDecorView()).contains("Front row tickets, anyone?\n"));
        assertFalse(texts(forum.getWindow().getDecorView()).contains("Yesterday's post"));

        click(forum.findViewById(R.id.btnBuy));
        waitFor(() -> dialogSaying(forum.getString(R.string.message_not_enough_coin_balance, "points", "points"))); // the client's coins_name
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
            return super.enqueue(job, work);
        }
    }

    /** The home screen's CTA button of that title, touched as a finger does; the activity it starts. */
    private static Activity openFromHome(String title) throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AdapterView<?> grid = waitFor(() -> shownWith(home.findViewById(R.id.grid_view_category), 6));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tvCategoryName)).getText().toString().equals(title)) {
                AppUnderTest.touch(grid.getChildAt(i));
                return AppUnderTest.start(AppUnderTest.nextStartedScreen());
            }
        }
        throw new AssertionError("no CTA button " + title);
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

    /** The texts of the view's TextViews, all levels down. */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
