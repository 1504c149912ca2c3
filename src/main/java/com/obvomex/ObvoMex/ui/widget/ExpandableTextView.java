package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows its first lines (the count given to setMaxLines) and opens to its whole
 * text with toggle().
 */
public class ExpandableTextView extends AppCompatTextView {

    // No initialisers: the super constructor may call setMaxLines before they would run.
    private int collapsedMaxLines;
    private boolean hasCollapsedMaxLines;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMaxLines(int maxLines) {
        collapsedMaxLines = maxLines;
        hasCollapsedMaxLines = true;
        super.setMaxLines(expanded ? Integer.MAX_VALUE : maxLines);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        super.setMaxLines(expanded || !hasCollapsedMaxLines ? Integer.MAX_VALUE : collapsedMaxLines);
    }

    public void toggle() {
        setExpanded(!expanded);
    }
}
