package com.obvomex.ObvoMex.overlays;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obvomex.ObvoMex.R;

/**
 * Image loader options of the overlay screens: small thumbnails for the picker strip, and the
 * large overlay images drawn over a photo, which keep their transparency and full size.
 */
public class DisplayOptions {

    private static DisplayOptions instance;
    private final DisplayImageOptions thumbDisplayOptions;
    private final DisplayImageOptions largeDisplayOptions;

    private DisplayOptions() {
        thumbDisplayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb)
                .showImageForEmptyUri(R.drawable.thumb).showImageOnFail(R.drawable.thumb)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        largeDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true).build();
    }

    public static synchronized DisplayOptions getInstance() {
        if (instance == null) {
            instance = new DisplayOptions();
        }
        return instance;
    }

    public DisplayImageOptions getThumbDisplayOptions() {
        return thumbDisplayOptions;
    }

    public DisplayImageOptions getLargeDisplayOptions() {
        return largeDisplayOptions;
    }
}
