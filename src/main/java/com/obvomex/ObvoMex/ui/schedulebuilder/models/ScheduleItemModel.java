/*
 * Models one scheduled session read from JSON, with its title, times, venue, presenters and
 * call-to-action data. PARSER maps a single object by the serialized names. PARSER_OF_ARRAY reads
 * a "schedules" array and passes each entry through parseWithTimeDates, which turns the start and
 * end strings into Date values. Setting either Date also rewrites the matching time string in
 * SIMPLE_TIME_FORMAT, so after parsing the strings hold display times, not the server's ISO
 * values.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleItemModel extends Response {
    public static final APIParsingModule<ScheduleItemModel> PARSER = new APIParsingModule<ScheduleItemModel>() {
        @Override
        public final ScheduleItemModel parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            return parseGson(jsonObject, restError, ScheduleItemModel.class);
        }
    };
    public static final APIParsingModule<ResponseList<ScheduleItemModel>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<ScheduleItemModel>>() {
        @Override
        public final ResponseList<ScheduleItemModel> parse(RequestType requestType, JSONObject jsonObject, RestError restError) {
            ResponseList<ScheduleItemModel> responseList = new ResponseList<>();
            // The error and raw JSON are kept even when nothing is parsed.
            responseList.setRestError(restError);
            responseList.setResponse(jsonObject);
            if (restError == null && jsonObject != null) {
                // With no error the array must be present, because length() is called on it. An
                // entry that is not an object is passed to PARSER as null.
                JSONArray resultArray = jsonObject.optJSONArray("schedules");
                for (int i = 0; i < resultArray.length(); i++) {
                    responseList.add(parseWithTimeDates(requestType, resultArray.optJSONObject(i)));
                }
            }
            return responseList;
        }
    };

    /** One item, with its start and end dates read from its times (left unset when they are missing or don't parse). */
    static ScheduleItemModel parseWithTimeDates(RequestType requestType, JSONObject jsonObject) {
        // The raw strings must still be in ISO_FORMAT_WITH_ZONE. A missing time makes parse throw
        // NullPointerException, which is caught along with ParseException, and a failed start time
        // means the end time is never tried.
        ScheduleItemModel item = PARSER.parse(requestType, jsonObject, null);
        try {
            item.setStartTimeDate(DateUtils.ISO_FORMAT_WITH_ZONE.parse(item.getStartTime()));
            item.setEndTimeDate(DateUtils.ISO_FORMAT_WITH_ZONE.parse(item.getEndTime()));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return item;
    }
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("date")
    private String date;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("presenters")
    private List<PresenterModel> presenters = null;
    @SerializedName("venue")
    private String venue;
    @SerializedName("cta_data")
    private CTAButtonBean ctaData;
    private boolean isScheduleAdded;
    private int scheduleBuilderId;

    /**
     * Set only through setStartTimeDate and setEndTimeDate, and null until a time has parsed.
     */
    private Date startTimeDate, endTimeDate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public List<PresenterModel> getPresenters() {
        return presenters;
    }

    public void setPresenters(List<PresenterModel> presenters) {
        this.presenters = presenters;
    }

    public CTAButtonBean getCtaData() {
        return ctaData;
    }

    public void setCtaData(CTAButtonBean ctaData) {
        this.ctaData = ctaData;
    }

    public boolean isScheduleAdded() {
        return isScheduleAdded;
    }

    public void setScheduleAdded(boolean scheduleAdded) {
        isScheduleAdded = scheduleAdded;
    }

    public int getScheduleBuilderId() {
        return scheduleBuilderId;
    }

    public void setScheduleBuilderId(int scheduleBuilderId) {
        this.scheduleBuilderId = scheduleBuilderId;
    }

    public Date getStartTimeDate() {
        return startTimeDate;
    }

    public void setStartTimeDate(Date startTimeDate) {
        this.startTimeDate = startTimeDate;
        // Replaces the raw start string with its display time, so running parseWithTimeDates again
        // on the same object would fail to parse it. A null Date is stored first, and then format
        // throws NullPointerException.
        startTime = DateUtils.SIMPLE_TIME_FORMAT.format(startTimeDate);
    }

    public Date getEndTimeDate() {
        return endTimeDate;
    }

    public void setEndTimeDate(Date endTimeDate) {
        this.endTimeDate = endTimeDate;
        // Same rule as the start time: the raw end string becomes a display time, and null throws
        // after the field is set.
        endTime = DateUtils.SIMPLE_TIME_FORMAT.format(endTimeDate);
    }
}
