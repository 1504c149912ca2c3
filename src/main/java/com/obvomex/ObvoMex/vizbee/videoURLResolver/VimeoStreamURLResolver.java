/*
 * Resolves a Vimeo stream by handing the item's URL to the shared VimeoExtractor and picking the
 * highest-quality stream from the extracted map. Extraction errors and an empty choice both end in
 * the base class onFailure.
 */
package com.obvomex.ObvoMex.vizbee.videoURLResolver;

import android.content.Context;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.OnVimeoExtractionListener;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoExtractor;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoVideo;

import java.util.Map;

public class VimeoStreamURLResolver extends VideoURLResolver
{
    VimeoStreamURLResolver(Context context, NewsFeedItem newsFeedItem)
    {
        super(context, newsFeedItem);
    }

    @Override
    public void execute(VideoURLRequestCallback callback)
    {
        super.execute(callback);

        String url = mNewsFeedItem.getContent().getUrl();

        // The second argument is passed as null; the item and its content must be non-null here.
        VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener()
        {
            @Override
            public void onSuccess(VimeoVideo vimeoVideo)
            {
                String bestQualityURL = getBestAvailableStream(vimeoVideo);

                if (bestQualityURL != null)
                    VimeoStreamURLResolver.this.onSuccess(bestQualityURL);
                else
                    VimeoStreamURLResolver.this.onFailure("No available streams");
            }

            @Override
            public void onFailure(Throwable throwable)
            {
                VimeoStreamURLResolver.this.onFailure(throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Within one key, 1080 overrides 720, which overrides 360, and across keys the highest quality
     * wins (the last one in map iteration order among equals). Keys with none of these numbers are
     * ignored, and the result is null if nothing matches.
     */
    private String getBestAvailableStream(VimeoVideo vimeoVideo)
    {
        String bestQualityURL = null;
        int bestQuality = 0;

        for (Map.Entry<String, String> entry : vimeoVideo.getStreams().entrySet())
        {
            // For keys "360p", "720p" and "1080p" the 1080p URL wins; a key such as "hls" stays 0
            // and is skipped.
            int quality = 0;

            if (entry.getKey().contains("360"))
                quality = 360;

            if (entry.getKey().contains("720"))
                quality = 720;

            if (entry.getKey().contains("1080"))
                quality = 1080;

            if (quality != 0 && quality >= bestQuality)
            {
                bestQuality = quality;
                bestQualityURL = entry.getValue();
            }
        }

        return bestQualityURL;
    }
}
