/*
 * A text view for tags that can be checked: while checked, state_checked is added to its drawable
 * state, so state-list backgrounds or text colors react to it. Every constructor runs the same
 * setup, which centers text vertically and sets padding from the tag dimension resources.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;

public class TagTextView extends TextView implements Checkable {

    /**
     * State merged into the drawable state while checked.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean checked;

    public TagTextView(Context context) {
        super(context);
        init();
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);

        setPadding(dimensionOf(R.dimen.tag_space_horizontal),
                dimensionOf(R.dimen.tag_space_vertical),
                dimensionOf(R.dimen.tag_space_horizontal),
                dimensionOf(R.dimen.tag_space_vertical));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshing only on a real change avoids rebuilding the drawable state for no reason.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so state_checked can be merged without overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    private int dimensionOf(int resId) {
        // The pixel dimension is a float; the cast truncates it.
        return (int) getContext().getResources().getDimension(resId);
    }
}
