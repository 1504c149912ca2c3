/*
 * Generic selection callback that passes the typed item along with its position.
 */
package com.obvomex.ObvoMex.listeners;

public interface OnItemSelectedListener<T> {
    void onItemSelected(T item, int position);
}
