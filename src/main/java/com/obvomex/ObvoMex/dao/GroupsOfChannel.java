package com.obvomex.ObvoMex.dao;

/**
 * Entity mapped to table GROUPS_OF_CHANNEL.
 */
public class GroupsOfChannel {

    private Long id;
    private String channelId;
    private String groupId;

    public GroupsOfChannel() {
    }

    public GroupsOfChannel(Long id, String channelId, String groupId) {
        this.id = id;
        this.channelId = channelId;
        this.groupId = groupId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


}
