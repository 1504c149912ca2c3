/*
 * Models one user profile from the API, with fields named after the JSON keys and filled by
 * parseGson. PARSER handles one user object and PARSER_OF_LIST handles a paged "users" array. Many
 * getters derive their values instead of returning fields as stored: a default id, verification
 * hidden in guest sessions, a pending email shown until it is confirmed, VIP and level text, and
 * shipping fields read through user_address with fallbacks. Some getters read shared state from
 * AppSession (the main user and the client) and from the AppDelegate context, so that state must
 * be set up before they are called.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.VipLevels;
import com.obvomex.ObvoMex.dao.Follower;
import com.obvomex.ObvoMex.dao.Friend;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * equals and hashCode below combine the Response base values with _id, so a subclass or base
 * change affects map and set lookups of users.
 */
public class GuestUser extends Response {
    @Expose
    protected String _id;
    @Expose
    protected String _create_date;
    @Expose
    protected boolean admin;
    @Expose
    protected String first_name;
    @Expose
    protected String last_name;
    @Expose
    protected String birth_date;
    @Expose
    protected String gender;
    @Expose
    protected String location;
    @Expose
    protected String username;
    /**
     * Kept as text, not a boolean: isVarifieduser accepts "true" or "1" in any case, and
     * getVerified may replace it with "false".
     */
    @Expose
    protected String verified;
    /**
     * This field has a getter but no setter, so it only takes a value from parsing.
     */
    @Expose
    private boolean auto_update_location;
    @Expose
    protected boolean tagged;
    @Expose
    protected String email;
    @Expose
    protected String bio;
    @Expose
    String mobile_country_code;

    public String getPackage_id() {
        return package_id;
    }

