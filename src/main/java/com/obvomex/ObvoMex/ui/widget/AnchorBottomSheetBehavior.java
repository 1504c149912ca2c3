package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The material bottom sheet behaviour with a fixed sheet height, a switch for user dragging, and a
 * callback that is told both the old and the new state.
 */
public class AnchorBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private int bottomSheetHeight;

    public AnchorBottomSheetBehavior() {
        super();
    }

    public AnchorBottomSheetBehavior(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behaviour of a sheet, which must be a child of a CoordinatorLayout declared with this
     * behaviour.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> AnchorBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof AnchorBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with AnchorBottomSheetBehavior");
        }
        return (AnchorBottomSheetBehavior<V>) behavior;
    }

    public void setAllowUserDragging(boolean allowUserDragging) {
        setDraggable(allowUserDragging);
    }

    /**
     * Gives the sheet this height in pixels; 0 keeps the height of its layout.
     */
    public void setBottomSheetHeight(int bottomSheetHeight) {
        this.bottomSheetHeight = bottomSheetHeight;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull V child,
                                  int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        if (bottomSheetHeight <= 0) {
            return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed,
                    parentHeightMeasureSpec, heightUsed);
        }
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                View.MeasureSpec.makeMeasureSpec(bottomSheetHeight, View.MeasureSpec.EXACTLY), heightUsed);
        return true;
    }

    public void addBottomSheetCallback(@NonNull final BottomSheetCallback callback) {
        super.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            private int oldState = getState();

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                int previous = oldState;
                oldState = newState;
                callback.onStateChanged(bottomSheet, previous, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        });
    }

    /**
     * Told of each state change with the state it left, and of each slide.
     */
    public abstract static class BottomSheetCallback {

        public abstract void onStateChanged(@NonNull View bottomSheet, int oldState, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }
}
