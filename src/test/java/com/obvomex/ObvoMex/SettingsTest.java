package com.obvomex.ObvoMex;

import static com.obvomex.ObvoMex.AppUnderTest.nextStartedActivity;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvomex.ObvoMex.ui.activity.SettingsActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.server.ObvoMexServerStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

/** J74: the splash screen's menu opens the settings, with the rows for someone not signed in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsTest {

    private ObvoMexServerStandIn server;

    @BeforeClass
    public static void trustTheServer() throws Exception {
        AppUnderTest.trustTheServer();
    }

    @After
    public void stopTheServer() {
        if (server != null) server.stop();
    }

    @Test
    public void theSplashMenuOpensTheSettingsWithTheRowsForSomeoneNotSignedIn() throws Exception {
        server = AppUnderTest.startServer();
        AppUnderTest.createContentProviders();
        SplashActivity splash = AppUnderTest.launchToSplash();
        AppUnderTest.<View>waitFor(() -> splash.findViewById(R.id.policies_button)).performClick();

        Activity settings = start(nextStartedActivity());
        assertTrue(settings instanceof SettingsActivity);
        waitFor(() -> settings.findViewById(R.id.langLayout));
        for (int row : new int[]{R.id.langLayout, R.id.faqLayout, R.id.tcLayout, R.id.privacyLayout, R.id.cookielayout}) {
            assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        }
        // the account rows and the audio player's autoplay are for signed-in users
        for (int row : new int[]{R.id.logged_in_section, R.id.logoutLayout, R.id.auto_play_layout}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), ((TextView) settings.findViewById(R.id.tvBuilderNumber)).getText().toString());
    }
}
