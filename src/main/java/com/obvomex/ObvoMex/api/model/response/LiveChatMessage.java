/*
 * Models one live chat message on top of BaseMessage, adding a version number, a creation date
 * string, the author as a GuestUser, its group, an approval flag and an optional photo URL. PARSER
 * maps a single message object. PARSER_OF_ARRAY reads the messages array, runs PARSER on each
 * element and collects the results in a ResponseList that also carries the request's RestError.
 * Setters for the author, group and approval flag let callers build or update messages locally.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveChatMessage extends BaseMessage {
    public static final APIParsingModule<LiveChatMessage> PARSER = new APIParsingModule<LiveChatMessage>() {
        public LiveChatMessage parse(RequestType type, JSONObject object, RestError error) {
            return APIParsingModule.parseGson(object, error, LiveChatMessage.class);
        }
    };

    public static final APIParsingModule<ResponseList<LiveChatMessage>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<LiveChatMessage>>() {
        public ResponseList<LiveChatMessage> parse(RequestType type, JSONObject object, RestError error) {
            ResponseList<LiveChatMessage> array = new ResponseList();
            array.setRestError(error);
            // With an error or no object, the list comes back empty but still carries the error.
            if (error == null && object != null) {
                JSONArray jsonArray = object.optJSONArray("messages");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // error is null on this path, so each element is parsed as a successful item.
                    array.add(PARSER.parse(type, jsonArray.optJSONObject(i), error));
                }
            }
            return array;
        }
    };

    @Expose
    private int __v;
    @Expose
    private String _create_date;
    @Expose
    private GuestUser created_by;
    @Expose
    private LiveChatGroup group;
    @Expose
    private boolean is_approved;
    @Expose
    private String photo_url;


    public final int get__v() {
        return this.__v;
    }

    public final Date getCreateDate() {
        return ConversionHelper.parseAffinityDate(this._create_date);
    }

    public final GuestUser getCreatedBy() {
        return this.created_by;
    }

    public void setCreated_by(GuestUser created_by) {
        this.created_by = created_by;
    }

    public final LiveChatGroup getGroup() {
        return this.group;
    }

    public final String getPhotoUrl() {
        return this.photo_url;
    }

    public boolean isApproved() {
        return this.is_approved;
    }

    public void setApproved(boolean approved) {
        this.is_approved = approved;
    }

    public void setGroup(LiveChatGroup group) {
        this.group = group;
    }

    /**
     * Assigns the same field as setCreated_by above.
     */
    public void setCreatedBy(GuestUser user) {
        this.created_by = user;
    }
}
