/*
 * Sends a request to block a number of tickets for a concert on a background thread and reports
 * the outcome to a View. Both numbers are sent as strings. The task holds the view weakly, calls
 * showLoading before the request, and then calls hideLoading followed by either
 * navigateToUserInfoScreen on success or showError. A null passed to showError means the call
 * threw or was cancelled.
 */
package com.obvomex.ObvoMex.ui.concert;

import android.os.AsyncTask;

import com.obvomex.ObvoMex.api.model.response.BlockSeatsResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.lang.ref.WeakReference;

public class TicketBlockRequestHandler {

    private View view;
    private AsyncApiTask asyncApiTask;

    public TicketBlockRequestHandler(View view) {
        this.view = view;
    }

    public void requestBlockConcertTicket(int id ,int count){
        // Each call creates a new task and replaces the stored reference, so release cancels only
        // the latest one.
        asyncApiTask=new AsyncApiTask(view);
        asyncApiTask.execute(new String[]{String.valueOf(id),String.valueOf(count)});


    }
    public void release(){
        if (asyncApiTask!=null){
            asyncApiTask.cancel(true);
            asyncApiTask=null;
        }
    }

    private static class AsyncApiTask extends AsyncTask<String,Object,Response>{
        private WeakReference<View> viewWeakReference;

        private AsyncApiTask(View view) {
            this.viewWeakReference = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            viewWeakReference.get().showLoading();
        }

        @Override
        protected Response doInBackground(String... strings) {
            try {
                // A failed response is returned even after cancellation, while a successful one
                // becomes null if the task was cancelled meanwhile. Any exception is logged and
                // also yields null.
                Response response = RestContext.blockTicketPurchase(strings[0], strings[1]);
                if (!response.isSuccess())
                    return response;
                return isCancelled() ? null : response;

            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // If the view has already been collected, nothing is reported.
            if (viewWeakReference.get() == null)
                return;
            viewWeakReference.get().hideLoading();
            if (response == null) {
                viewWeakReference.get().showError(response);
            } else if (response.isSuccess()) {
                // A successful response must be a BlockSeatsResponse, or this cast throws.
                viewWeakReference.get().navigateToUserInfoScreen((BlockSeatsResponse) response);
            } else {
                viewWeakReference.get().showError(response);
            }

        }
    }


    public interface View {
        void navigateToUserInfoScreen(BlockSeatsResponse response);

        void showLoading();

        void hideLoading();

        void showError(Response response);
    }
}
