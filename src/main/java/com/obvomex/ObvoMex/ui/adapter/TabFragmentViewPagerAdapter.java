/*
 * Backs a ViewPager with one fragment per Tab. The count and the page titles come from the array.
 * getItem creates each page's fragment by reflection from the tab's class name, with the tab's
 * bundle as arguments, so that class needs a public no-argument constructor.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvomex.ObvoMex.ui.Tab;

public class TabFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private Tab[] tabs;

    public TabFragmentViewPagerAdapter(Context context, FragmentManager fm, Tab[] tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        Tab tab = tabs[position];
        return Fragment.instantiate(context, tab.getFragmentClazz().getName(), tab.getBundle());
    }

    @Override
    public int getCount() {
        return tabs.length;
    }
}
