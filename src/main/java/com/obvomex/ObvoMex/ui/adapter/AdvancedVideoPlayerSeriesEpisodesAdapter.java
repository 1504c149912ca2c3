/*
 * Binds episode or extras rows for a video player list and tracks which video is current in each
 * of two tabs. getView reuses a VideoRowHolder per row, then setTitleAndTopic fills title, labels,
 * friends-who-viewed, thumbnail and banner, and setSubscriberInfo applies the lock check and
 * play-button tint. Shared state drives the binding: movieThemeInfo supplies colours,
 * expandedPosition picks the single row whose learn-more panel is open, and isMovieTabSelected
 * chooses which current-position field is read or written. setDividerColor has to be called before
 * rows are first inflated, because holders read the static divider colour only when they are
 * built.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.MovieThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.activity.WhoWatchedActivity;
import com.obvomex.ObvoMex.ui.widget.FriendsWhoViewedLL;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;

public class AdvancedVideoPlayerSeriesEpisodesAdapter extends BaseListAdapter<NewsFeedItem> {

    /**
     * Colour for the row background when the current video of the selected tab sits at position 0;
     * see setListBgColor.
     */
    private int highlightingColor;
    private int avpColor;
    /**
     * Static, so one value is shared by every adapter instance and read by each VideoRowHolder at
     * construction.
     */
    private static int dividerColor;
    public boolean isViewExtras;
    /**
     * Chooses the extras layout and hides episode numbers in both the row labels and the
     * learn-more panel.
     */
    private int currentVideoPositionMovie = -1;
    /**
     * Current positions are kept per tab; -1 means no current video in that tab.
     */
    private int currentVideoPositionExtra = -1;
    private boolean isMovieTabSelected;
    private MovieThemeInfo movieThemeInfo = null;
    private NewsFeedPagination pagination;
    /**
     * Position of the one row whose learn-more panel is open, or -1 when none is; it is public, so
     * a caller can reset it.
     */
    public int expandedPosition = -1;
    private final int padding;
    private Context mContext;

    /**
     * Leaves isViewExtras false, so rows use the episode layout.
     */
    public AdvancedVideoPlayerSeriesEpisodesAdapter(Context context) {
        super(context);
        mContext = context;
        // The dimension is in pixels and the cast truncates any fraction.
        padding = (int) context.getResources().getDimension(R.dimen.avp_list_item_padding);
    }
    public AdvancedVideoPlayerSeriesEpisodesAdapter(Context context, boolean isViewExtras) {
        super(context);
        mContext = context;
        padding = (int) context.getResources().getDimension(R.dimen.avp_list_item_padding);
        this.isViewExtras = isViewExtras;
    }

    /**
     * Stored and returned as is.
     */
    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    public void setMovieTabSelected(boolean movieTabSelected) {
        isMovieTabSelected = movieTabSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoRowHolder viewHolder;
        if (convertView == null) {
            // The inflated view is given no parent, so layout parameters declared on the root
            // element are not applied.
            convertView = View.inflate(getContext(), isViewExtras ? R.layout.item_season_extras_video_list : R.layout.item_episode_video_list_, null);
            viewHolder = new VideoRowHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The tag holds the holder created when this view was first inflated, which saves
            // repeating the findViewById lookups.
            viewHolder = ((VideoRowHolder) convertView.getTag());
        }
        // Adding padding
        if (position == 0) {
            // The first row gets no top gap so the list starts flush; later rows get the dimension
            // padding as spacing.
            convertView.setPadding(0, 0, 0, 0);
        }else{
            convertView.setPadding(0, padding, 0, 0);
        }
        NewsFeedItem item = getItem(position);
        // Title and labels are bound before setSubscriberInfo, which needs the current-position
        // fields for the play button tint.
        setTitleAndTopic(item, viewHolder,position);
        setSubscriberInfo(item, viewHolder, position);

        if (movieThemeInfo != null) {
            // A missing row colour falls back to white through checkIfNullColor.
            viewHolder.rowBg.setBackgroundColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getRow_bg_Color())));
        }

        // The extras layout may lack this view, so it is null-checked before use.
        if(viewHolder.learn_more_text_in_list_item!=null)
        {
            viewHolder.learn_more_text_in_list_item.setVisibility(item.shouldShowLearnMoreButton() ? View.VISIBLE: View.GONE);
        }

        return convertView;
    }

    public void setMovieTheme(MovieThemeInfo movieThemeInfo) {
        this.movieThemeInfo = movieThemeInfo;
    }

    /**
     * Each block has its own catch, so a bad theme colour does not stop the title from being set;
     * a failure inside the large try logs and skips the rest of this row's binding.
     */
    private void setTitleAndTopic(final NewsFeedItem item, final VideoRowHolder viewHolder, final int position) {

        if (item != null && item.getContent() != null) {
            try {
                viewHolder.tvTitle.setText(item.getContent().getTitle());
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }

        }
        if (movieThemeInfo != null) {
            try {
                viewHolder.tvTitle.setTextColor(Color.parseColor(movieThemeInfo.getTitle_color()));
                viewHolder.video_duration.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDuration_color())));
                viewHolder.episode_number.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getEpisode_number_color())));
                viewHolder.video_date.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDate_color().trim())));
                viewHolder.tvCount.setTextColor(Color.parseColor(movieThemeInfo
                        .getNumber_of_views_color()));

            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }

        try {
            // Episode number, duration and date are laid out first so the later theme colours
            // apply to visible labels.
            setEpisodeNoAndDate(viewHolder, item);
            // Friends who viewed is hidden for guests, unwatched items or when disabled for the client
            if (AppSession.getInstance().getMainUser().isGuest() || (item.getFriend_view_count() == 0)
                    || !AppSession.getInstance().getObvoMexClient().getSeries_setting().isFriends_who_viewed_enabled()) {
                viewHolder.tvCount.setVisibility(View.GONE);
                viewHolder.layoutViewWho.setVisibility(View.GONE);
                viewHolder.viewUserIcon.setVisibility(View.GONE);
            } else {
                viewHolder.tvCount.setVisibility(View.VISIBLE);
                viewHolder.layoutViewWho.setVisibility(View.VISIBLE);
                viewHolder.viewUserIcon.setVisibility(View.VISIBLE);
            }
            // Receives the raw count even when the friends views above are hidden.
            viewHolder.layout_who_view.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());

            // Concatenating with an empty string turns the int count into text.
            viewHolder.tvCount.setText("" + item.getFriend_view_count());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // for Android 6
                viewHolder.learn_more_text_in_list_item.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
            } else {
                // for lower Android Devices
                viewHolder.learn_more_text_in_list_item.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
            }
            if (movieThemeInfo != null) {
                viewHolder.video_date.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDate_color())));
                viewHolder.tvTitle.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getTitle_color())));
            }

            // Rebinding after notifyDataSetChanged reopens only the row equal to expandedPosition,
            // so at most one panel is open at a time.
            if (expandedPosition == position) {
                setLearnMoreDetailsForEpisodes(item, viewHolder, position);
                viewHolder.learn_more_description.setVisibility(View.VISIBLE);
            } else {
                viewHolder.learn_more_description.setVisibility(View.GONE);
            }
            // The panel background is only themed when a theme is set.
            if (movieThemeInfo != null) {
                viewHolder.learn_more_description.setBackgroundColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getRow_bg_Color())));
            }
            // A new listener is attached on each bind because the view is recycled, so item and
            // position must belong to the current binding. Clicking an open panel closes it and
            // sets expandedPosition to -1; clicking a closed one opens it and stores this
            // position. notifyDataSetChanged then rebinds every row, which closes any other row
            // that was open.
            viewHolder.learn_more_text_in_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view != null) {

                        if (viewHolder.learn_more_description.getVisibility() == View.VISIBLE) {
                            viewHolder.learn_more_description.setVisibility(View.GONE);
                            viewHolder.learn_more_description.setTag(position);
                            expandedPosition = -1;

                        } else {
                            setLearnMoreDetailsForEpisodes(item, viewHolder, position);
                            viewHolder.learn_more_description.setVisibility(View.VISIBLE);
                            viewHolder.learn_more_description.setTag(null);
                            expandedPosition = position;
                            viewHolder.divider_learn_more.setVisibility(View.VISIBLE);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            // The chain through images and thumbnail is null-checked, so a missing node only skips
            // the thumbnail and the remaining steps still run.
            if (item.getContent().getImages() != null && item.getContent().getImages().getThumbnail() != null
                    && item.getContent().getImages().getThumbnail().getOriginalUrl() != null) {
                // Items with theme info or single-video data may replace this image further down.
                ImageHelper.displayAvpDefaultImage(item.getContent().getImages().getThumbnail().getOriginalUrl(), viewHolder.ivLogo);
            }

            // "New" banner image
            try {
                if (item.getContent().is_new_banner_enabled()) {
                    ImageHelper.displayMovieImage(item.getContent().getNew_banner_image(), viewHolder.newImageView, new SimpleImageLoadingListener());
                    viewHolder.newImageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.newImageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            try {
                // The viewer icon is tinted only when the views colour is present and non-empty;
                // an unparsable value is caught here.
                if (movieThemeInfo != null){
                    if (movieThemeInfo.getNumber_of_views_color()!=null && !movieThemeInfo.getNumber_of_views_color().isEmpty()){
                        viewHolder.viewUserIcon.setColorFilter(Color.parseColor(movieThemeInfo.getNumber_of_views_color()));
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // AFTY cards
            if (item.getThemeInfo() != null) {

                if (item.getAftyDiscussionImageUrl() != null) {
                    ImageHelper.displayAvpDefaultImage(item.getAftyDiscussionImageUrl(), viewHolder.ivLogo);

                }
            }

            // single video items
            else if (item.isSingleVideoItem()) {
                // Single-video items override the title with a trimmed one and prefer an in-memory
                // bitmap over loading from a URL.
                if (item.getSingleVideoTitle() != null) {
                    viewHolder.tvTitle.setText(item.getSingleVideoTitle().trim());
                }
                if (item.getSingleVideoThumb() != null) {
                    viewHolder.ivLogo.setImageBitmap(item.getSingleVideoThumb());
                } else {
                    ImageHelper.displayAvpDefaultImage(item.getSingleVideoThumbUrl(), viewHolder.ivLogo);

                }
            }

        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Fills the learn-more panel for one item; it is called from getView for the expanded row and
     * from the learn-more click. The whole body sits in one try, so an exception logs and leaves
     * later panel fields unchanged.
     */
    private void setLearnMoreDetailsForEpisodes(final NewsFeedItem item, final VideoRowHolder viewHolder, final int position) {

        try {
            if (item != null) {
                // Closing hides only this row's panel and clears expandedPosition, without
                // rebinding the list.
                viewHolder.closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        {
                            viewHolder.learn_more_description.setVisibility(View.GONE);
                            viewHolder.learn_more_description.setTag(null);
                            expandedPosition = -1;
                        }
                    }
                });
                viewHolder.video_name_learnMoreLayout.setText(item.getContent().getTitle());
                // Picks the singular string when the count is exactly 1, so 1 gives "1 " plus the
                // singular text and 3 gives "3 " plus the plural text.
                viewHolder.number_of_friends_who_viewed_text.setText(item.getFriend_view_count() + " " + (item.getFriend_view_count()==1 ? getContext().
                        getString(R.string.friend_also_watch_this) : getContext().getString(R.string.friends_also_watch_this)));
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // for Android 6
                        viewHolder.profile_place_holder_image.setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext));
                    } else {
                        // for lower Android Devices
                        viewHolder.profile_place_holder_image.setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext));
                    }
                } catch (Exception e){
                    AndroidLogger.logException(e.getMessage());
                }
                viewHolder.video_name_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getTitle_color())));

                // Episode number, hidden for extras
               try {
                   // Extras have no episode number, so the line is hidden; otherwise it shows the
                   // epishod_name string, a space, then the number.
                   if (isViewExtras) {
                        viewHolder.video_episode_number_learnMoreLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.video_episode_number_learnMoreLayout.setVisibility(View.VISIBLE);
                        viewHolder.video_episode_number_learnMoreLayout.setText(getContext().getString(R.string.epishod_name) + " " + item.getContent().getEpisode_number());
                       viewHolder.video_episode_number_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getEpisode_number_color())));
                    }
               } catch (Exception e) {
                   e.printStackTrace();
               }
                viewHolder.video_date_learnMoreLayout.setText("" + item.getContent().getRelease_date());
                viewHolder.video_date_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDate_color())));
                int duration = item.getContent().getDuration();
                // Shows the whole duration in minutes. For example, 3900 seconds gives 3900 / 60 =
                // 65, so an hour and five minutes shows as "65". Seconds are dropped.
                int minutes = duration / 60;

                viewHolder.season_duration.setText(minutes+" "+getContext().getString(R.string.mins_text));
                viewHolder.season_duration.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDuration_color())));


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // for Android 6
                    viewHolder.number_of_friends_who_viewed_text.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                } else {
                    // for lower Android Devices

                    viewHolder.number_of_friends_who_viewed_text.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));

                }
                // A caption that is null, empty or the literal text null in any case shows the
                // empty_caption_in_video placeholder instead.
                String caption = (item.getContent().getCaption() == null || item.getContent().getCaption().equalsIgnoreCase("null") || item.getContent().getCaption().isEmpty()) ? mContext.getString(R.string.empty_caption_in_video) : item.getContent().getCaption();
                viewHolder.learn_more_description.setBackgroundColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getRow_bg_Color())));
                viewHolder.video_description_learnMoreLayout.setText(caption);
                try {
                    viewHolder.video_description_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getCaption_text_color())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens WhoWatchedActivity for this item.
                viewHolder.viewWho.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WhoWatchedActivity.start(mContext, item);
                    }
                });


                if (movieThemeInfo != null) {
                    viewHolder.video_name_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getTitle_color())));
                    viewHolder.video_date_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDate_color())));

                    // Assumes the button background is a GradientDrawable; any other type throws
                    // ClassCastException, which is logged by the outer catch.
                    GradientDrawable drawable = (GradientDrawable) viewHolder.viewWho.getBackground();
                    drawable.setStroke(2, Color.parseColor(checkIfNullColor(movieThemeInfo.getView_who_border_color())));
                    viewHolder.viewWho.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getView_who_text_color())));

                    try {
                        viewHolder.video_description_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getCaption_text_color())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // These calls run after the themed block, so the button ends with a 2 px
                // primary-colour stroke, black_87 fill and primary-colour text.
                GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.viewWho.getBackground();

                // getColor with a Theme argument exists from API 23 (M); older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // for Android 6
                    gradientDrawable.setStroke(2, AppUtils.getObvomexPrimaryColorCms(mContext));
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color._mm_black_87, null));
                    viewHolder.viewWho.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                } else {
                    // for lower Android Devices
                    gradientDrawable.setStroke(2, AppUtils.getObvomexPrimaryColorCms(mContext));
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color._mm_black_87));
                    viewHolder.viewWho.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                }

            }
        }catch (Exception e)
        {
            AndroidLogger.logException(e.getMessage());
        }
    }


    /**
     * Adds title, logo, row background and divider views to the shared episode holder.
     */
    private static class VideoRowHolder extends EpisodesViewHolder {

        private final TextView tvTitle;

        public final ImageView ivLogo;
        private final View rowBg;

        private final View rowDivider;
        private final View divider_learn_more;

        private VideoRowHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.meta_data_title);
            ivLogo = (ImageView) view.findViewById(R.id.meta_data_logo);

            rowBg = view.findViewById(R.id.row_root_layour);
            rowDivider = view.findViewById(R.id.divider);
            // Reads the static dividerColor once here, so later changes only reach rows inflated
            // afterwards.
            rowDivider.setBackgroundColor(dividerColor);
            divider_learn_more = view.findViewById(R.id.divider_learn_more);
            divider_learn_more.setBackgroundColor(dividerColor);
        }
    }

    /**
     * Stores the position for the selected tab and resets the other tab to -1, so only one tab has
     * a current video. With the movie tab selected, passing 3 leaves movie at 3 and extra at -1.
     * notifyDataSetChanged rebinds rows so the play button tint follows.
     */
    public void setCurrentVideoPosition(int position) {
        if (isMovieTabSelected)
            this.currentVideoPositionMovie = position;
        else
            this.currentVideoPositionExtra = position;

        currentVideoPositionExtra = isMovieTabSelected ? -1: currentVideoPositionExtra;
        currentVideoPositionMovie = isMovieTabSelected ? currentVideoPositionMovie: -1;

        notifyDataSetChanged();
    }

    public int getCurrentVideoPosition() {
        if (isMovieTabSelected) {
            return currentVideoPositionMovie;
        } else {
            return currentVideoPositionExtra;
        }
    }

    /**
     * True while a row exists after the current one. With 5 rows and current 3, 4 > 3 holds; at
     * current 4 it does not. With no current video (-1), any non-empty list returns true.
     */
    public boolean hasNextVideo() {
        if (isMovieTabSelected) {
            return getCount() - 1 > currentVideoPositionMovie;
        } else {
            return getCount() - 1 > currentVideoPositionExtra;
        }
    }

    /**
     * True only when the current position is 1 or more; 0 and -1 both give false.
     */
    public boolean hasPreviousVideo() {
        if (isMovieTabSelected) {
            return currentVideoPositionMovie - 1 >= 0;
        } else {
            return currentVideoPositionExtra - 1 >= 0;
        }
    }

    public void setHighlightedColor(int highlightedColor) {
        highlightingColor = highlightedColor;
    }

    public void setRowColor(int rowColor) {
        avpColor = rowColor;
    }

    /**
     * The view gets the highlight colour only when the selected tab's current video is at position
     * 0, and the row colour otherwise.
     */
    public void setListBgColor(View view) {
        if (view != null) {
            if (isMovieTabSelected) {
                int color = currentVideoPositionMovie == 0 ? highlightingColor : avpColor;
                view.setBackgroundColor(color);
            } else {
                int color = currentVideoPositionExtra == 0 ? highlightingColor : avpColor;
                view.setBackgroundColor(color);
            }
        }
    }

    /**
     * Writes the static field, so the new colour applies to all adapter instances.
     */
    public void setDividerColor(int dividerColor) {
        AdvancedVideoPlayerSeriesEpisodesAdapter.dividerColor = dividerColor;
    }

    /**
     * Both holder views are null-checked because either layout may lack them.
     */
    public void setSubscriberInfo(NewsFeedItem item, EpisodesViewHolder holder, int position) {
        //set lock layout
        if (holder.locked_layout != null) {
            ((LockLayout) holder.locked_layout).checkLockCondition(item);
        }
        // When the row is neither current nor themed, the earlier colour filter is cleared from
        // the recycled view.
        if (holder.ivPlayBtnSingle != null) {
            // The current row of the selected tab gets the primary colour, ahead of any theme
            // colour.
            int defaultColor = AppUtils.getObvomexPrimaryColorCms(mContext);
            if (isMovieTabSelected) {
                if (position == currentVideoPositionMovie) {

                    holder.ivPlayBtnSingle.setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);

                } else if  (movieThemeInfo != null) {
                    // A missing play button colour falls back to white; an invalid value still
                    // throws out of getView.
                    holder.ivPlayBtnSingle.setColorFilter(Color.parseColor(checkIfNullColor(movieThemeInfo.getPlay_button_color())), PorterDuff.Mode.SRC_IN);
                } else {
                    holder.ivPlayBtnSingle.clearColorFilter();
                }
            } else {

                if (position == currentVideoPositionExtra) {
                    holder.ivPlayBtnSingle.setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);

                } else if (movieThemeInfo != null) {
                    holder.ivPlayBtnSingle.setColorFilter(Color.parseColor(checkIfNullColor(movieThemeInfo.getPlay_button_color())), PorterDuff.Mode.SRC_IN);
                } else {
                    holder.ivPlayBtnSingle.clearColorFilter();
                }
            }
            holder.ivPlayBtnSingle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only null or empty becomes white; any other value is returned unchanged and Color.parseColor
     * throws on text it cannot parse.
     */
    private String checkIfNullColor(String color) {
        if (color == null || color.isEmpty())
            return "#ffffff";
        return color;
    }

    /**
     * Builds up to three labels in order (episode, duration, date) and fills the three label slots
     * by list index. A skipped label moves the later ones forward, so an extras row with duration
     * and date shows the duration in episode_number and the date in video_duration, while the date
     * slot stays hidden.
     */
    private void setEpisodeNoAndDate(VideoRowHolder viewHolder, NewsFeedItem item) {

        ArrayList<String> labels = new ArrayList<>();
        String episodeNo = item.getContent().getEpisode_number();
        String date = item.getContent().getRelease_date();
        if (!isViewExtras && !StringUtils.isBlank(episodeNo))
        {
        // Uses the client's episode listing label when it is non-blank and otherwise the
        // epishod_name string, so a label "Ep" with number 4 gives "Ep 4".
        String episodeText = (AppSession.getInstance().getObvoMexClient().getEpisode_listing_label() != null
                && !AppSession.getInstance().getObvoMexClient().getEpisode_listing_label().trim().isEmpty()) ? AppSession.getInstance().getObvoMexClient().getEpisode_listing_label() + " " + item.getContent().getEpisode_number():
                getContext().getString(R.string.epishod_name) + " " + item.getContent().getEpisode_number();
        labels.add(episodeText);
        }
        String duration = AppUtils.getFormatedDurationMovieSeries(item.getContent().getDuration());
        if (!StringUtils.isBlank(duration))
            labels.add(duration);
        if (!StringUtils.isBlank(date))
            labels.add(date);


        // All slots are hidden first so a recycled row keeps no label from its previous item.
        viewHolder.episode_number.setVisibility(View.GONE);
        viewHolder.video_duration_layout_episodes.setVisibility(View.GONE);
        viewHolder.video_date_layout_episodes.setVisibility(View.GONE);
        boolean hasFirstFilled = false;

        for (int labelPos = 0; labelPos < labels.size(); labelPos++) {
            String label = labels.get(labelPos);
            if (StringUtils.isBlank(label))
                break; // break as soon as we hit the first label that is blank to avoid empty spaces.
            hasFirstFilled = true;

            switch (labelPos) {
                case 0:
                    viewHolder.episode_number.setVisibility(View.VISIBLE);
                    viewHolder.episode_number.setText(label);
                    break;
                case 1:
                    viewHolder.video_duration_layout_episodes.setVisibility(View.VISIBLE);
                    viewHolder.video_duration.setText(label);
                    break;
                case 2:
                    viewHolder.video_date_layout_episodes.setVisibility(View.VISIBLE);
                    viewHolder.video_date.setText(label);
                    break;
                default:
                    break;
            }
        }


        // The surrounding row is shown only when at least one label was placed.
        viewHolder.video_rating_layout.setVisibility(hasFirstFilled ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up every row view once per inflated layout. findViewById returns null for an id the
     * chosen layout does not contain, so callers check the optional views.
     */
    public static class EpisodesViewHolder {
        final TextView episode_number, video_date, learn_more_text_in_list_item, tvCount, viewWho, video_name_learnMoreLayout, video_episode_number_learnMoreLayout,
                video_date_learnMoreLayout, number_of_friends_who_viewed_text, season_duration;
        final EditText video_description_learnMoreLayout;
        final TextView video_duration;
        final LinearLayout video_duration_layout_episodes;
        final LinearLayout video_date_layout_episodes;
        final LinearLayout video_rating_layout;
        final View divider_learn_more;
        final View rootView;
        final LinearLayout locked_layout;
        final ImageView newImageView;
        final ImageView ivPlayBtnSingle;
        final View learn_more_description;
        final ImageView profile_place_holder_image;
        final ImageView closeBtn;
        final ImageView viewUserIcon;
        final View layoutViewWho;
        final FriendsWhoViewedLL layout_who_view;



        public EpisodesViewHolder(View rootView) {
            this.rootView = rootView;
            this.newImageView = (ImageView) rootView.findViewById(R.id.newImageView);
            this.ivPlayBtnSingle = (ImageView) rootView.findViewById(R.id.btn_play);
            this.video_duration = (TextView) rootView.findViewById(R.id.video_duration);
            this.episode_number = (TextView) rootView.findViewById(R.id.episode_number);
            this.video_date = (TextView) rootView.findViewById(R.id.video_date);
            this.learn_more_text_in_list_item = (TextView) rootView.findViewById(R.id.learn_more_text_in_list_item);
            this.tvCount = (TextView) rootView.findViewById(R.id.tvCount);
            this.layoutViewWho = rootView.findViewById(R.id.btn_who_view);
            this.viewWho = (TextView) rootView.findViewById(R.id.view_who_btn);
            this.video_name_learnMoreLayout = (TextView) rootView.findViewById(R.id.video_name);
            this.video_episode_number_learnMoreLayout = (TextView) rootView.findViewById(R.id.video_rating);
            this.video_date_learnMoreLayout = (TextView) rootView.findViewById(R.id.video_date_learn);
            this.number_of_friends_who_viewed_text = (TextView) rootView.findViewById(R.id.number_of_friends_who_viewed_text);
            this.profile_place_holder_image = (ImageView) rootView.findViewById(R.id.profile_place_holder_image);
            this.closeBtn = (ImageView) rootView.findViewById(R.id.close_btn);
            this.video_description_learnMoreLayout = (EditText) rootView.findViewById(R.id.video_description);
            this.learn_more_description = rootView.findViewById(R.id.learn_more_description);
            this.divider_learn_more = rootView.findViewById(R.id.divider_learn_more);
            this.season_duration = (TextView) rootView.findViewById(R.id.season_duration);
            this.viewUserIcon = (ImageView) rootView.findViewById(R.id.viewUserIcon);
            this.layout_who_view = (FriendsWhoViewedLL) rootView.findViewById(R.id.layout_who_view);
            this.video_duration_layout_episodes = (LinearLayout) rootView.findViewById(R.id.video_duration_layout);
            this.video_date_layout_episodes = (LinearLayout) rootView.findViewById(R.id.video_date_layout);
            this.video_rating_layout = (LinearLayout) rootView.findViewById(R.id.video_rating_layout);
            // Cast to LinearLayout here, while setSubscriberInfo casts it to LockLayout, so the
            // layout must use a LockLayout that is also a LinearLayout.
            locked_layout = (LinearLayout) rootView.findViewById(R.id.locked_layout);

        }
    }
}
