package com.obvomex.ObvoMex.data;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.IClient;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.SocialPromotionOptionsBean;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.request.TicketPurchaseRequest;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MerchandiseCategories;
import com.obvomex.ObvoMex.api.model.response.OutOfStockResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.SelfPublishAccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.cart.model.BlockSeat;
import com.obvomex.ObvoMex.enums.PageDirection;
import com.obvomex.ObvoMex.filter.Filters;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.adapter.DiscussionMessageAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's REST calls, one static method each, over the existing clients: AppDelegate's API client
 * (users, groups, messages: its results also reach RestContextHandler, which listens to this class's
 * tag) and the ObvoMex (CMS) client, whose calls carry the client's OAuth token. Methods returning a
 * Response block and must run off the main thread; "...Async" methods and those taking an
 * OnResultListener run in the background and answer on the main thread; void methods only send.
 */
public final class RestContext {

    private static final String TAG = RestContextHandler.TAG;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RestContext() {
    }

    // ======================= the request plumbing =========================================

    /** One request: its type, path ids, parameters (query for GET, body otherwise) and metadata. */
    private static final class Call {
        private final RequestType type;
        private final boolean cms;
        private String token;
        private final APIRequest.Builder builder = RequestBuilder.getBuilder();
        private Bundle metadata;

        Call(RequestType type, boolean cms, String token) {
            this.type = type;
            this.cms = cms;
            this.token = token;
        }

        Call ids(Object... ids) {
            builder.setPathIds(ids);
            return this;
        }

        Call param(String key, Object value) {
            if (value == null) return this;
            if (type.methodType == Request.Method.GET) {
                builder.setQueryParameter(key, value instanceof List ? TextUtils.join(",", (List<?>) value) : String.valueOf(value));
            } else if (value instanceof List) {
                builder.setFormKeyValue(key, new JSONArray((List<?>) value));
            } else {
                builder.setFormKeyValue(key, value);
            }
            return this;
        }

        /** Every field of the bean (as its JSON has them) becomes a parameter. */
        Call bean(Object bean) {
            if (bean == null) return this;
            try {
                JSONObject json = new JSONObject(ConversionHelper.objectToJson(bean));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    param(key, json.get(key));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        /** The user's audience data, which the CMS uses to pick the cards. */
        Call audience(String latitude, String longitude, String age, String gender) {
            return param("latitude", latitude).param("longitude", longitude).param("age", age).param("gender", gender);
        }

        Call meta(String key, Object value) {
            if (metadata == null) metadata = new Bundle();
            if (value instanceof Boolean) metadata.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) metadata.putInt(key, (Integer) value);
            else metadata.putString(key, value == null ? null : String.valueOf(value));
            return this;
        }

        private APIRequest build() {
            if (cms) {
                builder.setAcccessToken(token != null ? token : cmsToken());
            }
            if (metadata != null) builder.setMetadata(metadata);
            return builder.build();
        }

        private IClient client() {
            return cms ? AppDelegate.getObvoMexApiClient() : AppDelegate.getAPIClient();
        }

        /** Blocks: call off the main thread. */
        Response sync() {
            return client().requestSync(type, build(), TAG);
        }

        /** In the background; the listener (if any) hears on the main thread. */
        void async(final OnResultListener<Response> listener) {
            EXECUTOR.execute(() -> {
                Response response = sync();
                if (listener != null) MAIN.post(() -> listener.onResult(response));
            });
        }

        /** Sent; the result goes to RestContextHandler. */
        void send() {
            if (cms && token == null) {
                EXECUTOR.execute(() -> client().request(type, build(), TAG));
            } else {
                client().request(type, build(), TAG);
            }
        }
    }

    private static Call api(RequestType type) {
        return new Call(type, false, null);
    }

    private static Call cms(RequestType type, String token) {
        return new Call(type, true, token);
    }

    private static Call cms(RequestType type) {
        return new Call(type, true, null);
    }

    private static String cmsToken() {
        OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
        return token == null ? null : token.getAccessToken();
    }

    private static String clientId() {
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        return client == null ? "" : String.valueOf(client.getId());
    }

    private static String userId() {
        MainUser user = AppSession.getInstance().getMainUser();
        return user == null ? "" : user.getId();
    }

    private static void runAsync(final java.util.concurrent.Callable<Response> job, final OnResultListener<Response> listener) {
        EXECUTOR.execute(() -> {
            Response response;
            try {
                response = job.call();
            } catch (Exception e) {
                response = new Response.RestErrorResponse(e);
            }
            final Response result = response;
            if (listener != null) MAIN.post(() -> listener.onResult(result));
        });
    }

    // ======================= session, login and the user ==================================

    /** The community and client a session starts with (the community request of the session chain). */
    public static Response requestSession() {
        return api(RequestType.GetCommunity).sync();
    }

    public static Response getUser(String userId) {
        return api(RequestType.GetUser).ids(userId).param("user_timezone", AppUtils.getTimeZone()).sync();
    }

    public static void getUserAsync(String userId, OnResultListener<Response> listener) {
        api(RequestType.GetUser).ids(userId).async(listener);
    }

    public static void getUserFromUserNameAsync(String userName, OnResultListener<Response> listener) {
        api(RequestType.SearchUsers).param("username", userName).async(listener);
    }

    public static void loginUserAsync(Context context, RequestBuilder.UserBuilder builder, OnResultListener<Response> listener) {
        final APIRequest request = builder.build();
        runAsync(() -> AppDelegate.getAPIClient().requestSync(RequestType.UserLoginV2, request, TAG), listener);
    }

    public static void loginUserAsyncFsdFacebook(Context context, RequestBuilder.UserBuilderFsdFacebook builder, OnResultListener<Response> listener) {
        final APIRequest request = builder.build();
        runAsync(() -> AppDelegate.getAPIClient().requestSync(RequestType.UserLoginFsdFacebook, request, TAG), listener);
    }

    public static void loginUserWithFBAsync(final APIRequest request, OnResultListener<Response> listener) {
        runAsync(() -> AppDelegate.getAPIClient().requestSync(RequestType.FBLogin, request, TAG), listener);
    }

    public static void loginUserWithOpenIdAsync(final APIRequest request, OnResultListener<Response> listener) {
        runAsync(() -> AppDelegate.getAPIClient().requestSync(RequestType.OpenIdLogin, request, TAG), listener);
    }

    public static void loginUserWithAppleAsync(String authToken, String identityToken, String authCode, OnResultListener<Response> listener) {
        api(RequestType.AppleLogin).param("auth_token", authToken).param("identity_token", identityToken)
                .param("authorization_code", authCode).async(listener);
    }

    public static void registerUserAsync(Context context, RequestBuilder.UserBuilder builder, OnResultListener<Response> listener) {
        final APIRequest request = builder.build();
        runAsync(() -> AppDelegate.getAPIClient().requestSync(RequestType.PutUser, request, TAG), listener);
    }

    public static void resetPasswordAsync(Context context, RequestBuilder.ResetPasswordBuilder builder, OnResultListener<Response> listener) {
        final APIRequest request = builder.build();
        runAsync(() -> AppDelegate.getAPIClient().requestSync(RequestType.UpdatePassword, request, TAG), listener);
    }

