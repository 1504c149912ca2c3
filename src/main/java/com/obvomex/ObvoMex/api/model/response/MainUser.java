/*
 * Models the signed-in user as returned by the API and turns raw JSON into a MainUser through one
 * of several parser objects. PARSER first runs selected keys through putWrappedStringAsObject and
 * putJasonObjectAsString. If the response carries an access token, PARSER stores it in SharedPref.
 * It then hands the adjusted JSON to Gson. PARSER_FROM_ERROR and MainUserList both route through
 * PARSER, so every parsed user may also save a token. The remaining methods answer queries from
 * the parsed state: subscriptions, unlocked content, and attempt counts checked against daily and
 * total limits.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.obvomex.UserAttemptsCount;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of main mainUser
 */
public class MainUser extends GuestUser {
    /**
     * Fixed placeholder user built by an anonymous subclass whose instance initializer sets only
     * the id and username, so its getClass() is not MainUser.class.
     */
    public static final MainUser DEFAULT = new MainUser() {
        {
            this._id = "53d2809cd55085fa68000d1a";
            this.username = "sample_user";
        }
    };
    /**
     * On success the user is read from the nested "data" object. Otherwise the whole response is
     * passed to Gson together with the error.
     */
    public static final APIParsingModule<MainUser> PARSER_GUEST_USER = new APIParsingModule<MainUser>() {
        @Override
        public MainUser parse(RequestType type, JSONObject response, RestError error) {
            if (error == null && response != null)
                return parseGson(response.optJSONObject("data"), error, MainUser.class);
            else
                return parseGson(response, error, MainUser.class);
        }
    };
    /**
     * Main parser, also used per element by MainUserList and after error recovery by
     * PARSER_FROM_ERROR.
     */
    public static final APIParsingModule<MainUser> PARSER = new APIParsingModule<MainUser>() {
        @Override
        public MainUser parse(RequestType type, JSONObject response, RestError error) {
            // These helpers change the response in place, so they must run before any parseGson
            // call below reads it.
            putWrappedStringAsObject(response, "last_public_message");
            putWrappedStringAsObject(response, "badge");
            putWrappedStringAsObject(response, "groups");
            putWrappedStringAsObject(response, "interests");
            putWrappedStringAsObject(response, "community_subscriptions");
            putWrappedStringAsObject(response, "device");
            putWrappedStringAsObject(response, "community");
            putJasonObjectAsString(response, "additional_details");

            if (response != null) {
                // The nested "group" key is adjusted the same way as the outer keys, but only when
                // last_public_message is an object.
                JSONObject last_public_messageObject = response.optJSONObject("last_public_message");
                if (last_public_messageObject != null) {
                    putWrappedStringAsObject(last_public_messageObject, "group");

                }
            }


            // In a private community a successful response that yields no user id is reported as a
            // failure. The returned user has a RestError holding the raw response and HTTP code
            // 201, and it returns before any access token is stored.
            if (AppUtils.isPrivateCommunity() && error == null) {
                MainUser user = parseGson(response, error, MainUser.class);

                if (StringUtils.isBlank(user.getId())) {
                    RestError restError = new RestError(response.toString(), null);
                    restError.setHttpErrorCode(201);
                    user.setRestError(restError);
                    return user;
                }
            }

            // The token is saved as a side effect of parsing. Any response that carries
            // access_token replaces the stored token, including each user parsed in a list.
            if (response != null && response.has("access_token")) {
                String access_token = response.optString("access_token");
                SharedPref.getInstance(AppDelegate.getAppContext()).setAccessToken(access_token);
            }

            // When the private-community check passed, the response is parsed a second time here
            // and that first result is discarded.
            return parseGson(response, error, MainUser.class);

        }
    };
    /**
     * A 409 error's message is treated as a JSON user body and the error is cleared, so the
     * conflict still yields a normal user. If the message is not JSON, the JSONException is
     * swallowed and the original error is passed on unchanged.
     */
    public static final APIParsingModule<MainUser> PARSER_FROM_ERROR = new APIParsingModule<MainUser>() {
        @Override
        public MainUser parse(RequestType type, JSONObject object, RestError error) {
            if (error != null && error.getErrorCode() == 409) {
                try {
                    object = new JSONObject(error.getErrorMsg());
                    error = null;
                } catch (JSONException e) {
                }
            }
            // The request type is recorded so callers can tell which request produced the user.
            MainUser user = PARSER.parse(type, object, error);
            user.setRequestType(type);
            return user;
        }
    };

