/*
 * Models one direct message with its sender and recipient, and builds it from JSON through two
 * parsers created in the static block. PARSER_OF_ARRAY walks the array under "wrap_array" and
 * hands each object to PARSER. PARSER maps keys by hand into the message and two GuestUser
 * records, and falls back to parseGson when there is an error or no JSON. Read state comes from
 * "is_recipient_read" and can be flipped locally through the Readable methods.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.Readable;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Directmessage extends Response implements Readable {

    /**
     * Declared before PARSER, but it only dereferences PARSER inside parse, which runs after the
     * static block has assigned both, so the order of the two assignments does not matter.
     */
    public static final APIParsingModule<ResponseList<Directmessage>> PARSER_OF_ARRAY;

    public static final APIParsingModule<Directmessage> PARSER;

    static {
        PARSER_OF_ARRAY = new APIParsingModule<ResponseList<Directmessage>>() {
            @Override
            public final ResponseList<Directmessage> parse(RequestType requestType,
                                                           JSONObject response, RestError error) {
                // Raw ResponseList type. The error is stored on the list so callers can see it;
                // when there is an error no items are added and the empty list is returned.
                final ResponseList model = new ResponseList<>();
                model.setRestError(error);
                if (error == null && response != null) {
                    // The list arrives wrapped under "wrap_array"; if that key is missing, array
                    // is null and the list stays empty.
                    final JSONArray array = response.optJSONArray("wrap_array");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        final JSONObject jsonObject = array.optJSONObject(i);
                        if (jsonObject != null) {
                            // The error passed on here is always null, so PARSER takes its
                            // hand-mapping branch for every element.
                            model.add(PARSER.parse(requestType, jsonObject, error));
                        }
                    }
                }
                return model;
            }
        };

        PARSER = new APIParsingModule<Directmessage>() {
            @Override
            public final Directmessage parse(RequestType requestType,
                                             JSONObject response, RestError error) {
                // Both conditions are needed for hand mapping. Otherwise parseGson receives the
                // error or the missing object.
                if (error == null && response != null) {
                    Directmessage model = new Directmessage();
                    model._id = response.optString("_id");
                    model.__v = response.optString("__v");
                    model._create_date = response.optString("_create_date");
                    model.text = response.optString("text");
                    model.photo_url = response.optString("photo_url");
                    model.has_read = response.optBoolean("is_recipient_read");
                    // The sender block also reads the verified user label and icon, which the
                    // recipient block below does not. A missing "created_by" object leaves
                    // created_by null.
                    JSONObject createdBy = response.optJSONObject("created_by");
                    if (createdBy != null) {
                        GuestUser model1 = new GuestUser();
                        model1._id = createdBy.optString("_id");
                        model1.username = createdBy.optString("username");
                        model1.tagged = createdBy.optBoolean("tagged");
                        model1.verified = createdBy.optString("verified");
                        model1.setVerified_user_label(createdBy.optString("verified_user_label"));
                        model1.setVerified_user_icon(createdBy.optString("verified_user_icon"));

                        JSONObject badgeObj = createdBy.optJSONObject("badge");
                        if (badgeObj != null) {
                            final Badge badge = new Badge();
                            // Badge id falls back to "_id" when "id" is empty
                            String badgeId = badgeObj.optString("id");
                            badge.id = TextUtils.isEmpty(badgeId) ? badgeObj.optString("_id") : badgeId;
                            badge.sku = badgeObj.optString("sku");
                            model1.badge = badge;
                        }

                        model1.setAvatar_thumb(createdBy.optString("avatar_thumb"));
                        model1.setAvatar_org(createdBy.optString("avatar_org"));
                        model1.setBackground(createdBy.optString("background"));
                        model1.setFirst_name(createdBy.optString("first_name"));
                        model1.setLast_name(createdBy.optString("last_name"));
                        model.created_by = model1;
                    }

                    JSONObject recipient = response.optJSONObject("recipient");
                    if (recipient != null) {
                        GuestUser model2 = new GuestUser();
                        model2._id = recipient.optString("_id");
                        model2.username = recipient.optString("username");
                        model2.tagged = recipient.optBoolean("tagged");
                        model2.verified = recipient.optString("verified");

                        // Same badge fallback as the sender block; any change to badge parsing has
                        // to be made in both places.
                        JSONObject badgeObj = recipient.optJSONObject("badge");
                        if (badgeObj != null) {
                            final Badge badge = new Badge();
                            String badgeId = badgeObj.optString("id");
                            badge.id = TextUtils.isEmpty(badgeId) ? badgeObj.optString("_id") : badgeId;
                            badge.sku = badgeObj.optString("sku");
                            model2.badge = badge;
                        }

                        model2.setAvatar_thumb(recipient.optString("avatar_thumb"));
                        model2.setAvatar_org(recipient.optString("avatar_org"));
                        model2.setBackground(recipient.optString("background"));
                        model2.setFirst_name(recipient.optString("first_name"));
                        model2.setLast_name(recipient.optString("last_name"));
                        model.recipient = model2;
                    }
                    return model;
                } else {
                    return parseGson(response, error, Directmessage.class);
                }
            }
        };
    }

    @Expose
    private String _id;
    @Expose
    private String __v;
    @Expose
    private String _create_date;
    @Expose
    private String text;
    @Expose
    private String photo_url;
    @SerializedName("is_recipient_read")
    private boolean has_read;

    @Expose
    private GuestUser created_by;
    @Expose
    private GuestUser recipient;

    public final String get__v() {
        return __v;
    }

    public final Date getCreateDate() {
        // Parses the stored string on every call rather than caching a Date.
        return ConversionHelper.parseAffinityDate(_create_date);
    }

    public final String getId() {
        return _id;
    }

    public final GuestUser getCreatedBy() {
        return created_by;
    }

    public final GuestUser getRecipient() {
        return recipient;
    }

    public final String getText() {
        return text;
    }

    public final String getPhotoUrl() {
        return photo_url;
    }

    @Override
    public void markRead() {
        // Changes only this in-memory object; nothing else is updated from here.
        has_read = true;
    }

    @Override
    public boolean hasRead() {
        return has_read;
    }

}