    public static Response logoutUser() {
        return api(RequestType.Logout).sync();
    }

    public static void removeLoginTokens(String userId, OnResultListener<Response> listener) {
        api(RequestType.RemoveLoginTokens).ids(userId).async(listener);
    }

    public static void deleteUserAsync(String reason, OnResultListener<Response> listener) {
        api(RequestType.DeleteUser).param("reason", reason).async(listener);
    }

    public static void updateEmailAsynk(String email, OnResultListener<Response> listener) {
        api(RequestType.UpdateUserEmail).param("email", email).async(listener);
    }

    public static void resendVerifyLinkAsynk(OnResultListener<Response> listener) {
        api(RequestType.ResendVerifyLink).async(listener);
    }

    public static void updateNotificationToken(String token) {
        api(RequestType.UpdateDeviceSettings).param("push_token", token).param("platform", "android").send();
    }

    public static void updateUserAddress(final APIRequest request, OnResultListener<Response> listener) {
        runAsync(() -> AppDelegate.getAPIClient().requestSync(RequestType.UpdateUserAddress, request, TAG), listener);
    }

    public static void updateUserShippingAddress(final APIRequest request, OnResultListener<Response> listener) {
        request.setPathIds(userId());
        runAsync(() -> AppDelegate.getAPIClient().requestSync(RequestType.UpdateUserShipping, request, TAG), listener);
    }

    public static void updateUserNamePOIAsync(String oldUsername, String newUsername, OnResultListener<Response> listener) {
        cms(RequestType.UpdatePOIUserName).param("old_username", oldUsername).param("new_username", newUsername).async(listener);
    }

    public static void requestSelfPublishVerifiedUSerdDetail(String userId, OnResultListener<Response> listener) {
        api(RequestType.GetUserVerifiedDetails).ids(userId).async(listener);
    }

    /** The town of the device's location, stored as the user's location. */
    public static void requestGeocoderAsync(final Location location) {
        if (location == null || TextUtils.isEmpty(userId())) return;
        EXECUTOR.execute(() -> {
            String place = null;
            try {
                List<Address> addresses = new Geocoder(AppDelegate.getAppContext(), Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) place = AppUtils.getFormattedProfileAddress(addresses.get(0));
            } catch (IOException | IllegalArgumentException ignored) {
                // without a geocoder only the coordinates are stored
            }
            api(RequestType.UpdateUserLocation).ids(userId()).param("latitude", location.getLatitude())
                    .param("longitude", location.getLongitude()).param("location", place).send();
        });
    }

    public static void getPlacesSuggestions(String query, LatLng near, OnResultListener<Response> listener) {
        Call call = cms(RequestType.GetPlacesSuggestion).param("query", query);
        if (near != null) call.param("latitude", near.latitude).param("longitude", near.longitude);
        call.async(listener);
    }

    public static void addReferralPoint(String refererName, double coins, OnResultListener<Response> listener) {
        api(RequestType.Add_Referral_Point).param("referer_name", refererName).param("points", coins).async(listener);
    }

    public static void updateCsvForReferer(MainUser referer) {
        cms(RequestType.UpdateRefererCSV).ids(referer.getId(), referer.getUsername(), referer.getLocation()).send();
    }

    public static void inviteFriend(OnResultListener<Response> listener, JSONArray emails) {
        api(RequestType.SendInviteEmail).param("emails", emails).async(listener);
    }

    // ======================= communities, groups and forum ================================

    public static void addUserCommunity(Community community) {
        api(RequestType.AddUserCommunity).ids(userId(), community.getId()).send();
    }

    public static void removeUserCommunity(Community community) {
        api(RequestType.RemoveUserCommunity).ids(userId(), community.getId()).send();
    }

    public static void requestCommunity(String communityId) {
        api(RequestType.GetCommunityOptimized).ids(communityId).send();
    }

    public static void updateUserCommunity(String userId, String communityId) {
        api(RequestType.AddUserCommunity).ids(userId, communityId).send();
    }

    public static Response getGroup(String groupId) {
        return api(RequestType.GetGroup).ids(groupId).sync();
    }

    public static void getGroupAsync(String groupId, OnResultListener<Response> listener) {
        api(RequestType.GetGroup).ids(groupId).async(listener);
    }

    /** The card's discussion, made first if the card has none yet. */
    public static void getGroupAsync(final Context context, final NewsFeedItem card, OnResultListener<Response> listener) {
        runAsync(() -> TextUtils.isEmpty(card.getAftyDiscussionId()) ? createAltGroup(context, card) : getGroup(card.getAftyDiscussionId()), listener);
    }

    public static Response getGroupFriends(String groupId, String page) {
        return api(RequestType.GetGroupFriends).param("group_id", groupId).param("page", page).sync();
    }

    /** The discussions (groups) of the given cards (alt ids). */
    public static Response getAltGroups(List<String> altIds) {
        return api(RequestType.GetAltGroups).param("alt_ids", new ArrayList<>(altIds)).sync();
    }

    /** Makes the discussion of a card: named after it, with the card as its alt id. */
    public static Response createAltGroup(Context context, NewsFeedItem card) {
        String title = card.getContent() == null ? card.getId() : card.getContent().getTitle();
        return api(RequestType.PutGroup).param("name", title).param("alt_id", card.getId()).param("type", card.getType()).sync();
    }

    public static Response createAltGroup(CoverPhotoBean photo) {
        return api(RequestType.PutGroup).param("name", photo.getImage_caption()).param("alt_id", String.valueOf(photo.get_id()))
                .param("type", "photo_gallery").sync();
    }

    public static void addUserGroup(String groupId) {
        api(RequestType.AddGroup).ids(userId(), groupId).send();
    }

    public static Response removeUserGroupSync(String groupId) {
        return api(RequestType.RemoveGroup).ids(userId(), groupId).sync();
    }

    public static void getUserGroups() {
        api(RequestType.GetUserGroups).ids(userId()).meta("loadHistory", false).send();
    }

    public static Response getUserGroupsSync() {
        return api(RequestType.GetUserGroups).ids(userId()).sync();
    }

    public static void getUserDiscussions(boolean loadHistory) {
        api(RequestType.GetOwnUserGroup).ids(userId()).meta("loadHistory", loadHistory).send();
    }

    public static void unlikeGroupAsync(String groupId, OnResultListener<Response> listener) {
        api(RequestType.UnLikeGroup).ids(groupId).async(listener);
    }

    public static void getLikeUsersAsync(String id, String likeableType, String likeType, int page, OnResultListener<Response> listener) {
        api(RequestType.GetLikeUsers).param("likeable_id", id).param("likeable_type", likeableType)
                .param("like_type", likeType).param("page", page).async(listener);
    }

    public static void changeStatusOfImageForForumPost(String groupId, boolean hasImage, boolean hasVideo) {
        api(RequestType.UpdateImageStatusForForumPost).param("group_id", groupId).param("has_image", hasImage).param("has_video", hasVideo).sync();
    }

    public static void changeStatusOfImageForForumPostAsync(String groupId, boolean hasImage, boolean hasVideo) {
        api(RequestType.UpdateImageStatusForForumPost).param("group_id", groupId).param("has_image", hasImage).param("has_video", hasVideo).send();
    }

