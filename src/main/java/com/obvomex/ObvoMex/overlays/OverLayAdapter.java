/*
 * Binds a list of overlay or background items to thumbnail cells. A fixed "None" cell sits at
 * position zero, so adapter position p shows list item p - 1. A click resets the selection array
 * to that one position, rebinds every row and passes the position to the caller's listener, while
 * setSelectedItem separately drives the red or black background. Overlay thumbnails load straight
 * into the cell. Background items load the large image first and then show the thumbnail, checking
 * the row's tag so a reused holder is not overwritten. The progress bar is hidden when a thumbnail
 * load completes.
 */
package com.obvomex.ObvoMex.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;

public class OverLayAdapter extends RecyclerView.Adapter<OverLayAdapter.ViewHolder> {

    private ArrayList<OverlayOrBgBean> mThumbPaths;
    private Context mContext;
    /**
     * Holds at most one true entry after a click. The constructor marks position 0, the "None"
     * cell, when the list is non-empty.
     */
    private SparseBooleanArray selectedItems;
    private OnItemClickListener onItemClickListener;
    /**
     * Defaults to 0, so the "None" cell is drawn red until setSelectedItem is called.
     */
    private int selectedPosition;

    public OverLayAdapter(Context mContext, ArrayList<OverlayOrBgBean> mThumbPaths, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.mContext = mContext;
        this.mThumbPaths = mThumbPaths;
        selectedItems = new SparseBooleanArray();
        if (this.mThumbPaths != null && this.mThumbPaths.size() > 0)selectedItems.put(0, true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.icon_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The listener keeps the position from this bind. notifyDataSetChanged rebinds every row,
        // so the stored position stays current.
        viewHolder.llGalleryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItems.clear();
                selectedItems.put(position, true);
                viewHolder.llGalleryItem.setSelected(true);
                notifyDataSetChanged();
                onItemClickListener.onRecyclerViewItemClick(v, position);
            }
        });
        // Holders are reused, so the progress bar is reset on every bind before the row type is
        // decided.
        viewHolder.progressBar.setVisibility(View.INVISIBLE);

        if(selectedPosition == position) {
            viewHolder.llGalleryItem.setBackgroundColor(Color.RED);
        } else {
            viewHolder.llGalleryItem.setBackgroundColor(Color.BLACK);
        }

        if(position == 0) {
            // A null tag makes any large-image callback still pending for this holder see a
            // mismatch and return early.
            viewHolder.itemView.setTag(null);
            viewHolder.txtIconName.setText(mContext.getString(R.string.txtNone));
            viewHolder.ivTemplateThumbnail.setImageResource(R.drawable.none_icon);
            viewHolder.ivTemplateThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder.llGalleryItem.setSelected(selectedItems.get(position, false));
            return;
        } else {
            // Shifted by one because adapter position 0 is the "None" cell.
            final OverlayOrBgBean overlayOrBgBean = mThumbPaths.get(position - 1);
            viewHolder.itemView.setTag(overlayOrBgBean);
            // Clears the previous row's image from the reused holder before the new load starts.
            viewHolder.ivTemplateThumbnail.setImageResource(0);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.ivTemplateThumbnail.setImageBitmap(null);
            AppUtils.changeIndeterminateProgressColor(mContext, viewHolder.progressBar);

            if(overlayOrBgBean.isOverlay()) {
                ImageLoader.getInstance().displayImage(overlayOrBgBean.getThumbUrl(),
                        viewHolder.ivTemplateThumbnail, DisplayOptions.getInstance().getThumbDisplayOptions()
                        , new ImageLoadCallBackListener(viewHolder.progressBar));
            } else {
                // Loads the large image without a target view; the thumbnail is shown only once
                // that load completes.
                ImageLoader.getInstance().loadImage(overlayOrBgBean.getLargeUrl(), DisplayOptions.getInstance().getLargeDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The holder may have been rebound to another row while this load ran.
                        if (viewHolder.itemView.getTag() != overlayOrBgBean) {
                            return;
                        }

                        ImageLoader.getInstance().displayImage(overlayOrBgBean.getThumbUrl(),
                                viewHolder.ivTemplateThumbnail, DisplayOptions.getInstance().getThumbDisplayOptions()
                                , new ImageLoadCallBackListener(viewHolder.progressBar));
                    }
                });
            }
            // Name and selection state are set right away, without waiting for either image load.
            viewHolder.txtIconName.setText(overlayOrBgBean.getName());
            viewHolder.llGalleryItem.setSelected(selectedItems.get(position, false));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, an empty list gives only the "None" row, and n items give n +
        // 1 rows.
        if (mThumbPaths == null)
            return 0;
        else {
            if (mThumbPaths.size() == 0)
                return 1;
            else
                return mThumbPaths.size() + 1;
        }
    }

    /**
     * Only changes which row is drawn red, not the selection array, and it redraws every row.
     */
    public void setSelectedItem(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onRecyclerViewItemClick(View v, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout llGalleryItem;
        private ImageView ivTemplateThumbnail;
        private TextView txtIconName;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivTemplateThumbnail = (ImageView) itemView.findViewById(R.id.ivTemplateItem);
            this.txtIconName = (TextView) itemView.findViewById(R.id.txtIconName);
            this.llGalleryItem = (RelativeLayout) itemView.findViewById(R.id.ll_gallery_item);
            this.progressBar = (ProgressBar)itemView.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        }
    }

    /**
     * Hides the row's progress bar once its thumbnail has loaded. The start and failure overrides
     * only call the base class.
     */
    private class ImageLoadCallBackListener extends SimpleImageLoadingListener {

        private ProgressBar progressBar;

        public ImageLoadCallBackListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
