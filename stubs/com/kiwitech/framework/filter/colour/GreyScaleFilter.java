/* Stand-in for the GL filter library com.kiwitech.framework (not served): a colour filter, drawn with a ColorMatrix. */
package com.kiwitech.framework.filter.colour;

import android.graphics.ColorMatrix;

import com.kiwitech.framework.filter.BasicFilter;

public class GreyScaleFilter extends BasicFilter {

    public GreyScaleFilter() {
        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
    }
}
