/*
 * Gson-mapped app settings holding one boolean flag and a support group id, produced by PARSER
 * through parseGson.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class AppSettings extends Response {
    @Expose
    private boolean iad_enabled;
    @Expose
    private String support_group_id;

    public final boolean isIadEnabled() {
        return iad_enabled;
    }

    public final String getSupportGroupId() {
        return support_group_id;
    }

    public static final APIParsingModule<AppSettings> PARSER = new APIParsingModule<AppSettings>() {
        @Override
        public final AppSettings parse(final RequestType type, final JSONObject json, final RestError error) {
            return parseGson(json, error, AppSettings.class);
        }
    };
}
