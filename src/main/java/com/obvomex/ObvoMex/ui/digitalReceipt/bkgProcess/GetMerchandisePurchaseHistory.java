/*
 * Runs one purchase-history request off the main thread and passes each stage to an
 * AsyncTaskListener. onPreExecute and onPostExecute forward to the listener on the UI thread.
 * doInBackground gets an access token and calls RestContext with the first two string parameters.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.bkgProcess;

import android.os.AsyncTask;
import android.util.Log;

import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.listener.AsyncTaskListener;

public class GetMerchandisePurchaseHistory extends AsyncTask<String, String, Response> {
    private AsyncTaskListener asyncTaskListener = null;
    public GetMerchandisePurchaseHistory(AsyncTaskListener asyncTaskListener)
    {
        this.asyncTaskListener = asyncTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        asyncTaskListener.onPreExecute();
    }

    @Override
    protected Response doInBackground(String... parametersReceived) {
        // Callers pass the purchase type first and the page number second. With no token the task
        // returns null, so every listener must accept a null Response.
        OAuthAccessToken authToken = ObvoMexOAuthManager.getAccessToken();
        if(authToken != null && parametersReceived.length > 0) {
            return RestContext.getPurchaseHistory(authToken.getAccessToken(),parametersReceived[0],parametersReceived[1]);
        } else {
            Log.e(ProductVariantActivity.class.getSimpleName(), " Auth token is no valid");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        asyncTaskListener.onPostExecute(response);
    }
}
