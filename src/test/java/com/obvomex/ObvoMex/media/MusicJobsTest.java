package com.obvomex.ObvoMex.media;

import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static com.obvomex.ObvoMex.media.VideoJobsTest.ctaButton;
import static com.obvomex.ObvoMex.media.VideoJobsTest.withText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.server.ObvoMexServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** The music jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class MusicJobsTest {

    private ObvoMexServerStandIn server;

    @BeforeClass
    public static void trustTheServer() throws Exception {
        AppUnderTest.trustTheServer();
    }

    @Before
    public void startTheServer() throws Exception {
        server = AppUnderTest.startServer();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    /** J38: the home's albums button opens the audio player's albums from the server; an album without tracks says so, one with tracks lists them. */
    @Test
    public void browseAlbums() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Albums")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(player instanceof AdvanceAudioPlayerActivity);
        View screen = player.getWindow().getDecorView();

        AppUnderTest.click(clickable(waitFor(() -> shown(withText(screen, "Summit Demos")))));
        Dialog alert = waitFor(ShadowDialog::getLatestDialog);
        assertTrue(withText(alert.getWindow().getDecorView(),
                String.format(player.getString(R.string.no_audio_available), AppUtils.getSongPluralName(player))) != null);
        alert.dismiss();

        AppUnderTest.click(clickable(waitFor(() -> shown(withText(screen, "Harbour Nights")))));
        waitFor(() -> shown(withText(screen, "Harbour Lights")));
        waitFor(() -> shown(withText(screen, "Low Tide")));
    }

    private static View shown(View view) {
        return view != null && view.isShown() ? view : null;
    }

    /** The view or its nearest ancestor that acts on a click. */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }
}
