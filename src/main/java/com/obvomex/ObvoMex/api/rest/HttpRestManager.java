/*
 * Runs REST commands on a Volley RequestQueue built from the application context and the HurlStack
 * that AppUtils picks for stackType. perfomRestComand tracks each command in a pending set and
 * enqueues a RequestWrapper request. onRequestComplete then posts the command to the handler, with
 * its rest ID as the message what. performRestCommandSync blocks on a RequestFuture, retries once
 * after a 401 from the ObvoMex host, and parses the result with the original request type's
 * parsing module. close cancels all requests and nulls the queue, handler and set, which keeps
 * isClosed true from then on.
 */
package com.obvomex.ObvoMex.api.rest;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OptimizationHelper;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.HashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * This will perform all rest calls and call the handler target on completion of
 * each rest call. Commands are chained on this, so on the handler thread all
 * success handler will be called on one thread. The handler is assumed to be on
 * the UI thread.
 *
 */

public class HttpRestManager implements IRestManager<JSONObject>, RequestWrapper.RequesManagerDelegate {

    /**
     * A command stays here from enqueue until its completion is posted, which blocks duplicate
     * enqueues.
     */
    private HashSet<IRestCommand<JSONObject>> mPendingCommands;
    private Handler mHandlerTarget;
    private RequestQueue mRequestQueue;

    public HttpRestManager(Context context, Handler handlerTarget, int stackType) {

        if (handlerTarget == null) {
            throw new NullPointerException("HandlerTarget == NULL!!");
        }
        if (context == null) {
            throw new NullPointerException("context == NULL!!");
        }

        mHandlerTarget = handlerTarget;

        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                AppUtils.getHurlStackObject(context.getApplicationContext(), stackType));
        mPendingCommands = new HashSet<>(10);
    }

    @Override
    public final void perfomRestComand(IRestCommand<JSONObject> restCommand) {
        if (this.isClosed()) {
            throw new IllegalStateException("JSONRestManager is closed");
        }
        if (restCommand == null) {
            throw new NullPointerException("restCommand == NULL!!");
        }

        // add returns false for a command that is already pending by equals and hashCode, so a
        // repeat call is ignored until the first one completes.
        if (mPendingCommands.add(restCommand)) {
            Request<JSONObject> request = RequestWrapper.createRequest(
                    restCommand, this);
            mRequestQueue.add(request);
        }

    }

    @Override
    public final void onRequestComplete(IRestCommand<JSONObject> restCommand) {

        // After close the result is dropped. Otherwise the message is sent before the command
        // leaves the pending set.
        if (this.isClosed() == false) {
            Message.obtain(mHandlerTarget, restCommand.getRestID(),
                    restCommand).sendToTarget();
            mPendingCommands.remove(restCommand);
        }

    }

    @Override
    public final void cancelRestComand(IRestCommand<JSONObject> restCommand) {
        // Cancels requests whose Volley tag equals this command but leaves the command in
        // mPendingCommands. Call it only before close, which nulls the queue.
        mRequestQueue.cancelAll(restCommand);
    }

    @Override
    public final void close() {
        mRequestQueue.cancelAll(new CancelAllRequest());
        mRequestQueue = null;
        mHandlerTarget = null;
        mPendingCommands = null;
    }

    private final boolean isClosed() {
        return mHandlerTarget == null || mRequestQueue == null
                || mPendingCommands == null;
    }

    private static final class CancelAllRequest implements RequestQueue.RequestFilter {

        @Override
        public boolean apply(Request<?> request) {
            return true;
        }

    }

    @Override
    public Response performRestCommandSync(final IRestCommand<JSONObject> restCommand) {
        return performRestCommandSync(restCommand, true);
    }

    private Response performRestCommandSync(final IRestCommand<JSONObject> restCommand, boolean retryOnAuthError) {
        // Retry rest command once in case of authentication error
        JSONObject result = null;
        // The future acts as both success and error listener, so get returns the JSON or throws
        // the failure.
        RequestFuture<JSONObject> futurResponse = RequestFuture.newFuture();
        Request<JSONObject> request = RequestWrapper.createSyncRequest(restCommand, this, futurResponse, futurResponse);

        mRequestQueue.add(request);

        AndroidLogger.logErrorMessage(request.toString());

        try {
            // Blocks the calling thread for up to 60 seconds. Volley delivers on the main thread
            // by default, so calling this from there would just wait out the timeout.
            result = futurResponse.get(60L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (ExecutionException e1) {

            // Prefers the underlying cause, so the command records the real network or server
            // error rather than the wrapper.
            Exception ex = (Exception) e1;
            if (e1.getCause() != null) {
                ex = (Exception) e1.getCause();
            }
            AndroidLogger.logErrorMessage(e1.getCause().toString());
            restCommand.onErrorResponse(ex);
            result = null; // there is error in connecting or server itself
            // has raised error,
        } catch (TimeoutException er) {
            // A timeout returns an error response at once, with no retry, no parsing and no
            // onErrorResponse call.
            return new Response.RestErrorResponse(er);
        }
        if(result != null) {
            AndroidLogger.logErrorMessage(result.toString());
        }
        RestError restError = restCommand.getError();
        // check for error
        if (retryOnAuthError && restError != null && restError.getErrorCode() == 401) {

            // A retry happens only on the first attempt, since the recursive call passes false.
            // The host is matched as a substring of the URL.
            if (restCommand.getUrl().contains(AppDelegate.getInstance().getContext().getString(R.string.OBVOMEX_API_HOST_URL))) {

                // Get a new Access Token
                OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken(true);

                // The token from getAccessToken(true) is written under Authorization into the
                // command's own header map, which must be mutable. The old error is cleared before
                // the single retry.
                restCommand.getHeaders().put("Authorization", token.getAccessToken());
                restCommand.clearError();
                return performRestCommandSync(restCommand, false);
            } else if (restCommand.getUrl().contains(AppDelegate.getInstance().getContext().getString(R.string.API_HOST_URL))) {
                // A 401 from the main API host logs out a signed-in non-guest user by local
                // broadcast; the error is still parsed and returned below.
                Intent intent = new Intent("logout_user");
                if(AppSession.getInstance().getMainUser() != null &&  ! AppSession.getInstance().getMainUser().isGuest()) {
                    LocalBroadcastManager.getInstance(AppDelegate.getInstance().getContext()).sendBroadcast(intent);
                }
            }
        }

        // The cast requires a JSONRestCommand. Reverting the optimised type lets parsing and the
        // response see the caller's type.
        RequestType originalReqType = OptimizationHelper.revertingToPreviousRequestType(((JSONRestCommand) restCommand).getRequestType());
        Response response;

        response = originalReqType.parsingModule.parse(originalReqType, result, restError);
        response.setRequestType(originalReqType);
        response.setRequstMetadata(restCommand.getRequstMetadata());

        AndroidLogger.logErrorMessage(request.toString());

        if(restError != null) {
            AndroidLogger.logErrorMessage(restError.getErrorMsg());
        }

        else {
            AndroidLogger.logErrorMessage(result.toString());
        }

        return response;

    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }


}
