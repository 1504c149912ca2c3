package com.obvomex.ObvoMex.utils.video.extractor_vimeo;

/**
 * Told the result of a Vimeo lookup: the video with its streams, or why it failed. Called on a
 * background thread.
 */
public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
