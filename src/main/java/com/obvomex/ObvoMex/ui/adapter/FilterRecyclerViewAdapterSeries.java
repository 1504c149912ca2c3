/*
 * Backs a season filter list with no select-all row, so every row, 0 included, is an ordinary
 * choice. In multi-select mode a click toggles that row's position-to-id entry in selectedList. In
 * single mode a click moves selectedSeasonPosition and keeps the old value in
 * previousSelectedPosition. Either kind of click sets isGenreSelected, which getSelectedItem needs
 * before it returns anything but row 0, and onBindViewHolder redraws the checks from this state
 * after each refresh.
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

public class FilterRecyclerViewAdapterSeries extends RecyclerView.Adapter<FilterRecyclerViewAdapterSeries.ItemRowViewHolder> {

    private AppCompatActivity appCompatActivity = null;
    public HashMap<Integer, Integer> selectedList;
    private static int selectedPos;
    public boolean IS_MULTIPLE_SELECTION = true;
    private int IS_FIRST_ITEM = 0;
    ArrayList<Integer> list = new ArrayList<>();

    private List<GenreItem> items;
    private boolean isGenreSelected = false;
    private BaseFragmentWithDrawerLayout baseFragmentWithDrawerLayout;
    public int selectedSeasonPosition = -1;
    public int previousSelectedPosition = -1;

    public FilterRecyclerViewAdapterSeries(AppCompatActivity context, BaseFragmentWithDrawerLayout fragment, List<GenreItem> modelData) {
        this.appCompatActivity = context;
        this.items = modelData;
        selectedList = new HashMap<Integer, Integer>();
        this.baseFragmentWithDrawerLayout = fragment;

    }

    /**
     * Returns a fresh copy of the map's values on each call, cached in list; the order follows
     * HashMap iteration.
     */
    public ArrayList<Integer> getSelectedGenreIds() {
        if (selectedList != null) {
            list = new ArrayList<>(selectedList.values());
        }

        return this.list;
    }

    public List<GenreItem> getAllItems() {
        return items;
    }

    /**
     * Returns row 0 unless a row click has happened and selectedSeasonPosition lies within the
     * list. The list must not be empty, since items.get(0) throws otherwise. Example: with three
     * items and no click yet, setSelectedPosition(2) still leaves this returning row 0.
     */
    public GenreItem getSelectedItem() {
        if (isGenreSelected && selectedSeasonPosition >= 0 && selectedSeasonPosition <= items.size() - 1)
            return items.get(selectedSeasonPosition);
        else
            return items.get(0);
    }

    /**
     * Ignores out-of-range positions. It neither sets isGenreSelected nor refreshes the rows, so
     * call notifyData afterwards for the check boxes to follow.
     */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= items.size())
            return;

        previousSelectedPosition = selectedSeasonPosition;
        selectedSeasonPosition = position;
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
            if (IS_MULTIPLE_SELECTION) {
                if (selectedList.containsKey(getLayoutPosition())) {
                    selectedList.remove(getLayoutPosition());
                } else {
                    selectedList.put(getLayoutPosition(), items.get(getLayoutPosition()).getId());
                }
            } else {
                previousSelectedPosition = selectedSeasonPosition;
                selectedSeasonPosition = getLayoutPosition();
            }
            // Set on every click and never cleared, even when a multi-select click removes the
            // last entry.
            isGenreSelected = true;
            notifyDataSetChanged();
        }

    }

    @Override
    public ItemRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = appCompatActivity.getLayoutInflater().inflate(R.layout.filter_row, null);
        return new ItemRowViewHolder(itemView);
    }

    /**
     * Public wrapper around notifyDataSetChanged for callers that change the selection through
     * setSelectedPosition.
     */
    public void notifyData() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ItemRowViewHolder holder, final int position) {
        // An exception while binding is printed instead of thrown.
        try {
            GenreItem item = items.get(position);
            AppUtils.changeDrawableColorSelector(appCompatActivity, holder.checkBox);

            holder.title.setText(item.getName());
            holder.title.setTextSize(14);
            checkManageWithMultipleBoolean(holder, position);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single mode checks only the row at selectedSeasonPosition, so -1 leaves every box unchecked.
     */
    private void checkManageWithMultipleBoolean(ItemRowViewHolder holder, int position) {
        if (IS_MULTIPLE_SELECTION) {
            manageCheckBox(holder, position);
        } else {
            holder.checkBox.setSelected(selectedSeasonPosition == position);
        }
    }

    private void manageCheckBox(ItemRowViewHolder holder, int position) {
        // In multi-select mode row 0 is an ordinary season row and is checked like any other.
        if (IS_FIRST_ITEM == position) {
            holder.checkBox.setSelected(selectedList.containsKey(position));
        } else {
            if (selectedList.containsKey(position)) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
        }
    }

    /**
     * True when every row except row 0 has an entry; an empty or single-row list counts as all
     * selected.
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
