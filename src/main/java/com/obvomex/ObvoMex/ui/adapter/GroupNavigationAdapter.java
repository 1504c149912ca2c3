/*
 * Shows a checkable list of groups for filtering and keeps a running count of selected rows next
 * to each item's local selection flag. The caller hands in the list with addAll, the RecyclerView
 * binds a title and a check icon for each row, and a row click toggles that item, updates
 * totalSelectedItems and redraws every row. When doAddAll is on, row 0 acts as a select-all row.
 * Checking it selects every item, and it turns itself on or off as the other rows bring the count
 * up to or away from the item count.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.List;

public class GroupNavigationAdapter extends RecyclerView.Adapter<GroupNavigationAdapter.ViewHolder> {

    private final SharedPref prefs;

    private List<GroupItem> items;
    private Context context;

    private boolean isForumGroup;
    private int totalSelectedItems;
    private boolean doAddAll;

    /**
     * This field is static, so every instance shares it. Each constructor and setDoAddAll
     * overwrite it with 1 when the select-all row is on, and with 0 otherwise. A reset, or
     * unchecking the select-all row, falls back to this count.
     */
    public static int DEFAULT_TOTAL_COUNT;

    public List<GroupItem> getItems() {
        return items;
    }

    public GroupNavigationAdapter(Context mContext,
                                  SharedPref sharedPref,
                                  boolean isForumGroup,
                                  int totalSelectedItems,
                                  boolean doAddAll) {
        this.context = mContext;
        this.prefs = sharedPref;

        this.isForumGroup = isForumGroup;
        this.totalSelectedItems = totalSelectedItems;
        this.doAddAll = doAddAll;

        DEFAULT_TOTAL_COUNT = this.doAddAll ? 1 : 0;
    }

    /**
     * Keeps the given list by reference and does not notify the RecyclerView, so the caller must
     * call notifyDataSetChanged. A later clear() empties this same list.
     */
    public void addAll(List<GroupItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.aap_navigation_item_first_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        AppUtils.changeImageViewTintColor(context, viewHolder.ivCheckImage);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Guards binding before addAll has supplied a list; getItemCount already reports 0 in that
        // case.
        if (items == null)
            return;

        final GroupItem item = items.get(position);

        setCheck(holder, position);

        holder.tvGenreName.setText(item.getTitle());

        setOnClickListener(holder, item, position);

    }

    private void setCheck(ViewHolder holder, int position) {
        if (items.get(position).isLocallySelected()) {
            holder.ivCheckImage.setImageResource(R.drawable.check);
        } else {
            holder.ivCheckImage.setImageResource(R.drawable.uncheck);
        }
    }

    @Override
    public int getItemCount() {
        return (this.items != null) ? this.items.size() : 0;
    }

    /**
     * Requires items to be set, since it iterates without a null check. It unchecks every row and
     * restores the baseline count, but it does not refresh the views itself.
     */
    public void resetGroupFilter() {
        this.totalSelectedItems = DEFAULT_TOTAL_COUNT;
        for (int i = 0; i < this.items.size(); ++i) {
            this.items.get(i).setLocallySelected(false);
        }
    }

    public void clear() {
        if (items != null)
            this.items.clear();
    }

    public void setDoAddAll(boolean doAddAll) {
        this.doAddAll = doAddAll;
        DEFAULT_TOTAL_COUNT = this.doAddAll ? 1 : 0;
    }


    private void setOnClickListener(final ViewHolder holder, final GroupItem item, final int position) {

        holder.item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setLocallySelected(!item.isLocallySelected());

                setCheck(holder, position);

                // Example with doAddAll and 5 items: checking row 0 sets the count to 5 and checks
                // all rows, and unchecking it drops the count to 1 and clears them all.
                if (position == 0 && doAddAll) {
                    boolean checked = item.isLocallySelected();

                    totalSelectedItems = checked ? getItemCount() : DEFAULT_TOTAL_COUNT;

                    for (int i = 0; i < items.size(); ++i) {
                        items.get(i).setLocallySelected(checked);
                        setCheck(holder, i);
                    }
                } else {
                    // Continuing that example, starting from 1 and checking rows 1 to 4 brings the
                    // count to 5. That equals getItemCount, so row 0 is checked again. Unchecking
                    // any one row then gives 4 and unchecks row 0.
                    totalSelectedItems = item.isLocallySelected() ? totalSelectedItems + 1 :  totalSelectedItems - 1;
                    if (doAddAll && items.size() > 0)
                       items.get(0).setLocallySelected( totalSelectedItems == getItemCount()  );
                }

                // A full rebind is needed because the toggle may have changed row 0 or every row,
                // not just the clicked one.
                notifyDataSetChanged();
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvGenreName;
        ImageView ivCheckImage;
        View item_root;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGenreName = (TextView)itemView.findViewById(R.id.tvGenreName);
            ivCheckImage = (ImageView)itemView.findViewById(R.id.ivCheckImage);
            item_root = itemView.findViewById(R.id.item_root);
        }

    }



    private OnGroupFilterSubItemClickListener mOnSubItemClickListener;
    public interface OnGroupFilterSubItemClickListener {
        public void onClick(View view, GroupItem data, int position);
    }

    public void setOnSubItemClickListener(OnGroupFilterSubItemClickListener mOnSubItemClickListener) {
        this.mOnSubItemClickListener = mOnSubItemClickListener;
    }

    /**
     * Forwards to the listener set by setOnSubItemClickListener and does nothing if none is set.
     */
    private final void redirectToSubItemClick(View view, GroupItem result, int position ) {
        if(this.mOnSubItemClickListener != null) {
            this.mOnSubItemClickListener.onClick(view, result, position);
        }
    }

    public int getTotalSelectedItems() {
        return totalSelectedItems;
    }

    public void setTotalSelectedItems(int totalSelectedItems) {
        this.totalSelectedItems = totalSelectedItems;
    }
}
