/*
 * Carries the server's force-update decision for Android: a flag, the required version string, a
 * store link and a message to show. PARSER builds it from JSON through parseGson. The class offers
 * only getters, so the values stay as received.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

public class ForceUpdateDataBean extends Response{

    @Expose
    private boolean force_update;
    /**
     * Held as an unparsed string; any comparison with the installed version is left to the caller.
     */
    @Expose
    private String android_version;
    @Expose
    private String android_market_link;
    @Expose
    private String force_update_message;

    public boolean isForce_update() {
        return force_update;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public String getAndroid_market_link() {
        return android_market_link;
    }

    public String getForce_update_message() {
        return force_update_message;
    }
    public static final APIParsingModule<ForceUpdateDataBean> PARSER = new APIParsingModule<ForceUpdateDataBean>() {
        @Override
        public final ForceUpdateDataBean parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {

            // Get Object from Json Response
            return parseGson(jsonResponse, restError, ForceUpdateDataBean.class);
        }

    };

}
