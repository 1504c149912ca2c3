/*
 * A multi-select list of merchandise categories, with a "select all" row at position 0 that has id
 * 0. selectedItems holds the chosen categories, and allSelected, when true, shows every row
 * checked. Tapping row 0 turns all on or all off. Tapping any other row adds it to or removes it
 * from the selection and then works out allSelected again. Every tap rebinds the whole list.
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
import com.obvomex.ObvoMex.api.model.response.MerchandiseCategories;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseCategoryAdapter extends BaseRecyclerViewAdapter<MerchandiseCategories,
        MerchandiseCategoryAdapter.CategoryViewHolder> {

    /**
     * Never holds the select-all item, since selectAllIds skips id 0 and taps on row 0 go there.
     * getSelectedItems returns this same list, not a copy.
     */
    private final List<MerchandiseCategories> selectedItems = new ArrayList<>();
    /**
     * When true, every row is drawn checked whatever selectedItems holds.
     */
    private boolean allSelected;

    class CategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final LinearLayout llRoot;
        private final ImageView ivCheckImage;
        private final TextView tvName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(R.id.item_root);
            ivCheckImage = (ImageView) itemView.findViewById(R.id.ivCheckImage);
            tvName = (TextView) itemView.findViewById(R.id.tvGenreName);
            llRoot.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == llRoot.getId()) {
                // Position 0 is the select-all row that addAll puts in.
                if (getAdapterPosition() == 0) {

                    selectAllIds();
                    return;
                }
                MerchandiseCategories selectedItem = getItem(getAdapterPosition());
                // Removing a category always clears allSelected; adding one works it out again
                // from the full list.
                if (selectedItems.contains(selectedItem)) {

                    allSelected = false;
                    selectedItems.remove(selectedItem);
                } else {
                    selectedItems.add(selectedItem);
                    allSelected = isAllSelected();

                }
                notifyDataSetChanged();
            }
        }

        private void selectAllIds() {

            // The selection is always emptied first. Turning on then refills it; for example,
            // select-all plus three categories leaves three entries. Turning off leaves it empty.
            selectedItems.clear();
            if (allSelected) {

                allSelected = false;
            } else {
                allSelected = true;
                for (MerchandiseCategories item : getAllItems()) {
                    if (item.getId() == 0) {
                        continue;
                    }
                    selectedItems.add(item);
                }

            }
            notifyDataSetChanged();

        }

        private boolean isAllSelected() {
            for (MerchandiseCategories item : getAllItems()) {
                // Skips the select-all item by equals, so the result is true only when every real
                // category is selected.
                if (item.equals(selectAllCategoryItem) || selectedItems.contains(item)) continue;
                return false;
            }
            return true;

        }


    }

    /**
     * Built again on every addAll call.
     */
    private MerchandiseCategories selectAllCategoryItem;

    public MerchandiseCategoryAdapter(Context context) {
        super(context);
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public List<MerchandiseCategories> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void addAll(List<? extends MerchandiseCategories> items) {
        // After the base add, a select-all item with id 0 is put at index 0 only if no equal item
        // is already present. This relies on MerchandiseCategories.equals, so repeated addAll
        // calls do not stack extra rows.
        super.addAll(items);
        selectAllCategoryItem = new MerchandiseCategories();
        selectAllCategoryItem.setId(0);
        selectAllCategoryItem.setMerchandiseCategoryName(getContext().getString(R.string.txt_select_all));
        if (!getAllItems().contains(selectAllCategoryItem)) {
            add(0, selectAllCategoryItem);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.aap_navigation_item_first_row, parent,
                false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        // The tint is set once per holder here, not on each bind.
        AppUtils.changeImageViewTintColor(context, viewHolder.ivCheckImage);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final MerchandiseCategories item = getItem(position);
        holder.tvName.setText(item.getMerchandiseCategoryName());
        // allSelected overrides the per-item check, so a row whose item was never added to
        // selectedItems still shows checked while it is true.
        if (allSelected || selectedItems.contains(item)) {
            holder.ivCheckImage.setImageResource(R.drawable.check);
        } else {
            holder.ivCheckImage.setImageResource(R.drawable.uncheck);
        }
    }

}