    @Override
    public String toString() {
        // Covers most fields but leaves out auto_update_location, is_validated, forum_groups and
        // cart_count, so those never show in logs built from this string.
        return "GuestUser{" +
                "_id='" + _id + '\'' +
                ", _create_date='" + _create_date + '\'' +
                ", admin=" + admin +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", birth_date='" + birth_date + '\'' +
                ", gender='" + gender + '\'' +
                ", location='" + location + '\'' +
                ", username='" + username + '\'' +
                ", verified='" + verified + '\'' +
                ", tagged=" + tagged +
                ", email='" + email + '\'' +
                ", bio='" + bio + '\'' +
                ", _last_modified='" + _last_modified + '\'' +
                ", last_public_message=" + last_public_message +
                ", badge=" + badge +
                ", score=" + score +
                ", online=" + online +
                ", interests=" + interests +
                ", messages_count=" + messages_count +
                ", friends_count=" + friends_count +
                ", groups_created_count=" + groups_created_count +
                ", badges_count=" + badges_count +
                ", friend_status=" + friend_status +
                ", followers_count=" + followers_count +
                ", tf_coin_balance=" + tf_coin_balance +
                ", level='" + level + '\'' +
                ", is_obvomex_vip=" + is_obvomex_vip +
                ", vip_levels=" + vip_levels +
                ", fixed_price_subscription=" + fixed_price_subscription +
                ", can_access_content=" + can_access_content +
                ", additional_details='" + additional_details + '\'' +
                ", account_confirmed=" + account_confirmed +
                ", verified_user_label='" + verified_user_label + '\'' +
                ", verified_user_icon='" + verified_user_icon + '\'' +
                ", ignored_by_users=" + ignored_by_users +
                ", deal_redemptions=" + deal_redemptions +
                ", unconfirmed_email='" + unconfirmed_email + '\'' +
                ", package_id='" + package_id + '\'' +
                ", package_type='" + package_type + '\'' +
                ", package_rank=" + package_rank +
                ", is_friend=" + is_friend +
                ", following_count=" + following_count +
                ", avatar_org='" + avatar_org + '\'' +
                ", background='" + background + '\'' +
                ", avatar_thumb='" + avatar_thumb + '\'' +
                ", is_following=" + is_following +
                ", user_address=" + user_address +
                ", mobile_number='" + mobile_number + '\'' +
                ", mobile_country_code='" + mobile_country_code + '\'' +
                ", readOnlyValueKeys=" + readOnlyValueKeys +
                ", trial_subscription=" + trial_subscription +
                '}';
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    @Expose
    protected String _last_modified;
    @Expose
    protected LastPublicMessage last_public_message;
    @Expose
    protected Badge badge;
    @Expose
    protected double score;
    @Expose
    protected boolean online;

    /**
     * Starts as an empty list, so a user built by a from(...) helper still returns a non-null list
     * from getInterests.
     */
    @Expose
    protected List<Interest> interests = new ArrayList<Interest>();

    @Expose
    protected int messages_count;
    @Expose
    private int friends_count;
    @Expose
    private int groups_created_count;
    @Expose
    private int badges_count;

    @Expose
    private String avatar_org;

    @Expose
    private String background;

    @Expose
    private String avatar_thumb;

    /**
     * Raw numeric code; getFriendStatus maps it through FriendStatus.fromCode and setFriendStatus
     * writes the enum's code back.
     */
    @Expose
    private int friend_status;

    @Expose
    private int followers_count;

    @Expose
    private double tf_coin_balance;

    @Expose
    private String level;

    @Expose
    private boolean is_obvomex_vip;

    @Expose
    private ArrayList<VipLevels> vip_levels;

    @Expose
    private boolean fixed_price_subscription;

    @Expose
    private boolean can_access_content;

    @Expose
    private String additional_details;

    @Expose
    private boolean account_confirmed;

    @Expose
    private String verified_user_label;

    @Expose
    private String verified_user_icon;

    @Expose
    ArrayList<String> ignored_by_users;

    @Expose
    private List<UserDealRedemptionBean> deal_redemptions;

    public void setVip_levels(ArrayList<VipLevels> vip_levels) {
        this.vip_levels = vip_levels;
    }

    public ArrayList<VipLevels> getUserVip_levels() {
        return vip_levels;
    }

    @Expose
    private ArrayList<GroupItem> forum_groups;

    @Expose
    private String unconfirmed_email;

    @Expose
    private String package_id;

    @Expose
    private String package_type;

    @Expose
    private long package_rank;

    @Expose
    private boolean is_friend;

    @Expose
    private int following_count;

    @Expose
    private boolean is_following;

    @Expose
    protected String is_validated;
    @Expose
    private UserShippingAddress user_address;
    @Expose
    private String mobile_number;
    private List<String> readOnlyValueKeys;

    public ArrayList<String> getIgnored_by_users() {
        return ignored_by_users;
    }

    public void setUnconfirmed_email(String unconfirmed_email) {
        this.unconfirmed_email = unconfirmed_email;
    }

    public String getPackage_type() {
        return package_type;
    }

    public long getPackage_rank() {
        return package_rank;
    }

    public boolean isFixed_price_subscription() {
        return fixed_price_subscription;
    }

    public void setFixed_price_subscription(boolean fixed_price_subscription) {
        this.fixed_price_subscription = fixed_price_subscription;
    }

    public boolean isCan_access_content() {
        return can_access_content;
    }

    public void setCan_access_content(boolean can_access_content) {
        this.can_access_content = can_access_content;
    }
    public boolean isAuto_update_location() {
        return auto_update_location;
    }

    public String getMobile_country_code() {
        return mobile_country_code;
    }

    /**
     * Codes 0 to 3 match the raw friend_status values sent in JSON.
     */
    public enum FriendStatus {
        FriendStatusNone(0),
        FriendStatusIFollow(1),
        FriendStatusTheyFollow(2),
        FriendStatusFriends(3);

        private int mCode;

        private FriendStatus(int code) {
            this.mCode = code;
        }

        /**
         * Linear search over the four constants. An unknown code such as 7 falls back to
         * FriendStatusNone, so reading and then writing the status turns 7 into 0.
         */
        public static FriendStatus fromCode(int code) {
            for (FriendStatus status : FriendStatus.values()) {
                if (status.mCode == code) {
                    return status;
                }
            }
            return FriendStatusNone;
        }
    }

    /**
     * Single-user parser. On success it pre-processes the nested last_public_message before
     * mapping.
     */
    public static final APIParsingModule<GuestUser> PARSER = new APIParsingModule<GuestUser>() {

        @Override
        public final GuestUser parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            // The fix-up runs only without a REST error and with a body present; otherwise
            // parseGson gets the inputs unchanged.
            if (restError == null && jsonObject != null) {
                JSONObject lastMessage = jsonObject.optJSONObject("last_public_message");
                if (lastMessage != null) {
                    // Passes the "group" object inside last_public_message, which may be null,
                    // together with the key created_by to putWrappedStringAsObject before
                    // parseGson reads the JSON, so any change it makes is seen by Gson.
                    putWrappedStringAsObject(lastMessage.optJSONObject("group"), "created_by");
                }
            }
            return parseGson(jsonObject, restError, GuestUser.class);
        }
    };

