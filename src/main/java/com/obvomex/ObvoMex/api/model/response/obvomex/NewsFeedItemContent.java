/*
 * Holds the content of a single feed card, filled from JSON by Gson, together with in-memory
 * playback, poll and deal state that screens set directly. Most members simply expose a mapped
 * field. A few getters work out their result. getAudioFileUrl, getAudioFileDuration and
 * getDuration pick premium or regular audio data from connectivity and the signed-in user's VIP
 * flag. getCaption turns HTML into plain text. getDisplayDistance formats a store distance. The
 * cap, size and point getters replace missing or unparsable values with defaults. tempUrl is
 * shared by the audio getters and its own setter, and only its first non-null value sticks.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Images;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.enums.BroadcastTypeEnum;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Mixes server-delivered fields with client-only ones (isBuffering, isPlaying, progress times,
 * runningMediaState, expired, distancefromStore, choosen_poll_option_id). The client-only fields
 * carry no mapping annotation and change only through setters.
 */
public class NewsFeedItemContent extends Response {
    @Expose
    private boolean use_external_browser;
    /**
     * The JSON key live_through is read into BroadcastTypeEnum rather than kept as a raw string.
     */
    @SerializedName("live_through")
    private BroadcastTypeEnum broadcastType;
    @SerializedName("brightcove_asset_id")
    private String brightCoveAssetId;
    @SerializedName("broadcast_device")
    private String broadcastDevice;
    @Expose
    private boolean vr_photo;
    @Expose
    private String rating;
    @Expose
    private String button_type;
    @Expose
    private String category;
    @Expose
    private String audio_file_processing;
    @Expose
    private String external_link_url;
    @Expose
    private boolean enable_suggestion;
    @Expose
    private boolean self_published;
    @Expose
    private int series_id;
    @Expose
    private boolean live_chat_created;
    /**
     * Only the value 1 counts as a live video chat in isLiveVideoChat, and setIsLiveVideo writes
     * only 1 or 0.
     */
    @Expose
    private int chat_type;
    @SerializedName("enable_gift_option")
    private boolean enable_gift_option;
    @Expose
    private String online_text;
    @Expose
    private String new_banner_image;
    @Expose
    private String deal_expired_text;
    /**
     * 1 marks an online deal and 0 a store deal. Any other value makes both isOnlineDeal and
     * isStoreDeal return false.
     */
    @Expose
    private int deal_type;
    /**
     * Read by getDisplayDistance: 1 selects kilometers and every other value, including the
     * default 0, selects miles.
     */
    @Expose
    private int distance_measurement;
    /**
     * Kept as the raw server string. This class neither parses it nor compares it with the current
     * time.
     */
    @Expose
    @SerializedName("sale_start_time")
    private String sale_start_time;
    @Expose
    @SerializedName("sale_end_time")
    private String sale_end_time;
    @Expose
    @SerializedName("enable_sale_time")
    private boolean enable_sale_time;
    @Expose
    private String tamm_series_uuid;
    @Expose
    private String tamm_season_uuid;
    @Expose
    private long movie_id;
    @Expose
    private String episode_number;
    @Expose
    private String release_date;
    @Expose
    private int season_id;
    @Expose
    private String stereoscopic_url;
    @Expose
    private boolean is_new_banner_enabled;
    /**
     * Boxed so a missing key stays null. It is compared with TYPE_VR_ENABLED only when
     * video_player is null.
     */
    @Expose
    private Integer vr_player;
    /**
     * Null means the key was absent. In that case isVREnabled falls back to vr_player; otherwise
     * this value decides alone.
     */
    @Expose
    private Boolean video_player;
    @Expose
    private VipDiscountInfo vip_discount_info;
    @Expose
    private String youtube_watch_id;
    @Expose
    private String embed_code;
    @Expose
    private String fsd_short_url;
    @Expose
    private String message_bubble_color;
    @Expose
    private String message_text_color;
    /**
     * Client-side buffering flag for the media player, read through isBufering.
     */
    private boolean isBuffering = false;
    @Expose
    private boolean enable_sponsored;
    @Expose
    private String sponsored_text;
    @Expose
    private Advertiser advertiser;
    @Expose
    private boolean enable_live_streaming;
    @Expose
    private boolean enable_live_commenting;
    @Expose
    private String live_video_chat_url;
    @Expose
    private boolean enable_question_button;
    @Expose
    private boolean enable_pinch_in_pinch_out_icon;
    @Expose
    private String live_question_email;
    @Expose
    private int active_audio_tracks_count;
    @Expose
    private boolean use_restricted_internal_browser;
    @Expose
    private String follow_up_ext_button_label;
    @Expose
    private String follow_up_ext_url;
    @Expose
    private String follow_up_message_description;
    @Expose
    private String follow_up_message_title;
    @Expose
    private String alert_description;
    @Expose
    private String alert_button_title;
    /**
     * Boxed so an absent key can be told apart from false. display_quantity_available() turns null
     * into true.
     */
    @Expose
    private Boolean display_quantity_available;
    @Expose
    private String redeem_button_text;
    @Expose
    private String initial_message_title;
    @Expose
    private String initial_message_description;
    @Expose
    private int play_count;
    @Expose
    private int total_quantity_available;
    @Expose
    private int max_redemption_per_user;
    @Expose
    private boolean open_externally_on_android;
    @Expose
    private String cta_button_text;
    @Expose
    private String cta_button_url;
    @Expose
    private AlbumInfo album;
    @Expose
    private ArrayList<NewsFeedItem> suggestions;

