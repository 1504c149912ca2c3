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
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.ConversationActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivity;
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

/** J78: a push delivered as FCM delivers it posts its notification, and tapping it opens what it is about. */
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

    /** J78, the app running and ada signed in: a promoted card's push opens the card's chat, a direct message's opens its chat. */
    @Test
    public void aCardOrADirectMessageNotificationOpensItsCardOrChat() throws Exception {
        AppUnderTest.launchSignedIn("ada", "summit-pass");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        deliver(push("type", "PromoteUsingPush", "feed_id", "107", "alert", "Backstage tonight"));
        Notification card = waitFor(() -> notifications.size() == 1 ? notifications.getAllNotifications().get(0) : null);
        card.contentIntent.send();
        Intent home = nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AppUnderTest.start(home);
        Intent discussion = nextStartedActivity();
        assertEquals(DiscussionActivity.class.getName(), discussion.getComponent().getClassName());
        assertEquals("Backstage with the crew", ((NewsFeedItem) ConversionHelper.objectFromBundle(discussion.getBundleExtra("newsfeeditem"))).getContent().getTitle());

        deliver(push("type", "DirectMessaging", "direct_message_id", "d0d1", "alert", "Grace: Hi Ada"));
        Notification message = waitFor(() -> notifications.size() == 2 ? notifications.getAllNotifications().get(1) : null);
        message.contentIntent.send();
        Activity chat = AppUnderTest.start(nextStartedActivity());
        assertEquals(ConversationActivity.class, chat.getClass());
        waitFor(() -> AppUnderTest.shownTexts(chat.getWindow().getDecorView()).contains("Hi Ada, are you coming on Sunday?") ? true : null);
    }

    /**
     * J78, the app closed: Android starts its process for the message alone (no screen, the client not loaded, so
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

    /** As FCM hands a message to the app's messaging service. */
    private static void deliver(Bundle data) {
        Robolectric.buildService(NotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }
}
