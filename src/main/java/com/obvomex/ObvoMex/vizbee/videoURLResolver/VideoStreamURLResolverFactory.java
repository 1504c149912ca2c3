/*
 * Picks which resolver handles a feed item, or returns null when none applies. Checks run in a
 * fixed order: an embed code that is not a URL selects Ooyala, then a URL containing "vimeo", then
 * one containing "youtube" or "youtu.be". The item and its content must be non-null.
 */
package com.obvomex.ObvoMex.vizbee.videoURLResolver;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

public class VideoStreamURLResolverFactory
{

    public static VideoURLResolver getResolver(Context context, NewsFeedItem newsFeedItem)
    {
        // A non-URL embed code wins even when the item's URL also mentions vimeo or youtube.
        if (VideoStreamURLResolverFactory.hasValidOoyalaEmbedCode(newsFeedItem))
            return new OoyalaStreamURLResolver(context, newsFeedItem);

        if(isVimeoStream(newsFeedItem))
            return new VimeoStreamURLResolver(context, newsFeedItem);

        if(isYouTubeStream(newsFeedItem))
            return new YouTubeStreamURLResolver(context, newsFeedItem);

        return null;
    }

    private static boolean hasValidOoyalaEmbedCode(NewsFeedItem newsFeedItem)
    {
        String embedCode = newsFeedItem.getContent().getEmbed_code();

        if (!TextUtils.isEmpty(embedCode) && !URLUtil.isValidUrl(embedCode))
            return true;

        return false;
    }

    private static boolean isVimeoStream(NewsFeedItem newsFeedItem)
    {
        String videoURLString = newsFeedItem.getContent().getUrl();
        return videoURLString != null && videoURLString.contains("vimeo");
    }

    /**
     * Plain substring matches on the whole string, so the domain may appear anywhere in it.
     */
    private static boolean isYouTubeStream(NewsFeedItem newsFeedItem)
    {
        String videoURLString = newsFeedItem.getContent().getUrl();
        return (videoURLString != null && videoURLString.contains("youtube")) || (videoURLString != null && videoURLString.contains("youtu.be"));
    }
}
