/*
 * Resolves a single playable stream URL from a video link. extract() runs an anonymous
 * YouTubeStreamExtractor on the stored URL, and its completion hook either reports failure when no
 * formats came back or hands the format map to getStreamUrl. getStreamUrl picks one URL by itag
 * priority and reports it, or failure, through the callback.
 */
package com.obvomex.youtube_extractor;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obvomex.youtube_extractor.library.VideoMeta;
import com.obvomex.youtube_extractor.library.YouTubeStreamExtractor;
import com.obvomex.youtube_extractor.library.YtFile;

public class YoutubeExtractor {

    private Context mContext;
    private String url;
    private YouTubeExtractionCallback callback;

    public YoutubeExtractor(Context context, String streamUrl, YouTubeExtractionCallback youTubeExtractionCallback) {
        this.mContext = context;
        this.url = streamUrl;
        callback = youTubeExtractionCallback;
    }


    public void extract() {
        new YouTubeStreamExtractor(mContext) {

            @Override
            protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                // A null map means extraction produced nothing, so failure is reported with a null
                // message.
                if (ytFiles == null) {
                    if (callback != null)
                        callback.onFailed(null);
                    return;
                }
                getStreamUrl(ytFiles);
            }
        }.extract(url, true, true);
    }

    // Tries the preferred itags first, then falls back to the first non-DASH stream with a URL.
    private void getStreamUrl(SparseArray<YtFile> ytFiles) {
        // The first itag with a non-empty URL wins, in the order 22, 18, 43, 95, 94, 96, 93; for
        // example, if 22 is absent and 18 has a URL, 18 is reported and no other key is checked.
        if (ytFiles.get(22) != null && !TextUtils.isEmpty(ytFiles.get(22).getUrl())) {
            callback.onUrlExtracted(ytFiles.get(22).getUrl());
        } else if (ytFiles.get(18) != null && !TextUtils.isEmpty(ytFiles.get(18).getUrl())) {
            callback.onUrlExtracted(ytFiles.get(18).getUrl());
        } else if (ytFiles.get(43) != null && !TextUtils.isEmpty(ytFiles.get(43).getUrl())) {
            callback.onUrlExtracted(ytFiles.get(43).getUrl());
        } else if (ytFiles.get(95) != null && !TextUtils.isEmpty(ytFiles.get(95).getUrl())) {
            callback.onUrlExtracted(ytFiles.get(95).getUrl());
        } else if (ytFiles.get(94) != null && !TextUtils.isEmpty(ytFiles.get(94).getUrl())) {
            callback.onUrlExtracted(ytFiles.get(94).getUrl());
        } else if (ytFiles.get(96) != null && !TextUtils.isEmpty(ytFiles.get(96).getUrl())) {
            callback.onUrlExtracted(ytFiles.get(96).getUrl());
        } else if (ytFiles.get(93) != null && !TextUtils.isEmpty(ytFiles.get(93).getUrl())) {
            callback.onUrlExtracted(ytFiles.get(93).getUrl());
        } else {
            // SparseArray keeps its keys in ascending order, so the fallback takes the
            // lowest-numbered non-DASH format that has a URL.
            for (int i = 0; i < ytFiles.size(); i++) {
                YtFile ytFile = ytFiles.get(ytFiles.keyAt(i));

                if (ytFile != null && !ytFile.getFormat().isDashContainer() && !TextUtils.isEmpty(ytFile.getUrl())) {
                    callback.onUrlExtracted(ytFile.getUrl());
                    return;
                }


            }
            // This is reached when no entry qualifies, including when the map is empty.
            callback.onFailed(null);
        }
    }
}
