/*
 * Crops a video: it reads the source path from the "typeUri" string array extra, shows one frame
 * of that video in a free-form crop view, and when crop is tapped runs ffmpeg to cut the chosen
 * rectangle into a new MP4 under Overlay/Videos on external storage. On success it returns a new
 * result intent naming that file as a "Video" entry and echoing the hashtag and overlay id it
 * received. The back arrow and the back button both return the launching intent unchanged. The
 * progress dialog in pDialog is opened by the crop tap and closed by the ffmpeg callbacks or the
 * error paths.
 */
package com.obvomex.ObvoMex.overlays;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.overlays.simplecropview.CropImageView;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.io.File;
import java.io.IOException;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class OverlayVideoCropActivity extends Activity {
    private static final String MAIN_FOLDER_NAME = "Overlay";
    private static final String OVERLAY_VIDEOS_FOLDER_NAME = "Videos";
    private static final String OVERLAY_IMAGES_FOLDER_NAME = "Images";
    private static final String VIDEO_FILE_EXT = ".mp4";
    private static final String IMAGE_FILE_EXT = ".jpg";

    /**
     * Index 1 holds the source video path; the same two-slot shape goes back on success, with
     * "Video" at index 0.
     */
    String[] arr;
    private CropImageView mCropView;
    private String selectedHashTag;
    private int selectedItemId;
    private Dialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay_video_crop);
        AppUtils.changeHeaderBackgroundFromApi(OverlayVideoCropActivity.this, findViewById(R.id.toolbar));
        AppUtils.changeHeaderImageViewTintColor(OverlayVideoCropActivity.this, (ImageView) findViewById(R.id.imgBack));
        AppUtils.setTextColorOnToggle(OverlayVideoCropActivity.this, findViewById(R.id.btnCrop));
        AppUtils.setTextColorOnToggle(OverlayVideoCropActivity.this, findViewById(R.id.tvTitle));
        arr = getIntent().getStringArrayExtra("typeUri");
        mCropView = (CropImageView) findViewById(R.id.cropImageView);
        mCropView.setCropMode(CropImageView.CropMode.FREE);
        TextView btnCrop = (TextView) findViewById(R.id.btnCrop);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        selectedHashTag = getIntent().getStringExtra("intent_key_hashtag");
        selectedItemId = getIntent().getIntExtra("intent_key_overlay_id", -1);
        // getVideoFrame returns null when the source cannot be read, and the crop handler then
        // ignores the tap, so an unreadable video cannot be cropped.
        Bitmap icon = getVideoFrame(Uri.parse(arr[1]).getPath());

        mCropView.setImageBitmap(icon);
        mCropView.setMinFrameSizeInDp(180);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the launching intent itself, so the caller sees its own extras and no
                // cropped file.
                Intent intent = getIntent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icon == null) {
                    return;
                }
                pDialog = ProgressDialog.show(OverlayVideoCropActivity.this, "", getString(R.string.processing_video));
                // The crop frame is mapped against the frame bitmap's own width and height, giving
                // a rectangle in that frame's pixels.
                Rect visibleImageRect = mCropView.calcCropRect(icon.getWidth(), icon.getHeight());
                if (visibleImageRect != null) {
                    loadFFMPEGBinary(visibleImageRect);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        setResult(Activity.RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    private void loadFFMPEGBinary(Rect rect) {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        if (ffmpeg.isSupported()) {
            applyOverlay(rect);
        } else {
            pDialog.dismiss();
        }
    }

    /**
     * Ends with a separator so a file name can be appended directly; the folder is not created
     * here.
     */
    public String getVideosFolderPath() {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME + File.separator + OVERLAY_VIDEOS_FOLDER_NAME);
        return folder.getPath() + File.separator;
    }

    public void applyOverlay(Rect rect) {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        try {
            // Names the output after the current time in milliseconds, so two crops get different
            // files unless they start in the same millisecond.
            final String newVideoPath = getVideosFolderPath() + System.currentTimeMillis() + VIDEO_FILE_EXT;
            // ANDing with ~1 clears the lowest bit, rounding odd sizes down to even (301x199
            // becomes 300x198); left and top pass through unchanged, and the audio stream is
            // copied without re-encoding.
            String[] cmd = new String[]{"-i", arr[1], "-filter:v", "crop=+" + (rect.width() & ~1) + ":" + (rect.height() & ~1) + ":" + rect.left + ":" + rect.top,
                    "-c:a", "copy", newVideoPath};

            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {

                }

                @Override
                public void onFailure(String message) {
                    // Only the dialog is closed, so the activity stays open on the same frame.
                    pDialog.dismiss();
                }

                @Override
                public void onSuccess(String message) {
                    pDialog.dismiss();
                    Intent intent = new Intent();
                    // Same "typeUri" shape as the input, now pointing at the cropped file.
                    intent.putExtra("typeUri", new String[]{"Video", newVideoPath});
                    intent.putExtra("intent_key_hashtag", selectedHashTag);
                    intent.putExtra("intent_key_overlay_id", selectedItemId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFinish() {
                }
            });

        } catch (Exception e) {
            // Any exception while building or starting the command closes the dialog.
            pDialog.dismiss();
        }
    }

    /**
     * Returns a representative frame, or null when the retriever cannot open or decode the path;
     * release runs in every case and its errors are swallowed so they cannot replace the result.
     */
    public static Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            return media.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                media.release();
            } catch (IOException | RuntimeException e) {

            }
        }
    }
}
