/*
 * Shows Playlist items in a three-column grid of R.layout.grid_view_existing_layout cells, sized
 * like the album grid: the screen width less the side margins, minus the total item margin,
 * divided by three. The constructor fixes these measurements and the text alignment from
 * AapSetting. getView applies them, loads the promo image through a loading listener, hides the
 * subtitle and favourite icon, and sends cell taps to redirectToSubItemClick. clear also resets
 * the page info to PageInfo.NULL.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.Playlist;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

public class CustomPlaylistGridAdapter extends BaseSubListAdapter<Playlist> {
    private LayoutInflater mInflater;
    private final int margin;
    private final int marginLeftRight;
    private int mWidth;
    private final int marginDimen;
    private Context context;
    /**
     * Stays "center" unless AapSetting is present and gives a non-blank alignment.
     */
    private String textAlignment = "center";
    public CustomPlaylistGridAdapter(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        margin = (int) this.context.getResources().getDimension(R.dimen.total_margin_album_item);
        marginLeftRight = (int) this.context.getResources().getDimension(R.dimen.single_item_margin_album_item);
        mWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        marginDimen =  (int) this.context.getResources().getDimension(R.dimen.margin_left_right);
        // The usable width excludes margin_left_right on both screen edges and is computed once,
        // so a later change in display width is not picked up.
        mWidth = mWidth - 2*marginDimen;

        AapSetting aapSetting = AppUtils.getAapSetting();
        if(aapSetting!=null && !StringUtils.isBlank(aapSetting.getAap_text_alignment()))
        {
            textAlignment = aapSetting.getAap_text_alignment();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_view_existing_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The cast depends on the cover's parent in this layout being a FrameLayout; a different
        // parent type would throw ClassCastException here.
        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) holder.albumImg.getLayoutParams();
        // The cover is a square whose side is (mWidth - margin) / 3, with the remainder dropped by
        // integer division.
        rl.width = (mWidth - margin) / 3;
        rl.height = (mWidth - margin) / 3;
        rl.leftMargin = marginLeftRight;
        rl.rightMargin = marginLeftRight;
        holder.albumImg.setLayoutParams(rl);

        LinearLayout.LayoutParams rtv = (LinearLayout.LayoutParams) holder.titleTv.getLayoutParams();
        rtv.width = LinearLayout.LayoutParams.MATCH_PARENT;
        rtv.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        rtv.leftMargin = marginLeftRight;
        rtv.rightMargin = marginLeftRight;
        holder.titleTv.setLayoutParams(rtv);

        if (getItem(position).getContent().getImages().getPromo().getOriginalUrl() != null) {
            // holder is assigned in two branches, so it is not effectively final; this final copy
            // lets the anonymous listener capture it.
            final ViewHolder finalViewHolder = holder;
            ImageHelper.displayDefaultImageWithListener(getItem(position).getContent().getImages().getPromo().getOriginalUrl(),
                    holder.albumImg, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View loadedImg, Bitmap bitmapLoaded) {
                            // A completed load puts the bitmap on the cover only when one arrived;
                            // the other callbacks do nothing.
                            if (bitmapLoaded != null) {
                                finalViewHolder.albumImg.setImageBitmap(bitmapLoaded);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }
        holder.titleTv.setLines(2);
        AppUtils.setTextAlignment(holder.titleTv , textAlignment);
        holder.titleTv.setText(getItem(position).getContent().getTitle());
        holder.subTitleTv.setVisibility(View.GONE);
        // This grid never shows the favourite icon, and hiding it on each bind keeps recycled
        // cells the same.
        holder.iv_fav.setVisibility(View.GONE);
        // A new listener is set on each bind so it captures this cell's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, getItem(position), position);
            }
        });

        return convertView;
    }

    @Override
    public void clear(){
        super.clear();
        // Resetting the page info along with the items makes paging start again from nothing.
        super.setPageInfo(PageInfo.NULL);
    }

    /**
     * Holds the cell's views, looked up once when the cell is inflated and reused while it is
     * recycled.
     */
    private static class ViewHolder {
        private ImageView albumImg;
        private TextView titleTv;
        private TextView subTitleTv;
        private ImageView iv_fav;

        public ViewHolder(View itemView) {
            albumImg = (ImageView) itemView.findViewById(R.id.album_imgview);
            titleTv = (TextView) itemView.findViewById(R.id.tv_album_title);
            subTitleTv = (TextView) itemView.findViewById(R.id.tv_album_subtitle);
            iv_fav = (ImageView) itemView.findViewById(R.id.iv_fav);
        }
    }

}
