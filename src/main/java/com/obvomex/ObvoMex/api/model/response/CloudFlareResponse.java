/*
 * A single flag, parsed by PARSER through parseGson, that says whether use_cloudflare was set in
 * the response.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class CloudFlareResponse extends Response {
    @Expose
    private boolean use_cloudflare;

    /**
     * Primitive boolean, so a missing key reads as false.
     */
    public boolean doUseCloudflare() {
        return use_cloudflare;
    }

    public static final APIParsingModule<CloudFlareResponse> PARSER = new APIParsingModule<CloudFlareResponse>() {
        @Override
        public CloudFlareResponse parse(RequestType type, JSONObject json, RestError error) {
            return parseGson(json, error, CloudFlareResponse.class);
        }
    };
}
