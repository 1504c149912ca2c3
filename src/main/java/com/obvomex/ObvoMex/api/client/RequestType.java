/*
 * Catalogs each backend endpoint the client calls as an enum constant that pairs a Volley HTTP
 * method code, a relative resource path template and the APIParsingModule that reads the response
 * into a model. Each path is a format string whose '%' placeholders are counted once in the
 * constructor. Callers get the final path through generatePath, which checks that exactly that
 * many ids were supplied and then substitutes them in order. Three paths are chosen at class
 * initialization from Constants flags, and valueOf(int) maps a stored ordinal back to a constant,
 * so the declaration order of the constants matters.
 */
package com.obvomex.ObvoMex.api.client;

import com.android.volley.Request;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.ClientInfo;
import com.obvomex.ObvoMex.api.model.LikeUser;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.AdSettings;
import com.obvomex.ObvoMex.api.model.response.AddCardResponse;
import com.obvomex.ObvoMex.api.model.response.AlbumResponse;
import com.obvomex.ObvoMex.api.model.response.AppSettings;
import com.obvomex.ObvoMex.api.model.response.BlockSeatsResponse;
import com.obvomex.ObvoMex.api.model.response.Category;
import com.obvomex.ObvoMex.api.model.response.Channel;
import com.obvomex.ObvoMex.api.model.response.CloudFlareResponse;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.CreateGuestUserResponseLoginSkip;
import com.obvomex.ObvoMex.api.model.response.DealDetailBean;
import com.obvomex.ObvoMex.api.model.response.DeviceSettings;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchaseResponse;
import com.obvomex.ObvoMex.api.model.response.Directmessage;
import com.obvomex.ObvoMex.api.model.response.FavUnFavResponse;
import com.obvomex.ObvoMex.api.model.response.FeedCompletionResponse;
import com.obvomex.ObvoMex.api.model.response.GenreFromIdResponse;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Interaction;
import com.obvomex.ObvoMex.api.model.response.ItineraryResponse;
import com.obvomex.ObvoMex.api.model.response.JoinGroup;
import com.obvomex.ObvoMex.api.model.response.ListCardResponse;
import com.obvomex.ObvoMex.api.model.response.LiveChatMessage;
import com.obvomex.ObvoMex.api.model.response.MainGroupsList;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MainUserList;
import com.obvomex.ObvoMex.api.model.response.MentionSuggestionResponse;
import com.obvomex.ObvoMex.api.model.response.MerchandiseCategories;
import com.obvomex.ObvoMex.api.model.response.MerchandiseItem;
import com.obvomex.ObvoMex.api.model.response.MerchandiseRefundDetailResponse;
import com.obvomex.ObvoMex.api.model.response.MerchandiseResponseBean;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.api.model.response.MessageList;
import com.obvomex.ObvoMex.api.model.response.NotificationCountResponse;
import com.obvomex.ObvoMex.api.model.response.OutOfStockResponse;
import com.obvomex.ObvoMex.api.model.response.PlaceAutocompleteResponse;
import com.obvomex.ObvoMex.api.model.response.PlaylistResponse;
import com.obvomex.ObvoMex.api.model.response.ProgrammaticAdsSettingsResponse;
import com.obvomex.ObvoMex.api.model.response.QuizDetailResponse;
import com.obvomex.ObvoMex.api.model.response.RedeemApiResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ShopifyOrdersResponse;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.api.model.response.StrongPassword;
import com.obvomex.ObvoMex.api.model.response.SubscriptionAndPurchases;
import com.obvomex.ObvoMex.api.model.response.SubscriptionPackageData;
import com.obvomex.ObvoMex.api.model.response.SubscriptionResponse;
import com.obvomex.ObvoMex.api.model.response.SwagContent;
import com.obvomex.ObvoMex.api.model.response.Tag;
import com.obvomex.ObvoMex.api.model.response.TammSessionResponse;
import com.obvomex.ObvoMex.api.model.response.UserGift;
import com.obvomex.ObvoMex.api.model.response.UserSubscription;
import com.obvomex.ObvoMex.api.model.response.UserSwagContent;
import com.obvomex.ObvoMex.api.model.response.UserVipDetailBean;
import com.obvomex.ObvoMex.api.model.response.VariantsAvailabilityBean;
import com.obvomex.ObvoMex.api.model.response.VerifyDetailBean;
import com.obvomex.ObvoMex.api.model.response.WallMessage;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.CheckGiftCodeResponse;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.DiscountCodeResponse;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.SubscriptionPackagesDetail;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.SubscriptionPaymentResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSearchResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.AltGroup;
import com.obvomex.ObvoMex.api.model.response.obvomex.AlternateSubscritionObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.ChallengeStepsResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.CityList;
import com.obvomex.ObvoMex.api.model.response.obvomex.ConcertResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.FavoriteResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilterObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.ForceUpdateDataBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenreResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.GroupFriendsResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.HomeScreenHtmlWidget;
import com.obvomex.ObvoMex.api.model.response.obvomex.LiveAnimation;
import com.obvomex.ObvoMex.api.model.response.obvomex.LiveChatStatusResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.OverlayResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOption;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.api.model.response.obvomex.StorePOIInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.TicketAvailabilityResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTARowBean;
import com.obvomex.ObvoMex.cart.model.BlockCartItemResponse;
import com.obvomex.ObvoMex.cart.model.CartResponse;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.response.PurchaseItemResponse;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.MapModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleDateModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleTypeModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleVenueModel;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.visit_mobile.models.StoreData;

/**
 * Every constant's method, path and parser are fixed when the enum class loads. Several constants
 * repeat a path with a different parser or method, because the constant, not the path, decides how
 * a response is read.
 */
public enum RequestType {

