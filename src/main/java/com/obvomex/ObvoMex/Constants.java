/*
 * Collects the app-wide constants: map and intent keys, analytics event names and labels, numeric
 * codes for screens, row layouts, themes, launches and subscriptions, colours and sizes, plus
 * small nested enums and one holder class for popup menus, cart actions, subscription ordering and
 * call-to-action codes. Most fields are literals fixed at compile time. The fields built through
 * AppDelegate's context are read from Android resources when the interface is first initialized,
 * and they keep those values for the rest of the process. Apart from the enum getters and
 * constructors, nothing here has behaviour.
 */
package com.obvomex.ObvoMex;

/**
 * Every field declared here is implicitly public, static and final, and every nested type is
 * implicitly public and static. Fields set from a literal or a constant expression are
 * compile-time constants that the compiler copies into each class that reads them, so changing one
 * means recompiling those readers, not just this file.
 */
public interface Constants {
    /**
     * String keys are matched by exact, case-sensitive text, so whoever stores a value and whoever
     * reads it back must use the same constant.
     */
    String ERROR_MSG = "error_msg";
    String PURCHASED_ITEM_KEY = "purchased_item";
    String PURCHASED_ITEM_TRANSACTION_CHARGE_ID = "charge_id";
    /**
     * Opening half of an HTML page: it starts the document and its body, then adds a style block
     * that makes html and body fill the view with a black background and no margin or padding.
     * Content goes between this string and HTML_SPECIFICATIONS_SUFFIX, which closes body and html.
     * The missing newline after the background rule only puts two declarations on one line, which
     * CSS reads the same way.
     */
    String HTML_SPECIFICATIONS_PREFIX = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<body>\n" +
            "<style type=\"text/css\">\n" +
            "html, body {\n" +
            "width:100%;\n" +
            "height: 100%;\n" +
            "background: #000000;" +
            "margin: 0px;\n" +
            "padding: 0px;\n" +
            "}\n" +
            "</style>\n";
    String HTML_SPECIFICATIONS_SUFFIX = "</body>\n" +
            "</html>";
    /**
     * Client type codes 0, 1 and 2, all distinct, so one int can identify exactly one client type.
     */
    int CLIENT_TYPE_OBVOMEX = 0;
    int CLIENT_TYPE_TAMM = 1;
    int CLIENT_TYPE_TASS = 2;
    /**
     * The F suffix makes this a float literal rather than a double; comparing it with a double
     * widens it without loss.
     */
    float MAX_VIDEO_LENGTH = 25.0F;
    /**
     * Score tier bounds: the ceilings rise from BRONZE_MAX 25000 to SILVER_MAX 50000 to GOLD_MAX
     * 100000, and platinum starts at 100001. A score of 100000 is still within GOLD_MAX, while
     * 100001 reaches PLATINUM_MIN.
     */
    int PLATINUM_MIN = 100001;
    /**
     * Derived as PLATINUM_MIN - 1, so gold and platinum meet with no gap or overlap. Because this
     * is a constant expression, it is evaluated at compile time and follows PLATINUM_MIN once
     * readers are recompiled.
     */
    int GOLD_MAX = PLATINUM_MIN - 1;
    int SILVER_MAX = 50000;
    int BRONZE_MAX = 25000;
    /**
     * Action codes 3, 5 to 11, and 18 (USER_SCORE_COIN_GAMIFICATION below). All nine are distinct,
     * so a new code must avoid these values to stay unambiguous.
     */
    int USER_SCORE_COIN_NEW_POST = 3;
    int USER_SCORE_COIN_SHARE = 5;
    int USER_SCORE_COIN_WATCH_VEDIO = 6;
    int USER_SCORE_COIN_READ_ARTICLE = 7;
    int USER_SCORE_COIN_LISTEN_SONG = 8;
    int USER_SCORE_COIN_CLICK_MERCHENDISE = 9;
    int USER_SCORE_COIN_COMMENTED = 10;
    int USER_SCORE_COIN_LIKED = 11;
    /**
     * 640 by 256 is a 5:2 ratio (640 / 256 = 2.5).
     */
    int IMAGE_LAN_WIDTH = 640;
    int IMAGE_LAN_HEIGHT = 256;
    int SECONDS_FOR_RECENT_SONG = 2000;
    int USER_SCORE_COIN_GAMIFICATION = 18;
    String SERIES_ID = "series_id";
    String SERIES_TITLE = "series_title";

