/* Stand-in for the GL filter library com.kiwitech.framework (not served): the root renderer: one bitmap. */
package com.kiwitech.framework.input;

import android.graphics.Bitmap;

import com.kiwitech.framework.FastImageProcessingView;

public class ImageResourceInput extends GLTextureOutputRenderer {

    private final Bitmap bitmap;

    public ImageResourceInput(FastImageProcessingView view, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void render() {
        deliver(bitmap);
    }
}
