/*
 * Backs a multi-select genre filter list whose row 0 acts as a select-all switch. selectedList
 * maps row positions to genre ids, and row 0 is stored as -1 while everything is selected. The
 * holder's click handling edits this map, and after notifyDataSetChanged, onBindViewHolder redraws
 * each check box from it. getSelectedGenreIds and isGenreSelected report the result. When
 * IS_MULTIPLE_SELECTION is false, a click on any row other than 0 only records
 * selectedSeasonPosition.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenreItem;
import com.obvomex.ObvoMex.ui.fragment.core.BaseFragmentWithDrawerLayout;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterRecyclerViewAdapter extends RecyclerView.Adapter<FilterRecyclerViewAdapter.ItemRowViewHolder> {

    private AppCompatActivity appCompatActivity = null;
    /**
     * Maps row position to genre id. Key 0 holds -1 only after a select-all click, so
     * getSelectedGenreIds can return -1.
     */
    public HashMap<Integer, Integer> selectedList;
    private static int selectedPos;
    public boolean IS_MULTIPLE_SELECTION = true;
    private int IS_FIRST_ITEM = 0;
    ArrayList<Integer> list = new ArrayList<>();

    private List<GenreItem> items;
    private boolean isGenreSelected = false;
    private BaseFragmentWithDrawerLayout baseFragmentWithDrawerLayout;
    private int selectedSeasonPosition = -1;


    public FilterRecyclerViewAdapter(AppCompatActivity context, BaseFragmentWithDrawerLayout fragment, List<GenreItem> modelData) {
        this.appCompatActivity = context;
        this.items = modelData;
        selectedList = new HashMap<Integer, Integer>();
        this.baseFragmentWithDrawerLayout = fragment;
    }

    /**
     * Builds a new list from the map's values on each call and caches it in list; the order
     * follows HashMap iteration, not row order.
     */
    public ArrayList<Integer> getSelectedGenreIds() {
        if (selectedList != null) {
            list = new ArrayList<>(selectedList.values());
        }

        return this.list;
    }

    public class ItemRowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private ImageView checkBox;

        public ItemRowViewHolder(View row) {
            super(row);
            row.setOnClickListener(this);
            title = (TextView) row.findViewById(R.id.title_filter);
            checkBox = (ImageView) row.findViewById(R.id.check_box);

        }

        @Override
        public void onClick(View v) {
            // Example with rows All, A(7), B(9), C(12) and nothing chosen: clicking row 0 stores
            // {0:-1, 1:7, 2:9, 3:12}, and clicking row 0 again while rows 1 to 3 are all present
            // clears the map.
            if (IS_FIRST_ITEM == getLayoutPosition()) {
                if (isAllSelected()) {
                    selectedList.clear();
                    isGenreSelected = false;
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        if (IS_FIRST_ITEM == i) {
                            selectedList.put(i, -1);
                        } else {
                            selectedList.put(i, items.get(i).getId());
                        }
                    }
                    isGenreSelected = true;
                }

            } else {
                if (IS_MULTIPLE_SELECTION) {
                    // Unchecking any row also drops the -1 entry for row 0: from the full map,
                    // clicking B leaves {1:7, 3:12}.
                    if (selectedList.containsKey(getLayoutPosition())) {
                        selectedList.remove(getLayoutPosition());
                        if (selectedList.containsValue(-1)) {
                            selectedList.remove(0);
                        }
                    } else {
                        selectedList.put(getLayoutPosition(), items.get(getLayoutPosition()).getId());
                    }
                } else {
                    selectedSeasonPosition = getLayoutPosition();
                }
                // Taken from the map size; the single-mode branch above leaves the map unchanged.
                isGenreSelected = (selectedList.size() == 0) ? false : true;
            }
            // A full refresh is needed because toggling one row can change the check on row 0, and
            // toggling row 0 changes every row.
            notifyDataSetChanged();
        }

    }

    @Override
    public ItemRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = appCompatActivity.getLayoutInflater().inflate(R.layout.filter_row, null);
        return new ItemRowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemRowViewHolder holder, final int position) {
        // An exception while binding, such as an index past the end of items, is printed instead
        // of thrown.
        try {
            GenreItem item = items.get(position);
            AppUtils.changeDrawableColorSelector(appCompatActivity, holder.checkBox);

            // Row 0 is drawn larger and is checked only when isAllSelected holds, not from its own
            // map entry.
            if (position == 0) {
                holder.title.setText(item.getName());
                holder.title.setTextSize(16);
                if (isAllSelected())
                    holder.checkBox.setSelected(true);
                else {
                    holder.checkBox.setSelected(false);
                }
            } else {
                holder.title.setText(item.getName());
                holder.title.setTextSize(14);
                checkManageWithMultipleBoolean(holder, position);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkManageWithMultipleBoolean(ItemRowViewHolder holder, int position) {
        if (IS_MULTIPLE_SELECTION) {
            manageCheckBox(holder, position);
        } else {
            holder.checkBox.setSelected(selectedSeasonPosition == position);
        }
    }

    /**
     * Row 0 returns early here because onBindViewHolder draws its check itself.
     */
    private void manageCheckBox(ItemRowViewHolder holder, int position) {
        if (IS_FIRST_ITEM == position) {
            return;
        } else {
            if (selectedList.containsKey(position)) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
        }
    }

    /**
     * Skips row 0; a list holding only row 0, or no rows at all, counts as all selected.
     */
    private boolean isAllSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (IS_FIRST_ITEM == i) continue;
            if (!selectedList.containsKey(i))
                return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isGenreSelected() {
        return isGenreSelected;
    }

}
