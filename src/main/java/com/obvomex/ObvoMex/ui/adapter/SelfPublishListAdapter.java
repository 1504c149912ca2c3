/*
 * Shows access options for self-published content: four supporter levels, bronze through platinum,
 * and a row for unlocking with coins. Each row is highlighted in the primary colour when its key
 * in the map is true. What each row shows is fixed by its position in getView, while the row count
 * comes from the map's size. addAll merges new flags, stores the coin amount and refreshes the
 * list.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.HashMap;

public class SelfPublishListAdapter extends BaseAdapter {


    private LayoutInflater inflator;
    private HashMap<String, Boolean> datalist;
    private Context mContext;
    /**
     * Defaults to the lower-cased coins label. It is replaced by the client's coin name when that
     * is non-blank, and the client's name is used as given, without lower-casing.
     */
    private String coinName;
    /**
     * Zero means the coin row shows no amount, only the coin name.
     */
    private double mSpendCoins = 0;

    public SelfPublishListAdapter(Context context) {
        inflator = LayoutInflater.from(context);
        datalist = new HashMap<>();
        mContext = context;
        coinName = mContext.getString(R.string.label_coins).toLowerCase();
        if (((AppSession.getInstance().getObvoMexClient()) != null) && (!StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))) {
            coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }

    }

    @Override
    public int getCount() {
        // Positions above 4 match no case in getView, so such rows are returned as inflated or
        // recycled without new text.
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified only by position; there is no item object or id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public void addAll(HashMap<String, Boolean> list, double spendCoins) {
        // putAll overwrites existing keys and keeps the rest, so repeated calls build up flags,
        // and new keys raise the row count.
        datalist.putAll(list);
        mSpendCoins = spendCoins;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        HolderView holderView = null;
        // A new row caches its TextView in the view's tag; a recycled row reads it back instead of
        // looking it up again.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = inflator.inflate(R.layout.item_self_publish, parent, false);
            holderView.accessLevelTxt = (TextView) convertView.findViewById(R.id.section_row);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        switch (position) {

            case 0:

                holderView.accessLevelTxt.setText(AppUtils.getSupporterLevelDisplay("bronze", "Bronze") + " " + mContext.getString(R.string.leve_or_heigher));
                // The Boolean from the map is unboxed into setBackgroundColor's boolean parameter,
                // so the key must be present; a missing key throws NullPointerException.
                setBackgroundColor(datalist.get("bronze"), holderView.accessLevelTxt);
                break;
            case 1:
                holderView.accessLevelTxt.setText(AppUtils.getSupporterLevelDisplay("silver", "Silver") + " " + mContext.getString(R.string.leve_or_heigher));
                setBackgroundColor(datalist.get("silver"), holderView.accessLevelTxt);
                break;
            case 2:
                holderView.accessLevelTxt.setText(AppUtils.getSupporterLevelDisplay("gold", "Gold") + " " + mContext.getString(R.string.leve_or_heigher));
                setBackgroundColor(datalist.get("gold"), holderView.accessLevelTxt);
                break;
            case 3:
                // Platinum uses the plain level string, where the other three levels use the "or
                // higher" string.
                holderView.accessLevelTxt.setText(AppUtils.getSupporterLevelDisplay("platinum", "Platinum") + " " + mContext.getString(R.string.level));
                setBackgroundColor(datalist.get("platinum"), holderView.accessLevelTxt);
                break;
            case 4:

                // With zero coins the text is the unlock_with string followed by the coin name.
                // With a non-zero amount, the value formatted by StringUtils.formatRelativeNumber
                // goes between them.
                if (mSpendCoins == 0) {
                    holderView.accessLevelTxt.setText(mContext.getString(R.string.unlock_with) + " " + coinName);
                } else {
                    holderView.accessLevelTxt.setText(mContext.getString(R.string.unlock_with) + " " + StringUtils.formatRelativeNumber(mSpendCoins) + " " + coinName);
                }
                setBackgroundColor(datalist.get("coins"), holderView.accessLevelTxt);
                break;
        }
        return convertView;
    }

    private void setBackgroundColor(boolean isSelected, View view) {
        if (isSelected) {
            // Selected rows take the primary CMS colour. Others take the fixed
            // referral_search_list_edit_bg colour resource, so recycled rows are always
            // recoloured.
            view.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(mContext));
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.referral_search_list_edit_bg));
        }
    }

    private class HolderView {
        public TextView accessLevelTxt;

    }

}
