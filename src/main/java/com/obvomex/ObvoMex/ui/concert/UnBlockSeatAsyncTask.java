/*
 * Shows a wait dialog, sends an unblock request for one seat id on a background thread, then
 * dismisses the dialog and sends the user back from the host activity. The progress dialog field
 * is shared by the show and dismiss helpers, which run on the UI thread around doInBackground.
 * Every request outcome, whether success, 404, another failure or an exception, ends in the same
 * step: the countdown singleton is reset and the activity finishes with result code 5. A helper
 * for one-button dialogs is also available on the host activity.
 */
package com.obvomex.ObvoMex.ui.concert;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.Validator;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;

public class UnBlockSeatAsyncTask extends AsyncTask<Void, Void, Response> {

    /**
     * The seat id handed to RestContext.unBlockSeats.
     */
    private final String blockedSeatId;
    /**
     * Kept from onPreExecute to onPostExecute so the same dialog is updated or dismissed; null
     * means this task is not holding one.
     */
    private ProgressDialogFragment mProgressDialogFragment;
    /**
     * Host activity used for dialogs and finished at the end; when it is null the return step is
     * skipped.
     */
    private FragmentActivity activity;
    private boolean isBackPressed;
    public UnBlockSeatAsyncTask(String blockedSeatId, FragmentActivity activity,
                                boolean isBackPressed) {

        this.blockedSeatId = blockedSeatId;
        this.activity = activity;
        this.isBackPressed = isBackPressed;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog(R.string.dialog_msg_wait);
    }

    @Override
    protected Response doInBackground(Void... voids) {
        // Stays null if the call throws, so onPostExecute handles an exception the same way as a
        // missing response.
        Response response = null;
        try {
            response = RestContext.unBlockSeats(blockedSeatId);

        } catch (Exception e) {
            // a failed request is handled as a null response
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response response) {

        super.onPostExecute(response);
        dismissProgressDialog();
        // All three branches call the same method, so the activity closes the same way whatever
        // the server answered.
        if (response != null && response.isSuccess()) {
            comeToFeedMerchandiseActivity();
        } else if (response != null && response.getHttpStatusCode() == 404) {
            comeToFeedMerchandiseActivity();
        } else {
            comeToFeedMerchandiseActivity();
        }
    }

    /**
     * Builds a dialog titled with the client_name string and one button keyed "ok". The listener
     * is attached only when it is non-null. An IllegalStateException raised while building or
     * showing is logged, not rethrown.
     */
    public void showDialogWithOneButton(String message, String buttonText, IDialogListener listener, boolean isCancelable) {
        try {
            ButtonDialogFragment.Builder bldr = new ButtonDialogFragment.Builder(Validator.getString(R.string.client_name), message, "ButtonDialogFragment");
            bldr.addButton("ok", buttonText);
            bldr.setCancelable(isCancelable);
            if (null != listener) {
                bldr.setListener(listener);
            }
            bldr.showDialog(activity);
        } catch (IllegalStateException e) {
            AndroidLogger.logException(e.getMessage());
        }


    }

    private void comeToFeedMerchandiseActivity() {
        if (activity != null) {
            // Resets the countdown singleton with an empty seat list and both flags false, then
            // stops its timer, before leaving the screen.
            ArrayList<String> seatIds = new ArrayList<>();
            CountDownSingleton.getInstance().init(seatIds, false, false);
            CountDownSingleton.getInstance().stopTimer(false);
            Intent returnIntent = new Intent();
            // The caller receives result code 5 with an empty intent once the activity finishes.
            activity.setResult(5, returnIntent);
            activity.finish();
        }

    }

    /**
     * The dialog is created on the first call and reused after that by updating its message. The
     * method is synchronized, so two callers cannot both create one.
     */
    public final synchronized void showProgressDialog(int appId) {
        if (mProgressDialogFragment == null) {
            mProgressDialogFragment = ProgressDialogFragment.show(activity, appId);
        } else {
            mProgressDialogFragment.showUpdate(appId);
        }
    }

    public final synchronized void dismissProgressDialog() {
        if (mProgressDialogFragment != null) {
            // The reference is cleared only when attemptDismiss reports true. Otherwise it is
            // kept, so a later call can try the dismiss again.
            if (mProgressDialogFragment.attemptDismiss()) {
                mProgressDialogFragment = null;
            }
        }
    }

}
