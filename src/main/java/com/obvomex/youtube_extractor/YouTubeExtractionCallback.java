/*
 * Receives the result of a stream lookup: either a playable URL or a failure message.
 */
package com.obvomex.youtube_extractor;

public interface YouTubeExtractionCallback {
    void onUrlExtracted(String url);
    void onFailed(String message);
}
