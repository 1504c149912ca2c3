/*
 * Extends the list adapter so that an optional single header view comes before the data rows and
 * an optional single footer view comes after them. When a header is present, RecyclerView
 * positions are one ahead of data positions: itemPositionInData and itemPositionInRV convert
 * between the two, and isHeader and isFooter pick out the two ends. Header and footer get reserved
 * view types at the top of the int range, and onCreateViewHolder returns their stored holders for
 * those types. All other types and positions go to the subclass's abstract create and bind
 * methods, using data positions. Setting or removing a header or footer refreshes the whole list.
 */
package com.obvomex.ObvoMex.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HFBaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerViewAdapter<T, RecyclerView.ViewHolder> {
    /**
     * These top two int values are reserved. getItemViewType rejects any data type above
     * ITEM_MAX_TYPE so that it cannot collide with them.
     */
    private static final int TYPE_HEADER = Integer.MAX_VALUE;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;
    private static final int ITEM_MAX_TYPE = Integer.MAX_VALUE - 2;

    private RecyclerView.ViewHolder headerViewHolder;
    private RecyclerView.ViewHolder footerViewHolder;

    public HFBaseRecyclerViewAdapter(Context context) {
        super(context);
    }

    public void setHeaderView(View headerView) {
        // Passing the view that is already shown does nothing. Only a different view replaces the
        // holder and triggers a refresh.
        if (headerViewHolder == null || headerView != headerViewHolder.itemView) {
            // The old header's holder must not come back from the pool in place of the new one
            if (headerViewHolder != null) headerViewHolder.setIsRecyclable(false);
            headerViewHolder = new HFViewHolder(headerView);
            notifyDataSetChanged();
        }
    }

    public void setFooterView(View footerView) {
        if (footerViewHolder == null || footerView != footerViewHolder.itemView) {
            footerViewHolder = new HFViewHolder(footerView);
            notifyDataSetChanged();
        }
    }

    public void removeHeader() {
        if (headerViewHolder != null) {
            headerViewHolder = null;
            notifyDataSetChanged();
        }
    }

    public void removeFooter() {
        if (footerViewHolder != null) {
            footerViewHolder = null;
            notifyDataSetChanged();
        }
    }

    public boolean isHeader(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooter(int position) {
        int headerCount = hasHeader() ? 1 : 0;
        // The footer follows the last data row. For example, with a header and 4 data items, the
        // footer is at position 5.
        return hasFooter() && position == (headerCount + getDataItemCount());
    }

    /**
     * Subtracts the header slot. For example, with a header, RecyclerView position 3 is data index
     * 2.
     */
    private int itemPositionInData(int positionInRV) {
        int headerCount = hasHeader() ? 1 : 0;
        return positionInRV - headerCount;
    }

    private int itemPositionInRV(int positionInData) {
        int headerCount = hasHeader() ? 1 : 0;
        return positionInData + headerCount;
    }

    /**
     * The notifyMy methods take data positions and shift them by the header. Passing a data index
     * straight to notifyItemInserted would be off by one while a header is shown.
     */
    public void notifyMyItemInserted(int positionInData) {
        notifyItemInserted(itemPositionInRV(positionInData));
    }

    public void notifyMyItemRemoved(int positionInData) {
        notifyItemRemoved(itemPositionInRV(positionInData));
    }

    public void notifyMyItemChanged(int positionInData) {
        notifyItemChanged(itemPositionInRV(positionInData));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Returns the single stored holder instead of inflating, so there is only ever one
            // header view instance.
            return headerViewHolder;
        }
        if (viewType == TYPE_FOOTER) {
            return footerViewHolder;
        }
        return onCreateDataItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            updateHeaderItem(headerViewHolder.itemView);
            return;
        }
        if (isFooter(position)) {
            updateFooterItem(footerViewHolder.itemView);
            return;
        }
        int positionInData = itemPositionInData(position);
        // The cast is unchecked. It relies on data view types only ever being created by
        // onCreateDataItemViewHolder.
        onBindDataItemViewHolder((VH) holder, positionInData);
    }

    @Override
    public int getItemCount() {
        // Data rows plus one for each of the header and footer that is present. For example, 4
        // items with both gives 6.
        int count = getDataItemCount();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        int type = getDataItemType(itemPositionInData(position));
        if (type > ITEM_MAX_TYPE) {
            throw new IllegalStateException("getDataItemType() must be less than " + ITEM_MAX_TYPE + ".");
        }
        return type;
    }

    public int getDataItemCount() {
        // The data count is the base adapter's list size, which does not include the header or
        // footer.
        return super.getItemCount();
    }

    public boolean hasHeader() {
        return headerViewHolder != null;
    }

    public boolean hasFooter() {
        return footerViewHolder != null;
    }

    /**
     * Empty by default. It is called on every bind of the header position, so subclasses override
     * it to refresh the header's contents.
     */
    public void updateHeaderItem(View headerItemView) {
    }

    public void updateFooterItem(View footerItemView) {
    }

    /**
     * By default every data row shares view type 0. Overrides must stay at or below ITEM_MAX_TYPE.
     */
    public int getDataItemType(int position) {
        return 0;
    }

    public abstract VH onCreateDataItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataItemViewHolder(VH holder, int position);

    class HFViewHolder extends RecyclerView.ViewHolder {

        HFViewHolder(View itemView) {
            super(itemView);
        }
    }
}
