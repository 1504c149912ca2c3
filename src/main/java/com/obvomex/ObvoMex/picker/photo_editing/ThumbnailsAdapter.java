package com.obvomex.ObvoMex.picker.photo_editing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;

import java.util.List;

/**
 * The horizontal strip of filter thumbnails; a tap hands the thumbnail's filter and position to
 * the callback.
 */
public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailsViewHolder> {

    private final List<ThumbnailItem> thumbnails;
    private final ThumbnailCallback thumbnailCallback;

    public ThumbnailsAdapter(List<ThumbnailItem> thumbnails, ThumbnailCallback thumbnailCallback) {
        this.thumbnails = thumbnails;
        this.thumbnailCallback = thumbnailCallback;
    }

    @Override
    public ThumbnailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_thumbnail_item, parent, false);
        return new ThumbnailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThumbnailsViewHolder holder, int position) {
        final ThumbnailItem thumbnailItem = thumbnails.get(position);
        holder.thumbnail.setImageResource(thumbnailItem.imageId);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbnailCallback.onThumbnailClick(thumbnailItem.filter, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    static class ThumbnailsViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ThumbnailsViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
}
