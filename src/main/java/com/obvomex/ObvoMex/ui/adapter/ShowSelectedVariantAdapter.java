/*
 * Shows each VariantSelModel as a row of two texts, with the variant name in tvTitle and the
 * variant title in tvType. The layout is chosen when rows are created, from the constructor's type
 * and, for horizontal rows, from the cart flag. setCartScreen therefore only affects rows inflated
 * after it is called. Inside VideoShoppingActivity with the dark theme on, each holder switches
 * its texts to white and grey as it is made.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.uiModel.VariantSelModel;

import java.util.List;

public class ShowSelectedVariantAdapter extends RecyclerView.Adapter<ShowSelectedVariantAdapter.MyViewHolder> {


    public Context mContext;
    private List<VariantSelModel> arlModel;

    public static final int HORIZONTAL_ROW = 1;
    public static final int VERTICAL_ROW = 2;
    /**
     * Only HORIZONTAL_ROW and VERTICAL_ROW select a layout in onCreateViewHolder. Any other value
     * leaves the row view null.
     */
    private int type = HORIZONTAL_ROW;
    private boolean isCartScreen;
    private boolean isDarkMode;

    public boolean isCartScreen() {
        return isCartScreen;
    }

    public void setCartScreen(boolean cartScreen) {
        isCartScreen = cartScreen;
    }

    public void setDarkMode(boolean darkMode) {
        isDarkMode = darkMode;
    }



    /**
     * Inner class, so it reads the adapter's mContext to decide on the dark colors.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvType, tvTitle;


        public MyViewHolder(View view) {
            super(view);
            tvType = view.findViewById(R.id.tvType);
            tvTitle = view.findViewById(R.id.tvTitle);

            if (mContext instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {

                // findViewById returns null when the inflated layout has no such view. The check
                // lets one holder work with a layout that lacks the separator.
                TextView separator = view.findViewById(R.id.seperator_text);
                if (separator != null)
                    separator.setTextColor(Color.WHITE);
                tvTitle.setTextColor(Color.WHITE);

                tvType.setTextColor(ContextCompat.getColor(mContext, R.color.c_b0b0b0));
            }

        }
    }


    public ShowSelectedVariantAdapter(int type, Context mContext, List<VariantSelModel> arlModel) {
        this.mContext = mContext;
        this.arlModel = arlModel;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = null;
        // viewType is ignored, so every row of one adapter uses the same layout.
        switch (type) {
            case HORIZONTAL_ROW:
                if (isCartScreen) {
                    itemView = inflater.inflate(R.layout.row_show_variant_cart, parent, false);
                } else {
                    itemView = inflater.inflate(R.layout.row_show_variant, parent, false);
                }
                break;
            case VERTICAL_ROW:
                itemView = inflater.inflate(R.layout.row_show_variant_vertical, parent, false);
                break;
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VariantSelModel item = arlModel.get(position);

        // Empty values clear whatever text a recycled row already had.
        if (!TextUtils.isEmpty(item.getVariantName())) {
            // Concatenating with "" passes the value to setText as a String.
            holder.tvTitle.setText("" + item.getVariantName());
        } else {
            holder.tvTitle.setText("");
        }

        if (!TextUtils.isEmpty(item.getVariantTitle())) {
            holder.tvType.setText("" + item.getVariantTitle());
        } else {
            holder.tvType.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // arlModel is used without a null check, so the constructor must be given a list.
        return arlModel.size();
    }


}
