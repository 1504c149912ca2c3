package com.obvomex.ObvoMex.ui.forum;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.clickText;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.Overlays;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.VerifyDetailBean;
import com.obvomex.ObvoMex.RealServicesTest;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivity;
import com.obvomex.ObvoMex.ui.home.FeedJobsTest;
import com.obvomex.server.ChatPublishHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Publishing from the news feed, signed in as sofia (a verified user whom the server lets publish: chat-publish.json's
 * publishers) from the launcher against the server stand-in.
 */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
@Config(shadows = ChatJobsTest.ShadowRunningJobScheduler.class) // the uploads' JobIntentService runs
public class PublishJobsTest extends RealServicesTest {

    /** The gallery's items (MediaStore) and their files. */
    private static final Map<Uri, File> GALLERY = new HashMap<>();

    /**
     * The feed's publish button opens the type dialog; an audio clip recorded, a gallery photo (cropped) and a
     * gallery video each reach the preview, where a blank title is refused and publishing uploads the media and makes
     * the card, which tops the main feed once it is pulled down.
     */
    @Test
    public void selfPublish() throws Exception {
        Activity feed = openFeed();
        JsonArray posts = server.handler(ChatPublishHandler.class).items("self_published");

        // a recorded clip: the microphone hears a tone
        ShadowAudioRecord.setSource(new Microphone());
        clickText(typeChoice(feed), "Audio");
        Activity recorder = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        clickText(recorder.getWindow().getDecorView(), "Record");
        waitFor(() -> "29 Sec".contentEquals(((TextView) recorder.findViewById(R.id.timer)).getText()) ? true : null);
        clickText(recorder.getWindow().getDecorView(), "Record"); // the same button, its picture now reads Stop
        click(waitFor(() -> shown(recorder.findViewById(R.id.btnPublish))));
        Activity preview = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        click(preview.findViewById(R.id.tv_publish));
        assertEquals(preview.getString(R.string.title_required), ShadowToast.getTextOfLatestToast());
        JsonObject audio = publish(preview, "Soundcheck hum", posts);
        assertEquals("audio", audio.get("card_type").getAsString());
        assertUploaded(audio.get("media_url").getAsString(), "RIFF");
        AppUnderTest.controllerOf(recorder).pause().stop().destroy();

        // a photo from the gallery, cropped
        Uri photo = galleryItem(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_0002.jpg");
        clickText(typeChoice(feed), "Photo");
        choose(feed.getString(R.string.picker_dialog_select_from_gallery));
        shadowOf(feed).receiveResult(AppUnderTest.nextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        Intent cropping = AppUnderTest.nextStartedActivity();
        Activity crop = AppUnderTest.start(cropping);
        click(crop.findViewById(R.id.btnCrop));
        waitFor(() -> crop.isFinishing() ? crop : null);
        shadowOf(feed).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Activity photoPreview = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        JsonObject picture = publish(photoPreview, "Harbour stage", posts);
        assertEquals("image", picture.get("card_type").getAsString());
        assertUploaded(picture.get("media_url").getAsString(), "\u00ff\u00d8"); // a JPEG

        // a video from the gallery: the dialog keeps the gallery's answer
        Uri video = galleryItem(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "VID_0003.mp4");
        clickText(typeChoice(feed), "Video");
        choose(feed.getString(R.string.select_from_gallary_txt));
        shadowOf(feed).receiveResult(AppUnderTest.nextStartedActivity(), Activity.RESULT_OK, new Intent().setData(video));
        Activity videoPreview = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        JsonObject clip = publish(videoPreview, "Backstage walk", posts);
        assertEquals("video", clip.get("card_type").getAsString());
        assertUploaded(clip.get("media_url").getAsString(), "ftyp");

        // pulled down, the feed shows the three posts on top (below its header), the newest first
        FeedJobsTest.pullDown(feed);
        RecyclerView list = feed.findViewById(android.R.id.list);
        AppUnderTest.rowShowing(list, 1, "Backstage walk");
        AppUnderTest.rowShowing(list, 2, "Harbour stage");
        AppUnderTest.rowShowing(list, 3, "Soundcheck hum");
    }

    /** A clip stopped before its first second: played, it stops by itself at its length, and Play shows again. */
    @Test
    public void aClipShorterThanASecondPlays() throws Exception {
        Activity feed = openFeed();
        ShadowAudioRecord.setSource(new Microphone());
        clickText(typeChoice(feed), "Audio");
        Activity recorder = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        clickText(recorder.getWindow().getDecorView(), "Record");
        Thread.sleep(300);
        clickText(recorder.getWindow().getDecorView(), "Record");
        android.widget.ImageView play = waitFor(() -> recorder.findViewById(R.id.ivplay).isEnabled() ? shown((android.widget.ImageView) recorder.findViewById(R.id.ivplay)) : null);
        click(play);
        waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.play2_btn ? play : null);
        assertEquals("00 Sec", ((TextView) recorder.findViewById(R.id.timer)).getText().toString());
    }

    /** A gallery video that the phone can't read (its download broke off) is refused; the app stays on the feed. */
    @Test
    public void anUnreadableGalleryVideo() throws Exception {
        Activity feed = openFeed();
        Uri video = galleryItem(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "VID_0004.mp4");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(feed, Uri.fromFile(GALLERY.get(video))),
                new IllegalArgumentException("setDataSource failed")); // the device's decoder can't read it
        clickText(typeChoice(feed), "Video");
        choose(feed.getString(R.string.select_from_gallary_txt));
        shadowOf(feed).receiveResult(AppUnderTest.nextStartedActivity(), Activity.RESULT_OK, new Intent().setData(video));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no preview
        assertTrue(!feed.isFinishing());
    }

