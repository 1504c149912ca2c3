package com.obvomex.ObvoMex;

import static com.obvomex.ObvoMex.AppUnderTest.nextStartedActivity;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.ui.activity.LanguageActivity;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.server.ObvoMexServerStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

/** J75: settings, language, a language of assets/locale.json picked as a user would, then OK or Cancel. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LanguageTest {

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
    public void cancelKeepsTheLanguageAndOkStoresThePickedOneAndRestartsTheHomeScreen() throws Exception {
        FragmentActivity languages = openLanguages();
        assertEquals("en_US", ObvoMexAppDelegate.localeStr); // the device's en-US, chosen at start
        SharedPref pref = SharedPref.getInstance(languages);

        pick(languages, "Deutsch (Deutschland)");
        pressDialogButton(languages, R.string.cancel_text);
        assertEquals("en US", pref.getLanguage() + " " + pref.getCountry());
        assertEquals("en US", ObvoMexAppDelegate.mDefSysLanguage + " " + ObvoMexAppDelegate.mAppCountry);
        assertEquals(View.VISIBLE, row(languages, "English (United States)").findViewById(R.id.imgItemlang).getVisibility());
        assertEquals(View.INVISIBLE, row(languages, "Deutsch (Deutschland)").findViewById(R.id.imgItemlang).getVisibility());

        pick(languages, "Français (France)");
        pressDialogButton(languages, R.string.button_ok);
        assertEquals("fr FR", pref.getLanguage() + " " + pref.getCountry());
        assertEquals("fr FR", ObvoMexAppDelegate.mDefSysLanguage + " " + ObvoMexAppDelegate.mAppCountry);
        Intent restart = nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    /** Splash screen, its settings, then the language row. */
    private FragmentActivity openLanguages() throws Exception {
        server = AppUnderTest.startServer();
        AppUnderTest.createContentProviders();
        Activity splash = AppUnderTest.launchToSplash();
        AppUnderTest.<View>waitFor(() -> splash.findViewById(R.id.policies_button)).performClick();
        Activity settings = start(nextStartedActivity());
        AppUnderTest.<View>waitFor(() -> settings.findViewById(R.id.langLayout)).performClick();
        Activity languages = start(nextStartedActivity());
        assertTrue(languages instanceof LanguageActivity);
        return (FragmentActivity) languages;
    }

    private static void pick(Activity languages, String language) throws InterruptedException {
        row(languages, language).performClick();
    }

    /** The row of the list showing the text, once the list is laid out. */
    private static View row(Activity languages, String text) throws InterruptedException {
        ListView list = waitFor(() -> languages.findViewById(R.id.langList));
        return waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(R.id.tvItemLang);
                if (text.contentEquals(label.getText())) return list.getChildAt(i);
            }
            return null;
        });
    }

    private static void pressDialogButton(FragmentActivity activity, int text) throws InterruptedException {
        DialogFragment dialog = waitFor(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ButtonDialogFragment"));
        View button = waitFor(() -> dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView().findViewWithTag(activity.getString(text)));
        button.performClick();
        AppUnderTest.waitFor(() -> dialog.isAdded() ? null : true);
    }
}
