/*
 * Shows one row per variant type: a title above a horizontal list of that type's values. Each
 * row's value list is bound by a VariantAdapter, which receives the selection listener and the
 * context given to this adapter. That same context inflates the rows, builds each nested layout
 * manager and decides the title colour.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.VariantTypes;
import com.obvomex.ObvoMex.listeners.OnProductVariantSelected;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;

import java.util.List;

public class ProductVariantAdapter extends RecyclerView.Adapter<ProductVariantAdapter.MyViewHolder> {

    /**
     * The caller's list is kept as given, not copied, so any later change to it is read directly
     * by binding and counting.
     */
    private List<VariantTypes> arlModel;
    private OnProductVariantSelected onItemSelectedListener;
    /**
     * Read inside MyViewHolder, which is an inner class, so it must already be set before any
     * holder is created; the constructor sets it first.
     */
    public Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView rvVType;
        private TextView tvTitle;

        public MyViewHolder(View view) {
            super(view);

            rvVType = view.findViewById(R.id.rvVType);
            tvTitle = view.findViewById(R.id.tvTitle);
            // The layout manager is attached once per holder rather than on each bind, so recycled
            // rows reuse it. Nested scrolling is turned off.
            rvVType.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rvVType.setNestedScrollingEnabled(false);
            // The grey title colour is applied only when the context is a VideoShoppingActivity
            // and the client reports the dark video-shopping theme. Otherwise the layout's own
            // colour stays.
            if(mContext instanceof VideoShoppingActivity){
                if(AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()){
                    tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.c_b0b0b0));
                }
            }
        }
    }

    public ProductVariantAdapter(Context mContext, OnProductVariantSelected onItemSelectedListener, List<VariantTypes> arlModel) {
        this.mContext = mContext;
        this.arlModel = arlModel;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_product_variant, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        VariantTypes varinatModel = arlModel.get(position);

        // An empty or null title clears the text, so a recycled row does not show the
        // previous row's title.
        if (!TextUtils.isEmpty(varinatModel.title)) {
            holder.tvTitle.setText(varinatModel.title);
        } else {
            holder.tvTitle.setText("");
        }

        // A type with no values gets no nested adapter, so a recycled row drops the one it had
        // before.
        if (varinatModel.variant_type_values != null && arlModel.get(position).variant_type_values.size() > 0) {
            // A new VariantAdapter is built on every bind, so values are never carried over from
            // the row this holder showed before.
            VariantAdapter variantAdapter = new VariantAdapter(onItemSelectedListener, mContext, arlModel.get(position).variant_type_values);
            holder.rvVType.setAdapter(variantAdapter);
        } else {
            holder.rvVType.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        // Every variant type is counted. A type with no values still gets a row, showing only its
        // title.
        return arlModel.size();
    }
}
