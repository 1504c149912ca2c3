package com.obvomex.ObvoMex.dao;

import com.obvomex.ObvoMex.api.model.response.SimpleSwagContent;
import com.obvomex.ObvoMex.data.InteractionType;

/**
 * Entity mapped to table INTERACTION.
 */
public class Interaction {

    private Long id;
    private java.util.Date createDate;
    private double userPoints;
    private int v;
    private String objectId;
    private double quantity;
    private int milestone;
    private int type;
    private int action;
    private boolean hasRead;
    private String messageId;
    private String comment;
    private String groupId;
    private String groupName;
    private String forumGroupName;
    private String createdById;
    private String interactedWithId;
    private String swagId;
    private String swagTitle;
    private String swagSku;
    private String createdByUsername;
    private String interactedWithUsername;
    private String text;
    private String alt_id;
    private String createdByFirstName;
    private String createdByLastName;
    private String interactedWithFirstName;
    private String interactedWithLastName;
    private String createdByThumbImg;
    private String createdByUserImg;
    private int liked_user_count;
    /** Not stored in INTERACTION: kept from the server item for the screens that open it. */
    private String referer;
    private String parentMessageId;
    private String commentMessageId;

    public Interaction() {
    }

    public Interaction(Long id, java.util.Date createDate, double userPoints, int v, String objectId, double quantity, int milestone, int type, int action, boolean hasRead, String messageId, String comment, String groupId, String groupName, String forumGroupName, String createdById, String interactedWithId, String swagId, String swagTitle, String swagSku, String createdByUsername, String interactedWithUsername, String text, String alt_id, String createdByFirstName, String createdByLastName, String interactedWithFirstName, String interactedWithLastName, String createdByThumbImg, String createdByUserImg, int liked_user_count) {
        this.id = id;
        this.createDate = createDate;
        this.userPoints = userPoints;
        this.v = v;
        this.objectId = objectId;
        this.quantity = quantity;
        this.milestone = milestone;
        this.type = type;
        this.action = action;
        this.hasRead = hasRead;
        this.messageId = messageId;
        this.comment = comment;
        this.groupId = groupId;
        this.groupName = groupName;
        this.forumGroupName = forumGroupName;
        this.createdById = createdById;
        this.interactedWithId = interactedWithId;
        this.swagId = swagId;
        this.swagTitle = swagTitle;
        this.swagSku = swagSku;
        this.createdByUsername = createdByUsername;
        this.interactedWithUsername = interactedWithUsername;
        this.text = text;
        this.alt_id = alt_id;
        this.createdByFirstName = createdByFirstName;
        this.createdByLastName = createdByLastName;
        this.interactedWithFirstName = interactedWithFirstName;
        this.interactedWithLastName = interactedWithLastName;
        this.createdByThumbImg = createdByThumbImg;
        this.createdByUserImg = createdByUserImg;
        this.liked_user_count = liked_user_count;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public double getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(double userPoints) {
        this.userPoints = userPoints;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public int getMilestone() {
        return milestone;
    }

    public void setMilestone(int milestone) {
        this.milestone = milestone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getForumGroupName() {
        return forumGroupName;
    }

    public void setForumGroupName(String forumGroupName) {
        this.forumGroupName = forumGroupName;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getInteractedWithId() {
        return interactedWithId;
    }

    public void setInteractedWithId(String interactedWithId) {
        this.interactedWithId = interactedWithId;
    }

    public String getSwagId() {
        return swagId;
    }

    public void setSwagId(String swagId) {
        this.swagId = swagId;
    }

    public String getSwagTitle() {
        return swagTitle;
    }

    public void setSwagTitle(String swagTitle) {
        this.swagTitle = swagTitle;
    }

    public String getSwagSku() {
        return swagSku;
    }

    public void setSwagSku(String swagSku) {
        this.swagSku = swagSku;
    }

    public String getCreatedByUsername() {
        return createdByUsername;
    }

    public void setCreatedByUsername(String createdByUsername) {
        this.createdByUsername = createdByUsername;
    }

    public String getInteractedWithUsername() {
        return interactedWithUsername;
    }

    public void setInteractedWithUsername(String interactedWithUsername) {
        this.interactedWithUsername = interactedWithUsername;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAlt_id() {
        return alt_id;
    }

    public void setAlt_id(String alt_id) {
        this.alt_id = alt_id;
    }

    public String getCreatedByFirstName() {
        return createdByFirstName;
    }

    public void setCreatedByFirstName(String createdByFirstName) {
        this.createdByFirstName = createdByFirstName;
    }

    public String getCreatedByLastName() {
        return createdByLastName;
    }

    public void setCreatedByLastName(String createdByLastName) {
        this.createdByLastName = createdByLastName;
    }

    public String getInteractedWithFirstName() {
        return interactedWithFirstName;
    }

    public void setInteractedWithFirstName(String interactedWithFirstName) {
        this.interactedWithFirstName = interactedWithFirstName;
    }

    public String getInteractedWithLastName() {
        return interactedWithLastName;
    }

    public void setInteractedWithLastName(String interactedWithLastName) {
        this.interactedWithLastName = interactedWithLastName;
    }

    public String getCreatedByThumbImg() {
        return createdByThumbImg;
    }

    public void setCreatedByThumbImg(String createdByThumbImg) {
        this.createdByThumbImg = createdByThumbImg;
    }

    public String getCreatedByUserImg() {
        return createdByUserImg;
    }

    public void setCreatedByUserImg(String createdByUserImg) {
        this.createdByUserImg = createdByUserImg;
    }

    public int getLiked_user_count() {
        return liked_user_count;
    }

    public void setLiked_user_count(int liked_user_count) {
        this.liked_user_count = liked_user_count;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getParentMessageId() {
        return parentMessageId;
    }

    public void setParentMessageId(String parentMessageId) {
        this.parentMessageId = parentMessageId;
    }

    public String getCommentMessageId() {
        return commentMessageId;
    }

    public void setCommentMessageId(String commentMessageId) {
        this.commentMessageId = commentMessageId;
    }

    public InteractionType getDeclaredType() {
        return InteractionType.fromCode(type);
    }

    /**
     * The user who caused the interaction, built from the stored creator columns.
     */
    public User getCreatedByUser() {
        User user = new User();
        user.setObjectId(createdById);
        user.setUsername(createdByUsername);
        user.setFirst_name(createdByFirstName);
        user.setLast_name(createdByLastName);
        user.setUserImage(createdByUserImg);
        user.setUserImageThumb(createdByThumbImg);
        return user;
    }

    /**
     * The other party of the interaction for the given user: whom it was made with when that user
     * made it, else who made it.
     */
    public User getOwner(String currentUserId) {
        if (createdById == null || !createdById.equals(currentUserId)) {
            return getCreatedByUser();
        }
        User user = new User();
        user.setObjectId(interactedWithId);
        user.setUsername(interactedWithUsername);
        user.setFirst_name(interactedWithFirstName);
        user.setLast_name(interactedWithLastName);
        return user;
    }

    /**
     * The gift of a gift interaction, built from the stored swag columns; null when none is stored.
     */
    public SimpleSwagContent getSwag() {
        if (swagId == null) {
            return null;
        }
        SimpleSwagContent swag = new SimpleSwagContent();
        swag.setId(swagId);
        swag.setTitle(swagTitle);
        swag.setSku(swagSku);
        return swag;
    }

}
