/*
 * A store's settings, received as JSON and passed between Android components as a Parcel. PARSER
 * turns a response body into an instance through Gson, using the @SerializedName keys on the
 * fields. The Parcel constructor and writeToParcel are two halves of one format, and they must
 * agree field by field and in the same order. Nullable numbers and flags carry a leading marker
 * byte so that null survives the round trip. The list of section entries is not part of that
 * format. getInternalContent and getSectionEntry are the only accessors that do more than return a
 * field.
 */
package com.obvomex.ObvoMex.visit_mobile.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoreData extends Response implements Parcelable {

    public static final APIParsingModule<StoreData> PARSER = new APIParsingModule<StoreData>() {
        @Override
        public final StoreData parse(RequestType t, JSONObject rawBody, RestError e) {
            return parseGson(rawBody, e, StoreData.class);
        }
    };

    /**
     * Boxed types such as this Integer let a missing JSON key stay null instead of defaulting to
     * 0. The Parcel format keeps that null as well.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("icon_path")
    @Expose
    private String iconPath;
    @SerializedName("position")
    @Expose
    private Integer position;
    @SerializedName("default_sort")
    @Expose
    private String defaultSort;
    /**
     * This flag and the two after it are three-state: null, true or false. The Parcel format keeps
     * all three states, using the bytes 0, 1 and 2.
     */
    @SerializedName("open_externally_on_ios")
    @Expose
    private Boolean openExternallyOnIos;
    @SerializedName("open_externally_on_android")
    @Expose
    private Boolean openExternallyOnAndroid;
    @SerializedName("use_restricted_internal_browser")
    @Expose
    private Boolean useRestrictedInternalBrowser;
    /**
     * Stored exactly as received; only the getter adds a suffix.
     */
    @SerializedName("internal_content")
    @Expose
    private String internalContent;
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("zoom_level")
    @Expose
    private Integer zoomLevel;
    @SerializedName("subcat_filter_label")
    @Expose
    private String subcatFilterLabel;
    @SerializedName("feature_filter_label")
    @Expose
    private String featureFilterLabel;
    @SerializedName("subcat_filter_icon_url")
    @Expose
    private String subcatFilterIconUrl;
    @SerializedName("feature_filter_icon_url")
    @Expose
    private String featureFilterIconUrl;
    @SerializedName("google_analytics_tracking_id")
    @Expose
    private String googleAnalyticsTrackingId;
    @SerializedName("custom_ga_tracking_id")
    @Expose
    private String customGaTrackingId;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("distance_measurement")
    @Expose
    private String distanceMeasurement;
    @SerializedName("destination_radius")
    @Expose
    private Integer destinationRadius;
    /**
     * The only field that writeToParcel does not write. A copy rebuilt from a Parcel therefore
     * always has this list as null.
     */
    @SerializedName("list_section_entries")
    @Expose
    private ArrayList<ListSectionEntry> listSectionEntries = null;

    /**
     * Android calls this static creator to rebuild instances. createFromParcel hands the Parcel to
     * the protected constructor, and newArray returns an array of the requested size filled with
     * nulls.
     */
    public final static Parcelable.Creator<StoreData> CREATOR = new Creator<StoreData>() {


        public StoreData createFromParcel(Parcel in) {
            return new StoreData(in);
        }

        public StoreData[] newArray(int size) {
            return (new StoreData[size]);
        }

    };

    /**
     * Must read values in exactly the order writeToParcel writes them. If one side gains, loses or
     * reorders a value, every later read picks up the wrong bytes. For example, dropping the slug
     * read would put slug's string into icon and shift everything after it.
     */
    protected StoreData(Parcel in) {
        // A marker byte of 0 means the value was null and nothing else follows. Any other byte
        // means an int comes next.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readInt();
        }
        this.name = in.readString();
        this.slug = in.readString();
        this.icon = in.readString();
        this.iconPath = in.readString();
        if (in.readByte() == 0) {
            this.position = null;
        } else {
            this.position = in.readInt();
        }
        this.defaultSort = in.readString();
        byte tmpOpenExternallyOnIos = in.readByte();
        // Byte 0 restores null, byte 1 restores true, and any other byte restores false.
        // writeToParcel writes 2 for false.
        this.openExternallyOnIos = tmpOpenExternallyOnIos == 0 ? null : tmpOpenExternallyOnIos == 1;
        byte tmpOpenExternallyOnAndroid = in.readByte();
        this.openExternallyOnAndroid = tmpOpenExternallyOnAndroid == 0 ? null : tmpOpenExternallyOnAndroid == 1;
        byte tmpUseRestrictedInternalBrowser = in.readByte();
        this.useRestrictedInternalBrowser = tmpUseRestrictedInternalBrowser == 0 ? null : tmpUseRestrictedInternalBrowser == 1;
        this.internalContent = in.readString();
        if (in.readByte() == 0) {
            this.latitude = null;
        } else {
            this.latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.longitude = null;
        } else {
            this.longitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.zoomLevel = null;
        } else {
            this.zoomLevel = in.readInt();
        }
        this.subcatFilterLabel = in.readString();
        this.featureFilterLabel = in.readString();
        this.subcatFilterIconUrl = in.readString();
        this.featureFilterIconUrl = in.readString();
        this.googleAnalyticsTrackingId = in.readString();
        this.customGaTrackingId = in.readString();
        this.color = in.readString();
        this.distanceMeasurement = in.readString();
        // This is the last value in the format. listSectionEntries is never read, so it keeps its
        // null initializer.
        if (in.readByte() == 0) {
            this.destinationRadius = null;
        } else {
            this.destinationRadius = in.readInt();
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(String defaultSort) {
        this.defaultSort = defaultSort;
    }

    public Boolean getOpenExternallyOnIos() {
        return openExternallyOnIos;
    }

    public void setOpenExternallyOnIos(Boolean openExternallyOnIos) {
        this.openExternallyOnIos = openExternallyOnIos;
    }

    public Boolean getOpenExternallyOnAndroid() {
        return openExternallyOnAndroid;
    }

    public void setOpenExternallyOnAndroid(Boolean openExternallyOnAndroid) {
        this.openExternallyOnAndroid = openExternallyOnAndroid;
    }

    public Boolean getUseRestrictedInternalBrowser() {
        return useRestrictedInternalBrowser;
    }

    public void setUseRestrictedInternalBrowser(Boolean useRestrictedInternalBrowser) {
        this.useRestrictedInternalBrowser = useRestrictedInternalBrowser;
    }

    public String getInternalContent() {
        // Null and "" are returned unchanged, and anything else gets "/>" appended on every call.
        // For example, a stored "<img src='a'" comes back as "<img src='a'/>". The field itself is
        // not changed, so passing the result back through setInternalContent would give
        // "//>"-style double suffixes on the next read.
        return TextUtils.isEmpty(internalContent) ? internalContent :internalContent+"/>";
    }

    public void setInternalContent(String internalContent) {
        this.internalContent = internalContent;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(Integer zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getSubcatFilterLabel() {
        return subcatFilterLabel;
    }

    public void setSubcatFilterLabel(String subcatFilterLabel) {
        this.subcatFilterLabel = subcatFilterLabel;
    }

    public String getFeatureFilterLabel() {
        return featureFilterLabel;
    }

    public void setFeatureFilterLabel(String featureFilterLabel) {
        this.featureFilterLabel = featureFilterLabel;
    }

    public String getSubcatFilterIconUrl() {
        return subcatFilterIconUrl;
    }

    public void setSubcatFilterIconUrl(String subcatFilterIconUrl) {
        this.subcatFilterIconUrl = subcatFilterIconUrl;
    }

    public String getFeatureFilterIconUrl() {
        return featureFilterIconUrl;
    }

    public void setFeatureFilterIconUrl(String featureFilterIconUrl) {
        this.featureFilterIconUrl = featureFilterIconUrl;
    }

    public String getGoogleAnalyticsTrackingId() {
        return googleAnalyticsTrackingId;
    }

    public void setGoogleAnalyticsTrackingId(String googleAnalyticsTrackingId) {
        this.googleAnalyticsTrackingId = googleAnalyticsTrackingId;
    }

    public String getCustomGaTrackingId() {
        return customGaTrackingId;
    }

    public void setCustomGaTrackingId(String customGaTrackingId) {
        this.customGaTrackingId = customGaTrackingId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDistanceMeasurement() {
        return distanceMeasurement;
    }

    public void setDistanceMeasurement(String distanceMeasurement) {
        this.distanceMeasurement = distanceMeasurement;
    }

    public Integer getDestinationRadius() {
        return destinationRadius;
    }

    public void setDestinationRadius(Integer destinationRadius) {
        this.destinationRadius = destinationRadius;
    }

    public ArrayList<ListSectionEntry> getListSectionEntries() {
        return listSectionEntries;
    }

    public void setListSectionEntries(ArrayList<ListSectionEntry> listSectionEntries) {
        this.listSectionEntries = listSectionEntries;
    }

    /**
     * Returns the first entry whose id equals entryId, or null if none matches. Also returns null
     * when the list was never set, including on any instance restored from a Parcel.
     */
    public ListSectionEntry getSectionEntry(int entryId) {
        // Covers instances whose list was never set.
        if (getListSectionEntries() == null) {
            return null;
        }
        // Scans the list in order, so when ids repeat, the earliest entry is the one returned.
        for (ListSectionEntry entry : getListSectionEntries()) {
            if (entry.getId() == entryId) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable number is written as a marker byte, 0 for null and 1 for present, followed
        // by the value only when it is present. The constructor relies on this layout.
        if (id == null) {
            dest.writeByte(((byte) (0)));
        } else {
            dest.writeByte(((byte) (1)));
            dest.writeInt(id);
        }
        // writeString accepts null and readString returns it as null, so String fields need no
        // marker byte.
        dest.writeString(this.name);
        dest.writeString(this.slug);
        dest.writeString(this.icon);
        dest.writeString(this.iconPath);
        if (position == null) {
            dest.writeByte(((byte) (0)));
        } else {
            dest.writeByte(((byte) (1)));
            dest.writeInt(position);
        }
        dest.writeString(this.defaultSort);
        // Maps null to 0, true to 1 and false to 2. For example, openExternallyOnIos = false
        // writes 2, and the constructor reads that back as false because it is neither 0 nor 1.
        dest.writeByte((byte) (openExternallyOnIos == null ? 0 : openExternallyOnIos ? 1 : 2));
        dest.writeByte((byte) (openExternallyOnAndroid == null ? 0 : openExternallyOnAndroid ? 1 : 2));
        dest.writeByte((byte) (useRestrictedInternalBrowser == null ? 0 : useRestrictedInternalBrowser ? 1 : 2));
        dest.writeString(this.internalContent);
        if (latitude == null) {
            dest.writeByte(((byte) (0)));
        } else {
            dest.writeByte(((byte) (1)));
            // The double is written only after a marker of 1, matching the readDouble branch in
            // the constructor.
            dest.writeDouble(latitude);
        }
        if (longitude == null) {
            dest.writeByte(((byte) (0)));
        } else {
            dest.writeByte(((byte) (1)));
            dest.writeDouble(longitude);
        }
        if (zoomLevel == null) {
            dest.writeByte(((byte) (0)));
        } else {
            dest.writeByte(((byte) (1)));
            dest.writeInt(zoomLevel);
        }
        dest.writeString(this.subcatFilterLabel);
        dest.writeString(this.featureFilterLabel);
        dest.writeString(this.subcatFilterIconUrl);
        dest.writeString(this.featureFilterIconUrl);
        dest.writeString(this.googleAnalyticsTrackingId);
        dest.writeString(this.customGaTrackingId);
        dest.writeString(this.color);
        dest.writeString(this.distanceMeasurement);
        // This is the final value written. listSectionEntries is deliberately left out, and the
        // constructor reads nothing after this point.
        if (destinationRadius == null) {
            dest.writeByte(((byte) (0)));
        } else {
            dest.writeByte(((byte) (1)));
            dest.writeInt(destinationRadius);
        }
    }


}
