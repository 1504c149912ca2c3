/*
 * Holds a live chat group's id, which is set through the only constructor and can be replaced
 * through setGroupId. Its PARSER deserializes into Group through parseGson.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class LiveChatGroup extends Response {
    public static final APIParsingModule<Group> PARSER =
            new APIParsingModule<Group>() {
                @Override
                public final Group parse(RequestType requestType, JSONObject jsonObject, RestError error) {
                    return APIParsingModule.parseGson(jsonObject, error, Group.class);
                }
            };

    private String _id;

    public LiveChatGroup(String id) {
        this._id = id;
    }

    public String getGroupId() {
        return _id;
    }

    public void setGroupId(String group_id) {
        this._id = group_id;
    }

}