    String COLOR_GREY_185 = "#B9B9B9";
    String WHITE_COLOR = "#FFFFFF";
    String DARK_GREY = "#A9A9A9";
    String LIGHT_GREY = "#D3D3D3";
    String HEADER_TEXT_COLOR_BLACK = "black";
    String ITEM_TYPE_USER_LEVEL_STATUS = "user_level_status";
    String ITEM_TYPE_WEB_PURCHASE_TYPE = "web_purchase";
    String TEXT_LEFT = "left";
    String TITLE = "title";

    // Forum card constants
    int SHOW_MORE_LINE_COUNT = 6;
    String SHOW_MORE_TEXT = "Show More";
    String SHOW_LESS_TEXT = "Show Less";
    String CARD_TITLE_COLOR = "#545454";
    String CARD_DESCRIPTION_COLOR = "#7a787a";
    String CARD_ACTION_BUTTON_COLOR = "#7a787a";
    String PACKAGE_PLANS = "package_plans";
    /**
     * These state labels are capitalised words, and String.equals is case-sensitive, so "active"
     * would not match PACKAGE_STATE_ACTIVE.
     */
    String PACKAGE_STATE_CANCELLED = "Cancelled";
    String PACKAGE_STATE_UPCOMING = "Upcoming";
    String PACKAGE_STATE_ACTIVE = "Active";
    String STATUS_EXPIRED = "Expired";
    String CONTENT_TYPE_CTA_BUTTON = "CTA Button";
    String SHOW_FIRST_AND_LAST_NAME = "First Name and Last Name";

    // FEED LIST CONSTANTS
    int FEED_LIST_DEVIDER_HEIGHT = 15;
    int ALBUM_MAX_LINE = 2;
    int COIN_BALANCE_LIMIT_FOR_UPDATE_ON_HOMESCREEN = 1100;

    // GCM  CONSTANTS
    String EVENT_GCM_EMPTY_TOKEN = "GCM_EMPTY_TOKEN";
    String EVENT_GCM_ERROR = "GCM_TOKEN_ERROR";
    String UPDATE_NOTIFICATION_BADGE = "com.geekchat.intent.action.UPDATE_NOTIFICATION_BADGE";
    String DISCUSSION_PARENT_MESSAGE = "discussion_message";
    String DISCUSSION_MESSAGE_ID = "discussion_reply_id";

    // Clever Tap Ct_button_type
    String VIP_JOIN_NOW = "join_now";
    String VIP_TEXT = "VIP";
    String CT_BUTTON_TYPE = "ct_btn_type";

    String SELF_PUBLISH_ACCESS_CONTROL = "self_publish_access_control";
    String SELF_PUBLISH_TYPE = "self_publish_type";

    String FB_ID = "fb_id";
    String APPLE_ID = "apple_id";
    String IS_FROM_NOTIFICATION = "is_from_notification";
    String IS_FROM_EXTRAS = "is_from_extras";
    String TICKET_ENABLE = "ticket";
    String MERCHANDISE_ENABLE = "merchandise";
    String SUBSCRIPTION_ENABLE = "subscription";
    String DIGITAL_PURCHASE_ENABLE = "digitalPurchaseEnabled";
    String SHOPIFY_ENABLE = "shopifyEnabled";
    String Refresh_chat = "refresh_chat";
    String LOGOUT_USER = "logout_user";
    /**
     * Screen codes: Albums 0, Playlists 1, Favorites 2, Downloads 3 and All 4 fill 0 to 4 without
     * repeats. PLAYER takes 5 and SETTING_SCREEN sits apart at 100, so all seven values are
     * distinct.
     */
    int Playlists = 1;
    int PLAYER = 5;
    int SETTING_SCREEN = 100;

    int Albums = 0;
    int Favorites = 2;
    int Downloads = 3;
    int All = 4;

