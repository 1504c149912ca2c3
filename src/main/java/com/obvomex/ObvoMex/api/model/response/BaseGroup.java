/*
 * Gson-bound group record that turns its id into image and video links. PARSER hands a JSON object
 * to the inherited parseGson, and the URL getters then combine _id with the TammAftyS3Util or
 * AppUtils formats. When lastUpdateTime is set, getImgThumbUrl(), both getImgFullUrl forms and
 * getVideoFullUrl append a "q" parameter holding getLastUpdateUnixTime(), so a new update time
 * yields a new URL string. getLastUpdateUnixTime needs a non-null lastUpdateTime, and those
 * callers check for that first.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class BaseGroup extends Response {

    public static final APIParsingModule<BaseGroup> PARSER = new APIParsingModule<BaseGroup>() {
        @Override
        public BaseGroup parse(RequestType type, JSONObject json, RestError error) {
            return parseGson(json, error, BaseGroup.class);
        }
    };

    @Expose
    protected String _id;

    @Expose
    protected String name;

    @Expose
    protected String actual_name;

    @Expose
    protected boolean has_photo;

    @Expose
    protected boolean has_video;

    @Expose
    protected int image_width;

    @Expose
    protected int image_height;

    @Expose
    protected boolean trending;


    @SerializedName("last_update_time")
    private String lastUpdateTime;

    @Expose
    protected String _last_message_date;

    @Expose
    protected GuestUser created_by;

    public BaseGroup() {
    }

    /**
     * Builds a group without JSON; created_by gets a fresh GuestUser holding only the creator id,
     * and every other field keeps its Java default (false, 0 or null).
     */
    public BaseGroup(String id, String name, String createdById) {
        this._id = id;
        this.name = name;
        this.created_by = new GuestUser();
        this.created_by._id = createdById;
    }

    public String getId() {
        return this._id;
    }

    /**
     * Unlike the no-argument form, this overload adds no "q" parameter, so the link does not
     * change with lastUpdateTime.
     */
    public String getImgThumbUrl(boolean isThumb) {
        return TammAftyS3Util.getS3Image(_id ,isThumb);
    }

    public String getImgThumbUrl() {
        String link = TammAftyS3Util.getS3Image(_id);
        if (getLastUpdateTime() != null) {
            // appendQueryParameter encodes the value and joins it with "?" or "&" as the link
            // needs; for example, update time "1970-01-01T00:01:40.000Z" adds q=100.
            return Uri.parse(link).buildUpon().appendQueryParameter("q", getLastUpdateUnixTime() + "").build().toString();
        }
        return link;
    }
    public final String getImgFullUrl() {
        String link = TammAftyS3Util.getS3Image(_id, "_full");
        if (getLastUpdateTime() != null) {
            return Uri.parse(link).buildUpon().appendQueryParameter("q", getLastUpdateUnixTime() + "").build().toString();
        }
        return link;
    }
    public final String getImgFullUrl(boolean isFull) {
        String link = TammAftyS3Util.getS3Image(_id, "_full", isFull);
        if (getLastUpdateTime() != null) {
            return Uri.parse(link).buildUpon().appendQueryParameter("q", getLastUpdateUnixTime() + "").build().toString();
        }
        return link;
    }
    public String getVideoFullUrl() {
        String link = String.format(AppUtils.getS3PublicFormatVideoURL(), _id);
        if (getLastUpdateTime() != null) {
            return Uri.parse(link).buildUpon().appendQueryParameter("q", getLastUpdateUnixTime() + "").build().toString();
        }
        return link;
    }
    public final Date getLastMessageDate() {
        return ConversionHelper.parseAffinityDate(_last_message_date);
    }

    public String getName() {
        return name;
    }

    public String getActual_name() {
        return actual_name;
    }

    public void setActual_name(String actual_name) {
        this.actual_name = actual_name;
    }

    public final GuestUser getCreatedBy() {
        return created_by;
    }

    public void setHas_photo(boolean has_photo) {
        this.has_photo = has_photo;
    }

    public boolean hasPhoto() {
        return has_photo;
    }

    public void setHas_video(boolean has_video) {
        this.has_video = has_video;
    }

    public boolean hasVideo() {
        return has_video;
    }

    public boolean isTrending() {
        return trending;
    }

    public int getImage_width() {
        return image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setCreated_by(GuestUser created_by) {
        this.created_by = created_by;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Returns whole seconds since the epoch, truncated by the integer division:
     * "1970-01-01T00:01:40.500Z" is 100500 ms and gives 100. A string that does not match the
     * pattern is logged and gives 0. Only ParseException is caught, so a null lastUpdateTime is
     * not handled here and callers test getLastUpdateTime() first.
     */
    public Long getLastUpdateUnixTime() {
        long unixTime = 0L;
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        // The trailing Z is a quoted literal in the pattern, not a zone field, so UTC must be set
        // here or the time would be read in the device zone.
        originalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date originalDate = originalFormat.parse(lastUpdateTime);
            unixTime = originalDate.getTime() / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return unixTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