    /**
     * Paged-list parser. It always returns a list with restError attached, and adds page info and
     * users only when there is no error and a body is present.
     */
    public static final APIParsingModule<ResponseList<GuestUser>> PARSER_OF_LIST = new APIParsingModule<ResponseList<GuestUser>>() {

        @Override
        public final ResponseList<GuestUser> parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            ResponseList<GuestUser> guestUserResponseList = new ResponseList<GuestUser>();
            guestUserResponseList.setRestError(restError);

            if (restError == null && jsonObject != null) {
                guestUserResponseList.setPageInfo(parsePageInfo(jsonObject));
                // The response-level following_count, which is 0 when the key is absent, is copied
                // onto every parsed user and overwrites any per-user value. For example, a
                // top-level 12 makes each user report 12.
                int follwing_count = jsonObject.optInt("following_count");
                JSONArray jsonArray = jsonObject.optJSONArray("users");
                // When restError is null but "users" is absent or not an array, optJSONArray
                // returns null and the list stays empty.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
                    // Each array entry goes through PARSER with the same restError, which is null
                    // here, so every element gets the last_public_message fix-up too.
                    GuestUser groupRound = PARSER.parse(requestType, jsonArray.optJSONObject(i), restError);
                    groupRound.setFollowing_count(follwing_count);
                    guestUserResponseList.add(groupRound);
                }
            }

