/*
 * Renders each UserGift as a list row with the gift's badge image, an HTML-formatted line naming
 * the giver and the gift title, and the time since the gift was created. getView recycles rows
 * through a ViewHolder kept in each row's tag, so child views are looked up only once, when a row
 * is first inflated.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.UserGift;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

public class UserGiftsAdapter extends BaseListAdapter<UserGift> {
    public UserGiftsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means a new row, whose holder is stored as its tag. Otherwise the
        // holder is read back from the tag, which works because every row built here carries one.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_usergift, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserGift userGift = getItem(position);
        ImageHelper.displayBadgeImage(userGift.getSwag().getImgUrl(), holder.ivGiftIcon);

        // The resource is filled with the giver's display name, then the gift title. The result is
        // parsed as HTML, so any markup in it is shown as styled text.
        String giftInfo = getContext().getString(R.string.text_user_gift_info,
                userGift.getCreatedBy().getDisplayName(), userGift.getSwag().getTitle());

        holder.tvGiftInfo.setText(Html.fromHtml(giftInfo));
        holder.tvGiftDate.setText(DateUtils.timeDiffBetweenNow(userGift.getCreateDate(), getContext()));

        return convertView;
    }

    /**
     * Holds the three child views found once per inflated row.
     */
    private class ViewHolder {

        ImageView ivGiftIcon;
        TextView tvGiftInfo;
        TextView tvGiftDate;

        private ViewHolder(View view) {
            ivGiftIcon = (ImageView) view.findViewById(R.id.ivGiftIcon);
            tvGiftInfo = (TextView) view.findViewById(R.id.tvGiftInfo);
            tvGiftDate = (TextView) view.findViewById(R.id.tvGiftDate);
        }
    }
}
