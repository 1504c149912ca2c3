/*
 * A listener base class that forwards only responses whose tag was subscribed, or every response
 * after setListenAllAPIResult(true), to onAPIResult. Subscriptions live in a plain HashSet.
 */
package com.obvomex.ObvoMex.api.client;

import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.HashSet;
import java.util.Set;

public abstract class SimpleClientAPIListaner implements IClient.IClientAPIListener{


    private boolean mIsListenAllAPIResult;
    private final Set<String> mSubscription;

    protected SimpleClientAPIListaner(){
        mSubscription = new HashSet<>(5);
        // init runs inside this constructor, before subclass field initializers, so overrides must
        // not rely on subclass fields.
        init();
    }

    //methods

    public final void setListenAllAPIResult(boolean isListening){
        mIsListenAllAPIResult = isListening;
    }

    public void addSubscription(String tag){
        mSubscription.add(tag);
    }

    public void removeSubscription(String tag){
        mSubscription.remove(tag);
    }

    //interface

    @Override
    public void onResponse(String tag, Response result) {

        if(mIsListenAllAPIResult || mSubscription.contains(tag))
            onAPIResult(tag, result);
    }


    //simple listener methods

    protected void init(){

    }

    protected abstract void onAPIResult(String tag, Response result);
}
