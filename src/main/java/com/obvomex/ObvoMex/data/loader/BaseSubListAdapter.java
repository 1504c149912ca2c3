package com.obvomex.ObvoMex.data.loader;

import android.content.Context;

import java.util.List;

/**
 * BaseListAdapter for the lists whose rows carry clickable sub-items (avatars, buttons); the
 * subclasses route those clicks through redirectToSubItemClick.
 */
public abstract class BaseSubListAdapter<T> extends BaseListAdapter<T> {

    public BaseSubListAdapter(Context context) {
        super(context);
    }

    public BaseSubListAdapter(Context context, boolean isFixedCount, int fixedCount) {
        super(context, isFixedCount, fixedCount);
    }

    public BaseSubListAdapter(Context context, List<T> objects) {
        super(context, objects);
    }
}
