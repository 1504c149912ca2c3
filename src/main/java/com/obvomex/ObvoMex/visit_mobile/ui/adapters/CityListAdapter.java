/*
 * Declares an adapter over CitySections built on HFBaseRecyclerViewAdapter, whose data-item hooks
 * onCreateDataItemViewHolder and onBindDataItemViewHolder replace the usual RecyclerView create
 * and bind calls. Its view holder only wraps the item view passed to it.
 */
package com.obvomex.ObvoMex.visit_mobile.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.api.model.response.obvomex.CitySections;
import com.obvomex.ObvoMex.data.HFBaseRecyclerViewAdapter;

public class CityListAdapter extends HFBaseRecyclerViewAdapter<CitySections, CityListAdapter.CityViewHolder> {

    public CityListAdapter(Context context) {
        super(context);
    }

    @Override
    public CityViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindDataItemViewHolder(CityViewHolder holder, int position) {

    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        public CityViewHolder(View itemView) {
            super(itemView);
        }
    }
}
