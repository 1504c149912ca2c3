package com.obvomex.ObvoMex.ui.forum;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.clickText;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.RealServicesTest;
import com.obvomex.ObvoMex.ui.activity.ImageCropActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.PhotoGalleryDetailActivity;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.server.ChatPublishHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The photo jobs, signed in as ada from the launcher against the server stand-in (its chat-publish.json: the
 * gallery, its photos and their files, a photo's discussion).
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class PhotoJobsTest extends RealServicesTest {

    /**
     * The news feed's photo card opens its large photo full screen; the Backstage feed's gallery card opens the gallery, both its
     * pages, where a photo without a discussion is liked (its discussion made for it), a photo opens full screen with
     * its caption, is liked and commented on (its discussion), the counts and the footer's words reading; a photo
     * whose file the server doesn't have says that it can't be shown.
     */
    @Test
    @Config(shadows = ChatJobsTest.ShadowRunningJobScheduler.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery's counts drawn
    public void photosFullScreen() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        AdapterView<?> buttons = waitFor(() -> shown(home.findViewById(R.id.grid_view_category)) != null
                && ((AdapterView<?>) home.findViewById(R.id.grid_view_category)).getChildCount() > 5 ? (AdapterView<?>) home.findViewById(R.id.grid_view_category) : null);
        waitFor(() -> home.getHomeButtion().isShown() ? true : null); // the featured feeds are in
        AppUnderTest.touch(buttons.getChildAt(0)); // News
        Activity feed = start(nextStartedScreen());
        click(cardSaying(feed, "Harbour at dusk\n").findViewById(R.id.ivImage));
        Intent large = nextStartedScreen();
        assertEquals("http://localhost:8080/media/photos/harbour-dusk.jpg", large.getDataString());
        Bitmap shown = photoShown(start(large)); // the photo's file (1600 x 1000)
        assertEquals(1.6, (double) shown.getWidth() / shown.getHeight(), 0.01);

        AppUnderTest.touch(buttons.getChildAt(5)); // Backstage, whose feed holds the gallery card
        Activity topic = start(nextStartedScreen());
        ListView topicCards = waitFor(() -> topic.findViewById(android.R.id.list));
        click(waitFor(() -> {
            for (int i = 0; i < topicCards.getCount(); i++) {
                topicCards.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                View card = rowSaying(topicCards, "Summit in pictures\n");
                if (card != null) return card.findViewById(R.id.btnViewGallery);
            }
            return null;
        }));
        Activity gallery = start(nextStartedScreen());
        assertTrue(gallery instanceof PhotoGalleryDetailActivity);
        ListView photos = gallery.findViewById(android.R.id.list);
        waitFor(() -> photos.getCount() == 4 ? photos : null); // page 2 came in as the list was laid out
        for (int id : new int[]{R.id.gallery_detail_back_button, R.id.gallery_detail_list, R.id.gallery_detail_grid}) {
            ImageView picture = gallery.findViewById(id); // the bar's Back, List and Grid, at the heights the bar gives them
            RectF drawn = new RectF(picture.getDrawable().getBounds());
            picture.getImageMatrix().mapRect(drawn);
            float dp = drawn.height() / gallery.getResources().getDisplayMetrics().density;
            assertTrue(gallery.getResources().getResourceEntryName(id) + " drawn " + dp + " dp tall", dp >= 18); // its word whole
        }
        View row = rowSaying(photos, "Stage build, day one\n");
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_like_count)).getText().toString()); // its discussion's
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_comment_count)).getText().toString());
        assertTrue(drawnOnWhite(row.findViewById(R.id.tv_like_count)) >= 3); // the counts as drawn on the gallery's white
        assertTrue(drawnOnWhite(row.findViewById(R.id.tv_comment_count)) >= 3);

        View lights = rowSaying(photos, "Lights check\n"); // no discussion yet: the like makes it
        clickText(lights, "Like");
        JsonArray votes = waitFor(() -> {
            for (com.google.gson.JsonElement item : server.handler(ChatPublishHandler.class).items("groups")) {
                JsonObject made = item.getAsJsonObject();
                if (made.has("alt_id") && made.get("alt_id").getAsString().equals("1192") && made.has("votes") && made.getAsJsonArray("votes").size() > 0) return made.getAsJsonArray("votes");
            }
            return null;
        });
        assertEquals(ADA, votes.get(0).getAsJsonObject().get("user").getAsString());
        assertEquals("1", ((TextView) rowSaying(photos, "Lights check\n").findViewById(R.id.tv_like_count)).getText().toString());

        click(row.findViewById(R.id.list_image));
        Intent opened = nextStartedScreen();
        assertEquals(PhotoGalleryDetailActivity.INTENT_ACTION_FROM_PHOTO_GALLERY, opened.getAction());
        Activity viewer = start(opened);
        photoShown(viewer);
        assertEquals("Stage build, day one", ((TextView) viewer.findViewById(R.id.activity_full_image_txt_caption)).getText().toString());
        for (int id : new int[]{R.id.activity_full_image_txt_caption, R.id.ivLike, R.id.tv_like_count, R.id.ivComment, R.id.tv_comment_count, R.id.ivCardActionMenu}) {
            assertTrue(AppUnderTest.contrastOfWord(viewer.findViewById(id)) >= 3); // the caption, Like, Comment, Share and counts on their footer over the photo
        }
        clickText(viewer.getWindow().getDecorView(), "Like");
        JsonObject discussion = group("b0e1");
        waitFor(() -> discussion.getAsJsonArray("votes").size() == 2 ? discussion : null);
        assertEquals(ADA, discussion.getAsJsonArray("votes").get(1).getAsJsonObject().get("user").getAsString());
        assertEquals("2", ((TextView) viewer.findViewById(R.id.tv_like_count)).getText().toString());

        clickText(viewer.getWindow().getDecorView(), "Comment");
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
     * In the gallery, both its pages in, a photo of the first page commented on from its row: back in the
     * gallery, the row counts the new comment.
     */
    @Test
    @Config(shadows = ChatJobsTest.ShadowRunningJobScheduler.class)
    public void commentFromTheGallery() throws Exception {
        HomeActivity home = (HomeActivity) AppUnderTest.launchSignedIn("ada", "summit-pass");
        AdapterView<?> buttons = waitFor(() -> shown(home.findViewById(R.id.grid_view_category)) != null
                && ((AdapterView<?>) home.findViewById(R.id.grid_view_category)).getChildCount() > 5 ? (AdapterView<?>) home.findViewById(R.id.grid_view_category) : null);
        waitFor(() -> home.getHomeButtion().isShown() ? true : null);
        AppUnderTest.touch(buttons.getChildAt(5)); // Backstage, whose feed holds the gallery card
        Activity topic = start(nextStartedScreen());
        ListView topicCards = waitFor(() -> topic.findViewById(android.R.id.list));
        click(waitFor(() -> {
            for (int i = 0; i < topicCards.getCount(); i++) {
                topicCards.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                View card = rowSaying(topicCards, "Summit in pictures\n");
                if (card != null) return card.findViewById(R.id.btnViewGallery);
            }
            return null;
        }));
        Activity gallery = start(nextStartedScreen());
        ListView photos = gallery.findViewById(android.R.id.list);
        waitFor(() -> photos.getCount() == 4 ? photos : null);
        clickText(rowSaying(photos, "Stage build, day one\n"), "Comment");
        AppUnderTest.controllerOf(gallery).pause();
        Activity chat = start(nextStartedScreen());
        waitFor(() -> shownTexts(chat.getWindow().getDecorView()).contains("Huge crew this year.\n") ? chat : null);
        ((EditText) chat.findViewById(R.id.message_edittext)).setText("Great build!");
        click(chat.findViewById(R.id.tvPost));
        waitFor(() -> server.handler(ChatPublishHandler.class).items("messages").toString().contains("Great build!") ? true : null);
        AppUnderTest.controllerOf(chat).pause().stop();
        AppUnderTest.controllerOf(gallery).resume();
        waitFor(() -> "2".equals(((TextView) rowSaying(photos, "Stage build, day one\n").findViewById(R.id.tv_comment_count)).getText().toString()) ? true : null);
    }

    /**
     * The profile's background, touched by its owner, takes a gallery photo (Android's gallery answers the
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

        clickText(profile.getWindow().getDecorView(), "Cover photo");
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

    /**
     * With a photo, and a small one: in a new discussion a gallery photo under 480 px wide passes the photo
     * editor unedited (the editor hands back the file it was given) and the discussion refuses it as too small; a
     * wider one, edited, is shown and posted: the discussion is made (PutGroup), then has its uploaded photo, and the
     * forum lists it when it comes back.
     */
    @Test
    @Config(shadows = ChatJobsTest.ShadowRunningJobScheduler.class) // the uploads' JobIntentService
    public void newDiscussionWithPhoto() throws Exception {
        Activity post = newDiscussion("Our banner for the final");
        Intent editing = galleryPhotoCropped(post, 320, 240);
        Activity editor = start(editing);
        assertTrue(editor.isFinishing());
        assertEquals(editing.getStringExtra("imagePath'"), shadowOf(editor).getResultIntent().getStringExtra("imagePath'"));
        shadowOf(post).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> post.getString(R.string.small_image_warning).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(shown(post.findViewById(R.id.ivAttachment)) != null); // nothing attached

        editing = galleryPhotoCropped(post, 1200, 800);
        editor = start(editing);
        click(editor.findViewById(R.id.photo_editing_btn_done));
        shadowOf(post).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> shown(post.findViewById(R.id.ivDiscussionImage)));
        JsonObject made = posted(post, "Our banner for the final");
        JsonObject photo = waitFor(() -> made.has("has_photo") ? made : null);
        assertTrue(photo.get("has_photo").getAsBoolean());
        assertEquals(200, status(photo.get("photo_url").getAsString()));
        waitFor(() -> post.isFinishing() ? post : null);
        AppUnderTest.controllerOf(forum).restart().start().resume();
        cardSaying(forum, "Our banner for the final\n");
    }

    /**
     * With a video: the picker's camera video choice asks the camera app for a video in the app's file
     * (its FileProvider path); the camera app records it there, the discussion takes it (compressed, with a frame
     * shown), and posting makes the discussion, then uploads the video, which the server has as the post's.
     */
    @Test
    @Config(shadows = {ChatJobsTest.ShadowRunningJobScheduler.class, ShadowVideoDecoder.class})
    public void newDiscussionWithCameraVideo() throws Exception {
        Activity post = newDiscussion("Soundcheck from the front row");
        clickText(post.getWindow().getDecorView(), "Camera");
        ChatJobsTest.choose(post.getString(R.string.picker_dialog_select_from_camera_video));
        Intent capture = AppUnderTest.nextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // the camera app records into the app's FileProvider file (external-path "name": the storage root)
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] video = new byte[200_000];
        new java.util.Random(7).nextBytes(video);
        java.nio.file.Files.write(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/name/".length())).toPath(), video);
        shadowOf(post).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> shown(post.findViewById(R.id.ivDiscussionVideoPlayIcon)));

        JsonObject made = posted(post, "Soundcheck from the front row");
        JsonObject withVideo = waitFor(() -> made.has("has_video") ? made : null);
        assertTrue(withVideo.get("has_video").getAsBoolean());
        java.net.HttpURLConnection uploaded = (java.net.HttpURLConnection) new java.net.URL(withVideo.get("video_url").getAsString()).openConnection();
        try (java.io.InputStream in = uploaded.getInputStream()) {
            assertTrue(java.util.Arrays.equals(video, in.readAllBytes())); // the recorded file, as it was
        }
    }

    /**
     * A video taken back: the recorded video is attached, then removed (the attachment's menu), and the words
     * alone are posted: the discussion is made without a video and the screen closes.
     */
    @Test
    @Config(shadows = {ChatJobsTest.ShadowRunningJobScheduler.class, ShadowVideoDecoder.class})
    public void newDiscussionWithAVideoRemoved() throws Exception {
        Activity post = newDiscussion("Soundcheck, in words only");
        clickText(post.getWindow().getDecorView(), "Camera");
        ChatJobsTest.choose(post.getString(R.string.picker_dialog_select_from_camera_video));
        Intent capture = AppUnderTest.nextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/name/".length())).toPath(), new byte[200_000]);
        shadowOf(post).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> shown(post.findViewById(R.id.ivDiscussionVideoPlayIcon)));
        click(post.findViewById(R.id.ivDiscussionImage));
        ChatJobsTest.choose(post.getString(R.string.picker_remove_video));
        assertTrue(shown(post.findViewById(R.id.ivAttachment)) != null); // nothing attached

        JsonObject made = posted(post, "Soundcheck, in words only");
        waitFor(() -> post.isFinishing() ? post : null);
        assertFalse(made.has("has_video") && made.get("has_video").getAsBoolean());
    }

    /**
     * The device's media framework (no codec runs here): the video's size, length and a frame, as its decoder reads
     * them from the recorded file.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class ShadowVideoDecoder extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected String extractMetadata(int key) {
            return key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? "640" : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? "360"
                    : key == MediaMetadataRetriever.METADATA_KEY_DURATION ? "2000" : super.extractMetadata(key);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
            return Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        }
    }

    /** The forum that {@link #newDiscussion} started the new discussion from (stopped while it is written). */
    private Activity forum;

    /** The forum's "+" from the home screen: a new discussion with that text, in the first of ada's forum groups. */
    private Activity newDiscussion(String text) throws Exception {
        forum = ChatJobsTest.openFromHome("Forum");
        waitFor(() -> shownTexts(forum.getWindow().getDecorView()).contains("Finals watch party #finals\n") ? forum : null); // its discussions in
        shadowOf(forum).clickMenuItem(R.id.menu_new);
        Activity post = start(nextStartedScreen());
        AppUnderTest.controllerOf(forum).pause().stop();
        ((EditText) post.findViewById(R.id.etDiscussionText)).setText(text);
        Spinner groups = waitFor(() -> shown(post.findViewById(R.id.spinner_group)) != null && ((Spinner) post.findViewById(R.id.spinner_group)).getCount() > 1
                ? (Spinner) post.findViewById(R.id.spinner_group) : null);
        groups.setSelection(1);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return post;
    }

    /** The new discussion posted: the stand-in's group it made, once the screen closes. */
    private JsonObject posted(Activity post, String text) throws InterruptedException {
        JsonArray groups = server.handler(ChatPublishHandler.class).items("groups");
        int before = groups.size();
        click(post.findViewById(R.id.tvPost));
        JsonObject made = waitFor(() -> groups.size() > before ? groups.get(groups.size() - 1).getAsJsonObject() : null);
        assertEquals(text, made.get("name").getAsString());
        return made;
    }

    /** A gallery photo of that size picked for the attachment (Android's gallery answers), cropped: the photo editor's intent. */
    private static Intent galleryPhotoCropped(Activity post, int width, int height) throws Exception {
        Uri picked = ChatJobsTest.galleryPhoto(width, height);
        clickText(post.getWindow().getDecorView(), "Camera");
        ChatJobsTest.choose(post.getString(R.string.picker_dialog_select_from_gallery));
        shadowOf(post).receiveResult(AppUnderTest.nextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = AppUnderTest.nextStartedActivity();
        Activity cropper = start(crop);
        click(cropper.findViewById(R.id.btnCrop));
        waitFor(() -> cropper.isFinishing() ? cropper : null);
        shadowOf(post).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return AppUnderTest.nextStartedActivity();
    }

    private static int status(String url) throws java.io.IOException {
        return ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode();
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

    /** How the view's word, as drawn on white, reads there: its darkest drawn pixel against white. */
    private static double drawnOnWhite(View word) {
        Bitmap drawn = Bitmap.createBitmap(word.getWidth(), word.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.WHITE);
        word.draw(new Canvas(drawn));
        double most = 1;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) most = Math.max(most, ColorUtils.calculateContrast(drawn.getPixel(x, y), Color.WHITE));
        }
        return most;
    }

    /** The row of the list that shows that text, or null. */
    private static View rowSaying(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
