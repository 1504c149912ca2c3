package com.obvomex.ObvoMex.dao;

/**
 * Entity mapped to table USER_INFO.
 */
public class UserInfo {

    private Long id;
    private String objectId;
    private java.util.Date lastModified;
    private java.util.Date createdDate;
    private boolean flagged;
    private boolean admin;
    private boolean blocked;
    private java.util.Date blockedDate;
    private String bio;
    private String badgeId;
    private String lastPublicMessageId;
    private int lastScoreMilestone;
    private double score;
    private int messagesCount;

    public UserInfo() {
    }

    public UserInfo(Long id, String objectId, java.util.Date lastModified, java.util.Date createdDate, boolean flagged, boolean admin, boolean blocked, java.util.Date blockedDate, String bio, String badgeId, String lastPublicMessageId, int lastScoreMilestone, double score, int messagesCount) {
        this.id = id;
        this.objectId = objectId;
        this.lastModified = lastModified;
        this.createdDate = createdDate;
        this.flagged = flagged;
        this.admin = admin;
        this.blocked = blocked;
        this.blockedDate = blockedDate;
        this.bio = bio;
        this.badgeId = badgeId;
        this.lastPublicMessageId = lastPublicMessageId;
        this.lastScoreMilestone = lastScoreMilestone;
        this.score = score;
        this.messagesCount = messagesCount;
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

    public java.util.Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(java.util.Date lastModified) {
        this.lastModified = lastModified;
    }

    public java.util.Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(java.util.Date createdDate) {
        this.createdDate = createdDate;
    }

    public boolean getFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean getAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public java.util.Date getBlockedDate() {
        return blockedDate;
    }

    public void setBlockedDate(java.util.Date blockedDate) {
        this.blockedDate = blockedDate;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public String getLastPublicMessageId() {
        return lastPublicMessageId;
    }

    public void setLastPublicMessageId(String lastPublicMessageId) {
        this.lastPublicMessageId = lastPublicMessageId;
    }

    public int getLastScoreMilestone() {
        return lastScoreMilestone;
    }

    public void setLastScoreMilestone(int lastScoreMilestone) {
        this.lastScoreMilestone = lastScoreMilestone;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }


}
