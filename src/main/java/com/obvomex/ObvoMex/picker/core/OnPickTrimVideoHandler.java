package com.obvomex.ObvoMex.picker.core;

/**
 * Receives, beside the picked video, the file of its trimmed copy; the host also tells which
 * video it keeps.
 */
public interface OnPickTrimVideoHandler extends OnPickImageHandler {
    void onPickTrimVideoFile(String trimmedVideoPath);

    String getVideoPath();
}
