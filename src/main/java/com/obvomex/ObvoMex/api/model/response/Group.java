/*
 * Maps a post's JSON onto a Gson model and keeps its counters and flags editable on the client.
 * PARSER_OF_ARRAY and PARSER_OF_ARRAY_OWNGROUP walk the "groups" array and hand each element to
 * PARSER, which prepares "created_by" and "tags" with putWrappedStringAsObject before calling
 * parseGson. An instance built from a Promotion reports the promotion's title, id and image
 * instead of the inherited values. Like and message counts are changed locally by the increase and
 * decrease methods. Several getters replace a null field with a default and store it, so later
 * reads get the same object.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.util.Patterns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.obvomex.LikeFrequency;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class Group extends BaseGroup implements com.obvomex.ObvoMex.api.model.Readable
{
    public static final APIParsingModule<ResponseList<Group>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<Group>>()
    {
        @Override
        public final ResponseList<Group> parse(RequestType requestType, JSONObject jsonObject, RestError restError)
        {
            ResponseList<Group> responseList = new ResponseList<Group>();
            // The error is attached to the list in every case; when it is non-null, parsing is
            // skipped and the caller receives an empty list that carries the error.
            responseList.setRestError(restError);

            if (restError == null && jsonObject != null)
            {
                JSONArray jsonArray = jsonObject.optJSONArray("groups");

                // optJSONArray returns null when "groups" is absent; the list then stays empty.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i)
                {
                    // restError is always null at this point, so each element is parsed as a
                    // successful response; elements are added in array order.
                    Group group = Group.PARSER.parse(requestType, jsonArray.optJSONObject(i), restError);
                    responseList.add(group);
                }
            }

            return responseList;

        }
    };
    public static final APIParsingModule<ResponseList<Group>> PARSER_OF_ARRAY_OWNGROUP = new APIParsingModule<ResponseList<Group>>()
    {
        @Override
        public final ResponseList<Group> parse(RequestType requestType, JSONObject jsonObject, RestError restError)
        {
            ResponseList<Group> responseList = new ResponseList<Group>();
            responseList.setRestError(restError);

            if (restError == null && jsonObject != null)
            {
                JSONArray jsonArray = jsonObject.optJSONArray("groups");

                for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i)
                {
                    Group group = Group.PARSER.parse(requestType, jsonArray.optJSONObject(i), restError);
                    responseList.add(group);
                }

                // Page info is read from the top-level object, not from the array; only this
                // parser sets it, so lists from PARSER_OF_ARRAY carry none.
                responseList.setPageInfo(parsePageInfo(jsonObject));
            }

            return responseList;
        }
    };

    public static final APIParsingModule<Group> PARSER = new APIParsingModule<Group>()
    {
        @Override
        public final Group parse(RequestType requestType, JSONObject jsonObject, RestError restError)
        {
            // Both keys are prepared before parseGson runs, because Gson maps the object in the
            // state these two calls leave it.
            putWrappedStringAsObject(jsonObject, "created_by");
            putWrappedStringAsObject(jsonObject, "tags");
            return parseGson(jsonObject, restError, Group.class);
        }
    };
    @Expose
    private ArrayList<GroupItem> forum_groups;
    @Expose
    private List<String> blocked_users;
    @Expose
    private String alt_id;

    /**
     * Gson fills this field from either "likes_count" or "like_count", whichever key the JSON
     * carries.
     */
    @SerializedName(alternate = "like_count", value="likes_count")
    @Expose
    private int likes_count;
    @Expose
    private boolean is_user_liked;

    /**
     * Only markRead sets this, and only to true; hasRead reports it.
     */
    private boolean has_read;
    /**
     * Set only by the Promotion constructor; when non-null it switches getName, getId and both
     * getImgThumbUrl overloads to the promotion's values.
     */
    private Promotion promotion;
    @Expose
    private String _create_date;
    @Expose
    private int messages_count;
    @Expose
    private LastMessage last_message;
    @Expose
    private boolean is_favorite;

    @SerializedName("link_preview_data")
    private LinkPreviewData linkPreviewData;

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Starts false; the setter swaps in the caller's AtomicBoolean, so that instance is then
     * shared with whoever else holds it.
     */
    @Expose
    private AtomicBoolean isViewMoreExpanded = new AtomicBoolean(false);

    /**
     * Starts as LIKE; an explicit JSON null can still clear it, and getLikeType puts LIKE back in
     * that case.
     */
    @SerializedName("user_vote_scope")
    private LikeType likeType = LikeType.LIKE;

    @SerializedName("like_frequency")
    private LikeFrequency likeFrequency;

    @SerializedName("liked_by_users")
    private ArrayList<User> likedByUsers;

    @SerializedName("is_commenting_on")
    private boolean isCommentingOn = true; // Default is commenting on unless specified false.

    public boolean isCommentingOn() {
        return isCommentingOn;
    }

    public void setCommentingOn(boolean commentingOn) {
        this.isCommentingOn = commentingOn;
    }

    /**
     * Uses matches(), not find(), so the whole name must be a URL: "example.com" gives true, "see
     * example.com" gives false.
     */
    public boolean isNameIsAUrl() {
        if (Patterns.WEB_URL.matcher(getName()).matches()) {
            return true;
        }
        return false;
    }

    /**
     * The promotion's id is also copied into the inherited _id.
     */
    public Group(Promotion promotion)
    {
        this.promotion = promotion;
        this._id = promotion._id;

        // All three constructors start blocked_users as an empty list, so it is non-null unless
        // parsed JSON replaces it.
        blocked_users = new ArrayList<String>();
    }

    public Group(String _id, String text, String message_id)
    {
        super(_id, text, message_id);
        blocked_users = new ArrayList<String>();
    }

    public Group()
    {
        blocked_users = new ArrayList<String>();
    }

    public boolean isPromotion()
    {
        return promotion != null;
    }

    public Promotion getPromotion()
    {
        return promotion;
    }

    @Override
    public String getName()
    {
        if (isPromotion())
        {
            return promotion.title;
        }

        return super.getName();
    }

    public String getNameWithLastLinkRemoved()
    {
        String name = getName().trim();
        Matcher matcher = Patterns.WEB_URL.matcher(name);
        while (matcher.find())
        {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();
            if (matchEnd == name.length())
            {
                return name.substring(0, matchStart);
            }
        }
        return name;
    }

    @Override
    public String getId()
    {
        if (isPromotion())
        {
            return promotion._id;
        }

        return super.getId();
    }

    @Override
    public String getImgThumbUrl()
    {
        if (isPromotion())
        {
            return promotion.getImgUrl();
        }

        return super.getImgThumbUrl();
    }

    @Override
    public String getImgThumbUrl(boolean downscale)
    {
        if (isPromotion())
        {
            return promotion.getImgUrl();
        }

        return super.getImgThumbUrl(downscale);
    }

    public final Date getCreateDate()
    {
        return ConversionHelper.parseAffinityDate(_create_date);
    }

    public final int getMessagesCount()
    {
        return messages_count;
    }

    public void setMessages_count(int messages_count) {
        this.messages_count = messages_count;
    }

    /**
     * Adds one with no upper check; used for a single new message.
     */
    public void increaseMessages_countByone() {
        this.messages_count += 1;
    }

    /**
     * Unlike decreaseTotalComments, this does not clamp, so calling it at zero gives -1.
     */
    public void decreaseMessages_countByone() {
        this.messages_count -= 1;
    }

    public int getLikes()
    {
        return likes_count;
    }

    @Override
    public void markRead()
    {
        has_read = true;
    }

    @Override
    public boolean hasRead()
    {
        return has_read;
    }



    /**
     * Subtracts count and clamps at zero: 3 with count 5 gives 0.
     */
    public void decreaseTotalComments(int count) {
        messages_count -= count;
        if (messages_count < 0) {
            messages_count = 0;
        }
    }

    public List<String> getBlocked_users() {
        return blocked_users;
    }

    public boolean isLikedBy() {
        return is_user_liked;
    }

    public void setLikedBy(boolean likedBy) {
        is_user_liked = likedBy;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    /**
     * The video label needs a photo as well; a post with only hasVideo() true falls through to
     * "Text post".
     */
    public String getType()
    {
        if (hasPhoto() && hasVideo())
        {
            return "Video post";
        }
        else if (hasPhoto())
        {
            return "Photo post";
        }
        else
        {
            return "Text post";
        }
    }

    /**
     * Follows the same branches as getType, but labels the photo-plus-video case "Media post"
     * instead of "Video post".
     */
    public String getTypeGA()
    {
        if (hasPhoto() && hasVideo())
        {
            return "Media post";
        }
        else if (hasPhoto())
        {
            return "Photo post";
        }
        else
        {
            return "Text post";
        }
    }


    /**
     * Reads no fields, only its arguments; a null Boolean counts as false, so (null, true) gives
     * "Text post".
     */
    public String getTypeGA(Boolean hasPhoto, Boolean hasVideo)
    {
        if (hasPhoto != null && hasPhoto && hasVideo != null && hasVideo)
            return "Media post";
        else if (hasPhoto != null && hasPhoto)
            return "Photo post";
        else {
            return "Text post";
        }
    }



    public ArrayList<GroupItem> getForum_groups() {
        return forum_groups;
    }

    public String getAlt_id() {
        return alt_id;
    }

    /**
     * True only when the counter is zero; likedByUsers is not consulted.
     */
    public boolean isLikesListNull() {
        return likes_count == 0;
    }

    /**
     * Marks the current user as liking, with no check for an earlier like, so two calls add two.
     */
    public void increaseLikeCount(){
        likes_count++;
        is_user_liked = true;
    }

    /**
     * Clears the user's like and takes one off with no lower bound; it mirrors increaseLikeCount.
     */
    public void decreaseLikeCount(){
        likes_count--;
        is_user_liked = false;
    }

    public LastMessage getLast_message() {
        return last_message;
    }

    public AtomicBoolean getIsViewMoreExpanded() {
        return isViewMoreExpanded;
    }

    public void setIsViewMoreExpanded(AtomicBoolean isViewMoreExpanded) {
        this.isViewMoreExpanded = isViewMoreExpanded;
    }

    /**
     * A null value is replaced with LIKE and written back, so the getter never returns null.
     */
    public LikeType getLikeType() {
        if (likeType == null) {
            likeType = LikeType.LIKE;
        }
        return this.likeType;
    }

    public void setLikeType(LikeType likeType) {
        this.likeType = likeType;
    }

    public LikeFrequency getLikeFrequency() {
        if (likeFrequency == null) {
            likeFrequency = new LikeFrequency();
        }
        return likeFrequency;
    }

    /**
     * Null is turned into a fresh LikeFrequency, so the field stays non-null after any call to the
     * setter or the getter.
     */
    public void setLikeFrequency(LikeFrequency likeFrequency) {
        if (likeFrequency == null) {
            this.likeFrequency = new LikeFrequency();
        } else {
            this.likeFrequency = likeFrequency;
        }
    }

    /**
     * The list is created once and stored, so items added to the returned list stay on this
     * object.
     */
    public ArrayList<User> getLikedByUsers() {
        if (likedByUsers == null) {
            likedByUsers = new ArrayList<>();
        }
        return likedByUsers;
    }

    public void setLikedByUsers(ArrayList<User> likedByUsers) {
        this.likedByUsers = likedByUsers;
    }

    public LinkPreviewData getLinkPreviewData() {
        return linkPreviewData;
    }

    public void setLinkPreviewData(LinkPreviewData linkPreviewData) {
        this.linkPreviewData = linkPreviewData;
    }

    public boolean hasLinkPreviewData() {
        if(linkPreviewData != null) {
            return true;
        }
        return false;
    }
}
