package com.obvomex.ObvoMex.dao;

/**
 * Entity mapped to table USER_BADGE.
 */
public class UserBadge {

    private Long id;
    private String objectId;
    private String userId;
    private String badgeId;
    private java.util.Date createdDate;

    public UserBadge() {
    }

    public UserBadge(Long id, String objectId, String userId, String badgeId, java.util.Date createdDate) {
        this.id = id;
        this.objectId = objectId;
        this.userId = userId;
        this.badgeId = badgeId;
        this.createdDate = createdDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public java.util.Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(java.util.Date createdDate) {
        this.createdDate = createdDate;
    }


}
