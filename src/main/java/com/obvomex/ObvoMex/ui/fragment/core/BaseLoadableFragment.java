/*
 * Base for fragments fed by one loader of any result type: each instance starts its loader when
 * its activity is created, and each UI update calls the subclass's fetchData.
 */
package com.obvomex.ObvoMex.ui.fragment.core;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

public abstract class BaseLoadableFragment<T> extends BaseFragment implements LoaderManager.LoaderCallbacks<T> {


    /**
     * Static counter incremented on every start, so successive initLoader calls across all
     * instances use ids 0, 1, 2 and so on.
     */
    private static int uniqueLoaderIndex = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(uniqueLoaderIndex++, getArguments(), this);
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
        fetchData();
    }


    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
    }


    @Override
    public void onLoaderReset(Loader<T> loader) {
    }

    protected abstract void fetchData();
}
