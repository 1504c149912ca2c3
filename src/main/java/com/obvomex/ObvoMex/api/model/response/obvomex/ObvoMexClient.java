/*
 * Holds the app's client configuration, read from the "client" object of an API response and
 * mapped onto fields by Gson through PARSER. After parsing, callers read it through getters, and a
 * few setters let code override single values. Most getters return the parsed field unchanged. A
 * few derive their result: theme colour fallback, feed-topic shape lookup, supporter-level
 * thresholds with numeric defaults, location-update defaults and registration messages that fall
 * back to string resources. getCoin_earned also reads the coin switch from the client held by the
 * AppSession singleton, so it depends on state outside this instance.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.OoyalaSetting;
import com.obvomex.ObvoMex.api.model.response.RegistrationControlBean;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SelfPublishPostSetting;
import com.obvomex.ObvoMex.api.model.response.SeriesSetting;
import com.obvomex.ObvoMex.api.model.response.VideoShopping;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.HomeScreenBean;
import com.obvomex.ObvoMex.data.like_comment_enable_disable.GuestUserSettings;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Inherits from Response, the base of the API response models. No code in this class calls its
 * constructor, so instances come from the Gson mapping started by PARSER, and each field is either
 * parsed or left at its default.
 */
public class ObvoMexClient extends Response {

    /**
     * One shared, stateless parser instance: the anonymous class has no fields of its own, so the
     * same object can be reused for every request that returns client settings.
     */
    public final static APIParsingModule<ObvoMexClient> PARSER = new APIParsingModule<ObvoMexClient>() {
        // The RequestType argument is ignored, so every request type is mapped in the same way.
        @Override
        public final ObvoMexClient parse(RequestType type, JSONObject json, RestError error) {
            // The settings sit one level down, under "client". optJSONObject returns null when
            // that key is missing or holds a non-object value, so both {} and {"client": "x"} pass
            // null onward, and a null input stays null.
            json = (json != null ? json.optJSONObject("client") : json);
            // Hands the unwrapped object, the caller's RestError and the target class to
            // parseGson. What comes back for a null object or a mapping failure depends on that
            // helper.
            return parseGson(json, error, ObvoMexClient.class);
        }
    };

    /*
     * Member variables to handle REST API resources
     */

    @Expose
    private boolean activate_strong_password;
    @Expose
    private long _id;
    /**
     * Missing string keys leave fields like this one null. The getters hand them back unchanged,
     * so every caller must cope with null.
     */
    @Expose
    private String name;
    @Expose
    private String bio;
    @Expose
    private String twitter_handle;
    @Expose
    private String facebook_app_id;
    /**
     * Latitude and longitude are kept as strings and returned without parsing by getLatitude and
     * getLongitude, so converting them to numbers is left to the caller.
     */
    @Expose
    private String latitude;
    @Expose
    private String longitude;
    @Expose
    private String headshot_path;
    @Expose
    private String organization;
    @Expose
    private String promo_image_url;
    @Expose
    private String oauth_identifier;
    /**
     * Returned unchanged by getOauthSecret; nothing in this class transforms or clears it.
     */
    @Expose
    private String oauth_secret;
    @Expose
    private String custom_ga_tracking_id;
    /**
     * Boolean flags like this one stay false when their key is absent, because Gson leaves a
     * primitive field at its default when the key is missing.
     */
    @Expose
    private boolean is_mobile_concierge_available;
    @Expose
    private boolean is_audio_available;
    @Expose
    private boolean enable_slant;
    @Expose
    private boolean is_loyalty_available;
    @Expose
    private String profile_image;
    @Expose
    private String profile_background_image;
    @Expose
    private String login_button_color;
    @Expose
    private String reg_button_color;
    /**
     * Stays 0 when absent and is returned raw by getDestinationRadius; the unit is not stated in
     * this class.
     */
    @Expose
    private int destination_radius;
    @Expose
    private int zoom_level;
    @Expose
    private String distance_measurement;
    @Expose
    private String analytic_code;
    @Expose
    private String content_bar_bg_color;
    @Expose
    private String header_font_icon_color;
    @Expose
    private String content_bar_font_color;
    @Expose
    private String main_feed_header_theme_color;
    @Expose
    private String browse_by_topic;
    /**
     * Nested settings objects like this one are null when their key is missing, so each getter
     * that returns one can return null.
     */
    @Expose
    private CleverTapMetaTag clever_tap_metatags;
    @Expose
    private OoyalaSetting ooyala_player;
    @Expose
    private SeriesSetting series_setting;
    @Expose
    private SubscriptionControlBean subscription_controls;

    @Expose
    private ClientIcon client_icon;
    /**
     * Searched by position in getSupporterLevelAmmount, which feeds the four level-threshold
     * getters. The list is null when the key is missing.
     */
    @Expose
    private List<ClientSupporterLevel> client_supporter_levels;
    /*
     * ObvoMex features
     */

    /* Show option for list or grid on android */
    @Expose
    @SerializedName("grid_list_view_on_android")
    private boolean showGridListOption = false;

    /* List or grid view as default */
    @SerializedName("is_grid_default_view")
    private boolean merchandiseGridViewDefault = false;

    @Expose
    private boolean enable_push_notifications;
    @Expose
    private boolean enable_email_verification;
    @Expose
    private boolean card_time_stamp;

    /**
     * getPostRegistrationMessage does not read this field; it takes its text from
     * registration_controls instead.
     */
    @Expose
    private String post_registration_message;
    @Expose
    private String email_verify_reminder;

    /**
     * Source of the post-registration and email-reminder texts. When it is null, or its text is
     * blank, the two message getters fall back to string resources.
     */
    @Expose
    private RegistrationControlBean registration_controls;
    @Expose
    private String fan_wall_name;


    @Expose
    private String show_near_me_in;

    @Expose
    private boolean enable_near_me;

    @Expose
    private boolean enable_ad_id;

    /**
     * Read through canPurchaseCoins, the only getter in this class whose name breaks the is/get
     * pattern.
     */
    @Expose
    private boolean can_purchase_coins;

    /**
     * Coins name
     */
    @Expose
    private String coins_name;

    @SerializedName("coins_disabled")
    private boolean coinsDisabled;

    @SerializedName("gift_disabled")
    private boolean giftsDisabled;

    /*
     * coins small icon
     */
    @Expose
    private String coins_icon_small;

    /**
     * String icon reference, null when absent, returned and replaced through the live-streaming
     * icon getter and setter.
     */
    @Expose
    private String live_streaming_icon;

    /**
     * enable/disable overlays
     */
    @Expose
    private boolean enable_overlays;

    /*
     * coins large icon
     */
    @Expose
    private String coins_icon_large;

    /*
     * vr alert icon
     */
    @Expose
    private String vr_alert_icon;

    /**
     * vr alert description
     */
    @Expose
    private String vr_alert_description;

