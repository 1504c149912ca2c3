/*
 * Combines Handler.Callback with listener management, so one object both receives Handler messages
 * and keeps the listeners that results go to. NULL ignores listeners and returns false from
 * handleMessage, which makes Android fall back to the Handler's own handleMessage.
 */
package com.obvomex.ObvoMex.api.client;

import android.os.Handler;
import android.os.Message;

public interface IResponseHandler extends Handler.Callback{


    IResponseHandler NULL = new IResponseHandler() {

        @Override
        public void registerListener(IClient.IClientAPIListener listener) {
        }

        @Override
        public void unregisterListener(IClient.IClientAPIListener listener) {
        }

        @Override
        public void clear() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };

    //methods

    void registerListener(IClient.IClientAPIListener listener);

    void unregisterListener(IClient.IClientAPIListener listener);

    void clear();
}
