package com.obvomex.ObvoMex.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table CHANNEL.
 */
public class Channel {

    private Long id;
    private String objectId;
    private String createdBy;
    private java.util.Date groupAddedDate;
    private String groupSort;
    private String name;
    private boolean active;
    private boolean featured;
    /** Not stored in CHANNEL: attached by ChannelsFetcher. */
    private User createdByUser;
    private List<DiscussionGroup> discussionGroups = new ArrayList<>();

    public Channel() {
    }

    public Channel(Long id, String objectId, String createdBy, java.util.Date groupAddedDate, String groupSort, String name, boolean active, boolean featured) {
        this.id = id;
        this.objectId = objectId;
        this.createdBy = createdBy;
        this.groupAddedDate = groupAddedDate;
        this.groupSort = groupSort;
        this.name = name;
        this.active = active;
        this.featured = featured;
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

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public java.util.Date getGroupAddedDate() {
        return groupAddedDate;
    }

    public void setGroupAddedDate(java.util.Date groupAddedDate) {
        this.groupAddedDate = groupAddedDate;
    }

    public String getGroupSort() {
        return groupSort;
    }

    public void setGroupSort(String groupSort) {
        this.groupSort = groupSort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public User getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(User createdByUser) {
        this.createdByUser = createdByUser;
    }

    public List<DiscussionGroup> getDiscussionGroups() {
        return discussionGroups;
    }

    public void addDiscussionGroup(DiscussionGroup discussionGroup) {
        discussionGroups.add(discussionGroup);
    }

}
