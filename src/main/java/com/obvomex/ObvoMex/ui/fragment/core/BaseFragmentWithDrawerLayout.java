/*
 * Base for fragments whose screen is a DrawerLayout with a filter list in a right-hand drawer.
 * onCreateView inflates the shared layout and binds the drawer, its progress bar and its
 * RecyclerView. Subclasses then insert their own content with addUI and push genre items with
 * updateDrawerLayoutData, which hides the progress bar and installs a fresh adapter. The fragment
 * is handed to that adapter and, as an OnItemSelectedListener, records any position passed to
 * onItemSelected. The open, close and is-open helpers act only on the right edge and return false
 * or do nothing before the drawer is bound.
 */
package com.obvomex.ObvoMex.ui.fragment.core;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenreItem;
import com.obvomex.ObvoMex.ui.adapter.FilterRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.commonwidget.CommonRecyclerView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomTypefaceSpan;

import java.util.List;

public abstract class BaseFragmentWithDrawerLayout extends BaseFragment implements DrawerLayout.DrawerListener, OnItemSelectedListener {
    /**
     * Root of the inflated layout; the other view fields are looked up inside it.
     */
    private View parentLayout = null;
    protected DrawerLayout drawerLayout;
    protected CommonRecyclerView recyclerViewToShowListItem;
    protected FilterRecyclerViewAdapter filterRecyclerViewAdapter; // adapter will add for recycler view in right drawer
    protected FrameLayout rightDrawerView;
    protected ProgressBar drawerProgressBar;
    /**
     * Last position passed to onItemSelected; -1 until the first call.
     */
    private int selectedPos = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the view that
        // onCreateView returns.
        parentLayout = inflater.inflate(R.layout.base_fragment_with_drawer_layout, container, false);
        rightDrawerView = parentLayout.findViewById(R.id.rightDrawerView);
        drawerProgressBar = parentLayout.findViewById(R.id.drawerProgressBar);
        AppUtils.changeIndeterminateProgressColor(getActivity(),drawerProgressBar);
        recyclerViewToShowListItem = parentLayout.findViewById(R.id.right_drawer_recycler_view);
        drawerLayout = parentLayout.findViewById(R.id.drawerLayout);

        // The view found as drawerLayout, not the inflated root, becomes the fragment's view, and
        // addUI later inserts content into it.
        return drawerLayout;
    }

    protected abstract void fillDrawerLayoutData(View view, List<GenreItem> items);

    protected void showRightDrawerProgress() {
        if (drawerProgressBar != null) {
            drawerProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideRightDrawerProgress() {
        if (drawerProgressBar != null) {
            drawerProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts the caller's content view at index 0, ahead of the drawer's existing children, on
     * the UI thread. The child is added only while the drawer holds fewer than two children, so
     * repeated calls do not stack content views. Any exception, including a NullPointerException
     * when getActivity() returns null, is printed and ignored.
     */
    public void addUI(final View childView) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (drawerLayout.getChildCount() < 2) {
                        drawerLayout.addView(childView, 0, childView.getLayoutParams());
                    }

                    // This runs on every call, even when the child view was not added; any earlier
                    // registration is removed first so this fragment is a drawer listener only once.
                    drawerLayout.removeDrawerListener(BaseFragmentWithDrawerLayout.this);
                    drawerLayout.addDrawerListener(BaseFragmentWithDrawerLayout.this);

                }
            });

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * On the UI thread, hides the drawer progress bar, then builds a new FilterRecyclerViewAdapter
     * over items with this fragment as its listener and sets it on the drawer list. Each call
     * replaces the previous adapter rather than updating it, and exceptions inside the runnable
     * are printed and swallowed.
     */
    protected void updateDrawerLayoutData(final View view, final List<GenreItem> items) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    hideRightDrawerProgress();
                    filterRecyclerViewAdapter = new FilterRecyclerViewAdapter((AppCompatActivity) getActivity(), BaseFragmentWithDrawerLayout.this, items);
                    recyclerViewToShowListItem.setAdapter(filterRecyclerViewAdapter);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Checks only the right-edge drawer and returns false until onCreateView has bound
     * drawerLayout.
     */
    public boolean isDrawerOpen() {
        if (drawerLayout != null) {
            return drawerLayout.isDrawerOpen(Gravity.RIGHT);
        }
        return false;
    }

    public void openNavigationDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.RIGHT);

        }

    }

    public void closeNavigationDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }


    /**
     * Loads the typeface from assets on every call and spans it over the whole title;
     * SPAN_EXCLUSIVE_INCLUSIVE also extends the span over text later appended at the end.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getResources().getAssets(), "font/Gotham-Book.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    @Override
    public void onItemSelected(int position) {
        try {
            selectedPos = position;
        } catch (Exception Exc) {

        }

    }
}
