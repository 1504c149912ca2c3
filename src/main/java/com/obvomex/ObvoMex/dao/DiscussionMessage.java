/*
 * Holds one discussion message or reply, with its author, vote, photo and reply data, and moves it
 * between JSON, Parcels and Bundles. writeToParcel and the private Parcel constructor must handle
 * the same fields in the same order, and the nested-comment fields appear only when
 * AppUtils.isNestedCommentsEnabled() is true on both sides. Several getters cache derived objects
 * (the author User, the parsed reply list, YouTube links), which copyFrom and removeReplies clear.
 * Identity is the objectId alone, while sorting uses the raw createdDate string.
 */
package com.obvomex.ObvoMex.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.enums.CommentViewMoreState;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordering by compareTo follows createdDate while equality follows objectId, so two different
 * messages with the same date string compare as 0 without being equal.
 */
public class DiscussionMessage implements Parcelable, Comparable<DiscussionMessage> {

    public static final String TAG = "DiscussionMessage";

    private Long id;
    private String objectId;
    private String text;
    private String actualText;
    private String groupId;
    /**
     * Kept as the raw string; only getCreatedDate parses it, while compareTo and
     * getFromattedCreatedDate use it exactly as stored.
     */
    private String createdDate;
    private boolean hasRead;
    private String createdById;
    private String createdByUsername;
    private boolean liked;
    private boolean diliked;
    private int likesCount;
    private int disLikesCount;
    private boolean isOwned;
    private String likesJson;
    private String disLikesJson;
    private String photoUrl;
    /**
     * Both verification flags are strings; isUserVerified and isValidatedUser treat "true" or "1"
     * (any case) as set and anything else, including null, as unset.
     */
    private String isVerified;
    protected String is_validated;
    private String userImage;
    private String userImageThumb;
    /**
     * Lazily built by getCreatedByUser from the flat author fields below; copyFrom resets it to
     * null so it is rebuilt from the new values.
     */
    private User createdByUser;
    /**
     * Held only in memory: it is neither parceled nor set by the constructors, but copyFrom
     * carries it over and hasPhoto counts it.
     */
    private Bitmap bitmap;

    /**
     * Cached results of the YouTube getters, overwritten each time the text yields a video id.
     */
    private String youtubePreview;
    private String youtubeLink;

    private String firstName;
    private String lastName;
    private boolean is_approved;
    private int total_reply_messages;
    /**
     * JSON array text of reply objects, parsed into discussionMessageList on demand.
     */
    private String replies_list;
    private boolean showReplyButton = true;

    private boolean isReply;
    private String rootMessageId;
    @Expose
    private String lastUpdateTime;
    private String moreButtonText;
    private String lastReplyMessageId;

    /**
     * A mutable holder, so views keeping the returned object see later changes; it is not parceled
     * or copied by copyFrom, and the setter swaps the holder itself.
     */
    private AtomicBoolean isViewMoreExpanded = new AtomicBoolean(false);
    private CommentViewMoreState commentViewMoreState = CommentViewMoreState.NONE;

    private String verified_user_label;

    private String verified_user_icon;
    private int cached_votes_score;
    private boolean tagged;

    /**
     * Cache for getReplyMessageList; null means "not parsed yet", while an empty list means parsed
     * with nothing kept.
     */
    private List<DiscussionMessage> discussionMessageList;



    public boolean isDiliked() {
        return diliked;
    }

    public void setDiliked(boolean diliked) {
        this.diliked = diliked;
    }

    public int getDisLikesCount() {
        return disLikesCount;
    }

    public void setDisLikesCount(int disLikesCount) {
        this.disLikesCount = disLikesCount;
    }

    public String getDisLikesJson() {
        return disLikesJson;
    }