    /**
     * hmt background color
     */
    @Expose
    private String hmt_bg_color;

    /**
     * forgot password url
     */
    @Expose
    private String forgot_password_url;

    /**
     * This VR photo icon and the VR video icon below each have their own setter, but only the
     * video setter returns the instance for chaining.
     */
    @Expose
    private String vr_photo_icon;

    @Expose
    private String vr_video_icon;

    /**
     * Null when absent. setStream_username lets code replace it after parsing.
     */
    @Expose
    private String stream_username;

    /**
     * Colour stored as an int, unlike the string colour fields of this class. It stays 0 when the
     * key is absent.
     */
    @Expose
    private int internal_content_color;

    /**
     * Read through isFan_wall_toggle. The related message and icon strings below are returned
     * separately and are not checked against this flag.
     */
    @Expose
    private boolean fan_wall_toggle;

    @Expose
    private String fan_wall_message;


    @Expose
    private String fan_wall_icon;

    @Expose
    private String forum_name;

    /**
     * Feed name and forum name both have setters, so screens may overwrite the parsed values at
     * run time. Later reads on the same instance then see the changed value.
     */
    @Expose
    private String feed_name;

    @Expose
    private String feed_icon;

    @Expose
    private String feed_banner;


    /**
     * Stays false when absent. setHamburger_menu can change it after parsing.
     */
    @Expose
    private boolean hamburger_menu;


    /**
     * These nine label strings, from movie_heading_label to episode_listing_label, are plain
     * get/set pairs. Each is null when the server omits it.
     */
    @Expose
    private String movie_heading_label;


    @Expose
    private String movie_detail_label;


    @Expose
    private String movie_extra_label;


    @Expose
    private String season_extra_label;


    @Expose
    private String series_heading_label;


    @Expose
    private String season_heading_label;


    @Expose
    private String episode_detail_label;


    @Expose
    private String episode_heading_label;


    @Expose
    private String episode_listing_label;


    /**
     * Returned raw by getShare_url_type; this class does not check it against any fixed set of
     * values.
     */
    @Expose
    private String share_url_type;


    @Expose
    private String share_description;

    /**
     * Getters may sit above the fields they read, as here; Java resolves fields anywhere in the
     * class.
     */
    public boolean isEnable_vips_to_comment() {
        return enable_vips_to_comment;
    }

    public String getLive_video_chat_cta_text() {
        return live_video_chat_cta_text;
    }

    public String getAvp_like_bar_color() {
        return avp_like_bar_color;
    }

    public boolean isRestrict_feed_comment_non_vip() {
        return restrict_feed_comment_non_vip;
    }

    public CommunityAccessControls getCommunity_access_control() {
        return community_access_control;
    }

    public boolean isEnable_musikhub_sso() {
        return enable_musikhub_sso;
    }

    private boolean enable_vips_to_comment;

    private boolean restrict_feed_comment_non_vip;

    private boolean enable_musikhub_sso;

    private String live_video_chat_cta_text;

    private String avp_like_bar_color;

    private CommunityAccessControls community_access_control;


    /**
     * Ecommerce settings. A setter exists, so the parsed object can be swapped for another one
     * after loading.
     */
    public Ecommerce getEcommerce() {
        return ecommerce;
    }

    public void setEcommerce(Ecommerce ecommerce) {
        this.ecommerce = ecommerce;
    }

    @Expose
    @SerializedName("ecommerce")
    private Ecommerce ecommerce;

    public ScheduleBuilderTheme getScheduleBuilderTheme() {
        return scheduleBuilderTheme;
    }

    public void setScheduleBuilderTheme(ScheduleBuilderTheme scheduleBuilderTheme) {
        this.scheduleBuilderTheme = scheduleBuilderTheme;
    }

    @SerializedName("schedule_builder_theme")
    private ScheduleBuilderTheme scheduleBuilderTheme;


    public ScheduleBuilderProperties getScheduleBuilderProperties() {
        return scheduleBuilderProperties;
    }

    public void setScheduleBuilderProperties(ScheduleBuilderProperties scheduleBuilderProperties) {
        this.scheduleBuilderProperties= scheduleBuilderProperties;
    }

    /**
     * Mapped from "schedule_builder"; the Java name differs from the key.
     */
    @SerializedName("schedule_builder")
    private ScheduleBuilderProperties scheduleBuilderProperties;

    public int getGamification_award_type() {
        return gamification_award_type;
    }

    /**
     * int award type, 0 when absent. Its meaning for each value is not defined in this class.
     */
    @Expose
    private int gamification_award_type;

    public boolean isShare_twitter_forum() {
        return share_twitter_forum;
    }

    public void setShare_twitter_forum(boolean share_twitter_forum) {
        this.share_twitter_forum = share_twitter_forum;
    }

    /**
     * The initializer false applies only if Gson builds the object through a no-argument
     * constructor; otherwise an absent key still yields false, the primitive default.
     */
    @Expose
    private boolean share_twitter_forum = false;

    public boolean isSkip_for_now_enabled() {
        return skip_for_now_enabled;
    }

    /**
     * Defaults to false; only the getter is offered, so the value can change only through parsing.
     */
    @Expose
    private boolean skip_for_now_enabled = false;

    public boolean isBlack_theme_for_feed() {
        return black_theme_for_feed;
    }

    /**
     * The feed and forum dark-theme flags are two separate keys and are read separately.
     */
    @SerializedName("black_theme_for_feed")
    private boolean black_theme_for_feed;

    public boolean isBlack_theme_for_forum() {
        return black_theme_for_forum;
    }

    @SerializedName("black_theme_for_forum")
    private boolean black_theme_for_forum;

    /**
     * No annotations; see the note on the unannotated fields above.
     */
    private boolean brightcove_enabled;

    public String getBrightcove_policy_key() {
        return brightcove_policy_key;
    }

    public void setBrightcove_policy_key(String brightcove_policy_key) {
        this.brightcove_policy_key = brightcove_policy_key;
    }

    public boolean isBrightcove_enabled() {
        return brightcove_enabled;
    }

    public String getBrightcove_asset_id() {
        return brightcove_asset_id;
    }

    public String getBrightcove_client_id() {
        return brightcove_client_id;
    }

    /**
     * Held as strings and returned unchanged. Only the policy key has a setter.
     */
    private String brightcove_policy_key;
    private String brightcove_client_id;
    private String brightcove_asset_id;

    public PurchaseHistory getPurchaseHistory() {
        return purchaseHistory;
    }

    public void setPurchaseHistory(PurchaseHistory purchaseHistory) {
        this.purchaseHistory = purchaseHistory;
    }

    @SerializedName("purchase_history")
    @Expose
    private PurchaseHistory purchaseHistory;

    public GuestUserSettings getGuestUserSettings() {
        return guestUserSettings;
    }

    public void setGuestUserSettings(GuestUserSettings guestUserSettings) {
        this.guestUserSettings = guestUserSettings;
    }