    /** All forum groups; a successful answer also becomes AppUtils' group lists. */
    public static Response getAllForumGroups() {
        Response response = api(RequestType.GetAllForumGroup).sync();
        if (response != null && response.isSuccess() && response instanceof ResponseList) {
            @SuppressWarnings("unchecked") List<GroupItem> groups = (List<GroupItem>) response;
            AppUtils.setAllGroupList(groups);
        }
        return response;
    }

    public static Response getForumGroup(String groupId) {
        return api(RequestType.GetForumGroup).ids(groupId).sync();
    }

    public static Response getForumGroupMembers(String groupId, String page) {
        return api(RequestType.GetForumGroupMembers).ids(groupId).param("page", page).sync();
    }

    public static Response joinForumGroup(String groupId) {
        SharedPref.getInstance(AppDelegate.getAppContext()).addGroup(groupId, true);
        return api(RequestType.JoinForumGroup).param("forum_group_id", groupId).sync();
    }

    public static Response joinForumGroups(ArrayList<Long> groupIds) {
        return api(RequestType.JoinForumGroups).param("forum_group_ids", groupIds).sync();
    }

    public static Response leaveForumGroup(String groupId) {
        SharedPref.getInstance(AppDelegate.getAppContext()).removeItemIfExist(groupId, true);
        return api(RequestType.LeftForumGroup).param("forum_group_id", groupId).sync();
    }

    public static void loadForumFirstPageResponse() {
        EXECUTOR.execute(() -> {
            Response response = api(RequestType.GetAllGroups).param("page", 1).sync();
            if (response != null && response.isSuccess() && response instanceof ResponseList) {
                AppSession.getInstance().setForumFirstPageResponseList((ResponseList) response);
            }
        });
    }

    // ======================= messages ======================================================

    /** The group's messages: newest, or before/after the last synced one. */
    public static void getUserGroupMessages(String groupId, DiscussionMessageAdapter.LastSyncMessageDetail lastSync, String order) {
        Call call = api(RequestType.GetGroupMessages).ids(groupId).meta("groupID", groupId).param("order", order);
        if (lastSync != null) call.param("last_sync_date", lastSync.lastSyncDate).param("cached_votes_score", lastSync.cachedVotesScore);
        call.send();
    }

    public static void getUserGroupMessages(String groupId, String order, boolean loadHistory) {
        api(RequestType.GetGroupMessages).ids(groupId).meta("groupID", groupId).meta("loadHistory", loadHistory).param("order", order).send();
    }

    public static void getSingleUserGroupMessage(String groupId) {
        api(RequestType.GetGroupMessagesTAMM).ids(groupId).meta("groupID", groupId).send();
    }

    public static Response getDiscussionMessage(String messageId) {
        return api(RequestType.GetDiscussionMessage).ids(messageId).sync();
    }

    public static void getDiscussionMessageAsync(String messageId, OnResultListener<Response> listener) {
        api(RequestType.GetDiscussionMessage).ids(messageId).async(listener);
    }

    /** Replies of a comment (or a page of them before/after the given message). */
    public static void getDiscussionReplies(String parentId, PageDirection direction, String messageId, String priorToId, OnResultListener<Response> listener) {
        api(RequestType.GetReplyComments).param("parent_id", parentId).param("direction", direction.getName())
                .param("message_id", messageId).param("prior_to_id", priorToId).async(listener);
    }

    public static void sendDiscussionMessage(String groupId, String text, String photoUrl, String localId) {
        api(RequestType.PutMessage).param("group", groupId).param("text", text).param("photo_url", photoUrl)
                .meta("localId", localId).meta("groupID", groupId).meta("photo_url", photoUrl).send();
    }

    public static void sendDiscussionMessageForTAMM(String groupId, String text, String photoUrl, String localId, String replyMessageId) {
        api(RequestType.PutLiveMessage).param("group", groupId).param("text", text).param("photo_url", photoUrl)
                .param("reply_message_id", replyMessageId).meta("localId", localId).meta("groupID", groupId)
                .meta("photo_url", photoUrl).meta("is_live_chat_tamm", true).send();
    }

    public static void sendreplytoDiscussionMessage(String to, String groupId, String replyMessageId, String text, String photoUrl, String localId) {
        api(RequestType.PutReplyMessage).ids(replyMessageId).param("to", to).param("group", groupId).param("text", text)
                .param("photo_url", photoUrl).meta("localId", localId).meta("groupID", groupId).meta("photo_url", photoUrl)
                .meta("rootMessageId", replyMessageId).send();
    }

    public static void removeMessage(String messageId) {
        api(RequestType.RemoveMessage).ids(messageId).send();
    }

    public static void likeMessage(String messageId) {
        api(RequestType.LikeMessage).ids(messageId).send();
    }

    public static void likeMessage(String messageId, String action) {
        api(RequestType.LikeMessage).ids(messageId).param("action", action).send();
    }

    public static void dislikeMessage(String messageId, String action) {
        api(RequestType.DisLikeMessage).ids(messageId).param("action", action).send();
    }

    public static void reportMessage(String messageId) {
        api(RequestType.FlagMessage).ids(messageId).send();
    }

    public static void reportUser(String userId, String cause) {
        api(RequestType.FlagUser).ids(userId).param("reason", cause).send();
    }

    public static void getDirectMessages() {
        api(RequestType.GetUserDirectmessages).ids(userId()).meta("userId", userId()).send();
    }

    public static Response getDirectMessage(String messageId) {
        return api(RequestType.GetDirectmessage).ids(messageId).sync();
    }

    public static void getUserDirectMessages(String userId, String conversationId, String lastSyncMessageId) {
        api(RequestType.GetUserDirectMessages).ids(userId, conversationId).param("prior_to_id", lastSyncMessageId)
                .meta("groupID", conversationId).send();
    }

    public static void sendDirectMessage(String to, String text, String photoUrl, String localId) {
        api(RequestType.PutDirectmessages).param("to", to).param("text", text).param("photo_url", photoUrl).meta("localId", localId).send();
    }

    public static void updateDirectMessage(String messageId, String text, String photoUrl) {
        api(RequestType.UpdateMessage).ids(messageId).param("text", text).param("photo_url", photoUrl).send();
    }

    public static void readMyActivityConversation(String userId, String conversationId) {
        api(RequestType.ReadUserDirectMessages).ids(userId()).param("user_id", userId).param("conversation_id", conversationId).send();
    }

    public static void readAllMyActivityConversations() {
        api(RequestType.ReadUserDirectMessages).ids(userId()).param("all", true).send();
    }

    public static void readMyActivityNotification(String interactionId) {
        api(RequestType.ReadInteractions).param("interaction_id", interactionId).send();
    }

    public static void readAllMyActivityNotifications() {
        api(RequestType.ReadInteractions).param("all", true).send();
    }

    public static void getInteractions(int page) {
        api(RequestType.GetInteractions).param("page", page).meta("page", page).send();
    }

    public static void getCoinInteractions(int page) {
        api(RequestType.GetInteractions).param("page", page).param("type", "coin").meta("page", page).send();
    }

    public static Response getInteraction(String interactionId) {
        return api(RequestType.GetInteraction).param("interaction_id", interactionId).sync();
    }

