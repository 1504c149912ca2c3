/*
 * Describes a user entry by extending GuestUser with a user id, names, a vote scope, a picture and
 * two flags read from JSON. PARSER adjusts one JSON object and then hands it to parseGson.
 * PARSER_OF_LIST walks the users array of a page reply, runs PARSER on each entry, and records
 * next_page and any error on a ResponseList. getDisplayName chooses between the full name and the
 * user name based on an app-wide setting.
 */
package com.obvomex.ObvoMex.api.model;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeUser extends GuestUser {
	
	/**
	 * Filled from current_user_id; a missing key leaves it at 0.
	 */
	@SerializedName("current_user_id")
    private long userId;
	
	@SerializedName("full_name")
	private String fullName;
	
	@SerializedName("vote_scope")
	private LikeType likeType;
	
	@SerializedName("user_name")
	private String userName;
	
	@SerializedName("profile_pic")
	private String profilePic;
	
	@SerializedName("is_followed")
	private boolean isFollowed;
	
	@SerializedName("is_my_profile")
	private boolean isMyProfile;
	
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public LikeType getLikeType() {
		return likeType;
	}

	public void setLikeType(LikeType likeType) {
		this.likeType = likeType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProfilePic() {
	    return profilePic;
	}
	
	public void setProfilePic(String profilePic) {
	    this.profilePic = profilePic;
	}

    public boolean isFollowed() {
        return isFollowed;
    }
    
    public void setFollowed(boolean isFollowed){
        this.isFollowed = isFollowed;
    }

    public boolean isMyProfile() {
        return isMyProfile;
    }
    
    public void setMyProfile(boolean isMyProfile){
        this.isMyProfile = isMyProfile;
    }
    
	/**
	 * Returns the full name when AppUtils reports that first and last names are required,
	 * otherwise the user name. Either may be null if its key was missing.
	 */
	@Override
	public String getDisplayName() {
		if(AppUtils.isFirstNameAndLastNameRequired())
		return fullName;
		else
		return userName;
	}
	
	public final static APIParsingModule<LikeUser> PARSER=new APIParsingModule<LikeUser>() {
		
		@Override
		public final LikeUser parse(RequestType request, JSONObject jsonObject, RestError error) {
			// Only a successful reply with a body is adjusted. The created_by key of
			// last_public_message.group goes through putWrappedStringAsObject before parsing. If
			// group is absent, optJSONObject yields null, and that null is what gets passed.
			if(error==null && jsonObject!=null){
				JSONObject lastPublicMessage = jsonObject.optJSONObject("last_public_message");
				if(lastPublicMessage!=null){
				    putWrappedStringAsObject(lastPublicMessage.optJSONObject("group"), "created_by");
				}
			}
			return parseGson(jsonObject, error, LikeUser.class);
		}
	};
	
	public final static APIParsingModule<ResponseList<LikeUser>> PARSER_OF_LIST=new APIParsingModule<ResponseList<LikeUser>>() {
		
		@Override
		public final ResponseList<LikeUser> parse(RequestType request, JSONObject jsonObject, RestError error) {
			// The error is stored on the list even when it is non-null, so callers get an empty
			// list carrying the error rather than null.
			ResponseList<LikeUser> likeUserList=new ResponseList<LikeUser>();
			likeUserList.setRestError(error);
			if(error==null && jsonObject!=null){
				// optInt gives 0 when next_page is missing or not a number.
				likeUserList.setNextPage(jsonObject.optInt("next_page"));
				// optJSONArray returns null when users is absent, and the loop below then adds
				// nothing.
				JSONArray likeArray=jsonObject.optJSONArray("users");
				for(int i=0;likeArray!=null && i<likeArray.length();i++){
					// The error is always null here, because the loop runs only inside the
					// error==null branch. For a users array of three objects, three LikeUser items
					// are added in array order.
					LikeUser feedComment=PARSER.parse(request,likeArray.optJSONObject(i), error);
					likeUserList.add(feedComment);
				}
			}
			return likeUserList;
		}
	};
}
