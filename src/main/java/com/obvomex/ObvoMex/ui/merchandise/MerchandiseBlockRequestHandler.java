package com.obvomex.ObvoMex.ui.merchandise;

import android.os.AsyncTask;

import com.obvomex.ObvoMex.api.model.response.MerchandiseResponseBean;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.cart.model.BlockCartItemResponse;
import com.obvomex.ObvoMex.cart.model.BlockSeat;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.fragment.ProductDetailsFragment;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.lang.ref.WeakReference;
import java.util.List;

/*
This MerchandiseBlockRequestHandler class blocks merchandise, either by merchandise ID or as a list of BlockSeat items,
and reports loading, errors and the result through its View.
 */
public class MerchandiseBlockRequestHandler {
    /**
     * Holds only the latest task, so a new request replaces the reference and release cancels only
     * that one.
     */
    private AsyncApiTask asyncApiTask;
    private View view;

    /*
        MerchandiseBlockRequestHandler.View interface usage during blocking request wait time.
        Show dialog using the View instance.
    */
    public interface View {
        void showLoading();

        void hideLoading();

        void showError(Response response);

        void navigateToUserInfoScreen(Response response, Class aClass);
    }


    /*
        Need to provide MerchandiseBlockRequestHandler.View object
    */
    public MerchandiseBlockRequestHandler(View view) {
        this.view = view;
    }

    /*
        Make Request to make merchandise as blocked in user account. If any API response error
        simply show them as a dialog on screen.
     */
    public void requestBlockMerchandise(List<BlockSeat> list) {
        // No string arguments send doInBackground to the cart path, which uses this list.
        asyncApiTask = new AsyncApiTask(list, view);
        asyncApiTask.execute();
    }

    public void requestBlockMerchandise(int merchandiseId, String amount) {
        asyncApiTask = new AsyncApiTask(null, view);
        // Two strings select the single-merchandise path; doInBackground reads both indexes.
        asyncApiTask.execute(String.valueOf(merchandiseId), amount);
    }

    /*
        Cancels a running request. Call it when the screen is destroyed,
        for example from onDestroy of your activity.
     */
    public void release() {
        if (asyncApiTask != null) {
            // The interrupt flag is set, but a blocking call that has already returned still
            // completes. A successful result is then dropped because of the isCancelled check.
            asyncApiTask.cancel(true);
            asyncApiTask = null;
        }
    }


    /*
        Background thread API request to block merchandise for current User.
     */
    private static class AsyncApiTask extends AsyncTask<String, Object, Response> {
        /**
         * Weak reference, so a pending task does not keep a destroyed screen alive; a collected
         * view silently drops the result.
         */
        private WeakReference<View> viewWeakReference;
        private List<BlockSeat> list;

        private AsyncApiTask(List<BlockSeat> list, View view) {
            this.viewWeakReference = new WeakReference<>(view);
            this.list = list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assumes the view is still reachable at start; unlike onPostExecute, there is no null
            // check here.
            viewWeakReference.get().showLoading();
        }


        @Override
        protected Response doInBackground(String[] strings) {
            Response response = null;
            // The number of string arguments decides the request type: any arguments mean block by
            // id and amount, none means block the cart list.
            if (strings.length > 0)
                try {
                    response = RestContext.blockMerchandise(strings[0], strings[1]);
                    if (response.isSuccess()) {
                        if (isCancelled()) {
                            // Drops a result that succeeded after cancellation, so the screen does
                            // not navigate.
                            return null;
                        }
                    }
                } catch (Exception e) {
                    // request failed
                    AndroidLogger.logException(e.getMessage());

                }
            else {
                try {
                    response = RestContext.blockMerchandiseCart(list);
                    if (response.isSuccess()) {
                        if (isCancelled()) {
                            return null;
                        }
                    }
                } catch (Exception e) {
                    // request failed
                    AndroidLogger.logException(e.getMessage());

                }
            }


            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);

            if (viewWeakReference.get() == null)
                return;

            viewWeakReference.get().hideLoading();

            // Implementations of showError must accept a null response.
            if (response == null) {
                viewWeakReference.get().showError(response);
                return;
            }

            // Cart responses are checked first; anything else is cast to MerchandiseResponseBean
            // on success.
            if (response instanceof BlockCartItemResponse) {
                BlockCartItemResponse blockCartItemResponse = ((BlockCartItemResponse) response);
                if (blockCartItemResponse.isSuccess()) {
                    viewWeakReference.get().navigateToUserInfoScreen(blockCartItemResponse, ProductDetailsFragment.class);
                } else {
                    // Display error
                    viewWeakReference.get().showError(response);
                }
            } else {
                if (response.isSuccess()) {
                    viewWeakReference.get().navigateToUserInfoScreen(((MerchandiseResponseBean) response), ProductDetailsFragment.class);
                } else {
                    // Display error
                    viewWeakReference.get().showError(response);
                }
            }

        }
    }
}
