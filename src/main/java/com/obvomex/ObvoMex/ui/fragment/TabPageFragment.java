package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.CirclePageIndicator;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.L;

/**
 * Base for a fragment that pages through child fragments supplied by getItem, getPageTitle and
 * getPageCount, with a circle indicator that steps back and forth through the pages when clicked.
 */
public abstract class TabPageFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {
	ViewPager mViewPager;
	private CirclePageIndicator mPageIndicator;
	SectionsPagerAdapter mSectionsPagerAdapter;
	private int selectedPosition = 0;
	private boolean directionRight = true;

	protected int getSelectedPosition() {
		return selectedPosition;
	}

	public TabPageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built in onCreate rather than onCreateView so the adapter and its position-to-fragment
		// map outlive view recreation; it is dropped only in onDestroy.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_tab_pager, container, false);

		mViewPager = (ViewPager) v.findViewById(R.id.tab_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		mPageIndicator = (CirclePageIndicator) v
				.findViewById(R.id.page_indicator);
		mPageIndicator
				.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

		// Page changes are observed through the indicator, which takes over the pager's listener
		// once setViewPager is called below.
		mPageIndicator.setOnPageChangeListener(this);
		mPageIndicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePage();
			}

		});

		mPageIndicator.setViewPager(mViewPager);
		mPageIndicator.setSnap(true);

		// Restores the page saved by onSaveInstanceState under the same key.
		if (savedInstanceState != null) {
			mViewPager.setCurrentItem(savedInstanceState
					.getInt("selected_navigation_item"));
		}
		
		// With zero or one page the indicator is hidden and the pager's margins are cleared so it
		// fills the space the indicator used.
		if(mSectionsPagerAdapter.getCount() <= 1)
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mViewPager.getLayoutParams();
			params.setMargins(0,  0,  0, 0);
			mPageIndicator.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(mViewPager != null)
		{
			// Forwards results to the child on screen only; children on other pages never see
			// them.
			BaseFragment currentFragment = mSectionsPagerAdapter.getCurrentFragment(mViewPager.getCurrentItem());
			if(currentFragment != null)
				currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected CharSequence getTitle() {
		return mSectionsPagerAdapter.getPageTitle(mViewPager.getCurrentItem());
	}

	@Override
	protected void onUpdateUI() {
		super.onUpdateUI();
		
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			// A page requested by showPage before the view existed is applied once and then
			// removed, so later UI updates do not jump back to it.
			int selectedItem = bundle.getInt("selected_navigation_item", -1);
			if(selectedItem != -1)
			{
				mPageIndicator.setCurrentItem(selectedItem);
				bundle.remove("selected_navigation_item");
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Runs before selectedPosition is updated, so onUpdateUI still sees the previous page
		// index here.
		onUpdateUI();
		
		selectedPosition = position;
	}

	public void showNextPage() {
		changePage();
	}

	/**
	 * Before the view exists the index is stored in the arguments and applied later by onUpdateUI;
	 * this needs arguments to have been set.
	 */
	public final void showPage(int index, boolean animated) {
		if (mViewPager == null)
			getArguments().putInt("selected_navigation_item", index);
		else
			mViewPager.setCurrentItem(index, animated);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The superclass call is skipped here, so only the selected page is written to the bundle.
		if (mViewPager != null)
			outState.putInt("selected_navigation_item",
					mViewPager.getCurrentItem());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Listeners and the adapter are detached so the pager and indicator do not keep this
		// fragment alive after its view is gone.
		mPageIndicator.setOnPageChangeListener(null);
		mPageIndicator = null;
		mViewPager.setOnPageChangeListener(null);
		mViewPager.setAdapter(null);
		mViewPager = null;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSectionsPagerAdapter = null;
	}
	
	
	/**
	 * A {@link androidx.fragment.app.FragmentPagerAdapter} that
	 * returns a fragment corresponding to one of the primary sections of the
	 * app.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds only the fragments the adapter has instantiated and not yet destroyed, keyed by
         * position; lookups for other positions return null.
         */
        SparseArray<BaseFragment> mFragments = new SparseArray<>(5);

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
        public BaseFragment getCurrentFragment(int position)
        {
            return mFragments.get(position);
        }

		@Override
		public int getCount() {
			return getPageCount();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = TabPageFragment.this.getItem(position);
            // Every child must be a BaseFragment or this cast throws.
            mFragments.put(position, (BaseFragment)fragment);
			return fragment;
		}

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            mFragments.put(position, (BaseFragment)fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mFragments.remove(position);
        }
		
		@Override
		public CharSequence getPageTitle(int position) {
			return TabPageFragment.this.getPageTitle(position);
		}

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes the pager rebuild all pages whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
        
	}

	public abstract Fragment getItem(int page);

	public abstract CharSequence getPageTitle(int position);

	public abstract int getPageCount();

	/**
	 * moves one page further in the current scroll direction,
	 * reversing the direction when the first or last page is reached
	 */
	protected void changePage() {
		L.d("Pager", "previous position : " + selectedPosition + " direction (right) : " + directionRight);
		
		// depending on the last scroll click the page index 
		// will be decreased or increased
		if(directionRight)
			++selectedPosition;
		else
			--selectedPosition;
	
		// With three pages, moving right from 1 gives 2, which equals the last index, so the
		// direction turns left; the next click gives 1.
		int highestPageIndex = getPageCount() - 1;
		
		// if the current position reaches the last page index
		// the direction will be reversed and the position set 
		// to the last available index
		if(selectedPosition >= highestPageIndex)
		{
			directionRight = false;
			selectedPosition = highestPageIndex;
		}
		
		// if the current position reaches the first page index 
		// the direction will be reversed and the position set 
		// to the first available index
		if(selectedPosition <= 0)
		{
			directionRight = true;
			selectedPosition = 0;
		}
		
		L.d("Pager", "current position : " + selectedPosition + " direction (right) : " + directionRight);
		
		changeCurrentItem(selectedPosition);
	}

	/**
	 * sets the given position as the new current page index
	 */
	protected void changeCurrentItem(int position) {
		if (mPageIndicator != null)
			mPageIndicator.setCurrentItem(position);	
	}
	
	/**
	 * returns the current fragment using the shown position
	 */
	public Fragment getCurrentFragment()
	{
		return mSectionsPagerAdapter.getCurrentFragment(mViewPager.getCurrentItem());
	}
	
	/**
	 * returns the current fragment using a hacky implementation
	 * to find it via the getChildFragmentManager().findFragmentByTag(String)
	 * method
	 */
	public Fragment getCurrentFragmentHacky()
	{
		// Builds the tag FragmentPagerAdapter gives its children, "android:switcher:" plus the
		// pager id and the position; it relies on selectedPosition matching the shown page.
		String tag = "android:switcher:" + R.id.tab_pager + ":" + getSelectedPosition();
		return getChildFragmentManager().findFragmentByTag(tag);
	}
}
