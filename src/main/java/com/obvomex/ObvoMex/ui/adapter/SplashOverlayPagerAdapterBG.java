/*
 * Supplies a ViewPager with five fixed background pages, each inflated from its own layout.
 * instantiateItem inflates the page, adds it to the container and returns the view itself as the
 * page key. That is why isViewFromObject is an identity check and destroyItem removes that same
 * view.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obvomex.ObvoMex.R;

public class SplashOverlayPagerAdapterBG extends PagerAdapter {
    private LayoutInflater mLayoutInflater;

    public SplashOverlayPagerAdapterBG(Context context){
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        // Positions 0 to 4 each select their own background layout, and getCount returning 5 keeps
        // the pager inside that range.
        switch (position) {
            case 0:
                // 第一张
                itemView = mLayoutInflater.inflate(R.layout.splash_overlay_bg_item1, container,false);
                break;
            case 1:
                // 第二张
                itemView = mLayoutInflater.inflate(R.layout.splash_overlay_bg_item2, container,false);
                break;
            case 2:
                // 第三张
                itemView = mLayoutInflater.inflate(R.layout.splash_overlay_bg_item3, container,false);
                break;
            case 3:
                // 第四张
                itemView = mLayoutInflater.inflate(R.layout.splash_overlay_bg_item4, container,false);
                break;
            case 4:
                // 第五张
                itemView = mLayoutInflater.inflate(R.layout.splash_overlay_bg_item5, container,false);
                break;
        }

        // The view was inflated without being attached, so the pager only shows the page once it
        // is added here.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so the cast to View holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() { return 5; }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
