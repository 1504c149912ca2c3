/*
 * Registers itself on the loader's context for the given actions as soon as it is constructed. On
 * each matching broadcast that isChanged accepts, it tells the loader its content changed; with no
 * actions, the filter matches nothing.
 */
package com.obvomex.ObvoMex.data.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.loader.content.AsyncTaskLoader;

public class BaseObserver<T> extends BroadcastReceiver {

    private AsyncTaskLoader<T> mLoader;

    public BaseObserver(AsyncTaskLoader<T> loader, String... actions) {
        mLoader = loader;

        IntentFilter iff = new IntentFilter();
        for (String action : actions) {
            iff.addAction(action);
        }
        mLoader.getContext().registerReceiver(this, iff);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isChanged(intent)) {
            mLoader.onContentChanged();
        }
    }

    /**
     * Accepts every intent; subclasses override it to ignore some.
     */
    protected boolean isChanged(Intent intent) {
        return true;
    }
}
