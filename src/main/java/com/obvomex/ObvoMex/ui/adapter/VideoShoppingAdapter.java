/*
 * Binds a list of news-feed items as shopping rows shown beside a video player, inflating one
 * layout per row and caching its views in a VideoRowHolder through the view tag. getView sets the
 * row's top padding and calls setTitleAndPrice for the title, product image, price and theme
 * colours. It then colours the row background by comparing the row's position with
 * currentVideoPosition. Callers set the highlight, row and divider colours before rows are drawn.
 * setCurrentVideoPosition moves the highlight and redraws the list, while hasNextVideo and
 * hasPreviousVideo check the bounds around that position.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivityMovies;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivitySeries;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

public class VideoShoppingAdapter extends BaseListAdapter<NewsFeedItem> {

    /**
     * Static, so a value set through setDividerColor on any instance is what every instance paints
     * on its dividers from then on.
     */
    private static int dividerColor;
    private final int padding;
    private Context mContext;
    /**
     * Index of the row drawn highlighted. It starts at 0, so the first row is highlighted until a
     * caller moves it, and it is not clamped to the item count.
     */
    private int currentVideoPosition;
    /**
     * This and avpColor start at 0, which is a fully transparent Android colour int, until
     * setHighlightedColor and setRowColor are called.
     */
    private int highlightingColor;
    private int avpColor;
    /**
     * Paging state held for callers through getPagination and setPagination; nothing in this
     * adapter reads it.
     */
    private NewsFeedPagination pagination;

    public boolean isStartToEndTimeAdded() {
        return isStartToEndTimeAdded;
    }

    public void setStartToEndTimeAdded(boolean startToEndTimeAdded) {
        isStartToEndTimeAdded = startToEndTimeAdded;
    }

    private boolean isStartToEndTimeAdded = false;
    private boolean isVideoShoppingTabSelected = false;

    public VideoShoppingAdapter(Context context) {
        super(context);
        mContext = context;
        // getDimension returns pixels as a float and the cast drops the fraction, so 12.75 px
        // becomes 12.
        this.padding = (int) context.getResources().getDimension(R.dimen.avp_list_item_padding);
    }

    public void setVideoShoppingTabSelected(boolean videoShoppingTabSelected) {
        isVideoShoppingTabSelected = videoShoppingTabSelected;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoRowHolder holder;
        // A new row is inflated and its views looked up once. A recycled row reuses the holder
        // stored in its tag, so any view not set again below still shows what the previous item
        // left.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.layout_video_shopping, null);
            holder = new VideoRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoRowHolder) convertView.getTag();
        }
        // The first row sits flush with the top and each later row gets the top gap. Padding is
        // set on every bind because a recycled view may come from another position.
        if (position == 0) {
            convertView.setPadding(0, 0, 0, 0);
        } else {
            convertView.setPadding(0, padding, 0, 0);
        }

        NewsFeedItem newsFeedItem = getItem(position);
        setTitleAndPrice(newsFeedItem, holder);
        // Only the row whose position equals currentVideoPosition gets the highlight colour. For
        // example, with currentVideoPosition 2, rows 0, 1 and 3 get avpColor.
        holder.rowBg.setBackgroundColor(position == currentVideoPosition ? highlightingColor : avpColor);
        holder.rowDivider.setBackgroundColor(dividerColor);
        return convertView;
    }

    /**
     * Fills the title, image, price and theme colours of one row. The title, image and price are
     * cleared when data is missing; the colours are only set when data is present, so a recycled
     * row can keep those from the item it showed before.
     */
    private void setTitleAndPrice(NewsFeedItem newsFeedItem, VideoRowHolder holder) {
        if (newsFeedItem != null && newsFeedItem.getContent() != null)
            holder.merchandiseTitle.setText(newsFeedItem.getContent().getTitle());
        else
            holder.merchandiseTitle.setText("");
        holder.productImage.setScaleType(ScaleType.CENTER_INSIDE);
        // A non-empty listing image URL is used first, then a thumbnail URL that is not null. The
        // placeholder call below runs only when both are missing.
        if (newsFeedItem != null && newsFeedItem.getContent() != null && newsFeedItem.getContent().getImages() != null && newsFeedItem.getContent().getImages().getListing_image() != null && !TextUtils.isEmpty(newsFeedItem.getContent().getImages().getListing_image()
            .getOriginal_url()))
        {
            holder.productImage.setScaleType(ScaleType.CENTER_INSIDE);
            ImageHelper.displayAvpDefaultImage(newsFeedItem.getContent().getImages().getListing_image().getOriginal_url(), holder.productImage);
        } else if (newsFeedItem != null && newsFeedItem.getContent() != null && newsFeedItem.getContent().getImages() != null && newsFeedItem.getContent().getImages().getThumbnail() != null && newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl() != null) {
            ImageHelper.displayDefaultImage(newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl(), holder.productImage);
        } else {
            // No image: the placeholder, which also cancels a load still running for a recycled row.
            ImageHelper.displayAvpDefaultImage(null, holder.productImage);
        }
        if (newsFeedItem != null && newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getPrice())) {
            // The price arrives as text that Float.valueOf must parse, so "19.5" becomes 19.5f
            // before AppUtils.formatPrice. A blank price falls through to the variant maximum.
            holder.tvPrice.setText(AppUtils.formatPrice(Float.valueOf(newsFeedItem.getContent().getPrice())));
        } else {
            // The variant maximum price is formatted only when the price is blank and a maximum
            // price is present.
            if (newsFeedItem != null && newsFeedItem.getContent() != null && newsFeedItem.getContent().getVariant_max_price() != 0f) {
                holder.tvPrice.setText(AppUtils.formatPrice(newsFeedItem.getContent().getVariant_max_price()));
            } else {
                holder.tvPrice.setText("");
            }
        }
        // The continue button takes the CMS primary colour only when video shopping is enabled for
        // the client; otherwise its background is not touched.
        if(AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getVideo_shopping()!=null && AppSession.getInstance().getObvoMexClient().getVideo_shopping()
            .isEnable_video_shopping()) {
            holder.btnsave_continue.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        // Text colours are applied only when the client names a video shopping theme. The dark
        // theme uses white. The light theme uses white inside the two advanced video player
        // activities and black anywhere else.
        if(AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getVideo_shopping()!=null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_theme())){
            if(AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()){
                holder.merchandiseTitle.setTextColor(Color.WHITE);
                holder.tvPrice.setTextColor(Color.WHITE);
                holder.tvContinue.setTextColor(Color.WHITE);
            }else {
                if(mContext instanceof AdvancedVideoPlayerActivitySeries || mContext instanceof AdvancedVideoPlayerActivityMovies){
                    holder.merchandiseTitle.setTextColor(Color.WHITE);
                    holder.tvPrice.setTextColor(Color.WHITE);
                    holder.tvContinue.setTextColor(Color.WHITE);
                }else {
                    holder.merchandiseTitle.setTextColor(Color.BLACK);
                    holder.tvPrice.setTextColor(Color.BLACK);
                    holder.tvContinue.setTextColor(Color.BLACK);
                }

            }
            // The CMS primary colour is read once here and shared by every countdown value and
            // label.
            int colorCms = AppUtils.getObvomexPrimaryColorCms(getContext());
            holder.text_sell_end.setTextColor(colorCms);
            holder.tvDay.setTextColor(colorCms);
            holder.labelDay.setTextColor(colorCms);
            holder.tvHour.setTextColor(colorCms);
            holder.labelHour.setTextColor(colorCms);
            holder.tvMin.setTextColor(colorCms);
            holder.labelMin.setTextColor(colorCms);
            holder.tvSec.setTextColor(colorCms);
            holder.lableSec.setTextColor(colorCms);
        }

    }

    /**
     * Fills the title, topic and logo. A theme name takes precedence. A single-video item uses its
     * own title, topic, and thumbnail bitmap or else its thumbnail URL. Any other item, including
     * null, shows the session community's name as the topic.
     */
    private void setTitleAndTopic(NewsFeedItem newsFeedItem, VideoRowHolder holder) {
        if (newsFeedItem != null && newsFeedItem.getContent() != null)
            holder.tvTitle.setText(newsFeedItem.getContent().getTitle());
        if (newsFeedItem != null && newsFeedItem.getThemeInfo() != null) {
            holder.tvTopic.setText(newsFeedItem.getThemeInfo().getName());
            if (newsFeedItem.getAftyDiscussionImageUrl() != null)
                ImageHelper.displayAvpDefaultImage(newsFeedItem.getAftyDiscussionImageUrl(), holder.ivLogo);
        } else if (newsFeedItem != null && newsFeedItem.isSingleVideoItem()) {
            if (newsFeedItem.getSingleVideoTitle() != null)
                holder.tvTitle.setText(newsFeedItem.getSingleVideoTitle());
            if (newsFeedItem.getSingleVideoTopic() != null)
                holder.tvTopic.setText(newsFeedItem.getSingleVideoTopic());
            if (newsFeedItem.getSingleVideoThumb() != null)
                holder.ivLogo.setImageBitmap(newsFeedItem.getSingleVideoThumb());
            else
                ImageHelper.displayAvpDefaultImage(newsFeedItem.getSingleVideoThumbUrl(), holder.ivLogo);
        } else
            holder.tvTopic.setText(AppSession.getInstance().getCommunity().getName());
    }

    /**
     * Moves the highlight and calls notifyDataSetChanged, so the visible rows rebind and the old
     * and new current rows swap colours.
     */
    public void setCurrentVideoPosition(int position) {
        currentVideoPosition = position;
        notifyDataSetChanged();
    }

    public int getCurrentVideoPosition() {
        return currentVideoPosition;
    }

    /**
     * True while a row follows the current one. With 5 items, position 3 gives 4 > 3, which is
     * true, and position 4 gives false.
     */
    public boolean hasNextVideo() {
        return (getCount() - 1) > currentVideoPosition;
    }

    /**
     * True for any position above 0; position 0 gives -1 >= 0, which is false.
     */
    public boolean hasPreviousVideo() {
        return (currentVideoPosition - 1) >= 0;
    }

    public void setHighlightedColor(int highlightingColor) {
        this.highlightingColor = highlightingColor;
    }

    public void setRowColor(int avpColor) {
        this.avpColor = avpColor;
    }

    /**
     * Paints the given view as row 0 would be painted: the highlight colour when row 0 is current,
     * the row colour otherwise. A null view is ignored.
     */
    public void setListBgColor(View listView) {
        if (listView != null) {
            listView.setBackgroundColor(currentVideoPosition == 0 ? highlightingColor : avpColor);
        }
    }

    public void setDividerColor(int dividerColor) {
        VideoShoppingAdapter.dividerColor = dividerColor;
    }

    /**
     * Updates the lock state and play-button tint for one row. Each part runs only when the holder
     * found that view in its layout.
     */
    public void setSubscriberInfo(NewsFeedItem newsFeedItem, AvpViewHolder holder, int position) {
        // The cast needs the locked_layout view to be a LockLayout, which is handed the item to
        // check.
        if (holder.locked_layout != null) {
            ((LockLayout) holder.locked_layout).checkLockCondition(newsFeedItem);
        }
        if (holder.ivPlayBtnSingle != null) {
            int colorCms = AppUtils.getObvomexPrimaryColorCms(mContext);
            // The current row's play button takes the CMS primary colour and every other row's
            // takes white. SRC_IN keeps the icon's shape and replaces its colour.
            if (position == currentVideoPosition) {
                holder.ivPlayBtnSingle.setColorFilter(colorCms, android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                holder.ivPlayBtnSingle.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
            }
            holder.ivPlayBtnSingle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the views of one shopping row; extending AvpViewHolder also looks up the play button
     * and lock layout. getView and setTitleAndPrice use rowBg, rowDivider, merchandiseTitle,
     * tvPrice, productImage, btnsave_continue and the countdown views without null checks, so the
     * layout must contain them.
     */
    public static class VideoRowHolder extends AvpViewHolder {
        public final ImageView ivLogo;
        public final TextView tvTopic;
        private final TextView tvTitle;
        private final View rowBg;
        private final View rowDivider;

        private final TextView merchandiseTitle;
        private final TextView tvPrice;
        public final ImageView productImage;
        public final TextView tvContinue;

        public final RelativeLayout btnsave_continue;
        public View sale_layout;
        public TextView text_sell_end, tvDay, tvHour, tvMin, tvSec, labelDay, labelHour, labelMin, lableSec, time_left_for_sell;
        public LinearLayout timeLayout;


        /**
         * Private, so holders are created only by getView in this adapter.
         */
        private VideoRowHolder(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.meta_data_title);
            tvTopic = (TextView) convertView.findViewById(R.id.meta_data_feed_topic);
            ivLogo = (ImageView) convertView.findViewById(R.id.meta_data_logo);
            rowBg = convertView.findViewById(R.id.row_root_layour);
            rowDivider = convertView.findViewById(R.id.divider);

            merchandiseTitle = (TextView) convertView.findViewById(R.id.merchandiseTitle);
            tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            productImage = (ImageView) convertView.findViewById(R.id.productImage);
            tvContinue = (TextView) convertView.findViewById(R.id.tvContinue);
            btnsave_continue = (RelativeLayout) convertView.findViewById(R.id.btnsave_continue);
            sale_layout = convertView.findViewById(R.id.sale_layout);
            text_sell_end = (TextView) convertView.findViewById(R.id.text_sell_end);
            timeLayout = (LinearLayout) convertView.findViewById(R.id.container_time);
            tvDay = (TextView) convertView.findViewById(R.id.day_text);
            tvHour = (TextView) convertView.findViewById(R.id.hours_text);
            tvMin = (TextView) convertView.findViewById(R.id.minute_text);
            tvSec = (TextView) convertView.findViewById(R.id.secs_text);

            labelDay = (TextView) convertView.findViewById(R.id.day_label);
            labelHour = (TextView) convertView.findViewById(R.id.hours_label);
            labelMin = (TextView) convertView.findViewById(R.id.minute_label);
            lableSec = (TextView) convertView.findViewById(R.id.secs_label);
            time_left_for_sell = (TextView) convertView.findViewById(R.id.time_left_for_sell);

        }
    }

    /**
     * Holds the play button and lock layout looked up by id. Either may be null when the layout
     * lacks it, and setSubscriberInfo checks for that.
     */
    public static class AvpViewHolder {
        View rootView;
        ImageView ivPlayBtnSingle;
        LinearLayout locked_layout;

        public AvpViewHolder(View convertView) {
            rootView = convertView;
            ivPlayBtnSingle = (ImageView) convertView.findViewById(R.id.btn_play);
            locked_layout = (LinearLayout) convertView.findViewById(R.id.locked_layout);
        }
    }
}
