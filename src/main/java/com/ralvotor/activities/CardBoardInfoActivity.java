/*
 * Shows a choice between Google Cardboard and plain viewing, then a headphone note, and waits for
 * the device to turn to landscape before it launches the VR video or panorama screen. onCreate
 * pauses shared audio, checks for tracking sensors, fills the screen from intent extras and wires
 * the two buttons. Either button, or missing sensors, calls enableHeadphoneView, which hides the
 * choice layout and frees the orientation. onConfigurationChanged treats landscape plus a hidden
 * choice layout as the signal to pass the intent extras to the next activity and finish.
 */
package com.ralvotor.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.AudioPlayerProxy;
import com.ralvotor.R;
import com.ralvotor.VrConstant;
import com.ralvotor.VrUtil;
import com.google.vr.sdk.widgets.common.TrackingSensorsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CardBoardInfoActivity extends VRBaseActivity {

    /**
     * Forwarded as "is_card_chosen" to the next activity; it stays false unless a button is
     * pressed, as when missing sensors skip straight past the choice layout.
     */
    private boolean isCardboardChosen;

    /**
     * Its visibility is the shared state between steps: GONE means the choice step is over, and
     * onConfigurationChanged checks this before it launches the player.
     */
    private LinearLayout cardboardInfoLayout;

    /**
     * Set here from the current configuration and updated in onConfigurationChanged;
     * enableHeadphoneView reads it to decide whether to release the orientation lock.
     */
    private boolean isLandscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Audio from the shared player is hidden and paused before the VR flow starts.
        hideMusicBar();
        setContentView(R.layout.activity_cardboard_info);

        // Without tracking sensors the head-tracked views can't follow the phone, so the flow
        // below skips the cardboard question.
        TrackingSensorsHelper trackingSensorsHelper = new TrackingSensorsHelper(getPackageManager());
        boolean gyroSupported = trackingSensorsHelper.areTrackingSensorsAvailable();

        // Status bar colouring needs API 21 or later; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        cardboardInfoLayout = findViewById(R.id.container_cardboard_info);
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // No sensors: go straight to the headphone step and warn, with a message that depends on
        // whether an image or a video is to be shown.
        if (!gyroSupported) {
            enableHeadphoneView(true);
            if (getIntent().getBooleanExtra("is_vr_image_enabled", false)) {
                VrUtil.showMessageDialog(CardBoardInfoActivity.this, getString(R.string.vr_device_hardware_msg));
            } else {
                VrUtil.showMessageDialog(CardBoardInfoActivity.this, getString(R.string.vr_google_cardboard_notsupport_msg));
            }
        } else {
            // With sensors the choice is shown in portrait; the lock is released only after a
            // choice, in enableHeadphoneView.
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        Button yesButton = findViewById(R.id.tv_cardboard_yes);
        Button noButton = findViewById(R.id.tv_cardboard_no);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCardboardChosen = false;
                enableHeadphoneView(true);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCardboardChosen = true;
                enableHeadphoneView(true);
            }
        });

        // The yes button's background must be a GradientDrawable for this cast, and
        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
        if(getIntent().getStringExtra("app_theme_color") != null) {
            final GradientDrawable button_background = (GradientDrawable)yesButton.getBackground();
            button_background.setColor(Color.parseColor(getIntent().getStringExtra("app_theme_color")));
        }

        if(getIntent().getStringExtra("vr_alert_icon") != null) {
            // The icon loads asynchronously; the loaded bitmap replaces the layout's icon only if
            // loading returns one, otherwise the default icon stays.
            ImageLoader.getInstance().loadImage(getIntent().getStringExtra("vr_alert_icon"), VrConstant.displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage == null) {
                        return;
                    }

                    ImageView vrIcon = findViewById(R.id.vr_cardboard_icon);
                    vrIcon.setImageBitmap(loadedImage);
                }
            });
        }

        if(getIntent().getStringExtra("vr_alert_description") != null) {
            TextView tvCardBoardInfo = (TextView)findViewById(R.id.cardboard_info);
            tvCardBoardInfo.setText(getIntent().getStringExtra("vr_alert_description"));
        }

        // For a panorama request the headphone icon and its text are hidden.
        if(getIntent().getStringExtra("vr_pano_image_url") != null) {
            ImageView headphoneNote = (ImageView)findViewById(R.id.headphone_icon);
            headphoneNote.setVisibility(View.GONE);
            TextView tvHeadphoneDescription = findViewById(R.id.headphone_info_tv);
            tvHeadphoneDescription.setVisibility(View.GONE);
        }

    }

    /**
     * Called with true at every call site here: shows the headphone layout and hides the choice
     * layout. If the screen is not landscape, after 500 ms it sets sensor orientation so turning
     * the phone sideways produces the landscape change that onConfigurationChanged acts on; if it
     * is already landscape nothing is posted, and only a later change to landscape moves on.
     */
    private void enableHeadphoneView(boolean flag) {
        LinearLayout headphoneInfoLayout = findViewById(R.id.container_headfone_info);
        headphoneInfoLayout.setVisibility(flag? View.VISIBLE: View.GONE);
        cardboardInfoLayout.setVisibility(flag? View.GONE: View.VISIBLE);

        if (isLandscape == false) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 500);
        }
    }

    /**
     * Forwards the cardboard choice and the video extras of this activity's intent to
     * VRVideoActivity; missing booleans default to false and missing strings pass on as null.
     * finish() removes this screen so Back does not return to the choice.
     */
    private void startVrVideoActivity() {
        Intent startVrVideoActivity = new Intent(this, VRVideoActivity.class);
        startVrVideoActivity.putExtra("is_card_chosen", isCardboardChosen);
        startVrVideoActivity.putExtra("extra_vr_video_url", getIntent().getStringExtra("extra_vr_video_url"));
        startVrVideoActivity.putExtra("extra_stereoscopic_url", getIntent().getStringExtra("extra_stereoscopic_url"));
        startVrVideoActivity.putExtra("extra_stereo_video_downloaded", getIntent().getBooleanExtra("extra_stereo_video_downloaded",false));
        startVrVideoActivity.putExtra("play_downloaded_video", getIntent().getBooleanExtra("play_downloaded_video",false));
        startVrVideoActivity.putExtra("vr_video_file_title", getIntent().getStringExtra("vr_video_file_title"));
        startVrVideoActivity.putExtra("extra_app_avtar_icon", getIntent().getStringExtra("extra_app_avtar_icon"));
        startVrVideoActivity.putExtra("is_live_streaming", getIntent().getBooleanExtra("is_live_streaming", false));
        startVrVideoActivity.putExtra("extra_avtar_image_shape", getIntent().getStringExtra("extra_avtar_image_shape"));
        startVrVideoActivity.putExtra("country_code", getIntent().getStringExtra("country_code"));
        startVrVideoActivity.putExtra("language_code", getIntent().getStringExtra("language_code"));
        startActivity(startVrVideoActivity);
        finish();
    }

    /**
     * Same hand-off for a panorama: image URL, card id, title, theme colour and locale extras go
     * to PanoImageLoaderActivity, then this screen finishes.
     */
    private void startPanormaActivity() {
        Intent startVrPanoActivity = new Intent(this, PanoImageLoaderActivity.class);
        startVrPanoActivity.putExtra("is_card_chosen", isCardboardChosen);
        startVrPanoActivity.putExtra("vr_pano_image_url", getIntent().getStringExtra("vr_pano_image_url"));
        startVrPanoActivity.putExtra("extra_card_id", getIntent().getStringExtra("extra_card_id"));
        startVrPanoActivity.putExtra("vr_video_file_title", getIntent().getStringExtra("vr_video_file_title"));
        startVrPanoActivity.putExtra("app_theme_color", getIntent().getStringExtra("app_theme_color"));
        startVrPanoActivity.putExtra("country_code", getIntent().getStringExtra("country_code"));
        startVrPanoActivity.putExtra("language_code", getIntent().getStringExtra("language_code"));
        startActivity(startVrPanoActivity);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape with the choice layout gone means the user has passed both steps, and
        // is_vr_image_enabled picks the panorama or the video activity. Landscape while the choice
        // is still visible only records the orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            if (cardboardInfoLayout.getVisibility() == View.GONE) {
                if (getIntent().getBooleanExtra("is_vr_image_enabled", false)) {
                    startPanormaActivity();
                } else {
                    startVrVideoActivity();
                }
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
    }
    /**
     * Hides the music bar and pauses playback through the shared AudioPlayerProxy instance.
     */
    private void hideMusicBar() {
        AudioPlayerProxy audioPlayerProxy = AudioPlayerProxy.getInstance();
        audioPlayerProxy.hideMusicBar();
        audioPlayerProxy.pauseAudio();
    }
}
