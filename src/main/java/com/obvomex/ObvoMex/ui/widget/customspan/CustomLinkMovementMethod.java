/*
 * Handles touches on a text view that holds clickable spans inside a list row. A tap on a span
 * runs that span. A tap elsewhere in the text is reported to the row's item listener, along with
 * the row position given at construction. Key, trackball and generic motion input are all
 * declined, and arbitrary selection is turned off.
 */
package com.obvomex.ObvoMex.ui.widget.customspan;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obvomex.ObvoMex.ui.adapter.AudioPlayerAdapter;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    private AudioPlayerAdapter.OnItemClickListener itemClickListener;
    private int position;
    /**
     * Set by a down outside any link and cleared by the next up outside a link; an up outside
     * links reports an item click only while it is set.
     */
    private boolean isDownConsumed;

    public CustomLinkMovementMethod(AudioPlayerAdapter.OnItemClickListener itemClickListener, int position) {
        this.itemClickListener = itemClickListener;
        this.position = position;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
    }

    /**
     * Only down and up are examined; move and cancel go straight to the base class.
     */
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            boolean isClickable = false;

            // Touch coordinates become text-layout coordinates by removing padding and adding
            // scroll; for example x 120 with 20px of left padding and no scroll becomes 100 before
            // the offset lookup.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Only spans covering the touched offset are searched, so a tap must land on a link to
            // hit it.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // When several spans overlap, the first one returned is used. A down selects the
            // span's text and an up runs its onClick; either way the event is consumed here.
            if (link.length != 0) {
                isClickable = true;
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
            } else {
                if (action == MotionEvent.ACTION_DOWN) {
                    isDownConsumed = true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    if (isDownConsumed && itemClickListener != null) {
                        itemClickListener.onItemClick(widget, position);

                    }
                    isDownConsumed = false;
                }
                // Outside a link, any selection is cleared and the event still goes on to the base
                // class.
                Selection.removeSelection(buffer);
            }

            if (isClickable) {
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    @Override
    public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyOther(TextView widget, Spannable buffer, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTrackballEvent(TextView widget, Spannable buffer, MotionEvent event) {
        return false;
    }

    @Override
    public void onTakeFocus(TextView widget, Spannable text, int direction) {
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {
        return false;
    }

}
