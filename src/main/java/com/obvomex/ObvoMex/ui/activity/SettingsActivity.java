/*
 * Hosts SettingsFragment under a toolbar with the settings title, and colors the header from the
 * saved theme or the default theme. It keeps a reference to the fragment so that a Twitter login
 * started there can have its result passed back. The screen is allowed to open without a signed-in
 * session.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.ui.fragment.SettingsFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

public class SettingsActivity extends BaseActivity {
    private SettingsFragment settingsFragment;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar toolbar = AppUtils.addToolBar(this);
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, true);
        FeaturedFeeds mainThemeInfoObject = SharedPref.getInstance(this).getMainThemeInfoObject();
        if (mainThemeInfoObject != null && !StringUtils.isBlank(mainThemeInfoObject.getHeader_theme_color())) {
            ActionBarUtils.setColor(this, mainThemeInfoObject.getHeader_theme_color());
        } else {
            ActionBarUtils.makeActionBarThemeColored(this);
        }
        // The custom title is set after the coloring, on the toolbar returned by addToolBar.
        ActionBarUtils.setCustomHeaderTitle(toolbar, getString(R.string.ac_settings_title), true);
        // The fragment returned by segueTo is kept so onActivityResult can reach its Twitter auth
        // client.
        settingsFragment = getSegueBuilderTo(SettingsFragment.class).segueTo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only when the fragment exists, has started a Twitter login, and the
        // request code is that client's own.
        if (settingsFragment != null && settingsFragment.mTwitterAuthClient != null && settingsFragment.mTwitterAuthClient.getRequestCode() == requestCode) {
            settingsFragment.mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Opened from the splash screen's menu too, before anyone signs in: the screen needs no user. */
    @Override
    protected boolean requiresSession() {
        return false;
    }
}
