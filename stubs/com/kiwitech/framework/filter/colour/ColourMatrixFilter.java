/* Stand-in for the GL filter library com.kiwitech.framework (not served): a colour filter, drawn with a ColorMatrix. */
package com.kiwitech.framework.filter.colour;

import android.graphics.ColorMatrix;

import com.kiwitech.framework.filter.BasicFilter;

public class ColourMatrixFilter extends BasicFilter {

    public ColourMatrixFilter(float[] colourMatrix, float intensity) {
        // The 4x4 matrix multiplies (r, g, b, a) as rows of the result, as in the GL shader.
        colorMatrix = new ColorMatrix(new float[]{
                colourMatrix[0], colourMatrix[4], colourMatrix[8], colourMatrix[12], 0,
                colourMatrix[1], colourMatrix[5], colourMatrix[9], colourMatrix[13], 0,
                colourMatrix[2], colourMatrix[6], colourMatrix[10], colourMatrix[14], 0,
                colourMatrix[3], colourMatrix[7], colourMatrix[11], colourMatrix[15], 0});
        ColorMatrix identity = new ColorMatrix();
        float[] mixed = colorMatrix.getArray();
        float[] original = identity.getArray();
        for (int i = 0; i < mixed.length; i++) {
            mixed[i] = intensity * mixed[i] + (1 - intensity) * original[i];
        }
    }
}
