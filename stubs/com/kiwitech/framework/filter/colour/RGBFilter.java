/* Stand-in for the GL filter library com.kiwitech.framework (not served): a colour filter, drawn with a ColorMatrix. */
package com.kiwitech.framework.filter.colour;

import android.graphics.ColorMatrix;

import com.kiwitech.framework.filter.BasicFilter;

public class RGBFilter extends BasicFilter {

    public RGBFilter(float red, float green, float blue) {
        colorMatrix = new ColorMatrix();
        colorMatrix.setScale(red, green, blue, 1);
    }
}