    /**
     * Guest-user settings mapped from "guest_user_settings"; null when the server omits them.
     */
    @SerializedName("guest_user_settings")
    @Expose
    private GuestUserSettings guestUserSettings;

    public String getLink_preview_bg_color() {
        return link_preview_bg_color;
    }

    /**
     * The link-preview background and text colours are separate raw strings, each null when
     * absent.
     */
    @Expose
    private String link_preview_bg_color;

    public String getLink_preview_text_color() {
        return link_preview_text_color;
    }

    @Expose
    private String link_preview_text_color;
    /**
     * Coin earned property
     */
    @Expose
    private CoinEarnedBean coin_earned;


    /**
     * ShoppingCart
     */
    @Expose
    private ShoppingCart shopping_cart;

    /*
     * TFHM Color
     */
    @Expose
    private String tfhm_color;

    /*
     *  Card Header Description
     */
    @Expose
    private String card_header_description;

    /*
     * Card Header Title
     */
    @Expose
    private String card_header_title;

    /**
     * Returns the parsed object, which may be null; isVideoShoppingDarkTheme wraps this with a
     * null check.
     */
    public VideoShopping getVideo_shopping() {
        return video_shopping;
    }

    @SerializedName("video_shopping")
    private VideoShopping video_shopping;

    /*
     * DigitalId from client
     */
    @Expose
    private DigitalIdBean digital_id;
    /**
     * Returned by getDMOption, whose name differs from the field.
     */
    @Expose
    private DMOptionBean direct_message;

    public String getShare_description() {
        return share_description;
    }

    public void setShare_description(String share_description) {
        this.share_description = share_description;
    }

    public String getSeries_heading_label() {
        return series_heading_label;
    }

    public void setSeries_heading_label(String series_heading_label) {
        this.series_heading_label = series_heading_label;
    }

    public String getSeason_heading_label() {
        return season_heading_label;
    }

    public void setSeason_heading_label(String season_heading_label) {
        this.season_heading_label = season_heading_label;
    }

    public String getEpisode_detail_label() {
        return episode_detail_label;
    }

    public void setEpisode_detail_label(String episode_detail_label) {
        this.episode_detail_label = episode_detail_label;
    }

    public String getEpisode_heading_label() {
        return episode_heading_label;
    }

    public void setEpisode_heading_label(String episode_heading_label) {
        this.episode_heading_label = episode_heading_label;
    }

    public String getEpisode_listing_label() {
        return episode_listing_label;
    }

    public void setEpisode_listing_label(String episode_listing_label) {
        this.episode_listing_label = episode_listing_label;
    }

    public String getMovie_heading_label() {
        return movie_heading_label;
    }

    public void setMovie_heading_label(String movie_heading_label) {
        this.movie_heading_label = movie_heading_label;
    }

    public String getMovie_detail_label() {
        return movie_detail_label;
    }

    public void setMovie_detail_label(String movie_detail_label) {
        this.movie_detail_label = movie_detail_label;
    }

    public String getMovie_extra_label() {
        return movie_extra_label;
    }

    public void setMovie_extra_label(String movie_extra_label) {
        this.movie_extra_label = movie_extra_label;
    }

    public String getSeason_extra_label() {
        return season_extra_label;
    }

    public void setSeason_extra_label(String season_extra_label) {
        this.season_extra_label = season_extra_label;
    }

    /**
     * Forum groups and feed groups are separate flags, each with its own setter.
     */
    public boolean isForumGroupsEnabled() {
        return forumGroupsEnabled;
    }

    public void setForumGroupsEnabled(boolean forumGroupsEnabled) {
        this.forumGroupsEnabled = forumGroupsEnabled;
    }

    public boolean isFeedGroupsEnabled() {
        return feedGroupsEnabled;
    }

    public void setFeedGroupsEnabled(boolean feedGroupsEnabled) {
        this.feedGroupsEnabled = feedGroupsEnabled;
    }

    /**
     * Reads the value mapped from "forum_video_upload_size". The unit is not stated here, and 0
     * means the key was missing.
     */
    public int getForumVideoUploadLimit() {
        return forumVideoUploadLimit;
    }

    public void setForumVideoUploadLimit(int forumVideoUploadLimit) {
        this.forumVideoUploadLimit = forumVideoUploadLimit;
    }

    @SerializedName("forum_groups_enabled")
    private boolean forumGroupsEnabled;
    @SerializedName("feed_groups_enabled")
    private boolean feedGroupsEnabled;

    /**
     * The Java name says limit while the key says size; the key is what the server must send.
     */
    @SerializedName("forum_video_upload_size")
    private int forumVideoUploadLimit;

    public boolean isEnableDefaultGroupSelection() {
        return enableDefaultGroupSelection;
    }

    public void setEnableDefaultGroupSelection(boolean enableDefaultGroupSelection) {
        this.enableDefaultGroupSelection = enableDefaultGroupSelection;
    }

    /**
     * Mapped from "enable_default_group_selection"; false when absent.
     */
    @SerializedName("enable_default_group_selection")
    private boolean enableDefaultGroupSelection;

    /**
     * The field is camelCase, so under default naming its JSON key is "countryCode", unlike the
     * snake_case keys around it.
     */
    public String getCountryCode() {
        return countryCode;
    }

