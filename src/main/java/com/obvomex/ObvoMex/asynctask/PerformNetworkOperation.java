package com.obvomex.ObvoMex.asynctask;

import android.os.AsyncTask;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.response.Response;

/**
 * Runs one CMS request off the main thread through the app's ObvoMex client and hands the parsed
 * response to the callback.
 */
public class PerformNetworkOperation extends AsyncTask<Void, Void, Response> {

    private final AsyncTaskCallBack callBack;
    private final RequestType requestType;
    private final APIRequest request;

    public PerformNetworkOperation(AsyncTaskCallBack callBack, RequestType requestType, APIRequest request) {
        this.callBack = callBack;
        this.requestType = requestType;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        callBack.onPreExecute();
    }

    @Override
    protected Response doInBackground(Void... voids) {
        return AppDelegate.getObvoMexApiClient().requestSync(requestType, request);
    }

    @Override
    protected void onPostExecute(Response response) {
        callBack.onPostExecute(response);
    }
}
