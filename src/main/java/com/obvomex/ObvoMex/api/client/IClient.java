/*
 * Defines the client contract: queued requests whose results reach registered listeners by tag,
 * blocking requests that return a Response, and the lifecycle methods isReady and release.
 * IClientAPIListener.NULL is a listener that ignores every result.
 */
package com.obvomex.ObvoMex.api.client;

import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.rest.IRestManager;

import org.json.JSONObject;

public interface IClient {


    public interface IClientAPIListener{

        public static IClientAPIListener NULL = new IClientAPIListener() {
            @Override
            public void onResponse(String tag, Response result) {
            }
        };

        public void onResponse(String tag,Response result);
    }


    void request(RequestType requestType, APIRequest params);
    void request(RequestType requestType, APIRequest params, String tag);
    boolean isReady();
    Response requestSync(RequestType requestType, APIRequest params);
    Response requestSync(RequestType requestType, APIRequest params, String tag);
    void registerListener(IClient.IClientAPIListener listener);
    void unregisterListener(IClient.IClientAPIListener listener);
    void release();
    IRestManager<JSONObject> getRestManager();

}
