package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width footer rows under its items (the "loading more" row): each footer
 * takes one row, the cells after the last item up to the row's end stay empty.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> footers = new ArrayList<>();
    private ListAdapter originalAdapter;
    private FooterAdapter footerAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFooterView(View footer) {
        if (footers.contains(footer)) return;
        footers.add(footer);
        if (footerAdapter != null) footerAdapter.notifyDataSetChanged();
    }

    public boolean removeFooterView(View footer) {
        boolean removed = footers.remove(footer);
        if (removed && footerAdapter != null) footerAdapter.notifyDataSetChanged();
        return removed;
    }

    public int getFooterViewCount() {
        return footers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (footerAdapter != null) originalAdapter.unregisterDataSetObserver(footerAdapter.observer);
        originalAdapter = adapter;
        footerAdapter = adapter == null ? null : new FooterAdapter();
        super.setAdapter(footerAdapter);
    }

    private int columns() {
        return Math.max(1, getNumColumns() > 0 ? getNumColumns() : 1);
    }

    /** The items, the row's empty cells, then one row per footer (the footer in its first cell). */
    private class FooterAdapter extends BaseAdapter {

        private DataSetObserver observer;

        FooterAdapter() {
            originalAdapter.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int itemCellCount() {
            int items = originalAdapter.getCount();
            int columns = columns();
            return footers.isEmpty() ? items : (items + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            return itemCellCount() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return position < originalAdapter.getCount() ? originalAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < originalAdapter.getCount() ? originalAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < originalAdapter.getCount() && originalAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return originalAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < originalAdapter.getCount() ? originalAdapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < originalAdapter.getCount()) {
                return originalAdapter.getView(position, convertView, parent);
            }
            int afterItems = position - itemCellCount();
            if (afterItems < 0 || afterItems % columns() != 0) {
                View empty = new View(parent.getContext());
                empty.setVisibility(INVISIBLE);
                return empty;
            }
            View footer = footers.get(afterItems / columns());
            FullWidthCell cell = new FullWidthCell(parent.getContext());
            if (footer.getParent() instanceof ViewGroup) ((ViewGroup) footer.getParent()).removeView(footer);
            cell.addView(footer);
            return cell;
        }
    }

    /** A cell as wide as the whole grid. */
    private class FullWidthCell extends FrameLayout {
        FullWidthCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
