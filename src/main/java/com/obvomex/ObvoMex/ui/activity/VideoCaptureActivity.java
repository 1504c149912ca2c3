package com.obvomex.ObvoMex.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.ImagePicker;

/**
 * Records a self-publish video with the camera, at most "RecordTime" seconds long, then opens the
 * publish screen with the recorded file and the extras it was started with.
 */
public class VideoCaptureActivity extends BaseActivity {

    private static final int REQUEST_VIDEO_CAPTURE = 7001;
    private static final String STATE_VIDEO_URI = "video_capture_uri";

    private Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            videoUri = savedInstanceState.getParcelable(STATE_VIDEO_URI);
            return;
        }
        videoUri = ImagePicker.generateAttachmentVideoFile(this);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra("RecordTime", 30));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
        } catch (ActivityNotFoundException e) {
            showWarning(R.string.picker_dialog_video_error);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_VIDEO_URI, videoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK && videoUri != null) {
            String path = videoUri.getPath();
            // The picker's file provider names external storage "/name".
            if (path.startsWith("/name/")) {
                path = Environment.getExternalStorageDirectory().getPath() + path.substring("/name".length());
            }
            Intent intent = new Intent(this, PublishActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("File_path", path);
            startActivity(intent);
        }
        finish();
    }
}