    @Expose
    protected int __v;
    @Expose
    protected boolean blocked;
    @Expose
    protected String blocked_date;
    @Expose
    protected boolean flagged;
    @Expose
    protected List<BaseGroup> groups = new ArrayList<BaseGroup>();
    @Expose
    protected List<String> ignored_groups = new ArrayList<String>();
    @Expose
    protected List<String> ignored_promotions = new ArrayList<String>();
    @Expose
    protected List<String> ignored_users = new ArrayList<String>();
    @Expose
    protected int last_score_milestone;
    @Expose
    protected BaseMessage last_public_message_id;
    @Expose
    protected boolean silenced;
    @Expose
    private List<Community> community_subscriptions;
    @Expose
    private MainUserCommunity community;
    @Expose
    private DeviceSettings device;
    @Expose
    private String guest_uuid;
    @Expose
    private String new_user;
    private boolean vipUser;

    @Expose
    private List<String> forum_group_ids;

    @Expose
    private boolean display_manage_subscription_button;

    @Expose
    private boolean enable_subscription_age;

    @Expose
    private String subscription_age;

    @Expose
    private String package_name;
    @Expose
    private String inception_date;
    @Expose
    private List<UserAttemptsCount> user_attempts_count;
    @Expose
    private List<String> user_attempts;

    @Expose
    private List<String> unlocked_content;

    @Expose
    private int user_favorite_total_count;

    private boolean ability_to_create_playlist;


    @Expose
    private boolean has_taken_trial;


    @SerializedName("apple_user_id")
    private String appleUserId;

    public void setUser_favorite_total_count(int user_favorite_total_count) {
        this.user_favorite_total_count = user_favorite_total_count;
    }

    public int getUser_favorite_total_count() {
        return user_favorite_total_count;
    }

    public boolean isAbility_to_create_playlist() {
        return ability_to_create_playlist;
    }

    public boolean isHas_taken_trial() {
        return has_taken_trial;
    }

    public void setHas_taken_trial(boolean has_taken_trial) {
        this.has_taken_trial = has_taken_trial;
    }




    public final int get__v() {
        return __v;
    }


    public final boolean isBlocked() {
        return blocked;
    }

    public final void block() {
        blocked = true;
    }

