/* Stand-in for the GL filter library com.kiwitech.framework (not served): shows the frames it gets on the pipeline's view. */
package com.kiwitech.framework.output;

import android.graphics.Bitmap;

import com.kiwitech.framework.FastImageProcessingPipeline;
import com.kiwitech.framework.input.GLTextureOutputRenderer;

public class ScreenEndpoint implements GLTextureInputRenderer {

    private final FastImageProcessingPipeline pipeline;

    public ScreenEndpoint(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void newTextureReady(Bitmap frame, GLTextureOutputRenderer source) {
        pipeline.onFrame(frame);
    }
}
