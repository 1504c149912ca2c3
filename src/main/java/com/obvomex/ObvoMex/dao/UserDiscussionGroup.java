/*
 * Holds one discussion group: its local row id, objectId, name, creator, message count, live-chat
 * flag and a snapshot of its latest message. UserDiscussionGroupDao fills instances either through
 * the full constructor or through setters. Android components can carry an instance inside a
 * Bundle, using toBundle and formBundle on top of the Parcelable methods. Equality and hashing use
 * objectId alone, so two instances with different row ids but the same objectId are equal.
 * setLastMessageData refreshes the latest-message snapshot from a DiscussionMessage, while
 * getDisplayName, getSimpleGroup and the photo getters derive values from the stored fields.
 */
package com.obvomex.ObvoMex.dao;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;

import java.util.Date;

public class UserDiscussionGroup implements Parcelable {

    /**
     * TAG is also the only Bundle key, written by toBundle and read by formBundle, so both sides
     * must use this same value.
     */
    private static final String TAG = "UserDiscussionGroup";

    /**
     * Local database key. It is null until the DAO inserts the row and sets it in
     * updateKeyAfterInsert, and it is not written to the parcel, so an unparcelled copy has a null
     * id.
     */
    private Long id;
    private Date createdDate;
    private String createdBy;
    /**
     * objectId drives equals, hashCode and both photo URLs, and it maps to the NOT NULL UNIQUE
     * column of the table.
     */
    private String objectId;
    private String name;
    private Date lastMessageDate;
    private int messagesCount;
    private User createdByUser;
    private boolean isLiveChat;
    private String lastMessageId;
    /**
     * The field, its getter and its setter all share this spelling, and the DAO maps the field to
     * the last_message_created_date column.
     */
    private Date lastMessageCteatedDate;
    private boolean lastMessageHasRead;
    private String lastMessageCreatedUserName;
    private String lastMessageCreatedFirstName;
    private String lastMessageCreatedLastName;
    /**
     * Neither writeToParcel nor the DAO stores this flag, so it comes back false after a parcel
     * round trip or a database read.
     */
    private boolean isCommentingEnabled;

    /**
     * Leaves every field at its default; readEntity(cursor, entity, offset) in the DAO can then
     * fill such an instance through setters.
     */
    public UserDiscussionGroup() {
    }

    public UserDiscussionGroup(Long id) {
        this.id = id;
    }

