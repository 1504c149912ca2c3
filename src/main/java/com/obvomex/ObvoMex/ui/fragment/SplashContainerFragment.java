/*
 * Hosts the splash screen and, on its child back stack, the login, registration and
 * forgot-password screens. It finishes the activity once a user is obtained. onStart pushes the
 * splash with this fragment's arguments when the child manager is empty. A back-stack listener,
 * registered from onStart until onStop, hides the action bar while only the splash shows and shows
 * it over any pushed form. The splash and form fragments call back here, and onRetriveNewUser
 * stores the user, then routes to community browsing, group selection or the launcher.
 * isNewUserRegister records which form was last requested and gates group selection.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.BrowseCommunitiesActivity;
import com.obvomex.ObvoMex.ui.activity.NewUserGroupSelectActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GCMUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

import java.util.List;

/**
 * Container fragment for SplashFragment As a parent back stack fragment for all the login,sign up and forgot password fragments
 */

public class SplashContainerFragment extends BaseContainerFragment
        implements FragmentManager.OnBackStackChangedListener, SplashFragment.SplashListener, UserFormFragment.UserFormDelegate, IDialogListener {

    /**
     * Also used as the prefix of both extra keys, so the keys are specific to this fragment.
     */
    public static final String TAG = "SplashContainerFragment";

    //extra using to decide whether show the login form on launch or not
    public static final String EXTRA_SHOW_LOGINFORM = TAG + "ShowLoginForm";

    /**
     * Argument key that reaches the splash, because onStart forwards this fragment's whole
     * arguments bundle.
     */
    public static final String EXTRA_IS_GUEST_SIGN_IN = TAG + "GuestSignIn";


    /**
     * Splash pushed by the most recent onStart that found the container empty.
     */
    private SplashFragment splashFragment;


    /**
     * Set true by onRegisterRequested and false by onLoginRequested. Guest sign-in leaves it as
     * last set.
     */
    private boolean isNewUserRegister = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        AppUtils.removeToolBar(getBaseActivity());
        // off before the first hide: the form's animated show would be cancelled at its start (onBackStackChanged)
        ActionBarUtils.disableShowHideAnimation(getBaseActivity());
        ActionBarUtils.hide(getBaseActivity());

    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added on each start and removed in onStop, so it is registered only
        // while the fragment is started.
        getChildFragmentManager().addOnBackStackChangedListener(this);

        // The splash is pushed when the container shows nothing yet, forwarding this fragment's
        // arguments such as the login-form and guest extras; back from a sign-in screen, the form
        // that waits for its result stays.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            splashFragment = getSegueBuilderTo(SplashFragment.class)
                    .animate(true)
                    .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top,
                            R.anim.slide_in_from_top, R.anim.slide_out_to_bottom)
                    .withArgs(getArguments()).segueTo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getChildFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        GCMUtils.checkPlayServices(getActivity());
    }


    @Override
    public void onRetriveNewUser(MainUser user) {

        // The cached user is invalidated first. Then the same user object is stored in both the
        // user manager and the session.
        AppDelegate.getInstance().invalidateCurrentUser();
        AppDelegate.getUserManager().setUser(user);
        AppSession.getInstance().setMainUser(user);
        // Facebook connection is derived only from the saved fb_id preference: any non-blank value
        // counts as connected, and a missing or blank one as not.
        String fb_id = ObvomexPrefs.getAppPrefs(getActivity()).getValueByKey("fb_id", "");
        AppDelegate.getUserManager().setFacebookConnected(!StringUtils.isBlank(fb_id));

        List<Community> tmp_cmt = AppSession.getInstance().getMainUser().getCommunitySubscriptions();
        // In an umbrella app, a user whose subscription list is null or empty is sent to browse
        // communities instead of the launcher.
        if (Constants.IS_UMBRELLA_APP && (tmp_cmt == null || tmp_cmt.size() == 0)) {
            Intent i = new Intent(getActivity(), BrowseCommunitiesActivity.class);
            i.putExtra("browse_community_show_done", true);
            // The new task replaces this one, so back cannot return to the login screens.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            getActivity().finish();

        } else {
            // A next screen is launched only when this activity started the task. Otherwise it
            // just finishes with RESULT_OK and the activity below it resumes.
            if(getActivity().isTaskRoot()) {
                // Group selection requires all five conditions: a fresh registration, default
                // group selection enabled, groups active, forum groups enabled, and a non-guest
                // user. Any other case goes to the launcher.
                if (isNewUserRegister && AppSession.getInstance().getObvoMexClient().isEnableDefaultGroupSelection() && AppUtils.isGroupActive()
                        && AppSession.getInstance().getObvoMexClient().isForumGroupsEnabled() && !AppUtils.isGuestUser())
                    startActivity(new Intent(getActivity(), NewUserGroupSelectActivity.class));
                 else
                    startActivity(new Intent(getActivity(), AppLauncherActivity.class));
            }
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }


    @Override
    public void onBackStackChanged() {
        // Animation is turned off before each toggle, so the hide or show takes effect at once.
        ActionBarUtils.disableShowHideAnimation(getBaseActivity());
        // Zero entries means only the splash is showing, because it is pushed without a back stack
        // entry.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            ActionBarUtils.hide(getBaseActivity());
        } else {
            ActionBarUtils.show(getBaseActivity());
        }
    }

    @Override
    public void onDialogAction(String dialogTag, String action) {
        // Every dialog action closes the activity, regardless of the tag or action string.
        getActivity().finish();
    }

    @Override
    public void onLoginRequested() {
        Bundle args = new Bundle();
        // State 0 opens the form for login; onRegisterRequested passes 1 for registration.
        args.putInt("userform_state", 0);
        getSegueBuilderTo(UserFormFragment.class).withArgs(args).addToBackStack().segueTo();

        isNewUserRegister = false;
    }

    @Override
    public void onRegisterRequested() {
        Bundle args = new Bundle();
        args.putInt("userform_state", 1);
        getSegueBuilderTo(UserFormFragment.class).withArgs(args).addToBackStack().segueTo();
        isNewUserRegister = true;
    }

    @Override
    public void onForgotPaswordRequested() {
        Bundle args = new Bundle();
        getString(R.string.FORGOT_PASSWORD_URL);

        // With a blank forgot-password URL in the client config, the request is ignored and no web
        // view is pushed.
        if (StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getForgot_password_url())) {
            return;
        }
        args.putString("key_url", AppSession.getInstance().getObvoMexClient().getForgot_password_url());
        args.putString("extra_page_title", getString(R.string.forgot_password_title));

        getSegueBuilderTo(WebViewFragment.class).withArgs(args).addToBackStack().segueTo();
    }

    @Override
    public void onGuestSignIn(MainUser user) {
        // Guests follow the same path as signed-in users, with isNewUserRegister keeping its last
        // value.
        onRetriveNewUser(user);
    }

}
