package com.obvomex.ObvoMex.utils.indexrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.listeners.AlphaIndexSelection;

/**
 * A RecyclerView with an alphabet bar down its right edge, built from the sections of its
 * adapter (a SectionIndexer). Touching a letter hands it to the AlphaIndexSelection listener when
 * one is set (lists that load each letter from the server), or else scrolls to the letter's first
 * row.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indexBarWidth;
    private Object[] sections = new Object[0];
    private int currentSection = -1;
    private AlphaIndexSelection alphaIndexSelection;
    /**
     * True while a touch that began on the index bar goes on.
     */
    private boolean indexing;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indexBarWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        indexPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        indexPaint.setTextAlign(Paint.Align.CENTER);
        indexPaint.setColor(Color.GRAY);
    }

    public void setAlphaIndexSelection(AlphaIndexSelection alphaIndexSelection) {
        this.alphaIndexSelection = alphaIndexSelection;
    }

    public void setIndexTextColor(int color) {
        indexPaint.setColor(color);
        invalidate();
    }

    /**
     * Re-reads the letters from the adapter; call after its sections change.
     */
    public void updateSections() {
        sections = getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : new Object[0];
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (sections == null || sections.length == 0) {
            return;
        }
        float sectionHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / sections.length;
        float x = getWidth() - indexBarWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            indexPaint.setFakeBoldText(i == currentSection);
            float y = getPaddingTop() + sectionHeight * i + (sectionHeight - indexPaint.ascent() - indexPaint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), x, y, indexPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isOnIndexBar(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            indexing = isOnIndexBar(event);
        }
        if (!indexing) {
            return super.onTouchEvent(event);
        }
        float sectionHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / sections.length;
        int section = (int) ((event.getY() - getPaddingTop()) / sectionHeight);
        section = Math.max(0, Math.min(sections.length - 1, section));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (section != currentSection) {
                    currentSection = section;
                    invalidate();
                    // With a listener the letter is picked when the finger lifts, so each
                    // letter passed over does not start a load.
                    if (alphaIndexSelection == null && getAdapter() instanceof SectionIndexer) {
                        scrollToPosition(((SectionIndexer) getAdapter()).getPositionForSection(section));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                indexing = false;
                if (alphaIndexSelection != null) {
                    alphaIndexSelection.onAlphaIndexSelected(String.valueOf(sections[section]));
                } else {
                    currentSection = -1;
                    invalidate();
                }
                return true;
            default:
                indexing = false;
                if (alphaIndexSelection == null) {
                    currentSection = -1;
                    invalidate();
                }
                return true;
        }
    }

    private boolean isOnIndexBar(MotionEvent event) {
        return sections != null && sections.length > 0 && event.getX() >= getWidth() - indexBarWidth;
    }
}
