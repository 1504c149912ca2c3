/*
 * Shows a grid of cover-photo thumbnails in a RecyclerView, drawn from a list that the caller
 * passes in and that stays referenced. Each bind shows the row's progress view and starts loading
 * the thumbnail through ImageHelper. The progress view is hidden when the load completes, fails or
 * is cancelled, and a placeholder thumb is used on failure or cancel. Taps on a thumbnail report
 * the bound position and its CoverPhotoBean to the OnItemClickListener given at construction. The
 * pagination value is only stored, for callers to read and write.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.List;

public class GalleryDetailGridAdapter extends RecyclerView.Adapter<GalleryDetailGridAdapter.ViewHolder> {

	public interface OnItemClickListener {
		public void onItemClick(int position, CoverPhotoBean coverPhotoBean);
	}

	/**
	 * This is the same list object passed to the constructor, so clear() empties the caller's list
	 * as well.
	 */
	private List<CoverPhotoBean> listCoverBean;
	private NewsFeedPagination pagination;

	public NewsFeedPagination getPagination() {
		return pagination;
	}

	public void setPagination(NewsFeedPagination pagination) {
		this.pagination = pagination;
	}

	/**
	 * Does nothing when no list was supplied; otherwise it empties the list and redraws the whole
	 * grid.
	 */
	public void clear(){
		if (listCoverBean != null){
			listCoverBean.clear();
			notifyDataSetChanged();
		}
	}
	private OnItemClickListener onItemClickListener;
	private final Context context;

	public GalleryDetailGridAdapter(final Context context, List<CoverPhotoBean> listCoverBean, OnItemClickListener onItemClickListener) {
		this.listCoverBean = listCoverBean;
		this.onItemClickListener = onItemClickListener;
		this.context = context;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_gallery_detail_grid, null);
		// Set the view to the ViewHolder
		ViewHolder viewHolder = new ViewHolder(v);
		AppUtils.setProgressColor(context, v, R.id.item_gallery_grid_progress_bar);
		return viewHolder;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// The click listener is rebuilt on every bind because it captures this bind's position; a
		// holder reused for another row gets the new position.
		viewHolder.initClickListener(onItemClickListener, position);
		// Shown before loading starts, so a recycled holder does not keep the hidden state left by
		// its previous row.
		viewHolder.progressBar.setVisibility(View.VISIBLE);
		ImageHelper.displayDefaultImageWithListener(listCoverBean.get(position).getThumbnail_url(), viewHolder.imageView, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// On failure or cancel the loader is hidden and a placeholder thumb replaces the
				// image; the progress bar is shown again on the next bind.
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.imageView.setImageResource(R.drawable.thumb);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				viewHolder.progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.imageView.setImageResource(R.drawable.thumb);
			}

		});
	}

	// Return the size of the dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return listCoverBean.size();
	}

	/**
	 * ViewHolder
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
        public View progressBar;

		public ViewHolder(View v) {
			super(v);
			imageView = (ImageView) v.findViewById(R.id.item_gallery_grid_image);
            progressBar = v.findViewById(R.id.loaderView);
		}

		// Set listener to ViewHolder
		public void initClickListener(final OnItemClickListener listener, final int position) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the item at the captured position only when the tap happens, so the
					// list must still hold that index, and the listener must not be null.
					listener.onItemClick(position, listCoverBean.get(position));
				}
			});
		}
	}

}
