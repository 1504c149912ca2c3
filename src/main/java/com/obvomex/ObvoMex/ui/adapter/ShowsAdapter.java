/*
 * Shows NewsFeedItem entries as tiles with a thumbnail loaded through ImageHelper, an optional
 * banner image, a friends-viewed count and a title with its first letter capitalised. Adapters of
 * type 2 also apply a lock overlay. Items arrive through notify_items, which replaces the list and
 * redraws, or addAll, which appends without notifying, so the caller must signal that change
 * itself. An optional MovieThemeInfo recolors the count and title, and it can hide the title
 * gradient and the count shadow. Taps are passed with the tapped item to OnClickListItemListener.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.MovieThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.ui.widget.FriendsWhoViewedLL;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowsAdapter extends RecyclerView.Adapter<ShowsAdapter.ViewHolder> {


    private Context context;

    /**
     * Called on every row tap without a null check, so it must be supplied.
     */
    OnClickListItemListener listener;
    private int type;
    /**
     * Starts empty. notify_items stores the caller's list reference itself, so later addAll calls
     * append into that same list, and getAllItems returns it.
     */
    private ArrayList<NewsFeedItem> moviesItems;
    private NewsFeedPagination pagination;
    private MovieThemeInfo movieThemeInfo;

    public ShowsAdapter(int type, Context context, OnClickListItemListener listener) {
        this.context = context;
        this.listener = listener;
        moviesItems = new ArrayList<>();
        this.type = type;
    }

    public void notify_items(ArrayList<NewsFeedItem> items){
        // items must not be null, since getItemCount calls size on the stored list.
        moviesItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_shows, parent, false);
        return new ViewHolder(view);
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try
        {

            // The whole bind sits in this try, so a failure is only logged and later views keep
            // what the recycled row showed before.
            NewsFeedItem item = moviesItems.get(position);
            // Only type 2 applies the lock state, and it runs before the item is checked for null.
            if(type == 2)
                setSubscriberInfo(item,holder,position);
            if (item != null) {

                // A missing images or thumbnail object gives no URL, so the empty-URI image shows
                // and the rest of the row still binds.
                String thumbUrl = item.getContent().getImages() != null && item.getContent().getImages().getThumbnail() != null
                        ? item.getContent().getImages().getThumbnail().getOriginalUrl() : null;
                // When loading starts, the old image is cleared to transparent and a tinted
                // spinner is shown in front. The complete, cancelled and failed paths each hide
                // the spinner again.
                ImageHelper.displayMovieImage(thumbUrl, holder.imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        holder.imageView.setImageResource(android.R.color.transparent);
                        AppUtils.changeIndeterminateProgressColor(context, holder.loaderview);
                        holder.loaderview.setVisibility(View.VISIBLE);
                        holder.loaderview.bringToFront();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        holder.loaderview.setVisibility(View.GONE);
                        // A null bitmap keeps the transparent placeholder.
                        if (loadedImage == null)
                            return;
                        holder.imageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        holder.loaderview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        holder.loaderview.setVisibility(View.GONE);
                    }
                });

                // The banner is shown only when the content enables it. Otherwise it is hidden, so
                // a recycled row does not keep another item's banner.
                if (item.getContent().is_new_banner_enabled()) {
                    ImageHelper.displayMovieImage(item.getContent().getNew_banner_image(), holder.newImageView, new SimpleImageLoadingListener());
                    if (item.getContent().is_new_banner_enabled()) {
                        ImageHelper.displayMovieImage(item.getContent().getNew_banner_image(), holder.newImageView, new SimpleImageLoadingListener());
                        holder.newImageView.setVisibility(View.VISIBLE);
                    } else
                        holder.newImageView.setVisibility(View.GONE);
                } else
                    holder.newImageView.setVisibility(View.GONE);

                try{
                    // Wrapped in its own try, so a failure in the friends-viewed widget still lets
                    // the count and title bind.
                    holder.layoutWhoView.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                holder.tvCount.setText(String.valueOf(item.getFriend_view_count()));

                try
                {
                // A null title throws here and is caught, leaving the row's earlier title. For
                // example, "summer" becomes "Summer".
                String title = item.getDisplayTitle(context);
                // Capitalises only the first letter; an empty title is shown as it is.
                holder.textView.setText(title.isEmpty() ? title : title.substring(0, 1).toUpperCase() + title.substring(1, title.length()));

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                // Colors go through Color.parseColor, which throws on a string it cannot read. The
                // outer catch then stops the rest of the theming for that row.
                if (movieThemeInfo != null) {

                    setTextViewColor(holder.tvCount,movieThemeInfo.getNumber_of_views_color());
                    setTextViewColor(holder.textView,movieThemeInfo.getTitle_color());
                    holder.viewUserIcon.setColorFilter(Color.parseColor(movieThemeInfo.getNumber_of_views_color()));

                    if (!movieThemeInfo.is_gradient_visible()) {
                        holder.textView.setBackground(null);
                        holder.ivCountShadow.setVisibility(View.GONE);
                    }
                }
            }


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void setTextViewColor(TextView textView, String color) {
        textView.setTextColor(Color.parseColor(color));
    }

    @Override
    public int getItemCount() {
        return moviesItems.size();
    }

    /**
     * Does not notify the adapter, so new rows appear only after the caller triggers a refresh.
     */
    public void addAll(List<NewsFeedItem> list) {
        moviesItems.addAll(list);
    }

    public void setThemeInfo(MovieThemeInfo movieThemeInfo) {
        this.movieThemeInfo = movieThemeInfo;
    }

    public ArrayList<NewsFeedItem> getAllItems(){
        return moviesItems;
    }


    /**
     * Receives the tapped view, the row position and the item at that row.
     */
    public interface OnClickListItemListener {
        public void onClickItem(View v, int position, NewsFeedItem item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView imageView;
        TextView textView;
        public FriendsWhoViewedLL layoutWhoView;
        ImageView newImageView, viewUserIcon;
        ProgressBar loaderview;
        TextView tvCount;
        ImageView ivCountShadow, ivPlayBtnSingle;
        LinearLayout locked_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutWhoView = itemView.findViewById(R.id.layout_who_view);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            newImageView = itemView.findViewById(R.id.newImageView);
            tvCount = itemView.findViewById(R.id.tvCount);
            viewUserIcon = itemView.findViewById(R.id.viewUserIcon);
            ivCountShadow = itemView.findViewById(R.id.ivCountShadow);
            loaderview = itemView.findViewById(com.obvomex.RevoltSummit.R.id.loaderview);
            newImageView = itemView.findViewById(R.id.newImageView);
            ivPlayBtnSingle = itemView.findViewById(R.id.btn_play);
            locked_layout = itemView.findViewById(R.id.locked_layout);
            // The whole row is the tap target, handled by onClick below.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Reports the layout position but looks the item up by adapter position; after a
            // change that is not yet laid out these can differ. A tap while the row has no adapter
            // position, right after a data set change, is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            listener.onClickItem(v, getLayoutPosition(), moviesItems.get(getAdapterPosition()));
        }
    }

    /**
     * locked_layout is cast to LockLayout, so the view found for that id must be one. A mismatch
     * throws and is caught by the try in onBindViewHolder.
     */
    public void setSubscriberInfo(NewsFeedItem item, ViewHolder holder, int position)
    {
        if(holder.locked_layout != null)
        {
            ((LockLayout)holder.locked_layout).checkLockCondition(item);
        }
    }

}
