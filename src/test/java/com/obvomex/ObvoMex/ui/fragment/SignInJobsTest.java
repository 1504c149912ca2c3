package com.obvomex.ObvoMex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.userForm;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.server.ObvoMexServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;


/**
 * The jobs of the splash screen, each from the launcher of a new install against the server stand-in:
 * sign in with a username (J7), register with an email (J8), continue as a guest (J12). Each ends with the
 * user stored and the app starting over from its launcher activity with that user.
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class SignInJobsTest {

    private Application app;
    private ObvoMexServerStandIn server;

    @BeforeClass
    public static void trustTheServer() throws Exception {
        AppUnderTest.trustTheServer();
    }

    @Before
    public void startTheServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppUnderTest.startServer();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    @Test
    public void signInWithUsername() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.btnLogin));
        View form = userForm(splash, 0);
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
    public void registerWithEmail() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.btnRegister));
        View form = userForm(splash, 1);
        ((EditText) form.findViewById(R.id.etRegisterUsername)).setText("grace");
        ((EditText) form.findViewById(R.id.etRegisterEmail)).setText("grace@obvomex.test");
        ((EditText) form.findViewById(R.id.etRegisterPassword)).setText("summit-2026");
        click(form.findViewById(R.id.register));

        assertStartsOver(splash);
        MainUser user = AppDelegate.getUserManager().getUser();
        assertEquals("grace", user.getUsername());
        assertEquals("grace@obvomex.test", user.getEmail());
        assertTrue(AppDelegate.getInstance().isNewUser());
    }

    @Test
    public void continueAsGuest() throws Exception {
        SplashActivity splash = toTheSplashScreen();
        click(splash.findViewById(R.id.tvGuestSignIn));

        assertStartsOver(splash);
        MainUser user = AppDelegate.getUserManager().getUser();
        assertTrue(user.isGuest());
        assertTrue(user.getUsername().startsWith("guest_"));
        assertTrue(AppDelegate.getUserManager().hasUser());
        assertEquals(user.getGuest_uuid(), AppSession.getInstance().getMainUser().getGuest_uuid());
    }

    /** From the launcher of a new install, each next activity started, to the splash screen. */
    private SplashActivity toTheSplashScreen() throws Exception {
        AppUnderTest.createContentProviders();
        SplashActivity splash = AppUnderTest.launchToSplash();
        waitFor(() -> splash.findViewById(R.id.tvGuestSignIn));
        return splash;
    }

    /** The splash screen closes and the app starts over from its launcher activity, now with a user. */
    private void assertStartsOver(Activity splash) throws InterruptedException {
        Intent next = AppUnderTest.nextStartedScreen();
        assertEquals(AppLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
