/*
 * Shows popup menu rows of text with an optional icon. Rows with an icon restore the title's
 * original text colours and padding, which the holder saved at inflation. Rows without one hide
 * the icon, indent the title by 15 dp and colour it black when the client's content bar font
 * colour is "black", otherwise white. Because views are recycled, this restore keeps an icon row
 * from inheriting a text-only row's styling.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class PopupAdapter extends BaseAdapter {

    private Context context;
    private List<PopupItem> popupItemList;

    public PopupAdapter(Context context, List<PopupItem> popupItemList) {
        this.context = context;
        this.popupItemList = popupItemList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the popup shows no rows.
        if (popupItemList != null) {
            return popupItemList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.textview_item, null);
            holder = new PopupItemHolder(convertView);
            // The background is set only at inflation; recycled views keep it.
            convertView.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(context));
            convertView.setTag(holder);
        } else {
            holder = (PopupItemHolder) convertView.getTag();
        }

        // A resource id of zero means the item has no icon.
        if (popupItemList.get(position).getImageResId() != 0) {
            holder.icon_image.setImageResource(popupItemList.get(position).getImageResId());
            holder.icon_image.setVisibility(View.VISIBLE);
            holder.name_title.setTextColor(holder.defaultTextColors);
            holder.name_title.setPadding(holder.defaultPadding[0], holder.defaultPadding[1],
                    holder.defaultPadding[2], holder.defaultPadding[3]);
        } else {
            // Any other value, including an empty or missing one, gives white text.
            if (!TextUtils.isEmpty(AppDelegate.getInstance().getObvomexClient().getContent_bar_font_color()) &&
                    AppDelegate.getInstance().getObvomexClient().getContent_bar_font_color().equalsIgnoreCase("black")) {
                holder.name_title.setTextColor(context.getResources().getColor(R.color.black_color));
            } else {
                holder.name_title.setTextColor(context.getResources().getColor(R.color.white_color));
            }
            holder.icon_image.setVisibility(View.GONE);
            // The text-only row gets 15 dp of left padding and zero on the other three sides,
            // replacing the layout's defaults.
            holder.name_title.setPadding(AppUtils.dpToPx(context, 15),
                    0, 0, 0);
        }
        holder.name_title.setText(popupItemList.get(position).getName());
        return convertView;
    }

    /**
     * Holds the row views plus the title's text colours and padding as inflated, taken before any
     * row changes them.
     */
    private static class PopupItemHolder {
        TextView name_title;
        ImageView icon_image;
        final ColorStateList defaultTextColors;
        final int[] defaultPadding;

        private PopupItemHolder(View view) {
            name_title = view.findViewById(R.id.name_title);
            icon_image = view.findViewById(R.id.icon_image);
            defaultTextColors = name_title.getTextColors();
            defaultPadding = new int[]{name_title.getPaddingLeft(), name_title.getPaddingTop(),
                    name_title.getPaddingRight(), name_title.getPaddingBottom()};
        }

    }
}
