/*
 * Contract for an indicator bound to a ViewPager that listens to its page changes and can forward
 * them to a second listener.
 */
package com.obvomex.ObvoMex.ui.widget;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);
	public void setViewPager(ViewPager view, int initialPosition);
	public void setCurrentItem(int item);
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	public void notifyDataSetChanged();
}
