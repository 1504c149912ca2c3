package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obvomex.ObvoMex.utils.LocaleUtils;
import com.obvomex.ObvoMex.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * The locale the app chooses as it starts, with nothing stored yet: the device's when the app supports its language
 * and country, else US English; the choice is stored and applied to the app's resources.
 */
@RunWith(NewProcessTestRunner.class)
public class AppLocaleTest {

    @Test
    @Config(qualifiers = "fr-rFR")
    public void aSupportedDeviceLocaleBecomesTheAppsLocale() {
        assertApplied(Locale.FRANCE);
    }

    @Test
    @Config(qualifiers = "nl-rNL")
    public void anUnsupportedDeviceLocaleGivesUsEnglish() {
        assertApplied(Locale.US);
    }

    private static void assertApplied(Locale expected) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPref pref = SharedPref.getInstance(app);
        assertEquals(expected, new Locale(pref.getLanguage(), pref.getCountry()));
        assertEquals(expected, LocaleUtils.getLocale());
        assertEquals(expected, Locale.getDefault());
        assertEquals(expected, app.getResources().getConfiguration().getLocales().get(0));
        assertEquals(expected.toString(), ObvoMexAppDelegate.localeStr);
    }
}
