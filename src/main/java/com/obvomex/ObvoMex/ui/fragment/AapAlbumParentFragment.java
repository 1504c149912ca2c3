/*
 * Shows a screen of album tabs in a pager that cannot be swiped and only changes page through the
 * tab strip, with an optional favourites tab, a custom toolbar and, when genres are enabled, a
 * right-side genre drawer. The view is built in onCreateView through bindScreen, which installs
 * the toolbar and then initView, which wires the adapter and tabs. Opening the drawer swaps in a
 * second toolbar with a Done button. Closing it after Done or a listener-reported open saves the
 * chosen genres, stores the current tab in the arguments and asks the activity to relaunch the
 * album tab. Child pages are tracked in hashMap, keyed by position, so page changes can be
 * forwarded to them.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.custom.NonSwipableViewPager;
import com.obvomex.ObvoMex.ui.fragment.activity.AapNavigationFragment;
import com.obvomex.ObvoMex.ui.widget.AAPAlbumTabView;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomCenterTextActionBar;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.HashMap;
import java.util.Set;

/**
 * Parent fragment hosting the AAP album tabs.
 */
public class AapAlbumParentFragment extends BaseFragment implements
        View.OnClickListener, DrawerLayout.DrawerListener, AAPAlbumTabView.TabViewClickListener {

    /**
     * Argument key for the tab to show first. It is read in bindScreen and rewritten in
     * onDrawerClosed so a relaunched screen opens on the same tab.
     */
    private static final String TAB_POSITION = "tab_position";

    /**
     * Static, so the flag is shared by every instance of this fragment. It tells onDrawerClosed
     * whether the genre selection should be saved.
     */
    private static boolean isDoneClicked = false;
    /**
     * Argument key; when true, the genre drawer opens as soon as the view is created.
     */
    public static final String DO_OPEN_GENER = "openGener";

    /**
     * Child page fragments keyed by their pager position as a string ("0", "1", "2"). Entries are
     * written in PagerAdapter.getItem and read in onPageSelected.
     */
    public HashMap<String, Fragment> hashMap;
    public boolean isFavListUpdated;
    private PagerAdapter pagerAdapter;
    protected NonSwipableViewPager aapViewpager;
    private CustomCenterTextActionBar view;
    private AAPAlbumTabView tabView;
    private View fragmentContainer;
    private View pagerContainer;

    private DrawerLayout mDrawerLayout;
    private FrameLayout navDrawerContainerLayout;
    private AapNavigationFragment aapNavigationFragment;
    private boolean isToolbarAlreadyAligned;
    /**
     * Tab selected when the view is built, from the TAB_POSITION argument, 0 when absent.
     */
    private int intialTabPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindScreen runs before the drawer setup, so the toolbar and pager exist before
        // openDrawerIfRequired can trigger the open-drawer toolbar swap.
        View v = inflater.inflate(R.layout.activity_aap_album, null);
        setHasOptionsMenu(true);
        // Reset on every view creation so onCreateOptionsMenu realigns the new toolbar once.
        isToolbarAlreadyAligned = false;
        bindScreen(v);
        // The drawer is wired only when genres are enabled for the client and the activity layout
        // contains a drawerLayout. Otherwise mDrawerLayout stays null and every drawer action in
        // this class is skipped.
        if (AppSession.getInstance().getObvoMexClient().isGenre_enable()) {
            mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
            if (mDrawerLayout != null) {
                navDrawerContainerLayout = (FrameLayout) getActivity().findViewById(R.id.navDrawerContainerLayout);
                navDrawerContainerLayout.setBackgroundColor(Color.WHITE);
                if (aapNavigationFragment == null) {
                    aapNavigationFragment = new AapNavigationFragment();
                }

                // The navigation fragment goes into the activity's drawer container through the
                // activity's fragment manager, not the child manager, because the container
                // belongs to the activity layout.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.navDrawerContainerLayout, aapNavigationFragment).commit();

                // Full-size params with right gravity make the container the right-edge drawer,
                // matching the Gravity.RIGHT used by every open and close call here.
                DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.RIGHT;
                navDrawerContainerLayout.setLayoutParams(layoutParams);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                openDrawerIfRequired();
            }
        }
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (view != null && !isToolbarAlreadyAligned) {
            view.invalidateActionBar();
            isToolbarAlreadyAligned = true;
        }
    }

    private void openDrawerIfRequired() {
        if (mDrawerLayout != null && getArguments() != null) {
            // A missing key reads as false, so the drawer stays closed unless a caller asked for
            // it.
            boolean isOpenGeneTap = getArguments().getBoolean(DO_OPEN_GENER);
            if (isOpenGeneTap) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // The drawer listener is only registered in onResume, after this runs from
                // onCreateView, so the open-drawer handling is run directly 100 ms later. That
                // syncs the genre list and swaps the toolbar.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDrawerOpened(mDrawerLayout);

                    }
                }, 100);

                // Clears the request in the arguments so a later view recreation does not reopen
                // the drawer.
                getArguments().putBoolean(DO_OPEN_GENER, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDrawerLayout != null) {
            // Paired with the removal in onPause, so drawer callbacks reach this fragment only
            // while it is resumed.
            mDrawerLayout.addDrawerListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDrawerLayout != null) {
            mDrawerLayout.removeDrawerListener(this);
        }
    }

    /**
     * Binding screen
     */
    private void bindScreen(View v) {
        // Arguments must be set before the view is created because getArguments is dereferenced
        // here without a check.
        intialTabPosition = getArguments().getInt(TAB_POSITION, 0);
        setCustomActionBar();
        // The map is created before initView builds the adapter, because getItem writes into it.
        hashMap = new HashMap<String, Fragment>();
        initView(v);
    }

    /**
     * Replaces the toolbar with the drawer layout, which shows a Done button (tvEdit) routed to
     * onClick and no logo. The casts require the host activity to be an
     * AdvanceAudioPlayerActivity.
     */
    private void setCustomActionBarOnOpenDrawer() {

        if (getBaseActivity() != null) {
            CustomCenterTextActionBar view = new CustomCenterTextActionBar(
                    getContext(), R.layout.aap_custom_action_bar_center_text);
            ActionBarUtils.setCustomView(
                    (AdvanceAudioPlayerActivity) getActivity(), view);
            ActionBarUtils.setDisplayShowCustomEnabled(
                    ((AdvanceAudioPlayerActivity) getActivity()), true);
            ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
            ActionBarUtils.setTitle(((AdvanceAudioPlayerActivity) getActivity()), "");
            ImageView ivLogo = (ImageView) view
                    .findViewById(R.id.custom_header_logo);

            if (ivLogo != null) {
                ivLogo.setVisibility(View.GONE);
            }

            if (view.findViewById(R.id.tvEdit) != null) {
                TextView tvEdit = (TextView) view.findViewById(R.id.tvEdit);
                tvEdit.setText(getString(R.string.title_done));
                view.findViewById(R.id.tvEdit).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tvEdit).setOnClickListener(this);
            }

            view.findViewById(R.id.home_button_feeds).setBackgroundColor(
                    Color.BLACK);
            if (getActivity() != null) {
                ((AdvanceAudioPlayerActivity) getActivity()).removeSearchView();
            }
            AppUtils.setTextColorOnToggle(getContext(), view.findViewById(R.id.tvEdit));
            AppUtils.changeHeaderBackgroundFromApi(getContext(), view.findViewById(R.id.home_button_feeds));
            AppUtils.setHomeAndMenuOptions(view, this, getActivity());
        }
    }

    /**
     * Builds the normal header and keeps it in the view field for onCreateOptionsMenu. Any
     * exception is only logged, so a failure part way through leaves the header partly set up.
     */
    private void setCustomActionBar() {
        try {
            ParentBaseActivity baseActivity = getBaseActivity();
            view = new CustomCenterTextActionBar(getContext(), R.layout.custom_action_bar_playlist_center_text);
            ActionBarUtils.setCustomView(baseActivity, view);
            ActionBarUtils.setDisplayShowCustomEnabled(baseActivity, true);
            ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
            ActionBarUtils.setTitle(baseActivity, "");
            ActionBarUtils.setCustomHeaderTitle(baseActivity, AppUtils.getAlbumPluralDynamicName(getContext()), true);

            ImageView imageView = (ImageView) view.findViewById(R.id.toolbar_btn_back);
            imageView.setImageResource(R.drawable.back_down);

            AppUtils.setHomeAndMenuOptions(view, this, getActivity());

            View ivLogo = view.findViewById(R.id.custom_header_logo);
            LinearLayout linearGenereFilter = (LinearLayout)
                    view.findViewById(R.id.linearGenereFilter);
            TextView tvGenereFilter = (TextView) view.findViewById(R.id.tvGenereFilter);
            ImageView ivGenereFilter = (ImageView) view.findViewById(R.id.ivGenereFilter);
            // Starts the filter icon white. The genre branch below then recolours it.
            ivGenereFilter.setColorFilter(Color.parseColor("#ffffff"));
            if (AppSession.getInstance().getObvoMexClient().isGenre_enable()) {
                linearGenereFilter.setVisibility(View.VISIBLE);
                tvGenereFilter.setText(AppSession.getInstance().getObvoMexClient().getGenre());
                ImageHelper.displayAapGenreIcon(
                        AppSession.getInstance().getObvoMexClient().getGenre_icon(),
                        ivGenereFilter);
                Set<String> selectedSet = SharedPref.getInstance(getActivity()).getSelectedGenre();
                // The filter is highlighted in the primary colour only when a non-empty selection
                // exists that is not every genre. For example, 2 of 5 genres chosen highlights it,
                // while no selection or all 5 uses the normal header tint.
                if (selectedSet != null && selectedSet.size() > 0 &&
                        !AppUtils.isAllSelected(AppDelegate.getInstance().getGenreItemList(), selectedSet)) {
                    ivGenereFilter.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
                    tvGenereFilter.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                } else {
                    AppUtils.changeHeaderImageViewTintColor(getContext(), ivGenereFilter);
                    AppUtils.setTextColorOnToggle(getContext(), tvGenereFilter);
                }
            } else {
                linearGenereFilter.setVisibility(View.GONE);
            }
            linearGenereFilter.setOnClickListener(this);

            ivLogo.setVisibility(View.GONE);
            view.findViewById(R.id.image_container).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.home_button_feeds).setBackgroundColor(Color.BLACK);

            AppUtils.changeHeaderImageViewTintColor(getContext(), imageView);
            AppUtils.changeHeaderBackgroundFromApi(getContext(), view.findViewById(R.id.home_button_feeds));
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {

        // The listener is attached to the back button by setHomeAndMenuOptions, to the genre
        // filter here and to the Done text in the drawer toolbar.
        switch (v.getId()) {

            case R.id.toolbar_btn_back:
                removeScreen();
                break;

            case R.id.linearGenereFilter:
                // Ignored when genres are disabled or the activity has no drawer.
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                    actionBarOnOpenDrawer();
                }
                break;

            case R.id.tvEdit:
                if (mDrawerLayout != null) {
                    // Marks the close as a confirmed selection so onDrawerClosed saves it and
                    // relaunches the album tab.
                    isDoneClicked = true;
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    actionBarOnCloseDrawer();
                }
                break;
        }
    }

    private void actionBarOnCloseDrawer() {
        if (getActivity() != null) {
            ((AdvanceAudioPlayerActivity) getActivity()).addSearchView();
        }
    }

    private void actionBarOnOpenDrawer() {
        if (getActivity() != null) {
            ((AdvanceAudioPlayerActivity) getActivity()).removeSearchView();
        }
        setCustomActionBarOnOpenDrawer();
    }

    /**
     * Lets the audio player activity remove this screen itself. Under any other activity the whole
     * activity is finished.
     */
    private void removeScreen() {
        if (getActivity() != null && getActivity() instanceof AdvanceAudioPlayerActivity) {
            ((AdvanceAudioPlayerActivity) getActivity()).removeScreen();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Init view
     */
    private void initView(View v) {
        pagerContainer = v.findViewById(R.id.main_container);
        fragmentContainer = v.findViewById(R.id.fragmentContainerLayout);
        // The player container starts hidden; addPlayerChildFragment shows it and hides the pager.
        fragmentContainer.setVisibility(View.GONE);
        aapViewpager = (NonSwipableViewPager) v
                .findViewById(R.id.aap_viewpager);

        AapSetting aapSetting = AppUtils.getAapSetting();
        // The background colour string is parsed by Color.parseColor, so a value such as "#336699"
        // colours both the root and the pager.
        if (aapSetting != null) {
            // The background colour string is parsed by Color.parseColor. A blank or unparsable
            // value falls back to white. A null setting leaves the layout defaults.
            if (!StringUtils.isBlank(aapSetting.getAap_bck_color())) {
                try {
                    v.findViewById(R.id.root_layout).setBackgroundColor(Color.parseColor(aapSetting.getAap_bck_color()));
                    aapViewpager.setBackgroundColor(Color.parseColor(aapSetting.getAap_bck_color()));
                } catch (IllegalArgumentException e) {
                    v.findViewById(R.id.root_layout).setBackgroundColor(Color.WHITE);
                    aapViewpager.setBackgroundColor(Color.WHITE);
                }
            } else {
                v.findViewById(R.id.root_layout).setBackgroundColor(Color.WHITE);
                aapViewpager.setBackgroundColor(Color.WHITE);
            }

        }
        tabView = (AAPAlbumTabView) v.findViewById(R.id.aap_tab);
        // Paging is disabled, so pages change only through onTabViewClick and setCurrentItem.
        aapViewpager.setPagingEnabled(false);
        aapViewpager.setPageTransformer(false, new NoPageTransformer());
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        aapViewpager.setAdapter(pagerAdapter);

        // Tab index 2 is the favourites tab. It is titled and shown only when the setting allows
        // favourites, which matches the adapter's count of 3 or 2.
        if (isFavriteEnabled()) {
            tabView.setIsFavouriteVisible(true);
            tabView.setTabTitle(AppUtils.getFavDynamicName(getContext()), 2);
        } else {
            tabView.setIsFavouriteVisible(false);
            tabView.hideFavTab();
        }

        tabView.setOnToggleViewClick(this);
        // Tab strip and pager are both set to the initial position so they agree from the start.
        tabView.setSelectedTab(intialTabPosition);
        aapViewpager.setCurrentItem(intialTabPosition);

        aapViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Pages must implement OnFragmentChangedListener. A position with no map entry
                    // or a page that does not implement it throws, and the error is only logged.
                    AapAlbumParentFragment.OnFragmentChangedListener fragmentChangedListener = (AapAlbumParentFragment.OnFragmentChangedListener) hashMap.get("" + position);
                    fragmentChangedListener.onFragmentChanged();
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Null settings or any exception from reading them count as disabled.
     */
    private boolean isFavriteEnabled() {
        try {
            AapSetting aapSetting = AppUtils.getAapSetting();
            if (aapSetting == null) {
                return false;
            }
            return aapSetting.is_favorites();
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (aapNavigationFragment != null) {
            aapNavigationFragment.setSelectedList(SharedPref.getInstance(getContext()).getSelectedGenre());
        }
        isDoneClicked = true;
        actionBarOnOpenDrawer();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // On a confirmed close the drawer's list becomes the stored selection, and the flag is
        // reset before the relaunch.
        if (isDoneClicked) {
            SharedPref.getInstance(getContext()).setSelectedGenre(aapNavigationFragment.getSelectedList());
            isDoneClicked = false;

            aapViewpager.setCurrentItem(aapViewpager.getCurrentItem());
            // Stores the current tab so the relaunched screen reads it back through TAB_POSITION.
            // For example, closing while on tab 1 reopens on tab 1.
            getArguments().putInt(TAB_POSITION, aapViewpager.getCurrentItem());
            if (getActivity() != null) {
                ((AdvanceAudioPlayerActivity) getActivity()).launchWithAlbumTab();
            }
        }
        // Runs on every close, confirmed or not, so the search view is always restored.
        actionBarOnCloseDrawer();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onTabViewClick(int taPosition) {
        // Guests tapping the favourites tab are sent to the login warning and the page is not
        // changed. Other tabs switch directly.
        if (taPosition == 2 && isFavriteEnabled()) {
            if (isGuest()) {
                onLoginRequired();
                return;
            }
        }
        aapViewpager.setCurrentItem(taPosition);
    }

    /**
     * An exception while reading the user counts as not a guest.
     */
    private boolean isGuest() {
        try {
            return AppSession.getInstance().getMainUser().isGuest();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onLoginRequired() {
        getBaseActivity().checkGuestUserWithWarning();
    }

    /**
     * Both branches scroll the page content by width × position. For example, width 1080 at
     * position -0.5 gives scrollX -540 and at 0.5 gives 540. This offsets the page's own
     * displacement, so content does not appear to slide during a page change.
     */
    private class NoPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position < 0) {
                view.setScrollX((int) ((float) view.getWidth() * position));
            } else if (position > 0) {
                view.setScrollX((int) (-((float) view.getWidth() * -position)));
            } else {
                view.setScrollX(0);
            }
        }
    }


    private class PagerAdapter extends FragmentStatePagerAdapter {

        PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment adminFragment = null;
            switch (position) {
                case 0:
                    adminFragment = new SuggestedAlbumFragment();
                    ((SuggestedAlbumFragment) adminFragment).setParentFragment(AapAlbumParentFragment.this);
                    hashMap.put("" + position, adminFragment);
                    break;

                case 1:
                    adminFragment = new SortedAlbumFragment();
                    ((SortedAlbumFragment) adminFragment).setParentFragment(AapAlbumParentFragment.this);
                    hashMap.put("" + position, adminFragment);
                    break;

                case 2:
                    adminFragment = new FavouriteAlbumFragmentWithGenre();
                    ((FavouriteAlbumFragmentWithGenre) adminFragment).setParentFragment(AapAlbumParentFragment.this);
                    hashMap.put("" + position, adminFragment);
                    break;
            }
            return adminFragment;
        }

        @Override
        public int getCount() {
            // Falls back to two pages if reading the favourites setting fails. isFavriteEnabled
            // already returns false on exceptions.
            int count = 2;
            try {
                count = isFavriteEnabled() ? 3 : 2;
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            return count;
        }

    }

    public interface OnFragmentChangedListener {
        public void onFragmentChanged();
    }

    /**
     * Makes the pager re-read getCount, for example when favourites are turned on or off, which
     * moves the count between 2 and 3.
     */
    public void notifyPagerAdapter() {
        this.pagerAdapter.notifyDataSetChanged();
    }

    public void showEmptySongAlert() {
        // The localized message is a format string filled with the plural song name.
        String alert = String.format(getString(R.string.no_audio_available), AppUtils.getSongPluralName(getContext()));
        getBaseActivity().showDialogWithOneButton(alert);
    }

    /**
     * Hides the tab pager and shows the player container, then hands the bundle to the activity to
     * launch the player with animation.
     */
    public void addPlayerChildFragment(Bundle bundle) {
        fragmentContainer.setVisibility(View.VISIBLE);
        pagerContainer.setVisibility(View.GONE);
        moveToPlayerTab(bundle, true);
    }

    public void askUserConfirmation(DialogInterface.OnClickListener positiveListener) {
        // Returns without a dialog when the fragment is no longer alive.
        if (!isAlive()) return;
        String favText = getString(R.string.fav_text_plural);
        // The client's favourites label replaces the default only when it is non-null, not the
        // literal text "null", and not empty.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAap_setting() != null &&
                AppSession.getInstance().getObvoMexClient().getAap_setting().getFavorites() != null &&
                !AppSession.getInstance().getObvoMexClient().getAap_setting().getFavorites().equalsIgnoreCase("null") &&
                !AppSession.getInstance().getObvoMexClient().getAap_setting().getFavorites().isEmpty()) {
            favText = AppSession.getInstance().getObvoMexClient().getAap_setting().getFavorites();
        }
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.client_name)
                .setMessage(getString(R.string.msg_remove_fav, favText));

        // Not cancelable, so the user must choose Yes or No. No has an empty listener and only
        // dismisses the dialog.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(R.string.button_yes, positiveListener);
        alertDialog.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Buttons are fetched after show, when the dialog has created them. The null checks keep
        // recolouring from failing if either is absent.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        if (negativeButton != null) {
            negativeButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
    }

    private void moveToPlayerTab(final Bundle bundle, final boolean doAnimate) {
        FragmentActivity baseActivity = getActivity();
        if (baseActivity == null) return;
        // Does nothing unless the host is an AdvanceAudioPlayerActivity, the only activity that
        // can launch the player.
        if (!(baseActivity instanceof AdvanceAudioPlayerActivity)) return;
        AdvanceAudioPlayerActivity activity = (AdvanceAudioPlayerActivity) baseActivity;
        if (activity != null) {
            activity.launchPlayerWithBundle(bundle, doAnimate);
        }
    }
}
