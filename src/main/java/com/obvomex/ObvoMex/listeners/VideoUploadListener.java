/*
 * Upload lifecycle callbacks: one for start, one for integer progress, one for completion with a
 * video URL and one for failure with an error string.
 */
package com.obvomex.ObvoMex.listeners;

public interface VideoUploadListener {
    void onUploadStarted();

    void onProgress(int progress);

    void onUploadCompleted(String videoUrl);

    void onUploadFailed(String error);
}
