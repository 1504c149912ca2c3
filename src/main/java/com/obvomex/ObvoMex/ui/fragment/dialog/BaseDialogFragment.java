package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * This is an abstract DialogFragment based on the support library DialogFragment. It gives the
 * dialog window an empty background and lets subclasses supply their layout through
 * onCreateDialogView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Never null. It falls back to NULL_CALLBACK so dispatchDialogAction can call it without a
     * check.
     */
    private IDialogListener mListener;

    /**
     * True when the listener was the host activity at detach, so the new host takes its place.
     */
    private boolean mListenerIsActivity;

    /**
     * Util management for pixel density
     */
    protected final DisplayMetrics mDisplayMetrics;

    /**
     * Default constructor. It retains the instance and starts with a no-op listener.
     */
    public BaseDialogFragment() {
        super();
        // The instance is retained, so the listener and display metrics survive a configuration
        // change instead of being rebuilt.
        setRetainInstance(true);
        mListener = IDialogListener.NULL_CALLBACK;

        mDisplayMetrics = new DisplayMetrics();
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme and only removes the title bar.
		setStyle(STYLE_NO_TITLE, 0);
	}

    /**
     * A null listener resets to the no-op callback and makes the dialog cancelable; any other
     * listener makes the dialog non-cancelable.
     * 
     * @param listener to receive call-backs of dialog selection/cancel events.
     */
    public void setDialogListener(final IDialogListener listener) {
        // Cancelling would bypass the listener, so a dialog with a listener can only be closed
        // through its actions.
        if (listener == null) {
            mListener = IDialogListener.NULL_CALLBACK;
            setCancelable(true);
        } else {
            mListener = listener;
            setCancelable(false);
        }
    }

	/**
	 * Override onCreateDialogView to provide your custom layout.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
	    Window window = getDialog().getWindow();
		// An empty bitmap drawable makes the window background transparent, so only the subclass
		// layout is drawn.
		window.setBackgroundDrawable(new BitmapDrawable((Resources) null,
				(Bitmap) null));

		// Fills mDisplayMetrics before the subclass builds its view, so onCreateDialogView can use
		// it for sizing.
		window.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		return onCreateDialogView(inflater, container, savedInstanceState);
	}

    /**
     * @see #onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    public abstract View onCreateDialogView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

	@Override public void onDestroy() {
	    super.onDestroy();
	    // Drop the listener so no further call-backs reach it.
	    mListener = IDialogListener.NULL_CALLBACK;
	}

	@Override public void onAttach(Context context) {
	    super.onAttach(context);
	    if (mListenerIsActivity && context instanceof IDialogListener) {
	        mListener = (IDialogListener) context;
	    }
	    mListenerIsActivity = false;
	}

	@Override public void onDetach() {
	    if (mListener != IDialogListener.NULL_CALLBACK && mListener == getActivity()) {
	        mListenerIsActivity = true;
	        mListener = IDialogListener.NULL_CALLBACK;
	    }
	    super.onDetach();
	}

    /**
     * The fragment tag is passed along with the action so one listener can tell several dialogs
     * apart.
     */
    protected void dispatchDialogAction(String action) {
        mListener.onDialogAction(getTag(), action);
    }

    /**
     * Instantiates the given DialogFragment class and shows it from an Activity.
     *
     * @param hostActivity
     *            used to get the DialogFragment Manager
     * @param dialogClass
     *            class of the DialogFragment to instantiate
     * @param args
     *            arguments supplied to instantiate the DialogFragment
     * @param tag
     * @param cancelable
     *            determines if the dialog is cancelable
     * @return DialogFragment
     */
    protected static final BaseDialogFragment show(FragmentActivity hostActivity,
            Class<? extends BaseDialogFragment> dialogClass, Bundle args, String tag, boolean cancelable) {
        BaseDialogFragment dialogFragment = (BaseDialogFragment) Fragment.instantiate(hostActivity, dialogClass.getName(), args);
        // This call runs before show, so it is in effect when the dialog is created. Cancelability
        // passed here can be overridden by a later setDialogListener call.
        dialogFragment.setCancelable(cancelable);
        dialogFragment.show(hostActivity.getSupportFragmentManager(), tag);
        return dialogFragment;
    }
}