    /**
     * Needs three ids, filled in order into grant_type, client_id and client_secret, and
     * generatePath rejects fewer or more; for example, generatePath("a", "b", "c") gives
     * v3/oauth/token?grant_type=a&client_id=b&client_secret=c.
     */
    RequestObvoMexToken(Request.Method.POST, "v3/oauth/token?grant_type=%s&client_id=%s&client_secret=%s", OAuthAccessToken.PARSER),
    /**
     * Shares the path v3/client with GetObvoMexClientInfo, and the two differ only in the parser,
     * so the same response is read into ObvoMexClient or into ClientInfo depending on which
     * constant the caller picks.
     */
    GetObvoMexClient(Request.Method.GET, "v3/client", ObvoMexClient.PARSER),
    GetObvoMexNewsFeeds(Request.Method.GET, "v3/client/feeds", NewsFeedResponse.PARSER),
    GetMoviesListing(Request.Method.GET, "v3/client/movies", NewsFeedResponse.PARSER),
    GetMovieDetails(Request.Method.GET, "v3/client/movies/%s", NewsFeedResponse.PARSER),
    GetSeriesListing(Request.Method.GET, "v3/client/series", NewsFeedResponse.PARSER),
    GetSeasion(Request.Method.GET, "v3/client/series/%s", NewsFeedResponse.PARSER),
    /**
     * The neighbouring series and season entries use NewsFeedResponse.PARSER, but this one hands
     * the episode response to NewsFeedResponse.FETCH_RELATED_VIDEOS, a different parsing module of
     * the same response class.
     */
    GetEpisodes(Request.Method.GET, "v3/client/seasons/%s/episodes", NewsFeedResponse.FETCH_RELATED_VIDEOS),
    GetSeasonExtras(Request.Method.GET, "v3/client/seasons/%s/season_extras", NewsFeedResponse.PARSER),
    GetArticleDetailView(Request.Method.GET, "v3/client/articles/%s", NewsFeedResponse.PARSER),
    GetObvoMexQuizDetail(Request.Method.GET, "v3/client/quizzes/%s", QuizDetailResponse.PARSER),
    GetObvoMexFeaturedFeedList(Request.Method.GET, "v3/client/featured_feeds", FeaturedFeedsMain.PARSER),
    GetObvoMexFeaturedFeedDetail(Request.Method.GET, "v3/client/featured_feeds/%s", NewsFeedResponse.PARSER),
    GetObvoMexFeaturedFeedDetails(Request.Method.GET, "v3/client/featured_feeds/%s/feed", NewsFeedResponse.PARSER),
    PollsVote(Request.Method.POST, "v3/client/polls/%s/vote", PollsOption.PARSER),
    GetObvoMexChallengeSteps(Request.Method.GET, "v3/challenges/%s/challenge_steps", ChallengeStepsResponse.PARSER),
    /**
     * Has two placeholders, the step id in the path and then the value query parameter;
     * String.format inserts the value as given, and no URL encoding happens here.
     */
    ObvoMexValidateChallengeCode(Request.Method.POST, "v3/challenge_steps/%s/validate?value=%s", Response.PARSER),
    GetObvoMexHomeScreenFeedList(Request.Method.GET, "v3/clients/%s/home_screen_feeds", NewsFeedResponse.PARSER),
    GetObvoMexHtmlWidget(Request.Method.GET, "v3/clients/%s/home_screen_widget", HomeScreenHtmlWidget.PARSER),
    RedeemReward(Request.Method.POST, "v3/client/redemptions", Response.PARSER),
    GetObvoMexFeedFilters(Request.Method.GET, "v3/client/feed_filters", FeedFilterObject.PARSER),
    GetObvoMexClientInfo(Request.Method.GET, "v3/client", ClientInfo.PARSER),
    GetCities(Request.Method.GET, "v3/clients/%s/list_sections", CityList.PARSER),
    ReferralInvite(Request.Method.POST, "v3/client/referrals/invite?username=%s&firstname=%s&lastname=%s", Response.PARSER),
    UpdateRefererCSV(Request.Method.POST, "v3/client/referrals?user_id=%s&username=%s&location=%s", Response.PARSER),
    GetOverLays(Request.Method.GET, "v3/client/overlays", OverlayResponse.PARSER),
    UpdateOverlayCount(Request.Method.POST, "v3/client/overlays/%s/update_use_count?device_id=%s", Response.PARSER),
    /**
     * GetObvoMexConcerts and GetMerchandiseProductDetail resolve to the same internal_merchandises
     * path with one id and differ only in parser, ConcertResponse versus MerchandiseItem.
     */
    GetObvoMexConcerts(Request.Method.GET, "v3/internal_merchandises/%s", ConcertResponse.PARSER),
    GetMerchandiseProductDetail(Request.Method.GET, "v3/internal_merchandises/%s", MerchandiseItem.PARSER),
    GetAvailableTicket(Request.Method.GET, "v2/concerts/available_ticket", TicketAvailabilityResponse.PARSER),
    GetAvailableMerchandise(Request.Method.GET, "merchandise_variants/available_variant", VariantsAvailabilityBean.PARSER),
    BlockTicketPurchase(Request.Method.POST, "concerts/block_seats", BlockSeatsResponse.PARSER),
    BlockMerchandise(Request.Method.POST, "merchandise_variants/block", MerchandiseResponseBean.PARSER),
    LinkPreview(Request.Method.GET, "merchandise_variants/block", MerchandiseResponseBean.PARSER),
    GetForceUpdateData(Request.Method.GET, "v3/clients/%s/force_app_update", ForceUpdateDataBean.PARSER),
    UpdateImageStatusForForumPost(Request.Method.PUT, "v0/groups/update_image_status", Response.PARSER),
    /**
     * The CTA button entries share CTAButtonBean.PARSER_OF_ARRAY and the row entries use
     * CTARowBean. GetCtaMainFeedData has no placeholder, so generatePath must be called with no
     * arguments for it.
     */
    GetCTAButtonData(Request.Method.GET, "v3/clients/%s/cta_buttons", CTAButtonBean.PARSER_OF_ARRAY),
    GetCTARowData(Request.Method.GET, "v3/clients/%s/zbb_cta_buttons", CTARowBean.PARSER_OF_ARRAY),
    GetCTAFeaturedFeedsData(Request.Method.GET, "v3/client/featured_feeds/%s/new_cta_buttons", CTAButtonBean.PARSER_OF_ARRAY),
    GetCtaMainFeedData(Request.Method.GET, "v3/feeds/main_feed_cta_buttons", CTAButtonBean.PARSER_OF_ARRAY),
    GetVideoAnimations(Request.Method.GET, "v3/client/live_animations", LiveAnimation.PARSER),
    GetPOIInfo(Request.Method.GET, "v3/clients/%s/get_poi_info", StorePOIInfo.PARSER),
    UpdatePOIUserName(Request.Method.POST, "v3/clients/update_username", Response.PARSER),
    GetGalleryDetail(Request.Method.GET, "v3/client/photo_galleries/%s", GalleryDetailObject.PARSER),
    GetUserAlertnateSubscription(Request.Method.POST, "users/%s/get_subscription_status", AlternateSubscritionObject.PARSER),
    UpdateUserScore(Request.Method.POST, "v1/users/%s/award_points", UserSwagContent.PARSER),
    /**
     * The path comes from putUserPath() at enum initialization, so PutUser is v2/users or v1/users
     * depending on the Constants flags read at that moment, and it takes no ids either way.
     */
    PutUser(Request.Method.POST, putUserPath(), MainUser.PARSER),
    GetUser(Request.Method.GET, "v1/users/%s", MainUser.PARSER),
    DeleteUser(Request.Method.DELETE, "users/delete_fb_user", Response.PARSER),
    /**
     * getUserPath() yields v2/users/%s or v1/users/%s, so UpdateUser needs exactly one id
     * whichever branch was taken.
     */
    UpdateUser(Request.Method.POST, getUserPath(), MainUser.PARSER),
    /**
     * getLoginPath() returns either v2/users/login, the path UserLoginV2 also uses, or
     * users/login; neither has a placeholder, so generatePath takes no ids.
     */
    UserLogin(Request.Method.POST, getLoginPath(), MainUser.PARSER),
    UserLoginV2(Request.Method.POST, "v2/users/login", MainUser.PARSER),
    FBLogin(Request.Method.POST, "users/login_by_provider", MainUser.PARSER),
    OpenIdLogin(Request.Method.POST, "users/login_by_openid", MainUser.PARSER),
    AppleLogin(Request.Method.POST, "v2/users/login_by_apple", MainUser.PARSER),
    RemoveLoginTokens(Request.Method.DELETE, "v2/users/%s/delete_tokens", Response.PARSER),
    UserLoginFsdFacebook(Request.Method.POST, "v2/users/fsd_login_by_facebook", MainUser.PARSER),
    /**
     * Takes two ids, the user first and the group second, in their left-to-right order in the
     * path; swapped arguments still produce a well-formed but different path.
     */
    AddGroup(Request.Method.POST, "v1/users/%s/add_group/%s", MainUser.PARSER),
    RemoveGroup(Request.Method.POST, "users/%s/removeGroup/%s", MainUser.PARSER),
    IgnoreUser(Request.Method.PUT, "users/%s/ignore", Response.PARSER),
    StopIgnoreUser(Request.Method.DELETE, "users/%s/ignore", Response.PARSER),
    FollowUser(Request.Method.PUT, "users/%s/follow", GuestUser.PARSER),
    UnfollowUser(Request.Method.DELETE, "users/%s/follow", GuestUser.PARSER),
    GetUserSwags(Request.Method.GET, "v1/users/%s/swags", UserSwagContent.PARSER_OF_ARRAY),
    AddUserSwag(Request.Method.PUT, "users/%s/swags", Response.PARSER),
    UpdateUserSwag(Request.Method.POST, "v1/users/%s/update_swag", UserSwagContent.PARSER),
    AddUserGift(Request.Method.POST, "users/%s/gift/%s", Response.PARSER),
    GetUserGroups(Request.Method.GET, "v1/users/%s/groups", Group.PARSER_OF_ARRAY),
    GetOwnUserGroup(Request.Method.GET, "v1/users/%s/owngroups", Group.PARSER_OF_ARRAY_OWNGROUP),
    GetUserDirectmessages(Request.Method.GET, "users/%s/directmessages", Directmessage.PARSER_OF_ARRAY),
    ReadUserDirectMessages(Request.Method.POST, "users/%s/read_directmessages", NotificationCountResponse.PARSER),
    GetUserDirectMessages(Request.Method.GET, "users/%s/conversations/%s/messages", Directmessage.PARSER_OF_ARRAY),
    GetDiscussionMessage(Request.Method.GET, "v1/comments/%s", Message.PARSER),
    GetDirectmessage(Request.Method.GET, "directmessages/%s", Directmessage.PARSER),
    PutDirectmessages(Request.Method.PUT, "directmessages", Directmessage.PARSER),
    FlagUser(Request.Method.POST, "users/%s/flag", Response.PARSER),
    /**
     * GetLastActiveUsers and GetRecentlyActiveUsers hit the same users/lastActive path; the first
     * reads a GuestUser list and the second a MainUserList.
     */
    GetLastActiveUsers(Request.Method.GET, "users/lastActive", GuestUser.PARSER_OF_LIST),
    GetMatchedUsers(Request.Method.GET, "users/friendfinder", MainUserList.PARSER),
    GetRecentlyActiveUsers(Request.Method.GET, "users/lastActive", MainUserList.PARSER),
    SearchUsers(Request.Method.GET, "users/search", MainUserList.PARSER),
    AddUserCommunity(Request.Method.POST, "users/%s/addCommunity/%s", MainUser.PARSER),
    RemoveUserCommunity(Request.Method.POST, "users/%s/removeCommunity/%s", MainUser.PARSER),
    GetUserFollowers(Request.Method.GET, "users/%s/followers", GuestUser.PARSER_OF_LIST),
    GetUserFriends(Request.Method.GET, "v1/users/%s/following", GuestUser.PARSER_OF_LIST),
    GetUserWallMessage(Request.Method.GET, "users/%s/wallmessage", WallMessage.PARSER),
    UpdateUserShipping(Request.Method.POST, "v1/users/%s", Response.PARSER),
    UnlockContent(Request.Method.POST, "users/%s/unlock/%s", Response.PARSER),
    GetSubscriptions(Request.Method.GET, "users/%s/subscriptions", UserSubscription.PARSER_OF_LIST),
    AddSubscription(Request.Method.PUT, "users/%s/subscriptions", UserSubscription.PARSER),
    AddSubscriptionServerBased(Request.Method.POST, "v1/purchases", UserSubscription.PARSER),
    GetSubscription(Request.Method.GET, "users/%s/subscriptions/%s", UserSubscription.PARSER),
    UpdateSubscription(Request.Method.POST, "users/%s/subscriptions/%s", UserSubscription.PARSER),
    PutWallMessage(Request.Method.PUT, "wallmessages", WallMessage.PARSER),
    GetWallMessages(Request.Method.GET, "wallmessages", WallMessage.PARSER_OF_ARRAY),
    UpdateWallMessage(Request.Method.POST, "wallmessages/%s", WallMessage.PARSER),
    GetWallMessageNotification(Request.Method.GET, "wallmessages/%s", WallMessage.PARSER),
    RedeemInvite(Request.Method.POST, "users/%s/redeemInvite/%s", Group.PARSER),
    PutInvite(Request.Method.PUT, "invites", Response.PARSER),
    GetFriends(Request.Method.GET, "users/%s/friends", GuestUser.PARSER_OF_LIST),
    GetFollowers(Request.Method.GET, "account/followers", GuestUser.PARSER_OF_LIST),
    GetDeviceSettings(Request.Method.GET, "account/device", DeviceSettings.PARSER),
    UpdateDeviceSettings(Request.Method.POST, "account/device", DeviceSettings.PARSER),
    CreateGuestUserSkipLogin(Request.Method.POST, "users/create_guest_user", CreateGuestUserResponseLoginSkip.PARSER_SKIP_LOGIN),
    GetInteractions(Request.Method.GET, "v3/accounts/interactions", Interaction.PARSER_OF_ARRAY),
    ReadInteractions(Request.Method.POST, "v1/accounts/read_interaction", NotificationCountResponse.PARSER),
    GetInteraction(Request.Method.GET, "accounts/interaction_detail", Interaction.PARSER),
    GetChannels(Request.Method.GET, "channels", Channel.PARSER_OF_LIST),
    SendInviteEmail(Request.Method.POST, "account/invites", Response.PARSER),
    /**
     * The trailing slash is part of the stored path, and it is returned unchanged because the path
     * has no placeholder.
     */
    GetGifts(Request.Method.GET, "account/gifts/", UserGift.PARSER_OF_ARRAY),
    PutGroup(Request.Method.PUT, "groups", Group.PARSER),
    GetGroup(Request.Method.GET, "v1/groups/%s", Group.PARSER),
    GetAllGroups(Request.Method.GET, "v1/groups/feed/", MainGroupsList.PARSER),
    GetFollowingGroups(Request.Method.GET, "v1/groups/following", MainGroupsList.PARSER),
    GetNearMeGroups(Request.Method.GET, "v1/groups/near_me", MainGroupsList.PARSER),
    GetSerchedGroups(Request.Method.GET, "v1/groups/search", MainGroupsList.PARSER),
    IgnoreGroup(Request.Method.PUT, "groups/%s/ignore", Response.PARSER),
    DeleteSelfForum(Request.Method.DELETE, "groups/%s", Response.PARSER),
    GetReplyComments(Request.Method.GET, "v1/comments", Message.PARSER_OF_MESSAGES),
    GetGroupMessages(Request.Method.GET, "v2/groups/%s/messages", MessageList.PARSER),
    GetReplyMessages(Request.Method.GET, "messages/%s/reply_messages", Message.PARSER_OF_ARRAY),
    PutReplyMessage(Request.Method.POST, "v1/messages/%s/reply_message", Message.PARSER),
    FlagGroup(Request.Method.POST, "groups/%s/flag", Response.PARSER),
    LikeGroup(Request.Method.PUT, "groups/%s/like", Response.PARSER),
    UnLikeGroup(Request.Method.DELETE, "v1/groups/%s/unlike", Response.PARSER),
    LikeGroupImprovised(Request.Method.PUT, "v1/groups/%s/like", Response.PARSER),
    ViewGroup(Request.Method.POST, "groups/view_group", Response.PARSER),
    GetGroupFriends(Request.Method.GET, "groups/view_group_friends", GroupFriendsResponse.GROUP_FRIENDS_PARSER),
    /**
     * GetAltGroups is a POST with no ids that reads an AltGroup array, while GetAltGroup below is
     * a GET with one id that reads a single Group.
     */
    GetAltGroups(Request.Method.POST, "v1/groups/alt", AltGroup.PARSER_OF_ARRAY),
    GetAltGroup(Request.Method.GET, "groups/alt/%s", Group.PARSER),
    PutMessage(Request.Method.POST, "v1/messages", Message.PARSER),
    /**
     * Shares v1/messages with PutMessage; the constant decides whether the reply is parsed as a
     * Message or a LiveChatMessage.
     */
    PutLiveMessage(Request.Method.POST, "v1/messages", LiveChatMessage.PARSER),
    FlagMessage(Request.Method.POST, "messages/%s/flag", Message.PARSER),
    RemoveMessage(Request.Method.POST, "messages/%s/remove", Message.PARSER),
    LikeMessage(Request.Method.PUT, "messages/%s/like", Interaction.PARSER),
    DisLikeMessage(Request.Method.PUT, "messages/%s/dislike", Interaction.PARSER),
    IgnorePromotion(Request.Method.PUT, "promotions/%s/ignore", Response.PARSER),
    GetAppSettings(Request.Method.GET, "app/settings", AppSettings.PARSER),
    GetSwags(Request.Method.GET, "swags", SwagContent.PARSER_OF_ARRAY),
    GetTags(Request.Method.GET, "tags", Tag.PARSER_OF_ARRAY),
    /**
     * The query parameter is part of the fixed path, so this constant takes no ids and
     * generatePath returns the path unchanged.
     */
    GetAllCommunityTags(Request.Method.GET, "tags?all_communities=1", Tag.PARSER_OF_ARRAY),
    GetCommunity(Request.Method.GET, "community", Community.PARSER),
    /**
     * This is the only constant built with a null parsingModule, so code that reads parsingModule
     * for GetS3Key gets null and cannot parse through it.
     */
    GetS3Key(Request.Method.GET, "app/s3/signature", null),
    Logout(Request.Method.DELETE, "users/logout", Response.PARSER),
    GetCategoriesWithCommunities(Request.Method.GET, "organizations/%s/categories", Category.PARSER_OF_ARRAY),
    /**
     * This path starts with a slash and carries a literal :id segment. It holds no '%', so
     * generatePath accepts no ids and returns it with :id left in place. UploadAudio uses the
     * identical path and parser.
     */
    UploadImage(Request.Method.POST, "/api/v3/clients/:id/create_vip_file", Response.PARSER),
    UploadAudio(Request.Method.POST, "/api/v3/clients/:id/create_vip_file", Response.PARSER),
    /**
     * LoadChatCard and EndLiveChat post to the same get_chat_card path, the first parsing a
     * NewsFeedResponse and the second a single NewsFeedItem.
     */
    LoadChatCard(Request.Method.POST, "v3/clients/%s/get_chat_card", NewsFeedResponse.PARSER),
    EndLiveChat(Request.Method.POST, "v3/clients/%s/get_chat_card", NewsFeedItem.PARSER),
    CheckLiveChatStatus(Request.Method.GET, "v3/clients/%s/get_chat_status", LiveChatStatusResponse.PARSER),
    UpdateLiveChatStatus(Request.Method.GET, "v3/clients/%s/update_chat_status", Response.PARSER),
    BlockUserFromDiscussion(Request.Method.PUT, "groups/%s/block/%s", Response.PARSER),
    GetGroupMessagesTAMM(Request.Method.GET, "v1/groups/%s/get_live_chat_msg", LiveChatMessage.PARSER_OF_ARRAY),
    ClearUnApprovedMsgsTAMM(Request.Method.PUT, "v0/groups/%s/remove_unapproved_msg", Response.PARSER),
    JoinForumGroup(Request.Method.POST, "v0/forum_groups/join_group", JoinGroup.PARSER),
    JoinForumGroups(Request.Method.POST, "v0/forum_groups/join_groups", Response.PARSER),
    LeftForumGroup(Request.Method.POST, "v0/forum_groups/left_group", Response.PARSER),
    GetForumGroup(Request.Method.GET, "v0/forum_groups/%s", GroupItem.PARSER),
    GetForumGroupMembers(Request.Method.GET, "v0/forum_groups/%s/members", MainUserList.PARSER),
    GetAllForumGroup(Request.Method.GET, "v0/forum_groups", GroupItem.PARSER_OF_ARRAY),
    GetMyForumGroup(Request.Method.GET, "users/%s/user_forum_groups", GroupItem.PARSER_OF_ARRAY),
    GetStaticPages(Request.Method.GET, "v3/clients/%s/static_pages", StaticPagesResponse.PARSER),
    GetAlbums(Request.Method.GET, "v4/client/albums", AlbumResponse.PARSER),
    GetPlaylists(Request.Method.GET, "v4/client/playlists", PlaylistResponse.PARSER),
    GetPlaylistsAudios(Request.Method.GET, "v4/client/playlists/%s/audio_tracks", NewsFeedResponse.PARSER),
    GetAlbumAudios(Request.Method.GET, "v4/client/albums/%s/audio_tracks", NewsFeedResponse.PARSER),
    GetAapSearch(Request.Method.GET, "v3/client/aap_search", AapSearchResponse.PARSER),
    GetAapGenres(Request.Method.GET, "v3/client/genres", GenreResponse.PARSER),
    GetMoviesGenres(Request.Method.GET, "v3/client/genres", GenreResponse.PARSER),
    GetSingleCard(Request.Method.GET, "v3/client/feed/cards/%s", SingleCard.PARSER),
    GetAapGenreListFromId(Request.Method.GET, "v3/client/album_genres", GenreFromIdResponse.PARSER),
    GetPlaylistsAllAudios(Request.Method.GET, "v4/client/playlists/%s/all_audio_tracks", NewsFeedResponse.PARSER),
    GetAlbumAllAudios(Request.Method.GET, "v4/client/albums/%s/all_audio_tracks", NewsFeedResponse.PARSER),
    FeedCompletion(Request.Method.POST, "users/%s/feed_completion", FeedCompletionResponse.PARSER),
    /**
     * Enum name lookups are case sensitive, so this lowercase getSubscription is a separate
     * constant from the GetSubscription declared above, with its own path and parser.
     */
    getSubscription(Request.Method.GET, "v0/users/%s/get_subscriptions", SubscriptionResponse.PARSER),
    TammNewAlalytics(Request.Method.POST, "api/analytics", Response.PARSER),
    /**
     * Posts to the same api/analytics path as TammNewAlalytics but parses a TammSessionResponse;
     * TammNewNewSessionEnd then takes one id in its PUT path.
     */
    TammNewSessionStart(Request.Method.POST, "api/analytics", TammSessionResponse.PARSER),
    TammNewNewSessionEnd(Request.Method.PUT, "api/analytics/%s", Response.PARSER),
    TammAlalyticsGuestUser(Request.Method.POST, "api/guests", MainUser.PARSER_GUEST_USER),
    FeedInteractionAnalytics(Request.Method.POST, "api/feed_interaction_analytics", Response.PARSER),
    UpdatePassword(Request.Method.PUT, "users/update_password", Response.PARSER),
    CheckNeedPasswordUpdate(Request.Method.GET, "users/need_password_update", StrongPassword.PARSER),
    TammAuthenticate(Request.Method.POST, "users/authenticate", Response.PARSER),
    GetAllPapularGroups(Request.Method.GET, "v1/groups/popular_posts", MainGroupsList.PARSER),
    ResendVerifyLink(Request.Method.GET, "v0/users/resend_confirmation_token", Response.PARSER),
    UpdateUserEmail(Request.Method.POST, "v0/users/update_email", MainUser.PARSER),
    GetUserVerifiedDetails(Request.Method.GET, "v0/users/%s/get_verified_details", VerifyDetailBean.PARSER),
    GetUsersVIPDetail(Request.Method.GET, "v0/users/vip_detail", UserVipDetailBean.PARSER),
    RequestRedeem(Request.Method.POST, "v1/deals/redeem", RedeemApiResponse.PARSER),
    GetDealDetail(Request.Method.GET, "v3/deals/%s", DealDetailBean.PARSER),
    GetCreditCards(Request.Method.GET, "cards", ListCardResponse.PARSER),
    SaveCreditCard(Request.Method.POST, "cards", AddCardResponse.PARSER),
    DeleteCreditCard(Request.Method.DELETE, "cards/%s", Response.PARSER),
    MakePayment(Request.Method.POST, "v1/cards/payment", Response.PARSER),
    UnBlockSeats(Request.Method.DELETE, "concerts/%s", Response.PARSER),
    UnMerchandise(Request.Method.DELETE, "merchandise_variants/%s", Response.PARSER),
    UnBlockCartMerchandise(Request.Method.POST, "merchandise_variants/destroy_multiple", Response.PARSER),
    autoRenew(Request.Method.POST, "v1/purchases/update_auto_renew", Response.PARSER),
    /**
     * Each ad entry comes in a v3/client form with no ids and an Optimised form that takes the
     * client id in v3/clients/%s with the same parser, so switching between the two also changes
     * the generatePath arguments.
     */
    GetAds(Request.Method.GET, "v3/client/advertisements", NewsFeedResponse.PARSER),
    GetAdsOptimised(Request.Method.GET, "v3/clients/%s/advertisements", NewsFeedResponse.PARSER),
    GetAdSetting(Request.Method.GET, "v3/client/advertisements/settings", AdSettings.PARSER),
    GetAdSettingOptimised(Request.Method.GET, "v3/clients/%s/advertisements/settings", AdSettings.PARSER),
    GetProgrammaticAdSetting(Request.Method.GET, "v3/client/programmatic_advertisement_settings", ProgrammaticAdsSettingsResponse.PARSER),
    GetProgrammaticAdSettingOptimised(Request.Method.GET, "v3/clients/%s/programmatic_advertisement_settings", ProgrammaticAdsSettingsResponse.PARSER),
    FeedAdsAnalytics(Request.Method.POST, "v3/client/advertisement_analytics", Response.PARSER),
    /**
     * Each v4 Optimized entry below reaches its v3 counterpart's content with the client id in the
     * path and the same parser; for example, this one and GetObvoMexClient both use
     * ObvoMexClient.PARSER.
     */
    GetObvoMexClientOptimized(Request.Method.GET, "v4/clients/%s", ObvoMexClient.PARSER),
    GetObvoMexFeaturedFeedListOptimized(Request.Method.GET, "v4/clients/%s/featured_feeds", FeaturedFeedsMain.PARSER),
    GetObvoMexFeedFiltersOptimized(Request.Method.GET, "v4/clients/%s/feed_filters", FeedFilterObject.PARSER),
    GetAapGenresOptimized(Request.Method.GET, "v4/clients/%s/genres", GenreResponse.PARSER),
    GetForceUpdateDataOptimized(Request.Method.GET, "v4/clients/%s/force_app_update", ForceUpdateDataBean.PARSER),
    GetStaticPagesOptimized(Request.Method.GET, "v4/clients/%s/static_pages", StaticPagesResponse.PARSER),
    GetCTARowDataOptimized(Request.Method.GET, "v4/clients/%s/mosaic_cta_buttons", CTARowBean.PARSER_OF_ARRAY),
    GetObvoMexHomeScreenFeedListOptimized(Request.Method.GET, "v4/clients/%s/home_screen_feeds", NewsFeedResponse.PARSER),
    GetObvoMexNewsFeedsOptimized(Request.Method.GET, "v4/clients/%s/feeds", NewsFeedResponse.PARSER),
    GetCommunityOptimized(Request.Method.GET, "v1/communities/%s", Community.PARSER),
    GetSwagsOptimized(Request.Method.GET, "v1/communities/%s/swags", SwagContent.PARSER_OF_ARRAY),
    CheckCloudFlareLayer(Request.Method.GET, "v4/clients/%s/cloudflare_info", CloudFlareResponse.PARSER),
    /**
     * Mixes a path placeholder and a query placeholder, the first id going into clients/%s and the
     * second into device=%s; for example, generatePath(12, "android") gives
     * v3/clients/12/package_plans?device=android.
     */
    GetSubscriptionPackages(Request.Method.GET, "v3/clients/%s/package_plans?device=%s", SubscriptionPackageData.PARSER),
    UpdateUserBasicDetail(Request.Method.PUT, "v1/users/update_basic_details", Response.PARSER),
    CancelUsersubscription(Request.Method.POST, "v2/packages/cancel", UserSubscription.PARSER),
    GetOverLaysOptimized(Request.Method.GET, "v4/clients/%s/overlays", OverlayResponse.PARSER),
    UpdateStatusOFVideoChat(Request.Method.PUT, "v3/client/enable_video_chat", Response.PARSER),
    SubmitQuestion(Request.Method.POST, "v0/groups/send_live_chat_question", Response.PARSER),
    GetPurchaseHistory(Request.Method.GET, "purchase_history", PurchaseItemResponse.PARSER),
    SendRefundCancelRequest(Request.Method.POST, "purchase_history/raise_refund", Response.PARSER),
    Add_Referral_Point(Request.Method.POST, "v0/users/referral", Response.PARSER),
    GetMerchandiseProductRefundDetail(Request.Method.GET, "v0/purchase_history/refund_detail", MerchandiseRefundDetailResponse.PARSER_OF_ARRAY),
    GetMerchandiseCategories(Request.Method.GET, "v4/clients/%s/merchandise_categories", MerchandiseCategories.PARSER_OF_ARRAY),
    GetNotificationCount(Request.Method.GET, "v1/accounts/unread_notification", NotificationCountResponse.PARSER),
    UpdateMessage(Request.Method.PUT, "v1/messages/%s", Message.PARSER),
    UpdateGroup(Request.Method.PUT, "v0/groups/%s", Group.PARSER),
    UpdateSelfPublishContent(Request.Method.PUT, "v3/clients/%s/update_self_publish_feed", NewsFeedResponse.PARSER),
    GetSubscriptionPackageDetails(Request.Method.GET, "v4/clients/%s/package_plans", SubscriptionPackagesDetail.PARSER),
    CheckRedemptionCode(Request.Method.POST, "v2/packages/check_redemption_code", CheckGiftCodeResponse.PARSER),
    CheckGiftCode(Request.Method.POST, "v2/packages/check_gift_code", CheckGiftCodeResponse.PARSER),
    RedeemRedemptionCode(Request.Method.POST, "v2/packages/redemption_redeem", CheckGiftCodeResponse.PARSER),
    RedeemGiftCode(Request.Method.POST, "v2/packages/gift_redeem", CheckGiftCodeResponse.PARSER),
    CheckDiscountCode(Request.Method.POST, "v2/packages/check_discount_code", DiscountCodeResponse.PARSER),
    SubscriptionPayment(Request.Method.POST, "v2/packages/payment", SubscriptionPaymentResponse.PARSER),
    /**
     * Takes two ids in path order; generatePath(7) with only one throws IllegalArgumentException
     * before any formatting happens.
     */
    GetStoreData(Request.Method.GET, "v3/clients/%s/list_sections/%s", StoreData.PARSER),
    UpdateUserAddress(Request.Method.PUT, "v2/packages/update_basic_details", Response.PARSER),
    GetMentionUsernameSuggestion(Request.Method.GET, "v2/users/auto_suggestion", MentionSuggestionResponse.PARSER_OF_ARRAY),
    GetLikeUsers(Request.Method.GET, "v2/groups/like_users", LikeUser.PARSER_OF_LIST),
    GetFavoriteItems(Request.Method.GET, "v1/favorites", FavoriteResponse.PARSER),
    FavoritePost(Request.Method.POST, "v1/favorites", FavUnFavResponse.PARSER),
    UnFavoritePost(Request.Method.DELETE, "v1/favorites/%s", FavUnFavResponse.PARSER),
    ShopifyOrders(Request.Method.POST, "v2/shopify_orders", ShopifyOrdersResponse.PARSER),
    /**
     * The only PATCH entry in the enum; it takes one order id.
     */
    UpdateShippingLine(Request.Method.PATCH, "v2/shopify_orders/%s", ShopifyOrdersResponse.PARSER),
    GetPlacesSuggestion(Request.Method.GET, "v3/geo_locations/search", PlaceAutocompleteResponse.PARSER_OF_ARRAY),
    PostAudioAnalaytics(Request.Method.POST, "v2/audio_track_analytics", Response.PARSER),
    GetHomeScreenProducts(Request.Method.GET, "v3/home_screens/products", NewsFeedResponse.PARSER),
    GetHomeScreenItineraries(Request.Method.GET, "v3/home_screens/events", ItineraryResponse.PARSER),
    GetAllitineraries(Request.Method.GET, "v3/itineraries/all_itineraries", ItineraryResponse.PARSER),
    OutOfStockMerchandise(Request.Method.GET, "merchandise_variants/out_of_stock", OutOfStockResponse.PARSER),
    GetScheduleBuilderType(Request.Method.GET, "v4/clients/%s/schedule_builders", ScheduleTypeModel.PARSER_OF_ARRAY),
    /**
     * %1s and %2s are format specifiers with a minimum width of one, not argument indexes, which
     * would be written %1$s. Arguments are used in order, and each '%' still counts toward the two
     * ids required.
     */
    GetScheduleBuilders(Request.Method.GET, "v4/clients/%1s/schedule_types/%2s/schedule_builders", ScheduleModel.PARSER_OF_ARRAY),
    /**
     * GetGridScheduleDetails, GetNameDateScheduleDetails and GetScheduleEventData share this path,
     * and only the constant chosen decides which parser reads the response.
     */
    GetGridScheduleDetails(Request.Method.GET, "v4/clients/%1s/schedule_builders/%2s", ScheduleVenueModel.PARSER_OF_ARRAY),
    /**
     * GetUserSchedules, AddUserSchedule and RemoveUserSchedule take no ids, and all of their
     * responses go through the base Response.PARSER.
     */
    GetUserSchedules(Request.Method.GET, "v3/user_schedules", Response.PARSER),
    GetNameDateScheduleDetails(Request.Method.GET, "v4/clients/%1s/schedule_builders/%2s", ScheduleItemModel.PARSER_OF_ARRAY),
    GetScheduleEventData(Request.Method.GET, "v4/clients/%1s/schedule_builders/%2s", ScheduleModel.PARSER),
    AddUserSchedule(Request.Method.POST, "v3/user_schedules", Response.PARSER),
    RemoveUserSchedule(Request.Method.POST, "v3/user_schedules/remove", Response.PARSER),
    ScheduleSearch(Request.Method.GET, "v4/clients/%1s/schedule_builders/%2s/search", ScheduleDateModel.PARSER_OF_ARRAY),
    GetScheduleMaps(Request.Method.GET, "v4/clients/%1s/schedule_builders/%2s/map", MapModel.PARSER_OF_ARRAY),
    UpdateScheduleEventJoinTime(Request.Method.PUT, "v3/user_schedules/update_joined_left_time", Response.PARSER),
    GetSubscriptionAndPurchases(Request.Method.GET, "v4/clients/%s/subscription_levels", SubscriptionAndPurchases.PARSER),
    GetRtmpUrl(Request.Method.GET, "v4/clients/%s/get_rtmp_url", BrightCoveRtmpBean.PARSER),
    DigitalPurchase(Request.Method.POST, "v3/digital_purchases/payment", DigitalPurchaseResponse.PARSER),
    GetRtmpState(Request.Method.GET, "v4/clients/%s/get_rtmp_job_state", Response.PARSER),
    ClearRtmpState(Request.Method.GET, "v4/clients/%s/clear_rtmp_url", Response.PARSER),
    UpdateUserLocation(Request.Method.POST, "v2/users/%s/update_location", Response.PARSER),
    //Add to cart/update quantity response
    AddToCartOrUpdateQuantity(Request.Method.POST, "v3/cart_items", CartResponse.ADD_TO_CART_OR_UPDATE_QUANTITY),
    /**
     * Same v3/cart_items path as AddToCartOrUpdateQuantity but as a GET, parsed by
     * CartResponse.FETCH_CART_ITEMS instead of that class's add-or-update module.
     */
    GetAllCartItems(Request.Method.GET, "v3/cart_items", CartResponse.FETCH_CART_ITEMS),
    /**
     * Deletes one cart item by id; unlike the other cart entries, its result is read with the base
     * Response.PARSER.
     */
    DeleteCartItem(Request.Method.DELETE, "v3/cart_items/%s", Response.PARSER),
    /**
     * The semicolon ends the constant list. A constant added after this one changes no existing
     * ordinal, but one inserted earlier shifts every later ordinal that valueOf(int) depends on.
     */
    BlockMerchandiseCart(Request.Method.POST, "merchandise_variants/block_cart_items", BlockCartItemResponse.GET_CART_BLOCKED_ITEMS);

