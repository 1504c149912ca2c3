package com.obvomex.ObvoMex.media;

import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static com.obvomex.ObvoMex.media.VideoJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.ui.activity.LiveCommentingVideoActivity;
import com.obvomex.ObvoMex.ui.forum.ChatJobsTest;
import com.obvomex.ObvoMex.ui.home.FeedJobsTest;
import com.obvomex.server.ChatPublishHandler;
import com.obvomex.server.HomeFeedHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The live video jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class LiveJobsTest extends ServerStandInTest {

    @BeforeClass
    public static void bindRealServices() {
        // Android creates a service that the app binds (RestDataService, whose handler stores the lists' answers)
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * J32: a live video with live comments, which the editors start (two fans already commenting), is on top of the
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
}