    public static void getMentionUsernameList(String query, OnResultListener<Response> listener) {
        api(RequestType.GetMentionUsernameSuggestion).param("query", query).async(listener);
    }

    // ======================= people ========================================================

    public static void followUserAsync(String userId, OnResultListener<Response> listener) {
        api(RequestType.FollowUser).ids(userId).async(listener);
    }

    public static void unfollowUserAsync(String userId, OnResultListener<Response> listener) {
        api(RequestType.UnfollowUser).ids(userId).async(listener);
    }

    public static Response followUser(String userId) {
        return api(RequestType.FollowUser).ids(userId).sync();
    }

    public static Response unFollowUser(String userId) {
        return api(RequestType.UnfollowUser).ids(userId).sync();
    }

    public static void ignoreUserAsync(String userId, OnResultListener<Response> listener) {
        api(RequestType.IgnoreUser).ids(userId).async(listener);
    }

    public static void getFriendsAsync(String userId, OnResultListener<Response> listener) {
        api(RequestType.GetUserFriends).ids(userId).async(listener);
    }

    public static Response getFanWallUserData(String userId) {
        return api(RequestType.GetUserWallMessage).ids(userId).sync();
    }

    // ======================= feeds and cards (CMS) =========================================

    /** A page of the main feed, limited to the card types (all when null) and the user's audience. */
    public static NewsFeedResponse getNewsFeedWithFilter(String token, String page, ArrayList<String> cardTypes, String search,
                                                 String latitude, String longitude, String age, String gender,
                                                 boolean favoritesOnly, boolean withAudio, Context context, boolean homeScreen) {
        return getNewsFeedWithFilter(token, page, cardTypes, search, latitude, longitude, age, gender, favoritesOnly, withAudio,
                context, homeScreen, null);
    }

    /** The same, also limited to the merchandise categories (all when null). */
    public static NewsFeedResponse getNewsFeedWithFilter(String token, String page, ArrayList<String> cardTypes, String search,
                                                         String latitude, String longitude, String age, String gender,
                                                         boolean favoritesOnly, boolean withAudio, Context context, boolean homeScreen,
                                                         List<Integer> merchandiseCategoryIds) {
        Call call = cms(RequestType.GetObvoMexNewsFeeds, token).param("page", page).param("card_types", cardTypes)
                .param("search", search).param("user_id", userId()).audience(latitude, longitude, age, gender).param("merchandise_category_ids", merchandiseCategoryIds);
        if (favoritesOnly) call.param("favorites", true);
        if (!withAudio) call.param("exclude_audio", true);
        if (homeScreen) call.param("home_screen", true);
        // a group's forum: that group's; else the forum's filter: its groups as the drawer stores them ("_1__2_")
        if (context instanceof ForumActivity) {
            GroupItem forumGroup = ((ForumActivity) context).getIntent().getParcelableExtra("group_item");
            call.param("forum_group_ids", forumGroup != null ? String.valueOf(forumGroup.get_id())
                    : SharedPref.getInstance(context).getGroupList(true).replaceAll("^_|_$", "").replace("__", ","));
        }
        return asNewsFeedResponse(call.sync());
    }

    private static NewsFeedResponse asNewsFeedResponse(Response response) {
        if (response == null || response instanceof NewsFeedResponse) return (NewsFeedResponse) response;
        NewsFeedResponse failed = new NewsFeedResponse();
        failed.setRestError(response.getRestError());
        return failed;
    }

    public static Response getFeaturedFeedsWithFilter(String token, String page, int featuredFeedId, ArrayList<String> cardTypes,
                                                      String search, String latitude, String longitude, String age, String gender,
                                                      boolean withAudio, Context context, boolean homeScreen) {
        Call call = cms(RequestType.GetObvoMexFeaturedFeedDetails, token).ids(featuredFeedId).param("page", page)
                .param("card_types", cardTypes).param("search", search).audience(latitude, longitude, age, gender);
        if (!withAudio) call.param("exclude_audio", true);
        if (homeScreen) call.param("home_screen", true);
        return call.sync();
    }

    /** The client's featured feeds; a successful answer is also the session's list, where the feeds are looked up by id. */
    public static void getFeaturedFeedListAsync(String latitude, String longitude, String age, String gender, OnResultListener<Response> listener) {
        cms(RequestType.GetObvoMexFeaturedFeedList).audience(latitude, longitude, age, gender).async(response -> {
            if (response != null && response.isSuccess()) AppSession.getInstance().setFeaturedFeedsResponse(response);
            listener.onResult(response);
        });
    }

    /** The first page of the main feed, kept in the session for the feed screen. */
    public static void loadFeedFirstPageResponse(final Context context, final List<String> cardTypes) {
        EXECUTOR.execute(() -> {
            NewsFeedResponse response = getNewsFeedWithFilter(null, "1", cardTypes == null ? null : new ArrayList<>(cardTypes),
                    null, null, null, null, null, false, true, context, false, null);
            if (response != null && response.isSuccess()) {
                AppSession.getInstance().setFeedFirstPageResponseList(response);
            }
        });
    }

    public static void getMainFeedFiltersAsync(OnResultListener<Response> listener) {
        cms(RequestType.GetObvoMexFeedFilters).async(listener);
    }

    public static Response getHomeScreenFeeds(String token, String latitude, String longitude, String age, String gender) {
        return cms(RequestType.GetObvoMexHomeScreenFeedList, token).ids(clientId()).audience(latitude, longitude, age, gender).sync();
    }

    public static void getHtmlWidget(String latitude, String longitude, String age, String gender, OnResultListener<Response> listener) {
        cms(RequestType.GetObvoMexHtmlWidget).ids(clientId()).audience(latitude, longitude, age, gender).async(listener);
    }

    public static void getCTAButtonDataAsync(String latitude, String longitude, String age, String gender, OnResultListener<Response> listener) {
        cms(RequestType.GetCTAButtonData).ids(clientId()).audience(latitude, longitude, age, gender).async(listener);
    }

    public static void getCTARowDataAsync(String latitude, String longitude, String age, String gender, OnResultListener<Response> listener) {
        cms(RequestType.GetCTARowData).ids(clientId()).audience(latitude, longitude, age, gender).async(listener);
    }

    public static void getHomeScreenEventsDataAsync(OnResultListener<Response> listener) {
        cms(RequestType.GetHomeScreenItineraries).async(listener);
    }

    public static void getHomeScreenProductDataAsync(Context context, OnResultListener<Response> listener) {
        cms(RequestType.GetHomeScreenProducts).async(listener);
    }

    public static void getHomeScreenProductDataAsync(Context context, OnResultListener<Response> listener,
                                                     String latitude, String longitude, String age, String gender) {
        cms(RequestType.GetHomeScreenProducts).audience(latitude, longitude, age, gender).async(listener);
    }

    public static void getAllItineraryDataAsync(OnResultListener<Response> listener) {
        cms(RequestType.GetAllitineraries).async(listener);
    }

    /** One card (of the given type) by id, if the user's audience may see it. */
    public static Response getSingleItem(String token, String id, String type, String latitude, String longitude, String age,
                                         String gender, boolean homeScreen, Context context) {
        return cms(RequestType.GetSingleCard, token).ids(id).param("card_type", type).audience(latitude, longitude, age, gender).sync();
    }

