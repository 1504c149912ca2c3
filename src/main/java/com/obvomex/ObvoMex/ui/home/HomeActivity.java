package com.obvomex.ObvoMex.ui.home;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexAppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedListActivity;
import com.obvomex.ObvoMex.ui.activity.SettingsActivity;
import com.obvomex.ObvoMex.ui.fragment.UserFormFragment;
import com.obvomex.ObvoMex.ui.fragment.WebViewFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ReferralProgramRedeemDialog;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.LocaleUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService;

import java.util.Locale;

/**
 * The home screen: hosts MosaicHomeFragment when the ZBB home is enabled and HomeFragment
 * otherwise, under a toolbar whose home (menu) button opens the featured feed menu list. The
 * button, and the toolbar with it, is shown once the fragment knows there is something to list. Its action bar opens the settings.
 * A guest's Log in and Register open the user form here, which hands its new user to this screen.
 */
public class HomeActivity extends BaseActivity implements UserFormFragment.UserFormDelegate {

    private ImageView homeButton;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started again after a language change (LanguageAdapter): the chosen language applies from here on.
        if (getIntent().getBooleanExtra("kill_activity", false)) {
            LocaleUtils.setLocale(new Locale(ObvoMexAppDelegate.mDefSysLanguage, ObvoMexAppDelegate.mAppCountry));
            LocaleUtils.updateConfiguration(getApplicationContext(), getApplicationContext().getResources().getConfiguration());
            LocaleUtils.updateConfiguration(this, getResources().getConfiguration());
        }
        // the menu button below sits in the toolbar, under the window's action bar: the toolbar shows only with it
        Toolbar toolbar = AppUtils.addToolBar(this);
        // The first screen: the menu button takes the up button's place.
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, false);
        AppUtils.changeHeaderBackgroundFromApi(this);

        homeButton = new ImageView(this);
        homeButton.setImageResource(R.drawable.icon_menu);
        AppUtils.changeHeaderImageViewTintColor(this, homeButton);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        homeButton.setPadding(padding, padding, padding, padding);
        homeButton.setVisibility(View.GONE);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, FeaturedFeedListActivity.class));
            }
        });
        toolbar.addView(homeButton, 0, new Toolbar.LayoutParams(Gravity.START | Gravity.CENTER_VERTICAL));

        // The Spotify buttons (CTA "spotify_*") sign in and play through this screen.
        SpotifyService.INSTANCE.init(this);

        // Asks for the location early, so the fragment's requests can send it.
        CustomGoogleAPIClient.getInstance().getCurrentLocation(this);

        if (savedInstanceState == null) {
            if (Constants.IS_ZBB_HOME_ENABLED) {
                getSegueBuilderTo(MosaicHomeFragment.class).withArgs(getIntent().getExtras()).segueTo();
            } else {
                getSegueBuilderTo(HomeFragment.class).withArgs(getIntent().getExtras()).segueTo();
            }
            // Started by a tapped push while the app was closed: open what it is about.
            AppUtils.checkIfCameFromNotification(getIntent(), this);
            // A new user of a client with a referral program is asked once who referred them.
            if (AppDelegate.getInstance().doShowReferralProgram()) {
                SharedPref.getInstance(this).setReferrralProgramLaunched(true);
                new ReferralProgramRedeemDialog().show(getFragmentManager(), Constants.DIALOG_REFERRAL_PROGRAM);
            }
        }
    }

    /** The settings, for the signed-in user, as the splash screen's policies button opens them for others. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.settings_label).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setOnMenuItemClickListener(item -> {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SpotifyService.REQUEST_CODE) SpotifyService.INSTANCE.handleAuthToken(requestCode, data);
    }

    public View getHomeButtion() {
        return homeButton;
    }

    public void goneHomeButtonVisibility() {
        if (homeButton != null) {
            homeButton.setVisibility(View.GONE);
            getToolbar().setVisibility(View.GONE);
        }
    }

    /**
     * The menu button, and its toolbar, is shown when the menu list has something in it: the main feed, a feed
     * topic or a shortcut.
     */
    public void makeVisibleHomeIcon(boolean doHaveMainFeed, int feedTopicListSize, int shortcutListSize) {
        if (homeButton != null) {
            homeButton.setVisibility(doHaveMainFeed || feedTopicListSize > 0 || shortcutListSize > 0 ? View.VISIBLE : View.GONE);
            getToolbar().setVisibility(homeButton.getVisibility());
        }
    }

    /**
     * The last known location, or null while none is known yet (a fetch is then started).
     */
    public Location getCurrentLoacationObject() {
        return CustomGoogleAPIClient.getInstance().getCurrentLocation(this);
    }

    /** The signed-in user replaces the guest, and the app starts over from its launcher activity, as from the splash screen. */
    @Override
    public void onRetriveNewUser(MainUser user) {
        AppDelegate.getInstance().invalidateCurrentUser();
        AppDelegate.getUserManager().setUser(user);
        AppSession.getInstance().setMainUser(user);
        AppDelegate.getUserManager().setFacebookConnected(!StringUtils.isBlank(ObvomexPrefs.getAppPrefs(this).getValueByKey("fb_id", "")));
        startActivity(new Intent(this, AppLauncherActivity.class));
        finish();
    }

    /** The form's Register now: the form again, in its register state. */
    @Override
    public void onRegisterRequested() {
        Bundle args = new Bundle();
        args.putInt("userform_state", 1);
        getSegueBuilderTo(UserFormFragment.class).withArgs(args).addToBackStack().segueTo();
    }

    /**
     * Opens the client's forgot-password page over the form; nothing opens without one.
     */
    @Override
    public void onForgotPaswordRequested() {
        String url = AppSession.getInstance().getObvoMexClient().getForgot_password_url();
        if (StringUtils.isBlank(url)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("key_url", url);
        args.putString("extra_page_title", getString(R.string.forgot_password_title));
        getSegueBuilderTo(WebViewFragment.class).withArgs(args).addToBackStack().segueTo();
    }
}