    /**
     * Returns the deserialized list as is. getIndexOfChoosenPollOptionId walks this same list to
     * locate the chosen option.
     */
    public List<PollsOptionContent> getOptions() {
        return options;
    }

    @Expose
    private boolean status;

    public int getChallengeId() {
        return challenge_id;
    }

    @Expose
    private int challenge_id;

    public int getRedemptionCount() {
        return redeption_count;
    }

    @Expose
    private int redeption_count;

    public double getPointCost() {
        return point_cost;
    }

    @Expose
    private double point_cost;

    public NewsFeedItemInstantReward getInstantReward() {
        return instant_reward;
    }

    @Expose
    private NewsFeedItemInstantReward instant_reward;

    public double getPointValue() {
        return point_value;
    }

    @Expose
    private double point_value;

    public String getVirtualPrizeUrl() {
        return virtual_prize_url;
    }

    @Expose
    private String virtual_prize_url;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isLive_chat_created() {
        return live_chat_created;
    }

    public void setLive_chat_created(boolean live_chat_created) {
        this.live_chat_created = live_chat_created;
    }

    /**
     * Client-side playback flag. Nothing in this class sets it except setPlaying.
     */
    private boolean isPlaying;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isSelf_published() {
        return self_published;
    }

    public void setSelf_published(boolean self_published) {
        this.self_published = self_published;
    }

    public String getCallToAction() {
        return call_to_action;
    }

    @Expose
    private String call_to_action;

    public String getAlert_description() {
        return alert_description;
    }

    public String getAlert_button_title() {
        return alert_button_title;
    }

    public String getInternalContent() {
        return internal_content;
    }

    @Expose
    private String internal_content;


    public List<CoverPhotoBean> getCover_images() {
        return cover_images;
    }

    @Expose
    private List<CoverPhotoBean> cover_images;

    public String getHeader_text_color() {
        return header_text_color;
    }

    @Expose
    private String header_text_color;

    public String getHeader_background_color() {
        return header_background_color;
    }

    @Expose
    private String header_background_color;

    public String getText_color() {
        return text_color;
    }

    @Expose
    private String text_color;

    public String getBackground_color() {
        return background_color;
    }

    @Expose
    private String background_color;

    public String getGallery_header_title() {
        return gallery_header_title;
    }

    @Expose
    private String gallery_header_title;

    public String getGrid_button_pressed_color() {
        return grid_button_pressed_color;
    }

    @Expose
    private String grid_button_pressed_color;

    public int getGallery_images_count() {
        return gallery_images_count;
    }

    @Expose
    private int gallery_images_count;

    public String getList_seperator_color() {
        return list_seperator_color;
    }

    @Expose
    private String list_seperator_color;

    public long getChoosen_poll_option_id() {
        return choosen_poll_option_id;
    }

    public void setChoosen_poll_option_id(long choosen_poll_option_id) {
        this.choosen_poll_option_id = choosen_poll_option_id;
    }

    @Expose
    private List<PollsOptionContent> options;
    @Expose
    private String product_type;
    /**
     * -1 marks "no option chosen yet". getIndexOfChoosenPollOptionId compares it with each option
     * id, so it finds a match only if an option really carries that id.
     */
    private long choosen_poll_option_id = -1;
    @Expose
    private int number_of_views;

    public int getNumber_of_views() {
        return number_of_views;
    }