    String MERCHANDISE_MODEL = "merchandise_model";
    String MERCHANDISE_HISTORY_ID = "merchandise_history_id";
    String SUBSCRIPTION_DETAIL = "subscription_deuail";
    String GROUP_ID = "group_id";
    String GROUP_KEY = "group_key";
    String SPOTIFY_PLAYLIST_DATA = "playlist";
    String SPOTIFY_PLAYLIST_TYPE = "play_list_type";
    /**
     * RECENT_SONG_LIMIT and MAX_FAVORITE_COUNT_PER_USER are separate constants that share the
     * value 250, so either can change without affecting the other.
     */
    int RECENT_SONG_LIMIT = 250;
    int MAX_FAVORITE_COUNT_PER_USER = 250;
    int DISABLE_FACEBOOK_LOGIN = 2;
    int FACEBOOK_LOGIN = 1;

    int KEY_COIN = 1;
    String KEY_ERROR = "error";

    int UNBLOCK = 5;

    // Popup id for popup menu operation

    enum PopupId {
        /**
         * Enum constants get ordinals in declaration order, from MAIL at 0 to PINTEREST at 8.
         * Inserting or reordering entries shifts every later ordinal, which matters wherever
         * ordinal() is stored or compared instead of the constant itself.
         */
        MAIL, FACEBOOK, TWITTER, SMS, COPYLINK, MENU_REPORT, MENU_DELETE_DISCUSSION, INSTA, PINTEREST
    }

    /**
     * MENU_REPORT, MENU_DELETE and MENU_EDIT also appear in the other popup enums here. Each enum
     * is its own type, though, so PopupIdRemoveUser.MENU_REPORT never equals PopupId.MENU_REPORT
     * or CardOptionsPopUp.MENU_REPORT.
     */
    enum PopupIdRemoveUser {
        MENU_DELETE, MENU_REMOVE_USER, MENU_REPORT,MENU_IGNORE_USER,MENU_EDIT
    }

    enum CardOptionsPopUp {
        MENU_EDIT, MENU_DELETE, MENU_REPORT,MENU_START_IGNORE_USER
    }

    enum FavoritePopUp {
        MENU_REMOVE_FAVORITE
    }

    String MOVIE_THEME = "movie_theme";
    String MOVIE = "movie";
    String GALLERY_THEME = "GALLERY_THEME";
    String MAPS = "maps";

    /**
     * Together with LAUNCH_RETAIL_LOCATOR (1), LAUNCH_EXTERNAL_URL (2) and LAUNCH_PLAYER (4)
     * declared further down, these launch codes cover 0 to 4 with no repeats.
     */
    int LAUNCH_ALBUM_A_Z = 0;
    int LAUNCH_A_Z = 3;


    String ACTION_DISPLAY_UPGRADE_MESSAGE = "com.afty.geekchat.intent.action.DISPLAY_UPGRADE_MESSAGE";


    String REDIRECT_URI = "http://localhost:8888/callback/";
    String CLIENT_ID = "YOUR_CLIENT_ID";

    String EXTRA_FROM_CLASS = "extra_from_class";

    String AMMOUNT_VALUE = "ammount_value";

    String INTENT_KEY_AUTH_TOKEN = "auth_token";
    String INTENT_KEY_OATH_ID = "oathId";
    String INTENT_KEY_OATH_SECRET = "oathSecret";
    String INTENT_KEY_USER_NAME = "username";
    String INTENT_KEY_CLIENT_ID = "clientId";
    String INTENT_KEY_HOST_NAME = "hostName";
    String INTENT_KEY_RETAIL_FILTER_ID = "filterId";
    String INTENT_KEY_CITY_ID = "cityId";
    String INTENT_KEY_POI_ID = "poiId";
    String INTENT_KEY_IS_DETAIL = "isPoiDetail";

    String SCHEDULE_ADDED = "schedule_added";
    String SCHEDULE_REMOVED = "schedule_removed";

    String SCHEDULE_MODEL = "schedule_model";

    String SEASON_EXTRA = "seasonextra";
    String EPISODE = "episode";

