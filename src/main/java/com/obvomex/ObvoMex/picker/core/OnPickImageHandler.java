package com.obvomex.ObvoMex.picker.core;

/**
 * Receives the file a picker produced, or the message of a failed pick.
 */
public interface OnPickImageHandler {
    void onPickImageFile(String filePath);

    void onPickError(String message);
}
