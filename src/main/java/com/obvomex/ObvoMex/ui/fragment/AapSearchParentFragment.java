/*
 * Hosts a two-page search screen whose pages are an AapAlbumSearchFragment and an
 * AapSearchFragment, switched only by tapping AAPAlbumTabView because swiping is turned off. The
 * pager adapter records each page in hashMap under its position as a string, and the page-change
 * listener, callSearchApi and the tab handler all read that shared map. The active page runs a new
 * query, and the other page only stores it. Selected results are handed to the hosting
 * AdvanceAudioPlayerActivity through moveToPlayerTab.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.custom.NonSwipableViewPager;
import com.obvomex.ObvoMex.ui.widget.AAPAlbumTabView;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.HashMap;

public class AapSearchParentFragment extends BaseFragment implements View.OnClickListener, AAPAlbumTabView.TabViewClickListener {

    public static final String EXTRA_FROM_ALBUM = "fromalbum";
    public static final String EXTRA_ALBUM_ITEM = "albumitem";
    public boolean isFavListUpdated;
    protected NonSwipableViewPager aapViewpager;
    private View fragmentContainer;
    private androidx.viewpager.widget.PagerAdapter pagerAdapter;
    private AAPAlbumTabView tabView;
    private View pagerContainer;
    private int intialTabPosition;
    /**
     * Pages keyed by their position as a string ("0" or "1"), filled by the adapter and read
     * whenever a page must be reached.
     */
    public HashMap<String, Fragment> hashMap;
    /**
     * Index of the tab last tapped; it changes only in onTabViewClick, so it is 0 until a tab is
     * tapped.
     */
    int CURRENT_FRAGMENT = 0;
    /**
     * Position of the AapSearchFragment page, compared with CURRENT_FRAGMENT to choose which page
     * runs a search.
     */
    private static int EPISHOD_FRAGMENT = 1;

    public interface OnFragmentChangedListener {
        void onFragmentChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root keeps no layout params from the container.
        View view = inflater.inflate(R.layout.activity_aap_album, null);
        RelativeLayout layout = view.findViewById(R.id.root_layout);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        view.findViewById(R.id.startView).setVisibility(View.VISIBLE);
        bindScreen(view);
        MusicBar.getMusicBarInstance(getApplicationContext()).setDownloadScreenFlag(false);
        return view;
    }

    @Override
    public void onClick(View onClickView) {
    }

    @Override
    public void onLoginRequired() {

    }

    /**
     * The map is recreated before the adapter is attached, so pages instantiated during setup land
     * in a fresh map.
     */
    private void bindScreen(View onCreateView) {
        hashMap = new HashMap<>();
        initView(onCreateView);
    }

    private void initView(View onCreateView) {

        pagerContainer = onCreateView.findViewById(R.id.main_container);
        fragmentContainer = onCreateView.findViewById(R.id.fragmentContainerLayout);
        fragmentContainer.setVisibility(View.GONE);

        aapViewpager = (NonSwipableViewPager) onCreateView.findViewById(R.id.aap_viewpager);
        tabView = (AAPAlbumTabView) onCreateView.findViewById(R.id.aap_tab);
        // With paging off, the tab view's callback is the only way to change the page.
        aapViewpager.setPagingEnabled(false);
        aapViewpager.setPageTransformer(false, new NoPageTransformer());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        aapViewpager.setLayoutParams(layoutParams);

        // The adapter is built on this fragment's child manager, so its pages belong to this
        // fragment.
        pagerAdapter = new AapSearchParentFragment.PagerAdapter(getChildFragmentManager());
        onCreateView.findViewById(R.id.root_layout).setBackgroundColor(Color.WHITE);
        aapViewpager.setBackgroundColor(Color.WHITE);
        aapViewpager.setAdapter(pagerAdapter);

        tabView.setIsFavouriteVisible(false);
        tabView.hideOneTab();
        tabView.setOnToggleViewClick(this);
        // Tab highlight and pager are set to the same start index so they agree from the first
        // frame.
        tabView.setSelectedTab(intialTabPosition);
        aapViewpager.setCurrentItem(intialTabPosition);


        aapViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    ((AapSearchParentFragment.OnFragmentChangedListener) hashMap.get(position + "")).onFragmentChanged();
                } catch (Exception e) {
                    // The exception is logged only if it has a message.
                    if (e.getMessage() != null) AndroidLogger.logException(e.getMessage());

                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Counters the pager's slide by scrolling each page's content in proportion to its offset.
     */
    private class NoPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {

            if (position < 0) {
                // For width 1000 and position -0.5 the page scrolls to -500.
                page.setScrollX((int) (page.getWidth() * position));
            } else if (position > 0) {
                // For width 1000 and position 0.5 this gives -(int)(-500) = 500, so both sides
                // scroll by width times position.
                page.setScrollX(-(int) (page.getWidth() * -position));
            } else {
                page.setScrollX(0);
            }
        }

    }

    private class PagerAdapter extends FragmentStatePagerAdapter {


        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored by the child manager instead of
            // calling getItem, so the map is updated here to hold the instance actually shown.
            Object item = super.instantiateItem(container, position);
            hashMap.put(position + "", (Fragment) item);
            return item;
        }

        @Override
        public Fragment getItem(int i) {
            // getCount limits positions to 0 and 1, so the null fallback below is not reached by
            // the pager.
            switch (i) {
                case 0:

                    AapAlbumSearchFragment fragmentAlbum = new AapAlbumSearchFragment();
                    fragmentAlbum.setParentFragment(AapSearchParentFragment.this);
                    hashMap.put("0", fragmentAlbum);
                    return fragmentAlbum;

                case 1:
                    AapSearchFragment fragmentPodcast = new AapSearchFragment();
                    fragmentPodcast.setParentFragment(AapSearchParentFragment.this);
                    hashMap.put("1", fragmentPodcast);
                    return fragmentPodcast;
            }

            return null;
        }
    }

    @Override
    public void onTabViewClick(int position) {
        // Since swiping is off, this is the only place the current page and CURRENT_FRAGMENT
        // change together.
        aapViewpager.setCurrentItem(position);
        CURRENT_FRAGMENT = position;
    }


    /**
     * Reads both pages from hashMap, so both must have been instantiated first. The current page
     * runs the search right away, and the other page only keeps the query.
     */
    public void callSearchApi(String searchedQuery) {
        if (CURRENT_FRAGMENT == EPISHOD_FRAGMENT) {
            AapSearchFragment aapSearchFragment = (AapSearchFragment) hashMap.get("1");
            aapSearchFragment.searchCall(searchedQuery);
            AapAlbumSearchFragment fragmentAlbum = (AapAlbumSearchFragment) hashMap.get("0");
            fragmentAlbum.setSearchQuery(searchedQuery);
        } else {
            AapAlbumSearchFragment fragmentAlbum = (AapAlbumSearchFragment) hashMap.get("0");
            fragmentAlbum.searchCall(searchedQuery);
            AapSearchFragment aapSearchFragment = (AapSearchFragment) hashMap.get("1");
            aapSearchFragment.setSearchQuery(searchedQuery);
        }
    }

    /**
     * Returns without action if the fragment is detached or the host is not an
     * AdvanceAudioPlayerActivity.
     */
    public void moveToPlayerTab(Bundle bundle, boolean startPlaying) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (!(activity instanceof AdvanceAudioPlayerActivity)) return;
        final AdvanceAudioPlayerActivity aap = (AdvanceAudioPlayerActivity) activity;
        if (aap != null) {
            aap.launchPlayerWithBundle(bundle, startPlaying);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Same flag reset as in onCreateView, done before the base class handles the back press.
        MusicBar.getMusicBarInstance(getApplicationContext()).setDownloadScreenFlag(false);
        return super.onBackPressed();
    }
}
