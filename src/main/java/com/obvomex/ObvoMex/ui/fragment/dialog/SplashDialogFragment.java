/*
 * A full-screen splash shown as a dialog fragment: a primary-colored frame with the launcher icon
 * centered. showSplash keeps the shown instance in a static field so dismissSplash can close it
 * from anywhere, and dismissSplash always clears that field. A host activity that implements
 * ISplashDelegate gets onSplashShow on every resume; any other host gets the no-op NULL_CALLBACK.
 * On detach the delegate is reset to NULL_CALLBACK so the fragment drops its reference to the
 * host.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.R;

public class SplashDialogFragment extends BaseDialogFragment {

    public static final String TAG = "SplashDialogFragment";
    /**
     * Only one splash is tracked; calling showSplash again overwrites the reference to the earlier
     * instance.
     */
    private static BaseDialogFragment sCurrentSplashDialogFragment;

    private FrameLayout mRootLayout;
    private ISplashDelegate mDelegate;

    public static void showSplash(FragmentActivity activity) {
        sCurrentSplashDialogFragment = show(activity, SplashDialogFragment.class, null, TAG, true);
    }

    public static void dismissSplash() {
        if (sCurrentSplashDialogFragment != null) {
            try {
                // Dismissing after the host has saved its state throws IllegalStateException; it
                // is ignored, and the reference is cleared either way.
                sCurrentSplashDialogFragment.dismiss();
            } catch (IllegalStateException e) {
            }
        }
        sCurrentSplashDialogFragment = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ISplashDelegate) {
            mDelegate = (ISplashDelegate) activity;
        } else {
            // The no-op callback lets onResume call mDelegate without a null check.
            mDelegate = ISplashDelegate.NULL_CALLBACK;
        }
        // The same delegate is also registered as BaseDialogFragment's dialog listener, so both
        // calls go to one object.
        setDialogListener(mDelegate);
        setCancelable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = new FrameLayout(inflater.getContext());
        mRootLayout.setBackgroundResource(R.color.obvomex_primary_color);
        ImageView logoImage = new ImageView(inflater.getContext());
        logoImage.setImageResource(R.drawable.ic_launcher);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mRootLayout.addView(logoImage, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return mRootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onSplashShow();
        // Sizes the root to the full display in pixels using mDisplayMetrics from the base class;
        // mRootLayout is valid here because onDestroyView is what nulls it.
        ViewGroup.LayoutParams params = mRootLayout.getLayoutParams();
        params.height = mDisplayMetrics.heightPixels;
        params.width = mDisplayMetrics.widthPixels;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootLayout = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDelegate = ISplashDelegate.NULL_CALLBACK;
        setDialogListener(mDelegate);
    }

    public interface ISplashDelegate extends IDialogListener {
        /**
         * A shared do-nothing implementation used both when the host lacks the interface and after
         * detach.
         */
        ISplashDelegate NULL_CALLBACK = new ISplashDelegate() {

            @Override
            public void onDialogAction(String action, String data) {
            }

            @Override
            public void onSplashShow() {
            }
        };

        public void onSplashShow();
    }
}
