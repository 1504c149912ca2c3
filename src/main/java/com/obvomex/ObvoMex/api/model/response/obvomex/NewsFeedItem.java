/*
 * Models one feed card as Gson fills it from the server: its type string, content, access rules,
 * dates, image sets and purchase data, along with state the client adds later for display,
 * downloads, sales countdowns and likes. Methods that switch on the lowercased type pick the
 * display title and the image URL, each with its own fallback chain. getUnlockType combines the
 * access rules with the session's main user from AppSession and returns one of the UNLOCK_TYPE
 * codes. PARSER and PARSER_OF_ARRAY build items from JSON. compareTo orders items by store
 * distance and then by start date. handleAdCardClick routes taps on ad cards and posts an
 * analytics event on a background thread.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.DealDetailBean;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.Like;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.StartToEndVideoMerchandise;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comparable order is defined by compareTo below, so sorting a list of cards needs content on
 * every item. Most getters here are plain field access. Lazy getters such as getTotalLikes,
 * getLikeType, getLikeFrequency and getLikedByUsers create their value on first read and store it,
 * so it persists.
 */
public class NewsFeedItem extends Response implements Comparable<NewsFeedItem> {
    /**
     * Type strings come from the server's type field. The switches below lowercase the type before
     * matching, so only the all-lowercase constants can match there. Mixed-case values such as
     * PhotoGallery are results returned by getTypeForClevertap, not switch labels.
     */
    public static final String ITEM_TYPE_DISCUSSION = "discussion";
    public static final String ITEM_TYPE_VIDEO = "video";
    public static final String ITEM_TYPE_SOCIAL_ITEM = "socialitem";
    public static final String ITEM_TYPE_PHOTO = "photo";
    public static final String ITEM_TYPE_PHOTGALLERY = "photogallery";
    public static final String ITEM_TYPE_PHOTGALLERY_CMS = "PhotoGallery";
    public static final String ITEM_TYPE_GIF = "gif";
    public static final String ITEM_TYPE_POLL = "poll";
    public static final String ITEM_TYPE_TRIVIA = "quiz";
    public static final String ITEM_TYPE_COMIC = "comic";
    public static final String ITEM_TYPE_DEALS = "deal";
    public static final String ITEM_TYPE_ARTICLE = "article";
    public static final String ITEM_TYPE_MOVIES = "movie";
    public static final String ITEM_TYPE_SERIES = "series";
    public static final String ITEM_TYPE_PRODUCT = "product";
    public static final String ITEM_TYPE_CONCERT = "concert_ticket";
    public static final String ITEM_TYPE_REWARD = "reward";
    public static final String ITEM_TYPE_HEADER = "header";
    public static final String ITEM_TYPE_CLIENT_CHALLENGE = "clientchallenge";
    public static final String ITEM_TYPE_AUDIO_TRACK = "audiotrack";
    public static final String ITEM_TYPE_AUDIO_TRACK_SINGLE_CARD = "AudioTrack";
    public static final String ITEM_TYPE_INTERNAL_MERCHANDISE = "merchandise_item";
    public static final String ITEM_TYPE_VIRTUAL_REALITY_SINGLE_CARD = "VirtualReality";
    public static final String ITEM_TYPE_PRODUCT_INTERNAL = "InternalMerchandise";
    public static final String ITEM_TYPE_PRODUCT_INTERNAL_SHOPIFY = "ShopifyMerchandise";
    public static final String ITEM_TYPE_PRODUCT_EXTERNAL = "ExternalMerchandise";
    /**
     * Kept private because only getTypeForClevertap returns it, for content that reports VR as
     * enabled.
     */
    private static final String ITEM_TYPE_CT_VR = "virtual reality";
    public static final String ITEM_TYPE_EPISODE = "episode";
    public static final String ITEM_TYPE_SEASON = "season";
    public static final String ITEM_TYPE_MOVIES_EXTRA = "movieextra";
    public static final String ITEM_TYPE_SEASON_EPISODE = "seasonepisode";
    public static final String ITEM_TYPE_SEASON_EXTRA = "seasonextra";
    // ad item types
    public static final String ITEM_TYPE_FACEBOOK_ADS = "facebookadvertisement";
    public static final String ITEM_TYPE_ARTICLE_ADS = "articleadvertisement";
    public static final String ITEM_TYPE_ARTICLE_TYPE_2 = "article_type_2";
    public static final String ITEM_TYPE_PHOTO_ADS = "photoadvertisement";
    public static final String ITEM_TYPE_VIDEO_ADS = "videoadvertisement";
    public static final String ITEM_TYPE_GIF_ADS = "gifadvertisement";
    // map item type
    public static final String ITEM_FEED_MAP = "map";
    public static final String ITEM_FEED_TOPIC = "featuredfeed";
    /**
     * Codes returned by getUnlockType and getUnlockType1. They are not declared in numeric order
     * (8 sits between 4 and 6), so compare against the constants rather than relying on their
     * position. Each code from 0 to 11 is used exactly once.
     */
    public static final int UNLOCK_TYPE_UNLOCKED = 0;
    public static final int UNLOCK_TYPE_COIN = 1;
    public static final int UNLOCK_TYPE_VIP = 2;
    public static final int UNLOCK_TYPE_USER_LEVEL = 3;
    public static final int UNLOCK_TYPE_VIP_OR_COIN = 4;
    public static final int UNLOCK_TYPE_VIP_OR_USER_LEVEL = 8;
    public static final int UNLOCK_TYPE_IN_APP_PURCHASE = 6;
    public static final int UNLOCK_TYPE_IN_APP_PURCHASE_AND_VIP = 7;
    public static final int UNLOCK_TYPE_COIN_OR_USER_LEVEL = 5;
    public static final int UNLOCK_TYPE_CONTENT_NOT_ACCESBLE = 9;
    public static final int UNLOCK_TYPE_DIGITAL_PURCHASE_AND_VIP = 10;
    public static final int UNLOCK_TYPE_DIGITAL_PURCHASE = 11;
    @Expose
    private String _id;
    /**
     * Starts as LIKE. getLikeType also restores LIKE if a null was set or parsed in.
     */
    private LikeType likeType = LikeType.LIKE;

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    @Expose
    private String slug;
    private LikeFrequency likeFrequency;
    @Expose
    private String type; // the type of a NewsFeedItem, can be "video", "poll", "article"...
    @SerializedName("is_commenting_on")
    private boolean isCommentingOn;
    @Expose
    private NewsFeedItemContent content;
    @Expose
    private NewsFeedItemAccess access;
    @Expose
    private String start_date;
    @Expose
    private String created_at;
    @Expose
    private String updated_at;
    @Expose
    private NewsFeedThemeInfo theme_info;
    @Expose
    private NewsFeedCarouselInfo carousel_info;
    @Expose
    private int feed_image_height; // height of media item for full-width
    @Expose
    private int feed_image_width; // width of media item for full-width
    @Expose
    @SerializedName("zoomed_image_height")
    private int zoomedImageHeight;
    @Expose
    @SerializedName("zoomed_image_width")
    private int zoomedImageWidth;
    @Expose
    @SerializedName("advertisement_dimension")
    private String advertisementDimension;
    private GenderBean gender;
    @Expose
    private boolean seperate_from_lock;
    @Expose
    private AgeBean age;
    /**
     * Read through getDigital_purchase_data, which substitutes an empty object when this is null.
     * getProductId, getIosProductId and getWebProductId read the field directly and null-check it
     * themselves.
     */
    private DigitalPurchase digital_purchase_data;
    @Expose
    private LocationBean location;
    @Expose
    private DeviceBean device;
    @Expose
    private String end_date;
    @Expose
    private List<String> countries;
    private String aftyDiscussionId;
    private List<Like> likes;
    private int totalComments;
    public String playableUrl;
    public boolean urlNotFound;
    public String quizShareText;
    private boolean isProduct;
    private boolean isSaleEnded;
    private boolean isPurchased;
    private String saleTimeText;
    private String dayText;
    private String hourText;
    private String minText;
    private String secText;
    private String dayLable;
    private String hourLable;
    private String minLable;
    private String secLable;
    private String live_broadcast_url;
    private String live_stream_url;
    /**
     * Holds date-part values for callers. Nothing in this class reads or writes it.
     */
    private HashMap<String, Long> dateValues;
    // used to store time live product sale end
    long saleEndTimeLeft;
    private boolean video_shopping;
    private int video_length_min;
    private int video_length_sec;
    /**
     * short video merchandise
     */
    @Expose
    private StartToEndVideoMerchandise start_to_end_video_merchandise;
    @Expose
    private CustomTimeVideoMerchandise custom_time_video_merchandise;
    private int start_time_min;
    private int start_time_sec;
    private int end_time_min;
    private int end_time_sec;

