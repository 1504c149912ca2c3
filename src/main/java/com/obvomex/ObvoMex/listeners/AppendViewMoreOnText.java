/*
 * Single-method callback that is handed a string item when view-more is added.
 */
package com.obvomex.ObvoMex.listeners;

public interface AppendViewMoreOnText {
    void onViewMoreAdded(String item);
}
