/*
 * Curated channel with its groups, built from JSON. PARSER_OF_LIST reads page info and the
 * "channels" array and sends each element through PARSER. PARSER first rewrites three keys in
 * every group object with putWrappedStringAsObject, editing the JSONObject in place, and only then
 * lets parseGson bind the whole channel, so that order must hold. Date strings stay raw and are
 * converted on each getter call.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Channel extends Response {

    @Expose
    private String _id;
    @Expose
    private String name;
    @Expose
    private String _create_date;
    @Expose
    private boolean active;
    @Expose
    private boolean featured;
    @Expose
    private int __v;
    @Expose
    private GuestUser curated_by;
    /**
     * Starts as an empty list, so getGroups() does not return null when the JSON has no "groups"
     * key.
     */
    @Expose
    private List<Group> groups = new ArrayList<>();
    @Expose
    private String group_added_date;
    @Expose
    private String group_sort;

    public static final APIParsingModule<ResponseList<Channel>> PARSER_OF_LIST =
            new APIParsingModule<ResponseList<Channel>>() {
                @Override
                public ResponseList<Channel> parse(RequestType requestType, JSONObject jsonObject,
                                                   RestError e) {
                    ResponseList<Channel> channels = new ResponseList<>();
                    // The error is set before the check, so a failed call returns an empty list
                    // that still carries it.
                    channels.setRestError(e);
                    if (e == null && jsonObject!=null) {
                        channels.setPageInfo(parsePageInfo(jsonObject));
                        JSONArray jsonArray = jsonObject.optJSONArray("channels");
                        // A missing "channels" array ends the loop at once and leaves an empty
                        // list; an element that is not an object reaches PARSER as null.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            // Passes the same error, which is null on this path, so each channel
                            // is parsed as a success.
                            channels.add(PARSER.parse(requestType, jsonArray.optJSONObject(i), e));
                        }
                    }
                    return channels;
                }
            };


    public static final APIParsingModule<Channel> PARSER =
            new APIParsingModule<Channel>() {
                @Override
                public Channel parse(RequestType requestType, JSONObject jsonObject, RestError e) {
                    if(jsonObject!=null){
                        JSONArray groups = jsonObject.optJSONArray("groups");
                        // Only non-empty arrays are walked; parseGson sees these changes because
                        // the same jsonObject is passed on to it.
                        if(groups!=null && groups.length()>0)
                            for (int i=0;i<groups.length();i++) {
                                JSONObject groupObj = groups.optJSONObject(i);
                                putWrappedStringAsObject(groupObj,"created_by");
                                putWrappedStringAsObject(groupObj,"last_message");
                                putWrappedStringAsObject(groupObj,"tags");
                            }
                    }
                    return parseGson(jsonObject, e, Channel.class);
                }
            };


    public final int get__v() {
        return __v;
    }

    public final Date getCreateDate() {
        return ConversionHelper.parseAffinityDate(_create_date);
    }

    public final String getId() {
        return _id;
    }

    public final boolean isActive() {
        return active;
    }

    public final GuestUser getCuratedBy() {
        return curated_by;
    }

    public final List<Group> getGroups() {
        return groups;
    }

    public final boolean isFeatured() {
        return featured;
    }

    public final Date getGroupAddedDate() {
        return ConversionHelper.parseAffinityDate(group_added_date);
    }

    public final String getGroupSort() {
        return group_sort;
    }

    public final String getName() {
        return name;
    }

}