    MetaTagBean meta_tags;

    @Expose
    private boolean exclude_from_main_feed;

    @Expose
    private VrLink vr_linking_card;


    /**
     * Never returns null. When the field is null, each call builds a new empty DigitalPurchase, so
     * changes made to that returned object are not kept. Its availability flags are whatever a new
     * DigitalPurchase holds, which lets the chained isAvailable_in_* calls elsewhere run without a
     * null check.
     */
    public DigitalPurchase getDigital_purchase_data() {
        return digital_purchase_data == null ? new DigitalPurchase() : digital_purchase_data;
    }

    @Expose
    private Boolean blur_image_when_locked;

    private BillingManager.Sku sku;
    private boolean isRewarded;

    private String singleVideoTitle;
    private String singleVideoThumbUrl;
    private boolean isSingleVideoItem;

    private boolean is_favorite;
    @SerializedName("display_to_guest")
    private boolean displayToGuest = true;
    @SerializedName("display_vip_paid_subscriber")
    private boolean displayToVip = true;
    @SerializedName("display_registered_user")
    private boolean displayToRegistered = true;

    public boolean isSeperate_from_lock() {
        return seperate_from_lock;
    }

    public int getVideo_length_min() {
        return video_length_min;
    }

    public int getVideo_length_sec() {
        return video_length_sec;
    }

    public StartToEndVideoMerchandise getStart_to_end_video_merchandise() {
        return start_to_end_video_merchandise;
    }

    public int getStart_time_min() {
        return start_time_min;
    }

    public int getStart_time_sec() {
        return start_time_sec;
    }

    public int getEnd_time_min() {
        return end_time_min;
    }

    public int getEnd_time_sec() {
        return end_time_sec;
    }

    public CustomTimeVideoMerchandise getCustom_time_video_merchandise() {
        return custom_time_video_merchandise;
    }

    public boolean isVideo_shopping() {

        return video_shopping;
    }

    public void setIs_elapsed_time_subs(boolean is_elapsed_time_subs) {
        this.is_elapsed_time_subs = is_elapsed_time_subs;
    }

    public boolean isIs_elapsed_time_subs() {
        return is_elapsed_time_subs;
    }

    private boolean is_elapsed_time_subs = false;
    private String singleVideoTopic;
    private Bitmap singleVideoThumb;
    /**
     * Starts at 1 so a card added to a cart has a quantity before any setter runs.
     */
    private int cart_quantity = 1;
    private DealDetailBean dealDetailBean;

    @Expose
    private NativeAd nativeAd;

    public int getZoomedImageHeight() {
        return zoomedImageHeight;
    }

    public int getZoomedImageWidth() {
        return zoomedImageWidth;
    }

