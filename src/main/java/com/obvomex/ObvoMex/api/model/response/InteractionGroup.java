package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The group an interaction happened in.
 */
public class InteractionGroup implements Serializable {

    @SerializedName("_id")
    private String id;
    @SerializedName("alt_id")
    private String alt_id;
    @SerializedName("name")
    private String name;
    @SerializedName("forum_group_name")
    private String forumGroupName;

    public String getId() {
        return id;
    }

    public String getAlt_id() {
        return alt_id;
    }

    public String getName() {
        return name;
    }

    public String getForumGroupName() {
        return forumGroupName;
    }
}
