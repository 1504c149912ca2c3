package com.obvomex.ObvoMex.asynctask;

import com.obvomex.ObvoMex.api.model.response.Response;

/**
 * Screen side of a PerformNetworkOperation: told before the request starts and given its
 * response on the main thread when it ends.
 */
public interface AsyncTaskCallBack {

    void onPreExecute();

    void onPostExecute(Response response);
}