    public static void getSingleCardAsync(String id, Context context, OnResultListener<Response> listener) {
        cms(RequestType.GetSingleCard).ids(id).async(listener);
    }

    public static Response getArticleDetail(Context context, String token, String articleId) {
        return cms(RequestType.GetArticleDetailView, token).ids(articleId).sync();
    }

    public static Response getquizDetail(String token, String quizId) {
        return cms(RequestType.GetObvoMexQuizDetail, token).ids(quizId).sync();
    }

    public static Response getGalleryDetail(String galleryId, String page) {
        return cms(RequestType.GetGalleryDetail).ids(galleryId).param("page", page).sync();
    }

    public static Response GetDealDetail(String dealId) {
        return cms(RequestType.GetDealDetail).ids(dealId).sync();
    }

    public static void requestRedeemDealAsynk(String dealId, String secret, double coins, OnResultListener<Response> listener) {
        api(RequestType.RequestRedeem).param("deal_id", dealId).param("secret", secret).param("coins", coins).async(listener);
    }

    public static void redeemUserRewardAsync(String userId, NewsFeedItem item, OnResultListener<Response> listener) {
        cms(RequestType.RedeemReward).param("user_id", userId).param("card_id", item.getId()).async(listener);
    }

    public static void pollsVotyeAsync(long optionId, String userId, NewsFeedItem poll, OnResultListener<Response> listener) {
        cms(RequestType.PollsVote).ids(poll.getContent().getId()).param("option_id", optionId).param("user_id", userId).async(listener);
    }

    public static void feedCompletionAsync(String cardId, String cardType, OnResultListener<Response> listener) {
        api(RequestType.FeedCompletion).ids(userId()).param("card_id", cardId).param("card_type", cardType).async(listener);
    }

    public static void getChallengeStepsAsync(int challengeId, OnResultListener<Response> listener) {
        cms(RequestType.GetObvoMexChallengeSteps).ids(challengeId).async(listener);
    }

    public static void verifyChallengeCodeAsync(int stepId, String code, OnResultListener<Response> listener) {
        cms(RequestType.ObvoMexValidateChallengeCode).ids(stepId, code).async(listener);
    }

    /** A like of the card's discussion, made first if the card has none yet (as opening its discussion does). */
    public static Response likeNewsFeedItem(Context context, NewsFeedItem item) {
        Response failed = makeDiscussion(context, item);
        return failed != null ? failed : api(RequestType.LikeGroupImprovised).ids(item.getAftyDiscussionId()).param("like_type", item.getLikeType().getTypeName()).sync();
    }

    /** Makes the card's discussion if it has none yet: the failed answer, or null. */
    private static Response makeDiscussion(Context context, NewsFeedItem item) {
        if (!TextUtils.isEmpty(item.getAftyDiscussionId())) return null;
        Response made = createAltGroup(context, item);
        if (!made.isSuccess()) return made;
        item.setAftyDiscussionId(((Group) made).getId());
        return null;
    }

    /** A like of the photo's discussion, made first if the photo has none yet (as opening its discussion does). */
    public static Response likePhotoGalleryItem(CoverPhotoBean photo) {
        if (TextUtils.isEmpty(photo.getAftyDiscussionId())) {
            Response made = createAltGroup(photo);
            if (!made.isSuccess()) return made;
            photo.setAftyDiscussionId(((Group) made).getId());
        }
        return api(RequestType.LikeGroupImprovised).ids(photo.getAftyDiscussionId()).sync();
    }

    /** A favourite of the card's discussion, made first if the card has none yet. */
    public static Response favoriteNewsFeedItemPost(Context context, NewsFeedItem item, String token, String discussionId) {
        Response failed = makeDiscussion(context, item);
        return failed != null ? failed : api(RequestType.FavoritePost).param("card_id", item.getId()).param("group_id", item.getAftyDiscussionId()).sync();
    }

    public static Response favoriteCoverPhotoPost(Context context, CoverPhotoBean photo, String token, String discussionId) {
        return api(RequestType.FavoritePost).param("card_id", String.valueOf(photo.get_id())).param("group_id", discussionId).sync();
    }

    public static Response unFavoritePost(String token, String discussionId) {
        return api(RequestType.UnFavoritePost).ids(discussionId).sync();
    }

    public static Response getFavorite(String token, String type, String page) {
        return api(RequestType.GetFavoriteItems).param("page", page).param("type", type).sync();
    }

    public static boolean isCardValidateAsGroups(NewsFeedItem item) {
        return new Filters().new CardFilters().isCardValidateAsGroups(item);
    }

    /** Whether an ad card fits the user's audience and is live at the given time. */
    public static boolean shouldAddThisCard(NewsFeedItem card, String latitude, String longitude, String age, String gender,
                                            Context context, long currentTime) {
        return new Filters().new CardFilters().shouldAddThisCard(card, String.valueOf(currentTime));
    }

    public static Response getMoviesListingWithFilter(String token, String page, List<?> genreIds, String latitude,
                                                      String longitude, String age, String gender, Context context) {
        return cms(RequestType.GetMoviesListing, token).param("page", page).param("genre_ids", genreIds)
                .audience(latitude, longitude, age, gender).sync();
    }

    public static Response getSeriesListingWithFilter(String token, String page, List<?> genreIds, String latitude,
                                                      String longitude, String age, String gender, Context context) {
        return cms(RequestType.GetSeriesListing, token).param("page", page).param("genre_ids", genreIds)
                .audience(latitude, longitude, age, gender).sync();
    }

    public static Response getSeasonsWithFilter(String token, String seriesId, String page, String latitude, String longitude,
                                                String age, String gender, Context context) {
        return cms(RequestType.GetSeasion, token).ids(seriesId).param("page", page).audience(latitude, longitude, age, gender).sync();
    }

    public static Response getMoviesSeriesGenresResult(String token) {
        return cms(RequestType.GetMoviesGenres, token).sync();
    }

    public static void getGenreAsync(OnResultListener<Response> listener) {
        cms(RequestType.GetAapGenres).async(listener);
    }

    /** The albums or playlists (or search results) of the audio player, for the user's audience. */
    public static Response getAapSearchResult(String token, String page, ArrayList<String> cardTypes, String query, String latitude,
                                              String longitude, String age, String gender, boolean downloadsOnly, Context context) {
        return cms(RequestType.GetAapSearch, token).param("page", page).param("card_types", cardTypes).param("query", query)
                .audience(latitude, longitude, age, gender).sync();
    }

    /** All songs of a playlist (or an album). */
    public static Response getAudioCollection(String collectionId, String token, String page, String latitude, String longitude,
                                              String age, String gender, boolean isPlaylist, boolean allTracks, Context context) {
        RequestType type = isPlaylist ? (allTracks ? RequestType.GetPlaylistsAllAudios : RequestType.GetPlaylistsAudios)
                : (allTracks ? RequestType.GetAlbumAllAudios : RequestType.GetAlbumAudios);
        return cms(type, token).ids(collectionId).param("page", page).audience(latitude, longitude, age, gender).sync();
    }

