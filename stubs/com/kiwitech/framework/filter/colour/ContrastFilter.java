/* Stand-in for the GL filter library com.kiwitech.framework (not served): a colour filter, drawn with a ColorMatrix. */
package com.kiwitech.framework.filter.colour;

import android.graphics.ColorMatrix;

import com.kiwitech.framework.filter.BasicFilter;

public class ContrastFilter extends BasicFilter {

    public ContrastFilter(float contrast) {
        float translate = 128 * (1 - contrast);
        colorMatrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, translate,
                0, contrast, 0, 0, translate,
                0, 0, contrast, 0, translate,
                0, 0, 0, 1, 0});
    }
}
