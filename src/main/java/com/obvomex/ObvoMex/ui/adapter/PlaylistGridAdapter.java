/*
 * Renders playlists as grid cells sized for three columns, each with a thumbnail loaded from a
 * local file and a two-line title. Sizes are computed once in the constructor from the screen
 * width minus the side margins, and text alignment comes from AapSetting, defaulting to center.
 * Thumbnails load asynchronously through ImageLoader, and the holder's thumbUrl keeps a recycled
 * cell from receiving another playlist's bitmap. Taps go to redirectToSubItemClick, and clear also
 * resets the page info.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.dao.Playlist;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.io.File;

public class PlaylistGridAdapter extends BaseSubListAdapter<Playlist> {
    private LayoutInflater mInflater;
    /**
     * mWidth ends up as the screen width minus both side margins; margin is the total spacing
     * taken out before splitting it into three cells.
     */
    private int mWidth, margin, marginLeftRight;
    private final int marginDimen;
    private String textAlignment = "center";
    private Context context;

    private static class ViewHolder {
        private ImageView albumImg, iv_fav;
        private TextView titleTv;
        private TextView subTitleTv;
        /**
         * The thumbnail URI this view is currently bound to; load callbacks compare against it.
         */
        private String thumbUrl;

        public ViewHolder(View convertView) {
            albumImg = convertView.findViewById(R.id.album_imgview);
            titleTv = convertView.findViewById(R.id.tv_album_title);
            subTitleTv = convertView.findViewById(R.id.tv_album_subtitle);
            iv_fav = convertView.findViewById(R.id.iv_fav);
        }


    }

    public PlaylistGridAdapter(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        margin = (int) this.context.getResources().getDimension(R.dimen.total_margin_album_item);
        marginLeftRight = (int) this.context.getResources().getDimension(R.dimen.single_item_margin_album_item);
        mWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        marginDimen = (int) this.context.getResources().getDimension(R.dimen.margin_left_right);
        // For example, a 1080 px screen with a 16 px side margin leaves 1080 - 32 = 1048 px.
        mWidth = mWidth - (marginDimen * 2);
        AapSetting obj = AppUtils.getAapSetting();
        if (obj != null && !StringUtils.isBlank(obj.getAap_text_alignment()))
            textAlignment = obj.getAap_text_alignment();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_view_existing_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams layoutParams = holder.albumImg.getLayoutParams();
        // The cast requires the image to sit directly in a FrameLayout in the item layout.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
        // Three equal square cells after the total margin is taken out: with mWidth 1048 and
        // margin 30, each side is 1018 / 3 = 339 px, because integer division drops the remainder.
        frameParams.width = ((mWidth) - margin) / 3;
        frameParams.height = ((mWidth) - margin) / 3;
        frameParams.leftMargin = frameParams.rightMargin = marginLeftRight;
        holder.albumImg.setLayoutParams(frameParams);

        // title spans the cell width
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.titleTv.getLayoutParams();
        layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams1.leftMargin = layoutParams1.rightMargin = marginLeftRight;
        holder.titleTv.setLayoutParams(layoutParams1);
        // The placeholder is reset first so that a recycled cell never shows the previous
        // playlist's image while the new one loads.
        holder.albumImg.setImageResource(R.drawable.aap_row_place_holder);
        // Cleared before the check so that a row without a thumbnail also makes any pending load
        // from an earlier bind fail the match.
        holder.thumbUrl = null;
        if (!StringUtils.isBlank(getItem(position).getThumb()))
        {
            final String thumbUrl = Uri.fromFile(new File(getItem(position).getThumb())).toString();
            holder.thumbUrl = thumbUrl;
            ImageLoader.getInstance().loadImage(thumbUrl, ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null && thumbUrl.equals(holder.thumbUrl)) {
                        // The bitmap is set through the captured holder, only if the view is
                        // still bound to the same thumbnail.
                        holder.albumImg.setImageBitmap(loadedImage);
                    }
                }
            });
        }
        // The subtitle and favourite icon are hidden on every bind in this grid.
        holder.subTitleTv.setVisibility(View.GONE);
        holder.iv_fav.setVisibility(View.GONE);
        // The title is fixed at two lines so that cells in a row keep the same height.
        holder.titleTv.setLines(2);
        AppUtils.setTextAlignment(holder.titleTv, textAlignment);
        holder.titleTv.setText(getItem(position).getName());


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, getItem(position), position);
            }
        });
        return convertView;
    }

    @Override
    public void clear() {
        super.clear();
        // Page info goes back to PageInfo.NULL together with the items, so paging state is reset
        // along with the list.
        super.setPageInfo(PageInfo.NULL);
    }
}