    String INTERNET_DISSCONECTED = "Broadcats_internet_dissconected";
    /**
     * Row layout codes run from 0 to 5 in declaration order; for example, the 50_50 split is code
     * 2 and the 60_40 split is code 3.
     */
    int ROW_TYPE_SCROLABLE = 0;
    int ROW_TYPE_NON_SCROLABLE_FILL_WIDTH = 1;
    int ROW_TYPE_NON_SCROLABLE_50_50 = 2;
    int ROW_TYPE_NON_SCROLABLE_60_40 = 3;
    int ROW_TYPE_SCROLABLE_33_33 = 4;
    int ROW_TYPE_SCROLABLE_25_25 = 5;

    int PREVIOUS_NEXT = 0;
    int FIRST_ELEMENT_ID = 1001;
    int IS_DESCRIPTION = 1;

    /**
     * Theme codes 0 to 3, one for each background and text colour pairing.
     */
    int CSS_TYPE_BLACK_BG_WHITE_TEXT = 0;
    int CSS_TYPE_WHITE_BG_BLACK_TEXT = 1;
    int CSS_TYPE_DARK_GREY_BG_WHITE_TEXT = 2;
    int CSS_TYPE_LIGHT_GREY_BG_WHITE_TEXT = 3;

    String SHARED_VIA_FACEBOOK = "Facebook";
    String SHARED_VIA_PINTEREST = "Pinterest";
    String SHARED_VIA_INSTAGRAM = "Instagram";
    String SHARED_VIA_TWITTER = "Twitter";
    String SHARED_VIA_SMS = "SMS";
    String SHARED_VIA_EMAIL = "Email";

    String PAYMENT_MODE = "Android Play Store";
    String PRODUCT_TYPE_CARD_PURCHASE = "Feed Card Purchase";

    String PAYLOAD_SUBSCRIPTION_TYPE = "subsciptionType";
    String PAYLOAD_SUBS_NAME = "subs_name";
    String PAYLOAD_PACKAGE_ID = "package_id";
    String PAYLOAD_START_DATE = "fixed_start_date";
    String PAYLOAD_END_DATE = "fixed_end_date";
    String PAYLOAD_EMAIL = "email";

    /**
     * Fields built from here on through AppDelegate are not compile-time constants. They run when
     * the interface is initialized, which happens on the first read of any such field, in textual
     * order. Reading a literal constant alone is inlined and does not trigger initialization. The
     * context must be available before that first read. If any lookup throws during
     * initialization, Java raises ExceptionInInitializerError, and every later use of the
     * interface fails with NoClassDefFoundError. Values are read once and do not track later
     * resource or configuration changes.
     */
    int UPDATE_INTERVAL_IN_MINUTES = AppDelegate.getInstance().getContext().getResources().getInteger(R.integer.APP_LOCATION_UPDATE_TIME);
    /**
     * Read with getString, so this setting arrives as text and must be parsed before any numeric
     * use, unlike the integer read just above.
     */
    String UPDTAE_INTERVAL_IN_MILES = AppDelegate.getInstance().getContext().getResources().getString(R.string.APP_LOCATION_UPDATE_DISTANCE);

    /**
     * Only /api is appended here, so the resource value must already contain its scheme and host.
     */
    String API_HOST_URL = AppDelegate.getInstance().getContext().getString(R.string.API_HOST_URL) + "/api";
    String OBVOMEX_API_HOST_URL = "https://" + AppDelegate.getInstance().getContext().getString(R.string.OBVOMEX_API_HOST_URL) + "/api";
    /**
     * Used exactly as the resource gives it, with no scheme or path added.
     */
    String OBVOMEX_ANALYTICS_HOST_URL = AppDelegate.getInstance().getContext().getString(R.string.OBVOMEX_ANALYTICS_HOST_URL);
    String API_SOCKET_HOST = AppDelegate.getInstance().getContext().getString(R.string.API_SOCKET_HOST);
    String DEFAULT_COMMUNITY_ID = AppDelegate.getInstance().getContext().getString(R.string.DEFAULT_COMMUNITY_ID);
    String OBVOMEX_COMMUNITY_ID = AppDelegate.getInstance().getContext().getString(R.string.OBVOMEX_COMMUNITY_ID);

