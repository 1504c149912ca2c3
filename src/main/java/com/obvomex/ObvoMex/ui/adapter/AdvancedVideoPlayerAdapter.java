/*
 * Builds the rows of a video player's list, with one of two row layouts picked by the
 * video-shopping flag. getView inflates a row or reuses a recycled one. It then fills the row in
 * one of two ways: title, topic, logo, lock and play-button state, or a product's title, image,
 * price and countdown text colours. Finally it tints the row background, highlighting the row at
 * currentVideoPosition. The highlight, row and divider colours are plain fields that stay 0 until
 * their setters are called. setCurrentVideoPosition redraws the list so the highlight and
 * play-button tint follow the current video.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

public class AdvancedVideoPlayerAdapter extends BaseListAdapter<NewsFeedItem> {
    /**
     * Static, so it is shared by every instance; calling setDividerColor on one adapter changes
     * the divider colour used by rows of all of them.
     */
    private static int dividerColor;
    /**
     * Only read and written through its getter and setter; nothing in this class uses it when
     * drawing rows.
     */
    private boolean isStartToEndTimeAdded = false;
    /**
     * Picks both the layout inflated and which fill path getView takes for each row.
     */
    private boolean isVideoShoppingTabSelected = false;
    /**
     * Read once in the constructor; getDimension returns pixels as a float, and the cast
     * truncates, so 12.7 becomes 12.
     */
    private final int padding;
    private NewsFeedPagination pagination;
    /**
     * Starts at 0, so the first row is highlighted until a position is set.
     */
    private int currentVideoPosition;
    private int highlightingColor;
    private int avpColor;
    private Context mContext;

    public boolean isStartToEndTimeAdded() {
        return isStartToEndTimeAdded;
    }

    public void setStartToEndTimeAdded(boolean startToEndTimeAdded) {
        isStartToEndTimeAdded = startToEndTimeAdded;
    }

    public AdvancedVideoPlayerAdapter(Context context) {
        super(context);
        this.mContext = context;
        padding = (int) context.getResources().getDimension(R.dimen.avp_list_item_padding);

    }

    public void setVideoShoppingTabSelected(boolean videoShoppingTabSelected) {
        isVideoShoppingTabSelected = videoShoppingTabSelected;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public void setPagination(final NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    @Override
    public View getView(final int position, final View contentView, final ViewGroup parent) {
        View view;
        VideoRowHolder holder;

        if (contentView == null) {
            // The tab flag is read at inflate time, so the layout of a reused row is whatever was
            // chosen when it was first created.
            view = View.inflate(getContext(), !isVideoShoppingTabSelected ? R.layout.item_avp_video_list : R.layout.layout_video_shopping, null);
            holder = new VideoRowHolder(view);
            view.setTag(holder);
        } else {
            view = contentView;
            // The holder was stored as the tag on creation, which saves repeating every
            // findViewById for recycled rows.
            holder = (VideoRowHolder) contentView.getTag();
        }
        // Only the first row has no top padding; every later row gets the dimension padding above
        // it, which spaces rows apart without a gap at the top of the list.
        if (position == 0) {
            view.setPadding(0, 0, 0, 0);
        } else {
            view.setPadding(0, padding, 0, 0);
        }
        final NewsFeedItem item = getItem(position);


        if (!isVideoShoppingTabSelected) {
            setTitleAndTopic(item, holder);
            setSubscriberInfo(item, holder, position);

        } else {
            setTitleAndPrice(item, holder);

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the configured colour must be a valid colour string such as "#RRGGBB" for any
            // shopping row to draw.
            if (AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_text_color())) {
                holder.text_sell_end.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_text_color()));
                //day
                holder.tvDay.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_text_color()));
                holder.labelDay.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_text_color()));
                //hour
                holder.tvHour.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_text_color()));
                holder.labelHour.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_text_color()));
                //min
                holder.tvMin.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_text_color()));
                holder.labelMin.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_text_color()));
                //sec
                holder.tvSec.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_text_color()));
                holder.lableSec.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_text_color()));

            }

        }


        // Compared on every bind, so a recycled row that was highlighted is repainted with the
        // plain row colour once it shows another position.
        holder.rowBg.setBackgroundColor(position == currentVideoPosition ? highlightingColor : avpColor);
        holder.rowDivider.setBackgroundColor(dividerColor);

        return view;
    }

    /**
     * Fills a video-shopping row: product title, thumbnail, price, button colour and title/topic
     * text colour.
     */
    private void setTitleAndPrice(NewsFeedItem item, VideoRowHolder holder) {
        if (item != null && item.getContent() != null) {
            holder.merchandiseTitle.setText(item.getContent().getTitle());
        }

        // Content, images and thumbnail are each null-checked before the URL is read.
        if (item != null && item.getContent() != null && item.getContent().getImages() != null && item.getContent().getImages().getThumbnail() != null && item.getContent().getImages().getThumbnail().getOriginalUrl() != null) {
            // When any link in the chain is missing, the image is cleared so a recycled row does
            // not show the previous product's picture.
            ImageHelper.displayAvpDefaultImage(item.getContent().getImages().getThumbnail().getOriginalUrl(), holder.productImage);
        } else {
            holder.productImage.setImageDrawable(null);
        }

        // A max price of exactly 0 clears the price text, so a recycled row does not keep the
        // price shown for its previous item.
        if (item != null && item.getContent() != null && item.getContent().getVariant_max_price() != 0f) {
            holder.tvPrice.setText(AppUtils.formatPrice(item.getContent().getVariant_max_price()));
        } else {
            holder.tvPrice.setText("");
        }

        // The button takes the primary colour only while video shopping is enabled; otherwise it
        // keeps whatever background it already has.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && AppSession.getInstance().getObvoMexClient().getVideo_shopping().isEnable_video_shopping()) {
            holder.btnsave_continue.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }

        // The theme string only needs to be non-empty; isVideoShoppingDarkTheme then decides white
        // text for dark or black for light.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_theme())) {
            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                holder.tvTitle.setTextColor(Color.WHITE);
                holder.tvTopic.setTextColor(Color.WHITE);
            } else {
                holder.tvTitle.setTextColor(Color.BLACK);
                holder.tvTopic.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Fills a standard video row from one of three sources: the item's theme info, a single-video
     * item's own fields, or the session community name as topic.
     */
    private void setTitleAndTopic(NewsFeedItem item, VideoRowHolder holder) {
        if (item != null && item.getContent() != null) {
            holder.tvTitle.setText(item.getContent().getTitle());
        }
        holder.ivLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // With theme info, the topic is the theme name, and the logo prefers the content's listing
        // image URL, then the discussion image URL, and otherwise is cleared.
        if (item != null && item.getThemeInfo() != null) {
            holder.tvTopic.setText(item.getThemeInfo().getName());
            if (item.getContent() != null && item.getContent().getImages() != null && item.getContent().getImages().getListing_image() != null && !TextUtils.isEmpty(item.getContent().getImages().getListing_image().getOriginal_url())) {
                holder.ivLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageHelper.displayAvpDefaultImage(item.getContent().getImages().getListing_image().getOriginal_url(), holder.ivLogo);
            } else {
                if (item.getContent() != null && item.getAftyDiscussionImageUrl() != null) {
                    ImageHelper.displayAvpDefaultImage(item.getAftyDiscussionImageUrl(), holder.ivLogo);
                } else {
                    holder.ivLogo.setImageDrawable(null);
                }
            }
        } else {
            // A single-video item carries its own title, topic and thumbnail; each title or topic
            // is only set when non-null.
            if (item != null && item.isSingleVideoItem()) {

                if (item.getSingleVideoTitle() != null) {
                    holder.tvTitle.setText(item.getSingleVideoTitle());
                }
                if (item.getSingleVideoTopic() != null) {
                    holder.tvTopic.setText(item.getSingleVideoTopic());
                }
                // An in-memory bitmap is preferred; the thumbnail URL is only loaded when no
                // bitmap is present.
                if (item.getSingleVideoThumb() != null) {
                    holder.ivLogo.setImageBitmap(item.getSingleVideoThumb());
                } else {
                    ImageHelper.displayAvpDefaultImage(item.getSingleVideoThumbUrl(), holder.ivLogo);
                }

            } else {
                // The fallback sets the topic to the community name, and the title comes only from
                // the content set above.
                holder.tvTopic.setText(AppSession.getInstance().getCommunity().getName());
            }

        }
        // Unlike setTitleAndPrice, getObvoMexClient() is not null-checked here.
        if (AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_theme())) {
            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                holder.tvTitle.setTextColor(Color.WHITE);
                holder.tvTopic.setTextColor(Color.WHITE);
            } else {
                holder.tvTitle.setTextColor(Color.BLACK);
                holder.tvTopic.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * notifyDataSetChanged makes getView run again for visible rows, so the highlight and
     * play-button tint move to the new position.
     */
    public void setCurrentVideoPosition(int currentVideoPosition) {
        this.currentVideoPosition = currentVideoPosition;
        notifyDataSetChanged();
    }

    public int getCurrentVideoPosition() {
        return this.currentVideoPosition;
    }

    /**
     * True only when the current position is before the last index. With 5 items and position 3,
     * lastIndex is 4 and the result is true; at position 4 it is false. For an empty list
     * lastIndex is -1, so it is false.
     */
    public boolean hasNextVideo() {
        int lastIndex = getCount() - 1;
        return !(lastIndex <= currentVideoPosition);
    }

    /**
     * Does not consult the item count: any position of 1 or more reports a previous video, and
     * position 0 does not.
     */
    public boolean hasPreviousVideo() {
        int previousIndex = currentVideoPosition - 1;
        return previousIndex >= 0;
    }

    public void setHighlightedColor(int highlightedColor) {
        this.highlightingColor = highlightedColor;
    }

    public void setRowColor(int avpColor) {
        this.avpColor = avpColor;
    }

    /**
     * Applies the same highlight rule as getView, but for position 0 only, to a view outside the
     * list rows; a null view is ignored.
     */
    public void setListBgColor(View view) {
        if (view != null) {
            view.setBackgroundColor(currentVideoPosition == 0 ? highlightingColor : avpColor);
        }
    }

    public void setDividerColor(int dividerColor) {
        AdvancedVideoPlayerAdapter.dividerColor = dividerColor;
    }

    /**
     * Takes the base holder type, so any holder works; the lock layout and the play button are
     * each optional and are skipped when null.
     */
    public void setSubscriberInfo(NewsFeedItem newsFeedItem, AdvancedVideoPlayerAdapter.AvpViewHolder avpViewHolder, int position) {
        if (avpViewHolder.locked_layout != null) {
            // The lock layout is cast to LockLayout, so the view behind that id must be one; the
            // item is passed so the layout can apply its own lock check.
            LockLayout lockLayout = (LockLayout) avpViewHolder.locked_layout;
            lockLayout.checkLockCondition(newsFeedItem);
        }

        if (avpViewHolder.ivPlayBtnSingle != null) {

            // The current row's play icon uses the CMS primary colour. Other rows start white and
            // are then re-tinted by the theme, black for a light theme.
            int color = AppUtils.getObvomexPrimaryColorCms(mContext);

            if (position == currentVideoPosition) {
                avpViewHolder.ivPlayBtnSingle.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                avpViewHolder.ivPlayBtnSingle.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

                if (AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_theme())) {
                    if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                        avpViewHolder.ivPlayBtnSingle.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
                    } else {
                        avpViewHolder.ivPlayBtnSingle.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                }
            }
            // The icon is made visible on every bind, whatever its tint.
            avpViewHolder.ivPlayBtnSingle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Holds the lock layout and play button; findViewById returns null when the inflated layout
     * lacks an id, so either field may be null.
     */
    public static class AvpViewHolder {
        LinearLayout locked_layout;
        ImageView ivPlayBtnSingle;
        View rootView;

        public AvpViewHolder(View view) {
            rootView = view;
            ivPlayBtnSingle = (ImageView) view.findViewById(R.id.btn_play);
            locked_layout = (LinearLayout) view.findViewById(R.id.locked_layout);


        }
    }

    /**
     * Caches the views of both row layouts in one holder; ids that are absent from the inflated
     * layout leave null fields. The constructor is private, so rows get holders only through this
     * adapter's getView.
     */
    public static class VideoRowHolder extends AvpViewHolder {
        private final View rowBg;
        private final View rowDivider;
        public final ImageView ivLogo;
        public final TextView tvTopic;
        private final TextView tvTitle;
        private final TextView merchandiseTitle;
        private final TextView tvPrice;
        public final ImageView productImage;
        public final TextView tvContinue;
        private final RelativeLayout btnsave_continue;
        public View sale_layout;
        public TextView text_sell_end;
        public LinearLayout timeLayout;
        /**
         * Countdown value and label pairs for days, hours, minutes and seconds; getView only sets
         * their text colour here.
         */
        public TextView tvDay, tvHour, tvMin, tvSec, labelDay, labelHour, labelMin, lableSec;
        public TextView time_left_for_sell;

        private VideoRowHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.meta_data_title);
            tvTopic = (TextView) view.findViewById(R.id.meta_data_feed_topic);
            ivLogo = (ImageView) view.findViewById(R.id.meta_data_logo);
            rowBg = view.findViewById(R.id.row_root_layour);
            rowDivider = view.findViewById(R.id.divider);
            merchandiseTitle = (TextView) view.findViewById(R.id.merchandiseTitle);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            productImage = (ImageView) view.findViewById(R.id.productImage);
            tvContinue = (TextView) view.findViewById(R.id.tvContinue);
            btnsave_continue = (RelativeLayout) view.findViewById(R.id.btnsave_continue);
            sale_layout = view.findViewById(R.id.sale_layout);
            text_sell_end = (TextView) view.findViewById(R.id.text_sell_end);
            timeLayout = (LinearLayout) view.findViewById(R.id.container_time);
            tvDay = (TextView) view.findViewById(R.id.day_text);
            tvHour = (TextView) view.findViewById(R.id.hours_text);
            tvMin = (TextView) view.findViewById(R.id.minute_text);
            tvSec = (TextView) view.findViewById(R.id.secs_text);
            labelDay = (TextView) view.findViewById(R.id.day_label);
            labelHour = (TextView) view.findViewById(R.id.hours_label);
            labelMin = (TextView) view.findViewById(R.id.minute_label);
            lableSec = (TextView) view.findViewById(R.id.secs_label);
            time_left_for_sell = (TextView) view.findViewById(R.id.time_left_for_sell);
        }

    }
}