    /**
     * The parameters follow the table's column order 0 to 13, which the DAO's readEntity relies on
     * when it passes cursor values by position; createdByUser and isCommentingEnabled stay unset.
     */
    public UserDiscussionGroup(Long id, Date createdDate, String createdBy, String objectId, String name,
                               Date lastMessageDate, int messagesCount, boolean isLiveChat, String lastMessageId,
                               Date lastMessageCteatedDate, String lastMessageCreatedUserName,
                               String lastMessageCreatedFirstName, String lastMessageCreatedLastName,
                               boolean lastMessageHasRead) {
        this.id = id;
        this.createdDate = createdDate;
        this.createdBy = createdBy;
        this.objectId = objectId;
        this.name = name;
        this.lastMessageDate = lastMessageDate;
        this.messagesCount = messagesCount;
        this.isLiveChat = isLiveChat;
        this.lastMessageId = lastMessageId;
        this.lastMessageCteatedDate = lastMessageCteatedDate;
        this.lastMessageCreatedUserName = lastMessageCreatedUserName;
        this.lastMessageCreatedFirstName = lastMessageCreatedFirstName;
        this.lastMessageCreatedLastName = lastMessageCreatedLastName;
        this.lastMessageHasRead = lastMessageHasRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(Date lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    /**
     * Both photo URLs come from objectId alone through TammAftyS3Util: the full-size one passes
     * "_full" as an extra argument, and the thumbnail uses the one-argument call.
     */
    public String getPhotoUrl() {
        return TammAftyS3Util.getS3Image(objectId, "_full");
    }

    public String getPhotoThumbUrl() {
        return TammAftyS3Util.getS3Image(objectId);
    }

    public User getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(User createdByUser) {
        this.createdByUser = createdByUser;
    }

    public boolean isLiveChat() {
        return isLiveChat;
    }

    public void setLiveChat(boolean isLiveChat) {
        this.isLiveChat = isLiveChat;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        UserDiscussionGroup that = (UserDiscussionGroup) o;

        // Only objectId is compared, in keeping with hashCode below; id, name and the message
        // fields play no part.
        if (!objectId.equals(that.objectId))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return objectId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence here is the contract with the private Parcel constructor, which must
        // read the same types in the same order. A new field has to be added at the same position
        // in both, or every later value is read into the wrong field. Booleans are written as ints
        // 1 or 0.
        dest.writeString(this.objectId);
        dest.writeSerializable(this.createdDate);
        dest.writeString(this.createdBy);
        dest.writeString(this.name);
        dest.writeSerializable(this.lastMessageDate);
        dest.writeInt(this.messagesCount);
        // createdByUser is written as a nested Parcelable, so User must implement Parcelable; the
        // reader rebuilds it with User's class loader.
        dest.writeParcelable(this.createdByUser, flags);
        dest.writeInt(this.isLiveChat ? 1 : 0);
        dest.writeString(this.lastMessageId);
        dest.writeSerializable(this.lastMessageCteatedDate);
        dest.writeString(this.lastMessageCreatedUserName);
        dest.writeString(this.lastMessageCreatedFirstName);
        dest.writeString(this.lastMessageCreatedLastName);
        dest.writeInt(this.lastMessageHasRead ? 1 : 0);
    }

    /**
     * Mirrors writeToParcel step for step. For example, a live-chat group writes the int 1 in the
     * eighth slot, and the read of that slot turns 1 != 0 into true.
     */
    private UserDiscussionGroup(Parcel in) {
        this.objectId = in.readString();
        this.createdDate = (java.util.Date) in.readSerializable();
        this.createdBy = in.readString();
        this.name = in.readString();
        this.lastMessageDate = (java.util.Date) in.readSerializable();
        this.messagesCount = in.readInt();
        this.createdByUser = in.readParcelable(User.class.getClassLoader());
        this.isLiveChat = in.readInt() != 0;
        this.lastMessageId = in.readString();
        this.lastMessageCteatedDate = (java.util.Date) in.readSerializable();
        this.lastMessageCreatedUserName = in.readString();
        this.lastMessageCreatedFirstName = in.readString();
        this.lastMessageCreatedLastName = in.readString();
        this.lastMessageHasRead = in.readInt() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels the type, including
     * through formBundle.
     */
    public static final Parcelable.Creator<UserDiscussionGroup> CREATOR = new Parcelable.Creator<UserDiscussionGroup>() {
        public UserDiscussionGroup createFromParcel(Parcel source) {
            return new UserDiscussionGroup(source);
        }

        public UserDiscussionGroup[] newArray(int size) {
            return new UserDiscussionGroup[size];
        }
    };

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG, this);
        return bundle;
    }

    /**
     * Returns the group stored by toBundle, or null when the bundle has no entry under TAG.
     */
    public static UserDiscussionGroup formBundle(Bundle bundle) {
        return bundle.getParcelable(TAG);
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public Date getLastMessageCteatedDate() {
        return lastMessageCteatedDate;
    }

    public void setLastMessageCteatedDate(Date lastMessageCteatedDate) {
        this.lastMessageCteatedDate = lastMessageCteatedDate;
    }

    public boolean isLastMessageHasRead() {
        return lastMessageHasRead;
    }

    public void setLastMessageHasRead(boolean lastMessageHasRead) {
        this.lastMessageHasRead = lastMessageHasRead;
    }

    public String getLastMessageCreatedUserName() {
        return lastMessageCreatedUserName;
    }

    public void setLastMessageCreatedUserName(String lastMessageCreatedUserName) {
        this.lastMessageCreatedUserName = lastMessageCreatedUserName;
    }

    public String getLastMessageCreatedFirstName() {
        return lastMessageCreatedFirstName;
    }

    public void setLastMessageCreatedFirstName(String lastMessageCreatedFirstName) {
        this.lastMessageCreatedFirstName = lastMessageCreatedFirstName;
    }

    public String getLastMessageCreatedLastName() {
        return lastMessageCreatedLastName;
    }

    public void setLastMessageCreatedLastName(String lastMessageCreatedLastName) {
        this.lastMessageCreatedLastName = lastMessageCreatedLastName;
    }

    /**
     * Copies six latest-message fields from the message. lastMessageDate and messagesCount are
     * left untouched, so they need their own setters if they should change too.
     */
    public void setLastMessageData(DiscussionMessage discussionMessage) {
        this.setLastMessageId(discussionMessage.getObjectId());
        this.setLastMessageCteatedDate(discussionMessage.getCreatedDate());
        this.setLastMessageHasRead(discussionMessage.getHasRead());
        this.setLastMessageCreatedUserName(discussionMessage.getCreatedByUsername());
        this.setLastMessageCreatedFirstName(discussionMessage.getFirstName());
        this.setLastMessageCreatedLastName(discussionMessage.getLastName());
    }

    /**
     * Passes lastMessageCreatedFirstName as the second argument and lastMessageCreatedLastName
     * as the third.
     */
    public String getDisplayName() {
        return AppUtils.getUserDisplayName(this.lastMessageCreatedUserName,
                this.lastMessageCreatedFirstName, this.lastMessageCreatedLastName);
    }

    public void setCommentingEnabled(boolean commentingEnabled) {
        isCommentingEnabled = commentingEnabled;
    }

    public boolean isCommentingEnabled() {
        return isCommentingEnabled;
    }

    /**
     * Builds a Group from objectId, name and createdBy in that argument order; no other field is
     * carried over.
     */
    public final Group getSimpleGroup() {
        return new Group(objectId, name, createdBy);
    }
}
