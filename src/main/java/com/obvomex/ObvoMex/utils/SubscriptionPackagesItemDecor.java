/*
 * RecyclerView decoration that gives every item a right offset equal to the constructor's value,
 * spacing items horizontally; the other sides stay at zero.
 */
package com.obvomex.ObvoMex.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SubscriptionPackagesItemDecor extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public SubscriptionPackagesItemDecor(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //noinspection SuspiciousNameCombination
        outRect.right = verticalSpaceHeight;
    }
}
