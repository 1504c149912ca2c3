package com.obvomex.ObvoMex.ui.shop;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.AddCreditCardActivity;
import com.obvomex.server.ObvoMexServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;

/** The shop's jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class ShopJobsTest {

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

    /** J52: Settings' saved cards shows ada's card; removed, the add form follows, and left blank it asks for the details. */
    @Test
    public void savedCards() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        click(waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.settings_label), View.FIND_VIEWS_WITH_TEXT);
            return found.isEmpty() ? null : found.get(0);
        }));
        Activity settings = start(nextStartedScreen());
        click(waitFor(() -> shown(settings.findViewById(R.id.savedCardView))));
        Activity cards = start(nextStartedScreen());
        assertTrue(cards instanceof AddCreditCardActivity);
        TextView number = waitFor(() -> shown(cards.findViewById(R.id.card_no)) != null
                && ((TextView) cards.findViewById(R.id.card_no)).length() > 0 ? (TextView) cards.findViewById(R.id.card_no) : null);
        assertEquals("xxxx xxxx xxxx 4242", number.getText().toString());
        assertEquals("Ada Fan", ((TextView) cards.findViewById(R.id.name_on_card)).getText().toString());

        click(cards.findViewById(R.id.remove));
        View save = waitFor(() -> shown(cards.findViewById(R.id.btnSaveCreditCard)));
        assertTrue(server.handler(com.obvomex.server.CommerceHandler.class).cards(ADA).size() == 0);
        click(save);
        waitFor(() -> dialogSaying(cards.getString(R.string.err_enter_details)));
    }

    private static final String ADA = "5f1e0c2a9b3d4e5f60718293";

    private static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }
}
