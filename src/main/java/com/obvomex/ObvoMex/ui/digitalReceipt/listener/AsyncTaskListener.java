/*
 * Callback pair: one hook before a task runs, one receiving its Response.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.listener;

import com.obvomex.ObvoMex.api.model.response.Response;

public interface AsyncTaskListener {

    void onPreExecute();

    void onPostExecute(Response response);
}
