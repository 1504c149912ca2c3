package com.obvomex.ObvoMex;

import static com.obvomex.ObvoMex.AppUnderTest.nextStartedActivity;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.ConversationActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionCommentActivity;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;

import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleDetailActivity;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push delivered as FCM delivers it posts its notification, and tapping it opens what it is about. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushTest extends ServerStandInTest {

    @Test
    public void aScheduleNotificationOpensItsScheduleAndAMessageWithoutAlertPostsNothing() throws Exception {
        AppUnderTest.createContentProviders();
        AppUnderTest.launchToSplash();
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        deliver(push("type", "ScheduleBuilderNotification", "schedule_builder_id", "11"));
        deliver(push("type", "ScheduleBuilderNotification", "schedule_builder_id", "11", "alert", "Main stage opens at nine"));
        Notification notification = waitFor(() -> notifications.getAllNotifications().isEmpty() ? null : notifications.getAllNotifications().get(0));
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.client_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Main stage opens at nine", notification.extras.getString(Notification.EXTRA_TEXT));

        notification.contentIntent.send();
        Intent opened = nextStartedActivity();
        assertEquals(ScheduleDetailActivity.class.getName(), opened.getComponent().getClassName());
        JSONObject schedule = new JSONObject(opened.getStringExtra("schedule_model"));
        assertEquals(11, schedule.getInt("id"));
        assertEquals("Main stage", schedule.getString("title"));
        assertTrue(notifications.size() == 1);
    }

    /**
     * The app running and ada signed in: a promoted card's push opens the card's chat, an expired wall post's the
     * fan wall (both through the home), a direct message's its chat.
     */
    @Test
    public void aCardOrADirectMessageNotificationOpensItsCardOrChat() throws Exception {
        AppUnderTest.launchSignedIn("ada", "summit-pass");
        Intent home = tapped(push("type", "PromoteUsingPush", "feed_id", "107", "alert", "Backstage tonight"));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AppUnderTest.start(home);
        Intent discussion = nextStartedActivity();
        assertEquals(DiscussionActivity.class.getName(), discussion.getComponent().getClassName());
        assertEquals("Backstage with the crew", ((NewsFeedItem) ConversionHelper.objectFromBundle(discussion.getBundleExtra("newsfeeditem"))).getContent().getTitle());
        AppUnderTest.start(tapped(push("type", "FanwallExpiration", "fanwall_id", ADA, "alert", "Your wall post has ended")));
        Intent wall = nextStartedActivity();
        assertEquals(ForumActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("Fan wall", wall.getStringExtra("TAB_NAME"));

        Activity chat = AppUnderTest.start(tapped(push("type", "DirectMessaging", "direct_message_id", "d0d1", "alert", "Grace: Hi Ada")));
        assertEquals(ConversationActivity.class, chat.getClass());
        waitFor(() -> AppUnderTest.shownTexts(chat.getWindow().getDecorView()).contains("Hi Ada, are you coming on Sunday?") ? true : null);
    }

    /** A gift's, a follower's and a reply's push each open what the activity inbox opens for them. */
    @Test
    public void aGiftAFollowerOrAReplyNotificationOpensItAsTheInboxDoes() throws Exception {
        AppUnderTest.launchSignedIn("ada", "summit-pass");
        Activity gift = AppUnderTest.start(tapped(push("type", "SentGift", "interaction_id", "e0e4", "alert", "Joan sent you a gift")));
        assertEquals(ProfileActivity.ACTION_SHOW_GIFT_DETAILS, gift.getIntent().getAction());
        waitFor(() -> AppUnderTest.shownTexts(gift.getWindow().getDecorView()).contains("See you at the front!\n") ? true : null);

        Intent follower = tapped(push("type", "FollowUser", "interaction_id", "e0e3", "alert", "Grace follows you"));
        assertEquals(ProfileActivity.class.getName(), follower.getComponent().getClassName());
        assertEquals("grace", ((GuestUser) ConversionHelper.objectFromBundle(follower.getExtras())).getUsername());

        Activity thread = AppUnderTest.start(tapped(push("type", "NewReplyMessageOnDiscussion", "group_id", "b0b2",
                "message_uuid", "c0c5", "parent_message_uuid", "c0c4", "alert", "Linus replied")));
        assertEquals(DiscussionCommentActivity.class, thread.getClass());
        waitFor(() -> AppUnderTest.shownTexts(thread.getWindow().getDecorView()).contains("Booked it, thanks @ada!") ? true : null);
    }

    /**
     * The app closed: Android starts its process for the message alone (no screen, the client not loaded, so
     * the schedule can't be fetched and the push's own data goes on); the tapped notification starts the home with
     * the push, and the home, with nobody signed in on the device, asks for a sign-in first. Once signed in, the same
     * notification opens the schedule that it names.
     */
    @Test
    public void aNotificationTappedWhileTheAppIsClosedStartsTheHomeWithThePush() throws Exception {
        AppUnderTest.createContentProviders();
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        deliver(push("type", "ScheduleBuilderNotification", "schedule_builder_id", "11", "alert", "Main stage opens at nine"));
        Notification notification = waitFor(() -> notifications.getAllNotifications().isEmpty() ? null : notifications.getAllNotifications().get(0));

        notification.contentIntent.send();
        Intent home = nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(PushNotificationBuilder.FROM_NOTIFICATION, false));
        assertEquals(PushNotificationBuilder.notificationType.ScheduleBuilderNotification.ordinal(), home.getIntExtra(PushNotificationBuilder.NOTIFICATION_TYPE, -1));
        assertEquals("11", home.getBundleExtra(PushNotificationBuilder.NOTIFICATION_DATA).getString("schedule_builder_id"));
        AppUnderTest.start(home);
        assertEquals(SplashActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // signed in from the launcher, the notification posted while the app was closed still opens its schedule
        AppUnderTest.launchSignedIn("ada", "summit-pass");
        notification.contentIntent.send();
        Intent opened = nextStartedActivity();
        assertEquals(ScheduleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, new JSONObject(opened.getStringExtra("schedule_model")).getInt("id"));
    }

    private static Bundle push(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /** The push delivered, its notification tapped: the screen that the app starts. */
    private static Intent tapped(Bundle push) throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        deliver(push);
        waitFor(() -> notifications.getAllNotifications().stream()
                .filter(posted -> push.getString("alert").equals(posted.extras.getString(Notification.EXTRA_TEXT))).findFirst().orElse(null)).contentIntent.send();
        return nextStartedActivity();
    }

    /** As FCM hands a message to the app's messaging service. */
    private static void deliver(Bundle data) {
        Robolectric.buildService(NotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }
}
