package com.obvomex.ObvoMex.picker;

import android.net.Uri;
import android.os.Bundle;

/**
 * A picker strategy whose picked file goes through a second step (crop or trim) before it is
 * reported.
 */
public interface CroppedImagePickerStrategy extends ImagePickerStrategy {

    /**
     * Starts the second step on fileUri, writing its result to outputFileUri.
     */
    void crop(Uri fileUri, Uri outputFileUri, Bundle cropParams);

    /**
     * Sets the parameters that the next crop passes to the crop screen.
     */
    void applyCropParams(int inputWidth, int inputHeight, int aspectX, int aspectY, boolean scale);
}