    public static String createAudioAnalytics(String token, String action, String audioId) {
        Response response = api(RequestType.PostAudioAnalaytics).param("audio_track_id", audioId).param("action", action).sync();
        return response == null || response.getResponse() == null ? null : response.getResponse().toString();
    }

    /** The client's overlays and backgrounds for photos and videos (GetOverLays). */
    public static void getOverlaysAsync(OnResultListener<Response> listener) {
        cms(RequestType.GetOverLays).async(listener);
    }

    public static Response updateOverlayCount(OAuthAccessToken token, String overlayId) {
        return cms(RequestType.UpdateOverlayCount, token.getAccessToken()).ids(overlayId, AppDelegate.getInstance().getGoogleAddId()).sync();
    }

    public static void requestGetCitiesAsync(OnResultListener<Response> listener) {
        cms(RequestType.GetCities).ids(clientId()).async(listener);
    }

    public static void getVisitMobileStoreData(int cityId, int filterId, OnResultListener<Response> listener) {
        cms(RequestType.GetStoreData).ids(clientId(), cityId).param("filter_id", filterId).async(listener);
    }

    public static void getAlternateSubscriptionInfoAsync(OnResultListener<Response> listener) {
        api(RequestType.GetUserAlertnateSubscription).ids(userId()).async(listener);
    }

    public static Response getAlternateSubscriptionInfo() {
        return api(RequestType.GetUserAlertnateSubscription).ids(userId()).sync();
    }

    // ======================= ads and analytics ============================================

    public static Response fetchAds(String token, String page) {
        return cms(RequestType.GetAds, token).param("page", page).sync();
    }

    public static Response fetchAdsSettings(String token) {
        return cms(RequestType.GetAdSetting, token).sync();
    }

    public static void fetchProgrammaticAdsSettings(String token, OnResultListener<Response> listener) {
        cms(RequestType.GetProgrammaticAdSetting, token).async(listener);
    }

    public static void postFeedAdsAnalytics(ArrayList<String> adIds, String action) {
        cms(RequestType.FeedAdsAnalytics).param("advertisement_ids", adIds).param("action", action).send();
    }

    public static void feedInteractionAnalytics(String entityName) {
        Call call = new Call(RequestType.FeedInteractionAnalytics, false, null).param("entity_name", entityName).param("user_id", userId());
        AppDelegate.getTammClient().request(RequestType.FeedInteractionAnalytics, call.build(), TAG);
    }

    /** One event to the TAMM analytics server. */
    public static Response tammNewAnalytics(String entityName, String event, boolean isStringOrBoolean, String packageType,
                                            boolean isDiscountRedeemed, String rewardableId, String rewardableType, String interactionId,
                                            String startedAt, String endedAt, String impressionCount) {
        Call call = new Call(RequestType.TammNewAlalytics, false, null).param("entity_name", entityName).param("event", event)
                .param("user_id", userId()).param("session_id", AppDelegate.getInstance().getTassSessionID())
                .param("package_type", packageType).param("rewardable_id", rewardableId).param("rewardable_type", rewardableType)
                .param("interaction_id", interactionId).param("started_at", startedAt).param("ended_at", endedAt)
                .param("impression_count", impressionCount);
        if (isStringOrBoolean) call.param("is_discount_redeemed", isDiscountRedeemed);
        return AppDelegate.getTammClient().requestSync(RequestType.TammNewAlalytics, call.build(), TAG);
    }

    public static Response tammNewAnalyticsSessionStart(String entityName, String event, String startedAt, String endedAt, MainUser user) {
        Call call = new Call(RequestType.TammNewSessionStart, false, null).param("entity_name", entityName).param("event", event)
                .param("user_id", user == null ? userId() : user.getId()).param("started_at", startedAt).param("ended_at", endedAt);
        return AppDelegate.getTammClient().requestSync(RequestType.TammNewSessionStart, call.build(), TAG);
    }

    public static Response tammNewAnalyticsSessionEnd(String entityName, String event, String endedAt) {
        Call call = new Call(RequestType.TammNewNewSessionEnd, false, null).ids(AppDelegate.getInstance().getTassSessionID())
                .param("entity_name", entityName).param("event", event).param("ended_at", endedAt);
        return AppDelegate.getTammClient().requestSync(RequestType.TammNewNewSessionEnd, call.build(), TAG);
    }

    public static Response createTammGuestUser() {
        Call call = new Call(RequestType.TammAlalyticsGuestUser, false, null).param("device_id", AppDelegate.getInstance().getGoogleAddId());
        return AppDelegate.getTammClient().requestSync(RequestType.TammAlalyticsGuestUser, call.build(), TAG);
    }

    // ======================= live chat and broadcasting ===================================

    /** Opens (or ends) a live chat card; the flags tell which chat features are on. */
    private static Call chatCard(RequestType type, String token, String userCount, String contentId, boolean isVideo, boolean isAudio,
                                 boolean isText, boolean isPrivate, boolean isRecorded, boolean isModerated, int duration, int status, int chatType) {
        return cms(type, token).ids(clientId()).param("user_count", userCount).param("card_id", contentId)
                .param("is_video", isVideo).param("is_audio", isAudio).param("is_text", isText).param("is_private", isPrivate)
                .param("is_recorded", isRecorded).param("is_moderated", isModerated).param("duration", duration)
                .param("status", status).param("chat_type", chatType);
    }

    public static Response loadChatCard(String token, String userCount, String contentId, boolean isVideo, boolean isAudio, boolean isText,
                                        boolean isPrivate, boolean isRecorded, boolean isModerated, int duration, int status, int chatType) {
        return chatCard(RequestType.LoadChatCard, token, userCount, contentId, isVideo, isAudio, isText, isPrivate, isRecorded,
                isModerated, duration, status, chatType).sync();
    }

    public static Response endChat(String token, String userCount, String contentId, boolean isVideo, boolean isAudio, boolean isText,
                                   boolean isPrivate, boolean isRecorded, boolean isModerated, int duration, int status, int chatType) {
        return chatCard(RequestType.EndLiveChat, token, userCount, contentId, isVideo, isAudio, isText, isPrivate, isRecorded,
                isModerated, duration, status, chatType).sync();
    }

    public static void endLiveChatAsync(String contentId, int chatType, OnResultListener<Response> listener) {
        chatCard(RequestType.EndLiveChat, null, "0", contentId, false, false, false, false, false, false, 0, -1, chatType).async(listener);
    }

    public static Response checkLiveChatStatus(String token, String contentId) {
        return cms(RequestType.CheckLiveChatStatus, token).ids(clientId()).param("card_id", contentId).sync();
    }

    public static void updateLiveChatStatus(String token, String contentId) {
        cms(RequestType.UpdateLiveChatStatus, token).ids(clientId()).param("card_id", contentId).send();
    }

    public static void updateStatusOfVideoChatAsync(String token, String cardId, int enabled, int count, OnResultListener<Response> listener) {
        cms(RequestType.UpdateStatusOFVideoChat, token).param("card_id", cardId).param("enable_video_chat", enabled)
                .param("count", count).async(listener);
    }

