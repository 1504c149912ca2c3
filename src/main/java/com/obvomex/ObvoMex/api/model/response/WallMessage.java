/*
 * A wall message with text, community, creator, and expiry and creation dates, plus two parsers.
 * PARSER rewrites "created_by" through putWrappedStringAsObject before parseGson, only when there
 * is no error and the JSON is present. PARSER_OF_ARRAY reads "wrap_array", runs PARSER on each
 * element and collects the results in a ResponseList that carries the same RestError. Date strings
 * stay raw and are parsed by ConversionHelper.parseAffinityDate on each getter call.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallMessage extends Response {
    public static final APIParsingModule<WallMessage> PARSER = new APIParsingModule<WallMessage>() {
        @Override
        public final WallMessage parse(RequestType request, JSONObject json, RestError error) {
            // On an error or null json the rewrite is skipped and both are passed straight on to
            // parseGson.
            if(error == null && json != null)
                putWrappedStringAsObject(json, "created_by");
            return parseGson(json, error, WallMessage.class);
        }
    };
    public final static APIParsingModule<ResponseList<WallMessage>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<WallMessage>>() {
        @Override
        public final ResponseList<WallMessage> parse(RequestType request, JSONObject json, RestError error) {
            // The error is always attached. With an error, a null json or a missing "wrap_array",
            // the list stays empty.
            ResponseList<WallMessage> result = new ResponseList<WallMessage>();
            result.setRestError(error);

            if(error == null && json != null) {
                JSONArray array = json.optJSONArray("wrap_array");
                if (array != null) {
                    // optJSONObject returns null for a non-object element, and that null is passed
                    // on to PARSER.
                    for(int i=0; i < array.length(); i++)
                        result.add(PARSER.parse(request, array.optJSONObject(i), error));
                }
            }

            return result;
        }
    };

    @Expose
    private String _id;
    @Expose
    private String text;
    @Expose
    private String _expire_date;
    @Expose
    private String community;
    @Expose
    private GuestUser created_by;
    @Expose
    private String _create_date;

    //Getters
    public String getId() { return _id; }
    public String getText() { return text; }
    /**
     * Parses a new Date from the raw string on every call rather than caching it.
     */
    public Date getExpireDate() { return ConversionHelper.parseAffinityDate(_expire_date); }
    public String getCommunity() { return community; }
    public GuestUser getCreatedby() { return created_by; }
    public Date getCreateDate() { return ConversionHelper.parseAffinityDate(_create_date); }

    //Default constructor
    public WallMessage() {}

    //Custom constructor
    public WallMessage(String id, String text, String community, GuestUser createdBy, String createDate) {
        // This constructor sets no _expire_date, so getExpireDate passes null to
        // parseAffinityDate.
        this._id = id;
        this.text = text;
        this.community = community;
        this.created_by = createdBy;
        this._create_date = createDate;
    }
}
