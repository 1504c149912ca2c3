/*
 * Shows paged album search results in a RecyclerView, where a null entry in the list is rendered
 * as a loading row. Callers append pages with updateList, or with add and addAll followed by their
 * own notify call. addLoader and removeLoader add and drop a trailing null. Binding an album row
 * fills the title, a song count with a singular or plural label, a created-on or updated-on date
 * line and a thumbnail, and routes row clicks by position to the registered listener. The
 * pagination object is only stored and returned.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AapSearchAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type follows from the entry itself: null means a loading row, and anything else is
     * an album row.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    private NewsFeedPagination pagination;
    Context context;
    private ArrayList<NewsFeedItem> items;
    private OnItemClickListener itemClickListener;
    /**
     * Both labels are read once from resources and are prefixed to the date on each bind.
     */
    private final String textUpdatedOn;
    private final String textCreatedOn;

    public AapSearchAlbumAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        textUpdatedOn = this.context.getString(R.string.text_updated_on);
        textCreatedOn = this.context.getString(R.string.text_created_on);
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_show_layout, viewGroup, false);
            viewHolder = new ViewHolderAlbum(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows need no data, so only album holders are filled.
        if (holder instanceof ViewHolderAlbum) {
            ViewHolderAlbum viewHolderAlbum = (ViewHolderAlbum) holder;
            NewsFeedItem item = getItem(position);
            int count = item.getContent().getActive_audio_tracks_count();
            viewHolderAlbum.titleTv.setText(item.getContent().getTitle());
            // Only counts above one use the plural name; a count of 1 and a count of 0 both take
            // the singular name.
            String songs = count > 1 ? getSongPluralName() : getSongName();
            viewHolderAlbum.countTv.setText(count + " " + songs);
            String updatedOn = textUpdatedOn;
            // Equal creation and update dates select the created-on label. Any exception, such as
            // a null creation date, falls back to the updated-on label. In both cases the printed
            // date is the updated_at value.
            try {
                if (item.getCreationDate().equals(item.getUpdatedAt()))
                    updatedOn = textCreatedOn;
                else

                    updatedOn = textUpdatedOn;
            } catch (Exception e) {
                updatedOn = textUpdatedOn;
            }
            // The date text is set only when the formatted date is not blank; otherwise it is
            // cleared.
            if (!StringUtils.isBlank(DateUtils.aapUpdatedOnDate(item.getUpdated_at())))
                viewHolderAlbum.releaseDateTv.setText(updatedOn + " " + DateUtils.aapUpdatedOnDate(item.getUpdated_at()));
            else
                viewHolderAlbum.releaseDateTv.setText("");
            // Every link in this chain must be non-null: a missing content, images or promo object
            // throws out of onBindViewHolder.
            ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(), viewHolderAlbum.albumImg);
            // The click handler is replaced on each bind so that it reports the position of the
            // current bind.
            setOnClickListener(viewHolderAlbum.aap_shows_root, position);

        }
    }

    /**
     * Looks the plural name up fresh and saves it to SharedPref. On any exception it returns the
     * last saved value instead.
     */
    private String getSongPluralName() {
        try {
            String name = AppDelegate.getInstance().getSongPluralName(context);
            SharedPref.getInstance(context).saveSongPluralDynamicName(name);
            return name;
        } catch (Exception e) {
            return SharedPref.getInstance(context).getSongPluralDynamicName();
        }
    }

    /**
     * Follows the same pattern as getSongPluralName for the singular name, with the fresh lookup
     * done through AppUtils.
     */
    private String getSongName() {
        try {
            String name = AppUtils.getSongDynamicName(context);
            SharedPref.getInstance(context).saveSongDynamicName(name);
            return name;
        } catch (Exception e) {
            return SharedPref.getInstance(context).getSongDynamicName();
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // The progress tint is applied once, when the loading holder is created.
            AppUtils.changeIndeterminateProgressColor(context, progressBar);
        }
    }

    public NewsFeedItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null responses are dropped, so a loading placeholder can only enter through addLoader.
     * Neither add nor addAll notifies the RecyclerView.
     */
    public void add(NewsFeedItem response) {
        if (response != null)
            items.add(response);
    }

    public void addAll(List<NewsFeedItem> postItems) {
        items.addAll(postItems);
    }

    /**
     * Returns the backing list itself, so changes made through it change what the adapter shows.
     */
    public ArrayList<NewsFeedItem> getItems() {
        return items;
    }

    public static class ViewHolderAlbum extends RecyclerView.ViewHolder {
        private ImageView albumImg;
        private TextView titleTv;
        private TextView countTv;
        private TextView releaseDateTv;
        private ImageView ivPlayNow;
        private RelativeLayout aap_shows_root;

        public ViewHolderAlbum(View view) {
            super(view);
            albumImg = (ImageView) view.findViewById(R.id.album_thumb);
            titleTv = (TextView) view.findViewById(R.id.main_read_only_tv_title);
            countTv = (TextView) view.findViewById(R.id.main_read_only_tv_episode_count);
            releaseDateTv = (TextView) view.findViewById(R.id.main_read_only_tv_date);
            ivPlayNow = (ImageView) view.findViewById(R.id.ivPlayNow);
            aap_shows_root = view.findViewById(R.id.aap_shows_root);
        }
    }

    /**
     * Appends the page and announces only the new range. For example, 10 existing items plus 5 new
     * ones notify an insertion of 5 items starting at index 10.
     */
    public void updateList(List<NewsFeedItem> feedItems) {
        int lastSize = items.size();
        items.addAll(feedItems);
        notifyItemRangeInserted(lastSize, feedItems.size());
    }

    private void setOnClickListener(View v, int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before a listener is set are ignored.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, position);
            }
        });
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Appends a null placeholder only when some items are already present, so an empty list never
     * shows a lone loading row.
     */
    public void addLoader() {
        if (items != null && items.size() > 0) {
            items.add(null);
            notifyDataSetChanged();
        }
    }

    public void removeLoader() {
        // Removes only a trailing null, so a call with no loader present leaves the real items
        // untouched.
        if (items != null && items.size() > 0 && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            notifyDataSetChanged();
        }
    }
}
