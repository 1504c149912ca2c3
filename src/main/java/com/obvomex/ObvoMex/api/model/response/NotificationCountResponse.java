/*
 * Reads a single notification count from a response body by handing the JSON straight to
 * parseGson, with no preprocessing.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class NotificationCountResponse extends Response {
    public static final APIParsingModule<NotificationCountResponse> PARSER = new APIParsingModule<NotificationCountResponse>() {
        @Override
        public final NotificationCountResponse parse(RequestType type, JSONObject json, RestError error) {
            return parseGson(json, error, NotificationCountResponse.class);
        }
    };
    @Expose
    @SerializedName("notification_count")
    private int notificationCount;

    public int getNotificationCount() {
        return notificationCount;
    }
}
