package com.obvomex.ObvoMex.ui;

import android.content.Context;

/**
 * A thin line between the rows of a list, drawn by the RecyclerView library's decoration.
 * The orientation is that of the list's LinearLayoutManager (1 = vertical).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
