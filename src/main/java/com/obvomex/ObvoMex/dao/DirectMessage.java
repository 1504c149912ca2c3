/*
 * Holds one direct message between two users: its ids, text, photo link, read and deleted flags,
 * and flat profile fields for both the sender and the recipient. getCreatedByUser and
 * getRecipientUser turn those flat fields into User objects on demand and cache them, and copyFrom
 * clears both caches so they are rebuilt from the copied values. writeToParcel and the private
 * Parcel constructor carry a subset of the fields in one fixed order. toBundle and formBundle use
 * that parcel form to pass a message under a single key. equals and hashCode depend on objectId
 * alone.
 */
package com.obvomex.ObvoMex.dao;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class DirectMessage implements Parcelable {

    /**
     * Set only by the constructors or setId. It is not written to the parcel, so it is null in a
     * message rebuilt from a Parcel, and copyFrom leaves it unchanged.
     */
    private Long id;
    private Date createdDate;
    private String conversationId;
    private String objectId;
    private String text;
    private String photoUrl;
    private boolean hasRead;
    /**
     * Not parcelled and not copied by copyFrom, so it is false after unparcelling and keeps its
     * old value after a copy.
     */
    private boolean deleted;
    private String createdById;
    private String createdByBadgeId;
    private String createdByBadgeSku;
    private String recipientId;
    private String recipientBadgeId;
    private String recipientBadgeSku;
    private String createdByUsername;
    private String recipientUsername;
    private String userImage;
    private String userImageThumb;
    /**
     * varified, is_validated and tagged describe the sender and feed the sender User. The
     * recipientUser* fields below feed the recipient User.
     */
    private String varified;
    private String is_validated;
    private String recipientUserVarified;
    private String recipientUserValidated;
    private String recipientUserImage;
    private String recipientUserImageThumb;
    private String recipientFirstName;
    private String recipientLastName;
    private String firstName;
    private String lastName;
    private boolean tagged;
    private boolean recipientUserTagged;
    private String verified_user_label;
    private String verified_user_icon;

    /**
     * Both caches start null and are filled on the first call to their getter. After that they are
     * reused until copyFrom sets them back to null. They are not parcelled.
     */
    private User createdByUser;
    private User recipientUser;
    /**
     * Not parcelled or copied. Its only effect here is to make hasPhoto true even when photoUrl is
     * empty.
     */
    private Bitmap bitmap;

    /**
     * These two fields are filled only as a side effect of getYoutubePreview or getYoutubeLink.
     * Either call sets both.
     */
    private String youtubePreview;
    private String youtubeLink;
    /**
     * Each message gets its own flag by default. The getter hands out this same instance, so a
     * caller can flip it in place. It is neither parcelled nor copied.
     */
    private AtomicBoolean isViewMoreExpanded = new AtomicBoolean(false);

    /**
     * Used by the Android framework to rebuild messages from a Parcel, for example when formBundle
     * reads one back. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<DirectMessage> CREATOR = new Creator<DirectMessage>() {
        @Override
        public DirectMessage createFromParcel(Parcel in) {
            return new DirectMessage(in);
        }

        @Override
        public DirectMessage[] newArray(int size) {
            return new DirectMessage[size];
        }
    };
    /**
     * Also serves as the Bundle key in toBundle and formBundle, so the two must agree on it.
     */
    private static final String TAG = "DirectMessage";

    public DirectMessage() {

    }

    /**
     * Reads must follow exactly the order used by writeToParcel. Moving or adding a field on one
     * side only would shift every later value into the wrong field.
     */
    private DirectMessage(Parcel in) {
        objectId = in.readString();
        conversationId = in.readString();
        createdDate = (Date)in.readSerializable();
        text = in.readString();
        photoUrl = in.readString();
        // hasRead tests for != 0 while tagged and recipientUserTagged test for == 1. Both forms
        // read the 1 that writeToParcel writes for true as true.
        hasRead = in.readInt() != 0;
        createdById = in.readString();
        createdByUsername = in.readString();
        createdByBadgeId = in.readString();
        createdByBadgeSku = in.readString();
        recipientId = in.readString();
        recipientUsername = in.readString();
        recipientBadgeId = in.readString();
        recipientBadgeSku = in.readString();
        userImage = in.readString();
        userImageThumb = in.readString();
        varified=in.readString();
        is_validated=in.readString();
        tagged=in.readInt()==1;

        recipientUserVarified=in.readString();
        recipientUserValidated=in.readString();
        recipientUserTagged=in.readInt()==1;

        recipientUserImage=in.readString();
        recipientUserImageThumb=in.readString();

        recipientFirstName=in.readString();
        recipientLastName=in.readString();
        firstName=in.readString();
        lastName=in.readString();

        verified_user_label = in.readString();
        verified_user_icon = in.readString();
    }

    public DirectMessage(Long id) {
        this.id = id;
    }

    /**
     * Assigns every stored field except the User caches, bitmap, the YouTube fields and the
     * view-more flag. The two tagged booleans come last in the parameter list, after the verified
     * label and icon.
     */
    public DirectMessage(Long id, Date createdDate, String conversationId, String objectId, String text, String photoUrl, boolean hasRead, boolean deleted, String createdById, String createdByBadgeId, String createdByBadgeSku, String recipientId, String recipientBadgeId, String recipientBadgeSku, String createdByUsername, String recipientUsername,String userImage, String userImageThumb,String varified,String is_validated,String recipientUserVarified,String recipientUserValidated,
                         String recipientUserImage,String recipientUserImageThumb,String recipientFirstName,String recipientLastName,
                         String firstName,String lastName, String verified_user_label, String verified_user_icon,boolean tagged,boolean recipientUserTagged) {
        this.id = id;
        this.createdDate = createdDate;
        this.conversationId = conversationId;
        this.objectId = objectId;
        this.text = text;
        this.photoUrl = photoUrl;
        this.hasRead = hasRead;
        this.deleted = deleted;
        this.createdById = createdById;
        this.createdByBadgeId = createdByBadgeId;
        this.createdByBadgeSku = createdByBadgeSku;
        this.recipientId = recipientId;
        this.recipientBadgeId = recipientBadgeId;
        this.recipientBadgeSku = recipientBadgeSku;
        this.createdByUsername = createdByUsername;
        this.recipientUsername = recipientUsername;
        this.userImage = userImage;
        this.userImageThumb = userImageThumb;
        this.varified=varified;
        this.is_validated=is_validated;
        this.tagged=tagged;
        this.recipientUserTagged=recipientUserTagged;

        this.recipientUserVarified=recipientUserVarified;
        this.recipientUserValidated=recipientUserValidated;
        this.recipientUserImage=recipientUserImage;
        this.recipientUserImageThumb=recipientUserImageThumb;

        this.recipientFirstName=recipientFirstName;
        this.recipientLastName=recipientLastName;
        this.firstName=firstName;
        this.lastName=lastName;

        this.verified_user_label = verified_user_label;
        this.verified_user_icon = verified_user_icon;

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

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByBadgeId() {
        return createdByBadgeId;
    }

    public void setCreatedByBadgeId(String createdByBadgeId) {
        this.createdByBadgeId = createdByBadgeId;
    }

    public String getCreatedByBadgeSku() {
        return createdByBadgeSku;
    }

    public void setCreatedByBadgeSku(String createdByBadgeSku) {
        this.createdByBadgeSku = createdByBadgeSku;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientBadgeId() {
        return recipientBadgeId;
    }

    public void setRecipientBadgeId(String recipientBadgeId) {
        this.recipientBadgeId = recipientBadgeId;
    }

    public String getRecipientBadgeSku() {
        return recipientBadgeSku;
    }

    public void setRecipientBadgeSku(String recipientBadgeSku) {
        this.recipientBadgeSku = recipientBadgeSku;
    }

    public String getCreatedByUsername() {
        return createdByUsername;
    }

    public void setCreatedByUsername(String createdByUsername) {
        this.createdByUsername = createdByUsername;
    }

    public String getRecipientUsername() {
        return recipientUsername;
    }

    public void setRecipientUsername(String recipientUsername) {
        this.recipientUsername = recipientUsername;
    }

    public String getVarified() {
        return varified;
    }

    /**
     * Unlike most setters here, this one and setValidated return this, so the two can be chained.
     */
    public DirectMessage setVarified(String varified) {
        this.varified = varified;
        return this;
    }

    public String getIs_validated() {
        return is_validated;
    }

    public DirectMessage setValidated(String is_validated) {
        this.is_validated = is_validated;
        return this;
    }

    public String getPhotoThumbUrl() {
        // Replaces every ".jpg" in the URL. For example, "a/p.jpg" becomes "a/p_thumb.jpg", and a
        // URL with no ".jpg" comes back unchanged. photoUrl must be non-null, or replace throws
        // NullPointerException.
        return photoUrl.replace(".jpg", "_thumb.jpg");
    }

    public boolean hasPhoto() {
        // && binds tighter than ||, so the result is true for a non-empty URL that is not the text
        // "null" in any case, or whenever a bitmap is attached. For example, "NULL" with no bitmap
        // gives false, and a null URL with a bitmap gives true.
        return !TextUtils.isEmpty(photoUrl) && !photoUrl.equalsIgnoreCase("null") || bitmap != null;
    }

    public String getRecipientUserImage() {
        return recipientUserImage;
    }

    public void setRecipientUserImage(String recipientUserImage) {
        this.recipientUserImage = recipientUserImage;
    }

    public String getRecipientUserImageThumb() {
        return recipientUserImageThumb;
    }

    public void setRecipientUserImageThumb(String recipientUserImageThumb) {
        this.recipientUserImageThumb = recipientUserImageThumb;
    }

    public String getRecipientUserVarified() {
        return recipientUserVarified;
    }

    public void setRecipientUserVarified(String recipientUserVarified) {
        this.recipientUserVarified = recipientUserVarified;
    }

    public String getRecipientUserValidated() {
        return recipientUserValidated;
    }

    public void setRecipientUserValidated(String recipientUserValidated) {
        this.recipientUserValidated = recipientUserValidated;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getYoutubePreview() {
        // Both YouTube getters recompute both fields from the current text. For an id "abc", the
        // preview is the mqdefault.jpg URL under vi/abc and the link ends with v=abc. When no id
        // is found, the previous values stay, which are null if none was ever found.
        String id = StringUtils.tryFetchYoutube(text);
        if (id != null) {
            this.youtubePreview = String.format("http://img.youtube.com/vi/%s/mqdefault.jpg", id);
            this.youtubeLink = String.format("https://www.youtube.com/watch?v=%s", id);
        }
        return youtubePreview;
    }

    public String getYoutubeLink() {
        // Mirrors getYoutubePreview, so calling either one first leaves both fields set.
        String id = StringUtils.tryFetchYoutube(text);
        if (id != null) {
            this.youtubePreview = String.format("http://img.youtube.com/vi/%s/mqdefault.jpg", id);
            this.youtubeLink = String.format("https://www.youtube.com/watch?v=%s", id);
        }
        return youtubeLink;
    }

    public User getCreatedByUser() {
        // The profile is built only once. Later changes to createdById, the username, names, badge
        // or flags are ignored until copyFrom clears the cache.
        if (createdByUser == null) {
            createdByUser = new User();
            createdByUser.setObjectId(createdById);
            createdByUser.setUsername(createdByUsername);
            createdByUser.setIsVerified(varified);
            createdByUser.setIs_validated(is_validated);
            createdByUser.setTagged(tagged);
            createdByUser.setVerified_user_label(verified_user_label);
            createdByUser.setVerified_user_icon(verified_user_icon);


            // A badge is attached only when its id is non-null. The sku is copied as is and may be
            // null.
            if (createdByBadgeId != null) {
                Badge badge = new Badge();
                badge.setObjectId(createdByBadgeId);
                badge.setSku(createdByBadgeSku);
                createdByUser.setBadge(badge);
            }
            createdByUser.setUserImage(userImage);

            createdByUser.setFirst_name(firstName);
            createdByUser.setLast_name(lastName);
        }
        // Outside the null check, so the thumbnail is refreshed from userImageThumb on every call,
        // unlike the other sender fields.
        createdByUser.setUserImageThumb(userImageThumb);
        return createdByUser;
    }

    public User getRecipientUser() {
        // Built once from the recipient fields, in the same way as the sender. Here every field,
        // the thumbnail included, is set only on the first build.
        if (recipientUser == null) {
            recipientUser = new User();
            recipientUser.setObjectId(recipientId);
            recipientUser.setUsername(recipientUsername);
            recipientUser.setIsVerified(recipientUserVarified);
            recipientUser.setIs_validated(recipientUserValidated);
            recipientUser.setTagged(recipientUserTagged);
            if (recipientBadgeId != null) {
                Badge badge = new Badge();
                badge.setObjectId(recipientBadgeId);
                badge.setSku(recipientBadgeSku);
                recipientUser.setBadge(badge);
            }
            recipientUser.setUserImage(recipientUserImage);
            recipientUser.setUserImageThumb(recipientUserImageThumb);

            recipientUser.setFirst_name(recipientFirstName);
            recipientUser.setLast_name(recipientLastName);
        }

        return recipientUser;
    }

    /**
     * Two messages are equal exactly when their objectIds are equal, whatever their text or flags.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DirectMessage message = (DirectMessage) o;

        // objectId must be non-null on the receiver. With a null objectId here, equals throws
        // NullPointerException instead of returning false.
        if (!objectId.equals(message.objectId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only objectId, so a null objectId also throws here.
        return objectId.hashCode();
    }

    /**
     * Compares the cached sender's object id with conversationId. For example, with conversationId
     * "A" and sender id "B", the recipient is returned. With sender id "A", the sender is
     * returned.
     */
    public User getOwner() {
        User createdBy = getCreatedByUser();
        if (!createdBy.getObjectId().equals(conversationId)) {
            return getRecipientUser();
        } else {
            return createdBy;
        }
    }

    /**
     * Uses the same comparison as getOwner with the opposite meaning. It is true exactly when
     * getOwner returns the recipient.
     */
    public boolean isCreatedByself() {
        User createdBy = getCreatedByUser();
        if (!createdBy.getObjectId().equals(conversationId)) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(conversationId);
        dest.writeSerializable(createdDate);
        dest.writeString(text);
        dest.writeString(photoUrl);
        dest.writeInt(hasRead ? 1 : 0);
        dest.writeString(createdById);
        dest.writeString(createdByUsername);
        dest.writeString(createdByBadgeId);
        dest.writeString(createdByBadgeSku);
        dest.writeString(recipientId);
        dest.writeString(recipientUsername);
        dest.writeString(recipientBadgeId);
        dest.writeString(recipientBadgeSku);
        dest.writeString(userImage);
        dest.writeString(userImageThumb);
        dest.writeString(varified);
        dest.writeString(is_validated);
        dest.writeInt(tagged ? 1 : 0);
        dest.writeString(recipientUserVarified);
        dest.writeString(recipientUserValidated);
        dest.writeInt(recipientUserTagged ? 1 : 0);
        dest.writeString(recipientUserImage);
        dest.writeString(recipientUserImageThumb);
        dest.writeString(recipientFirstName);
        dest.writeString(recipientLastName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(verified_user_label);
        dest.writeString(verified_user_icon);
    }

    public Bundle toBundle() {
        // Wraps this message under the TAG key, which relies on the Parcelable implementation
        // above.
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG, this);
        return bundle;
    }

    /**
     * Returns whatever Parcelable is stored under TAG. Bundle.getParcelable gives null when the
     * key is absent.
     */
    public static DirectMessage formBundle(Bundle bundle) {
        DirectMessage message = bundle.getParcelable(TAG);
        return message;
    }

    /**
     * Copies the same set of fields that the parcel carries. id, deleted, bitmap and the view-more
     * flag keep their current values, and the YouTube fields stay as they were until one of their
     * getters runs.
     */
    public void copyFrom (DirectMessage message) {
        this.objectId = message.objectId;
        this.conversationId = message.conversationId;
        this.createdDate = message.createdDate;
        this.text = message.text;
        this.photoUrl = message.photoUrl;
        this.hasRead = message.hasRead;
        this.createdById = message.createdById;
        this.createdByUsername = message.createdByUsername;
        this.createdByBadgeId = message.createdByBadgeId;
        this.createdByBadgeSku = message.createdByBadgeSku;
        this.recipientId = message.recipientId;
        this.recipientUsername = message.recipientUsername;
        this.recipientBadgeId = message.recipientBadgeId;
        this.recipientBadgeSku = message.recipientBadgeSku;
        this.userImage = message.userImage;
        this.userImageThumb = message.userImageThumb;
        this.createdByUser = null; // rebuilt lazily from the copied fields
        this.recipientUser = null; // rebuilt lazily from the copied fields
        this.varified = message.varified;
        this.is_validated = message.is_validated;
        this.tagged = message.tagged;

        this.recipientUserVarified = message.recipientUserVarified;
        this.recipientUserValidated = message.recipientUserValidated;
        this.recipientUserTagged = message.recipientUserTagged;

        this.recipientUserImage = message.recipientUserImage;
        this.recipientUserImageThumb = message.recipientUserImageThumb;
        this.recipientFirstName = message.recipientFirstName;
        this.recipientLastName = message.recipientLastName;
        this.firstName = message.firstName;
        this.lastName = message.lastName;
        this.verified_user_label = message.verified_user_label;
        this.verified_user_icon = message.verified_user_icon;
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

    public String getRecipientFirstName() {
        return recipientFirstName;
    }

    public void setRecipientFirstName(String recipientFirstName) {
        this.recipientFirstName = recipientFirstName;
    }

    public String getRecipientLastName() {
        return recipientLastName;
    }

    public void setRecipientLastName(String recipientLastName) {
        this.recipientLastName = recipientLastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public boolean getTagged() {
        return tagged;
    }

    public void setRecipientUserTagged(boolean recipientUserTagged) {
        this.recipientUserTagged = recipientUserTagged;
    }

    public boolean getRecipientUserTagged() {
        return recipientUserTagged;
    }

    /**
     * Returns the live instance rather than its value, so changes made through it are seen by
     * everyone else holding the same reference.
     */
    public AtomicBoolean getIsViewMoreExpanded() {
        return isViewMoreExpanded;
    }

    /**
     * Replaces the shared flag object. Holders of the old instance no longer see changes made
     * through the new one.
     */
    public void setIsViewMoreExpanded(AtomicBoolean isViewMoreExpanded) {
        this.isViewMoreExpanded = isViewMoreExpanded;
    }
}
