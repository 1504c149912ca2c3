/*
 * Renders each NewsFeedItem as one row of a video player's movie and extras list, showing its
 * title, rating, duration, release date, friends-who-viewed count, thumbnail, "new" banner, lock
 * state and an expandable learn-more panel. getView reuses rows through a VideoRowHolder stored as
 * the view tag, then calls setTitleAndTopic and setSubscriberInfo, which take colors from an
 * optional MovieThemeInfo and turn a null or empty theme color into white through
 * checkIfNullColor. The playing position is kept separately for the movie tab and the extras tab,
 * and isMovieTabSelected decides which one the position, next, previous and background methods
 * read or write. At most one row is expanded at a time through expandedPosition, and toggling
 * calls notifyDataSetChanged so every row is bound again. The divider color is a static field read
 * when a holder is built, so it must be set before rows are inflated to reach them.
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
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

public class AdvancedVideoPlayerMoviesExtrasAdapter extends BaseListAdapter<NewsFeedItem> {

    /**
     * Values for whichSectionIsInPlayingMode, which starts at NONE; the adapter only stores and
     * returns that value, and callers decide what it means.
     */
    private static final int NONE = 0;
    private static final int MOVIE_SECTION = 1;
    private static final int EXTRAS_SECTION = 2;
    /**
     * Top padding in pixels for every row except the first, read once from a dimension resource
     * and truncated to an int by the cast.
     */
    private final int padding;
    /**
     * When true, the learn-more panel hides its rating field. It is set by the two-argument
     * constructor, or directly because the field is public.
     */
    public boolean isViewExtras;
    /**
     * Playing row in each tab, where -1 means none. setCurrentVideoPosition sets one slot and
     * resets the other to -1, so at most one tab has a playing row at a time.
     */
    private int currentVideoPositionMovie = -1;
    private int currentVideoPositionExtra = -1;
    /**
     * Used only by setListBgColor: highlightingColor when the selected tab is playing row 0,
     * avpColor otherwise.
     */
    private int highlightingColor;
    private int avpColor;
    /**
     * Static, so one value is shared by every instance of this adapter; it is read only when a
     * VideoRowHolder is constructed.
     */
    private static int dividerColor;
    private NewsFeedPagination pagination;
    private Context mContext;
    /**
     * Null means no theme. Each theme color use is guarded by a null check, so without a theme the
     * row keeps its layout colors.
     */
    private MovieThemeInfo movieThemeInfo = null;
    /**
     * Position of the one row whose learn-more panel is open, or -1 for none; getView compares
     * each row's position to it.
     */
    public int expandedPosition = -1;
    private boolean isMovieTabSelected;
    private int whichSectionIsInPlayingMode = NONE;

    public int getWhichSectionIsInPlayingMode() {
        return whichSectionIsInPlayingMode;
    }

    public void setWhichSectionIsInPlayingMode(int whichSectionIsInPlayingMode) {
        this.whichSectionIsInPlayingMode = whichSectionIsInPlayingMode;
    }

    public boolean isMovieTabSelected() {
        return isMovieTabSelected;
    }

    public void setMovieTabSelected(boolean movieTabSelected) {
        isMovieTabSelected = movieTabSelected;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    /**
     * With this constructor isViewExtras stays false, so the learn-more panel shows the rating.
     */
    public AdvancedVideoPlayerMoviesExtrasAdapter(Context context) {
        super(context);
        mContext = context;
        padding = (int) context.getResources().getDimension(R.dimen.avp_list_item_padding);
    }

    /**
     * Same as the one-argument constructor, but also sets whether the list shows extras, which
     * hides the rating in the learn-more panel.
     */
    public AdvancedVideoPlayerMoviesExtrasAdapter(Context context, boolean isViewExtras) {
        super(context);
        mContext = context;
        padding = (int) context.getResources().getDimension(R.dimen.avp_list_item_padding);
        this.isViewExtras = isViewExtras;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoRowHolder holder;
        // A new row is inflated with no parent and its holder is stored as the tag, so a reused
        // row skips every findViewById lookup.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_episode_video_list_movies_extra, null);
            holder = new VideoRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoRowHolder) convertView.getTag();
        }

        // The first row gets no top padding and every other row gets the dimension padding. Both
        // branches set padding because a reused view may still carry the other value.
        if (position == 0) {
            convertView.setPadding(0, 0, 0, 0);
        } else {
            convertView.setPadding(0, padding, 0, 0);
        }

        final NewsFeedItem item = getItem(position);
        // Title and metadata are bound first, then the lock state and play-button tint, then the
        // row background below.
        setTitleAndTopic(item, holder, position);
        setSubscriberInfo(item, holder, position);

        // Color.parseColor throws IllegalArgumentException on a malformed value. This call uses the
        // checkIfNullColor fallback and a catch, so a bad theme row color does not fail the whole
        // getView.
        if (movieThemeInfo != null) {
            try {
                holder.rowBg.setBackgroundColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getRow_bg_Color())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Guarded because findViewById returns null when the layout has no view with that id.
        if (holder.learn_more_text_in_list_item != null)
            holder.learn_more_text_in_list_item.setVisibility(item.shouldShowLearnMoreButton() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Only stores the theme; rows pick it up the next time getView binds them, for example after
     * notifyDataSetChanged.
     */
    public void setMovieTheme(MovieThemeInfo movieThemeInfo) {
        this.movieThemeInfo = movieThemeInfo;
    }

    /**
     * One outer try wraps every step, so an exception anywhere, such as a null content on the
     * item, skips the remaining steps for that row and is only logged. The inner try blocks keep a
     * bad color or banner from stopping the rest of the row.
     */
    private void setTitleAndTopic(final NewsFeedItem item, final VideoRowHolder viewHolder, final int position) {
        try {
            if (item != null && item.getContent() != null) {
                viewHolder.tvTitle.setText(item.getContent().getTitle());
            }
            if (movieThemeInfo != null) {
                try {
                    viewHolder.tvTitle.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getTitle_color())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The rating is shown only when it is non-null and not blank after trimming; a
                // rating of only spaces counts as absent.
                if (item.getContent().getRating() != null && !item.getContent().getRating().trim().isEmpty()) {

                    viewHolder.episode_number.setVisibility(View.VISIBLE);
                    viewHolder.rating_layout.setVisibility(View.VISIBLE);
                    if (movieThemeInfo != null) {
                        viewHolder.episode_number.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getCategory_title_color())));
                    }
                    viewHolder.episode_number.setText(item.getContent().getRating() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A duration of 0 counts as no duration; any other value is formatted by AppUtils and
            // shown together with its separator line.
            int duration = item.getContent().getDuration();
            if (duration != 0) {
                viewHolder.video_duration.setText(AppUtils.getFormatedDurationMovieSeries(duration));
                viewHolder.video_duration.setVisibility(View.VISIBLE);
                viewHolder.duration_right_side_line.setVisibility(View.VISIBLE);
            }
            if (movieThemeInfo != null) {
                viewHolder.video_duration.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDuration_color())));
            }
            // The release date is shown as its raw string; the learn-more panel formats it through
            // DateUtils instead.
            if (item.getContent().getRelease_date() != null && !item.getContent().getRelease_date().trim().isEmpty()) {
                viewHolder.date_layout.setVisibility(View.VISIBLE);
                viewHolder.video_date.setVisibility(View.VISIBLE);
                viewHolder.video_date.setText(item.getContent().getRelease_date() + "");
                if (movieThemeInfo != null) {
                    viewHolder.video_date.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDate_color())));
                }
            }

            // Rows are reused, so a rating or date layout made visible for an earlier item must be
            // hidden again here when this item has none.
            if (item.getContent().getRating() == null || item.getContent().getRating().trim().isEmpty()) {
                viewHolder.rating_layout.setVisibility(View.GONE);
            }
            if (item.getContent().getRelease_date() == null || item.getContent().getRelease_date().trim().isEmpty()) {
                viewHolder.date_layout.setVisibility(View.GONE);
            }

            if (duration == 0) {// without a duration, the rating or the date takes its place and the separator line is hidden
                viewHolder.video_duration.setVisibility(View.GONE);
                // Example: duration 0, blank rating and a non-blank date: the rating layout stays
                // hidden, the date layout is shown and its left separator line is hidden, so no
                // line sits beside a missing neighbor.
                if (item.getContent().getRating() != null && !item.getContent().getRating().trim().isEmpty()) {
                    viewHolder.rating_layout.setVisibility(View.VISIBLE);
                    viewHolder.duration_right_side_line.setVisibility(View.GONE);
                } else {
                    if (item.getContent().getRelease_date() != null && !item.getContent().getRelease_date().trim().isEmpty()) {
                        viewHolder.date_layout.setVisibility(View.VISIBLE);
                        viewHolder.date_left_side_line.setVisibility(View.GONE);
                    }
                }
            }
            // The friends-who-viewed count, button and icon are shown only for a non-guest user, a
            // non-zero count and a series setting that enables the feature; otherwise all three
            // are hidden.
            if (!AppSession.getInstance().getMainUser().isGuest() && item.getFriend_view_count() != 0 && (AppSession.getInstance().getObvoMexClient().getSeries_setting().isFriends_who_viewed_enabled())) {
                viewHolder.tvCount.setVisibility(View.VISIBLE);
                viewHolder.layoutViewWho.setVisibility(View.VISIBLE);
                viewHolder.viewUserIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvCount.setVisibility(View.GONE);
                viewHolder.layoutViewWho.setVisibility(View.GONE);
                viewHolder.viewUserIcon.setVisibility(View.GONE);
            }

            // The count text and the custom layout are updated even when the views are hidden, so
            // they hold the right value if later shown.
            viewHolder.layout_who_view.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());
            viewHolder.tvCount.setText(item.getFriend_view_count() + "");
            if (movieThemeInfo != null) {
                viewHolder.tvCount.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getNumber_of_views_color())));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewHolder.learn_more_text_in_list_item.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
            } else {
                viewHolder.learn_more_text_in_list_item.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
            }

            if (movieThemeInfo != null) {
                viewHolder.video_duration.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDuration_color())));
                viewHolder.video_date.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDate_color())));
                viewHolder.tvTitle.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getTitle_color())));
            }

            // The panel is filled and shown only for the row at expandedPosition, and hidden for
            // every other row, including a reused view that was expanded for another item.
            if (expandedPosition == position) {
                setLearnMoreDetailsForEpisodes(item, viewHolder, position);
                viewHolder.learn_more_description.setVisibility(View.VISIBLE);
            } else {
                viewHolder.learn_more_description.setVisibility(View.GONE);
            }

            if (movieThemeInfo != null) {
                viewHolder.learn_more_description.setBackgroundColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getRow_bg_Color())));
            }

            if (movieThemeInfo != null) {
                viewHolder.learn_more_description.setBackgroundColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getRow_bg_Color())));
            }

            try {
                // On Android M and later the tint uses SRC_IN; the one-argument setColorFilter on
                // older versions uses the platform default mode, SRC_ATOP.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //used to check the version of SDK
                    viewHolder.profile_place_holder_image.setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext), PorterDuff.Mode.SRC_IN);
                else
                    viewHolder.profile_place_holder_image.setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The listener is attached again on each bind, so it captures this binding's item,
            // holder and position. A tap collapses an open panel and clears expandedPosition, or
            // fills and opens the panel and sets expandedPosition to this row.
            // notifyDataSetChanged then binds every row again, so with row 2 open, a tap on row 5
            // sets expandedPosition to 5 and row 2 closes on its next bind.
            viewHolder.learn_more_text_in_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {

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

            // The chain through images and thumbnail is null-checked here, so a missing node only
            // skips the thumbnail and the later steps in this method still run for that row.
            if (item.getContent().getImages() != null && item.getContent().getImages().getThumbnail() != null
                    && item.getContent().getImages().getThumbnail().getOriginalUrl() != null) {
                ImageHelper.displayAvpDefaultImage(item.getContent().getImages().getThumbnail().getOriginalUrl(), viewHolder.ivLogo);
            }
            try {
                // The banner image loads from its own URL only when the content enables it;
                // otherwise the view is hidden so a reused row does not keep an old banner.
                if (item.getContent().is_new_banner_enabled()) {
                    ImageHelper.displayMovieImage(item.getContent().getNew_banner_image(), viewHolder.newImageView, new SimpleImageLoadingListener());
                    viewHolder.newImageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.newImageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The explicit null and empty check takes the place of checkIfNullColor here, so
                // with no theme color the icon keeps whatever tint it already has.
                if (movieThemeInfo != null && movieThemeInfo.getNumber_of_views_color() != null && !movieThemeInfo.getNumber_of_views_color().isEmpty()) {
                    viewHolder.viewUserIcon.setColorFilter(Color.parseColor(movieThemeInfo.getNumber_of_views_color()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // These branches run after the thumbnail step and can replace it: an item with theme
            // info takes its discussion image, and a single-video item takes its own title and
            // thumbnail, with a ready bitmap preferred over loading a URL.
            if (item != null && item.getThemeInfo() != null) {
                if (item.getAftyDiscussionImageUrl() != null)
                    ImageHelper.displayAvpDefaultImage(item.getAftyDiscussionImageUrl(), viewHolder.ivLogo);
            } else if (item != null && item.isSingleVideoItem()) {


                if (item.getSingleVideoTitle() != null) {
                    viewHolder.tvTitle.setText(item.getSingleVideoTitle());
                }
                item.getSingleVideoTopic();

                if (item.getSingleVideoThumb() != null) {
                    viewHolder.ivLogo.setImageBitmap(item.getSingleVideoThumb());
                } else {
                    ImageHelper.displayAvpDefaultImage(item.getSingleVideoThumbUrl(), viewHolder.ivLogo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleVisibilityForRatingDateDuration() {
    }

    /**
     * Adds the title, topic, logo, background and divider views to the shared holder fields of
     * EpisodesViewHolder.
     */
    private static class VideoRowHolder extends EpisodesViewHolder {
        public final ImageView ivLogo;
        private final TextView tvTitle;
        private final TextView tvTopic;
        private final View rowBg;
        private final View rowDivider;

        /**
         * Hides the inherited field of the same name; both look up the same id, so they refer to
         * the same view.
         */
        private final View divider_learn_more;

        private VideoRowHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.meta_data_title);
            tvTopic = (TextView) view.findViewById(R.id.meta_data_feed_topic);
            ivLogo = (ImageView) view.findViewById(R.id.meta_data_logo);
            rowBg = view.findViewById(R.id.row_root_layour);
            rowDivider = view.findViewById(R.id.divider);
            // The static divider color is read here when the holder is built, so a later
            // setDividerColor call changes only rows inflated after it.
            rowDivider.setBackgroundColor(AdvancedVideoPlayerMoviesExtrasAdapter.dividerColor);
            divider_learn_more = view.findViewById(R.id.divider_learn_more);
            divider_learn_more.setBackgroundColor(AdvancedVideoPlayerMoviesExtrasAdapter.dividerColor);

        }
    }

    /**
     * Fills the learn-more panel for one item with title, friend count, rating, formatted date,
     * duration and caption, and wires its close and view-who buttons. getView calls it when the
     * row is the expanded one and the toggle calls it just before opening the panel.
     */
    private void setLearnMoreDetailsForEpisodes(final NewsFeedItem item, final VideoRowHolder holder, int position) {
        if (item != null) {
            try {
                holder.video_name_learnMoreLayout.setText(item.getContent().getTitle());
                // A count of exactly 1 takes the singular string and every other count, 0
                // included, takes the plural. Example: a count of 3 gives "3 " followed by the
                // plural string.
                holder.number_of_friends_who_viewed_text.setText(item.getFriend_view_count() + " " + (item.getFriend_view_count() == 1 ? getContext().getString(R.string.friend_also_watch_this) : getContext().getString(R.string.friends_also_watch_this)));
                if (movieThemeInfo != null) {
                    holder.video_name_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getTitle_color())));
                }
                try {
                    // The extras list hides the rating; the movie list shows it, and a null rating
                    // is written out as the text "null" by the string concatenation.
                    if (isViewExtras) {
                        holder.video_episode_number_learnMoreLayout.setVisibility(View.GONE);
                    } else {
                        holder.video_episode_number_learnMoreLayout.setVisibility(View.VISIBLE);
                        holder.video_episode_number_learnMoreLayout.setText("" + item.getContent().getRating());
                        if (movieThemeInfo != null) {
                            holder.video_episode_number_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getCategory_title_color())));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.video_date_learnMoreLayout.setText(DateUtils.seasonReleaseDate(item.getContent().getRelease_date()));
                if (movieThemeInfo != null) {
                    holder.video_date_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDate_color())));
                }


                int duration = item.getContent().getDuration();
                holder.season_duration.setText(AppUtils.getFormatedDurationMovieSeries(duration));
                if (movieThemeInfo != null) {
                    holder.season_duration.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDuration_color())));
                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //used to check the version of SDK
                {
                    holder.number_of_friends_who_viewed_text.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext)); //for getting the color of theme from the cms
                } else {
                    holder.number_of_friends_who_viewed_text.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                }
                String caption;
                // A caption is used, trimmed, only when it is non-null, not the literal text
                // "null" in any letter case, and not empty; otherwise a fixed string resource is
                // shown.
                if (item.getContent().getCaption() != null && !item.getContent().getCaption().equalsIgnoreCase("null") && !item.getContent().getCaption().isEmpty()) {
                    caption = item.getContent().getCaption().trim();
                } else {
                    caption = mContext.getString(R.string.empty_caption_in_video);
                }
                if (movieThemeInfo != null) {
                    holder.learn_more_description.setBackgroundColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getRow_bg_Color())));
                }

                holder.video_description_learnMoreLayout.setText(caption);


                try {
                    if (movieThemeInfo != null) {
                        holder.video_description_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getCaption_text_color())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Hides the panel and clears expandedPosition directly on this row; unlike the
                // toggle it does not call notifyDataSetChanged.
                holder.closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.learn_more_description.setVisibility(View.GONE);
                        holder.learn_more_description.setTag(null);
                        expandedPosition = -1;
                    }
                });

                // Opens WhoWatchedActivity with the item captured when the panel was filled.
                holder.viewWho.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WhoWatchedActivity.start(mContext, item);
                    }
                });


                if (movieThemeInfo != null) {

                    if (movieThemeInfo != null) {
                        holder.video_name_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getTitle_color())));
                    }

                    if (movieThemeInfo != null) {
                        holder.video_date_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getDate_color())));
                    }

                    // The cast requires the button's background to be a GradientDrawable; any
                    // other drawable throws, and the outer catch logs it and skips the rest of the
                    // panel.
                    GradientDrawable shape = (GradientDrawable) holder.viewWho.getBackground();

                    if (movieThemeInfo != null) {
                        shape.setStroke(2, Color.parseColor(checkIfNullColor(movieThemeInfo.getView_who_border_color())));
                    }

                    if (movieThemeInfo != null) {
                        holder.viewWho.setTextColor(Color.parseColor(movieThemeInfo.getView_who_text_color()));
                    }

                    try {
                        if (movieThemeInfo != null) {
                            holder.video_description_learnMoreLayout.setTextColor(Color.parseColor(checkIfNullColor(movieThemeInfo.getCaption_text_color())));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                // Runs after the theme block, so the stroke and text color set here are what the
                // button finally shows, with a fill from a fixed color resource.
                GradientDrawable shape = (GradientDrawable) holder.viewWho.getBackground();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //used to check the version of SDK
                {
                    shape.setStroke(2, AppUtils.getObvomexPrimaryColorCms(mContext));
                    // getColor with a Theme argument exists from Android M on, which is why the
                    // branch below calls the one-argument form.
                    shape.setColor(mContext.getResources().getColor(R.color._mm_black_87, null));
                    holder.viewWho.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                } else {
                    shape.setStroke(2, AppUtils.getObvomexPrimaryColorCms(mContext));
                    shape.setColor(mContext.getResources().getColor(R.color._mm_black_87));
                    holder.viewWho.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Writes the position into the selected tab's slot and resets the other slot to -1, then
     * rebinds all rows so the play-button tints move. Example: with the movie tab selected,
     * passing 3 gives movie 3 and extra -1.
     */
    public void setCurrentVideoPosition(int currentVideoPosition) {
        if (isMovieTabSelected) {
            this.currentVideoPositionMovie = currentVideoPosition;
            currentVideoPositionExtra = -1;
        } else {
            currentVideoPositionMovie = -1;
            this.currentVideoPositionExtra = currentVideoPosition;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the selected tab's slot, which is -1 when nothing in that tab is playing.
     */
    public int getCurrentVideoPosition() {
        if (isMovieTabSelected) {
            return currentVideoPositionMovie;
        } else {
            return currentVideoPositionExtra;
        }
    }

    /**
     * True while a row exists after the current one. Example: with 5 rows, current 3 gives 4 > 3,
     * true, and current 4 gives false; with 0 rows, -1 > -1 is false.
     */
    public boolean hasNextVideo() {
        if (isMovieTabSelected) {
            return (getCount() - 1) > currentVideoPositionMovie;
        } else {
            return (getCount() - 1) > currentVideoPositionExtra;
        }

    }

    /**
     * True only when the current position is 1 or more; position 0 and the unset value -1 both
     * give false.
     */
    public boolean hasPreviousVideo() {
        if (isMovieTabSelected) {
            return (currentVideoPositionMovie - 1) >= 0;
        } else {
            return (currentVideoPositionExtra - 1) >= 0;
        }
    }

    /**
     * Stored for setListBgColor; changing it does not redraw anything by itself.
     */
    public void setHighlightedColor(int highlightingColor) {
        this.highlightingColor = highlightingColor;
    }

    /**
     * Stored for setListBgColor as the color used when row 0 is not the playing row.
     */
    public void setRowColor(int avpColor) {
        this.avpColor = avpColor;
    }

    /**
     * Paints the given view with highlightingColor when the selected tab's playing row is 0, and
     * with avpColor otherwise, including when no row is playing; a null view is ignored.
     */
    public void setListBgColor(View view) {
        if (view != null) {
            if (isMovieTabSelected) {
                view.setBackgroundColor(currentVideoPositionMovie == 0 ? highlightingColor : avpColor);
            } else {
                view.setBackgroundColor(currentVideoPositionExtra == 0 ? highlightingColor : avpColor);
            }
        }
    }

    /**
     * Writes the static field, so the value applies to every instance and only to holders built
     * after this call.
     */
    public void setDividerColor(int dividerColor) {
        AdvancedVideoPlayerMoviesExtrasAdapter.dividerColor = dividerColor;
    }

    /**
     * Applies the lock state and tints the play button. The current row of the selected tab gets
     * the primary color; other rows get the theme play color. With no theme, other rows have the
     * tint cleared.
     */
    public void setSubscriberInfo(final NewsFeedItem item, final EpisodesViewHolder holder, final int position) {

        // The field is declared as a LinearLayout and cast to LockLayout here, so the view with
        // that id must be a LockLayout, which checks the item's lock condition.
        if (holder.locked_layout != null) {
            ((LockLayout) holder.locked_layout).checkLockCondition(item);
        }
        if (holder.ivPlayBtnSingle != null) {
            final int color = AppUtils.getObvomexPrimaryColorCms(mContext);
            // Chooses the slot of the selected tab, so a row playing in the other tab is not
            // tinted as current.
            if (position == (isMovieTabSelected ? currentVideoPositionMovie : currentVideoPositionExtra)) {
                holder.ivPlayBtnSingle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (movieThemeInfo != null) {
                try {
                    holder.ivPlayBtnSingle.setColorFilter(Color.parseColor(checkIfNullColor(movieThemeInfo.getPlay_button_color())), PorterDuff.Mode.SRC_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.ivPlayBtnSingle.clearColorFilter();
            }

            // The play button is made visible after tinting, whichever branch above ran.
            holder.ivPlayBtnSingle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A null or empty color becomes "#FFFFFF", white; any other string is returned as given, so
     * Color.parseColor can still throw on a malformed value, which the callers' catch blocks
     * handle.
     */
    private String checkIfNullColor(String color) {
        if (color == null || color.isEmpty())
            return "#FFFFFF";
        else
            return color;
    }

    /**
     * Looks up each view shared by the list's rows once by id. An id missing from the inflated
     * layout leaves its field null, which getView and setSubscriberInfo check for the learn-more
     * text, play button and lock layout.
     */
    public static class EpisodesViewHolder {
        View rootView;
        ImageView newImageView;
        ImageView ivPlayBtnSingle;
        View layoutViewWho;
        TextView viewWho;
        TextView tvCount;
        TextView video_duration;
        TextView episode_number;
        TextView learn_more_text_in_list_item;
        ImageView profile_place_holder_image;
        View learn_more_description;
        FriendsWhoViewedLL layout_who_view;
        LinearLayout date_layout;
        LinearLayout rating_layout;
        View date_left_side_line;
        View duration_right_side_line;
        View divider_learn_more;

        TextView video_date;
        TextView video_name_learnMoreLayout;
        TextView video_episode_number_learnMoreLayout;
        TextView season_duration;
        TextView video_date_learnMoreLayout;
        TextView number_of_friends_who_viewed_text;
        ImageView closeBtn;
        ImageView viewUserIcon;
        EditText video_description_learnMoreLayout;
        LinearLayout locked_layout;


        /**
         * Keeps the root view and resolves every shared view; the casts require each id to be
         * bound to a view of the declared type.
         */
        public EpisodesViewHolder(View view) {
            this.rootView = view;
            newImageView = (ImageView) view.findViewById(R.id.newImageView);
            ivPlayBtnSingle = (ImageView) view.findViewById(R.id.btn_play);
            video_duration = (TextView) view.findViewById(R.id.video_duration);
            episode_number = (TextView) view.findViewById(R.id.episode_number);
            learn_more_text_in_list_item = (TextView) view.findViewById(R.id.learn_more_text_in_list_item);
            tvCount = (TextView) view.findViewById(R.id.tvCount);
            profile_place_holder_image = (ImageView) view.findViewById(R.id.profile_place_holder_image);
            layoutViewWho = view.findViewById(R.id.btn_who_view);
            viewWho = (TextView) view.findViewById(R.id.view_who_btn);
            video_name_learnMoreLayout = (TextView) view.findViewById(R.id.video_name);
            video_episode_number_learnMoreLayout = (TextView) view.findViewById(R.id.video_rating);
            video_date_learnMoreLayout = (TextView) view.findViewById(R.id.video_date_learn);
            number_of_friends_who_viewed_text = (TextView) view.findViewById(R.id.number_of_friends_who_viewed_text);
            closeBtn = (ImageView) view.findViewById(R.id.close_btn);
            video_description_learnMoreLayout = (EditText) view.findViewById(R.id.video_description);
            learn_more_description = view.findViewById(R.id.learn_more_description);
            divider_learn_more = view.findViewById(R.id.divider_learn_more);
            season_duration = (TextView) view.findViewById(R.id.season_duration);
            video_date = (TextView) view.findViewById(R.id.video_date);
            viewUserIcon = (ImageView) view.findViewById(R.id.viewUserIcon);
            layout_who_view = (FriendsWhoViewedLL) view.findViewById(R.id.layout_who_view);
            date_layout = (LinearLayout) view.findViewById(R.id.date_layout);
            rating_layout = (LinearLayout) view.findViewById(R.id.rating_layout);


            date_left_side_line = view.findViewById(R.id.date_left_side_line);
            duration_right_side_line = view.findViewById(R.id.duration_right_side_line);
            locked_layout = (LinearLayout) view.findViewById(R.id.locked_layout);
        }
    }
}