    public final String getBlockedDate() {
        return blocked_date;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final List<BaseGroup> getGroups() {
        return groups;
    }

    /**
     * @return group ids of groups that have been ignored
     */
    public final List<String> getIgnoredGroups() {
        return ignored_groups;
    }

    /**
     * @return promotion ids of promotions that have been ignored
     */
    public final List<String> getIgnoredPromotions() {
        return ignored_promotions;
    }

    /**
     * @return mainUser ids of mainUsers that have been ignored
     */
    public final List<String> getIgnoredUsers() {
        return ignored_users;
    }


    public final int getLastScoreMilestone() {
        return last_score_milestone;
    }


    public final boolean isSilenced() {
        return silenced;
    }


    public List<Community> getCommunitySubscriptions() {
        return community_subscriptions;
    }

    /**
     * Default community is one that user selected during login
     */
    public MainUserCommunity getDefaultCommunity() {
        return community;
    }

    /**
     * Settings for device push notifications
     */
    public DeviceSettings getDeviceSettings() {
        return device;
    }

    public void setCommunitySubscriptions(List<Community> communities) {
        community_subscriptions = communities;
    }

    /**
     * Is {@link MainUser} guest user
     */
    public boolean isGuest() {
        // Guest status depends only on guest_uuid being non-null; an empty string still counts as
        // a guest.
        return guest_uuid != null;
    }

    public void setGuest_uuid(String guest_uuid) {
        this.guest_uuid = guest_uuid;
    }

    public String getGuest_uuid() {
        return guest_uuid;
    }

    public void setUserId(String user_id) {
        _id = user_id;
    }

    /**
     * Check if {@link MainUser} is subscribed to communityId
     */
    public boolean isSubscribed(String communityId) {
        // Linear scan by id; a null subscription list means not subscribed. Each community's
        // getId() must be non-null, because equals is called on it.
        List<Community> communities = getCommunitySubscriptions();
        if (communities != null) {
            for (Community community : communities) {
                if (community.getId().equals(communityId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isVipUser() {
        return vipUser;
    }

    public void setVipUser(boolean vipUser) {
        this.vipUser = vipUser;
    }

    /**
     * The list is created on first use, and duplicates are not filtered.
     */
    public void addUnlockedContent(String unlocked_content) {
        if (this.unlocked_content == null)
            this.unlocked_content = new ArrayList<>();

        this.unlocked_content.add(unlocked_content);

    }

    /**
     * An entry matches either as the bare type or as type_id. For example, with "video" and "42",
     * either "video_42" or "video" returns true. A blank id checks only the bare type, and a null
     * list gives false.
     */
    public boolean hasUnlockedContent(String contentType, String contentId) {

        if (unlocked_content == null)
            return false;
        if (!StringUtils.isBlank(contentId))
            return unlocked_content.contains(contentType + "_" + contentId) || unlocked_content.contains(contentType);
        else
            return unlocked_content.contains(contentType);

    }

    public boolean hasUnlockedContent(String contentType) {

        return hasUnlockedContent(contentType, null);
    }

    /**
     * True only when attemptId is listed in user_attempts; a null list gives false.
     */
    public boolean hasFeedCompleted(String attemptId) {
        if (user_attempts == null) {
            return false;
        } else {
            return user_attempts.contains(attemptId);
        }
    }

    /**
     * @return 1 if the total limit is reached, 2 if the daily limit is reached, 0 otherwise
     */
    public int hasUserHaveAttempts(String attemptId, int daily_limit, int total_limit) {
        // Scans for entries whose id equals attemptId and checks the total limit before the daily
        // one. The daily limit counts only when it is positive. For example, total_limit 5 with a
        // total of 5 gives 1. Total 3, daily_limit 2 and a daily count of 2 gives 2. A matching
        // entry under both limits does not stop the loop, so 0 comes only after every entry has
        // been checked.
        if (user_attempts_count != null && user_attempts_count.size() > 0) {

            for (UserAttemptsCount userAttemptsCountItem : user_attempts_count) {
                if (userAttemptsCountItem != null) {
                    if (userAttemptsCountItem.get_id().equals(attemptId)) {
                        if (userAttemptsCountItem.getTotal_count() >= total_limit) {
                            return 1;
                        } else {
                            if (userAttemptsCountItem != null && userAttemptsCountItem.get_id().equals(attemptId)) {
                                if (daily_limit > 0 && userAttemptsCountItem.getDaily_count() >= daily_limit) {
                                    return 2;
                                }

                            }
                        }
                    }
                }

            }

        }
        return 0;
    }
    /**
     * The first entry whose id matches decides the result. With a positive daily_limit and both
     * counts under their limits, the remaining daily count comes back: daily_limit 3, daily 1,
     * total 4 of 10 gives DAILY 2. With a negative daily_limit and total under its limit, the
     * remaining total comes back: total_limit 10 and total 4 gives TOTAL 6. Any other match, or no
     * match at all, gives null.
     */
    public LimitObject getremainingdailyLimit(String attemptId, int daily_limit, int total_limit) {
        if (user_attempts_count != null && user_attempts_count.size() > 0) {

            for (UserAttemptsCount userAttemptsCountItem : user_attempts_count) {
                if (userAttemptsCountItem != null) {
                    if (userAttemptsCountItem.get_id().equals(attemptId)) {
                        if (daily_limit>0&&userAttemptsCountItem.getTotal_count() < total_limit &&
                                userAttemptsCountItem.getDaily_count() < daily_limit) {
                            return new LimitObject(LimitObject.LIMIT_TYPE_DAILY, daily_limit -
                                    userAttemptsCountItem.getDaily_count());
                        } else if (userAttemptsCountItem.getTotal_count() < total_limit && daily_limit < 0) {
                            return new LimitObject(LimitObject.LIMIT_TYPE_TOTAL, total_limit -
                                    userAttemptsCountItem.getTotal_count());
                        } else {
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void silence() {
        silenced = true;
    }

    /**
     * Every item whose swag type is 5 overwrites the balance through the inherited
     * setCoinBalance(int), so the last such item wins.
     */
    public void setCoinBalance(ResponseList<UserSwagContent> userSwagContentResponseList) {
        for (UserSwagContent usr : userSwagContentResponseList) {
            if (usr.getSwag().getType() == 5) {
                this.setCoinBalance(usr.getQuantity());
            }
        }
    }


    public String getNew_user() {
        return new_user;
    }


    public boolean isNotUpdatedProfile(String username) {
        // True for a non-guest when the given name equals the stored username or appears within
        // the stored email.
        if (!isGuest() && username != null && (username.equals(this.username) || this.email.contains(username))) {
            return true;
        }
        return false;
    }

    public boolean isAppleProfileCompleted() {
        // Reports the profile as incomplete while appleUserId still contains the username.
        if (appleUserId != null && appleUserId.contains(this.username)) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public String getFirstName() {
        // When appleUserId is set and contains the inherited first name, an empty name is returned
        // instead. An empty inherited name is always contained, so it also yields "".
        if (!TextUtils.isEmpty(appleUserId)) {
            return appleUserId.contains(super.getFirstName()) ? "" : super.getFirstName();
        } else {
            return super.getFirstName();
        }
    }

    @Override
    public String getLastName() {
        // Same rule as getFirstName, applied to the last name.
        if (!TextUtils.isEmpty(appleUserId)) {
            return appleUserId.contains(super.getLastName()) ? "" : super.getLastName();
        } else {
            return super.getLastName();
        }
    }


    public List<String> getForum_group_ids() {
        return forum_group_ids;
    }

    public void setForum_group_ids(List<String> forum_group_ids) {
        this.forum_group_ids = forum_group_ids;
    }


    public boolean isDisplay_manage_subscription_button() {
        return display_manage_subscription_button;
    }

    public boolean isEnable_subscription_age() {
        return enable_subscription_age;
    }

    public String getSubscription_age() {
        return subscription_age;
    }

    public String getPackage_name() {
        return package_name;
    }


    public String getInception_date() {
        return inception_date;
    }

    public void setUser_attempts(List<String> user_attempts) {
        this.user_attempts = user_attempts;
    }

    public List<String> getUnlocked_content() {
        return unlocked_content;
    }

    public List<UserAttemptsCount> getUser_attempts_count() {
        return user_attempts_count;
    }

    public void setUser_attempts_count(List<UserAttemptsCount> user_attempts_count) {
        this.user_attempts_count = user_attempts_count;
    }

    public void setAppleUserId(String appleUserId) {
        this.appleUserId = appleUserId;
    }


    public String getAppleUserId() {
        return appleUserId;
    }


    /**
     * Result of getremainingdailyLimit, pairing which limit applies with how many attempts remain
     * under it.
     */
    public static class LimitObject {
        public static final int LIMIT_TYPE_TOTAL = 0;
        public static final int LIMIT_TYPE_DAILY = 1;
        private int limitType;
        private int remainingLimit;

        public LimitObject(int type, int remainingLimit) {
            this.remainingLimit = remainingLimit;
            this.limitType = type;
        }

        public int getRemainingLimit() {
            return remainingLimit;
        }

        public void setRemainingLimit(int remainingLimit) {
            this.remainingLimit = remainingLimit;
        }

        public int getLimitType() {
            return limitType;
        }

        public void setLimitType(int limitType) {
            this.limitType = limitType;
        }

    }
}