    public String getAdvertisementDimension() {
        return advertisementDimension;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isAdAvailable() {
        return isAdAvailable;
    }

    /**
     * Returns this so the call can be chained while building an item.
     */
    public NewsFeedItem setAdAvailable(boolean adAvailable) {
        isAdAvailable = adAvailable;
        return this;
    }

    private boolean isAdAvailable;

    private int friend_view_count;

    public int getFriend_view_count() {
        return friend_view_count;
    }

    public void setFriend_view_count(int friend_view_count) {
        this.friend_view_count = friend_view_count;
    }

    public int getGroup_view_count() {
        return group_view_count;
    }

    public void setGroup_view_count(int group_view_count) {
        this.group_view_count = group_view_count;
    }

    private int group_view_count;

    public MetaTagBean getMeta_tags() {
        return meta_tags;
    }

    public void setMeta_tags(MetaTagBean meta_tags) {
        this.meta_tags = meta_tags;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setCart_quantity(int cart_quantity) {
        this.cart_quantity = cart_quantity;
    }

    public int getCart_quantity() {
        return cart_quantity;
    }

    public Integer getScheduleBuilderItemId() {
        return scheduleBuilderItemId;
    }

    public void setScheduleBuilderItemId(Integer scheduleBuilderItemId) {
        this.scheduleBuilderItemId = scheduleBuilderItemId;
    }

    private Integer scheduleBuilderItemId;

    public long getSaleEndTimeLeft() {
        return saleEndTimeLeft;
    }

    public void setSaleEndTimeLeft(long saleEndTimeLeft) {
        this.saleEndTimeLeft = saleEndTimeLeft;
    }

    public String getId() {
        return _id;
    }

    public String getType() {
        return type;
    }

    /**
     * Requires type to be non-null. Content must also be non-null once execution passes the photo
     * test. A photo card whose child_card_type is 1 is reported as PhotoGallery. Any other card
     * with VR enabled is reported as "virtual reality". Everything else returns the raw type. For
     * example, a "video" card with VR enabled returns "virtual reality", while a "photo" gallery
     * card returns PhotoGallery even if VR is on, because that branch returns first.
     */
    public String getTypeForClevertap() {
        if (type
                .equalsIgnoreCase(NewsFeedItem.ITEM_TYPE_PHOTO)) {
            // photo gallery card
            if (getContent() != null && getContent().getChild_card_type() == 1)
                return ITEM_TYPE_PHOTGALLERY_CMS;

        }
        if (getContent().isVREnabled()) {

            return ITEM_TYPE_CT_VR;

        }

        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCommentingOn() {
        return isCommentingOn;
    }

    public void setCommentingOn(boolean isCommentingOn) {
        this.isCommentingOn = isCommentingOn;
    }

    public NewsFeedItemContent getContent() {
        return content;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }

    public NewsFeedThemeInfo getThemeInfo() {
        return theme_info;
    }


    public Date getStartDate() {
        // The start date is parsed three ways. getStartDate uses the plain app format, getCardDate
        // uses the time-zone-aware parser, and getCardDateAsString returns the raw string. Callers
        // should pick the one whose parsing they expect.
        return ConversionHelper.parseObvomexDate(start_date);
    }

    public Date getCreationDate() {
        return ConversionHelper.parseObvomexDate(created_at);
    }

    public Date getCardDate() {
        return ConversionHelper.parseObvomexDateWithTimeZone(start_date);
    }

    public String getCardDateAsString() {
        return start_date;
    }

    public Date getUpdatedAt() {
        // updated_at goes through a different parser from the other date fields, so its format
        // rules may differ from start_date and created_at.
        return ConversionHelper.parseAffinityDate(updated_at);
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public NewsFeedCarouselInfo getCarouselInfo() {
        return carousel_info;
    }

    public String getAftyDiscussionId() {
        return aftyDiscussionId;
    }

    /**
     * Sets the Afty.tv discussion id to this NewsFeedItem
     */

    public void setAftyDiscussionId(String aftyDiscussionId) {
        this.aftyDiscussionId = aftyDiscussionId;
    }

    /**
     * Get the Sale time text.
     */
    public String getSaleTimeText() {
        return saleTimeText;
    }

    /**
     * Set the Sale time text.
     */
    public void setSaleTimeText(String saleTime) {
        this.saleTimeText = saleTime;
    }

    /**
     * Returns true if Product is added
     */
    public boolean isProduct() {
        return isProduct;
    }

    /**
     * Set if Product is added
     */
    public void setProduct(boolean isProduct) {
        this.isProduct = isProduct;
    }

    /**
     * Returns true if sale is ended
     */
    public boolean isSaleEnded() {
        return isSaleEnded;
    }

    /**
     * Set if sale is ended
     */
    public void setSaleEnded(boolean isSaleEnded) {
        this.isSaleEnded = isSaleEnded;
    }

    /**
     * Get day text
     */
    public String getDayText() {
        return dayText;
    }

    /**
     * Set day text
     */
    public void setDayText(String dayText) {
        this.dayText = dayText;
    }

    /**
     * Get hour text
     */
    public String getHourText() {
        return hourText;
    }

    public void setHourText(String hourText) {
        this.hourText = hourText;
    }

    public String getMinText() {
        return minText;
    }

    public void setMinText(String minText) {
        this.minText = minText;
    }

    public String getSecText() {
        return secText;
    }

    public void setSecText(String secText) {
        this.secText = secText;
    }

    public String getDayLable() {
        return dayLable;
    }

    public void setDayLable(String dayLable) {
        this.dayLable = dayLable;
    }

    public String getHourLable() {
        return hourLable;
    }

    public void setHourLable(String hourLable) {
        this.hourLable = hourLable;
    }

    public String getMinLable() {
        return minLable;
    }

    public void setMinLable(String minLable) {
        this.minLable = minLable;
    }

    public String getSecLable() {
        return secLable;
    }

    public void setSecLable(String secLable) {
        this.secLable = secLable;
    }

    /**
     * Never returns null. It creates and stores an empty list on first read, so items added to the
     * returned list stay on this card.
     */
    public List<Like> getTotalLikes() {
        if (likes == null) {
            likes = new ArrayList<Like>();
        }
        return likes;
    }

    public void setTotalLikes(List<Like> likes) {
        this.likes = likes;
    }

    /**
     * Returns 0 whenever guest settings exist and their isShow_comment flag is true; otherwise it
     * returns the stored count. This reads global client state, so the same card can report
     * different counts as those settings change.
     */
    public int getTotalComments() {
        if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null &&
                AppDelegate.getInstance().getObvomexClient().getGuestUserSettings().isShow_comment()) {
            return 0;
        } else
            return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    /**
     * No bounds are applied here. decreaseTotalComments is the variant that clamps at zero.
     */
    public void increaseTotalCommentsbyOne() {
        totalComments++;
    }

    public void decreaseTotalCommentsbyOne() {
        totalComments--;
    }

    /**
     * Same as the two-argument form with returnNullIfBlank set to false, so blank photo, gif and
     * series titles become a localized placeholder.
     */
    public String getDisplayTitle(Context context) {
        return getDisplayTitle(context, false);
    }

    /**
     * Get display title.
     *
     * @param context            context
     * @param returnNullIfBlank  return null if title is blank
     */
    public String getDisplayTitle(Context context, boolean returnNullIfBlank) {

        // A non-blank carousel title overrides every type-specific rule below.
        if (carousel_info != null && !StringUtils.isBlank(carousel_info.getTitle())) {
            return carousel_info.getTitle();
        }

        // Requires a non-null type and, for every branch, non-null content. The types listed first
        // return the content title as it is, which may be blank or null.
        switch (getType().toLowerCase()) {

            case NewsFeedItem.ITEM_TYPE_ARTICLE:
            case NewsFeedItem.ITEM_TYPE_VIDEO:
            case NewsFeedItem.ITEM_TYPE_SOCIAL_ITEM:
            case NewsFeedItem.ITEM_TYPE_CLIENT_CHALLENGE:
            case NewsFeedItem.ITEM_TYPE_REWARD:
            case NewsFeedItem.ITEM_TYPE_PRODUCT:
            case NewsFeedItem.ITEM_TYPE_COMIC:
            case NewsFeedItem.ITEM_TYPE_MOVIES:
            case NewsFeedItem.ITEM_TYPE_DISCUSSION:
            case NewsFeedItem.ITEM_TYPE_FACEBOOK_ADS:
                return getContent().getTitle();

            // A blank photo title becomes null when the caller asked for it. Otherwise it becomes
            // the "check out this photo" string, resolved through the app context when no context
            // is passed.
            case NewsFeedItem.ITEM_TYPE_PHOTO:

                if (StringUtils.isBlank(getContent().getTitle())) {
                    if (returnNullIfBlank) {
                        return null;
                    }
                    return context == null ? AppDelegate.getAppContext().getString(R.string.check_out_this_photo)
                            : context.getString(R.string.check_out_this_photo);
                } else {
                    return getContent().getTitle();
                }

            case NewsFeedItem.ITEM_TYPE_AUDIO_TRACK: {
                // The && binds tighter than ||, so this reads as (album and feature flag) or
                // playlist. A playlist therefore shows its title even with the flag off. For
                // example, with the flag off, child_card_type 2 returns the title and
                // child_card_type 1 returns getName().
                if (Constants.IS_AAP_ENABLED && isAudioAlbum() || isAudioPlaylist()) {
                    return getContent().getTitle();
                } else
                    return getContent().getName();
            }

            case NewsFeedItem.ITEM_TYPE_GIF:
                if (StringUtils.isBlank(getContent().getTitle())) {
                    if (returnNullIfBlank) {
                        return null;
                    }
                    return context == null ? AppDelegate.getAppContext().getString(R.string.check_out_this_gif) :
                            context.getString(R.string.check_out_this_gif);
                } else {

                    return getContent().getTitle();
                }

            case NewsFeedItem.ITEM_TYPE_SERIES:
                if (StringUtils.isBlank(getContent().getTitle())) {
                    if (returnNullIfBlank) {
                        return null;
                    }
                    return context == null ? AppDelegate.getAppContext().getString(R.string.check_out_this_series) :
                            context.getString(R.string.check_out_this_series);
                } else {

                    return getContent().getTitle();
                }
        }

        // Types not named above, such as poll, quiz and deal, fall through to the plain content
        // title.
        return getContent().getTitle();
    }

    /**
     * Prefers each type's larger image: banner, detailed, promo or large. That image is used only
     * when its URL is non-blank. The thumbnail URL comes next and is returned even when blank,
     * then null. Social items and unlisted types hand off to getAftyDiscussionImageUrl instead of
     * returning null.
     */
    public String getAftyDiscussionImageUrlForLargePhoto() {
        if (getContent().getImages() == null) {
            return null;
        }

        NewsFeedItemContentImages images = getContent().getImages();

        switch (getType().toLowerCase()) {
            case NewsFeedItem.ITEM_TYPE_ARTICLE:
            case NewsFeedItem.ITEM_TYPE_DISCUSSION:
            case NewsFeedItem.ITEM_TYPE_COMIC:
            case NewsFeedItem.ITEM_TYPE_TRIVIA:
            case NewsFeedItem.ITEM_TYPE_POLL:

                if (images.getBanner() != null && !StringUtils.isBlank(images.getBanner().getOriginalUrl())) {
                    return images.getBanner().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                } else {
                    return null;
                }

            case NewsFeedItem.ITEM_TYPE_REWARD:
                if (images.getDetailed() != null && !StringUtils.isBlank(images.getDetailed().getOriginalUrl())) {
                    return images.getDetailed().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                } else {
                    return null;
                }

            case NewsFeedItem.ITEM_TYPE_PRODUCT:
                if (images.getPromo() != null && !StringUtils.isBlank(images.getPromo().getOriginalUrl())) {
                    return images.getPromo().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                } else {
                    return null;
                }

            case NewsFeedItem.ITEM_TYPE_SOCIAL_ITEM:
                if ((images.getLarge() != null && !StringUtils.isBlank(images.getLarge().getOriginalUrl()))) {
                    return images.getLarge().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                } else {
                    // A social item with neither a large image nor a thumbnail tries the general
                    // chain, which for this type then tries thumbnail and photo.
                    return getAftyDiscussionImageUrl();
                }

            case NewsFeedItem.ITEM_TYPE_PHOTO:
            case NewsFeedItem.ITEM_TYPE_PHOTO_ADS:
                if (images.getLarge() != null && !StringUtils.isBlank(images.getLarge().getOriginalUrl())) {
                    return images.getLarge().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                } else {
                    return null;
                }
            case NewsFeedItem.ITEM_TYPE_SERIES:
                if ((images.getLarge() != null && !StringUtils.isBlank(images.getLarge().getOriginalUrl()))) {
                    return images.getLarge().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                } else {
                    return null;
                }
            default:
                return getAftyDiscussionImageUrl();
        }
    }

    /**
     * Returns the original URL of the first image available for the corresponding afty.tv discussion
     */
    public String getAftyDiscussionImageUrl() {

        // Checked before the images null test, so a gif card returns content.getGif() even when it
        // has no image set.
        if (getType().toLowerCase().equals(NewsFeedItem.ITEM_TYPE_GIF)
                || getType().toLowerCase().equals(NewsFeedItem.ITEM_TYPE_GIF_ADS)
                ) {
            return getContent().getGif();
        }

        // A card whose child_card_type is 1 with a non-blank first cover thumbnail returns that
        // thumbnail, whatever its type. Only index 0 is considered.
        if (getContent() != null && getContent().getChild_card_type() == 1
                && getContent().getCover_images() != null &&
                getContent().getCover_images().size() > 0 &&
                !StringUtils.isBlank(getContent().getCover_images().get(0).getThumbnail_url())) {
            return getContent().getCover_images().get(0).getThumbnail_url();

        }

        if (getContent().getImages() == null) {
            return null;
        }

        NewsFeedItemContentImages images = getContent().getImages();
        // The value is a group key chosen per type, not a count of anything. The second switch
        // maps each key to one fallback chain. Unknown types get -1, which matches no case and
        // ends in null.
        int count;
        String type = getType().toLowerCase();

        switch (type) {
            case NewsFeedItem.ITEM_TYPE_ARTICLE:
                count = 1;
                break;
            case NewsFeedItem.ITEM_TYPE_DISCUSSION:
                count = 0;
                break;
            case NewsFeedItem.ITEM_TYPE_COMIC:
                count = 2;
                break;
            case NewsFeedItem.ITEM_TYPE_TRIVIA:
                count = 3;
                break;
            case NewsFeedItem.ITEM_TYPE_POLL:
                count = 4;
                break;
            case NewsFeedItem.ITEM_FEED_MAP:
                count = 5;
                break;
            case NewsFeedItem.ITEM_TYPE_VIDEO:
                count = 6;
                break;
            case NewsFeedItem.ITEM_TYPE_PHOTO:
                count = 7;
                break;
            case NewsFeedItem.ITEM_TYPE_SOCIAL_ITEM:
                count = 8;
                break;
            case NewsFeedItem.ITEM_TYPE_CLIENT_CHALLENGE:
                count = 9;
                break;
            case NewsFeedItem.ITEM_TYPE_PRODUCT:
                count = 10;
                break;
            case NewsFeedItem.ITEM_TYPE_DEALS:
                count = 11;
                break;
            case NewsFeedItem.ITEM_TYPE_AUDIO_TRACK:
                count = 12;
                break;
            case NewsFeedItem.ITEM_TYPE_REWARD:
                count = 13;
                break;
            case NewsFeedItem.ITEM_TYPE_MOVIES:
                count = 14;
                break;
            case NewsFeedItem.ITEM_TYPE_SEASON_EPISODE:
                count = 15;
                break;
            case NewsFeedItem.ITEM_TYPE_SERIES:
                count = 16;
                break;
            case NewsFeedItem.ITEM_TYPE_SEASON:
                count = 17;
                break;
            case NewsFeedItem.ITEM_TYPE_MOVIES_EXTRA:
                count = 18;
                break;
            case NewsFeedItem.ITEM_TYPE_SEASON_EXTRA:
                count = 19;
                break;
            case NewsFeedItem.ITEM_TYPE_EPISODE:
                count = 20;
                break;

            case NewsFeedItem.ITEM_TYPE_ARTICLE_ADS:
                count = 21;
                break;
            case NewsFeedItem.ITEM_TYPE_PHOTO_ADS:
                count = 22;
                break;
            case NewsFeedItem.ITEM_TYPE_GIF_ADS:
                count = 23;
                break;
            case NewsFeedItem.ITEM_TYPE_VIDEO_ADS:
                count = 24;
                break;
            default:
                count = -1;
                break;

        }
        // Discussion, article, comic, quiz, poll and map share one rule: a non-blank thumbnail
        // URL, otherwise the banner URL (which may itself be blank), otherwise null.
        switch (count) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                }
                if (images.getBanner() != null) {
                    return images.getBanner().getOriginalUrl();
                }
                return null;
            // Video returns the thumbnail URL even if it is blank, and never looks at other image
            // kinds.
            case 6:
                if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                return null;
            case 7:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                }
                if (images.getLarge() != null) {
                    return images.getLarge().getOriginalUrl();
                }
                return null;
            case 8:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                }
                if (images.getPhoto() != null) {
                    return images.getPhoto().getOriginalUrl();
                }
                return null;

            // Client challenges skip the thumbnail entirely. They try the detail image, then the
            // badge. TextUtils.isEmpty is used here, so a whitespace-only URL counts as present,
            // unlike the isBlank checks elsewhere.
            case 9:
                if (images.getDetail() != null && !TextUtils.isEmpty(images.getDetail().getOriginalUrl())) {
                    return images.getDetail().getOriginalUrl();
                }
                if (images.getBadge() != null && !TextUtils.isEmpty(images.getBadge().getOriginalUrl())) {
                    return images.getBadge().getOriginalUrl();
                }
                return null;

            // Products and deals fall back from a non-blank thumbnail to the promo image.
            case 10:
            case 11:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                }
                if (images.getPromo() != null) {
                    return images.getPromo().getOriginalUrl();
                }
                return null;

            // Audio tracks use only the promo image.
            case 12:
                if (images.getPromo() != null) {
                    return images.getPromo().getOriginalUrl();
                }
                return null;
            case 13:

                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                }
                if (images.getDetailed() != null) {
                    return images.getDetailed().getOriginalUrl();
                }
                return null;

