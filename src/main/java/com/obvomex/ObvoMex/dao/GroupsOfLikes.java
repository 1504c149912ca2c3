package com.obvomex.ObvoMex.dao;

/**
 * Entity mapped to table GROUPS_OF_LIKES.
 */
public class GroupsOfLikes {

    private Long id;
    private String groupId;
    private String userId;

    public GroupsOfLikes(Long id, String groupId, String userId) {
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
