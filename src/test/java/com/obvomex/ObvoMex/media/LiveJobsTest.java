package com.obvomex.ObvoMex.media;

import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static com.obvomex.ObvoMex.media.VideoJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.RealServicesTest;
import com.obvomex.ObvoMex.ui.VideoLiveChatActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer;
import com.obvomex.ObvoMex.ui.activity.LiveCommentingVideoActivity;
import com.obvomex.ObvoMex.ui.forum.ChatJobsTest;
import com.obvomex.ObvoMex.ui.shop.ShopJobsTest;
import com.obvomex.ObvoMex.ui.home.FeedJobsTest;
import com.obvomex.server.ChatPublishHandler;
import com.obvomex.server.HomeFeedHandler;
import com.obvomex.server.MediaHandler;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The live video jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class LiveJobsTest extends RealServicesTest {

    /**
     * A live video with live comments, which the editors start (two fans already commenting), is on top of the
     * news feed; tapped, it plays the live stream beside the comments, a blank comment is not sent, and ada's comment
     * is sent and listed.
     */
    @Test
    @Config(shadows = ChatJobsTest.ShadowRunningJobScheduler.class) // the comments' JobIntentService runs
    public void watchALiveStream() throws Exception {
        server.handler(HomeFeedHandler.class).post(JsonParser.parseString("{'_id': '130', 'type': 'video', 'created_at': '2026-12-14T18:00:00+0000',"
                + " 'meta_tags': {}, 'is_commenting_on': true, 'content': {'_id': 130, 'title': 'Live from the harbour', 'caption': 'The soundcheck, live.',"
                + " 'url': 'http://localhost:8080/media/live-harbour.mp4', 'enable_live_commenting': true}}").getAsJsonObject());
        ChatPublishHandler chat = server.handler(ChatPublishHandler.class);
        chat.items("groups").add(JsonParser.parseString("{'_id': 'b130', 'name': 'Live from the harbour', 'actual_name': 'Live from the harbour',"
                + " 'alt_id': '130', 'type': 'video', 'created_by': '5f1e0c2a9b3d4e5f60718294', '_create_date': '2026-12-14T18:00:00.000Z', 'forum_groups': []}"));
        chat.items("messages").add(JsonParser.parseString("{'_id': 'c130', 'group': 'b130', 'text': 'Sound is great!', 'parent': '',"
                + " 'created_by': '5f1e0c2a9b3d4e5f60718294', '_create_date': '2026-12-14T18:01:00.000Z'}"));
        chat.items("messages").add(JsonParser.parseString("{'_id': 'c131', 'group': 'b130', 'text': 'Hello from the back row', 'parent': '',"
                + " 'created_by': '5f1e0c2a9b3d4e5f60718295', '_create_date': '2026-12-14T18:02:00.000Z'}"));

        Activity feed = FeedJobsTest.openNews();
        RecyclerView cards = waitFor(() -> feed.findViewById(android.R.id.list));
        View card = waitFor(() -> {
            View title = withText(cards, "Live from the harbour");
            while (title != null && title.getParent() != cards) title = (View) title.getParent();
            return title != null && title.isShown() ? title : null;
        });
        AppUnderTest.click(card.findViewById(R.id.video_layout));
        Activity live = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(live instanceof LiveCommentingVideoActivity);
        PlayerView video = waitFor(() -> live.findViewById(R.id.player_view));
        assertEquals("http://localhost:8080/media/live-harbour.mp4", waitFor(() -> video.getPlayer() == null || video.getPlayer().getCurrentMediaItem() == null ? null
                : video.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString()));
        View comments = live.findViewById(R.id.fragment_commentlist);
        waitFor(() -> AppUnderTest.shownTexts(comments).contains("Sound is great!") && AppUnderTest.shownTexts(comments).contains("Hello from the back row") ? true : null);
        View bubble = (View) withText(comments, "Sound is great!").getParent(); // its name and time read on it
        assertTrue(ShopJobsTest.contrastOn(bubble.findViewById(R.id.tvUserName), bubble) >= 3 && ShopJobsTest.contrastOn(bubble.findViewById(R.id.message_time), bubble) >= 3);
        assertEquals(Color.WHITE, ((GradientDrawable) bubble.getBackground()).getColor().getDefaultColor()); // not the feed skeleton's red

        ListView listed = live.findViewById(android.R.id.list);
        int count = listed.getCount();
        EditText message = live.findViewById(R.id.message_edittext);
        message.setText("  ");
        AppUnderTest.click(live.findViewById(R.id.tvPost));
        assertEquals(count, listed.getCount()); // nothing to send
        message.setText("What a night");
        AppUnderTest.click(live.findViewById(R.id.tvPost));
        waitFor(() -> AppUnderTest.shownTexts(comments).contains("What a night") ? true : null);
        waitFor(() -> { // stored by the server in the live video's discussion, as ada's
            for (JsonElement sent : chat.items("messages")) {
                JsonObject stored = sent.getAsJsonObject();
                if (stored.get("text").getAsString().equals("What a night")) return stored.get("group").getAsString().equals("b130") && stored.get("created_by").getAsString().equals(ADA) ? true : null;
            }
            return null;
        });
    }

    /** The live video's comments when the fans have already made a dozen: all listed (more than ten crashed it). */
    @Test
    @Config(shadows = ChatJobsTest.ShadowRunningJobScheduler.class)
    public void watchALiveStreamWithADozenComments() throws Exception {
        server.handler(HomeFeedHandler.class).post(JsonParser.parseString("{'_id': '131', 'type': 'video', 'created_at': '2026-12-14T18:00:00+0000',"
                + " 'meta_tags': {}, 'is_commenting_on': true, 'content': {'_id': 131, 'title': 'Live from the pier', 'caption': 'The encore, live.',"
                + " 'url': 'http://localhost:8080/media/live-harbour.mp4', 'enable_live_commenting': true}}").getAsJsonObject());
        ChatPublishHandler chat = server.handler(ChatPublishHandler.class);
        chat.items("groups").add(JsonParser.parseString("{'_id': 'b131', 'name': 'Live from the pier', 'actual_name': 'Live from the pier',"
                + " 'alt_id': '131', 'type': 'video', 'created_by': '5f1e0c2a9b3d4e5f60718294', '_create_date': '2026-12-14T18:00:00.000Z', 'forum_groups': []}"));
        for (int i = 10; i < 22; i++) {
            chat.items("messages").add(JsonParser.parseString("{'_id': 'd1" + i + "', 'group': 'b131', 'text': 'Encore " + i + "', 'parent': '',"
                    + " 'created_by': '5f1e0c2a9b3d4e5f60718295', '_create_date': '2026-12-14T18:" + i + ":00.000Z'}"));
        }

        Activity feed = FeedJobsTest.openNews();
        RecyclerView cards = waitFor(() -> feed.findViewById(android.R.id.list));
        View card = waitFor(() -> {
            View title = withText(cards, "Live from the pier");
            while (title != null && title.getParent() != cards) title = (View) title.getParent();
            return title != null && title.isShown() ? title : null;
        });
        AppUnderTest.click(card.findViewById(R.id.video_layout));
        Activity live = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        ListView listed = live.findViewById(android.R.id.list);
        waitFor(() -> AppUnderTest.shownTexts(live.findViewById(R.id.fragment_commentlist)).contains("Encore 10") && listed.getCount() == 1 + 12 ? true : null); // its header and the twelve
    }

    /**
     * With Brightcove broadcasting, sofia's publish button, the live video choice and "From a computer" give the
     * RTMP address that the server made for her broadcast, which she copies (both dialogs read, their buttons tapped by
     * their words); going live makes the live card and opens her live video chat as its owner, streaming to that
     * address; she ends it, and the server ends her broadcast.
     */
    @Test
    public void goLiveFromAComputer() throws Exception {
        Activity feed = chooseLiveVideo();
        Dialog devices = waitFor(() -> AppUnderTest.dialogSaying("From a computer"));
        assertEquals("Start a live video chat\nWhere will you broadcast from?\nFrom a computer\nFrom this device\n", AppUnderTest.shownTexts(devices.findViewById(R.id.ll_root)));
        AppUnderTest.clickText(devices.getWindow().getDecorView(), "From a computer");
        Dialog address = waitFor(() -> AppUnderTest.dialogSaying("Broadcast from your computer"));
        JsonArray jobs = server.handler(MediaHandler.class).liveJobs();
        assertEquals(1, jobs.size());
        assertEquals("Computer", jobs.get(0).getAsJsonObject().get("device").getAsString());
        assertEquals("Broadcast from your computer\nCopy this address into your streaming software, then tap Next.\n"
                + feed.getString(R.string.txt_rtmp_url, "rtmp://localhost:1935/live/summit-1") + "\nCopy\nBack\nNext\n", AppUnderTest.shownTexts(address.findViewById(R.id.ll_root)));
        AppUnderTest.clickText(address.getWindow().getDecorView(), "Copy");
        ClipboardManager clipboard = (ClipboardManager) feed.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("rtmp://localhost:1935/live/summit-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AppUnderTest.clickText(address.getWindow().getDecorView(), "Next");
        Dialog promotion = waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && shown(dialog.findViewById(R.id.tv_go_live)) != null ? dialog : null;
        });
        JsonArray posts = server.handler(ChatPublishHandler.class).items("self_published");
        int before = posts.size();
        AppUnderTest.click(promotion.findViewById(R.id.tv_go_live));
        Intent live = AppUnderTest.nextStartedScreen();
        assertEquals(VideoLiveChatActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getBooleanExtra("is_live_chat_owner", false));
        assertEquals("rtmp://localhost:1935/live/summit-1", live.getStringExtra("rtml_url"));
        assertEquals(before + 1, posts.size()); // the live card, made by the server
        assertEquals("live_video_chat", posts.get(before).getAsJsonObject().get("card_type").getAsString());

        Activity chat = AppUnderTest.start(live); // her computer streams; the screen tells her she is live, and she ends it
        waitFor(() -> chat.getString(R.string.you_are_live).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(null, AppUnderTest.dialogSaying(chat.getString(R.string.error_interruption)));
        AppUnderTest.click(chat.findViewById(R.id.live_end_chat));
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying(chat.getString(R.string.text_leave_live_chat))), chat.getString(R.string.button_ok));
        waitFor(() -> chat.isFinishing() ? true : null);
        assertEquals("ended", jobs.get(0).getAsJsonObject().get("state").getAsString()); // the end reached the server
    }

    /**
     * sofia goes live from a computer and, before the server has answered the start, goes to her phone's home screen,
     * where Android destroys the chat's screen: no crash, and no status report follows.
     */
    @Test
    public void goLiveFromAComputerAndLeave() throws Exception {
        chooseLiveVideo();
        AppUnderTest.clickText(waitFor(() -> AppUnderTest.dialogSaying("From a computer")).getWindow().getDecorView(), "From a computer");
        AppUnderTest.clickText(waitFor(() -> AppUnderTest.dialogSaying("Broadcast from your computer")).getWindow().getDecorView(), "Next");
        AppUnderTest.click(waitFor(() -> ShadowDialog.getLatestDialog() == null ? null : shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_live))));
        CountDownLatch started = new CountDownLatch(1);
        server.held.put("/v3/client/enable_video_chat", started); // a slow network: the chat's start waits for its answer
        AtomicInteger reports = new AtomicInteger();
        server.held.put("/v3/clients/42/update_chat_status", new CountDownLatch(0) { // the status reports that reach the server, counted
            @Override
            public boolean await(long timeout, TimeUnit unit) {
                reports.incrementAndGet();
                return true;
            }
        });
        Activity chat = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        AppUnderTest.controllerOf(chat).pause().stop().destroy(); // the home screen; Android, short of memory, destroys the chat's screen
        started.countDown();
        Thread.sleep(1000); // the start's answer comes in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); // an owner's screen reports every 90 s
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reports.get());
    }

    /**
     * The admin's instructions video for broadcasting from a computer plays from sofia's choice "From a computer" in
     * the app's own player; left with Back and destroyed by Android, the player has let go of its ExoPlayer and left
     * nothing of its own waiting on the main thread.
     */
    @Test
    public void watchTheBroadcastInstructions() throws Exception {
        server.client(42).getAsJsonObject("self_publish_post_setting").addProperty("video_url", "http://localhost:8080/media/rehearsal.mp4"); // the admin's
        chooseLiveVideo();
        AppUnderTest.clickText(waitFor(() -> AppUnderTest.dialogSaying("From a computer")).getWindow().getDecorView(), "From a computer");
        AppUnderTest.click(waitFor(() -> ShadowDialog.getLatestDialog() == null ? null : shown(ShadowDialog.getLatestDialog().findViewById(R.id.iv_play))));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(player instanceof InternalVideoPlayer);
        PlayerView video = player.findViewById(R.id.player_view);
        assertEquals("http://localhost:8080/media/rehearsal.mp4", waitFor(() -> video.getPlayer() == null || video.getPlayer().getCurrentMediaItem() == null ? null
                : video.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString()));
        player.onBackPressed();
        assertTrue(player.isFinishing());
        AppUnderTest.controllerOf(player).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, video.getPlayer());
        assertEquals(0, waitingOnTheMainThread(InternalVideoPlayer.class));
    }

    /** The main looper's waiting tasks that the class's own code posted. */
    private static int waitingOnTheMainThread(Class<?> owner) {
        int count = 0;
        for (Message task = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); task != null; task = ReflectionHelpers.getField(task, "next")) {
            if (task.getCallback() != null && task.getCallback().getClass().getName().startsWith(owner.getName() + "$")) count++;
        }
        return count;
    }

    /**
     * A live video chat that sofia is broadcasting is on ada's news feed; joined, the server says it is on and
     * her live video chat opens for ada as a viewer, playing the chat's stream; once sofia has ended it, joining
     * says so.
     */
    @Test
    public void joinALiveVideoChat() throws Exception {
        JsonObject posted = JsonParser.parseString("{'_id': '140', 'type': 'discussion', 'created_at': '2026-12-14T18:30:00+0000', 'meta_tags': {},"
                + " 'content': {'_id': 140, 'title': 'Backstage with the band', 'caption': 'Ask us anything.', 'live_chat_created': true, 'status': true,"
                + " 'chat_type': 1, 'live_video_chat_url': 'https://www.youtube.com/watch?v=Xy7ZqL0m4Ab'}}").getAsJsonObject();
        server.handler(MediaHandler.class).showLiveChatsInTheFeed(); // the admin's choice
        server.handler(HomeFeedHandler.class).post(posted);
        server.handler(ChatPublishHandler.class).items("groups").add(JsonParser.parseString("{'_id': 'b140', 'name': 'Backstage with the band',"
                + " 'actual_name': 'Backstage with the band', 'alt_id': '140', 'type': 'discussion', 'created_by': '5f1e0c2a9b3d4e5f60718294',"
                + " '_create_date': '2026-12-14T18:30:00.000Z', 'forum_groups': []}"));

        Activity feed = FeedJobsTest.openNews();
        RecyclerView cards = waitFor(() -> feed.findViewById(android.R.id.list));
        View card = waitFor(() -> { // scrolled to, as a user does (the list shows one row at a time here)
            NewsFeedAdapterFeed feedCards = (NewsFeedAdapterFeed) cards.getAdapter();
            for (int i = 0; feedCards != null && i < feedCards.getItemCount(); i++) {
                if (feedCards.getItem(i).getContent() != null && "Backstage with the band".equals(feedCards.getItem(i).getContent().getTitle())) cards.scrollToPosition(i);
            }
            View title = withText(cards, "Backstage with the band");
            while (title != null && title.getParent() != cards) title = (View) title.getParent();
            return title != null && title.isShown() ? title : null;
        });
        View join = card.findViewById(R.id.btnJoinLiveChat);
        assertEquals(feed.getString(R.string.title_join_live_video_chat), ((TextView) join).getText().toString());
        AppUnderTest.click(join);
        Intent opened = AppUnderTest.nextStartedScreen();
        assertEquals(VideoLiveChatActivity.class.getName(), opened.getComponent().getClassName());
        Activity live = AppUnderTest.start(opened);
        assertEquals(View.GONE, live.findViewById(R.id.live_end_chat).getVisibility()); // a viewer, not the owner
        PlayerView video = waitFor(() -> live.findViewById(R.id.player_view));
        assertEquals("http://localhost:8080/api/youtube/videoplayback?v=Xy7ZqL0m4Ab&itag=22", waitFor(() -> video.getPlayer() == null
                || video.getPlayer().getCurrentMediaItem() == null ? null : video.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString()));

        posted.getAsJsonObject("content").addProperty("status", false); // sofia ends her live video chat
        AppUnderTest.click(join);
        waitFor(() -> AppUnderTest.dialogSaying(feed.getString(R.string.msg_live_video_chat_end)));
    }

    /** With Brightcove broadcasting (the admin's choice), sofia's feed once its Publish button's Live video choice is tapped. */
    private Activity chooseLiveVideo() throws Exception {
        server.client(42).getAsJsonObject("self_publish_post_setting").addProperty("stream_from", "Brightcove");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity home = AppUnderTest.launchSignedIn("sofia", "summit-pass");
        AdapterView<?> grid = waitFor(() -> {
            AdapterView<?> view = home.findViewById(R.id.grid_view_category);
            return view != null && view.isShown() && view.getChildCount() > 0 ? view : null;
        });
        AppUnderTest.touch(grid.getChildAt(0));
        Activity feed = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        waitFor(() -> shown(feed.findViewById(R.id.fab_add)));
        AppUnderTest.clickText(feed.getWindow().getDecorView(), "Publish");
        AppUnderTest.clickText(waitFor(() -> {
            Dialog types = ShadowDialog.getLatestDialog();
            return types != null && types.isShowing() && shown(types.findViewById(R.id.fab_video_chat)) != null ? types.getWindow().getDecorView() : null;
        }), "Live video");
        return feed;
    }

    private static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }
}
