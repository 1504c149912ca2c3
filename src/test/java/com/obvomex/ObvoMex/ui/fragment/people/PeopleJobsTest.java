package com.obvomex.ObvoMex.ui.fragment.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.tap;
import static com.obvomex.ObvoMex.AppUnderTest.texts;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.touch;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.server.ObvoMexServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The profile jobs of a signed-in user, from the launcher against the server stand-in: my profile and another's,
 * follow and unfollow (J24).
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class PeopleJobsTest {

    private static final String JOAN = "5f1e0c2a9b3d4e5f60718294";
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

    /** J24: the home header opens my profile; a follower's avatar opens hers, where I follow her and unfollow her. */
    @Test
    public void profilesAndFollowing() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        touch(waitFor(() -> shown(home.findViewById(R.id.layout_registered_user))));
        Activity mine = start(nextStartedScreen());
        assertTrue(mine instanceof ProfileActivity);
        waitFor(() -> "2".contentEquals(text(mine, R.id.tvFollowersCount)) ? true : null);
        assertEquals("ada", text(mine, R.id.tvProfileName).toString());
        assertEquals("1", text(mine, R.id.tvFollowingCount).toString());
        assertTrue(text(mine, R.id.tvProfileLevel).toString(), text(mine, R.id.tvProfileLevel).toString().toLowerCase().contains("silver"));
        ListView swags = waitFor(() -> showing(mine, "Summit Pass holder", "First post on the fan wall"));
        assertTrue(mine.findViewById(R.id.btnEditProfile).isShown());

        click(mine.findViewById(R.id.llFollowers));
        ListView followers = waitFor(() -> showing(mine, "joan", "june"));
        click(row(followers, "joan").findViewById(com.obvomex.RevoltSummit.R.id.user_imageview));
        Activity hers = start(nextStartedScreen());
        waitFor(() -> "joan".contentEquals(text(hers, R.id.tvProfileName)) ? true : null);
        View follow = hers.findViewById(R.id.btnFollow);
        assertFalse(hers.findViewById(R.id.btnEditProfile).isShown());
        assertFalse(((android.widget.Checkable) follow).isChecked());
        click(follow);
        waitFor(() -> ((android.widget.Checkable) follow).isChecked() ? true : null);

        click(follow);
        tap(waitFor(() -> dialogSaying("joan")), hers.getString(R.string.unfollow_txt));
        waitFor(() -> !((android.widget.Checkable) follow).isChecked() ? true : null);
    }

    static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }

    static CharSequence text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText();
    }

    /** The screen's list, once its rows show those texts (laid out: the next frame drawn), or null. */
    static ListView showing(Activity activity, String... texts) {
        ListView list = activity.findViewById(android.R.id.list);
        if (list == null || !list.isShown()) return null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (String text : texts) {
            if (row(list, text) == null) return null;
        }
        return list;
    }

    /** The list's row that shows the text (the rows below the screen made as the list would make them), or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            int shown = i - list.getFirstVisiblePosition();
            View row = shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) return row;
        }
        return null;
    }
}
