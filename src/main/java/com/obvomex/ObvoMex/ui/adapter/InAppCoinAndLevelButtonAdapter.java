/*
 * Renders the purchase and unlock options offered in a popup, one row per Sku, and picks the
 * layout and binding logic from the Sku's type string. In-app and web purchases share the VIP
 * button layout. Coin purchases use a coin layout showing the coin icon, amount and coin name, and
 * user-level rows are plain text. Rows after the first get an uppercased "or" separator when their
 * layout has one. Clicks on a row's button go to OnSubItemClickListener with the Sku and its
 * position, and the web purchase package checkbox reports its state through CheckBoxListener.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager.Sku;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.listeners.CheckBoxListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.List;

public class InAppCoinAndLevelButtonAdapter extends RecyclerView.Adapter<InAppCoinAndLevelButtonAdapter.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; 0 means a type that none of these match.
     */
    private static final int ITEM_TYPE_COIN = 1;
    private static final int ITEM_TYPE_IN_APP_PURCHASE = 2;
    private static final int ITEM_TYPE_USER_LEVEL = 3;
    private static final int ITEM_TYPE_WEB_PURCHASE = 4;
    Context mContext;
    /**
     * Holds the caller's list, which addItems appends to and clear empties, so it must be mutable.
     */
    private List<Sku> skus = null;
    private OnSubItemClickListener subItemClickListener;
    private CheckBoxListener checkBoxListener = null;

    public InAppCoinAndLevelButtonAdapter(Context mContext, OnSubItemClickListener subItemClickListener, CheckBoxListener checkBoxListener, List<Sku> skus) {
        this.mContext = mContext;
        this.skus = skus;
        this.subItemClickListener = subItemClickListener;
        this.checkBoxListener = checkBoxListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown types (view type 0) still get the VIP button layout, so the RecyclerView always
        // receives a holder.
        switch (viewType) {
            case ITEM_TYPE_IN_APP_PURCHASE: {
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_new_vip_popup_button, parent, false));
            }
            case ITEM_TYPE_WEB_PURCHASE: {
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_new_vip_popup_button, parent, false));
            }
            case ITEM_TYPE_COIN: {
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_coin_lock_in_popup, parent, false));
            }

            case ITEM_TYPE_USER_LEVEL: {
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_single_line, parent, false));
            }

            default: {
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_new_vip_popup_button, parent, false));

            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Sku sku = skus.get(position);
        switch (getItemViewType(position)) {
            // Here the click target is the title itself, while in-app and coin rows attach the
            // click to the surrounding button layout.
            case ITEM_TYPE_WEB_PURCHASE: {
                ThemeUtils.setviewBackgroundTheme(mContext, holder.tvTitle, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(mContext));
                try {

                    holder.tvTitle.setText(sku.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setOnClickOnLayout(holder.tvTitle, sku, position);
                // Shows the "or" separator only between options. It never appears on the first row
                // or when there is a single Sku.
                if (holder.tvWebpurchaseTitle != null && skus != null && skus.size() > 1 && position != 0) {
                    holder.tvWebpurchaseTitle.setVisibility(View.VISIBLE);
                    holder.tvWebpurchaseTitle.setText(mContext.getText(R.string.or).toString().toUpperCase());
                }
                // The checkbox appears only when the layout has one, the Sku carries a digital
                // purchase with a package plan, and there is checkbox text to show. Every other
                // case hides it.
                if (holder.checkboxBuyPackage != null && sku.getDigitalPurchase() != null && sku.getDigitalPurchase().getPackagePlan() != null) {
                    if (!TextUtils.isEmpty(sku.getDigitalPurchase().getPopup_checkbox_text())) {
                        holder.checkboxBuyPackage.setText(sku.getDigitalPurchase().getPopup_checkbox_text());
                        holder.checkboxBuyPackage.setVisibility(View.VISIBLE);
                        // Setting a new listener replaces any listener left from the holder's
                        // previous binding.
                        holder.checkboxBuyPackage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                checkBoxListener.onCheckChanged(isChecked);
                            }
                        });
                    } else {
                        holder.checkboxBuyPackage.setVisibility(View.GONE);
                    }
                } else {
                    if (holder.checkboxBuyPackage != null)
                        holder.checkboxBuyPackage.setVisibility(View.GONE);
                }
                break;
            }
            case ITEM_TYPE_IN_APP_PURCHASE: {
                ThemeUtils.setviewBackgroundTheme(mContext, holder.ll_button_layout, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(mContext));
                try {

                    holder.tvTitle.setText(sku.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setOnClickOnLayout(holder.ll_button_layout, sku, position);
                // In-app rows never show the separator. Hiding it matters because holders are
                // reused between rows of the same type.
                if (holder.tvWebpurchaseTitle != null)
                    holder.tvWebpurchaseTitle.setVisibility(View.GONE);
                break;
            }

            case ITEM_TYPE_COIN: {
                ThemeUtils.setviewBackgroundTheme(mContext, holder.ll_button_layout, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(mContext));
                String coinIcon = AppSession.getInstance().getObvoMexClient().getCoins_icon();
                if (!TextUtils.isEmpty(coinIcon)) {
                    ImageHelper.displayDefaultImage(coinIcon, holder.coinImg);
                }
                // The raw coin amount is shortened by StringUtils.formatRelativeNumber before
                // display.
                String strCoins = StringUtils.formatRelativeNumber(sku.getCoinAmmount());
                holder.tvCoinPrice.setText(strCoins);
                // The title from the layout stays unless the session provides a non-blank coin
                // name.
                if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))
                    holder.tvTitle.setText(AppSession.getInstance().getObvoMexClient().getCoins_name());
                setOnClickOnLayout(holder.ll_button_layout, sku, position);
                if (holder.tvWebpurchaseTitle != null && skus != null && skus.size() > 1 && position != 0) {
                    holder.tvWebpurchaseTitle.setVisibility(View.VISIBLE);
                    holder.tvWebpurchaseTitle.setText(mContext.getText(R.string.or).toString().toUpperCase());
                }
                break;
            }
            case ITEM_TYPE_USER_LEVEL: {
                if (holder.tvWebpurchaseTitle != null && skus != null && skus.size() > 1 && position != 0) {
                    holder.tvWebpurchaseTitle.setVisibility(View.VISIBLE);
                    holder.tvWebpurchaseTitle.setText(mContext.getText(R.string.or).toString().toUpperCase());
                }
                // Level rows get black text and no click handler, so they only inform.
                holder.tvTitle.setTextColor(Color.BLACK);
                holder.tvTitle.setText(sku.getTitle());
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matching ignores case, so "IAP_PURCHASE" maps the same as "iap_purchase". Any other
        // string falls through to 0, and onBindViewHolder then binds nothing for that row.
        if (skus.get(position).getType().equalsIgnoreCase("iap_purchase"))
            return ITEM_TYPE_IN_APP_PURCHASE;
        else if (skus.get(position).getType().equalsIgnoreCase("web_purchase"))
            return ITEM_TYPE_WEB_PURCHASE;
        else if (skus.get(position).getType().equalsIgnoreCase("coin_purchase"))
            return ITEM_TYPE_COIN;
        else if (skus.get(position).getType().equalsIgnoreCase("user_level_status"))
            return ITEM_TYPE_USER_LEVEL;
        return 0;
    }

    @Override
    public int getItemCount() {
        return (skus == null) ? 0 : skus.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_button_layout;
        TextView tvTitle;
        TextView tvWebpurchaseTitle;
        AppCompatImageView coinImg;
        TextView tvCoinPrice;
        CheckBox checkboxBuyPackage;

        /**
         * Each layout holds only some of these views. findViewById returns null for ids a layout
         * lacks, so fields belonging to other layouts stay null, and binding checks the optional
         * ones before use.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ll_button_layout = itemView.findViewById(R.id.ll_button_layout);
            try {
                coinImg = itemView.findViewById(R.id.coinImg);
                tvCoinPrice = itemView.findViewById(R.id.tvCoinPrice);
                try {
                    tvWebpurchaseTitle = itemView.findViewById(R.id.tvWebpurchaseTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // When the layout has no such checkbox, the calls below throw on null and the
                    // exception is caught, leaving checkboxBuyPackage null.
                    checkboxBuyPackage = itemView.findViewById(R.id.buy_package_checkbox);
                    checkboxBuyPackage.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                    CompoundButtonCompat.setButtonTintList(checkboxBuyPackage, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(mContext), mContext.getResources().getColor(android.R.color.darker_gray)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tvTitle = itemView.findViewById(R.id.tvTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null layout gets no listener. Exceptions thrown by the listener are logged with
     * AndroidLogger, so a click does not crash.
     */
    private void setOnClickOnLayout(View layout, final Sku sku, final int postion) {
        if (layout != null)
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (subItemClickListener != null) {
                            subItemClickListener.onClick(v, sku, postion);
                        }
                    } catch (Exception e) {
                        AndroidLogger.logException(e.getMessage());
                    }
                }
            });
    }

    /**
     * Empties the shared list without notifying, so the caller must refresh afterwards or call
     * addItems.
     */
    public void clear() {
        if (skus != null)
            this.skus.clear();
    }

    /**
     * Appends to the existing list instead of replacing it, then rebinds every row. The list given
     * to the constructor must be non-null for this to work.
     */
    public void addItems(List<Sku> skus) {
        this.skus.addAll(skus);
        notifyDataSetChanged();
    }
}