            case 14: // Movies
                if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                return null;
            case 15:
                if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                return null;

            case 16:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                }
                if (images.getLarge() != null) {
                    return images.getLarge().getOriginalUrl();
                }
                return null;

            // For season, movie extra, season extra and episode, when neither a non-blank
            // thumbnail nor an image object is found, there is no return, so execution continues
            // into the ad cases and yields the versioned image.
            case 17:
            case 18:
            case 19:
            case 20:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                }
                if (images.getImage() != null) {
                    return images.getImage().getOriginalUrl();
                }
                // falls back to the versioned image

            case 21:
            case 22:
            case 23:
            case 24: // Version image is returned as Image for these.
                // For the four ad types, the versioned image string itself is the URL. The null
                // guard mirrors the check made on the image set before the switch.
                return images != null ? images.getVersionedImage() : null;
        }

        return null;
    }

    /**
     * Checks run in a fixed order, and the first match wins. The order is: verified user with
     * self-published or live-chat content, then reward type, then purchased, then guest with
     * bronze access, then the access-level rules, then unlocked. A null main user skips the guest
     * and access-level steps, so such a user gets UNLOCK_TYPE_UNLOCKED unless an earlier step
     * matched.
     */
    public int getUnlockType() {
        MainUser me = AppSession.getInstance().getMainUser();
        if (getContent() != null) {
            if (me != null && !StringUtils.isBlank(me.getVerified())) {

                // Verification is stored as a string, and only a case-insensitive "true" counts.
                if (me.getVerified().equalsIgnoreCase("true")) {

                    if (getContent().isSelf_published() || getContent().isLiveVideoChat()) {
                        return UNLOCK_TYPE_UNLOCKED;
                    }
                }
            }
        }
        // The == compares String references, so this matches when type holds the constant instance
        // itself, for example after setType(ITEM_TYPE_REWARD). It does not compare text.
        if (getType() == ITEM_TYPE_REWARD) {
            return UNLOCK_TYPE_COIN;
        }

        if (isPurchased()) {
            return UNLOCK_TYPE_UNLOCKED;
        }

        if (me != null && me.isGuest() && getAccess() != null &&
                getAccess().isBronzeAccess()) {
            return UNLOCK_TYPE_USER_LEVEL;
        }

        // This mutates the item: a card without access settings gets an empty NewsFeedItemAccess
        // that stays attached after this call.
        if (getAccess() == null) {
            setAccess(new NewsFeedItemAccess());
        }


        // The lock rules apply only when the access settings do not contain the user's level. A
        // user whose level is listed falls to the final UNLOCK_TYPE_UNLOCKED.
        if (me != null && getAccess() != null &&
                !getAccess()
                        .contains(me.getLevel())
        ) {
            if (!StringUtils.isBlank(getProductId())) {
                // This write persists on the shared access object, so later calls and other
                // readers see coin access as off for any card that has an Android product id.
                getAccess().setCoin_access(false); // ignore coin access settings for IAP
            }
            if (getAccess().isCoinAccess() && getAccess().isVipAccess()) {
                // Grouped as (not unlocked by id and not VIP) or level-locked. A VIP user whose
                // VIP levels share none with the card's still gets code 4. If the condition fails,
                // no return happens, and execution reaches the final UNLOCK_TYPE_UNLOCKED.
                if (!me.hasUnlockedContent(getId()) &&
                        !me.isObvoMexVip(getAccess().isLockedForTrialUser()) ||
                        isContentLockedWithAccessLevel(me)) {
                    return UNLOCK_TYPE_VIP_OR_COIN;
                }
            } else if (getAccess().isCoinAccess()) {
                if (me.hasUnlockedContent(getId())) {
                    return UNLOCK_TYPE_UNLOCKED;
                }
                return UNLOCK_TYPE_COIN;

            } else if (getAccess().isVipAccess()) {
                // Purchase is offered alongside VIP when the user lacks VIP or is level-locked and
                // there is an Android product id, or when the user is level-locked and there is a
                // web product id. The getter never returns null, so only the Android availability
                // flag chooses between code 7 and code 10.
                if ((!me.isObvoMexVip(getAccess().isLockedForTrialUser()) && !isPurchased()
                        && !TextUtils.isEmpty(getProductId()))
                        || (isContentLockedWithAccessLevel(me) && !isPurchased()
                        && !TextUtils.isEmpty(getProductId()))
                        || (isContentLockedWithAccessLevel(me) && !isPurchased()
                        && !TextUtils.isEmpty(getWebProductId()))) {
                    if (getDigital_purchase_data() != null && getDigital_purchase_data().isAvailable_in_android()) {
                        return UNLOCK_TYPE_IN_APP_PURCHASE_AND_VIP;
                    } else {
                        return UNLOCK_TYPE_DIGITAL_PURCHASE_AND_VIP;
                    }
                }
                // This reduces to (not VIP or level-locked) with more than one access level. For
                // example, a non-VIP user on a card with two access levels gets code 8, while the
                // same user on a card with one level gets code 2 from the next branch.
                if (((!me.isObvoMexVip(getAccess().isLockedForTrialUser())
                        && getAccess().getAccessLevels().size() > 1)
                        || isContentLockedWithAccessLevel(me))
                        && getAccess().getAccessLevels().size() > 1) {
                    return UNLOCK_TYPE_VIP_OR_USER_LEVEL;
                } else if (!me.isObvoMexVip(getAccess().isLockedForTrialUser())
                        || isContentLockedWithAccessLevel(me)) {
                    return UNLOCK_TYPE_VIP;
                }

                // For a VIP user who is not level-locked, this only reads the subscription
                // controls. The result is dropped, and the method then returns
                // UNLOCK_TYPE_UNLOCKED.
                if (me.isObvoMexVip(getAccess().isLockedForTrialUser())) {
                    AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                }
            } else {
                // Neither coin nor VIP access applies here. Purchase is offered when the card is
                // unpurchased and has an Android product id, or is web-available with a web
                // product id. Code 6 is returned when the purchase is available on Android, code
                // 11 otherwise. With no product ids at all, any listed access level yields code 3.
                if (((!isPurchased()) &&
                        (getProductId() != null && !getProductId().equals(""))) ||
                        ((!isPurchased()) && getDigital_purchase_data().isAvailable_in_web()
                                && !TextUtils.isEmpty(getWebProductId()))


                ) {

                    if (getDigital_purchase_data() != null && getDigital_purchase_data().isAvailable_in_android()) {
                        return UNLOCK_TYPE_IN_APP_PURCHASE;
                    } else {
                        return UNLOCK_TYPE_DIGITAL_PURCHASE;
                    }
                } else if (getAccess().getAccessLevels().size() > 0) {
                    return UNLOCK_TYPE_USER_LEVEL;
                }
            }
        }

        return UNLOCK_TYPE_UNLOCKED;
    }

    /**
     * @param me user
     * @return true when both user and content VIP levels are present and either they share no level
     * or the user is in trial and a shared level is locked for trial users.
     */
    private boolean isContentLockedWithAccessLevel(MainUser me) {
        if (me == null || me.getUserVip_levels() == null || me.getUserVip_levels().size() <= 0
                || getAccess() == null || getAccess().getVip_levels() == null ||
                getAccess().getVip_levels().size() <= 0) {
            return false;
        }
        // The shared VIP levels are found with equals on VipLevels, in the order of the user's
        // list.
        List<VipLevels> levels = intersection(me.getUserVip_levels(), getAccess().getVip_levels());
        if (levels.size() > 0) {
            if (me.isUserInTrial()) {
                for (VipLevels vipLevel : levels) {
                    if (vipLevel.isLock_for_trial()) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Keeps list1's order and duplicates, and cost grows with the product of the two sizes. For
     * example, [a, b, a] intersected with [a] gives [a, a]. Both lists must be non-null.
     */
    public <T> List<T> intersection(List<T> list1, List<T> list2) {
        List<T> list = new ArrayList<>();
        for (T t : list1) {
            if (list2.contains(t)) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * True when the local flag is set, or when the main user has unlocked the Android product id,
     * the iOS product id, or the item id itself. A web product id counts only when the web
     * availability flag is on. Product ids are null when empty, which skips their clauses. With no
     * main user, the answer is false, even if setPurchased(true) was called.
     */
    public boolean isPurchased() {
        MainUser me = AppSession.getInstance().getMainUser();
        if (me != null) {
            return (isPurchased || (getProductId() != null && me.
                    hasUnlockedContent(getProductId())) ||
                    (getIosProductId() != null && me.
                            hasUnlockedContent(getIosProductId())) || me.
                    hasUnlockedContent(getId())
                    || (getIosProductId() != null && getDigital_purchase_data().isAvailable_in_ios()
                    && me.hasUnlockedContent(getIosProductId())
            ) || (getWebProductId() != null && getDigital_purchase_data().isAvailable_in_web()
                    && me.hasUnlockedContent(getWebProductId())));
        } else {

            return false;
        }

    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    /**
     * Follows the same order as getUnlockType, with three differences. Verification is read from
     * the local user in the data context. The main user is used without a null check, so a session
     * user must exist. It adds code 5 when coin access is on and at least one access level is
     * listed.
     */
    public int getUnlockType1() {
        MainUser me = AppSession.getInstance().getMainUser();
        if (getContent() != null) {
            if (AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified() != null &&
                    AppDelegate.getInstance().getDataContext().getLocalUser().
                            getIsVerified().equalsIgnoreCase("true")) {
                if (getContent().isSelf_published() || getContent().isLiveVideoChat()) {
                    return UNLOCK_TYPE_UNLOCKED;
                }
            }
        }
        if (getType() == ITEM_TYPE_REWARD) {
            return UNLOCK_TYPE_COIN;
        }

        if (isPurchased()) {
            return UNLOCK_TYPE_UNLOCKED;
        }

        if (me.isGuest() && getAccess() != null &&
                getAccess().isBronzeAccess()) {
            return UNLOCK_TYPE_USER_LEVEL;
        }

        if (getAccess() == null) {
            setAccess(new NewsFeedItemAccess());
        }


        if (getAccess() != null && !getAccess()
                .contains(me.getLevel()) ) {
            if (!StringUtils.isBlank(getProductId())) {
                getAccess().setCoin_access(false); // ignore coin access settings for IAP
            }

            if (getAccess().isCoinAccess() && getAccess().isVipAccess()) {
                if (!me.hasUnlockedContent(getId()) &&
                        !me.isObvoMexVip(getAccess().isLockedForTrialUser())
                        || isContentLockedWithAccessLevel(me)) {
                    return UNLOCK_TYPE_VIP_OR_COIN;
                }
            } else if (getAccess().isCoinAccess() && getAccess().getAccessLevels().size() > 0) {
                if (me.hasUnlockedContent(getId())) {
                    return UNLOCK_TYPE_UNLOCKED;
                }
                return UNLOCK_TYPE_COIN_OR_USER_LEVEL;
            } else if (getAccess().isCoinAccess()) {
                if (me.hasUnlockedContent(getId())) {
                    return UNLOCK_TYPE_UNLOCKED;

                }
                return UNLOCK_TYPE_COIN;
            } else if (getAccess().isVipAccess()) {
                if ((!me.isObvoMexVip(getAccess().isLockedForTrialUser()) && !isPurchased()
                        && !TextUtils.isEmpty(getProductId())) ||
                        (isContentLockedWithAccessLevel(me) && !isPurchased()
                                && !TextUtils.isEmpty(getProductId()))
                        || (isContentLockedWithAccessLevel(me) && !isPurchased()
                        && !TextUtils.isEmpty(getWebProductId()))) {
                    if (getDigital_purchase_data() != null && getDigital_purchase_data().isAvailable_in_android()) {
                        return UNLOCK_TYPE_IN_APP_PURCHASE_AND_VIP;
                    } else {
                        return UNLOCK_TYPE_DIGITAL_PURCHASE_AND_VIP;
                    }
                }
                // The grouping here already reads as (not VIP or level-locked) with more than one
                // access level, the same result as in getUnlockType.
                if (((!me.isObvoMexVip(getAccess().isLockedForTrialUser())
                        || isContentLockedWithAccessLevel(me)) &&
                        getAccess().getAccessLevels().size() > 1)) {
                    return UNLOCK_TYPE_VIP_OR_USER_LEVEL;
                } else if (!me.isObvoMexVip(getAccess().isLockedForTrialUser())
                        || isContentLockedWithAccessLevel(me)) {
                    return UNLOCK_TYPE_VIP;
                }

                if (me.isObvoMexVip(getAccess().isLockedForTrialUser())) {
                    AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                }
            } else {
                if (((!isPurchased()) &&
                        (getProductId() != null && !getProductId().equals(""))) ||
                        ((!isPurchased()) && getDigital_purchase_data().isAvailable_in_web()
                                && !TextUtils.isEmpty(getWebProductId()))

                ) {

                    if (getDigital_purchase_data() != null && getDigital_purchase_data().isAvailable_in_android()) {
                        return UNLOCK_TYPE_IN_APP_PURCHASE;
                    } else {
                        return UNLOCK_TYPE_DIGITAL_PURCHASE;
                    }

                } else if (getAccess().getAccessLevels().size() > 0) {
                    return UNLOCK_TYPE_USER_LEVEL;
                }
            }
        }

        return UNLOCK_TYPE_UNLOCKED;
    }

    /**
     * Checks whether the current user has liked this NewsFeedItem
     */
    public boolean isLikedBy(String otherId) {
        // With login skipping enabled, a stored has_liked of 1 counts for any viewer, guests
        // included. Otherwise only a logged-in, non-guest main user can see the card as liked.
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            if (has_liked == 1) {
                return true;
            }
            return isLikedBy();
        } else {
            return isLikedBy();
        }
    }

    private boolean isLikedBy() {

        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (mainUser != null && !AppSession.getInstance().getMainUser().isGuest()) {
            if (has_liked == 1) {
                return true;
            }
        } else {
            return false;
        }

        return false;
    }

    public AgeBean getAge() {
        return age;
    }

    public GenderBean getGender() {
        return gender;
    }

    public boolean isRestrictedByAgeOrGender() {

        // Either restriction alone is enough. Missing age or gender beans count as unrestricted.
        if ((age != null && age.isRestrictedByage()) || (
                gender != null && gender.isRestrictedByGender()
        )) {
            return true;
        } else {
            return false;
        }
    }

    public void setTheme_info(NewsFeedThemeInfo theme_info) {
        this.theme_info = theme_info;
    }

    public int getFeed_image_height() {
        return feed_image_height;
    }

    public void setFeed_image_height(int feed_image_height) {
        this.feed_image_height = feed_image_height;
    }

    public int getFeed_image_width() {
        return feed_image_width;
    }

    public void setFeed_image_width(int feed_image_width) {
        this.feed_image_width = feed_image_width;
    }

    /**
     * Empty ids are turned into null, so callers can test for null alone. The same holds for the
     * iOS and web variants.
     */
    public String getProductId() {
        if (digital_purchase_data != null) {
            return !TextUtils.isEmpty(digital_purchase_data.getAndroid_product_id()) ?
                    digital_purchase_data.getAndroid_product_id() : null;
        }
        return null;
    }

    public String getIosProductId() {
        if (digital_purchase_data != null) {

            return !TextUtils.isEmpty(digital_purchase_data.getIos_product_id()) ?
                    digital_purchase_data.getIos_product_id() : null;
        }
        return null;
    }

    public String getWebProductId() {
        if (digital_purchase_data != null) {

            return !TextUtils.isEmpty(digital_purchase_data.getWeb_product_id()) ?
                    digital_purchase_data.getWeb_product_id() : null;
        }
        return null;
    }

    public BillingManager.Sku getSku() {
        return sku;
    }

    public void setSku(BillingManager.Sku sku) {
        this.sku = sku;
    }

    public boolean isRewarded() {
        return isRewarded;
    }

    public void setRewarded(boolean rewarded) {
        isRewarded = rewarded;
    }

    /**
     * Title used when this item represents a single video.
     */
    public String getSingleVideoTitle() {
        return singleVideoTitle;
    }

    public void setSingleVideoTitle(String singleVideoTitle) {
        this.singleVideoTitle = singleVideoTitle;
    }

    public void setSingleVideoThumbUrl(String singleVideoThumbUrl) {
        this.singleVideoThumbUrl = singleVideoThumbUrl;
    }

    public String getSingleVideoThumbUrl() {
        return singleVideoThumbUrl;
    }

    public boolean isSingleVideoItem() {
        return isSingleVideoItem;
    }

    public void setSingleVideoItem(boolean singleVideoItem) {
        isSingleVideoItem = singleVideoItem;
    }

    public String getSingleVideoTopic() {
        return singleVideoTopic;
    }

    public void setSingleVideoTopic(String singleVideoTopic) {
        this.singleVideoTopic = singleVideoTopic;
    }


    public void setSingleVideoThumb(Bitmap singleVideoThumb) {
        this.singleVideoThumb = singleVideoThumb;
    }

    public Bitmap getSingleVideoThumb() {
        return this.singleVideoThumb;
    }

    /**
     * Clamps at zero, unlike decreaseTotalCommentsbyOne. For example, with 2 comments,
     * decreaseTotalComments(5) gives -3, which is stored as 0.
     */
    public void decreaseTotalComments(int decreaseBy) {
        totalComments = totalComments - decreaseBy;
        if (totalComments < 0) {
            totalComments = 0;
        }
    }


    /**
     * setters and getters
     */
    public void setContent(NewsFeedItemContent content) {
        this.content = content;
    }

    public void setAccess(NewsFeedItemAccess access) {
        this.access = access;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setGender(GenderBean gender) {
        this.gender = gender;
    }

    public void setAge(AgeBean age) {
        this.age = age;
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    public void setOverlay(boolean overlay) {
        isOverlay = overlay;
    }

    private boolean isOverlay;

    /**
     * child_card_type 1 marks an album and 2 a playlist. The same value 1 also selects the photo
     * gallery label and the cover-image URL in other methods.
     */
    public boolean isAudioAlbum() {
        return getContent() != null ? getContent().getChild_card_type() == 1
                : false;
    }

    public boolean isAudioPlaylist() {
        return getContent() != null ? getContent().getChild_card_type() == 2
                : false;
    }

    public void setDownloadedDate(String downloadedDate) {
        this.downloadedDate = downloadedDate;
    }

    public String getDownloadedDate() {
        // Appends the size directly after the date with no separator. For example, date "X" and
        // size "Y" give "XY". A null size adds nothing, while a null date is converted to the text
        // "null" by string concatenation.
        return downloadedDate + (downloadedSize == null ? "" : downloadedSize);
    }

    private String downloadedDate;

    /**
     * Return 1 if current user like this and 0 to the opposite.
     */
    public int getHas_liked() {
        return has_liked;
    }

    public void setHas_liked(int has_liked) {
        this.has_liked = has_liked;
    }

    /**
     * Mirrors getTotalComments: it returns 0 whenever guest settings exist and their isShow_like
     * flag is true.
     */
    public int getLikes_count() {
        if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null &&
                AppDelegate.getInstance().getObvomexClient().getGuestUserSettings().isShow_like()) {
            return 0;
        } else
            return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    private int likes_count;

    private int has_liked;

    /**
     * Like counts are not clamped, so repeated decreases can go below zero.
     */
    public void increaseLikeCount() {
        likes_count++;
    }

    public void decreaseLikeCount() {
        likes_count--;
    }

    public void setDownloadedSize(String downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    private String downloadedSize;

    public List<String> getCountries() {
        return countries;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public Date getEndDate() {
        return ConversionHelper.parseObvomexDate(end_date);
    }

    /**
     * set downloaded percentage of une newsfeed item.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Get downloaded percentage of une newsfeed item.
     */
    public int getPercent() {
        return percent;
    }

    /**
     * Starts at -1 before any setPercent call, which distinguishes "no progress set" from 0
     * percent.
     */
    private int percent = -1;

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    private boolean isDownloading;

    public VrLink getVr_linking_card() {
        return vr_linking_card;
    }

    public boolean isShowBlurImage() {

        // A missing server value is treated as false.
        return blur_image_when_locked != null ? blur_image_when_locked : false;
    }


    /*
     * server image thumbnail
     */
    public Bitmap bitmapImage;

    /*
     * public int values to manage audio parsing, downloading and playing state
     */
    public int audioToken,
            waveformToken,
            largeImgToken,
            thumbImageToken;

    /*
     * public boolean values to manage audio parsing, downloading and playing state
     */
    public boolean isExistingFile,
            isLargeImagePrepared,
            isWaveformPrepared,
            isThumbImagePrepared,
            isDownloaded;

    @Override
    public String toString() {
        return "NewsFeedItem{" +
                "_id='" + _id + '\'' +
                ", type='" + type + '\'' +
                ", content=" + content +
                ", access=" + access +
                ", start_date='" + start_date + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", theme_info=" + theme_info +
                ", carousel_info=" + carousel_info +
                ", feed_image_height=" + feed_image_height +
                ", feed_image_width=" + feed_image_width +
                ", gender=" + gender +
                ", age=" + age +
                ", digital_purchase=" + digital_purchase_data +
                ", location=" + location +
                ", device=" + device +
                ", end_date='" + end_date + '\'' +
                ", countries=" + countries +
                ", aftyDiscussionId='" + aftyDiscussionId + '\'' +
                ", likes=" + likes +
                ", totalComments=" + totalComments +
                ", playableUrl='" + playableUrl + '\'' +
                ", urlNotFound=" + urlNotFound +
                ", sku=" + sku +
                ", isRewarded=" + isRewarded +
                ", singleVideoTitle='" + singleVideoTitle + '\'' +
                ", singleVideoThumbUrl='" + singleVideoThumbUrl + '\'' +
                ", isSingleVideoItem=" + isSingleVideoItem +
                ", singleVideoTopic='" + singleVideoTopic + '\'' +
                ", singleVideoThumb=" + singleVideoThumb +
                ", isOverlay=" + isOverlay +
                ", audioToken=" + audioToken +
                ", waveformToken=" + waveformToken +
                ", largeImgToken=" + largeImgToken +
                ", thumbImageToken=" + thumbImageToken +
                ", isExistingFile=" + isExistingFile +
                ", isLargeImagePrepared=" + isLargeImagePrepared +
                ", isWaveformPrepared=" + isWaveformPrepared +
                ", isThumbImagePrepared=" + isThumbImagePrepared +
                ", downloadedDate='" + downloadedDate + '\'' +
                ", likes_count=" + likes_count +
                ", has_liked=" + has_liked +
                ", downloadedSize='" + downloadedSize + '\'' +
                ", percent=" + percent +
                ", isDownloading=" + isDownloading +
                '}';
    }

    /**
     * False when the card has no theme info. Otherwise it compares the theme id to the tag.
     */
    public boolean isOfSameFeedTopic(int newFeedsTag) {
        return theme_info != null && theme_info.getId() == newFeedsTag;
    }

    public static String getItemTypeDiscussion() {

        return ITEM_TYPE_DISCUSSION;
    }

    public ArrayList<GroupItem> getForum_groups() {
        return this.forum_groups;
    }

    @Expose
    private ArrayList<GroupItem> forum_groups;

    public static final APIParsingModule<NewsFeedItem> PARSER = new APIParsingModule<NewsFeedItem>() {
        @Override
        public final NewsFeedItem parse(RequestType requestType, JSONObject json, RestError restError) {
            // Each item is mapped by Gson onto this class through the parsing module's parseGson
            // helper.
            return this.parseGson(json, restError, NewsFeedItem.class);
        }
    };
    public static final APIParsingModule<ResponseList<NewsFeedItem>> PARSER_OF_ARRAY =
            new APIParsingModule<ResponseList<NewsFeedItem>>() {
                @Override
                public final ResponseList<NewsFeedItem> parse(RequestType requestType, JSONObject json,
                                                              RestError restError) {
                    // The list always carries the incoming error, so callers can check it even
                    // when the list is empty.
                    ResponseList<NewsFeedItem> responseList = new ResponseList<>();
                    responseList.setRestError(restError);
                    // When there is an error or no JSON, the empty list is returned. Otherwise the
                    // JSON must contain a "cards" array, because optJSONArray returns null when
                    // the key is missing, and length() is then called on it.
                    if (restError == null && json != null) {
                        JSONArray jsonArray = json.optJSONArray("cards");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJson = jsonArray.optJSONObject(i);
                            // Entries that are not JSON objects are skipped, so the result can be
                            // shorter than the array.
                            if (itemJson != null) {
                                responseList.add(NewsFeedItem.PARSER.parse(requestType, itemJson, restError));
                            }
                        }
                    }
                    return responseList;
                }
            };

    public CleverTapMetaValue getClevertap_meta_tags() {
        return clevertap_metatags;
    }

    @Expose
    private CleverTapMetaValue clevertap_metatags;

    public int getPositionOfVideoPlayedonVizbee() {
        return positionOfVideoPlayedonVizbee;
    }

    public void setPositionOfVideoPlayedonVizbee(int positionOfVideoPlayedonVizbee) {
        this.positionOfVideoPlayedonVizbee = positionOfVideoPlayedonVizbee;
    }

    private int positionOfVideoPlayedonVizbee;

    public DealDetailBean getDealDetailBean() {
        return dealDetailBean;
    }

    public void setDealDetailBean(DealDetailBean dealDetailBean) {
        this.dealDetailBean = dealDetailBean;
    }

    /**
     * Nearer stores sort first. When distances are equal, the later start date sorts first,
     * because the other item's date is compared to this one's. For example, distances 2 and 5 put
     * the item at distance 2 first. Both items need content and parsable start dates.
     */
    @Override
    public int compareTo(NewsFeedItem newsFeedItem) {
        if (content.getDistancefromStore() == newsFeedItem.getContent().getDistancefromStore()) {
            return newsFeedItem.getStartDate().compareTo(getStartDate());

        } else if (getContent().getDistancefromStore() > newsFeedItem.getContent().getDistancefromStore()) {
            return 1;
        } else {
            return -1;
        }

    }

    public boolean shouldShowLearnMoreButton() {
        // Requires a non-null caption. A caption made only of spaces counts as empty after trim,
        // so the button is hidden.
        if (TextUtils.isEmpty(content.getCaption().trim())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts true, so images load on first display until a caller turns this off.
     */
    private boolean doRefreshImages = true;

    public boolean isDoRefreshImages() {
        return doRefreshImages;
    }

    public void setDoRefreshImages(boolean doRefreshImages) {
        this.doRefreshImages = doRefreshImages;
    }

    /**
     * @return true if
     * type is one of the Ad types
     * or is empty
     */
    public boolean isAdCard() {
        // A blank type is treated as an ad. Otherwise it matches the article, video, gif and photo
        // ad types, ignoring case.
        if (StringUtils.isBlank(type)) {
            return true;
        }

        return isArticleAd(type) || isVideoAd(type) || isGIFAd(type) || isPhotoAd(type);
    }

    private boolean isArticleAd(String type) {
        return type.toLowerCase().equals(NewsFeedItem.ITEM_TYPE_ARTICLE_ADS.toLowerCase());
    }

    private boolean isVideoAd(String type) {
        return type.toLowerCase().equals(NewsFeedItem.ITEM_TYPE_VIDEO_ADS.toLowerCase());
    }

    private boolean isGIFAd(String type) {
        return type.toLowerCase().equals(NewsFeedItem.ITEM_TYPE_GIF_ADS.toLowerCase());
    }

    private boolean isPhotoAd(String type) {
        return type.toLowerCase().equals(NewsFeedItem.ITEM_TYPE_PHOTO_ADS.toLowerCase());
    }


    /**
     * The return value tells the caller whether the tap was handled. A null activity counts as
     * handled and does nothing. The view must be non-null. Ids not listed also return true without
     * any action.
     */
    public boolean handleAdCardClick(ParentBaseActivity baseActivity, View view) {

        if (baseActivity == null) {
            return true;
        }

        switch (view.getId()) {
            case R.id.ivCardActionMenu:
            case R.id.ivFavorite:
            case R.id.ivLike:
            case R.id.tv_comment:
            case R.id.ivComment:
            case R.id.like_count_bar_layout:
                // Returning false lets the caller apply its own handling for these engagement
                // controls on ad cards.
                return false; // ads do not interact
            case R.id.ivUserPicture:
            case R.id.tvUserName:
            case R.id.tvUserLevel:
            case R.id.ivUserPictureSquare:
            case R.id.user_title_layout:
                // Every branch that acts posts the analytics event first and then navigates.
                postFeedAdInteractionEvent();
                ApplicationPager.openAdvertiserProfile(baseActivity, this);

                return true;
            case R.id.ivImage:
            case R.id.ivImage_thumb:
            case R.id.video_layout:
            case R.id.ivVideoPlayerState: {
                postFeedAdInteractionEvent();
                actionOnContentLayout(baseActivity);
                return true;
            }

            case R.id.articleLayout:
            case R.id.btnCallToAction: {
                postFeedAdInteractionEvent();
                ApplicationPager.openArticle(baseActivity, this);
                return true;
            }

            case R.id.btnCallToActionPhoto:
            case R.id.btnCallToActionGIF:
            case R.id.btnCallToActionVideo: {
                postFeedAdInteractionEvent();
                AppUtils.openUrlOnCtaClick(baseActivity, this);
                return true;
            }

        }
        return true;
    }

    private void postFeedAdInteractionEvent() {
        // Each call starts a new thread so the network post stays off the UI thread. The content
        // field is read on that thread, so content must still be set when it runs.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<String> id = new ArrayList<>();
                // The content id, not the card id, is sent as a single-item list, tagged with the
                // "interaction" event name.
                id.add("" + content.getId());
                RestContext.postFeedAdsAnalytics(id, "interaction");

            }
        }).start();


    }

    private void actionOnContentLayout(ParentBaseActivity baseActivity) {
        // Only article, video and photo ads act. Gif ads and other types reach the default branch
        // and do nothing beyond the analytics already posted.
        switch (type.toLowerCase()) {
            case NewsFeedItem.ITEM_TYPE_ARTICLE_ADS: {
                ApplicationPager.openArticle(baseActivity, this);
            }
            break;
            case NewsFeedItem.ITEM_TYPE_VIDEO_ADS: {
                // The wait dialog is shown before playback starts.
                baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideo(this, baseActivity, null, null);
            }
            break;
            case NewsFeedItem.ITEM_TYPE_PHOTO_ADS: {
                ApplicationPager.launchPhotoViewer(baseActivity, this);
            }
            break;
            default:
                break;

        }

    }

    public boolean isExclude_from_main_feed() {
        return exclude_from_main_feed;
    }

    public String getLive_broadcast_url() {
        return live_broadcast_url;
    }

    public void setLive_broadcast_url(String live_broadcast_url) {
        this.live_broadcast_url = live_broadcast_url;
    }

    /**
     * Always returns an empty string.
     */
    public String getStream_url() {
        return "";
    }

    public boolean isDisplayToGuest() {
        return displayToGuest;
    }

    public void setDisplayToGuest(boolean displayToGuest) {
        this.displayToGuest = displayToGuest;
    }

    public boolean isDisplayToVip() {
        return displayToVip;
    }

    public void setDisplayToVip(boolean displayToVip) {
        this.displayToVip = displayToVip;
    }

    public boolean isDisplayToRegistered() {
        return displayToRegistered;
    }

    public void setDisplayToRegistered(boolean displayToRegistered) {
        this.displayToRegistered = displayToRegistered;
    }

    private String lastUpdateTime;
    private boolean isSelfCreated;

    public AtomicBoolean getIsViewMoreExpanded() {
        return isViewMoreExpanded;
    }

    /**
     * Replaces the shared reference. Code that kept the old AtomicBoolean will not see values set
     * on the new one.
     */
    public void setIsViewMoreExpanded(AtomicBoolean viewMoreExpanded) {
        isViewMoreExpanded = viewMoreExpanded;
    }

    /**
     * Starts collapsed. It is an AtomicBoolean so that holders of the same reference can flip the
     * expanded state in place.
     */
    private AtomicBoolean isViewMoreExpanded = new AtomicBoolean(false);

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isSelfCreated() {
        return isSelfCreated;
    }

    public void setSelfCreated(boolean selfCreated) {
        isSelfCreated = selfCreated;
    }

    public LikeType getLikeType() {
        if (likeType == null) {
            likeType = LikeType.LIKE;
        }
        return likeType;
    }

    public void setLikeType(LikeType likeType) {
        this.likeType = likeType;
    }

    public void setLikeFrequency(LikeFrequency likeFrequency) {
        this.likeFrequency = likeFrequency;
    }

    /**
     * Creates and stores a default LikeFrequency on first read, so this getter never returns null.
     */
    public LikeFrequency getLikeFrequency() {
        if (likeFrequency == null) {
            likeFrequency = new LikeFrequency();
        }
        return likeFrequency;
    }

    /**
     * Creates and stores an empty list on first read, so users added to it stay on this card.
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

    private ArrayList<User> likedByUsers;
}
