package com.obvomex.ObvoMex.utils.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same gap, in pixels, on the left, right and bottom of every item of a grid, so the
 * cells stand apart side by side and row by row.
 */
public class SpacesItemDecorationLeftRight extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecorationLeftRight(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
    }
}
