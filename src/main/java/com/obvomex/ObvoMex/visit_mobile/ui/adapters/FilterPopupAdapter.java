/*
 * Shows a list of filter strings, one TextView row per string. A tap on a row's text becomes a
 * sub-item click carrying the string and its row position, which the base adapter hands to
 * whatever OnSubItemClickListener was set on it; FilterPopup sets itself.
 */
package com.obvomex.ObvoMex.visit_mobile.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;

public class FilterPopupAdapter extends BaseRecyclerViewAdapter<String, FilterPopupAdapter.FilterViewHolder> {

    private String selectedFilter;

    public FilterPopupAdapter(Context context) {
        super(context);
    }

    public void setSelectedFilter(String selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_visit_mobile_filter_adapter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // Rows show the strings exactly as the adapter holds them, so an "All ..." row that the
        // owner inserts appears at its index like any other entry.
        holder.tvFilterName.setText(getItem(position));
    }

    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvFilterName;

        public FilterViewHolder(View itemView) {
            super(itemView);
            tvFilterName = (TextView) itemView.findViewById(R.id.tv_filter_name);
            tvFilterName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_filter_name:
                    // The position is read at click time through getAdapterPosition, so it matches
                    // the current data even after rows were inserted at index 0.
                    redirectToSubItemClick(v, getItem(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }
    }
}