    String BASE64_ENCODED_PUBLIC_KEY = AppDelegate.getInstance().getContext().getString(R.string.BASE64_ENCODED_PUBLIC_KEY);
    String BRIGHTCOVE_PLAYER_CLIENT_ID = AppDelegate.getInstance().getContext().getString(R.string.BRIGHTCOVE_PLAYER_CLIENT_ID);
    String BRIGHTCOVE_PLAYER_CLIENT_SECRET = AppDelegate.getInstance().getContext().getString(R.string.BRIGHTCOVE_PLAYER_CLIENT_SECRET);
    String BRIGHTCOVE_PLAYER_ACCOUNT_ID = AppDelegate.getInstance().getContext().getString(R.string.BRIGHTCOVE_PLAYER_ACCOUNT_ID);

    String S3_PUBLIC_FORMAT_SWAG_THUMB_URL = AppDelegate.getInstance().getContext().getString(R.string.S3_PUBLIC_FORMAT_SWAG_THUMB_URL);
    String S3_PUBLIC_FORMAT_SWAG_URL_PNG = AppDelegate.getInstance().getContext().getString(R.string.S3_PUBLIC_FORMAT_SWAG_URL_PNG);
    String S3_PUBLIC_FORMAT_ASSETS_URL_PNG = AppDelegate.getInstance().getContext().getString(R.string.S3_PUBLIC_FORMAT_ASSETS_URL_PNG);
    String S3_ADS_URL = AppDelegate.getInstance().getContext().getString(R.string.S3_ADS_URL);
    String HELP_AND_FAQ_URL = AppDelegate.getInstance().getContext().getString(R.string.HELP_AND_FAQ_URL);
    String TERM_OF_USE_URL = AppDelegate.getInstance().getContext().getString(R.string.TERM_OF_USE_URL);
    String SUPPORT_EMAIL = AppDelegate.getInstance().getContext().getString(R.string.SUPPORT_EMAIL);

    String BROADCAST_NEW_USER_REGISTERED = "com.obvomex.Obvomex.newUserRegistered";

