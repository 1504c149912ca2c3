/*
 * Shows one row per group download in a RecyclerView, with a thumbnail, a title, a progress bar, a
 * status line and a cancel icon whose taps go to a single listener with the row position. Rows are
 * filled from an in-memory list of GroupDownloader.GroupDownloadingIem objects. The bar's maximum
 * is the item's track count and its progress is its downloadedCount, so a rebind refreshes both
 * together. Callers change the list through add, addAll, updateList and removeAll. Only updateList
 * and removeAll notify RecyclerView themselves, so after add or addAll the caller must call a
 * notify method.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.audioplayer.GroupDownloader;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.ViewHolder> {

    Context context;
    /**
     * Backing list, which getItems returns as the same object, so changes made through that
     * reference reach the adapter without any notify call.
     */
    private ArrayList<GroupDownloader.GroupDownloadingIem> items;
    private OnItemClickListener itemClickListener;
    private final String textCreatedOn;
    private String textUpdatedOn;

    public DownloadingAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        textUpdatedOn = this.context.getString(R.string.text_updated_on);
        textCreatedOn = this.context.getString(R.string.text_created_on);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloading_layout_aap, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        final ProgressBar progressbarDownload = viewHolder.progressbarDownload;

        // The progress drawable is replaced once per holder, not on every bind, so recycled rows
        // keep the layer-list drawable that AppUtils.changeDrawableLayerList built for the
        // android.R.id.progress layer.
        progressbarDownload.setProgressDrawable(AppUtils.changeDrawableLayerList(context, R.drawable.downloading_progress_drawable, android.R.id.progress));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupDownloader.GroupDownloadingIem currentItem = getItem(position);

        if (currentItem != null && currentItem.title != null) {
            holder.tvTitle.setText(currentItem.title);
        } else {
            holder.tvTitle.setText("hello");
        }

        // An item without a url gets its image cleared, so a recycled row does not keep the
        // previous item's thumbnail.
        if (currentItem.url != null) {
            ImageHelper.displayAapThumbImage(currentItem.url, holder.ivThumb);
        } else {
            holder.ivThumb.setImageDrawable(null);
        }


        // Max is set before progress because ProgressBar clamps progress to the current max. For
        // example, 3 of 12 tracks downloaded fills a quarter of the bar.
        holder.progressbarDownload.setMax(currentItem.audioTracks.size());
        holder.progressbarDownload.setProgress(currentItem.downloadedCount);

        // Fills downloading_state with, in order: the kind label (the album name from AppUtils
        // when isAlbum, otherwise the playlist string), the downloaded count, and the total track
        // count, both counts as strings, e.g. "3" and "12".
        holder.tvStatus.setText(String.format(context.getResources().getString(R.string.downloading_state),
                currentItem.isAlbum ? AppUtils.getAlbumDynamicName(context) : context.getString(R.string.playlist_text),
                (currentItem.downloadedCount + ""), (currentItem.audioTracks.size() + "")));

        // Each bind sets a new click listener that replaces the one from the holder's previous
        // bind and forwards the position this row was bound with.
        setOnClickListener(holder.ivCancel, position);
    }

    /**
     * Reads the plural song label from AppDelegate and caches it in SharedPref. If the lookup
     * throws, the last cached value is returned instead.
     */
    private String getSongPluralName() {
        try {
            String value = AppDelegate.getInstance().getSongPluralName(context);
            SharedPref.getInstance(context).saveSongPluralDynamicName(value);
            return value;
        } catch (Exception e) {
            return SharedPref.getInstance(context).getSongPluralDynamicName();
        }
    }

    /**
     * Same pattern for the singular label: fetch it through AppUtils, cache it, and fall back to
     * the cached value on any exception.
     */
    private String getSongName() {
        try {
            String value = AppUtils.getSongDynamicName(context);
            SharedPref.getInstance(context).saveSongDynamicName(value);
            return value;
        } catch (Exception e) {
            return SharedPref.getInstance(context).getSongDynamicName();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public GroupDownloader.GroupDownloadingIem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null items are ignored, and no notify call is made here.
     */
    public void add(GroupDownloader.GroupDownloadingIem item) {
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * Unlike add, this does not filter out nulls, and like add it does not notify RecyclerView.
     */
    public void addAll(List<GroupDownloader.GroupDownloadingIem> items) {
        this.items.addAll(items);
    }

    public void removeAll() {
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList<GroupDownloader.GroupDownloadingIem> getItems() {
        return items;
    }

    /**
     * The start index is read before addAll, because afterwards size already counts the new items.
     * With 5 items and 3 new ones, positions 5 to 7 are reported as inserted.
     */
    public void updateList(ArrayList<GroupDownloader.GroupDownloadingIem> item) {
        int startPoint = items.size();
        items.addAll(item);
        notifyItemRangeInserted(startPoint, item.size());
    }

    private void setOnClickListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps made before setItemClickListener is called are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumb;
        private TextView tvTitle;
        private TextView tvStatus;
        private ImageView ivCancel;
        private ProgressBar progressbarDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            progressbarDownload = itemView.findViewById(R.id.progressbarDownload);
            ivCancel = itemView.findViewById(R.id.ivCancel);
        }

    }

}
