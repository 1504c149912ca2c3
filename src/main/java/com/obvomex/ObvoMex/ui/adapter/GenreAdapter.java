/*
 * Feeds a RecyclerView genre checklist whose row 0 uses its own layout. Row 0's check mark
 * reflects AppUtils.isAllSelected over all items and the selected ids, and every other row is
 * checked when its id is in the selected set. Taps are only passed to the listener with their
 * position; the adapter does not change the selection itself. addAll and addSetSelectedList
 * replace data without notifying, so the caller has to refresh the list afterwards.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenreItem;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.ViewHolder> {


    private static final int FIRST_ITEM = 0;
    private static final int OTHER_ITEM = 1;
    private List<GenreItem> items;

    /**
     * Holds genre ids as strings. setCheck converts each item's numeric id with +"" before the
     * lookup, so an id of 7 matches the entry "7".
     */
    private Set<String> selectedList = new HashSet<>();

    private Context context;

    private OnItemClickListner listner;

    private void setCheck(ViewHolder holder, int position) {
        if (selectedList.contains(items.get(position).getId()+"") )
            holder.ivCheckImage.setImageResource(R.drawable.check);
        else
            holder.ivCheckImage.setImageResource(R.drawable.uncheck);
    }

    public GenreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference as given. Later changes to that list show up here, but
     * only after the caller refreshes the list.
     */
    public void addAll(List<GenreItem> items) {
        this.items = items;
    }

    @Override
    public GenreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ViewHolder viewHolder;
        // The view type comes from getItemViewType, so only position 0 gets the first-row layout
        // and a ViewHolderFirst. The tint is applied once per created holder.
        if (viewType == FIRST_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.aap_navigation_item_first_row, parent, false);
            viewHolder = new ViewHolderFirst(view);
            AppUtils.changeImageViewTintColor(context , ((ViewHolderFirst) viewHolder).ivCheckImage);

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.aap_navigation_item, parent, false);
            viewHolder = new ViewHolder(view);
            AppUtils.changeImageViewTintColor(context , viewHolder.ivCheckImage);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GenreAdapter.ViewHolder holder, final int position) {
        // With no items set nothing is bound, and getItemCount returns 0 anyway.
        if (items != null) {
            if (holder instanceof ViewHolderFirst) {
                boolean isAll = AppUtils.isAllSelected(items, selectedList);

                if(isAll)
                    holder.ivCheckImage.setImageResource(R.drawable.check);
                else
                    holder.ivCheckImage.setImageResource(R.drawable.uncheck);
                holder.tvGenreName.setText(items.get(position).getName());
                setOnClickListener(holder.item_root, position);
            }
            else {
                setCheck(holder, position);
                holder.tvGenreName.setText(items.get(position).getName());
                setOnClickListener(holder.item_root, position);
            }
        }
    }


    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();

        return 0;
    }


    /**
     * Copies the ids into the adapter's own set, clearing it first so that ids left out of the new
     * set appear unchecked on the next bind.
     */
    public void addSetSelectedList(Set<String> list) {
        selectedList.clear();
        selectedList.addAll(list);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvGenreName;
        ImageView ivCheckImage;
        LinearLayout item_root;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGenreName = (TextView) itemView.findViewById(R.id.tvGenreName);
            ivCheckImage = (ImageView) itemView.findViewById(R.id.ivCheckImage);
            item_root = (LinearLayout) itemView.findViewById(R.id.item_root);
        }
    }

    /**
     * Adds no fields. It serves only as a marker that onBindViewHolder tests with instanceof to
     * pick the all-selected logic.
     */
    public static class ViewHolderFirst extends ViewHolder {

        public ViewHolderFirst(View itemView) {
            super(itemView);

        }

    }

    public interface OnItemClickListner {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListner listener) {
        this.listner = listener;
    }

    /**
     * The listener is read when the tap happens, so it can be set after binding, and a tap while
     * it is null is ignored. The position is the one captured at bind time.
     */
    private void setOnClickListener(View v, final int position) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {

                    listner.onItemClick(v, position);
                }
            }
        });

    }

    public List<GenreItem> getItems() {
        return items;
    }


    @Override
    public int getItemViewType(int position) {
        switch (position) {

            case 0:
                return FIRST_ITEM;
            default:
                return OTHER_ITEM;
        }
    }
}
