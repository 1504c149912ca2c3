/*
 * Wraps the list of OverlayBean entries from an overlay reply. PARSER maps the JSON onto it
 * through parseGson with no extra steps, and getOverlays returns null when the key is absent.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

import org.json.JSONObject;

public class OverlayResponse extends Response {


    @Expose
    private List<OverlayBean> overlays;

    public static final APIParsingModule<OverlayResponse> PARSER = new APIParsingModule<OverlayResponse>() {
        @Override
        public final OverlayResponse parse(RequestType type, JSONObject response, RestError error) {
            return parseGson(response, error, OverlayResponse.class);
        }
    };

    public List<OverlayBean> getOverlays() {
        return overlays;
    }
}
