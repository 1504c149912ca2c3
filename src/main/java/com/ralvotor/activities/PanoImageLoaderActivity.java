package com.ralvotor.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvotor.R;
import com.ralvotor.VrConstant;

/**
 * Shows the panorama image full screen. No VR renderer is available, so the image is shown flat
 * in an ImageView.
 */
public class PanoImageLoaderActivity extends VRBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView panoImage = new ImageView(this);
        panoImage.setBackgroundColor(Color.BLACK);
        panoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(panoImage);
        setTitle(getIntent().getStringExtra(VrConstant.VR_FILE_TITLE));

        String imageUrl = getIntent().getStringExtra(VrConstant.VR_PANO_IMAGE_URL);
        if (TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(this, getString(R.string.vr_video_url_err), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ImageLoader.getInstance().displayImage(imageUrl, panoImage, VrConstant.displayImageOptions);
    }
}
