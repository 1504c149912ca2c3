/*
 * Holds one discussion group as a data object. The greenDAO DAO in the same package stores it row
 * by row, and Android components can pass it around as a Parcelable. The database path uses the
 * full constructor and the setters. The parcel path uses writeToParcel and the private Parcel
 * constructor, which must read fields in exactly the order they were written.
 * lastDiscussionMessage, blockedUserList and the lazily built createdByUser live only in memory:
 * they are neither stored in the table nor written to the parcel, and the id does not travel in
 * the parcel either. toBundle and formBundle wrap the parcel form under the TAG key.
 */
package com.obvomex.ObvoMex.dao;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvomex.ObvoMex.utils.TammAftyS3Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscussionGroup implements Parcelable {

    /**
     * Bundle key shared by toBundle and formBundle, so both sides always agree on where the group
     * is stored.
     */
    private static final String TAG = "DiscussionGroup";

    /**
     * Stays null until the DAO inserts the row and writes the new row id back through setId.
     */
    private Long id;
    /** Not-null value. */
    private String objectId;
    private String name;
    private String contentUrl;
    private String contentSummary;
    /** Not-null value. */
    private String createdById;
    private boolean flagged;
    private boolean curated;
    private int messagesCount;
    private double activity;
    private double recency;
    private double score;
    private int memberCount;
    private boolean featured;
    private boolean isPublic;
    private java.util.Date lastMessageDate;
    private java.util.Date createdDate;
    private String lastMessage;
    private double diversity;

    /**
     * Filled only by the setLastMessage(DiscussionMessage) overload; because it is neither stored
     * nor parcelled, it is null after a load from the database or an unparcel.
     */
    private DiscussionMessage lastDiscussionMessage;

    private String createdByUsername;

    /**
     * Starts empty, and is neither stored by the DAO nor written to the parcel.
     */
    private List<String> blockedUserList = new ArrayList<String>();

    /**
     * Built on the first call to getCreatedByUser from createdById and createdByUsername; later
     * changes to those two fields are not reflected in the cached object.
     */
    private User createdByUser;


    public DiscussionGroup() {
    }

    /**
     * Restores a group from a parcel; the database id is not part of the parcel.
     */
    private DiscussionGroup(Parcel in) {
        // A Parcel carries no field names, so this read order must match writeToParcel exactly.
        // Swapping two reads of the same type, such as activity and recency, silently exchanges
        // their values, and a type mismatch corrupts every later read.
        objectId = in.readString();
        name = in.readString();
        contentUrl = in.readString();
        contentSummary = in.readString();
        createdById = in.readString();
        createdByUsername = in.readString();
        // Booleans travel as ints: 1 means true, and any other value, including the 0 written for
        // false, means false.
        flagged = (in.readInt() == 1) ? true : false;
        curated = (in.readInt() == 1) ? true : false;
        messagesCount = in.readInt();
        activity = in.readDouble();
        recency = in.readDouble();
        score = in.readDouble();
        memberCount = in.readInt();
        featured = (in.readInt() == 1) ? true : false;
        isPublic = (in.readInt() == 1) ? true : false;
        // Dates go through readSerializable, so a null Date written by writeToParcel comes back as
        // null; the cast fails if the read position is out of step with the writes.
        lastMessageDate = (Date) in.readSerializable();
        createdDate = (Date) in.readSerializable();
        lastMessage = in.readString();
        diversity = in.readDouble();
    }

    /**
     * Only the id is set; every other field keeps its Java default (null, false or 0) and
     * blockedUserList starts empty.
     */
    public DiscussionGroup(Long id) {
        this.id = id;
    }

    /**
     * DiscussionGroupDao.readEntity calls this with arguments in Properties ordinal order 0 to 19,
     * so the parameter order here and the table column order must stay in step.
     */
    public DiscussionGroup(Long id, String objectId, String name, String contentUrl, String contentSummary, String createdById, boolean flagged, boolean curated, int messagesCount, double activity, double recency, double score, int memberCount, boolean featured, boolean isPublic, java.util.Date lastMessageDate, java.util.Date createdDate, String lastMessage, double diversity, String createdByUsername) {
        this.id = id;
        this.objectId = objectId;
        this.name = name;
        this.contentUrl = contentUrl;
        this.contentSummary = contentSummary;
        this.createdById = createdById;
        this.flagged = flagged;
        this.curated = curated;
        this.messagesCount = messagesCount;
        this.activity = activity;
        this.recency = recency;
        this.score = score;
        this.memberCount = memberCount;
        this.featured = featured;
        this.isPublic = isPublic;
        this.lastMessageDate = lastMessageDate;
        this.createdDate = createdDate;
        this.lastMessage = lastMessage;
        this.diversity = diversity;
        this.createdByUsername = createdByUsername;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Not-null value.
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the
     * database.
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentSummary() {
        return contentSummary;
    }

    public void setContentSummary(String contentSummary) {
        this.contentSummary = contentSummary;
    }

    /**
     * Not-null value.
     */
    public String getCreatedById() {
        return createdById;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the
     * database.
     */
    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public boolean getFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean getCurated() {
        return curated;
    }

    public void setCurated(boolean curated) {
        this.curated = curated;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    public double getActivity() {
        return activity;
    }

    public void setActivity(double activity) {
        this.activity = activity;
    }

    public double getRecency() {
        return recency;
    }

    public void setRecency(double recency) {
        this.recency = recency;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public boolean getFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public java.util.Date getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(java.util.Date lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public java.util.Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(java.util.Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public double getDiversity() {
        return diversity;
    }

    public void setDiversity(double diversity) {
        this.diversity = diversity;
    }

    public String getCreatedByUsername() {
        return createdByUsername;
    }

    public void setCreatedByUsername(String createdByUsername) {
        this.createdByUsername = createdByUsername;
    }

    /**
     * A null or empty contentUrl returns false through TextUtils.isEmpty. Otherwise the substring
     * match is case-sensitive: a url containing "youtu.be" returns true, but one containing only
     * "YouTube" with capitals returns false.
     */
    public boolean hasVideoLink() {
        if (!TextUtils.isEmpty(this.contentUrl)) {
            if (this.contentUrl.contains("youtube") || this.contentUrl.contains("youtu.be"))
                return true;
        }
        return false;
    }

    /**
     * Both photo urls are derived from objectId alone. The full-size form passes the "_full"
     * suffix, while getPhotoThumbUrl and getPhotoUrl use the same one-argument call and so return
     * the same string.
     */
    public String getPhotoFullUrl() {
        return TammAftyS3Util.getS3Image(this.objectId, "_full");
    }

    public String getPhotoThumbUrl() {
        return TammAftyS3Util.getS3Image(this.objectId);
    }

    public String getPhotoUrl() {
        return TammAftyS3Util.getS3Image(this.objectId);
    }

    /**
     * This overload fills lastDiscussionMessage, not the lastMessage text. A call with a bare null
     * literal does not compile, because both overloads accept it and neither is more specific.
     */
    public void setLastMessage(DiscussionMessage lastDiscussionMessage) {
        this.lastDiscussionMessage = lastDiscussionMessage;
    }

    public DiscussionMessage getLastDiscussionMessage() {
        return lastDiscussionMessage;
    }

    /**
     * Caches the User it builds and returns that same instance on every later call, so changes
     * made to it persist within this group.
     */
    public User getCreatedByUser() {
        if (createdByUser == null) {
            createdByUser = new User();
            createdByUser.setObjectId(this.createdById);
            createdByUser.setUsername(this.createdByUsername);
        }
        return createdByUser;
    }

    /**
     * Compares field by field and returns false at the first difference. id, createdByUsername and
     * blockedUserList are not compared, so two rows differing only in id are deep-equal. Doubles
     * are compared through doubleToLongBits, so NaN equals NaN while 0.0 and -0.0 differ.
     */
    public boolean deepEquals(DiscussionGroup other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (Double.doubleToLongBits(activity) != Double.doubleToLongBits(other.activity))
            return false;
        if (contentSummary == null) {
            if (other.contentSummary != null)
                return false;
        } else if (!contentSummary.equals(other.contentSummary))
            return false;
        if (contentUrl == null) {
            if (other.contentUrl != null)
                return false;
        } else if (!contentUrl.equals(other.contentUrl))
            return false;
        if (createdById == null) {
            if (other.createdById != null)
                return false;
        } else if (!createdById.equals(other.createdById))
            return false;
        // createdByUser stays null until getCreatedByUser runs, so two groups with identical data
        // compare unequal when only one of them has had that getter called.
        if (createdByUser == null) {
            if (other.createdByUser != null)
                return false;
        } else if (!createdByUser.equals(other.createdByUser))
            return false;
        if (createdDate == null) {
            if (other.createdDate != null)
                return false;
        } else if (!createdDate.equals(other.createdDate))
            return false;
        if (curated != other.curated)
            return false;
        if (Double.doubleToLongBits(diversity) != Double.doubleToLongBits(other.diversity))
            return false;
        if (featured != other.featured)
            return false;
        if (flagged != other.flagged)
            return false;
        if (isPublic != other.isPublic)
            return false;
        if (lastDiscussionMessage == null) {
            if (other.lastDiscussionMessage != null)
                return false;
        } else if (!lastDiscussionMessage.equals(other.lastDiscussionMessage))
            return false;
        if (lastMessage == null) {
            if (other.lastMessage != null)
                return false;
        } else if (!lastMessage.equals(other.lastMessage))
            return false;
        if (lastMessageDate == null) {
            if (other.lastMessageDate != null)
                return false;
        } else if (!lastMessageDate.equals(other.lastMessageDate))
            return false;
        if (memberCount != other.memberCount)
            return false;
        if (messagesCount != other.messagesCount)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (objectId == null) {
            if (other.objectId != null)
                return false;
        } else if (!objectId.equals(other.objectId))
            return false;
        if (Double.doubleToLongBits(recency) != Double.doubleToLongBits(other.recency))
            return false;
        if (Double.doubleToLongBits(score) != Double.doubleToLongBits(other.score))
            return false;
        return true;
    }

    /**
     * The Parcelable contract requires this public static CREATOR; the platform calls
     * createFromParcel, which rebuilds the group through the private Parcel constructor.
     */
    public static final Parcelable.Creator<DiscussionGroup> CREATOR =
            new Parcelable.Creator<DiscussionGroup>() {
                @Override
                public DiscussionGroup createFromParcel(Parcel source) {
                    return new DiscussionGroup(source);
                }

                @Override
                public DiscussionGroup[] newArray(int size) {
                    return new DiscussionGroup[size];
                }
            };

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads back: six strings, two
        // flag ints, messagesCount, three doubles, memberCount, two flag ints, two dates,
        // lastMessage and diversity. A new field must be added at the same position on both sides.
        dest.writeString(objectId);
        dest.writeString(name);
        dest.writeString(contentUrl);
        dest.writeString(contentSummary);
        dest.writeString(createdById);
        dest.writeString(createdByUsername);
        dest.writeInt((flagged) ? 1 : 0);
        dest.writeInt((curated) ? 1 : 0);
        dest.writeInt(messagesCount);
        dest.writeDouble(activity);
        dest.writeDouble(recency);
        dest.writeDouble(score);
        dest.writeInt(memberCount);
        dest.writeInt((featured) ? 1 : 0);
        dest.writeInt((isPublic) ? 1 : 0);
        // writeSerializable accepts null, which lets a missing date round-trip as null.
        dest.writeSerializable(lastMessageDate);
        dest.writeSerializable(createdDate);
        dest.writeString(lastMessage);
        dest.writeDouble(diversity);
    }

    /**
     * Once the bundle is actually parcelled, the receiver gets a rebuilt group that lacks id,
     * lastDiscussionMessage and createdByUser.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG, this);
        return bundle;
    }

    /**
     * Returns null when the bundle has no entry under TAG, and throws NullPointerException when
     * the bundle itself is null.
     */
    public static DiscussionGroup formBundle(Bundle bundle) {
        DiscussionGroup group = bundle.getParcelable(TAG);
        return group;
    }

}