    public void setNumber_of_views(int number_of_views) {
        this.number_of_views = number_of_views;
    }

    public static final String NETWORK_TWITTER = "twitter";
    /**
     * Boxed Integer compared with equals in isVREnabled, so the test is by value and vr_player 1
     * matches.
     */
    private static final Integer TYPE_VR_ENABLED = 1;

    @Expose
    private String url;
    @Expose
    private int child_card_type = 0;
    /**
     * Set by callers, never from JSON. getDisplayDistance shows nothing for negative values or
     * Double.MAX_VALUE, so those can serve as "unknown".
     */
    private double distancefromStore;
    @Expose
    private String action;
    @Expose
    private String gif;
    /**
     * Fed from the JSON key content. Because setTempUrl keeps only the first non-null value, a
     * value from JSON also blocks the audio getters from recording their choice here.
     */
    @Expose
    @SerializedName("content")
    private String tempUrl;

    public long get_id() {
        return _id;
    }

    /**
     * Returns this so calls can be chained, like the other fluent setters in this class.
     */
    public NewsFeedItemContent set_id(long _id) {
        this._id = _id;
        return this;
    }

    @Expose
    private long _id;
    @Expose
    private String aap_description;
    @Expose
    private String title;
    @Expose
    private String aap_large_image;
    @Expose
    private String caption;
    private boolean isGeneratedFromApp;
    @Expose
    private String name;
    @Expose
    private String size;
    @Expose
    private boolean secret_required;
    @Expose
    private boolean is_sold_out;
    @Expose
    private String sold_out_text;

    public String getRedeem_button_text() {
        return redeem_button_text;
    }

    public String getInitial_message_title() {
        return initial_message_title;
    }

    public String getInitial_message_description() {
        return initial_message_description;
    }

    @Expose
    private String remote_premium_audio_url;

    public String getDeal_expired_text() {
        return deal_expired_text;
    }

    public int getDistance_measurement() {
        return distance_measurement;
    }


    @Expose
    private String remote_audio_url;

    @Expose
    private NewsFeedItemContentImages images;

    private Images images1;

    public Images getContentImages() {
        return images1;
    }

    public void setImages(NewsFeedItemContentImages images) {
        this.images = images;
    }

    public String getFsd_short_url() {
        return fsd_short_url;
    }

    public String getMessage_bubble_color() {
        return message_bubble_color;
    }

    public String getMessage_text_color() {
        return message_text_color;
    }

    public boolean isEnable_live_streaming() {
        return enable_live_streaming;
    }

    public boolean isLive_commentingEnable() {
        return enable_live_commenting;
    }

    public void setEnable_live_streaming(boolean enable_live_streaming) {
        this.enable_live_streaming = enable_live_streaming;
    }

    /**
     * Written by both setDealExpired and setExpired and read by isDealExpired, so the two setters
     * are interchangeable.
     */
    private boolean expired;

    /**
     * Progress position and maximum for media playback, held only in memory. Their setters return
     * this for chaining.
     */
    private long progressTimeChanged;

    public long getProgressTimeChanged() {
        return progressTimeChanged;
    }

    public NewsFeedItemContent setProgressTimeChanged(long progressTimeChanged) {
        this.progressTimeChanged = progressTimeChanged;
        return this;
    }

    public long getProgressMaxTime() {
        return progressMaxTime;
    }

    public NewsFeedItemContent setProgressMaxTime(long progressMaxTime) {
        this.progressMaxTime = progressMaxTime;
        return this;
    }

    private long progressMaxTime;

    public boolean isRunningMediaState() {
        return runningMediaState;
    }

    public NewsFeedItemContent setRunningMediaState(boolean runningMediaState) {
        this.runningMediaState = runningMediaState;
        return this;
    }

    /**
     * In-memory media state flag with a chaining setter, never read from JSON.
     */
    private boolean runningMediaState;

