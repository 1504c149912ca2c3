/*
 * Models one playlist item from the API: id, type, slug, featured and home-screen flags, image
 * sizes, content, timestamps, audience fields (gender, age, location, device, countries), theme
 * info and three display flags. PARSER maps one JSON object to a Playlist through parseGson.
 * PARSER_OF_ARRAY reads the "playlists" array and feeds each entry to PARSER. Start and end dates
 * stay as raw strings and become Date objects only when their getters are called. PlaylistResponse
 * fills maxLines when it lays playlists out in rows of three.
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

public class Playlist extends Response {


    @Expose
    @SerializedName("_id")
    private long id;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("featured")
    private Boolean featured;
    /**
     * The four image sizes are typed Object, so Gson stores whatever JSON type arrives: a number
     * becomes a Double and a string stays a String. Callers must check the runtime type before
     * using the value.
     */
    @Expose
    @SerializedName("feed_image_height")
    private Object feedImageHeight;
    @Expose
    @SerializedName("feed_image_width")
    private Object feedImageWidth;
    @Expose
    @SerializedName("zoomed_image_height")
    private Object zoomedImageHeight;
    @Expose
    @SerializedName("zoomed_image_width")
    private Object zoomedImageWidth;
    @Expose
    @SerializedName("show_on_home_screen")
    private Boolean showOnHomeScreen;
    @Expose
    @SerializedName("use_lat_lng")
    private Boolean useLatLng;
    @Expose
    @SerializedName("slug")
    private String slug;
    @Expose
    @SerializedName("content")
    private NewsFeedItemContent content;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    private String start_date;
    @Expose
    private String end_date;
    @Expose
    private GenderBean gender;
    @Expose
    private AgeBean age;
    @Expose
    private LocationBean location;
    @Expose
    private DeviceBean device;
    @Expose
    private List<String> countries;
    @Expose
    @SerializedName("theme_info")
    private ThemeInfo themeInfo;
    /**
     * This field has no annotation. PlaylistResponse sets it from the longest title in the item's
     * row, and it stays 0 until then.
     */
    private int maxLines;
    @SerializedName("displayToGuest")
    private boolean displayToGuest = true;
    @SerializedName("display_vip_paid_subscriber")
    private boolean displayToVip = true;
    @SerializedName("display_registered_user")
    private boolean displayToRegistered = true;


    public static final APIParsingModule<ResponseList<Playlist>>
            PARSER_OF_ARRAY = new APIParsingModule<ResponseList<Playlist>>() {
        @Override
        public ResponseList<Playlist> parse(RequestType requestType, JSONObject obj,
                                            RestError err) {
            // list will hold translated response objects
            ResponseList<Playlist> list = new ResponseList<>();
            // The error goes on the list first. A failed request then yields an empty list that
            // still carries the error.
            list.setRestError(err);
            if (err == null) {
                if (obj != null) {
                    // A missing "playlists" key gives a null array, which leaves the list empty.
                    JSONArray children = obj.optJSONArray("playlists");
                    for (int i = 0; children != null && i < children.length(); i++) {
                        JSONObject childNode = children.optJSONObject(i);
                        // err is always null here because of the check above, so each element is
                        // parsed as if there were no error.
                        Playlist child = Playlist.PARSER.parse(requestType, childNode, err);
                        list.add(child);
                    }
                }
            }
            return list;
        }
    };

    public static final APIParsingModule<Playlist>
            PARSER = new APIParsingModule<Playlist>() {
        @Override
        public final Playlist parse(RequestType type, JSONObject obj,
                                    RestError err) {
            // Delegates to Response.parseGson with Playlist.class as the target type, so the field
            // annotations decide which JSON keys land in which field.
            return parseGson(obj, err, Playlist.class);
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * featured is a boxed Boolean that is null when its key was absent, so unboxing it in a
     * condition would throw a NullPointerException. The same holds for showOnHomeScreen and
     * useLatLng.
     */
    public Boolean getFeatured() {
        return featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public Object getFeedImageHeight() {
        return feedImageHeight;
    }

    public void setFeedImageHeight(Object feedImageHeight) {
        this.feedImageHeight = feedImageHeight;
    }

    public Object getFeedImageWidth() {
        return feedImageWidth;
    }

    public void setFeedImageWidth(Object feedImageWidth) {
        this.feedImageWidth = feedImageWidth;
    }

    public Object getZoomedImageHeight() {
        return zoomedImageHeight;
    }

    public void setZoomedImageHeight(Object zoomedImageHeight) {
        this.zoomedImageHeight = zoomedImageHeight;
    }

    public Object getZoomedImageWidth() {
        return zoomedImageWidth;
    }

    public void setZoomedImageWidth(Object zoomedImageWidth) {
        this.zoomedImageWidth = zoomedImageWidth;
    }

    public Boolean getShowOnHomeScreen() {
        return showOnHomeScreen;
    }

    public void setShowOnHomeScreen(Boolean showOnHomeScreen) {
        this.showOnHomeScreen = showOnHomeScreen;
    }

    public Boolean getUseLatLng() {
        return useLatLng;
    }

    public void setUseLatLng(Boolean useLatLng) {
        this.useLatLng = useLatLng;
    }

    public String getSlug() {
        return slug;
    }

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
     * Parses on every call; what comes back for a missing or malformed string depends on
     * ConversionHelper.parseObvomexDate.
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
     * Like getStartDate, this parses end_date again on each call, so keep the result rather than
     * calling it in a loop.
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

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Returns this so calls can be chained. PlaylistResponse calls it and ignores the returned
     * value.
     */
    public Playlist setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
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

}
