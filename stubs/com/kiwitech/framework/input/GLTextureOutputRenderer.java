/* Stand-in for the GL filter library com.kiwitech.framework (not served): a renderer that hands its frames to its targets. */
package com.kiwitech.framework.input;

import android.graphics.Bitmap;

import com.kiwitech.framework.output.GLTextureInputRenderer;

import java.util.ArrayList;
import java.util.List;

public abstract class GLTextureOutputRenderer {

    private final List<GLTextureInputRenderer> targets = new ArrayList<>();

    public void addTarget(GLTextureInputRenderer target) {
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    public void removeTarget(GLTextureInputRenderer target) {
        targets.remove(target);
    }

    /** Draws this renderer's frame, if it makes one of its own. */
    public void render() {
    }

    protected void deliver(Bitmap frame) {
        for (GLTextureInputRenderer target : new ArrayList<>(targets)) {
            target.newTextureReady(frame, this);
        }
    }
}
