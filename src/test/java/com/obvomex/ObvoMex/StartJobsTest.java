package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.server.ObvoMexServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The start of the app from its launcher intent, against the server stand-in: what the Application sets up (J1).
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class StartJobsTest {

    private Application app;
    private ObvoMexServerStandIn server;

    @BeforeClass
    public static void trustTheServer() throws Exception {
        AppUnderTest.trustTheServer();
    }

    @Before
    public void startTheServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppUnderTest.startServer();
        AppUnderTest.createContentProviders();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    /** J1: the API clients (the session's calls answered), the database, the notification channels and the locale. */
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
}
