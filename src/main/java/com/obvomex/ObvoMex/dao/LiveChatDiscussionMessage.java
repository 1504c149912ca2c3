/*
 * Holds one live chat discussion message as a Parcelable value object. It carries the message
 * text, its group, the creation date, photo data and a flattened copy of the author's profile
 * fields. Instances move between Android components through writeToParcel and the private Parcel
 * constructor, or wrapped in a Bundle under TAG by toBundle and formBundle. Several getters derive
 * values from the stored fields and cache them: the author User, the parsed text message bean, and
 * the YouTube preview and link. Equality and hashing rest on objectId alone, while ordering
 * follows createdDate.
 */
package com.obvomex.ObvoMex.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.TextMessageBean;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.Date;

public class LiveChatDiscussionMessage implements Parcelable, Comparable<LiveChatDiscussionMessage> {
	public static final String TAG = "LiveChatDiscussionMessage";

	/**
	 * Boxed, so it can be null before it is assigned; on the parcel it travels as a primitive
	 * long, so a null id comes back as 0 after unparceling.
	 */
	private Long id;
	private String objectId;
	private String text;
	private String groupId;
	private Date createdDate;
	private String createdById;
	private String createdByUsername;
	private String createdByBadgeId;
	private String photoUrl;
	/**
	 * Both flags are kept as strings; isUserVerified and isValidatedUser treat only "true" (in any
	 * case) or "1" as set.
	 */
	private String isVerified;
	private String is_validated;

    private String userImage;
    private String userImageThumb;
	private boolean is_approved;
	/**
	 * Held in memory only: neither the parcel nor copyFrom carries it, yet hasPhoto counts it as a
	 * photo.
	 */
	private Bitmap bitmap;
	/**
	 * These two UI flags are not parceled or copied either, so an unparceled message starts with
	 * both false.
	 */
	private boolean isShowingPendingMsg;
	private boolean isImageUploadFailed;


	public String getIs_validated() {
		return is_validated;
	}


	public void setIs_validated(String is_validated) {
		this.is_validated = is_validated;
	}

	/**
	 * Filled as a side effect of getYoutubePreview and getYoutubeLink, and cleared by copyFrom.
	 */
	private String youtubePreview;
	private String youtubeLink;
	/**
	 * Built lazily by getCreatedByUser from the flattened author fields below.
	 */
	private User createdByUser;
    private String firstName;
    private String lastName;
	private String verified_user_label;
	private String verified_user_icon;

	private boolean tagged;

	private String message_id;

	/**
	 * Parsed lazily from text by getTextMessage, or injected with setTextMessage.
	 */
	private TextMessageBean textMessage;

	public LiveChatDiscussionMessage() {
	}

	/**
	 * The parameters are positional, and createdByBadgeId, photoUrl and createdByUsername appear
	 * in a different order from the fields, so callers must follow this signature exactly; the
	 * derived caches start null.
	 */
	public LiveChatDiscussionMessage(Long id, String objectId, String text,
                                     String groupId, Date createdDate, String createdById, String createdByBadgeId,
                                     String photoUrl, String createdByUsername, String isVerified, 
                                     String is_validated, String userImage, String userImageThumb,
                                     boolean is_approved, String firstName, String lastName,
									 String verified_label, String verified_icon,boolean is_tagged, String message_id)
    {
		super();
		this.id = id;
		this.objectId = objectId;
		this.text = text;
		this.groupId = groupId;
		this.createdDate = createdDate;
		this.createdById = createdById;
		this.createdByBadgeId = createdByBadgeId;
		this.photoUrl = photoUrl;
		this.createdByUsername = createdByUsername;
		this.isVerified = isVerified;
		this.is_validated = is_validated;
        this.userImage = userImage;
        this.userImageThumb = userImageThumb;
		this.is_approved = is_approved;
        this.firstName = firstName;
        this.lastName = lastName;
		this.verified_user_label = verified_label;
		this.verified_user_icon = verified_icon;
		this.tagged	 	= is_tagged;
		this.message_id	= message_id;
	}

