/*
 * Shows product variant values as tappable chips, with the selection stored as a flag on each
 * model in the caller's list. Tapping an unselected value clears the flag on every value, sets it
 * on the tapped one, reports that value's _id to OnProductVariantSelected and redraws all rows.
 * Each bind picks the selected or unselected background from the model's flag.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.VariantTypes;
import com.obvomex.ObvoMex.listeners.OnProductVariantSelected;

import java.util.List;

public class VariantAdapter extends RecyclerView.Adapter<VariantAdapter.MyViewHolder> {
    public Context mContext;
    private OnProductVariantSelected onProductVariantSelected;
    /**
     * This is the caller's list, not a copy. Tapping writes selection flags onto its elements.
     */
    private List<VariantTypes.VariantTypeValues> arlModel;

    public VariantAdapter(OnProductVariantSelected onProductVariantSelected, Context context, List<VariantTypes.VariantTypeValues> details) {
        mContext = context;
        this.arlModel = details;
        this.onProductVariantSelected = onProductVariantSelected;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.row_variant, viewGroup, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        VariantTypes.VariantTypeValues model = arlModel.get(i);
        // An empty value clears the previous text on a recycled view.
        if (!TextUtils.isEmpty(model.value)) {
            holder.tvContent.setText(model.value);

        } else {
            holder.tvContent.setText("");
        }
        // Both backgrounds are set explicitly so a recycled row never keeps the other state.
        if (model.isSelected()) {
            holder.tvContent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_rounded_gray_sel));
        } else {
            holder.tvContent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_rounded_gray_unsel));
        }

    }


    @Override
    public int getItemCount() {
        return arlModel.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        public MyViewHolder(View view) {

            super(view);
            tvContent = view.findViewById(R.id.tvContent);

            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Single selection: clear the others and select the tapped variant
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Tapping a value that is already selected does nothing: it stays selected and
                    // no callback fires. Example: A is selected and B is tapped; the loop clears A
                    // and B, B is set, the listener receives B's _id, and both rows are redrawn.
                    if (!arlModel.get(getAdapterPosition()).isSelected()) {

                        for (int i = 0; i < arlModel.size(); i++) {
                            arlModel.get(i).setSelected(false);
                        }

                        arlModel.get(getAdapterPosition()).setSelected(true);

                        // The listener runs after the flags change but before the rows are
                        // redrawn.
                        onProductVariantSelected.onItemSelect(arlModel.get(getAdapterPosition())._id);
                        notifyDataSetChanged();
                    }
                }
            });


        }

    }
}
