package com.obvomex.ObvoMex.utils.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Like SpacesItemDecorationLeftRight, but the first item (the list header) keeps no gap, so it
 * runs edge to edge above the spaced cells.
 */
public class SpacesItemDecorationLeftRightExceptFirst extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecorationLeftRightExceptFirst(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
    }
}
