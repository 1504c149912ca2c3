/*
 * Hosts child fragments in a FrameLayout it builds itself with a generated id, and
 * getSegueBuilderTo places new fragments into that frame. The id is saved and restored so
 * recreated children find the same container. The fragment registers as the activity's back button
 * listener and pops its child back stack on back and on the home item, finishing the activity when
 * that stack is empty.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.fragment.utils.SegueBuilder;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.ViewUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public abstract class BaseContainerFragment extends BaseFragment
        implements BaseActivity.BackButtonListener {

    /**
     * Generated in the constructor and replaced by the saved value in onCreate.
     */
    private int mContainerViewId;

    private static final String KEY_CONTAINER_VIEW_ID = "container_view_id";

    public BaseContainerFragment() {
        // An empty arguments bundle makes getArguments() return a Bundle instead of null.
        setArguments(new Bundle(0));
        mContainerViewId = ViewUtils.generateViewId();
    }

    @Override
    public <T extends BaseFragment> SegueBuilder<T> getSegueBuilderTo(final Class<T> fragmentClass) {
        return getInerSegueBuilderTo(fragmentClass, mContainerViewId);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) getBaseActivity()).setBackButtonListener(this);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // A restored fragment reuses its saved id instead of the fresh one from the constructor,
        // so children saved against the old container come back into this frame.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTAINER_VIEW_ID)) {
            mContainerViewId = savedInstanceState.getInt(KEY_CONTAINER_VIEW_ID);
        }
        super.onCreate(savedInstanceState);
        ((BaseActivity) getBaseActivity()).setHandleOptionsItemSelected(false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_VIEW_ID, mContainerViewId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(mContainerViewId);
        frame.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frame;
    }

    /**
     * Returns true only when a child entry was popped; false leaves back handling to the activity,
     * and any exception is logged and counts as not handled.
     */
    @Override
    public boolean onBackButtonPressed() {
        try {
            FragmentManager fm = getChildFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                return true;
            }

        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home pops a child fragment when the child back stack has entries; otherwise the keyboard
        // is hidden and the activity finished.
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    onBackPressed();
                } else {
                    KeyBoard.hide(getActivity());
                    getActivity().finish();
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
