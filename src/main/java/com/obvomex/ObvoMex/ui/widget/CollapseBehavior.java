/*
 * Keeps a view in a CoordinatorLayout moving with a sibling bottom sheet. The layout treats any
 * child whose behavior is a BottomSheetBehavior as a dependency. Each time that sheet moves, the
 * view is shifted upward by half the gap between the sheet's top and the parent's bottom. While
 * the sheet's top is above the peek threshold, no new shift is applied and the last one stays.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class CollapseBehavior <V extends ViewGroup> extends CoordinatorLayout.Behavior<V> {

    public CollapseBehavior() {
        super();
    }

    public CollapseBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return isBottomSheet(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        if (isBottomSheet(dependency)) {
            // The cast is unchecked, because isBottomSheet only guarantees that the behavior is
            // some BottomSheetBehavior.
            BottomSheetBehavior<View> bottomSheetBehavior = (BottomSheetBehavior<View>) ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
            int bottomSheetPeekHeight = bottomSheetBehavior.getPeekHeight();
            if (bottomSheetPeekHeight < 0) {
                // A negative peek height falls back to 9/16 of the parent height, so a 1600 px
                // parent gives 900.
                bottomSheetPeekHeight = (int) (parent.getHeight() * 1.0 / 16.0 * 9.0);
            }
            if (dependency.getTop() >= bottomSheetPeekHeight) {
                // A top of 1000 in a 1600 px parent gives (1000 - 1600) / 2 = -300, which moves
                // the child up 300 px; when the top equals the parent height the shift is 0.
                int translateY = (dependency.getTop() - parent.getHeight()) / 2;
                ViewCompat.setTranslationY(child, translateY);
                return true;
            }
        }
        return false;
    }

    private static boolean isBottomSheet(@NonNull View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            return ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehavior;
        }
        return false;
    }

}