    @Expose
    private String countryCode;
    @Expose
    private String show_forum_ham_image;
    @Expose
    private boolean store_enabled;
    @Expose
    private boolean store_ham_enabled;
    @Expose
    private String store_icon;
    @Expose
    private String store_title;
    @Expose
    private boolean shortcut_top;
    @Expose
    private String fb_image;
    @Expose
    private boolean avp_enabled;
    @Expose
    private String avp_background_color;
    @Expose
    private boolean video_metadata_overlay;
    /**
     * A string, not a flag, returned raw by getUserPasswordReset.
     */
    @Expose
    private String user_password_reset;
    @Expose
    private boolean enable_talkchain;
    @Expose
    private String talkchain_community_id;
    @Expose
    private String talkchain_color_primary;
    @Expose
    private String talkchain_color_secondary;
    @Expose
    private String talkchain_color_highlight;
    @Expose
    private String talkchain_color_accent;
    @Expose
    private String talkchain_color_header;
    /**
     * When not blank, this value wins over app_theme_color in getAppThemeColor.
     */
    @Expose
    private String localized_theme_color;
    @Expose
    private String google_analytics_tracking_id;
    @Expose
    private String wizrocket_id;
    @Expose
    private String wizrocket_token;
    /**
     * Fallback colour used by getAppThemeColor whenever localized_theme_color is blank.
     */
    @Expose
    private String app_theme_color;
    @Expose
    private String itunes_store_link;
    @Expose
    private String android_market_link;
    @Expose
    private String store_image;
    @Expose
    private String website_hero_link;
    @Expose
    private String community_web_hero_url;
    /**
     * Starts as an empty ReferralData, so an absent key leaves a non-null object if the
     * constructor ran. An explicit JSON null replaces it with null, because Gson assigns null to
     * object fields.
     */
    @Expose
    private ReferralData referral_program = new ReferralData();
    /**
     * Stays 0 when absent, which callers receive unchanged from getUser_min_age.
     */
    @Expose
    private int user_min_age;
    @Expose
    private boolean hide_other_apps_section;
    @Expose
    private boolean enable_fb_login;
    @Expose
    private String facebook_login_url;
    @Expose
    private String fb_login_help_text;
    @Expose
    private String launch_popup_text;
    @Expose
    private boolean enable_launch_popup;
    @Expose
    private String fb_button_text;
    @Expose
    private String other_web_url;
    @Expose
    private String app_store_url;
    @Expose
    private String website_login_logo;
    @Expose
    private String community_base_url;
    /**
     * Numeric option code, 0 when absent; its values are not interpreted in this class.
     */
    @Expose
    private int fb_login_option;
    @Expose
    private AapSetting aap_setting;
    @Expose
    private boolean show_forum_ham_menu;
    @Expose
    private int gamification_threshold_percent;
    /**
     * Raw shape name; getShape turns it into a SHAPE_FEED_TOPIC, defaulting to CIRCLE.
     */
    @Expose
    private String hmb_item_shape;
    @Expose
    private String customer_support_email;
    @Expose
    private String genre;
    @Expose
    private boolean genre_enable;
    @Expose
    private boolean shared_by_facebook;
    @Expose
    private boolean shared_by_twitter;
    @Expose
    private boolean shared_by_email;
    @Expose
    private boolean shared_by_instagram;
    @Expose
    private boolean shared_by_pinterest;
    @Expose
    private boolean shared_by_sms;
    @Expose
    private String genre_icon;
    @Expose
    private String display_support_email;
    /**
     * Boxed so that a missing key stays null rather than false. getIs_private still collapses null
     * to false.
     */
    @Expose
    private Boolean is_private;
    /**
     * No annotations, unlike the icon field that follows; see the note on the unannotated fields.
     */
    private boolean live_animation_enabled;
    @Expose
    private String live_animation_icon;
    /**
     * Mapped from "appirator"; null when absent, and replaceable through setAppirator.
     */
    @Expose
    @SerializedName("appirator")
    private Appirator appirator;
    @SerializedName("cta_infinite_scroll")
    private boolean ctaInfiniteScroll;

    @Expose
    @SerializedName("subscription")
    private SubscriptionBean subscription;

    @Expose
    @SerializedName("packages")
    private Packages packages;

    @Expose
    @SerializedName("itineraries")
    private Itineraries itineraries;

    /**
     * Kept as a string and returned unparsed; subscriptionPublished below works the same way.
     */
    @Expose
    @SerializedName("itineraries_published")
    private String itinerariesPublished;

    @Expose
    @SerializedName("subscription_published")
    private String subscriptionPublished;

    public String getSubscriptionPublished() {
        return subscriptionPublished;
    }

    public void setSubscriptionPublished(String subscriptionPublished) {
        this.subscriptionPublished = subscriptionPublished;
    }

    public Packages getPackages() {
        return packages;
    }

    public void setPackages(Packages packages) {
        this.packages = packages;
    }

    public String getItinerariesPublished() {
        return itinerariesPublished;
    }

    public void setItinerariesPublished(String itinerariesPublished) {
        this.itinerariesPublished = itinerariesPublished;
    }

    public Itineraries getItineraries() {
        return itineraries;
    }

    public void setItineraries(Itineraries itineraries) {
        this.itineraries = itineraries;
    }

    //Business logic helper APIs

    public Appirator getAppirator() {
        return appirator;
    }

    public void setAppirator(Appirator appirator) {
        this.appirator = appirator;
    }

    public String getBrowse_by_topic() {
        return browse_by_topic;
    }

    public ClientIcon getClient_icon() {
        return client_icon;
    }

    public void setClient_icon(ClientIcon client_icon) {
        this.client_icon = client_icon;
    }

    public OoyalaSetting getOoyala_player() {
        return ooyala_player;
    }

    public void setOoyala_player(OoyalaSetting ooyala_player) {
        this.ooyala_player = ooyala_player;
    }

    public SeriesSetting getSeries_setting() {
        return series_setting;
    }

    public void setSeries_setting(SeriesSetting series_setting) {
        this.series_setting = series_setting;
    }

    /**
     * Returns the int colour field directly; 0 means the key was absent.
     */
    public int getInternal_content_color() {
        return internal_content_color;
    }

    public String getFan_wall_message() {
        return fan_wall_message;
    }

    public String getFan_wall_icon() {
        return fan_wall_icon;
    }