    @Expose
    private int duration;
    @Expose
    private NewsFeedItem card;
    @Expose
    private String from;
    @Expose
    private String image;
    /**
     * Stored as text. getTotal_points turns it into a double on every call.
     */
    @Expose
    private String total_points;
    @Expose
    private String custom_url;
    @Expose
    private String description;
    @Expose
    private String network;
    @Expose
    private List<String> tags;
    @Expose
    private LocationObject location;
    @Expose
    private String ic_title;
    @Expose
    private String ic_text_color;
    @Expose
    private String ic_background_color;
    @Expose
    private String itunes_url;
    @Expose
    private String google_play_url;
    @Expose
    private String price;
    @Expose
    private String article_promo_image;
    /**
     * Parsed by getPremium_size, which returns 0 when the text is not a whole number.
     */
    @Expose
    private String premium_size;
    /**
     * Replaces duration in getDuration and getAudioFileDuration when the user is VIP and a premium
     * audio URL is present.
     */
    @Expose
    private int premium_duration;
    @Expose
    private float variant_min_price;
    @Expose
    private float variant_max_price;
    private String lock_overlay_text;
    @Expose
    private String share_url;
    /**
     * Raw date text, parsed on demand by getExpiration and getExpiryDate.
     */
    @Expose
    private String expiration_at;
    @Expose
    private boolean allow_ad_followup;

    public boolean isAllow_ad_followup() {
        return allow_ad_followup;
    }

    public boolean isActive() {
        return active;
    }

    @Expose
    private boolean active;

    public String getImage() {
        return image;
    }

    // total_points arrives as a string; blank or unparsable values count as 0
    public double getTotal_points() {
        if (StringUtils.isBlank(total_points)) {
            return 0d;
        }
        // Double.valueOf accepts text such as "12.5" and returns 12.5. Text such as "12 pts"
        // throws, and the catch turns that into 0.
        try {
            return Double.valueOf(total_points);
        } catch (Exception ex) {
            return 0d;
        }
    }

    public long getId() {
        return _id;
    }

    public String getTitle() {
        // Null becomes "" so callers can use the title without a null check. An empty string stays
        // empty.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null or empty captions come back unchanged, so a null caption still returns null. Otherwise
     * HTML markup is stripped to plain text, and toString drops any spans. For example
     * "Hi\n<b>there</b>" becomes "Hi<br /><b>there</b>" and then the text "Hi", a line break,
     * "there".
     */
    public String getCaption() {
        if (TextUtils.isEmpty(caption)) {
            return caption;
        }
        // Html.fromHtml treats raw newlines as ordinary whitespace. Converting them to <br />
        // first keeps the author's line breaks in the output.
        String formattedContent = caption.replace("\n", "<br />");

        String finalFormattedContent;
        // On API 24 and later these flags make headings, divs, blockquotes, lists, list items and
        // paragraphs end with a single line break. The older call falls back to the legacy
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            finalFormattedContent = Html.fromHtml(formattedContent, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH).toString();
        } else {
            finalFormattedContent = Html.fromHtml(formattedContent).toString();
        }

        return finalFormattedContent;
    }

    public NewsFeedItemContent setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getNetwork() {
        return network;
    }

    public String getFrom() {
        return from;
    }

    public String getAction() {
        // Null or blank actions, including whitespace-only text, become "" so callers can compare
        // without a null check.
        return StringUtils.isBlank(action) ? "" : action;
    }

    public Date getPostedAt() {
        // Parses posted_at anew on every call. What comes back for null or malformed text depends
        // on ConversionHelper.parseObvomexDate.
        return ConversionHelper.parseObvomexDate(posted_at);
    }

    @Expose
    private String posted_at;

    public String getAudioFileProcessing() {
        return audio_file_processing;
    }

    public String getItunesUrl() {
        return itunes_url;
    }

    public String getGooglePlayUrl() {
        return google_play_url;
    }

    public class LocationObject extends Response {
        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public boolean isLatLongAvailable() {
            // Treats 0 in either coordinate as missing. For example lat 0 with lng 10 gives false,
            // even though that is a real point on the equator.
            return lat != 0 && lng != 0;
        }

        public String getAddress() {
            return address;
        }

        public String getStore_name() {
            return store_name;
        }

        @Expose
        private double lat;

        public boolean isGeo_location_validator() {
            return geo_location_validator;
        }

        public double getRadius() {
            return radius;
        }

        public String getGeo_location_msg() {
            return geo_location_msg;
        }

        @Expose
        private boolean geo_location_validator;

        @Expose
        private double radius;

        @Expose
        private String geo_location_msg;

        @Expose
        private double lng;
        @Expose
        private String address;
        @Expose
        private String store_name;
    }

    public NewsFeedItemContentImages getImages() {
        return images;
    }

    public List<String> getTags() {
        return tags;
    }

