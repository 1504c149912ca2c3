package com.ralvotor.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvotor.VRLocaleUtils;
import com.ralvotor.VrConstant;

/**
 * Base of the VR screens: applies the language and country handed over in the extras and tells
 * whether the header text is drawn black. The VR screens load their pictures through the shared
 * ImageLoader, which is set up here on first use.
 */
public class VRBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String language = getIntent().getStringExtra(VrConstant.LANGUAGE_CODE);
        if (!TextUtils.isEmpty(language)) {
            String country = getIntent().getStringExtra(VrConstant.COUNTRY_CODE);
            VRLocaleUtils.updateConfiguration(this, language, country == null ? "" : country);
        }
        super.onCreate(savedInstanceState);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    /**
     * True when the caller asked for black header text (extra header_text_color = "black").
     */
    public boolean isBlackHeaderText() {
        return VrConstant.BLACK_COLOR.equalsIgnoreCase(getIntent().getStringExtra(VrConstant.HEADER_TEXT_COLOR));
    }
}
