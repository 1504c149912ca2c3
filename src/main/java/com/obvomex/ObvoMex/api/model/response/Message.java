/*
 * Turns message JSON from the API into Message objects, either one at a time through PARSER or as
 * a ResponseList through PARSER_OF_ARRAY (elements under "wrap_array") and PARSER_OF_MESSAGES
 * (elements under "messages" plus a previous-page flag). Both list parsers copy the incoming
 * RestError onto the list and hand every element to PARSER, so the per-message key preprocessing
 * lives in one place. PARSER passes selected keys through putWrappedStringAsObject and then gives
 * the whole object to parseGson, which fills the exposed fields.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message extends BaseMessage {

    /**
     * When error is set or json is null, the result is an empty list that still carries the error.
     */
    public static final APIParsingModule<ResponseList<Message>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<Message>>() {
        @Override
        public final ResponseList<Message> parse(RequestType type, JSONObject json, RestError error) {
            final ResponseList<Message> result = new ResponseList<>();
            result.setRestError(error);
            if (error == null && json != null) {
                JSONArray array = json.optJSONArray("wrap_array");
                JSONObject jsonObject;
                // A body without "wrap_array" gives a null array here and the list stays empty.
                for (int i = 0; array != null && i < array.length(); i++) {
                    jsonObject = array.optJSONObject(i);
                    // PARSER is declared below this field, but the reference runs only when parse
                    // is called, after class initialisation has assigned it. A non-object array
                    // element gives a null jsonObject, and PARSER passes that to parseGson without
                    // preprocessing.
                    result.add(PARSER.parse(type, jsonObject, error));
                }
            }
            return result;
        }
    };

    public static final APIParsingModule<ResponseList<Message>> PARSER_OF_MESSAGES = new APIParsingModule<ResponseList<Message>>() {
        @Override
        public final ResponseList<Message> parse(RequestType type, JSONObject json, RestError error) {
            final ResponseList<Message> result = new ResponseList<>();
            result.setRestError(error);
            if (error == null && json != null) {
                // optBoolean yields false when "has_previous_comments" is absent, so a missing key
                // reads as no earlier page.
                result.setHasPreviousPage(json.optBoolean("has_previous_comments"));
                final JSONArray jsonArray = json.optJSONArray("messages");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    result.add(PARSER.parse(type, jsonArray.optJSONObject(i), error));
                }
            }

            return result;
        }
    };

    public static final APIParsingModule<Message> PARSER = new APIParsingModule<Message>() {
        @Override
        public final Message parse(RequestType type, JSONObject json, RestError error) {
            // When error is set or json is null, the key preprocessing is skipped, but parseGson
            // is still called with those inputs and decides the result.
            if (error == null && json != null) {
                Object group = json.opt("group");

                // The "group" value is handled by its JSON type. For an object, its own
                // "last_message", "created_by" and "tags" keys go through
                // putWrappedStringAsObject. For a plain string, the message's own "group" key is
                // processed instead. Any other type, or no group at all, is left alone.
                if (group instanceof JSONObject) {
                    JSONObject jsonGroup = (JSONObject) group;
                    putWrappedStringAsObject(jsonGroup, "last_message");
                    putWrappedStringAsObject(jsonGroup, "created_by");
                    putWrappedStringAsObject(jsonGroup, "tags");

                } else if (group instanceof String) {
                    putWrappedStringAsObject(json, "group");
                }

                // These two keys are processed on every message that reaches this branch, whatever
                // "group" held.
                putWrappedStringAsObject(json, "created_by");
                putWrappedStringAsObject(json, "swag");
            }
            return parseGson(json, error, Message.class);
        }
    };

    @Expose
    private String _create_date;

    @Expose
    private GuestUser created_by;

    @Expose
    private InnerGroup group;

    @Expose
    private SwagContent swag;

    @Expose
    private String photo_url;

    @Expose
    private boolean is_approved;

    @Expose
    private int total_reply_messages;

    @Expose
    private int likes_count;

    @Expose
    private boolean liked_by_current_user;

    @Expose
    private boolean disliked_by_current_user;

    @Expose
    private int dislikes_count;

    @Expose
    private int cached_votes_score;

    @Expose
    private List<Message> reply_messages;
    /**
     * No parser in this class writes isReply or rootMessageId, so they stay false and null until
     * setReply and setRootMessageId are called.
     */
    private boolean isReply;
    private String rootMessageId;

    public String getRootMessageId() {
        return rootMessageId;
    }

    public void setRootMessageId(String rootMessageId) {
        this.rootMessageId = rootMessageId;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    @Expose
    @SerializedName("last_update_time")
    private String lastUpdateTime;

    public final String getCreateDate() {
        return _create_date;
    }

    public final GuestUser getCreatedBy() {
        return created_by;
    }

    public final void setCreatedBy(GuestUser createdBy) {
        created_by = createdBy;
    }

    /**
     * Returns null when no group was parsed or set, so callers need not null-check the group
     * first.
     */
    public final String getGroupId() {
        return group == null ? null : group.getId();
    }

    public void setGroup(InnerGroup group) {
        this.group = group;
    }

    public final SwagContent getSwag() {
        return swag;
    }

    public void setPhotoUrl(String photoUrl) {
        photo_url = photoUrl;
    }

    public final String getPhotoUrl() {
        return photo_url;
    }

    public boolean isApproved() {
        return is_approved;
    }

    public void setApproved(boolean approved) {
        is_approved = approved;
    }

    public int getTotal_reply_messages() {
        return total_reply_messages;
    }

    public List<Message> getReply_messages() {
        return reply_messages;
    }

    public void setReply_messages(List<Message> reply_messages) {
        this.reply_messages = reply_messages;
    }

    public int getLikes() {
        return likes_count;
    }

    public void setLikes(int likes) {
        this.likes_count = likes;
    }

    public int getDislikes() {
        return dislikes_count;
    }

    public boolean isLiked_by_current_user() {
        return liked_by_current_user;
    }

    public boolean isDisliked_by_current_user() {
        return disliked_by_current_user;
    }

    public int getCached_votes_score() {
        return cached_votes_score;
    }

    /**
     * Holds only a group id. Its public constructor lets client code attach a group by id through
     * setGroup without a full group object.
     */
    public static class InnerGroup {

        @Expose
        private String _id;

        public InnerGroup(String id) {
            this._id = id;
        }

        public String getId() {
            return _id;
        }

    }

    public InnerGroup getGroup() {
        return group;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
