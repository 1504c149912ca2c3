/*
 * Shows a spinner with a title in a dialog fragment, and counts launches so several callers can
 * share one instance. show and showUpdate each raise mNumberOfLaunches. attemptDismiss lowers it
 * and dismisses only when it reaches zero. The title is kept in the arguments and is applied again
 * on every resume.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.ProgressWheel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class ProgressDialogFragment extends BaseDialogFragment{
    private ProgressWheel mProgress;
    private TextView mTitleView;

    /**
     * Number of show or showUpdate calls not yet matched by attemptDismiss.
     */
    private int mNumberOfLaunches;

    public static final ProgressDialogFragment show(FragmentActivity activity, int titleResId) {
        Bundle args = new Bundle(2);
        args.putString("title", activity.getString(titleResId));
        return (ProgressDialogFragment) show(activity, ProgressDialogFragment.class, args, "progress",false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The count goes up before super.show, and a failed show (IllegalStateException) takes it
        // back down, so failures are not counted.
        mNumberOfLaunches++;
        try {
            super.show(manager, tag);
        } catch (final IllegalStateException e) {
            mNumberOfLaunches--;
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        mNumberOfLaunches++;
        try {
            return super.show(transaction, tag);
        } catch (final IllegalStateException e) {
            mNumberOfLaunches--;
            // 0 is returned in place of a back-stack id when showing failed.
            return 0;
        }
    }

    @Override
    public View onCreateDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_dialog_progress, container, false);
        mTitleView = (TextView) v.findViewById(R.id.frg_dialog_title);
        View viewRoot =v.findViewById(R.id.frg_dialog_root);
        viewRoot.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        mProgress = (ProgressWheel) v.findViewById(R.id.progress);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the stored title and restarts the spinner, so a title changed by showUpdate
        // while paused shows on return.
        updateView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are cleared so the null checks in updateView skip them while no view exists.
        mProgress.stopSpinning();
        mProgress = null;
        mTitleView = null;
    }

    private void updateView() {
        if (mTitleView != null) {
            mTitleView.setText(getArguments().getString("title"));
        }
        if (mProgress != null) {
            mProgress.spin();
        }
    }

    public void showUpdate(int titleResId) {
        final Bundle args = getArguments();
        // This does nothing when the fragment is not attached or has no arguments, and in that
        // case it is not counted.
        if (args == null || !isAdded())
            return;
        // Counts as one more launch, so it needs its own attemptDismiss. For example, show then
        // showUpdate gives 2; the first attemptDismiss gives 1 and returns false, and the second
        // gives 0 and dismisses.
        mNumberOfLaunches++;
        args.putString("title", getString(titleResId));
        updateView();
    }

    public boolean attemptDismiss() {
        try {
            if (--mNumberOfLaunches <= 0) {
                // dismissAllowingStateLoss also works after the state has been saved. Any
                // exception is logged, and the method then returns false.
                dismissAllowingStateLoss();
                return true;
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        return false;
    }
}
