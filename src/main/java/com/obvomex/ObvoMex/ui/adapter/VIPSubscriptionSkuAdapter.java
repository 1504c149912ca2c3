/*
 * Shows billing SKUs as a column of buttons, labelling each one from its type and price, and
 * passes taps to OnSubItemClickListener together with the SKU and its position. The adapter keeps
 * the list given to its constructor rather than a copy, so clear and addItems change the caller's
 * list. Each button's background, stroke colour and text colour are set once, when its holder is
 * created.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.List;

public class VIPSubscriptionSkuAdapter extends RecyclerView.Adapter<VIPSubscriptionSkuAdapter.ViewHolder> {
    Context mContext;
    private OnSubItemClickListener subItemClickListener;
    /**
     * May be null. getItemCount then reports 0, and clear skips it.
     */
    private List<BillingManager.Sku> skus = null;

    public VIPSubscriptionSkuAdapter(Context mContext, OnSubItemClickListener subItemClickListener,
                                     List<BillingManager.Sku> skus) {
        this.mContext = mContext;
        this.skus = skus;
        this.subItemClickListener = subItemClickListener;
    }

    @Override
    public VIPSubscriptionSkuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_vip_subscription_sku, parent, false));
    }

    @Override
    public void onBindViewHolder(VIPSubscriptionSkuAdapter.ViewHolder holder, final int position) {
        final BillingManager.Sku sku = skus.get(position);
        // The first button gets a top margin of 0 and every later one gets 8dp converted to
        // pixels. Both branches set the margin because holders are reused across positions.
        if (position == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.btnSkuSubscribe.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.btnSkuSubscribe.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, AppUtils.dpToPx(mContext, 8), layoutParams.rightMargin, layoutParams.bottomMargin);
        }

        try {
            // For a "subs" SKU that matches neither the monthly nor the yearly resource id, the
            // suffix stays empty and only the price is shown. The id comparison ignores case.
            String skuMonthOrYear = "";
            switch (sku.getType()) {
                case "subs":
                    if (sku.getSku().equalsIgnoreCase(mContext.getString(R.string.IAP_VIP_MONTHLY))) {
                        skuMonthOrYear = "/month";
                    } else if (sku.getSku().equalsIgnoreCase(mContext.getString(R.string.IAP_VIP_YEARLY))) {
                        skuMonthOrYear = "/year";
                    }
                    holder.btnSkuSubscribe.setText(mContext.getString(R.string.subscribe_for, sku.getPrice(), skuMonthOrYear));

                    break;
                case "inapp":
                    // A one-time "inapp" SKU passes an empty second format argument.
                    holder.btnSkuSubscribe.setText(mContext.getString(R.string.access_content, sku.getPrice(), ""));
                    break;
                case "iap_purchase":
                // These three types show the SKU's title instead of a price. Any other type sets
                // no text here.
                case "coin_purchase":
                case "alternative_subs":
                    holder.btnSkuSubscribe.setText(sku.getTitle());
                    break;


            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

        holder.btnSkuSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position passed on is the one captured when the row was bound. A
                    // listener exception is logged, not thrown out of the click.
                    subItemClickListener.onClick(v, sku, position);
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return skus == null ? 0 : skus.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        Button btnSkuSubscribe;

        public ViewHolder(View itemView) {
            super(itemView);
            btnSkuSubscribe = itemView.findViewById(R.id.btnSkuSubscribe);
            // The button is styled once per holder rather than on every bind.
            btnSkuSubscribe.setBackgroundResource(R.drawable.bg_button_green);
            AppUtils.changeDrawableStrokColor(mContext, btnSkuSubscribe.getBackground());
            btnSkuSubscribe.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));

        }


    }

    /**
     * Empties the list without notifying the adapter. Following it with addItems, which does
     * notify, updates the view.
     */
    public void clear() {
        if (skus != null) {
            skus.clear();
        }

    }

    public void addItems(List<BillingManager.Sku> skuList) {
        // Appends to the current items rather than replacing them. This needs the adapter to have
        // been built with a non-null list.
        skus.addAll(skuList);
        notifyDataSetChanged();


    }
}