    /** A live video chat card for a broadcast (RTMP, or a YouTube event's address). */
    public static void createLiveVideoChatCardAsync(SelfPublishAccessControlBean access, String youtubeUrl, BrightCoveRtmpBean rtmp,
                                                    SocialPromotionOptionsBean promotion, OnResultListener<Response> listener) {
        Call call = cms(RequestType.UpdateSelfPublishContent).ids(clientId()).bean(access).bean(promotion)
                .param("card_type", "live_video_chat").param("youtube_url", youtubeUrl);
        if (rtmp != null) call.bean(rtmp);
        call.async(listener);
    }

    public static void createTextLiveChatCardAsync(SelfPublishAccessControlBean access, SocialPromotionOptionsBean promotion,
                                                   OnResultListener<Response> listener) {
        cms(RequestType.UpdateSelfPublishContent).ids(clientId()).bean(access).bean(promotion).param("card_type", "live_text_chat").async(listener);
    }

    public static void getBrightcoveRtmpUrl(OnResultListener<Response> listener, String device) {
        cms(RequestType.GetRtmpUrl).ids(clientId()).param("device", device).async(listener);
    }

    public static Response getBrightcoveRtmpUrl(String device) {
        return cms(RequestType.GetRtmpUrl).ids(clientId()).param("device", device).sync();
    }

    public static void getRtmpUrlState(OnResultListener<Response> listener, String jobId) {
        cms(RequestType.GetRtmpState).ids(clientId()).param("job_id", jobId).async(listener);
    }

    public static void clearRtmpUrl(OnResultListener<Response> listener) {
        cms(RequestType.ClearRtmpState).ids(clientId()).async(listener);
    }

    // ======================= schedule builder =============================================

    public static void getScheduleBuilderTypeAsync(int page, OnResultListener<Response> listener) {
        cms(RequestType.GetScheduleBuilderType).ids(clientId()).param("page", page).async(listener);
    }

    public static void getSchedulesAsync(int typeId, int page, OnResultListener<Response> listener) {
        cms(RequestType.GetScheduleBuilders).ids(clientId(), typeId).param("page", page).async(listener);
    }

    public static void getGridScheduleDetailsAsync(int scheduleId, String date, OnResultListener<Response> listener) {
        cms(RequestType.GetGridScheduleDetails).ids(clientId(), scheduleId).param("date", date).async(listener);
    }

    public static void getNameDateScheduleDetailsAsync(int scheduleId, String date, OnResultListener<Response> listener) {
        cms(RequestType.GetNameDateScheduleDetails).ids(clientId(), scheduleId).param("date", date).async(listener);
    }

    public static ScheduleModel getScheduleEvent(String scheduleId) {
        Response response = cms(RequestType.GetScheduleEventData).ids(clientId(), scheduleId).sync();
        return response != null && response.isSuccess() && response instanceof ScheduleModel ? (ScheduleModel) response : null;
    }

    public static void getScheduleSearchResults(String query, int scheduleId, OnResultListener<Response> listener) {
        cms(RequestType.ScheduleSearch).ids(clientId(), scheduleId).param("query", query).async(listener);
    }

    public static void getScheduleMapsAsyn(int scheduleId, OnResultListener<Response> listener) {
        cms(RequestType.GetScheduleMaps).ids(clientId(), scheduleId).async(listener);
    }

