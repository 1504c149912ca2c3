package com.obvomex.ObvoMex;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedActivity;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.SettingsActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.ObvoMex.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The settings of a signed-in user, opened from the home screen (purchase history for a user with purchases); log out from them; the splash icon's build number. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsTest extends ServerStandInTest {

    @Test
    public void theHomeMenuOpensTheSettingsOfASignedInUserWhoseNotificationsTheServerKeeps() throws Exception {
        ActivityController<SettingsActivity> settings = openSettingsSignedIn("ada");
        Activity screen = settings.get();
        for (int row : new int[]{R.id.logged_in_section, R.id.logoutLayout, R.id.auto_play_layout, R.id.faqLayout, R.id.privacyLayout}) {
            assertTrue(screen.findViewById(row).isShown());
        }
        // the switches as the server has them (account/device): direct messages on, likes off
        // a switch carries no word of its own: the user finds it beside its label
        ArrayList<View> labels = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(labels, "Likes, follows and gifts", View.FIND_VIEWS_WITH_TEXT);
        Switch likes = (Switch) ((ViewGroup) labels.get(0).getParent()).getChildAt(1);
        waitFor(() -> ((Switch) screen.findViewById(R.id.switch_direct_messages)).isChecked() ? true : null);
        assertFalse(likes.isChecked());
        assertTrue(screen.findViewById(R.id.purchaseHistory).isShown()); // ada has purchases
        click(likes);
        settings.pause().stop(); // leaving stores them
        waitFor(() -> serverGet("account/device").contains("\"notification_status_interactions\":true") ? true : null);

        click(screen.findViewById(R.id.faqLayout));
        Intent page = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://localhost:8080/api/pages/faq", page.getDataString());

        click(screen.findViewById(R.id.emailLayout)); // a mail to the client's support address
        Intent mail = nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@obvomex.test", mail.getDataString());
    }

    /** The bar reads the screen's title once, not the app's name. */
    @Test
    public void theBarReadsSettings() throws Exception {
        Activity screen = openSettingsSignedIn("ada").get();
        assertEquals("Settings\n", shownTexts(screen.findViewById(androidx.appcompat.R.id.action_bar)));
    }

    @Test
    public void logOutAsksThenEndsTheSessionAndOpensTheSplashScreen() throws Exception {
        FragmentActivity screen = openSettingsSignedIn("june").get();
        waitFor(() -> ((Switch) screen.findViewById(R.id.switch_direct_messages)).isChecked() ? true : null);
        assertFalse(screen.findViewById(R.id.purchaseHistory).isShown()); // june has none
        String token = SharedPref.getInstance(screen).getAccessToken();

        click(waitFor(() -> screen.findViewById(R.id.logoutLayout)));
        pressDialogButton(screen, "cancel"); // "No"
        assertNotNull(AppSession.getInstance().getMainUser());
        assertTrue(screen.findViewById(R.id.logoutLayout).isShown());

        click(screen.findViewById(R.id.logoutLayout));
        pressDialogButton(screen, "ok"); // "Yes"
        assertEquals(SplashActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        assertNull(AppSession.getInstance().getMainUser());
        assertTrue(TextUtils.isEmpty(SharedPref.getInstance(screen).getAccessToken()));
        assertEquals(401, status("account/device", token)); // users/logout ended it on the server
    }

    @Test
    public void theSplashIconShowsTheBuildNumber() throws Exception {
        AppUnderTest.createContentProviders();
        SplashActivity splash = AppUnderTest.launchToSplash();
        click(waitFor(() -> splash.findViewById(R.id.ivObvoMexOnboardingIcon)));

        Activity dialog = start(nextStartedActivity());
        assertTrue(dialog instanceof DialogActivity);
        TextView buildNumber = waitFor(() -> dialog.findViewById(R.id.tvBuilderNumber));
        assertEquals("Build number: " + BuildConfig.VERSION_CODE, buildNumber.getText().toString());
    }

    /** Signed in as that user: the home screen's settings entry. */
    static ActivityController<SettingsActivity> openSettingsSignedIn(String username) throws Exception {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, settingsEntry(AppUnderTest.launchSignedIn(username, "summit-pass"))).setup();
        waitFor(() -> settings.get().findViewById(R.id.logoutLayout));
        return settings;
    }

    /** What the home screen's settings entry starts. */
    public static Intent settingsEntry(Activity home) throws Exception {
        click(waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.settings_label), View.FIND_VIEWS_WITH_TEXT);
            return found.isEmpty() ? null : found.get(0);
        }));
        Intent opened = nextStartedScreen();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** The confirmation's button of that action. */
    public static void pressDialogButton(FragmentActivity activity, String action) throws InterruptedException {
        DialogFragment dialog = waitFor(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ButtonDialogFragment"));
        View button = waitFor(() -> dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView().findViewWithTag(action));
        click(button);
        waitFor(() -> dialog.isAdded() ? null : true);
    }

    /** The stand-in's answer to the signed-in user's GET on the API host. */
    private static String serverGet(String path) {
        try {
            HttpURLConnection connection = connect(path, SharedPref.getInstance(RuntimeEnvironment.getApplication()).getAccessToken());
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int status(String path, String token) throws Exception {
        return connect(path, token).getResponseCode();
    }

    private static HttpURLConnection connect(String path, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.API_HOST_URL) + "/api/" + path).openConnection();
        connection.setRequestProperty("AUTHORIZATION_TOKEN", token);
        return connection;
    }
}
