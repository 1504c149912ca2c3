/*
 * Hosts the profile area as one activity that swaps fragments. onCreate sets up the toolbar with a
 * theme color and opens a first screen chosen by the intent action. onShowAppAction, the
 * AppNavigator callback, then moves between the profile, gifts, coins, followers, search, edit,
 * subscription and digital ID screens. Screens opened from onShowAppAction are pushed on the back
 * stack, except the profile screen itself. The options menu carries a cast button whose visibility
 * is recomputed each time the activity resumes.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.ui.fragment.AppNavigator;
import com.obvomex.ObvoMex.ui.fragment.DigitalIdFragment;
import com.obvomex.ObvoMex.ui.fragment.MangeSubscriptionFragment;
import com.obvomex.ObvoMex.ui.fragment.ProfileEditFragment;
import com.obvomex.ObvoMex.ui.fragment.ProfileFragment;
import com.obvomex.ObvoMex.ui.fragment.PurchaseCoinsFragment;
import com.obvomex.ObvoMex.ui.fragment.gifts.BrowseGiftsFragment;
import com.obvomex.ObvoMex.ui.fragment.gifts.GiftDetailFragment;
import com.obvomex.ObvoMex.ui.fragment.gifts.UserGiftsFragment;
import com.obvomex.ObvoMex.ui.fragment.people.FollowersFragment;
import com.obvomex.ObvoMex.ui.fragment.people.FriendsFragment;
import com.obvomex.ObvoMex.ui.fragment.people.UserSearchFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.VizbeeProxy;

public class ProfileActivity extends BaseActivity implements AppNavigator {

    /**
     * Intent action strings. The four ACTION_SHOW_* values pick the first screen in onCreate,
     * while ACTION_PROFILE_INFO, like any other or absent action, falls through to
     * ProfileFragment.
     */
    public static final String ACTION_PROFILE_INFO = "com.obvomex.ObvoMex.intent.action.PROFILE_INFO";
    public static final String ACTION_SHOW_GIFTS = "show_gifts";
    public static final String ACTION_SHOW_GIFT_DETAILS = "show_gift_details";
    public static final String ACTION_SHOW_PURCHASE_COIN = "show_purchase_coin";
    public static final String ACTION_SHOW_SUBSCRIPTION = "show_subscription";
    /**
     * Static, so the flag is shared by every instance and outlives a single activity.
     */
    public static boolean isIgnoreUserActionPerformed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.addToolBar(this);
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, true);
        setDrawerCloseState();
        // The stored header theme color is used when it is present and not blank; otherwise the
        // action bar falls back to the default themed color.
        FeaturedFeeds featuredFeeds = SharedPref.getInstance(this).getMainThemeInfoObject();
        if (featuredFeeds != null && !StringUtils.isBlank(featuredFeeds.getHeader_theme_color())) {
            ActionBarUtils.setColor(this, featuredFeeds.getHeader_theme_color());
        } else {
            ActionBarUtils.makeActionBarThemeColored(this);
        }

        //when launched with a child screen action, open that screen directly
        if (isAction(ACTION_SHOW_GIFTS)) {
            // The first screen is opened without addToBackStack, unlike the screens opened later
            // from onShowAppAction, and it receives the full intent extras.
            getSegueBuilderTo(UserGiftsFragment.class).withArgs(getIntent().getExtras()).segueTo();
        } else if (isAction(ACTION_SHOW_GIFT_DETAILS)) {
            getSegueBuilderTo(GiftDetailFragment.class).withArgs(getIntent().getExtras()).segueTo();
        } else if (isAction(ACTION_SHOW_PURCHASE_COIN)) {
            getSegueBuilderTo(PurchaseCoinsFragment.class).withArgs(getIntent().getExtras()).segueTo();
        } else if (isAction(ACTION_SHOW_SUBSCRIPTION)) {
            getSegueBuilderTo(MangeSubscriptionFragment.class).withArgs(getIntent().getExtras()).segueTo();
        } else {
            getSegueBuilderTo(ProfileFragment.class).withArgs(getIntent().getExtras()).segueTo();
        }
    }

    @Override
    public void onShowAppAction(int actionCode, Object extras) {
        // extras must be null or a Bundle; any other type fails the cast with a
        // ClassCastException.
        Bundle bundle = null;
        if (extras != null) {
            bundle = (Bundle) extras;
        }
        // Action codes without a case here are ignored, and the current screen stays.
        switch (actionCode) {
            // The profile screen is the only target opened without addToBackStack.
            case ACTION_PROFILE:
                getSegueBuilderTo(ProfileFragment.class)
                        .withArgs(bundle)
                        .animate(true)
                        .segueTo();
                break;

            case ACTION_USER_GIFTS:
                getSegueBuilderTo(UserGiftsFragment.class)
                        .withArgs(bundle)
                        .animate(true)
                        .addToBackStack()
                        .segueTo();
                break;
            case ACTION_BROWSE_GIFTS:
                getSegueBuilderTo(BrowseGiftsFragment.class)
                        .withArgs(bundle)
                        .animate(true)
                        .addToBackStack()
                        .segueTo();
                break;
            case ACTION_SHOW_GIVE_GIFT:
                getSegueBuilderTo(GiftDetailFragment.class)
                        .animate(true)
                        .withArgs(bundle)
                        .addToBackStack()
                        .segueTo();
                break;
            case ACTION_USER_COINS:
                getSegueBuilderTo(PurchaseCoinsFragment.class)
                        .withArgs(bundle)
                        .animate(true)
                        .addToBackStack()
                        .segueTo();
                break;
            case ACTION_USER_FOLLOWERS:
                getSegueBuilderTo(FollowersFragment.class)
                        .animate(true)
                        .withArgs(bundle)
                        .addToBackStack()
                        .segueTo();
                break;
            case ACTION_USER_FOLLOWING:
                getSegueBuilderTo(FriendsFragment.class)
                        .animate(true)
                        .withArgs(bundle)
                        .addToBackStack()
                        .segueTo();
                break;
            // User search is the only back-stacked screen opened without animate(true).
            case ACTION_USER_SEARCH:
                getSegueBuilderTo(UserSearchFragment.class)
                        .withArgs(bundle)
                        .addToBackStack()
                        .segueTo();
                break;
            case ACTION_PROFILE_EDIT:
                getSegueBuilderTo(ProfileEditFragment.class)
                        .withArgs(bundle)
                        .animate(true)
                        .addToBackStack()
                        .segueTo();
                break;
            case ACTION_SUBSCRIPTION_PACKAGE:
                getSegueBuilderTo(MangeSubscriptionFragment.class)
                        .withArgs(bundle)
                        .animate(true)
                        .addToBackStack()
                        .segueTo();
                break;
            case ACTION_DIGITAL_ID:
                getSegueBuilderTo(DigitalIdFragment.class)
                        .withArgs(bundle)
                        .animate(true)
                        .addToBackStack()
                        .segueTo();
                break;

        }
    }

    /**
     * Left empty: this activity does nothing when the content fragment changes.
     */
    @Override
    public void onContentFragmentChanged(Fragment fragment) {

    }
    @Override
    protected void onResume() {
        //rebuilds the options menu so the cast button visibility is current
        invalidateOptionsMenu();
        super.onResume();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cast button is always inflated and then only shown or hidden, depending on whether
        // Vizbee reports itself available.
        getMenuInflater().inflate(R.menu.vizbee_menu_cast_button, menu);
        if (AppDelegate.getInstance().getVizbeeWrapper().isVizbeeAvailable())
            VizbeeProxy.setCastButtonVisibility(menu, true);
        else
            VizbeeProxy.setCastButtonVisibility(menu, false);

        return super.onCreateOptionsMenu(menu);
    }
}
