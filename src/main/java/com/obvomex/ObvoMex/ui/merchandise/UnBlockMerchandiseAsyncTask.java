/*
 * Releases blocked merchandise on the server in the background and then closes the calling
 * activity. onPreExecute shows a progress dialog. doInBackground calls the cart endpoint with
 * every id when isFromCart is set, otherwise the single endpoint with the first id. onPostExecute
 * clears the draft record, dismisses the dialog and always calls comeToFeedMerchandiseActivity,
 * which resets the countdown, sets result code 5, finishes the activity and broadcasts a close
 * action. The activity passed in must be a FragmentActivity, because both dialog methods cast it.
 */
package com.obvomex.ObvoMex.ui.merchandise;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.ShopifyDraftCreated;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.Validator;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;

public class UnBlockMerchandiseAsyncTask extends AsyncTask<Void, Void, Response> {

    private final List<String> merchandise_id;
    private Activity mContext;
    private ProgressDialogFragment mProgressDialogFragment;
    private boolean isBackPressed;
    private boolean isFromCart;

    public UnBlockMerchandiseAsyncTask(List<String> merchandise_id, Activity activity, boolean isBackPressed, boolean isFromCart) {
        this.merchandise_id = merchandise_id;
        this.mContext = activity;
        this.isBackPressed = isBackPressed;
        this.isFromCart = isFromCart;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog(R.string.dialog_msg_wait);
    }

    @Override
    protected Response doInBackground(Void... voids) {

        Response response = null;

        try {

            if (isFromCart) {
                response = RestContext.unBlockCarMerchandiseCart(merchandise_id);
            } else {
                // In single mode an empty id list makes no request and leaves the response null.
                if (merchandise_id.size() > 0) {
                    response = RestContext.unBlockMerchandise(merchandise_id.get(0));
                }
            }

            // Any exception is swallowed, so the response stays null or whatever value was
            // assigned before the throw.
            return response;

        } catch (Exception e) {
            // request failed
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // The draft record is cleared before the outcome is looked at, so it is cleared even when
        // the request failed.
        ShopifyDraftCreated.getInstance().clearRecord();
        dismissProgressDialog();

        // Success, a 404 and every other result, null included, all lead to the same close path.
        if (response != null && response.isSuccess()) {
            comeToFeedMerchandiseActivity();
        } else if (response != null && response.getHttpStatusCode() == 404) {
            comeToFeedMerchandiseActivity();
        } else {
            comeToFeedMerchandiseActivity();
        }
    }

    private void comeToFeedMerchandiseActivity() {
        if (mContext != null) {
            // Restarts the countdown with an empty list, then stops its timer.
            CountDownSingleton.getInstance().init(new ArrayList<>(), false, isFromCart);
            CountDownSingleton.getInstance().stopTimer(false);
            Intent returnIntent = new Intent();

            // Result code 5 is what the calling activity gets in onActivityResult.
            mContext.setResult(5, returnIntent);
            mContext.finish();
            try{
                Intent intent = new Intent();
                // This broadcast goes out after finish has been called, and any exception is only
                // printed.
                intent.setAction("action_close_product_activity");
                mContext.sendBroadcast(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /*
       Display Button Dialog.
    */
    public void showDialogWithOneButton(String title, String okTxt, IDialogListener iDialogListener, boolean cancelable) {
        try {
            // Casting mContext requires a FragmentActivity. An IllegalStateException, such as
            // showing after state is saved, is logged instead of thrown.
            ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(Validator.getString(R.string.client_name),
                    title, "ButtonDialogFragment");

            builder.addButton("ok", okTxt);
            builder.setCancelable(cancelable);

            if (iDialogListener != null)
                builder.setListener(iDialogListener);

            builder.showDialog((FragmentActivity) mContext);
        } catch (IllegalStateException e) {
            AndroidLogger.logException(e.getMessage());
        }
    }


    public final synchronized void showProgressDialog(int message) {
        // The first call creates the dialog; later calls update the message of the one already
        // shown.
        if (mProgressDialogFragment == null) {
            mProgressDialogFragment = ProgressDialogFragment.show((FragmentActivity) mContext, message);
        } else {
            mProgressDialogFragment.showUpdate(message);
        }
    }

    public final synchronized void dismissProgressDialog() {
        // The reference is cleared only when attemptDismiss reports success, so a later call can
        // try again.
        if (mProgressDialogFragment != null && mProgressDialogFragment.attemptDismiss()) {
            mProgressDialogFragment = null;
        }
    }
}
