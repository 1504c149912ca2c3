/*
 * Subclasses the library's CropImageView, adding only a constructor that takes a context.
 */
package com.obvomex.ObvoMex.overlays;

import android.content.Context;

import com.isseiaoki.simplecropview.CropImageView;

public class ExtendedCropImageView extends CropImageView {

    public ExtendedCropImageView(Context context) {
        super(context);
    }
}