    /**
     * One of Volley's Request.Method integer codes; this enum uses GET, POST, PUT, DELETE and
     * PATCH.
     */
    public final int methodType;
    /**
     * The raw template, still holding its placeholders; go through generatePath to get the
     * concrete path with the id count checked.
     */
    public final String resourcePath;
    /**
     * The response parser. It may be null, as for GetS3Key, and its generic bound only guarantees
     * some Response subtype.
     */
    public final APIParsingModule<? extends Response> parsingModule;
    /**
     * The number of '%' characters in resourcePath, computed once in the constructor; generatePath
     * requires exactly this many ids.
     */
    private final int mCountNeededPathIds;

    /**
     * Maps an ordinal back to a constant by indexing values(), which returns a fresh copy of the
     * array on each call. An index below zero or past the last constant throws
     * ArrayIndexOutOfBoundsException. Stored indexes point at different constants if constants are
     * reordered or inserted. This overload sits beside the built-in valueOf(String), which looks
     * up by name.
     */
    public static RequestType valueOf(int index) {
        return values()[index];
    }

    /**
     * Called from the UpdateUser constant's arguments, so it runs during enum class
     * initialization. A static method works there, whereas a static field of this enum would not
     * yet be set when the constants are created. Either Constants flag selects the v2 path;
     * otherwise v1 is used.
     */
    private static String getUserPath() {
        if(Constants.IS_LINKIN_PARK_ENABLE || Constants.IS_MLBPAA)
            return "v2/users/%s";
        else
            return "v1/users/%s";
    }

