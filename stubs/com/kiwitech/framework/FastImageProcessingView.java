/* Stand-in for the GL filter library com.kiwitech.framework (not served): an ImageView showing the pipeline's frames instead of a GLSurfaceView. */
package com.kiwitech.framework;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FastImageProcessingView extends AppCompatImageView {

    private FastImageProcessingPipeline pipeline;

    public FastImageProcessingView(Context context) {
        super(context);
    }

    public FastImageProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
        pipeline.setView(this);
    }

    public void requestRender() {
        if (pipeline != null) {
            pipeline.render();
        }
    }
}
