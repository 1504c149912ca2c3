/*
 * Shows a scrolling list of audio rows, each with a title, album, caption, duration, artwork,
 * optional delete and more-options buttons and a download progress bar, plus a spinner row for
 * paging. Items live in one list where a null entry stands for the loading row, and the view type,
 * the loader methods and the id lookups all rely on that. Full binds fill every view of a row,
 * while partial binds carry a RowUpdater payload that only recolours the playing row or refreshes
 * download progress. Download progress comes in through updateDownloading, which remembers each
 * row's position in downloadingQueue so that later updates, and updateDownloadeditem, can notify
 * just that row.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerFragment;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for AAP type contents
 *
 */
public class AudioPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MAX_LINES = 3;

    /**
     * View type codes returned by getItemViewType; any null slot in items maps to the loading
     * layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context mContext;
    private ArrayList<NewsFeedItem> items;
    /**
     * Starts at 0, so before any call to setCurrentAudioPosition the first row is the one treated
     * as playing.
     */
    private int currentAudioPosition;
    /**
     * Colour painted behind the playing row; until setHighlightedColor is called it is 0, which
     * Android treats as fully transparent.
     */
    private int highlightingColor;
    private int aapColor;
    private boolean isDeleteButtonShow;
    private boolean isDownloadTab;
    private NewsFeedPagination pagination;
    private boolean doShowMoreControls;
    private OnItemClickListener itemClickListener;
    /**
     * One shared payload object whose type field is overwritten before each progress notification;
     * the payload is read only when the row is rebound, so the bind sees whatever type it holds at
     * that moment.
     */
    private final RowUpdater rowUpdater;
    private Drawable progressDrawable;
    /**
     * Maps the adapter position a row had when its download was first recorded to that row's item;
     * updateDownloading checks that pair against the list before trusting it.
     */
    private HashMap<Integer, NewsFeedItem> downloadingQueue;

    /**
     * Adapter for AAP type contents
     * @param context
     * @param isDeleteButtonShow Display Delete button or not
     * @param isDownloadTab
     * @param showMoreControls
     */
    public AudioPlayerAdapter(Context context, boolean isDeleteButtonShow, boolean isDownloadTab, boolean showMoreControls) {
        mContext = context;
        this.isDeleteButtonShow = isDeleteButtonShow;
        this.isDownloadTab = isDownloadTab;
        doShowMoreControls = showMoreControls;
        // The list starts empty; rows arrive through add, addAll or updateList, and loader slots
        // through addLoader.
        items = new ArrayList<>();
        rowUpdater = new RowUpdater();
        downloadingQueue = new HashMap<>();
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    /**
     * Every view is set to visible or gone on each call because holders are recycled and would
     * otherwise keep an earlier row's text or visibility. A null item or content leaves the views
     * as they were.
     */
    private void setTitleAndAlbumName(NewsFeedItem item, AudioRowHolder holder) {
        if (item != null && item.getContent() != null) {
            NewsFeedItemContent content = item.getContent();
            holder.tvTitle.setText(content.getName());
            String albumName = null;
            if (item.getContent().getAlbum() != null) {
                albumName = item.getContent().getAlbum().getTitle();
            }
            holder.tvAlbumName.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(albumName)) {
                holder.tvAlbumName.setText(albumName);
            } else {
                holder.tvAlbumName.setVisibility(View.GONE);
            }
            // The AAP description wins; the plain caption is the fallback only when it differs
            // from the title. For example, name "Intro" with caption "intro" and no description
            // shows no caption line, while caption "Live set" would be shown.
            String shortCaption = content.getAap_description();
            if (TextUtils.isEmpty(shortCaption) && !TextUtils.isEmpty(content.getCaption())
                    && !content.getCaption().equalsIgnoreCase(content.getName())) {
                shortCaption = content.getCaption();
            }
            if (!StringUtils.isBlank(shortCaption)) {
                // Only the literal lowercase tag is turned into a line break; other spellings of
                // it stay in the text.
                shortCaption = shortCaption.replaceAll("<br>",
                        System.getProperty("line.separator"));
                holder.tvdescription.setVisibility(View.VISIBLE);
                holder.tvdescription.setText(shortCaption);
            } else {
                holder.tvdescription.setVisibility(View.GONE);
            }
        }
    }

    private void setVisible(ImageView imageView, boolean flag) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
                .getLayoutParams();
        params.width = flag ? imageView.getMaxWidth() : 1;
        imageView.setLayoutParams(params);
    }

    /**
     * The position is captured when the row is bound, so the listener reports the position the row
     * had at that bind.
     */
    private void setOnClickListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    public void setHighlightedColor(int primaryColor) {
        highlightingColor = primaryColor;
    }

    public void setRowColor(int rowColor) {
        aapColor = rowColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View viewByType = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_aap_video_list, parent, false);
            return new AudioRowHolder(viewByType);
        } else {
            View viewByType = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_loading, parent, false);
            return new LoadingViewHolder(viewByType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads items directly, so the position must be within the list; null slots come only from
        // addLoader.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AudioRowHolder) {
            final AudioRowHolder holder1 = (AudioRowHolder) holder;
            final NewsFeedItem item = getItem(position);

            setTitleAndAlbumName(item, holder1);

            setSubscriberInfo(item, holder1, position);

            setOtherFields(item, holder1);

            // set backgroud colour to highlight if the row is selected
            holder1.rowBg.setBackgroundColor(position == currentAudioPosition ? highlightingColor
                    : 0);

            if (isDownloadTab) {
                // In the download tab the artwork is loaded from the stored local file; if that
                // load fails and the device is online, the image is fetched again for this item
                // into the same view.
                ImageHelper.displayAapLocalImage(item.getContent().getImages().getPromo().getDownloadedUrl(), holder1.ivLogo, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (AppDelegate.getInstance().isOnline()) {
                            AppUtils.redownloadImage(null, holder1.ivLogo, null, item, false);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

            } else {
                // Any null along the item, content, images or promo chain lands here, so the row
                // image is cleared rather than left from an earlier item.
                try {
                    // Outside the download tab the promo image's original URL is shown as a
                    // thumbnail.
                    ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(),
                            holder1.ivLogo);
                } catch (Exception e) {
                    holder1.ivLogo.setImageDrawable(null);
                    AndroidLogger.logException(e.getMessage());
                }
            }
            if (isDeleteButtonShow) {
                holder1.ivDelete.setVisibility(View.VISIBLE);
                setOnClickListener(holder1.ivDelete, position);
            } else {
                holder1.ivDelete.setVisibility(View.GONE);
            }
            handleDeleteButton(holder1, position);

            handleAddToPlaylistButton(holder1, position);

            // Download tab rows are treated as finished: progress is forced to 100 and the bar is
            // hidden. Other rows show the bar only while their item is downloading, at the item's
            // stored percent.
            if (item.isDownloading() || isDownloadTab) {
                setProgressBar(holder1.progressBar);
                int percent = isDownloadTab ? 100 : item.getPercent();
                holder1.progressBar.setProgress(percent);

                if (isDownloadTab) {
                    holder1.progressBar.setVisibility(View.GONE);
                } else {
                    holder1.progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                holder1.progressBar.setVisibility(View.GONE);
            }
            // Hidden first so a recycled row never shows a stale date; it reappears only in the
            // download tab with a non-blank date.
            holder1.tvDownloadedDate.setVisibility(View.GONE);
            String downloadedDate = item.getDownloadedDate();
            if (isDownloadTab && !StringUtils.isBlank(downloadedDate)) {
                holder1.tvDownloadedDate.setVisibility(View.VISIBLE);
                holder1.tvDownloadedDate.setText(downloadedDate);
            }
        } else if (holder instanceof LoadingViewHolder) {

        }
    }

    /**
     * Tints only the progress layer of the bar's layered drawable with the primary colour; SRC_IN
     * keeps the layer's shape and replaces its colour. The bar's progress drawable must be a
     * LayerDrawable or the cast fails.
     */
    private void setProgressBar(ProgressBar progressBar) {
        LayerDrawable lay = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable progressLayer = lay.findDrawableByLayerId(android.R.id.progress);
        progressLayer.setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext), PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(lay);
    }

    @Override
    public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, final int position,
                                              List<Object> payloads) {
        if (holder instanceof AudioRowHolder) {
            AudioRowHolder holder1 = (AudioRowHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                onBindViewHolder(holder1, position);
                setOnClickListener(holder1.rootView, position);
            }
            for (int i = 0; i < payloads.size(); i++) {
                Object object = payloads.get(i);
                if (object != null && object instanceof RowUpdater) {
                    RowUpdater updater = (RowUpdater) object;
                    switch (updater.updatertype) {

                        case ROW_BG_UPDATER:
                            // Compares against the current position at bind time, so the same
                            // payload makes the old row plain and the new row highlighted.
                            holder1.rowBg.setBackgroundColor(position == currentAudioPosition ? highlightingColor
                                    : 0);
                            break;
                        case DOWNLLOAD_PROGRESS_UPDATER:
                            // getItem falls back to the last item when the position is past the
                            // end of the list.
                            NewsFeedItem item = getItem(position);
                            // Here the bar is made visible whenever the item is downloading or the
                            // adapter is in the download tab, where progress is set to 100.
                            if (item.isDownloading() || isDownloadTab) {
                                holder1.progressBar.setVisibility(View.VISIBLE);
                                setProgressBar(holder1.progressBar);
                                int percent = isDownloadTab ? 100 : item.getPercent();
                                holder1.progressBar.setProgress(percent);
                            } else {
                                // Resetting to 0 keeps a recycled bar from showing an old amount
                                // when it is shown again.
                                holder1.progressBar.setProgress(0);
                                holder1.progressBar.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shows the more-options button only when the adapter was built with showMoreControls; its
     * click goes to the shared item listener with the row position.
     */
    private void handleAddToPlaylistButton(AudioRowHolder holder1, final int position) {
        if (doShowMoreControls) {
            holder1.ivMoreOptions.setVisibility(View.VISIBLE);
            setOnClickListener(holder1.ivMoreOptions, position);
        } else {
            holder1.ivMoreOptions.setVisibility(View.GONE);
        }
    }

    private void handleDeleteButton(AudioRowHolder holder1, final int position) {
        if (isDeleteButtonShow) {
            holder1.ivDelete.setVisibility(View.VISIBLE);
            setOnClickListener(holder1.ivDelete, position);
        } else {
            holder1.ivDelete.setVisibility(View.GONE);
        }
    }


    /**
     * A blank duration uses INVISIBLE rather than GONE, so the row keeps the space of the duration
     * text even when there is none.
     */
    private void setOtherFields(NewsFeedItem item, AudioRowHolder holder1) {
        if (item != null && item.getContent() != null) {
            NewsFeedItemContent content = item.getContent();
            String duration = AppUtils.getFormatedDuration(content.getDuration());
            if (StringUtils.isBlank(duration)) {
                holder1.tvDuration.setText("");
                holder1.tvDuration.setVisibility(View.INVISIBLE);
            } else {
                holder1.tvDuration.setVisibility(View.VISIBLE);
                holder1.tvDuration.setText(duration);
            }

        }
    }

    /**
     * Positions past the end return the last item rather than throwing; on an empty list the index
     * becomes -1 and the list throws IndexOutOfBoundsException.
     */
    public NewsFeedItem getItem(int pos) {
        if (pos < items.size()) {
            return items.get(pos);
        } else {
            return items.get(items.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ignores null and any item whose id is already present. No change notification is sent, so
     * the row appears after the next refresh.
     */
    public void add(NewsFeedItem newsFeed) {
        if (newsFeed == null || contains(newsFeed.getId())) {
            return;
        }
        items.add(newsFeed);
    }

    /**
     * Linear scan by id that skips null loader slots; each real item's id must be non-null or the
     * equals call throws.
     */
    private boolean contains(String id) {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            NewsFeedItem item = getItem(i);
            if (item != null && item.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends with no duplicate check and no notification, so the new rows show only after a later
     * refresh.
     */
    public void addAll(List<NewsFeedItem> feedList) {
        items.addAll(feedList);
    }

    public void removeAll() {
        if (items != null) {
            items.clear();
        }
    }

    public ArrayList<NewsFeedItem> getItems() {
        return items;
    }

    /**
     * Appends and notifies just the new range, starting at the old size. For example, 10 items
     * plus 5 more notifies positions 10 to 14.
     */
    public void updateList(List<NewsFeedItem> moreItems) {
        if (items == null) {
            return;
        }

        int currentSize = items.size();
        items.addAll(moreItems);
        notifyItemRangeInserted(currentSize, moreItems.size());
    }

    /**
     * set current audio playing position
     */
    public void setCurrentAudioPosition(int currentAudioPosition) {
        // A separate RowUpdater is passed as the payload for both notifications, so later changes
        // to the shared one do not alter what these pending payloads report.
        RowUpdater bgUpdater = new RowUpdater();
        bgUpdater.updatertype = updater_type.ROW_BG_UPDATER;
        // Both rows are rebound later and read the field then, so the old row compares unequal and
        // goes plain while the new row is highlighted.
        notifyItemChanged(this.currentAudioPosition, bgUpdater);

        this.currentAudioPosition = currentAudioPosition;
        notifyItemChanged(currentAudioPosition, bgUpdater);
    }

    /**
     * get current audio playing position
     */
    public int getCurrentAudioPosition() {
        return currentAudioPosition;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * For every queued row whose item the fragment's checkExistingFile accepts, called with false,
     * sends a progress payload so the row redraws its bar from the item's stored percent and flag.
     */
    public void updateDownloadeditem(AudioPlayerFragment audioPlayerFragment) {
        // every queued entry is checked
        for (Map.Entry<Integer, NewsFeedItem> entry : downloadingQueue.entrySet()) {
            if (audioPlayerFragment.checkExistingFile(entry.getValue(),
                    false)) {
                rowUpdater.updatertype = updater_type.DOWNLLOAD_PROGRESS_UPDATER;
                notifyItemChanged(entry.getKey(), rowUpdater);
            }
        }
    }

    /**
     * Applies a progress report to the row whose item has the same id. The update test works like
     * this: with 40 stored and the item still downloading, a report of 35 is skipped and a report
     * of 60 stores 60; a report with isDownloading false stores 0 and clears the flag.
     */
    public synchronized void updateDownloading(NewsFeedItem item, int progress, boolean isDownloading) {
        try {
            // A report of 0 is raised to 1 so it still beats a stored percent of 0 and the first
            // report reaches the row.
            if (progress == 0) {
                progress = 1;
            }
            // Rows already in the queue are looked up by id first; the map key is the adapter
            // position recorded when the row was queued; an entry whose position no longer holds
            // that item is dropped and the list is scanned again.
            for (Map.Entry<Integer, NewsFeedItem> entry : downloadingQueue.entrySet()) {
                NewsFeedItem entryItem = entry.getValue();
                if (entryItem != null && entryItem.getId().equals(item.getId())) {
                    if (entry.getKey() >= items.size() || items.get(entry.getKey()) != entryItem) {
                        // The loop stops right after the removal, so the map is not iterated again
                        // once changed; the list scan below then finds the item at its present
                        // position and queues it afresh.
                        downloadingQueue.remove(entry.getKey());
                        break;
                    }
                    if (progress > entryItem.getPercent() || entryItem.getPercent() == 100 || !item.isDownloading()) {
                        entryItem.setPercent(!isDownloading ? 0 : progress);
                        entryItem.setIsDownloading(isDownloading);
                        rowUpdater.updatertype = updater_type.DOWNLLOAD_PROGRESS_UPDATER;
                        notifyItemChanged(entry.getKey(), rowUpdater);
                    }
                    // Returns after the first id match even when the progress was not applied, so
                    // the list scan below runs only for items not yet validly queued.
                    return;
                }
            }

            // Runs when the item is not validly queued: finds the first position with that id and
            // records it in the queue only when the update is applied.
            int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                NewsFeedItem feedItem = getItem(i);
                if (feedItem != null && feedItem.getId().equals(item.getId())) {
                    if (progress > feedItem.getPercent() || feedItem.getPercent() == 100
                            || !item.isDownloading()) {
                        // Keyed by the current position i, so the next report for the same id
                        // finds this entry and skips the scan.
                        downloadingQueue.put(i, feedItem);
                        feedItem.setPercent(!isDownloading ? 0 : progress);
                        feedItem.setIsDownloading(isDownloading);
                        rowUpdater.updatertype = updater_type.DOWNLLOAD_PROGRESS_UPDATER;
                        notifyItemChanged(i, rowUpdater);
                    }
                    break;
                }
            }
        } catch (IllegalStateException e) {
            // Any IllegalStateException raised during the update is logged and the rest of that
            // update is dropped.
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Passes the item to the row's LockLayout only when the inflated layout has a locked_layout
     * view; the position argument is not read.
     */
    public void setSubscriberInfo(NewsFeedItem item, AvpViewHolder holder, final int position) {
        if (holder.locked_layout != null)
            ((LockLayout) holder.locked_layout).checkLockCondition(item);
    }

    /**
     * Appends a null slot that getItemViewType turns into the spinner row; nothing is added to an
     * empty list, and repeated calls append further nulls.
     */
    public void addLoader() {
        if (items != null && items.size() > 0) {
            items.add(null);
            notifyDataSetChanged();
        }
    }

    public void removeLoader() {
        // Removes only a trailing null, so calling this with no loader at the end leaves the list
        // unchanged.
        if (items != null && items.size() > 0 && null == items.get(items.size() - 1)) {
            items.remove(items.size() - 1);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Base holder; locked_layout is null when the inflated layout has no view with that id, which
     * setSubscriberInfo checks.
     */
    public static class AvpViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        LinearLayout locked_layout;

        public AvpViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            locked_layout = (LinearLayout) itemView.findViewById(R.id.locked_layout);
        }
    }

    /**
     * Holder for audio rows.
     *
     */
    public static class AudioRowHolder extends AvpViewHolder {

        private final TextView tvTitle;
        private final TextView tvdescription;
        public final ImageView ivLogo;
        public final ImageView ivDelete;
        private final View rowBg;
        private final TextView tvReleaseDate, tvAlbumName;
        public final ImageView ivMoreOptions;
        public ProgressBar progressBar;
        private final TextView tvDuration, tvDownloadedDate;
        private final View rootView;

        private AudioRowHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.textview_row_title);
            tvdescription = (TextView) itemView.findViewById(R.id.textview_row_description);
            ivLogo = (ImageView) itemView.findViewById(R.id.meta_data_logo);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            ivMoreOptions = (ImageView) itemView.findViewById(R.id.iv_more_options);
            rowBg = itemView.findViewById(R.id.row_root_layout);
            tvDuration = (TextView) itemView.findViewById(R.id.textview_row_duration);
            tvReleaseDate = (TextView) itemView.findViewById(R.id.textview_row_release_date);
            tvAlbumName = (TextView) itemView.findViewById(R.id.textview_row_album_name);
            tvDownloadedDate = (TextView) itemView.findViewById(R.id.textview_row_downloaded_date);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_download);
            // The release-date view is hidden once here and the adapter never shows it again.
            tvReleaseDate.setVisibility(View.GONE);
            rootView = itemView;
        }
    }

    /**
     * An inner, non-static class so it can read the adapter's context when recolouring its
     * spinner.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            AppUtils.changeIndeterminateProgressColor(mContext, progressBar);
        }
    }

    private class RowUpdater {
        /**
         * DEFAULT_TYPE matches no case in the payload bind, so a payload still at this type
         * changes nothing.
         */
        public updater_type updatertype = updater_type.DEFAULT_TYPE;
    }

    enum updater_type {
        ROW_BG_UPDATER,
        DOWNLLOAD_PROGRESS_UPDATER,
        DEFAULT_TYPE
    }
}
