package com.obvomex.ObvoMex;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.obvomex.ObvoMex.utils.LocaleUtils;
import com.obvomex.ObvoMex.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import java.util.Locale;

/** Signed in, settings, language: a language of assets/locale.json picked, then Cancel or OK, and the app back in it. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LanguageTest extends ServerStandInTest {

    @Test
    public void cancelOrTheChosenLanguageKeepItAndOkComesBackInThePickedOne() throws Exception {
        FragmentActivity settings = SettingsTest.openSettingsSignedIn("ada").get();
        click(settings.findViewById(R.id.langLayout));
        Activity started = start(nextStartedScreen());
        assertTrue(started instanceof LanguageActivity);
        FragmentActivity languages = (FragmentActivity) started;
        assertEquals("en_US", ObvoMexAppDelegate.localeStr); // the device's en-US, chosen at start
        SharedPref pref = SharedPref.getInstance(languages);

        click(row(languages, "English (United States)")); // the chosen one: nothing to confirm
        assertNull(languages.getSupportFragmentManager().findFragmentByTag("ButtonDialogFragment"));

        click(row(languages, "Deutsch (Deutschland)"));
        pressDialogButton(languages, R.string.cancel_text);
        assertEquals("en US", pref.getLanguage() + " " + pref.getCountry());
        assertEquals("en US", ObvoMexAppDelegate.mDefSysLanguage + " " + ObvoMexAppDelegate.mAppCountry);
        assertEquals(View.VISIBLE, row(languages, "English (United States)").findViewById(R.id.imgItemlang).getVisibility());
        assertEquals(View.INVISIBLE, row(languages, "Deutsch (Deutschland)").findViewById(R.id.imgItemlang).getVisibility());

        click(row(languages, "Français (France)"));
        pressDialogButton(languages, R.string.button_ok);
        assertEquals("fr FR", pref.getLanguage() + " " + pref.getCountry());
        Intent restart = nextStartedScreen();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        Activity home = start(restart);
        assertEquals(Locale.FRANCE, LocaleUtils.getLocale());
        assertEquals(Locale.FRANCE, home.getResources().getConfiguration().getLocales().get(0));
        assertEquals(Locale.FRANCE, home.getApplicationContext().getResources().getConfiguration().getLocales().get(0));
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
        click(button);
        waitFor(() -> dialog.isAdded() ? null : true);
    }
}
