/*
 * Loads a list in the background and caches the last result, so a restarted loader redelivers it
 * at once. onStartLoading creates a broadcast observer through createObserver, and content changes
 * save the scroll state before reaching the base loader. A reload is forced when content changed,
 * nothing is cached, or the configuration changed. onReset and clear cancel work and unregister
 * that observer.
 */
package com.obvomex.ObvoMex.data.loader;

import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

public abstract class BaseLoader<T> extends AsyncTaskLoader<List<T>> {
    private List<T> mItems;
    private BroadcastReceiver mObserver;
    private final InterestingConfigChanges mLastConfig = new InterestingConfigChanges();
    private OnDataScrollWatcher mOnDataScrollWatcher;

    public BaseLoader(Context context) {
        super(context);
    }

    public BaseLoader(Context context, OnDataScrollWatcher watcher) {
        super(context);
        mOnDataScrollWatcher = watcher;
    }

    /**
     * Caches items before delivery so onStartLoading can redeliver them; onReleaseResources then
     * runs on every non-null result, and the default does nothing, so the cached list stays
     * usable.
     */
    @Override
    public void deliverResult(List<T> items) {
        if (isReset() && items != null) {
            onReleaseResources(items);
        }
        mItems = items;
        if (isStarted()) {
            super.deliverResult(items);
        }

        if (items != null) {
            onReleaseResources(items);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mItems != null) {
            deliverResult(mItems);
        }

        if (mObserver == null) {
            mObserver = createObserver();
        }

        boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());

        // takeContentChanged also clears the pending-change flag, so one change notice causes one
        // reload.
        if (takeContentChanged() || mItems == null || configChange) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(List<T> items) {
        super.onCanceled(items);
        onReleaseResources(items);
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        if (mItems != null) {
            onReleaseResources(mItems);
            mItems = null;
        }

        if (mObserver != null) {
            // Unregisters the receiver created in onStartLoading; clear does the same.
            getContext().unregisterReceiver(mObserver);
            mObserver = null;
        }
    }

    protected void onReleaseResources(List<T> items) {
        // for a simple List, there is nothing to do.
    }

    abstract protected BroadcastReceiver createObserver();

    @Override
    public void onContentChanged() {
        if (mOnDataScrollWatcher != null) {
            mOnDataScrollWatcher.saveScrollState();
        }
        super.onContentChanged();
    }

    /**
     * Empties the cached list in place and drops the scroll watcher, so later content changes no
     * longer save scroll state.
     */
    public void clear() {
        cancelLoadInBackground();
        if (null != mItems) {
            mItems.clear();
        }

        if (mObserver != null) {
            getContext().unregisterReceiver(mObserver);
            mObserver = null;
        }
        mOnDataScrollWatcher = null;
    }
}