            return guestUserResponseList;
        }
    };

    public GuestUser() {

    }

    /**
     * Returns "0" when _id is null; get_id returns the raw value, null included.
     */
    public final String getId() {
        return null == _id ? "0" : _id;
    }

    public final boolean isAdmin() {
        return admin;
    }

    /**
     * Returns the stored flag unless the current session is a guest and this profile has a blank
     * id or the main user's id; in that case the result is "false". Example: a guest session
     * viewing its own profile gets "false". A logged-in user always gets the stored value. The
     * method needs AppSession's main user to be non-null.
     */
    public String getVerified() {
        return !StringUtils.isBlank(_id) && !_id.equals(AppSession.getInstance().getMainUser().getId())
                || !AppSession.getInstance().getMainUser().isGuest() ? verified : "false";
    }

    public boolean isVarifieduser() {
        return !StringUtils.isBlank(getVerified()) && (getVerified().equalsIgnoreCase("true") || getVerified().equalsIgnoreCase("1"));
    }

    public String getIsValidated() {
        return is_validated;
    }

    /**
     * Stricter than isVarifieduser: only "true", in any case, counts, and "1" does not.
     */
    public boolean isValidatedUser() {
        return !StringUtils.isBlank(getIsValidated()) && getIsValidated().equalsIgnoreCase("true");
    }

    public boolean isTaggedUser() {
        return tagged;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public final String getLocation() {
        return location;
    }

    public final String getBirthDate() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public final String getGender() {
        return gender;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public final String getUsername() {
        return username;
    }

    public ArrayList<GroupItem> getForum_groups() {
        return forum_groups;
    }

    public void setForum_groups(ArrayList<GroupItem> forum_groups) {
        this.forum_groups = forum_groups;
    }

    /**
     * The display name comes from AppUtils, built from username, first name and last name.
     */
    public String getDisplayName() {
        return AppUtils.getUserDisplayName(username, first_name, last_name);
    }

    public String getDisplayNameForAlphabet() {
        return AppUtils.getUserDisplayNameForAlphabetSearch(username, first_name, last_name);
    }

    /**
     * While the email is unverified, a pending address is preferred unless it is blank or the
     * literal text "null". When email verification is turned off, isEmailVerified is true and the
     * confirmed email is always returned.
     */
    public final String getEmail() {
        if (!isEmailVerified() && !StringUtils.isBlank(unconfirmed_email) && !unconfirmed_email.equalsIgnoreCase("null"))
            return unconfirmed_email;
        else return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    /**
     * Parsed again on each call from the raw string through ConversionHelper.
     */
    public final Date getCreateDate() {
        return ConversionHelper.parseAffinityDate(_create_date);
    }

    public final String getBio() {
        return bio;
    }

    /**
     * The three image getters build URLs through TammAftyS3Util from the stored image key and _id,
     * not from a stored URL.
     */
    public final String getThumbImgUrl() {

        return TammAftyS3Util.getUserThumbImage(avatar_thumb, _id);
    }

    public final String getImgFullUrl() {

        return TammAftyS3Util.getProfileBackgroundImage(background, _id);
    }

    public final String getImgUrl() {

        return TammAftyS3Util.getUserOriginalImage(avatar_org, _id);
    }

    public final int getMessagesCount() {
        return messages_count;
    }

    public final Date getLastModified() {
        return ConversionHelper.parseAffinityDate(_last_modified);
    }

    public final LastPublicMessage getLastPublicMessage() {
        return last_public_message;
    }

    public final Badge getBadge() {
        return badge;
    }

    public final void setBadge(Badge badge) {
        this.badge = badge;
    }

    public final double getScore() {
        return score;
    }

    public final boolean isOnline() {
        return online;
    }

    public FriendStatus getFriendStatus() {
        return FriendStatus.fromCode(friend_status);
    }

    public void setFriendStatus(FriendStatus status) {
        // status must not be null; a null value throws NullPointerException when its code is read.
        friend_status = status.mCode;
    }

    public int getFriendsCount() {
        return friends_count;
    }

    public int getFollowersCount() {
        return followers_count;
    }

    public double getCoinBalance() {
        return tf_coin_balance;
    }

    public void setCoinBalance(double balance) {
        tf_coin_balance = balance;
    }

    public int getGroupsCreatedCount() {
        return groups_created_count;
    }

    /**
     * Returns the value just assigned, so a call can be used inside an expression.
     */
    public double setScore(double score) {
        return this.score = score;
    }

    public int getBadgesCount() {
        return badges_count;
    }

    /**
     * Never returns null: a blank or missing level becomes "".
     */
    public String getLevel() {
        return StringUtils.isBlank(level) ? "" : level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public final List<Interest> getInterests() {
        return interests;
    }

    public boolean isObvoMexVip() {
        return is_obvomex_vip;
    }

    public boolean isObvoMexVip(boolean shouldSkipTrialUser) {
        // With shouldSkipTrialUser set to true, a VIP who is still in trial counts as not VIP.
        // With false, this is the same as isObvoMexVip().
        return is_obvomex_vip && (!isUserInTrial() || !shouldSkipTrialUser);
    }

    public void setIs_obvomex_vip(boolean is_obvomex_vip) {
        this.is_obvomex_vip = is_obvomex_vip;
    }

    public void setAvatar_org(String avatar_org) {
        this.avatar_org = avatar_org;
    }

    public List<String> getReadOnlyValueKeys() {
        return readOnlyValueKeys;
    }

    public void setReadOnlyValueKeys(List<String> readOnlyValueKeys) {
        this.readOnlyValueKeys = readOnlyValueKeys;
    }

    @Expose
    private int cart_count;

    public void setCart_count(int cart_count) {
        this.cart_count = cart_count;
    }

    public int getCart_count() {
        return cart_count;
    }

    public void setBackground(String backgroundimg) {
        this.background = backgroundimg;
    }

    public void setAvatar_thumb(String thumbimg) {
        this.avatar_thumb = thumbimg;
    }

    /**
     * VIP users get the program name from the client's subscription controls, or "VIP" when none
     * is set, followed by " - " and the level. For example, program "Gold" and level "3" give
     * "Gold - 3". Other users get the localized text_user_level string formatted with the level.
     * This uses isObvoMexVip() with no trial check, so VIPs still in trial also get the VIP form.
     */
    public String getDisplayLevel() {
        String textLevel;
        String userLevel = getLevel();
        if (isObvoMexVip()) {
            SubscriptionControlBean controlObj = AppSession
                    .getInstance().getObvoMexClient().getSubscription_controls();
            if (controlObj != null && !StringUtils.isBlank(controlObj.getSubscription_program_name())) {
                textLevel = controlObj.getSubscription_program_name();
            } else {
                textLevel = "VIP";
            }
            textLevel = textLevel + " - " + userLevel;// Not Translatable
        } else {
            textLevel = AppDelegate.getInstance().getContext().getString(R.string.text_user_level, userLevel);
        }
        return textLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof GuestUser)) return false;
        if (!super.equals(o)) return false;

        GuestUser guestUser = (GuestUser) o;

        // A null _id on either side is allowed. Two null ids count as equal, matching hashCode.
        return Objects.equals(_id, guestUser._id);
    }

    /**
     * Hashes the same two parts that equals compares, the base value and _id, so equal users hash
     * alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), _id);
    }

    /**
     * Copies only id, admin, username and online; all other fields keep their defaults, for
     * example friend_status 0, which reads as FriendStatusNone.
     */
    @Deprecated
    public static GuestUser from(Friend friend) {
        GuestUser guestUser = new GuestUser();
        guestUser._id = friend.getObjectId();
        guestUser.admin = friend.getAdmin();
        guestUser.username = friend.getUsername();
        guestUser.online = friend.getOnline();
        return guestUser;
    }
    @Deprecated
    public static GuestUser from(User user) {
        GuestUser guestUser = new GuestUser();
        guestUser._id = user.getObjectId();
        guestUser.username = user.getUsername();
        guestUser.first_name = user.getFirst_name();
        guestUser.last_name = user.getLast_name();
        guestUser.verified = user.getIsVerified();
        guestUser.tagged = user.getTagged();
        guestUser.avatar_org = user.getUserImage();
        guestUser.avatar_thumb = user.getUserImageThumb();
        guestUser.setVerified_user_label(user.getVerified_user_label());
        guestUser.setVerified_user_icon(user.getVerified_user_icon());
        return guestUser;
    }
    @Deprecated
    public static GuestUser from(Follower user) {
        GuestUser guestUser = new GuestUser();
        guestUser._id = user.getObjectId();
        guestUser.admin = user.getAdmin();
        guestUser.username = user.getUsername();
        guestUser.online = user.getOnline();
        return guestUser;
    }

    public boolean getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public boolean getIs_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Parses into a new JSONObject on every call, so changes to the result are not stored back. A
     * blank value returns null, and so does malformed JSON, after its stack trace is printed.
     */
    public JSONObject getAdditionalDetails() {
        if (!StringUtils.isBlank(additional_details)) {
            try {
                return new JSONObject(additional_details);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setAdditionalDetails(String additionalDetails) {
        this.additional_details = additionalDetails;
    }

    /**
     * Joins first and last name with a space when both are non-blank, uses whichever one is
     * present otherwise, and returns "" when both are blank.
     */
    public String getName() {
        String name = "";
        if (!StringUtils.isBlank(first_name) && !StringUtils.isBlank(last_name))
            name = first_name + " " + last_name;
        else if (!StringUtils.isBlank(first_name))
            name = first_name;
        else if (!StringUtils.isBlank(last_name))

            name = last_name;
        return name;
    }

    /**
     * When AppUtils reports email verification as disabled, every user counts as verified,
     * whatever account_confirmed holds.
     */
    public boolean isEmailVerified() {
        return AppUtils.isVerifyEmailEnable() ? account_confirmed : true;
    }

    public void setAccount_confirmed(boolean account_confirmed) {
        this.account_confirmed = account_confirmed;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Uses the server label when it is present; otherwise it falls back to the localized
     * official_label, using the application context when context is null.
     */
    public String getVerified_user_label(Context context) {
        if (!StringUtils.isBlank(verified_user_label)) {
            return verified_user_label;
        } else {
            context = context == null ? AppDelegate.getAppContext() : context;
            return context.getString(R.string.official_label);
        }
    }

    public String getVerified_user_label() {
        return verified_user_label;
    }

    public String getVerified_user_icon() {
        return verified_user_icon;
    }

    public void setVerified_user_label(String verified_user_label) {
        this.verified_user_label = verified_user_label;
    }

    public void setVerified_user_icon(String verified_user_icon) {
        this.verified_user_icon = verified_user_icon;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<UserDealRedemptionBean> getDeal_redemptions() {
        return deal_redemptions;
    }

    public List<UserDealRedemptionBean> setDeal_redemptions(List<UserDealRedemptionBean> deal_redemptions) {
        return this.deal_redemptions = deal_redemptions;
    }


    /**
     * Finds the entry with a probe bean built from deal_id, so a match depends on
     * UserDealRedemptionBean.equals treating the probe as equal. It returns 0 when the list is
     * null or has no match.
     */
    public int getRedemptionPerUserCount(long deal_id) {
        List<UserDealRedemptionBean> deal_redemption = getDeal_redemptions();
        if (deal_redemption != null && deal_redemption.indexOf(new UserDealRedemptionBean(deal_id)) != -1) {
            UserDealRedemptionBean dealRedemptionBean = deal_redemption
                    .get(deal_redemption.indexOf(new UserDealRedemptionBean(deal_id)));
            if (dealRedemptionBean != null)
                return dealRedemptionBean.getMy_deal_redeemed_count();
        }
        return 0;
    }

    /**
     * Upsert: builds a new bean with the count, removes the first equal entry if one exists,
     * creates the list if it is null, and then appends the bean. Calling it twice for the same
     * deal leaves one entry holding the latest count.
     */
    public void setRedemptionPeruserCount(long deal_id, int my_deal_redeemed_count) {
        UserDealRedemptionBean userDealRedemptionBean = new UserDealRedemptionBean(deal_id);
        userDealRedemptionBean.setMy_deal_redeemed_count(my_deal_redeemed_count);
        if (this.deal_redemptions != null) {
            if (this.deal_redemptions.contains(userDealRedemptionBean))
                this.deal_redemptions.remove(userDealRedemptionBean);
        } else
            this.deal_redemptions = new ArrayList<>();
        this.deal_redemptions.add(userDealRedemptionBean);
    }

    @Expose
    private TrialSubscription trial_subscription;

    public TrialSubscription getTrial_subscription() {
        return trial_subscription;
    }

    public void setTrial_subscription(TrialSubscription trial_subscription) {
        this.trial_subscription = trial_subscription;
    }

    /**
     * -1 means that no shipping address was loaded.
     */
    public long getUserShippingAddressId() {
        return user_address == null ? -1 : user_address.get_id();
    }

    public String getCountry() {
        return user_address == null ? "" : user_address.getCountry();
    }

    /**
     * The address setters write through user_address and throw NullPointerException when it is
     * null, while the matching getters return "".
     */
    public void setCountry(String country) {
        this.user_address.setCountry(country);
    }

    public String getState() {
        return user_address == null ? "" : user_address.getState();
    }

    public void setState(String state) {
        this.user_address.setState(state);
    }

    public String getCity() {
        return user_address == null ? "" : user_address.getCity();
    }

    public void setCity(String city) {
        this.user_address.setCity(city);
    }

    public String getAddress() {
        return user_address == null ? "" : user_address.getAddress();
    }

    public void setAddress(String address) {
        this.user_address.setAddress(address);
    }

    public String getZipcode() {
        return user_address == null ? "" : user_address.getZip_code();
    }

    public void setZipcode(String zip_code) {
        this.user_address.setZip_code(zip_code);
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    /**
     * True only when a trial_subscription exists and reports that it is in trial;
     * isObvoMexVip(true) uses this to leave trial VIPs out.
     */
    public boolean isUserInTrial() {
        return getTrial_subscription() != null && getTrial_subscription().isIs_in_trial();
    }

    /**
     * 0 when the user has no trial subscription.
     */
    public int getRemainingTrialDays() {
        return getTrial_subscription() != null ? getTrial_subscription().getTrial_remaining_days() : 0;
    }
}
