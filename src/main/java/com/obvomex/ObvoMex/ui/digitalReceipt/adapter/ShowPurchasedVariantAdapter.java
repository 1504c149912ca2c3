/*
 * Shows a map of variant names to values as a list, one row per map entry, with the name in
 * tvTitle and the value in tvType. The row layout is picked by a row type given at construction.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;

import java.util.Map;

public class ShowPurchasedVariantAdapter extends RecyclerView.Adapter<ShowPurchasedVariantAdapter.MyViewHolder> {
    public Context mContext;
    private Map<String, String> arlModel;
    /**
     * Row type constants: HORIZONTAL_ROW selects row_show_variant_history and VERTICAL_ROW selects
     * row_show_variant_vertical.
     */
    public static final int HORIZONTAL_ROW = 1;
    public static final int VERTICAL_ROW = 2;
    private int type = HORIZONTAL_ROW;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvType, tvTitle;

        public MyViewHolder(View view) {
            super(view);
            tvType = view.findViewById(R.id.tvType);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

    public ShowPurchasedVariantAdapter(int rowType, Context context, Map<String, String > arlModel) {
        this.mContext = context;
        this.arlModel = arlModel;
        type = rowType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View itemView = null;
        // The layout follows the adapter-wide type, not viewType, so every row in one adapter uses
        // the same layout.
        switch (type) {
            case HORIZONTAL_ROW:
                itemView = layoutInflater.inflate(R.layout.row_show_variant_history, parent, false);
                break;

            case VERTICAL_ROW:
                itemView = layoutInflater.inflate(R.layout.row_show_variant_vertical, parent, false);
                break;
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Position indexes the key set copied to an array on each bind, so row order follows the
        // map's iteration order and each bind costs time in proportion to the map's size. With
        // keys Size then Color, position 1 shows Color.
        String key = (String) arlModel.keySet().toArray()[position];
        String value = arlModel.get(key);
        // An empty or null key or value leaves that text view as inflated or as last bound.
        if (!TextUtils.isEmpty(key)) {
            holder.tvTitle.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.gray_cast, null));
            holder.tvTitle.setText(key);
        }
        if (!TextUtils.isEmpty(value)) {
            holder.tvType.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.c_4a4a4a, null));
            holder.tvType.setText(value);
        }
    }

    @Override
    public int getItemCount() {
        return arlModel.size();
    }
}
