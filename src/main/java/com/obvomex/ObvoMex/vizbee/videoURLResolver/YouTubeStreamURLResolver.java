/*
 * Resolves a YouTube stream by running YoutubeExtractor on the item's URL and forwarding its
 * result through the base class callbacks; an empty extracted URL counts as failure.
 */
package com.obvomex.ObvoMex.vizbee.videoURLResolver;

import android.content.Context;
import android.text.TextUtils;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.youtube_extractor.YouTubeExtractionCallback;
import com.obvomex.youtube_extractor.YoutubeExtractor;

public class YouTubeStreamURLResolver extends VideoURLResolver
{
    /**
     * Keeps the context as passed in, not the application context stored by the base class, and
     * hands it to YoutubeExtractor.
     */
    private Context context;
    YouTubeStreamURLResolver(Context context, NewsFeedItem newsFeedItem)
    {
        super(context, newsFeedItem);
        this.context = context;
    }

    @Override
    public void execute(VideoURLRequestCallback callback)
    {
        super.execute(callback);

        String url = mNewsFeedItem.getContent().getUrl();
        new YoutubeExtractor(context,url, new YouTubeExtractionCallback()
        {
            @Override
            public void onUrlExtracted(String url)
            {
                // Null or empty goes to onFailed, so both failure kinds reach the caller through
                // the same single-delivery onFailure.
                if (!TextUtils.isEmpty(url))
                    YouTubeStreamURLResolver.this.onSuccess(url);
                else
                    onFailed("Could not get stream URL");
            }

            @Override
            public void onFailed(String error)
            {
                YouTubeStreamURLResolver.this.onFailure(error);
            }
        }).extract();
    }
}
