/*
 * Models a group record from the API and builds it from JSON, either one object at a time through
 * PARSER or as a batch through PARSER_OF_ARRAY. The batch parser walks a wrapped array and hands
 * each element to PARSER. Both parsers end in parseGson from the Response base. Apart from the
 * lazy list in getLikes, the accessors only read or replace fields.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Like;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.enums.LikeType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AltGroup extends Response {

	/**
	 * Builds a ResponseList that always carries restError, even when the list is empty. Elements
	 * are read only when there is no error and json is non-null; otherwise the list comes back
	 * with no entries. PARSER is read through its field only when parse runs, so declaring it
	 * below this one is fine as long as parse is not called during class initialization.
	 */
	public static final APIParsingModule<ResponseList<AltGroup>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<AltGroup>>() {
		public final ResponseList<AltGroup> parse(RequestType type, JSONObject json, RestError restError) {
			ResponseList<AltGroup> retList = new ResponseList<AltGroup>();
			retList.setRestError(restError);
			if (restError == null && json != null) {
				// A missing or non-array "wrap_array" gives null here, and the loop condition
				// treats that as zero elements.
				JSONArray arr = json.optJSONArray("wrap_array");
				for (int i = 0; arr != null && i < arr.length(); i++) {
					// optJSONObject yields null for an element that is not an object, and that
					// null is passed to PARSER as is. restError is always null at this point
					// because of the outer check.
					AltGroup obj = PARSER.parse(type, arr.optJSONObject(i), restError);
					retList.add(obj);
				}
			}
			return retList;
		}
	};

	public static final APIParsingModule<AltGroup> PARSER = new APIParsingModule<AltGroup>() {
		public final AltGroup parse(RequestType type, JSONObject json, RestError restError) {
			return parseGson(json, restError, AltGroup.class);
		}
	};

	@Expose
	private String _id;

	@Expose
	private String name;

	@Expose
	private String alt_id;

	@Expose
	private List<Like> likes;

	@Expose
	private int messages_count;

	@Expose
	private int likes_count;

	@Expose
	private int has_liked;

	@Expose
	private int friend_view_count;

	@Expose
	private int group_view_count;

	@Expose
	boolean is_favorite;

	@SerializedName("last_update_time")
	private String lastUpdateTime;

	@SerializedName("like_frequency")
	LikeFrequency likeFrequency;

	@SerializedName("user_vote_scope")
	private LikeType likeType;

	@SerializedName("creator_id")
	private String creatorId;

	@SerializedName("liked_by_users")
	private ArrayList<User> likedByUsers;

	public boolean isIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(boolean is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getFriend_view_count() {
		return friend_view_count;
	}

	public void setFriend_view_count(int friend_view_count) {
		this.friend_view_count = friend_view_count;
	}

	public String getId() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public String getAltId() {
		return alt_id;
	}

	/**
	 * Never returns null: a missing likes list is replaced by a new empty ArrayList that is stored
	 * in the field, so later adds by a caller stay on this object.
	 */
	public List<Like> getLikes() {
		if (likes == null) {
			likes = new ArrayList<Like>();
		}
		return likes;
	}

	public int getGroup_view_count() {
		return group_view_count;
	}

	public void setGroup_view_count(int group_view_count) {
		this.group_view_count = group_view_count;
	}

	public int getMessagesCount() {
		return messages_count;
	}

	public int getLikes_count() {
		return likes_count;
	}

	public void setLikes_count(int likes_count) {
		this.likes_count = likes_count;
	}

	public int getHas_liked() {
		return has_liked;
	}

	public void setHas_liked(int has_liked) {
		this.has_liked = has_liked;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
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

	public ArrayList<User> getLikedByUsers() {
		return likedByUsers;
	}

	public void setLikedByUsers(ArrayList<User> likedByUsers) {
		this.likedByUsers = likedByUsers;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
}
