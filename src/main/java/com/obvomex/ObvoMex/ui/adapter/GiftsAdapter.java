/*
 * Shows gift items in a list, each row with the gift's badge image and its coin price. The coin
 * icon and the coins-disabled flag are read from the session's client on every bind, and rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.SwagContent;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

public class GiftsAdapter extends BaseListAdapter<SwagContent> {

    public GiftsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwagContent item = getItem(position);

        ViewHolder holder;
        // A fresh row is inflated and tagged with its holder, while a recycled row reuses the
        // cached holder and so still has the previous gift's visibility and images.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_gift, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The coin icon is guarded for a null client, and so is the coins-disabled check below.
        if(AppSession.getInstance().getObvoMexClient()!=null){
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(),holder.ivCoin);
        }

        // The price is hidden only when a client exists and reports coins as disabled. With no
        // client, the price is shown.
        if(AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().isCoinsDisabled()){
            holder.tvCoinCost.setVisibility(View.GONE);
        }
        else {
            // Visibility is set back explicitly because a recycled row may have been hidden for an
            // earlier bind.
            holder.tvCoinCost.setVisibility(View.VISIBLE);
            holder.tvCoinCost.setText(StringUtils.formatRelativeNumber(item.getPrice()));
        }

        ImageHelper.displayBadgeImage(item.getImgUrl(), holder.ivGiftIcon);

        return convertView;
    }

    /**
     * Finds the three row views once when the row is inflated.
     */
    private class ViewHolder {
        ImageView ivGiftIcon;
        TextView tvCoinCost;
        ImageView ivCoin;

        private ViewHolder(View layoutView) {
            ivGiftIcon = (ImageView) layoutView.findViewById(R.id.ivGiftIcon);
            tvCoinCost = (TextView) layoutView.findViewById(R.id.tvCoinCost);
            ivCoin = (ImageView) layoutView.findViewById(R.id.ivCoin);
        }
    }
}
