package com.obvomex.ObvoMex.ui.adapter;

import android.view.View;

/**
 * Told when a view inside a list item (not the item itself) is clicked, with the item and its position.
 */
public interface OnSubItemClickListener<T> {

    void onClick(View view, T item, int position);
}
