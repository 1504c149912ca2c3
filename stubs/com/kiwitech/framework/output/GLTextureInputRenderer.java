/* Stand-in for the GL filter library com.kiwitech.framework (not served): a renderer that takes frames in. */
package com.kiwitech.framework.output;

import android.graphics.Bitmap;

import com.kiwitech.framework.input.GLTextureOutputRenderer;

public interface GLTextureInputRenderer {
    void newTextureReady(Bitmap frame, GLTextureOutputRenderer source);
}