	/**
	 * Only id is set, so objectId and createdDate must be assigned before equals, hashCode or
	 * compareTo is used.
	 */
	public LiveChatDiscussionMessage(Long id) {
		this.id = id;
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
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

	public String getPhotoUrl() {
		// For example, "a_thumb.jpg" becomes "a.jpg", while "a_thumb.png" contains "_thumb" but
		// lacks the replaced suffix and is returned unchanged; photoUrl must be non-null here.
		if (photoUrl.contains("_thumb")) {
			return photoUrl.replace("_thumb.jpg", ".jpg");
		}
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getCreatedByUsername() {
		return createdByUsername;
	}

	public void setCreatedByUsername(String createdByUsername) {
		this.createdByUsername = createdByUsername;
	}

	public String getIsVerified() {
		return isVerified;
	}

	public void setIsVerified(String isVerified) {
		this.isVerified = isVerified;
	}

	public String getPhotoThumbUrl() {
		// For example, "a.jpg" yields "a_thumb.jpg", and a URL already containing "_thumb" is
		// returned as is; photoUrl must be non-null.
		return photoUrl.contains("_thumb") ? photoUrl : photoUrl.replace(".jpg", "_thumb.jpg");
	}

	/**
	 * Return true if that Live chat
	 * discussion message has photo.
	 * Either in bitmap or in URL format
	 *
	 * @return true if that Live chat discussion
	 * 		   message has photo otherwise return false
	 */
	public boolean hasPhoto() {
		return !((null == bitmap) && (null == photoUrl || StringUtils.isBlank(photoUrl)));
	}

	/**
	 * Return photo of that Live chat discussion
	 * message in bitmap format.
	 *
	 * @return Bitmap photo this Live chat discussion
	 * 		   message if not available return null
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LiveChatDiscussionMessage that = (LiveChatDiscussionMessage) o;

		// Messages with the same objectId are equal whatever their other fields hold, which
		// matches hashCode; objectId must be non-null on this instance.
		if (!objectId.equals(that.objectId)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return objectId.hashCode();
	}

	public String getYoutubePreview() {
		// Each of the two getters fills both cached fields, so calling either one prepares the
		// other. When text holds no video id, the previously cached value is returned, which is
		// null if none was ever found.
		String videoId = StringUtils.tryFetchYoutube(text);
		if (null != videoId) {
			youtubePreview = String.format("http://img.youtube.com/vi/%s/mqdefault.jpg", videoId);
			youtubeLink = String.format("https://www.youtube.com/watch?v=%s", videoId);
		}
		return youtubePreview;
	}

	public String getYoutubeLink() {
		String videoId = StringUtils.tryFetchYoutube(text);
		if (null != videoId) {
			youtubePreview = String.format("http://img.youtube.com/vi/%s/mqdefault.jpg", videoId);
			youtubeLink = String.format("https://www.youtube.com/watch?v=%s", videoId);
		}
		return youtubeLink;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must mirror the reads in the private Parcel constructor field for field;
		// a new field has to be added at the same position on both sides. The bitmap, the two UI
		// flags and the caches are not written.
		dest.writeString(objectId);
		dest.writeString(text);
		dest.writeString(groupId);
		dest.writeSerializable(createdDate);
		dest.writeString(createdById);
		dest.writeString(createdByUsername);
		dest.writeString(createdByBadgeId);
		dest.writeString(photoUrl);
		dest.writeString(isVerified);
		dest.writeString(is_validated);
		try{
			// always write a long so the fields after it stay aligned with the reader
			dest.writeLong(id != null ? id : 0L);
		}catch (Exception e){
			AndroidLogger.logException(e.getMessage());
		}

        dest.writeString(userImage);
        dest.writeString(userImageThumb);
		// Booleans travel as ints 1 or 0, and the reader turns any non-zero value back into true.
		dest.writeInt(is_approved ? 1 : 0);
        dest.writeString(firstName);
        dest.writeString(lastName);
		dest.writeString(verified_user_label);
		dest.writeString(verified_user_icon);
		dest.writeInt(this.tagged ? 1 : 0);
		try {
			dest.writeString(this.message_id);
		}catch(Exception e) {
			AndroidLogger.logException(e.getMessage());
		}

	}

	/**
	 * Android uses this static CREATOR to rebuild messages and arrays of them from a Parcel.
	 */
	public static final Parcelable.Creator<LiveChatDiscussionMessage> CREATOR =
            new Parcelable.Creator<LiveChatDiscussionMessage>() {
		public LiveChatDiscussionMessage createFromParcel(Parcel in) {
				return new LiveChatDiscussionMessage(in);
}

		public LiveChatDiscussionMessage[] newArray(int size) {
			return new LiveChatDiscussionMessage[size];
}
	};

	private LiveChatDiscussionMessage(Parcel in) {
		this.objectId = in.readString();
		this.text = in.readString();
		this.groupId = in.readString();
		this.createdDate = (Date) in.readSerializable();
		this.createdById = in.readString();
		this.createdByUsername = in.readString();
		this.createdByBadgeId = in.readString();
		this.photoUrl = in.readString();
		this.isVerified = in.readString();
		this.is_validated = in.readString();
		// readLong always yields a primitive, so id is never null after unparceling.
		this.id = in.readLong();

        this.userImage = in.readString();
        this.userImageThumb = in.readString();
		this.is_approved = in.readInt() != 0;
        this.firstName = in.readString();
        this.lastName = in.readString();
		this.verified_user_label = in.readString();
		this.verified_user_icon = in.readString();
		this.tagged = in.readInt() != 0;
		this.message_id	= in.readString();
	}

	public User getCreatedByUser() {
		// The first call builds the user from the flattened fields; later calls reuse it, so later
		// changes to username, badge or verification fields do not reach the cached user.
		if (null == createdByUser) {
			createdByUser = new User();
			createdByUser.setObjectId(createdById);
			createdByUser.setUsername(createdByUsername);
			createdByUser.setIsVerified(isVerified);
			createdByUser.setIs_validated(is_validated);
			// A Badge is attached only when a badge id exists; otherwise the user's badge is left
			// untouched.
			if (null != createdByBadgeId) {
				Badge badge = new Badge();
				createdByUser.setIs_validated(is_validated);
				badge.setObjectId(createdByBadgeId);
				createdByUser.setBadge(badge);
			}
            createdByUser.setUserImage(userImage);
            createdByUser.setUserImageThumb(userImageThumb);
			createdByUser.setFirst_name(firstName);
			createdByUser.setLast_name(lastName);
			createdByUser.setVerified_user_label(verified_user_label);
			createdByUser.setVerified_user_icon(verified_user_icon);
		}

		// If either image field on the cached user is null, both are overwritten from this
		// message's current values; the name pair below follows the same rule.
		if (null == createdByUser.getUserImage() || null == createdByUser.getUserImageThumb()) {
            createdByUser.setUserImage(userImage);
            createdByUser.setUserImageThumb(userImageThumb);
        }

		if (null == createdByUser.getFirst_name() || null == createdByUser.getLast_name()) {
			createdByUser.setFirst_name(firstName);
			createdByUser.setLast_name(lastName);
		}

		return createdByUser;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		// The message is stored under TAG, the same key that formBundle reads back.
		bundle.putParcelable(TAG, this);
		return bundle;
	}

	public static LiveChatDiscussionMessage formBundle(Bundle bundle) {
		// Returns null if the bundle holds nothing under TAG.
		return bundle.getParcelable(TAG);
	}

	public void copyFrom(LiveChatDiscussionMessage msg) {
		this.objectId = msg.objectId;
		this.id = msg.getId();
		this.text = msg.text;
		this.groupId = msg.groupId;
		this.createdDate = msg.createdDate;
		this.createdById = msg.createdById;
		this.createdByUsername = msg.createdByUsername;
		this.createdByBadgeId = msg.createdByBadgeId;
		this.photoUrl = msg.photoUrl;
		this.isVerified = msg.isVerified;
		this.is_validated = msg.is_validated;
		// Clears the derived caches, textMessage included, so they are rebuilt from the copied
		// fields. Name, approval, verified label and icon, tag, message_id and bitmap are not
		// copied and keep their old values.
		this.createdByUser = null;
		this.textMessage = null;
		this.youtubePreview = null;
		this.youtubeLink = null;

		// This assigns id again from the same source as above, so the value does not change.
		this.id = msg.id;
        this.userImage = msg.userImage;
        this.userImageThumb = msg.userImageThumb;
	}

	@Override
	public int compareTo(LiveChatDiscussionMessage message) {
		// Sorting puts older messages first. Two messages with the same timestamp compare as 0
		// even when their objectIds differ, and both dates must be non-null.
		return this.createdDate.compareTo(message.createdDate);
	}

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserImageThumb() {
        return userImageThumb;
    }

    public void setUserImageThumb(String userImageThumb) {
        this.userImageThumb = userImageThumb;
    }

	public boolean isApproved() {
		return is_approved;
	}

	public void setApproved(boolean is_approved) {
		this.is_approved = is_approved;
	}

	public boolean isShowingPendingMsg() {
		return isShowingPendingMsg;
	}

	public void setShowingPendingMsg(boolean showingPendingMsg) {
		isShowingPendingMsg = showingPendingMsg;
	}

	public boolean isImageUploadFailed() {
		return isImageUploadFailed;
	}

	public void setImageUploadFailed(boolean imageUploadFailed) {
		isImageUploadFailed = imageUploadFailed;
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

    public final String getDisplayName(){
        // With names required, first "A" and last "B" give "A B", and first "A" with a blank last
        // name gives "A " with a trailing space. If both are blank, the result is
        // createdByUsername, as it is when names are not required.
        String result = "";

        if (AppUtils.isFirstNameAndLastNameRequired()) {
            if (!StringUtils.isBlank(firstName)){
                result += firstName + " ";
            }

            if (!StringUtils.isBlank(lastName)){
                result += lastName;
            }

            if(StringUtils.isBlank(result)){
                result = createdByUsername;
            }
        } else {
            result = createdByUsername;
        }

        return result;
    }

	public boolean isUserVerified() {
		// "TRUE" and "1" count as verified; null, "0" and "yes" do not.
		return getIsVerified() != null && (getIsVerified().equalsIgnoreCase("true") || getIsVerified().equalsIgnoreCase("1"));
	}

	public boolean isValidatedUser() {
		return getIs_validated() != null && (getIs_validated().equalsIgnoreCase("true") || getIs_validated().equalsIgnoreCase("1"));
	}

	public String getVerified_user_label(Context context) {
		// Falls back to the string resource when no label is stored, using the application context
		// when the given context is null.
		return !StringUtils.isBlank(verified_user_label) ? verified_user_label : (context == null  ? AppDelegate.getAppContext() : context).getString(R.string.tv_verified_label);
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

	public void setTagged(boolean tagged_user){
		this.tagged = tagged_user;

	}

	public boolean getTagged (){
		return this.tagged;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public TextMessageBean getTextMessage() {
		try {
			// The text is parsed once and the result is cached. On an exception null is returned
			// without caching, so the next call tries again; a value set through setTextMessage
			// skips parsing.
			if (null == textMessage){
				textMessage = ConversionHelper.objectFromJson(text, TextMessageBean.class);
			}
		}catch (Exception e) {
			return  null;
		}

		return textMessage;
	}

	public void setTextMessage(TextMessageBean textMessage) {
		this.textMessage = textMessage;
	}
}
