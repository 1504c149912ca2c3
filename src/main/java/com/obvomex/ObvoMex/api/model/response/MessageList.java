/*
 * Parses a message-list body in two steps. First, each entry of the "messages" array gets the same
 * putWrappedStringAsObject calls that Message.PARSER applies. Then the whole body goes to
 * parseGson, which fills messages_count and the messages list.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageList extends Response {

    public static final APIParsingModule<MessageList> PARSER = new APIParsingModule<MessageList>() {
        @Override
        public final MessageList parse(RequestType type, JSONObject json, RestError error) {
            if (error == null && json != null) {
                final JSONArray jsonArray = json.optJSONArray("messages");
                JSONObject jsonObject;
                // The loop edits the JSON entries in place, so parseGson below sees the
                // preprocessed entries. Message.PARSER itself is never invoked for them.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    Object group = jsonObject.opt("group");

                    if (group instanceof JSONObject) {
                        JSONObject jsonGroup = (JSONObject) group;
                        putWrappedStringAsObject(jsonGroup, "last_message");
                        putWrappedStringAsObject(jsonGroup, "created_by");
                        putWrappedStringAsObject(jsonGroup, "tags");

                    } else if (group instanceof String) {
                        putWrappedStringAsObject(jsonObject, "group");
                    }

                    putWrappedStringAsObject(jsonObject, "created_by");
                    putWrappedStringAsObject(jsonObject, "swag");
                }
            }
            // Reached even when error is set or json is null, in which case the preprocessing
            // above was skipped.
            return parseGson(json, error, MessageList.class);
        }
    };

    @Expose
    private int messages_count;

    @Expose
    private ResponseList<Message> messages;

    public int getMessages_count() {
        return messages_count;
    }

    public ResponseList<Message> getMessages() {
        return messages;
    }
}