    public void setDisLikesJson(String disLikesJson) {
        this.disLikesJson = disLikesJson;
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

    /**
     * Returns the text without leading or trailing whitespace; the stored field keeps it
     * untrimmed, so parceling and copyFrom pass on the raw value.
     */
    public String getText() {
        return text != null ? text.trim() : null;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getActualText() {
        return actualText;
    }

    public void setActualText(String actualText) {
        this.actualText = actualText;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Date getCreatedDate() {
        return ConversionHelper.parseAffinityDate(this.createdDate);
    }

    public void setCreatedDate(String date) {
        this.createdDate = date;
    }

    public boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public boolean getIsOwned() {
        return isOwned;
    }

    public void setIsOwned(boolean isOwned) {
        this.isOwned = isOwned;
    }

    public String getLikesJson() {
        return likesJson;
    }

    public void setLikesJson(String likesJson) {
        this.likesJson = likesJson;
    }

    public String getPhotoUrl() {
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

    public boolean isUserVerified() {
        // For example "TRUE" and "1" give true, while "yes", "0" or null give false.
        return (getIsVerified() != null && (getIsVerified().equalsIgnoreCase("true") || getIsVerified().equalsIgnoreCase("1")));
    }

    public boolean isValidatedUser() {
        return (getIs_validated() != null && (getIs_validated().equalsIgnoreCase("true") || getIs_validated().equalsIgnoreCase("1")));
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public CommentViewMoreState getCommentViewMoreState() {
        return commentViewMoreState;
    }

    public void setCommentViewMoreState(CommentViewMoreState commentViewMoreState) {
        this.commentViewMoreState = commentViewMoreState;
    }

    /**
     * Derives the thumbnail by renaming the extension, e.g. "a/b.jpg" becomes "a/b_thumb.jpg"; a
     * URL already containing "thumb.jpg" is returned unchanged, and null or empty is returned as
     * is. String.replace changes every ".jpg" in the URL, not only the last.
     */
    public String getPhotoThumbUrl() {
        if (TextUtils.isEmpty(photoUrl)) {
            return photoUrl;
        }
        return (photoUrl.contains("thumb.jpg")) ? photoUrl : photoUrl.replace(".jpg", "_thumb.jpg");
    }

    /**
     * True when an in-memory bitmap is set or photoUrl is non-blank; a blank URL with no bitmap
     * means no photo.
     */
    public boolean hasPhoto() {
        return !(bitmap == null && (photoUrl == null || StringUtils.isBlank(photoUrl)));
    }

    public DiscussionMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored on the other or every later value is read into the wrong field.
     */
    private DiscussionMessage(Parcel parcel) {
        this.objectId = parcel.readString();
        this.text = parcel.readString();
        this.actualText = parcel.readString();
        this.groupId = parcel.readString();
        this.createdDate = parcel.readString();
        this.hasRead = parcel.readInt() != 0;
        this.createdById = parcel.readString();
        this.createdByUsername = parcel.readString();
        this.liked = parcel.readInt() != 0;
        this.likesCount = parcel.readInt();
        this.isOwned = parcel.readInt() != 0;
        this.likesJson = parcel.readString();
        this.photoUrl = parcel.readString();
        this.isVerified = parcel.readString();
        this.is_validated = parcel.readString();
        this.lastUpdateTime = parcel.readString();
        // A message parceled with a null id comes back with id 0, because the writer substitutes 0
        // for null.
        this.id = parcel.readLong();

        this.userImage = parcel.readString();
        this.userImageThumb = parcel.readString();

        this.is_approved = (parcel.readInt() != 0) ? true : false;
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.total_reply_messages = parcel.readInt();
        this.replies_list = parcel.readString();
        // Must see the same flag value as the writer; if the flag differs, isReply and
        // rootMessageId swallow or skip values and the verified fields that follow are misread.
        if (AppUtils.isNestedCommentsEnabled()) {
            this.isReply = parcel.readInt() != 0;
            this.rootMessageId = parcel.readString();
        }
        this.verified_user_icon = parcel.readString();
        this.verified_user_label = parcel.readString();
        this.cached_votes_score = parcel.readInt();
        // The writer stores tagged as 1 or 0, so only 1 restores true.
        this.tagged = parcel.readInt() == 1;
    }

    /**
     * Does not set isReply, rootMessageId or bitmap; they keep their defaults (false, null, null)
     * until set separately.
     */
    public DiscussionMessage(Long id, String objectId, String text, String groupId, String createdDate,
                             boolean hasRead, String createdById, boolean liked, int likesCount,
                             boolean isOwned, String likesJson, String photoUrl, String createdByUsername,
                             String isVerified, String is_validated, String userImage, String userImageThumb,
                             boolean diliked, int disLikesCount, String disLikesJson,
                             boolean is_approved, String firstName, String lastName, int total_reply_messages,
                             String replies_list, String verified_user_label, String verified_user_icon,
                             int cached_votes_score, boolean tagged, String actualText, String lastUpdateTime
    ) {
        this.id = id;
        this.objectId = objectId;
        this.text = text;
        this.actualText = actualText;
        this.groupId = groupId;
        this.createdDate = createdDate;
        this.hasRead = hasRead;
        this.createdById = createdById;
        this.liked = liked;
        this.likesCount = likesCount;
        this.isOwned = isOwned;
        this.likesJson = likesJson;
        this.photoUrl = photoUrl;
        this.createdByUsername = createdByUsername;
        this.isVerified = isVerified;
        this.is_validated = is_validated;
        this.userImage = userImage;
        this.userImageThumb = userImageThumb;

        this.diliked = diliked;
        this.disLikesCount = disLikesCount;
        this.disLikesJson = disLikesJson;


        this.is_approved = is_approved;
        this.firstName = firstName;
        this.lastName = lastName;
        this.total_reply_messages = total_reply_messages;
        this.replies_list = replies_list;
        this.verified_user_label = verified_user_label;
        this.verified_user_icon = verified_user_icon;
        this.cached_votes_score = cached_votes_score;
        this.tagged = tagged;
        this.lastUpdateTime = lastUpdateTime;
    }

    public DiscussionMessage(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match is required, so a subclass instance is never equal to a plain
        // DiscussionMessage.
        if (o == null || getClass() != o.getClass()) return false;
        DiscussionMessage that = (DiscussionMessage) o;
        // TextUtils.equals treats two nulls as equal, so any two messages without an objectId are
        // equal to each other.
        if (!TextUtils.equals(objectId, that.objectId)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: same objectId gives the same hash, and a null objectId
        // hashes to 0.
        return objectId != null ? objectId.hashCode() : 0;
    }

    public String getYoutubePreview() {
        String youtubeId = StringUtils.tryFetchYoutube(text);
        if (youtubeId != null) {
            youtubePreview = String.format("http://img.youtube.com/vi/%s/mqdefault.jpg", youtubeId);
            youtubeLink = String.format("https://www.youtube.com/watch?v=%s", youtubeId);
        }
        return youtubePreview;
    }

    public String getYoutubeLink() {
        // Same extraction as getYoutubePreview, so whichever getter runs first fills both cached
        // links.
        String youtubeId = StringUtils.tryFetchYoutube(text);
        if (youtubeId != null) {
            youtubePreview = String.format("http://img.youtube.com/vi/%s/mqdefault.jpg", youtubeId);
            youtubeLink = String.format("https://www.youtube.com/watch?v=%s", youtubeId);
        }
        return youtubeLink;
    }

    public String getIs_validated() {
        return is_validated;
    }

    public void setIs_validated(String is_validated) {
        this.is_validated = is_validated;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.objectId);
        dest.writeString(this.text);
        dest.writeString(this.actualText);
        dest.writeString(this.groupId);
        dest.writeString(this.createdDate);
        dest.writeInt(this.hasRead ? 1 : 0);
        dest.writeString(this.createdById);
        dest.writeString(this.createdByUsername);
        dest.writeInt(this.liked ? 1 : 0);
        dest.writeInt(this.likesCount);
        dest.writeInt(this.isOwned ? 1 : 0);
        dest.writeString(this.likesJson);
        dest.writeString(this.photoUrl);
        dest.writeString(this.isVerified);
        dest.writeString(this.is_validated);

        dest.writeString(this.lastUpdateTime);

        try {
            // Null becomes 0 here, so the reader never sees a null id and the field order is
            // preserved.
            dest.writeLong(this.id == null ? 0 : id);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }

        dest.writeString(this.userImage);
        dest.writeString(this.userImageThumb);

        dest.writeInt(is_approved ? 1 : 0);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeInt(total_reply_messages);
        dest.writeString(replies_list);
        // The reader checks the same flag at the same position, so the two values are present only
        // when nested comments are enabled at both write and read time.
        if (AppUtils.isNestedCommentsEnabled()) {
            dest.writeInt(isReply ? 1 : 0);
            // always written, the parcel constructor always reads it
            dest.writeString(rootMessageId);
        }

        dest.writeString(verified_user_icon);
        dest.writeString(verified_user_label);
        dest.writeInt(cached_votes_score);
        dest.writeInt(tagged ? 1 : 0);
    }

    public static final Creator<DiscussionMessage> CREATOR = new Creator<DiscussionMessage>() {
        public DiscussionMessage createFromParcel(Parcel parcel) {
            return new DiscussionMessage(parcel);
        }

        public DiscussionMessage[] newArray(int size) {
            return new DiscussionMessage[size];
        }
    };

    /**
     * Builds the author once from this message's flat fields and then returns the same instance,
     * so later setter calls on createdById, username or the verification fields are not reflected
     * until copyFrom clears the cache.
     */
    public User getCreatedByUser() {
        if (createdByUser == null) {
            createdByUser = new User();
            createdByUser.setObjectId(createdById);
            createdByUser.setUsername(createdByUsername);
            createdByUser.setIsVerified(isVerified);
            createdByUser.setIs_validated(is_validated);

            createdByUser.setTagged(tagged);
            createdByUser.setVerified_user_label(verified_user_label);
            createdByUser.setVerified_user_icon(verified_user_icon);

            createdByUser.setUserImage(userImage);
            createdByUser.setUserImageThumb(userImageThumb);

            createdByUser.setFirst_name(firstName);
            createdByUser.setLast_name(lastName);

        }
        // On every call, the images and the names are refilled as pairs from this message when
        // either one of the pair on the cached User is null; this also covers a User whose setters
        // left those fields empty.
        if (createdByUser.getUserImage() == null || createdByUser.getUserImageThumb() == null) {
            createdByUser.setUserImage(userImage);
            createdByUser.setUserImageThumb(userImageThumb);
        }
        if (createdByUser.getFirst_name() == null || createdByUser.getLast_name() == null) {
            createdByUser.setFirst_name(firstName);
            createdByUser.setLast_name(lastName);
        }
        return createdByUser;
    }

    /**
     * Stores this message under the key TAG; formBundle reads it back with the same key, so the
     * two must stay paired.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG, this);
        return bundle;
    }

    /**
     * Returns null when the bundle has no entry under TAG.
     */
    public static DiscussionMessage formBundle(Bundle bundle) {
        return bundle.getParcelable(TAG);
    }

    /**
     * Overwrites this instance in place with another message's server data, so views holding this
     * object keep it. Derived caches are cleared so that they are rebuilt from the new fields.
     * UI-only state (moreButtonText, lastReplyMessageId, showReplyButton and the view-more state)
     * is left untouched.
     */
    public void copyFrom(DiscussionMessage another) {
        this.objectId = another.objectId;
        this.id = another.getId();
        this.text = another.text;
        this.actualText = another.getActualText();
        this.groupId = another.groupId;
        this.createdDate = another.createdDate;
        this.hasRead = another.hasRead;
        this.createdById = another.createdById;
        this.createdByUsername = another.createdByUsername;
        this.liked = another.liked;
        this.diliked = another.diliked;
        this.disLikesCount = another.disLikesCount;
        this.disLikesJson = another.disLikesJson;
        this.is_approved = another.is_approved;
        this.firstName = another.firstName;
        this.lastName = another.lastName;
        this.likesCount = another.likesCount;
        this.isOwned = another.isOwned;
        this.likesJson = another.likesJson;
        this.photoUrl = another.photoUrl;
        this.isVerified = another.isVerified;
        this.is_validated = another.is_validated;

        this.tagged = another.tagged;

        // Cleared rather than copied so the author and YouTube links are derived again from the
        // newly copied fields.
        this.createdByUser = null;
        this.youtubePreview = null;
        this.youtubeLink = null;
        this.id = another.id;

        this.userImage = another.userImage;
        this.userImageThumb = another.userImageThumb;

        // With nested comments disabled, the reply count, reply JSON, reply cache and reply
        // linkage keep this instance's old values.
        if (AppUtils.isNestedCommentsEnabled()) {
            this.total_reply_messages = another.total_reply_messages;
            this.replies_list = another.replies_list;
            this.discussionMessageList = null;
            this.isReply = another.isReply;
            this.rootMessageId = another.rootMessageId;
        }
        this.verified_user_label = another.getVerified_user_label();
        this.verified_user_icon = another.getVerified_user_icon();
        this.cached_votes_score = another.cached_votes_score;
        // Shares the other message's Bitmap object rather than copying its pixels.
        setBitmap(another.getBitmap());
        this.lastUpdateTime = another.lastUpdateTime;
    }

    @Override
    public int compareTo(DiscussionMessage discussionMessage) {
        // Lexicographic comparison of the stored strings, so the order is chronological only if
        // the date format sorts that way; both createdDate values must be non-null or the
        // comparison throws a NullPointerException.
        return this.createdDate.compareTo(discussionMessage.createdDate);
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

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isApproved() {
        return is_approved;
    }

    public void setApproved(boolean is_approved) {
        this.is_approved = is_approved;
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

    public final String getDisplayName() {


        // When full names are required, for example first "X" and last "Y" give "X Y", first "X"
        // with a blank last name gives "X " with a trailing space, and both blank fall back to
        // createdByUsername.
        String messageSenderName = "";
        if (AppUtils.isFirstNameAndLastNameRequired()) {
            if (!StringUtils.isBlank(this.firstName)) {
                messageSenderName = firstName + " ";
            }
            if (!StringUtils.isBlank(this.lastName)) {
                messageSenderName += (lastName);
            }
            if (StringUtils.isBlank(messageSenderName)) {
                messageSenderName = (createdByUsername);
            }
        } else {
            messageSenderName = (createdByUsername);
        }
        return messageSenderName;
    }

    public int getTotal_reply_messages() {
        return total_reply_messages;
    }

    public void setTotal_reply_messages(int total_reply_messages) {
        this.total_reply_messages = total_reply_messages;
    }

    public String getReplies_list() {
        return replies_list;
    }

    /**
     * Builds the reply list once and caches it. Later calls return the cache even if replies_list
     * has changed since; removeReplies and copyFrom clear it so the next call parses again. Null
     * or empty replies_list gives an empty list, which is cached too.
     */
    public List<DiscussionMessage> getReplyMessageList() {
        if (discussionMessageList == null) {

            // The list is created and cached before parsing, so an early return or a parse error
            // still leaves it non-null and the JSON is not parsed again.
            discussionMessageList = new ArrayList<>();
            if (TextUtils.isEmpty(replies_list)) {
                return discussionMessageList;
            }
            try {

                JSONArray jsonArray = new JSONArray(replies_list);
                for (
                        int i = 0;
                        i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    DiscussionMessage message = ConversionHelper.objectFromJson(object, DiscussionMessage.class);
                    // Replies from users the main user ignores are dropped here and are therefore
                    // missing from the cached list, even though total_reply_messages is unchanged.
                    if (!AppSession.getInstance().getMainUser().getIgnoredUsers().contains(message.getCreatedById())) {
                        // Each kept reply is linked to this message's objectId and flagged as a
                        // reply, which makes isReply() true when nested comments are enabled.
                        message.setRootMessageId(getObjectId());
                        message.setReply(true);
                        discussionMessageList.add(message);
                    }
                }

            } catch (
                    JSONException e)

            {
                // On a malformed element, parsing stops and the replies added before it stay in
                // the cached list.
                e.printStackTrace();
            }

            return discussionMessageList;
        } else {
            return discussionMessageList;
        }
    }

    public void setReplies_list(String replies_list) {
        this.replies_list = replies_list;
    }

    public void removeReplies() {
        // Clears all three so that getReplyMessageList parses again and the count matches an empty
        // list.
        this.replies_list = null;
        this.discussionMessageList = null;
        this.total_reply_messages = 0;
    }

    public boolean isReply() {
        return AppUtils.isNestedCommentsEnabled() && isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public String getRootMessageId() {
        return rootMessageId;
    }

    public void setRootMessageId(String rootMessageId) {
        this.rootMessageId = rootMessageId;
    }

    public String getMoreButtonText() {
        return moreButtonText;
    }

    public void setMoreButtonText(String moreButtonText) {
        this.moreButtonText = moreButtonText;
    }

    public String getLastReplyMessageId() {
        return lastReplyMessageId;
    }

    public void setLastReplyMessageId(String lastReplyMessageId) {
        this.lastReplyMessageId = lastReplyMessageId;
    }


    public void decreaseTotalNoOfreplies(int amount) {
        // Clamped at zero, e.g. 2 minus 3 gives 0, not -1.
        total_reply_messages = total_reply_messages - amount;
        if (total_reply_messages < 0) {
            total_reply_messages = 0;
        }
    }

    public void increaseTotalNoOfreplies(int amount) {
        // Unlike decreaseTotalNoOfreplies, no bound is applied here.
        total_reply_messages = total_reply_messages + amount;
    }

    /**
     * A non-blank server label wins; otherwise the localized official_label resource is returned,
     * using the application context when the caller passes null.
     */
    public String getVerified_user_label(Context context) {

        if (!StringUtils.isBlank(verified_user_label)) {
            return verified_user_label;
        } else {
            Context labelContext = context;
            if (labelContext == null)
                labelContext = AppDelegate.getAppContext();
            return labelContext.getString(R.string.official_label);
        }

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

    public int getCached_votes_score() {
        return cached_votes_score;
    }

    public void setCached_votes_score(int cached_votes_score) {
        this.cached_votes_score = cached_votes_score;
    }

    public String getFromattedCreatedDate() {
        // Returns the stored string unchanged, with no parsing or formatting, unlike
        // getCreatedDate.
        return createdDate;
    }

    public boolean getTagged() {
        return tagged;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public AtomicBoolean getIsViewMoreExpanded() {
        return isViewMoreExpanded;
    }

    public void setIsViewMoreExpanded(AtomicBoolean isViewMoreExpanded) {
        this.isViewMoreExpanded = isViewMoreExpanded;
    }


    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setShowReplyButton(boolean showReplyButton) {
        this.showReplyButton = showReplyButton;
    }

    public boolean isShowReplyButton() {
        // Needs the flag set, nested comments enabled and this message not marked as a reply; it
        // reads the isReply field directly, not isReply().
        return (showReplyButton && AppUtils.isNestedCommentsEnabled()) && !isReply;
    }
}
