/*
 * Builds a REST client and sends requests through it, either queued or blocking. The Builder
 * collects a response handler, an APISetting and a Looper. build then binds a Handler on that
 * Looper to the handler and creates an HttpRestManager with the given thread pool size. Each
 * request becomes a tagged command from CommandsAPIFactory. Listener calls go straight to the
 * response handler. Request methods need a client that has been built and not yet released.
 */
package com.obvomex.ObvoMex.api.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.rest.CommandsAPIFactory;
import com.obvomex.ObvoMex.api.rest.HttpRestManager;
import com.obvomex.ObvoMex.api.rest.IRestCommand;
import com.obvomex.ObvoMex.api.rest.IRestManager;

import org.json.JSONObject;

public class APIClient implements IClient {


    public static final class Builder{

        private Context mContext;
        private APIClient mClien;
        private Looper mLooper;

        /**
         * The application context is kept so the client does not hold on to an Activity. The
         * looper defaults to the calling thread's Looper.myLooper(), which is null on a thread
         * that has no looper.
         */
        public Builder(Context context){
            mClien = new APIClient();
            mContext = context.getApplicationContext();
            mLooper = Looper.myLooper();
        }

        /**
         * Call this before build, because build binds the Handler to whichever handler is set at
         * that moment; otherwise the no-op IResponseHandler.NULL is used.
         */
        public Builder setResponseHandlerAPI(IResponseHandler responseHandle){
            if(responseHandle == null)
                throw new NullPointerException("responseHandleAPI == null");

            mClien.mResponseHandlerAPI = responseHandle;
            return this;
        }

        public Builder setAPISetting(APISetting setting){
            // A later call replaces the factory, and a null setting is not checked here.
            mClien.mCommandsAPIFactory = new CommandsAPIFactory(setting);
            return this;
        }

        public Builder setHandleLoop(Looper looper){
            if(looper == null)
                throw new NullPointerException("looper == null");

            mLooper = looper;
            return this;
        }

        /**
         * Each call creates a new Handler and HttpRestManager on the same APIClient instance. It
         * throws if setAPISetting was never called.
         */
        public final APIClient build(int threadPoolSize){
            // Messages posted to this Handler reach the response handler's handleMessage on the
            // chosen looper's thread, so listeners run there.
            Handler handle = new Handler(mLooper,mClien.mResponseHandlerAPI);
            mClien.mRestManager = new HttpRestManager(mContext,handle,threadPoolSize);

            if(mClien.mCommandsAPIFactory == null)
                throw new NullPointerException("You should set APISetting!");


            return mClien;


        }


    }

    private CommandsAPIFactory mCommandsAPIFactory;

    private IResponseHandler mResponseHandlerAPI;

    /**
     * Null until build and again after release; isReady reports exactly this.
     */
    private IRestManager<JSONObject> mRestManager;

    /**
     * The no-op default lets register, unregister and release work even when no handler was set.
     */
    public APIClient(){
        mResponseHandlerAPI = IResponseHandler.NULL;
    }


    /**
     * Without an explicit tag, the command's tag is IClient's simple name, "IClient"; a
     * SimpleClientAPIListaner must subscribe to that string to receive these responses.
     */
    @Override
    public void request(RequestType requestType, APIRequest params) {
        sendRestCommand(mCommandsAPIFactory.createCommand(IClient.class.getSimpleName(), requestType, params ));
    }

    /**
     * The tag is handed back in onResponse so listeners can tell concurrent requests apart.
     */
    @Override
    public void request(RequestType requestType, APIRequest params, String tag) {
       sendRestCommand(mCommandsAPIFactory.createCommand(tag, requestType, params ));
    }

    @Override
    public boolean isReady() {
        return mRestManager != null ;
    }

    /**
     * synchronized makes blocking calls from different threads on this client run one at a time,
     * and the Response is returned directly to the caller.
     */
    @Override
    public synchronized Response requestSync(RequestType requestType, APIRequest params) {
        return mRestManager.performRestCommandSync(mCommandsAPIFactory.createCommand(IClient.class.getSimpleName(), requestType, params ));
    }

    @Override
    public synchronized Response requestSync(RequestType requestType, APIRequest params, String tag) {
        return mRestManager.performRestCommandSync(mCommandsAPIFactory.createCommand(tag, requestType, params ));
    }

    @Override
    public void registerListener(IClientAPIListener listener) {
        mResponseHandlerAPI.registerListener(listener);
    }

    @Override
    public void unregisterListener(IClientAPIListener listener) {
        mResponseHandlerAPI.unregisterListener(listener);
    }

    @Override
    public final void release() {
        // Listeners are dropped before the manager closes; afterwards isReady is false, and a
        // second release would fail on the null manager.
        mResponseHandlerAPI.clear();
        mRestManager.close();
        mRestManager = null;
    }



    //methods
    @Override
    public IRestManager<JSONObject> getRestManager(){
        return mRestManager;
    }

    private final void sendRestCommand(IRestCommand<JSONObject> command){
        // Queued path: ResponseHandlerAPI expects the finished JSONRestCommand as the message
        // object.
        mRestManager.perfomRestComand(command);
    }



    //interfaces

     public interface APISetting{

        String getWebServerUrl();

        String getUDID();
    }

}
