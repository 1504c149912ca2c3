package com.obvomex.ObvoMex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.clickText;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.tap;
import static com.obvomex.ObvoMex.AppUnderTest.texts;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.userForm;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static com.obvomex.ObvoMex.ui.shop.ShopJobsTest.contrastOn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import com.facebook.FacebookActivity;
import com.facebook.login.FacebookAnswer;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.SettingsTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.ui.activity.ActivityVerifyEmail;
import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.ChangePasswordActivity;
import com.obvomex.ObvoMex.ui.activity.NewUserGroupSelectActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileCompletionActivity;
import com.obvomex.ObvoMex.ui.activity.ReminderVerifyEmailActivity;
import com.obvomex.ObvoMex.ui.fragment.people.PeopleJobsTest;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.server.AccountHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;


/**
 * The jobs of the splash screen, each from the launcher of a new install against the server stand-in: its choices,
 * sign in with a username or an email, register with an email, verify it and pick groups (the groups'
 * picker), continue as a guest, sign in with Facebook and Apple, the launcher's routing of a profile
 * still to complete and its completion. Each ends with the user stored and the app moving on from the
 * splash screen with that user.
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class SignInJobsTest extends ServerStandInTest {

    private Application app;

    @Before
    public void startTheApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** The splash screen's choices (login, register, guest; no OpenID in this build), and its build info. */
    @Test
    public void onboardingChoices() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        for (int choice : new int[]{R.id.btnLogin, R.id.btnRegister, R.id.tvGuestSignIn}) {
            assertTrue(splash.findViewById(choice).isShown());
        }
        assertFalse(splash.findViewById(R.id.login_with_openid_layout).isShown());
        click(splash.findViewById(R.id.ivObvoMexOnboardingIcon));
        Activity info = AppUnderTest.start(nextStartedScreen());
        String build = app.getString(R.string.text_obvomex_info_build_number, String.valueOf(AppUtils.getPackageVersion()));
        waitFor(() -> texts(info.getWindow().getDecorView()).contains(build) ? true : null);
    }

    @Test
    public void signInWithUsername() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.btnLogin));
        View form = userForm(splash, 0);
        View bar = splash.findViewById(androidx.appcompat.R.id.action_bar_container);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertEquals(0, at[1]); // the form's bar on screen at its first opening, with its title
        assertEquals("Log in\n", AppUnderTest.shownTexts(bar));
        ((EditText) form.findViewById(R.id.etLoginUserNameOrEmail)).setText("ada");
        ((EditText) form.findViewById(R.id.etLoginPassword)).setText("summit-pass");
        click(form.findViewById(R.id.login));

        assertStartsOver(splash);
        MainUser user = AppDelegate.getUserManager().getUser();
        assertEquals("ada@obvomex.test", user.getEmail());
        assertFalse(user.isGuest());
        assertEquals(user.getId(), AppSession.getInstance().getMainUser().getId());
        assertFalse(SharedPref.getInstance(app).getAccessToken().isEmpty());
    }

    @Test
    public void signInWithEmailAfterAWrongPassword() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.btnLogin));
        View form = userForm(splash, 0);
        ((EditText) form.findViewById(R.id.etLoginUserNameOrEmail)).setText("ada@obvomex.test");
        ((EditText) form.findViewById(R.id.etLoginPassword)).setText("summit-pas");
        click(form.findViewById(R.id.login));
        Dialog refused = waitFor(() -> dialogSaying(app.getString(R.string.warning_msg_login_invalid_user_error)));
        tap(refused, app.getString(R.string.button_try_again));
        assertFalse(AppDelegate.getUserManager().hasUser());

        ((EditText) form.findViewById(R.id.etLoginPassword)).setText("summit-pass");
        click(form.findViewById(R.id.login));
        assertStartsOver(splash);
        assertEquals("ada", AppDelegate.getUserManager().getUser().getUsername());
    }

    /** lena's password isn't strong (the client asks for strong ones): signed in, she changes it; then only the new one signs her in. */
    @Test
    public void changeAWeakPasswordThenSignInWithTheNewOne() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("lena", "lena-1");
        Activity change = AppUnderTest.start(nextStartedScreen());
        assertEquals(ChangePasswordActivity.class, change.getClass());
        waitFor(() -> PeopleJobsTest.shown((EditText) change.findViewById(R.id.current_password))).setText("lena-1");
        ((EditText) change.findViewById(R.id.new_password)).setText("Lark-Summit-27");
        ((EditText) change.findViewById(R.id.conferm_new_password)).setText("Lark-Summit-27");
        clickText(change.findViewById(R.id.fragmentContainerLayout), "Change password");
        waitFor(() -> change.isFinishing() ? true : null);

        Activity settings = AppUnderTest.start(SettingsTest.settingsEntry(home));
        click(waitFor(() -> settings.findViewById(R.id.logoutLayout)));
        SettingsTest.pressDialogButton((FragmentActivity) settings, "ok");
        SplashActivity splash = (SplashActivity) AppUnderTest.start(nextStartedScreen());
        click(waitFor(() -> splash.findViewById(R.id.btnLogin)));
        View form = userForm(splash, 0);
        ((EditText) form.findViewById(R.id.etLoginUserNameOrEmail)).setText("lena");
        ((EditText) form.findViewById(R.id.etLoginPassword)).setText("lena-1");
        click(form.findViewById(R.id.login));
        tap(waitFor(() -> dialogSaying(app.getString(R.string.warning_msg_login_invalid_user_error))), app.getString(R.string.button_try_again));
        ((EditText) form.findViewById(R.id.etLoginPassword)).setText("Lark-Summit-27");
        click(form.findViewById(R.id.login));
        assertStartsOver(splash);
        assertEquals("lena", AppDelegate.getUserManager().getUser().getUsername());
    }

    /** lena's new password typed with a trailing space, its confirmation without: they don't match, and her password stays. */
    @Test
    public void aNewPasswordUnlikeItsConfirmationIsRefused() throws Exception {
        AppUnderTest.launchSignedIn("lena", "lena-1");
        Activity change = AppUnderTest.start(nextStartedScreen());
        waitFor(() -> PeopleJobsTest.shown((EditText) change.findViewById(R.id.current_password))).setText("lena-1");
        ((EditText) change.findViewById(R.id.new_password)).setText("Lark-Summit-27 ");
        ((EditText) change.findViewById(R.id.conferm_new_password)).setText("Lark-Summit-27");
        clickText(change.findViewById(R.id.fragmentContainerLayout), "Change password");
        waitFor(() -> dialogSaying(app.getString(R.string.error_message_password_not_match)));
        assertFalse(change.isFinishing());
        assertTrue(server.isPassword("5f1e0c2a9b3d4e5f60718299", "lena-1"));
    }

    /** Register and its verify screen: the form's mistakes listed in one dialog, then the client's email verification. */
    @Test
    public void registerWithEmailAndVerifyIt() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.btnRegister));
        View form = userForm(splash, 1);
        // the location box ticked, location allowed but off on the phone: its popup's Settings and Cancel read on the client's colour
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setLocationEnabled(false);
        click(form.findViewById(R.id.auto_update_location));
        Dialog off = waitFor(() -> dialogSaying(app.getString(R.string.location_msg)));
        assertEquals(app.getString(R.string.settings_label) + "\n" + app.getString(R.string.button_cancel) + "\n", AppUnderTest.shownTexts(off.findViewById(R.id.parent)).replaceFirst("^[^\n]*\n", ""));
        for (int id : new int[]{R.id.d_ok_button, R.id.d_cancel_button}) assertTrue(contrastOn(off.findViewById(id), off.findViewById(id)) >= 3);
        clickText(off.getWindow().getDecorView(), app.getString(R.string.button_cancel));
        ((EditText) form.findViewById(R.id.etRegisterUsername)).setText("gr");
        ((EditText) form.findViewById(R.id.etRegisterEmail)).setText("grace@obvomex");
        ((EditText) form.findViewById(R.id.etRegisterPassword)).setText("2026");
        click(form.findViewById(R.id.register));
        Dialog mistakes = waitFor(() -> dialogSaying(app.getString(R.string.error_message_invalid_username_register)));
        String listed = texts(mistakes.getWindow().getDecorView());
        assertTrue(listed, listed.contains(app.getString(R.string.error_message_invalid_email)));
        assertTrue(listed, listed.contains(app.getString(R.string.error_message_invalid_password)));
        tap(mistakes, app.getString(R.string.button_ok));

        ((EditText) form.findViewById(R.id.etRegisterUsername)).setText("grace");
        ((EditText) form.findViewById(R.id.etRegisterEmail)).setText("grace@obvomex.test");
        ((EditText) form.findViewById(R.id.etRegisterPassword)).setText("summit-2026");
        click(form.findViewById(R.id.register));
        Intent next = nextStartedScreen();
        assertEquals(ActivityVerifyEmail.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainUser user = AppDelegate.getUserManager().getUser();
        assertEquals("grace", user.getUsername());
        assertFalse(user.isEmailVerified());

        Activity verify = AppUnderTest.start(next);
        String message = ((TextView) verify.findViewById(R.id.text_verify_message)).getText().toString();
        assertEquals("Thanks for joining ObvoMex Summit! We sent a link to grace@obvomex.test: open it to verify your email.", message);
        AppUnderTest.clickText(verify.getWindow().getDecorView(), "Resend verification link");
        tap(waitFor(() -> dialogSaying(app.getString(R.string.message_success_resend_verification_link))), app.getString(R.string.button_ok));
        click(verify.findViewById(R.id.button_countinue));
        Activity picker = AppUnderTest.start(nextStartedScreen());
        assertTrue(picker instanceof NewUserGroupSelectActivity);
        assertTrue(verify.isFinishing());

        // the group picker: the groups that anyone may join (a locked one isn't offered); one chosen and joined
        RecyclerView groups = picker.findViewById(R.id.rv_groups);
        waitFor(() -> texts(groups).contains("Night Owls") ? true : null);
        assertFalse(texts(groups).contains("Backstage Crew"));
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (texts(groups.getChildAt(i)).contains("Night Owls")) click(groups.getChildAt(i).findViewById(R.id.ll_root));
        }
        click(picker.findViewById(R.id.ll_next));
        assertEquals(AppLauncherActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        String joined = server.handler(AccountHandler.class).view(server.user(user.getId()), null).get("forum_groups").toString();
        assertTrue(joined, joined.contains("Night Owls") && !joined.contains("Summit Hikers"));
    }

    /** The form's Facebook button, Facebook's login (the test answers as Facebook), then login_by_provider. */
    @Test
    public void signInWithFacebook() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.btnLogin));
        View form = userForm(splash, 0);
        click(form.findViewById(R.id.btnLoginFacebookConnectLayout));
        Intent facebook = nextStartedScreen();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        backWithResult(splash, facebook, Activity.RESULT_OK, FacebookAnswer.signedIn(facebook, "10150000000000001", "fb-token-ada"));

        assertStartsOver(splash);
        assertEquals("ada", AppDelegate.getUserManager().getUser().getUsername());
        assertEquals("10150000000000001", ObvomexPrefs.getAppPrefs(app).getValueByKey("fb_id", ""));
    }

    /** The form's Apple button, Apple's page (played by the stand-in), then login_by_apple; the user named as Apple named it. */
    @Test
    public void signInWithApple() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.btnLogin));
        View form = userForm(splash, 0);
        clickText(form, "Continue with Apple");
        Intent apple = nextStartedScreen();
        Activity page = AppUnderTest.start(apple);
        followThePage(page.findViewById(R.id.webview), "https://appleid.apple.com", app.getString(R.string.API_HOST_URL));
        assertTrue(page.isFinishing());
        backWithResult(splash, apple, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        Intent launcher = assertStartsOver(splash);
        MainUser user = AppDelegate.getUserManager().getUser();
        assertEquals("linus", user.getUsername());
        assertEquals("linus@privaterelay.appleid.com", user.getEmail());
        assertEquals("Linus", user.getFirstName()); // the name that Apple hands on the first authorisation
        assertEquals("Tor", user.getLastName());

        // the name shown in the edit form of my profile (the home header opens it)
        Activity home = AppUnderTest.start(launcher);
        while (home instanceof AppLauncherActivity) home = AppUnderTest.start(nextStartedScreen());
        Activity mine = PeopleJobsTest.myProfile(home);
        click(mine.findViewById(R.id.btnEditProfile));
        EditText firstName = waitFor(() -> PeopleJobsTest.shown((EditText) mine.findViewById(R.id.user_firstname)));
        assertEquals("Linus", firstName.getText().toString());
        assertEquals("Tor", ((EditText) mine.findViewById(R.id.user_lastname)).getText().toString());
    }

    /** A user whose profile isn't complete (a new Facebook account) goes to ProfileCompletionActivity from the launcher. */
    @Test
    public void launchWithAnIncompleteProfile() throws Exception {
        SplashActivity splash = signInWithFacebookAs("10150000000000002", "fb-token-hedy");
        assertEquals(ProfileCompletionActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the user leaves and comes back from the launcher
        AppUnderTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(ProfileCompletionActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
    }

    /** The new Facebook user fills the mandatory fields (a short username refused), UpdateUser stores them, the home screen opens. */
    @Test
    public void completeTheProfile() throws Exception {
        signInWithFacebookAs("10150000000000002", "fb-token-hedy");
        Activity completion = AppUnderTest.start(nextStartedScreen());
        EditText username = waitFor(() -> completion.findViewById(R.id.etRegisterUsername));
        username.setText("he");
        ((EditText) completion.findViewById(R.id.etRegisterEmail)).setText("hedy@obvomex.test");
        ((EditText) completion.findViewById(R.id.etRegisterPassword)).setText("summit-hedy");
        clickText(completion.getWindow().getDecorView(), "Continue");
        tap(waitFor(() -> dialogSaying(app.getString(R.string.error_message_invalid_username_register))), app.getString(R.string.button_ok));
        assertTrue(completion.findViewById(R.id.profileTitletext).getLeft() >= completion.findViewById(R.id.toolbar_btn_back).getRight()); // the bar's title beside Back
        assertEquals("10150000000000002", AppDelegate.getUserManager().getUser().getUsername());

        username.setText("hedy");
        clickText(completion.getWindow().getDecorView(), "Continue");
        Activity next = AppUnderTest.start(nextStartedScreen());
        while (next instanceof AppLauncherActivity) next = AppUnderTest.start(nextStartedScreen());
        assertEquals(HomeActivity.class, next.getClass());
        assertEquals("hedy", AppDelegate.getUserManager().getUser().getUsername());
        Activity home = next; // its header: the new user at the client's first level
        TextView level = waitFor(() -> home.findViewById(R.id.textview_min_level));
        assertEquals("BRONZE", waitFor(() -> level.length() > 0 ? level.getText().toString() : null));
        assertTrue(SharedPref.getInstance(app).getProfileUpdate());
    }

    /** From the splash screen, the login form's Facebook button, and Facebook's answer for that account. */
    private SplashActivity signInWithFacebookAs(String facebookId, String accessToken) throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.btnLogin));
        View form = userForm(splash, 0);
        click(form.findViewById(R.id.btnLoginFacebookConnectLayout));
        Intent facebook = nextStartedScreen();
        backWithResult(splash, facebook, Activity.RESULT_OK, FacebookAnswer.signedIn(facebook, facebookId, accessToken));
        return splash;
    }

    /** Continue as a guest, then the splash screen's guest overlay: a guest's tap on the home's "Find fans" lays the sign-in over it, its pager turning. */
    @Test
    public void continueAsGuest() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.tvGuestSignIn));

        Intent launcher = nextStartedScreen();
        assertEquals(AppLauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainUser user = AppDelegate.getUserManager().getUser();
        assertTrue(user.isGuest());
        assertTrue(user.getUsername().startsWith("guest_"));
        assertTrue(AppDelegate.getUserManager().hasUser());
        assertEquals(user.getGuest_uuid(), AppSession.getInstance().getMainUser().getGuest_uuid());

        AppUnderTest.start(launcher);
        Activity home = AppUnderTest.start(nextStartedScreen());
        touchHomeButton(home, "Find fans");
        Activity overlay = AppUnderTest.start(nextStartedScreen());
        ViewPager pager = waitFor(() -> PeopleJobsTest.shown(overlay.findViewById(R.id.viewPagerSplashOverlayFG)));
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(overlay.findViewById(R.id.btnLogin).isShown() && overlay.findViewById(R.id.btnRegister).isShown());
        assertFalse(overlay.findViewById(R.id.tvGuestSignIn).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        clickText(overlay.getWindow().getDecorView(), "Close");
        assertTrue(overlay.isFinishing());
    }

    /** Sign in from a guest's home: a guest's Log in on the home opens the form there; signed in as ada, the app starts over to her home. */
    @Test
    public void signInFromTheGuestHome() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.tvGuestSignIn));
        AppUnderTest.start(nextStartedScreen());
        HomeActivity guestHome = (HomeActivity) AppUnderTest.start(nextStartedScreen());
        AppUnderTest.touch(waitFor(() -> PeopleJobsTest.shown(guestHome.findViewById(R.id.button_login))));
        View form = waitFor(() -> guestHome.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerLayout) instanceof UserFormFragment
                ? guestHome.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerLayout).getView() : null);
        assertFalse(guestHome.getToolbar().isShown()); // the home's toolbar shows with its Menu only: no empty strip over the form
        ((EditText) form.findViewById(R.id.etLoginUserNameOrEmail)).setText("ada");
        ((EditText) form.findViewById(R.id.etLoginPassword)).setText("summit-pass");
        click(form.findViewById(R.id.login));

        Activity home = AppUnderTest.start(assertStartsOver(guestHome));
        while (home instanceof AppLauncherActivity) home = AppUnderTest.start(nextStartedScreen());
        Activity signedIn = home;
        waitFor(() -> PeopleJobsTest.shown(signedIn.<View>findViewById(R.id.layout_registered_user)));
        assertFalse(signedIn.findViewById(R.id.layout_guest_user).isShown());
        assertEquals("ada", AppDelegate.getUserManager().getUser().getUsername());
    }

    /**
     * The email verification's reminder: ada, her email not yet confirmed, replies in a comment thread (from the home's "My activity",
     * a reply's notification); the reminder opens, and its update-email dialog refuses an invalid email, then stores one.
     */
    @Test
    public void reminderUpdatesTheEmail() throws Exception {
        server.user(ADA).addProperty("account_confirmed", false);
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        touchHomeButton(home, "My activity");
        Activity inbox = AppUnderTest.start(nextStartedScreen());
        waitFor(() -> PeopleJobsTest.shown(inbox.findViewById(R.id.fave_list_items)));
        TabLayout tabs = inbox.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (app.getString(R.string.title_notifications).contentEquals(tabs.getTabAt(i).getText())) click(tabs.getTabAt(i).view);
        }
        RecyclerView notifications = waitFor(() -> {
            RecyclerView list = inbox.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view);
            return list != null && list.isShown() && list.getChildCount() > 0 ? list : null;
        });
        click(notifications.getChildAt(0).findViewById(R.id.notificationLayout));
        Activity thread = AppUnderTest.start(nextStartedScreen());
        EditText message = waitFor(() -> PeopleJobsTest.shown((EditText) thread.findViewById(R.id.et_message)));
        message.setText("Enjoy the stay!");
        click(thread.findViewById(R.id.tvPost));
        Activity reminder = AppUnderTest.start(nextStartedScreen());
        assertEquals(ReminderVerifyEmailActivity.class, reminder.getClass());

        waitFor(() -> AppUnderTest.shownTexts(reminder.getWindow().getDecorView()).contains("Update email") ? true : null);
        int[] at = new int[2];
        reminder.findViewById(R.id.dialog_header).getLocationInWindow(at);
        assertEquals(0, at[1]); // its own header on top, no window bar over it
        assertTrue(AppUnderTest.contrastOfWord(reminder.findViewById(R.id.title)) >= 3); // on the main feed's header colour
        AppUnderTest.clickText(reminder.getWindow().getDecorView(), "Update email");
        Dialog update = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.d_cancel_button, R.id.d_update_button}) assertTrue(contrastOn(update.findViewById(id), update.findViewById(id)) >= 3);
        ((EditText) update.findViewById(R.id.et_email)).setText("ada@obvomex");
        click(update.findViewById(R.id.d_update_button));
        tap(waitFor(() -> dialogSaying(app.getString(R.string.error_message_invalid_email))), app.getString(R.string.button_ok));
        ((EditText) update.findViewById(R.id.et_email)).setText("ada.summit@obvomex.test");
        click(update.findViewById(R.id.d_update_button));
        tap(waitFor(() -> dialogSaying(app.getString(R.string.message_success_update_email))), app.getString(R.string.button_ok));
        assertEquals("ada.summit@obvomex.test", server.user(ADA).get("email").getAsString());
        assertFalse(update.isShowing());
    }

    /** The home screen's button of that title, touched as a finger does. */
    private static void touchHomeButton(Activity home, String title) throws InterruptedException {
        AdapterView<?> grid = waitFor(() -> PeopleJobsTest.shown((AdapterView<?>) home.findViewById(R.id.grid_view_category)));
        AppUnderTest.touch(waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (texts(grid.getChildAt(i)).contains(title)) return grid.getChildAt(i);
            }
            return null;
        }));
    }

    /** From the launcher of a new install, each next activity started, to the splash screen. */
    private SplashActivity toTheSplashScreen() throws Exception {
        AppUnderTest.createContentProviders();
        SplashActivity splash = AppUnderTest.launchToSplash();
        waitFor(() -> splash.findViewById(R.id.tvGuestSignIn));
        return splash;
    }

    /** The splash screen closes and the app starts over from its launcher activity, now with a user. */
    private Intent assertStartsOver(Activity splash) throws InterruptedException {
        Intent launcher = nextStartedScreen();
        assertEquals(AppLauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return launcher;
    }

    /**
     * Plays Android for an activity that the splash screen started for a result: it covers the splash screen, which
     * stops, and finishes; the splash screen starts again, gets the result, and resumes.
     */
    static void backWithResult(Activity activity, Intent started, int resultCode, Intent data) {
        ActivityController<? extends Activity> controller = AppUnderTest.controllerOf(activity);
        controller.pause().stop();
        controller.restart();
        shadowOf(activity).receiveResult(started, resultCode, data);
        controller.resume();
    }

    /**
     * Plays the web view on a sign-in page: the page's host (where the network leads it: the stand-in) answers its
     * address with a redirect, which the view hands to its client as a navigation.
     */
    static void followThePage(WebView web, String host, String standIn) throws Exception {
        String address = shadowOf(web).getLastLoadedUrl();
        assertTrue(address, address.startsWith(host));
        HttpURLConnection page = (HttpURLConnection) new URL(standIn + address.substring(host.length())).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Uri redirect = Uri.parse(page.getHeaderField("Location"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return redirect; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
