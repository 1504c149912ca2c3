/*
 * Builds each row of a coin-purchase list from a PurchaseCoinItem: name, formatted price, coin
 * artwork and a buy button coloured with the app's primary CMS colour. A tap on the button is
 * passed to the base class's redirectToSubItemClick with the item and its position.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.ui.fragment.PurchaseCoinsFragment.PurchaseCoinItem;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

public class PurchaseCoinAdapter extends BaseSubListAdapter<PurchaseCoinItem> {

    public PurchaseCoinAdapter(Context context) {
        super(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so rows are never
        // reused. Inflating with a null parent means the layout's root layout params are not
        // applied.
        View root = View.inflate(getContext(), R.layout.item_purchase_coin, null);
        final PurchaseCoinItem coinItem = getItem(position);
        ImageView ivCoinImage = root.findViewById(R.id.ivCoinImage);
        TextView tvCoinName = root.findViewById(R.id.tvCoinName);
        TextView tvCoinPrice = root.findViewById(R.id.tvCoinPrice);
        TextView tvCoinCount = root.findViewById(R.id.tvCoinCount);
        Button btnBuy = root.findViewById(R.id.btnBuy);

        AppUtils.changeDrawableStrokColor(getContext(), btnBuy.getBackground());

        btnBuy.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        // Looks up the same id as ivCoinImage, so both names refer to one ImageView. The client's
        // large coin icon goes into it, and a positive resource id on the item is later set on
        // that same view.
        ImageView ic_coinIcon = root.findViewById(R.id.ivCoinImage);

        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon_large(), ic_coinIcon);
        }
        tvCoinName.setText(coinItem.getName());
        String strPrice = getContext().getResources().getString(R.string.coin_for_price);
        // A null or empty price leaves the text blank. Otherwise the price string fills the
        // placeholder of the coin_for_price format.
        tvCoinPrice.setText(coinItem.getPrice() != null && !coinItem.getPrice().equals("") ? String.format(strPrice, coinItem.getPrice()) : "");
        // The count text is always cleared.
        tvCoinCount.setText("");
        if (coinItem.getImageResourceId() > 0) {
            ivCoinImage.setImageResource(coinItem.getImageResourceId());
        }

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured when the row was built is passed along with the item.
                redirectToSubItemClick(v, coinItem, position);
            }
        });
        return root;
    }
}
