package com.obvomex.ObvoMex.ui.home;

import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.server.ObvoMexServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The home screen's jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class HomeJobsTest {

    private ObvoMexServerStandIn server;

    @BeforeClass
    public static void trustTheServer() throws Exception {
        AppUnderTest.trustTheServer();
    }

    @Before
    public void startTheServer() throws Exception {
        server = AppUnderTest.startServer();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    /** J15: the header (points, level), carousel, CTA grid, events and merchandise from the server, no dialog over them. */
    @Test
    public void browseTheHomeScreen() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        assertTrue(home instanceof HomeActivity);
        AdapterView<?> grid = waitFor(() -> shownWith(home.findViewById(R.id.grid_view_category), 8));
        TextView points = home.findViewById(R.id.textview_points);
        System.out.println("POINTS " + points.getText() + " LEVEL " + ((TextView) home.findViewById(R.id.textview_min_level)).getText());
        waitFor(() -> shownWith(home.findViewById(R.id.rvEvents), 2));
        waitFor(() -> shownWith(home.findViewById(R.id.rvMerchandise), 2));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        screenshot(home, new File("target/home-signed-in.png"));
    }

    /** The view, once it is shown with that many items. */
    private static <T extends View> T shownWith(T view, int items) {
        int count = view instanceof AdapterView ? ((AdapterView<?>) view).getCount()
                : view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null ? ((RecyclerView) view).getAdapter().getItemCount() : -1;
        return view.isShown() && count == items ? view : null;
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