    /** The ids of the given schedule items that the user has added. */
    public static Set<Integer> getUserSchedule(int scheduleId, List<String> itemIds) {
        Set<Integer> added = new HashSet<>();
        Response response = api(RequestType.GetUserSchedules).param("schedule_builder_id", scheduleId).param("item_ids", itemIds).sync();
        JSONObject json = response == null || !response.isSuccess() ? null : response.getResponse();
        JSONArray items = json == null ? null : json.optJSONArray("data");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                Object item = items.opt(i);
                if (item instanceof JSONObject) added.add(((JSONObject) item).optInt("schedule_item_id", ((JSONObject) item).optInt("id")));
                else if (item != null) added.add(items.optInt(i));
            }
        }
        return added;
    }

    /** Sets each item's added state from the user's schedule on the server; it answers directly, so not on the main thread. */
    public static void setUserScheduleAdded(int scheduleId, List<ScheduleItemModel> items) {
        List<String> ids = new ArrayList<>();
        for (ScheduleItemModel item : items) ids.add(item.getId().toString());
        Set<Integer> added = items.isEmpty() ? new HashSet<>() : getUserSchedule(scheduleId, ids);
        for (ScheduleItemModel item : items) item.setScheduleAdded(added.contains(item.getId()));
    }

    public static void addUserSchedule(int scheduleId, Integer itemId, OnResultListener<Response> listener) {
        api(RequestType.AddUserSchedule).param("schedule_builder_id", scheduleId).param("schedule_item_id", itemId).async(listener);
    }

    public static void removeUserSchedule(int scheduleId, Integer itemId, OnResultListener<Response> listener) {
        api(RequestType.RemoveUserSchedule).param("schedule_builder_id", scheduleId).param("schedule_item_id", itemId).async(listener);
    }

    /** The time the user joined (or left) a scheduled live event. */
    public static void updateScheduleEventJoinTime(Integer itemId, boolean joined) {
        api(RequestType.UpdateScheduleEventJoinTime).param("schedule_item_id", itemId).param(joined ? "joined_at" : "left_at",
                String.valueOf(System.currentTimeMillis() / 1000)).send();
    }

    // ======================= store, tickets and payments ==================================

    public static Response getConcerts(String token, String concertId) {
        return cms(RequestType.GetObvoMexConcerts, token).ids(concertId).sync();
    }

    public static Response getTicketAvailability(List<String> concertIds) {
        return api(RequestType.GetAvailableTicket).param("concert_ids", concertIds).sync();
    }

    public static Response getMerchandiseAvailability(List<String> variantIds) {
        return api(RequestType.GetAvailableMerchandise).param("variant_ids", variantIds).sync();
    }

    public static Response getMerchandiseProductDetail(String token, String productId) {
        return cms(RequestType.GetMerchandiseProductDetail, token).ids(productId).sync();
    }

    /** The client's merchandise categories; a successful answer is also the session's list, which the product feed's filter shows. */
    @SuppressWarnings("unchecked")
    public static void getMerchandiseCategories(OnResultListener<Response> listener) {
        cms(RequestType.GetMerchandiseCategories).ids(clientId()).async(response -> {
            if (response != null && response.isSuccess()) AppSession.getInstance().setMerchandiseCategoriesList((ResponseList<MerchandiseCategories>) response);
            listener.onResult(response);
        });
    }

    public static OutOfStockResponse getOutOfStockInformation(ArrayList<String> itemIds) {
        Response response = api(RequestType.OutOfStockMerchandise).param("item_ids", itemIds).sync();
        return response instanceof OutOfStockResponse ? (OutOfStockResponse) response : null;
    }

    public static Response blockTicketPurchase(String concertId, String quantity) {
        return api(RequestType.BlockTicketPurchase).param("concert_id", concertId).param("quantity", quantity).sync();
    }

    public static Response blockMerchandise(String variantId, String quantity) {
        return api(RequestType.BlockMerchandise).param("variant_id", variantId).param("quantity", quantity).sync();
    }

    public static Response blockMerchandiseCart(List<BlockSeat> items) {
        JSONArray array = new JSONArray();
        for (BlockSeat item : items) {
            try {
                array.put(new JSONObject(ConversionHelper.objectToJson(item)));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return api(RequestType.BlockMerchandiseCart).param("cart_items", array).sync();
    }

    public static Response unBlockSeats(String blockedSeatId) {
        return api(RequestType.UnBlockSeats).ids(blockedSeatId).sync();
    }

    public static Response unBlockMerchandise(String blockedId) {
        return api(RequestType.UnMerchandise).ids(blockedId).sync();
    }

    public static Response unBlockCarMerchandiseCart(List<String> blockedIds) {
        return api(RequestType.UnBlockCartMerchandise).param("ids", blockedIds).sync();
    }

    public static Response getCartItems(String token) {
        return api(RequestType.GetAllCartItems).sync();
    }

    public static Response addToCartOrUpdateQuantity(String token, String variantId, int quantity, String operation, boolean isGifted,
                                                     String giftMessage, boolean clearCart) {
        return api(RequestType.AddToCartOrUpdateQuantity).param("variant_id", variantId).param("quantity", quantity)
                .param("operation", operation).param("is_gifted", isGifted).param("gift_message", giftMessage)
                .param("clear_cart", clearCart).sync();
    }

    public static Response deleteCartItem(String token, String variantId) {
        return api(RequestType.DeleteCartItem).ids(variantId).sync();
    }

    public static Response getCreditCards() {
        return api(RequestType.GetCreditCards).sync();
    }

    public static void getCreditCardsAsync(OnResultListener<Response> listener) {
        api(RequestType.GetCreditCards).async(listener);
    }

    public static Response saveCreditCard(String stripeToken, boolean keep) {
        return api(RequestType.SaveCreditCard).param("stripe_token", stripeToken).param("save_card", keep).sync();
    }

    public static void savePaymentCardAsync(String stripeToken, boolean keep, OnResultListener<Response> listener) {
        api(RequestType.SaveCreditCard).param("stripe_token", stripeToken).param("save_card", keep).async(listener);
    }

    public static Response deleteCreditCard(String cardId) {
        return api(RequestType.DeleteCreditCard).ids(cardId).sync();
    }

    public static Response makePayment(TicketPurchaseRequest request) {
        return api(RequestType.MakePayment).bean(request).sync();
    }

    public static Response makePaymentForZeroPrice(TicketPurchaseRequest request) {
        return api(RequestType.MakePayment).bean(request).param("zero_price", true).sync();
    }

    public static Response makePaymentForDigitalPurchase(TicketPurchaseRequest request) {
        return api(RequestType.DigitalPurchase).bean(request).sync();
    }

    public static Response makePaymentForShopify(TicketPurchaseRequest request) {
        return api(RequestType.ShopifyOrders).bean(request).param("complete", true).sync();
    }

    public static Response getShopifyShippingAddress(TicketPurchaseRequest request) {
        return api(RequestType.ShopifyOrders).bean(request).sync();
    }

    public static Response alignShippingLine(String draftOrderId, String shippingHandle) {
        return api(RequestType.UpdateShippingLine).ids(draftOrderId).param("shipping_rate_handle", shippingHandle).sync();
    }

    public static Response getPurchaseHistory(String token, String type, String page) {
        return api(RequestType.GetPurchaseHistory).param("page", page).param("type", type).sync();
    }

    public static Response raiseRefund(String token, String purchaseId, String reason, String description, String type) {
        return api(RequestType.SendRefundCancelRequest).param("purchase_id", purchaseId).param("reason", reason)
                .param("description", description).param("request_type", type).sync();
    }

    public static void refundDetails(final APIRequest request, OnResultListener<Response> listener) {
        runAsync(() -> AppDelegate.getAPIClient().requestSync(RequestType.GetMerchandiseProductRefundDetail, request, TAG), listener);
    }

    // ======================= subscriptions ================================================

    public static Response getSubscription() {
        return api(RequestType.getSubscription).ids(userId()).sync();
    }

    public static void getSubscriptionAndPurchases(OnResultListener<Response> listener) {
        cms(RequestType.GetSubscriptionAndPurchases).ids(clientId()).async(listener);
    }

    /** The request for the client's package plans (run by PerformNetworkOperation). */
    public static APIRequest getSubscriptionPackageDetails(String token) {
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setAcccessToken(token);
        builder.setPathIds(clientId());
        return builder.build();
    }

    public static void getAutoRenewResponse(OnResultListener<Response> listener) {
        api(RequestType.autoRenew).async(listener);
    }

    /** Tells the server about a Play purchase (its token, plan and period). */
    public static void sendingPurchaseDetails(String purchaseToken, int subscriptionType, String productId, String packageId,
                                              String startDate, String endDate, OnResultListener<Response> listener) {
        api(RequestType.AddSubscriptionServerBased).param("purchase_token", purchaseToken).param("subscription_type", subscriptionType)
                .param("product_id", productId).param("package_id", packageId).param("start_date", startDate)
                .param("end_date", endDate).param("platform", "android").async(listener);
    }

    /** A one-time (fixed period) package bought on Play, with the merchandise size if it has one. */
    public static void saveUserSubscriptionServerOneTimeAsync(String packageId, boolean hasMerchandise, String size, String purchaseToken,
                                                              int planType, String productId, String startDate, String endDate,
                                                              String tag) {
        Call call = api(RequestType.AddSubscriptionServerBased).param("package_id", packageId).param("is_merchandise", hasMerchandise)
                .param("size", size).param("purchase_token", purchaseToken).param("subscription_type", planType)
                .param("product_id", productId).param("start_date", startDate).param("end_date", endDate)
                .param("platform", "android");
        // The answer goes to the listeners of the tag (RestContextHandler's when none is given).
        AppDelegate.getAPIClient().request(RequestType.AddSubscriptionServerBased, call.build(), tag == null ? TAG : tag);
    }

    public static void cancelUserSubscription(String sku, String subscriptionId, String packageName, OnResultListener<Response> listener) {
        api(RequestType.CancelUsersubscription).param("product_sku_id", sku).param("subscription_id", subscriptionId)
                .param("package_name", packageName).async(listener);
    }

    public static void makeSubscriptionPayment(final APIRequest request, OnResultListener<Response> listener) {
        runAsync(() -> AppDelegate.getAPIClient().requestSync(RequestType.SubscriptionPayment, request, TAG), listener);
    }

    public static void checkGiftCode(String code, OnResultListener<Response> listener) {
        api(RequestType.CheckGiftCode).param("code", code).async(listener);
    }

    public static Response redeemGiftCode(String code) {
        return api(RequestType.RedeemGiftCode).param("code", code).sync();
    }

    public static Response redeemRedemptionCode(String code) {
        return api(RequestType.RedeemRedemptionCode).param("code", code).sync();
    }

    public static void checkRedemptionCode(String code, OnResultListener<Response> listener) {
        api(RequestType.CheckRedemptionCode).param("code", code).async(listener);
    }

    public static void applyDiscountCode(String code, long packagePlanId, int planType, OnResultListener<Response> listener) {
        api(RequestType.CheckDiscountCode).param("code", code).param("package_plan_id", packagePlanId).param("plan_type", planType).async(listener);
    }
}
