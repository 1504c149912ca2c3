package com.ralvotor.activities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralvotor.AudioPlayerProxy;
import com.ralvotor.R;
import com.ralvotor.VrConstant;

import java.io.File;

/**
 * Plays the VR video full screen. No VR renderer is available, so the video is shown flat in a
 * VideoView: a downloaded one from its path under external storage, otherwise from its URL.
 */
public class VRVideoActivity extends VRBaseActivity {

    private VideoView videoView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AudioPlayerProxy.getInstance().pauseAudio();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);
        setTitle(getIntent().getStringExtra(VrConstant.VR_FILE_TITLE));

        String url = getIntent().getStringExtra(VrConstant.EXTRA_VR_VIDEO_URL);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, getString(R.string.vr_video_url_err), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Uri uri = getIntent().getBooleanExtra(VrConstant.PLAY_DOWNLOADED_VR_VIDEO, false)
                ? Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url))
                : Uri.parse(url);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }
        videoView.seekTo(position);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && position > 0) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }
}
