package com.obvomex.ObvoMex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.OpenIdLoginActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * In the OpenID build (mvn -Popenid): the splash screen's OpenID login, the provider's page (played by the
 * stand-in), then login_by_openid; offline, the button says so and opens nothing.
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class OpenIdSignInTest extends ServerStandInTest {

    @Test
    public void signInWithOpenId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUnderTest.createContentProviders();
        SplashActivity splash = AppUnderTest.launchToSplash();
        View openId = waitFor(() -> splash.findViewById(R.id.login_with_openid_layout));
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.login_btn_layout).getVisibility());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        click(openId);
        assertEquals(app.getString(R.string.check_network_connection_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        shadowOf(network).setActiveNetworkInfo(online);
        click(openId);
        Intent provider = nextStartedScreen();
        assertEquals(OpenIdLoginActivity.class.getName(), provider.getComponent().getClassName());
        Activity page = AppUnderTest.start(provider);
        SignInJobsTest.followThePage(page.findViewById(R.id.webView), app.getString(R.string.OPENID_AUTHORIZATION_ENDPOINT),
                app.getString(R.string.OPENID_AUTHORIZATION_ENDPOINT));
        assertTrue(page.isFinishing());
        SignInJobsTest.backWithResult(splash, provider, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        assertEquals(AppLauncherActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("ada", AppDelegate.getUserManager().getUser().getUsername());
    }
}