    // Offline the regular audio is used; online VIP users get the premium audio when available
    public String getAudioFileUrl() {

        AppDelegate appDelegate = AppDelegate.getInstance();
        // Offline there is no VIP check at all. The regular URL is returned and offered to
        // setTempUrl.
        if (!appDelegate.isOnline()) {
            setTempUrl(remote_audio_url);
            return remote_audio_url;
        }

        MainUser mainUser = AppSession.getInstance().getMainUser();
        // A premium URL is used only if a user is signed in, is VIP and the premium URL is not
        // blank. Any other case falls through to the regular URL.
        if (mainUser != null && mainUser.isObvoMexVip() && !StringUtils.isBlank(remote_premium_audio_url)) {
            // Each branch offers its choice to setTempUrl, but only the first non-null value is
            // stored. So if an earlier offline call recorded the regular URL, a later premium
            // return does not replace it.
            setTempUrl(remote_premium_audio_url);
            return remote_premium_audio_url;
        }
        setTempUrl(remote_audio_url);
        return remote_audio_url;
    }

    /**
     * Writes the same value into both the regular and the premium URL. After this, getAudioFileUrl
     * returns this value whatever the connectivity or VIP state.
     */
    public void setAudioFileUrl(String remote_audio_url) {
        this.remote_audio_url = remote_audio_url;
        remote_premium_audio_url = remote_audio_url;
    }

    public int getPlayCount() {
        return play_count;
    }

    public String getPrice() {
        return price;
    }

    public void setPosted_at(String posted_at) {
        this.posted_at = posted_at;
    }

