/*
 * Holds a follower's identity, flags and details of their latest public message, and moves it
 * between Android components as a Parcelable. Photo URLs are not stored; they are built on demand
 * from objectId by TammAftyS3Util. writeToParcel and the private Parcel constructor serialize the
 * fields in one shared sequence. toBundle wraps the instance in a Bundle under TAG, and formBundle
 * unwraps it from the same key.
 */
package com.obvomex.ObvoMex.dao;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.utils.TammAftyS3Util;

import java.util.Date;

public class Follower implements Parcelable {

    /**
     * Used as the Bundle key by toBundle and formBundle; its value is the simple name of the
     * Friend class, and the two methods stay paired because both read this same constant.
     */
    private static final String TAG = Friend.class.getSimpleName();
    private String objectId;
    /**
     * Boxed, so it may be null; writeToParcel writes it with writeSerializable, which, unlike
     * writeLong, keeps a null id null after the round trip.
     */
    private Long id;
    private boolean admin;
    private String username;
    private boolean online;
    /**
     * May be null; it crosses the Parcel through writeSerializable and readSerializable, which
     * carry null through.
     */
    private Date lastPublicMessageCreatedDate;
    private String lastPublicMessageObjectId;
    private String lastPublicMessageGroupId;
    private String lastPublicMessageGroupName;
    private String lastPublicMessageGroupCreatedById;

    /**
     * Leaves every field at its default: null references and false flags.
     */
    public Follower() {
    }

    public Follower(Long id) {
        this.id = id;
    }

    /**
     * The parameter order differs from the field order, with username last, so positional callers
     * must follow this signature.
     */
    public Follower(Long id, String objectId, boolean admin, boolean online, Date lastPublicMessageCreatedDate, String lastPublicMessageObjectId, String lastPublicMessageGroupId, String lastPublicMessageGroupName, String lastPublicMessageGroupCreatedById, String username) {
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

    public Date getLastPublicMessageCreatedDate() {
        return lastPublicMessageCreatedDate;
    }

    public void setLastPublicMessageCreatedDate(Date lastPublicMessageCreatedDate) {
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
     * Built from objectId on every call rather than stored, so it follows any later setObjectId.
     */
    public String getPhotoUrl() {
        return TammAftyS3Util.getS3Image(objectId);
    }

    /**
     * Same lookup with an extra "_thumb" argument.
     */
    public String getPhotoThumbUrl() {
        return TammAftyS3Util.getS3Image(objectId, "_thumb");
    }

    /**
     * Equality depends only on objectId, and two instances with a null objectId are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Follower friend = (Follower) o;

        if (objectId != null ? !objectId.equals(friend.objectId) : friend.objectId != null) return false;

        return true;
    }

    /**
     * Consistent with equals, since both rely on objectId, and it returns 0 when objectId is
     * null.
     */
    @Override
    public int hashCode() {
        return objectId != null ? objectId.hashCode() : 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(objectId);
        // Booleans are written as 1 or 0; the Parcel constructor reads any non-zero int as true.
        parcel.writeInt(admin ? 1 : 0);
        parcel.writeString(username);
        parcel.writeInt(online ? 1 : 0);
        parcel.writeSerializable(lastPublicMessageCreatedDate);
        parcel.writeString(lastPublicMessageObjectId);
        parcel.writeString(lastPublicMessageGroupId);
        parcel.writeString(lastPublicMessageGroupName);
        parcel.writeString(lastPublicMessageGroupCreatedById);
        parcel.writeSerializable(id);
    }

    /**
     * createFromParcel delegates to the private Parcel constructor, and newArray returns an array
     * of nulls of the given size.
     */
    public static final Parcelable.Creator<Follower> CREATOR = new Parcelable.Creator<Follower>() {
        public Follower createFromParcel(Parcel in) {
            return new Follower(in);
        }

        public Follower[] newArray(int size) {
            return new Follower[size];
        }
    };

    /**
     * Reads the fields in the sequence writeToParcel wrote them; a ClassCastException on the Date
     * or Long cast signals that the two sequences no longer match.
     */
    private Follower(Parcel parcel) {
        objectId = parcel.readString();
        admin = parcel.readInt() != 0;
        username = parcel.readString();
        online = parcel.readInt() != 0;
        lastPublicMessageCreatedDate = (Date) parcel.readSerializable();
        lastPublicMessageObjectId = parcel.readString();
        lastPublicMessageGroupId = parcel.readString();
        lastPublicMessageGroupName = parcel.readString();
        lastPublicMessageGroupCreatedById = parcel.readString();
        id = (Long) parcel.readSerializable();

    }


    /**
     * Stores this instance under TAG, the same key formBundle reads, so the two must be used as a
     * pair.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG, this);
        return bundle;
    }

    /**
     * Returns null when the bundle has no entry under TAG, and throws a NullPointerException for a
     * null bundle.
     */
    public static Follower formBundle(Bundle bundle) {
        return (Follower) bundle.getParcelable(TAG);
    }

    @Override
    public int describeContents() {
        // 0 means no field is a file descriptor.
        return 0;
    }
}
