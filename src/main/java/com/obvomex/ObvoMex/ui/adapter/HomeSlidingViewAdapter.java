/*
 * Lays out a strip of call-to-action buttons, each with an optional background image and title,
 * and reports clicks through CtaClickedListener. One constructor serves the home screen and takes
 * title visibility from the session's home-screen settings. The other serves a featured feed: it
 * sizes every button to half the screen width and can draw a colored border around each one. When
 * the session enables infinite CTA scrolling and there are more than two buttons, the adapter
 * reports Integer.MAX_VALUE items and wraps each position back onto the real list.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.HomeScreenBean;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class HomeSlidingViewAdapter extends RecyclerView.Adapter<HomeSlidingViewAdapter.SlidingViewHolder> {
    private static final String TAG = HomeSlidingViewAdapter.class.getSimpleName();
    private List<CTAButtonBean> dynamicViews;
    private Context mContext;
    private Typeface typeface;
    private boolean isFeaturedScreen = false;
    private boolean cta_feed_topic = false;
    /**
     * Button size in pixels for the featured screen only. The home-screen constructor leaves it at
     * 0, and SlidingViewHolder applies it.
     */
    private int width;
    private int height;
    private int borderWidth;
    private CtaClickedListener ctaClickListener;
    private FeaturedFeeds mFeaturedFeed;
    HomeScreenBean homeScreenBean;
    GradientDrawable gd;

    public HomeSlidingViewAdapter(Context mContext, List<CTAButtonBean> dynamicviews) {
        // Read once here. The featured constructor leaves it null, so a non-featured adapter built
        // that way shows titles unconditionally.
        homeScreenBean = AppSession.getInstance().getObvoMexClient().getHome_screen();
        this.dynamicViews = dynamicviews;
        this.mContext = mContext;
        // The font is loaded from assets once per adapter instance and applied to every title in
        // SlidingViewHolder.
        this.typeface = Typeface.createFromAsset(mContext.getAssets(), "font/Roboto-Bold.ttf");
        cta_feed_topic = false;
    }

    public HomeSlidingViewAdapter(Context mContext, List<CTAButtonBean> dynamicviews, boolean isFeaturedScreen,
                                  FeaturedFeeds mFeaturedFeed) {
        this.typeface = Typeface.createFromAsset(mContext.getAssets(), "font/Roboto-Bold.ttf");
        this.mFeaturedFeed = mFeaturedFeed;
        this.cta_feed_topic = true;
        this.dynamicViews = dynamicviews;
        this.mContext = mContext;
        this.isFeaturedScreen = isFeaturedScreen;
        if(AppUtils.isTablet(this.mContext)){
            // Both branches compute the same size. For a screen 1080 pixels wide, width is 540 and
            // height is 440 pixels.
            width = Resources.getSystem().getDisplayMetrics().widthPixels/2;
            height = Resources.getSystem().getDisplayMetrics().widthPixels/2 - 100;
        }
        else{
            height = Resources.getSystem().getDisplayMetrics().widthPixels/2- 100;
            width = Resources.getSystem().getDisplayMetrics().widthPixels/2;
        }
        if(mFeaturedFeed.isEnable_cta_border_app()){
            // Without the border option, borderWidth stays 0 and initialiseGradient gets a
            // zero-width stroke.
            borderWidth = AppUtils.dpToPx(mContext, 1);
        }
        // Must run after borderWidth is set, because the stroke width is copied into the drawable
        // here.
        initialiseGradient();
    }

    @Override
    public SlidingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cta_buttton, parent, false);
        return new SlidingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SlidingViewHolder holder, int position) {
        // Wraps the huge virtual position onto the real list; with 3 buttons, position 7 binds
        // button 1. The check on getItemCount mirrors the condition inside getItemCount itself.
        if(AppSession.getInstance().getObvoMexClient().isCtaInfiniteScroll() && getItemCount()>2)
            position = position % dynamicViews.size();
        final CTAButtonBean header = dynamicViews.get(position);
        if (!TextUtils.isEmpty(header.getBackground_image())) {
            Glide.with(mContext)
                    .load(header.getBackground_image())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.thumb)
                    .error(R.drawable.thumb)
                    .into(holder.ctaButtonImage);
            holder.ctaButtonImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // Clearing the Glide request and the drawable keeps a recycled holder from showing the
            // previous button's image.
            Glide.clear(holder.ctaButtonImage);
            holder.ctaButtonImage.setImageDrawable(null);
        }

        if (!this.isFeaturedScreen) {
            if(homeScreenBean!=null){
                if(homeScreenBean.isCta_buttons_gradient()) {
                    holder.ctaButonTitle.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(header.getTitle())){
                        holder.ctaButonTitle.setText(header.getTitle());
                    } else {
                        holder.ctaButonTitle.setText("");
                    }
                }else {
                    holder.ctaButonTitle.setVisibility(View.GONE);
                }
            }else {
                if (!TextUtils.isEmpty(header.getTitle())) {
                    holder.ctaButonTitle.setText(header.getTitle());
                } else {
                    holder.ctaButonTitle.setText("");
                }
            }
            // Home-screen buttons take their pixel size from each bean, while featured buttons
            // were given a fixed size when the holder was created.
            holder.rlCtaBtn.getLayoutParams().height = header.getHeight();
            holder.rlCtaBtn.getLayoutParams().width = header.getWidth();
        }
        else {
            if(mFeaturedFeed.isCta_buttons_gradient()) {
                holder.ctaButonTitle.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(header.getTitle())){
                    holder.ctaButonTitle.setText(header.getTitle());
                } else {
                    holder.ctaButonTitle.setText("");
                }
                // Color.parseColor throws IllegalArgumentException if the feed's font color string
                // is not a recognized color.
                holder.ctaButonTitle.setTextColor(Color.parseColor(mFeaturedFeed.getCta_button_font()));
            }else {
                holder.ctaButonTitle.setVisibility(View.GONE);
            }
            if(mFeaturedFeed.isEnable_cta_border_app()){
                holder.rlCtaBtn.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                holder.rlCtaBtn.setBackground(gd);
            }
        }

        // Captures the wrapped index, so a click reports the real bean rather than the virtual
        // position.
        final int itemPosition = position;
        holder.rlCtaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctaClickListener != null)
                    ctaClickListener.onctaClicked(dynamicViews.get(itemPosition));
            }
        });
    }

    /**
     * Builds one rectangle with a stroke in the feed's border color, and every bordered button
     * shares it. The borderWidth padding set on each button keeps its content inside that stroke.
     */
    void initialiseGradient() {
        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(borderWidth,Color.parseColor(mFeaturedFeed.getCta_button_border()));
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE lets the user scroll practically without end; onBindViewHolder reduces
        // each position modulo the list size.
        if(AppSession.getInstance().getObvoMexClient().isCtaInfiniteScroll() && dynamicViews.size()>2)
            return Integer.MAX_VALUE;
        else
            return dynamicViews.size();
    }

    class SlidingViewHolder extends RecyclerView.ViewHolder {
        private ImageView ctaButtonImage;
        private RelativeLayout rlCtaBtn;
        private TextView ctaButonTitle;

        SlidingViewHolder(View dynamicview) {
            super(dynamicview);
            rlCtaBtn = (RelativeLayout) dynamicview.findViewById(R.id.rl_cta_btn);
            ctaButonTitle = (TextView)dynamicview.findViewById(R.id.tvCategoryName);
            ctaButtonImage = (ImageView)dynamicview.findViewById(R.id.ivCategoryIcon);
            ctaButonTitle.setTypeface(typeface);
            if(HomeSlidingViewAdapter.this.isFeaturedScreen) {
                rlCtaBtn.getLayoutParams().height = height;
                rlCtaBtn.getLayoutParams().width = width;
            }
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public HomeSlidingViewAdapter setCtaClickListener(CtaClickedListener ctaClickListener) {
        this.ctaClickListener = ctaClickListener;
        return this;
    }

    public interface CtaClickedListener {
        public void onctaClicked(CTAButtonBean _ctaButton);
    }
}
