/*
 * Models one interaction record read from JSON: who created it, who it targeted, its type, an
 * optional group, message and swag content, point values and read state. PARSER maps a single
 * object through the shared parseGson helper. PARSER_OF_ARRAY instead reads a wrapper object into
 * InteractionList with a fresh Gson and copies its items into a ResponseList that also carries any
 * RestError. Several getters work out their value on each call: getType folds the follow-back flag
 * into the follow type, getCreateDate parses the stored date string, and getComment and
 * getMessageId accept a message that is either an object or a bare id.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.IUser;
import com.obvomex.ObvoMex.data.InteractionType;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

import org.json.JSONObject;

public class Interaction extends Response {
    public Interaction() {
    }

    /**
     * Builds an interaction in code rather than from JSON; fields not passed keep their defaults,
     * so quantity stays 1.0 and group, message, text and the flags stay null or false.
     */
    public Interaction(String _id, String type, InteractionUser createdBy, InteractionUser interactedWith, int action, double userPoints, String create_date) {
        this._id = _id;
        this.type = type;
        this.createdBy = createdBy;
        this.interactedWith = interactedWith;
        this.action = action;
        this.userPoints = userPoints;
        this._create_date = create_date;
    }

    public static final APIParsingModule<Interaction> PARSER = new APIParsingModule<Interaction>() {
        public Interaction parse(RequestType type, JSONObject object, RestError error) {
            return APIParsingModule.parseGson(object, error, Interaction.class);
        }
    };


    /**
     * Always returns a list: the error is attached first, and when error is set or object is null
     * parsing is skipped, giving an empty list that still reports the error. Unlike PARSER, it
     * deserializes the whole object as an InteractionList with a new default Gson.
     */
    public static final APIParsingModule<ResponseList<Interaction>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<Interaction>>() {
        public ResponseList<Interaction> parse(RequestType type, JSONObject object, RestError error) {
            InteractionList list;
            ResponseList<Interaction> array = new ResponseList();
            array.setRestError(error);
            if (error == null && object != null) {
                list = new Gson().fromJson(object.toString(), InteractionList.class);
                // A missing or null items list leaves the result empty instead of failing.
                if (!(list == null || list.items == null)) {
                    array.addAll(list.items);
                }
            }
            return array;
        }
    };
    @SerializedName("_create_date")
    private String _create_date;
    @SerializedName("_id")
    private String _id;
    @SerializedName("_type")
    private String type;
    @SerializedName("action")
    private int action;
    @SerializedName("created_by")
    private InteractionUser createdBy;
    private Integer liked_user_count;
    @SerializedName("follow_back")
    private boolean followBack;
    @SerializedName("group")
    private InteractionGroup group;
    @SerializedName("interacted_with")
    private InteractionUser interactedWith;
    /**
     * Defaults to 1 when the JSON omits quantity, because Gson creates the object through the
     * no-arg constructor and leaves unmatched fields as initialized.
     */
    @SerializedName("quantity")
    private double quantity = 1.0d;
    @SerializedName("is_unread")
    private boolean isUnread;
    @SerializedName("milestone")
    private int milestone;
    /**
     * Kept as a raw JsonElement because the payload may hold either a message object or a bare id
     * string; getComment and getMessageId handle both shapes.
     */
    @SerializedName("message")
    private JsonElement message;

    @SerializedName("text")
    private String text;

    @SerializedName("swag")
    private SimpleSwagContent swag;
    /**
     * The JSON key message_uuid is stored here and exposed as the reply message id, while
     * parent_message_uuid below serves as the comment message id.
     */
    @SerializedName("message_uuid")
    private String reply_message_uuid;
    @SerializedName("parent_message_uuid")
    private String parent_message_uuid;
    @SerializedName("user_points")
    private double userPoints;
    @SerializedName("referer")
    private String referer;

    public Integer getLiked_user_count() {
        return this.liked_user_count;
    }

    public IUser getCreatedBy() {
        return this.createdBy;
    }

    public IUser getInteractedWith() {
        return this.interactedWith;
    }

    /**
     * Returns the text member only for an object-shaped message; a null message or a bare id
     * string gives null.
     */
    public String getComment() {
        if (this.message == null || !this.message.isJsonObject()) {
            return null;
        }
        JsonObject messageObj = this.message.getAsJsonObject();

        return messageObj.getAsJsonPrimitive("text").getAsString();
    }

    /**
     * For a message object such as {"_id":"m1",...} this returns m1, and for a bare string "m1" it
     * also returns m1; a JSON array or JSON null gives null.
     */
    public String getMessageId() {
        if (this.message == null) {
            return null;
        }
        if (this.message.isJsonObject()) {
            JsonObject messageObj = this.message.getAsJsonObject();
            return messageObj.getAsJsonPrimitive("_id").getAsString();
        } else if (this.message.isJsonPrimitive()) {
            return this.message.getAsString();
        } else {
            return null;
        }
    }


    /**
     * Check this before calling any getGroup accessor below, because those read from group without
     * a null check.
     */
    public boolean hasGroup() {
        return this.group != null;
    }

    public String getGroupId() {
        return this.group.getId();
    }

    public String getGroupAltId() {
        return this.group.getAlt_id();
    }
    public String getGroupName() {
        return this.group.getName();
    }
    public String getForumGroupName() {
        return this.group.getForumGroupName();
    }

    /**
     * Parses the raw _create_date string through ConversionHelper on every call; nothing is
     * cached.
     */
    public final Date getCreateDate() {
        return ConversionHelper.parseAffinityDate(this._create_date);
    }

    /**
     * Follow is matched case-insensitively and split by followBack: type "follow" with follow_back
     * true yields InteractionTypeFollowBack, and with false yields InteractionTypeFollow. Every
     * other string goes to InteractionType.fromString. type must be non-null here.
     */
    public final InteractionType getType() {
        if (this.type.equalsIgnoreCase("Follow")) {
            return this.followBack ? InteractionType.InteractionTypeFollowBack : InteractionType.InteractionTypeFollow;
        } else {
            return InteractionType.fromString(this.type);
        }
    }

    public void setType(String interactionType) {
        this.type = interactionType;
    }

    public double getQuantity() {
        return this.quantity;
    }

    public int getAction() {
        return this.action;
    }

    public int getMilestone() {
        return this.milestone;
    }


    public final double getUserPoints() {
        return this.userPoints;
    }



    public final String getId() {
        return this._id;
    }

    public String getText() {
        return this.text;
    }

    public final SimpleSwagContent getSwag() {
        return this.swag;
    }

    public boolean isUnread() {
        return this.isUnread;
    }

    public void setUnread(boolean unread) {
        this.isUnread = unread;
    }

    public String getReplyMessageId() {
        return this.reply_message_uuid;
    }

    public void setReplyMessageId(String id) {
        this.reply_message_uuid = id;
    }

    public void setCommentMessageId(String id) {

        this.parent_message_uuid = id;
    }

    public String getCommentMessageId() {
        return this.parent_message_uuid;
    }

    public String getReferer() {
        return this.referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * Declaration order fixes each constant's ordinal, so inserting or reordering constants
     * changes ordinal() for the ones after it.
     */
    public enum coinInteractionType {
        CoinInteractionTypeUnknown,
        CoinInteractionTypeCreateAccount,
        CoinInteractionTypeLogin,
        CoinInteractionTypeCreateDiscussion,
        CoinInteractionTypeRefferal,
        CoinInteractionTypeShareContent,
        CoinInteractionTypeWatchVideo,
        CoinInteractionTypeReadArticle,
        CoinInteractionTypeListinSong,
        CoinInteractionTypeAccessMerchandise,
        CoinInteractionTypeCreateComment,
        CoinInteractionTypeLikeContent,
        CoinInteractionTypePollVote,
        CoinInteractionTypeQuizPlay,
        CoinInteractionTypeChallengeCompletion,
        CoinInteractionTypeDealRedemption,
        CoinInteractionTypeReffered,
        CoinInteractionTypeUserReacted,
        CoinInteractionTypeGamification
    }
}
