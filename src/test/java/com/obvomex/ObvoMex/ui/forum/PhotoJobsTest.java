package com.obvomex.ObvoMex.ui.forum;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.ui.activity.ImageCropActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.PhotoGalleryDetailActivity;
import com.obvomex.ObvoMex.ui.home.FeedJobsTest;
import com.obvomex.server.ChatPublishHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The photo jobs, signed in as ada from the launcher against the server stand-in (its chat-publish.json: the
 * gallery, its photos and their files, a photo's discussion).
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class PhotoJobsTest extends ServerStandInTest {

    @BeforeClass
    public static void bindRealServices() {
        // Android creates a service that the app binds (RestDataService, whose handler stores the lists' answers)
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * J67: the feed's photo card opens its large photo full screen; the gallery card opens the gallery, both its
     * pages, where a photo opens full screen with its caption, is liked and commented on (its discussion); a photo
     * whose file the server doesn't have says that it can't be shown.
     */
    @Test
    @Config(shadows = ChatJobsTest.ShadowRunningJobScheduler.class)
    public void photosFullScreen() throws Exception {
        Activity feed = FeedJobsTest.openNews();
        click(cardSaying(feed, "Harbour at dusk\n").findViewById(R.id.ivImage));
        Intent large = nextStartedScreen();
        assertEquals("http://localhost:8080/media/photos/harbour-dusk.jpg", large.getDataString());
        Bitmap shown = photoShown(start(large)); // the photo's file (1600 x 1000)
        assertEquals(1.6, (double) shown.getWidth() / shown.getHeight(), 0.01);

        click(cardSaying(feed, "Summit in pictures\n").findViewById(R.id.btnViewGallery));
        Activity gallery = start(nextStartedScreen());
        assertTrue(gallery instanceof PhotoGalleryDetailActivity);
        ListView photos = gallery.findViewById(android.R.id.list);
        waitFor(() -> photos.getCount() == 4 ? photos : null); // page 2 came in as the list was laid out
        View row = rowSaying(photos, "Stage build, day one\n");
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_like_count)).getText().toString()); // its discussion's
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_comment_count)).getText().toString());

        click(row.findViewById(R.id.list_image));
        Intent opened = nextStartedScreen();
        assertEquals(PhotoGalleryDetailActivity.INTENT_ACTION_FROM_PHOTO_GALLERY, opened.getAction());
        Activity viewer = start(opened);
        photoShown(viewer);
        assertEquals("Stage build, day one", ((TextView) viewer.findViewById(R.id.activity_full_image_txt_caption)).getText().toString());
        click(viewer.findViewById(R.id.ivLike));
        JsonObject discussion = group("b0e1");
        waitFor(() -> discussion.getAsJsonArray("votes").size() == 2 ? discussion : null);
        assertEquals(ADA, discussion.getAsJsonArray("votes").get(1).getAsJsonObject().get("user").getAsString());
        assertEquals("2", ((TextView) viewer.findViewById(R.id.tv_like_count)).getText().toString());

        click(viewer.findViewById(R.id.ivComment));
        Activity chat = start(nextStartedScreen());
        waitFor(() -> shownTexts(chat.getWindow().getDecorView()).contains("Huge crew this year.\n") ? chat : null);
        JsonArray messages = server.handler(ChatPublishHandler.class).items("messages");
        int before = messages.size();
        ((EditText) chat.findViewById(R.id.message_edittext)).setText("Those lights!");
        click(chat.findViewById(R.id.tvPost));
        JsonObject sent = waitFor(() -> messages.size() > before ? messages.get(messages.size() - 1).getAsJsonObject() : null);
        assertEquals("Those lights!", sent.get("text").getAsString());
        assertEquals("b0e1", sent.get("group").getAsString());

        photos.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(rowSaying(photos, "Sound desk\n").findViewById(R.id.list_image));
        Activity missing = start(nextStartedScreen());
        waitFor(() -> dialogSaying(missing.getString(R.string.warning_msg_image_not_load)));
    }

    /**
     * J65: the profile's background, touched by its owner, takes a gallery photo (Android's gallery answers the
     * pick): ImageCropActivity crops it to the background's shape, the profile shows it, and it is uploaded and
     * stored as ada's background.
     */
    @Test
    @Config(shadows = ChatJobsTest.ShadowRunningJobScheduler.class) // the upload's JobIntentService
    public void profileBackgroundCropped() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch(waitFor(() -> shown(home.findViewById(R.id.layout_registered_user))));
        Activity profile = start(nextStartedScreen());
        waitFor(() -> shown(profile.findViewById(R.id.btnEditProfile))); // her own profile, known from the server
        Uri picked = ChatJobsTest.galleryPhoto(1200, 800);
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(profile.findViewById(R.id.ivProfileBackground));
        ChatJobsTest.choose(profile.getString(R.string.picker_dialog_select_from_gallery));
        shadowOf(profile).receiveResult(AppUnderTest.nextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = AppUnderTest.nextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        Activity cropper = start(crop);
        click(cropper.findViewById(R.id.btnCrop));
        waitFor(() -> cropper.isFinishing() ? cropper : null);
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Bitmap background = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.ivProfileBackground)).getDrawable()).getBitmap();
        assertEquals(480.0 / 184, (double) background.getWidth() / background.getHeight(), 0.01); // the crop's shape
        JsonObject ada = server.user(ADA);
        String stored = waitFor(() -> ada.has("background") ? ada.get("background").getAsString() : null);
        java.net.HttpURLConnection upload = (java.net.HttpURLConnection) new java.net.URL("http://localhost:8080/media/" + stored).openConnection();
        assertEquals(200, upload.getResponseCode()); // the file it names is on the server
    }

    private static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }

    /** The photo that the full-screen viewer shows, once loaded from the server. */
    private static Bitmap photoShown(Activity viewer) throws InterruptedException {
        assertTrue(viewer instanceof ImageViewActivity);
        ImageView photo = viewer.findViewById(android.R.id.icon);
        return waitFor(() -> {
            Drawable drawable = photo.getDrawable();
            return !viewer.findViewById(R.id.loaderView).isShown() && drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        });
    }

    /** The stand-in's discussion group of that id. */
    private JsonObject group(String id) {
        for (com.google.gson.JsonElement item : server.handler(ChatPublishHandler.class).items("groups")) {
            if (item.getAsJsonObject().get("_id").getAsString().equals(id)) return item.getAsJsonObject();
        }
        throw new AssertionError("no group " + id);
    }

    /** The card of the feed that shows that text, scrolled to. */
    private static View cardSaying(Activity feed, String text) throws InterruptedException {
        RecyclerView cards = waitFor(() -> feed.findViewById(android.R.id.list));
        return waitFor(() -> {
            for (int i = 0; cards.getAdapter() != null && i < cards.getAdapter().getItemCount(); i++) {
                for (int j = 0; j < cards.getChildCount(); j++) {
                    if (shownTexts(cards.getChildAt(j)).contains(text)) return cards.getChildAt(j);
                }
                cards.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return null;
        });
    }

    /** The row of the list that shows that text, or null. */
    private static View rowSaying(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
