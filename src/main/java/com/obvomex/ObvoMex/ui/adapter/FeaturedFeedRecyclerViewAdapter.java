/*
 * Renders a mixed menu list in which MenuTitleObject entries become header rows, FeaturedFeeds
 * entries become feed rows and every other entry becomes a shortcut row. getItemViewType assigns
 * the type, onCreateViewHolder inflates the matching layout and paints its background, the
 * ViewHolder looks up that layout's views, and onBindViewHolder fills text and images after
 * checking the item's class again. For feed and shortcut rows, the shape passed to the constructor
 * decides whether mImageView or mImageViewSquare carries the picture. Row clicks go to the
 * listener set through setOnSubItemClickListener, if one has been set.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.MenuListObjectInterface;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.MenuTitleObject;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public class FeaturedFeedRecyclerViewAdapter extends RecyclerView.Adapter<FeaturedFeedRecyclerViewAdapter.ViewHolder> {

    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and the ViewHolder
     * constructor, so all three must agree on them; the shortcut code is 3, so code 2 is never
     * produced.
     */
    private static int TYPE_MENU_TITLE = 0;
    private static int TYPE_MENU_ITEM_FEED_TOPIC = 1;
    private static int TYPE_MENU_ITEM_CTA = 3;

    /**
     * The caller's own list is kept, not a copy, so a change to it needs a notify call before the
     * rows show it.
     */
    private List<MenuListObjectInterface> mFeaturedFeedList;
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * SQUARE puts pictures in mImageViewSquare; any other value puts them in mImageView.
     */
    private ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape;
    private Context mContext;
    private OnSubItemClickListener subItemClickListener;

    public FeaturedFeedRecyclerViewAdapter(Context context, List<MenuListObjectInterface> items, ObvoMexClient.SHAPE_FEED_TOPIC shape) {
        mContext = context;
        mFeaturedFeedList = items;
        this.feedTopicShape = shape;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener onSubItemClickListener) {
        this.subItemClickListener = onSubItemClickListener;
    }

    public MenuListObjectInterface getValueAt(int position) {
        return mFeaturedFeedList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view;

        // The layout depends on the type code alone; any code other than 0 or 1 gets the shortcut
        // layout.
        if (viewType == TYPE_MENU_TITLE) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_menu_title, parent, false);
        } else if (viewType == TYPE_MENU_ITEM_FEED_TOPIC) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_featured_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_menu_shortcut_list, parent, false);
        }

        // A header row takes the client's hmt_bg_color when a client is present and the value is
        // not blank, and black otherwise; feed and shortcut rows are transparent so the list
        // background shows through.
        if (viewType == TYPE_MENU_TITLE) {
            if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getHmt_bg_color())) {
                view.setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHmt_bg_color()));
            } else {
                view.setBackgroundColor(Color.BLACK);
            }
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // These class checks mirror getItemViewType, so a FeaturedFeeds item always lands in a
        // holder built from the feed layout. The image setters run only for feed and shortcut
        // items, because header holders have no image view.
        if (getValueAt(position) instanceof FeaturedFeeds) {
            FeaturedFeeds featuredFeeds = (FeaturedFeeds) getValueAt(position);
            holder.mTextView.setText(featuredFeeds.getName());
            setImageView(holder, featuredFeeds);
        } else if (getValueAt(position) instanceof CTAButtonBean) {
            CTAButtonBean ctaButtonBean = (CTAButtonBean) getValueAt(position);
            holder.mTextView.setText(ctaButtonBean.getTitle());
            setImageViewShortcuts(holder, ctaButtonBean);
        } else if (getValueAt(position) instanceof MenuTitleObject) {
            MenuTitleObject menuTitleObject = (MenuTitleObject) getValueAt(position);
            holder.mTextView.setText(menuTitleObject.getTitle());
        }

        // The listener gets null for the view argument, then the item at the bound position and
        // that position; with no listener set, the click does nothing.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subItemClickListener != null)
                    subItemClickListener.onClick(null, getValueAt(position), position);
            }
        });

    }

    /**
     * Picks the logo URL and shows it in whichever image view feedTopicShape selects, hiding the
     * other one so a recycled holder never shows both.
     */
    private void setImageView(ViewHolder holder, FeaturedFeeds featuredFeeds) {
        String imageUrl;
        // Feed id -1 without its own logo falls back to the community icon
        if (featuredFeeds.get_id() == -1 && StringUtils.isBlank(featuredFeeds.getLogo_image())) {
            imageUrl = AppSession.getInstance().getCommunity().getIconUrl();
        } else {
            imageUrl = featuredFeeds.getLogo_image();
        }
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            holder.mImageView.setVisibility(View.GONE);
            holder.mImageViewSquare.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(imageUrl, holder.mImageViewSquare);

        } else {
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mImageViewSquare.setVisibility(View.GONE);
            ImageHelper.displayDefaultImage(imageUrl, holder.mImageView);
        }
    }

    /**
     * Chooses the shortcut picture in three steps. The packages and itineraries types always use a
     * bundled icon in the square view, whatever the shape. For any other type except forum, a
     * blank image hides both views so only the text shows. Otherwise the shape picks the view,
     * which gets the URL or, for a forum shortcut with no image, the bundled forum icon.
     */
    private void setImageViewShortcuts(ViewHolder holder, CTAButtonBean ctaButtonBean) {
        String imageUrl = ctaButtonBean.getShortcut_image();

        if (ctaButtonBean.getButton_type().equals("packages") || ctaButtonBean.getButton_type().equals("itineraries")) {
            holder.mImageView.setVisibility(View.GONE);
            holder.mImageViewSquare.setVisibility(View.VISIBLE);
            int id = ctaButtonBean.getButton_type().equals("packages") ? R.drawable.packages_icon : R.drawable.itinerary_icon;
            holder.mImageViewSquare.setImageResource(id);
            return;
        }

        // Example: type forum with a blank shortcut_image gives true, so the row is not hidden and
        // shows forum_shortcut_icon. Type forum with a URL gives false, and the URL loads as it
        // would for any other type.
        boolean betaFeatureTitle = StringUtils.isBlank(imageUrl) && ctaButtonBean.getButton_type().equals("forum");

        if (StringUtils.isBlank(imageUrl) && !betaFeatureTitle) {
            holder.mImageView.setVisibility(View.GONE);
            holder.mImageViewSquare.setVisibility(View.GONE);
            return;
        }
        holder.mImageView.setVisibility(View.VISIBLE);
        holder.mImageViewSquare.setVisibility(View.VISIBLE);
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            holder.mImageView.setVisibility(View.GONE);
            holder.mImageViewSquare.setVisibility(View.VISIBLE);
            if (betaFeatureTitle && StringUtils.isBlank(imageUrl)) {
                holder.mImageViewSquare.setImageResource(R.drawable.forum_shortcut_icon);
            } else {
                ImageHelper.displayDefaultImage(imageUrl, holder.mImageViewSquare);
            }
        } else {
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mImageViewSquare.setVisibility(View.GONE);
            if (betaFeatureTitle && StringUtils.isBlank(imageUrl)) {
                holder.mImageView.setImageResource(R.drawable.forum_shortcut_icon);
            } else {
                ImageHelper.displayDefaultImage(imageUrl, holder.mImageView);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mFeaturedFeedList.size();
    }

    /**
     * Any item that is neither a MenuTitleObject nor a FeaturedFeeds, CTAButtonBean included, maps
     * to the shortcut type.
     */
    @Override
    public int getItemViewType(int position) {
        if (getValueAt(position) instanceof MenuTitleObject) {
            return TYPE_MENU_TITLE;
        } else if (getValueAt(position) instanceof FeaturedFeeds) {
            return TYPE_MENU_ITEM_FEED_TOPIC;
        } else {
            return TYPE_MENU_ITEM_CTA;
        }
    }


    /**
     * Holds the views of one row's layout; which fields are filled depends on the type code passed
     * in.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTextView;
        public final ImageView mImageView;
        public final int mViewtype;
        public ImageView mImageViewSquare;

        public String mBoundString;


        public ViewHolder(View view, int viewType) {
            super(view);
            this.mView = view;
            this.mViewtype = viewType;
            // Header layouts have no image, so mImageView is null and mImageViewSquare stays
            // unset.
            if (viewType == TYPE_MENU_TITLE) {
                this.mImageView = null;
                this.mTextView = (TextView) view.findViewById(R.id.textMenuTitle);
            } else if (viewType == TYPE_MENU_ITEM_FEED_TOPIC) {
                this.mImageView = (ImageView) view.findViewById(R.id.avatar);
                this.mImageViewSquare = (ImageView) view.findViewById(R.id.avatar_square);
                this.mTextView = (TextView) view.findViewById(android.R.id.text1);
            } else {
                this.mImageView = (ImageView) view.findViewById(R.id.shortcut_menu_image);
                this.mImageViewSquare = (ImageView) view.findViewById(R.id.shortcut_menu_image_square);
                this.mTextView = (TextView) view.findViewById(R.id.menu_shortcut_text);
            }
        }


        /**
         * Debug text: the default holder description followed by the row's current label.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + mTextView.getText();
        }
    }
}
