package com.obvomex.ObvoMex.data.loader;

import android.widget.ListAdapter;

import java.util.List;

/**
 * A list or grid adapter that the list fragments refill with loaded items.
 */
public interface RefreshableListAdapter<T> extends ListAdapter {

    /**
     * Replaces the shown items with these.
     */
    void addItems(List<T> items);

    /**
     * Adds the items that are not shown yet.
     */
    void addOrUpdateItems(List<T> items);
}
