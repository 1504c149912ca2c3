/*
 * Model for one album item, filled from JSON by Gson through PARSER. It carries display fields, a
 * content object, gender, age, location and device beans, a start and end date, and three display
 * flags. PARSER_OF_ARRAY walks an "albums" array and hands each element to PARSER. The dates stay
 * raw strings, and ConversionHelper parses them on each getter call. maxLines has no JSON
 * annotation; AlbumResponse sets it after conversion, and setMaxLines returns the album for
 * chaining.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.obvomex.AgeBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.DeviceBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenderBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.LocationBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Album extends Response {

    /**
     * A primitive int, so an absent "_id" leaves 0.
     */
    @SerializedName("_id")
    @Expose
    private int id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("featured")
    @Expose
    private boolean featured;
    /**
     * Declared as Object, so any JSON type is kept. Under Gson's default mapping a number arrives
     * as a Double and a string as a String, so check the type before casting. The same holds for
     * the other three image sizes.
     */
    @SerializedName("feed_image_height")
    @Expose
    private Object feedImageHeight;
    @SerializedName("feed_image_width")
    @Expose
    private Object feedImageWidth;
    @SerializedName("zoomed_image_height")
    @Expose
    private Object zoomedImageHeight;
    @SerializedName("zoomed_image_width")
    @Expose
    private Object zoomedImageWidth;
    /**
     * An absent boolean key leaves these flags false.
     */
    @SerializedName("show_on_home_screen")
    @Expose
    private boolean showOnHomeScreen;
    @SerializedName("use_lat_lng")
    @Expose
    private boolean useLatLng;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * The created_at
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * The updated_at
     */
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    @SerializedName("theme_info")
    @Expose
    private ThemeInfo themeInfo;

    /**
     * AlbumResponse reads getContent().getTitle(), so every album listed there needs content with
     * a title.
     */
    @SerializedName("content")
    @Expose
    private NewsFeedItemContent content;

    /**
     * These fields use Gson's default naming, so their JSON keys equal the field names, for
     * example "start_date".
     */
    @Expose
    private GenderBean gender;
    @Expose
    private AgeBean age;
    @Expose
    private LocationBean location;
    @Expose
    private DeviceBean device;
    /**
     * Kept as the raw string; getStartDate parses it on each call.
     */
    @Expose
    private String start_date;
    @Expose
    private String end_date;
    /**
     * Null when the reply has no countries key.
     */
    @Expose
    private List<String> countries;

    @SerializedName("display_to_guest")
    private boolean displayToGuest = true;
    @SerializedName("display_vip_paid_subscriber")
    private boolean displayToVip = true;
    @SerializedName("display_registered_user")
    private boolean displayToRegistered = true;

    /**
     * Not tied to a JSON key. AlbumResponse sets it for each group of three albums, and it stays 0
     * until then.
     */
    private int maxLines;

    /**
     * @return ID
     */
    public int getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        // Unboxing a null argument here throws NullPointerException.
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return featured
     */
    public boolean getFeatured() {
        return featured;
    }

    /**
     * @param featured The featured
     */
    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    /**
     * @return feed image height
     */
    public Object getFeedImageHeight() {
        return feedImageHeight;
    }

    /**
     * @param feedImageHeight The feed_image_height
     */
    public void setFeedImageHeight(Object feedImageHeight) {
        this.feedImageHeight = feedImageHeight;
    }

    /**
     * @return feed image width
     */
    public Object getFeedImageWidth() {
        return feedImageWidth;
    }

    /**
     * @param feedImageWidth The feed_image_width
     */
    public void setFeedImageWidth(Object feedImageWidth) {
        this.feedImageWidth = feedImageWidth;
    }

    /**
     * @return zoomed image height
     */
    public Object getZoomedImageHeight() {
        return zoomedImageHeight;
    }

    /**
     * @param zoomedImageHeight The zoomed_image_height
     */
    public void setZoomedImageHeight(Object zoomedImageHeight) {
        this.zoomedImageHeight = zoomedImageHeight;
    }

    /**
     * @return zoomed image width
     */
    public Object getZoomedImageWidth() {
        return zoomedImageWidth;
    }

    /**
     * @param zoomedImageWidth The zoomed_image_width
     */
    public void setZoomedImageWidth(Object zoomedImageWidth) {
        this.zoomedImageWidth = zoomedImageWidth;
    }

    /**
     * @return show on home screen
     */
    public boolean getShowOnHomeScreen() {
        return showOnHomeScreen;
    }

    /**
     * @param showOnHomeScreen The show_on_home_screen
     */
    public void setShowOnHomeScreen(boolean showOnHomeScreen) {
        this.showOnHomeScreen = showOnHomeScreen;
    }

    /**
     * @return use lat long
     */
    public boolean getUseLatLng() {
        return useLatLng;
    }

    /**
     * @param useLatLng The use_lat_lng
     */
    public void setUseLatLng(boolean useLatLng) {
        this.useLatLng = useLatLng;
    }

    /**
     * @return slug
     */
    public String getSlug() {
        return slug;
    }

    /**
     * @param slug The slug
     */
    public void setSlug(String slug) {
        this.slug = slug;
    }

    public NewsFeedItemContent getContent() {
        return content;
    }

    public void setContent(NewsFeedItemContent content) {
        this.content = content;
    }

    /**
     * Parses start_date on every call; the result is not cached.
     */
    public Date getStartDate() {
        return ConversionHelper.parseObvomexDate(start_date);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Returns the same field as getUseLatLng.
     */
    public boolean isUseLatLng() {
        return useLatLng;
    }

    public GenderBean getGender() {
        return gender;
    }

    public void setGender(GenderBean gender) {
        this.gender = gender;
    }

    public AgeBean getAge() {
        return age;
    }

    public void setAge(AgeBean age) {
        this.age = age;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    /**
     * Like getStartDate, this parses end_date afresh on every call.
     */
    public Date getEndDate() {
        return ConversionHelper.parseObvomexDate(end_date);
    }

    public List<String> getCountries() {
        return countries;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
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

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Returns this so the call can be chained.
     */
    public Album setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    /**
     * Reads the "albums" array item by item. When restError is set or json is null the list stays
     * empty but carries the error. A missing "albums" key also leaves the list empty.
     */
    public static final APIParsingModule<ResponseList<Album>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<Album>>() {
        @Override
        public ResponseList<com.obvomex.ObvoMex.api.model.response.Album> parse(final RequestType type, final JSONObject json, final RestError restError) {
            final ResponseList<Album> res = new ResponseList<>();
            res.setRestError(restError);
            if (restError == null && json != null) {
                // A value under "albums" that is not an array also gives null, which the loop
                // condition treats as empty.
                final JSONArray array = json.optJSONArray("albums");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // Each element is parsed with a null error, so parseGson attaches a new
                    // RestError only to entries whose conversion fails. An element that is not an
                    // object reaches PARSER as null.
                    res.add(PARSER.parse(type, array.optJSONObject(i), restError));
                }
            }
            return res;
        }
    };


    /**
     * PARSER_OF_ARRAY reads this field only inside parse, which runs after class initialization,
     * so declaring PARSER later does not leave it null there.
     */
    public static final APIParsingModule<Album> PARSER = new APIParsingModule<Album>() {
        @Override
        public final Album parse(final RequestType type, final JSONObject json, RestError restError) {
            return parseGson(json, restError, Album.class);
        }
    };

}
