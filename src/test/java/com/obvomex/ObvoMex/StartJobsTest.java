package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvomex.ObvoMex.AppUnderTest.clickText;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.tap;
import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.texts;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.OfflineSupportActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.ObvoMex.ui.activity.VideoAnimationActivity;
import com.obvomex.ObvoMex.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The start of the app from its launcher intent, against the server stand-in: what the Application sets up, the
 * session of a blocked user, the start with the network down, a link to a card.
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class StartJobsTest extends ServerStandInTest {

    private Application app;

    @Before
    public void startTheApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUnderTest.createContentProviders();
    }

    /** The API clients (the session's calls answered), the database, the notification channels and the locale. */
    @Test
    public void coldStart() throws Exception {
        AppUnderTest.launchToSplash();
        assertEquals("ObvoMex Fans", AppSession.getInstance().getCommunity().getName());
        assertEquals("ObvoMex Summit", AppDelegate.getInstance().getObvomexClient().getName());
        assertTrue(app.getDatabasePath("example-db").exists());
        Set<String> channels = new HashSet<>();
        for (NotificationChannel channel : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            channels.add(channel.getId());
        }
        assertTrue(channels.toString(), channels.containsAll(java.util.Arrays.asList("obvomex.audio_player", "obvomex.General", "obvomex.Personal")));
        assertEquals("en", SharedPref.getInstance(app).getLanguage());
        assertEquals("US", SharedPref.getInstance(app).getCountry());
        assertEquals(new Locale("en", "US"), Locale.getDefault());
    }

    /** A user that the server marks blocked gets error_user_blocked when the session starts; OK signs out to the splash screen. */
    @Test
    public void sessionOfABlockedUser() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("bo", "summit-pass");
        tap(waitFor(() -> dialogSaying(app.getString(R.string.error_user_blocked))), app.getString(R.string.button_ok));
        assertEquals(SplashActivity.class.getName(), AppUnderTest.nextStartedScreen().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(SharedPref.getInstance(app).getAccessToken().isEmpty());
    }

    /** Offline, the launcher opens the offline screen, whose header button opens the screen RE_DIRECTION_SCREEN_VALUE names. */
    @Test
    public void offlineStart() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity offline = start(nextStartedScreen());
        assertTrue(offline instanceof OfflineSupportActivity);
        assertTrue(launcher.isFinishing());
        assertTrue(texts(offline.getWindow().getDecorView()).contains(app.getString(R.string.check_network_connection_msg)));

        clickText(offline.getWindow().getDecorView(), "Continue");
        assertEquals(app.getResources().getInteger(R.integer.RE_DIRECTION_SCREEN_VALUE), OfflineSupportActivity.SHOW_ANIMATION);
        Activity animation = start(nextStartedScreen());
        assertTrue(animation instanceof VideoAnimationActivity);
    }

    /** A link carrying card_id, delivered to the launcher of a signed-in user, opens that card's screen, which shows the card alone; another tab shows its own feed, and All its own after it; an unknown card says so. */
    @Test
    @Config(qualifiers = "h510dp") // 40dp over the default height: the All feed offers products, so its category filter's row sits above the cards
    public void deepLinkToACard() throws Exception {
        AppUnderTest.launchSignedIn("ada", "summit-pass");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("obvomex://card?card_id=101")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo launcher = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(AppLauncherActivity.class.getName(), launcher.activityInfo.name);
        start(link.setClassName(app, launcher.activityInfo.name));
        Activity home = start(nextStartedScreen());
        Intent card = nextStartedScreen();
        while (!card.getComponent().getClassName().equals(FeedActivity.class.getName())) card = nextStartedScreen();
        View screen = start(card).findViewById(android.R.id.content);
        String shown = waitFor(() -> shownTexts(screen).contains("Summit line-up announced") && shownTexts(screen).contains("Tickets") ? shownTexts(screen) : null); // the CTA strip loads apart
        String article = "Summit line-up announced\nThree nights, one harbour.\nObvoMex Summit\n\n"; // title, caption, the author's name (the client's card_header_title on a client's card) and the separator, empty
        assertEquals(("All\nVideos\nPhotos\nFan zone\nTickets\nVideos\n" + article).trim(), shown.trim()); // the card alone, below the CTA strip
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        AppUnderTest.click(tabs.getTabAt(1).view); // Videos: that tab's own feed
        String videos = waitFor(() -> shownTexts(screen).contains("Rehearsal cut") ? shownTexts(screen) : null);
        assertTrue(videos, videos.contains("Soundcheck") && !videos.contains("Summit line-up announced"));
        AppUnderTest.click(tabs.getTabAt(0).view); // back to All: its own feed
        waitFor(() -> shownTexts(screen).contains("Summit line-up announced") && !shownTexts(screen).contains("Rehearsal cut") ? true : null);

        start(new Intent(link).setData(Uri.parse("obvomex://card?card_id=999")));
        Activity again = start(nextStartedScreen());
        waitFor(() -> again.getString(R.string.unable_to_fetch_card_deatail).equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        start(new Intent(link).setData(Uri.parse("obvomex://card?card_id"))); // no id after the key: no card, the app goes on
        assertEquals("", com.obvomex.ObvoMex.utils.ObvomexPrefs.getAppPrefs(app).getCardIDgetfromClevertappn());
    }
}
