/* Stand-in for the GL filter library com.kiwitech.framework (not served): runs the renderer graph on bitmaps; the screen endpoint's last frame is kept in captureBmp. */
package com.kiwitech.framework;

import android.graphics.Bitmap;

import com.kiwitech.framework.filter.BasicFilter;
import com.kiwitech.framework.input.GLTextureOutputRenderer;

import java.util.ArrayList;
import java.util.List;

public class FastImageProcessingPipeline {

    /** The frame last drawn on the screen endpoint. */
    public Bitmap captureBmp;
    private final List<GLTextureOutputRenderer> rootRenderers = new ArrayList<>();
    private FastImageProcessingView view;
    private boolean rendering;

    void setView(FastImageProcessingView view) {
        this.view = view;
    }

    public void addRootRenderer(GLTextureOutputRenderer renderer) {
        rootRenderers.add(renderer);
    }

    public void startRendering() {
        rendering = true;
        render();
    }

    public void pauseRendering() {
        rendering = false;
    }

    /** A bitmap filter holds no GL resources, so there is nothing to free later. */
    public void addFilterToDestroy(BasicFilter filter) {
    }

    void render() {
        if (rendering) {
            for (GLTextureOutputRenderer renderer : rootRenderers) {
                renderer.render();
            }
        }
    }

    /** Called by the screen endpoint with each finished frame. */
    public void onFrame(Bitmap frame) {
        captureBmp = frame;
        if (view != null) {
            view.setImageBitmap(frame);
        }
    }
}
