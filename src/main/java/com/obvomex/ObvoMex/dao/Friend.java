package com.obvomex.ObvoMex.dao;

/**
 * Entity mapped to table FRIEND.
 */
public class Friend {

    private Long id;
    private String objectId;
    private boolean admin;
    private boolean online;
    private java.util.Date lastPublicMessageCreatedDate;
    private String lastPublicMessageObjectId;
    private String lastPublicMessageGroupId;
    private String lastPublicMessageGroupName;
    private String lastPublicMessageGroupCreatedById;
    private String username;

    public Friend() {
    }

    public Friend(Long id, String objectId, boolean admin, boolean online, java.util.Date lastPublicMessageCreatedDate, String lastPublicMessageObjectId, String lastPublicMessageGroupId, String lastPublicMessageGroupName, String lastPublicMessageGroupCreatedById, String username) {
        this.id = id;
        this.objectId = objectId;
        this.admin = admin;
        this.online = online;
        this.lastPublicMessageCreatedDate = lastPublicMessageCreatedDate;
        this.lastPublicMessageObjectId = lastPublicMessageObjectId;
        this.lastPublicMessageGroupId = lastPublicMessageGroupId;
        this.lastPublicMessageGroupName = lastPublicMessageGroupName;
        this.lastPublicMessageGroupCreatedById = lastPublicMessageGroupCreatedById;
        this.username = username;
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

    public boolean getAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public java.util.Date getLastPublicMessageCreatedDate() {
        return lastPublicMessageCreatedDate;
    }

    public void setLastPublicMessageCreatedDate(java.util.Date lastPublicMessageCreatedDate) {
        this.lastPublicMessageCreatedDate = lastPublicMessageCreatedDate;
    }

    public String getLastPublicMessageObjectId() {
        return lastPublicMessageObjectId;
    }

    public void setLastPublicMessageObjectId(String lastPublicMessageObjectId) {
        this.lastPublicMessageObjectId = lastPublicMessageObjectId;
    }

    public String getLastPublicMessageGroupId() {
        return lastPublicMessageGroupId;
    }

    public void setLastPublicMessageGroupId(String lastPublicMessageGroupId) {
        this.lastPublicMessageGroupId = lastPublicMessageGroupId;
    }

    public String getLastPublicMessageGroupName() {
        return lastPublicMessageGroupName;
    }

    public void setLastPublicMessageGroupName(String lastPublicMessageGroupName) {
        this.lastPublicMessageGroupName = lastPublicMessageGroupName;
    }

    public String getLastPublicMessageGroupCreatedById() {
        return lastPublicMessageGroupCreatedById;
    }

    public void setLastPublicMessageGroupCreatedById(String lastPublicMessageGroupCreatedById) {
        this.lastPublicMessageGroupCreatedById = lastPublicMessageGroupCreatedById;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Equality depends only on objectId, as for Follower.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Friend friend = (Friend) o;
        return objectId != null ? objectId.equals(friend.objectId) : friend.objectId == null;
    }

    @Override
    public int hashCode() {
        return objectId != null ? objectId.hashCode() : 0;
    }

}
