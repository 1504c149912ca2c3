package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvomex.ObvoMex.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app starts the way Android starts it: the Application of the manifest, then the activity of its launcher
 * intent, each next activity built from the intent the app started, against the server stand-in. A new user
 * reaches the splash screen, which shows the client, the static pages and the settings the server sent; a
 * picture of it goes to target/app-start-splash.png.
 */
@RunWith(NewProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends: with Conscrypt first, the JDK's HTTPS server can't set up TLS
public class AppStartTest extends ServerStandInTest {

    @Test
    public void aNewUserReachesTheSplashScreenWithTheServersData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ObvoMexAppDelegate);
        AppUnderTest.createContentProviders();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        StringBuilder route = new StringBuilder(activity.getClass().getSimpleName());
        while (!(activity instanceof SplashActivity)) {
            activity = start(waitFor(() -> shadowOf(app).getNextStartedActivity()));
            route.append(" > ").append(activity.getClass().getSimpleName());
        }
        assertEquals("AppLauncherActivity > HomeActivity > SplashActivity", route.toString());
        Activity splash = activity;
        waitFor(() -> splash.findViewById(R.id.tvGuestSignIn));

        // the client (v3/client) and its "skip for now"
        assertEquals("ObvoMex Summit", AppSession.getInstance().getObvoMexClient().getName());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tvGuestSignIn).getVisibility());
        // the static pages (v3/clients/42/static_pages): the cookie policy pop-up over the splash screen
        Dialog cookies = waitFor(ShadowDialog::getLatestDialog);
        assertTrue(cookies.isShowing());
        assertTrue(texts(cookies.getWindow().getDecorView()).contains("ObvoMex Summit uses cookies to keep you signed in"));

        screenshot(splash, cookies, new File("target/app-start-splash.png"));
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The screen with the dialog drawn over its middle, as a PNG. */
    private static void screenshot(Activity activity, Dialog dialog, File png) throws Exception {
        View screen = activity.getWindow().getDecorView();
        View over = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.drawColor(0x99000000);
        canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
        over.draw(canvas);
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