    /** The check of who may publish, when the request fails: the answer carries the failure, not a crash. */
    @Test
    public void publishRightsOfAFailedRequest() throws Exception {
        RestError failure = new RestError(new java.io.IOException("unreachable"));
        assertTrue(VerifyDetailBean.PARSER.parse(RequestType.GetUserVerifiedDetails, null, failure).getRestError() == failure);
    }

    /**
     * A new discussion's attachment: the server's overlays (for fans of 18 and over) fill the picker's lists; a gallery video opens the
     * overlay screen, where an overlay on a video needs FFmpeg, which can't here, and the user is told; a gallery photo
     * opens it too, the overlay chosen is composed onto the photo, cropped and edited, the post carries its hashtag and
     * the photo, which is uploaded, and the overlay's use is counted.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen: the overlay screen composes the photo at its width
    public void overlays() throws Exception {
        allowEverything();
        Activity home = AppUnderTest.launchSignedIn("sofia", "summit-pass"); // of age for the overlays (18 and over)
        AdapterView<?> grid = waitFor(() -> shownWith(home.findViewById(R.id.grid_view_category), 6));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppUnderTest.texts(grid.getChildAt(i)).contains("Forum\n")) AppUnderTest.touch(grid.getChildAt(i));
        }
        Activity forum = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        waitFor(() -> shownWith(forum.findViewById(android.R.id.list), 2)); // the forum's discussions are in
        waitFor(() -> shadowOf(forum).getOptionsMenu() != null && shadowOf(forum).getOptionsMenu().findItem(R.id.menu_new) != null ? true : null);
        shadowOf(forum).clickMenuItem(R.id.menu_new);
        Activity post = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        AppUnderTest.controllerOf(forum).pause().stop();
        waitFor(() -> Overlays.getOverlaysAndBgForImage().size() == 2 ? true : null); // the server's overlays are in

        // a video: the overlay screen lists the video's overlay; applying it needs FFmpeg
        Uri video = galleryItem(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "VID_0005.mp4");
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(GALLERY.get(video).getPath(), 0, frame); // the device's decoder reads its first frame
        ShadowMediaMetadataRetriever.addFrame(GALLERY.get(video).getPath(), 1, frame);
        clickText(post.getWindow().getDecorView(), "Camera");
        choose(post.getString(R.string.picker_dialog_select_from_gallery_video));
        shadowOf(post).receiveResult(AppUnderTest.nextStartedActivity(), Activity.RESULT_OK, new Intent().setData(video));
        Intent videoOverlaying = AppUnderTest.nextStartedActivity();
        Activity videoOverlay = AppUnderTest.start(videoOverlaying);
        RecyclerView videoChoices = waitFor(() -> shownWith(videoOverlay.findViewById(R.id.rvIconTemplateList), 2));
        click(videoChoices.getChildAt(1));
        click(videoOverlay.findViewById(R.id.overlay_skip));
        waitFor(() -> AppUnderTest.dialogSaying(videoOverlay.getString(R.string.overlay_video_not_supported)));
        clickText(videoOverlay.getWindow().getDecorView(), "Back");
        shadowOf(post).receiveResult(videoOverlaying, shadowOf(videoOverlay).getResultCode(), shadowOf(videoOverlay).getResultIntent());

        // a photo: the overlay composed onto it, then cropped and edited
        Uri photo = galleryItem(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_0004.jpg");
        clickText(post.getWindow().getDecorView(), "Camera");
        choose(post.getString(R.string.picker_dialog_select_from_gallery));
        shadowOf(post).receiveResult(AppUnderTest.nextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        Intent overlaying = AppUnderTest.nextStartedActivity();
        Activity overlay = AppUnderTest.start(overlaying);
        RecyclerView choices = waitFor(() -> shownWith(overlay.findViewById(R.id.rvIconTemplateList), 3));
        click(choices.getChildAt(1)); // Summit frame
        click(overlay.findViewById(R.id.overlay_skip));
        Intent cropping = AppUnderTest.nextStartedActivity();
        String composed = cropping.getStringArrayExtra("typeUri")[1];
        assertTrue(composed, BitmapFactory.decodeFile(composed) != null && !composed.equals(GALLERY.get(photo).getPath()));
        Activity crop = AppUnderTest.start(cropping);
        click(crop.findViewById(R.id.btnCrop));
        waitFor(() -> crop.isFinishing() ? crop : null);
        shadowOf(overlay).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(post).receiveResult(overlaying, shadowOf(overlay).getResultCode(), shadowOf(overlay).getResultIntent());
        Intent editing = AppUnderTest.nextStartedActivity();
        Activity editor = AppUnderTest.start(editing);
        click(editor.findViewById(R.id.photo_editing_btn_done));
        shadowOf(post).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        waitFor(() -> shown(post.findViewById(R.id.ivDiscussionImage))); // attached

        ((EditText) post.findViewById(R.id.etDiscussionText)).setText("Our banner is ready");
        waitFor(() -> shownWith(post.findViewById(R.id.spinner_group), 2)); // the forum's groups are in
        click(post.findViewById(R.id.tvPost));
        JsonArray all = server.handler(ChatPublishHandler.class).items("groups");
        JsonObject made = waitFor(() -> all.get(all.size() - 1).getAsJsonObject().get("name").getAsString().startsWith("Our banner") ? all.get(all.size() - 1).getAsJsonObject() : null);
        assertEquals("Our banner is ready#summitframe", made.get("name").getAsString());
        JsonObject frameOverlay = server.handler(ChatPublishHandler.class).items("overlays").get(0).getAsJsonObject();
        waitFor(() -> frameOverlay.get("use_count").getAsInt() == 1 ? true : null);
        JsonObject withPhoto = waitFor(() -> made.has("has_photo") ? made : null);
        assertTrue(withPhoto.get("has_photo").getAsBoolean());
        assertUploaded(withPhoto.get("photo_url").getAsString(), "\u00ff\u00d8"); // a JPEG
    }

    /**
     * The live chat choice opens the promotion dialog; a ticked network with no text is refused; the Facebook,
     * Twitter and push messages go with the live card, whose discussion opens for its owner. A YouTube live event needs
     * Google's sign-in, which this device (no Play services) refuses, and the user is told.
     */
    @Test
    public void promoteLiveChat() throws Exception {
        Activity feed = openFeed();
        clickText(typeChoice(feed), "Chat");
        Dialog promotion = promotionDialog();
        click(promotion.findViewById(R.id.tv_facebook));
        click(promotion.findViewById(R.id.tv_go_live));
        assertEquals("Please enter social message", ShadowToast.getTextOfLatestToast());
        ((EditText) promotion.findViewById(R.id.et_facebook_msg)).setText("Live from the harbour stage: come and chat!");
        click(promotion.findViewById(R.id.tv_twitter));
        ((EditText) promotion.findViewById(R.id.et_twitter_msg)).setText("Chatting live now #summit");
        click(promotion.findViewById(R.id.tv_app_notification)); // its text is there already
        click(promotion.findViewById(R.id.tv_go_live));

        Intent chat = AppUnderTest.nextStartedScreen();
        assertEquals(DiscussionActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("is_live_chat_owner", false));
        JsonArray posts = server.handler(ChatPublishHandler.class).items("self_published");
        JsonObject live = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("live_text_chat", live.get("card_type").getAsString());
        assertEquals("Live from the harbour stage: come and chat!", live.get("facebookMsg").getAsString());
        assertEquals("Chatting live now #summit", live.get("twitterMsg").getAsString());
        assertTrue(live.get("facebookChecked").getAsBoolean() && live.get("twitterChecked").getAsBoolean() && live.get("notificationChecked").getAsBoolean());
        assertEquals(feed.getString(R.string.self_publish_live_chat, "ObvoMex Fans"), live.get("notificationMsg").getAsString());
        JsonObject discussion = null;
        for (com.google.gson.JsonElement group : server.handler(ChatPublishHandler.class).items("groups")) {
            if (live.get("card").getAsString().equals(group.getAsJsonObject().has("alt_id") ? group.getAsJsonObject().get("alt_id").getAsString() : null)) discussion = group.getAsJsonObject();
        }
        assertEquals("Live chat", discussion.get("name").getAsString());

        // YouTube: Google's sign-in answers that it can't (no Play services here)
        clickText(typeChoice(feed), "Live video");
        click(promotionDialog().findViewById(R.id.tv_go_live));
        shadowOf(feed).receiveResult(AppUnderTest.nextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(feed.getString(R.string.youtube_sign_in_failed), ShadowToast.getTextOfLatestToast());
    }

    private static Dialog promotionDialog() throws InterruptedException {
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && shown(dialog.findViewById(R.id.tv_go_live)) != null ? dialog : null;
        });
    }

    /** The user has let the app use the camera, the storage, the microphone and the location; the storage is there. */
    private static void allowEverything() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** sofia from the launcher to the news feed (the home's first button). */
    private static Activity openFeed() throws Exception {
        allowEverything();
        Activity home = AppUnderTest.launchSignedIn("sofia", "summit-pass");
        AdapterView<?> grid = waitFor(() -> {
            AdapterView<?> view = home.findViewById(R.id.grid_view_category);
            return view != null && view.isShown() && view.getChildCount() > 0 ? view : null;
        });
        AppUnderTest.touch(grid.getChildAt(0));
        return AppUnderTest.start(AppUnderTest.nextStartedScreen());
    }

    /** The feed's publish button tapped: the type dialog's view, once its choices are shown. */
    private static View typeChoice(Activity feed) throws InterruptedException {
        waitFor(() -> shown(feed.findViewById(R.id.fab_add)));
        clickText(feed.getWindow().getDecorView(), "Publish");
        return waitFor(() -> {
            Dialog types = ShadowDialog.getLatestDialog();
            return types != null && types.isShowing() && shown(types.findViewById(R.id.fab_audio)) != null ? types.getWindow().getDecorView() : null;
        });
    }

    /** The title typed and publish tapped in the preview: the post that the server stored, once the screen closed. */
    private static JsonObject publish(Activity preview, String title, JsonArray posts) throws InterruptedException {
        int before = posts.size();
        ((EditText) preview.findViewById(R.id.et_title)).setText(title);
        click(preview.findViewById(R.id.tv_publish));
        waitFor(() -> preview.isFinishing() ? preview : null);
        JsonObject post = posts.get(before).getAsJsonObject();
        assertEquals(title, post.get("title").getAsString());
        return post;
    }

    /** The media at that address (the stand-in's /media/) starts with those bytes. */
    private static void assertUploaded(String url, String head) throws Exception {
        assertTrue(url, url.contains("/media/"));
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url.replace("https://localhost:8443", "http://localhost:8080")).openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            String start = new String(in.readNBytes(12), java.nio.charset.StandardCharsets.ISO_8859_1);
            assertTrue(start, start.contains(head));
        }
    }

    /**
     * An item in the device's gallery, its file in DCIM: a photo, or the start of an MP4; Android's media provider
     * answers the item's file path.
     */
    private static Uri galleryItem(Uri collection, String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".jpg")) {
                Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
            }
        }
        Uri item = Uri.withAppendedPath(collection, String.valueOf(GALLERY.size() + 1));
        GALLERY.put(item, file);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
                if (GALLERY.containsKey(uri)) cursor.addRow(new Object[]{GALLERY.get(uri).getPath()});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        return item;
    }

    /** The microphone: a 440 Hz tone, each read taking as long as its samples last. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private long samples;

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            for (int i = 0; i < sizeInShorts; i++, samples++) {
                audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / 44100.0));
            }
            try {
                Thread.sleep(sizeInShorts * 1000L / 44100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return sizeInShorts;
        }
    }

    /** Picks that entry of the list dialog shown. */
    private static void choose(String label) throws InterruptedException {
        ListView menu = waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? listIn(dialog.getWindow().getDecorView()) : null;
        });
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (AppUnderTest.texts(menu.getChildAt(i)).contains(label + "\n")) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + label + " in " + AppUnderTest.texts(menu));
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The list, once it is shown with at least that many items laid out. */
    private static <T extends View> T shownWith(T view, int items) {
        int count = view instanceof AdapterView ? ((AdapterView<?>) view).getCount()
                : view instanceof RecyclerView ? ((RecyclerView) view).getChildCount() : -1;
        return view != null && view.isShown() && count >= items ? view : null;
    }

    private static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }
}