    /**
     * Same flag test as getUserPath but with no placeholder, so PutUser needs no ids in either
     * branch.
     */
    private static String putUserPath() {
        if(Constants.IS_LINKIN_PARK_ENABLE || Constants.IS_MLBPAA)
            return "v2/users";
        else
            return "v1/users";
    }

    /**
     * Read once when UserLogin is created; if either flag is set, UserLogin and UserLoginV2 end up
     * with identical paths and parsers.
     */
    private static String getLoginPath() {
        if(Constants.IS_LINKIN_PARK_ENABLE || Constants.IS_MLBPAA)
            return "v2/users/login";
        else
            return "users/login";
    }

    /**
     * Runs once per constant while the enum class initializes, and stores the three arguments as
     * given, including a null parser.
     */
    RequestType(int methodType, String resourcePath, APIParsingModule<? extends Response> parsingModule) {
        this.methodType = methodType;
        this.resourcePath = resourcePath;
        this.parsingModule = parsingModule;
        // The template is not otherwise checked, so a literal percent sign in a path, such as an
        // encoded character, would count as a placeholder and make the constant demand an extra
        // id.
        mCountNeededPathIds = StringUtils.countOccurrencesOf(resourcePath, '%');
    }

    /**
     * Produces the concrete relative path for this endpoint. An explicit null array counts as zero
     * ids, while a null passed as an Object is one id that String.format renders as the text null.
     */
    public String generatePath(Object... pathIds) {
        int pathCount = pathIds == null ? 0 : pathIds.length;
        // The count must match exactly, so one id too many is rejected just like one too few, even
        // though String.format itself would ignore extra arguments.
        if (pathCount != mCountNeededPathIds)
            throw new IllegalArgumentException("You should set pathIds");
        // Paths without placeholders skip String.format and come back as stored, so a path like
        // tags?all_communities=1 is returned untouched.
        if (mCountNeededPathIds == 0)
            return resourcePath;
        // Arguments fill placeholders left to right and become text under the %s rules, using
        // toString or null for a null id; for example, GetAlbumAudios.generatePath(42) yields
        // v4/client/albums/42/audio_tracks.
        return String.format(resourcePath, pathIds);
    }
}
