/* Stand-in for the GL filter library com.kiwitech.framework (not served): a colour filter, drawn with a ColorMatrix. */
package com.kiwitech.framework.filter.colour;

import android.graphics.ColorMatrix;

import com.kiwitech.framework.filter.BasicFilter;

public class ColourInvertFilter extends BasicFilter {

    public ColourInvertFilter() {
        colorMatrix = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }
}
