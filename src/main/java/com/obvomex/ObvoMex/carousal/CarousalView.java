package com.obvomex.ObvoMex.carousal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.custom.CScrollView;

import java.util.ArrayList;

/**
 * The home screen carousel: a CarousalSliderView that slides through the carousel cards, with an
 * optional dark gradient over the lower half of the image. A tap on a slide is handed to the
 * image click listener with the card and its index in the list.
 */
public class CarousalView extends RelativeLayout implements CarousalSliderView.OnSliderChangeListener {

    private CarousalSliderView sliderView;
    private View gradientView;
    private ArrayList<NewsFeedItem> sliderItems;
    private OnSubItemClickListener onImageClickListener;

    public CarousalView(Context context) {
        super(context);
        init(context);
    }

    public CarousalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarousalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        sliderView = new CarousalSliderView(context);
        sliderView.setOnSliderChangeListener(this);
        addView(sliderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        gradientView = new View(context);
        gradientView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.TRANSPARENT, Color.argb(170, 0, 0, 0)}));
        LayoutParams gradientParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gradientView.setLayoutParams(gradientParams);
        gradientView.setClickable(false);
        gradientView.setVisibility(View.GONE);
        addView(gradientView);
    }

    /**
     * Shows the given cards; isAutoSliding lets the slider move on by itself every few seconds and
     * isGradient darkens the image towards its bottom edge.
     */
    public void addSlider(ArrayList<NewsFeedItem> sliderItemList, boolean isAutoSliding, boolean isGradient) {
        sliderItems = sliderItemList;
        sliderView.setSlider(sliderItemList, isAutoSliding);
        gradientView.setVisibility(isGradient ? View.VISIBLE : View.GONE);
        if (isGradient) {
            gradientView.bringToFront();
        }
    }

    public void setOnImageClickListener(OnSubItemClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * The scroll view around the carousel: its scrolling is paused while a slide is dragged.
     */
    public void setScrollViewRef(CScrollView scrollView) {
        sliderView.setScrollView(scrollView);
    }

    public void startAutoSliding() {
        sliderView.startAutoSliding();
    }

    public void stopAutoSliding() {
        sliderView.stopAutoSliding();
    }

    @Override
    public void onSliderChangeInMiddle(NewsFeedItem newsFeedItem) {
    }

    @Override
    public void onSliderChangeStart(NewsFeedItem newsFeedItem) {
    }

    @Override
    public void onSliderChangeFinished(NewsFeedItem newsFeedItem) {
    }

    @Override
    public void onSliderChangeCanceled(NewsFeedItem newsFeedItem) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSliderTap(NewsFeedItem newsFeedItem) {
        if (onImageClickListener != null && newsFeedItem != null) {
            int position = sliderItems != null ? sliderItems.indexOf(newsFeedItem) : 0;
            onImageClickListener.onClick(this, newsFeedItem, position);
        }
    }
}