    /**
     * Reads the coin switch from the session's client, not from this instance, so a second
     * ObvoMexClient instance follows the session's setting.
     */
    public CoinEarnedBean getCoin_earned() {
        // Earned coins are hidden while coins are disabled for the session's client
        if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            return null;
        }
        // Reached only when coins are enabled on the session's client. It returns this instance's
        // parsed value, which may be null.
        return coin_earned;
    }

    public boolean isFan_wall_toggle() {
        return fan_wall_toggle;
    }

    public SubscriptionControlBean getSubscription_controls() {
        return subscription_controls;
    }

    /**
     * May be null; isBannerCTAButtonEnable shows the null checks needed before reading nested
     * values.
     */
    public HomeScreenBean getHome_screen() {
        return home_screen;
    }

    /**
     * Returns live_animation_details, which is not the same field as the live_animation_enabled
     * flag.
     */
    public LiveAnimation getLiveAnimation() {
        return live_animation_details;
    }

    public String getForum_name() {
        return forum_name;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public String getFeed_name() {
        return feed_name;
    }

    public void setFeed_name(String feed_name) {
        this.feed_name = feed_name;
    }

    public boolean isHamburger_menu() {
        return hamburger_menu;
    }

    public void setHamburger_menu(boolean hamburger_menu) {
        this.hamburger_menu = hamburger_menu;
    }

    /**
     * getCoin_earned reads this flag on the session's client, not on the instance it is called on.
     * Changing it there changes what every instance's getCoin_earned returns.
     */
    public boolean isCoinsDisabled() {
        return coinsDisabled;
    }

    /**
     * Used on the session's client, this setter hides or shows earned coins for all instances.
     */
    public void setCoinsDisabled(boolean coinsDisabled) {
        this.coinsDisabled = coinsDisabled;
    }

    public boolean isGiftsDisabled() {
        return giftsDisabled;
    }

    public void setGiftsDisabled(boolean giftsDisabled) {
        this.giftsDisabled = giftsDisabled;
    }

    /**
     * Raw string, null when absent; setDisplay_home_screen can replace it.
     */
    public String getDisplay_home_screen() {
        return display_home_screen;
    }

    public void setDisplay_home_screen(String display_home_screen) {
        this.display_home_screen = display_home_screen;
    }

    public String getCoins_icon_large() {
        return coins_icon_large;
    }

    public void setCoins_icon_large(String coins_icon_large) {
        this.coins_icon_large = coins_icon_large;
    }

    public ShoppingCart getShopping_cart() {
        return shopping_cart;
    }

    public String getTfhm_color() {
        return tfhm_color;
    }

    public void setTfhm_color(String tfhm_color) {
        this.tfhm_color = tfhm_color;
    }

    public String getCard_header_description() {
        return card_header_description;
    }

    public void setCard_header_description(String card_header_description) {
        this.card_header_description = card_header_description;
    }

    public String getCard_header_title() {
        return card_header_title;
    }

    public void setCard_header_title(String card_header_title) {
        this.card_header_title = card_header_title;
    }

    public List<ClientSupporterLevel> getClient_supporter_levels() {
        return client_supporter_levels;
    }

    /**
     * Returns coins_icon_small; the large icon has its own getter and setter.
     */
    public String getCoins_icon() {
        return coins_icon_small;
    }

    /**
     * Writes coins_icon_small, even though the parameter name does not say small.
     */
    public void setCoins_icon(String coins_icon) {
        this.coins_icon_small = coins_icon;
    }

    public String getCoins_name() {
        return coins_name;
    }

    public void setCoins_name(String coins_name) {
        this.coins_name = coins_name;
    }

    /**
     * Returns the long _id; 0 when the key is missing.
     */
    public long getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getBio() {
        return bio;
    }

    public String getTwitterHandle() {
        return twitter_handle;
    }

    public String getFacebookAppId() {
        return facebook_app_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getZoomLevel() {
        return zoom_level;
    }

    public String getDistanceMeasurement() {
        return distance_measurement;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPromoImageUrl() {
        return promo_image_url;
    }

    public String getOauthIdentifier() {
        return oauth_identifier;
    }

    public String getOauthSecret() {
        return oauth_secret;
    }

    public String getCustomGATrackingId() {
        return custom_ga_tracking_id;
    }

    public String getAppThemeColor() {
        // Picks localized_theme_color unless StringUtils.isBlank judges it blank. Example:
        // localized "#FF0000" and app "#000000" gives "#FF0000"; a blank localized value gives
        // "#000000".
        return !StringUtils.isBlank(localized_theme_color) ? localized_theme_color : app_theme_color;
    }

    public boolean isHideOtherAppsSection() {
        return hide_other_apps_section;
    }

    public boolean isLoyaltyAvailable() {
        return is_loyalty_available;
    }

    public boolean isAudioAvailable() {
        return is_audio_available;
    }

    public boolean isMobileConciergeAvailable() {
        return is_mobile_concierge_available;
    }

    public boolean isEnablePushNotifications() {
        return enable_push_notifications;
    }

    public int getDestinationRadius() {
        return destination_radius;
    }

    public boolean isEnableTalkChain() {
        return enable_talkchain;
    }

    public String getTalkChainCommunityId() {
        return talkchain_community_id;
    }

    public String getTalkChainColorPrimary() {
        return talkchain_color_primary;
    }

    public String getTalkchainColorSecondary() {
        return talkchain_color_secondary;
    }

    public String getTalkchainColorHighlight() {
        return talkchain_color_highlight;
    }

    public String getTalkChainColorAccent() {
        return talkchain_color_accent;
    }

    public String getTalkChainColorHeader() {
        return talkchain_color_header;
    }

    public String getHeadshotPath() {
        return headshot_path;
    }

    public String getUserPasswordReset() {
        return user_password_reset;
    }

    public String getGoogleAnalyticsTrackingId() {
        return google_analytics_tracking_id;
    }

    public String getWizRocketId() {
        return wizrocket_id;
    }

    public String getWizrocketToken() {
        return wizrocket_token;
    }

    /**
     * Plain read of can_purchase_coins; it does not consult coinsDisabled.
     */
    public boolean canPurchaseCoins() {
        return can_purchase_coins;
    }

    public String getFanWallName() {
        return fan_wall_name;
    }

    public String getLiveAnimationIcon() {
        return live_animation_icon;
    }

    public void setFan_wall_name(String fan_wall_name) {
        this.fan_wall_name = fan_wall_name;
    }

    public String getFeedIcon() {
        return feed_icon;
    }

    public void setFeed_icon(String feed_icon) {
        this.feed_icon = feed_icon;
    }

    public String getFeedBanner() {
        return feed_banner;
    }

    public void setFeed_banner(String feed_banner) {
        this.feed_banner = feed_banner;
    }

    public boolean isStore_enabled() {
        return store_enabled;
    }

    public void setStore_enabled(boolean store_enabled) {
        this.store_enabled = store_enabled;
    }

    public boolean isStore_ham_enabled() {
        return store_ham_enabled;
    }

    public void setStore_ham_enabled(boolean store_ham_enabled) {
        this.store_ham_enabled = store_ham_enabled;
    }

    public String getStore_icon() {
        return store_icon;
    }

    public void setStore_icon(String store_icon) {
        this.store_icon = store_icon;
    }

    public String getStore_title() {
        return store_title;
    }

    public void setStore_title(String store_title) {
        this.store_title = store_title;
    }

    public boolean isLive_animation_enabled() {
        return live_animation_enabled;
    }

    public void setLive_animation_enabled(boolean live_animation_enabled) {
        this.live_animation_enabled = live_animation_enabled;
    }

    public ReferralData getReferral_program() {
        return referral_program;
    }

    public void setReferral_program(ReferralData referral_program) {
        this.referral_program = referral_program;
    }

    public int getUser_min_age() {
        return user_min_age;
    }

    public void setUser_min_age(int user_min_age) {
        this.user_min_age = user_min_age;
    }

    public String getItunes_store_link() {
        return itunes_store_link;
    }

    public void setItunes_store_link(String itunes_store_link) {
        this.itunes_store_link = itunes_store_link;
    }

    public String getAndroid_market_link() {
        return android_market_link;
    }

    public void setAndroid_market_link(String android_market_link) {
        this.android_market_link = android_market_link;
    }

    public String getStore_image() {
        return store_image;
    }

    public void setStore_image(String store_image) {
        this.store_image = store_image;
    }

    public String getWebsite_hero_link() {
        return website_hero_link;
    }

    public void setWebsite_hero_link(String website_hero_link) {
        this.website_hero_link = website_hero_link;
    }

    public String getCommunity_web_hero_url() {
        return community_web_hero_url;
    }

    public void setCommunity_web_hero_url(String community_web_hero_url) {
        this.community_web_hero_url = community_web_hero_url;
    }

    public String getFb_image() {
        return fb_image;
    }

    public void setFb_image(String fb_image) {
        this.fb_image = fb_image;
    }

    public boolean isAvp_enabled() {
        return avp_enabled;
    }

    public void setAvp_enabled(boolean avp_enabled) {
        this.avp_enabled = avp_enabled;
    }

    public String getAvp_background_color() {
        return avp_background_color;
    }

    public void setAvp_background_color(String avp_background_color) {
        this.avp_background_color = avp_background_color;
    }

    public boolean isVideo_metadata_overlay() {
        return video_metadata_overlay;
    }

    public void setVideo_metadata_overlay(boolean video_metadata_overlay) {
        this.video_metadata_overlay = video_metadata_overlay;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getProfile_background_image() {
        return profile_background_image;
    }

    public String getLogin_button_color() {
        return login_button_color;
    }

    public String getReg_button_color() {
        return reg_button_color;
    }

    public boolean isEnable_fb_login() {
        return enable_fb_login;
    }

    /**
     * These login and launch-popup setters return this, so calls can be chained, as in
     * setEnable_fb_login(true).setFb_login_help_text(text).
     */
    public ObvoMexClient setEnable_fb_login(boolean enable_fb_login) {
        this.enable_fb_login = enable_fb_login;
        return this;
    }

    public String getFacebook_login_url() {
        return facebook_login_url;
    }

    public ObvoMexClient setFacebook_login_url(String facebook_login_url) {
        this.facebook_login_url = facebook_login_url;
        return this;
    }

    public String getFb_login_help_text() {
        return fb_login_help_text;
    }

    public ObvoMexClient setFb_login_help_text(String fb_login_help_text) {
        this.fb_login_help_text = fb_login_help_text;
        return this;
    }

    public String getLaunch_popup_text() {
        return launch_popup_text;
    }

    public ObvoMexClient setLaunch_popup_text(String launch_popup_text) {
        this.launch_popup_text = launch_popup_text;
        return this;
    }

    public boolean isEnable_launch_popup() {
        return enable_launch_popup;
    }

    public ObvoMexClient setEnable_launch_popup(boolean enable_launch_popup) {
        this.enable_launch_popup = enable_launch_popup;
        return this;
    }

    public String getFb_button_text() {
        return fb_button_text;
    }

    public boolean isCard_time_stamp() {
        return card_time_stamp;
    }

    public void setCard_time_stamp(boolean card_time_stamp) {
        this.card_time_stamp = card_time_stamp;
    }

    public boolean isEnable_overlays() {
        return enable_overlays;
    }

    public String getLive_streaming_icon() {
        return live_streaming_icon;
    }

    public void setLive_streaming_icon(String live_streaming_icon) {
        this.live_streaming_icon = live_streaming_icon;
    }

    public String getVr_alert_icon() {
        return vr_alert_icon;
    }

    public void setVr_alert_icon(String vr_alert_icon) {
        this.vr_alert_icon = vr_alert_icon;
    }

    public String getVr_alert_description() {
        return vr_alert_description;
    }

    public void setVr_alert_description(String vr_alert_description) {
        this.vr_alert_description = vr_alert_description;
    }

    public String getHmt_bg_color() {
        return hmt_bg_color;
    }

    public String getForgot_password_url() {
        return forgot_password_url;
    }

    public boolean isBannerCTAButtonEnable() {
        // Both home_screen and its event CTA button must be present. Checking them in this order
        // avoids dereferencing a null parent.
        if (home_screen != null && home_screen.getEvent_cta_button() != null) {
            return home_screen.getEvent_cta_button().isEnable_banner_cta_button();
        }
        // A missing home screen or CTA button counts as disabled.
        return false;
    }

    public String getVr_photo_icon() {
        return vr_photo_icon;
    }

    public void setVr_photo_icon(String vr_photo_icon) {
        this.vr_photo_icon = vr_photo_icon;
    }

    public String getVr_video_icon() {
        return vr_video_icon;
    }

    /**
     * Returns the instance for chaining, unlike the void setter for the VR photo icon.
     */
    public ObvoMexClient setVr_video_icon(String vr_video_icon) {
        this.vr_video_icon = vr_video_icon;
        return this;
    }

    public String getStream_username() {
        return stream_username;
    }

    public void setStream_username(String stream_username) {
        this.stream_username = stream_username;
    }

    /**
     * Returned raw. isFan_wall_external_url_enabled is a separate flag and is not checked here.
     */
    public String getFan_wall_external_url() {
        return fan_wall_external_url;
    }

    public boolean isFan_wall_external_url_enabled() {
        return fan_wall_external_url_enabled;
    }

    public String getOther_web_url() {
        return other_web_url;
    }

    public String getCommunity_base_url() {
        return community_base_url;
    }

    public String getApp_store_url() {
        return app_store_url;
    }

    public String getShare_url_type() {
        return share_url_type;
    }

    public int getFb_login_option() {
        return fb_login_option;
    }

    public AapSetting getAap_setting() {
        return aap_setting;
    }

    /**
     * Converts the raw hmb_item_shape through findShape, so the result is never null.
     */
    public SHAPE_FEED_TOPIC getShape() {
        return findShape(hmb_item_shape);
    }

    public boolean isShortcut_top() {
        return shortcut_top;
    }

    /**
     * Feed-topic shapes. Each constant carries a display name that findShape compares against the
     * server string.
     */
    public enum SHAPE_FEED_TOPIC {

        /**
         * findShape falls back to CIRCLE, so CIRCLE also stands for every unknown value.
         */
        CIRCLE("Circle"), SQUARE("Square");

        /**
         * Display name such as "Circle", separate from Enum.name(), which would return "CIRCLE".
         */
        private String name;

        SHAPE_FEED_TOPIC(String name) {
            this.name = name;
        }

    }

    /**
     * Uses no instance state; its result depends only on the argument.
     */
    public SHAPE_FEED_TOPIC findShape(String shape) {
        // A blank input, as judged by StringUtils.isBlank, short-circuits to CIRCLE before any
        // matching.
        if (StringUtils.isBlank(shape)) {
            return SHAPE_FEED_TOPIC.CIRCLE;
        }
        SHAPE_FEED_TOPIC[] values = SHAPE_FEED_TOPIC.values();
        // Walks values() in declaration order and returns the first match.
        for (int i = 0; i < values.length; i++) {
            SHAPE_FEED_TOPIC shapeFeedTopic = values[i];
            // Case is ignored, so "square", "SQUARE" and "Square" all give SQUARE.
            if (shapeFeedTopic.name.equalsIgnoreCase(shape)) {
                return shapeFeedTopic;
            }
        }
        // Any value that matches no display name, such as "Hexagon", also falls back to CIRCLE.
        return SHAPE_FEED_TOPIC.CIRCLE;
    }

    public boolean isShow_forum_ham_menu() {
        return show_forum_ham_menu;
    }

    public String getShow_forum_ham_image() {
        return show_forum_ham_image;
    }

    public int getGamification_threshold_percent() {
        return gamification_threshold_percent;
    }

    public void setGamification_threshold_percent(int gamification_threshold_percent) {
        this.gamification_threshold_percent = gamification_threshold_percent;
    }

    public String getBrightcove_bg_color() {
        return brightcove_bg_color;
    }

    /**
     * No annotations; see the note on the unannotated fields.
     */
    private String brightcove_bg_color;

    public RegistrationControlBean getRegistration_controls() {
        return registration_controls;
    }

    public void setRegistration_controls(RegistrationControlBean registration_controls) {
        this.registration_controls = registration_controls;
    }

    public String getShow_near_me_in() {
        return show_near_me_in;
    }

    public void setShow_near_me_in(String show_near_me_in) {
        this.show_near_me_in = show_near_me_in;
    }

    public boolean isEnable_near_me() {
        return enable_near_me;
    }

    public void setEnable_near_me(boolean enable_near_me) {
        this.enable_near_me = enable_near_me;
    }

    public boolean isEnable_ad_id() {
        return enable_ad_id;
    }

    public void setEnable_ad_id(boolean enable_ad_id) {
        this.enable_ad_id = enable_ad_id;
    }

    public String getCustomer_support_email() {
        return customer_support_email;
    }

    public boolean isEnable_slant() {
        return enable_slant;
    }

    public String getGenre() {
        return genre;
    }

    public boolean isGenre_enable() {
        return genre_enable;
    }

    public boolean isShared_by_email() {
        return shared_by_email;
    }

    public boolean isShared_by_instagram() {
        return shared_by_instagram;
    }

    public boolean isShared_by_pinterest() {
        return shared_by_pinterest;
    }

    public boolean isShared_by_sms() {
        return shared_by_sms;
    }

    public String getAnalytic_code() {
        return analytic_code;
    }

    public String getGenre_icon() {
        return genre_icon;
    }

    /**
     * Unboxes the parsed value, or uses false when it is null. Example: key absent gives false;
     * "is_private": true gives true.
     */
    public Boolean getIs_private() {
        return is_private != null ? is_private : false;
    }

    /**
     * Same pattern as getIs_private: a missing key reads as false.
     */
    public boolean has_group_feature() {
        return has_group_feature != null ? has_group_feature : false;
    }

    public void setHas_group_feature(Boolean has_group_feature) {
        this.has_group_feature = has_group_feature;
    }

    /**
     * Boxed so that absence is null; has_group_feature turns null into false.
     */
    @Expose
    private Boolean has_group_feature;

    public CleverTapMetaTag getClever_tap_metatags() {
        return clever_tap_metatags;
    }

    /**
     * Returns the amount of the supporter level whose position equals the argument, or "" when
     * nothing matches.
     */
    public String getSupporterLevelAmmount(int position) {
        // A missing level list is treated like a list with no match.
        if(client_supporter_levels != null) {
            for (ClientSupporterLevel level : client_supporter_levels) {
                // The first level with this position wins, so a later duplicate position is never
                // returned.
                if (level.getPosition() == position)
                    return level.getAmount();
            }
        }
        // The empty string fails to parse in the threshold getters, which makes them use their
        // built-in defaults.
        return "";
    }

    /**
     * Maximum for level position 1.
     */
    public double getBronzeLevelMaxAmmount(){
        String maxAmount = getSupporterLevelAmmount(1);
        // Default used when the amount is missing or does not parse.
        double ammount = 25000;
        try{
            // Example: "30000" gives 30000.0. "" throws NumberFormatException and a null amount
            // throws NullPointerException; both are caught, so 25000 remains.
            ammount = Double.valueOf(maxAmount);
        }catch (Exception e){
        }
        // Returns either the parsed amount or the default; this method never throws.
        return ammount;
    }

    /**
     * Same scheme for position 2, defaulting to 50000.
     */
    public double getSilverLevelMaxAmmount(){
        String maxAmount = getSupporterLevelAmmount(2);
        double ammount = 50000;
        try{
            ammount = Double.valueOf(maxAmount);
        }catch (Exception e){
        }
        return ammount;
    }

    /**
     * Same scheme for position 3, defaulting to 100000.
     */
    public double getGoldLevelMaxAmmount(){
        String maxAmount = getSupporterLevelAmmount(3);
        double ammount = 100000;
        try{
            ammount = Double.valueOf(maxAmount);
        }catch (Exception e){
        }
        return ammount;
    }

    /**
     * Minimum for position 4. Its default of 100001 is one above the position-3 default of 100000.
     */
    public double getPlatinumLevelMinAmmount(){
        String minAmount = getSupporterLevelAmmount(4);
        double ammount = 100001;
        try{
            ammount = Double.valueOf(minAmount);
        }catch (Exception e){
        }
        return ammount;
    }

    /**
     * Read and written through getDisplay_home_screen and setDisplay_home_screen higher up in the
     * class.
     */
    @Expose
    private String display_home_screen;

    public boolean isActivate_strong_password() {
        return activate_strong_password;
    }

    public void setActivate_strong_password(boolean activate_strong_password) {
        this.activate_strong_password = activate_strong_password;
    }

    public String getContent_bar_bg_color() {
        return content_bar_bg_color;
    }

    public String getHeader_font_icon_color() {
        return header_font_icon_color;
    }

    public String getContent_bar_font_color() {
        return content_bar_font_color;
    }

    public String getMain_feed_header_theme_color() {
        return main_feed_header_theme_color;
    }

    /**
     * Non-static inner class holding the direct-message options parsed from "direct_message".
     */
    public class DMOptionBean {

        @Expose
        private boolean enabled;
        /**
         * false when absent, like the enabled flag above.
         */
        @Expose
        private boolean show_only_if_unread_message;

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isShow_only_if_unread_message() {
            return show_only_if_unread_message;
        }

    }

    /**
     * Subscription options parsed from "subscription" and returned by getNewSubscriptionInfoBean.
     */
    public class SubscriptionBean {

        /**
         * false when absent, so the subscription feature reads as off for Android unless the
         * server sets it.
         */
        @Expose
        private boolean enabled_for_android;
        @Expose
        private String lock_popup_icon;

        @Expose
        private String lock_popup_text;

        public boolean isEnabled_for_android() {
            return enabled_for_android;
        }

        public String getLock_popup_icon() {
            return lock_popup_icon;
        }

        public void setLock_popup_icon(String lock_popup_icon) {
            this.lock_popup_icon = lock_popup_icon;
        }

        public String getLock_popup_text() {
            return lock_popup_text;
        }

        public void setLock_popup_text(String lock_popup_text) {
            this.lock_popup_text = lock_popup_text;
        }

    }

    /**
     * Returns display_support_email; the getter name drops the email suffix.
     */
    public String getDisplay_support() {
        return display_support_email;
    }

    /**
     * Returns the shared_by_facebook flag; the getter name adds "Enabled" to the field name.
     */
    public boolean isEnabledShared_by_facebook() {
        return shared_by_facebook;
    }

    public boolean isEnabledShared_by_twitter() {
        return shared_by_twitter;
    }

    /**
     * Returns the parsed value, or 20 when the key was missing; the unit is not stated here.
     */
    public int getApp_location_update_time() {
        return app_location_update_time != null ? app_location_update_time : 20;
    }

    // Converts miles to meters; defaults to half a mile
    public float getApp_location_update_distance() {
        // Example: 2.5 gives 2.5 × 1609 = 4022.5, and a missing value gives 1609 / 2 = 804.5.
        return app_location_update_distance != null ? app_location_update_distance * 1609 : 1609 / 2f;
    }

    /**
     * Boxed so that absence can be told apart from 0, which triggers the default of 20.
     */
    @Expose
    private Integer app_location_update_time;

    /**
     * Boxed for the same reason; an absent value selects the half-mile default.
     */
    @Expose
    private Float app_location_update_distance;



    public boolean isScrolling_header_toggle() {
        return scrolling_header_toggle;
    }

    @Expose
    private boolean scrolling_header_toggle;

    /**
     * Nested home-screen settings, null when absent.
     */
    @Expose
    private HomeScreenBean home_screen;

    @Expose
    private boolean fan_wall_external_url_enabled;

    @Expose
    private String fan_wall_external_url;

    @Expose
    private LiveAnimation live_animation_details;

    public DigitalIdBean getDigital_id() {
        return digital_id;
    }

    /**
     * Default false; the key "gender_firewall" must be sent to turn it on.
     */
    @SerializedName("gender_firewall")
    private boolean gender_firewall = false;

    public String getWebsite_login_logo() {
        return website_login_logo;
    }

    public boolean isGender_firewall() {
        return gender_firewall;
    }

    @SerializedName("supress_star_icon")
    private boolean supressStarIcon;

    /**
     * Prefers a non-blank message from registration_controls. Otherwise it loads
     * R.string.verify_email_post_registration_message.
     */
    public String getPostRegistrationMessage(Context context){
        if(getRegistration_controls() != null
                && !StringUtils.isBlank(getRegistration_controls().getPost_registration_message())){
            return getRegistration_controls().getPost_registration_message();
        } else {
            // A null context is replaced with the application context, so callers without an
            // Activity can still get the text.
            context = context != null ? context : AppDelegate.getAppContext();
            // getString returns the text for the current device locale.
            return context.getString(R.string.verify_email_post_registration_message);
        }
    }

    /**
     * Same fallback scheme as getPostRegistrationMessage, but using the reminder text and
     * R.string.verify_email_reminder_message.
     */
    public String getEmailReminderMessage(Context context){
        if(getRegistration_controls() != null
                && !StringUtils.isBlank(getRegistration_controls().getEmail_verify_reminder())){
            return getRegistration_controls().getEmail_verify_reminder();
        }else {
            context = context != null ? context : AppDelegate.getAppContext();
            return context.getString(R.string.verify_email_reminder_message);
        }
    }

    /**
     * May be null when the server omits "direct_message".
     */
    public DMOptionBean getDMOption() {
        return direct_message;
    }

    /**
     * May be null when the server omits "subscription".
     */
    public SubscriptionBean getNewSubscriptionInfoBean() {
        return subscription;
    }

    public boolean isShow_profile_shipping() {
        return show_profile_shipping;
    }

    public void setShow_profile_shipping(boolean show_profile_shipping) {
        this.show_profile_shipping = show_profile_shipping;
    }

    @Expose
    private boolean show_profile_shipping;

    public boolean isShare_fb_forum() {
        return share_fb_forum;
    }

    public void setShare_fb_forum(boolean share_fb_forum) {
        this.share_fb_forum = share_fb_forum;
    }

    /**
     * Defaults to false, like share_twitter_forum; each has its own get and set pair.
     */
    @Expose
    private boolean share_fb_forum = false;

    /**
     * Mapped from "improvised_likes"; the initializer false holds only if the no-argument
     * constructor runs.
     */
    @SerializedName("improvised_likes")
    private boolean improvisedLikes = false;

    public boolean isImprovisedLikes() {
        return improvisedLikes;
    }

    public void setImprovisedLikes(boolean improvisedLikes) {
        this.improvisedLikes = improvisedLikes;
    }

    public boolean isShowGridListOption() {
        return showGridListOption;
    }

    public void setShowGridListOption(boolean showGridListOption) {
        this.showGridListOption = showGridListOption;
    }

    public boolean isMerchandiseGridViewDefault() {
        return merchandiseGridViewDefault;
    }

    public void setMerchandiseGridViewDefault(boolean merchandiseGridViewDefault) {
        this.merchandiseGridViewDefault = merchandiseGridViewDefault;
    }

    public boolean isSupressStarIcon() {
        return supressStarIcon;
    }

    public void setSupressStarIcon(boolean supressStarIcon) {
        this.supressStarIcon = supressStarIcon;
    }

    @SerializedName("self_publish_post_setting")
    private SelfPublishPostSetting selfPublishPostSetting;

    public void setSelfPublishPostSetting(SelfPublishPostSetting selfPublishPostSetting) {
        this.selfPublishPostSetting = selfPublishPostSetting;
    }
    public SelfPublishPostSetting getSelfPublishPostSetting() {
        return selfPublishPostSetting;
    }

    private AppleLoginSettings apple_login;

    /**
     * Null-safe in two ways: it checks video_shopping first, and calling equalsIgnoreCase on the
     * literal also handles a null theme. Example: "Dark" gives true.
     */
    public boolean isVideoShoppingDarkTheme(){
        return video_shopping != null && "dark".equalsIgnoreCase(video_shopping.getVideo_shopping_theme());
    }

    public AppleLoginSettings getAppleLoginSettings() {
        return apple_login;
    }

    public void setAppleLoginSettings(AppleLoginSettings apple_login) {
        this.apple_login = apple_login;
    }

    public boolean isShowLinkedAccountInSettings() {
        return showLinkedAccountInSettings;
    }

    public void setShowLinkedAccountInSettings(boolean showLinkedAccountInSettings) {
        this.showLinkedAccountInSettings = showLinkedAccountInSettings;
    }

    /**
     * Mapped from "linked_account_toggle"; the Java name describes where the option is shown.
     */
    @SerializedName("linked_account_toggle")
    private boolean showLinkedAccountInSettings;

    public void setCtaInfiniteScroll(boolean ctaInfiniteScroll) {
        this.ctaInfiniteScroll = ctaInfiniteScroll;
    }

    /**
     * Reads the flag parsed from "cta_infinite_scroll", or the value set through
     * setCtaInfiniteScroll.
     */
    public boolean isCtaInfiniteScroll() {
        return ctaInfiniteScroll;
    }

}
