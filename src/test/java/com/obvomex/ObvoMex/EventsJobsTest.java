package com.obvomex.ObvoMex;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.clickText;
import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedActivity;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.touch;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.sharelocation.ShareLocationActivity;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.ItineraryDialogActivity;
import com.obvomex.ObvoMex.ui.activity.ItineraryListActivity;
import com.obvomex.ObvoMex.visit_mobile.ui.activity.DetailActivity;
import com.obvomex.ObvoMex.visit_mobile.ui.activity.FavouriteActivity;
import com.obvomex.ObvoMex.visit_mobile.ui.activity.SearchActivity;
import com.obvomex.ObvoMex.visit_mobile.ui.activity.SectionListActivity;
import com.ralvotor.activities.CardBoardInfoActivity;
import com.ralvotor.activities.DownloadListActivity;
import com.ralvotor.activities.VRVideoActivity;
import com.ralvotor.activities.VrDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/** The event jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EventsJobsTest extends ServerStandInTest {

    /** The home's events, "view all" lists those to come, an event's buttons open its info (left by its Close) or its link. */
    @Test
    public void viewTheEventItinerary() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        View next = waitFor(() -> laidOutWith(home.findViewById(R.id.rvEvents), 2)).getChildAt(0); // the itinerary's, as "view all" lists them
        assertEquals("Summit Opening Night", ((TextView) next.findViewById(R.id.tvEventName)).getText().toString());
        assertEquals("DEC 20, 2027  07:00 PM (UTC)", ((TextView) next.findViewById(R.id.tvEventDate)).getText().toString());
        clickText(home.getWindow().getDecorView(), "View all");

        Activity list = start(nextStartedScreen());
        assertTrue(list instanceof ItineraryListActivity);
        ArrayList<View> carts = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(carts, "Cart", View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(carts.isEmpty()); // the header shows no cart: nothing here would open it
        RecyclerView events = waitFor(() -> laidOutWith(list.findViewById(R.id.rvEvents), 2)); // last summer's is over
        View first = events.getChildAt(0);
        assertEquals("Summit Opening Night", ((TextView) first.findViewById(R.id.tvEventName)).getText().toString());
        assertEquals("Harbor Hall", ((TextView) first.findViewById(R.id.tvEventLocation)).getText().toString());
        ViewGroup buttons = first.findViewById(R.id.itineraryCTAButtons);
        assertEquals(2, buttons.getChildCount()); // the disabled one is not drawn
        assertEquals("Info", ((TextView) buttons.getChildAt(0)).getText().toString());

        click(buttons.getChildAt(0));
        Activity info = start(nextStartedScreen());
        assertTrue(info instanceof ItineraryDialogActivity);
        assertEquals("Summit Opening Night", AppUnderTest.<TextView>waitFor(() -> info.findViewById(R.id.tvEventName)).getText().toString());
        ImageView close = info.findViewById(R.id.ivClose); // its word, cut out of its oval, shows the black oval behind it
        Bitmap oval = ((BitmapDrawable) close.getDrawable()).getBitmap();
        int behind = ((GradientDrawable) ((LayerDrawable) close.getBackground()).getDrawable(0)).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(oval.getPixel(oval.getWidth() / 10, oval.getHeight() / 2), behind) >= 3);
        clickText(info.getWindow().getDecorView(), "Close"); // its header's Close leaves it
        assertTrue(info.isFinishing());

        click(buttons.getChildAt(1)); // Tickets: its link
        Intent link = nextStartedActivity();
        assertEquals("http://localhost:8080/api/pages/tickets", link.getDataString());
    }

    /**
     * The menu's city guide lists the cities; a city opens its places (list with their distance from the device's
     * fix, and map markers), narrowed by a filter; a place's detail adds it to the favourites, which list it; the search
     * asks for a word, finds none, then one.
     */
    @Test
    @Config(qualifiers = "w800dp-h1200dp")
    public void browseTheCityGuide() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the user allowed it
        Location fix = new Location(LocationManager.GPS_PROVIDER); // the device's fix, north-east of Porto
        fix.setLatitude(41.18);
        fix.setLongitude(-8.56);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        click(waitFor(() -> home.getHomeButtion().isShown() ? home.getHomeButtion() : null));
        View menu = start(nextStartedScreen()).getWindow().getDecorView();
        clickText(menu, waitFor(() -> shownTexts(menu).contains("City guide") ? "City guide" : null));
        ListView cities = waitFor(() -> {
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.location_list);
            return list.isShown() && list.getChildCount() == 5 ? list : null; // the my-location row, then a letter before each city
        });
        assertTrue(shownTexts(cities), shownTexts(cities).endsWith("L\nLisbon\nP\nPorto\n"));
        cities.performItemClick(cities.getChildAt(4), 4, 4); // Porto

        Intent porto = nextStartedScreen();
        assertEquals(8, porto.getIntExtra("cityId", 0));
        FragmentActivity places = (FragmentActivity) start(porto);
        assertTrue(places instanceof SectionListActivity);
        RecyclerView list = waitFor(() -> laidOutWith(places.findViewById(R.id.rv_section_list), 3));
        assertEquals("Cafe Majestic\n3.3 mi away\nLivraria Lello\n3.7 mi away\nHarbour Stage\n3.9 mi away\n", shownTexts(list));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) places.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        waitFor(() -> markers(map[0]).equals("[Cafe Majestic, Harbour Stage, Livraria Lello]") ? "" : null);

        click(places.findViewById(R.id.iv_filter_subcategory));
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Type\nAll Type\nCafe\nShop\nVenue\n", waitFor(() -> shownTexts(filters).contains("Venue") ? shownTexts(filters) : null));
        clickText(filters, "Shop");
        waitFor(() -> laidOutWith(places.findViewById(R.id.rv_section_list), 1));
        waitFor(() -> markers(map[0]).equals("[Livraria Lello]") ? "" : null);
        click(places.findViewById(R.id.iv_filter_subcategory));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "All Type");

        click(waitFor(() -> laidOutWith(places.findViewById(R.id.rv_section_list), 3)).getChildAt(0).findViewById(R.id.ll_section_root));
        Activity detail = start(nextStartedScreen());
        assertTrue(detail instanceof DetailActivity);
        assertTrue(shownTexts(detail.getWindow().getDecorView()).startsWith("Cafe Majestic\nRua Santa Catarina 112\nDirections\nWebsite\nCall\nAdd to favourites\nCoffee since 1921.\n"));
        clickText(detail.getWindow().getDecorView(), "Add to favourites");
        assertEquals("Remove from favourites", ((TextView) detail.findViewById(R.id.tv_favourite)).getText().toString());

        clickText(places.getWindow().getDecorView(), "Favourite");
        Activity favourites = start(nextStartedScreen());
        assertTrue(favourites instanceof FavouriteActivity);
        RecyclerView favoured = waitFor(() -> laidOutWith(favourites.findViewById(R.id.rv_section_list), 1));
        assertTrue(shownTexts(favoured).startsWith("Cafe Majestic\n"));

        clickText(places.getWindow().getDecorView(), "Search");
        Activity search = start(nextStartedScreen());
        assertTrue(search instanceof SearchActivity);
        EditText words = search.findViewById(R.id.et_search);
        TextView says = search.findViewById(R.id.tv_no_content);
        words.setText("opera");
        assertEquals("No results found", says.getText().toString());
        words.setText("");
        assertEquals("Please enter something to search for.", says.getText().toString());
        words.setText("LELLO");
        assertTrue(shownTexts(waitFor(() -> laidOutWith(search.findViewById(R.id.rv_section_list), 1))).startsWith("Livraria Lello\n"));
        assertEquals(View.GONE, says.getVisibility());
    }

    /** A filter chosen on the favourites still narrows them when the user comes back from a place's detail. */
    @Test
    @Config(qualifiers = "w800dp-h1200dp")
    public void favouritesKeepTheirFilter() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        click(waitFor(() -> home.getHomeButtion().isShown() ? home.getHomeButtion() : null));
        View menu = start(nextStartedScreen()).getWindow().getDecorView();
        clickText(menu, waitFor(() -> shownTexts(menu).contains("City guide") ? "City guide" : null));
        ListView cities = waitFor(() -> {
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.location_list);
            return list.isShown() && list.getChildCount() == 5 ? list : null;
        });
        cities.performItemClick(cities.getChildAt(4), 4, 4); // Porto
        Activity places = start(nextStartedScreen());
        RecyclerView list = waitFor(() -> laidOutWith(places.findViewById(R.id.rv_section_list), 3));
        for (int i = 0; i < 3; i++) { // Cafe Majestic and Livraria Lello, added to the favourites
            if (shownTexts(list.getChildAt(i)).startsWith("Harbour Stage")) continue;
            click(list.getChildAt(i).findViewById(R.id.ll_section_root));
            clickText(start(nextStartedScreen()).getWindow().getDecorView(), "Add to favourites");
        }

        clickText(places.getWindow().getDecorView(), "Favourite");
        Activity favourites = start(nextStartedScreen());
        waitFor(() -> laidOutWith(favourites.findViewById(R.id.rv_section_list), 2));
        click(favourites.findViewById(R.id.iv_filter_subcategory));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Shop");
        RecyclerView favoured = waitFor(() -> laidOutWith(favourites.findViewById(R.id.rv_section_list), 1));
        click(favoured.getChildAt(0).findViewById(R.id.ll_section_root));
        assertTrue(start(nextStartedScreen()) instanceof DetailActivity);
        AppUnderTest.controllerOf(favourites).pause().stop().restart().start().resume(); // back from the detail
        assertEquals(1, favoured.getAdapter().getItemCount());
        assertEquals("1", ((TextView) favourites.findViewById(R.id.tv_filter_count)).getText().toString());
    }

    /**
     * "Meet up" waits for a fix (copy does nothing before one); the device's fix shows its place, coordinates and
     * accuracy; copy puts its maps link on the clipboard; email and message share it.
     */
    @Test
    @Config(shadows = PortoGeocoder.class)
    public void shareMyLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the user allowed it
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        touch(ScheduleJobsTest.ctaButton(home, "Meet up"));
        Activity share = start(nextStartedScreen());
        assertTrue(share instanceof ShareLocationActivity);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        clickText(share.getWindow().getDecorView(), "Copy");
        assertFalse(clipboard.hasPrimaryClip());

        waitFor(() -> share.findViewById(R.id.progress_bar).isShown() ? "" : null); // the app asked for a fix
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.1405123);
        fix.setLongitude(-8.6130191);
        fix.setAccuracy(12.6f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) share.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        View bar = share.findViewById(R.id.location_bar);
        assertEquals("Porto, Portugal\n41.140512  \n-8.613019\n", waitFor(() -> bar.isShown() ? shownTexts(bar) : null));
        assertEquals("13\nMETERS\n", shownTexts(share.findViewById(R.id.accuracy_bar)));

        clickText(share.getWindow().getDecorView(), "Copy");
        String link = "https://www.google.com/maps/search/?api=1&query=41.140512,-8.613019";
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Location copied", ShadowToast.getTextOfLatestToast());
        clickText(share.getWindow().getDecorView(), "Email");
        Intent mail = nextStartedActivity();
        mail = mail.hasExtra(Intent.EXTRA_INTENT) ? mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail;
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Map link: " + link));
        clickText(share.getWindow().getDecorView(), "Message");
        assertTrue(nextStartedActivity().getStringExtra("sms_body").endsWith(" " + link));
    }

    /**
     * "Meet up" without a grant: the screen asks for location; refused, its popup offers the settings; asked again by the
     * refresh button and allowed, the map shows the device's place and the fix is asked for.
     */
    @Test
    public void shareMyLocationAsksForThePermission() throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        FragmentActivity share = refuseMyLocation(map);
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying("ObvoMex uses your location to show nearby content.")), "Cancel");

        ShadowActivity.PermissionsRequest asked = shadowOf(share).getLastRequestedPermission();
        click(share.findViewById(R.id.refreshButton));
        ShadowActivity.PermissionsRequest again = shadowOf(share).getLastRequestedPermission();
        assertTrue(again != asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the user allows it
        share.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map[0].isMyLocationEnabled());
        waitFor(() -> share.findViewById(R.id.progress_bar).isShown() ? "" : null); // the app asked for a fix
    }

    /** "Meet up" allowed on the app's settings page: the popup opens them; back on the screen, Refresh turns the dot on. */
    @Test
    public void shareMyLocationAllowedInSettings() throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        FragmentActivity share = refuseMyLocation(map);
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying("ObvoMex uses your location to show nearby content.")), "Settings");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // allowed there
        click(share.findViewById(R.id.refreshButton));
        assertTrue(map[0].isMyLocationEnabled());
        waitFor(() -> share.findViewById(R.id.progress_bar).isShown() ? "" : null); // the app asked for a fix
    }

    /** "Meet up" from the launcher without a location grant: the screen asks for it (the map's dot off), the user refuses. */
    private static FragmentActivity refuseMyLocation(GoogleMap[] map) throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        touch(ScheduleJobsTest.ctaButton(home, "Meet up"));
        FragmentActivity share = (FragmentActivity) start(nextStartedScreen());
        ((SupportMapFragment) share.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        ShadowActivity.PermissionsRequest asked = waitFor(() -> shadowOf(share).getLastRequestedPermission());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        assertFalse(map[0].isMyLocationEnabled());
        share.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        return share;
    }

    /** The Backstage feed's VR tour opens its VR screen; stream opens the Cardboard screens; download stores it, the downloads list shows and removes it; Audio opens its linked track in the player. */
    @Test
    public void watchAndDownloadAVrVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        click(waitFor(() -> home.getHomeButtion() != null && home.getHomeButtion().isShown() ? home.getHomeButtion() : null));
        View menu = start(nextStartedScreen()).getWindow().getDecorView();
        clickText(menu, waitFor(() -> shownTexts(menu).contains("Backstage") ? "Backstage" : null));
        View feed = start(nextStartedScreen()).getWindow().getDecorView();
        clickText(feed, waitFor(() -> shownTexts(feed).contains("VR tour") ? "VR tour" : null));
        Activity vr = start(nextStartedScreen());
        assertTrue(vr instanceof VrDetailsActivity);
        assertTrue(shownTexts(vr.getWindow().getDecorView()).contains("Harbour in 360\nThe stage from every side.\n"));
        for (int id : new int[]{com.ralvotor.R.id.tv_stream_label, com.ralvotor.R.id.tv_download_label}) {
            assertTrue(AppUnderTest.contrastOfWord(vr.findViewById(id)) >= 3); // STREAM and Download, in the client's colour, on their round buttons
        }

        click(vr.findViewById(com.ralvotor.R.id.btn_stream));
        Activity cardboard = start(nextStartedScreen());
        assertTrue(cardboard instanceof CardBoardInfoActivity);
        // no gyroscope here: the Cardboard question is skipped, the viewer shows the video flat
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying("Google Cardboard is not supported on this device.")), "OK");
        Configuration landscape = new Configuration(cardboard.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE; // the user turns the phone to put it in the viewer
        AppUnderTest.controllerOf(cardboard).configurationChange(landscape);
        Intent viewer = nextStartedScreen();
        assertEquals(VRVideoActivity.class.getName(), viewer.getComponent().getClassName());
        assertFalse(viewer.getBooleanExtra("is_card_chosen", true));
        assertTrue(shownTexts(start(viewer).getWindow().getDecorView()).startsWith("Harbour in 360\n"));

        click(vr.findViewById(com.ralvotor.R.id.btn_download));
        View details = vr.getWindow().getDecorView();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the download's progress comes in over time
            return shownTexts(details).contains("PLAY OFFLINE\nREMOVE\n") ? "" : null;
        });
        File video = new File(Environment.getExternalStorageDirectory(), "ObvoMex/VR/Harbour in 360.mp4");
        assertEquals(64 * 1024, video.length());

        click(waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.settings_label), View.FIND_VIEWS_WITH_TEXT);
            return found.isEmpty() ? null : found.get(0);
        }));
        Activity settings = start(nextStartedScreen());
        click(waitFor(() -> settings.findViewById(R.id.download_layout)));
        Activity downloads = start(nextStartedScreen());
        assertTrue(downloads instanceof DownloadListActivity);
        assertTrue(shownTexts(downloads.getWindow().getDecorView()).contains("Remove all\nHarbour in 360\n0 MB\n"));
        click(downloads.findViewById(com.ralvotor.R.id.remove_all_tv));
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying("Do you want to remove all downloaded videos?")), "Yes");
        waitFor(() -> video.exists() ? null : "");
        assertFalse(shownTexts(downloads.getWindow().getDecorView()).contains("Harbour in 360"));

        click(vr.findViewById(com.ralvotor.R.id.ivAudioImage)); // the VR card's linked track (media.json's 401) opens in the audio player
        assertEquals(AdvanceAudioPlayerActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
    }

    /** The device's geocoder, which knows one place. */
    @Implements(Geocoder.class)
    public static class PortoGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Porto");
            address.setCountryName("Portugal");
            return Math.abs(latitude - 41.14) < 0.1 && Math.abs(longitude + 8.61) < 0.1 ? Collections.singletonList(address) : Collections.emptyList();
        }
    }

    /** The titles of the map's markers, sorted, after a moment (its markers move into place in animations). */
    private static String markers(GoogleMap map) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TreeSet<String> titles = new TreeSet<>();
        for (Marker marker : map == null ? new java.util.ArrayList<Marker>() : map.getMarkers()) titles.add(String.valueOf(marker.getTitle())); // a cluster has none
        return titles.toString();
    }

    /** The list, once it is shown with that many rows laid out. */
    private static RecyclerView laidOutWith(RecyclerView list, int rows) {
        return list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows ? list : null;
    }
}
