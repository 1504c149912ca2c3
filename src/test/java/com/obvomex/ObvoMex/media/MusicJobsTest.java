package com.obvomex.ObvoMex.media;

import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static com.obvomex.ObvoMex.media.VideoJobsTest.ctaButton;
import static com.obvomex.ObvoMex.media.VideoJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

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

import java.util.ArrayList;
import java.util.List;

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

    /**
     * J38: the home's albums button opens the audio player's albums from the server; the A–Z tab has them by title; an
     * album without tracks says so, one with tracks lists them; the search finds albums and songs, or says it found none.
     */
    @Test
    public void browseAlbums() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> ctaButton(home, "Albums")));
        Activity player = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        assertTrue(player instanceof AdvanceAudioPlayerActivity);
        View screen = player.getWindow().getDecorView();
        waitFor(() -> shown(withText(screen, "Aurora Sessions")));
        AppUnderTest.clickText(screen, player.getString(R.string.aap_tab_sorted));
        ViewPager tabs = player.findViewById(R.id.aap_viewpager);
        assertEquals("Aurora Sessions\nHarbour Nights\nSummit Demos",
                waitFor(() -> titles(onScreen(tabs)).size() == 3 ? String.join("\n", titles(onScreen(tabs))) : null));

        AppUnderTest.click(clickable(waitFor(() -> shown(withText(onScreen(tabs), "Summit Demos")))));
        Dialog alert = waitFor(ShadowDialog::getLatestDialog);
        assertTrue(withText(alert.getWindow().getDecorView(),
                String.format(player.getString(R.string.no_audio_available), AppUtils.getSongPluralName(player))) != null);
        alert.dismiss();

        AppUnderTest.click(clickable(waitFor(() -> shown(withText(onScreen(tabs), "Harbour Nights")))));
        waitFor(() -> shown(withText(screen, "Harbour Lights")));
        waitFor(() -> shown(withText(screen, "Low Tide")));

        search(player, "harbour");
        AppUnderTest.click(clickable(waitFor(() -> shown(withText(screen, AppUtils.getSongPluralName(player))))));
        waitFor(() -> shown(withText(screen, "Morning Harbour")));
        search(player, "polka");
        waitFor(() -> shown(withText(screen, player.getString(R.string.search_no_result_found))));
    }

    /** The search button of the player's toolbar, the text typed and sent with the keyboard's search key. */
    private static void search(Activity player, String text) throws InterruptedException {
        View button = player.findViewById(R.id.search);
        if (!(button instanceof SearchView)) AppUnderTest.click(button);
        SearchView field = waitFor(() -> searchView(player.getWindow().getDecorView()));
        EditText typed = field.findViewById(androidx.appcompat.R.id.search_src_text);
        typed.setText(text);
        typed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchView searchView(View view) {
        if (view instanceof SearchView && view.isShown()) return (SearchView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The page of the pager that is on the screen. */
    private static View onScreen(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    /** The album titles in the page, in their order. */
    private static List<String> titles(View page) {
        List<String> titles = new ArrayList<>();
        for (String text : page == null ? new String[0] : AppUnderTest.shownTexts(page).split("\n")) {
            if (text.equals("Aurora Sessions") || text.equals("Harbour Nights") || text.equals("Summit Demos")) titles.add(text);
        }
        return titles;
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
