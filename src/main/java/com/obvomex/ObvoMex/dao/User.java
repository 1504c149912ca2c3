package com.obvomex.ObvoMex.dao;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;
import com.obvomex.ObvoMex.utils.AppUtils;

/**
 * Entity mapped to table USER.
 */
public class User implements Parcelable {

    private static final String TAG = User.class.getSimpleName();

    private Long id;
    private String objectId;
    private String username;
    private String first_name;
    private String last_name;
    private String userImage;
    private String userImageThumb;
    private String isVerified;
    private String is_validated;
    private boolean tagged;
    private String verified_user_label;
    private String verified_user_icon;
    /** Not stored in USER: set by the messages that carry the user's badge. */
    private Badge badge;

    public User() {
    }

    public User(Long id, String objectId, String username, String first_name, String last_name, String userImage, String userImageThumb, String isVerified, String is_validated, boolean tagged, String verified_user_label, String verified_user_icon) {
        this.id = id;
        this.objectId = objectId;
        this.username = username;
        this.first_name = first_name;
        this.last_name = last_name;
        this.userImage = userImage;
        this.userImageThumb = userImageThumb;
        this.isVerified = isVerified;
        this.is_validated = is_validated;
        this.tagged = tagged;
        this.verified_user_label = verified_user_label;
        this.verified_user_icon = verified_user_icon;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserImageThumb() {
        return userImageThumb;
    }

    public void setUserImageThumb(String userImageThumb) {
        this.userImageThumb = userImageThumb;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getIs_validated() {
        return is_validated;
    }

    public void setIs_validated(String is_validated) {
        this.is_validated = is_validated;
    }

    public boolean getTagged() {
        return tagged;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public String getVerified_user_label() {
        return verified_user_label;
    }

    public void setVerified_user_label(String verified_user_label) {
        this.verified_user_label = verified_user_label;
    }

    public String getVerified_user_icon() {
        return verified_user_icon;
    }

    public void setVerified_user_icon(String verified_user_icon) {
        this.verified_user_icon = verified_user_icon;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public String getPhotoThumbUrl() {
        return TammAftyS3Util.getUserThumbImage(userImageThumb, objectId);
    }

    /**
     * First and last name, as far as they are set.
     */
    public String getFullName() {
        return ((first_name == null ? "" : first_name) + " " + (last_name == null ? "" : last_name)).trim();
    }

    /**
     * The stored label, or the app's default official label when none is stored.
     */
    public String getVerified_user_label(Context context) {
        if (!StringUtils.isBlank(verified_user_label)) {
            return verified_user_label;
        }
        return (context == null ? AppDelegate.getAppContext() : context).getString(R.string.official_label);
    }

    public String getDisplayName() {
        return AppUtils.getUserDisplayName(username, first_name, last_name);
    }

    /**
     * "true" and "1" count as verified, in any letter case, as for GuestUser.
     */
    public boolean isVarifieduser() {
        return !StringUtils.isBlank(isVerified) && (isVerified.equalsIgnoreCase("true") || isVerified.equalsIgnoreCase("1"));
    }

    /**
     * Equality depends only on objectId, as for Follower.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        User user = (User) o;
        return objectId != null ? objectId.equals(user.objectId) : user.objectId == null;
    }

    @Override
    public int hashCode() {
        return objectId != null ? objectId.hashCode() : 0;
    }

    /**
     * The field order here must match the Parcel constructor; the badge is not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(id);
        parcel.writeString(objectId);
        parcel.writeString(username);
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(userImage);
        parcel.writeString(userImageThumb);
        parcel.writeString(isVerified);
        parcel.writeString(is_validated);
        parcel.writeInt(tagged ? 1 : 0);
        parcel.writeString(verified_user_label);
        parcel.writeString(verified_user_icon);
    }

    private User(Parcel parcel) {
        id = (Long) parcel.readValue(Long.class.getClassLoader());
        objectId = parcel.readString();
        username = parcel.readString();
        first_name = parcel.readString();
        last_name = parcel.readString();
        userImage = parcel.readString();
        userImageThumb = parcel.readString();
        isVerified = parcel.readString();
        is_validated = parcel.readString();
        tagged = parcel.readInt() != 0;
        verified_user_label = parcel.readString();
        verified_user_icon = parcel.readString();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG, this);
        return bundle;
    }

    /**
     * Returns null when the bundle is null or holds no User under TAG.
     */
    public static User formBundle(Bundle bundle) {
        return bundle == null ? null : (User) bundle.getParcelable(TAG);
    }

}
