/*
 * Holds one page of group views from the API: the pagination block, the list of GroupView entries
 * under "group_views" and a total count under "total_count". GROUP_FRIENDS_PARSER logs the raw
 * JSON when it is present and builds the object with parseGson. Every field has a setter, so
 * callers can replace any part afterwards.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.GroupView;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

public class GroupFriendsResponse extends Response{

    @Expose
    private NewsFeedPagination pagination;
    /**
     * SerializedName maps the snake_case JSON key onto the camelCase field, which by name alone
     * would not match the key.
     */
    @SerializedName("group_views")
    @Expose
    private List<GroupView> groupViews = null;


    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }


    /**
     * This parser is named GROUP_FRIENDS_PARSER rather than PARSER like the other models, so
     * callers must refer to it by this name.
     */
    public static final APIParsingModule<GroupFriendsResponse> GROUP_FRIENDS_PARSER = new APIParsingModule<GroupFriendsResponse>() {
        @Override
        public GroupFriendsResponse parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {
            if(jsonResponse!=null)
            AppUtils.printLongMessage("GroupFriendsResponse = ",jsonResponse.toString());

            return parseGson(jsonResponse, restError, GroupFriendsResponse.class);
        }
    };

    public List<GroupView> getGroupViews() {
        return groupViews;
    }

    public void setGroupViews(List<GroupView> groupViews) {
        this.groupViews = groupViews;
    }

    /**
     * A boxed Integer rather than an int, so it can hold null; unboxing a null value into an int
     * throws NullPointerException, so callers should check it first.
     */
    @SerializedName("total_count")
    @Expose
    private Integer totalCount;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
