/*
 * Models one photo with its image URLs, caption, cover flag and theme, plus its social state:
 * likes, like count, comment total, favorite flag and whether commenting is on. Fields marked with
 * Expose carry the JSON data. The discussion id, likes list, like frequency, like type and liker
 * list are filled through setters. The comment and like counters are changed in place by the
 * increase and decrease methods as the user acts on the photo.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.Like;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.enums.LikeType;

import java.util.ArrayList;
import java.util.List;

public class CoverPhotoBean extends Response {

    /**
     * Type tag string. It is static but not final, so reassigning it changes the value seen
     * through every instance.
     */
    public static String TYPE = "PhotoGallery:Photo";

    @Expose
    private String original_url;
    @Expose
    private String large_url;
    @Expose
    private String thumbnail_url;
    @Expose
    private String image_caption;
    @Expose
    private boolean cover_image;
    @Expose
    private long _id;
    @Expose
    private GalleryDetailTheme theme;
    private String aftyDiscussionId;
    private List<Like> likes;
    private int totalComments;
    /**
     * has_liked is an integer flag where 1 means liked, as read by isLikedBy. likes_count holds
     * the running like total.
     */
    private int has_liked, likes_count;

    @Expose
    private ArrayList<GroupItem> forum_groups;

    private LikeFrequency likeFrequency;
    /**
     * Starts as LIKE until setLikeType changes it.
     */
    private LikeType likeType = LikeType.LIKE;

    private ArrayList<User> likedByUser;

    @Expose
    private boolean is_favorite;

    /**
     * Starts as true until it is set otherwise.
     */
    @SerializedName("is_commenting_on")
    private boolean isCommentingOn = true;

    public void setLarge_url(String large_url) {
        this.large_url = large_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getImage_caption() {
        // A missing caption comes back as an empty string, so callers can use the result without a
        // null check.
        if (image_caption == null) {
            return "";
        }
        return image_caption;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public String getLarge_url() {
        return large_url;
    }

    public boolean isCover_image() {
        return cover_image;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getAftyDiscussionId() {
        return aftyDiscussionId;
    }

    public void setAftyDiscussionId(String aftyDiscussionId) {
        this.aftyDiscussionId = aftyDiscussionId;
    }

    public List<Like> getLikes() {
        // Creates and stores an empty list on first access. The caller always gets a non-null
        // list, and items added to it stay on this object.
        if (likes == null) {
            likes = new ArrayList<>();
        }
        return likes;
    }

    public void setLikes(List<Like> likes) {
        this.likes = likes;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public boolean isLikedBy(String userId) {
        return has_liked == 1;
    }

    public GalleryDetailTheme getTheme() {
        return theme;
    }

    public void setTheme(GalleryDetailTheme theme) {
        this.theme = theme;
    }

    public void increasemessageCountbyOne() {
        this.totalComments++;
    }

    /**
     * Subtracts one without the zero floor that decreaseTotalComments applies.
     */
    public void decreasemessageCountbyOne() {
        this.totalComments--;
    }

    public void decreaseTotalComments(int itemCount) {
        // Removes a batch count and clamps at zero. With 3 comments and itemCount 5, the total
        // becomes -2 and is reset to 0.
        this.totalComments -= itemCount;
        if (totalComments < 0) {
            totalComments = 0;
        }
    }

    public int getHas_liked() {
        return has_liked;
    }

    public void setHas_liked(int has_liked) {
        this.has_liked = has_liked;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    /**
     * likes_count and has_liked are separate fields, so a caller that toggles a like has to update
     * both itself.
     */
    public void increaseLikeCount() {
        this.likes_count++;
    }

    public void decreaseLikeCount() {
        this.likes_count--;
    }

    public ArrayList<GroupItem> getForum_groups() {
        return forum_groups;
    }

    public void setForum_groups(ArrayList<GroupItem> forum_groups) {
        this.forum_groups = forum_groups;
    }

    public LikeFrequency getLikeFrequency() {
        return likeFrequency;
    }

    public void setLikeFrequency(LikeFrequency likeFrequency) {
        this.likeFrequency = likeFrequency;
    }

    public LikeType getLikeType() {
        return likeType;
    }

    public void setLikeType(LikeType likeType) {
        this.likeType = likeType;
    }

    public ArrayList<User> getLikedByUser() {
        return likedByUser;
    }

    public void setLikedByUser(ArrayList<User> likedByUser) {
        this.likedByUser = likedByUser;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isCommentingOn() {
        return isCommentingOn;
    }

    public void setCommentingOn(boolean commentingOn) {
        isCommentingOn = commentingOn;
    }
}
