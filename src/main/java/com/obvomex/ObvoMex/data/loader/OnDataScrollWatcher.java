package com.obvomex.ObvoMex.data.loader;

/**
 * Told by a loader just before its content reloads, so the list can keep its scroll position.
 */
public interface OnDataScrollWatcher {

    void saveScrollState();
}
