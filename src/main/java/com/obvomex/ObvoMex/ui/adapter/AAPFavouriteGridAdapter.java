/*
 * Feeds a three-column grid of favourite albums. Each cell gets a square image sized from the
 * screen width, a two-line title aligned by the AAP setting, a visible favourite icon and a hidden
 * subtitle. The sizes and the alignment are computed once in the constructor and reused by every
 * getView call. getView inflates or recycles a cell, loads the album image when a URL exists, and
 * sends clicks on the cell or the icon to the inherited redirectToSubItemClick. Clearing the list
 * also resets the paging info.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.dao.Album;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

public class AAPFavouriteGridAdapter extends BaseSubListAdapter<Album> {

    private Context context;
    /**
     * Total horizontal spacing subtracted from the usable width before it is split into three
     * columns.
     */
    private final int margin;
    /**
     * Left and right margin applied to both the image and the title of each cell.
     */
    private final int marginLeftRight;
    /**
     * Usable width in pixels: the screen width less the outer left and right margins, as finished
     * by the constructor.
     */
    private int mWidth;
    private int marginDimen;
    private LayoutInflater mInflater;
    /**
     * Defaults to centred and is replaced only by a non-blank alignment from the AAP setting.
     */
    private String textAlignment = "center";

    public AAPFavouriteGridAdapter(Context context) {
        super(context);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.margin = (int) this.context.getResources().getDimension(R.dimen.total_margin_album_item);
        this.marginLeftRight = (int) this.context.getResources().getDimension(R.dimen.single_item_margin_album_item);
        this.mWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        this.marginDimen = (int) this.context.getResources().getDimension(R.dimen.margin_left_right);
        // Worked example: a 1080 px screen with a 16 px outer margin leaves 1080 - 32 = 1048 px
        // here.
        this.mWidth = this.mWidth - (marginDimen * 2);

        AapSetting aapSetting = AppUtils.getAapSetting();
        // A missing setting or a blank alignment keeps the centred default.
        if (aapSetting != null &&
                !StringUtils.isBlank(aapSetting.getAap_text_alignment())
        ) {
            textAlignment = aapSetting.getAap_text_alignment();
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gridview_item, parent, false);
            holder = new ViewHolder(convertView);
            // The tint is applied only when a cell is inflated; a recycled cell keeps it, and its
            // holder comes back from the tag.
            AppUtils.changeImageViewTintColor(getContext(), holder.ivFavHeartIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.albumImg.getLayoutParams();
        // Integer division gives each square tile a third of the remaining width, e.g. (1048 - 48)
        // / 3 = 333 px, dropping any remainder.
        layoutParams.width = (mWidth - margin) / 3;
        layoutParams.height = (mWidth - margin) / 3;
        layoutParams.rightMargin = layoutParams.leftMargin = marginLeftRight;
        holder.albumImg.setLayoutParams(layoutParams);
        // The title takes LinearLayout params and the image takes RelativeLayout params, so these
        // casts depend on the parents used in gridview_item.
        LinearLayout.LayoutParams texLayoutParams = (LinearLayout.LayoutParams) holder.titleTv.getLayoutParams();
        texLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        texLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        texLayoutParams.rightMargin = texLayoutParams.leftMargin = marginLeftRight;
        holder.titleTv.setLayoutParams(texLayoutParams);

        // With no URL no load is started, so the image is cleared to keep a recycled view from
        // showing an earlier album's image.
        if (getItem(position).getImgUrl() != null) {
            ImageHelper.displayDefaultImageWithListener(getItem(position).getImgUrl(), holder.albumImg, new ImageLoadingListener() {
                // All four loading callbacks are empty, so load results cause no further change to
                // the cell.
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

        } else {
            holder.albumImg.setImageDrawable(null);
        }


        // Two fixed lines give every cell's title block the same height, whatever the title
        // length.
        holder.titleTv.setLines(2);
        holder.titleTv.setText(getItem(position).getTitle());
        AppUtils.setTextAlignment(holder.titleTv, textAlignment);
        holder.subTitleTv.setVisibility(View.GONE);
        holder.favIcon.setVisibility(View.VISIBLE);
        // The listener reads the item at the position captured for this bind. The icon and the
        // whole cell share it, so both lead to the same redirect.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, getItem(position), position);
            }
        };
        holder.favIcon.setOnClickListener(onClickListener);
        convertView.setOnClickListener(onClickListener);
        return convertView;
    }

    /**
     * Caches the child views of one cell so that recycled cells skip repeated findViewById
     * lookups; it is stored as the cell's tag.
     */
    private static class ViewHolder {
        private ImageView albumImg;
        private TextView titleTv;
        private TextView subTitleTv;
        private RelativeLayout favIcon;
        private ImageView ivFavHeartIcon;


        public ViewHolder(View view) {
            albumImg = (ImageView) view.findViewById(R.id.album_imgview);
            titleTv = (TextView) view.findViewById(R.id.tv_album_title);
            subTitleTv = (TextView) view.findViewById(R.id.tv_album_subtitle);
            favIcon = (RelativeLayout) view.findViewById(R.id.iv_fav);
            ivFavHeartIcon = (ImageView) view.findViewById(R.id.ivFavHeartIcon);
        }
    }

    @Override
    public void clear() {
        super.clear();
        setPageInfo(PageInfo.NULL);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
}
