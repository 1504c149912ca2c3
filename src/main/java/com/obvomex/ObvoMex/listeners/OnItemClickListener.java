/*
 * Generic click callback that passes the clicked View and its typed item.
 */
package com.obvomex.ObvoMex.listeners;

import android.view.View;

public interface OnItemClickListener<T> {
    void onClick(View v, T item);
}
