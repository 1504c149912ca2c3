/*
 * Base for the asynchronous resolvers: holds the application context, the feed item and the
 * caller's callback. Subclasses call super.execute first so the callback is stored, then report
 * through onSuccess or onFailure, each of which delivers at most once.
 */
package com.obvomex.ObvoMex.vizbee.videoURLResolver;

import android.content.Context;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

public abstract class VideoURLResolver
{
    protected Context mContext;
    protected NewsFeedItem mNewsFeedItem;
    protected VideoURLRequestCallback mVideoURLRequestCallback;


    /**
     * Keeps only the application context, so the resolver does not hold an Activity passed in;
     * context must be non-null.
     */
    VideoURLResolver(Context context, NewsFeedItem newsFeedItem)
    {
        mContext = context.getApplicationContext();
        mNewsFeedItem = newsFeedItem;
    }

    public void execute(VideoURLRequestCallback videoURLRequestCallback)
    {
        mVideoURLRequestCallback = videoURLRequestCallback;
    }

    /**
     * With the callback cleared, any later onSuccess or onFailure does nothing; requests already
     * started still run but their results are dropped.
     */
    public void cancel()
    {
        mContext = null;
        mNewsFeedItem = null;
        mVideoURLRequestCallback = null;
    }


    /**
     * Clearing after delivery means a second outcome from the same execute is ignored.
     */
    protected void onSuccess(String url)
    {
        if (mVideoURLRequestCallback != null)
        {
            mVideoURLRequestCallback.onSuccess(url);
            mVideoURLRequestCallback = null;
        }
    }

    protected void onFailure(String error)
    {
        if (mVideoURLRequestCallback != null)
        {
            mVideoURLRequestCallback.onFailure(error);
            mVideoURLRequestCallback = null;
        }
    }

    public interface VideoURLRequestCallback
    {
        void onSuccess(String url);

        void onFailure(String error);
    }
}
