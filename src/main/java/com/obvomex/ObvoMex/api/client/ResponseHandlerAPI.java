/*
 * Turns finished REST commands that arrive as Handler messages into parsed Response objects and
 * passes them to every registered listener. handleMessage takes the JSON response, the error and
 * the metadata from the command. It maps the request type through OptimizationHelper and parses
 * with that type's parsing module. Each listener then gets the result with the command's tag. A
 * 401 from the app's API host while a user is logged in clears user data and stops before parsing.
 */
package com.obvomex.ObvoMex.api.client;

import android.os.Bundle;
import android.os.Message;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.rest.JSONRestCommand;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OptimizationHelper;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public  class ResponseHandlerAPI implements IResponseHandler {



    private Set<IClient.IClientAPIListener> mListeners;

    public ResponseHandlerAPI(){
        // A ConcurrentHashMap-backed set lets listeners be added or removed from other threads
        // while notifiListeners iterates, without ConcurrentModificationException. Duplicate
        // registrations are ignored.
        mListeners = Collections.newSetFromMap(new ConcurrentHashMap<IClient.IClientAPIListener, Boolean>(5));
    }


    //interface

    @Override
    public final void registerListener(IClient.IClientAPIListener listener){
        if( listener == null)
            throw new NullPointerException("listener == null");
        mListeners.add(listener);
    }


    @Override
    public final void unregisterListener(IClient.IClientAPIListener listener){
        if( listener == null)
            throw new NullPointerException("listener == null");
        mListeners.remove(listener);

    }


    //methods

    protected final void notifiListeners(String tag,Response result){
        // Listeners run on the Handler's looper thread, in no fixed order.
        for (IClient.IClientAPIListener listener : mListeners)
            listener.onResponse(tag, result);
    }

    @Override
    public final void clear(){
        mListeners.clear();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Any other message object is ignored, yet the method still reports it as handled.
            if (msg.obj instanceof JSONRestCommand) {
                JSONRestCommand command = (JSONRestCommand) msg.obj;
                Bundle bundle = command.getRequstMetadata();

                JSONObject content = command.getResponse();
                //here you can create interface for check errors ( maby it will be easer ;) )
                RestError errors = command.getError();
                // Matching is a substring test of the request URL against the API_HOST_URL string
                // resource.
                if (errors != null && errors.getErrorCode() == 401
                        && command.getUrl().contains(AppDelegate.getInstance().getContext().getString(R.string.API_HOST_URL))) {
                    if (AppDelegate.getInstance().getMainUser() != null) {
                        AppUtils.clearDataOnLogout(AppDelegate.getAppContext());
                        // No listener is notified for this response, and the Handler may fall
                        // through to its own handleMessage.
                        return false;
                    }
                }

                String tag = command.getTag();
                RequestType requestType = OptimizationHelper.revertingToPreviousRequestType(command.getRequestType());
                // The parsing module is chosen by the reverted request type, not the one stored on
                // the command.
                Response result = requestType.parsingModule.parse(requestType, content, errors);
                result.setRequstMetadata(bundle);
                result.setRequestType(requestType);
                notifiListeners(tag, result);

            }
            return true;
        } catch (Exception e) {
            // An exception from parsing or from any listener stops the remaining notifications and
            // is reported as unhandled.
            e.printStackTrace();
            return false;
        }
    }


}
