package com.obvomex.ObvoMex.ui.fragment.dialog;

/**
 * Base interface for a client-callback for custom dialogs.
 */
public interface IDialogListener {

    /**
     * These values match DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL (-1,
     * -2, -3).
     */
    public static final int ACTION_YES = -1, ACTION_NO = -2,
            ACTION_CANCEL = -3;

    /**
     * Empty class that does nothing.
     */
    public static class SimpleDialogListener implements IDialogListener {

        /** Does nothing. */
        @Override
        public void onDialogAction(String tag, String permission) {
        }
    }

    /**
     * A shared no-op listener, so callers can store a non-null callback instead of checking for
     * null.
     */
    public static final IDialogListener NULL_CALLBACK = new SimpleDialogListener();

    /**
     * Called to report an action on the dialog identified by the given tag.
     *
     * @param dialogTag  The tag of the dialog.
     * @param permission
     */

    public void onDialogAction(String dialogTag, String permission);
}
