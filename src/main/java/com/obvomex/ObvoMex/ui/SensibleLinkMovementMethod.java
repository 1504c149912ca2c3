/*
 * Extends link handling so that a finger lift over a clickable span runs its onClick and records
 * that a link was hit, exposed through isLinkClicked and getClickedLink. On the first span click
 * of an instance, an exit-link analytics event is sent if that span is a URLSpan with a non-blank
 * URL. Other touch actions fall through to the default handling.
 */
package com.obvomex.ObvoMex.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.utils.StringUtils;

public class SensibleLinkMovementMethod extends LinkMovementMethod {
    private String mClickedLink;
    private boolean mLinkClicked;

    /**
     * Set on the first span click whatever its type, so at most one analytics event is sent per
     * instance, and none if that first span was not a URL link.
     */
    private boolean isGAEventSent = false;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only a finger lift selects a link; the previous gesture's result is cleared first.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mLinkClicked = false;
            mClickedLink = null;

            // Find which link has been clicked.
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the view-relative touch point into text layout coordinates by removing
            // padding and adding scroll, e.g. y 120 with top padding 20 and scroll 300 gives 400.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // These are the spans covering the character under the touch; if several overlap, only
            // the first is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                mLinkClicked = true;

                ClickableSpan clickedLink = link[0];
                // Notify the link that it's been clicked.
                clickedLink.onClick(widget);
                // The recorded value is the span's toString, not necessarily its URL.
                mClickedLink = clickedLink.toString();

                if (!isGAEventSent) {
                    isGAEventSent = true;

                    if (clickedLink != null && clickedLink instanceof URLSpan) {
                        String linkURL = ((URLSpan) clickedLink).getURL();
                        if (!StringUtils.isBlank(linkURL)) {
                            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendExitLinkEvent(linkURL);
                        }
                    }
                }
            } else {
                mLinkClicked = false;
                mClickedLink = null;
            }

            // Returning true consumes the lift only when it hit a link.
            return mLinkClicked;
        }

        // Other actions get the default handling, yet false is returned regardless of what the
        // parent reports.
        super.onTouchEvent(widget, buffer, event);
        return false;
    }

    public boolean isLinkClicked() {
        return mLinkClicked;
    }

    public String getClickedLink() {
        return mClickedLink;
    }
}