    public String getCategory() {
        return category;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(String episode_number) {
        this.episode_number = episode_number;
    }

    public long getMovie_id() {
        return movie_id;
    }

    public void setMovie_id(long movie_id) {
        this.movie_id = movie_id;
    }

    public String getLock_overlay_text() {
        return lock_overlay_text;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }


    public float getVariant_max_price() {
        return variant_max_price;
    }

    public float getVariant_min_price() {
        return variant_min_price;
    }

    public String getIc_title() {
        return ic_title;
    }

    public String getIc_background_color() {
        return ic_background_color;
    }

    public String getIc_text_color() {
        return ic_text_color;
    }

    public VipDiscountInfo getVip_discount_info() {
        return vip_discount_info;
    }

    public String getSale_start_time() {
        return sale_start_time;
    }

    public void setSale_start_time(String sale_start_time) {
        this.sale_start_time = sale_start_time;
    }

    public String getSale_end_time() {
        return sale_end_time;
    }

    public void setSale_end_time(String sale_end_time) {
        this.sale_end_time = sale_end_time;
    }

    public boolean isEnable_sale_time() {
        return enable_sale_time;
    }

    public void setEnable_sale_time(boolean enable_sale_time) {
        this.enable_sale_time = enable_sale_time;
    }

    public boolean isEnable_gift_option() {
        return enable_gift_option;
    }

    public void setEnable_gift_option(boolean enable_gift_option) {
        this.enable_gift_option = enable_gift_option;
    }

    public String getProductType() {
        return product_type;
    }

    public void setProductType(String product_type) {
        this.product_type = product_type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public boolean is_new_banner_enabled() {
        return is_new_banner_enabled;
    }

    public void setIs_new_banner_enabled(boolean is_new_banner_enabled) {
        this.is_new_banner_enabled = is_new_banner_enabled;
    }

    public String getNew_banner_image() {
        return new_banner_image;
    }

    public void setNew_banner_image(String new_banner_image) {
        this.new_banner_image = new_banner_image;
    }

    public boolean isIs_out_of_stock() {
        return is_out_of_stock;
    }

    @Expose
    private boolean is_out_of_stock;

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public BroadcastTypeEnum getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(BroadcastTypeEnum broadcastType) {
        this.broadcastType = broadcastType;
    }

    public String getBroadcastDevice() {
        return broadcastDevice;
    }

    public void setBroadcastDevice(String broadcastDevice) {
        this.broadcastDevice = broadcastDevice;
    }

    public String getBrightCoveAssetId() {
        return brightCoveAssetId;
    }

    public void setBrightCoveAssetId(String brightCoveAssetId) {
        this.brightCoveAssetId = brightCoveAssetId;
    }

    public int getSeason_id() {
        return season_id;
    }

    public void setSeason_id(int season_id) {
        this.season_id = season_id;
    }

    public String getTamm_series_uuid() {
        return tamm_series_uuid;
    }

    public void setTamm_series_uuid(String tamm_series_uuid) {
        this.tamm_series_uuid = tamm_series_uuid;
    }

    public String getTamm_season_uuid() {
        return tamm_season_uuid;
    }

    public void setTamm_season_uuid(String tamm_season_uuid) {
        this.tamm_season_uuid = tamm_season_uuid;
    }

    public boolean isDisplay_promo_image() {
        return display_promo_image;
    }

    public void setDisplay_promo_image(boolean display_promo_image) {
        this.display_promo_image = display_promo_image;
    }

    @Expose
    private boolean display_promo_image;

    public boolean isDisplay_image_full_view() {
        return display_image_full_view;
    }

    public void setDisplay_image_full_view(boolean display_image_full_view) {
        this.display_image_full_view = display_image_full_view;
    }

    @Expose
    private boolean display_image_full_view;

    public NewsFeedItem getCard() {
        return card;
    }

    public void setCard(NewsFeedItem card) {
        this.card = card;
    }

    public boolean isUse_external_browser() {
        return use_external_browser;
    }

    public void setUse_external_browser(boolean use_external_browser) {
        this.use_external_browser = use_external_browser;
    }

    public String getButton_type() {
        return button_type;
    }

    public void setButton_type(String button_type) {
        this.button_type = button_type;
    }

    public String getExternal_link_url() {
        return external_link_url;
    }

    public void setExternal_link_url(String external_link_url) {
        this.external_link_url = external_link_url;
    }

    public boolean isEnable_suggestion() {
        return enable_suggestion;
    }

    public void setEnable_suggestion(boolean enable_suggestion) {
        this.enable_suggestion = enable_suggestion;
    }

    public String getCustom_url() {
        return custom_url;
    }

    public String getGif() {
        return gif;
    }

    public String getAudioFileDuration() {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        // Uses the same VIP and non-blank premium URL test as the online branch of
        // getAudioFileUrl, without its connectivity check. For example a premium_duration of 245
        // is returned as "245".
        if (mainUser != null && mainUser.isObvoMexVip() && !StringUtils.isBlank(remote_premium_audio_url)) {
            return premium_duration+"";
        }
        // This value comes only from setAudioFileDuration. It stays null until that setter is
        // called.
        return audioFileDuration;
    }

    public void setAudioFileDuration(String audioFileDuration) {
        this.audioFileDuration = audioFileDuration;
    }

    private String audioFileDuration;

    public int getDuration() {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        // The same VIP test as getAudioFileDuration, but this one returns the number itself:
        // premium_duration for VIP users with premium audio, duration otherwise.
        if (mainUser != null && mainUser.isObvoMexVip() && !StringUtils.isBlank(remote_premium_audio_url)) {
            return premium_duration;
        }
        return duration;
    }

    public boolean isBufering() {
        return isBuffering;
    }

    public void setIsBuffering(boolean isBuffering) {
        this.isBuffering = isBuffering;
    }

    public int getChild_card_type() {
        return child_card_type;
    }

    public void setChild_card_type(int child_card_type) {
        this.child_card_type = child_card_type;
    }

    public String getCard_image() {
        return card_image;
    }

    public void setCard_image(String card_image) {
        this.card_image = card_image;
    }

    @Expose
    private String card_image;

    public String getArticle_promo_image() {
        return article_promo_image;
    }

    public void setArticle_promo_image(String article_promo_image) {
        this.article_promo_image = article_promo_image;
    }

    // An explicit video_player flag wins; otherwise vr_player decides
    public boolean isVREnabled() {
        // Example: video_player false with vr_player 1 gives false, and video_player null with
        // vr_player 1 gives true. If both are null the result is false.
        if (video_player != null) {
            return video_player;
        }
        return vr_player != null && vr_player.equals(TYPE_VR_ENABLED);
    }

    public Integer getVr_player() {
        return vr_player;
    }

    public String getEmbed_code() {
        return embed_code;
    }

    public String getYoutube_watch_id() {
        return youtube_watch_id;
    }

    public void setYoutube_watch_id(String youtube_watch_id) {
        this.youtube_watch_id = youtube_watch_id;
    }

    public boolean isVr_photo() {
        return vr_photo;
    }

    public void setVr_photo(boolean vr_photo) {
        this.vr_photo = vr_photo;
    }

    public String getStereoscopic_url() {
        return stereoscopic_url;
    }

    public void setStereoscopic_url(String stereoscopic_url) {
        this.stereoscopic_url = stereoscopic_url;
    }

    public int getParticipation_cap() {
        // A missing cap reads as 0.
        if (participation_cap != null) return participation_cap;
        return 0;
    }

    @Expose
    private Integer participation_cap;

    public int getQuantity_available() {
        return quantity_available;
    }

    @Expose
    private int quantity_available;

    public int getPer_user_daily_participation_cap() {
        // Null and 0 both come back as -1. For example a value of 3 returns 3, while an absent or
        // zero value returns -1.
        if (per_user_daily_participation_cap == null || per_user_daily_participation_cap == 0)
            return -1;
        return per_user_daily_participation_cap;
    }

    @Expose
    private Integer per_user_daily_participation_cap;

    public int getPer_user_participation_cap() {
        // Unlike the daily cap, a missing overall per-user cap defaults to 1.
        if (per_user_participation_cap != null) return per_user_participation_cap;
        return 1;
    }

    @Expose
    private Integer per_user_participation_cap;

    public int getIndexOfChoosenPollOptionId() {
        // A linear scan over options that returns the position of the first option whose id equals
        // choosen_poll_option_id. It returns -1 when nothing matches.
        for (int i = 0; i < options.size(); i++) {
            if (choosen_poll_option_id == options.get(i).get_id()) return i;
        }
        return -1;
    }

    public long getSize() {
        try {
            // Long.parseLong rejects null, blank and decimal text. So "2048" gives 2048, while
            // "2.5" or a missing size gives 0.
            return Long.parseLong(size);
        } catch (Exception ex) {
            return 0;
        }
    }

    public long getPremium_size() {
        try {
            // Same parsing rule as getSize: whole numbers only, and 0 for anything else.
            return Long.parseLong(premium_size);
        } catch (Exception ex) {
            return 0;
        }
    }

    public String getAap_description() {
        return aap_description;
    }

    public String getAap_large_image() {
        return aap_large_image;
    }

    public AlbumInfo getAlbum() {
        return album;
    }

    public void setAlbum(AlbumInfo album) {
        this.album = album;
    }

    public int getActive_audio_tracks_count() {
        return active_audio_tracks_count;
    }

    public void setActive_audio_tracks_count(int active_audio_tracks_count) {
        this.active_audio_tracks_count = active_audio_tracks_count;
    }

    public boolean isGeneratedFromApp() {
        return isGeneratedFromApp;
    }

    public void setIsGeneratedFromApp(boolean isGeneratedFromApp) {
        this.isGeneratedFromApp = isGeneratedFromApp;
    }

    public boolean isLiveVideoChat() {
        // Any chat_type other than 1, including the default 0, counts as not live video.
        return chat_type == 1;
    }

    public void setIsLiveVideo(boolean isLiveVideo) {
        chat_type = isLiveVideo ? 1 : 0;
    }

    public String getCta_button_text() {
        return cta_button_text;
    }

    public void setCta_button_text(String cta_button_text) {
        this.cta_button_text = cta_button_text;
    }

    public String getCta_button_url() {
        return cta_button_url;
    }

    public void setCta_button_url(String cta_button_url) {
        this.cta_button_url = cta_button_url;
    }

    public boolean isOpen_externally_on_android() {
        return open_externally_on_android;
    }

    public void setOpen_externally_on_android(boolean open_externally_on_android) {
        this.open_externally_on_android = open_externally_on_android;
    }

    // Only the first assigned value is kept
    public NewsFeedItemContent setTempUrl(String tempUrl) {
        // The first non-null value, from JSON or from a caller, is kept for the object's lifetime.
        // Later calls are ignored but still return this.
        if (this.tempUrl == null) {
            this.tempUrl = tempUrl;
        }
        return this;
    }

    public String getTempUrl() {
        return tempUrl;
    }

    public ArrayList<NewsFeedItem> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(ArrayList<NewsFeedItem> suggestions) {
        this.suggestions = suggestions;
    }

    public boolean isInstantRewardEnable() {
        // Requires both the reward object and a non-blank reward URL. A reward with an empty URL
        // counts as disabled.
        return instant_reward != null && !StringUtils.isBlank(instant_reward.getInstantRewardUrl());
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * Writes the same field as setExpired.
     */
    public void setDealExpired(boolean expired) {
        this.expired = expired;
    }

    public String getExpiration() {
        String expiration = "";
        // Returns "" when expiration_at is null or empty and when parsing fails. Failures are
        // logged, not thrown.
        if (!TextUtils.isEmpty(expiration_at)) {
            try {
                // Parses with the shared DateUtils.OBVOMEX_DATE_FORMAT and then re-formats as "MMM
                // dd, yyyy", for example a short month name, a two-digit day and a four-digit
                // year.
                Date date = DateUtils.OBVOMEX_DATE_FORMAT.parse(expiration_at);
                // Created with the default locale, so the month abbreviation follows the device
                // language and is not fixed to English.
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                expiration = format.format(date);
            } catch (ParseException e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
        return expiration;
    }

    public Date getExpiryDate() {
        // Returns null for null or empty text. Otherwise the result is whatever
        // ConversionHelper.parseObvomexDate yields.
        if (!TextUtils.isEmpty(expiration_at))
            return ConversionHelper.parseObvomexDate(expiration_at);

        return null;
    }

    public String getOnline_text() {
        return online_text;
    }

    public String getFollow_up_ext_button_label() {
        return follow_up_ext_button_label;
    }

    public String getFollow_up_ext_url() {
        return follow_up_ext_url;
    }

    public int getMax_redemption_per_user() {
        return max_redemption_per_user;
    }

    public String getFollow_up_message_description() {
        return follow_up_message_description;
    }

    public String getFollow_up_message_title() {
        return follow_up_message_title;
    }

    public void decreaseQuantity_availableByOne() {
        // Changes only this in-memory copy, with no lower bound checked here. For example 5
        // becomes 4.
        quantity_available--;
    }

    public LocationObject getLocation() {
        return location;
    }

    public double getDistancefromStore() {
        return distancefromStore;
    }

    public void setDistancefromStore(double distancefromStore) {
        this.distancefromStore = distancefromStore;
    }

    // distancefromStore is in meters; distance_measurement 1 means kilometers, otherwise miles
    public String getDisplayDistance(Context context) {
        // Online deals skip the distance entirely and show online_text, which may itself be null.
        if (isOnlineDeal()) {
            return online_text;
        }

        // Negative distances and Double.MAX_VALUE return "" before any context is needed.
        if (distancefromStore < 0 || distancefromStore >= Double.MAX_VALUE) return "";

        if (context == null) {
            // A null context is replaced by the application context, so string resources still
            // resolve.
            context = AppDelegate.getAppContext();
        }

        String measurement = context.getString(R.string.miles_text);
        // Divides by 1609 meters per mile. For example 3218 meters gives 2.0 miles, and in
        // kilometer mode 2500 meters gives 2.5.
        double distance = distancefromStore / 1609;
        if (distance_measurement == 1) {
            distance = distancefromStore / 1000;
            measurement = "Km";
        } else if (distance == 1)
            measurement = context.getString(R.string.mile_text);

        // Locale.US fixes the decimal point as a dot, and %.2f rounds to two places, so 2.5 is
        // shown as "2.50".
        String distanceText = String.format(Locale.US, "%.2f", distance);

        // The resource string receives two arguments, the formatted number and then the unit.
        return context.getString(R.string.display_distance_text, distanceText, measurement);
    }

    public boolean isOnlineDeal() {
        return deal_type == 1;
    }

    public boolean isStoreDeal() {
        return deal_type == 0;
    }

    public Boolean display_quantity_available() {
        // An absent flag means the quantity is shown.
        if (display_quantity_available != null) return display_quantity_available;

        return true;
    }

    public boolean isDealExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isEnableSponsored() {
        return enable_sponsored;
    }

    public String getSponsored_text() {
        return sponsored_text;
    }

    public Advertiser getAdvertiser() {
        return advertiser;
    }

    public boolean isSecret_required() {
        return secret_required;
    }

    public boolean isIs_sold_out() {
        return is_sold_out;
    }

    public void setIs_sold_out(boolean is_sold_out) {
        this.is_sold_out = is_sold_out;
    }

    public String getSold_out_text() {
        return sold_out_text;
    }

    public boolean isUse_restricted_internal_browser() {
        return use_restricted_internal_browser;
    }

    public String getLive_video_chat_url() {
        return live_video_chat_url;
    }

    public void setLive_video_chat_url(String live_video_chat_url) {
        this.live_video_chat_url = live_video_chat_url;
    }

    public boolean isEnable_question_button() {
        return enable_question_button;
    }


    public boolean showPinchIcon() {
        return enable_pinch_in_pinch_out_icon;
    }

    public String getLive_question_email() {
        return live_question_email;
    }

    public int getTotal_quantity_available() {
        return total_quantity_available;
    }

}
