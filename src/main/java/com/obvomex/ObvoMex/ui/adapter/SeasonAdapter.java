/*
 * Shows a scrolling list of season entries taken from news feed items. Each row has a title, a
 * thumbnail with a loading spinner, a rating, a friend view count and a release date, plus
 * optional theme colours. Data comes in through the constructor, through notify (which replaces
 * the list and theme and then refreshes) or through addAll (which appends without refreshing).
 * Taps are forwarded to OnClickListItemListener with the row's layout position. The pagination
 * object is only stored for callers.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.MovieThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.ui.widget.FriendsWhoViewedLL;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.ViewHolder> {

    private Context context;
    /**
     * Only stored and returned for callers; binding never reads it.
     */
    private NewsFeedPagination pagination;
    OnClickListItemListener listener;
    /**
     * The same list object is appended to by addAll and returned by getAllItems, so callers share
     * it with the adapter.
     */
    private ArrayList<NewsFeedItem> seasionObjects;
    /**
     * While null, the rows keep the colours from the layout.
     */
    private MovieThemeInfo themeInfo;

    public SeasonAdapter(Context context, ArrayList<NewsFeedItem> seasionObjects, OnClickListItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.seasionObjects = seasionObjects;
    }

    /**
     * Replaces the list reference and the theme together, then asks for a full rebind so every row
     * picks up both.
     */
    public void notify(ArrayList<NewsFeedItem> _seasionObjects, MovieThemeInfo _themeInfo) {
        this.seasionObjects = _seasionObjects;
        this.themeInfo = _themeInfo;
        notifyDataSetChanged();
    }

    @Override
    public SeasonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_season, parent, false);
        return new ViewHolder(view);
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    public NewsFeedPagination getPagination() {
        return this.pagination;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // A missing image chain is logged and leaves the image cleared. Any other exception while
        // binding, such as a colour string Color.parseColor rejects, is logged and stops the bind
        // part-way. The row is left partly filled.
        try {
            NewsFeedItemContent season = seasionObjects.get(position).getContent();
            holder.seasonTitle.setText(season.getTitle());

            try {
            ImageHelper.displayMovieImage(season.getImages().getThumbnail().getOriginalUrl(), holder.imageView, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // Clearing the image when loading starts stops a recycled row from showing the
                    // previous row's thumbnail while the new one loads.
                    holder.imageView.setImageResource(android.R.color.transparent);
                    AppUtils.changeIndeterminateProgressColor(context, holder.progressBar);
                    holder.loaderview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    holder.loaderview.setVisibility(View.GONE);
                    // A null bitmap leaves the transparent placeholder set when loading started.
                    if (loadedImage != null)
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
                    // On failure or cancel only the loader is hidden, so the row keeps the
                    // transparent image.
                    holder.loaderview.setVisibility(View.GONE);
                }
            });
            } catch (Exception e) {
                e.printStackTrace();
                holder.imageView.setImageResource(android.R.color.transparent);
                holder.loaderview.setVisibility(View.GONE);
            }

            // The rating row shows only when the text is non-blank after trimming. For example, "
            // " hides the row, although the text is still set below.
            if (season.getRating() != null && !season.getRating().trim().isEmpty()) {
                holder.rating.setVisibility(View.VISIBLE);
            } else {
                holder.rating.setVisibility(View.GONE);
            }
            holder.rating.setText(season.getRating());
            try {
                // Has its own catch, so a failure in the friends widget does not stop the view
                // count, date and colours from binding.
                holder.layoutWhoView.checkifFriendsWhoViewdEnabled(seasionObjects.get(position).getFriend_view_count());
            }catch(Exception e){e.printStackTrace();}

            holder.viewCount.setText(String.valueOf(seasionObjects.get(position).getFriend_view_count()));
            if (season.getRelease_date() != null && !season.getRelease_date().isEmpty()) {
                holder.seasonDate.setVisibility(View.VISIBLE);
            } else {
                holder.seasonDate.setVisibility(View.GONE);
            }
            // Concatenation would write "null" for a missing date, but in that case the view was
            // already set to GONE above.
            holder.seasonDate.setText("" + season.getRelease_date());

            // All four colours are parsed before any is applied, so one bad colour string makes
            // the outer catch skip every colour change for this row.
            if (themeInfo != null) {
                int titleColor = Color.parseColor(themeInfo.getTitle_color());
                int dateColor = Color.parseColor(themeInfo.getDate_color());
                int viewsColor = Color.parseColor(themeInfo.getNumber_of_views_color());
                int rowBgColor = Color.parseColor(themeInfo.getRow_bg_Color());
                holder.seasonTitle.setTextColor(titleColor);
                holder.seasonDate.setTextColor(dateColor);
                holder.viewCount.setTextColor(viewsColor);
                holder.viewUserIcon.setColorFilter(viewsColor);
                // The rating shares the title colour, and the viewer icon is tinted with the
                // view-count colour.
                holder.rating.setTextColor(titleColor);
                holder.itemView.setBackgroundColor(rowBgColor);
            }
        }catch(Exception e){
            e.printStackTrace();

        }

    }

    /**
     * Registers a layout listener that removes itself on its first call. It copies the layout's
     * measured height into the layout params of the image and loader views, so it acts once.
     */
    private void getAndSetHeightOfView(final View layout, final View imageView, final View loaderView) {
        ViewTreeObserver vtoPlayView = layout.getViewTreeObserver();
        vtoPlayView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = layout.getHeight();
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageView.getLayoutParams().height = height;
                loaderView.getLayoutParams().height = height;
            }
        });
    }

    @Override
    public int getItemCount() {
        return seasionObjects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView, viewUserIcon;
        private TextView seasonTitle, seasonDate, rating, viewCount;
        private View loaderview;
        private ProgressBar progressBar;
        private final FriendsWhoViewedLL layoutWhoView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            layoutWhoView = itemView.findViewById(R.id.layout_who_view);
            imageView = itemView.findViewById(R.id.imageView);
            viewUserIcon = itemView.findViewById(R.id.viewUserIcon);
            seasonTitle = itemView.findViewById(R.id.seasonTitle);
            seasonDate = itemView.findViewById(R.id.seasonDate);
            rating = itemView.findViewById(R.id.rating);
            viewCount = itemView.findViewById(R.id.tvCount);
            loaderview = itemView.findViewById(com.obvomex.RevoltSummit.R.id.loaderview);
            progressBar = itemView.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is read at click time, so the reported index follows the list as
            // laid out then, not the position at bind.
            listener.onClickItem(view, getLayoutPosition());
        }
    }

    public interface OnClickListItemListener {
        void onClickItem(View view, int position);
    }

    /**
     * Appends to the shared list without notifying; the caller must trigger a refresh for new rows
     * to appear. A null list is ignored.
     */
    public void addAll(List<NewsFeedItem> items) {
        if (items != null)
            seasionObjects.addAll(items);
    }

    /**
     * Does not refresh by itself; the theme is applied on the next bind of each row.
     */
    public void setThemeInfo(MovieThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<NewsFeedItem> getAllItems() {
        return seasionObjects;
    }
}
