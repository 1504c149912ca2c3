/*
 * Callback for a long press on a row's sub-view, given the item and its position.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.view.View;

public interface OnSubItemLongClickListener<T> {
    boolean onLongClick(View view, T item, int position);
}
