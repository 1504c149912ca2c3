/*
 * Lists retailer types, held as CitySections, by name in retail_type_layout rows. A tap on the
 * name view becomes a sub-item click with the item and its current adapter position, sent to the
 * listener set on the base adapter; RetailDialog uses it to open a filtered section list.
 */
package com.obvomex.ObvoMex.visit_mobile.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.CitySections;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;

public class RetailTypeRvAdapter extends BaseRecyclerViewAdapter<CitySections, RetailTypeRvAdapter.RetailTypeViewHolder> {

    public RetailTypeRvAdapter(Context context) {
        super(context);
    }

    @Override
    public RetailTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.retail_type_layout, parent, false);
        return new RetailTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RetailTypeViewHolder holder, int position) {
        holder.retailType.setText(getItem(position).getName());
    }

    class RetailTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView retailType;

        public RetailTypeViewHolder(View itemView) {
            super(itemView);
            // The row's name view has the id city_name, and both the click handler here and the
            // one in RetailDialog match on that id, so renaming it in the layout breaks both.
            retailType = (TextView) itemView.findViewById(R.id.city_name);
            retailType.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.city_name:
                    redirectToSubItemClick(v, getItem(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }
    }
}
