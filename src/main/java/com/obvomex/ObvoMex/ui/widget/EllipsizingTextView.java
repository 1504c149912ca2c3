/*
 * Keeps the full text a caller sets and, at the next draw, swaps the shown text for a shortened
 * copy that fits the view's line limit. The copy is cut at the start, end or middle and gets an
 * ellipsis string. onTextChanged records text set from outside in fullText and marks the view
 * stale, and onDraw runs resetText while stale. resetText measures candidate strings with
 * StaticLayout copies from createWorkingLayout, sets the result under the programmaticChange
 * guard, and tells listeners when the cut state flips. The line limit is read from TextView's
 * private fields, and an attached adapter object can turn the result into styled text.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends BaseTextView {

    /**
     * Static, so every instance shares one value, and each constructor overwrites it from its own
     * context's resource.
     */
    private static String ELLIPSIS;
    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    /**
     * Uncut text last set from outside; resetText always cuts from this, never from the text on
     * screen.
     */
    private String fullText;
    private boolean isEllipsized;
    /**
     * Starts true so the first draw computes the cut; resetText clears it and text set from
     * outside sets it again.
     */
    private boolean isStale = true;
    private boolean isSpannable;
    /**
     * True only while resetText calls setText, so onTextChanged does not replace fullText with the
     * cut copy.
     */
    private boolean programmaticChange;
    /**
     * Mirror the values passed to setLineSpacing so the measuring layouts wrap with the view's
     * spacing; 0 and 1 are TextView's default spacing.
     */
    private float lineAdditionalVerticalPadding = 0.0F;
    private float lineSpacingMultiplier = 1.0F;
    private NewsFeedAdapter spannableBuilder;
    private NewsFeedAdapterFeed spannableBuilderFeed;

    public EllipsizingTextView(Context context) {
        super(context);
        ELLIPSIS = context.getString(R.string.ellipsis);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ELLIPSIS = context.getString(R.string.ellipsis);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ELLIPSIS = context.getString(R.string.ellipsis);
    }

    /**
     * Lays text out at the view's inner width, which is its width minus left and right padding,
     * using the stored spacing, and gives line counts and line boundaries for each candidate
     * string.
     */
    private Layout createWorkingLayout(String text) {
        return new StaticLayout(text, this.getPaint(),
                this.getWidth() - this.getPaddingLeft() - this.getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineAdditionalVerticalPadding, false);
    }

    /**
     * Shows the whole text when there is no line limit or the text already fits, and otherwise a
     * cut version for the current truncation mode. It then sets the result if it differs from the
     * shown text and updates isEllipsized.
     */
    private void resetText() {
        int maxLines = this.getMaxLines();
        String workingText = this.fullText;
        boolean ellipsized = false;
        // getMaxLines returns -1 when no line limit is set or the limit cannot be read.
        if (maxLines == -1) {
            workingText = this.fullText;
        } else {
            Layout layout = this.createWorkingLayout(this.fullText);
            int lineCount = layout.getLineCount();
            if (lineCount > maxLines) {
                String text;
                StringBuilder builder;
                if (this.getEllipsize() == TextUtils.TruncateAt.START) {
                    workingText = this.fullText.substring(layout.getLineStart(lineCount - maxLines - 1)).trim();

                    // Drop leading words (or characters) until the text fits
                    String trimmed;
                    for (text = workingText; this.createWorkingLayout(ELLIPSIS + text).getLineCount() > maxLines;
                         text = trimmed) {
                        // 32 is the space character, so each pass drops the text up to and
                        // including the first space, or one character when there is no space.
                        int spaceIndex = text.indexOf(32);
                        if (spaceIndex == -1) {
                            trimmed = text.substring(1);
                        } else {
                            trimmed = text.substring(spaceIndex + 1);
                        }
                    }

                    builder = new StringBuilder();
                    builder.append(ELLIPSIS);
                    builder.append(text);
                    workingText = builder.toString();
                } else if (this.getEllipsize() == TextUtils.TruncateAt.END) {
                    // Cuts at the end of the last allowed line, then drops one character at a time
                    // until text plus the ellipsis fits in maxLines.
                    for (text = this.fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                         this.createWorkingLayout(text + ELLIPSIS).getLineCount() > maxLines;
                         text = text.substring(0, text.length() - 1)) {
                    }

                    builder = new StringBuilder();
                    builder.append(text);
                    builder.append(ELLIPSIS);
                    workingText = builder.toString();
                } else if (this.getEllipsize() == TextUtils.TruncateAt.MIDDLE) {
                    // headEnd is the end of line maxLines / 2, and tailStart mirrors it from the
                    // end of the text. With 200 characters and headEnd 60, tailStart is 141, so
                    // the tail starts as the last 59 characters.
                    int headEnd = layout.getLineEnd(maxLines / 2);
                    int tailStart = layout.getLineEnd(lineCount - 1) - headEnd + 1;
                    String head = this.fullText.substring(0, headEnd).trim();
                    String tail = this.fullText.substring(tailStart).trim();
                    // Starting false makes the first pass trim the tail, so the tail loses a word
                    // before the head does.
                    boolean trimHead = false;

                    // Alternately shorten the tail from its start and the head from its end
                    while (this.createWorkingLayout(head + ELLIPSIS + tail).getLineCount() > maxLines) {
                        if (trimHead) {
                            int spaceIndex = head.lastIndexOf(32);
                            if (spaceIndex == -1) {
                                head = head.substring(0, head.length() - 1);
                            } else {
                                head = head.substring(0, spaceIndex);
                            }

                            trimHead = false;
                        } else {
                            int spaceIndex = tail.indexOf(32);
                            if (spaceIndex == -1) {
                                tail = tail.substring(1);
                            } else {
                                tail = tail.substring(spaceIndex + 1);
                            }

                            trimHead = true;
                        }
                    }

                    builder = new StringBuilder();
                    builder.append(head);
                    builder.append(ELLIPSIS);
                    builder.append(tail);
                    workingText = builder.toString();
                }

                // Set whenever the text overflows, including a truncation mode not handled above,
                // where workingText is still the full text.
                ellipsized = true;
            }
        }

        if (!workingText.equals(this.getText())) {
            // Raised before any setText so onTextChanged keeps fullText; the finally block lowers
            // it even if building or setting the text throws.
            this.programmaticChange = true;

            try {
                // Cut text is set plainly when no builder is attached (uncut text keeps its spans).
                // If both are attached, the feed builder's result is set last.
                if (ellipsized && this.spannableBuilder == null && this.spannableBuilderFeed == null) {
                    this.setText(workingText);
                }

                if (this.spannableBuilder != null) {
                    if (this.isSpannable && this.spannableBuilder != null) {
                        // The adapter object turns the cut text into styled text; with isSpannable
                        // off, the plain string is set instead.
                        this.setText(this.spannableBuilder.getSpannableString(workingText));
                    } else {
                        this.setText(workingText);
                    }
                }

                if (this.spannableBuilderFeed != null) {
                    if (this.isSpannable && this.spannableBuilderFeed != null) {
                        this.setText(this.spannableBuilderFeed.getSpannableString(workingText));
                    } else {
                        this.setText(workingText);
                    }
                }
            } finally {
                this.programmaticChange = false;
            }
        }

        // Listeners run only when the cut state flips, so redrawing text that is already cut
        // notifies no one.
        this.isStale = false;
        if (ellipsized != this.isEllipsized) {
            this.isEllipsized = ellipsized;

            for (EllipsizeListener listener : this.ellipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }

    }

    /**
     * Null is rejected at once. The same listener may be added more than once and is then called
     * once per entry.
     */
    public void addEllipsizeListener(EllipsizingTextView.EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        } else {
            this.ellipsizeListeners.add(listener);
        }
    }

    public boolean isEllipsized() {
        return this.isEllipsized;
    }

    /**
     * Returns the line limit only when TextView's private max mode equals its LINES constant, and
     * -1 otherwise, so a limit set in pixels also gives -1.
     */
    @Override
    public int getMaxLines() {
        int maxLines = -1;

        // The max-lines state is private in TextView, so it is read via reflection
        try {
            Field field = TextView.class.getDeclaredField("mMaxMode");
            field.setAccessible(true);
            int maxMode = field.getInt(this);
            field = TextView.class.getDeclaredField("mMaximum");
            field.setAccessible(true);
            int maximum = field.getInt(this);
            field = TextView.class.getDeclaredField("LINES");
            field.setAccessible(true);
            if (maxMode == field.getInt(this)) {
                maxLines = maximum;
            }

            return maxLines;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Reached only after a reflection failure, which resetText treats as no line limit.
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cut is worked out here because createWorkingLayout depends on getWidth(), which has
        // its value once layout has run.
        if (this.isStale) {
            this.resetText();
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text set by resetText is skipped, so fullText holds the last text set from outside.
        if (!this.programmaticChange) {
            this.fullText = text.toString();
            this.isStale = true;
        }

    }

    public void removeEllipsizeListener(EllipsizingTextView.EllipsizeListener listener) {
        this.ellipsizeListeners.remove(listener);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    /**
     * Both overloads write the shared isSpannable flag but each sets only its own adapter field,
     * so both adapters can be attached at once.
     */
    public void setSpannable(boolean isSpannable, NewsFeedAdapter spannableBuilder) {
        this.isSpannable = isSpannable;
        this.spannableBuilder = spannableBuilder;
    }

    public void setSpannable(boolean isSpannable, NewsFeedAdapterFeed spannableBuilderFeed) {
        this.isSpannable = isSpannable;
        this.spannableBuilderFeed = spannableBuilderFeed;
    }

    /**
     * resetText calls this with the new cut state each time that state changes.
     */
    public interface EllipsizeListener {

        void ellipsizeStateChanged(boolean ellipsized);
    }
}
