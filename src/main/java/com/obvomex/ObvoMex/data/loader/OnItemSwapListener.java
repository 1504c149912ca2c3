package com.obvomex.ObvoMex.data.loader;

/**
 * Called when an item equal to one already shown arrives, so the shown item can take over the
 * new item's state.
 */
public interface OnItemSwapListener<T> {

    void swap(T oldItem, T newItem);
}