    /**
     * Flags read from bool resources are fixed when the interface is initialized and, unlike
     * literal flags, cannot be folded at compile time.
     */
    boolean IS_LOCATION_ONLY_BY_IP = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.LOCATION_ONLY_BY_IP);
    /**
     * A literal false, so unlike the resource-backed flags around it this is a compile-time
     * constant, and branches that test it are fixed when their readers are compiled.
     */
    boolean IS_AFTY_SERVER_ENABLE = false;

    String EMAIL_VERIFIED = "com.geekchat.intent.action.EMAIL_VERIFIED";
    String EMAIL_NOT_VERIFIED = "com.geekchat.intent.action.EMAIL_NOT_VERIFIED";
    String IS_FROM_SUBSCRIPTION = "isFromSubscription";
    String COMMUNITY_WEBBASE_URL = "cbu";
    String APP_STORE_URL = "asu";
    String ANY_OTHER_WEB_URL = "owu";
    String ANDROID_DEVICE_TYPE = "android";
    /**
     * Java date-pattern syntax: uppercase MM is the month (lowercase mm would mean minutes), dd is
     * the day and yy is a two-digit year, joined by slashes.
     */
    String BLOCKED_USER_ALERT_DATE_FORMAT = "MM/dd/yy";

    boolean IS_LINKIN_PARK_ENABLE = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_LINKIN_PARK_ENABLE);
    boolean IS_MAROON5_ENABLE = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_MAROON_5_ENABLE);
    boolean IS_UMBRELLA_APP = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.umbrellaApp);
    String AR_END_POINT = AppDelegate.getInstance().getContext().getResources().getString(R.string.NEXREF_ENDPOINT);
    String CAMPAIGN_NAME = AppDelegate.getInstance().getContext().getResources().getString(R.string.client_name);
    boolean IS_LIVE_ANIMATION_ENABLED = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.live_animation_enabled);
    boolean IS_HOME_ENABLED = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_HOME_SCREEN_ENABLED);
    boolean IS_TAB_BAR_ENABLED = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.SHOW_TAB_BAR);
    boolean ENABLE_SIMPLIFIED_TAB_BAR = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_ENABLE_SMPLIFIED_TABBAR);
    boolean ENABLE_SKIP_LOGIN_AND_REGISTRATION = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_SKIP_LOGIN_AND_REGISTRATION);
    boolean IS_ZBB_HOME_ENABLED = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_ZBB_HOME_ENABLE);
    boolean IS_AAP_ENABLED = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.AAP_ENABLED);
    /**
     * Both this literal false and DIALOGUE_FONT_SIZE of 15 are compile-time constants, so readers
     * keep the values they were compiled with.
     */
    boolean fixedFontSizeForDialogue = false;
    int DIALOGUE_FONT_SIZE = 15;

    boolean SHOW_PLAYER_IN_TAB_BAR = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_ENABLE_FORUM_ALT_BTN);
    boolean IS_OFFLINE_ENABLED = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.OFFLINE_MODE_ENABLED);
    boolean IS_AUTOREDIRECTIONENABLED = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.APP_AUTO_REDIRECTION_ENABLE);
    boolean IS_PRIVATE_COMMUNITTY = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_PRIVATE_COMMUNITY);
    boolean IS_NEW_CARD_LAYOUT = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW);
    boolean IS_SECURE_CONNECTION_ENABLE = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_SECURE_CONNECTION_ENABLE);
    boolean IS_OPENID_ENABLED = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_OPENID_ENABLED);
    boolean IS_MLBPAA = AppDelegate.getInstance().getContext().getResources().getBoolean(R.bool.IS_MLBPAA);
    /**
     * Integer resources read once at initialization; the codes taken here are whatever the
     * resources hold, with no range check.
     */
    int REDIRECTION_SCREEN = AppDelegate.getInstance().getContext().getResources().getInteger(R.integer.RE_DIRECTION_SCREEN_VALUE);
    int REDIRECTION_FORUM_ALT_BTN = AppDelegate.getInstance().getContext().getResources().getInteger(R.integer.TAB_BAR_FORUM_ALT_REDIRECTION);
    String Forum_ALT_External_URL = AppDelegate.getInstance().getContext().getResources().getString(R.string.TAB_BAR_FORUM_ALT_EXTERNAL_URL);


    /**
     * Product identifiers come from string resources, so they are changed in the resource files
     * rather than in this source.
     */
    String IAP_VIP_YEARLY = AppDelegate.getInstance().getContext().getString(R.string.IAP_VIP_YEARLY);
    String IAP_VIP_MONTHLY = AppDelegate.getInstance().getContext().getString(R.string.IAP_VIP_MONTHLY);
    String IAP_VIP_NON_RENEWABLE = AppDelegate.getInstance().getContext().getString(R.string.IAP_VIP_NON_RENEWABLE);



    int _MONTHLY = 1;
    /**
     * Codes 0 to 3 match the values carried by SubscriptionTypeOrderedValue below (MONTHLY 0,
     * ANNUALLY 1, SEASON_PASS 2, FIXED_PRICE 3), so the two sets must be changed together to keep
     * agreeing.
     */
    int SUBSCRIPTION_TYPE_MONTHLY = 0;
    int SUBSCRIPTION_TYPE_YEARLY = 1;
    int SUBSCRIPTION_TYPE_SEASON_PASS = 2;
    int SUBSCRIPTION_TYPE_FIXED = 3;

    String PRODUC_TYPE_COIN = "Coin";
    String PRODUCT_TYPE_YS = "Yearly Subscription";
    String PRODUCT_TYPE_FS = "Fixed Subscription";
    String PRODUCT_TYPE_MS = "Monthly Subscription";

    String DEAL_TYPE_STORE = "Store";
    String DEAL_TYPE_ONLINE = "Online";
    String COIN_PURCHASE = "coin_purchase";
    String PURCHASE_REFUND = "refund";
    String PURCHASE_REFUNDED = "refunded";
    String PURCHASE_PARTIAL_REFUNDED = "partial_refunded";

    /**
     * The dollar sign is a legal character in Java identifiers, so CURRENCY_$ compiles as an
     * ordinary name.
     */
    String CURRENCY_$ = "$";


    String DEF_HEADER_COLOR = "#000000";
    String DEF_SECONDARY_COLOR = "#00426D";
    String KEY_SECONDARY_COLOR = "talkchain_color_secondary";

    String DIALOG_REFERRAL_PROGRAM = "referral_program_popup";

    int LAUNCH_EXTERNAL_URL = 2;
    int LAUNCH_RETAIL_LOCATOR = 1;
    int LAUNCH_PLAYER = 4;

    String KEY_FEATURED_FEED_ID = "feedCategoryID";
    String KEY_FEATURED_FEED_NAME = "feedCategoryName";
    int KEY_USER_ACCESS_LEVEL = 2;

    String EVENT_PROP_USER_ACCESS_USED = "User Access Used";
    String EVENT_PROP_SHARED_VIA = "Shared Via";
    String EVENT_PROP_FEED_CONTENT_NAME = "Feed Content Name";
    String EVENT_PROP_FORUM_POST_NAME = "Forum Post Name";
    String EVENT_PROP_POST_NAME_CAROUSAL = "Post Name Carousel";
    String EVENT_PROP_POST_NAME_CTA_BUTTON = "Post Name CTA Button";
    String EVENT_PROP_PUBLISHER = "Publisher";
    String EVENT_PROP_CONTENT_TYPE = "Content Type";
    String EVENT_PROP_LIVE_CHAT_TEXT = "Live Text Chat";
    String EVENT_PROP_FEEDTOPIC_NAME = "Feed Topic Name";
    String EVENT_PROP_SESSION_LENGTH = "Session Length";
    String EVENT_NAME_FORUM_POST_FAVORITE = "Forum Post Favorited";
    String EVENT_NAME_SIGNED_IN = "Signed in";
    String EVENT_NAME_SIGNED_OUT = "Signed out";
    String EVENT_PROP_REGISTERED_STATUS = "Registered Status";
    String EVENT_NAME_FEED_CONTENT_COMMENTED = "Feed Content Commented";
    String EVENT_NAME_FEED_CONTENT_LIKED = "Feed Content Liked";
    String EVENT_NAME_FORUM_POST_CREATED = "Forum Post Created";
    String EVENT_NAME_FORUM_POST_COMMENTED = "Forum Post Commented";
    String EVENT_NAME_FORUM_POST_LIKED = "Forum Post Liked";

    String EVENT_NAME_DIRECT_MESSAGES = "Direct Messages";
    String EVENT_NAME_GIFTS_SENT = "Gifts Sent";

    String EVENT_NAME_SESSIONS = "Sessions";
    String EVENT_NAME_CHALLENGE_COMPLETED = "Challenge Completed";
    String EVENT_NAME_FEED_CONTENT_SHARED = "Feed Content Shared";
    String EVENT_NAME_FORUM_POST_SHARED = "Forum Post Shared";
    String EVENT_NAME_FEED_CONTENT_INTERACTIONS = "Feed Content Interactions";
    String EVENT_NAME_FEED_CONTENT_IMPRESSIONS = "Feed Content Impressions";
    String EVENT_NAME_FORUM_POST_INTERACTIONS = "Forum post Interactions";
    String EVENT_NAME_FORUM_POST_IMPRESSIONS = "Forum post Impressions";
    String EVENT_NAME_FEED_CONTENT_FAVORITE = "Feed Card Favorited";
    String EVENT_NAME_FEEDTOPIC_VIEWD = "Feed Topic Viewed";
    String EVENT_NAME_SHOPIFY_CONTENT_IMPRESSIONS = "Shopify Merchandise Impressions";
    String EVENT_NAME_SHOPIFY_CONTENT_INTERACTIONS = "Shopify Merchandise Interactions";


    String REGISTERED_STATUS_GUEST = "Guest";
    String REGISTERED_STATUS_REGISTERED = "Registered";
    String IS_REACH_10K_POINTS = "is_reached_10k_points";


    String FORUM_POST_CONTENT_TYPE_PHOTO = "Photo post";
    String FORUM_POST_CONTENT_TYPE_TEXT = "Text post";
    String FORUM_POST_CONTENT_TYPE_VEDIO = "Video post";
    String FORUM_POST_CONTENT_TYPE_VEDIO_GA = "Media post";

    String LIVE_TEXT_CHAT_NONVARIFIED = "Live text chat joined";

    String LIVE_TEXT_CHAT_VARIFIED = "Live text chat created";

    String IS_LIVE_CHAT_OWNER = "is_live_chat_owner";
    String IS_IT_CALLED_FROM_LIVE_VIDEO = "isItCalledFromLiveVideo";
    String LIVE_VIDEO_CHAT_END = "liveVideoChatEnd";
    String LIVE_VIDEO_CHAT_END_FAILURE = "LiveChatFailure";

    String VIDEO = "video";

    String FROM_WHICH_FRAGMENT_REFUND = "refund_from_where";
    int RESULT_CODE_REFUND_REQUEST_SUCCESS = 1002;

    int CODE_UNPARSABLE_ENTITY = 406;

    enum CartSource {
        ORDER_CONFIRMATION,
        CART
    }

    /**
     * Each cart action carries a fixed code (1, 2, 3) returned by getCartAction, separate from its
     * ordinal (0, 1, 2), so an ordinal is always one below its action code.
     */
    enum CartConstants {
        AddToCartOrUpdateQuantity(1), GetCartItems(2), DeleteCartItem(3);
        /**
         * Assigned only in the constructor, so each constant keeps the code written in its
         * declaration.
         */
        private int cartAction;

        public int getCartAction() {
            return cartAction;
        }

        CartConstants(int cartAction) {
            this.cartAction = cartAction;
        }
    }

    String ACTION_PRODUCT_ORDER_CONFIRMATION = "user_product_order_confirmation";
    String MESSAGE_ORDER_TYPR_UPVOTE = "upvoting";
    String MESSAGE_ORDER_TYPR_CHRON = "chronological";

    String EVENT_ADS_IMPRESSION = "impression";
    String EVENT_ADS_INTERACTION = "interaction";


    /**
     * Holder for gender labels; as a class nested in an interface it is implicitly public and
     * static, and its fields are declared static final.
     */
    class Gender {
        public static final String male = "Male";
        public static final String female = "Female";
        public static final String other = "Other";
    }

    /**
     * Each entry pairs a display key with a subscription code. Declaration order differs from code
     * order: values() returns MONTHLY, FIXED_PRICE, SEASON_PASS, ANNUALLY, so ordinal() gives
     * FIXED_PRICE 1 and ANNUALLY 3, while getValue() gives 3 and 1. Sorting by getValue() yields
     * MONTHLY, ANNUALLY, SEASON_PASS, FIXED_PRICE.
     */
    enum SubscriptionTypeOrderedValue {
        MONTHLY("Monthly", 0),
        FIXED_PRICE("Fixed Period", 3),
        SEASON_PASS("Season Pass", 2),
        ANNUALLY("Annually", 1);

        private final String key;
        /**
         * Boxed Integer, so == between two values compares identity. That only matches for these
         * small codes because autoboxing caches small Integer objects; equals or unboxing compares
         * the numbers themselves.
         */
        private final Integer value;

        SubscriptionTypeOrderedValue(String key, Integer value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Integer getValue() {
            return value;
        }
    }

    // CTA button sizes for tablet and ZBB home layouts
    int ctaWidthTablet = 270;
    /**
     * The tablet pair (270 by 193) and the ZBB pair (154 by 110) share almost the same shape: 270
     * / 193 is about 1.399 and 154 / 110 is 1.4.
     */
    int ctaHeightTablet = 193;
    int ctaWidthZbb = 154;
    int ctaHeightZbb = 110;

    /**
     * Each CTA type maps to a short code returned by getCtaType. The enum has no lookup from code
     * back to constant, so matching an incoming code means scanning values() and comparing
     * getCtaType().
     */
    enum CtaType {
        USER_SEARCH("us"),
        ALL_FEED_CTA("feed_all"), FORUM_CTA("forum"),
        FAVORITE_CTA("favorites"),
        SPOTIFY_SINGLE_PLAYLIST("spotify_single"),
        SPOTIFY_MULTIPLE_PLAYLIST("spotify_multiple"),
        SCHEDULE_BUILDER("schedule_builder"),
        STORE_LOCATOR("store_locator");

        private String type;

        CtaType(String type) {
            this.type = type;
        }

        public String getCtaType() {
            return type;
        }
    }

    /**
     * Limit of 1024 characters for an event property value; trimming a string of length n to this
     * limit keeps min(n, 1024) characters.
     */
    int CLEVERTAP_EVENT_PROP_VALUE_MAX_CHAR_COUNT = 1024;

}
