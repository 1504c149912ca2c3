package com.obvomex.ObvoMex.picker.core;

/**
 * Receives, beside the picked file, the file of its crop.
 */
public interface OnPickCroppedImageHandler extends OnPickImageHandler {
    void onPickCroppedImageFile(String croppedFilePath);
}
